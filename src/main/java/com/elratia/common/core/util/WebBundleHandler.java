/*
 * Resolves localized message strings by fetching them over HTTP from a server at a JVM-configured
 * base URL. A lookup tries the thread session's locale first, then the JVM default. All instances
 * share one static cache keyed by language, package and key. A daemon thread started by the first
 * instance empties that cache once lookups have gone idle.
 */
package com.elratia.common.core.util;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebBundleHandler extends ResourceBundleHandler {
	/**
	 * When null, no fetcher is created, so any lookup that misses the cache ends in a
	 * RuntimeException from getObject.
	 */
	private static final String BASE_URL = HSJvmProperties.getRbhUrl();
	/**
	 * Milliseconds of idle time after which the evictor clears the cache; the evictor itself wakes
	 * every five times this, so every ten seconds.
	 */
	private static final int EXPIRE_TIME = 2 * 1000;
	private static Map<String, String> cache = new HashMap<String, String>();
	private static final Locale DEFAULT_LOCALE = Locale.getDefault();
	private static long lastAccess = 0;
	private static boolean firstInstance = true;
	
	private Fetcher fetcher;

	private String fullClassName;

	protected WebBundleHandler(String fullClassName) {
		super(fullClassName, false);
		// Starts the shared cache evictor exactly once, on the first construction.
		checkIfFirstInstace();
		this.fullClassName = fullClassName;
		
		if (BASE_URL != null) {
			if (BASE_URL.toUpperCase().startsWith("HTTP") == false) {
				throw new RuntimeException("Unknown protocol in BASE_URL: " + BASE_URL);
			}

			fetcher = new HttpFetcher();
		}
	}

	private static synchronized void checkIfFirstInstace() {
		if (firstInstance) {
			firstInstance = false;
		} else {
			return;
		}

		Thread t = new Thread(new WebRBHCacheEvictor());
		t.setDaemon(true);
		t.setName("WebRBHCacheEvictor");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	protected String getString(String key) {
		// If the session locale fails, the lookup is retried in the default locale; when both are
		// the same, the first exception is rethrown instead.
		ThreadSession session = ThreadSession.getSession();
		if (session != null) {
			Locale locale = session.getLocale();
			try {
				return getObject(key, locale);
			} catch (RuntimeException e) {
				if (DEFAULT_LOCALE.equals(locale)) {
					throw e;
				}
			}
		}

		return getObject(key, DEFAULT_LOCALE);
	}

	private String getObject(String theKey, Locale theLocale) {
		String value = null;

		Locale locale = null;
		if (theLocale == null) {
			locale = DEFAULT_LOCALE;
		} else {
			locale = theLocale;
		}
		// Only the language is used, so fr_FR and fr_CA share cache entries and server lookups.
		String localeStr = locale.getLanguage();
		String messageName = null;

		// attempt to find value in a cache
		String key = localeStr + ":" + extractPackageName(fullClassName) + "." + theKey;
		synchronized (cache) {
			value = cache.get(key);
			// Every lookup, hit or miss, refreshes lastAccess, keeping the cache alive while it is
			// in use.
			lastAccess = System.currentTimeMillis();
		}

		// Not cached: fetch it using the guessed product and version
		if (value == null) {
			// These run outside the try, so an unknown package raises their own RuntimeException
			// unwrapped.
			String product = guessProduct();
			String versionId = guessVersion();
			messageName = extractPackageName(fullClassName) + "." + theKey;

			try {
				value = fetcher.fetch(product, versionId, localeStr, messageName);
				synchronized (cache) {
					// Only successful fetches are cached, so a failed key is retried next call.
					cache.put(key, value);
				}
			} catch (Exception e) {
				throw new RuntimeException("Unable to lookup message " + theKey, e);
			}
		}

		// enclose value in () for testing
		if (HSJvmProperties.isTestingI18N()) {
			value = "(" + value + ")";
		}

		return value;
	}

	private String guessProduct() {
		if (fullClassName.startsWith("com.elratia.common")) {
			return "COM";
		} else if (fullClassName.startsWith("com.elratia.schedule")) {
			return "SCH";
		} else if (fullClassName.startsWith("com.elratia.network")) {
			return "NET";
		} else if (fullClassName.startsWith("com.elratia.schent")) {
			return "RBE";
		}

		throw new RuntimeException("Unable to guess product for " + fullClassName);
	}

	private String guessVersion() {
		if (fullClassName.startsWith("com.elratia.common")) {
			return "5";
		} else if (fullClassName.startsWith("com.elratia.schedule")) {
			return "10";
		} else if (fullClassName.startsWith("com.elratia.network")) {
			return "10";
		} else if (fullClassName.startsWith("com.elratia.schent")) {
			return "1";
		}

		throw new RuntimeException("unable to guess version for " + fullClassName);
	}

	static class WebRBHCacheEvictor implements Runnable {
		public void run() {
			while(true) {
				long current = System.currentTimeMillis();
				synchronized(cache) {
					// Clears everything when no lookup happened in the last two seconds;
					// interrupted sleeps are ignored.
					if (lastAccess + EXPIRE_TIME < current) {
						cache.clear();
					}
				}

				try {
					Thread.sleep(EXPIRE_TIME * 5);
				} catch (InterruptedException e) {}
			}
		}
	}

	static interface Fetcher {
		String fetch(String product, String versionId, String localeStr, String messageName) throws Exception;
	}

	static class HttpFetcher implements Fetcher {
		private HttpClientSession httpHelper = null;

		HttpFetcher() {
			httpHelper = new HttpClientSession();
			httpHelper.setCharset("utf-8");
		}

		public String fetch(String product, String versionId, String localeStr, String messageName) throws Exception {
			// The query carries message name, product, version and language as k, p, v and l; the
			// text returned for the GET is the message.
			URL url = new URL(BASE_URL + "?k=" + URLEncoder.encode(messageName) +
					"&p=" + URLEncoder.encode(product) +
					"&v=" + URLEncoder.encode(versionId) +
					"&l=" + URLEncoder.encode(localeStr));
			return httpHelper.fetch(url, "GET");
		}
	}
}
