/*
 * Produces per-disk-unit activity figures by sampling cumulative counters twice and dividing the
 * differences by the time between the samples. getDiskStatus opens the same ASP list twice, three
 * seconds apart, with parameters for format YASP0300 and ASP number -1. It reads up to 255 records
 * from each open list, pairs them by position and turns each pair into an OS400DiskStatus, then
 * closes both lists. Identity, capacity and storage come from the second sample, while rates, busy
 * percentage and average sizes come from the deltas.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.ASPListFilter;
import com.elratia.common.as400.busobj.OS400DiskStatus;
import com.elratia.common.as400.dm.OS400DiskStatusDM;
import com.elratia.common.as400.util.ASPListParameters;
import com.elratia.common.as400.util.ListInformation;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.util.Vector;

import org.apache.log4j.Logger;

public class OS400DiskStatusDMAS400 extends AbstractAS400Manager implements OS400DiskStatusDM {
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400DiskStatusDMAS400.class.getName());
	private static Logger logger = Logger.getLogger(OS400DiskStatusDMAS400.class);

	private final static String PGM = "/QSYS.LIB/QGY.LIB/QYASPOL.PGM";
	private final static String READ_LIST_PGM = "/QSYS.LIB/QGY.LIB/QGYGTLE.PGM";
	private final static String CLOSE_PGM = "/QSYS.LIB/QGY.LIB/QGYCLST.PGM";
	private final static AS400Bin4 bin4_ = new AS400Bin4();

	public OS400DiskStatusDMAS400(String nameOfPool, String managerName) {
		super(nameOfPool);

		ValidationHelper.checkForNull("Manager Name", managerName);
		setName(managerName);
	}

	/**
	 * The identity argument is not read; the result is null when either sample reports no records,
	 * otherwise it holds one entry per record returned for the first list.
	 */
	public OS400DiskStatus[] getDiskStatus(UserIdentity identity) throws ResourceUnavailableException {
		AS400 as400 = null;
		ProgramParameter[] parms1 = null;
		ProgramParameter[] parms2 = null;

		OS400DiskStatus[] list = null;

		try {
			as400 = this.borrowConnection();
			ASPListFilter filter = new ASPListFilter();
			filter.setAspNumber(-1);
			ASPListParameters parmBuilder = new ASPListParameters(as400);
			// Two separate parameter sets are built so that each call's output, list information
			// in element 2 and records in element 0, stays available for comparing the samples.
			parms1 = parmBuilder.getParms(filter, "YASP0300");
			parms2 = parmBuilder.getParms(filter, "YASP0300");

			ProgramCall pc = new ProgramCall(as400, PGM, parms1);

			if (!pc.run()) {
				throw new AS400Exception(pc.getMessageList());
			}

			// time1 is taken after the first open returns and time2 after the second, so the
			// interval is the 3-second sleep plus the second call's run time; an interrupt ends
			// the sleep early and shortens the interval.
			long time1 = System.currentTimeMillis();

			try {
				Thread.sleep(3000);
			} catch (InterruptedException ignore) {
			}
			ProgramCall pc2 = new ProgramCall(as400, PGM, parms2);

			if (!pc2.run()) {
				throw new AS400Exception(pc2.getMessageList());
			}

			long time2 = System.currentTimeMillis();

			ListInformation oli1 = new ListInformation();
			ListInformation oli2 = new ListInformation();

			oli1.setList(as400, parms1[2].getOutputData(), parms1[0].getOutputData());
			oli2.setList(as400, parms2[2].getOutputData(), parms2[0].getOutputData());

			// Both samples must report at least one record; a processing failure raised here is
			// caught again by the outer handler and rewrapped.
			if ((oli1.getTotalRecords() > 0) && (oli2.getTotalRecords() > 0)) {
				try {
					oli1 = readList(oli1, 255, as400);
					oli2 = readList(oli2, 255, as400);
					// merge oli1 & oli2
					list = processList(oli1, time1, oli2, time2, as400);
				} catch (Exception ex) {
					throw new RuntimeException(rbh.getText("error_processing_disk_unit_list"), ex);
				}
			}

			// close the list
			closeList(oli1, as400);
			closeList(oli2, as400);
		} catch (Exception ex) {
			// Every failure, including the one raised above, ends as a RuntimeException whose
			// message carries the exception's text; the cause itself is not attached.
			throw new RuntimeException(rbh.getText("error_opening_object_list") + ex.toString());
		} finally {
			this.releaseConnection(as400);
		}

		return list;
	}

	/**
	 * Pairs record i of the first sample with record i of the second, using the first list's
	 * record length for both and its returned count as the loop bound; getFormat300 logs an error
	 * when the paired unit numbers differ but still builds the status.
	 */
	private OS400DiskStatus[] processList(ListInformation oli1, long time1, ListInformation oli2, long time2, AS400 as400) {
		Vector<OS400DiskStatus> v = new Vector<OS400DiskStatus>();
		int len = oli1.getRecordLength();
		byte[] records1 = oli1.getListData();
		byte[] records2 = oli2.getListData();
		byte[] record1 = new byte[len];
		byte[] record2 = new byte[len];

		for (int i = 0; i < oli1.getRecordsReturned(); i++) {
			System.arraycopy(records1, i * len, record1, 0, len);
			System.arraycopy(records2, i * len, record2, 0, len);
			v.addElement(getFormat300(record1, time1, record2, time2, as400));
		}

		OS400DiskStatus[] dskStsList = new OS400DiskStatus[v.size()];
		v.toArray(dskStsList);
		return dskStsList;
	}

	/**
	 * Decodes fixed byte offsets in each record, taking descriptive fields from the second sample
	 * and counters from both; any decoding error, such as a blank protection-type byte that
	 * Integer.parseInt rejects, becomes a RuntimeException.
	 */
	private OS400DiskStatus getFormat300(byte[] record1, long time1, byte[] record2, long time2, AS400 as400) {
		OS400DiskStatus dskSts = null;
		CharConverter converter = null;

		try {
			converter = new CharConverter(as400.getCcsid());
			// Example: time1 = 10000 ms and time2 = 13250 ms give durationSeconds = 3.25.
			double durationSeconds = (time2 - time1) / 1000.0;
			// Asp number
			int aspNumber = BinaryConverter.byteArrayToInt(record2, 0); // ASP Nbr
			// Disk Type
			String type = converter.byteArrayToString(record2, 4, 4).trim();
			// Disk Model
			String model = converter.byteArrayToString(record2, 8, 4).trim();
			// Disk Serial Number
			String serialNumber = converter.byteArrayToString(record2, 12, 10).trim();
			// Disk resource name
			String resourceName = converter.byteArrayToString(record2, 22, 10).trim();
			// Disk Unit Number
			int unitNumber = BinaryConverter.byteArrayToInt(record2, 32);
			int unitNumber1 = BinaryConverter.byteArrayToInt(record1, 32);
			// Disk capacity
			int capacity = BinaryConverter.byteArrayToInt(record2, 36);
			// Disk space available
			int storageAvailable = BinaryConverter.byteArrayToInt(record2, 40);
			// Disk space reserved for system
			int storageReservedForSystem = BinaryConverter.byteArrayToInt(record2, 44);
			// Protection status
			int protectionStatus = BinaryConverter.byteArrayToInt(record2, 52);
			// How many times a disk status array was sampled
			int sampleCount1 = BinaryConverter.byteArrayToInt(record1, 80);
			int sampleCount2 = BinaryConverter.byteArrayToInt(record2, 80);
			// How many times a disk status array was sampled but the unit was
			// found to be not busy
			int notBusyCount1 = BinaryConverter.byteArrayToInt(record1, 84);
			int notBusyCount2 = BinaryConverter.byteArrayToInt(record2, 84);
			// Compression is active on this disk
			char compressionActive = converter.byteArrayToString(record2, 88, 1).charAt(0);
			// Protection type for the disk
			int protectionType = Integer.parseInt(converter.byteArrayToString(record2, 89, 1).trim());
			// A mismatch is only logged; the status is still built from both records.
			if (unitNumber != unitNumber1) {
				logger.error("Disk Unit Numbers are different!!!");
			} else {
				logger.trace("Disk Status - Disk Unit " + unitNumber1);
				logger.trace("------------------------------------------------------------");
				logger.trace("Elapsed Time (in seconds) . . . . . . . . . :  " + durationSeconds);
			}

			// Read requests
			int readRequests1 = BinaryConverter.byteArrayToInt(record1, 64);
			// Example: 1000 then 1325 read requests over 3.25 s give 325 requests and 100 per
			// second; if the counter went down the rate is 0, but the negative difference stays in
			// totalReadRequests.
			int readRequests2 = BinaryConverter.byteArrayToInt(record2, 64);
			// Difference in read requests
			double totalReadRequests = readRequests2 - readRequests1;
			// Average read requests per second
			double averageReadRequests = (readRequests2 >= readRequests1 && durationSeconds > 0) ? (totalReadRequests / durationSeconds) : 0;

			if (logger.isTraceEnabled()) {
				logger.trace("Read Requests (first process) . . . . . . . :  " + readRequests1);
				logger.trace("Read Requests (second process)  . . . . . . :  " + readRequests2);
				logger.trace("Average Read Requests per second: . . . . . :  " + averageReadRequests);
			}

			double averageBytesRead = 0;

			// Blocks read
			int blocksRead1 = BinaryConverter.byteArrayToInt(record1, 56);
			// Example: 2000 blocks read across 325 requests give 2000 * 520 / 1000 = 1040 KB,
			// divided by 325 = 3.2 KB per request; the size is 0 when either delta is not
			// positive.
			int blocksRead2 = BinaryConverter.byteArrayToInt(record2, 56);
			// Total blocks read
			double totalBlocksRead = 0;
			// A block counter that decreased between samples contributes 0 blocks rather than a
			// negative count.
			if (blocksRead2 >= blocksRead1) {
				totalBlocksRead = blocksRead2 - blocksRead1;
			} else {
				totalBlocksRead = 0;
			}
			// Average KB (520-byte blocks) read per read request
			averageBytesRead = (totalReadRequests > 0 && totalBlocksRead > 0) ? (((totalBlocksRead * 520) / 1000) / totalReadRequests) : 0;

			if (logger.isTraceEnabled()) {
				logger.trace("Blocks Read (first process) . . . . . . . . :  " + blocksRead1);
				logger.trace("Blocks Read (second process)  . . . . . . . :  " + blocksRead2);
				logger.trace("Average KB Read per request . . . . . . . . :  " + averageBytesRead);
			}

			double averageWriteRequests = 0;

			// Write requests
			int writeRequests1 = BinaryConverter.byteArrayToInt(record1, 68);
			// Unlike reads, the write-rate guard tests the difference itself, so a zero or
			// negative write delta gives a rate of 0.
			int writeRequests2 = BinaryConverter.byteArrayToInt(record2, 68);
			// Difference in write requests
			double totalWriteRequests = writeRequests2 - writeRequests1;
			// Average write requests per second
			averageWriteRequests = (totalWriteRequests > 0 && durationSeconds > 0) ? ((totalWriteRequests / durationSeconds)) : 0;

			if (logger.isTraceEnabled()) {
				logger.trace("Write Requests (first process)  . . . . . . :  " + writeRequests1);
				logger.trace("Write Requests (second process) . . . . . . :  " + writeRequests2);
				logger.trace("Average Write Requests per second . . . . . :  " + averageWriteRequests);
			}

			double averageBytesWritten = 0;

			// Blocks Written
			int blocksWritten1 = BinaryConverter.byteArrayToInt(record1, 60);
			int blocksWritten2 = BinaryConverter.byteArrayToInt(record2, 60);
			// Total blocks Written
			double totalBlocksWritten = 0;
			if (blocksWritten2 >= blocksWritten1) {
				totalBlocksWritten = blocksWritten2 - blocksWritten1;
			} else {
				totalBlocksWritten = 0;
			}
			// Average KB (520-byte blocks) written per write request
			averageBytesWritten = (totalWriteRequests > 0 && totalBlocksWritten > 0) ? (((totalBlocksWritten * 520) / 1000) / totalWriteRequests) : 0;

			if (logger.isTraceEnabled()) {
				logger.trace("Blocks Written (first process)  . . . . . . :  " + blocksWritten1);
				logger.trace("Blocks Written (second process) . . . . . . :  " + blocksWritten2);
				logger.trace("Average KB Written per request  . . . . . . :  " + averageBytesWritten);
			}

			// Percent Used
			double percentUsed = 0;
			// Example: capacity 1000 with 250 available gives (1000 - 250) / 1000 * 100 = 75
			// percent; a capacity of 0 or less leaves 0.
			if (capacity > 0) {
				double dCapacity = capacity;
				int storageUsed = capacity - storageAvailable;
				percentUsed = (((double) storageUsed / dCapacity) * 100);
				if (logger.isTraceEnabled()) {
					logger.trace("Disk percent used ((" + capacity + " - " + storageAvailable + ")/" + capacity + ") * 100.00 = " + percentUsed);
				}
			}

			// Example: 200 new samples of which 150 found the unit not busy give (200 - 150) / 200
			// * 100 = 25 percent busy.
			double dSampleCount = sampleCount2 - sampleCount1;
			double dNotBusyCount = notBusyCount2 - notBusyCount1;

			// Percent busy
			double percentBusy = 0;
			if (dSampleCount > 0) {
				percentBusy = (((dSampleCount - dNotBusyCount) / dSampleCount) * 100);
			}

			if (logger.isTraceEnabled()) {
				logger.trace("Disk percent busy :  ((" + dSampleCount + " - " + dNotBusyCount + ")/" + dSampleCount + ") * 100.00 = " + percentBusy);
			}
			// Total average I/O requests
			double totalRequests = totalReadRequests + totalWriteRequests;
			// The read and write deltas are summed before dividing by the interval, so a negative
			// read delta lowers this figure.
			double averageRequests = totalRequests / durationSeconds;
			if (logger.isTraceEnabled()) {
				logger.trace("Average I/O Requests  . . . . . . . . . . . :  " + averageRequests);
				logger.trace("Total I/O Requests  . . . . . . . . . . . . :  " + totalRequests);
			}

			// Average KB (520-byte blocks) per I/O request
			double totalAverageSizeRequests = 0;
			// Combined average size in KB, using the same 520-byte-block conversion applied to
			// read plus written blocks; 0 when no requests were counted.
			if (totalRequests > 0) {
				totalAverageSizeRequests = (((totalBlocksRead + totalBlocksWritten) * 520) / 1000) / totalRequests;
			}
			if (logger.isTraceEnabled()) {
				logger.trace("Average request size  . . . . . . . . . . . :  " + totalAverageSizeRequests);
			}

			dskSts = new OS400DiskStatus();
			dskSts.setASPNumber(aspNumber);
			dskSts.setType(type);
			dskSts.setModel(model);
			dskSts.setSerialNumber(serialNumber);
			dskSts.setResourceName(resourceName);
			dskSts.setUnitNumber(unitNumber);
			dskSts.setCapacity(capacity);
			dskSts.setStorageAvailable(storageAvailable);
			dskSts.setStorageReservedForSystem(storageReservedForSystem);
			dskSts.setAverageBytesWritten(averageBytesWritten);
			dskSts.setAverageBytesRead(averageBytesRead);
			dskSts.setAverageWriteRequests(averageWriteRequests);
			dskSts.setAverageReadRequests(averageReadRequests);
			// The compression flag is true only for the character '1'.
			dskSts.setCompressionActive((compressionActive == '1') ? true : false);
			dskSts.setPercentBusy(percentBusy);
			dskSts.setProtectionType(protectionType);
			dskSts.setProtectionStatus(protectionStatus);
			dskSts.setPercentUsed(percentUsed);
			dskSts.setTotalAverageIORequests(averageRequests);
			dskSts.setTotalAverageSizeIORequests(totalAverageSizeRequests);

		} catch (Exception ex) {
			throw new RuntimeException(rbh.getText("error_processing_disk_unit"), ex);
		}
		return dskSts;
	}

	/**
	 * Fetches up to numRecs records, starting at record 1, from the open list named by oli's
	 * request handle into a receiver of numRecs * record-length bytes; with 255 requested, a
	 * longer list yields only its first 255 records.
	 */
	private ListInformation readList(ListInformation oli, int numRecs, AS400 as400) throws AS400Exception {
		int len = numRecs * oli.getRecordLength();
		int nextRecord = 1;

		ProgramParameter[] parms = new ProgramParameter[7];
		parms[0] = new ProgramParameter(len);
		parms[1] = new ProgramParameter(bin4_.toBytes(len));
		parms[2] = new ProgramParameter(oli.getRequestHandle());
		// Element 3 receives 80 bytes of list information, which builds the returned
		// ListInformation together with the records in element 0.
		parms[3] = new ProgramParameter(80);
		parms[4] = new ProgramParameter(bin4_.toBytes(numRecs));
		parms[5] = new ProgramParameter(bin4_.toBytes(nextRecord));
		parms[6] = new ProgramParameter(bin4_.toBytes(0));

		try {
			ProgramCall pc = new ProgramCall(as400, READ_LIST_PGM, parms);

			if (!pc.run()) {
				throw new AS400Exception(pc.getMessageList());
			}
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getText("error_processing_object_list_segment"), ex);
		}

		ListInformation list = new ListInformation();
		list.setList(as400, parms[3].getOutputData(), parms[0].getOutputData());

		return list;
	}

	/**
	 * Failures while closing are ignored, so a close problem never makes getDiskStatus fail.
	 */
	private void closeList(ListInformation list, AS400 as400) {
		ProgramParameter[] parms = new ProgramParameter[2];
		parms[0] = new ProgramParameter(list.getRequestHandle());
		parms[1] = new ProgramParameter(bin4_.toBytes(0));

		try {
			ProgramCall pc = new ProgramCall(as400, CLOSE_PGM, parms);
			pc.run();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Builds a 10-byte buffer whose first 8 bytes hold format converted with the connection's
	 * CCSID; the last two bytes stay zero.
	 */
	public ProgramParameter getFormat(String format, AS400 as400) {
		AS400Text text8 = new AS400Text(8, as400.getCcsid(), as400);
		byte[] fmt = new byte[10];
		text8.toBytes(format, fmt, 0);
		return new ProgramParameter(fmt);
	}
}
