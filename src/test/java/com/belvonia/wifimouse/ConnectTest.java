/*
 * Drives the connect screen as a user would. It launches ConnectActivity from the manifest's
 * launcher intent, types an address and port, presses Connect, and builds the
 * WifiMouseFragmentActivity from the intent that the click started. The tests check the successful
 * connection to the base class's server, the 10-second timeout dialog, the rejection of empty
 * fields, and TcpClient reading a text line followed by a picture. connectFrom stores its
 * controller in the base's remote field, so the base's @After destroys any screen a test leaves
 * open.
 */
package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.belvonia.pcserver.PcServer;
import com.initlogic.wificomputer.ninegame.R;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends RemoteTestBase {

	/** The launcher screen, started as the launcher starts it. */
	private static ConnectActivity launch() {
		// Resolving the package's launch intent also checks that the manifest makes
		// ConnectActivity the launcher.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ConnectActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
	}

	/** Types the address into the connect screen, presses Connect and opens the screen it starts. */
	private WifiMouseFragmentActivity connectFrom(ConnectActivity screen, String ip, int port) {
		((EditText) screen.findViewById(R.id.edt_ip)).setText(ip);
		((EditText) screen.findViewById(R.id.edt_port)).setText(String.valueOf(port));
		// Returns null when the click starts nothing, which is how the empty-field test sees that
		// the input was refused.
		screen.findViewById(R.id.btn_connect).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		assertEquals(WifiMouseFragmentActivity.class.getName(), next.getComponent().getClassName());
		// Kept in the inherited field so stopServer can pause, stop and destroy it after the test.
		remote = Robolectric.buildActivity(WifiMouseFragmentActivity.class, next).setup();
		return remote.get();
	}

	@Test
	public void startShowsTheLastIpAndThePort() {
		// Set before launch, so the IP field must be filled from preferences. The port field shows
		// 4460 without any port being stored.
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPreviousIp("127.0.0.1");
		ConnectActivity screen = launch();
		assertEquals("127.0.0.1", ((EditText) screen.findViewById(R.id.edt_ip)).getText().toString());
		assertEquals("4460", ((EditText) screen.findViewById(R.id.edt_port)).getText().toString());
	}

	@Test
	public void connectReachesTheServerAndLeavingSendsExit() throws Exception {
		final WifiMouseFragmentActivity activity = connectFrom(launch(), "127.0.0.1", server.getPort());
		// waitFor keeps running main-looper work until the activity marks itself connected, and
		// the progress dialog must be gone by then.
		waitFor(() -> activity.connected);
		assertFalse(activity.progressDialog.isShowing());
		assertEquals("Connected Successfully", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.img_mouse_f1).performClick();
		// The server sees the words joined by the non-breaking space; for example, this click
		// arrives as "cmd", SP, "f1".
		assertEquals(line("cmd", "f1"), next());

		// Destroying the remote screen must send "exit". The field is cleared so @After does not
		// destroy it a second time.
		remote.pause().stop().destroy();
		remote = null;
		assertEquals("exit", next());
		// the address typed is the one shown next time
		AppPreferences.instance = null;
		// The preferences object was rebuilt just before, so the IP shown must have been stored,
		// not just held in memory.
		assertEquals("127.0.0.1", ((EditText) launch().findViewById(R.id.edt_ip)).getText().toString());
	}

	@Test
	public void noAnswerIn10SecondsShowsTheErrorWhoseOkClosesTheScreen() throws Exception {
		// A socket on a free port that accepts connections but never writes, so no echo ever
		// arrives.
		try (ServerSocket silent = new ServerSocket(0)) {
			WifiMouseFragmentActivity activity = connectFrom(launch(), "127.0.0.1", silent.getLocalPort());
			// After 9 seconds of looper time the dialog is still up, and one more second reaches
			// the 10-second limit that brings the toast and the error dialog.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
			assertTrue(activity.progressDialog.isShowing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			assertFalse(activity.progressDialog.isShowing());
			assertEquals("Unable to connect. try again", ShadowToast.getTextOfLatestToast());
			AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Connect to server failed:", shadowOf(error).getTitle().toString());
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Pressing OK on this error closes the remote screen.
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void anEmptyIpOrPortShowsTheErrorAndOpensNothing() {
		Activity screen = launch();
		// An empty IP starts no screen and shows a dialog, and that dialog's OK leaves the connect
		// screen open.
		assertNull(connectFrom((ConnectActivity) screen, "", 4460));
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.edt_ip)).setText("127.0.0.1");
		((EditText) screen.findViewById(R.id.edt_port)).setText("");
		// An empty port is refused the same way.
		screen.findViewById(R.id.btn_connect).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aPictureRightAfterTheEchoIsShownAndTheServerClosingEndsTheClient() throws Exception {
		// The listener runs on the reader thread while the assertion reads on this one, so the
		// list must be thread-safe.
		final List<Object> received = new CopyOnWriteArrayList<>();
		try (ServerSocket peer = new ServerSocket(0)) {
			TcpClient client = new TcpClient("127.0.0.1", peer.getLocalPort(), new TcpClient.Listener() {
				public void onMessageReceived(String message) {
					received.add(message);
				}

				public void onImageReceived(Bitmap image) {
					// Images are recorded as their width, or null when none was decoded, so the
					// order of text and pictures can be compared in one list.
					received.add(image == null ? null : image.getWidth());
				}
			});
			// connect blocks reading on its own thread and is expected to return once the peer
			// closes the socket.
			Thread reader = new Thread(client::connect);
			reader.start();
			// A text line and then picture bytes are written back to back, and the socket is
			// closed at the end of the block. The client must therefore split a picture that
			// arrives right after the echo and then stop at the end of the stream.
			try (Socket socket = peer.accept()) {
				socket.getOutputStream().write("echo\n".getBytes(StandardCharsets.UTF_8));
				socket.getOutputStream().write(PcServer.picture(40));
			}
			// The reader gets up to 5 seconds to finish. It must have ended, having seen "echo"
			// first and then a 40-pixel-wide image.
			reader.join(5000);
			client.stop();
			assertFalse(reader.isAlive());
			assertEquals(Arrays.asList("echo", 40), received);
		}
	}
}
