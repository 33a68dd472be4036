/*
 * Shows a titled story in one WebView and a page from a fixed feed address in a second WebView.
 * Link taps stay inside the app. The title, link and network flag come from a Bundle under
 * EXTRA_INTENT. The story loads when a network is active or the flag is "local". The second view
 * loads only when a network is active. Links tapped in the story view load in place, and links
 * tapped in the second view open in the story view.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class rss extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rss);

		String theStory = null;
		String theNetwork = null;
		Intent startingIntent = getIntent();

		if (startingIntent != null) {
			Bundle bundle = startingIntent
					.getBundleExtra(Intent.EXTRA_INTENT);
			if (bundle != null) {
				theStory = bundle.getString("link");
				theNetwork = bundle.getString("network");
				TextView textview = (TextView) findViewById(R.id.titleText);
				textview.setText(bundle.getString("title"));
			}
		}
		// The "local" flag lets the story load even with no active network.
		if (isNetworkAvailable()||"local".equals(theNetwork)) {
			WebView webview = (WebView) findViewById(R.id.story);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl(theStory);
		}
		if (isNetworkAvailable()) {
			WebView webview = (WebView) findViewById(R.id.advert);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl("http://www.studio.example/accountants/rssfeed.php?mode=android");
		}
		WebView engine = (WebView) findViewById(R.id.story);
		engine.setWebViewClient(new WebViewClient(){
	        // Loading the url and returning true keeps navigation inside this view rather than
	        // handing it to another app.
	        public boolean shouldOverrideUrlLoading(WebView view, String url){
	            view.loadUrl(url);
	            return true;
	        }
		});
		WebView engine1 = (WebView) findViewById(R.id.advert);
		engine1.setWebViewClient(new WebViewClient(){
	        public boolean shouldOverrideUrlLoading(WebView view, String url){
	        	// Redirects every link from the second view into the story view, with JavaScript
	        	// on.
	        	WebView webview = (WebView) findViewById(R.id.story);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.loadUrl(url);
	            return true;
	        }
		});

	}
	/**
	 * True whenever the system reports an active network at all.
	 */
	private boolean isNetworkAvailable() { 
		ConnectivityManager connectivityManager = (ConnectivityManager)
		getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetworkInfo = connectivityManager.
		getActiveNetworkInfo();
		return activeNetworkInfo != null; 
	} 
}
