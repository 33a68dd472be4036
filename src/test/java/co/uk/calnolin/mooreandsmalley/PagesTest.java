/*
 * Opens each static page and checks for a phrase in its text. Then checks that each of the social
 * page's two buttons starts a map search by an office postcode.
 */
package co.uk.calnolin.mooreandsmalley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PagesTest {
	@Test
	public void eachPageOpensAndShowsItsText() {
		// pages and words pair up by index.
		Class<?>[] pages = { information.class, services.class, taxsavings.class };
		String[] words = { "a guide", "tax returns", "pension" };
		for (int i = 0; i < pages.length; i++) {
			// asSubclass lets one loop build each page class as an Activity.
			Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
			assertTrue(((TextView) page.findViewById(R.id.pageText)).getText().toString().contains(words[i]));
		}
	}

	@Test
	public void socialButtonsOpenTheTwoOfficeMaps() {
		social page = Robolectric.buildActivity(social.class).setup().get();
		page.findViewById(R.id.btnTwitter).performClick();
		// Each intent is taken before the next click, so first and second match the two buttons.
		Intent first = shadowOf(page).getNextStartedActivity();
		page.findViewById(R.id.btnLinkedIn).performClick();
		Intent second = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, first.getAction());
		assertTrue(first.getDataString().contains("q=ab1+2cd"));
		assertEquals(Intent.ACTION_VIEW, second.getAction());
		assertTrue(second.getDataString().contains("q=xy9+8zz"));
	}
}
