/*
 * Exercises LSProxy end to end against a SoldanorServer bound to a free local port. One shared
 * server is started before all tests, and the tests that stop, hold or end sessions start their
 * own server. Every listener callback lands as a short string in the Events queue. Each test
 * drives the proxy and then asserts the exact order of those strings with next(), or that none
 * arrive with none(). The proxy a test builds is kept in a field so the after-each hook can clear
 * its connection.
 */
package com.soldanor.ls_proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.soldanor.ls_client.ConnectionConstraints;
import com.soldanor.ls_client.ConnectionInfo;

import stubs.SoldanorServer;

/**
 * The jobs of the LSProxy facade against the server stand-in.
 */
class LSProxyTest {

	/**
	 * Shared by all tests, so items are named with System.nanoTime() to keep one test's values out
	 * of another's.
	 */
	private static SoldanorServer server;
	private final Events events = new Events();
	/**
	 * JUnit makes a new instance for each test, so this starts null and is set by connect() or
	 * directly by the test.
	 */
	private LSProxy proxy;

	/** Records the listener calls, in order, as text. */
	static class Events implements PushErrorListener, PushStatusListener, UpdateListener, BandwidthListener {
		/**
		 * Unbounded and thread-safe, since callbacks arrive on the proxy's threads while the test
		 * thread polls.
		 */
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();

		/**
		 * Returns null after five seconds, so a missing event fails the following assertEquals
		 * instead of hanging the test.
		 */
		String next() throws InterruptedException {
			return queue.poll(5, TimeUnit.SECONDS);
		}

		/**
		 * A null result only shows that nothing arrived within 300 ms; an event coming later is
		 * not caught here.
		 */
		String none() throws InterruptedException {
			return queue.poll(300, TimeUnit.MILLISECONDS);
		}

		public void onConnecting() { queue.add("connecting"); }
		public void onStreaming() { queue.add("streaming"); }
		public void onPolling() { queue.add("polling"); }
		public void onStalled() { queue.add("stalled"); }
		public void onDisconnected() { queue.add("disconnected"); }
		public void onFailedConnection(PushException e) { queue.add("failed " + e.getMessage()); }
		public void onConnectionRetry(PushException e) { queue.add("retry"); }
		public void onReconnection() { queue.add("reconnection"); }
		public void onFailedReconnection(PushException e) { queue.add("failedReconnection"); }
		public void onReconnectionAbandoned() { queue.add("abandoned"); }
		public void onClosedConnection(int cause) { queue.add("closed " + cause); }
		public void onSnapshotEnd(Item item) { queue.add("eos " + item); }
		public void onLostUpdates(Item item, int number) { queue.add("lost " + item + " " + number); }
		/**
		 * Request errors are recorded by their error code and push errors by their message, so the
		 * two overloads give different text.
		 */
		public void onException(Item item, RequestException e) { queue.add("error " + item + " " + e.getErrorCode()); }
		public void onException(Item item, PushException e) { queue.add("error " + item + " " + e.getMessage()); }
		public void bwUpdate(BandwidthEvent e) { queue.add("bw " + e.isPushing()); }

