/*
 * Manager contract for alert recipients. It checks a recipient name, loads a RecipientInfo by id,
 * and sends an AlertMessageInfo, and each call may throw ResourceUnavailableException.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface RecipientAM extends IAbstractManager {
	public static final String MANAGER_NAME = "COMMON.RecipientAM";

	public boolean validateRecipient(String recipientName) throws ResourceUnavailableException;

	public RecipientInfo getRecipientInfo(String recipientId) throws NoDataException, ResourceUnavailableException;

	public void sendAlertMessage(AlertMessageInfo alertMsg) throws ResourceUnavailableException;
}
