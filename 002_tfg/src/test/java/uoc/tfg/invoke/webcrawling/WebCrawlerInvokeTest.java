/*
 * Runs the crawler through WebCrawlerViewController and WebCrawlerInvoke against pages served by a
 * JDK HttpServer on 127.0.0.1. It then checks the visited rows, the paths requested, the stored
 * web contents, the documents in the index, and that clicking a row opens its page. Two more tests
 * call WebCrawlerManager.update directly: once from two threads at the same time, and once with a
 * null document followed by a real one.
 */
package uoc.tfg.invoke.webcrawling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.scene.web.WebView;
import uoc.tfg.gui.Fx;
import uoc.tfg.gui.views.webcrawling.WebCrawlerViewController;
import uoc.tfg.gui.views.webcrawling.WebCrawlingEntryTableModel;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.news.WebContentJPA;
import uoc.tfg.manager.webcrawling.WebCrawlerManager;
import uoc.tfg.model.document.DocumentField;
import uoc.tfg.model.document.Index;
import uoc.tfg.model.document.IndexHandler;
import uoc.tfg.model.news.WebContent;
import uoc.tfg.model.news.WebContentFormat;
import uoc.tfg.model.news.WebContentSimpleParser;
import uoc.tfg.model.news.webcrawler.WebCrawlingSeed;
import uoc.tfg.model.news.webcrawler.WebCrawlingSimpleStrategy;
import uoc.tfg.model.news.webcrawler.WebCrawlingURL;

/**
 * The crawler job as the crawler window runs it, against pages served on 127.0.0.1.
 */
public class WebCrawlerInvokeTest {

	/**
	 * Builds a page whose title is both the <title> and the start of the body text, with one
	 * anchor per link in order; for example, page("X", "u") puts <a href="u">u</a> in the body.
	 */
	private static String page(String title, String... links) {
		return "<html><head><title>" + title + "</title></head><body><p>" + title + " news of the day.</p>"
				+ Arrays.stream(links).map(l -> "<a href=\"" + l + "\">" + l + "</a> ").collect(Collectors.joining())
				+ "</body></html>";
	}

