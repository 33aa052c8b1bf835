/*
 * Writes the server and item properties files that AdapterInfoLS reads, pointing them at a
 * SoldanorServer on a free port. It then drives MarketdataLSInvoke and MarketDataLSManager through
 * start, pause, resume and stop. Updates are pushed with server.update as pipe-separated lines
 * built by line. Tests poll with feedUntilShown until the row's price shows the value. Stored
 * ticks are counted in the database by item and volume, and each test bases its volumes on
 * System.nanoTime(), so rows from earlier runs are not counted.
 */
package uoc.tfg.invoke.marketdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.persistence.EntityManager;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.SoldanorServer;
import uoc.tfg.gui.Fx;
import uoc.tfg.gui.views.marketdata.MarketDataTableModel;
import uoc.tfg.jpa.DatabaseManager;
import uoc.tfg.jpa.marketdata.SoldanorJPA;
import uoc.tfg.manager.marketdata.MarketDataLSManager;
import uoc.tfg.model.marketdata.soldanor.AdapterInfoLS;

/**
 * The jobs of the streaming quotes window through MarketdataLSInvoke, against the push server
 * stand-in started here.
 */
class MarketdataLSInvokeTest {

	/** Twelve items: for this many, the order of the item names differs from their key order. */
	private static final int ITEMS = 12;

	/**
	 * Shared by every test in the class: created in start and stopped once in stop.
	 */
	private static SoldanorServer server;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port; getPort reports the one picked.
		server = new SoldanorServer(0);
		// AdapterInfoLS reads these, relative to the working directory, when it loads.
		Files.createDirectories(Paths.get("properties/marketdata"));
		// The URL entry carries that port, so the streaming connects to this server.
		Files.write(Paths.get("properties/marketdata/cotizaciones_me.properties"), Arrays.asList(
				"URL=http://127.0.0.1:" + server.getPort() + "/", "CONNECTION_ADAPTER=DEFAULT", "ADAPTER_NAME=DEFAULT"));
		List<String> items = new ArrayList<>();
		// Keys ITEM0 to ITEM11 map to labels "Label 0" to "Label 11"; the row helper finds rows by
		// these labels.
		for (int i = 0; i < ITEMS; i++) {
			items.add("ITEM" + i + "=Label " + i);
		}
		Files.write(Paths.get("properties/marketdata/items_cotizaciones_me.properties"), items);
		Fx.start();
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void rowsAreTheItemsLabelled() {
		Set<String> labels = new HashSet<>();
		for (MarketDataTableModel row : new MarketdataLSInvoke().getEntries()) {
			labels.add(row.getSymbol());
		}
		Set<String> expected = new HashSet<>();
		for (int i = 0; i < ITEMS; i++) {
			expected.add("Label " + i);
		}
		// The labels are compared as sets, so the order of the rows is not checked.
		assertEquals(expected, labels);
	}

	@Test
	void serverListHoldsTheShippedServerOnce() {
		int found = 0;
		// The server named cotizaciones_me has to be listed exactly once, even though every test
		// here builds a new MarketdataLSInvoke.
		for (SoldanorJPA s : new MarketdataLSInvoke().getAllServer()) {
			found += s.getName().equals("cotizaciones_me") ? 1 : 0;
		}
		assertEquals(1, found);
	}

