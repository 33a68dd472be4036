/*
 * Holds tax figures as static fields with built-in defaults, and fetches fresh copies from a web
 * service. getTaxTables and updateTaxRates each POST to their endpoint and store the whole
 * response body in shared preferences, under "taxTables" and "taxRates". setTaxRates later parses
 * the rates JSON and overwrites the static fields. The download methods block and must run off the
 * UI thread, and setTaxRates only sees what a download has already committed. Readers of the
 * fields see the defaults until setTaxRates has parsed a cached copy.
 */
package co.uk.calnolin.mooreandsmalley;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

	/**
	 * Concatenated into both request URLs without any encoding, so it must already be valid inside
	 * a query string.
	 */
	static String thisAccountant = "sample%20practice";
	
	/**
	 * Defaults for the process, replaced in setTaxRates by the values under keys of the same name.
	 * CalculatorVat reads conVATRate at each calculation, so a change takes effect on its next
	 * recalculation.
	 */
	static Integer 	conAnnualExemption = 11000,
			conEntrepreneursRatePercent = 10,
			conBasicRatePercent = 18,
			conHigherRatePercent = 28,
			conBasicRateBand = 31785,	
			conAdditionalRateBand = 115000,
			conUpperRateBand = 150000,
			conPersonalAllowance = 10000,
			conERLimit = 5000000,	
			conUpperLimit = 1500000,
			conLowerLimit = 300000,
			conSmallCompaniesRate = 20,
			conMainRate = 21,	
			conMarginalRateReliefNom = 1,	
			conMarginalRateReliefDenom = 400,	
			conFuelBenefit = 22100,	
			conAdditionalRate = 45,	
			conHigherRate = 40,	
			conLowerRate = 20,	
			conStudentPayback = 15000,	
			conNIPrimaryThreshold = 8060,	
			conNIUpperEarningsBand = 42380,	
			conNILowerRate = 12,	
			conNIUpperRate = 2,	
			conVATRate = 20,
			conPersonalAllowanceStart = 100000,
			conPersonalAllowanceEnd = 114950,
			conPAClawbackStart=64864, 
			conPAClawbackEnd=72035,
			conEmployerNICRate=138,
			conEmployerNICBand=78112;
	/**
	 * The tax code parts come from the rates JSON as plain strings. The two stamp duty strings
	 * start empty and are set to the text of the stamppurchaseres and stamppurchasecom entries.
	 */
	static String conDefaultTaxCodeNum = "9060", conDefaultTaxCodeLet = "L", stampDutyDomestic = "", stampDutyCommercial = "";
	
	/**
	 * Downloads the tax tables and caches them under "taxTables". This is blocking network I/O, so
	 * call it off the UI thread. A failed request or an answer other than 200 returns early and
	 * leaves the cached value as it was. Errors while reading are ignored: the stream is closed
	 * and nothing is stored.
	 */
	public static void getTaxTables(Context ctx) {
		 
				   InputStream is = null;
				    		
				    try {
				        HttpClient httpclient = new DefaultHttpClient();
				        // The lastupdate parameter is always sent empty.
				        String theLink = "https://taxdata.example/accountants/taxtables.php?accountant=" + thisAccountant + "&lastupdate=";
				        
				        HttpPost httppost = new HttpPost(theLink );
				        
				        HttpResponse response = httpclient.execute(httppost);
				        // Returning here, before the stream is taken, keeps the second try block
				        // from running with a null stream.
				        if (response.getStatusLine().getStatusCode() != 200) return;
				        HttpEntity entity = response.getEntity();
				        is = entity.getContent();
				    } catch (Exception e) {
				        Log.i("log_tag", "Failed Other");
				        e.printStackTrace();
				        return;
				    }
				 
				    //convert response to string
				    try {
				        // Decodes the body as ISO-8859-1 whatever the server declares; the 9 is
				        // the reader's buffer size in characters.
				        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 9);
				        StringBuilder sb = new StringBuilder();
				        String line = null;
				        while ((line = reader.readLine()) != null) {
				            // readLine drops line terminators, so every stored line, including the
				            // last, ends in a single newline.
				            sb.append(line + "\n");
				        }
				        is.close();
				 
				        String taxTables = sb.toString();
				        
				        SharedPreferences settings = ctx.getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// The whole body is stored unparsed, and nothing here checks that it is
						// JSON. The commit that follows writes before returning, so a later read
						// in this process sees the value.
						editor.putString("taxTables", taxTables);
						// Commit the edits!
						editor.commit();
				        
					}catch(Exception e)
					{
						// A failure while reading discards the partial body, so the cache stays as
						// it was.
						try { is.close(); } catch (Exception e2) {}
					}
		  
	  }
	
	/**
	 * Uses the same request and caching steps as getTaxTables, but against the rates endpoint. It
	 * stores the body under "taxRates", the key that setTaxRates and CalculatorStampPurchase
	 * parse. It must also run off the UI thread, and a failed request or a non-200 answer leaves
	 * the cached rates unchanged.
	 */
	public static void updateTaxRates(Context ctx) {
		 
				   InputStream is = null;
				    		
				    try {
				        HttpClient httpclient = new DefaultHttpClient();
				        String theLink = "https://taxdata.example/accountants/taxrates.php?accountant=" + thisAccountant + "&lastupdate=";
				        
				        HttpPost httppost = new HttpPost(theLink );
				        
				        HttpResponse response = httpclient.execute(httppost);
				        if (response.getStatusLine().getStatusCode() != 200) return;
				        HttpEntity entity = response.getEntity();
				        is = entity.getContent();
				    } catch (Exception e) {
				        Log.i("log_tag", "Failed Other");
				        e.printStackTrace();
				        return;
				    }
				 
				    //convert response to string
				    try {
				        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 9);
				        StringBuilder sb = new StringBuilder();
				        String line = null;
				        while ((line = reader.readLine()) != null) {
				            sb.append(line + "\n");
				        }
				        is.close();
				 
				        String taxRates = sb.toString();
				        
				        SharedPreferences settings = ctx.getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("taxRates", taxRates);
						// Commit the edits!
						editor.commit();
				        
					}catch(Exception e)
					{
						try { is.close(); } catch (Exception e2) {}
					}
		  
	  }
	
	/**
	 * Copies the cached rates into the static fields. If nothing is cached or the text is not a
	 * JSON object, the JSONException is caught and the current values are kept.
	 */
	public static void setTaxRates(Context ctx){
		 // tries to read variable from shared settings
		 SharedPreferences settings = ctx.getSharedPreferences(CobhamMurphyActivity.PREFS_NAME, Context.MODE_PRIVATE);
		 // The empty default makes the constructor below throw, so with no cache every field keeps
		 // its current value.
		 String taxRates = settings.getString("taxRates", "");
		 
		 JSONObject object;
		 try {
				object = new JSONObject(taxRates);
				
				// Keys are read in this order, and each value's string form must be an integer. If
				// a key is missing, getString throws. Fields assigned before that key keep their
				// new values, and the rest stay unchanged.
				conAnnualExemption = Integer.parseInt(object.getString("conAnnualExemption"));
				conEntrepreneursRatePercent = Integer.parseInt(object.getString("conEntrepreneursRatePercent"));
				conBasicRatePercent = Integer.parseInt(object.getString("conBasicRatePercent"));
				conHigherRatePercent = Integer.parseInt(object.getString("conHigherRatePercent"));
				conBasicRateBand = Integer.parseInt(object.getString("conBasicRateBand"));
				conAdditionalRateBand = Integer.parseInt(object.getString("conAdditionalRateBand"));
				conUpperRateBand = Integer.parseInt(object.getString("conUpperRateBand"));
				conPersonalAllowance = Integer.parseInt(object.getString("conPersonalAllowance"));
				conERLimit = Integer.parseInt(object.getString("conERLimit"));
				conUpperLimit = Integer.parseInt(object.getString("conUpperLimit"));
				conLowerLimit = Integer.parseInt(object.getString("conLowerLimit"));
				conSmallCompaniesRate = Integer.parseInt(object.getString("conSmallCompaniesRate"));
				conMainRate = Integer.parseInt(object.getString("conMainRate"));
				conMarginalRateReliefNom = Integer.parseInt(object.getString("conMarginalRateReliefNom"));
				conMarginalRateReliefDenom = Integer.parseInt(object.getString("conMarginalRateReliefDenom"));
				conFuelBenefit = Integer.parseInt(object.getString("conFuelBenefit"));
				conAdditionalRate = Integer.parseInt(object.getString("conAdditionalRate"));
				conHigherRate = Integer.parseInt(object.getString("conHigherRate"));
				conLowerRate = Integer.parseInt(object.getString("conLowerRate"));
				conStudentPayback = Integer.parseInt(object.getString("conStudentPayback"));
				conNIPrimaryThreshold = Integer.parseInt(object.getString("conNIPrimaryThreshold"));
				conNIUpperEarningsBand = Integer.parseInt(object.getString("conNIUpperEarningsBand"));
				conNILowerRate = Integer.parseInt(object.getString("conNILowerRate"));
				conNIUpperRate = Integer.parseInt(object.getString("conNIUpperRate"));
				// CalculatorVat reads this field directly for each calculation.
				conVATRate = Integer.parseInt(object.getString("conVATRate"));
				conPersonalAllowanceStart = Integer.parseInt(object.getString("conPersonalAllowanceStart"));
				conPersonalAllowanceEnd = Integer.parseInt(object.getString("conPersonalAllowanceEnd"));
				conPAClawbackStart = Integer.parseInt(object.getString("conPAClawbackStart"));
				conPAClawbackEnd = Integer.parseInt(object.getString("conPAClawbackEnd"));
				conEmployerNICRate = Integer.parseInt(object.getString("conEmployerNICRate"));
				conEmployerNICBand = Integer.parseInt(object.getString("conEmployerNICBand"));
				
				conDefaultTaxCodeNum = object.getString("conDefaultTaxCodeNum");
				conDefaultTaxCodeLet = object.getString("conDefaultTaxCodeLet");
				
				
				// getString returns these array entries as their JSON text, which is kept as is.
				// CalculatorStampPurchase parses the arrays itself from the cached "taxRates"
				// string.
				stampDutyDomestic = object.getString("stamppurchaseres");
				stampDutyCommercial = object.getString("stamppurchasecom");
				
				Log.i("stamppurchaseres", stampDutyDomestic);
				Log.i("stamppurchasecom", stampDutyCommercial);
				
				
			} catch (JSONException e) {
			}
		 
	 }

}
