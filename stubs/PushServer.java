// Stand-in for the app's push server (sets.properties socketip/socketport), JDK only.
// A TCP relay: z.com.systemutils.Thread.SocketClient writes each message as bare UTF-8 bytes
// (no delimiter or length) and takes whatever one read returns as one message, so this server
// does the same: every chunk a client sends is kept (received()) and relayed unchanged to all
// other clients. Lines typed on stdin go to every client, e.g.
//   {"notify_title":"新消息","notify_content":"您有一张新券","from":"7"}
// Run: java stubs/PushServer.java <port>     In a test: PushServer.start(0), then port().
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {
	private final ServerSocket server;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private final List<String> received = new CopyOnWriteArrayList<String>();

	private PushServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptLoop, "push-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Listens on 127.0.0.1:port (0 takes a free port). */
	public static PushServer start(int port) throws IOException {
		return new PushServer(port);
	}

	public int port() {
		return server.getLocalPort();
	}

	/** What clients have sent, one entry per read, in arrival order. */
	public List<String> received() {
		return new ArrayList<String>(received);
	}

	public int clientCount() {
		return clients.size();
	}

	/** Sends a message to every connected client. */
	public void send(String message) {
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		relay(null, data, data.length);
	}

	public void stop() throws IOException {
		server.close();
		for (Socket s : clients) {
			s.close();
		}
		clients.clear();
	}

	private void acceptLoop() {
		try {
			while (true) {
				final Socket s = server.accept();
				clients.add(s);
				System.out.println("connected " + s.getRemoteSocketAddress());
				Thread reader = new Thread(() -> readLoop(s), "push-read");
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException e) {
			// server closed
		}
	}

	private void readLoop(Socket s) {
		byte[] buf = new byte[65536];
		try {
			InputStream in = s.getInputStream();
			int len;
			while ((len = in.read(buf)) > 0) {
				String msg = new String(buf, 0, len, StandardCharsets.UTF_8);
				received.add(msg);
				System.out.println("from " + s.getRemoteSocketAddress() + ": " + msg);
				relay(s, buf, len);
			}
		} catch (IOException e) {
			// client gone
		}
		clients.remove(s);
		System.out.println("closed " + s.getRemoteSocketAddress());
	}

	private void relay(Socket from, byte[] data, int len) {
		for (Socket c : clients) {
			if (c == from) {
				continue;
			}
			try {
				synchronized (c) {
					c.getOutputStream().write(data, 0, len);
					c.getOutputStream().flush();
				}
			} catch (IOException e) {
				clients.remove(c);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		PushServer p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
		System.out.println("push server on 127.0.0.1:" + p.port() + "; type a line to send it to all clients");
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = stdin.readLine()) != null) {
			if (!line.trim().isEmpty()) {
				p.send(line);
				System.out.println("sent to " + p.clientCount() + " client(s)");
			}
		}
		// stdin closed (e.g. run in the background): keep serving
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
