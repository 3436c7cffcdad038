package unnamed;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.compress.utils.IOUtils;

import com.tortaria.logmx.util.Throwables;
import com.tortaria.logmx.util.log.Logger;

/**
 * {@link HttpHandler} dispatcher, handling one socket - thereby allowing and using several HTTP listeners at the same
 * time
 */
public final class HttpDispatcher {

	/** List of all instances */
	private static final List<HttpDispatcher> INSTANCES = new ArrayList<>(2);

	/** IP address of listening server */
	private String address = null;

	/** Listening port */
	private int port = -1;

	/** Http server */
	private final HttpServer server;

	/** List of handlers of this server */
	private final Map<String, HttpHandler> handlers = new HashMap<>(4);

	/** Logger */
	static final Logger LOG = Logger.getLogger("HTTPDispatcher");

	/** Create an instance of the dispatcher */
	public HttpDispatcher() {
		// This instance has no server and is not added to INSTANCES, so getOrCreate never returns
		// it.
		super();
		
		// Dummy instance without any server
		this.server = null;
	}

	/**
	 * Create an instance of the dispatcher
	 *
	 * @param address address for the listener.
	 * @param port port for the listener
	 */
	private HttpDispatcher(final String address, final int port, final String context, final HttpHandler httpHandler, final boolean https) throws Exception {
		super();

		// Init attributes
		this.address = address;
		this.port = port;

		// An address of "*" binds every local interface on the port; any other value is resolved
		// as a host name.
		final String type;

		// Creating HTTP or HTTPS server
		final InetSocketAddress socketAddress = "*".equals(this.address) ? new InetSocketAddress(this.port) : new InetSocketAddress(this.address, this.port);
		if (https) {
			// Bound below, once HTTPS is set up, so a failed setup holds no port.
			this.server = HttpsServer.create();
			type = "HTTPS";
			final HttpsServer httpsServer = (HttpsServer) this.server;

			// configure HTTPS
			InputStream is = null;
			try {
				char[] keyStorePassword;

				// Explicit user-defined key-store?
				final String path = System.getProperty("https.server.keystore.path");
				// Without the keystore property, the bundled keystore and its fixed password are
				// used.
				if (path == null) {
					// using default key-store
					LOG.warn("Using default self-signed SSL certificate, may not work or generate warnings for some HTTP clients");
					final String filePath = "/resources/https.server.manager.default.keystore";
					keyStorePassword = "password".toCharArray();
					is = getClass().getResourceAsStream(filePath);
					if (is == null)
						throw new FileNotFoundException("Unable to load default keystore resource \"" + filePath + "\"");

				} else {
					// using user-defined key store
					LOG.info("Reading SSL certificate from keystore \"" + path + "\"...");
					is = new FileInputStream(path);

					final String password = System.getProperty("https.server.keystore.password");
					// A password is required only for a user keystore. Its absence throws, and the
					// catch below wraps it with the setup error message.
					if (password == null)
						throw new Exception("No password specified for keystore \"" + path + "\". Please use config file \"managers.properties\" to specify one.");
					keyStorePassword = password.toCharArray();
				}

				// Load key store and key managers
				final KeyStore ks = KeyStore.getInstance("JKS");
				ks.load(is, keyStorePassword);

				final KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, keyStorePassword);
				final TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
				tmf.init(ks);
				
				// Log key store content
				try {
					// A failure while printing the keystore is logged but does not abort the HTTPS
					// setup.
					logKeyStore(ks);
				} catch (final Exception ex) {
					LOG.logException("ERROR while logging keystore content", ex);
				}

				// setup the HTTPS context and parameters
				final SSLContext sslContext = SSLContext.getInstance("TLS");
				// A null SecureRandom makes the context use its default source.
				sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
				httpsServer.setHttpsConfigurator(new HttpsConfig(this, sslContext));

			} catch (final Exception ex) {
				final String msg = "Error while setting up HTTPS security settings";
				LOG.error(msg, ex);
				throw new Exception(msg + ": " + Throwables.toMessage(ex), ex);

			} finally {
				// The keystore stream is closed on every path, including when loading throws.
				IOUtils.closeQuietly(is);
			}
			// A backlog of 0 lets the system pick its default queue length.
			this.server.bind(socketAddress, 0);

		} else {
			this.server =  HttpServer.create(socketAddress, 0);
			type = "HTTP";
		}

