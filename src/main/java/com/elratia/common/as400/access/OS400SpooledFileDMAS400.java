/*
 * Works with spooled files through jt400. list builds a SpooledFileList from the filter criteria,
 * turns each host entry into a proxy with copyToProxy, keeps only the requested job and sorts with
 * comparator. getSpooledFile refreshes one file and copies its full attribute set. save and delete
 * act on a SpooledFile rebuilt from the five identifying values, and getSpooledFileLineData reads
 * the host-transformed text, which readLines numbers into pages. Each method that reaches the host
 * opens a connection for the user and releases it in finally, turning security errors into
 * NotAuthorizedException where declared, host errors into their converted text, and anything else
 * into ResourceUnavailableException.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileLine;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dataset.SpooledFileBufferedReader;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.as400.util.OS400Utilities;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.NotAuthorizedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.FilterFieldConstants;
import com.elratia.common.core.filter.FilterFieldString;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.PrintObject;
import com.ibm.as400.access.PrintParameterList;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.SpooledFile;
import com.ibm.as400.access.SpooledFileList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Spooled files through jt400: lists them (SpooledFileList), reads their attributes and text
 * (SpooledFile), changes and deletes them, on a connection made for the given user.
 */
public class OS400SpooledFileDMAS400 extends AbstractAS400Manager implements OS400SpooledFileDM {

	/**
	 * Messages and labels for this manager, including the filter names and the text for a missing
	 * output queue.
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400SpooledFileDMAS400.class.getName());

	/** Filter field names (FilterCriteria.getFieldName). */
	public static final String FIELD_USER = "user";
	public static final String FIELD_OUTPUT_QUEUE = "outputQueue";
	public static final String FIELD_USER_DATA = "userData";
	public static final String FIELD_JOB = "job";

	/** The host's status texts, indexed by the proxy's STATUS_ codes. */
	private static final String[] STATUS_TEXTS = { OS400SpooledFileProxy.STATUS_CLOSED_STRING, OS400SpooledFileProxy.STATUS_DEFERRED_STRING,
			OS400SpooledFileProxy.STATUS_HELD_STRING, OS400SpooledFileProxy.STATUS_MESSAGE_WAIT_STRING, OS400SpooledFileProxy.STATUS_OPEN_STRING,
			OS400SpooledFileProxy.STATUS_PENDING_STRING, OS400SpooledFileProxy.STATUS_PRINTING_STRING, OS400SpooledFileProxy.STATUS_READY_STRING,
			OS400SpooledFileProxy.STATUS_SAVED_STRING, OS400SpooledFileProxy.STATUS_SENDING_STRING, OS400SpooledFileProxy.STATUS_WRITING_STRING,
			OS400SpooledFileProxy.STATUS_FINISHED_STRING };

	/**
	 * copyToProxy reads these attributes from each list entry, so the two should be changed
	 * together.
	 */
	private static final int[] LIST_ATTRIBUTES = { PrintObject.ATTR_SPOOLFILE, PrintObject.ATTR_SPLFNUM, PrintObject.ATTR_JOBNAME,
			PrintObject.ATTR_JOBUSER, PrintObject.ATTR_JOBNUMBER, PrintObject.ATTR_OUTPUT_QUEUE, PrintObject.ATTR_OUTPTY,
			PrintObject.ATTR_SPLFSTATUS, PrintObject.ATTR_PAGES, PrintObject.ATTR_USERDATA, PrintObject.ATTR_FORMTYPE,
			PrintObject.ATTR_COPIESLEFT, PrintObject.ATTR_DATE, PrintObject.ATTR_TIME, PrintObject.ATTR_AUX_POOL,
			PrintObject.ATTR_SPLF_SIZE, PrintObject.ATTR_SPLF_SIZE_MULT };

	public OS400SpooledFileDMAS400(String poolName, String managerName) {
		super(poolName);
		// A null manager name is rejected before it is set.
		ValidationHelper.checkForNull("Manager Name", managerName);
		setName(managerName);
	}

	@Override
	public DataSet getDataSet(UserIdentity user, DataFilter filter, SortField order) throws ResourceUnavailableException {
		// Both list entry points share one implementation.
		return list(user, filter, order);
	}

	@Override
	public DataSet getList(UserIdentity uIntf, DataFilter filter, SortField sortField) throws ResourceUnavailableException {
		return list(uIntf, filter, sortField);
	}

