/*
 * Pages history-log messages into OS400Message objects by calling the RSL3040 program through a
 * shared ProgramCallDocument. createDataSet wraps the connection, document, caller-supplied size
 * and library, then applies ArrayDataSet.checkThreshold with 1000. get calls the program
 * repeatedly, asking for at most 256 records each time, and turns each returned record into a
 * message with loadMessage. loadMessage adds second-level text from the message file when one is
 * named. close closes the wrapped connection once; after that, get and size throw
 * DataSetException.
 */
package com.elratia.common.as400.dataset;

import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.util.Convert;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.data.ProgramCallDocument;

import java.util.Date;

public class QHSTDataSet implements DataSet {

	private static final String QHST_PROGRAM_NAME = "RSL3040";

	private WrappedAS400 as400;
	/**
	 * size() reports this caller-supplied count; the program never updates it.
	 */
	private int size;

	private ProgramCallDocument pcml;

	/**
	 * The constructor always overwrites this default with its library argument.
	 */
	private String library = "*LIBL";

	private boolean isClosed;

	private QHSTDataSet(WrappedAS400 as400, ProgramCallDocument pcml, int size, String library) {
		super();

		this.as400 = as400;
		this.size = size;
		this.pcml = pcml;
		this.library = library;
	}

	public static DataSet createDataSet(WrappedAS400 as400, ProgramCallDocument pcml, int size, String library)
			throws DataSetException {

		final DataSet ds = new QHSTDataSet(as400, pcml, size, library);

		return ArrayDataSet.checkThreshold(ds, 1000);
	}

	public Object[] get(int offset, int length) throws DataSetException {

        // The upper bound on records requested from the program in one call.
        final int MAX_RECORDS = 256;
        
		if (isClosed) {
			throw new DataSetException("This DataSet has been closed.");
		}

		if (length == 0) {
			return new OS400Message[0];
		} else {

			Object[] array = new Object[length];
			
			int blockOffset = 0;
			int recsToGet = 0;
			try {
				// The document is shared, and setSystem, setPath and the input values change it.
				// Locking it keeps concurrent get calls from mixing their parameters or results.
				synchronized (pcml) {
					pcml.setSystem(as400);
					
					// With library "APPLIB" this builds "/QSYS.LIB/APPLIB.LIB/RSL3040.PGM".
					String path = "/QSYS.LIB/" + library.trim() + ".LIB/" + QHST_PROGRAM_NAME+".PGM";
					pcml.setPath(QHST_PROGRAM_NAME, path);

					// The program returns at most MAX_RECORDS per call, so fetch in blocks.
					for (int len = length; len > 0;) {
						// The program's offset is 1-based. With offset 0 and length 600, returning
						// full blocks gives three calls: offset 1 for 256 records, offset 257 for
						// 256, and offset 513 for the remaining 88.
						pcml.setIntValue(QHST_PROGRAM_NAME + ".offset", offset + blockOffset + 1);
						if (len > MAX_RECORDS) {
							recsToGet = MAX_RECORDS;
						}
						else {
							recsToGet = len;
						}
						pcml.setIntValue(QHST_PROGRAM_NAME + ".maxRecords", recsToGet);
						// The returned count is set to 0 before each call.
						pcml.setIntValue(QHST_PROGRAM_NAME + ".numReturned", 0);
						AbstractProgramCallManager.doCallAndReturn(pcml, QHST_PROGRAM_NAME, null);

						int numberReturned = pcml.getIntValue(QHST_PROGRAM_NAME + ".numReturned");

						// The array bound stops writes past the requested length if the program
						// returns more records than were asked for.
						for (int i = 0; i < numberReturned && (blockOffset+i) < array.length; i++) {
							OS400Message message = loadMessage(i, pcml, as400);
							array[blockOffset+i] = message;
						}
						// If the program returns no records while len is still positive, the
						// remaining entries stay null and the loop ends.
						if (numberReturned <= 0) {
							break;
						}
						len -= numberReturned;
						blockOffset += numberReturned;
					}
				}

				return array;
			} catch (Exception ex) {
				throw new DataSetException("Error retrieving QHST messages.", ex);
			}
		}
	}

