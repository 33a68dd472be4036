/*
 * Builds the tax tables list from JSON text that the home activity keeps in a static field. From
 * each object in its "tables" array it reads a title and a content string into two lists, which
 * stay in step by index. A tap copies that pair into the home activity's static html fields and
 * starts story, marked as stored, so story shows the stored content and does not fetch a page.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the tables in CobhamMurphyActivity.taxTables; a tap shows one through story.
 */
public class taxtables extends ListActivity {
	private List<String> listTitle = new ArrayList<String>();
	private List<String> listContent = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabletoppic);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("Tax Tables");

		// Empty or unparsable text leaves the list empty.
		try {
			JSONObject jObject = new JSONObject(CobhamMurphyActivity.taxTables);
			JSONArray jArray = jObject.getJSONArray("tables");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject oneObject = jArray.getJSONObject(i);
				listTitle.add(oneObject.getString("title"));
				listContent.add(oneObject.getString("content"));
			}
		} catch (JSONException e) {
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listTitle));
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// story reads these static fields, so they must be set before the intent is started.
		CobhamMurphyActivity.htmlTitle = listTitle.get(position);
		CobhamMurphyActivity.htmlContent = listContent.get(position);

		Intent itemintent = new Intent(taxtables.this, story.class);
		Bundle b = new Bundle();
		b.putString("title", CobhamMurphyActivity.htmlTitle);
		b.putString("network", "stored");
		itemintent.putExtra(Intent.EXTRA_INTENT, b);
		startActivity(itemintent);
	}
}
