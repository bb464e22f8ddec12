/*
 * Drives ProtocolManager against a local protocol server that records each command it receives as
 * a line in server.log. The tests check session state, published observer events, that log and the
 * image cache. Events reach the static published queue and are taken out by next(). awaitIdle
 * polls the protocol state, and logSince cuts the log from an index saved at the start of a test,
 * so each test checks only its own commands. Later tests depend on earlier ones: a_connect creates
 * the manager, and d relies on the files that c cached.
 */
package com.bravator.sdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bravatorstub.BravatorServer;

import com.bravator.sdk.ads.AdsService;
import com.bravator.sdk.protocol.cmd.CommandType;
import com.bravator.sdk.protocol.cmd.WQCommandContent;
import com.bravator.sdk.protocol.model.AdInfo;
import com.bravator.sdk.protocol.model.EventType;
import com.bravator.sdk.protocol.model.ProtocolEvent;
import com.bravator.sdk.protocol.transport.Connection;
import com.bravator.sdk.protocol.transport.TransportFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.EOFException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library keeps one manager, protocol and connection per process, so these tests share one
 * session with the stand-in server and run in name order: the download worker (before anything
 * starts it), connect, setting, ads, reports, recovery, then the TCP connection.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProtocolManagerTest {
	/**
	 * The server returns this as the app setting; b expects it back unchanged.
	 */
	private static final String SETTING = "<AppSetting><Refresh>60</Refresh></AppSetting>";
	private static final String VIEW = "<ViewSettings><Width>320</Width><Height>48</Height></ViewSettings>";
	/**
	 * Different seeds make the image and resource bytes differ, so an array comparison catches one
	 * being returned in place of the other.
	 */
	private static final byte[] IMAGE = file(2500, 1);
	private static final byte[] RESOURCE = file(1800, 2);
	/**
	 * The observer added in a_connect fills this queue. It is shared across tests, so an event a
	 * test leaves unread would be the next test's first next() result.
	 */
	private static final BlockingQueue<Object> published = new LinkedBlockingQueue<Object>();
	private static BravatorServer server;
	private static ProtocolManager manager;

	/**
	 * Byte i is i*seed + i/7 cut down to a byte. For example, seed 2 and i 10 give 20 + 1 = 21.
	 */
	private static byte[] file(int length, int seed) {
		byte[] file = new byte[length];
		for (int i = 0; i < length; i++) {
			file[i] = (byte) (i * seed + i / 7);
		}
		return file;
	}

	@Before
	public void startServer() throws Exception {
		// The server is static and starts only once, before the first test. Its address goes into
		// a system property before any test creates the manager.
		if (server == null) {
			server = new BravatorServer(SETTING);
			// Registers ad 1's image and resource URLs with the bytes the server sends for each.
			server.setAd("bravator://ad/1.png", IMAGE, "bravator://ad/1.html", RESOURCE);
			server.start();
			System.setProperty("bravator.server", "127.0.0.1:" + server.getPort());
		}
	}

	private static AdProtocol protocol() throws Exception {
		// Returns the protocol the manager uses, whose state, transferData and currentAd fields
		// the tests read and set directly.
		return AdProtocol.getInstance(manager);
	}

	private static Object next() throws InterruptedException {
		// Waits up to 30 seconds. When nothing arrives, the assertion message reads "null".
		Object event = published.poll(30, TimeUnit.SECONDS);
		assertTrue(String.valueOf(event), event != null);
		return event;
	}

	private static void awaitIdle() throws Exception {
		// Polls at most 300 times, 50 ms apart (about 15 seconds), then asserts, so a session that
		// never idles fails here.
		for (int i = 0; i < 300 && protocol().state != SessionState.IDLE; i++) {
			Thread.sleep(50);
		}
		assertEquals(SessionState.IDLE, protocol().state);
	}

	private static List<String> logSince(int start) {
		// Locks the log while the server thread may be appending, and copies the slice so later
		// appends cannot change the returned list.
		synchronized (server.log) {
			return new ArrayList<String>(server.log.subList(start, server.log.size()));
		}
	}

	@Test
	public void a_beforeAllTheDownloadHandlerRunsOnTheWorkerThread() throws Exception {
		// Sorts before a_connect by name, so it runs first. It checks that the download handler's
		// looper belongs to the WorkerThread itself.
		assertEquals(WorkerThread.getInstance(), WorkerThread.getHandler().getLooper().getThread());
	}

	@Test
	public void a_connectSaysHelloAndTakesTheSession() throws Exception {
		// Creates the manager that every later test uses through the static field.
		manager = ProtocolManager.getInstance(new AdsService(), RuntimeEnvironment.getApplication());
		manager.addObserver((observable, event) -> published.add(event));
		assertTrue(manager.connect("client-key"));
		assertEquals(SessionState.CONNECTED, protocol().state);
		assertEquals("S1", protocol().transferData.getSessionId());
		// The log holds only HELLO because nothing else has been sent yet.
		assertEquals(Arrays.asList("HELLO client-key"), server.log);
	}

	@Test
	public void b_fetchAppSettingGivesTheSettingAndIdles() throws Exception {
		assertEquals(SETTING, manager.fetchAppSetting("app-key"));
		assertEquals(SessionState.IDLE, protocol().state);
	}

	@Test
	public void b_firstAdReplyBeforeAnyAdWasMadeIsTaken() throws Exception {
		// Forces the FIRST_AD state and feeds an ad reply straight in. The finally block puts the
		// state back to IDLE so the next tests start idle.
		protocol().state = SessionState.FIRST_AD;
		try {
			protocol().onAdCommand(new WQCommandContent(CommandType.enum_CMD_GET_AD,
					"<Ad><Image>bravator://ad/9.png</Image></Ad>", 0));
			assertFalse(protocol().currentAd.isLoaded());
		} finally {
			protocol().state = SessionState.IDLE;
		}
	}

	@Test
	public void c_requestAdFetchesImageAndResourceInChunksAndCachesThem() throws Exception {
		int start = server.log.size();
		manager.requestAd(VIEW, 0);
		AdInfo ad = (AdInfo) next();
		assertTrue(ad.isLoaded());
		assertArrayEquals(IMAGE, ad.getImage());
		assertArrayEquals(RESOURCE, ad.getResource());
		// Expects GET_AD followed by the image's RECV chunks, then GET_RESOURCE followed by the
		// resource's chunks, in that order.
		assertEquals(Arrays.asList("GET_AD " + VIEW, "RECV 1", "RECV 2", "RECV 3", "RECV 4",
				"GET_RESOURCE bravator://ad/1.html", "RECV 2", "RECV 3"), logSince(start));
		// Both files are cached under their URLs, which the d test relies on.
		assertArrayEquals(IMAGE, AdImageCache.loadImage(manager.getContext(), "bravator://ad/1.png"));
		assertArrayEquals(RESOURCE, AdImageCache.loadImage(manager.getContext(), "bravator://ad/1.html"));
		awaitIdle();
	}

	@Test
	public void d_requestNextAdTakesCachedFilesWithoutTransfer() throws Exception {
		int start = server.log.size();
		// A count of 2 gives two published ads and two GET_NEXT_AD commands, with no RECV or
		// GET_RESOURCE because both files come from the cache.
		manager.requestNextAd(VIEW, 2);
		for (int i = 0; i < 2; i++) {
			AdInfo ad = (AdInfo) next();
			assertTrue(ad.isLoaded());
			assertArrayEquals(IMAGE, ad.getImage());
			assertArrayEquals(RESOURCE, ad.getResource());
		}
		assertEquals(Arrays.asList("GET_NEXT_AD " + VIEW, "GET_NEXT_AD " + VIEW), logSince(start));
		awaitIdle();
	}

	@Test
	public void e_httpResourceComesThroughTheDownloadQueue() throws Exception {
		byte[] page = file(3000, 3);
		// Port 0 lets the system pick a free loopback port, which the URL then reads back.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/2.html", exchange -> {
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		http.start();
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/2.html";
			// Ad 2's resource is an http URL with no bytes on the protocol server, so it is
			// fetched through the download queue.
			server.setAd("bravator://ad/2.png", RESOURCE, url, null);
			manager.requestAd(VIEW, 0);
			AdInfo ad = (AdInfo) next();
			assertTrue(ad.isLoaded());
			assertArrayEquals(RESOURCE, ad.getImage());
			assertArrayEquals(page, ad.getResource());
			assertTrue(AdImageCache.isCached(url, manager.getContext()));
			awaitIdle();

			// No context serves 3.html, so the HTTP server answers 404. The ad is then published
			// not loaded, with its image but no resource.
			server.setAd("bravator://ad/2.png", RESOURCE, url.replace("2.html", "3.html"), null);
			manager.requestAd(VIEW, 0);
			ad = (AdInfo) next();
			assertFalse(ad.isLoaded());
			assertArrayEquals(RESOURCE, ad.getImage());
			assertNull(ad.getResource());
			// Points ad 2 back at the reachable page for any later request.
			server.setAd("bravator://ad/2.png", RESOURCE, url, null);
		} finally {
			http.stop(0);
		}
		awaitIdle();
	}

	@Test
	public void f_reportUserActionPublishesTheAck() throws Exception {
		manager.reportUserAction("<Click>1</Click>", false);
		// The acknowledgement reaches the observer as a ProtocolEvent through the same queue as
		// ads.
		assertEquals(EventType.enum_GOT_ACK_IA_RESPONSE, ((ProtocolEvent) next()).getType());
		assertTrue(server.log.contains("USER_ACTION <Click>1</Click>"));
	}

	@Test
	public void g_reportOfflineCountIsAcked() throws Exception {
		manager.reportOfflineCount("3");
		awaitIdle();
		assertTrue(server.log.contains("OFFLINE_AD_COUNT 3"));
		// After an acknowledged report the manager stays available; compare with i, where no reply
		// comes.
		assertTrue(manager.isAvailable());
	}

	@Test
	public void h_error33SaysHelloAgainAndRequestsTheAdAgain() throws Exception {
		// The server now answers ERROR 33. The expected log shows the manager saying HELLO again,
		// re-sending the app setting and repeating GET_AD, which gives a new session id.
		server.expireSessions();
		int start = server.log.size();
		manager.requestAd(VIEW, 0);
		assertTrue(((AdInfo) next()).isLoaded());
		assertEquals(Arrays.asList("ERROR 33", "HELLO client-key", "CLIENT_APP_SETTING app-key", "GET_AD " + VIEW),
				logSince(start));
		assertEquals("S2", protocol().transferData.getSessionId());
		awaitIdle();
	}

	@Test
	public void i_timeoutRetriesThenGivesUp() throws Exception {
		int start = server.log.size();
		// With no replies, the log expects the report four times before the manager turns
		// unavailable and the state returns to IDLE. The finally block restores replies.
		server.silent = true;
		try {
			manager.reportOfflineCount("4");
			for (int i = 0; i < 300 && manager.isAvailable(); i++) {
				Thread.sleep(50);
			}
			assertFalse(manager.isAvailable());
			assertEquals(SessionState.IDLE, protocol().state);
			assertEquals(Arrays.asList("OFFLINE_AD_COUNT 4", "OFFLINE_AD_COUNT 4", "OFFLINE_AD_COUNT 4",
					"OFFLINE_AD_COUNT 4"), logSince(start));
		} finally {
			server.silent = false;
		}
	}

	@Test
	public void j_tcpReceiveSignalsThePeerClosing() throws Exception {
		// The listener has a backlog of 1 on loopback. The accepted socket is closed at once, so
		// receive sees the end of the stream and must throw EOFException.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Connection connection = TransportFactory.create("tcp", InetAddress.getLoopbackAddress(),
					listener.getLocalPort());
			listener.accept().close();
			try {
				connection.receive(new byte[16]);
				fail("the peer closed the connection");
			} catch (EOFException e) {
			}
		}
	}
}
