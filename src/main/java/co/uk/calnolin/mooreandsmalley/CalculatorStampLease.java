/*
 * Estimates stamp duty on a lease from its premium, its length in years and the rents for years
 * one to five, and writes rates and amounts to the output views. Enter in any of the seven fields,
 * or a change of the residential/commercial radio group, runs updateCalculator, which re-reads
 * every field. The rents are discounted to a net present value and charged at 1% above a fixed
 * threshold. The premium is charged through progressive bands read as JSON from shared preferences
 * under "taxRates". The radio choice is the only state kept between calls, and it picks both the
 * rent threshold and the band array.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculatorStampLease extends Activity {
	/**
	 * Holds "Res" or "Com"; it starts as "Res", so the first calculation uses residential
	 * thresholds and bands.
	 */
	String radioButtonSelected = "Res";
     
	/**
	 * All seven Enter listeners below behave the same way: key-down of Enter recalculates, hides
	 * the keyboard and consumes the key, and any other key goes on to the field.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.calculatorstamplease);
        
		//Web view shows the disclaimer banner
		WebView webview = (WebView) findViewById(R.id.advert);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/disclaimer.html");

		// watch for enter key presses.
		final EditText edittext = (EditText)findViewById(R.id.iLeasePaid);
		edittext.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if keydown and "enter" is pressed
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					updateCalculator();
					// hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
			
		final EditText edittext2 = (EditText)findViewById(R.id.iLease);
		edittext2.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if keydown and "enter" is pressed
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					updateCalculator();
					// hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittext2.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		
		final EditText edittextr1 = (EditText)findViewById(R.id.iLeaseRent1);
		edittextr1.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if keydown and "enter" is pressed
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					updateCalculator();
					// hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittextr1.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
			
		final EditText edittextr2 = (EditText)findViewById(R.id.iLeaseRent2);
		edittextr2.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if keydown and "enter" is pressed
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					updateCalculator();
					// hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittextr2.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
			
		final EditText edittextr3 = (EditText)findViewById(R.id.iLeaseRent3);
		edittextr3.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if keydown and "enter" is pressed
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					updateCalculator();
					// hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittextr3.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
			
		final EditText edittextr4 = (EditText)findViewById(R.id.iLeaseRent4);
		edittextr4.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if keydown and "enter" is pressed
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					updateCalculator();
					// hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittextr4.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
			
		final EditText edittextr5 = (EditText)findViewById(R.id.iLeaseRent5);
		edittextr5.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if keydown and "enter" is pressed
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					updateCalculator();
					// hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittextr5.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		
		// watch for radioButton clicks.
		RadioGroup residentialRadioGroup = (RadioGroup) findViewById(R.id.iLeaseResidential);
		residentialRadioGroup.setOnCheckedChangeListener(
			new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Re-reads the checked id from the group; an unexpected id keeps the previous
					// choice but still recalculates.
					RadioGroup myRadioGroup = (RadioGroup)findViewById(R.id.iLeaseResidential);
					int myId = myRadioGroup.getCheckedRadioButtonId();
					switch (myId) {
					case R.id.iLeaseResidentialRes:
						radioButtonSelected = "Res";
						break;
					case R.id.iLeaseResidentialCom:
						radioButtonSelected = "Com";
						break;
					}
					//Run the calculation
					updateCalculator();
				}
			});
    }
	
	//Primary calculation method - called from the listeners
	private void updateCalculator() {
		int iPremium;
		EditText paidEditText =(EditText)findViewById(R.id.iLeasePaid);
		// For every input below, blank, non-numeric, decimal or beyond-int-range text reads as 0,
		// with the error printed to standard output.
		try { iPremium = Integer.parseInt(paidEditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iPremium = 0;}
			
		int iLength;
		EditText lengthEditText =(EditText)findViewById(R.id.iLease);
		try { iLength = Integer.parseInt(lengthEditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iLength = 0;}
		
		int iRent1;
		EditText rent1EditText =(EditText)findViewById(R.id.iLeaseRent1);
		try { iRent1 = Integer.parseInt(rent1EditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iRent1 = 0;}

		int iRent2;
		EditText rent2EditText =(EditText)findViewById(R.id.iLeaseRent2);
		try { iRent2 = Integer.parseInt(rent2EditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iRent2 = 0;}

		int iRent3;
		EditText rent3EditText =(EditText)findViewById(R.id.iLeaseRent3);
		try { iRent3 = Integer.parseInt(rent3EditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iRent3 = 0;}

		int iRent4;
		EditText rent4EditText =(EditText)findViewById(R.id.iLeaseRent4);
		try { iRent4 = Integer.parseInt(rent4EditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iRent4 = 0;}

		int iRent5;
		EditText rent5EditText =(EditText)findViewById(R.id.iLeaseRent5);
		try { iRent5 = Integer.parseInt(rent5EditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iRent5 = 0;}
		
		//Find the highest rent for use in later calculations
		int maxRent = iRent1;
		// The largest of the five rents is the rent assumed for every year after the fifth.
		if (iRent2 > maxRent) {maxRent = iRent2;}
		if (iRent3 > maxRent) {maxRent = iRent3;}
		if (iRent4 > maxRent) {maxRent = iRent4;}
		if (iRent5 > maxRent) {maxRent = iRent5;}
		// A lease under six years has no later years, so no assumed rent is added for them.
		if (iLength < 6) {maxRent = 0;}
		
		//Net present value of the rents, discounted at 3.5% a year
		double npv = 100.0 * ((double)iRent1 / Math.pow(1.035, 1));
		double answerD = npv;
		npv = 100.0 * ((double)iRent2 / Math.pow(1.035, 2));
		answerD = answerD + npv;
		npv = 100.0 * ((double)iRent3 / Math.pow(1.035, 3));
		answerD = answerD + npv;
		npv = 100.0 * ((double)iRent4 / Math.pow(1.035, 4));
		answerD = answerD + npv;
		npv = 100.0 * ((double)iRent5 / Math.pow(1.035, 5));
		answerD = answerD + npv;
		// Year i+1 uses maxRent, so a 7-year lease adds maxRent/1.035^6 and maxRent/1.035^7; with
		// iLength 5 or less the loop does nothing.
		for (int i = 5; i < iLength; i++) {
			npv = 100.0 * ((double)maxRent/ Math.pow(1.035, (i+1)));
			answerD = answerD + npv;
		}
		// Removes the factor of 100 applied to each term; the cast below then truncates the total
		// to an int.
		npv = answerD / 100.0;
		int myRate = 0;
		int answer = 0;
		int npvInt = (int) npv;
		// Residential NPV above 125000 is charged at 1% of the excess: an NPV of 200000 gives
		// (200000-125000)/100 = 750 and a displayed rate of 1. At or below the threshold both
		// outputs stay 0.
		if ("Res".equals(radioButtonSelected)) {
			if (npvInt >= 125001) {
				myRate = 1;
				answer = (npvInt - 125000) / 100;
			}
		}

		// Commercial uses a threshold of 150000 in the same way; since radioButtonSelected holds
		// one value, at most one block applies.
		if ("Com".equals(radioButtonSelected)) {
			if (npvInt >= 150001) {
				myRate = 1;
				answer = (npvInt - 150000) / 100;
			}
		}
		
		//Output the result
		TextView textview = (TextView)findViewById(R.id.oLeaseRateRents);
		String myAnswer = String.valueOf(myRate);
    	textview.setText(myAnswer);
    	textview = (TextView)findViewById(R.id.oLeaseNPVRents);
		myAnswer = String.valueOf(answer);
    	textview.setText(myAnswer);
    	// Kept so it can be added to the premium duty for the total payable.
    	int cPayableRent = answer;

		//Calculate stamp duty in standard way
		int stampDuty = 0;
		// balance is the premium still to charge; accountedFor is the sum of the widths of the
		// bands already applied.
		int balance = iPremium;
		int newBalance = 0;
		int accountedFor = 0;
		int thisBand = 0;
		int thisRate = 0;
		
		//Read the tax rates from the shared preferences
		SharedPreferences settings = getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, MODE_PRIVATE);
		// If the stored text is not a JSON object with the chosen array, the JSONException is
		// caught below and stampDuty keeps whatever it had summed.
		String taxRates = settings.getString("taxRates", "");

		//The progressive bands are stored as JSON
		try {
			JSONObject object = new JSONObject(taxRates);
			JSONArray jArray;
			if ("Res".equals(radioButtonSelected)) {
				jArray = object.getJSONArray("stamppurchaseres");
			}
			else {
				jArray = object.getJSONArray("stamppurchasecom");
			}
			Integer numberOfEntries = jArray.length();
						
			// Apply each band in turn
			for(int i=0;i<numberOfEntries;i++){
				JSONObject jsonInfo = jArray.getJSONObject(i); 
				// Each "band" is a cumulative upper limit, so subtracting accountedFor gives this
				// band's width; the entries need to be in ascending order.
				thisBand = Integer.parseInt(jsonInfo.getString("band")) - accountedFor;
				thisRate = Integer.parseInt(jsonInfo.getString("res"));
				// With bands of 125000 at 0 and 250000 at 2, a premium of 200000 leaves 75000
				// after the first band, and the second band (width 125000) adds 75000*2 = 150000.
				// Any premium above the last band adds nothing.
				if (balance < thisBand) {
					stampDuty = stampDuty + thisRate * balance; 
					newBalance = 0;
				}
				else {
					stampDuty = stampDuty + thisBand * thisRate;
					newBalance = balance - thisBand;
				}
				accountedFor = accountedFor + thisBand;
				balance = newBalance;
			}
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		//Effective rate to one decimal place, duty in pounds
 		int rate = iPremium == 0 ? 0 : stampDuty * 10 / iPremium;
		// stampDuty still holds the rate times the amount, so in the example the line above gives
		// 150000*10/200000 = 7 (shown as 0.7%), and this line gives 1500. A zero premium is
		// guarded against division by zero.
		stampDuty = stampDuty / 100;
 
		//Output stamp duty result
		float outRate = rate;
		outRate = outRate /10;
		textview = (TextView)findViewById(R.id.oLeaseRate);
    	textview.setText(outRate + "%");

    	textview = (TextView)findViewById(R.id.oLeasePremium);
    	textview.setText(String.valueOf(stampDuty));

    	// Total payable is the rent duty plus the premium duty.
    	answer = cPayableRent + stampDuty;
    	textview = (TextView)findViewById(R.id.oLeasePayable);
    	textview.setText(String.valueOf(answer));

	}
}
