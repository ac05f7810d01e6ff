/*
 * Builds an OS400Server description of the connected system from system status, system values, the
 * connection's version, and two program calls defined in a PCML document. loadServerStatus fills
 * in what it can and collects each partial failure in an ExceptionErrorList. At the end it throws
 * a BadDataException that carries the partly filled server, and the public methods wrap that, or
 * any other failure, in an IOException. A deep fetch adds the PTF list from RSL070 and processor
 * details from RSL071; a shallow fetch skips both and reports one processor of type *UNKNOWN. Both
 * program calls share the inherited pcml object and lock on it.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.server.busobj.OS400Server;
import com.elratia.common.server.busobj.Server;
import com.elratia.common.server.dm.ServerInfoDM;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.data.PcmlException;

import java.io.IOException;
import java.text.NumberFormat;

import org.apache.log4j.Logger;

public class OS400ServerInfoDMAS400 extends AbstractProgramCallManager implements ServerInfoDM {

  static private final Logger logger = Logger.getLogger(OS400ServerInfoDMAS400.class);

  static private final String PCML_FILE = "com.elratia.common.as400.access.OS400ServerInfoDMAS400";
  static private final String PTF_LIST_PGM_NAME = "RSL070";
  /**
   * Each PTF identifier in the RSL070 result takes exactly this many characters.
   */
  static private final int PTFID_LENGTH = 7;
  static private final String PROC_INF_PGM_NAME = "RSL071";
  /* Length of each processor entry in RSL071.info */
  static private final int PROC_INF_LENGTH = 8;

  /**
   * Upper bound on the processor count RSL071 reports, which also bounds the size of the info
   * array.
   */
  static private final int MAX_PROCESSORS = 256;

  static private final String OS_400_NAME = "OS/400";

  private String library = "*LIBL";
  /**
   * Reads system values through its own manager on the same pool as this class.
   */
  private SystemValueManager svMgr;

  /**
   * Passes the PCML resource name, pool and library to the base class; the library kept here is
   * where getPTFs and getProcInfo look for their programs.
   */
  public OS400ServerInfoDMAS400(String nameOfPool, String library, String managerName) throws PcmlException {

    super(PCML_FILE, nameOfPool, library, null);
    this.library = library;

    com.elratia.common.core.util.ValidationHelper.checkForNull("Manager Name", managerName);
    this.setName(managerName);

    svMgr = new SystemValueManager(nameOfPool);
  }

  /**
   * Runs a deep fetch. A BadDataException from partial data is wrapped too, so the caller sees
   * only an IOException whose cause holds the detail.
   */
  public Server getServerInfo(UserIdentity identity) throws IOException {

    try {
      OS400Server os400Server = new OS400Server();

      // do a deep fetch
      this.loadServerStatus(identity, os400Server, true);

      return os400Server;

    } catch (Exception ex) {
      IOException ioex = new IOException("Unable to retrieve system info.");
      ioex.initCause(ex);
      throw ioex;
    }
  }

  public OS400Server getBasicServerInfo(UserIdentity identity) throws IOException {

    try {
      OS400Server os400Server = new OS400Server();

      // do a shallow fetch
      this.loadServerStatus(identity, os400Server, false);

      return os400Server;

    } catch (Exception ex) {
      IOException ioex = new IOException("Unable to retrieve system info.");
      ioex.initCause(ex);
      throw ioex;
    }
  }

  /**
   * Borrows one connection for the whole load and releases it in finally. Failures reading the
   * serial number, model or processor feature are not caught here and end the load at once. The
   * version, memory, PTF and processor steps instead record their errors in eeList and continue.
   */
  private void loadServerStatus(UserIdentity identity, OS400Server os400Server, boolean deepFetch)
      throws ResourceUnavailableException, BadDataException {

    com.ibm.as400.access.AS400 as400 = this.borrowConnection(identity);
    try {
    com.ibm.as400.access.SystemStatus systemStatus = new com.ibm.as400.access.SystemStatus(as400);
    // With caching on, refreshCache fetches the status once, and the storage size read below uses
    // that snapshot.
    systemStatus.setCaching(true);
    systemStatus.refreshCache();

    int memoryInMB;
    os400Server.setName(OS_400_NAME);

    os400Server.setHardwareSerialNumber((String) svMgr.getSystemValue("QSRLNBR"));

    os400Server.setModel((String) svMgr.getSystemValue("QMODEL"));
    os400Server.setProcessorFeatureCode((String) svMgr.getSystemValue("QPRCFEAT"));
    ExceptionErrorList eeList = new ExceptionErrorList();

    String osVersion;
    try {
      // getVRM packs the version into the top 16 bits, the release into the next 8 and the
      // modification into the low 8; for example 0x00070400 gives V7R4M0.
      int version = as400.getVRM();
      StringBuffer vrm = new StringBuffer();
      vrm.append("V");
      vrm.append((version & 0xFFFF0000) >> 16);
      vrm.append("R");
      vrm.append((version & 0x0000FF00) >> 8);
      vrm.append("M");
      vrm.append(version & 0x000000FF);

      osVersion = vrm.toString();
    } catch (IOException ex) {
      logger.debug("Couldn't get OSVersion", ex);
      osVersion = "*UNKNOWN";
      eeList.addException(ex);
    } catch (AS400SecurityException ex) {
      logger.debug("Couldn't get OSVersion", ex);
      osVersion = "*UNKNOWN";
      eeList.addException(ex);
    }

    os400Server.setOSVersion(osVersion);

    try {
      // For example, 8388608 KB divides to 8192, which is shown as 8,192 MB using the default
      // locale's digit grouping.
      memoryInMB = (int) (systemStatus.getMainStorageSize() / 1024);

      // Main storage comes in kilobytes and is reported to the client in megabytes.
      os400Server.setPhysicalMemory(NumberFormat.getInstance().format(memoryInMB) + " MB");
    } catch (ObjectDoesNotExistException ex) {
      logger.debug("Couldn't get Main Storage Size", ex);
      eeList.addException(ex);
    } catch (IOException ex) {
      logger.debug("Couldn't get Main Storage Size", ex);
      eeList.addException(ex);
    } catch (InterruptedException ex) {
      logger.debug("Couldn't get Main Storage Size", ex);
      eeList.addException(ex);
    } catch (ErrorCompletingRequestException ex) {
      logger.debug("Couldn't get Main Storage Size", ex);
      eeList.addException(ex);
    } catch (AS400SecurityException ex) {
      logger.debug("Couldn't get Main Storage Size", ex);
      eeList.addException(ex);
    } catch (NullPointerException ex) {
      logger.debug("Couldn't get Main Storage Size", ex);
      eeList.addException(ex);
    }

    // When the PTF call fails, a one-entry placeholder list is stored so the server still shows a
    // PTF value.
    if (deepFetch) {
      String[] ptfs = null;
      try {
        ptfs = getPTFs(as400);
      } catch (ResourceUnavailableException ex) {
        logger.debug("Couldn't get the PTF Levels", ex);
        ptfs = new String[1];
        ptfs[0] = "Could not retrieve PTF Levels";
        eeList.addException(ex);
      }

      os400Server.setPTFLevel(ptfs);
    }

    ProcInfo pi = null;

    if (deepFetch) {
      try {
        pi = getProcInfo(as400);
      } catch (ResourceUnavailableException ex) {
        eeList.addException(ex);
        // Leave pi as null so we use default values
      }
    }

    // Without processor data, from a shallow fetch or a failed call, one processor of unknown type
    // is reported.
    if (pi != null) {
      os400Server.setNumberOfProcessors(pi.getCount());
      os400Server.setProcessorType(pi.getInfo());
    } else {
      os400Server.setNumberOfProcessors(1);
      os400Server.setProcessorType(new String[] { "*UNKNOWN" });
    }

    // Thrown inside the try so the finally block still returns the connection; the exception
    // carries the partly filled server.
    if (eeList.getErrorCount() > 0)
      throw new BadDataException("Could not load all data for OS400Server", os400Server, eeList);
    } finally {
    // The connection is released here on every path, including when an exception is thrown.
    if (as400 != null)
      this.releaseConnection(as400);
    }
  }

  /**
   * Locks the shared pcml so another thread cannot change its system or path between setting them
   * and reading the result. The program path comes from the configured library; for example, MYLIB
   * gives /QSYS.LIB/MYLIB.LIB/RSL070.PGM.
   */
  private String[] getPTFs(com.ibm.as400.access.AS400 as400) throws ResourceUnavailableException {

    try {

      synchronized (this.pcml) {
        this.pcml.setSystem(as400);

        String lib = "/QSYS.LIB/" + this.library.trim() + ".LIB/";
        String path = lib + PTF_LIST_PGM_NAME + ".PGM";
        this.pcml.setPath(PTF_LIST_PGM_NAME, path);

        this.doCall(PTF_LIST_PGM_NAME);

        String ptfs = (String) this.pcml.getValue(PTF_LIST_PGM_NAME + ".ptfs");
        // Blanks are trimmed before counting, so a value holding 21 characters of IDs padded with
        // spaces yields 3 IDs; a partial remainder shorter than 7 characters is dropped.
        int numPtfs = ptfs.trim().length() / PTFID_LENGTH;

        String[] ptfIDs = new String[numPtfs];

        for (int i = 0; i < numPtfs; i++) {
          ptfIDs[i] = ptfs.substring(i * PTFID_LENGTH, (i + 1) * PTFID_LENGTH);
        }

        return ptfIDs;
      }

    } catch (Exception ex) {
      String errorText = "Error retrieving PTFs.";
      throw new ResourceUnavailableException(errorText, ex);
    }
  }

  /**
   * Calls RSL071 the same way getPTFs calls RSL070, and returns the capped processor count with
   * one text entry per processor; a count of zero or less ends as a ResourceUnavailableException.
   */
  private ProcInfo getProcInfo(com.ibm.as400.access.AS400 as400) throws ResourceUnavailableException {

    try {

      synchronized (this.pcml) {
        this.pcml.setSystem(as400);

        String lib = "/QSYS.LIB/" + this.library.trim() + ".LIB/";
        String path = lib + PROC_INF_PGM_NAME + ".PGM";
        this.pcml.setPath(PROC_INF_PGM_NAME, path);

        this.doCall(PROC_INF_PGM_NAME);

        int count = this.pcml.getIntValue(PROC_INF_PGM_NAME + ".count");

        logger.trace("getProcInfo: Processor count " + count);

        // Cap the processor count
        if (count > MAX_PROCESSORS) {
          count = MAX_PROCESSORS;
        }

        String allInfo = (String) this.pcml.getValue(PROC_INF_PGM_NAME + ".info");
        int length = allInfo.length();

        logger.trace("getProcInfo: allInfo " + allInfo);
        logger.trace("getProcInfo: length " + length);

        if (count > 0 && allInfo != null) {
          String[] info = new String[count];
          for (int i = 0; i < count; i++) {

            // Allow for the case that allInfo has been truncated from count * PROC_INF_LENGTH
            if ((i + 1) * PROC_INF_LENGTH > length) {
              info[i] = allInfo.substring(i * PROC_INF_LENGTH);
              // Break from the loop as there can be no more characters to read
              break;
            } else {
              info[i] = allInfo.substring(i * PROC_INF_LENGTH, (i + 1) * PROC_INF_LENGTH);
            }
          }

          // Sanity check info
          if (allInfo == null || info == null) {
            info = new String[1];
            info[0] = "Not Available";

            logger.debug("The processor information could not be retrieved.");
          }

		  // The returned count is the capped RSL071 count, not the number of filled entries.
		  return new ProcInfo(count, info);
        } else {
          String errorText = "Error retrieving processor information.";
          throw new ResourceUnavailableException(errorText);
        }

      }

    } catch (Exception ex) {
      String errorText = "Error retrieving processor information.";
      throw new ResourceUnavailableException(errorText, ex);
    }
  }

  /**
   * Carries the processor count and the per-processor text from getProcInfo to loadServerStatus.
   */
  class ProcInfo {

    final int count;
    final String[] info;

    public ProcInfo(int count, String[] info) {
      this.count = count;
      this.info = info;
    }

    public int getCount() {
      return count;
    }

    public String[] getInfo() {
      return info;
    }
  }
};