	@Test
	void startShowsEachUpdateInTheRowOfItsItemOnTheFxThreadAndStoresIt() throws Exception {
		MarketdataLSInvoke invoke = new MarketdataLSInvoke();
		// The listeners may be called on another thread, so the list is one that can take writes
		// from several threads.
		List<Boolean> onFxThread = new CopyOnWriteArrayList<>();
		for (MarketDataTableModel row : invoke.getEntries()) {
			row.priceProperty().addListener((p, o, n) -> onFxThread.add(Platform.isFxApplicationThread()));
		}
		long volume = System.nanoTime();
		invoke.startMarketDataStreaming();
		try {
			for (int i = 0; i < ITEMS; i++) {
				// Item i gets price "i.5" and volume base + i. For example, item 3 gets 3.5 and
				// base + 3, so each item's tick can be counted on its own.
				feedUntilShown(row(invoke, i), line(i, i + ".5", volume + i), i + ".5");
			}
			for (int i = 0; i < ITEMS; i++) {
				assertEquals(i + ".5", row(invoke, i).getPrice());
				// The date text is the time field of the line, unchanged.
				assertEquals("17/12/2609:00:05", row(invoke, i).getDate());
				// Exactly one tick with this item and volume is stored, even if feedUntilShown
				// sent the line more than once.
				assertEquals(1, ticks("ITEM" + i, volume + i));
			}
			// Every price change was seen on the JavaFX application thread.
			assertFalse(onFxThread.contains(false));
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the stream running for the
			// next test.
			invoke.stopMarketDataStreaming();
		}
	}

	@Test
	void pauseDropsUpdatesUntilResumeOrStop() throws Exception {
		MarketdataLSInvoke invoke = new MarketdataLSInvoke();
		MarketDataTableModel row = row(invoke, 0);
		List<String> prices = new CopyOnWriteArrayList<>();
		row.priceProperty().addListener((p, o, n) -> prices.add(n));
		long volume = System.nanoTime();
		invoke.startMarketDataStreaming();
		try {
			feedUntilShown(row, line(0, "1.1", volume), "1.1");
			invoke.pauseMarketDataStreaming();
			// 2.2 is pushed while paused, and the one-second sleep leaves time for it to arrive if
			// it were not dropped.
			server.update(line(0, "2.2", volume + 1));
			Thread.sleep(1000);
			invoke.resumeMarketDataStreaming();
			feedUntilShown(row, line(0, "3.3", volume + 2), "3.3");
			// The listener saw only 1.1 and 3.3, so 2.2 never reached the row.
			assertEquals(Arrays.asList("1.1", "3.3"), prices);
			// The dropped update was not stored either; the one sent after resume was.
			assertEquals(0, ticks("ITEM0", volume + 1));
			assertEquals(1, ticks("ITEM0", volume + 2));
			// a pause does not outlive Stop: the next Start streams
			invoke.pauseMarketDataStreaming();
			invoke.stopMarketDataStreaming();
			invoke.startMarketDataStreaming();
			feedUntilShown(row, line(0, "4.4", volume + 3), "4.4");
		} finally {
			invoke.stopMarketDataStreaming();
		}
	}

	@Test
	void stopEndsTheStreamAndStartConnectsAgain() throws Exception {
		MarketdataLSInvoke invoke = new MarketdataLSInvoke();
		MarketDataTableModel row = row(invoke, 1);
		long volume = System.nanoTime();
		invoke.startMarketDataStreaming();
		try {
			feedUntilShown(row, line(1, "1.1", volume), "1.1");
			invoke.stopMarketDataStreaming();
			// The sleep before the push lets stop finish; the one after it leaves time for the
			// update to arrive.
			Thread.sleep(1000);
			server.update(line(1, "2.2", volume + 1));
			Thread.sleep(1000);
			// The row still shows the price from before stop.
			assertEquals("1.1", Fx.call(row::getPrice));
			assertEquals(0, ticks("ITEM1", volume + 1));
			invoke.startMarketDataStreaming();
			feedUntilShown(row, line(1, "3.3", volume + 2), "3.3");
		} finally {
			invoke.stopMarketDataStreaming();
		}
	}

