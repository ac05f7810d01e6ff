package com.elratia.common.as400.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.dm.EncodingManager;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ThreadSession;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ConversionMapsAccessor;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

/**
 * Converts text between the user's CCSID and the database field CCSID.
 */
public class CcsidManager extends AbstractManager implements EncodingManager {

	private static final Locale JVM_LOCALE = Locale.getDefault();
	/**
	 * Maps locale strings such as "en_US" to CCSID numbers held as strings.
	 */
	private static final Map localeCcsidMap = ConversionMapsAccessor.getLocaleCcsidMap();

	// Shared CharConverter for CCSID 37
	private static CharConverter charConverterCcsid37;

	static {
		try {
			// A single converter for CCSID 37 is shared, so the common case creates no new
			// converter.
			charConverterCcsid37 = new CharConverter(37);
		} catch (UnsupportedEncodingException ex) {
			// This should never happen
			throw new IllegalStateException("Could not create a CharConverter"
					+ "for CCSID 37.");
		}
	}

	public static CharConverter charConverterCcsid37() {
		return charConverterCcsid37;
	}

	/**
	 * The CCSID (Coded Character Set Identifier) in effect for this user,
	 * looked up from the locale-to-CCSID map. If no value can be found, an
	 * IllegalStateException is thrown.
	 */
	public static int ccsidOfUser() {
		String localeString = localeOfUser().toString();
		try {
			while (true) {
				String ccsidString = (String) localeCcsidMap.get(localeString);
				// A match for the Locale was found.
				// Return the CCSID in decimal value.
				if (ccsidString != null) {
					return Integer.parseInt(ccsidString);
				}

				// There was no match found. Now, search again after stripping
				// off the rightmost part of the locale string. Once no
				// underscore is left, substring fails and the lookup ends.

				localeString = localeString.substring(0, localeString
						.lastIndexOf('_'));
			}
		} catch (Exception ex) {
			// localeString now holds the last form tried, not always the full locale.
			String errorTxt = MessageUtil.formatMsg("Unable to determine the "
					+ "ccsid for locale {0}.", localeString);
			throw new IllegalStateException(errorTxt);
		}
	}

	/**
	 * A thread session's locale wins; otherwise the JVM locale read at class load is used.
	 */
	public static Locale localeOfUser() {
		ThreadSession session = ThreadSession.getSession();
		if (session != null) {
			return session.getLocale();
		}

		return JVM_LOCALE;
	}

	// The default CCSID for the database file field values.
	private int ccsidOfDBField = 37;

	public CharConverter charConverterForGui() {
		try {
			return new CharConverter(ccsidOfUser());
		} catch (UnsupportedEncodingException ex) {
			String errorTxt = MessageUtil.formatMsg("Could not create a "
					+ "CharConverter for CCSID {0}.", Integer
					.toString(ccsidOfUser()));
			throw new IllegalStateException(errorTxt);
		}
	}

	public CharConverter charConverterForDBField() {
		try {
			if (ccsidOfDBField() == 37) {
				return charConverterCcsid37();
			} else {
				return new CharConverter(ccsidOfDBField());
			}
		} catch (UnsupportedEncodingException ex) {
			String errorTxt = MessageUtil.formatMsg("Could not create a "
					+ "CharConverter for CCSID {0}.", Integer
					.toString(ccsidOfDBField()));
			throw new IllegalStateException(errorTxt);
		}
	}

	public String adjustUnicodeFromDB(String text) {
		if (text == null) {
			return null;
		}

		String returnText = text;
		// Text is re-encoded only when the two CCSIDs differ, mapping database-encoded bytes into
		// the user's character set.
		if (ccsidOfUser() != ccsidOfDBField()) {
			byte[] textBytes = charConverterForDBField()
					.stringToByteArray(text);
			return charConverterForGui().byteArrayToString(textBytes);
		}

		return returnText;
	}

	public String adjustUnicodeToDB(String text) {
		// Unlike adjustUnicodeFromDB, null here fails validation and is not passed back.
		ValidationHelper.checkForNull("Text", text);

		String returnText = text;
		if (ccsidOfUser() != ccsidOfDBField()) {
			byte[] textBytes = charConverterForGui().stringToByteArray(text);
			return charConverterForDBField().byteArrayToString(textBytes);
		}

		return returnText;
	}

	public int ccsidOfDBField() {
		return ccsidOfDBField;
	}

	public void setCcsidOfDBField(int ccsid) {
		this.ccsidOfDBField = ccsid;
	}
}
