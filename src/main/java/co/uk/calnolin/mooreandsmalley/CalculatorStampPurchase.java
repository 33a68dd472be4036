/*
 * Calculates a banded purchase tax on a whole-number cost and shows the total payable and the
 * effective rate. Pressing Enter in the cost field, or changing the residential/commercial choice,
 * reruns updateCalculator. That method picks one band array from the JSON cached under "taxRates"
 * by Constants.updateTaxRates. Each band's rate applies only to the slice of the cost between the
 * previous threshold and its own, and the slices are summed before dividing by 100.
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

public class CalculatorStampPurchase extends Activity {
	
	/**
	 * Chooses which band array updateCalculator reads: "Res" selects stamppurchaseres, and any
	 * other value selects stamppurchasecom. It starts as "Res" until the radio group changes.
	 */
	String radioButtonSelected = "Res";
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.calculatorstamppurchase);
        
        final WebView webview = (WebView) findViewById(R.id.advert);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/disclaimer.html");
        
        final EditText edittext = (EditText) findViewById(R.id.iPurchaseCost);
        edittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a recalculation, so one press runs it
                // once. Returning true consumes the event, and every other key falls through to
                // the field's normal handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                	updateCalculator();
                	InputMethodManager imm = (InputMethodManager)getSystemService(
                		      Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                	return true;
                }
                return false;
            }
        });
        
        RadioGroup residentialRadioGroup = (RadioGroup) findViewById(R.id.iPurchaseResidential);
        residentialRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.iPurchaseResidential);
		 		 int checkedRadioButton = radioGroup.getCheckedRadioButtonId();
		 		 // The checked id is read back from the group. An id matching neither case leaves
		 		 // the previous choice in place but still recalculates.
		 		 switch (checkedRadioButton)
		 		 {
		 		 case R.id.iPurchaseResidentialRes:
		 		 radioButtonSelected = "Res";
		 		 break;
		 		 case R.id.iPurchaseResidentialCom:
		 		 radioButtonSelected = "Com";
		 		 break;

		 		 }
		 		 updateCalculator();
			}
	    });
        
    }
    
    private void updateCalculator() {    	
    	EditText  et;
    	et = (EditText) findViewById(R.id.iPurchaseCost) ;
    	Integer myAmount;
    	try {
    		// Blank or non-numeric input, or a value beyond int range, becomes 0, which gives a
    		// payable of 0 and a rate of 0.
    		myAmount = Integer.parseInt(et.getText().toString());
    		} catch (NumberFormatException nfe) {
    			System.out.println("Could not parse " + nfe);
    			myAmount = 0;
    		}
    	
    	Integer myAnswer = 0;
    	Integer remainder = myAmount;
    	Integer accountedFor = 0;
    	
    	
    	SharedPreferences settings = getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, MODE_PRIVATE);
		// An empty cache makes the JSONObject constructor throw, and the catch below then leaves
		// the tax at 0.
		String taxRates = settings.getString("taxRates", "");
    	
    	try {
			JSONObject object = new JSONObject(taxRates);
			JSONArray jArray;
			if (radioButtonSelected.equals("Res")) {
				jArray = object.getJSONArray("stamppurchaseres");
    		} else {
    			jArray = object.getJSONArray("stamppurchasecom");
    		}
			
			Integer numberOfEntries = jArray.length(); 
			for(int i=0; i < numberOfEntries ; i++) { 
				JSONObject oneObject = jArray.getJSONObject(i);
				// Thresholds are cumulative, so subtracting what earlier bands covered gives this
				// band's width. Example: take bands 125000 at 0 and 250000 at 2, with a cost of
				// 200000. The first band takes 125000 at 0, leaving 75000. That is under the
				// second width of 125000, so it adds 2 × 75000 = 150000.
				Integer thisBand = Integer.parseInt(oneObject.getString("band")) - accountedFor;
				Integer thisRate = Integer.parseInt(oneObject.getString("res"));
				if (remainder < thisBand ) { 
					myAnswer += thisRate * remainder;
					// Once the cost is used up, remainder stays 0 and later bands add nothing.
					remainder = 0;  
				} else { 
					myAnswer += thisBand * thisRate;
					remainder = remainder - thisBand;
				}
				accountedFor = accountedFor + thisBand;
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
    	
    	
    	// No cost entered means no rate to work out
    	Integer iRate = myAmount == 0 ? 0 : (myAnswer * 10) / myAmount;
    	// Rates are whole percentages, so dividing the summed products by 100 gives the amount; in
    	// the example, 150000 / 100 = 1500. The rate above is kept in tenths of a percent: 150000
    	// × 10 / 200000 = 7, shown as 0.7%.
    	Integer iPayable = myAnswer / 100;
    	float fRate = iRate / 10f;
    	
    	TextView textview;
    	String myAnswer1;
    	
    	textview = (TextView) findViewById(R.id.oPurchaseRate);
        myAnswer1 = String.valueOf(fRate);
        textview.setText(myAnswer1 + "%");
        
        textview = (TextView) findViewById(R.id.oPurchasePayable);
        myAnswer1 = String.valueOf(iPayable);
        textview.setText(myAnswer1);
        
    }
    
}