	/**
	 * The user's spooled files (the host's *CURRENT when the filter names no user), narrowed by
	 * output queue, user data and job, sorted by the sort field.
	 */
	private DataSet list(UserIdentity identity, DataFilter filter, SortField sortField) throws ResourceUnavailableException {
		// Opened before the try, so the finally block always has a connection to release.
		AS400 as400 = createConnectionForUser(identity);
		// Null until constructed, so a failing constructor skips the close in finally.
		SpooledFileList list = null;
		try {
			list = new SpooledFileList(as400);
			OS400JobDescriptor job = null;
			FilterCriteria[] criteria = filter == null ? null : filter.getCriteria();
			for (int i = 0; criteria != null && i < criteria.length; i++) {
				String field = criteria[i].getFieldName();
				// Values for user, queue and job are trimmed and upper-cased; a null value becomes
				// empty.
				String value = criteria[i].getValue() == null ? "" : criteria[i].getValue().toString().trim().toUpperCase();
				if (FIELD_USER.equalsIgnoreCase(field)) {
					list.setUserFilter(value);
				} else if (FIELD_OUTPUT_QUEUE.equalsIgnoreCase(field)) {
					// A queue criterion such as QGPL/PRT01 becomes the path
					// /QSYS.LIB/QGPL.LIB/PRT01.OUTQ.
					list.setQueueFilter(outputQueuePath(value));
				} else if (FIELD_USER_DATA.equalsIgnoreCase(field)) {
					// User data is taken from the raw value, keeping its case and spaces, which
					// matches the CASE_MIXED filter field.
					list.setUserDataFilter(criteria[i].getValue().toString());
				} else if (FIELD_JOB.equalsIgnoreCase(field)) {
					// The job is not a host list filter; it is parsed here and applied to each
					// returned entry below. Criteria with other field names are ignored.
					job = new OS400JobDescriptor(value);
				}
			}
			// Must be set before opening, because the open fetches the entries with these
			// attributes.
			list.setAttributesToRetrieve(LIST_ATTRIBUTES);
			// Blocks until the host list is complete, so getObjects below sees every entry.
			list.openSynchronously();

			List<OS400SpooledFileProxy> proxies = new ArrayList<OS400SpooledFileProxy>();
			Enumeration<?> files = list.getObjects();
			while (files.hasMoreElements()) {
				SpooledFile sf = (SpooledFile) files.nextElement();
				// Name and user are compared ignoring case and the job number exactly; with no job
				// criterion every entry is kept.
				if (job == null || (job.getJobName().equalsIgnoreCase(sf.getJobName()) && job.getJobUser().equalsIgnoreCase(sf.getJobUser())
						&& job.getJobNumber().equals(sf.getJobNumber()))) {
					OS400SpooledFileProxy proxy = new OS400SpooledFileProxy();
					copyToProxy(sf, proxy);
					proxies.add(proxy);
				}
			}
			OS400SpooledFileProxy[] array = proxies.toArray(new OS400SpooledFileProxy[proxies.size()]);
			// Without a sort field the entries stay in host order; Arrays.sort on objects is
			// stable, so entries with equal keys also keep that order.
			if (sortField != null) {
				Arrays.sort(array, comparator(sortField));
			}
			return new ArrayDataSet<OS400SpooledFileProxy>(array);
		} catch (AS400Exception ex) {
			throw new ResourceUnavailableException(OS400Utilities.convertAS400ExceptionToString(ex), ex);
		} catch (ResourceUnavailableException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to list the spooled files.", ex);
		} finally {
			if (list != null) {
				// The list is closed before the connection is released.
				list.close();
			}
			releaseConnection(as400);
		}
	}

	/**
	 * A queue given as LIB/QUEUE or QUEUE (library list) as the IFS path the host list expects.
	 */
	static String outputQueuePath(String queue) {
		// Worked cases: "QGPL/PRT01" gives library QGPL and name PRT01; "PRT01" has no slash and
		// uses %LIBL%; "*LIBL/PRT01" is also turned into %LIBL%, the library-list form used in a
		// path.
		int slash = queue.indexOf('/');
		String lib = slash < 0 ? "%LIBL%" : queue.substring(0, slash).trim();
		String name = slash < 0 ? queue : queue.substring(slash + 1).trim();
		if (lib.equals("*LIBL")) {
			lib = "%LIBL%";
		}
		// jt400 builds the full object path from library, object name and type.
		return QSYSObjectPathName.toPath(lib, name, "OUTQ");
	}

