/*
 * Converts text between the CCSID of the current user and the CCSID of database fields, using the
 * Toolbox CharConverter class. The user's CCSID comes from the thread session's locale, or from
 * the JVM default locale when no session exists, looked up in the locale-to-CCSID map from
 * ConversionMapsAccessor. The database CCSID is a per-instance setting that defaults to 37, and
 * CCSID 37 uses one converter shared for the whole class. The adjust methods encode the text with
 * one converter and decode the bytes with the other, and they do this only when the two CCSIDs
 * differ.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.dm.EncodingManager;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ThreadSession;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.CharConverter;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

public class CcsidManager extends AbstractManager implements EncodingManager
{
	/**
	 * Captured once when the class loads, so later changes to the JVM default locale are not seen
	 * here.
	 */
	private static final Locale JVM_LOCALE = Locale.getDefault();
	private static final Map localeCcsidMap = ConversionMapsAccessor.getLocaleCcsidMap();
	/**
	 * Built once in the static block below and shared by every instance whose database CCSID is
	 * 37.
	 */
	private static CharConverter charConverterCcsid37;
	
	public static CharConverter charConverterCcsid37()
	{
		return charConverterCcsid37;
	}
	
	// determine the CCSID of the data from the locale
	public static int ccsidOfUser()
	{
		String localeString;
		String ccsidString;
		
		localeString = localeOfUser().toString();
		
		try
		{
		    // Drops the last "_" segment until the map has an entry, e.g. "de_CH_X" is tried as
		    // "de_CH" and then "de". When no "_" is left, substring(0, -1) throws, so an unmapped
		    // locale ends in the catch block below.
		    while ((ccsidString = (String) localeCcsidMap.get(localeString)) == null)
		    {
			localeString = localeString.substring(0, localeString.lastIndexOf('_'));
		    }

		    return Integer.parseInt(ccsidString);
		}
		catch (Exception ex)
		{
		    // The message names the last, shortened locale string that was tried, not the full
		    // original locale.
		    String errorTxt = MessageUtil.formatMsg("Unable to determine the ccsid for locale {0}.", localeString);

		    throw new IllegalStateException(errorTxt);
		}
	    }
	
	    public static Locale localeOfUser()
	    {
		ThreadSession session = ThreadSession.getSession();
		
		if (session != null)
		{
		    return session.getLocale();
		}
		
		return JVM_LOCALE;
	    }
	    
	    // default is 37, override this when the application 
	    // needs to use a different ccsid (non-i5 or specific database ccsid).
	private int ccsidOfDBField = 37;
	
	static
	{
		try
		{
			// If this fails, class initialization fails and the class cannot be used.
			charConverterCcsid37 = new CharConverter(37);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new IllegalStateException("Could not create a CharConverter" +
								"for CCSID 37.");
		}
	}
	
	public CharConverter charConverterForGui()
	{
		try
		{
			// The user's CCSID is worked out again from the locale on each call, and a new
			// converter is built every time.
			return new CharConverter(ccsidOfUser());
		}
		catch (UnsupportedEncodingException ex)
		{
			String errorTxt = MessageUtil.formatMsg("Could not create a CharConverter for CCSID {0}.", Integer.toString(ccsidOfUser()));
			throw new IllegalStateException(errorTxt);		
		}
	}	
	
	public CharConverter charConverterForDBField()
	{
		try
		{
			// Only 37 reuses the shared converter; any other CCSID gets a new converter on each
			// call.
			if (ccsidOfDBField() == 37)
			{
				return charConverterCcsid37();
			}
			else
			{
				return new CharConverter(ccsidOfDBField());
			}			
		}
		catch (UnsupportedEncodingException ex)
		{
			String errorTxt = MessageUtil.formatMsg("Could not create a CharConverter for CCSID {0}.", Integer.toString(ccsidOfDBField()));
			throw new IllegalStateException(errorTxt);		
		}
	}
	
	public String adjustUnicodeFromDB(String text)
	{
		// A null input gives null here, while adjustUnicodeToDB rejects null.
		if (text == null)
		{
			return null;
		}
		
		String returnText = text;
		
		if (ccsidOfUser() != ccsidOfDBField())
		{					 
			// The text is encoded with the database CCSID and the bytes are decoded as the user's
			// CCSID, so characters are reinterpreted rather than translated one by one.
			byte[] textBytes = charConverterForDBField().stringToByteArray(text);												
			return charConverterForGui().byteArrayToString(textBytes);			
        }
		
		return returnText;
	}
	
	public String adjustUnicodeToDB(String text)
	{		
		// Null input fails here, unlike adjustUnicodeFromDB.
		ValidationHelper.checkForNull("Text", text);
		
		String returnText = text;
		
		if (ccsidOfUser() != ccsidOfDBField())
        {					 
			// This is the reverse of adjustUnicodeFromDB: the text is encoded with the user's
			// CCSID and decoded with the database CCSID.
			byte[] textBytes = charConverterForGui().stringToByteArray(text);												
			return charConverterForDBField().byteArrayToString(textBytes);		
		}
		
		return returnText;
	}
	
	public int ccsidOfDBField()
	{
		return ccsidOfDBField;
	}
	
	public void setCcsidOfDBField(int ccsid)
	{
		ccsidOfDBField = ccsid;
	}
	
}
