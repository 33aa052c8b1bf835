/*
 * Tests of the main LSClient jobs against one SoldanorServer, shared by all tests, which
 * startServer and stopServer start and stop. Before each test connect opens a new client with a
 * new Events listener, and close shuts it afterwards. Because the server and its items outlive
 * each test, item() adds a nanoTime suffix, so no test sees another's updates. Events turns every
 * listener call into one line of text in a queue, so that tests can compare the exact order of
 * calls; LSClientSessionTest reuses it.
 */
package com.soldanor.ls_client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.SoldanorServer;

/**
 * The jobs of LSClient against the server stand-in: connect, subscribe, receive updates,
 * unsubscribe and close.
 */
class LSClientTest {

	/**
	 * Seven schema fields for the MERGE test; an update line with fewer values leaves the
	 * remaining fields empty.
	 */
	private static final String[] FIELDS = {"precio_ultima_cotizacion", "variacion_porcentual", "variacion_puntos",
			"maximo", "minimo", "volumen", "fecha_hora_cotizacion"};
	private static SoldanorServer server;
	private LSClient client;
	private Events conn;

	/** Records the listener calls, in order, as text; the bytes only as a total. */
	static class Events implements ConnectionListener, HandyTableListener {
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
		/**
		 * Byte counts are summed here rather than queued, so the order of the text events does not
		 * depend on how many byte reports arrive.
		 */
		final AtomicLong bytes = new AtomicLong();

		/**
		 * Waits up to 5 seconds and returns null on timeout, so a missing event fails the
		 * assertEquals and the test does not hang.
		 */
		String next() throws InterruptedException {
			return queue.poll(5, TimeUnit.SECONDS);
		}

		public void onConnectionEstablished() { queue.add("established"); }
		public void onSessionStarted(boolean isPolling) { queue.add("started " + isPolling); }
		public void onNewBytes(long n) { bytes.addAndGet(n); }
		public void onDataError(PushServerException e) { queue.add("dataError " + e.getMessage()); }
		public void onActivityWarning(boolean on) { queue.add("warning " + on); }
		public void onClose() { queue.add("close"); }
		public void onEnd(int cause) { queue.add("end " + cause); }
		public void onFailure(PushServerException e) { queue.add("serverFailure " + e.getMessage()); }
		/**
		 * The two onFailure overloads get different prefixes, so a test can tell a server failure
		 * from a connection failure.
		 */
		public void onFailure(PushConnException e) { queue.add("failure " + e.getMessage()); }
		public void onSnapshotEnd(int pos, String name) { queue.add("eos " + pos + " " + name); }
		public void onRawUpdatesLost(int pos, String name, int lost) { queue.add("lost " + pos + " " + lost); }
		public void onUnsubscr(int pos, String name) { queue.add("unsubscr " + pos + " " + name); }
		public void onUnsubscrAll() { queue.add("unsubscrAll"); }

