/*
 * Stand-in for the practice's two web servers, https://taxdata.example and http://www.studio.example,
 * which can't be had here. JDK only: run as `java stubs/PracticeServers.java <data folder>`.
 *
 * HTTPS on 127.0.0.1:443 (certificate for taxdata.example from server.p12 beside the data folder)
 * and HTTP on 127.0.0.1:80 answer GET and POST alike:
 * - /accountants/NAME.php: the data file NAME.json or NAME.xml; for taxrates and taxtables it is
 *   taken from the folder named by the (URL-decoded) accountant parameter.
 * - any other path: that file under the data folder (the feed's images).
 * 404 where there is no such file. Every answer comes from the data files.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PracticeServers {
	static Path data;

	public static void main(String[] args) throws Exception {
		data = Paths.get(args[0]).toAbsolutePath();
		char[] password = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(data.getParent().resolve("server.p12").toFile())) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.createContext("/", PracticeServers::answer);
			server.start();
		}
		System.out.println("serving " + data + " on 127.0.0.1:80 and :443");
	}

	static void answer(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getPath();
		Path file = null;
		if (path.startsWith("/accountants/") && path.endsWith(".php")) {
			String name = path.substring("/accountants/".length(), path.length() - 4);
			Path folder = data;
			String accountant = parameter(ex.getRequestURI().getRawQuery(), "accountant");
			if (accountant != null && (name.equals("taxrates") || name.equals("taxtables"))) {
				folder = data.resolve(accountant);
			}
			for (String ext : new String[] { ".json", ".xml" }) {
				if (Files.isRegularFile(folder.resolve(name + ext))) {
					file = folder.resolve(name + ext);
				}
			}
		} else {
			file = data.resolve(path.substring(1));
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + file);
		if (file == null || !Files.isRegularFile(file)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		String name = file.getFileName().toString();
		// Images go out as plain bytes, so that URL.getContent() hands back a stream.
		String type = name.endsWith(".json") ? "application/json" : name.endsWith(".xml") ? "text/xml"
				: name.endsWith(".html") ? "text/html" : "application/octet-stream";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String parameter(String query, String key) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(key)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
