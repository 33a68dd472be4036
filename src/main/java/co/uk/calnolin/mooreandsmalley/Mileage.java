package co.uk.calnolin.mooreandsmalley;

import android.database.Cursor;

/**
 * Mileage log: the expense screen over the "Mileage" rows, with description, miles, date and
 * journey.
 */
public class Mileage extends expenseadd {
	@Override
	protected int getLayout() {
		return R.layout.mileage;
	}

	@Override
	protected String getType() {
		return "Mileage";
	}

	@Override
	protected Cursor fetchEntries() {
		return mDbHelper.fetchMileage();
	}

	@Override
	protected void clearEntries() {
		mDbHelper.mileageClear();
	}
}
