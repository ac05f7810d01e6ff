package com.elratia.common.core.util;

import java.text.Format;
import java.text.MessageFormat;

/**
 * This class provides static functions to help with things message related.
 * 
 * 
 */
public abstract class MessageUtil
{

    /**
     * Formats a message template. The params argument is used to populate the
     * given base message template. This function is a thin wrapper computed to
     * ensure that Integer and Long values are properly formatted.
     * MessageFormat.format() can not handle the use of #,###. The numeric type
     * will be interpreted to be a floating type rather than an integer type.
     * 
     * @param baseMsg
     *            The message template
     * @param params
     *            The data that fills out the values
     * @return The formatted message
     */
    public static String formatMsg(String baseMsg, Object... params)
    {
        // Work around an anoying bug in MessageFormat. If our
        // argument is a Long or an Integer we will get the
        // wrong results. I believe that it will use the
        // floating-point version of the field, rather than the
        // integer version. We can work around this by converting
        // these argument types to strings which it handles just
        // fine.
        Format[] formats = new MessageFormat(baseMsg).getFormatsByArgumentIndex();
        for (int i = 0; i < params.length; i++)
        {
            // Only Integer and Long without an explicit format in the template are turned
            // into strings. The caller's array is changed in place.
            if ((params[i] instanceof Integer || params[i] instanceof Long)
                    && (i >= formats.length || formats[i] == null))
            {
                params[i] = params[i].toString();
            }
        }

        return MessageFormat.format(baseMsg, params);
    }
}
