/*
 * Exercises hold, release and move-to-top on one spooled file of the user TESTUSER, on a system
 * started from the command-line arguments. Each test method looks up the data and access managers
 * by name prefix and lists the files matching the user filter. It then takes the last row of the
 * sorted list, reloads that entry from its five identifying values and passes it to one
 * access-manager operation. main runs hold, then release, then move-to-top. Each test catches and
 * prints its own exceptions, so a failure in one does not stop the next.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.AS400TestEnv;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileAM;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;

public class OS400SpooledFileAMTester {

	/**
	 * Both fields are reassigned at the start of every test method, so no test relies on an
	 * earlier one having set them.
	 */
	private OS400SpooledFileAM am;
	private OS400SpooledFileDM dm;

	public void testHold() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		am = (OS400SpooledFileAM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileAM");
		try {
			GenericSortField sort = new GenericSortField(4, 0);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user",  "TESTUSER", 1));

			// Rows are read back with get(row, 1), and the first entry of the returned array is
			// cast to the proxy type.
			DataSet dataset = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sort);

			// The index size()-1 picks the last entry of the sorted list, so the three tests act
			// on the same file only if the list is unchanged between their calls.
			Object[] object = dataset.get(dataset.size() - 1, 1);
			OS400SpooledFileProxy os400SpooledFileProxy = (OS400SpooledFileProxy) object[0];
			// The operation is given the record returned here, not the proxy; it is rebuilt from
			// the proxy's spooled file name and number and its job name, user and number.
			OS400SpooledFile os400SpooledFile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED,
					os400SpooledFileProxy.getSpooledFileName(),
					os400SpooledFileProxy.getSpooledFileNumber(),
					os400SpooledFileProxy.getJobName(),
					os400SpooledFileProxy.getJobUser(),
					os400SpooledFileProxy.getJobNumber());
			
			am.hold(os400SpooledFile, UserIdentity.NO_USER_SPECIFIED);

			System.out.println("Held: " + os400SpooledFile.getSpooledFileName() + " " + os400SpooledFile.getSpooledFileNumber() + "\n");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void testMoveToTop() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		am = (OS400SpooledFileAM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileAM");
		try {
			GenericSortField sort = new GenericSortField(4, 0);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user",  "TESTUSER", 1));

			DataSet dataset = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sort);

			Object[] object = dataset.get(dataset.size() - 1, 1);
			OS400SpooledFileProxy os400SpooledFileProxy = (OS400SpooledFileProxy) object[0];
			OS400SpooledFile os400SpooledFile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED,
					os400SpooledFileProxy.getSpooledFileName(),
					os400SpooledFileProxy.getSpooledFileNumber(),
					os400SpooledFileProxy.getJobName(),
					os400SpooledFileProxy.getJobUser(),
					os400SpooledFileProxy.getJobNumber());
			
			am.moveToTop(os400SpooledFile, UserIdentity.NO_USER_SPECIFIED);


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void testRelease() {
		dm = (OS400SpooledFileDM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileDM");
		am = (OS400SpooledFileAM) ManagerRegistry
				.getManagerStartsWith("COMMON.OS400SpooledFileAM");
		try {
			GenericSortField sort = new GenericSortField(4, 0);
			DataFilter filter = new DataFilter();
			filter.addCriteria(new FilterCriteria("user",  "TESTUSER", 1));

			DataSet dataset = dm.getList(UserIdentity.NO_USER_SPECIFIED, filter, sort);

			Object[] object = dataset.get(dataset.size() - 1, 1);
			OS400SpooledFileProxy os400SpooledFileProxy = (OS400SpooledFileProxy) object[0];
			OS400SpooledFile os400SpooledFile = dm.getSpooledFile(
					UserIdentity.NO_USER_SPECIFIED,
					os400SpooledFileProxy.getSpooledFileName(),
					os400SpooledFileProxy.getSpooledFileNumber(),
					os400SpooledFileProxy.getJobName(),
					os400SpooledFileProxy.getJobUser(),
					os400SpooledFileProxy.getJobNumber());
			
			am.release(os400SpooledFile, UserIdentity.NO_USER_SPECIFIED);


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Needs at least three arguments, which are passed with the fixed value 2 to
	 * AS400TestEnv.start ahead of the tests' registry lookups; fewer arguments throw
	 * ArrayIndexOutOfBoundsException before any test runs.
	 */
	public static void main(String[] args) throws Exception {
		AS400TestEnv.start(args[0], args[1], args[2], 2);
		OS400SpooledFileAMTester tester = new OS400SpooledFileAMTester();
		tester.testHold();
		tester.testRelease();
		tester.testMoveToTop();
	}

}
