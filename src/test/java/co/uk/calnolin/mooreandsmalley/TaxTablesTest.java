/*
 * Checks the tax tables list built from what the home activity downloads, the page story shows for
 * a tapped table, and that empty tables text gives an empty list.
 */
package co.uk.calnolin.mooreandsmalley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class TaxTablesTest {
	@Test
	public void listsDownloadedTablesAndShowsTheTappedOne() throws Exception {
		// Blanked first so the three rows come from this launch's download and not from a value
		// left by an earlier test.
		CobhamMurphyActivity.taxTables = "";
		CobhamMurphyActivity home = Robolectric.buildActivity(CobhamMurphyActivity.class).setup().get();
		AppTestRunner.finishTasks();
		home.findViewById(R.id.btnTaxTables).performClick();
		// Built from the intent the home button started, the same way a user's tap would open it.
		taxtables screen = Robolectric.buildActivity(taxtables.class, shadowOf(home).getNextStartedActivity()).setup().get();

		assertEquals("Tax Tables", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		ListView list = screen.getListView();
		assertEquals(3, list.getCount());
		assertEquals("National Insurance", list.getItemAtPosition(1));

		list.performItemClick(null, 2, 2);
		Intent started = shadowOf(screen).getNextStartedActivity();
		// The stored mode makes story render the table's content as HTML data instead of loading a
		// link.
		assertEquals("stored", started.getBundleExtra(Intent.EXTRA_INTENT).getString("network"));
		story page = Robolectric.buildActivity(story.class, started).setup().get();
		assertEquals("VAT", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		String shown = shadowOf((WebView) page.findViewById(R.id.story)).getLastLoadDataWithBaseURL().data;
		assertEquals("<h3>VAT</h3><table><tr><td>Standard rate</td><td>20%</td></tr><tr><td>Reduced rate</td><td>5%</td></tr>"
				+ "<tr><td>Registration threshold</td><td>&#163;90,000</td></tr></table>", shown);
	}

	@Test
	public void emptyTablesTextGivesAnEmptyList() {
		CobhamMurphyActivity.taxTables = "";
		taxtables screen = Robolectric.buildActivity(taxtables.class).setup().get();
		// Empty text fails JSON parsing, which taxtables catches, so the list has no rows.
		assertEquals(0, screen.getListView().getCount());
	}
}
