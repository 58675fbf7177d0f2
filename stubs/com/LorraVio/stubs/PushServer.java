/*
 * Stand-in for the app's push server (the register URL RegistrationClient posts
 * to): a JDK HttpServer on 127.0.0.1 that records each reg_id POSTed to
 * /pixelme/register.php.
 */
package com.LorraVio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class PushServer {

	public static final String REGISTER_PATH = "/pixelme/register.php";

	private final List<String> regIds = new ArrayList<String>();
	private HttpServer server;

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(REGISTER_PATH, this::register);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The registration ids received, in order (a repeated id is recorded again). */
	public synchronized List<String> regIds() {
		return new ArrayList<String>(regIds);
	}

	private void register(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			AdServer.send(ex, 405, "text/plain", "POST only");
			return;
		}
		String regId = AdServer.readForm(ex).get("reg_id");
		if (regId == null || regId.length() == 0) {
			AdServer.send(ex, 400, "text/plain", "reg_id missing");
			return;
		}
		synchronized (this) {
			regIds.add(regId);
		}
		AdServer.send(ex, 200, "text/plain", "registered");
	}
}
