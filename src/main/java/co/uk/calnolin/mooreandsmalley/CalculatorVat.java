/*
 * Splits an amount into net, VAT and gross using the percentage in Constants.conVATRate. Pressing
 * Enter in the amount field, or changing the inclusive choice, reruns updateVATCalculator. That
 * method treats the entry as gross when "Yes" is selected and as net otherwise, then writes all
 * three figures.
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

public class CalculatorVat extends Activity {
	
	/**
	 * Starts as "Yes", so until the radio group changes the amount is taken as already including
	 * VAT.
	 */
	String radioButtonSelected = "Yes";
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.calculatorvat);
        
        final WebView webview = (WebView) findViewById(R.id.advert);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/disclaimer.html");
        
        final EditText edittext = (EditText) findViewById(R.id.iVATAmount);
        edittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter's key-down recalculates and hides the keyboard. Returning true
                // consumes the event so the field does not also handle it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                	updateVATCalculator();
                	InputMethodManager imm = (InputMethodManager)getSystemService(
                		      Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                	return true;
                }
                return false;
            }
        });
        
        RadioGroup inclusiveRadioGroup = (RadioGroup) findViewById(R.id.iInclusive);
        inclusiveRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.iInclusive);
		 		 int checkedRadioButton = radioGroup.getCheckedRadioButtonId();
		 		 // An id matching neither button keeps the previous choice but still recalculates.
		 		 switch (checkedRadioButton)
		 		 {
		 		 case R.id.iInclusiveYes:
		 		 radioButtonSelected = "Yes";
		 		 break;
		 		 case R.id.iInclusiveNo:
		 		 radioButtonSelected = "No";
		 		 break;

		 		 }
		 		 updateVATCalculator();
			}
	    });
        
    }

    private void updateVATCalculator() {    	
    	EditText  et;
    	et = (EditText) findViewById(R.id.iVATAmount) ;
    	Integer myAmount;
    	try {
    		// Blank, non-numeric or out-of-range input is treated as 0, so all three outputs show
    		// 0.
    		myAmount = Integer.parseInt(et.getText().toString());
    		} catch (NumberFormatException nfe) {
    			System.out.println("Could not parse " + nfe);
    			myAmount = 0;
    		}
    	
    	// This is the gross for a net entry, and it truncates. At 20%, 100 gives 12000 / 100 =
    	// 120, and 99 gives 11880 / 100 = 118.
    	Integer myTotal = ((100 + Constants.conVATRate) * myAmount) /100;
    	if (radioButtonSelected.equals("Yes")) {
    		// conVATRate holds the server value once Constants.setTaxRates has run, and the
    		// default otherwise. Integer division truncates: at 20%, 120 becomes 12000 / 120 =
    		// 100, but 100 becomes 83. The total stays the amount entered.
    		myTotal = myAmount;
    		myAmount = (myAmount * 100) / (100 + Constants.conVATRate) ;
    	}
    	
    	String myAnswer;
        // By this point myAmount holds the net figure in both modes.
        myAnswer = String.valueOf(myAmount);
        TextView textviewVAT = (TextView) findViewById(R.id.oVATCost);
        textviewVAT.setText(myAnswer);
    	
    	
    	
        // VAT is the total less the net figure, so the three add up: from 100 entered, 83 and 17.
        myAnswer = String.valueOf(myTotal - myAmount);
        textviewVAT = (TextView) findViewById(R.id.oVAT);
        textviewVAT.setText(myAnswer);
    	
        myAnswer = String.valueOf(myTotal);
        textviewVAT = (TextView) findViewById(R.id.oVATTotal);
        textviewVAT.setText(myAnswer);
    	
    }
    
}
