/*
 * Lists, edits, deletes and dumps the text of spooled files through the data manager, printing
 * results to standard output. The listing tests walk every row returned by getList, print one line
 * of proxy fields per file and then close the list. The save, delete and page-data tests instead
 * take the last row of a TESTUSER-filtered list and close the list before acting on that entry.
 * Save and delete work on a record reloaded from the proxy's identifying values, while the page
 * dump uses the proxy directly. main runs only testSorting.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.AS400TestEnv;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileLine;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class OS400SpooledFileDMTester {

	private OS400SpooledFileDM dm;

	public void testEmptyFilter() {
		// An empty DataFilter passes no criteria to getList, so the listing covers whatever the
		// manager returns without a filter.
		testList(new DataFilter());

	}

	public void testList(DataFilter dataFilter) {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");

		try {
			DataSet dataset = dm.getList(UserIdentity.NO_USER_SPECIFIED,
					dataFilter, new GenericSortField(11, 0));

			// Rows are read one at a time with get(i, 1) from index 0 up to size()-1; an empty
			// list prints only "Total: 0".
			for (int i = 0; i < dataset.size(); i++) {
				Object[] object = dataset.get(i, 1);
				OS400SpooledFileProxy os400SpooledFileProxy = (OS400SpooledFileProxy) object[0];

				String message = os400SpooledFileProxy.getJobName() + " "
						+ os400SpooledFileProxy.getJobNumber() + " "
						+ os400SpooledFileProxy.getJobUser() + " "
						+ os400SpooledFileProxy.getSpooledFileName() + " "
						+ os400SpooledFileProxy.getSpooledFileNumber() + " "
						+ os400SpooledFileProxy.getStatusAsString()
						+ " Priority: "
						+ os400SpooledFileProxy.getOutputPriority() + " "
						+ os400SpooledFileProxy.getDateFileOpened() + " size: "
						+ os400SpooledFileProxy.getSize()
						+ " outq: " + os400SpooledFileProxy.getOutputQueueLibrary() + " " + os400SpooledFileProxy.getOutputQueue();

				System.out.println(message);
			}
			System.out.println("Total: " + dataset.size());
		
			dataset.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Differs from testList by its sort arguments, the TESTUSER filter, and the page count and
	 * description added to each printed line.
	 */
	public void testSorting() {
		GenericSortField sort = new GenericSortField(12, 1);
		DataFilter filter = new DataFilter();
		filter.addCriteria(new FilterCriteria("user",  "TESTUSER", 1));

		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");

		try {
			DataSet dataset = dm.getList(UserIdentity.NO_USER_SPECIFIED,
					filter, sort);

			for (int i = 0; i < dataset.size(); i++) {
				Object[] object = dataset.get(i, 1);
				OS400SpooledFileProxy os400SpooledFileProxy = (OS400SpooledFileProxy) object[0];

				String message = os400SpooledFileProxy.getJobName() + " "
						+ os400SpooledFileProxy.getJobNumber() + " "
						+ os400SpooledFileProxy.getJobUser() + " "
						+ os400SpooledFileProxy.getSpooledFileName() + " "
						+ os400SpooledFileProxy.getSpooledFileNumber() + " "
						+ os400SpooledFileProxy.getStatusAsString()
						+ " Priority: "
						+ os400SpooledFileProxy.getOutputPriority() + " "
						+ os400SpooledFileProxy.getDateFileOpened() + " size: "
						+ os400SpooledFileProxy.getSize()
						+ " outq: " + os400SpooledFileProxy.getOutputQueueLibrary() + " " + os400SpooledFileProxy.getOutputQueue()
						+ " Pages: " + os400SpooledFileProxy.getTotalPages()
						+ " Description: " + os400SpooledFileProxy.getDescription();

				System.out.println(message);
			}
			System.out.println("Total: " + dataset.size());
		
			dataset.close();
		

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void testSave() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		try {
			GenericSortField sort = new GenericSortField(4, 0);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user",  "TESTUSER", 1));

			DataSet dataset = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sort);

			Object[] object = dataset.get(dataset.size() - 1, 1);
			OS400SpooledFileProxy os400SpooledFileProxy = (OS400SpooledFileProxy) object[0];
			// The list is closed as soon as the proxy has been taken out; the later getSpooledFile
			// call needs only the five values the proxy still holds.
			dataset.close();
			
			OS400SpooledFile os400SpooledFile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED,
					os400SpooledFileProxy.getSpooledFileName(),
					os400SpooledFileProxy.getSpooledFileNumber(),
					os400SpooledFileProxy.getJobName(),
					os400SpooledFileProxy.getJobUser(),
					os400SpooledFileProxy.getJobNumber());
			
			// These changes are sent with the dm.save call below. For example, a file with 1 copy
			// left becomes 2, and form type and user data each gain a trailing "1", so every run
			// lengthens them.
			os400SpooledFile.setCopiesLeftToPrint(os400SpooledFile.getCopiesLeftToPrint() + 1);
			
			os400SpooledFile.setOutputPriority(9);
			os400SpooledFile.setFormType(os400SpooledFile.getFormType()+"1");
			os400SpooledFile.setUserData(os400SpooledFile.getUserData()+"1");
			os400SpooledFile.setOutputQueue("ABC");
			os400SpooledFile.setOutputQueueLibrary("TESTUSER");
			os400SpooledFile.setSaveAfterWritten(true);
			
		
			dm.save(UserIdentity.NO_USER_SPECIFIED, os400SpooledFile);

		} catch (Exception ex) {
			// Prints the wrapped cause when the exception has one and the exception itself
			// otherwise, so the underlying failure from save is shown.
			Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
			cause.printStackTrace();
		}
	}
	
	public void testDelete() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		try {
			GenericSortField sort = new GenericSortField(4, 0);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user",  "TESTUSER", 1));

			DataSet dataset = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sort);

			Object[] object = dataset.get(dataset.size() - 1, 1);
			OS400SpooledFileProxy os400SpooledFileProxy = (OS400SpooledFileProxy) object[0];
			dataset.close();
			
			OS400SpooledFile os400SpooledFile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED,
					os400SpooledFileProxy.getSpooledFileName(),
					os400SpooledFileProxy.getSpooledFileNumber(),
					os400SpooledFileProxy.getJobName(),
					os400SpooledFileProxy.getJobUser(),
					os400SpooledFileProxy.getJobNumber());
			
			dm.delete(UserIdentity.NO_USER_SPECIFIED, os400SpooledFile);

			// Printed only if delete returned without throwing; the name and number still come
			// from the local object.
			System.out.println("Deleted: " + os400SpooledFile.getSpooledFileName() + " " + os400SpooledFile.getSpooledFileNumber() + "\n");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void testPageData() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		
		try {
			GenericSortField sort = new GenericSortField(4, 0);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user",  "TESTUSER", 1));
			// A second criterion on userData is added beside the user one, and the dump reads the
			// last file of this narrower list.
			filter.addCriteria(new FilterCriteria("userData",  "E", 1));

			DataSet dataset = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sort);

			Object[] object = dataset.get(dataset.size() - 1, 1);
			OS400SpooledFileProxy os400SpooledFileProxy = (OS400SpooledFileProxy) object[0];
			dataset.close();
			
			// Line data is requested with the proxy itself, not with a reloaded record.
			DataSet spooledFileData = dm.getSpooledFileLineData(UserIdentity.NO_USER_SPECIFIED, os400SpooledFileProxy);
			
			Object[] data;
			String[] overprint;
			int startingLine = 1;
			int linesToGet = 50;
			// Built once before the loop from the first chunk's bounds, so with 1 and 50 a file
			// named NAME gives "1-50 NAME.txt", though every chunk is written to it.
			String fileName = startingLine + "-" + linesToGet + " " + os400SpooledFileProxy.getSpooledFileName() + ".txt";
			PrintWriter out = new PrintWriter( new BufferedWriter( new FileWriter(fileName)));
			// Reads linesToGet lines per call, starting at 1, then 51, then 101, and stops at the
			// first call that returns an empty array.
			for( data = spooledFileData.get( startingLine, linesToGet); data.length > 0; data = spooledFileData.get( startingLine, linesToGet)){
				
				for( int i = 0; i < data.length; i++){
					OS400SpooledFileLine line = (OS400SpooledFileLine) data[i];
					// Each string in the array from getAllLines goes on its own line to both the
					// console and the file.
					overprint = line.getAllLines();
				
					for( int x = 0; x < overprint.length; x++){
						System.out.println( overprint[x]);
						out.println( overprint[x]);
					}			
				}
				startingLine += linesToGet;
			}
			// Closing flushes the buffered writer; this line runs only when the loop ends
			// normally.
			out.close();
		
			

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public static void main(String[] args) throws Exception {
		// Uses the same three-argument start as the access-manager tester; only testSorting runs.
		AS400TestEnv.start(args[0], args[1], args[2], 2);
		OS400SpooledFileDMTester tester = new OS400SpooledFileDMTester();
		tester.testSorting();
	}

}
