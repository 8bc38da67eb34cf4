// Stand-in for the app catalog's host (catalog.example), which can't be had here. It serves the
// files of one folder over HTTP on 127.0.0.1, also to requests sent to it as an HTTP proxy, so that
// http://catalog.example/NAME answers with FOLDER/NAME once the JVM's http.proxyHost and
// http.proxyPort point at it.
// Run: java stubs/java/catalog/CatalogServer.java PORT FOLDER
package catalog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class CatalogServer {
	private CatalogServer() {
	}

	/** Serves folder on the loopback port given (0 picks a free one) until stopped. */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			// A proxy request names the whole URL; either way its path names the file.
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " on 127.0.0.1:" + server.getAddress().getPort());
	}
}
