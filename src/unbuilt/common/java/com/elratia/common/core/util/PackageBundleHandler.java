package com.elratia.common.core.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * One handler per package name, chained to its parent package's handler up to the root entry keyed
 * by the empty string.
 */
public class PackageBundleHandler
{
    private static final Locale DEFAULT_LOCALE = Locale.getDefault();
    private static final Logger logger = Logger.getLogger(PackageBundleHandler.class);
    private static final String UNIVERSAL_RESOURCE_NAME = "com.elratia.common.core.util.UniversalResources";
    /**
     * Reads and writes of this map are synchronized on the map itself, since handlers may be
     * created from several threads.
     */
    private static Map<String, PackageBundleHandler> handlerMap = new HashMap<String, PackageBundleHandler>(500, 0.75F);

    static
    {
        // The empty package name is the root of every parent chain, so this bundle is required and
        // its absence fails class loading.
        handlerMap.put("", new PackageBundleHandler(UNIVERSAL_RESOURCE_NAME, true));
    }

    private Map<Locale, ResourceBundle> localeMap;
    private String resourceName;
    private PackageBundleHandler parent;
    private ClassLoader cl;

    /**
     * If the bundle is missing and not required, localeMap stays null and lookups go straight to
     * the parent.
     */
    protected PackageBundleHandler(String resourceName, boolean required)
    {
        super();

        ClassLoader runtimeClassLoader;

        this.resourceName = resourceName;

        try
        {
            runtimeClassLoader = Thread.currentThread().getContextClassLoader();

            if (runtimeClassLoader == null)
            {
                runtimeClassLoader = ClassLoader.getSystemClassLoader();
            }

            ResourceBundle rb = ResourceBundle.getBundle(resourceName, DEFAULT_LOCALE, runtimeClassLoader);
            // Later locales are loaded with the loader that loaded the default bundle, so they
            // resolve from the same place.
            cl = (rb.getClass().getClassLoader() != null) ? rb.getClass().getClassLoader() : runtimeClassLoader;
            localeMap = Collections.synchronizedMap(new HashMap<Locale, ResourceBundle>());
            localeMap.put(DEFAULT_LOCALE, rb);
        }
        catch (MissingResourceException ex)
        {
            // Eat the exception, since a non-existent resource bundle is ok.
            if (required)
            {
                throw new RuntimeException("Cannot find the Resource Bundle for base name " + resourceName + ".");
            }
        }
    }

    static PackageBundleHandler getOrCreate(String fullClassName, boolean required)
    {
        PackageBundleHandler pbh = null;

        // The lookup and the insert are locked separately, so two threads can both build a handler
        // for the same name; the last put wins.
        synchronized (handlerMap)
        {
            pbh = handlerMap.get(fullClassName);
        }

        if (pbh == null)
        {
            int lastDotIndex = fullClassName.lastIndexOf(".");
            // The last segment gets its first letter upper-cased, e.g. "com.x.util" gives resource
            // "com.x.util.UtilResources".
            String className = fullClassName.substring(lastDotIndex + 1, lastDotIndex + 2).toUpperCase()
                    + fullClassName.substring(lastDotIndex + 2);

            String resourceName = fullClassName + "." + className + "Resources";

            pbh = new PackageBundleHandler(resourceName, required);
            // Recurses toward the root; parents are optional because most packages carry no
            // bundle.
            pbh.parent = getOrCreate(extractParentPackageName(fullClassName), false);

            synchronized (handlerMap)
            {
                handlerMap.put(fullClassName, pbh);
            }
        }

        return pbh;
    }

