/*
 * Checks the branch list once its background load has run: two rows, the second row's name and
 * address, and the dialog each tap opens, with a dial choice and a map choice.
 */
package co.uk.calnolin.mooreandsmalley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class ContactListTest {
	/**
	 * Taps a row, presses one button of the dialog that appears, and lets the main looper run
	 * queued work before reading the next started intent, which is null if nothing was started.
	 */
	private static Intent tapThenButton(contactlist screen, int position, int button) {
		screen.getListView().performItemClick(null, position, position);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Contact Branch?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void listsBranchesAndOffersCallAndMap() throws Exception {
		// The stand-in's first branch has no email address.
		contactlist screen = Robolectric.buildActivity(contactlist.class).setup().get();
		// Waits for the list's AsyncTask and runs its onPostExecute, so the adapter holds the
		// branches.
		AppTestRunner.finishTasks();
		ListView list = screen.getListView();
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Othertown", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("22 Market Square, Othertown XY9 8ZZ", ((TextView) row.findViewById(R.id.address)).getText().toString());

		Intent call = tapThenButton(screen, 0, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:01234 567890", call.getDataString());

		// The neutral button searches a map for the tapped branch's postcode.
		Intent map = tapThenButton(screen, 1, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("http://maps.google.co.uk/maps?q=XY9 8ZZ", map.getDataString());
	}
}