	/**
	 * Compares proxies by the sort field's SORT_ key, reversed when descending.
	 */
	static Comparator<OS400SpooledFileProxy> comparator(final SortField sortField) {
		// Field and direction are read once, when the comparator is made, so later changes to the
		// sort field do not affect it.
		final int field = sortField.getField();
		final int sign = sortField.isAscending() ? 1 : -1;
		return new Comparator<OS400SpooledFileProxy>() {
			@Override
			public int compare(OS400SpooledFileProxy a, OS400SpooledFileProxy b) {
				// A descending sort negates every comparison; for example 3 against 5 gives -1
				// ascending and 1 descending.
				return sign * compareBy(field, a, b);
			}
		};
	}

	private static int compareBy(int field, OS400SpooledFileProxy a, OS400SpooledFileProxy b) {
		switch (field) {
		case OS400SpooledFileProxy.SORT_DATE_OPENED:
			return compareObjects(a.getDateFileOpened(), b.getDateFileOpened());
		case OS400SpooledFileProxy.SORT_JOB_NAME:
			return compareObjects(a.getJobName(), b.getJobName());
		case OS400SpooledFileProxy.SORT_JOB_NUMBER:
			return compareObjects(a.getJobNumber(), b.getJobNumber());
		case OS400SpooledFileProxy.SORT_JOB_USER:
			return compareObjects(a.getJobUser(), b.getJobUser());
		case OS400SpooledFileProxy.SORT_SPOOLED_FILE_NAME:
			return compareObjects(a.getSpooledFileName(), b.getSpooledFileName());
		case OS400SpooledFileProxy.SORT_SPOOLED_FILE_NUMBER:
			return Integer.compare(a.getSpooledFileNumber(), b.getSpooledFileNumber());
		case OS400SpooledFileProxy.SORT_OUTQ_LIB:
			return compareObjects(a.getOutputQueueLibrary(), b.getOutputQueueLibrary());
		case OS400SpooledFileProxy.SORT_OUTQ:
			return compareObjects(a.getOutputQueue(), b.getOutputQueue());
		case OS400SpooledFileProxy.SORT_PRIORITY:
			return Integer.compare(a.getOutputPriority(), b.getOutputPriority());
		case OS400SpooledFileProxy.SORT_SIZE:
			return Long.compare(a.getSize(), b.getSize());
		case OS400SpooledFileProxy.SORT_STATUS:
			return compareObjects(a.getStatusAsString(), b.getStatusAsString());
		case OS400SpooledFileProxy.SORT_TOTAL_PAGES:
			return Integer.compare(a.getTotalPages(), b.getTotalPages());
		case OS400SpooledFileProxy.SORT_USER_DATA:
			return compareObjects(a.getUserData(), b.getUserData());
		// Unknown keys compare as equal, which leaves the order unchanged.
		default:
			return 0;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareObjects(Comparable a, Comparable b) {
		// Nulls sort before any value and two nulls are equal, so a proxy with a missing field
		// never reaches compareTo.
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return a.compareTo(b);
	}

	/**
	 * Copies the list attributes of a host spooled file into the proxy.
	 */
	static void copyToProxy(SpooledFile sf, OS400SpooledFileProxy p) throws Exception {
		p.setSpooledFileName(sf.getName());
		p.setSpooledFileNumber(sf.getNumber());
		p.setJobName(sf.getJobName());
		p.setJobUser(sf.getJobUser());
		p.setJobNumber(sf.getJobNumber());
		// The status text becomes the proxy's code by its position in STATUS_TEXTS; an unknown
		// text gives -1.
		p.setStatus(statusCode(str(sf, PrintObject.ATTR_SPLFSTATUS)));
		p.setTotalPages(num(sf, PrintObject.ATTR_PAGES));
		p.setUserData(str(sf, PrintObject.ATTR_USERDATA));
		p.setFormType(str(sf, PrintObject.ATTR_FORMTYPE));
		p.setAuxiliaryStoragePool(num(sf, PrintObject.ATTR_AUX_POOL));
		// The size is the reported size times its multiplier, with a zero multiplier taken as 1.
		// The long cast makes the product a long, so 600000 × 4096 = 2457600000 does not overflow
		// an int.
		p.setSize((long) num(sf, PrintObject.ATTR_SPLF_SIZE) * Math.max(1, num(sf, PrintObject.ATTR_SPLF_SIZE_MULT)));
		// Date and time arrive as text; an empty or zero date leaves the opened date null.
		p.setDateFileOpened(date(str(sf, PrintObject.ATTR_DATE), str(sf, PrintObject.ATTR_TIME)));
		String outq = str(sf, PrintObject.ATTR_OUTPUT_QUEUE);
		if (outq.length() > 0) {
			// The queue attribute is an object path, which QSYSObjectPathName splits into library
			// and queue name.
			QSYSObjectPathName path = new QSYSObjectPathName(outq);
			p.setOutputQueueLibrary(path.getLibraryName());
			p.setOutputQueue(path.getObjectName());
		}
		String priority = str(sf, PrintObject.ATTR_OUTPTY);
		// Only a non-empty priority is parsed; non-numeric text throws, and callers turn that into
		// ResourceUnavailableException.
		if (priority.length() > 0) {
			p.setOutputPriority(Integer.parseInt(priority));
		}
		int copies = num(sf, PrintObject.ATTR_COPIESLEFT);
		// Copies left are set only when above 0; otherwise the proxy keeps its own value.
		if (copies > 0) {
			p.setCopiesLeftToPrint(copies);
		}
	}

	/** The proxy's STATUS_ code of a host status text, -1 when unknown. */
	static int statusCode(String status) {
		// Linear scan with case-sensitive exact matching; position i is the code, so STATUS_TEXTS
		// must keep the same order as the proxy's STATUS_ codes.
		for (int i = 0; i < STATUS_TEXTS.length; i++) {
			if (STATUS_TEXTS[i].equals(status)) {
				return i;
			}
		}
		return -1;
	}

	private static Date date(String cyymmdd, String hhmmss) {
		// The date text is parsed as an int, so "" or "0000000" yields null; non-numeric text
		// throws NumberFormatException.
		if (cyymmdd.length() == 0 || Integer.parseInt(cyymmdd) == 0) {
			return null;
		}
		// An empty time counts as 0; getSpooledFile passes "" for the last-used date, which has no
		// time.
		return Convert.getDate(Integer.parseInt(cyymmdd), hhmmss.length() == 0 ? 0 : Integer.parseInt(hhmmss));
	}

	private static String str(PrintObject o, int attribute) throws Exception {
		// Null becomes "" and other values are trimmed, so callers can test the length and compare
		// the text directly.
		String s = o.getStringAttribute(attribute);
		return s == null ? "" : s.trim();
	}

	private static int num(PrintObject o, int attribute) throws Exception {
		// A missing integer attribute reads as 0.
		Integer i = o.getIntegerAttribute(attribute);
		return i == null ? 0 : i.intValue();
	}

	private static float flt(PrintObject o, int attribute) throws Exception {
		Float f = o.getFloatAttribute(attribute);
		// A missing float attribute reads as 0.
		return f == null ? 0f : f.floatValue();
	}

	private static int indexOf(String value, String[] texts, int unknown) {
		// The value's position in texts is its code, or the given unknown code; for example
		// "*IPDS" in the device-type list gives 1.
		int i = Arrays.asList(texts).indexOf(value);
		return i < 0 ? unknown : i;
	}

	@Override
	public OS400SpooledFile getSpooledFile(UserIdentity identity, String name, int number, String jobName, String jobUser, String jobNumber)
			throws ResourceUnavailableException {
		// Builds a proxy from the five identifying values and delegates to the proxy overload.
		OS400SpooledFileProxy proxy = new OS400SpooledFileProxy();
		proxy.setSpooledFileName(name);
		proxy.setSpooledFileNumber(number);
		proxy.setJobName(jobName);
		proxy.setJobUser(jobUser);
		proxy.setJobNumber(jobNumber);
		try {
			return getSpooledFile(identity, proxy);
		} catch (NotAuthorizedException ex) {
			throw new ResourceUnavailableException(ex.getMessage(), ex);
		}
	}

	@Override
	public OS400SpooledFile getSpooledFile(UserIdentity identity, OS400SpooledFileProxy proxy) throws ResourceUnavailableException,
			NotAuthorizedException {
		ValidationHelper.checkForNull("OS400SpooledFileProxy", proxy);
		AS400 as400 = createConnectionForUser(identity);
		try {
			SpooledFile sf = spooledFile(as400, proxy);
			// The SpooledFile is only constructed from its identifiers; update fetches its
			// attributes from the host before any of them are read.
			sf.update();
			OS400SpooledFile f = new OS400SpooledFile();
			// OS400SpooledFile is passed where a proxy is expected, so the list attributes are
			// copied exactly as in list, and the detail attributes follow.
			copyToProxy(sf, f);
			f.setAccountingCode(str(sf, PrintObject.ATTR_ACCOUNT_CODE));
			f.setAlignPage("*YES".equals(str(sf, PrintObject.ATTR_ALIGN)));
			f.setCharactersPerInch(flt(sf, PrintObject.ATTR_CPI));
			f.setDateFileLastUsed(date(str(sf, PrintObject.ATTR_DATE_USED), ""));
			f.setDeviceType(str(sf, PrintObject.ATTR_PRTDEVTYPE));
			// The position in each array is stored as the code, so the array order decides the
			// numbers, e.g. *AFPDS gives 2; the device type is also kept as text.
			f.setPrinterDeviceType(indexOf(f.getDeviceType(), new String[] { "*SCS", "*IPDS", "*AFPDS", "*LINE", "*AFPDSLINE", "*USERASCII" }, -1));
			f.setFileBecomesAvailable(indexOf(str(sf, PrintObject.ATTR_SCHEDULE), new String[] { "*IMMED", "*FILEEND", "*JOBEND" }, -1));
			// An unrecognised form feed falls back to FORM_FEED_DEVICE instead of -1.
			f.setFormFeed(indexOf(str(sf, PrintObject.ATTR_FORMFEED), new String[] { "*CONT", "*CONT2", "*CUT", "*AUTOCUT", "*DEVD" },
					OS400SpooledFile.FORM_FEED_DEVICE));
			f.setHoldBeforeWritten("*YES".equals(str(sf, PrintObject.ATTR_HOLD)));
			f.setLastPagePrinted(num(sf, PrintObject.ATTR_LASTPAGE));
			f.setLinesPerInch(flt(sf, PrintObject.ATTR_LPI));
			f.setOverflowLineNumber(num(sf, PrintObject.ATTR_OVERFLOW));
			f.setPageCountEsimate("*YES".equals(str(sf, PrintObject.ATTR_PAGES_EST)));
			f.setPageSizeLenth(flt(sf, PrintObject.ATTR_PAGELEN));
			f.setPageSizeWidth(flt(sf, PrintObject.ATTR_PAGEWIDTH));
			f.setPageSizeMeasurementMethod(indexOf(str(sf, PrintObject.ATTR_MEASMETHOD), new String[] { "*ROWCOL", "*UOM" }, -1));
			// The host gives 0 for the first page; -1 is *ENDPAGE.
			int start = num(sf, PrintObject.ATTR_STARTPAGE);
			// Only 0 is replaced; any other start, such as 5, is stored as is.
			f.setPageRangeStart(start == 0 ? OS400SpooledFile.PAGE_RANGE_START_FIRST_PAGE : start);
			// Any end page below PAGE_RANGE_END_LAST_PAGE, such as 0, is raised to that constant.
			f.setPageRangeEnd(Math.max(num(sf, PrintObject.ATTR_ENDPAGE), OS400SpooledFile.PAGE_RANGE_END_LAST_PAGE));
			// The printer file is stored as LIB/FILE.
			f.setPrinterFile(qualifiedName(str(sf, PrintObject.ATTR_PRINTER_FILE)));
			f.setPrintQuality(indexOf(str(sf, PrintObject.ATTR_PRTQUALITY), new String[] { "*STD", "*DRAFT", "*NLQ", "*DEVD", "*FASTDRAFT" },
					OS400SpooledFile.PRINT_QUALITY_DEVICE_DESCRIPTION));
			String pgmLib = str(sf, PrintObject.ATTR_PGM_OPN_LIB);
			// The opening program is stored as LIB/PROGRAM, or as the program alone when no
			// library is reported.
			f.setProgramThatOpenedFile((pgmLib.length() > 0 ? pgmLib + "/" : "") + str(sf, PrintObject.ATTR_PGM_OPN_FILE));
			f.setRecordLength(num(sf, PrintObject.ATTR_RECLENGTH));
			int restart = num(sf, PrintObject.ATTR_RESTART);
			// A zero restart page maps to RESTART_PRINTING_START_PAGE.
			f.setRestartPrinting(restart == 0 ? OS400SpooledFile.RESTART_PRINTING_START_PAGE : restart);
			f.setSaveAfterWritten("*YES".equals(str(sf, PrintObject.ATTR_SAVE)));
			f.setSourceDrawer(num(sf, PrintObject.ATTR_SRCDRWR));
			f.setSystemCreatedOn(str(sf, PrintObject.ATTR_SYSTEM));
			f.setTotalCopies(num(sf, PrintObject.ATTR_COPIES));
			f.setUnitOfMeasure(indexOf(str(sf, PrintObject.ATTR_UNITOFMEAS), new String[] { "*INCH", "*CM" }, -1));
			return f;
		} catch (AS400SecurityException ex) {
			throw new NotAuthorizedException(ex.getMessage(), ex);
		} catch (AS400Exception ex) {
			throw new ResourceUnavailableException(OS400Utilities.convertAS400ExceptionToString(ex), ex);
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to read spooled file " + describe(proxy), ex);
		} finally {
			releaseConnection(as400);
		}
	}

	/** An IFS object path as LIB/OBJECT, or the text itself when it is no path. */
	private static String qualifiedName(String path) {
		// Text without a leading slash is returned unchanged; "/QSYS.LIB/QGPL.LIB/QSYSPRT.FILE"
		// becomes QGPL/QSYSPRT.
		if (!path.startsWith("/")) {
			return path;
		}
		QSYSObjectPathName name = new QSYSObjectPathName(path);
		return name.getLibraryName() + "/" + name.getObjectName();
	}

	private static SpooledFile spooledFile(AS400 as400, OS400SpooledFileProxy p) {
		// Builds the host handle from the proxy's five identifying values; no other proxy field is
		// used.
		return new SpooledFile(as400, p.getSpooledFileName(), p.getSpooledFileNumber(), p.getJobName(), p.getJobUser(), p.getJobNumber());
	}

	private static String describe(OS400SpooledFileProxy p) {
		// Used in error messages, with the job written as number/user/name.
		return p.getSpooledFileName() + " " + p.getSpooledFileNumber() + " of job " + p.getJobNumber() + "/" + p.getJobUser() + "/" + p.getJobName();
	}

	/**
	 * Writes the changeable attributes (CHGSPLFA); the output queue must exist.
	 */
	@Override
	public void save(UserIdentity identity, OS400SpooledFile f) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("OS400SpooledFile", f);
		// Validation runs before a connection is made, so an invalid file never reaches the host.
		f.validate();
		AS400 as400 = createConnectionForUser(identity);
		try {
			// The target queue is checked first, so a missing queue gives the localized message
			// instead of a host error from the change.
			if (!new ObjectDescription(as400, f.getOutputQueueLibrary(), f.getOutputQueue(), "OUTQ").exists()) {
				throw new ResourceUnavailableException(rbh.getMsg("output_queue_not_exist", f.getOutputQueueLibrary(), f.getOutputQueue()), null);
			}
			PrintParameterList parms = new PrintParameterList();
			parms.setParameter(PrintObject.ATTR_ALIGN, f.isAlignPage() ? "*YES" : "*NO");
			// The copies left to print are what is written as the COPIES attribute.
			parms.setParameter(PrintObject.ATTR_COPIES, f.getCopiesLeftToPrint());
			parms.setParameter(PrintObject.ATTR_FORMFEED, f.getFormFeedAsString());
			parms.setParameter(PrintObject.ATTR_FORMTYPE, f.getFormType());
			// The priority is sent as text.
			parms.setParameter(PrintObject.ATTR_OUTPTY, String.valueOf(f.getOutputPriority()));
			// Library and queue are written as an object path, the same form list reads back.
			parms.setParameter(PrintObject.ATTR_OUTPUT_QUEUE, QSYSObjectPathName.toPath(f.getOutputQueueLibrary(), f.getOutputQueue(), "OUTQ"));
			parms.setParameter(PrintObject.ATTR_STARTPAGE, f.getPageRangeStart());
			parms.setParameter(PrintObject.ATTR_ENDPAGE, f.getPageRangeEnd());
			parms.setParameter(PrintObject.ATTR_PRTQUALITY, f.getPrintQualityAsString());
			parms.setParameter(PrintObject.ATTR_RESTART, f.getRestartPrinting());
			parms.setParameter(PrintObject.ATTR_SAVE, f.isSaveAfterWritten() ? "*YES" : "*NO");
			// Null user data is written as an empty string.
			parms.setParameter(PrintObject.ATTR_USERDATA, f.getUserData() == null ? "" : f.getUserData());
			// All collected attributes are applied to the file in one change.
			spooledFile(as400, f).setAttributes(parms);
		} catch (ResourceUnavailableException ex) {
			throw ex;
		} catch (AS400Exception ex) {
			throw new ResourceUnavailableException(OS400Utilities.convertAS400ExceptionToString(ex), ex);
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to change spooled file " + describe(f), ex);
		} finally {
			releaseConnection(as400);
		}
	}

	@Override
	public void delete(UserIdentity identity, OS400SpooledFileProxy sf) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("OS400SpooledFileProxy", sf);
		AS400 as400 = createConnectionForUser(identity);
		try {
			// Deletes by identifiers alone; the proxy's other fields make no difference.
			spooledFile(as400, sf).delete();
		} catch (AS400Exception ex) {
			throw new ResourceUnavailableException(OS400Utilities.convertAS400ExceptionToString(ex), ex);
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to delete spooled file " + describe(sf), ex);
		} finally {
			releaseConnection(as400);
		}
	}

