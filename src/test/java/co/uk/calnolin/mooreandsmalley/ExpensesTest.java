/*
 * Exercises the expense and mileage screens and DbAdapter's queries against the real database. It
 * covers adding through the form, the four columns of each list row, deletion by a confirmed tap,
 * clearing expenses while mileage rows stay, and the type filter and order of fetchReminders.
 */
package co.uk.calnolin.mooreandsmalley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class ExpensesTest {
	/**
	 * Fills the four fields and presses add; the screen empties the fields as it reads them.
	 */
	private static void add(expenseadd screen, String description, String amount, String date, String detail) {
		((EditText) screen.findViewById(R.id.entryDescription)).setText(description);
		((EditText) screen.findViewById(R.id.entryField2)).setText(amount);
		((EditText) screen.findViewById(R.id.entryField3)).setText(date);
		((EditText) screen.findViewById(R.id.entryField4)).setText(detail);
		screen.findViewById(R.id.btnAdd).performClick();
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Same column order as the screen's mapping, joined with a bar after each value.
		int[] ids = { R.id.rowDate, R.id.rowDescription, R.id.rowField2, R.id.rowField4 };
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return sb.toString();
	}

	@Test
	public void expensesAreAddedListedAndDeleted() {
		expenseadd screen = Robolectric.buildActivity(expenseadd.class).setup().get();
		add(screen, "Train fare", "42.50", "2026-12-01", "Travel");
		assertEquals("", ((EditText) screen.findViewById(R.id.entryDescription)).getText().toString());
		add(screen, "Printer paper", "9.99", "2026-12-02", "Office");
		ListView list = screen.getListView();
		assertEquals(2, list.getCount());
		assertEquals("2026-12-02|Printer paper|9.99|Office|", row(list, 1));

		// The row's real id is passed, since the delete uses the id and not the position.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete entry?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click queued on the main thread before counting.
		shadowOf(Looper.getMainLooper()).idle();
		// The same ListView now holds the re-queried adapter.
		assertEquals(1, list.getCount());
		assertEquals("2026-12-02|Printer paper|9.99|Office|", row(list, 0));
	}

	@Test
	public void mileageListsByDateAndSurvivesClearingExpenses() {
		Mileage journeys = Robolectric.buildActivity(Mileage.class).setup().get();
		add(journeys, "Client visit", "30", "2026-03-01", "Sampletown to Othertown");
		add(journeys, "Bank", "4", "2026-01-15", "Office to bank");
		// A second screen over the same database, so the clear below has a mileage row and an
		// expense row to choose between.
		expenseadd expenses = Robolectric.buildActivity(expenseadd.class).setup().get();
		add(expenses, "Lunch", "12", "2026-02-01", "Subsistence");

		expenses.findViewById(R.id.btnClearAll).performClick();
		assertEquals(0, expenses.getListView().getCount());
		// A fresh screen re-queries, so the count shows what clearing really removed.
		Mileage reopened = Robolectric.buildActivity(Mileage.class).setup().get();
		ListView list = reopened.getListView();
		assertEquals(2, list.getCount());
		// Added second but listed first, because its date is earlier.
		assertEquals("2026-01-15|Bank|4|Office to bank|", row(list, 0));
		assertEquals("2026-03-01|Client visit|30|Sampletown to Othertown|", row(list, 1));
	}

	@Test
	public void fetchRemindersGivesOnlyRemindersByField3() {
		// open returns the adapter itself, so it can be chained.
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		db.addEntry("VAT return", "", "2026-05-07", "", "Reminder");
		db.addEntry("Lunch", "12", "2026-01-01", "Subsistence", "Expense");
		db.addEntry("Tax return", "", "2026-01-31", "", "Reminder");
		Cursor c = db.fetchReminders();
		// The expense row is left out.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// The entry with the earlier third field comes first, whatever the insert order.
		assertEquals("Tax return", c.getString(c.getColumnIndexOrThrow(DbAdapter.KEY_DESCRIPTION)));
		c.moveToNext();
		assertEquals("VAT return", c.getString(c.getColumnIndexOrThrow(DbAdapter.KEY_DESCRIPTION)));
		c.close();
		db.close();
	}
}
