/*
 * Launches the home activity as the launcher would and checks its start-up download. Tax tables
 * and rates land in preferences, in the static tables field and in Constants, and an error answer
 * leaves the cache alone. It also checks setTaxRates with bad cached text, and that each home
 * button starts its screen.
 */
package co.uk.calnolin.mooreandsmalley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HomeTest {
	/**
	 * Gets the launch intent from the package manager, so the test also proves the manifest makes
	 * this activity the launcher.
	 */
	private CobhamMurphyActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CobhamMurphyActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(CobhamMurphyActivity.class, launcher).setup().get();
	}

	@Test
	public void startDownloadsTaxDataIntoPreferencesTablesAndConstants() throws Exception {
		// Static fields can carry values from earlier tests in the same process, so they are
		// blanked first, and the asserts then show that this launch filled them.
		CobhamMurphyActivity.taxTables = "";
		Constants.conPersonalAllowance = 0;
		Constants.conEmployerNICRate = 0;
		Constants.stampDutyDomestic = "";
		CobhamMurphyActivity home = launch();
		// The download runs in an AsyncTask; this waits for it and for its onPostExecute.
		AppTestRunner.finishTasks();

		SharedPreferences settings = home.getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, Context.MODE_PRIVATE);
		String tables = settings.getString("taxTables", "");
		assertTrue(tables.contains("\"National Insurance\""));
		assertEquals(tables, CobhamMurphyActivity.taxTables);
		assertTrue(settings.getString("taxRates", "").contains("\"conEmployerNICBand\""));
		assertEquals(12570, (int) Constants.conPersonalAllowance);
		assertEquals(150, (int) Constants.conEmployerNICRate);
		assertTrue(Constants.stampDutyDomestic.contains("925000"));
	}

	@Test
	public void errorAnswerLeavesCachedTaxDataAsItWas() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences settings = app.getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, Context.MODE_PRIVATE);
		settings.edit().putString("taxTables", "cached tables").putString("taxRates", "cached rates").commit();
		// The stand-in answers 404 for a practice it has no data for.
		Constants.thisAccountant = "no%20such%20practice";
		// thisAccountant, set just above, feeds the download address, so this name makes the
		// server answer with an error.
		try {
			launch();
			AppTestRunner.finishTasks();
		} finally {
			// Restored in finally so that a failing launch does not leave later tests pointed at
			// the wrong practice.
			Constants.thisAccountant = "sample%20practice";
		}
		assertEquals("cached tables", settings.getString("taxTables", ""));
		assertEquals("cached rates", settings.getString("taxRates", ""));
	}

	@Test
	public void setTaxRatesKeepsCurrentValuesWhenCacheIsNotJson() {
		Application app = RuntimeEnvironment.getApplication();
		// Cut-off JSON, and a saved error page that is not JSON at all.
		for (String cached : new String[] { "{\"conAnnualExemption\": \"99\", \"conVATRate", "Service unavailable" }) {
			app.getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("taxRates", cached).commit();
			Constants.conAnnualExemption = 11000;
			Constants.conVATRate = 17;
			// The fields were preset to known values, so the asserts show that setTaxRates left
			// them unchanged instead of loading anything.
			Constants.setTaxRates(app);
			assertEquals(11000, (int) Constants.conAnnualExemption);
			assertEquals(17, (int) Constants.conVATRate);
		}
	}

	@Test
	public void eachHomeButtonStartsItsScreen() {
		CobhamMurphyActivity home = launch();
		int[] buttons = { R.id.btnNews, R.id.btnMileage, R.id.btnSocial, R.id.btnServices, R.id.btnExpenses,
				R.id.btnTaxSavings, R.id.btnTaxTables, R.id.btnTaxCalculators, R.id.btnContactUs };
		Class<?>[] screens = { news.class, Mileage.class, social.class, services.class, expenseadd.class,
				taxsavings.class, taxtables.class, taxcalculators.class, contactlist.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// Each click's intent is read off before the next click, which pairs buttons and
			// screens by index.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
