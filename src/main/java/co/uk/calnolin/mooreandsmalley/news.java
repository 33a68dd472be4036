/*
 * Lists news items parsed from an XML feed, each with a title, summary, date and downloaded
 * picture, and opens a tapped item's link in story. RssLoadingTask sets the order of work. A toast
 * shows on the UI thread. loadRSS then runs on a background thread: it gets the feed document
 * through XMLfunctions, builds one RowData per item element and decodes its image. Finally
 * onPostExecute hides the progress bar and binds data through CustomAdapter. getView and the click
 * handler use the inflater and data that loadRSS sets.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class news extends ListActivity {
	RowData rd;
	private Vector<RowData> data;
	private LayoutInflater mInflater;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		TextView titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("News");

		startReadRss();
	}

	private void startReadRss() {
		new RssLoadingTask().execute();
	}

	private void preReadRss() {

		Toast.makeText(news.this, "Reading list, Please wait.",
				Toast.LENGTH_LONG).show();
	}

	private void loadRSS() {
		// Set here because getView inflates rows with it after this method returns.
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		data = new Vector<RowData>();

		String xml = XMLfunctions.getXML();
		NodeList nodes = XMLfunctions.XMLfromString(xml).getElementsByTagName("item");
		Element e;

		// rd is added after the try. So when the image URL is malformed or cannot be read, the
		// item still gets a row, with mBitmap left null.
		for(int i=0; i < nodes.getLength(); i++)
		{

			try {
				e = (Element) nodes.item(i);
				rd = new RowData(i, XMLfunctions.getValue(e, "title"), XMLfunctions.getValue(e, "summary"),XMLfunctions.getValue(e, "pubDate"), XMLfunctions.getValue(e, "image"), XMLfunctions.getValue(e, "link"));
				// The row's image is fetched here, off the UI thread, for getView to show.
				URL imageUrl = new URL(rd.mImage);
				// decodeStream returns null for bytes it cannot decode, and setImageBitmap(null)
				// in getView then leaves the image empty.
				rd.mBitmap = BitmapFactory.decodeStream((InputStream)imageUrl.getContent());
			} catch (ParseException e1) {
				e1.printStackTrace();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			data.add(rd);
		}
	}

	private void displayRSS() {
		// Called only from onPostExecute on the UI thread, after loadRSS has filled data.
		CustomAdapter adapter = new CustomAdapter(this, R.layout.list2, R.id.title, data);
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
	}

	public class RssLoadingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			news.this.preReadRss();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			news.this.loadRSS();

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// The progress bar is hidden before the list is bound, including when data is empty.
			ProgressBar p = (ProgressBar) findViewById(R.id.progressBar);
			p.setVisibility(View.GONE);


			news.this.displayRSS();

		}

	}

	/**
	 * Title and link go in a Bundle nested under EXTRA_INTENT, which is where story reads them. No
	 * network key is set, so story loads the link only when a network is active.
	 */
	@Override public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent itemintent;   
		itemintent = new Intent(news.this, story.class);
		Bundle b = new Bundle(); 
		b.putString("title",data.get(position).mTitle); 
		b.putString("link",data.get(position).mLink); 
		itemintent.putExtra(Intent.EXTRA_INTENT, b);
		startActivity(itemintent);
	}

	/**
	 * One feed item. mBitmap is set after construction, once the image has been fetched.
	 */
	private class RowData {
		protected int mId;
		protected String mTitle;
		protected String mDetail;
		protected String mPubDate;
		protected String mImage;
		protected String mLink;
		protected Bitmap mBitmap;

		RowData(int id, String title, String detail, String pubDate, String image, String link) {
			mId = id;
			mTitle = title;
			mDetail = detail;
			mPubDate = pubDate;
			mImage = image;
			mLink = link;
		}

		@Override
		public String toString() {
			// Used by ArrayAdapter's text filter, so typed text matches against every field here.
			return mId+" "+mTitle+" "+mDetail+" "+mPubDate+" "+mImage+" "+mLink;
		}
	}

	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Inflates list2 only when no recycled view is offered, then fills the title, summary,
		 * date and image from the item at position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			TextView title = null;
			TextView detail = null;
			TextView pubDate = null;
			ImageView image = null;
			RowData rowData = getItem(position);
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.list2, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			//title
			title = holder.gettitle();
			title.setText(rowData.mTitle);

			//detail
			detail = holder.getdetail();
			detail.setText(rowData.mDetail);

			//pubDate
			pubDate = holder.getpubDate();
			pubDate.setText(rowData.mPubDate);

			//imageurl
			image = holder.getImage();
			image.setImageBitmap(rowData.mBitmap);

			// Even positions get the first colour and odd positions the second, for example 4 % 2
			// = 0.
			int[] colors = new int[] { 0xF0F0F0F0,0xFFFFFFFF };
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);
			return convertView;
		}

		/**
		 * Finds each child view at most once per row and reuses it afterwards.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView title = null;
			private TextView detail = null;
			private TextView pubDate = null;
			private ImageView image = null;
			public ViewHolder(View row) {
				mRow = row;
			}
			public TextView gettitle() {
				if (null == title){
					title = (TextView) mRow.findViewById(R.id.title);
				}
				return title;
			}
			public TextView getdetail() {
				if (null == detail){
					detail = (TextView) mRow.findViewById(R.id.detail);
				}
				return detail;
			}
			public TextView getpubDate() {
				if (null == pubDate){
					pubDate = (TextView) mRow.findViewById(R.id.pubdate);
				}
				return pubDate;
			}
			public ImageView getImage() {
				if (null == image){
					image = (ImageView) mRow.findViewById(R.id.img);
				}
				return image;
			}
		}
	}
}
