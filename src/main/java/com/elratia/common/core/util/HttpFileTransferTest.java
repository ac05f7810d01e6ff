/*
 * Runs an in-process HTTP server on a loopback port and fetches a file through HttpFileTransfer,
 * once with correct and once with wrong credentials. It checks the saved content and the refusal
 * message. The server answers 200 in both cases, so the refusal can only be read from the cookie
 * or the body, not from the status.
 */
package com.elratia.common.core.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Downloads from a loopback HTTP server on a free port: basic authentication, and the server's
 * response_code cookie refusing the login.
 */
public class HttpFileTransferTest extends TestCase {

	private HttpServer server;

	@Override
	protected void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which the test reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// "user:pw" in Base64
				boolean ok = "Basic dXNlcjpwdw==".equals(ex.getRequestHeaders().getFirst("Authorization"));
				byte[] body = (ok ? "file contents" : "denied").getBytes("UTF-8");
				ex.getResponseHeaders().add("Set-Cookie", "response_code=" + (ok ? 200 : 401));
				// Status 200 with the exact content length is sent even for a refused login.
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				// Closing the response body ends the exchange.
				out.close();
			}
		});
		server.start();
	}

	@Override
	protected void tearDown() throws Exception {
		// A delay of 0 stops the server at once, so each test frees its port.
		server.stop(0);
	}

	public void testFetchWithBasicAuth() throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/file.txt");
		File out = File.createTempFile("fetched", ".txt");
		try {
			new HttpFileTransfer().fetch(url, HttpFileTransfer.HTTP_GET, out, "user", "pw");
			assertEquals("file contents", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
			try {
				new HttpFileTransfer().fetch(url, HttpFileTransfer.HTTP_GET, out, "user", "wrong");
				fail("a refused login was accepted");
			} catch (IOException e) {
				assertEquals("The login information is not valid.", e.getMessage());
			}
		} finally {
			out.delete();
		}
	}
}