		/**
		 * A field the subscription lacks prints as "null"; for example, an item subscribed to bid
		 * alone and updated as "X|3" records "update X 3 null".
		 */
		public void update(UpdateEvent e) {
			queue.add("update " + e.getItem() + " " + e.getValue("bid") + " " + e.getValue("last"));
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getPort() then reports.
		server = new SoldanorServer(0);
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@AfterEach
	void stop() {
		// Null when the test failed or ended before building a proxy.
		if (proxy != null) {
			proxy.clearConnection();
		}
	}

	private static ConnectionInfo info(int port) {
		ConnectionInfo info = new ConnectionInfo();
		info.pushServerUrl = "http://127.0.0.1:" + port + "/";
		info.adapter = "DEMO";
		return info;
	}

	private LSProxy connect() throws Exception {
		return connect(new ProxyInfo());
	}

	/**
	 * Consumes the connecting and streaming events, so the caller's next() calls see only what
	 * follows the established connection.
	 */
	private LSProxy connect(ProxyInfo proxyInfo) throws Exception {
		proxy = new LSProxy(proxyInfo, events, events);
		proxy.startPushConnection(info(server.getPort()));
		assertEquals("connecting", events.next());
		assertEquals("streaming", events.next());
		return proxy;
	}

	@Test
	void startPushConnectionStreamsOnceAndReconnectsOnOtherInfo() throws Exception {
		connect();
		// Repeating the same info must produce no event at all; only a changed adapter or the
		// polling flag forces a disconnect and a new connection.
		proxy.startPushConnection(info(server.getPort()));
		assertNull(events.none());
		ConnectionInfo other = info(server.getPort());
		other.adapter = "OTHER";
		proxy.startPushConnection(other);
		assertEquals("disconnected", events.next());
		assertEquals("connecting", events.next());
		assertEquals("streaming", events.next());
		ConnectionInfo polling = info(server.getPort());
		polling.isPolling = true;
		proxy.startPushConnection(polling);
		assertEquals("disconnected", events.next());
		assertEquals("connecting", events.next());
		assertEquals("polling", events.next());
		LSProxy failing = new LSProxy(new ProxyInfo(), events, events);
		// The failure is expected to be thrown by startPushConnection itself rather than only
		// reported to a listener.
		assertThrows(PushException.class, () -> failing.startPushConnection(info(1)));
	}

	/** The stand-in gives the values to the fields by position, and the proxy asks them sorted by name. */
	@Test
	void subscribeItemsSharesOneSubscriptionAndCachesValues() throws Exception {
		String name = "A" + System.nanoTime(), dist = "D" + System.nanoTime();
		server.update(name + "|10|1");
		server.update(dist + "|5|0");
		connect();
		// The fields are requested as last, bid and sorted to bid, last, so "10|1" gives bid 10
		// and last 1, printed as "10 1".
		proxy.subscribeItem(events, new Item(name, Item.MERGE), new String[] {"last", "bid"});
		assertEquals("update " + name + " 10 1", events.next());
		server.update(name + "|11|2");
		assertEquals("update " + name + " 11 2", events.next());
		Events later = new Events();
		// The second listener gets the cached 11/2 at once, with no new server update. Its update
		// also carries last, even though it asked only for bid, because it shares the item's
		// existing subscription.
		proxy.subscribeItems(later, new Item[] {new Item(name, Item.MERGE)}, new String[] {"bid"});
		assertEquals("update " + name + " 11 2", later.next());
		server.update(name + "|12|3");
		assertEquals("update " + name + " 12 3", events.next());
		assertEquals("update " + name + " 12 3", later.next());
		assertNull(events.none());
		// No wait is needed here, because events.none() has just waited 300 ms.
		assertNull(later.queue.poll());
		Item distinct = new Item(dist, Item.DISTINCT);
		// With a snapshot length of 1, a single snapshot update is delivered and is then followed
		// by the end-of-snapshot event.
		distinct.setDistinctSnapshotLength(1);
		proxy.subscribeItem(later, distinct, new String[] {"bid", "last"});
		assertEquals("update " + dist + " 5 0", later.next());
		assertEquals("eos " + dist, later.next());
	}

	/** A raw item has no snapshot, so its update is sent again until the subscription gets one. */
	@Test
	void rawItemGetsEveryUpdateAsReceived() throws Exception {
		Item raw = new Item("R" + System.nanoTime(), Item.RAW);
		connect();
		proxy.subscribeItem(events, raw, new String[] {"bid", "last"});
		// Resends the update until one arrives within none()'s 300 ms, which means the
		// subscription is active; the loop runs at most 20 times, about six seconds.
		for (int i = 0; i < 20 && events.none() == null; i++) {
			server.update(raw + "|7|8");
		}
		// Drops any update that got through during the loop, so the next assertion concerns only
		// the update sent after it.
		events.queue.clear();
		server.update(raw + "|7|8");
		assertEquals("update " + raw + " 7 8", events.next());
	}

	/** The deletion of the server subscription is seen in the log of its listener. */
	@Test
	void unsubscribeItemsStopsUpdatesAndDeletesSubscription() throws Exception {
		String name = "U" + System.nanoTime();
		LinkedBlockingQueue<String> log = new LinkedBlockingQueue<>();
		Logger logger = Logger.getLogger("com.soldanor.ls_proxy.subscriptions");
		Handler handler = new Handler() {
			public void publish(LogRecord r) { log.add(r.getMessage()); }
			public void flush() { }
			public void close() { }
		};
		// FINEST makes the logger pass the subscription messages on to the handler.
		logger.setLevel(Level.FINEST);
		logger.addHandler(handler);
		try {
			connect();
			Item item = new Item(name, Item.MERGE);
			Events other = new Events();
			proxy.subscribeItem(events, item, new String[] {"bid", "last"});
			proxy.subscribeItem(other, item, new String[] {"bid"});
			server.update(name + "|1|2");
			assertEquals("update " + name + " 1 2", events.next());
			assertEquals("update " + name + " 1 2", other.next());
			// After the other listener is removed, only the first one still receives 3/4.
			proxy.unsubscribeItem(other, item, new String[] {"bid"});
			server.update(name + "|3|4");
			assertEquals("update " + name + " 3 4", events.next());
			proxy.unsubscribeItems(events, new Item[] {item}, new String[] {"bid", "last"});
			String message;
			// Drains the log until the unsubscription notice appears. Each poll waits up to five
			// seconds, and a null fails the test.
			do {
				message = log.poll(5, TimeUnit.SECONDS);
				assertNotNull(message);
			} while (!message.equals("Received unsubscription notify for all items"));
			server.update(name + "|5|6");
			assertNull(events.none());
			assertNull(other.queue.poll());
			proxy.unsubscribeItem(events, item, new String[] {"bid"});
			// Removing a listener from an item that is no longer subscribed is reported to that
			// listener as ITEM_NOT_FOUND, not thrown.
			assertEquals("error " + name + " " + RequestException.ITEM_NOT_FOUND, events.next());
		} finally {
			logger.removeHandler(handler);
		}
	}

	@Test
	void transactionSendsItsChangesAtTheEnd() throws Exception {
		String a = "T" + System.nanoTime(), b = "V" + System.nanoTime();
		server.update(a + "|1|2");
		server.update(b + "|3");
		connect();
		// Subscriptions made inside the transaction are not sent until endTran, which none()
		// confirms.
		proxy.startTran();
		proxy.subscribeItem(events, new Item(a, Item.MERGE), new String[] {"bid", "last"});
		proxy.subscribeItem(events, new Item(b, Item.MERGE), new String[] {"bid"});
		assertNull(events.none());
		proxy.endTran();
		// Compared as sets, because the two updates may arrive in either order.
		assertEquals(Set.of("update " + a + " 1 2", "update " + b + " 3 null"), Set.of(events.next(), events.next()));
	}

	@Test
	void stopKeepsItemsAndClearDropsThem() throws Exception {
		String name = "S" + System.nanoTime();
		server.update(name + "|1|2");
		connect();
		proxy.subscribeItem(events, new Item(name, Item.MERGE), new String[] {"bid", "last"});
		assertEquals("update " + name + " 1 2", events.next());
		// Stopping keeps the subscription: the value published while stopped (3/4) arrives after
		// the restart.
		proxy.stopPushConnection();
		assertEquals("disconnected", events.next());
		server.update(name + "|3|4");
		assertNull(events.none());
		proxy.startPushConnection(info(server.getPort()));
		assertEquals("connecting", events.next());
		assertEquals("streaming", events.next());
		assertEquals("update " + name + " 3 4", events.next());
		// Clearing drops the subscriptions, so the update after the restart reaches no listener.
		proxy.clearConnection();
		assertEquals("disconnected", events.next());
		proxy.startPushConnection(info(server.getPort()));
		assertEquals("connecting", events.next());
		assertEquals("streaming", events.next());
		server.update(name + "|5|6");
		assertNull(events.none());
	}

	@Test
	void bandwidthListenerGetsSamplesUntilRemoved() throws Exception {
		ProxyInfo proxyInfo = new ProxyInfo();
		// A 100 ms monitor period makes two samples arrive well within next()'s five seconds.
		proxyInfo.bwMonitorTimeoutMillis = 100;
		connect(proxyInfo);
		Events bw = new Events();
		proxy.subscribeBandwidth(bw);
		assertEquals("bw true", bw.next());
		assertEquals("bw true", bw.next());
		proxy.unsubscribeBandwidth(bw);
		// Discards samples that may have arrived before the removal took effect.
		bw.queue.clear();
		assertNull(bw.none());
		// A listener that was never added, or is already removed, leaves the monitor as it is.
		proxy.unsubscribeBandwidth(bw);
		proxy.unsubscribeBandwidth(new Events());
	}

	@Test
	void droppedConnectionIsRetriedUntilReconnected() throws Exception {
		SoldanorServer own = new SoldanorServer(0);
		int port = own.getPort();
		ProxyInfo proxyInfo = new ProxyInfo();
		proxyInfo.connectionRetryTimeoutMillis = 300;
		proxy = new LSProxy(proxyInfo, events, events);
		proxy.startPushConnection(info(port));
		assertEquals("connecting", events.next());
		assertEquals("streaming", events.next());
		own.stop();
		assertEquals("disconnected", events.next());
		assertEquals("retry", events.next());
		// A new server on the same port lets the retries succeed. The loop reads events up to the
		// reconnection and checks that streaming came just before it.
		own = new SoldanorServer(port);
		try {
			String last = null, event;
			while (!"reconnection".equals(event = events.next())) {
				assertNotNull(event);
				last = event;
			}
			assertEquals("streaming", last);
		} finally {
			own.stop();
		}
	}

	/** The held stream keeps the connection connecting after the session was asked. */
	@Test
	void constraintsApplyToTheConnectionAlsoWhenSetWhileConnecting() throws Exception {
		SoldanorServer own = new SoldanorServer(0);
		try {
			// Holding the stream keeps the proxy in the connecting state after the session request
			// has reached the server.
			own.hold(true);
			proxy = new LSProxy(new ProxyInfo(), events, events);
			// Runs on its own thread, because the call does not return while the stream is held; a
			// PushException is recorded in the queue like a listener event.
			new Thread(() -> {
				try {
					proxy.startPushConnection(info(own.getPort()));
				} catch (PushException e) {
					events.queue.add("failed " + e.getMessage());
				}
			}).start();
			assertEquals("connecting", events.next());
			// A non-empty bandwidth map shows that the server has received the session request, so
			// the constraint below is set during connecting.
			waitFor(() -> !own.getBandwidths().isEmpty());
			ConnectionConstraints constraints = new ConnectionConstraints();
			constraints.maxBandwidth = 40.0;
			proxy.setConnectionConstraints(constraints);
			own.hold(false);
			assertEquals("streaming", events.next());
			waitFor(() -> own.getBandwidths().containsValue("40.0"));
			constraints.maxBandwidth = 20.0;
			proxy.setConnectionConstraints(constraints);
			// The getter returns the maxBandwidth most recently set.
			assertEquals(20.0, proxy.getConnectionConstraints().maxBandwidth);
			waitFor(() -> own.getBandwidths().containsValue("20.0"));
		} finally {
			own.stop();
		}
	}

	/**
	 * Polls every 20 ms for up to five seconds, then checks once more so that a timeout fails the
	 * assertion.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void serverEndClosesAndSilenceStalls() throws Exception {
		SoldanorServer own = new SoldanorServer(0, 200, 1000000);
		try {
			proxy = new LSProxy(new ProxyInfo(), events, events);
			proxy.startPushConnection(info(own.getPort()));
			assertEquals("connecting", events.next());
			assertEquals("streaming", events.next());
			// A silent stream makes the proxy report stalled, and releasing it returns the proxy
			// to streaming.
			own.hold(true);
			assertEquals("stalled", events.next());
			own.hold(false);
			assertEquals("streaming", events.next());
			// The cause given by the server, 41, reaches onClosedConnection after the disconnect.
			own.endSessions(41);
			assertEquals("disconnected", events.next());
			assertEquals("closed 41", events.next());
		} finally {
			own.stop();
		}
	}
}
