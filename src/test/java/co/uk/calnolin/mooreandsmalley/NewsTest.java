/*
 * Tests the news list over the feed, the story and rss pages it leads to, and how XMLfunctions
 * handles text with nothing to parse. Screens receive their title and link in a Bundle stored
 * under Intent.EXTRA_INTENT, the shape that storyIntent builds.
 */
package co.uk.calnolin.mooreandsmalley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.w3c.dom.Document;

@RunWith(AppTestRunner.class)
public class NewsTest {
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent storyIntent(String title, String link) {
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("link", link);
		return new Intent().putExtra(Intent.EXTRA_INTENT, b);
	}

	@Test
	public void newsListsFeedItemsAndOpensTheTappedStory() throws Exception {
		news screen = Robolectric.buildActivity(news.class).setup().get();
		// The feed is read in an AsyncTask, and rows exist only after it and its onPostExecute
		// have run.
		AppTestRunner.finishTasks();

		ListView list = screen.getListView();
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Self assessment deadline", text(row, R.id.title));
		assertEquals("Returns for last year are due by 31 January.", text(row, R.id.detail));
		assertEquals("Tue, 01 Dec 2026 09:00:00 GMT", text(row, R.id.pubdate));
		// The row's image has to be a decoded bitmap, not just any drawable.
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.img)).getDrawable()).getBitmap());

		// Tapping the second row passes its title and link on to story.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(story.class.getName(), started.getComponent().getClassName());
		Bundle b = started.getBundleExtra(Intent.EXTRA_INTENT);
		assertEquals("Self assessment deadline", b.getString("title"));
		assertEquals("http://www.studio.example/accountants/news2.html", b.getString("link"));

		story page = Robolectric.buildActivity(story.class, started).setup().get();
		assertEquals("Self assessment deadline", text(page.getWindow().getDecorView(), R.id.titleText));
		// story loads the link itself into its WebView.
		assertEquals(b.getString("link"), shadowOf((WebView) page.findViewById(R.id.story)).getLastLoadedUrl());
	}

	@Test
	public void feedPageLoadsLinkAndBannerAndOpensBannerLinksInThePage() {
		String link = "http://www.studio.example/accountants/news1.html";
		rss page = Robolectric.buildActivity(rss.class, storyIntent("News", link)).setup().get();
		WebView story = (WebView) page.findViewById(R.id.story);
		WebView advert = (WebView) page.findViewById(R.id.advert);
		assertEquals(link, shadowOf(story).getLastLoadedUrl());
		// The banner WebView loads the feed address with an android mode parameter.
		assertEquals("http://www.studio.example/accountants/rssfeed.php?mode=android", shadowOf(advert).getLastLoadedUrl());

		String tapped = "http://www.studio.example/accountants/news2.html";
		// Asking the banner's WebViewClient about a link, as a tap would, must send that link to
		// the story WebView.
		shadowOf(advert).getWebViewClient().shouldOverrideUrlLoading(advert, tapped);
		assertEquals(tapped, shadowOf(story).getLastLoadedUrl());
	}

	@Test
	public void feedTextThatCannotBeParsedGivesNoItemsAndMissingValuesAreEmpty() {
		// Empty text cannot be parsed, and the empty Document that comes back has no items.
		assertEquals(0, XMLfunctions.XMLfromString("").getElementsByTagName("item").getLength());
		Document feed = XMLfunctions.XMLfromString("<rss><item><title>T</title></item></rss>");
		// A missing tag gives an empty string rather than null.
		assertEquals("", XMLfunctions.getValue(feed.getDocumentElement(), "link"));
	}
}
