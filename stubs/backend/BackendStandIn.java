/*
 * Plain stand-in for the game's backend (a server, not rebuilt): an HTTP server on this machine,
 * at the address BackendUri names, that answers /payment/confirm. It confirms no purchase unless a
 * test's own call says so.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;

public class BackendStandIn {
	private final HttpServer server;
	private volatile boolean confirming;
	private volatile String lastQuery;

	public BackendStandIn(String backendUri) throws IOException {
		URI uri = URI.create(backendUri);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/payment/confirm", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				lastQuery = exchange.getRequestURI().getQuery();
				byte[] body = ("{\"success\":\"" + confirming + "\"}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	/** Called only by a test: confirm the purchases asked about from now on. */
	public void setConfirming(boolean confirming) {
		this.confirming = confirming;
	}

	/** The decoded query of the last confirmation request, or null. */
	public String getLastQuery() {
		return lastQuery;
	}

	public void stop() {
		server.stop(0);
	}
}