	/**
	 * The file's text as OS400SpooledFileLine rows, one per printed line (overprinted lines kept
	 * together), transformed to plain text on the host by QWPDEFAULT. Each page is filled to the
	 * page length, so row n of page p is line (p - 1) * length + n.
	 */
	@Override
	public DataSet getSpooledFileLineData(UserIdentity identity, OS400SpooledFileProxy proxy) throws ResourceUnavailableException,
			IllegalArgumentException, NotAuthorizedException {
		ValidationHelper.checkForNull("OS400SpooledFileProxy", proxy);
		// Every identifying part except the number must be present, and this is checked before any
		// connection is made.
		if (proxy.getSpooledFileName() == null || proxy.getJobName() == null || proxy.getJobUser() == null || proxy.getJobNumber() == null) {
			throw new IllegalArgumentException("The spooled file and its job must be named.");
		}
		AS400 as400 = createConnectionForUser(identity);
		try {
			SpooledFile sf = spooledFile(as400, proxy);
			// The page length attribute is a float rounded to whole lines, e.g. 66.0 gives 66;
			// readLines uses it to fill pages.
			int pageLength = Math.round(flt(sf, PrintObject.ATTR_PAGELEN));
			PrintParameterList parms = new PrintParameterList();
			// The QWPDEFAULT workstation customization object with manufacturer type *WSCST has
			// the host transform the file into plain text.
			parms.setParameter(PrintObject.ATTR_WORKSTATION_CUST_OBJECT, "/QSYS.LIB/QWPDEFAULT.WSCST");
			parms.setParameter(PrintObject.ATTR_MFGTYPE, "*WSCST");
			InputStream in = sf.getTransformedInputStream(parms);
			try {
				// ISO-8859-1 maps each byte to one character, so no byte of the stream fails to
				// decode.
				return new ArrayDataSet<OS400SpooledFileLine>(readLines(new BufferedReader(new InputStreamReader(in, "ISO-8859-1")), pageLength));
			} finally {
				// The stream is closed before the outer finally releases the connection.
				in.close();
			}
		} catch (AS400SecurityException ex) {
			throw new NotAuthorizedException(ex.getMessage(), ex);
		} catch (AS400Exception ex) {
			throw new ResourceUnavailableException(OS400Utilities.convertAS400ExceptionToString(ex), ex);
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to read spooled file " + describe(proxy), ex);
		} finally {
			releaseConnection(as400);
		}
	}

