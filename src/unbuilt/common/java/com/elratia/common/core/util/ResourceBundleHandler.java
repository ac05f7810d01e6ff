/*
 * Looks up localized strings for one class by prefixing keys with the class's simple name and
 * passing them to the PackageBundleHandler of its package. Message keys become "Name_msg_key",
 * text keys "Name_text_key" and standard messages "stdMsg_key", and messages are then filled in
 * with MessageFormat. The package handler tries the thread session locale, then the default
 * locale. It walks up parent packages to the root bundle registered under the empty package name,
 * so a key may be defined in the bundle of any enclosing package.
 */
package com.elratia.common.core.util;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class ResourceBundleHandler
{
    private static Logger logger = Logger.getLogger(ResourceBundleHandler.class);
    private String className;
    /**
     * Comes from PackageBundleHandler's cache, so all classes in one package share the same
     * bundles.
     */
    private PackageBundleHandler parent;

    protected ResourceBundleHandler(String fullName)
    {
        this(fullName, true);
    }

    protected ResourceBundleHandler(String fullName, boolean required)
    {
        super();

        // getOrCreate builds the bundle name from the package: for package
        // com.elratia.common.core.util it loads com.elratia.common.core.util.UtilResources. With
        // required true, a missing bundle makes that handler's constructor throw RuntimeException.
        parent = PackageBundleHandler.getOrCreate(extractPackageName(fullName), required);
        className = extractClassName(fullName);
    }

    public static ResourceBundleHandler getHandler(Class c)
    {
        return getHandler(c, true);
    }

    public static ResourceBundleHandler getHandler(Class c, boolean required)
    {
        ValidationHelper.checkForNull("Class", c);
        return getHandler(c.getName(), required);
    }

    public static ResourceBundleHandler getHandler(String fullClassName)
    {
        return getHandler(fullClassName, true);
    }

    public static ResourceBundleHandler getHandler(String fullClassName, boolean required)
    {
        ValidationHelper.checkForNull("Class name", fullClassName);

        // In development mode with a non-empty handler URL property, the WebBundleHandler subclass
        // is returned instead; otherwise a new plain handler is built on each call.
        if (HSJvmProperties.isRuntimeModeDevelopment() && HSJvmProperties.getRbhUrl().length() > 0)
        {
            return new WebBundleHandler(fullClassName);
        }
        else
        {
            return new ResourceBundleHandler(fullClassName, required);
        }
    }

    private static String extractClassName(String fullClassName)
    {
        int i = fullClassName.lastIndexOf(".");
        // A name with no dot is returned whole.
        return (i < 0 ? fullClassName : fullClassName.substring(i + 1));
    }

    /**
     * Strips the class name from the package name.
     * @param fullClassName A fully-qualified class name.
     * @return The package name portion.
     */
    static String extractPackageName(String fullClassName)
    {
        ValidationHelper.checkForNull("Class name", fullClassName);

        int i = fullClassName.lastIndexOf(".");
        // A name with no dot has package "", which maps to the root handler registered in advance.
        return (i < 0 ? "" : fullClassName.substring(0, i));
    }

    public String getMsg(String messageKey, Object[] tokens)
    {
        // For class Parameter, getMsg("tooLong", t) reads "Parameter_msg_tooLong" and replaces {0}
        // with t; the text follows MessageFormat syntax, so a single apostrophe starts quoted
        // text.
        return MessageFormat.format(getString(className + "_msg_" + messageKey), tokens);
    }

    public String getMsg(String messageKey)
    {
        return getMsg(messageKey, new Object[0]);
    }

    public String getMsg(String messageKey, Object token0)
    {
        return getMsg(messageKey, new Object[] { token0 });
    }

    public String getMsg(String messageKey, Object token0, Object token1)
    {
        return getMsg(messageKey, new Object[] { token0, token1 });
    }

    public String getMsg(String messageKey, Object token0, Object token1, Object token3)
    {
        return getMsg(messageKey, new Object[] { token0, token1, token3 });
    }

    public String getMsg(String messageKey, Object token0, Object token1, Object token3, Object token4)
    {
        return getMsg(messageKey, new Object[] { token0, token1, token3, token4 });
    }

    public String getStdMsg(String messageKey)
    {
        return getStdMsg(messageKey, new Object[0]);
    }

    public String getStdMsg(String messageKey, Object[] tokens)
    {
        // stdMsg_ keys have no class prefix, so every class whose package chain reaches the
        // defining bundle can share them.
        return MessageFormat.format(getString("stdMsg_" + messageKey), tokens);
    }

    public String getStdMsg(String messageKey, Object token0)
    {
        return getStdMsg(messageKey, new Object[] { token0 });
    }

    public String getStdMsg(String messageKey, Object token0, Object token1)
    {
        return getStdMsg(messageKey, new Object[] { token0, token1 });
    }

    public String getStdMsg(String messageKey, Object token0, Object token1, Object token2)
    {
        return getStdMsg(messageKey, new Object[] { token0, token1, token2 });
    }

    public String getStdMsg(String messageKey, Object token0, Object token1, Object token2, Object token3)
    {
        return getStdMsg(messageKey, new Object[] { token0, token1, token2, token3 });
    }

    public String getText(String textKey)
    {
        return getString(className + "_text_" + textKey);
    }

    public char getTextChar(String textKey)
    {
        String text = getText(textKey);
        // Empty text makes charAt(0) throw StringIndexOutOfBoundsException.
        return text.charAt(0);
    }

    public char getStdChar(String textKey)
    {
        String text = getStdMsg(textKey);
        // The text goes through MessageFormat with no tokens, so its quoting rules apply before
        // the first character is taken.
        return text.charAt(0);
    }

    public String getText(int textKey)
    {
        // For example, 5 reads the key "Name_text_5".
        return getText(String.valueOf(textKey));
    }

    protected String getString(String key)
    {
        // A missing key passes PackageBundleHandler's MissingResourceException on to the caller.
        Object o = parent.getObject(key);
        String retval = null;

        if (o == null)
        {
            return null;
        }

        // A bundle entry that is not a String is rejected, and the message names its actual type.
        if (!(o instanceof String))
        {
            throw new ClassCastException(o.getClass().getName() + ", expected String");
        }

        retval = (String)o;

        // In i18n testing mode, strings longer than one character come back in parentheses, so
        // "Save" becomes "(Save)". Single-character strings are left as they are and only logged,
        // so getTextChar and getStdChar still get the real character.
        if (HSJvmProperties.isTestingI18N())
        {
            // Return a "modified" value only if testing i18n
            if (retval.length() > 1)
            {
                retval = "(" + retval + ")";
            }
            else
            {
                logger.trace("I18N TEST: short string requested: " + key + " -> '" + retval + "'");
            }
        }

        return retval;
    }

    public PackageBundleHandler getPackageParent()
    {
        return parent;
    }

}
