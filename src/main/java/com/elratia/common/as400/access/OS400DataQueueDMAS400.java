/*
 * Manages data queues on an IBM i system through pooled connections: it creates a
 * fixed-entry-length FIFO queue, checks whether a queue exists, drains every entry and writes
 * entries. Each public operation borrows a connection from the pool named in the constructor and
 * builds the queue's QSYS path from library and object name with type DTAQ. It then does one piece
 * of work and releases the connection in a finally block. Failures are logged at debug level and
 * rethrown as ResourceUnavailableException with the cause attached. The string write converts text
 * with the connection's CCSID, then delegates to the byte-array write.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.OS400DataQueueDM;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueAttributes;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.QSYSObjectPathName;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class OS400DataQueueDMAS400 extends AbstractAS400Manager implements OS400DataQueueDM {

	private static Logger logger = Logger.getLogger(OS400DataQueueDMAS400.class);
	
	/**
	 * The pool name goes to the superclass, which supplies borrowConnection and releaseConnection;
	 * the manager name is set separately and is not checked for null here.
	 */
	public OS400DataQueueDMAS400(String poolName, String managerName) {
		super(poolName);
		
		setName(managerName);
	}
	
	/**
	 * The existence check runs first on its own borrowed connection, so a duplicate queue raises
	 * ExistsAlreadyException before a second connection is borrowed for the create; length becomes
	 * the queue's entry length.
	 */
	public void createDataQueue(String libraryName, String dataQueueName, int length) throws ResourceUnavailableException, ExistsAlreadyException {
		if (this.dataQueueExists(libraryName, dataQueueName)) {
			throw new ExistsAlreadyException("A data queue named " + dataQueueName + " already exists in library " + libraryName);
		}
		
		AS400 as400 = null;
		
		try {
			as400 = this.borrowConnection();
			
			QSYSObjectPathName dqName = new QSYSObjectPathName();
			dqName.setLibraryName(libraryName);
			dqName.setObjectName(dataQueueName);
			dqName.setObjectType("DTAQ");
			
			DataQueue dataQueue = new DataQueue(as400, dqName.getPath());
			DataQueueAttributes dqAttr = new DataQueueAttributes();
			
			// The queue is created with *ALL authority and first-in-first-out order, without
			// forcing writes to auxiliary storage and without keeping sender information; its
			// description is simply the queue name.
			dqAttr.setAuthority("*ALL");
			dqAttr.setDescription(dataQueueName);
			dqAttr.setEntryLength(length);
			dqAttr.setFIFO(true);
			dqAttr.setForceToAuxiliaryStorage(false);
			dqAttr.setSaveSenderInfo(false);
			
			dataQueue.create(dqAttr);
		}
		catch (Exception ex) {
			String errorText = "Error creating Data Queue " + dataQueueName + " in library " + libraryName;
			logger.debug(errorText, ex);
			throw new ResourceUnavailableException(errorText, ex);
		}
		finally {
			// Release runs even when borrowing failed and as400 is still null, and any error from
			// it is swallowed so it cannot replace the exception thrown above.
			try { this.releaseConnection(as400); } catch (Exception ignore) { }
		}
		
	}

	public boolean dataQueueExists(String libraryName, String dataQueueName) throws ResourceUnavailableException {
		AS400 as400 = null;
		
		try {
			as400 = this.borrowConnection();
			
			QSYSObjectPathName dqName = new QSYSObjectPathName();
			dqName.setLibraryName(libraryName);
			dqName.setObjectName(dataQueueName);
			dqName.setObjectType("DTAQ");
			
			DataQueue dataQueue = new DataQueue(as400, dqName.getPath());
			return dataQueue.exists();
		}
		catch (Exception ex) {
			String errorText = "Error checking if Data Queue " + dataQueueName + " in library " + libraryName + " already exists.";
			logger.debug(errorText, ex);
			throw new ResourceUnavailableException(errorText, ex);
		}
		finally {
			try { this.releaseConnection(as400); } catch (Exception ignore) { }
		}
	}

	public byte[][] getDataQueueEntries(String libraryName, String dataQueueName) throws ResourceUnavailableException {
		// A wait of 0 is passed to DataQueue.read, which means do not wait, so reading stops once
		// the queue is empty.
		return this.getDataQueueEntries(libraryName, dataQueueName, WAIT_NONE);
	}

	/**
	 * Reads repeatedly, passing wait to each read, until a read returns null, so every entry read
	 * is removed from the queue; returns null rather than an empty array when nothing was read.
	 */
	public byte[][] getDataQueueEntries(String libraryName, String dataQueueName, int wait) throws ResourceUnavailableException {
		AS400 as400 = null;
		DataQueueEntry dqEntry = null;
		ArrayList<byte[]> dqEntryDataList = new ArrayList<byte[]>();
		byte[][] dqDataBytes = null;
		// Entries shorter than 4096 bytes are padded to exactly 4096, while longer ones keep their
		// own length; for example, a 100-byte entry gives a 4096-byte array whose bytes 0 to 99
		// are the entry and 100 to 4095 are 0x40.
		int maxLength = 4096;
		boolean queueIsEmpty = false;
		
		try {
			as400 = this.borrowConnection();
			
			QSYSObjectPathName dqName = new QSYSObjectPathName();
			dqName.setLibraryName(libraryName);
			dqName.setObjectName(dataQueueName);
			dqName.setObjectType("DTAQ");
			
			DataQueue dataQueue = new DataQueue(as400, dqName.getPath());
			
			while (!queueIsEmpty) {
				dqEntry = dataQueue.read(wait);
				if (dqEntry == null) {
					queueIsEmpty = true;
				}
				else {
					byte[] dqEntryData = dqEntry.getData();
					
					// Pad entries shorter than 4K up to 4K with EBCDIC blanks (0x40)
					if (dqEntryData.length < maxLength) {
						byte[] mlData = new byte[maxLength];
						System.arraycopy(dqEntryData, 0, mlData, 0, dqEntryData.length);
						for(int i = dqEntryData.length; i < maxLength; i++) {
							mlData[i] = 0x40;
						}
						dqEntryDataList.add(mlData);
					}
					else {
						dqEntryDataList.add(dqEntryData);
					}
				}
			}
			
			// Copies the list into an array in read order, so index 0 holds the first entry taken
			// from the queue.
			if (dqEntryDataList.size() > 0) {
				dqDataBytes = new byte[dqEntryDataList.size()][];
				int i = 0;
				byte[] item;
				for (Iterator iter = dqEntryDataList.iterator(); iter.hasNext();) {
					item = (byte[]) iter.next();
					dqDataBytes[i] = item;
					i++;
				}
			}
		}
		catch (Exception ex) {
			String errorText = "Error reading from Data Queue " + dataQueueName + " in library " + libraryName;
			logger.debug(errorText, ex);
			throw new ResourceUnavailableException(errorText, ex);
		}
		finally {
			try { this.releaseConnection(as400); } catch (Exception ignore) { }
		}
		
		return dqDataBytes;
	}

	/**
	 * Borrows a connection only to convert str to bytes with that connection's CCSID, releases it,
	 * then hands the bytes to the byte-array overload, which borrows a fresh connection for the
	 * write.
	 */
	public void putDataQueueEntry(String libraryName, String dataQueueName, String str) throws ResourceUnavailableException {
		byte[] data = null;
		AS400 as400 = null;
		
		try {
			as400 = this.borrowConnection();
			
			data = CharConverter.stringToByteArray(as400, str);
		}
		catch (Exception ex) {
			String errorText = "Unble to convert data queue entry.";
			logger.debug(errorText, ex);
			throw new ResourceUnavailableException(errorText, ex);
		}
		finally {
			if (as400 != null) {
				this.releaseConnection(as400);
				as400 = null;
			}
		}
		
		this.putDataQueueEntry(libraryName, dataQueueName, data);
	}
	
	public void putDataQueueEntry(String libraryName, String dataQueueName, byte[] data) throws ResourceUnavailableException {
		AS400 as400 = null;
		
		try {
			as400 = this.borrowConnection();
			
			QSYSObjectPathName dqName = new QSYSObjectPathName();
			dqName.setLibraryName(libraryName);
			dqName.setObjectName(dataQueueName);
			dqName.setObjectType("DTAQ");
			
			DataQueue dataQueue = new DataQueue(as400, dqName.getPath());
			
			dataQueue.write(data);
		}
		catch (Exception ex) {
			String errorText = "Error writing data to Data Queue " + dataQueueName + " in library " + libraryName;
			logger.debug(errorText, ex);
			throw new ResourceUnavailableException(errorText, ex);
		}
		finally {
			if (as400 != null) {
				this.releaseConnection(as400);
				as400 = null;
			}
		}
	}
}
