package com.elratia.common.core.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * A link in the chain of Resource Bundles: a Bundle Handler that directly
 * provides resources for each package. This supports extraction of the
 * package-level resources for various purposes including more efficient return
 * of handlers for the class-level hierarchy.
 */
public class PackageBundleHandler {
	private static final Locale DEFAULT_LOCALE = Locale.getDefault();

	private static final Logger logger = Logger.getLogger(PackageBundleHandler.class);

	// Handlers are cached by package name; the empty name is the root of the
	// chain and holds the universal resources.
	private static final String UNIVERSAL_RESOURCE_NAME = "com.elratia.common.core.util.UniversalResources";
	/**
	 * Guarded by synchronizing on the map itself; every access must hold that lock.
	 */
	private static Map<String, PackageBundleHandler> handlerMap =
			new HashMap<String, PackageBundleHandler>(500, (float) 0.75);
	static {
		// The root entry must exist before any lookup, because getOrCreate recurses up to the
		// empty package name and would otherwise try to build a bundle name from it.
		handlerMap.put("", new PackageBundleHandler(UNIVERSAL_RESOURCE_NAME, true));
	}

	private PackageBundleHandler parent;

	/**
	 * A Map to support lookups of the correct ResourceBundle by the session's Locale.
	 */
	private Map<Locale, ResourceBundle> localeMap;

	private String resourceName;
	private ClassLoader cl;

	// Instances are created through getOrCreate.
	protected PackageBundleHandler(String resourceName, boolean failFlag) {
		this.resourceName = resourceName;
		try {
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			if (classLoader == null) {
				classLoader = ClassLoader.getSystemClassLoader();
			}
			ResourceBundle resourceBundle =
					ResourceBundle.getBundle(resourceName, DEFAULT_LOCALE, classLoader);
			// The loader that found the bundle is kept so later locales are loaded from the same
			// place.
			cl = (resourceBundle.getClass().getClassLoader() != null)
					? resourceBundle.getClass().getClassLoader() : classLoader;
			localeMap = Collections.synchronizedMap(new HashMap<Locale, ResourceBundle>());
			localeMap.put(DEFAULT_LOCALE, resourceBundle);
		}

		catch (MissingResourceException e) {
			if (failFlag) {
				throw new RuntimeException("Cannot find the Resource Bundle for base name " + resourceName
						+ ".");
			}
		}
	}

	static PackageBundleHandler getOrCreate(String longPackageName, boolean failWhenUndefined) {
		PackageBundleHandler pbh = null;
		// The lock is released between lookup and insert, so two threads may both build a handler
		// for the same package; the last put wins.
		synchronized (handlerMap) {
			pbh = handlerMap.get(longPackageName);
		}
		if (pbh != null) {
			return pbh;
		}
		// The bundle is named after the last package segment, capitalized, plus "Resources"
		int lastDot = longPackageName.lastIndexOf(".");
		String packageType =
				longPackageName.substring(lastDot + 1, lastDot + 2).toUpperCase()
						+ longPackageName.substring(lastDot + 2);
		String resourceName = longPackageName + "." + packageType + "Resources";
		pbh = new PackageBundleHandler(resourceName, failWhenUndefined);
		String parentLongPackageName = extractParentPackageName(longPackageName);
		// Ancestors never fail when undefined, so only the requested package's bundle is
		// mandatory; recursion ends at the cached empty-name root.
		pbh.parent = getOrCreate(parentLongPackageName, false);
		synchronized (handlerMap) {
			handlerMap.put(longPackageName, pbh);
		}
		return pbh;
	}

	public Object getObject(String key, boolean climbTree) {
		ThreadSession session = ThreadSession.getSession();
		if (null != session) {
			Locale sessionLocale = session.getLocale();
			try {
				return getObject(key, sessionLocale, climbTree);
			} catch (RuntimeException ex) {
				if (DEFAULT_LOCALE.equals(sessionLocale)) {
					throw ex;
				}
				// else continue, with the DEFAULT_LOCALE
			}
		}
		return getObject(key, DEFAULT_LOCALE, climbTree);
	}

	public Object getObject(String key) {
		return getObject(key, true);
	}

	/**
	 * Finds the requested object by climbing the chain of resource bundles. The bundle for the given locale
	 * is tried first, falling back to the DEFAULT_LOCALE bundle of this package; if the key is still not
	 * found and climbTree is set, the parent package is searched with the same locale.
	 */
	protected Object getObject(String key, Locale locale, boolean climbTree) {
		Locale workLocale = null;
		MissingResourceException badThing = null;
		// Usually not null;
		if (locale == null) {
			workLocale = DEFAULT_LOCALE;
		} else {
			workLocale = locale;
		}
		ResourceBundle rb = null;
		if (null != localeMap) {
			rb = localeMap.get(workLocale);
			if (null == rb) {
				try {
					// A bundle is loaded and cached once per locale; failures are not cached and
					// are retried on the next call.
					rb = ResourceBundle.getBundle(resourceName, workLocale, cl);
					localeMap.put(workLocale, rb);
				} catch (MissingResourceException ex) {
					logger.debug("Unable to load package resource " + resourceName + " for locale "
							+ workLocale, ex);
				}
			}
			// Fall back to the DEFAULT_LOCALE bundle
			if ((null == rb) && !workLocale.equals(DEFAULT_LOCALE)) {
				rb = localeMap.get(DEFAULT_LOCALE);
			}
		}
		if (rb != null) {
			try {
				return rb.getObject(key);
			} catch (MissingResourceException ex) {
				badThing = ex;
			}
		}
		if (climbTree && parent != null) {
			// The original locale, not workLocale, is passed up so each ancestor applies its own
			// null-to-default rule.
			return parent.getObject(key, locale, true);
		}
		// Reached when this handler had no bundle at all, so a fresh exception is built.
		if (badThing == null) {
			badThing =
					new MissingResourceException("Key '" + key + "' not found in " + "Resource Bundle "
							+ resourceName + " for locale " + locale, resourceName, key);
		}
		throw badThing;
	}

	public String getResourceName() {
		return resourceName;
	}

	private static String extractParentPackageName(String packageName) {
		ValidationHelper.checkForNull("Package name", packageName);
		int lastPeriod = packageName.lastIndexOf(".");
		if (lastPeriod < 0) {
			return "";
		}
		return packageName.substring(0, lastPeriod);
	}

	public PackageBundleHandler getPackageParent() {
		return parent;
	}

}
