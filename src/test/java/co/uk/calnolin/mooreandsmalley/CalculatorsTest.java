/*
 * Drives the four calculator screens through their views, with rates read from a JSON file and
 * cached before each test, and checks the menu's order and the figures each screen shows. Helpers
 * either type into a field or type and then press Enter, which makes a screen recalculate. A third
 * helper compares output views with expected text by position.
 */
package co.uk.calnolin.mooreandsmalley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CalculatorsTest {
	/** The stand-in's rates, cached and loaded as the home screen's download leaves them. */
	@Before
	public void cacheServedRates() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The path is relative to the working directory of the test run; if the file is missing,
		// readAllBytes throws and every test in the class fails in setup.
		String rates = new String(Files.readAllBytes(Paths.get("stubs/data/sample practice/taxrates.json")), StandardCharsets.UTF_8);
		app.getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("taxRates", rates).commit();
		// Runs after the commit, since it reads the rates back from the same preferences.
		Constants.setTaxRates(app);
	}

	private static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private static void enter(Activity screen, int id, String value) {
		type(screen, id, value);
		// Only a key-down event is sent, and the calculators respond to it without a key-up.
		screen.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static void assertShown(Activity screen, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void menuOpensEachCalculator() {
		taxcalculators menu = Robolectric.buildActivity(taxcalculators.class).setup().get();
		assertEquals("Tax Calculators", ((TextView) menu.findViewById(R.id.titleText)).getText().toString());
		ListView list = menu.getListView();
		String[] names = { "VAT", "Stamp Duty (Purchase)", "Stamp Duty (Lease)", "Salary Sacrifice" };
		Class<?>[] calculators = { CalculatorVat.class, CalculatorStampPurchase.class, CalculatorStampLease.class, CalculatorSacrifice.class };
		assertEquals(4, list.getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], list.getItemAtPosition(i));
			list.performItemClick(null, i, i);
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(calculators[i].getName(), started.getComponent().getClassName());
			Robolectric.buildActivity(calculators[i].asSubclass(Activity.class), started).setup();
		}
	}

	@Test
	public void vatInclusiveExclusiveAndEmptyAsZero() {
		CalculatorVat vat = Robolectric.buildActivity(CalculatorVat.class).setup().get();
		int[] out = { R.id.oVATCost, R.id.oVAT, R.id.oVATTotal };
		enter(vat, R.id.iVATAmount, "120");
		// Inclusive: 120 splits into a cost of 100 and VAT of 20, a 20% rate.
		assertShown(vat, out, "100", "20", "120");
		vat.findViewById(R.id.iInclusiveNo).performClick();
		// Exclusive: 120 is the cost, and VAT of 24 is added for a total of 144.
		assertShown(vat, out, "120", "24", "144");
		enter(vat, R.id.iVATAmount, "");
		// An empty amount counts as zero, not as an error.
		assertShown(vat, out, "0", "0", "0");
	}

	@Test
	public void stampDutyOnPurchaseAcrossBands() {
		CalculatorStampPurchase stamp = Robolectric.buildActivity(CalculatorStampPurchase.class).setup().get();
		int[] out = { R.id.oPurchaseRate, R.id.oPurchasePayable };
		// Residential: 0 + 2500 + 33750 + 7500.
		enter(stamp, R.id.iPurchaseCost, "1000000");
		// 43750 over 1000000 is 4.375%, which shows as 4.3% with one decimal.
		assertShown(stamp, out, "4.3%", "43750");
		// Commercial: 0 + 2000 + 37500.
		stamp.findViewById(R.id.iPurchaseResidentialCom).performClick();
		// Toggling the property type recalculates at once from the same cost.
		assertShown(stamp, out, "3.9%", "39500");
	}

	@Test
	public void stampDutyIsZeroWhenCachedRatesAreNotJson() {
		RuntimeEnvironment.getApplication().getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("taxRates", "Service unavailable").commit();
		CalculatorStampPurchase stamp = Robolectric.buildActivity(CalculatorStampPurchase.class).setup().get();
		enter(stamp, R.id.iPurchaseCost, "1000000");
		// The rates text was replaced after setup loaded valid rates, and screens opened
		// afterwards must show a zero rate and a zero amount.
		assertShown(stamp, new int[] { R.id.oPurchaseRate, R.id.oPurchasePayable }, "0.0%", "0");
		CalculatorStampLease lease = Robolectric.buildActivity(CalculatorStampLease.class).setup().get();
		type(lease, R.id.iLeasePaid, "300000");
		// Entering the last rent field, even when it is empty, triggers the lease calculation.
		enter(lease, R.id.iLeaseRent5, "");
		assertShown(lease, new int[] { R.id.oLeaseRate, R.id.oLeasePremium }, "0.0%", "0");
	}

	@Test
	public void stampDutyOnLeaseWithRentsBeyondFiveYears() {
		CalculatorStampLease lease = Robolectric.buildActivity(CalculatorStampLease.class).setup().get();
		int[] out = { R.id.oLeaseRateRents, R.id.oLeaseNPVRents, R.id.oLeaseRate, R.id.oLeasePremium, R.id.oLeasePayable };
		type(lease, R.id.iLeasePaid, "300000");
		type(lease, R.id.iLease, "10");
		type(lease, R.id.iLeaseRent1, "10000");
		type(lease, R.id.iLeaseRent2, "12000");
		type(lease, R.id.iLeaseRent3, "15000");
		type(lease, R.id.iLeaseRent4, "15000");
		// Rent duty is 1% of the 15335 above 125000, which is 153; premium duty of 5000 on 300000
		// shows as 1.6%; the payable total is 5000 plus 153.
		enter(lease, R.id.iLeaseRent5, "20000");
		// Rents' NPV 140335 (years six to ten at the highest rent): 1% above 125000.
		assertShown(lease, out, "1", "153", "1.6%", "5000", "5153");
		lease.findViewById(R.id.iLeaseResidentialCom).performClick();
		// Non-residential: no rent duty, and premium duty of 4500, which is 1.5% of 300000.
		assertShown(lease, out, "0", "0", "1.5%", "4500", "4500");
	}

	@Test
	public void salarySacrificeWithAndWithoutVatReclaim() {
		CalculatorSacrifice sacrifice = Robolectric.buildActivity(CalculatorSacrifice.class).setup().get();
		int[] out = { R.id.oSacrificeCost, R.id.oSacrificeTaxSaving, R.id.oSacrificeNISaving, R.id.oSacrificeSaving,
				R.id.oSacrificeEmployerNISaving, R.id.oSacrificeCorporation, R.id.oSacrificeEmployerSaving };
		type(sacrifice, R.id.iSacrificeCost, "1200");
		enter(sacrifice, R.id.iSacrificeSalary, "60000");
		// Reclaiming VAT takes 1200 down to 1000; the savings are 40% tax, 2% NI and 15% employer
		// NI on that, 580 is 1000 less 400 and 20, and the employer's 122 is 150 less 28.
		assertShown(sacrifice, out, "1000", "400", "20", "580", "150", "28", "122");
		sacrifice.findViewById(R.id.iSacrificeReclaimNo).performClick();
		// Without a reclaim the same rates apply to 1200: 1200 less 480 and 24 is 696, and 180
		// less 34 is 146.
		assertShown(sacrifice, out, "1200", "480", "24", "696", "180", "34", "146");
	}
}
