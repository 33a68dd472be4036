/*
 * Runs an expense log screen. onCreate opens a DbAdapter and wires the add and clear buttons, and
 * fillData re-queries and rebinds the list after every change. Four protected hooks (layout, row
 * type, fetch, clear) let Mileage reuse the same flow over its own rows, so each layout a hook
 * names must hold the ids looked up here. Tapping a row asks before deleting it by its row id, and
 * onDestroy closes the adapter that onCreate opened.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Expense log over DbAdapter: add, list, delete one, clear all. Mileage reuses it for journeys.
 */
public class expenseadd extends ListActivity {
	protected DbAdapter mDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		// Opened before the fillData call below, since the list query goes through it.
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		Button b = (Button) findViewById(R.id.btnAdd);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// takeText empties each field as it reads it, which leaves the form blank for the
				// next entry; getType tags the row so Mileage and expense rows stay apart.
				mDbHelper.addEntry(takeText(R.id.entryDescription), takeText(R.id.entryField2),
						takeText(R.id.entryField3), takeText(R.id.entryField4), getType());
				fillData();
			}
		});

		Button b1 = (Button) findViewById(R.id.btnClearAll);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearEntries();
				fillData();
			}
		});
		fillData();
	}

	protected int getLayout() {
		return R.layout.expenseadd;
	}

	protected String getType() {
		return "Expense";
	}

	protected Cursor fetchEntries() {
		return mDbHelper.fetchExpenses();
	}

	protected void clearEntries() {
		mDbHelper.expensesClear();
	}

	/** Returns the field's text and clears the field. */
	private String takeText(int id) {
		EditText et = (EditText) findViewById(id);
		String text = et.getText().toString();
		et.setText("");
		return text;
	}

	private void fillData() {
		Cursor c = fetchEntries();
		startManagingCursor(c);
		// Paired with the to array by position, so the third field shows in the date column.
		String[] from = new String[] { DbAdapter.KEY_FIELD3, DbAdapter.KEY_DESCRIPTION, DbAdapter.KEY_FIELD2, DbAdapter.KEY_FIELD4 };
		int[] to = new int[] { R.id.rowDate, R.id.rowDescription, R.id.rowField2, R.id.rowField4 };
		setListAdapter(new SimpleCursorAdapter(this, R.layout.entryrow, c, from, to));
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete entry?")
		.setCancelable(true)
		.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// id is the tapped row's cursor id, captured as final for this listener; the
				// position is not used.
				mDbHelper.deleteEntry(String.valueOf(id));
				fillData();
			}
		})
		.setNegativeButton("Cancel", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
