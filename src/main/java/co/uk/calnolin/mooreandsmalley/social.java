/*
 * Sets up two image buttons, each opening its own fixed maps search address with ACTION_VIEW, so
 * the system chooses which app shows it.
 */
package co.uk.calnolin.mooreandsmalley;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class social extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.social);
		
		ImageButton b = (ImageButton) findViewById(R.id.btnTwitter);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new viewing intent is built on every click, and nothing is kept between
				// clicks.
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://maps.google.co.uk/maps?q=ab1+2cd&hnear=Sampletown+AB1+2CD,+United+Kingdom&gl=uk&t=m&z=16&vpsrc=0"));
						startActivity(i);
			}
		});
		
		ImageButton b1 = (ImageButton) findViewById(R.id.btnLinkedIn);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://maps.google.co.uk/maps?q=xy9+8zz&sll=51.500000,-0.100000&sspn=0.006318,0.01929&vpsrc=0&gl=uk&hnear=Othertown+XY9+8ZZ,+United+Kingdom&t=m&z=16"));
						startActivity(i);
			}
		});
	}
}
