/*
 * Shows a list of branches fetched as JSON from a web service, and lets the user dial or map the
 * one they tap. onCreate starts ContactsLoadingTask. Its background step, loadContacts, posts to
 * the server, reads the reply into a string, parses the contacts array, and fills data along with
 * seven parallel lists. onPostExecute then wraps data in CustomAdapter. A tap copies the same
 * index from the parallel lists into the static my fields, which the dialog's Call button and
 * OpenMap then read. All the lists are filled in one loop, so a list position selects the same
 * branch in each.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class contactlist extends ListActivity {
	RowData rd;
	public String thisTitle;
	public static String thisDescription;

	private LayoutInflater mInflater;
	private Vector<RowData> data;

	/**
	 * Set by onListItemClick for the tapped branch and read later by the dialog's Call button and
	 * by OpenMap.
	 */
	public static String myPhone;
	public static String myLocation;
	public static String myEmail;
	public static String myAddress;
	public static String myPostcode;
	public static String myLng;
	public static String myLat;

	/**
	 * Parallel to data: index i in each list holds one field of the i-th accepted branch. They are
	 * null until loadContacts has parsed a contacts array.
	 */
	private List<String> listPhone;
	private List<String> listEmail;
	private List<String> listAddress;
	private List<String> listPostcode;
	private List<String> listLng;
	private List<String> listLat;
	private List<String> myTitle;

	/**
	 * The list stays empty until the task's onPostExecute runs on the UI thread.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabletoppic);
		
		TextView titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("Contact Us");
		new ContactsLoadingTask().execute();
	}

	/**
	 * Downloads and reads the branches off the UI thread, then lists them on it.
	 */
	public class ContactsLoadingTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			loadContacts();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// data stays null when the request failed or the reply held no JSON object with a
			// contacts array, so no adapter is set then. An empty array gives an empty list.
			if (data != null) {
				CustomAdapter adapter = new CustomAdapter(contactlist.this, R.layout.contactlist, R.id.title, data);
				setListAdapter(adapter);
				getListView().setTextFilterEnabled(true);
			}
		}
	}

	@Override public void onListItemClick(ListView parent, View v, int position, long id) {
		// position indexes the parallel lists directly, because the adapter shows data in the same
		// order they were filled.
		thisTitle = myTitle.get(position);
		myPhone = listPhone.get(position).trim();
		myEmail = listEmail.get(position);
		myAddress = listAddress.get(position);
		myPostcode = listPostcode.get(position);
		myLocation = myTitle.get(position);
		myLng = listLng.get(position);
		myLat = listLat.get(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Contact Branch?")
		.setCancelable(true)
		.setNegativeButton("Call", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	    String thisPhone = "tel:"+myPhone.trim();
			                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(thisPhone));
			        		startActivity(i);
			           }
		})
		.setNeutralButton("Map", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 OpenMap();
					}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void OpenMap() {
		Intent i = new Intent(Intent.ACTION_VIEW, 
		 Uri.parse("http://maps.google.co.uk/maps?q="+myPostcode));
		startActivity(i);
	}

	/**
	 * Runs on the task's background thread. If the request fails it returns and leaves data as it
	 * was. Otherwise it rebuilds data and the parallel lists from the reply.
	 */
	private void loadContacts() {
		String result = "";
		InputStream is = null;

		//http post
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://www.studio.example/accountants/branchcontacts.php");
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}
		catch(Exception e){
			Log.i("log_tag","Failed Other");
			e.printStackTrace();
			return;
		}

		//convert response to string
		try{
			// readLine strips line endings, so a newline is appended after each line to keep the
			// JSON text's line breaks.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),9);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result=sb.toString();
		}
		catch(Exception e){ try { is.close(); } catch (Exception e2) {} }

		// try parse the string to a JSON object
		try{
			// nextValue returns whatever JSON value starts the text. A top-level array or string
			// fails this cast with ClassCastException, which the last catch logs.
			JSONObject jObject = (JSONObject) new JSONTokener(result).nextValue();
			JSONArray jArray = jObject.getJSONArray("contacts");
			mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// New collections are made only once the contacts array is found, so a failed parse
			// never replaces earlier results with empty lists.
			data = new Vector<RowData>();  
			myTitle = new ArrayList<String>();
		    listPhone = new ArrayList<String>();
		    listEmail = new ArrayList<String>();
		    listPostcode = new ArrayList<String>();
			listAddress = new ArrayList<String>();
			listLng = new ArrayList<String>();
			listLat = new ArrayList<String>();

			for(int i=0; i < jArray.length(); i++)
		    {

				try {
					JSONObject oneObject = jArray.getJSONObject(i);

					// Pulling items from the array
					
					try {
						// getString throws JSONException when branch, address or postcode is
						// missing. The per-item catch then skips that item before any list is
						// touched, which keeps all lists aligned. The subtitle is the address, a
						// space, then the postcode.
						rd = new RowData(i, oneObject.getString("branch"), oneObject.getString("address") + " " + oneObject.getString("postcode"));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					data.add(rd);
					myTitle.add(oneObject.getString("branch"));
					listPostcode.add(oneObject.getString("postcode"));
					listAddress.add(oneObject.getString("address"));
					// optString gives an empty string for a missing key, so these optional fields
					// never drop an item.
					listPhone.add(oneObject.optString("dd"));
					listEmail.add(oneObject.optString("email"));
					listLat.add(oneObject.optString("lat"));
					listLng.add(oneObject.optString("lng"));
		        }
				catch (JSONException e) {
				}
		    }
		}
		catch(JSONException e){}
		catch(Exception e){
			Log.i("log_tag","Failed Other");
			e.printStackTrace();
		}
	}

	/**
	 * One list row: its index in the reply, the branch name as title, and the combined address and
	 * postcode line shown under it.
	 */
	private class RowData {
		protected int mId;
		protected String mTitle;
		protected String mAddress;

		RowData(int id, String title, String address) {
			mId = id;
			mTitle = title;
			mAddress = address;
		}
		@Override
		public String toString() {
			// ArrayAdapter's text filter matches typed text against this string, so filtering sees
			// the index, name and address.
			return mId+" "+mTitle+" "+mAddress;
		}
	}

	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * A row is inflated only when no recycled view is offered. The holder stored in its tag
		 * then supplies both TextViews on later reuse.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			TextView title = null;
			TextView address = null;
			RowData rowData = getItem(position);
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.contactlist, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			title = holder.gettitle();
			title.setText(rowData.mTitle);
			address = holder.getaddress();
			address.setText(rowData.mAddress);
			// Alternates backgrounds by position. For example, 3 % 2 = 1 picks the second colour,
			// and even positions get the first.
			int[] colors = new int[] { 0xF0F0F0F0,0xFFFFFFFF };
	  		int colorPos = position % colors.length;
	  		convertView.setBackgroundColor(colors[colorPos]);
			return convertView;
		}

		/**
		 * Looks up each child view at most once per row view and keeps it for reuse.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView title = null;
			private TextView address = null;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView gettitle() {
				if (null == title){
					title = (TextView) mRow.findViewById(R.id.title);
				}
				return title;
			}
			public TextView getaddress() {
				if (null == address){
					address = (TextView) mRow.findViewById(R.id.address);
				}
				return address;
			}
		}
	}
}
