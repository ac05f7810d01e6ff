/*
 * Converts date strings between formats by calling the RSL019 program on the IBM i system through
 * the PCML program call document inherited from AbstractProgramCallManager. Each public method
 * borrows a pooled connection and locks the document. It then fills the RSL019 parameters with the
 * input date and a function code that picks the conversion, runs the call and returns the trimmed
 * date2 output. The six methods differ only in that code and in their error message. Any failure
 * other than ResourceUnavailableException is wrapped in one, and the connection is released in a
 * finally block.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.DateConversionProgramCallDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.data.PcmlException;

public class DateConversionProgramCallPCML extends AbstractProgramCallManager implements DateConversionProgramCallDM {

	/**
	 * Used as the program name passed to setPath and doCall and as the object name in the program
	 * path.
	 */
	private static final String DATE_FORMAT_PGM = "RSL019";
	private String library = "*LIBL";

	/**
	 * Passes the PCML resource name and the pool name to the superclass and registers the manager
	 * under a fixed name.
	 */
	public DateConversionProgramCallPCML(final String nameOfPool) throws PcmlException {
		super("com.elratia.common.as400.access.rsl019", nameOfPool);
		setName("COMMON.DateConversionProgramCallDM");
	}

	@Override
	public String getYMDFromSystemFormat(String date) throws ResourceUnavailableException {

		// Borrowed before the try, so a failed borrow releases nothing. Once borrowed, the finally
		// block returns the connection to the pool on every path, including exceptions.
		WrappedAS400 as400 = borrowConnection();

		try {
			// pcml is one document shared by every call on this manager. The lock keeps one
			// thread's parameter setup, call and output read together, so another thread cannot
			// overwrite the values in between.
			synchronized (pcml) {
		        // Binds the shared document to the connection borrowed for this call, since an
		        // earlier call may have used a different pooled connection.
		        pcml.setSystem(as400);
		        String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
		        pcml.setPath(DATE_FORMAT_PGM, path);
		        pcml.setValue("RSL019.date1", date);
		        // date2 receives the output. It and jul are reset to zeros and err to a blank on
		        // each call, so values left on the shared document by a previous call are not sent
		        // again.
		        pcml.setValue("RSL019.date2", "000000");
		        pcml.setValue("RSL019.jul", "00000");
		        // Function code 7 selects the conversion for this method. The other methods send
		        // 8, 6, 5, 0 and 9 with otherwise identical setup.
		        pcml.setValue("RSL019.func", "7");
		        pcml.setValue("RSL019.err", " ");

				doCall(DATE_FORMAT_PGM);

				// The result comes back in date2 and is trimmed of any padding before being
				// returned.
				String data = (String)pcml.getValue("RSL019.date2");
				data = data.trim();
				return data;
			}
		} catch(Exception ex) {
			// A ResourceUnavailableException, for example from doCall, is rethrown unchanged so it
			// is not wrapped twice. Any other exception is wrapped with this method's message.
			if (ex instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) ex;
			} else {
				throw new ResourceUnavailableException("Unable to convert date to YMD from System Format", ex);
			}
		} finally {

			releaseConnection(as400);
		}
	}

	@Override
	public String getSystemFormatFromYMD(String date) throws ResourceUnavailableException {

		WrappedAS400 as400 = borrowConnection();
		try {
			synchronized (pcml) {
		        pcml.setSystem(as400);
		        String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
		        pcml.setPath(DATE_FORMAT_PGM, path);
		        pcml.setValue("RSL019.date1", date);
		        pcml.setValue("RSL019.date2", "000000");
		        pcml.setValue("RSL019.jul", "00000");
		        // Code 8 selects this direction. The rest of the call matches
		        // getYMDFromSystemFormat.
		        pcml.setValue("RSL019.func", "8");
		        pcml.setValue("RSL019.err", " ");

				doCall(DATE_FORMAT_PGM);

				String data = (String)pcml.getValue("RSL019.date2");
				data = data.trim();
				return data;
			}
		} catch (Exception ex) {
			if (ex instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) ex;
			} else {
				throw new ResourceUnavailableException("Unable to convert date to System Format from YMD", ex);
			}
		} finally {
			releaseConnection(as400);
		}
	}

	@Override
	public String getMDYFormatFromYMDFormat(String date) throws ResourceUnavailableException {

		WrappedAS400 as400 = borrowConnection();

		try {
			synchronized (pcml) {
		        pcml.setSystem(as400);
		        String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
		        pcml.setPath(DATE_FORMAT_PGM, path);
		        pcml.setValue("RSL019.date1", date);
		        pcml.setValue("RSL019.date2", "000000");
		        pcml.setValue("RSL019.jul", "00000");
		        // Code 6 selects the YMD to MDY conversion.
		        pcml.setValue("RSL019.func", "6");
		        pcml.setValue("RSL019.err", " ");

				doCall(DATE_FORMAT_PGM);

				String data = (String)pcml.getValue("RSL019.date2");
				data = data.trim();
				return data;
			}
		} catch (Exception ex) {
			if (ex instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) ex;
			} else {
				throw new ResourceUnavailableException("Unable to convert date to MDY from YMD", ex);
			}
		} finally {

			releaseConnection(as400);
		}

	}

	@Override
	public String getYMDFormatFromMDYFormat(String date) throws ResourceUnavailableException {

		WrappedAS400 as400 = borrowConnection();

		try {
			synchronized (pcml) {
		        pcml.setSystem(as400);
		        String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
		        pcml.setPath(DATE_FORMAT_PGM, path);
		        pcml.setValue("RSL019.date1", date);
		        pcml.setValue("RSL019.date2", "000000");
		        pcml.setValue("RSL019.jul", "00000");
		        // Code 5 selects the MDY to YMD conversion, the reverse of code 6.
		        pcml.setValue("RSL019.func", "5");
		        pcml.setValue("RSL019.err", " ");

				doCall(DATE_FORMAT_PGM);

				String data = (String)pcml.getValue("RSL019.date2");
				data = data.trim();
				return data;

			}
		} catch (Exception ex) {
			if (ex instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) ex;
			} else {
			throw new ResourceUnavailableException("Unable to convert date to YMD from MDY", ex);
			}
		} finally {
			releaseConnection(as400);
		}
	}

	@Override
	public String getDMYFormatFromYMDFormat(String date) throws ResourceUnavailableException {

		WrappedAS400 as400 = borrowConnection();

		try {
			synchronized (pcml) {

		        pcml.setSystem(as400);
		        String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
		        pcml.setPath(DATE_FORMAT_PGM, path);
		        pcml.setValue("RSL019.date1", date);
		        pcml.setValue("RSL019.date2", "000000");
		        pcml.setValue("RSL019.jul", "00000");
		        // Code 0 selects the YMD to DMY conversion.
		        pcml.setValue("RSL019.func", "0");
		        pcml.setValue("RSL019.err", " ");

				doCall(DATE_FORMAT_PGM);

				String data = (String)pcml.getValue("RSL019.date2");
				data = data.trim();
				return data;
	        }

		} catch (Exception ex) {
			if (ex instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) ex;
			} else {
				throw new ResourceUnavailableException("Unable to convert date to DMY from YMD", ex);
			}
		} finally {

			releaseConnection(as400);
		}
	}

	@Override
	public String getYMDFormatFromDMYFormat(String date) throws ResourceUnavailableException {
		WrappedAS400 as400 = borrowConnection();

		try {

			synchronized (pcml) {
			    pcml.setSystem(as400);
			    String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
			    pcml.setPath(DATE_FORMAT_PGM, path);
			    pcml.setValue("RSL019.date1", date);
			    pcml.setValue("RSL019.date2", "000000");
			    pcml.setValue("RSL019.jul", "00000");
			    // Code 9 selects the DMY to YMD conversion, the reverse of code 0.
			    pcml.setValue("RSL019.func", "9");
			    pcml.setValue("RSL019.err", " ");
	
				doCall(DATE_FORMAT_PGM);
	
				String data = (String)pcml.getValue("RSL019.date2");
				data = data.trim();
				return data;
			}

		} catch (Exception ex) {
			if (ex instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) ex;
			} else {
				throw new ResourceUnavailableException("Unable to convert date to YMD from DMY", ex);
			}
		} finally {

			releaseConnection(as400);
		}

	}

}
