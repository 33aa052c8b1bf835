/*
 * Checks that feed URLs and subscriptions are stored, listed, edited and deleted through the
 * invoke classes, and that the Weekly, Monthly and Annual intervals convert to milliseconds and
 * back to their labels. Subscriptions are built from feed URLs that newURL stores first. JUnit
 * Jupiter creates a new test instance for each method by default, so every test gets its own
 * nanoTime id. That id goes into every URL and name.
 */
package uoc.tfg.invoke.webfeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.Interval;
import uoc.tfg.model.news.webfeed.WebFeedFormat;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;
import uoc.tfg.model.news.webfeed.WebFeedURL;

public class WebFeedSubscriptionInvokeTest {

	private final long id = System.nanoTime();

	private WebFeedURL newURL(String path) throws Exception {
		// The format starts as RSS20, and the edit test switches it to ATOM.
		WebFeedURL wfu = new WebFeedURL("http://127.0.0.1/" + id + "/" + path, "feed " + path, "about " + path, WebFeedFormat.RSS20, new Date(0));
		WebFeedURLInvoke.newWebFeedURL(wfu);
		return wfu;
	}

	@Test
	public void feedURLsAreStoredListedAndEdited() throws Exception {
		WebFeedURL wfu = newURL("rss.xml");
		// anyMatch is used because the list may hold URLs from other tests or runs.
		assertTrue(WebFeedURLInvoke.getAllWebFeedURLs().stream().anyMatch(u -> u.getUrlText().equals(wfu.getUrlText())));

		wfu.setName("renamed");
		wfu.setWebFeedformat(WebFeedFormat.ATOM);
		WebFeedURLInvoke.editWebFeedURL(wfu);
		WebFeedURL stored = WebFeedURLInvoke.getWebFeedURL(wfu.getUrlText());
		assertEquals("renamed", stored.getName());
		assertEquals(WebFeedFormat.ATOM, stored.getWebFeedformat());
	}

	@Test
	public void subscriptionIsStoredWithItsURLsEditedAndDeleted() throws Exception {
		String name = "news " + id;
		WebFeedSubscription wfs = new WebFeedSubscription(name, "daily news", Arrays.asList(newURL("a.xml"), newURL("b.xml")),
				Interval.getValueOf("1 hour").getMilliseconds());
		WebFeedSubscriptionInvoke.newWebFeedSubscription(wfs);

		WebFeedSubscription stored = WebFeedSubscriptionInvoke.getWebFeedSubscription(name);
		assertEquals("daily news", stored.getDescription());
		assertEquals(60 * 60 * 1000L, stored.getPollInterval());
		assertEquals(2, stored.getUrls().size());
		assertTrue(WebFeedSubscriptionInvoke.getAllWebFeedSubscriptions().stream().anyMatch(s -> s.getName().equals(name)));

		stored.setDescription("weekly news");
		// Keeps only the second stored URL, so the edited subscription must come back with one
		// URL.
		stored.setUrls(Arrays.asList(stored.getUrls().get(1)));
		WebFeedSubscriptionInvoke.editWebFeedSubscription(stored);
		WebFeedSubscription edited = WebFeedSubscriptionInvoke.getWebFeedSubscription(name);
		assertEquals("weekly news", edited.getDescription());
		assertEquals(1, edited.getUrls().size());

		WebFeedSubscriptionInvoke.deleteWebFeedSubscription(name);
		// After deletion, the test expects the lookup to throw DatabaseException.
		assertThrows(DatabaseException.class, () -> WebFeedSubscriptionInvoke.getWebFeedSubscription(name));
	}

	@Test
	public void weeklyMonthlyAndAnnualIntervalsWaitAndReadBack() {
		for (String label : new String[] { "Weekly", "Monthly", "Annual" }) {
			long ms = Interval.getValueOf(label).getMilliseconds();
			// Each label must be at least a week, 604,800,000 ms; the label is the failure
			// message.
			assertTrue(ms >= 7 * 24 * 60 * 60 * 1000L, label);
			// Converting the milliseconds back must give the same label, so the three labels map
			// to distinct values.
			assertEquals(label, Interval.getValueOf(ms).toString());
		}
	}
}
