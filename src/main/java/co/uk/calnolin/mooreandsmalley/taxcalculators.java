/*
 * Lists the calculators by the names in the calculators string array and starts the tapped one,
 * looked up by its list position in CALCULATORS.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class taxcalculators extends ListActivity {
	/** In the order of the "calculators" string array. */
	private static final Class<?>[] CALCULATORS = { CalculatorVat.class, CalculatorStampPurchase.class,
			CalculatorStampLease.class, CalculatorSacrifice.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabletoppic);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("Tax Calculators");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.calculators)));
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// position indexes CALCULATORS directly, so the array must be as long as the string array
		// and in the same order.
		startActivity(new Intent(taxcalculators.this, CALCULATORS[position]));
	}
}