	/**
	 * Splits the text into lines and pages; a form feed starts a new page and a page shorter than
	 * pageLength (when above 0) is filled with empty lines.
	 */
	static OS400SpooledFileLine[] readLines(BufferedReader reader, int pageLength) throws java.io.IOException {
		// Gives each printed line as an array; only its first element is checked for form feeds.
		SpooledFileBufferedReader lines = new SpooledFileBufferedReader(reader);
		List<OS400SpooledFileLine> result = new ArrayList<OS400SpooledFileLine>();
		int page = 1;
		int pageLine = 0;
		for (String[] data = lines.readLine(); data != null; data = lines.readLine()) {
			// Each leading form feed is stripped and ends the current page only if that page holds
			// lines, so repeated form feeds, or one at the very start, make no empty page.
			while (data[0].startsWith("\f")) {
				data[0] = data[0].substring(1);
				if (pageLine > 0) {
					// fillPage pads the page and returns 0, which resets the line counter for the
					// new page.
					pageLine = fillPage(result, page, pageLine, pageLength);
					page++;
				}
			}
			// A full page rolls over before the next line is added, so pages also break without
			// form feeds; with pageLength 0 or less, pages change only on form feeds.
			if (pageLength > 0 && pageLine == pageLength) {
				page++;
				pageLine = 0;
			}
			// The line number runs across the whole file from 1, and the page line restarts at 1
			// on each page.
			result.add(line(result.size() + 1, page, ++pageLine, data));
		}
		// The last page is padded too, so with pageLength 3 the lines a, b and \fc give a, b and a
		// blank on page 1, then c and two blanks on page 2: six rows.
		if (pageLine > 0) {
			fillPage(result, page, pageLine, pageLength);
		}
		return result.toArray(new OS400SpooledFileLine[result.size()]);
	}

