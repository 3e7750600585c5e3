/*
 * Stand-in for the two servers the app talks to: the ad-permission server (YJF_View.URL_APKTOOLS)
 * and the ad SDK's server (NetworkUtil.SERVER_URL). It answers each request with the file of its
 * folder named by the request path's last part ("index" for "/"), 404 when there is none, and
 * prints each request's full URL. What the servers say is whatever the folder holds.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
	/*the full URL of each request, in order*/
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public StubServer(final Path folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String url = exchange.getRequestURI().toString();
			requests.add(url);
			System.out.println("server: " + url);
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Path file = folder.resolve(name.isEmpty() ? "index" : name);
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
