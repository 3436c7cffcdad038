/*
 * Supplies HTTPS settings for the server that HttpDispatcher builds from a loaded SSLContext. For
 * each connection, configure copies that context's enabled cipher suites and protocols and its
 * default SSL parameters, with no client authentication; any failure is printed and logged, not
 * thrown.
 */
package unnamed;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

/**
 * HTTPS config implementation
 */
final class HttpsConfig extends HttpsConfigurator {
	HttpsConfig(final HttpDispatcher dispatcher, final SSLContext sslContext) {
		super(sslContext);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void configure(final HttpsParameters params) {
		try {
			// get the SSL engine and default parameters
			final SSLContext context = getSSLContext();
			// A fresh engine is created only to read which cipher suites and protocols the context
			// enables by default.
			final SSLEngine engine = context.createSSLEngine();
			final SSLParameters sslParameters = context.getDefaultSSLParameters();
			
			params.setNeedClientAuth(false);
			params.setCipherSuites(engine.getEnabledCipherSuites());
			params.setProtocols(engine.getEnabledProtocols());
			params.setSSLParameters(sslParameters);
			
		} catch (final Exception ex) {
			ex.printStackTrace();
			HttpDispatcher.LOG.error("Error while configuring HTTPS config", ex);
		}
	}
}
