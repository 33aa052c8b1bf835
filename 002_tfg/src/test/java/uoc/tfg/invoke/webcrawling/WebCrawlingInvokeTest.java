/*
 * Checks that web crawling URLs, seeds and strategies go through the invoke classes into the store
 * and come back with their fields intact. Each test stores records, reads them back by key and
 * compares them. URLs are stored before the seed that lists them, and the seed before the strategy
 * that uses it. Every name and URL ends with System.nanoTime(), so rows left in the database by
 * earlier runs never share a key with the new ones.
 */
package uoc.tfg.invoke.webcrawling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import uoc.tfg.exception.DatabaseException;
import uoc.tfg.model.news.WebContentSimpleParser;
import uoc.tfg.model.news.webcrawler.IWebCrawlingStrategy;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;
import uoc.tfg.model.news.webcrawler.WebCrawlingSimpleStrategy;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

public class WebCrawlingInvokeTest {

	/**
	 * Sorts the seed's URL texts, so a comparison does not depend on the order the store returns
	 * them in. For example, "/a"+n sorts before "/b"+n, which matches the expected lists built in
	 * that order.
	 */
	private static List<String> urls(WebCrawlingSeed seed) {
		return seed.getURLs().stream().map(WebCrawlingURL::getUrlText).sorted().collect(Collectors.toList());
	}

	@Test
	public void crawlingUrlIsStoredListedAndEdited() throws Exception {
		// The nanoTime suffix makes the URL a fresh key on every run.
		String url = "http://127.0.0.1/ibex" + System.nanoTime();
		WebCrawlingURLInvoke.newWebCrawlingURL(new WebCrawlingURL("Ibex", "Quotes", url));
		// anyMatch is used because the full list may also hold URLs stored by other tests or runs.
		assertTrue(WebCrawlingURLInvoke.getAllWebCrawlingURL().stream().anyMatch(u -> u.getUrlText().equals(url)));
		WebCrawlingURL stored = WebCrawlingURLInvoke.getWebCrawlingURL(url);
		// The stored copy is edited and written back, so the edit goes through the same key.
		stored.setName("Ibex 35");
		WebCrawlingURLInvoke.editWebCrawlingURL(stored);
		assertEquals("Ibex 35", WebCrawlingURLInvoke.getWebCrawlingURL(url).getName());
		// The description was not touched, so the edit must keep it.
		assertEquals("Quotes", WebCrawlingURLInvoke.getWebCrawlingURL(url).getDescription());
	}

	@Test
	public void seedIsStoredFoundEditedAndDeleted() throws Exception {
		long n = System.nanoTime();
		WebCrawlingURL a = new WebCrawlingURL("a", "a", "http://127.0.0.1/a" + n);
		WebCrawlingURL b = new WebCrawlingURL("b", "b", "http://127.0.0.1/b" + n);
		WebCrawlingURL c = new WebCrawlingURL("c", "c", "http://127.0.0.1/c" + n);
		// Each URL is stored first, so the seed refers to URLs that already exist.
		for (WebCrawlingURL u : Arrays.asList(a, b, c))
			WebCrawlingURLInvoke.newWebCrawlingURL(u);
		String name = "seed" + n;
		WebCrawlingSeedInvoke.newWebCrawlingSeed(new WebCrawlingSeed(name, "news", Arrays.asList(a, b)));
		WebCrawlingSeed seed = WebCrawlingSeedInvoke.getWebCrawlingSeed(name);
		// The expected list is in sorted order, matching what urls() returns.
		assertEquals(Arrays.asList(a.getUrlText(), b.getUrlText()), urls(seed));
		assertTrue(WebCrawlingSeedInvoke.getAllWebCrawlingSeed().stream().anyMatch(s -> s.getName().equals(name)));

		// Editing replaces the seed's URLs with the new ones.
		seed.setDescription("more news");
		seed.setURLs(Arrays.asList(b, c));
		WebCrawlingSeedInvoke.editWebCrawlingSeed(seed);
		WebCrawlingSeed edited = WebCrawlingSeedInvoke.getWebCrawlingSeed(name);
		assertEquals("more news", edited.getDescription());
		// After the edit, a is gone and c is present.
		assertEquals(Arrays.asList(b.getUrlText(), c.getUrlText()), urls(edited));

		WebCrawlingSeedInvoke.deleteWebCrawlingSeed(name);
		// Once the seed is deleted, the test expects a lookup by its name to throw
		// DatabaseException rather than return null.
		assertThrows(DatabaseException.class, () -> WebCrawlingSeedInvoke.getWebCrawlingSeed(name));
	}

	@Test
	public void strategyIsStoredWithItsSeedAndLimits() throws Exception {
		long n = System.nanoTime();
		WebCrawlingURL a = new WebCrawlingURL("a", "a", "http://127.0.0.1/s" + n);
		WebCrawlingURLInvoke.newWebCrawlingURL(a);
		WebCrawlingSeed seed = new WebCrawlingSeed("seed" + n, "news", Arrays.asList(a));
		WebCrawlingSeedInvoke.newWebCrawlingSeed(seed);
		WebCrawlingStrategyInvoke.newWebCrawlingStrategy(new WebCrawlingSimpleStrategy("strategy" + n, "daily", 5, 2,
				"Simple", 10, seed, new WebContentSimpleParser()));
		IWebCrawlingStrategy stored = WebCrawlingStrategyInvoke.getWebCrawlingStrategy("strategy" + n);
		// The constructor's 5, 2, "Simple" and 10 come back as maxNumUrl, maxDepth, algorithm and
		// delay. The literal is 10L because the delay compares through equals, and a Long never
		// equals an Integer 10.
		assertEquals(Arrays.asList(5, 2, 10L, "Simple", "seed" + n),
				Arrays.asList(stored.getMaxNumUrl(), stored.getMaxDepth(), stored.getDelay(), stored.getAlgorithm(), stored.getSeed().getName()));
		// The seed comes back with its single URL.
		assertEquals(Arrays.asList(a.getUrlText()), urls(stored.getSeed()));
	}
}