	@Test
	void adapterInfoSetBeforeStartIsTheOneStreamed() throws Exception {
		// The manager is built directly so its adapter info can be replaced before start.
		MarketDataLSManager manager = new MarketDataLSManager();
		// The item list becomes the single item OTHER, and the schema is taken from the info the
		// manager already has.
		manager.setInfo(new AdapterInfoLS("DEFAULT", "http://127.0.0.1:" + server.getPort() + "/", "DEFAULT",
				new String[] {"OTHER"}, manager.getInfo().getSchema(), "FINFEED", false));
		List<Integer> positions = new CopyOnWriteArrayList<>();
		// The observer records getLastUpdatePosition on every update it is told of.
		manager.setObserver((o, arg) -> positions.add(manager.getLastUpdatePosition()));
		manager.startMarketDataStreaming();
		try {
			// At most 50 pushes, 200 ms apart (about 10 s), stopping at the first recorded update.
			for (int i = 0; i < 50 && positions.isEmpty(); i++) {
				server.update("OTHER|1.5|0.5|0.02|1.5|1.5|" + System.nanoTime() + "|17/12/2609:00:05");
				Thread.sleep(200);
			}
			// OTHER is the only item of the info set above, so its position is 0.
			assertEquals(0, positions.get(0));
		} finally {
			manager.stopMarketDataStreaming();
		}
	}

	@Test
	void wrongUrlLeavesPauseResumeAndStopAnswering() throws Exception {
		int closedPort;
		// Opening and closing a ServerSocket on port 0 gives a port that was free and now has no
		// listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String url = AdapterInfoLS.serverProperties.getProperty("URL");
		// The URL is changed only while the invoke is built, and restored in finally, so the
		// shared properties are right for the other tests.
		AdapterInfoLS.serverProperties.setProperty("URL", "http://127.0.0.1:" + closedPort + "/");
		MarketdataLSInvoke invoke;
		try {
			invoke = new MarketdataLSInvoke();
		} finally {
			AdapterInfoLS.serverProperties.setProperty("URL", url);
		}
		invoke.startMarketDataStreaming();
		Thread.sleep(1000);
		// Pause, resume and stop together have to return within 3 seconds even though the
		// connection never came up; assertTimeoutPreemptively runs the block on another thread and
		// abandons it at the limit.
		assertTimeoutPreemptively(Duration.ofSeconds(3), () -> {
			invoke.pauseMarketDataStreaming();
			invoke.resumeMarketDataStreaming();
			invoke.stopMarketDataStreaming();
		});
	}

	/**
	 * The row labelled for item i.
	 */
	private static MarketDataTableModel row(MarketdataLSInvoke invoke, int i) {
		// Linear search by label; a missing row fails the test with the item number.
		for (MarketDataTableModel row : invoke.getEntries()) {
			if (row.getSymbol().equals("Label " + i)) {
				return row;
			}
		}
		throw new AssertionError("No row for item " + i);
	}

	/**
	 * An update line for the stand-in: item, price, % and point change, max, min, volume, time.
	 */
	private static String line(int i, String price, long volume) {
		// For example, line(2, "2.5", 7) gives "ITEM2|2.5|0.5|0.02|2.5|2.5|7|17/12/2609:00:05",
		// with the price repeated as max and min.
		return "ITEM" + i + "|" + price + "|0.5|0.02|" + price + "|" + price + "|" + volume + "|17/12/2609:00:05";
	}

	/**
	 * Feeds the line until the row shows the price (the subscription may not be in place yet).
	 */
	private static void feedUntilShown(MarketDataTableModel row, String line, String price) throws Exception {
		// At most 50 sends, 200 ms apart (about 10 s), stopping as soon as the row shows the
		// price.
		for (int i = 0; i < 50 && !price.equals(Fx.call(row::getPrice)); i++) {
			server.update(line);
			Thread.sleep(200);
		}
		// If the price never appeared, this check fails and reports the value the row shows
		// instead.
		assertEquals(price, Fx.call(row::getPrice));
	}

	private static long ticks(String item, long volume) {
		// Each count uses a new EntityManager, which is closed in finally.
		EntityManager em = DatabaseManager.getFactory().createEntityManager();
		try {
			// Counts the rows whose id has this reference and this volume.
			return em.createQuery("SELECT COUNT(u) FROM UnitaryTickDataJPA u WHERE u.id.reference = :item AND u.id.volume = :volume", Long.class)
					.setParameter("item", item).setParameter("volume", volume).getSingleResult();
		} finally {
			em.close();
		}
	}
}
