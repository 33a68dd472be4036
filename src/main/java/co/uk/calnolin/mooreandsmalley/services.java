/*
 * Shows the services page from its layout and does nothing else.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.Activity;
import android.os.Bundle;

public class services extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.services);
	}
}
