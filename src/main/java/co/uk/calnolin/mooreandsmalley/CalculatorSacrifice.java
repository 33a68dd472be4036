/*
 * Works out the savings from a salary sacrifice, using the screen's cost and salary inputs, and
 * writes each figure to its own output view. Pressing Enter in either field, or changing the
 * reclaim radio group, runs updateCalculator, which reads both fields again each time. Each tax,
 * National Insurance and employer figure is computed twice: once on the full salary and once on
 * the salary less the net cost. The saving is the difference between the two. The radio choice is
 * the only state kept between calls, and all arithmetic is in ints, so every division truncates.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

public class CalculatorSacrifice extends Activity {
	/**
	 * Holds "Yes" or "No"; it starts as "Yes", so a calculation run before any radio change still
	 * removes VAT from the cost.
	 */
	String radioButtonSelected = "Yes";
    
	/**
	 * Loads the layout and the disclaimer page, then wires both fields and the radio group to
	 * updateCalculator; nothing is calculated until one of them fires.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.calculatorsacrifice);
        
		//Web view shows the disclaimer banner
		WebView webview = (WebView) findViewById(R.id.advert);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/disclaimer.html");
        
		// watch for enter key presses.
		final EditText edittext1 = (EditText)findViewById(R.id.iSacrificeCost);
		edittext1.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if keydown and "enter" is pressed
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Only the key-down of Enter recalculates, so key-up does not run it twice;
					// returning true consumes Enter, while any other key returns false and is
					// typed normally.
					updateCalculator();
					// hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittext1.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
			
		// watch for enter key presses.
		final EditText edittext2 = (EditText)findViewById(R.id.iSacrificeSalary);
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
		
		// watch for radioButton clicks.
		RadioGroup reclaimRadioGroup = (RadioGroup) findViewById(R.id.iSacrificeReclaim);
		reclaimRadioGroup.setOnCheckedChangeListener(
			new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Reads the checked id from the group again rather than using checkedId; an id
					// matching neither button keeps the previous choice but still recalculates.
					RadioGroup myRadioGroup = (RadioGroup)findViewById(R.id.iSacrificeReclaim);
					int myId = myRadioGroup.getCheckedRadioButtonId();
					switch (myId) {
					case R.id.iSacrificeReclaimYes:
						radioButtonSelected = "Yes";
						break;
					case R.id.iSacrificeReclaimNo:
						radioButtonSelected = "No";
						break;
					}
					//Run the calculation
					updateCalculator();
				}
			});
    }

	//Primary calculation method - called from the listeners
	private void updateCalculator() {
		int iCost;
		EditText costEditText =(EditText)findViewById(R.id.iSacrificeCost);
		// Blank, non-numeric, decimal or out-of-int-range text makes parseInt throw, and the value
		// then counts as 0, with the error printed to standard output.
		try { iCost = Integer.parseInt(costEditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iCost = 0;}
				
		int iSalary;
		EditText salaryEditText =(EditText)findViewById(R.id.iSacrificeSalary);
		try { iSalary = Integer.parseInt(salaryEditText.getText().toString());}
		catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); iSalary = 0;}
		
		//Find the net of vat cost 
		int answer;
		// A reclaimable cost is treated as VAT-inclusive and scaled by 100/(100+rate); e.g. if
		// conVATRate were 20, a cost of 1200 gives 1200*100/120 = 1000.
		if ("Yes".equals(radioButtonSelected)) {
			answer = iCost * 100 /(Constants.conVATRate + 100);
		}
		else {
			answer = iCost;
		}
		TextView textview = (TextView)findViewById(R.id.oSacrificeCost);
		String myAnswer = String.valueOf(answer);
		textview.setText(myAnswer);
    	int cNetCost = answer;
 
    	//Find the personal allowance and the taxableIncome
		if (iSalary <= Constants.conPersonalAllowance) {
			// A salary no larger than the allowance becomes the allowance itself, so taxable
			// income below comes out as 0.
			answer = iSalary;
		}
		else if (iSalary < Constants.conPersonalAllowanceStart) {
			answer = Constants.conPersonalAllowance;
		}
		else if (iSalary < Constants.conPersonalAllowanceEnd) {
			// From start to end, the allowance drops by 1 for every 2 earned above start; e.g. an
			// allowance of 12000 and a start of 100000 give 12000 - 4000/2 = 10000 on a salary of
			// 104000. At or above the end it is 0.
			answer = Constants.conPersonalAllowance - ( iSalary - Constants.conPersonalAllowanceStart) / 2;
		}
		else {
			answer = 0;
		}
		int personalAllowance = answer;
		
		// Same taper on the reduced salary; if the net cost exceeds the salary, the negative
		// result becomes the allowance, so taxableIncomeSaving is still 0.
		if (iSalary - cNetCost <= Constants.conPersonalAllowance) {
			answer = iSalary - cNetCost;
		}
		else if (iSalary - cNetCost < Constants.conPersonalAllowanceStart) {
			answer = Constants.conPersonalAllowance;
		}
		else if (iSalary - cNetCost < Constants.conPersonalAllowanceEnd) {
			answer = Constants.conPersonalAllowance - (( iSalary - cNetCost) - Constants.conPersonalAllowanceStart) / 2;
		}
		else {
			answer = 0;
		}
		int personalAllowanceSaving = answer;
		
		int taxableIncome = iSalary - personalAllowance;
		int taxableIncomeSaving = iSalary - cNetCost - personalAllowanceSaving;

		//Apply the various tax bands
		if (taxableIncome < Constants.conBasicRateBand) {
			// Basic rate applies to income below conBasicRateBand and is capped at the full band
			// once income reaches it; rates are whole percentages.
			answer = Constants.conLowerRate * taxableIncome /100;
		}
		else {
			answer = Constants.conLowerRate * Constants.conBasicRateBand / 100;
		}
		int taxBasic = answer;
		
		if (taxableIncomeSaving < Constants.conBasicRateBand) {
			answer = Constants.conLowerRate * taxableIncomeSaving /100;
		}
		else {
			answer = Constants.conLowerRate * Constants.conBasicRateBand / 100;
		}
		int taxBasicSaving = answer;
		
		// Higher rate covers only the slice between the two bands; e.g. bands of 37700 and 150000
		// at 40 give (50000-37700)*40/100 = 4920 on taxable income of 50000.
		if ((taxableIncome > Constants.conBasicRateBand) && (taxableIncome <=Constants.conUpperRateBand)) {
			answer = (taxableIncome - Constants.conBasicRateBand) * Constants.conHigherRate /100;
		}
		else if (taxableIncome > Constants.conUpperRateBand) {
			answer = (Constants.conUpperRateBand - Constants.conBasicRateBand) * Constants.conHigherRate /100;
		}
		else {
			answer = 0;
		}
		int taxHigher = answer;
		
		if ((taxableIncomeSaving > Constants.conBasicRateBand) && (taxableIncomeSaving <=Constants.conUpperRateBand)) {
			answer = (taxableIncomeSaving - Constants.conBasicRateBand) * Constants.conHigherRate /100;
		}
		else if (taxableIncomeSaving > Constants.conUpperRateBand) {
			answer = (Constants.conUpperRateBand - Constants.conBasicRateBand) * Constants.conHigherRate /100;
		}
		else {
			answer = 0;
		}
		int taxHigherSaving = answer;
		
		if (taxableIncome > Constants.conUpperRateBand) {
			answer = (taxableIncome - Constants.conUpperRateBand) * Constants.conAdditionalRate /100;
		}
		else  {
			answer = 0;
		}
		int taxAdditional = answer;	
		
		if (taxableIncomeSaving > Constants.conUpperRateBand) {
			answer = (taxableIncomeSaving - Constants.conUpperRateBand) * Constants.conAdditionalRate /100;
		}
		else  {
			answer = 0;
		}
		int taxAdditionalSaving = answer;

		// Tax on the full salary minus tax on the reduced salary, so a positive value is tax no
		// longer paid.
		answer = taxBasic + taxHigher + taxAdditional - taxBasicSaving - taxHigherSaving - taxAdditionalSaving;
		
		textview = (TextView)findViewById(R.id.oSacrificeTaxSaving);
		myAnswer = String.valueOf(answer);
		textview.setText(myAnswer);
		int cTaxSaving = answer;
		
		//Apply the various National Insurance bands
		if (iSalary <= Constants.conNIPrimaryThreshold) {
			// conNIUpperEarningsBand is a width above conNIPrimaryThreshold, not a limit: the
			// lower rate runs from the threshold to threshold plus band and is capped at the full
			// band beyond it.
			answer = 0;
		}
		else if (iSalary <= Constants.conNIPrimaryThreshold + Constants.conNIUpperEarningsBand) {
			answer = (iSalary - Constants.conNIPrimaryThreshold) * Constants.conNILowerRate/100;
		}
		else {
			answer = (Constants.conNIUpperEarningsBand) * Constants.conNILowerRate/100;
		}
		int niLowerRate = answer;
		
		if (iSalary - cNetCost <= Constants.conNIPrimaryThreshold) {
			answer = 0;
		}
		else if (iSalary - cNetCost <= Constants.conNIPrimaryThreshold + Constants.conNIUpperEarningsBand) {
			answer = (iSalary - cNetCost - Constants.conNIPrimaryThreshold) * Constants.conNILowerRate/100;
		}
		else {
			answer = (Constants.conNIUpperEarningsBand) * Constants.conNILowerRate/100;
		}
		int niLowerRateSaving = answer;
		
		// The upper NI rate applies only above threshold plus band, so it never overlaps the
		// lower-rate slice.
		if (iSalary > Constants.conNIPrimaryThreshold + Constants.conNIUpperEarningsBand) {
			answer = (iSalary - Constants.conNIPrimaryThreshold - Constants.conNIUpperEarningsBand) * Constants.conNIUpperRate/100;
		}
		else {
			answer = 0;
		}
		int niHigherRate = answer;

		if (iSalary - cNetCost > Constants.conNIPrimaryThreshold + Constants.conNIUpperEarningsBand) {
			answer = (iSalary - cNetCost - Constants.conNIPrimaryThreshold - Constants.conNIUpperEarningsBand) * Constants.conNIUpperRate/100;
		}
		else {
			answer = 0;
		}
		int niHigherRateSaving = answer;

		answer = niLowerRate + niHigherRate - niLowerRateSaving - niHigherRateSaving;
		textview = (TextView)findViewById(R.id.oSacrificeNISaving);
		myAnswer = String.valueOf(answer);
		textview.setText(myAnswer);
		int cNISaving = answer;
		
		// Starts from the net cost, the amount the salary is reduced by, then takes off the
		// employee's tax and NI savings.
		answer = cNetCost - cNISaving - cTaxSaving;
		textview = (TextView)findViewById(R.id.oSacrificeSaving);
		myAnswer = String.valueOf(answer);
		textview.setText(myAnswer);
		
		//Apply the various employer's National Insurance bands
		if (iSalary < Constants.conEmployerNICBand) {
			// The employer rate is divided by 1000, so it is held in tenths of a percent; e.g. a
			// rate of 138 on 10000 above the band gives 1380.
			answer = 0;
		}
		else {
			answer = (iSalary - Constants.conEmployerNICBand) * Constants.conEmployerNICRate/1000;
		}
		int employerNI = answer;
		
		if (iSalary - cNetCost < Constants.conEmployerNICBand) {
			answer = 0;
		}
		else {
			answer = (iSalary - cNetCost - Constants.conEmployerNICBand) * Constants.conEmployerNICRate/1000;
		}
		int employerNISaving = answer;
		
		answer = employerNI - employerNISaving;
		textview = (TextView)findViewById(R.id.oSacrificeEmployerNISaving);
		myAnswer = String.valueOf(answer);
		textview.setText(myAnswer);
		int cEmployerNISaving = answer;
		
		//Calculate the corporation tax payable by the employer on the NI saving
		answer = Constants.conSmallCompaniesRate * cEmployerNISaving/100;
		textview = (TextView)findViewById(R.id.oSacrificeCorporation);
		myAnswer = String.valueOf(answer);
		textview.setText(myAnswer);
		int cCorporationTax = answer;
		
		// Employer's net gain, e.g. an NI saving of 1380 with conSmallCompaniesRate at 20 gives
		// 1380 - 276 = 1104.
		answer = cEmployerNISaving - cCorporationTax;
		textview = (TextView)findViewById(R.id.oSacrificeEmployerSaving);
		myAnswer = String.valueOf(answer);
		textview.setText(myAnswer);
	}
}
