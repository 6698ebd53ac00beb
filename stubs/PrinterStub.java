// A stand-in for a network receipt or label printer, for trying the library where there is none.
// Run it as a single-file program:
//
//     java stubs/PrinterStub.java <port> <file> [battery]
//
// It listens on 127.0.0.1 only, appends every byte that it receives to <file>, and answers the
// two queries that the library reads back: ESC v with one status byte (0, ready) and GS I b with
// four bytes whose third is the battery level, '0' (full) to '3' (low), '0' if none is given.
// It serves one connection after another until it is stopped.

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStub {

	public static void main(String[] args) throws IOException {
		if (args.length < 2 || (args.length > 2 && !args[2].matches("[0-3]"))) {
			System.err.println("usage: java stubs/PrinterStub.java <port> <file> [battery 0-3]");
			System.exit(2);
		}
		byte battery = (byte) (args.length > 2 ? args[2].charAt(0) : '0');
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress())) {
			System.out.println("printer stand-in on 127.0.0.1," + server.getLocalPort() + ", writing to " + args[1]);
			while (true) {
				try (Socket socket = server.accept();
						OutputStream file = new FileOutputStream(args[1], true)) {
					InputStream in = socket.getInputStream();
					OutputStream out = socket.getOutputStream();
					int a = -1, b = -1, c;
					while ((c = in.read()) != -1) {
						file.write(c);
						if (b == 0x1b && c == 'v')
							out.write(0);
						if (a == 0x1d && b == 'I' && c == 'b')
							out.write(new byte[] { 0, 0, battery, 0 });
						a = b;
						b = c;
					}
				} catch (IOException e) {
					System.err.println("connection ended: " + e.getMessage());
				}
			}
		}
	}
}
