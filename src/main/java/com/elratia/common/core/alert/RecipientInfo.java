package com.elratia.common.core.alert;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Class that represents an alert recipient.
 */
public class RecipientInfo extends CommonVersionedObject {

	public static final int PROTOCOL_EMAIL = 1;
	public static final int PROTOCOL_NON_EMAIL = 0;

	private String name = null;
	private boolean supportsTwoWay = false;
	private int protocol = PROTOCOL_NON_EMAIL;
	private boolean supportsAttachments = false;

	/**
	 * Default ctor.
	 */
	public RecipientInfo() {
	}

	/**
	 * Ctor which also verifies and sets the recipient's name.
	 *
	 * @param name
	 */
	public RecipientInfo(String name) {
		// Null or blank names are rejected before trimming; the stored name is trimmed and
		// upper-cased.
		ValidationHelper.checkForNullAndBlank("Recipient Name", name);
		this.name = Convert.trimR(name).toUpperCase();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		// No trimming, case change or validation is done here, so this can store a value the
		// constructor would reject or alter.
		this.name = name;
	}

	/**
	 * @return the supportsTwoWay
	 */
	public boolean isSupportsTwoWay() {
		return this.supportsTwoWay;
	}

	/**
	 * @param supportsTwoWay
	 *            the supportsTwoWay flag to set
	 */
	public void setSupportsTwoWay(boolean supportsTwoWay) {
		this.supportsTwoWay = supportsTwoWay;
	}

	/**
	 * @return the protocol
	 */
	public int getProtocol() {
		return this.protocol;
	}

	/**
	 * @param protocol
	 *            the protocol to set
	 */
	public void setProtocol(int protocol) {
		// Any int is accepted; only PROTOCOL_EMAIL and PROTOCOL_NON_EMAIL are defined for it.
		this.protocol = protocol;
	}

	/**
	 * @return the supportsAttachments
	 */
	public boolean isSupportsAttachments() {
		return this.supportsAttachments;
	}

	/**
	 * @param supportsAttachments
	 *            the supportsAttachments to set
	 */
	public void setSupportsAttachments(boolean supportsAttachments) {
		this.supportsAttachments = supportsAttachments;
	}

}
