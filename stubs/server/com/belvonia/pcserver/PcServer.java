// Stand-in for the PC server program, a host program that is not in this repository. It speaks
// the app's protocol on 127.0.0.1: for each connection it sends the line "echo", prints every line
// it receives (non-breaking spaces shown as spaces), answers "img <size>" with a plain PNG picture
// <size> pixels wide and 3/4 as high, and keeps the connection until "exit" or the app closes it.
// Run: java stubs/server/com/belvonia/pcserver/PcServer.java [port]   (default port 4460)
package com.belvonia.pcserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.imageio.ImageIO;

public class PcServer implements Runnable {
	private final ServerSocket serverSocket;
	/** Every line received, in order, for a caller in the same process. */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

	public PcServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Binds the port (0 picks a free one) and accepts connections on a background thread. */
	public static PcServer start(int port) throws IOException {
		PcServer server = new PcServer(port);
		Thread thread = new Thread(server, "pc-server");
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(() -> serve(socket), "pc-server-connection").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			OutputStream out = s.getOutputStream();
			out.write("echo\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(line.replace('\u00a0', ' '));
				received.add(line);
				String[] words = line.split("\u00a0");
				if (words[0].equals("exit")) {
					break;
				}
				if (words[0].equals("img") && words.length > 1) {
					out.write(picture(Integer.parseInt(words[1])));
					out.flush();
				}
			}
		} catch (IOException | NumberFormatException e) {
			System.out.println("connection ended: " + e);
		}
	}

	/** A PNG of one plain colour, width pixels wide and three quarters of that high. */
	public static byte[] picture(int width) throws IOException {
		BufferedImage image = new BufferedImage(width, Math.max(1, width * 3 / 4), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x3F, 0x51, 0xB5));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4460;
		PcServer server = new PcServer(port);
		System.out.println("PC server stand-in listening on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
