package com.elratia.common.core.util;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * All Message classes should use this, either directly or via a subclass. It
 * sets up the environment for loading text and messages from the package
 * resource bundles.
 */
public class ResourceBundleHandler {

	private static Logger logger = Logger.getLogger(ResourceBundleHandler.class);

	// Short class name, used as the prefix of the resource keys
	private String className;

	/**
	 * All lookups go through the package handler; this class only builds keys.
	 */
	private PackageBundleHandler parent;

	protected ResourceBundleHandler(String longClassName) {
		this(longClassName, true);
	}

	protected ResourceBundleHandler(String longClassName, boolean failWhenUndefined) {
		String packageName = extractPackageName(longClassName);
		PackageBundleHandler parentBundleHandler =
				PackageBundleHandler.getOrCreate(packageName, failWhenUndefined);
		parent = parentBundleHandler;

		className = extractClassName(longClassName);
	}

	/**
	 * Get an instance for this class.
	 */
	public static ResourceBundleHandler getHandler(Class caller) {
		return getHandler(caller, true);
	}

	/**
	 * Get an instance for this class. The class argument is preferred over the string name.
	 */
	public static ResourceBundleHandler getHandler(Class caller, boolean failWhenUndefined) {
		ValidationHelper.checkForNull("Class", caller);
		return getHandler(caller.getName(), failWhenUndefined);
	}

	public static ResourceBundleHandler getHandler(String longClassName) {
		return getHandler(longClassName, true);
	}

	public static ResourceBundleHandler getHandler(String longClassName, boolean failWhenUndefined) {
		ValidationHelper.checkForNull("Class name", longClassName);
		// In development mode with a handler URL set, a web-backed handler replaces the
		// bundle-based one and failWhenUndefined is not passed on.
		if (HSJvmProperties.isRuntimeModeDevelopment() && HSJvmProperties.getRbhUrl().length() > 0) {
			return new WebBundleHandler(longClassName);
		}
		return new ResourceBundleHandler(longClassName, failWhenUndefined);
	}

	// If no periods are found simply send back the full name.
	private static String extractClassName(String longClassName) {
		int lastDot = longClassName.lastIndexOf(".");
		if (lastDot < 0) {
			return longClassName;
		}
		return longClassName.substring(lastDot + 1);
	}

	/**
	 * Returns the package part of a full class name, or an empty string if there is none.
	 */
	static String extractPackageName(String fullClassName) {
		ValidationHelper.checkForNull("Class name", fullClassName);
		int lastPeriod = fullClassName.lastIndexOf(".");
		if (lastPeriod < 0) {
			return "";
		}
		return fullClassName.substring(0, lastPeriod);
	}

	public String getMsg(String msgKey, Object[] args) {
		// Keys are built as "<ShortClassName>_msg_<key>", so a class rename changes every key it
		// reads.
		String patternMsg = getString(className + "_msg_" + msgKey);
		return MessageFormat.format(patternMsg, args);
	}

	/**
	 * A few convenience methods for the cases of up to five arguments.
	 */
	public String getMsg(String msgKey) {
		return getMsg(msgKey, new Object[] {});
	}

	public String getMsg(String msgKey, Object arg1) {
		return getMsg(msgKey, new Object[] { arg1 });
	}

	public String getMsg(String msgKey, Object arg1, Object arg2) {
		return getMsg(msgKey, new Object[] { arg1, arg2 });
	}

	public String getMsg(String msgKey, Object arg1, Object arg2, Object arg3) {
		return getMsg(msgKey, new Object[] { arg1, arg2, arg3 });
	}

	public String getMsg(String msgKey, Object arg1, Object arg2, Object arg3, Object arg4) {
		return getMsg(msgKey, new Object[] { arg1, arg2, arg3, arg4 });
	}

	public String getMsg(String msgKey, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		return getMsg(msgKey, new Object[] { arg1, arg2, arg3, arg4, arg5 });
	}

	// Similar convenience methods for std messages:
	public String getStdMsg(String msgKey) {
		return getStdMsg(msgKey, new Object[] {});
	}

	public String getStdMsg(String msgKey, Object[] args) {
		// Standard messages use a shared "stdMsg_" prefix with no class name, so any class in the
		// package chain can reach them.
		String patternMsg = getString("stdMsg_" + msgKey);
		return MessageFormat.format(patternMsg, args);
	}

	public String getStdMsg(String msgKey, Object arg1) {
		return getStdMsg(msgKey, new Object[] { arg1 });
	}

	public String getStdMsg(String msgKey, Object arg1, Object arg2) {
		return getStdMsg(msgKey, new Object[] { arg1, arg2 });
	}

	public String getStdMsg(String msgKey, Object arg1, Object arg2, Object arg3) {
		return getStdMsg(msgKey, new Object[] { arg1, arg2, arg3 });
	}

	public String getStdMsg(String msgKey, Object arg1, Object arg2, Object arg3, Object arg4) {
		return getStdMsg(msgKey, new Object[] { arg1, arg2, arg3, arg4 });
	}

	public String getText(String textKey) {
		return getString(className + "_text_" + textKey);
	}

	/**
	 * Returns the first character of the text resource with the given key.
	 */
	public char getTextChar(String textKey) {
		// An empty resource string makes charAt throw StringIndexOutOfBoundsException.
		return getText(textKey).charAt(0);
	}

	/**
	 * Returns the first character of the standard resource with the given key.
	 */
	public char getStdChar(String key) {
		return getStdMsg(key).charAt(0);
	}

	/**
	 * Shorthand for getText(String.valueOf(textNbr)) for resources stored by number.
	 */
	public String getText(int textNbr) {
		return getText(String.valueOf(textNbr));

	}

	/**
	 * Accesses the package bundle handler for the given class to obtain the requested key. The different
	 * messaging methods are managed by syntax so this method can access any type of key.
	 */
	protected String getString(String key) {
		Object o = parent.getObject(key);

		// A null from the parent is passed back unchanged.
		if (o == null) {
			return null;
		}
		if (o instanceof String) {
			String s = (String) o;
			if (HSJvmProperties.isTestingI18N()) {
				// Under I18N testing, strings are wrapped in parentheses to show untranslated
				// text, but one-character strings are left alone so getTextChar and getStdChar
				// still see the real character.
				if (s.length() > 1) {
					s = "(" + s + ")";
				} else {
					logger.trace("I18N TEST: short string requested: " + key + " -> '" + s + "'");
				}
			}
			return s;
		} else {
			throw new ClassCastException(o.getClass().getName() + ", expected String");
		}
	}

	public PackageBundleHandler getPackageParent() {
		return parent;
	}

}
