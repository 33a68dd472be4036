/*
 * Shows one story in a WebView and picks its source from the network flag in the EXTRA_INTENT
 * Bundle. With "stored", it renders a static HTML string held by another activity. Otherwise it
 * loads the link when a network is active or the flag is "local".
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class story extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.story);
		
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
		WebView webview = (WebView) findViewById(R.id.story);
		// "stored" is checked first, so the saved HTML shows even with no network. With any other
		// flag and no network, the view stays blank.
		if("stored".equals(theNetwork)){
			// The asset base URL lets relative paths in that HTML resolve to files packaged under
			// assets.
			webview.loadDataWithBaseURL("file:///android_asset/",CobhamMurphyActivity.htmlContent,"text/html","UTF-8","");
		}else if (isNetworkAvailable()||"local".equals(theNetwork)) {
		    webview.getSettings().setJavaScriptEnabled(true);
		    webview.loadUrl(theStory);
		}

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
