// Stand-in for the image host that picture URLs point at: GET /<name> answers the file of that name kept in its folder
// (Content-Type from the extension, Content-Length set), 404 for any other. A run or test puts the pictures it made
// in that folder. JDK only.
// Run: java stubs/PictureServer.java [port] [folder]   (default 8094 and ./pictures)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PictureServer {

	/** Starts the stand-in on 127.0.0.1:port (0 picks a free port) serving folder; stop it with stop(0). */
	public static HttpServer start(int port, String folder) throws IOException {
		File root = new File(folder);
		root.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> handle(ex, root));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8094;
		String folder = args.length > 1 ? args[1] : "pictures";
		start(port, folder);
		System.out.println("PictureServer on http://127.0.0.1:" + port + "/ serving " + new File(folder).getAbsolutePath());
	}

	private static void handle(HttpExchange ex, File root) throws IOException {
		String name = ex.getRequestURI().getPath().substring(1);
		File file = new File(root, name);
		boolean inside = !name.isEmpty() && !name.contains("..") && !name.contains("/");
		if (inside && ex.getRequestMethod().equals("GET") && file.isFile()) {
			byte[] body = Files.readAllBytes(file.toPath());
			String lower = name.toLowerCase();
			ex.getResponseHeaders().set("Content-Type", lower.endsWith(".png") ? "image/png"
					: lower.endsWith(".gif") ? "image/gif" : "image/jpeg");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} else {
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}
}