	private static int fillPage(List<OS400SpooledFileLine> result, int page, int pageLine, int pageLength) {
		// With pageLength 0 or less nothing is added.
		while (pageLine < pageLength) {
			result.add(line(result.size() + 1, page, ++pageLine, new String[] { "" }));
		}
		return 0;
	}

	private static OS400SpooledFileLine line(int number, int page, int pageLine, String[] data) {
		OS400SpooledFileLine line = new OS400SpooledFileLine();
		line.setLineNumber(number);
		line.setPageNumber(page);
		line.setPageLineNumber(pageLine);
		line.setLineData(data);
		return line;
	}

	@Override
	public int getFirstLineNumberOfPage(int lineNumber, OS400SpooledFileProxy sfProxy) {
		// Only a full OS400SpooledFile carries a page length; for a plain proxy the length is 0
		// and the line number comes back unchanged.
		int pageLength = sfProxy instanceof OS400SpooledFile ? Math.round(((OS400SpooledFile) sfProxy).getPageSizeLenth()) : 0;
		if (pageLength <= 0 || lineNumber < 1) {
			return lineNumber;
		}
		return ((lineNumber - 1) / pageLength) * pageLength + 1;
	}

	/**
	 * DEFAULT_FILTER: the current user's files; then all files.
	 */
	@Override
	public DataFilter[] getDataFilters() {
		DataFilter current = new DataFilter(rbh.getText("current_user"));
		// *CURRENT and *ALL are special user values, passed unchanged to the list's user filter.
		current.addCriteria(new FilterCriteria(FIELD_USER, "*CURRENT", FilterFieldConstants.OPERATOR_EQUALS));
		DataFilter all = new DataFilter(rbh.getText("all_spooled_files"));
		all.addCriteria(new FilterCriteria(FIELD_USER, "*ALL", FilterFieldConstants.OPERATOR_EQUALS));
		return new DataFilter[] { current, all };
	}

