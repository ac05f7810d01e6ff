package com.elratia.common.core.license;

import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A license key holding a separate point count for each agent tier, plus a key version, decoded
 * from a base32 string.
 */
public class TierKey extends LicenseKey {
private static final long serialVersionUID = -213207821777468155L;

	private int version;
	
	private Map<AgentLicenseTier, Integer> pointMap;
	
	/*
	 * Point value used to stand for an unlimited number of agents in a tier;
	 * it is also the largest point value a tier accepts.
	 */
	public static final int UNLIMITED_TIER_VALUE = 99999;

	public TierKey() {
		pointMap = new HashMap<AgentLicenseTier, Integer>();
	}

	/**
	 * Constructs a key from its individual parts.
	 * 
	 * @param productCode
	 * @param hardwareCode
	 * @param expirationDate
	 */
	public TierKey(String productCode, String hardwareCode, long expirationDate) {
		pointMap = new HashMap<AgentLicenseTier, Integer>();
		setProductCode(productCode);
		setHardwareCode(hardwareCode);
		setExpirationDate(expirationDate);
	}

	public static TierKey createLicenseKey(String key, EncryptUtil encryptUtil) throws IOException {
		TierKey pk = new TierKey();
		pk.setEncryptedKey(key, encryptUtil);
		return pk;
	}

	@Override
	public void setEncryptedKey(String encKey, EncryptUtil encryptUtil) throws IOException {
		if (encryptUtil == null)
			throw new NullPointerException("The encryption utilities passed in were null.");

		ValidationHelper.checkForNull("License", encKey);

		encKey = EncryptUtil.cleanBeforeDecode(encKey);

		// Unlike PointKey, every key must carry the 3-character checksum regardless of its length.
		if (!this.verifyChecksum(encKey))
			throw new IOException("Checksum failed.");

		encKey = encKey.substring(0, encKey.length() - 3);

		byte[] decodedBytes = null;

		try {
			decodedBytes = encryptUtil.decodeBase32ToBinary(encKey);
		} catch (Exception e) {
			IOException ioe = new IOException("Unable to decode the license key");
			ioe.initCause(e);
			throw ioe;
		}

		String decodedString = new String(decodedBytes, "ISO8859_1");

		StringBuffer sbKey = new StringBuffer(decodedString);

		// The parse below reads 10 hardware characters and then scans 9 more positions, so shorter
		// input is rejected here.
		if (sbKey.length() < 15) {
			throw new IOException("Decoded key length too small.");
		}

		String nums = sbKey.toString();
		String hardwareCode = nums.substring(0, 10);
		String timeStamp = nums.substring(10);

		// Based on these numerical structure, they are currently unused.
		// It's here for completion at this point.
		setHardwareCode(hardwareCode);
		timeStamp = null;
		sbKey.delete(0, hardwareCode.length());

		StringBuffer prodCode = new StringBuffer();

		// Scans right to left so deleting a letter never shifts an index still to be visited;
		// reversing afterwards restores the letters' original order.
		for (int i = 8; i > -1; --i) {
			char ch = sbKey.charAt(i);
			if (ch >= 'A' && ch <= 'Z') {
				prodCode.append(ch);
				sbKey.deleteCharAt(i);
			}
		}

		setProductCode(prodCode.reverse().toString());

		try {
			// Six digits scaled by 10811194; negative results are clamped to 0.
			long expDate = ((long) Long.parseLong(sbKey.substring(0, 6))) * 10811194L;
			if (expDate < 0) expDate = 0;
			setExpirationDate(expDate);
		} catch (NumberFormatException nfe) {
			throw new IOException("Bad data within encoded key.");
		}

		// the six digits that represent the expiration have now been used,
		// delete them
		sbKey.delete(0, 6);

		int keyType = (int) sbKey.charAt(0) % 3;
		setKeyType(keyType);

		// the key type has been determined, get rid of it
		sbKey.delete(0, 1);

		char ch = sbKey.charAt(0);

		// process the flags if there are any
		if (ch > 0x80) {
			this.flags = (byte) (ch & 0x7F);
			sbKey.deleteCharAt(0);
		}

		String tierString = sbKey.toString();

		// A second character that is not a digit means no tier data follows; the version is set to
		// 0 and no points are stored.
		if (tierString.length() >= 2) {

			if (Character.isISOControl(Character.valueOf(tierString.charAt(0)))) {
				tierString = tierString.substring(1);
			}

			if (!Character.isDigit(Character.valueOf(tierString.charAt(1)))) {
				this.setLicenseKeyVersion(0);
				return;
			}
		}

		// Splits before each letter, so "S2A10B5" becomes "S2", "A10", "B5". Each piece's letter
		// selects a tier and its digits give the value.
		String[] tiers = tierString.split("(?=[a-zA-Z])");

		for (String tier : tiers) {

			if (tier.length() >= 2) {
				char c = tier.charAt(0);

				// lower case letters do not mark a tier entry
				if (c > 'Z') {
					continue;
				}

				// Non-digit characters after the letter throw NumberFormatException, which is not
				// converted to an IOException.
				int value = Integer.parseInt(tier.substring(1));

				// 'S' carries the key version rather than a tier; letters that map to no tier are
				// ignored.
				if (c == 'S') {
					this.setLicenseKeyVersion(value);
				} else {
					AgentLicenseTier alt = AgentLicenseTier.getTier(c);
					if (alt != null) {
						setPoints(alt, value);
					}
				}
			}
		}

	}

	public int getLicenseKeyVersion() {
		return this.version;
	}

	private void setLicenseKeyVersion(final int version) {
		this.version = version;
	}

	/**
	 * Gets the number of points accredited in this license key. A point
	 * represents a single agent.
	 * 
	 * @return
	 */
	public int getPoints(int tierCode) {
		// Tiers absent from the key report 0 points.
		Integer val = (Integer) this.pointMap.get(AgentLicenseTier.getTier(tierCode));
		if (val == null) return 0;
		return val.intValue();
	}

	public int getPoints(AgentLicenseTier tier) {
		Integer val = (Integer) this.pointMap.get(tier);
		if (val == null) return 0;
		return val.intValue();
	}

	private void setPoints(AgentLicenseTier tier, int pointValue) {
		// Accepts 0 to 99999 inclusive, the top being UNLIMITED_TIER_VALUE; out-of-range values
		// throw and abort the whole decode.
		if (pointValue < 0 || pointValue > 99999 )
			throw new IllegalArgumentException("Invalid point value");

		synchronized (this.pointMap) {
			this.pointMap.put(tier, Integer.valueOf(pointValue));
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append(' ');
		sb.append("Version=");
		sb.append(this.version);
		sb.append(' ');

		synchronized (this.pointMap) {
			boolean theBoolean = true;

			// Tiers print in HashMap iteration order, which is not guaranteed to be the order they
			// appeared in the key.
			for (AgentLicenseTier tier : this.pointMap.keySet()) {

				if (theBoolean)
					theBoolean = false;
				else
					sb.append(", ");

				int value = ((Integer) this.pointMap.get(tier)).intValue();
				sb.append(tier.characterCode());
				sb.append("=");
				sb.append(value);
			}
		}

		switch (this.keyType) {
		case 0:
			sb.append(", Trial license");
			break;

		case 1:
			sb.append(", Perm code");
			break;

		case 2:
			sb.append(", ELA key");
			break;

		default:
			sb.append(", unknown type");
		}

		sb.append(", flags=0x");
		sb.append(Integer.toHexString(this.flags));

		return sb.toString();
	}
}
