/*
 * Stand-in for the update site, which cannot be had here. Run: java stubs/UpdateSite.java PORT FOLDER
 * [--type CONTENT-TYPE] [--no-hash]. It listens on 127.0.0.1:PORT and answers every GET with the
 * newest file of FOLDER, with the headers that UpdatesDownloader checks: Content-Type
 * (application/octet-stream unless --type), Content-Length and X-Hash, the base64 of the file's
 * SHA-256 (left out with --no-hash). Point the program at it with -Dupdates.site=http://127.0.0.1:PORT.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public final class UpdateSite {

	public static void main(final String[] args) throws Exception {
		final File folder = new File(args[1]);
		final List<String> options = Arrays.asList(args);
		final int type = options.indexOf("--type");
		final String contentType = type < 0 ? "application/octet-stream" : args[type + 1];
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			final File newest = Arrays.stream(folder.listFiles(File::isFile)).max(Comparator.comparingLong(File::lastModified))
					.get();
			final byte[] content = Files.readAllBytes(newest.toPath());
			exchange.getResponseHeaders().set("Content-Type", contentType);
			if (!options.contains("--no-hash")) {
				try {
					exchange.getResponseHeaders().set("X-Hash",
							Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(content)));
				} catch (final Exception ex) {
					throw new IllegalStateException(ex);
				}
			}
			exchange.sendResponseHeaders(200, content.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content);
			}
		});
		server.start();
		System.out.println("Update site on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + folder);
	}
}