	@Override
	public FilterField[] getFilterFields() {
		// Every field offers only the equals operator.
		String[] equals = { FilterFieldConstants.EQUALS_STRING };
		// Lengths are 10 for a user, 21 for LIB/QUEUE with two 10-character names, and 28 for a
		// job given as number/user/name.
		return new FilterField[] {
				new FilterFieldString(rbh.getText("user"), FIELD_USER, 10, true, false, FilterFieldConstants.CASE_UPPER, equals),
				new FilterFieldString(rbh.getText("output_queue"), FIELD_OUTPUT_QUEUE, 21, true, false, FilterFieldConstants.CASE_UPPER, equals),
				new FilterFieldString(rbh.getText("user_data"), FIELD_USER_DATA, 10, true, true, FilterFieldConstants.CASE_MIXED, equals),
				new FilterFieldString(rbh.getText("job_information"), FIELD_JOB, 28, true, false, FilterFieldConstants.CASE_UPPER, equals) };
	}

	@Override
	public SortField[] getSortFields() {
		// Makes one ascending field for each sort key from 1 to SORT_USER_DATA; the array size is
		// SORT_USER_DATA, so no key above it is offered.
		SortField[] fields = new SortField[OS400SpooledFileProxy.SORT_USER_DATA];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new GenericSortField(i + 1, SortField.ASCENDING);
		}
		return fields;
	}
}
