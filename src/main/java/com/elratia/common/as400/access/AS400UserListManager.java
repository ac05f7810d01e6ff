/*
 * Lists the user profiles on an IBM i system with a three-call list API sequence on a pooled
 * connection. getUsers borrows a connection and passes it to getUserList. getUserList calls
 * getList to open the list and read its 80-byte information block, fetches the entries in one
 * QGYGTLE call, then closes the handle in a finally block through closeList. The list methods are
 * synchronized on the manager, so one instance runs one list sequence at a time, even across
 * connections.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.IUserListManager;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

public class AS400UserListManager extends AbstractAS400Manager implements
		IUserListManager {
	private static final String CLOSE_PGM = "/QSYS.LIB/QGY.LIB/QGYCLST.PGM";
	private static final String LIST_API_PGM = "/QSYS.LIB/QGY.LIB/QGYOLAUS.PGM";
	private static final String GET_LIST_PGM = "/QSYS.LIB/QGY.LIB/QGYGTLE.PGM";

	/**
	 * Bytes per fetched entry, of which the first 10 hold the name; e.g. 3 users need a 36-byte
	 * receiver with names at offsets 0, 12 and 24.
	 */
	private static final int F_SIZE = 12;

	public AS400UserListManager(String nameOfPool, String nameOfThisManager) {
		super(nameOfPool);

		this.setName(nameOfThisManager);
	}

	/**
	 * Any failure, including a failed borrow, becomes ResourceUnavailableException; the connection
	 * is released only if one was borrowed.
	 */
	public String[] getUsers(UserIdentity identity, String criteria)
			throws ResourceUnavailableException {
		AS400 as400 = null;
		try {
			as400 = (AS400) super.borrowConnection(identity);

			return getUserList(as400, criteria);
		} catch (Exception ex) {
			throw new ResourceUnavailableException(
					"Unable to retrieve a list of users.", ex);
		} finally {
			if (as400 != null) {
				super.releaseConnection(as400);
			}
		}
	}

	private synchronized String[] getUserList(AS400 as400, String profile)
			throws Exception {
		String[] userList = new String[0];

		byte[] listInfo = getList(as400, profile);
		byte[] listHandle = new byte[4];
		// The information block holds the entry count as an int at offset 0 and a 4-byte list
		// handle at offset 8; the same handle drives both the fetch and the close.
		System.arraycopy(listInfo, 8, listHandle, 0, 4);

		if (listInfo == null) {
			return userList;
		}

		try {
			int numUsers = BinaryConverter.byteArrayToInt(listInfo, 0);
			// The count from the open call sizes the receiver and the number of records requested,
			// starting at record 1, so all listed entries come back in one call.
			int dataSize = numUsers * F_SIZE;

			ProgramParameter[] parm = new ProgramParameter[7];
			parm[0] = new ProgramParameter(dataSize);
			parm[1] = new ProgramParameter(BinaryConverter.intToByteArray(dataSize));
			parm[2] = new ProgramParameter(listHandle);
			parm[3] = new ProgramParameter(80);
			parm[4] = new ProgramParameter(BinaryConverter.intToByteArray(numUsers));
			parm[5] = new ProgramParameter(BinaryConverter.intToByteArray(1));
			parm[6] = new ProgramParameter(BinaryConverter.intToByteArray(0));

			ProgramCall pc = new ProgramCall(as400, GET_LIST_PGM, parm);

			if (!pc.run()) {
				throw new AS400Exception(pc.getMessageList());
			}

			CharConverter cc = new CharConverter();
			byte[] data = parm[0].getOutputData();

			userList = new String[numUsers];

			int offset = 0;
			for (int i = 0; i < userList.length; i++, offset += F_SIZE) {
				// Each name is read from the 10 bytes at the entry's start and trimmed of blank
				// padding; the remaining 2 bytes of the entry are skipped.
				userList[i] = cc.byteArrayToString(data, offset, 10).trim();
			}
		} finally {
			// Runs whether or not the fetch succeeds, releasing the list handle on the server.
			closeList(as400, listHandle);
		}
		return userList;
	}

	/**
	 * The receiver here has length 0, so no entries are returned; only the list information in
	 * parm[2] is used.
	 */
	private synchronized byte[] getList(AS400 as400, String profile)
			throws Exception {
		byte[] profileBytes = null;

		int numParms = 8;
		// A null or blank profile sends eight parameters; otherwise a ninth carries the profile,
		// left-justified and blank-padded to 10, e.g. "ABC" plus seven spaces.
		if (profile != null && profile.trim().length() > 0) {
			numParms = 9;
			profileBytes = CharConverter.stringToByteArray(as400,
					String.format("%-10s", profile));
		}

		ProgramParameter[] parm = new ProgramParameter[numParms];
		parm[0] = new ProgramParameter(0);
		parm[1] = new ProgramParameter(BinaryConverter.intToByteArray(0));
		parm[2] = new ProgramParameter(80);
		parm[3] = new ProgramParameter(BinaryConverter.intToByteArray(-1));
		parm[4] = new ProgramParameter(CharConverter.stringToByteArray(as400,
				"AUTU0100"));
		parm[5] = new ProgramParameter(CharConverter.stringToByteArray(as400,
				"*ALL      "));
		parm[6] = new ProgramParameter(CharConverter.stringToByteArray(as400,
				"*NONE     "));
		parm[7] = new ProgramParameter(BinaryConverter.intToByteArray(0));

		if (numParms == 9) {
			parm[8] = new ProgramParameter(profileBytes);
		}

		ProgramCall listPgm = new ProgramCall(as400, LIST_API_PGM, parm);

		if (!listPgm.run()) {
			throw new AS400Exception(listPgm.getMessageList());
		}

		return parm[2].getOutputData();
	}

	/**
	 * Runs from a finally block, so an AS400Exception thrown here replaces any exception the fetch
	 * already raised.
	 */
	private synchronized void closeList(AS400 as400, byte[] listData)
			throws Exception {
		ProgramParameter[] parm = new ProgramParameter[2];
		parm[0] = new ProgramParameter(listData);
		parm[1] = new ProgramParameter(new byte[8]);

		ProgramCall closePgm = new ProgramCall(as400, CLOSE_PGM, parm);

		if (!closePgm.run()) {
			throw new AS400Exception(closePgm.getMessageList());
		}
	}
}