	/**
	 * Reads entry index of the records array in the document just filled by the call, so it must
	 * run while get still holds the lock.
	 */
	private OS400Message loadMessage(int index, ProgramCallDocument pcmlDoc, AS400 localAS400) throws Exception {
		int[] indices = new int[1];
		indices[0] = index;

		OS400Message message = new OS400Message();

		message.setSendingJobName((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsJobName", indices));
		message.setSendingJobNumber((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsJobNumber", indices));
		message.setSendingUser((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsJobUser", indices));

		String dateString = (String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsDate", indices);
		String timeString = (String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsTime", indices);

		// Date and time are parsed as integers. Non-numeric text throws NumberFormatException,
		// which get wraps in a DataSetException.
		final Date messageDate = Convert.getDate(Integer.parseInt(dateString), Integer.parseInt(timeString));
		message.setMessageDate(messageDate);

		final byte[] messageData = (byte[]) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsMsgData", indices);
		message.setMessageData(messageData);
		message.setMessageFileLibrary((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsMsgFileLib", indices));
		message.setMessageFileName((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsMsgFile", indices));

		try {
			message.setSeverity(Integer.parseInt((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsMsgSev",
					indices)));
		} catch (NumberFormatException ex) {
			// Non-numeric severity and type are stored as -1000 instead of failing the whole
			// block.
			message.setSeverity(-1000);
		}

		try {
			message.setType(Integer.parseInt((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsMsgType",
					indices)));
		} catch (NumberFormatException ex) {
			message.setType(-1000);
		}

		message.setSendingProgram((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsSndPgm", indices));

		message.setFirstLevelText((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsMsgText", indices));
		message.setMessageId((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsMsgID", indices));
		message.setCurrentUser((String) pcmlDoc.getValue(QHST_PROGRAM_NAME + ".records.dsCurUser", indices));

		message.setSystem(localAS400.getSystemName());

		// Only a message with a file name gets second-level text. The text is the help of that
		// message ID, formatted with the record's substitution data and read from the file path
		// built by loadPath.
		if (!message.getMessageFileName().equals("")) {
			final MessageFile msgf = new MessageFile(localAS400, loadPath(message.getLibraryName(), message
					.getMessageFileName()));

			final AS400Message as400Message = msgf.getMessage(message.getMessageId(), message.getMessageData());
			message.setSecondLevelText(as400Message.getHelp());
		}

		return message;
	}

	/**
	 * A second call returns at once, so the connection is closed only once.
	 */
	public void close() throws DataSetException {

		if (isClosed) {
			return;
		} else {

			isClosed = true;

			try {
				as400.close();
			} catch (Exception ex) {
				throw new DataSetException("Error returning the AS400 connection.", ex);
			}
		}

	}

	/**
	 * @see com.elratia.common.core.access.DataSet#size()
	 */
	public int size() throws DataSetException {

		if (isClosed) {
			throw new DataSetException("This DataSet has been closed.");
		} else {

			return size;
		}
	}

	/**
	 * With lib "APPLIB" and msgf "MSGS" the path is "/QSYS.LIB/APPLIB.LIB/MSGS.MSGF". Both "*LIBL"
	 * and "QSYS" give "/QSYS.LIB/MSGS.MSGF". The comparisons are exact and use the untrimmed lib.
	 */
	private String loadPath(String lib, String msgf) {

		String path = "/" + msgf.trim() + ".MSGF";

		if (!lib.equals("*LIBL")) {
			path = "/" + lib.trim() + ".LIB" + path;
		}
		if (!lib.equals("QSYS")) {
			path = "/QSYS.LIB" + path;
		}

		return path;
	}
}
