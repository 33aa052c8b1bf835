/*
 * Tests of LSClient session behaviour, each against its own SoldanorServer made through server()
 * with a chosen keepalive and content length. Each test opens the client with info(), drives the
 * server through update, hold, endSessions or stop, and then reads the listener calls back as text
 * from Events queues in the order they were made. stop() runs after every test: it closes the
 * client and stops every server listed in servers, so a test that fails midway still frees its
 * ports. Listener events are read with next(), which waits, and "nothing more happened" is checked
 * with a poll that does not wait.
 */
package com.soldanor.ls_client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.soldanor.ls_client.LSClientTest.Events;
import com.sun.net.httpserver.HttpServer;

import stubs.SoldanorServer;

/**
 * The session jobs of LSClient against the server stand-in: polling, stream-sense, rebind,
 * keepalive, server end and refused sessions, messages, constraints and batches.
 */
class LSClientSessionTest {

	/**
	 * servers collects every server a test makes so that stop() can shut all of them; JUnit makes
	 * a new instance for each test method, so the client and conn are never shared between tests.
	 */
	private final List<SoldanorServer> servers = new ArrayList<>();
	private final LSClient client = new LSClient();
	private final Events conn = new Events();

	/**
	 * Port 0 is passed and the real port is read back through getPort(), so no test depends on a
	 * fixed port.
	 */
	private SoldanorServer server(long keepalive, long contentLength) throws Exception {
		SoldanorServer server = new SoldanorServer(0, keepalive, contentLength);
		servers.add(server);
		return server;
	}

	private static ConnectionInfo info(int port) {
		ConnectionInfo info = new ConnectionInfo();
		info.pushServerUrl = "http://127.0.0.1:" + port + "/";
		info.adapter = "DEMO";
		return info;
	}

	/**
	 * The nanoTime suffix keeps the item name unique. The table is one-field RAW with no snapshot,
	 * given as a group name, so its updates read "update 1 null null v*": position 1, and null for
	 * both the name and the item name.
	 */
	private String subscribe(Events events) throws Exception {
		String item = "I" + System.nanoTime();
		client.subscribeTable(new SimpleTableInfo(item, "RAW", "p", false), events, false);
		return item;
	}

	/**
	 * Takes the first two connection events off the queue, so later next() calls see only what
	 * came after the session start.
	 */
	private void assertStarted(Events events, boolean polling) throws Exception {
		assertEquals("established", events.next());
		assertEquals("started " + polling, events.next());
	}

	@AfterEach
	void stop() {
		client.closeConnection();
		servers.forEach(SoldanorServer::stop);
	}

	/**
	 * Each of the three updates must arrive as its own event, in order. The final non-waiting poll
	 * checks that the connection listener got nothing beyond the first established/started pair.
	 */
	@Test
	void pollingGetsUpdatesPollByPoll() throws Exception {
		ConnectionInfo info = info(server(500, 1000000).getPort());
		info.isPolling = true;
		client.openConnection(info, conn);
		assertStarted(conn, true);
		Events events = new Events();
		String a = subscribe(events);
		for (int i = 1; i <= 3; i++) {
			servers.get(0).update(a + "|" + i);
			assertEquals("update 1 null null " + i + "*", events.next());
		}
		assertNull(conn.queue.poll());
	}

	/**
	 * The first stream-sense connection gets a streaming session. While the server is held, a
	 * second open is expected to fall back to polling ("started true"). After release, an update
	 * must still reach the new subscription, and the polled listener must stay silent for 300 ms.
	 */
	@Test
	void streamSenseKeepsStreamOrFallsBackToPolling() throws Exception {
		SoldanorServer server = server(1000, 1000000);
		ConnectionInfo info = info(server.getPort());
		info.enableStreamSense = true;
		client.openConnection(info, conn);
		assertStarted(conn, false);
		server.hold(true);
		Events polled = new Events();
		client.openConnection(info, polled);
		assertStarted(polled, true);
		server.hold(false);
		Events events = new Events();
		server.update(subscribe(events) + "|1");
		assertEquals("update 1 null null 1*", events.next());
		assertNull(polled.queue.poll(300, TimeUnit.MILLISECONDS));
	}

	/**
	 * Content length 150 with 20 updates is expected to end the stream and make the client bind
	 * again. The test checks that all 20 values still arrive in order, and that conn shows only
	 * the first established/started pair: the rebind is not reported to the connection listener.
	 */
	@Test
	void streamEndsWithLoopAndClientBindsAgain() throws Exception {
		SoldanorServer server = server(5000, 150);
		client.openConnection(info(server.getPort()), conn);
		Events events = new Events();
		String a = subscribe(events);
		for (int i = 0; i < 20; i++) {
			server.update(a + "|" + i);
		}
		for (int i = 0; i < 20; i++) {
			assertEquals("update 1 null null " + i + "*", events.next());
		}
		assertStarted(conn, false);
		assertNull(conn.queue.poll());
	}

	/**
	 * With keepalive 300, holding the server must give "warning true", and releasing it must give
	 * "warning false".
	 */
	@Test
	void silenceGivesActivityWarningUntilNextData() throws Exception {
		SoldanorServer server = server(300, 1000000);
		client.openConnection(info(server.getPort()), conn);
		assertStarted(conn, false);
		server.hold(true);
		assertEquals("warning true", conn.next());
		server.hold(false);
		assertEquals("warning false", conn.next());
	}