    /**
     * Get a resource which is specific to the running user (current context),
     * or whatever Locale is defaulted to for the running JVM.  This method will
     * check the parent packages for the resource, ahead of defaulting to the
     * locale.
     *
     * @param key  The name of the resource.
     *
     * @return Whatever object is associated with the key, if it is found in ANY
     *         package parent of the current package.
     *
     * @throws MissingResourceException if we can't find the key.
     */
    public Object getObject(String key, boolean searchParents)
    {
        Locale locale = null;

        ThreadSession ts = ThreadSession.getSession();

        if (ts != null)
        {
            locale = ts.getLocale();

            try
            {
                return this.getObject(key, locale, searchParents);
            }
            catch (RuntimeException ex)
            {
                // A failure in the session locale is retried in the default locale, unless that is
                // already the locale that failed.
                if (DEFAULT_LOCALE.equals(locale))
                {
                    throw ex;
                }
            }
        }

        return this.getObject(key, DEFAULT_LOCALE, searchParents);
    }

    /**
     * Get a resource which is configure for the Locale of the current user
     * context.  If the key cannot be located with the current package, this
     * method will check the all package parents.  This method needs to be
     * called on the class handler you are really interested in, then it will
     * trump any other activity except to check the root of global resources.
     *
     * @param key  The name of the resource.
     *
     * @return Whatever object is associated with the key, if it is found in ANY
     *         package parent of the current package.
     *
     * @throws MissingResourceException if we can't find the key.
     */
    public Object getObject(String key)
    {
        return this.getObject(key, true);
    }

    /**
     * Get a resource which is configure for the specified Locale.  If the key
     * cannot be located with the current package, this method will check the
     * all package parents.  This method needs to be called on the class
     * handler you are really interested in, then it will trump any other
     * activity except to check the root of global resources.
     *
     * @param key  The name of the resource.
     * @param locale  The type of Locale for the resource grab.
     *
     * @return Whatever object is associated with the key, if it is found in ANY
     *         package parent of the current package.
     *
     * @throws MissingResourceException if we can't find the key.
     */
    protected Object getObject(String key, Locale locale, boolean searchParents)
    {
        // If no Locale is passed in, then assume the default.
        Locale effectiveLocale = (locale == null) ? DEFAULT_LOCALE : locale;

        MissingResourceException recordedException = null;
        ResourceBundle rb = null;

        if (localeMap != null)
        {
            rb = localeMap.get(effectiveLocale);

            if (rb == null)
            {
                try
                {
                    rb = ResourceBundle.getBundle(resourceName, effectiveLocale, cl);
                    localeMap.put(effectiveLocale, rb);
                }
                catch (MissingResourceException ex)
                {
                    //Log this behavior to a level no more significant than debug.
                    logger.debug("Unable to load package resource " + resourceName + " for locale " + effectiveLocale, ex);
                    //And just eat the exception, since the lack of a resource bundle for this package is not fatal.
                }
            }

            // A locale with no bundle of its own falls back to the default-locale bundle of this
            // same package before the parent is tried.
            if (rb == null && !effectiveLocale.equals(DEFAULT_LOCALE))
            {
                rb = localeMap.get(DEFAULT_LOCALE);
            }
        }

        if (rb != null)
        {
            try
            {
                return rb.getObject(key);
            }
            catch (MissingResourceException ex)
            {
                recordedException = ex;
            }
        }

        if (searchParents && parent != null)
        {
            // The original locale, which may be null, is passed on so each parent applies its own
            // default fallback.
            return parent.getObject(key, locale, true);
        }
        else
        {
            // Keeps the bundle's own exception when there was one; builds a new one only when no
            // bundle was available.
            if (recordedException == null)
            {
                recordedException = new MissingResourceException(
                        "Key '" + key + "' not found in "
                                + "Resource Bundle " + resourceName
                                + " for locale " + locale,
                        resourceName, key);
            }

            throw recordedException;
        }
    }

    public String getResourceName()
    {
        return resourceName;
    }

    private static String extractParentPackageName(String fullClassName)
    {
        ValidationHelper.checkForNull("Package name", fullClassName);
        int i = fullClassName.lastIndexOf(".");
        return (i < 0 ? "" : fullClassName.substring(0, i));
    }

    public PackageBundleHandler getPackageParent()
    {
        return parent;
    }

}
