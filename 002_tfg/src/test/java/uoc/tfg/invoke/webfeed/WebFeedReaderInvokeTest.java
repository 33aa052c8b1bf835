/*
 * Runs WebFeedReaderInvoke end to end against a local HttpServer that serves two RSS feeds and the
 * pages their items link to. The reader polls both feeds, stores each HTML page as a WebContentJPA
 * row keyed by its URL, and adds it to a Lucene index in a temporary folder. It publishes entries
 * and status changes, which the test records to check the thread they arrive on. The test then
 * pauses, resumes and stops the reader. After evicting the JPA cache, it starts a second reader on
 * the same subscription and index to check that items already read are not indexed again.
 */
package uoc.tfg.invoke.webfeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.persistence.EntityManager;

import org.apache.lucene.document.Document;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import uoc.tfg.gui.Fx;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.news.WebContentJPA;
import uoc.tfg.model.Interval;
import uoc.tfg.model.document.DocumentField;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.document.IndexHandler;
import uoc.tfg.model.news.webfeed.WebFeedFormat;
import uoc.tfg.model.news.webfeed.WebFeedSubscription;
import uoc.tfg.model.news.webfeed.WebFeedURL;

public class WebFeedReaderInvokeTest {

	/** A page with no date metadata: its date is in its text. */
	private static final String PAGE = "<html><head><title>Harbour news</title></head><body><h1>Harbour news</h1><p>Published 15/03/2014 10:30</p>"
			+ "<p>The new harbour crane lifted its first container this morning, watched by a crowd of workers and neighbours.</p>"
			+ "<p>The port authority expects the crane to double the number of ships served every week before the summer.</p>"
			+ "</body></html>";

