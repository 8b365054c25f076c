// Stand-in for the USGS feed and event servers, the news server and the app's web site: one HTTP proxy that answers them all.
package quakeserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StubServer implements Runnable {
	private static final String PASSWORD = "changeit";
	private static final Pattern PAGE = Pattern.compile("/android/earthquakealert/(\\w+\\.html)");

	private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	private final ExecutorService pool = Executors.newFixedThreadPool(16, new DaemonThreads());
	private final Thread acceptor = new Thread(this, "stub-server");
	private final SSLSocketFactory tls;
	private final QuakeCatalog catalog;
	private final NewsFeed news;
	private volatile int versionCode = 1;

	private StubServer(SSLSocketFactory tls, long start) throws IOException {
		this.tls = tls;
		this.catalog = new QuakeCatalog(start);
		this.news = new NewsFeed(start);
	}

	/** Starts on an ephemeral port of 127.0.0.1 and points the JVM's proxy and trust-store settings at it. */
	public static StubServer start() throws IOException, GeneralSecurityException {
		File keystore = new File(System.getProperty("stubserver.keystore", "target/stub-server.p12"));
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("stub", keys.getCertificate(keys.aliases().nextElement()));
		File trustFile = new File(keystore.getPath() + ".trust");
		try (OutputStream out = new FileOutputStream(trustFile)) {
			trust.store(out, PASSWORD.toCharArray());
		}
		StubServer stub = new StubServer(context.getSocketFactory(), System.currentTimeMillis());
		String port = Integer.toString(stub.server.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		stub.acceptor.setDaemon(true);
		stub.acceptor.start();
		return stub;
	}

	/** The code that version15.txt answers. */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/** Closes the port; the proxy settings stay, so later downloads fail as when offline. */
	public void stop() throws IOException, InterruptedException {
		server.close();
		acceptor.join();
		pool.shutdownNow();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				pool.execute(() -> serve(socket));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			String[] request = readLine(in).split(" ");
			String host = readHost(in);
			if ("CONNECT".equals(request[0])) {
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				// The client sees the stub's own certificate in place of the real host's, and
				// accepts it only because start() pointed the JVM's trust store at it.
				try (SSLSocket secure = (SSLSocket) tls.createSocket(s, null, s.getPort(), true)) {
					secure.setUseClientMode(false);
					in = secure.getInputStream();
					String target = readLine(in).split(" ")[1];
					readHost(in);
					answer(secure.getOutputStream(), request[1], target);
				}
			} else {
				answer(s.getOutputStream(), host, request[1]);
			}
		} catch (IOException e) {
			// a broken or malformed request ends its connection only
		}
	}

	private void answer(OutputStream out, String host, String target) throws IOException {
		URI uri = URI.create(target);
		if (uri.getHost() != null) {
			host = uri.getHost();
		}
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		Reply reply;
		try {
			reply = route(host == null ? "" : host.split(":")[0], uri.getPath(), query, System.currentTimeMillis());
		} catch (IllegalArgumentException | DateTimeParseException e) {
			reply = Reply.text(400, "Bad Request: " + e.getMessage());
		}
		if (reply == null) {
			reply = Reply.text(404, "Error 404: Not Found");
		}
		String head = "HTTP/1.1 " + reply.status() + (reply.status() == 200 ? " OK" : reply.status() == 400 ? " Bad Request" : " Not Found")
				+ "\r\nContent-Type: " + reply.type() + "\r\nContent-Length: " + reply.body().length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(reply.body());
		out.flush();
	}

	private Reply route(String host, String path, Map<String, String> query, long now) throws IOException {
		switch (host) {
		case "earthquake.usgs.gov":
			return catalog.answer(path, query, now);
		case "news.google.com":
			return news.answer(path, query, now);
		case "quakeapp.example":
			if (path.equals("/android/earthquakealert/version15.txt")) {
				return Reply.text(200, versionCode + "\n");
			}
			Matcher page = PAGE.matcher(path);
			if (page.matches()) {
				try (InputStream in = StubServer.class.getResourceAsStream("/pages/" + page.group(1))) {
					return in == null ? null : new Reply(200, "text/html; charset=UTF-8", in.readAllBytes());
				}
			}
			return null;
		// Any other host gets a 404 instead of being fetched from the real server.
		default:
			return null;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	/** Reads the headers up to the blank line and gives the Host header's value. */
	private static String readHost(InputStream in) throws IOException {
		String host = null;
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			if (line.regionMatches(true, 0, "Host:", 0, 5)) {
				host = line.substring(5).trim();
			}
		}
		return host;
	}

	record Reply(int status, String type, byte[] body) {
		static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final class DaemonThreads implements java.util.concurrent.ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stub-server-exchange");
			t.setDaemon(true);
			return t;
		}
	}
}
