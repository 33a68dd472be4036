/*
 * Shows the fixed information layout and has no other behaviour.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.Activity;
import android.os.Bundle;

public class information extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.information);
	}
}