		// Init and start HTTP server
		this.server.setExecutor(null);
		LOG.info("Starting " + type + " server on port " + this.port + "...");
		// The server is started before its first context is added. With a null executor, exchanges
		// run on the server's own dispatch thread.
		this.server.start();
		INSTANCES.add(this);

		addContext(context, httpHandler);
	}

	/**
	 * Add a {@link HttpContext} on the current HTTP server
	 */
	private void addContext(final String context, final HttpHandler httpHandler) {
		// Handler keys are stored without the leading slash, while the server path gets one:
		// "logs" is served at "/logs".
		this.handlers.put(context, httpHandler);

		// creating context
		LOG.debug("Creating context \"" + context + "\"...");
		this.server.createContext("/" + context, httpHandler);
	}

	/** Remove a handler and stop the server if needed */
	public final void removeContext(final String context) {

		// destroy context
		LOG.debug("Stopping context \"" + context + '"');
		this.handlers.remove(context);
		this.server.removeContext("/" + context);

		// stop the server if all handlers were removed
		if (this.handlers.size() == 0) {
			LOG.info("Stopping HTTP server on port " + this.port);
			this.server.stop(0);
			INSTANCES.remove(this);
		}
	}

	/**
	 * Get the instance of the {@link HttpDispatcher} assigned to the given server address and port. If no relevant
	 * dispatcher exists, this dispatcher is started with the given address and port.
	 *
	 * @return the instance of the {@link HttpDispatcher} assigned to the given server address and port.
	 */
	@SuppressWarnings("resource")
	public static synchronized HttpDispatcher getOrCreate(final String address, final int port, final String ctx, final HttpHandler httpHandler, final boolean https) throws Exception {

		// checks whether the connection already exists
		HttpDispatcher instance = null;
		for (final HttpDispatcher dispatcher : INSTANCES) {
			// checks the address and port
			if (dispatcher.address.equals(address) && dispatcher.port == port) {
				// checks the handler name
				if (dispatcher.handlers.keySet().contains(ctx)) {
					// A path may have only one handler per address and port.
					throw new Exception("Another LogMX tab is already listening to " + address + " on port " + port + ", path \"" + ctx + "\".\nPlease use another port and/or path.");
				}
				dispatcher.addContext(ctx, httpHandler);
				instance = dispatcher;
				break;
			}
		}

		// no connection was previously existing
		if (instance == null)
			instance = new HttpDispatcher(address, port, ctx, httpHandler, https);
		return instance;
	}


	/*
	 * Logs the key store content
	 */
	private static void logKeyStore(final KeyStore ks) throws Exception {
		// Pretty print keystore content if any
		final Enumeration<String> aliases = ks.aliases();
		if (!aliases.hasMoreElements()) {
			HttpDispatcher.LOG.warn("Keystore is empty");
			return;
		}

		while (aliases.hasMoreElements()) {
			final String alias = aliases.nextElement();
			// The chain is null for aliases that are not key entries, so those are only reported.
			final Certificate[] certChain = ks.getCertificateChain(alias);
			if (certChain == null) {
				HttpDispatcher.LOG.info("Entry \"" + alias + "\" is not a certificate");
				continue;
			}

			final StringBuilder msg = new StringBuilder("Found certifiate chain \"" + alias + "\":\n");
			for (final Certificate certificate : certChain) {
				if (certificate instanceof X509Certificate) {
					final X509Certificate x509Cert = (X509Certificate) certificate;
					msg.append(" * ").append(x509Cert.getSubjectDN()) .append(", issuer=\"") .append(x509Cert.getIssuerDN()) .append("\", type=\"")
							.append(x509Cert.getType()) .append("/").append(certificate.getPublicKey().getAlgorithm()) .append("\" validity=[")
							.append(x509Cert.getNotBefore()) .append(" -> ") .append(x509Cert.getNotAfter()) .append("]");
				} else
					msg.append(certificate.getType()) .append(" / ") .append(certificate.getPublicKey().getAlgorithm());
				msg.append('\n');
			}
			// Drops the newline after the last certificate.
			msg.setLength(msg.length() - 1);
			HttpDispatcher.LOG.info(msg.toString());
		}
	}
}