	/** Serves the body at the path and counts its requests. */
	private static AtomicInteger serve(HttpServer server, String path, String type, String body) {
		// The counter is updated from the server's handler threads and read by the test thread, so
		// it is atomic.
		AtomicInteger requests = new AtomicInteger();
		server.createContext(path, ex -> {
			requests.incrementAndGet();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			// The declared length equals the body's byte count, so the client reads exactly the
			// body.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		return requests;
	}

	/**
	 * The item's title is the path, so an entry's title identifies its page. The guid is unique
	 * per run, and every item carries the same fixed pubDate.
	 */
	private static String item(String base, String path, String guid) {
		return "<item><title>" + path + "</title><link>" + base + path + "</link><description>about " + path + "</description>"
				+ "<guid isPermaLink=\"false\">" + guid + "</guid><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate></item>";
	}

	/** The last poll stored in the database, not the one in the shared cache. */
	private static Date lastPoll(String url) {
		// A fresh EntityManager is used for each call and closed in finally. getSingleResult
		// requires exactly one feed_url row for the URL.
		EntityManager em = DatabaseManager.getFactory().createEntityManager();
		try {
			return (Date) em.createNativeQuery("SELECT lastpoll FROM feed_url WHERE url = ?").setParameter(1, url).getSingleResult();
		} finally {
			em.close();
		}
	}

	@Test
	public void readerStoresEachNewPageAndIndexesIt() throws Exception {
		Fx.start();
		long id = System.nanoTime();
		// Port 0 lets the system pick a free port, which the next line reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		String page = base + "/page-" + id + ".html";
		// the text link and a link that is no URL come first: neither must end the pass, and the
		// second feed is read after them
		serve(server, "/feed.xml", "application/rss+xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>t</title>"
				+ "<link>" + base + "</link><description>d</description>" + item(base, "/notes.txt", "n-" + id)
				+ item("", "no url", "b-" + id) + item(base, "/page-" + id + ".html", "p-" + id) + "</channel></rss>");
		serve(server, "/second.xml", "application/rss+xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>t</title>"
				+ "<link>" + base + "</link><description>d</description>" + item(base, "/second-" + id + ".html", "s-" + id) + "</channel></rss>");
		serve(server, "/notes.txt", "text/plain", "just some notes");
		// Only this page's request counter is kept; its count is checked after the pass.
		AtomicInteger pageRequests = serve(server, "/page-" + id + ".html", "text/html; charset=utf-8", PAGE);
		// The second page serves the same text, so it is stored under its own URL.
		serve(server, "/second-" + id + ".html", "text/html; charset=utf-8", PAGE);
		server.start();
		File dir = Files.createTempDirectory("index").toFile();
		// The context matches on the path alone, so the query makes the feed URL a new key each
		// run without changing what is served.
		String feed = base + "/feed.xml?" + id;
		// The last poll starts at the epoch; a stored value above zero later shows that the reader
		// wrote it.
		WebFeedURL wfu = new WebFeedURL(feed, "f", "d", WebFeedFormat.RSS20, new Date(0));
		WebFeedURLInvoke.newWebFeedURL(wfu);
		WebFeedURL second = new WebFeedURL(base + "/second.xml?" + id, "s", "d", WebFeedFormat.RSS20, new Date(0));
		WebFeedURLInvoke.newWebFeedURL(second);
		WebFeedSubscriptionInvoke.newWebFeedSubscription(new WebFeedSubscription("reader " + id, "d", Arrays.asList(wfu, second), Interval.ONE_MINUTE.getMilliseconds()));
		Index index = new Index("i" + id, "d", dir.getPath());
		WebFeedReaderInvoke reader = new WebFeedReaderInvoke(WebFeedSubscriptionInvoke.getWebFeedSubscription("reader " + id), index);
		// The listeners may run on different threads, so the list is a thread-safe
		// CopyOnWriteArrayList.
		List<Boolean> onFxThread = new CopyOnWriteArrayList<>();
		// Each entry or status change records whether it arrived on the JavaFX application thread;
		// no false may appear by the end.
		reader.getEntries().addListener((ListChangeListener<Object>) c -> onFxThread.add(Platform.isFxApplicationThread()));
		reader.getStatusProperty().addListener((o, a, b) -> onFxThread.add(Platform.isFxApplicationThread()));
		try {
			reader.startWebFeedReader();
			// Waits up to 300 × 100 ms, 30 seconds, for the entries.
			for (int i = 0; i < 300 && Fx.call(() -> reader.getEntries().size()) < 4; i++)
				Thread.sleep(100);
			// Four is the total number of items in the two feeds, three plus one. This includes
			// the text link and the link that is no URL.
			assertEquals(4, (int) Fx.call(() -> reader.getEntries().size()));
			// The second feed's item, read last, is expected at index 0.
			assertEquals("/second-" + id + ".html", Fx.call(() -> reader.getEntries().get(0).titleProperty().get()));
			// pausing waits for the pass to end
			reader.pausetWebFeedReader();
			// The status reads PAUSED once the pause has returned.
			assertEquals("PAUSED", Fx.call(() -> reader.getStatusProperty().get()));

			// the page is fetched once for its content and once for its document
			assertEquals(2, pageRequests.get());
			// The row is found by the page URL as its primary key.
			WebContentJPA stored = DatabaseManager.getFactory().createEntityManager().find(WebContentJPA.class, page);
			assertEquals("Harbour news", stored.getTitle());
			assertTrue(stored.getContent().contains("first container"));
			// With no date metadata, the date comes from "Published 15/03/2014 10:30" in the text.
			// It is parsed with dd/MM/yyyy HH:mm in the default time zone.
			assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("15/03/2014 10:30"), stored.getLastModified());
			assertNotNull(DatabaseManager.getFactory().createEntityManager().find(WebContentJPA.class, base + "/second-" + id + ".html"));
			List<Document> docs = new IndexHandler(dir).getAllDocuments();
			// The DATE field holds the date as written in the page, not reformatted.
			assertTrue(docs.stream().anyMatch(d -> page.equals(d.get(DocumentField.URL.toString()))
					&& "15/03/2014 10:30".equals(d.get(DocumentField.DATE.toString()))
					&& d.get(DocumentField.CONTENT.toString()).contains("double the number")));

			reader.resumeWebFeedReader();
			assertEquals("RUNNING", Fx.call(() -> reader.getStatusProperty().get()));
			reader.stopWebFeedReader();
			assertEquals("STOPPED", Fx.call(() -> reader.getStatusProperty().get()));
			// Every recorded change was on the JavaFX thread.
			assertFalse(onFxThread.contains(false));

			// a second reading, as after a restart, adds no entry read before
			Date polled = lastPoll(feed);
			assertTrue(polled.getTime() > 0);
			// Clearing the shared cache makes the next lookup load the subscription from the
			// database, as after a restart.
			DatabaseManager.getFactory().getCache().evictAll();
			WebFeedReaderInvoke again = new WebFeedReaderInvoke(WebFeedSubscriptionInvoke.getWebFeedSubscription("reader " + id), index);
			again.startWebFeedReader();
			// A changed lastpoll shows the second reader has polled the feed; the wait gives up
			// after 30 seconds.
			for (int i = 0; i < 300 && lastPoll(feed).equals(polled); i++)
				Thread.sleep(100);
			again.stopWebFeedReader();
			// The index holds as many documents as after the first pass.
			assertEquals(docs.size(), new IndexHandler(dir).getAllDocuments().size());
		} finally {
			// Runs even when an assertion fails. server.stop(0) does not wait for exchanges in
			// progress.
			reader.stopWebFeedReader();
			server.stop(0);
		}
	}
}