	/**
	 * A wrong password must throw PushUserException without any listener call. A right one starts
	 * a session, which endSessions(7) ends as "end 7". A later session on a stopped server reports
	 * a "failure " event.
	 */
	@Test
	void serverEndDroppedStreamAndRefusedSessions() throws Exception {
		SoldanorServer server = server(5000, 1000000);
		server.addUser("ann", "secret");
		ConnectionInfo info = info(server.getPort());
		info.user = "ann";
		info.password = "wrong";
		assertThrows(PushUserException.class, () -> client.openConnection(info, conn));
		assertNull(conn.queue.poll());
		info.password = "secret";
		client.openConnection(info, conn);
		assertStarted(conn, false);
		server.endSessions(7);
		assertEquals("end 7", conn.next());
		Events dropped = new Events();
		client.openConnection(info, dropped);
		assertStarted(dropped, false);
		server.stop();
		assertTrue(dropped.next().startsWith("failure "));

		// A plain JDK HttpServer answers every request with one ERROR line. Length 0 in
		// sendResponseHeaders means a chunked body. The open must throw PushServerException worded
		// "Error 8: Busy" and call no listener.
		HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		busy.createContext("/", x -> {
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("ERROR,8,Busy\r\n".getBytes());
			x.close();
		});
		busy.start();
		Events refused = new Events();
		try {
			PushServerException e = assertThrows(PushServerException.class,
					() -> client.openConnection(info(busy.getAddress().getPort()), refused));
			assertEquals("Error 8: Busy", e.getMessage());
			assertNull(refused.queue.poll());
		} finally {
			busy.stop(0);
		}
	}

	/**
	 * Before any connection, sendMessage must not throw, and the listener form returns 0. Once
	 * connected, the test server treats a message like an update line, so "a|1" arrives as update
	 * 1. The three "seq" messages get progressives 1, 2 and 3. "hello" has no separator and must
	 * fail with code 21, while message 3 is still processed and outcomes keep the send order.
	 */
	@Test
	void messagesReachServerAndListenersHearOutcome() throws Exception {
		LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
		SendMessageListener listener = new SendMessageListener() {
			public void onProcessed(int prog, MessageInfo message) {
				outcomes.add("done " + prog + " " + message.getMessage());
			}

			public void onError(int prog, MessageInfo message, int code, String error) {
				outcomes.add("error " + prog + " " + code + " " + error);
			}
		};
		client.sendMessage("x|0");
		assertEquals(0, client.sendMessage(new MessageInfo("x|0", null, 0), listener));
		client.openConnection(info(server(5000, 1000000).getPort()), conn);
		Events events = new Events();
		String a = subscribe(events);
		client.sendMessage(a + "|1");
		assertEquals("update 1 null null 1*", events.next());
		int p1 = client.sendMessage(new MessageInfo(a + "|2", "seq", 0), listener);
		int p2 = client.sendMessage(new MessageInfo("hello", "seq", 100), listener);
		int p3 = client.sendMessage(new MessageInfo(a + "|3", "seq", 0), listener);
		assertEquals(List.of(1, 2, 3), List.of(p1, p2, p3));
		assertEquals("done 1 " + a + "|2", outcomes.poll(5, TimeUnit.SECONDS));
		assertEquals("error 2 21 No value in hello", outcomes.poll(5, TimeUnit.SECONDS));
		assertEquals("done 3 " + a + "|3", outcomes.poll(5, TimeUnit.SECONDS));
		assertEquals("update 1 null null 2*", events.next());
		assertEquals("update 1 null null 3*", events.next());
	}

	/**
	 * Each step checks that the server holds one bandwidth entry, for this one session. Empty
	 * constraints are shown there as "unlimited".
	 */
	@Test
	void changeConstraintsIsGrantedToSession() throws Exception {
		SoldanorServer server = server(5000, 1000000);
		ConnectionInfo info = info(server.getPort());
		info.constraints.maxBandwidth = 40.0;
		client.openConnection(info, conn);
		assertEquals(List.of("40.0"), new ArrayList<>(server.getBandwidths().values()));
		ConnectionConstraints constraints = new ConnectionConstraints();
		constraints.maxBandwidth = 12.5;
		client.changeConstraints(constraints);
		assertEquals(List.of("12.5"), new ArrayList<>(server.getBandwidths().values()));
		client.changeConstraints(new ConnectionConstraints());
		assertEquals(List.of("unlimited"), new ArrayList<>(server.getBandwidths().values()));
	}

	/**
	 * With a batch of 2, the first update is expected to be lost, because the first event seen
	 * carries 2: a's add is held until the second subscribe fills the batch. unbatchRequest sends
	 * a partly filled batch at once, and so does closeBatch when 4 of its 5 slots are unused.
	 */
	@Test
	void batchedRequestsGoOutTogether() throws Exception {
		SoldanorServer server = server(5000, 1000000);
		client.openConnection(info(server.getPort()), conn);
		Events events = new Events();
		client.batchRequests(2);
		String a = subscribe(events);
		server.update(a + "|1");
		subscribe(events);
		server.update(a + "|2");
		assertEquals("update 1 null null 2*", events.next());
		client.batchRequests(2);
		String c = subscribe(events);
		client.unbatchRequest();
		server.update(c + "|3");
		assertEquals("update 1 null null 3*", events.next());
		client.batchRequests(5);
		String d = subscribe(events);
		client.closeBatch();
		server.update(d + "|4");
		assertEquals("update 1 null null 4*", events.next());
	}
}
