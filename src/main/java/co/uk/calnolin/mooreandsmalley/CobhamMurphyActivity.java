/*
 * Shows the home screen of image buttons, each opening another activity, and on creation starts a
 * background refresh of the cached tax data. WebTask downloads the tax tables and then the tax
 * rates into the shared preferences file. Back on the UI thread, it copies the tables text into
 * taxTables and applies the rates to Constants. Until that finishes, Constants keeps its built-in
 * values or whatever an earlier setTaxRates call set. The static fields here are shared across the
 * whole process.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class CobhamMurphyActivity extends Activity {
	/**
	 * Name of the preferences file in which Constants caches the downloaded "taxTables" and
	 * "taxRates" strings, and from which the calculators read them.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Filled from the cache only in onPostExecute, so it stays empty until the first WebTask in
	 * this process finishes, even if an earlier run cached tables.
	 */
	public static String taxTables = "";
	public static String htmlContent = "";
	public static String htmlTitle = "";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Runs on every creation of this activity, including a recreation, so the data is fetched
        // again each time.
        new WebTask().execute();
        
        // Each button opens its activity with an explicit intent and passes no extras.
        ImageButton b = (ImageButton) findViewById(R.id.btnNews); 
        b.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, news.class);
			startActivity(i);
          }}); 
        
        ImageButton b1 = (ImageButton) findViewById(R.id.btnMileage); 
        b1.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, Mileage.class);
			startActivity(i);
          }}); 
        
        ImageButton b2 = (ImageButton) findViewById(R.id.btnSocial); 
        b2.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, social.class);
			startActivity(i);
          }}); 
        
        ImageButton b3 = (ImageButton) findViewById(R.id.btnServices); 
        b3.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, services.class);
			startActivity(i);
          }}); 
        
        ImageButton b4 = (ImageButton) findViewById(R.id.btnExpenses); 
        b4.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, expenseadd.class);
			startActivity(i);
          }});
        
        ImageButton b5 = (ImageButton) findViewById(R.id.btnTaxSavings); 
        b5.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, taxsavings.class);
			startActivity(i);
          }});
        
        ImageButton b6 = (ImageButton) findViewById(R.id.btnTaxTables); 
        b6.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, taxtables.class);
			startActivity(i);
          }});
        
        ImageButton b7 = (ImageButton) findViewById(R.id.btnTaxCalculators); 
        b7.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, taxcalculators.class);
			startActivity(i);
          }}); 
        
        ImageButton b8 = (ImageButton) findViewById(R.id.btnContactUs); 
        b8.setOnClickListener( new View.OnClickListener(){ 
          public void onClick(View v){ 
        	Intent i = new Intent(CobhamMurphyActivity.this, contactlist.class);
			startActivity(i);
          }}); 
        
        
    }
    
    /**
     * A non-static inner class, so it holds this activity and uses its context for preferences.
     */
    public class WebTask extends AsyncTask<Void, Void, Void> {

    	 
    	      @Override
    	      protected void onPreExecute() {
    	      }
    	 
    	      @Override
    	      protected Void doInBackground(Void... params) {
    	    	  
    	    	  // Tables are fetched first, then rates; each call does blocking network I/O. A
    	    	  // failure in the first returns without storing anything and does not stop the
    	    	  // second from running.
    	    	  Constants.getTaxTables(getApplicationContext());
    	 	        Constants.updateTaxRates(getApplicationContext());
    	    	  
    	    	  return null;
    	      }
    	 
    	      @Override
    	      protected void onPostExecute(Void result) {
    	    	  // Runs on the UI thread after both downloads have returned, so this read sees
    	    	  // any value they committed.
    	    	  SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	  		  taxTables = settings.getString("taxTables", "");
    	    	  // Applies the rates cached under "taxRates" to the static fields in Constants.
    	    	  Constants.setTaxRates(getApplicationContext());
    	      }
    	 
    	    }
    
}