	@Test
	public void crawlerVisitsSeedAndLinksDownToDepthAndUpToMaxUrls() throws Exception {
		// Port 0 picks a free port; a backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// ibex-c.html is a seed page; ibex-b.html and other.html can only be reached through
		// links.
		Map<String, String> pages = Map.of(
				// ibex-a.html is linked twice, so it is queued twice: it is visited once
				"/ibex.html", page("Ibex 35 today", base + "/ibex-a.html", base + "/ibex-a.html", base + "/other.html"),
				"/ibex-a.html", page("Ibex A", base + "/ibex-b.html"),
				"/ibex-b.html", page("Ibex B"),
				"/ibex-c.html", page("Ibex C"),
				"/other.html", page("Ibex other"));
		// The handler runs on server threads while the test reads this set, so the set is
		// synchronized.
		Set<String> requested = Collections.synchronizedSet(new HashSet<>());
		server.createContext("/", ex -> {
			requested.add(ex.getRequestURI().getPath());
			// An unknown path still gets status 200 with an empty body.
			byte[] body = pages.getOrDefault(ex.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			long n = System.nanoTime();
			// Seed of two pages; depth 1 follows the links of the seed pages only; 3 URLs at most.
			WebCrawlingSeed seed = new WebCrawlingSeed("seed" + n, "news", Arrays.asList(
					new WebCrawlingURL("a", "a", base + "/ibex.html"), new WebCrawlingURL("c", "c", base + "/ibex-c.html")));
			// The index lives in a new temporary folder and is handed straight to the controller.
			Index index = new Index("index" + n, "test", Files.createTempDirectory("crawl").toString());
			Fx.start();
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/uoc/tfg/gui/views/webcrawling/WebCrawlerView.fxml"));
			Parent root = Fx.call(() -> loader.load());
			// The controller is only available once load has run in the line above.
			WebCrawlerViewController controller = loader.getController();
			// A delay of 500 ms after each URL keeps the crawl from ending before the pause below.
			controller.setWebCrawlingStrategy(
					new WebCrawlingSimpleStrategy("s" + n, "d", 3, 1, "Simple", 500, seed, new WebContentSimpleParser()));
			controller.setIndex(index);
			// The invoke is built inside Fx.call with the controller that was just configured.
			WebCrawlerInvoke invoke = Fx.call(() -> new WebCrawlerInvoke(controller));
			Text status = (Text) root.lookup("#statusText");
			// Rows and texts must change on the JavaFX thread.
			List<Boolean> onFxThread = Collections.synchronizedList(new ArrayList<>());
			// Both listeners are added before start, so every change made during the crawl is
			// recorded.
			invoke.getEntries().addListener((ListChangeListener<WebCrawlingEntryTableModel>) c -> onFxThread.add(Platform.isFxApplicationThread()));
			status.textProperty().addListener((o, a, b) -> onFxThread.add(Platform.isFxApplicationThread()));

			invoke.startWebCrawler();
			// Pausing right after start must show PAUSED at once; the 500 ms delay keeps the crawl
			// from ending first.
			invoke.pausetWebCrawler();
			assertEquals("PAUSED", Fx.call(status::getText));
			invoke.resumeWebCrawler();
			// Waits at most 30 s for STOPPED, checking every 100 ms.
			long end = System.currentTimeMillis() + 30000;
			while (!"STOPPED".equals(Fx.call(status::getText)) && System.currentTimeMillis() < end)
				Thread.sleep(100);

			assertEquals("STOPPED", Fx.call(status::getText));
			// Three URLs are visited: ibex.html and ibex-c.html from the seed, plus ibex-a.html
			// once despite its two links. Depth 1 leaves out ibex-b.html, and the maximum of 3
			// leaves out other.html.
			assertEquals("3", Fx.call(() -> ((Text) root.lookup("#visitedUrlsText")).getText()));
			assertFalse(onFxThread.contains(false));
			List<String> titles = Fx.call(() -> invoke.getEntries().stream().map(e -> e.titleProperty().get()).sorted().collect(Collectors.toList()));
			assertEquals(Arrays.asList("Ibex 35 today", "Ibex A", "Ibex C"), titles);
			assertFalse(requested.contains("/ibex-b.html"));
			assertFalse(requested.contains("/other.html"));
			for (String p : Arrays.asList("/ibex.html", "/ibex-a.html", "/ibex-c.html"))
				assertNotNull(DatabaseManager.getFactory().createEntityManager().find(WebContentJPA.class, base + p));
			// Each visited page also gave one document in the index.
			assertEquals(3, new IndexHandler(index.getPath()).getNumDocuments());

			// Clicking a row opens its page.
			String opened = Fx.call(() -> {
				@SuppressWarnings("unchecked")
				TableView<WebCrawlingEntryTableModel> table = (TableView<WebCrawlingEntryTableModel>) root.lookup("#entryTableView");
				// The table is given the invoke's entries, so row 0 is the first crawled entry.
				table.setItems(invoke.getEntries());
				table.getSelectionModel().select(0);
				// A single primary-button click on the table with row 0 selected.
				Event.fireEvent(table, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
						false, false, false, false, true, false, false, false, false, false, null));
				return ((WebView) root.lookup("#webView")).getEngine().getLocation();
			});
			assertEquals(Fx.call(() -> invoke.getEntries().get(0).getEntry().getUrl().toString()), opened);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Builds a manager with null as its first argument, the given index, and an observer that does
	 * nothing.
	 */
	private static WebCrawlerManager newManager(Index index) throws Exception {
		return new WebCrawlerManager(null, index, (o, a) -> {});
	}

	@Test
	public void pagesHandedOnByTwoCrawlersAtOnceAreAllStored() throws Exception {
		// A base URL unique to this run, so the LIKE count below matches only this test's pages.
		String base = "http://127.0.0.1/at-once" + System.nanoTime() + "/";
		List<Exception> failures = Collections.synchronizedList(new ArrayList<>());
		// Each crawler (or feed reader) stores its pages from its own thread.
		List<Thread> crawlers = new ArrayList<>();
		// Two managers, each with its own temporary index, store 100 pages each from their own
		// threads.
		for (int c = 0; c < 2; c++) {
			WebCrawlerManager manager = newManager(new Index("i", "d", Files.createTempDirectory("crawl").toString()));
			String site = base + c + "/";
			crawlers.add(new Thread(() -> {
				for (int i = 0; i < 100; i++) {
					try {
						manager.update(new WebContent(new URL(site + i), "Ibex " + i, WebContentFormat.HTML, new Date(), "news"));
					} catch (Exception e) {
						// Exceptions are collected here, because one thrown inside a thread would
						// not fail the test.
						failures.add(e);
					}
				}
			}));
		}
		crawlers.forEach(Thread::start);
		for (Thread t : crawlers)
			t.join();
		// Comparing with an empty list prints any collected exceptions when it fails.
		assertEquals(List.of(), failures);
		// 2 threads × 100 pages = 200 rows under the base URL.
		assertEquals(200L, DatabaseManager.getFactory().createEntityManager()
				.createQuery("SELECT COUNT(w) FROM WebContentJPA w WHERE w.url LIKE :base").setParameter("base", base + "%").getSingleResult());
	}

	@Test
	public void pageWithNoDocumentLeavesTheIndexWritable() throws Exception {
		Index index = new Index("i", "d", Files.createTempDirectory("crawl").toString());
		WebCrawlerManager manager = newManager(index);
		// The crawler hands on no document for a page whose document could not be built.
		assertThrows(NullPointerException.class, () -> manager.update((Document) null));
		Document doc = new Document();
		doc.add(new Field(DocumentField.TITLE.toString(), "Ibex 35", TextField.TYPE_STORED));
		manager.update(doc);
		// Only the real document reached the index.
		assertEquals(1, new IndexHandler(index.getPath()).getNumDocuments());
	}
}