		/**
		 * Builds "update pos name itemName v1|v2|..." and adds "*" after each value for which
		 * isValueChanged is true. A first update has no old values, so every field is marked,
		 * empty ones too ("10.5*|1.2*|*|*|*|*|*"). In a later update "10.5|1.3*|a*|b*|||", field 1
		 * and the still-empty fields 5 to 7 are not marked.
		 */
		public void onUpdate(int pos, String name, UpdateInfo update) {
			StringBuilder text = new StringBuilder("update " + pos + " " + name + " " + update.getItemName() + " ");
			for (int i = 1; i <= update.getNumFields(); i++) {
				text.append(update.getNewValue(i)).append(update.isValueChanged(i) ? "*" : "").append(i < update.getNumFields() ? "|" : "");
			}
			queue.add(text.toString());
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		server = new SoldanorServer(0);
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	private static ConnectionInfo info(int port) {
		ConnectionInfo info = new ConnectionInfo();
		info.pushServerUrl = "http://127.0.0.1:" + port + "/";
		info.adapter = "DEMO";
		return info;
	}

	private static String item(String name) {
		return name + System.nanoTime();
	}

	@BeforeEach
	void connect() throws Exception {
		client = new LSClient();
		conn = new Events();
		client.openConnection(info(server.getPort()), conn);
	}

	@AfterEach
	void close() {
		client.closeConnection();
	}

	@Test
	void openConnectionStartsStreamingSession() throws Exception {
		assertEquals("established", conn.next());
		assertEquals("started false", conn.next());
		// the reader thread reports the bytes of the answer just after the start
		for (int i = 0; i < 500 && conn.bytes.get() == 0; i++) {
			Thread.sleep(10);
		}
		assertTrue(conn.bytes.get() > 0);
		// Nothing listens on port 1, so opening there must throw PushConnException.
		assertThrows(PushConnException.class, () -> new LSClient().openConnection(info(1), new Events()));
	}

	/**
	 * a is updated before the subscription, so its first event is the snapshot of the stored
	 * value. Positions follow the order of the items array, so b is position 2.
	 */
	@Test
	void subscribeTableGetsMergeSnapshotAndUpdates() throws Exception {
		String a = item("A"), b = item("B");
		server.update(a + "|10.5|1.2");
		ExtendedTableInfo table = new ExtendedTableInfo(new String[] {a, b}, SimpleTableInfo.MERGE, FIELDS, true);
		table.setDataAdapter("FINFEED");
		Events events = new Events();
		client.subscribeTable(table, events, false);
		assertEquals("update 1 " + a + " " + a + " 10.5*|1.2*|*|*|*|*|*", events.next());
		server.update(b + "|7|0|0|7|7|100|15/03/2414:30:00");
		assertEquals("update 2 " + b + " " + b + " 7*|0*|0*|7*|7*|100*|15/03/2414:30:00*", events.next());
		server.update(a + "|10.5|1.3|a|b");
		assertEquals("update 1 " + a + " " + a + " 10.5|1.3*|a*|b*|||", events.next());
	}

	/**
	 * With a DISTINCT snapshot, both earlier values are replayed in order, then the end of the
	 * snapshot, then live updates.
	 */
	@Test
	void subscribeTableGetsDistinctSnapshotWithEnd() throws Exception {
		String c = item("C");
		server.update(c + "|1");
		server.update(c + "|2");
		Events events = new Events();
		client.subscribeTable(new SimpleTableInfo(c, SimpleTableInfo.DISTINCT, "last", true), events, false);
		assertEquals("update 1 null null 1*", events.next());
		assertEquals("update 1 null null 2*", events.next());
		assertEquals("eos 1 null", events.next());
		server.update(c + "|3");
		assertEquals("update 1 null null 3*", events.next());
	}

	/**
	 * Before the subscription k2 is added and then deleted, so the snapshot holds only k1. Live,
	 * an ADD for the existing key k1 is reported as UPDATE, and an UPDATE for the unknown key k3
	 * as ADD.
	 */
	@Test
	void commandLogicFollowsKeys() throws Exception {
		String d = item("D");
		server.update(d + "|k1|ADD|10");
		server.update(d + "|k2|ADD|20");
		server.update(d + "|k2|DELETE|");
		ExtendedTableInfo table = new ExtendedTableInfo(new String[] {d}, SimpleTableInfo.COMMAND,
				new String[] {"key", "command", "price"}, true);
		Events events = new Events();
		client.subscribeTable(table, events, true);
		assertEquals("update 1 " + d + " " + d + " k1*|ADD*|10*", events.next());
		assertEquals("eos 1 " + d, events.next());
		server.update(d + "|k1|ADD|11");
		assertEquals("update 1 " + d + " " + d + " k1|UPDATE*|11*", events.next());
		server.update(d + "|k3|UPDATE|5");
		assertEquals("update 1 " + d + " " + d + " k3*|ADD*|5*", events.next());
	}

	/**
	 * Each item gets its own key, and positions refer to the whole table, whatever order updates
	 * arrive in. Dropping keys[0] gives "unsubscr 1" but no onUnsubscrAll, because
	 * VirtualTableManager calls that only when its subscribed count reaches zero, and b is still
	 * subscribed.
	 */
	@Test
	void subscribeItemsGivesOneKeyPerItem() throws Exception {
		String a = item("A"), b = item("B");
		Events events = new Events();
		SubscribedTableKey[] keys = client.subscribeItems(
				new ExtendedTableInfo(new String[] {a, b}, SimpleTableInfo.MERGE, new String[] {"p"}, false), events);
		assertEquals(2, keys.length);
		server.update(b + "|2");
		server.update(a + "|1");
		assertEquals("update 2 " + b + " " + b + " 2*", events.next());
		assertEquals("update 1 " + a + " " + a + " 1*", events.next());
		client.unsubscribeTable(keys[0]);
		assertEquals("unsubscr 1 " + a, events.next());
		server.update(a + "|3");
		server.update(b + "|4");
		assertEquals("update 2 " + b + " " + b + " 4*", events.next());
	}

	/**
	 * unsubscribeTable gives unsubscr then unsubscrAll, unsubscribeTables gives only unsubscrAll,
	 * and forceUnsubscribeTable gives nothing. The sentinel update is sent last, so once it has
	 * arrived, the earlier updates could have reached events, and a non-waiting poll there must
	 * find nothing. A key already dropped must give "Table not found".
	 */
	@Test
	void unsubscribeStopsUpdates() throws Exception {
		String a = item("A"), b = item("B"), c = item("C"), s = item("S");
		Events events = new Events();
		Events sentinel = new Events();
		SubscribedTableKey ka = client.subscribeTable(new SimpleTableInfo(a, "RAW", "p", false), events, false);
		SubscribedTableKey kb = client.subscribeTable(new SimpleTableInfo(b, "RAW", "p", false), events, false);
		SubscribedTableKey kc = client.subscribeTable(new SimpleTableInfo(c, "RAW", "p", false), events, false);
		client.subscribeTable(new SimpleTableInfo(s, "RAW", "p", false), sentinel, false);
		server.update(a + "|1");
		assertEquals("update 1 null null 1*", events.next());
		client.unsubscribeTable(ka);
		assertEquals("unsubscr 1 null", events.next());
		assertEquals("unsubscrAll", events.next());
		client.unsubscribeTables(new SubscribedTableKey[] {kb});
		assertEquals("unsubscrAll", events.next());
		client.forceUnsubscribeTable(kc);
		server.update(a + "|2");
		server.update(b + "|2");
		server.update(c + "|2");
		server.update(s + "|2");
		assertEquals("update 1 null null 2*", sentinel.next());
		assertNull(events.queue.poll());
		SubscrException e = assertThrows(SubscrException.class, () -> client.unsubscribeTable(ka));
		assertEquals("Table not found", e.getMessage());
	}

	/**
	 * conn serves as both connection and table listener, so one queue proves that the table's
	 * unsubscr and unsubscrAll come before close. Any later subscribe must fail with "Connection
	 * closed".
	 */
	@Test
	void closeConnectionNotifiesTablesThenListener() throws Exception {
		String a = item("A");
		assertEquals("established", conn.next());
		assertEquals("started false", conn.next());
		client.subscribeTable(new ExtendedTableInfo(new String[] {a}, "RAW", new String[] {"p"}, false), conn, false);
		client.closeConnection();
		assertEquals("unsubscr 1 " + a, conn.next());
		assertEquals("unsubscrAll", conn.next());
		assertEquals("close", conn.next());
		SubscrException e = assertThrows(SubscrException.class,
				() -> client.subscribeTable(new SimpleTableInfo(a, "RAW", "p", false), conn, false));
		assertEquals("Connection closed", e.getMessage());
	}
}
