package com.elratia.common.access.client;

import java.util.ListResourceBundle;

/**
 * These are the resources, codes and messages, for the ClientJDBC
 * implementation.
 */
public class ClientResources extends ListResourceBundle {
	private static final Object[][] contents = new String[][] {
			{ "ClientJDBC_msg_invalid_robot_client",
					"{0} is not a valid Robot CLIENT." }
	};

	@Override
	protected Object[][] getContents() {
		return contents;
	}
}
