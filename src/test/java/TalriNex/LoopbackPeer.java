package TalriNex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The tests' printer: one connection on 127.0.0.1 that keeps every byte it gets and answers
 * ESC v with the status bytes and GS I b with the power bytes that it was given.
 */
class LoopbackPeer {
	private final ServerSocket server;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private final Thread thread;

	LoopbackPeer(byte[] status, byte[] power) throws IOException {
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		thread = new Thread(() -> {
			try (ServerSocket s = server; Socket socket = s.accept()) {
				InputStream in = socket.getInputStream();
				int a = -1, b = -1, c;
				while ((c = in.read()) != -1) {
					received.write(c);
					if (b == 0x1b && c == 'v')
						socket.getOutputStream().write(status);
					if (a == 0x1d && b == 'I' && c == 'b')
						socket.getOutputStream().write(power);
					a = b;
					b = c;
				}
			} catch (IOException e) {
				// the test sees what arrived until then
			}
		});
		thread.start();
	}

	LoopbackPeer() throws IOException {
		this(new byte[0], new byte[0]);
	}

	String address() {
		return "127.0.0.1," + server.getLocalPort();
	}

	/** Every byte received, once the printer has closed its port. */
	byte[] received() throws InterruptedException {
		thread.join(10000);
		return received.toByteArray();
	}

	String receivedText() throws Exception {
		return new String(received(), "EUC-KR");
	}
}
