package com.belvonia.wifimouse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvonia.pcserver.PcServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Fresh settings for each test, and the PC server stand-in on a free port of this machine. */
public abstract class RemoteTestBase {
	/**
	 * Separator between the words of every command line; a plain space would not match what the
	 * app sends.
	 */
	static final String SP = "\u00a0";
	PcServer server;
	ActivityController<WifiMouseFragmentActivity> remote;

	@Before
	public void startServer() throws Exception {
		AppPreferences.instance = null;
		// Port 0 lets the OS pick a free port, which is read back through getPort.
		server = PcServer.start(0);
	}

	@After
	public void stopServer() throws Exception {
		// Null when the test has already destroyed the screen itself.
		if (remote != null) {
			remote.pause().stop().destroy();
		}
		server.close();
	}

	/** Opens the remote screen as the connect screen does, and waits for the server's echo. */
	WifiMouseFragmentActivity connect() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiMouseFragmentActivity.class)
				.putExtra("ip", "127.0.0.1").putExtra("port", server.getPort());
		remote = Robolectric.buildActivity(WifiMouseFragmentActivity.class, intent).setup();
		final WifiMouseFragmentActivity activity = remote.get();
		waitFor(() -> activity.connected);
		return activity;
	}

	/** Runs the main looper's due work, without moving its clock, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// The deadline is in real time, because socket threads are not driven by the looper.
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition met right at the deadline still passes.
			assertTrue("timed out", System.nanoTime() < deadline);
			try {
				// Gives socket threads time to deliver between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next line the server receives, picture requests left out. */
	String next() throws InterruptedException {
		while (true) {
			// Null after 5 s with no line, so the caller's assertion fails instead of hanging.
			String line = server.received.poll(5, TimeUnit.SECONDS);
			if (line == null || !line.startsWith("img")) {
				return line;
			}
		}
	}

	/** The words of a command line, joined by the protocol's non-breaking space. */
	static String line(String... words) {
		return String.join(SP, words);
	}
}
