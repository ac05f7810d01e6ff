/*
 * Runs an FTP or FTPS session against an IBM i server: connect opens the control connection, logs
 * in and switches the server to path-style names, and the put, get and remoteCommand methods then
 * move files or streams and run CL commands over that one shared ftpClient. Every method except
 * the log accessors and the constructors uses ftpClient, so connect must succeed first. Each
 * server reply goes through logFTP. logFTP appends it to a log shared by all instances and shows a
 * filtered form in the FtpStatus message. Stream transfers report progress through FtpStatus
 * workDone via per-transfer listeners.
 */
package com.elratia.prodmaint.pmwizard.access;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.clientfx.install.FtpStatus;
import com.ibm.as400.access.QSYSObjectPathName;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HSFTPClient {
  private static Logger logger = LogManager.getLogger(HSFTPClient.class);
  private static ResourceBundleHandler rbh =
      ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.access.HSFTPClient");
  public static final String SAVEFILE_TYPE = "SAVF";
  public static final String PHYSICAL_FILE_TYPE = "FILE";
  public static final String QSYS = "QSYS";
  public static final String LIB = "LIB";
  public static final String QTEMP = "QTEMP";
  public static final char SLASH = '/';

  /**
   * Reply codes whose text logFTP never shows in the status message. 114, 115 and 441 are the
   * prefixes this class puts on its own log lines, so those lines reach only ftpLog and the debug
   * logger.
   */
  private final int[] ignoreList = {114, 115, 150, 200, 220, 226, 250, 331, 441, 550, 551};
  /**
   * When the text after the reply code starts with one of these words, compared in upper case, the
   * status shows the caller's substitute text instead of the reply.
   */
  private final String[] ignoreType = {"CALL", "RSTOBJ"};

  /**
   * Size threshold in bytes (1 MiB): larger files are streamed with progress updates, smaller ones
   * go through a single storeFile or retrieveFile call.
   */
  private static final int BUFFER = 1024 * 1024;
  /**
   * Buffer size handed to Util.copyStream for the stream transfers.
   */
  private static final int FTP_BUFFER = 1024 * 1024;

  private static final boolean DEBUG = true;

  /**
   * Port for the implicit-FTPS retry when the server answers USER with 534.
   */
  private static final int PORT_SECURE_DEFAULT = 990;

  /**
   * Read timeout in milliseconds, used when the configured timeout falls outside 25000 to 1800000
   * and always for the 534 retry.
   */
  public static final int SOCKET_TIMEOUT_DEFAULT = 25000;

  /**
   * Static, so every instance appends to the same log; resetFTPLog replaces it for all of them.
   */
  static StringBuffer ftpLog = new StringBuffer();

  private FTPProperties ftpProps = null;

  private FtpStatus ftpStatus = null;

  private FTPClient ftpClient = null;

  /**
   * Listener attached to ftpClient by connect; the copy loops in the transfer methods each create
   * their own listener instead.
   */
  private CopyStreamListener streamListener = null;

  /**
   * Leaves ftpProps and ftpStatus null; connect and logging dereference them, so such an instance
   * can't open a session.
   */
  public HSFTPClient() {

  }

  /**
   * Stores the settings and status target only; no connection is made until connect.
   */
  public HSFTPClient(FTPProperties ftpProps, FtpStatus ftpStatus) throws IOException {

    this.ftpProps = ftpProps;
    this.ftpStatus = ftpStatus;

  }

  /**
   * Returns the logged-in client or throws IOException; every failure, including unknown host, TLS
   * and timeouts, is rewrapped as IOException with a user-facing message.
   */
  public FTPClient connect() throws IOException {

    String msg = null;
    boolean falloverToSecure = false;
    try {
      // A repeated connect drops the old session first, so the field never holds two live
      // connections.
      if (ftpClient != null && ftpClient.isConnected()) {
        logFTP("220 Disconnect " + ftpProps.getSystem());
        ftpClient.disconnect();
      }

      if (ftpProps.isFtps()) {
        // The second argument selects implicit TLS: the handshake starts as soon as the socket
        // opens, so the port must expect TLS from the first byte.
        ftpClient = new FTPSClient("SSL", true);
      } else {
        ftpClient = new FTPClient();
      }

      String system = ftpProps.getSystem();
      String userID = ftpProps.getUserID();

      logFTP("114 Logon " + ftpProps.getSystem() + " as " + ftpProps.getUserID() + ".");
      ftpClient.connect(ftpProps.getSystem(), ftpProps.getFtpPort());

      // FTPS always uses passive data connections, whatever the passive setting says.
      if (ftpProps.isPassiveMode() || ftpProps.isFtps()) {
        ftpClient.enterLocalPassiveMode();
        if (ftpProps.isFtps()) {
          // Turns off the commons-net check that the data connection's peer matches the control
          // connection's host.
          ftpClient.setRemoteVerificationEnabled(false);
          ((FTPSClient) ftpClient).execPBSZ(0);
          ((FTPSClient) ftpClient).execPROT("P"); // P = Private; C = clear
        }
      }

      // The configured timeout is used only inside 25000 to 1800000 ms; for example 60000 is kept,
      // while 10000 or 0 falls back to 25000.
      if (ftpProps.getFtpSocketTimeout() >= SOCKET_TIMEOUT_DEFAULT
          && ftpProps.getFtpSocketTimeout() <= 1800000) {
        ftpClient.setSoTimeout(ftpProps.getFtpSocketTimeout());
      } else {
        ftpClient.setSoTimeout(SOCKET_TIMEOUT_DEFAULT);
      }

      // Logs the server greeting read during connect; its code decides whether login continues.
      logFTP(ftpClient.getReplyString());

      if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
        msg = ftpClient.getReplyString();
        ftpClient.disconnect();
        throw new IOException(rbh.getMsg("Refused") + "\n" + msg);
      }

      // USER is sent alone so a 534 reply can be detected before the password goes out.
      ftpClient.user(ftpProps.getUserID());
      logFTP(ftpClient.getReplyString());

      // A 534 reply to USER means the server refuses a plain session; the client reconnects as
      // FTPS on port 990 and writes the change back into ftpProps, so later connect calls start
      // secure.
      if (ftpClient.getReplyString().startsWith("534")) {
        // Marks the retry so a refused connection on port 990 adds the hint to pick the proper
        // FTPS port.
        falloverToSecure = true;
        logFTP("220 Disconnect " + ftpProps.getSystem()
            + ". Server requires a secure connection. We will attempt using the default FTPS port.");
        ftpClient.disconnect();
        ftpClient = new FTPSClient("SSL", true);
        // Because isFtps is now true, the passive and PROT/PBSZ block below always runs in this
        // branch.
        // The connection screen binds ftps and port; only unbound properties take the new values.
        if (!ftpProps.ftpsProperty().isBound())
          ftpProps.setFtps(true);
        if (!ftpProps.ftpPortProperty().isBound())
          ftpProps.setFTPPort(PORT_SECURE_DEFAULT);

        logFTP("114 Logon " + ftpProps.getSystem() + " as " + ftpProps.getUserID() + " using port "
            + PORT_SECURE_DEFAULT + ".");
        // Connects to 990 even when the port property is bound and kept its old value.
        ftpClient.connect(ftpProps.getSystem(), PORT_SECURE_DEFAULT);
        // The configured timeout isn't applied on this path; the retry always uses the 25000 ms
        // default.
        ftpClient.setSoTimeout(SOCKET_TIMEOUT_DEFAULT);

        ftpClient.enterLocalPassiveMode();
        ftpClient.setRemoteVerificationEnabled(false);
        ((FTPSClient) ftpClient).execPBSZ(0);
        ((FTPSClient) ftpClient).execPROT("P");

        logFTP(ftpClient.getReplyString());
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
          msg = ftpClient.getReplyString();
          ftpClient.disconnect();
          throw new IOException(rbh.getMsg("Refused") + "\n" + msg);
        }

        ftpClient.user(ftpProps.getUserID());
        logFTP(ftpClient.getReplyString());
      }

      // A negative reply to PASS covers wrong credentials and a login the server won't finish.
      ftpClient.pass(ftpProps.getPassword());
      logFTP(ftpClient.getReplyString());

      if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
        msg = ftpClient.getReplyString();
        ftpClient.disconnect();
        throw new IOException(rbh.getMsg("Refused") + "\n" + msg);
      }

      // The IBM i server's NAMEFMT 1 makes it accept path names such as QSYSObjectPathName paths
      // and IFS paths; a refusal is reported with the ISeries message.
      ftpClient.sendSiteCommand("namefmt 1");
      logFTP(ftpClient.getReplyString());

      if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
        msg = ftpClient.getReplyString();
        ftpClient.disconnect();
        throw new IOException(rbh.getMsg("ISeries") + "\n" + msg);
      }

      // Sets the server's listing format that listFiles must parse in getProcess and checkFile.
      ftpClient.sendSiteCommand("listfmt 1");
      logFTP(ftpClient.getReplyString());

      if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
        msg = ftpClient.getReplyString();
        ftpClient.disconnect();
        throw new IOException(rbh.getMsg("ISeries") + "\n" + msg);
      }

      // Installed only after every login step has passed, so a failed connect leaves the previous
      // listener in place.
      streamListener = createListener();
      ftpClient.setCopyStreamListener(streamListener);

      return ftpClient;
    } catch (SocketException se) {

      // Nothing listens on the port: the socket connect is refused, whatever the platform's wording.
      if (se instanceof ConnectException) {

        // TODO localize
        String fo =
            "\nSelect \"Use secure connection\" and specify the proper FTPS port.";
        // The FTPS hint is only appended after the 534 retry itself was refused.
        if (!falloverToSecure)
          fo = "";
        String m = "Server " + ftpProps.getSystem() + " on port " + ftpProps.getFtpPort()
            + " rejected the connection.\n\n" + "Recovery Options:\n"
            + "Ensure the FTP Server is started. \n"
            + "Ensure the FTP Server is ready to accept connections. \n"
            + "Ensure the FTP or FTPS port number specified is valid. " + fo;
        logFTP("530 " + m);
        throw new IOException(m);
      }

      // Other socket errors lose their detail and report only the system name.
      throw new IOException(
          rbh.getText("Connect_Error") + ftpProps.getSystem() + ".");

    } catch (UnknownHostException uhe) {
      throw new IOException(rbh.getText("Unknown_Host") + uhe.getMessage());
    } catch (SSLException e) {
      // Matches the JSSE wording when the port answers without TLS, which points to a plain FTP
      // port used for FTPS.
      if (e.getLocalizedMessage().contains("plaintext connection?")) {
        throw new IOException(rbh.getText("Connect_Error") + ftpProps.getSystem() + ": Port "
            + ftpProps.getFtpPort() + " is not valid for Secured SSL traffic.");
      }
      throw new IOException(
          rbh.getText("Connect_Error") + ftpProps.getSystem() + ": " + e.getMessage());
    } catch (IOException ie) {
      // msg is set only before the refused/not-iSeries errors thrown above; pass those on as is.
      if (msg != null)
        throw ie;
      // Timeouts arrive wrapped as the cause of an IOException and get a recovery text like the
      // refused case.
      if (ie.getCause() instanceof SocketTimeoutException) {
        String m = "Timed out waiting for a connection to server " + ftpProps.getSystem()
            + " on port " + ftpProps.getFtpPort() + ".\n\nRecovery Options: \n"
            + "Ensure the FTP Server is started. \n"
            + "Ensure the FTP Server is ready to accept connections. \n"
            + "Ensure the FTP or FTPS port number specified is valid. \n"
            + "Select \"Use secure connection\" and specify the proper FTPS port.";
        logFTP("530 " + m);
        throw new IOException(m);
      }
      throw new IOException(
          rbh.getText("Connect_Error") + ftpProps.getSystem() + ".");
    } catch (Exception e) {
      throw new IOException(
          rbh.getText("Connect_Error") + ftpProps.getSystem() + ": " + e.getMessage());
    }

  }

  /**
   * Uploads a local file; returns the final reply's success, or throws IOException for every
   * failure, missing file included.
   */
  public boolean putProcess(String source, String destination) throws IOException {
    /*
     * put the local file to the server
     */

    try {
      File file = new File(source);

      if (!file.exists()) {
        // Thrown inside the try, so the catch below rewraps it as IOException with the
        // Transfer_Failed prefix.
        throw new RuntimeException(rbh.getMsg("File_Not_Found"));
      }

      logFTP("441 File Size: " + file.length());
      logger.trace("441 File Size: " + file.length());

      // Sets the progress maximum to the file size so the listener's cumulative byte counts form a
      // fraction of it.
      ftpStatus.maxProperty().set(file.length());

      // Files over 1 MiB (1048576 bytes) are streamed with progress updates; smaller files are
      // stored in a single call under the destination name.
      if (file.length() > BUFFER) {
        InputStream input = new BufferedInputStream(new FileInputStream(file));
        OutputStream output = ftpClient.storeFileStream(destination);
        logFTP(ftpClient.getReplyString());

        // storeFileStream needs a 1xx preliminary reply meaning the server opened the data
        // connection; anything else aborts.
        if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
          input.close();
          output.close();
          throw new IOException(rbh.getMsg("Transfer_Failed"));
        }

        // Passes the real file length as stream size; the final true flushes the output after each
        // buffer.
        Util.copyStream(input, output, 1048576, file.length(), createListener(), true);
        input.close();
        output.close();

        // Reads the transfer's final reply; no other command can run on the control connection
        // until it is consumed.
        if (!ftpClient.completePendingCommand()) {
          throw new IOException(rbh.getMsg("Transfer_Failed"));
        }

        // The result comes from a NOOP round trip after the transfer, not from the STOR reply
        // itself.
        ftpClient.sendNoOp();
        return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
      } else {
        FileInputStream fis = new FileInputStream(file);
        // Small files skip progress, so workDone stays where it was.
        boolean ret = ftpClient.storeFile(destination, fis);
        fis.close();
        return ret;

      }
    } catch (Exception e) {
      String msg = rbh.getMsg("Transfer_Failed") + e.getMessage();
      logFTP(msg);
      e.printStackTrace();
      throw new IOException(msg);
    }

  }

  /**
   * Uploads a local file to a library object, preparing the target first when it is a save file.
   */
  public boolean put(String source, QSYSObjectPathName dest) throws IOException {

    if (dest.getObjectType().equals(HSFTPClient.SAVEFILE_TYPE)) {
      // The create's result is ignored: if the save file already exists it fails, and the clear
      // below empties it.
      remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")");

      if (!remoteCommand(
          "CLRSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")")) {
        // When clearing fails the object is deleted and re-created; only a failed delete stops the
        // upload.
        if (!remoteCommand(
            "DLTF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")")) {
          throw new IOException(rbh.getMsg("Clear_SAVF"));
        }
        remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")");
      }
      // Only save files switch to binary; other object types keep the current transfer type.
      setFileType(FTPClient.BINARY_FILE_TYPE);
    }
    return (putProcess(source, dest.getPath()));
  }

  /**
   * Uploads a stream of unknown length. A false return means the transfer failed while not in
   * passive local mode; the mode is left unchanged. Exceptions mean it failed in passive mode.
   */
  public boolean putProcess(InputStream source, String destination) throws IOException {
    /*
     * put the input stream to the server.
     */

    logger.trace("441 putProcess " + "Transfer an input stream to the server.");
    OutputStream output = null;

    try {
      output = ftpClient.storeFileStream(destination);

      logFTP(ftpClient.getReplyString());

      if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
        source.close();
        output.close();
        throw new IOException(rbh.getMsg("Transfer_Failed"));
      }

      // -1 tells Util.copyStream the size is unknown, so only the transferred count updates
      // progress.
      Util.copyStream(source, output, FTP_BUFFER, -1L, createListener(), true);
      source.close();
      output.close();

      if (!ftpClient.completePendingCommand()) {
        throw new IOException(rbh.getMsg("Transfer_Failed"));
      }

      logFTP(ftpClient.getReplyString());
      ftpClient.sendNoOp();

      return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());

    } catch (SocketTimeoutException se) {
      se.printStackTrace();

      // Outside passive local mode a timeout returns false instead of throwing, and the mode is
      // left unchanged.
      if (ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
        logFTP("441 putProcess failed, retrying with passive local data connection mode.\n");

        return false;
      }
      logFTP("441 putProcess failed: " + se.getLocalizedMessage());

      logFTP(rbh.getText("session_timeout"));

      throw new IOException(rbh.getText("session_timeout"));

    } catch (Exception e) {
      String msg = e.getLocalizedMessage();

      if (("Software caused connection abort: recv failed".equalsIgnoreCase(msg))
          && (ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE)) {
        logFTP("441 putProcess failed, retrying with passive local data connection mode.\n");

        return false;
      }

      // Any exception outside passive local mode ends the same way as the connection-abort case
      // above, returning false.
      if (ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
        logFTP("441 putProcess failed, retrying with passive local data connection mode.\n");

        return false;
      }

      logFTP("551 putProcess failed with: " + e.getLocalizedMessage());
      logFTP(rbh.getText("session_timeout"));
      e.printStackTrace();
      throw new IOException(rbh.getText("session_timeout"));

    } finally {
      // Runs on every path, so the caller's source stream is always closed by this method.
      if (source != null) {
        source.close();
      }

      if (output != null) {
        output.close();
      }
    }

  }

  /**
   * Uploads a stream to an IFS path, creating each parent directory first; the result is
   * putProcess's result.
   */
  public boolean putIFS(InputStream source, String dest) throws IOException {
    /*
     * create the directories leading up to the expected file name as needed copy the input to an IBM i IFS
     * neighborhood
     */
    try {
      // For "/a/b/c.txt" the slashes sit at 0, 2 and 4; index 0 is skipped, so "/a" and "/a/b" are
      // created, then the file is written.
      int slashPtr = dest.indexOf(SLASH);
      while (slashPtr >= 0) {
        if (slashPtr > 0) { // directory exists at root
          String path = dest.substring(0, slashPtr);
          // The result is ignored, so directories that already exist don't stop the upload.
          makeDirectory(path);
        }

        slashPtr = dest.indexOf(SLASH, slashPtr + 1);
      }

      return putProcess(source, dest);
    } catch (Exception e) {
      // Any failure, including a directory error, becomes this message without the original cause.
      throw new IOException("Unable to put IFS file: " + dest);
    }
  }

  /**
   * Stream version of put: the same save-file preparation, then putProcess with the object's path.
   */
  public boolean put(InputStream source, QSYSObjectPathName dest) throws IOException {

    if (dest.getObjectType().equals(HSFTPClient.SAVEFILE_TYPE)) {
      remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")");

      if (!remoteCommand(
          "CLRSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")")) {
        if (!remoteCommand(
            "DLTF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")")) {
          throw new IOException("Unable to clear savefile.");
        }
        remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")");
      }
      setFileType(FTPClient.BINARY_FILE_TYPE);
    }
    return (putProcess(source, dest.getPath()));
  }

  /**
   * Downloads a remote file to a local path. The source must list as exactly one file, and its
   * size picks the transfer path.
   */
  public boolean getProcess(String source, String dest) throws IOException {
    logger.trace("getProcess Get a file from the iSeries.");
    try {
      FTPFile[] list = ftpClient.listFiles(source);
      logFTP(ftpClient.getReplyString());

      // No match and several matches both abort before the local file is created.
      if (list == null || list.length == 0) {
        throw new IOException(rbh.getMsg("File_Not_Found"));
      } else if (list.length > 1) {
        throw new IOException("More than one source file detected.");
      }

      logFTP("441 *** File Size: " + list[0].getSize() + ".");

      // Progress restarts at zero because the listener reports bytes for this transfer only.
      ftpStatus.workDoneProperty().set(0);
      if (list[0].getSize() > BUFFER) {
        InputStream input = ftpClient.retrieveFileStream(source);
        OutputStream output = new FileOutputStream(dest);
        logFTP(ftpClient.getReplyString());

        if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
          input.close();
          output.close();
          throw new IOException(rbh.getMsg("Transfer_Failed"));
        }

        // Passes -1 rather than the listed size, so only the byte count moves progress.
        Util.copyStream(input, output, FTP_BUFFER, -1L, createListener(), true);
        input.close();
        output.close();

        if (!ftpClient.completePendingCommand()) {
          throw new IOException(rbh.getMsg("Transfer_Failed"));
        }

        logFTP(ftpClient.getReplyString());
        ftpClient.sendNoOp();
        return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
      } else {
        // Small files download in one call without progress updates.
        FileOutputStream fos = new FileOutputStream(dest);
        boolean ret = (ftpClient.retrieveFile(source, fos));
        logFTP(ftpClient.getReplyString());
        fos.close();
        return ret;
      }
    } catch (Exception e) {
      logFTP("551 getProcess failed with: " + e.getLocalizedMessage());
      throw new IOException(rbh.getText("Get_Failed") + e.getMessage());
    }

  }

  /**
   * Binary only for save files; other objects keep the current type, unlike the OutputStream
   * overload.
   */
  public boolean get(QSYSObjectPathName source, String dest) throws IOException {
    if (source.getObjectType().equals(HSFTPClient.SAVEFILE_TYPE)) {
      setFileType(FTPClient.BINARY_FILE_TYPE);
    }
    return (getProcess(source.getPath(), dest));
  }

  /**
   * Streams a remote file into dest without listing it first; dest is always closed, so the caller
   * must not reuse it.
   */
  public boolean getFileStream(String source, OutputStream dest) throws IOException {

    InputStream input = null;
    try {
      logFTP("115 Attempting to get file: " + source);

      input = ftpClient.retrieveFileStream(source);
      logFTP(ftpClient.getReplyString());

      // Without a 1xx reply no data connection exists; both streams are closed before failing.
      if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
        if (input != null) {
          input.close();
        }

        if (dest != null) {
          dest.close();
        }
        throw new IOException(rbh.getMsg("Transfer_Failed"));
      }

      Util.copyStream(input, dest, FTP_BUFFER, -1L, createListener(), true);
      input.close();
      dest.close();

      if (!ftpClient.completePendingCommand()) {
        throw new IOException(rbh.getText("Transfer_Failed"));
      }

      logFTP(ftpClient.getReplyString());
      ftpClient.sendNoOp();

      return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
    } catch (Exception e) {
      throw new IOException(rbh.getText("Get_Failed") + e.getMessage());

    } finally {
      // Repeats the closes on every path; a failure to close is swallowed so it can't hide the
      // real outcome.
      if (input != null) {
        try {
          input.close();
        } catch (Throwable e) {
        }
      }

      if (dest != null) {
        try {
          dest.close();
        } catch (Throwable e) {
        }
      }
    }
  }

  /**
   * Like getFileStream but checks first that the source lists as exactly one file, and sets
   * progress to the listed size once the transfer completes.
   */
  public boolean getProcess(String source, OutputStream dest) throws IOException {
    InputStream input = null;

    try {
      logFTP("115 Attempting to get file: " + source);
      FTPFile[] list = ftpClient.listFiles(source);
      logFTP(ftpClient.getReplyString());

      if (list == null || list.length == 0) {
        throw new IOException(rbh.getMsg("File_Not_Found"));
      } else if (list.length > 1) {
        throw new IOException("More then one source file detected.");
      }

      long fSize = list[0].getSize();
      logFTP("441 File Size: " + fSize + ".");

      ftpStatus.workDoneProperty().set(0);
      input = ftpClient.retrieveFileStream(source);
      logFTP(ftpClient.getReplyString());

      if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
        input.close();
        dest.close();
        throw new IOException(rbh.getMsg("Transfer_Failed"));
      }

      Util.copyStream(input, dest, FTP_BUFFER, -1L, createListener(), true);
      input.close();
      dest.close();

      if (!ftpClient.completePendingCommand()) {
        throw new IOException(rbh.getText("Transfer_Failed"));
      }
      // Sets progress to the listed size after completion, so it reads full even if the copied
      // count differs.
      ftpStatus.workDoneProperty().set(fSize);
      logFTP(ftpClient.getReplyString());
      ftpClient.sendNoOp();
      return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());

    } catch (Exception e) {
      throw new IOException(rbh.getText("Get_Failed") + e.getMessage());
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (Throwable e) {
        }
      }

      if (dest != null) {
        try {
          dest.close();
        } catch (Throwable e) {
        }
      }
    }

  }

  /**
   * Sets the type on both branches: binary for save files, ASCII for everything else.
   */
  public boolean get(QSYSObjectPathName source, OutputStream dest) throws IOException {

    if (source.getObjectType().equals(HSFTPClient.SAVEFILE_TYPE)) {
      setFileType(FTPClient.BINARY_FILE_TYPE);
    } else {
      setFileType(FTPClient.ASCII_FILE_TYPE);
    }

    return (getProcess(source.getPath(), dest));
  }

  /**
   * Runs a CL command with a blank substitute text for the status.
   */
  public boolean remoteCommand(String iSeriesCommand) throws IOException {
    return remoteCommand(iSeriesCommand, " ");
  }

  public boolean remoteCommand(String iSeriesCommand, String text) throws IOException {

    // RCMD asks the IBM i FTP server to run the following CL command on the server.
    String command = "rcmd " + iSeriesCommand;
    logFTP("114 " + iSeriesCommand + " on system " + ftpProps.getSystem() + ".\n");
    try {
      int reply = ftpClient.sendCommand(command);

      // The result reflects only whether the reply code was 2xx.
      logFTP(ftpClient.getReplyString(), text); // text is shown instead of an ignored command's reply

      return FTPReply.isPositiveCompletion(reply);
    } catch (IOException ie) {
      logFTP("551 " + ie.getLocalizedMessage());
      throw new IOException("Error attempting to run command:" + ie.getMessage());
    }

  }

  /**
   * Returns an empty string on success, otherwise the server's reply text, so callers can show why
   * the command failed.
   */
  public String remoteCommandReply(String iSeriesCommand, String text) throws IOException {

    String ret = "";
    String command = "rcmd " + iSeriesCommand;
    logFTP("114 " + iSeriesCommand + " on system " + ftpProps.getSystem() + ".\n");
    try {
      int reply = ftpClient.sendCommand(command);
      ret = ftpClient.getReplyString();
      logFTP(ret, text); // text is shown instead of an ignored command's reply
      if (FTPReply.isPositiveCompletion(reply))
        ret = "";

      return ret;
    } catch (IOException ie) {
      logFTP("551 " + ie.getLocalizedMessage());
      throw new IOException("Error attempting to run command:" + ie.getMessage());
    }

  }

  /**
   * Builds the library path through QSYSObjectPathName, for example "/QSYS.LIB/MYLIB.LIB", and
   * creates it with MKD.
   */
  public boolean createLibrary(String library) throws IOException {

    String command = QSYSObjectPathName.toPath(QSYS, library, LIB);
    logFTP("114 Create Library: " + library + " on " + ftpProps.getSystem() + ".");
    try {
      return (makeDirectory(command));
    } catch (IOException ie) {
      throw new IOException("Error attempting to create Library:" + ie.getMessage());
    }

  }

  /**
   * Returns the MKD result; the reply is logged whether it succeeded or not.
   */
  public boolean makeDirectory(String command) throws IOException {

    logFTP("114 Making directory: " + command);
    boolean rtn = ftpClient.makeDirectory(command);
    logFTP(ftpClient.getReplyString()); // good or evil
    return rtn;
  }

  public boolean cdLibrary(String library) throws IOException {
    // qsyscd could be anywhere; make sure that the
    // object passed is a library.

    String cd = QSYSObjectPathName.toPath(QSYS, library, LIB);
    logFTP("Change working library: " + cd);
    // Changing into the library path fails unless the name refers to a library object.
    boolean ret = ftpClient.changeWorkingDirectory(cd);
    logFTP(ftpClient.getReplyString());
    return ret;
  }

  /**
   * Returns the QUIT reply code; the connection itself is left to the caller.
   */
  public int quit() throws IOException {
    logFTP("441 Sending QUIT.\n");
    int rtn = ftpClient.quit();
    logFTP(ftpClient.getReplyString());
    return rtn;
  }

  /**
   * Sets the status message from a reply unless its code is in ignoreList; ignored command types
   * show showOnIgnore instead, and everything else shows with line breaks removed.
   */
  private void showIfNotIgnored(int key, String comment, String showOnIgnore) {
    for (int x = 0; x < ignoreList.length; x++) {
      if (ignoreList[x] == key)
        return; // If we match the key, it is in the ignore list; we don't do anything!
    }
    for (int y = 0; y < ignoreType.length; y++) {
      // Upper-cases only the reply text; the words in ignoreType are already upper case.
      if (comment.toUpperCase().startsWith(ignoreType[y])) { // for ignored command types show
        // showOnIgnore instead of the reply

        ftpStatus.messageProperty().set(showOnIgnore);
        logger.info(showOnIgnore.replaceAll("\n", "").replaceAll("\r", ""));

        return;
      }
    }
    ftpStatus.messageProperty().set(comment.replaceAll("\n", "").replaceAll("\r", ""));
    logger.info(comment.replaceAll("\n", "").replaceAll("\r", ""));
  }

  public void logFTP(String comment) {
    logFTP(comment, " ");
  }

  /**
   * Records a line in ftpLog and the debug log, then routes it to the status by its leading
   * three-digit code.
   */
  public void logFTP(String comment, String displOnIgnore) {

    if (comment != null && comment.trim().length() > 0) {
      logger.debug(comment.replaceAll("\n", "").replaceAll("\r", ""));

      // Each entry ends with exactly one newline added when missing, so the log reads one reply
      // per line.
      ftpLog.append(comment);

      if (!comment.endsWith("\n")) {
        ftpLog.append("\n");
      }
    }
    // The first three characters are taken as the reply code, so "250 OK" yields 250 and stays
    // hidden from the status.
    String ss = comment.substring(0, 3);
    try {
      Integer i = Integer.parseInt(ss);
      // substring(4) skips the code and its separator, leaving the reply text.
      showIfNotIgnored(i.intValue(), comment.substring(4), displOnIgnore);
    } catch (Throwable t) {
      // Text without a numeric code, such as "Change working library: ...", is always shown and
      // logged as a warning.
      ftpStatus.messageProperty().set(comment);
      logger.warn(comment.replaceAll("\n", "").replaceAll("\r", ""));
    }

  }

  /**
   * Returns whether the server accepted TYPE; callers in this class ignore the result.
   */
  public boolean setFileType(int fileType) throws IOException {

    boolean rtn = ftpClient.setFileType(fileType);
    logFTP(ftpClient.getReplyString());
    return rtn;
  }

  public String getFTPLog() {
    return ftpLog.toString();
  }

  /**
   * Replaces the shared log, so every instance starts a fresh log.
   */
  public void resetFTPLog() {
    ftpLog = new StringBuffer();
  }

  /**
   * Each transfer gets a fresh listener that writes the running total into workDone.
   */
  private CopyStreamListener createListener() {
    return new CopyStreamListener() {
      @Override
      public void bytesTransferred(CopyStreamEvent event) {
        bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(),
            event.getStreamSize());
      }

      @Override
      public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
        // Reports the cumulative total, not the chunk size, so workDone climbs monotonically
        // within a transfer.
        ftpStatus.workDoneProperty().set(totalBytesTransferred);
      }
    };
  }

  /**
   * Changes directory without returning a result; failure is visible only in the logged reply.
   */
  public void setCWD(String ifsPath) throws IOException {

    ftpClient.cwd(ifsPath);
    logFTP(ftpClient.getReplyString());

  }

  /**
   * Returns whether the path lists at least one entry; a listing error becomes IOException with
   * the Chk_Failed prefix.
   */
  public boolean checkFile(String pathIFS) throws IOException {
    logger.trace("getProcess Get a file from the iSeries.");
    try {
      FTPFile[] list = ftpClient.listFiles(pathIFS);
      return (list.length > 0);
    } catch (Exception e) {
      throw new IOException(rbh.getText("Chk_Failed") + e.getMessage());
    }

  }
}
