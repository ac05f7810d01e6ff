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
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;
import org.apache.log4j.Logger;

/**
 * This class handles the FTP Client side processing using the Apache commons
 * net libraries.
 * 
 */
public class HSFTPClient {

	private static Logger logger = Logger.getLogger(HSFTPClient.class);

	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler("com.elratia.prodmaint.pmwizard.access.HSFTPClient");

	public static final String SAVEFILE_TYPE = "SAVF";
	public static final String PHYSICAL_FILE_TYPE = "FILE";
	public static final String QSYS = "QSYS";
	public static final String LIB = "LIB";
	public static final String QTEMP = "QTEMP";
	public static final char SLASH = '/';

	// Default FTP messages to ignore.
	private final int[] ignoreList = new int[] { //
			114, // Attempting to log on host.
			115, // Attempting to get file.
			150, // FTP Ready for transfer
			200, // Command is okay
			220, // Disconnected from host system
			226, // FTP completed successfully
			250, // Remote command completed successfully (do system).
			331, // Waiting for password
			441, // Transferring.... a file
			550, // The user is not allowed to use one or more of the commands.
			551// Command failed.
	};

	// Messages to show here but to also ignore in logging.
	private final String[] ignoreType = { //
			"CALL", // Call a program response.
			"RSTOBJ" // Restore an object response.
	};

	private static final int BUFFER = 1024 * 1024; // size of holding area for
													// m.s. copy.

	private static final int FTP_BUFFER = 1024 * 1024; // size of holding area
														// for ftp copy.

	private static final boolean DEBUG = true;

	private static final int PORT_SECURE_DEFAULT = 990;

	public static final int SOCKET_TIMEOUT_DEFAULT = 25000; 

	/**
	 * FTP messages will be logged to this stringbuffer.
	 */
	static StringBuffer ftpLog = new StringBuffer();

	/**
	 * A copy of properties we need to access the server.
	 */
	private FTPProperties ftpProps = null;
	
	/**
	 * FTP client status.
	 */
	private FtpStatus ftpStatus = null;

	/**
	 * The apache commons net classes that handle the processing.
	 */
	private FTPClient ftpClient = null;

	private CopyStreamListener streamListener = null;

	/**
	 * Empty HSFTPClient constructor.
	 */
	public HSFTPClient() {
	}

	/**
	 * HSFTPClient constructor taking the connection properties and status.
	 * 
	 * @param ftpProps
	 *            properties used to access the server.
	 * @param ftpStatus
	 *            status that receives progress and messages.
	 * @throws IOException
	 */
	public HSFTPClient(FTPProperties ftpProps, FtpStatus ftpStatus) throws IOException {
		super();
		this.ftpProps = ftpProps;
		this.ftpStatus = ftpStatus;		
	}

	/**
	 * Connects the ftp client to the host specified in ftpProps as indicated in
	 * propertied passed in the constructor.
	 * 
	 * @return The connected ftp client.
	 * @throws IOException
	 */
	public FTPClient connect() throws IOException {

		String msg = null;
		boolean falloverToSecure = false;
		try {
			// If we already have a connection, disconnect.
			if (ftpClient != null && ftpClient.isConnected()) {
				logFTP("220 Disconnect " + ftpProps.getSystem());
				ftpClient.disconnect();
			}
			if (ftpProps.isFtps() ) {
				ftpClient = createFtpsClient();
			} else
				ftpClient = new FTPClient();

			// Next three lines are to determine User info for display.
			String host = ftpProps.getSystem();
			String userid = ftpProps.getUserID();
			logFTP("114 Logon " + host + " as " + userid + ".");

			// Establish connection to system using port specified.
			ftpClient.connect(ftpProps.getSystem(), ftpProps.getFtpPort());
			/* Use passive mode when requested or when using FTPS. */
			if (ftpProps.isPassiveMode() ||
					ftpProps.isFtps()) {
				ftpClient.enterLocalPassiveMode();

				if ( ftpProps.isFtps() ) {
					// PROT P asks for an encrypted data channel and PBSZ 0 is the buffer size sent
					// with it; both are issued only after connecting and entering passive mode.
					ftpClient.setRemoteVerificationEnabled(false);
					((FTPSClient)ftpClient).execPBSZ(0L);
					((FTPSClient)ftpClient).execPROT("P");
				}				
			}

			// Set the socket timeout once we've established a socket connection to the server.
			if ( ftpProps.getFtpSocketTimeout() >= SOCKET_TIMEOUT_DEFAULT && ftpProps.getFtpSocketTimeout() <= (1000*60*30)) {
				ftpClient.setSoTimeout(ftpProps.getFtpSocketTimeout());
			} else {
				ftpClient.setSoTimeout(SOCKET_TIMEOUT_DEFAULT);
			}

			// Display what the server sent to us.
			logFTP(ftpClient.getReplyString());

			// If we have an error here, disconnect from the server. and make
			// sure
			// we throw an exception.
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				msg = ftpClient.getReplyString();
				ftpClient.disconnect();
				throw new IOException(rbh.getMsg("Refused") + "\n" + msg);
			}

			// Send username.
			ftpClient.user(ftpProps.getUserID());
			logFTP(ftpClient.getReplyString());

			// Check for fallover conditions.
			/*
			 * Check for secure connection. If it's required, flip
			 * ftpProps.isFtps() to true and fallover to the original FTPS port.
			 */
			// If we get foreignServerRequiresSecureConnection then
			// try again with and FTPS connection.
			if (ftpClient.getReplyString().startsWith("534")) {
				// Only affects the refused-connection message in the SocketException handler,
				// which suggests selecting a secure connection after a fallover attempt.
				falloverToSecure = true;
				/* Disconnect from the server. */
				logFTP("220 Disconnect " + ftpProps.getSystem()
						+ ". Server requires a secure connection. We will attempt using the default FTPS port.");
				ftpClient.disconnect();

				/* Set FTPS client. */
				ftpClient = createFtpsClient();

				/* Set FTPS flag. */
				ftpProps.setFtps(true);

				/*
				 * Set port to the default FTPS port for the time being to
				 * ensure connection.
				 */
				ftpProps.setFTPPort(PORT_SECURE_DEFAULT);

				// Log original session for support.
				host = ftpProps.getSystem();
				userid = ftpProps.getUserID();
				logFTP("114 Logon " + host + " as " + userid + " using port " + ftpProps.getFtpPort() + ".");

				/* Attempt to connect using the same host, but secure FTPS port. */
				ftpClient.connect(ftpProps.getSystem(), ftpProps.getFtpPort());

				// Set the socket timeout.
				ftpClient.setSoTimeout(SOCKET_TIMEOUT_DEFAULT);

				/* Enter passive mode. */
				if (ftpProps.isPassiveMode() || ftpProps.isFtps()) {
					ftpClient.enterLocalPassiveMode();

					if (ftpProps.isFtps()) {
						ftpClient.setRemoteVerificationEnabled(false);
						((FTPSClient) ftpClient).execPBSZ(0L);
						((FTPSClient) ftpClient).execPROT("P");
					}
				}

				/* Display what the server sent to us. */
				logFTP(ftpClient.getReplyString());

				/*
				 * If we have an error here, disconnect from the server. and
				 * make sure we throw an exception.
				 */
				if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
					msg = ftpClient.getReplyString();
					ftpClient.disconnect();
					throw new IOException(rbh.getMsg("Refused") + "\n" + msg);
				}

				/* Send username. */
				ftpClient.user(ftpProps.getUserID());
				logFTP(ftpClient.getReplyString());
			}

			// Send password.
			ftpClient.pass(ftpProps.getPassword());
			logFTP(ftpClient.getReplyString());

			// If we have an error here, disconnect from the server. and make
			// sure
			// we throw an exception.
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				msg = ftpClient.getReplyString();
				ftpClient.disconnect();
				throw new IOException(rbh.getMsg("Refused") + "\n" + msg);
			}

			// Ensure we're talking to an iSeries
			ftpClient.sendSiteCommand("namefmt 1");
			logFTP(ftpClient.getReplyString());

			// If we have an error here, disconnect from the server. and make
			// sure
			// we throw an exception.
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				msg = ftpClient.getReplyString();
				ftpClient.disconnect();
				throw new IOException(rbh.getMsg("ISeries") + "\n" + msg);
			}

			// LISTFMT 1 makes directory listings come back in Unix-style format, so listFiles can
			// parse them.
			ftpClient.sendSiteCommand("listfmt 1");
			logFTP(ftpClient.getReplyString());

			// If we have an error here, disconnect from the server. and make
			// sure
			// we throw an exception.
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				msg = ftpClient.getReplyString();
				ftpClient.disconnect();
				throw new IOException(rbh.getMsg("ISeries") + "\n" + msg);
			}

			// The listener sends progress on byte counts to the status work-done property for
			// transfers that go through the client.
			streamListener = createListener();
			ftpClient.setCopyStreamListener(streamListener);

			return ftpClient;
		} catch (SocketException se) {
			// The text is matched against the JVM's socket message, so other wording falls through
			// to the generic connect error.
			if (se.getLocalizedMessage().contains("Connection refused: connect")) {
				String fo = "\nSelect \"Use secure connection\" and specify the proper FTPS port.";
				if (!falloverToSecure)
					fo = "";
				String m = "Server " + ftpProps.getSystem() + " on port " + ftpProps.getFtpPort()
						+ " rejected the connection.\n" + "\nRecovery Options:"
						+ "\nEnsure the FTP Server is started. " + "\nEnsure the FTP Server is ready to accept connections. "
						+ "\nEnsure the FTP or FTPS port number specified is valid. " + fo;
				logFTP("530 " + m);
				throw new IOException(m);
			}  else {
				throw new IOException(rbh.getText("Connect_Error") + ftpProps.getSystem() + ".");
			}
		} catch (UnknownHostException uhe) {
			throw new IOException(rbh.getText("Unknown_Host") + uhe.getMessage());
		} catch (SSLException e) {
			if (e.getLocalizedMessage().contains("plaintext connection?")) {
				throw new IOException(rbh.getText("Connect_Error") + ftpProps.getSystem() + ": " + "Port "
						+ ftpProps.getFtpPort() + " is not valid for Secured SSL traffic.");
			}
			throw new IOException(rbh.getText("Connect_Error") + ftpProps.getSystem() + ": " + e.getMessage());
		} catch (IOException ie) {
			// A timeout is only detected when it is wrapped as the cause; a direct
			// SocketTimeoutException is a SocketException and is handled above.
			if (ie.getCause() instanceof java.net.SocketTimeoutException) {
				String m = "Timed out waiting for a connection to server " + ftpProps.getSystem() + " on port "
						+ ftpProps.getFtpPort() + ".\n" + "\nRecovery Options: "
						+ "\nEnsure the FTP Server is started. " + "\nEnsure the FTP Server is ready to accept connections. "
						+ "\nEnsure the FTP or FTPS port number specified is valid. "
						+ "\nSelect \"Use secure connection\" and specify the proper FTPS port.";
				logFTP("530 " + m);
				throw new IOException(m);
			}  else {
				throw new IOException(rbh.getText("Connect_Error") + ftpProps.getSystem() + ".");
			}
		} catch (Exception e) {
			throw new IOException(rbh.getText("Connect_Error") + ftpProps.getSystem() + ": " + e.getMessage());
		}
	}

	/**
	 * Process a ftp put request to the ftpSystem from the caller. The file is
	 * read from a local location.
	 * 
	 * @param source
	 *            The location of the source file.
	 * @param destination
	 *            The location of the destination file.
	 * @return true on success, false otherwise.
	 * @throws IOException
	 */
	public boolean putProcess(String source, String destination) throws IOException {
		try {

			// Check to make sure the source file exists.
			File file = new File(source);
			if (!file.exists())
				throw new RuntimeException(rbh.getMsg("File_Not_Found"));

			logFTP("441 File Size: " + file.length());
			System.out.println("441 File Size: " + file.length());

			ftpStatus.maxProperty().set(file.length());

			/*
			 * If the file exceeds our buffer, then switch from store file to
			 * store file stream.
			 */
			if (file.length() > (FTP_BUFFER)) {
				InputStream input = new BufferedInputStream(new FileInputStream(file));
				OutputStream output = ftpClient.storeFileStream(destination);
				logFTP(ftpClient.getReplyString());

				// A 1xx preliminary reply means the data connection is open; anything else aborts
				// before copying.
				if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
					input.close();
					output.close();
					throw new IOException(rbh.getMsg("Transfer_Failed"));
				}
				// The known file length lets the listener get the real stream size; the final true
				// flushes output after each buffer.
				Util.copyStream(input, output, FTP_BUFFER, file.length(), createListener(), true);
				input.close();
				output.close();
				// completePendingCommand must run after the data stream is closed to read the
				// final transfer reply; skipping it leaves that reply unread for the next command.
				if (!ftpClient.completePendingCommand()) {
					throw new IOException(rbh.getMsg("Transfer_Failed"));
				}
				ftpClient.sendNoOp();
				return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
			} else {
				FileInputStream fis = new FileInputStream(file);
				// Small files are stored in a single call under the destination name.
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
	 * Process a ftp put request to the ftpSystem from the caller. The file is
	 * read from a local location.
	 * 
	 * @param source
	 *            The location of the source file.
	 * @param dest
	 *            The location of the destination file.
	 * @return true on success, false otherwise.
	 * @throws IOException
	 */
	public boolean put(String source, QSYSObjectPathName dest) throws IOException {
		// Object types are matched exactly, so only the upper-case "SAVF" gets save file
		// preparation and image mode.
		if (dest.getObjectType().equals(SAVEFILE_TYPE)) {
			// If the savefile doesn't exist, create it.
			remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")");
			// Clear the save file.
			if (!remoteCommand("CLRSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")")) {
				// If the clear fails, delete the save file and create a new
				// one.
				if (!remoteCommand("DLTF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")"))
					throw new IOException(rbh.getMsg("Clear_SAVF"));
				// If the re-create fails, the upload still goes ahead.
				remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")");
			}
			// Save files need binary mode; other object types keep whatever file type was last set
			// on the session.
			setFileType(FTP.IMAGE_FILE_TYPE);
		}
		return putProcess(source, dest.getPath());
	}

	/**
	 * Process a ftp put request to the ftpSystem from the caller using an input
	 * stream.
	 * 
	 * @param source
	 *            The input stream to transfer.
	 * @param destination
	 *            The location of the destination file.
	 * @return true on success, false if the caller should retry in another
	 *         data connection mode.
	 * @throws IOException
	 */
	public boolean putProcess(InputStream source, String destination) throws IOException {

		System.out.println("441 putProcess Transfer an input stream to the server.");

		OutputStream output = null;
		try {
			output = ftpClient.storeFileStream(destination);
			logFTP(ftpClient.getReplyString());

			// If we have an error here, destroy the input stream.
			if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
				source.close();
				output.close();
				throw new IOException(rbh.getMsg("Transfer_Failed"));
			}

			// The stream size is unknown, so progress reports only the running byte total.
			Util.copyStream(source, output, FTP_BUFFER, CopyStreamEvent.UNKNOWN_STREAM_SIZE, createListener(), true);
			source.close();
			output.close();

			if (!ftpClient.completePendingCommand()) {
				throw new IOException(rbh.getMsg("Transfer_Failed"));
			}

			logFTP(ftpClient.getReplyString());
			ftpClient.sendNoOp();

			return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
			// If we time out during the data transfer, let the caller retry
			// in passive local mode.
		} catch (SocketTimeoutException se) {
			se.printStackTrace();
			if (ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
				logFTP("441 putProcess failed, retrying with passive local data connection mode." + "\n");
				return false;
			}
			logFTP("441 putProcess failed: " + se.getLocalizedMessage());
			logFTP(rbh.getText("session_timeout"));

			throw new IOException(rbh.getText("session_timeout"));
		} catch (Exception e) {
			// msg can be null for exceptions without a message, so the known text is compared
			// against msg rather than the other way round.
			String msg = e.getLocalizedMessage();
			/*
			 * If we get software caused connection abort
			 * recv failed then could be a connectivity issue.
			 * Let the caller attempt the file transfer again.
			 */
			if ("Software caused connection abort: recv failed".equalsIgnoreCase(msg) &&
					ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
				logFTP("441 putProcess failed, retrying with passive local data connection mode." + "\n");
				return false;
			} else {
				// Any failure outside passive mode returns false for a retry, so the
				// connection-abort check above does not decide the outcome.
				if (ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
					logFTP("441 putProcess failed, retrying with passive local data connection mode." + "\n");
					return false;
				}
				logFTP("551 putProcess failed with: " + e.getLocalizedMessage());
				logFTP(rbh.getText("session_timeout"));

				e.printStackTrace();
				throw new IOException(rbh.getText("session_timeout"));
	
			}
		} finally {
			// Ensure both the input and output streams get closed.
			if (source != null)
				source.close();
			if (output != null)
				output.close();
		}
	}

	/**
	 * Put file from input stream to IFS location.
	 * 
	 * @param source
	 * @param dest
	 * @return transfer successful or not.
	 * @throws IOException
	 */
	public boolean putIFS(InputStream source, String dest) throws IOException {
		try {
			// Create each parent directory of the destination path.
			int slashPtr = dest.indexOf(SLASH);
			while (slashPtr >= 0) {
				if (slashPtr > 0) {
					String path = dest.substring(0, slashPtr);
					makeDirectory(path);
				}
				slashPtr = dest.indexOf(SLASH, slashPtr + 1);
			}
			return putProcess(source, dest);
		} catch (Exception e) {
			throw new IOException("Unable to put IFS file: " + dest);
		}
	}

	/**
	 * Process a ftp put request to the ftpSystem from the caller using an input
	 * stream.
	 * 
	 * @param source
	 *            The input stream to transfer.
	 * @param dest
	 *            The location of the destination file.
	 * @return true on success, false otherwise.
	 * @throws IOException
	 */
	public boolean put(InputStream source, QSYSObjectPathName dest) throws IOException {
		if (dest.getObjectType().equals(SAVEFILE_TYPE)) {
			// If the savefile doesn't exist, create it.
			remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")");
			// Clear the save file.
			if (!remoteCommand("CLRSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")")) {
				// If the clear fails, delete the save file and create a new
				// one.
				if (!remoteCommand("DLTF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")"))
					throw new IOException("Unable to clear savefile.");
				remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/" + dest.getObjectName() + ")");
			}
			setFileType(FTP.IMAGE_FILE_TYPE);
		}
		return putProcess(source, dest.getPath());
	}

	/**
	 * Process a ftp get request from the ftpSystem to the caller.
	 * 
	 * @param source
	 *            The location of the file.
	 * @param dest
	 *            The location of the destination file.
	 * @return true on success, false otherwise.
	 * @throws IOException
	 */
	public boolean getProcess(String source, String dest) throws IOException {
		System.out.println("getProcess Get a file from the iSeries.");
		try {
			// The source must match exactly one entry; a wildcard that matches several files is
			// rejected.
			FTPFile[] list = ftpClient.listFiles(source);
			logFTP(ftpClient.getReplyString());

			if (list == null || list.length == 0)
				throw new IOException(rbh.getMsg("File_Not_Found"));
			if (list.length > 1) {
				throw new IOException("More than one source file detected.");
			}

			logFTP("441 *** File Size: " + list[0].getSize() + ".");
			ftpStatus.workDoneProperty().set(0);
			// Size comes from the listing; files over 1 MiB are streamed with progress, smaller
			// ones fetched in a single call.
			if (list[0].getSize() > FTP_BUFFER) {
				InputStream input = ftpClient.retrieveFileStream(source);
				OutputStream output = new FileOutputStream(dest);
				logFTP(ftpClient.getReplyString());

				if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
					input.close();
					output.close();
					throw new IOException(rbh.getMsg("Transfer_Failed"));
				}
				Util.copyStream(input, output, FTP_BUFFER, CopyStreamEvent.UNKNOWN_STREAM_SIZE, createListener(), true);
				input.close();
				output.close();
				if (!ftpClient.completePendingCommand()) {
					throw new IOException(rbh.getMsg("Transfer_Failed"));
				}
				logFTP(ftpClient.getReplyString());
				ftpClient.sendNoOp();
				return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
			} else {
				FileOutputStream fos = new FileOutputStream(dest);
				// The reply to the transfer is logged before the local file is closed.
				boolean ret = ftpClient.retrieveFile(source, fos);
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
	 * Process a ftp get request from the ftpSystem to the caller.
	 * 
	 * @param source
	 *            The location of the file.
	 * @param dest
	 *            The location of the destination file.
	 * @return true on success, false otherwise.
	 * @throws IOException
	 */

	public boolean get(QSYSObjectPathName source, String dest) throws IOException {
		if (source.getObjectType().equals(SAVEFILE_TYPE))
			setFileType(FTP.IMAGE_FILE_TYPE);
		return getProcess(source.getPath(), dest);
	}

	/**
	 * Gets the file name specified as an outputstream.
	 * 
	 * @param source
	 *            save file object on the iSeries.
	 * @param dest
	 *            output stream
	 * @return true/false the command was successful or not.
	 * @throws IOException
	 */
	public boolean getFileStream(String source, OutputStream dest) throws IOException {
		InputStream input = null;
		try {
			logFTP("115 Attempting to get file: " + source);
			input = ftpClient.retrieveFileStream(source);
			logFTP(ftpClient.getReplyString());
			// Checks for a null stream because retrieveFileStream returns null when the server
			// refuses the transfer.
			if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
				if (input != null)
					input.close();
				if (dest != null)
					dest.close();
				throw new IOException(rbh.getMsg("Transfer_Failed"));
			}
			Util.copyStream(input, dest, FTP_BUFFER, CopyStreamEvent.UNKNOWN_STREAM_SIZE, createListener(), true);
			input.close();
			// The caller's stream is closed here and again in finally, so dest cannot be reused
			// after this call.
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
			if (input != null)
				try {
					input.close();
				} catch (Throwable t) {
				}
			if (dest != null)
				try {
					dest.close();
				} catch (Throwable t) {
				}
		}
	}

	/**
	 * Process a ftp get request from the ftpSystem to the caller.
	 * 
	 * @param source
	 *            The location of the file.
	 * @param dest
	 *            The output stream that receives the file.
	 * @return true on success, false otherwise.
	 * @throws IOException
	 */
	public boolean getProcess(String source, OutputStream dest) throws IOException {
		// Check to make sure the source file exists.
		InputStream input = null;
		try {
			logFTP("115 Attempting to get file: " + source);
			FTPFile[] list = ftpClient.listFiles(source);
			logFTP(ftpClient.getReplyString());

			if (list == null || list.length == 0)
				throw new IOException(rbh.getMsg("File_Not_Found"));
			if (list.length > 1) {
				throw new IOException("More then one source file detected.");
			}

			long fSize = list[0].getSize();
			logFTP("441 File Size: " + fSize + ".");

			// Progress restarts at zero, and is set to the listed size once the server confirms
			// completion.
			ftpStatus.workDoneProperty().set(0);

			input = ftpClient.retrieveFileStream(source);
			logFTP(ftpClient.getReplyString());

			if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode())) {
				input.close();
				dest.close();
				throw new IOException(rbh.getMsg("Transfer_Failed"));
			}

			Util.copyStream(input, dest, FTP_BUFFER, CopyStreamEvent.UNKNOWN_STREAM_SIZE, createListener(), true);
			input.close();
			dest.close();
			if (!ftpClient.completePendingCommand()) {
				throw new IOException(rbh.getText("Transfer_Failed"));
			}
			ftpStatus.workDoneProperty().set(fSize);
			logFTP(ftpClient.getReplyString());

			ftpClient.sendNoOp();

			return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
		} catch (Exception e) {
			   throw new IOException(rbh.getText("Get_Failed") + e.getMessage());
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (Throwable t) {
				}
			if (dest != null)
				try {
					dest.close();
				} catch (Throwable t) {
				}
		}
	}

	/**
	 * Gets the file name specified as an outputstream.
	 * 
	 * @param source
	 *            save file object on the iSeries.
	 * @param dest
	 *            output stream
	 * @return true/false the command was successful or not.
	 * @throws IOException
	 */
	public boolean get(QSYSObjectPathName source, OutputStream dest) throws IOException {
		if (source.getObjectType().equals(SAVEFILE_TYPE)) {
			setFileType(FTP.IMAGE_FILE_TYPE);
		} else {
			setFileType(FTP.ASCII_FILE_TYPE);
		}
		return getProcess(source.getPath(), dest);
	}

	/**
	 * Runs a command on the iSeries.
	 * 
	 * @param iSeriesCommand
	 *            The command to be run.
	 * @return true if the command succeeded, false if it was rejected.
	 * @throws IOException
	 */
	public boolean remoteCommand(String iSeriesCommand) throws IOException {
		// A single space means no substitute text is shown for replies that match an ignore type.
		return remoteCommand(iSeriesCommand, " ");
	}

	/**
	 * Runs a command on the iSeries.
	 * 
	 * @param iSeriesCommand
	 *            The command to be run.
	 * @param text
	 *            what to display if the reply is on the ignore list.
	 * @return true if the command succeeded, false if it was rejected.
	 * @throws IOException
	 */
	public boolean remoteCommand(String iSeriesCommand, String text) throws IOException {
		// RCMD is the iSeries FTP server subcommand that runs a CL command on the host.
		String command = "rcmd " + iSeriesCommand;
		logFTP("114 " + iSeriesCommand + " on system " + ftpProps.getSystem() + ".\n");

		try {
			int reply = ftpClient.sendCommand(command);
			logFTP(ftpClient.getReplyString(), text);
			return FTPReply.isPositiveCompletion(reply);
		} catch (IOException ie) {
			logFTP("551 " + ie.getLocalizedMessage());
			throw new IOException("Error attempting to run command:" + ie.getMessage());
		}
	}

	/**
	 * Runs a command on the iSeries.
	 * 
	 * @param iSeriesCommand
	 *            The command to be run.
	 * @param text
	 *            what to display if the reply is on the ignore list.
	 * @return empty string on success, rcvd text on failure.
	 * @throws IOException
	 */
	public String remoteCommandReply(String iSeriesCommand, String text) throws IOException {
		String ret = "";
		String command = "rcmd " + iSeriesCommand;
		logFTP("114 " + iSeriesCommand + " on system " + ftpProps.getSystem() + ".\n");

		try {
			int reply = ftpClient.sendCommand(command);
			ret = ftpClient.getReplyString();
			logFTP(ret, text);
			if (FTPReply.isPositiveCompletion(reply)) {
				// An empty result means success; on failure the full server reply is returned for
				// display.
				ret = "";
			}
			return ret;
		} catch (IOException ie) {
			logFTP("551 " + ie.getLocalizedMessage());
			throw new IOException("Error attempting to run command:" + ie.getMessage());
		}
	}

	/**
	 * Creates a library on the server.
	 * 
	 * @param library
	 * @return true if the library was created.
	 * @throws IOException
	 */
	public boolean createLibrary(String library) throws IOException {
		// Builds an IFS-style QSYS path such as /QSYS.LIB/NAME.LIB, so MKD creates a library.
		String command = QSYSObjectPathName.toPath(QSYS, library, LIB);
		logFTP("114 Create Library: " + library + " on " + ftpProps.getSystem() + ".");
		try {
			return makeDirectory(command);
		} catch (IOException ie) {
			throw new IOException("Error attempting to create Library:" + ie.getMessage());
		}
	}

	/**
	 * Creates a directory on the server.
	 * 
	 * @param command
	 * @return true if the directory was created.
	 * @throws IOException
	 */
	public boolean makeDirectory(String command) throws IOException {
		logFTP("114 Making directory: " + command);
		boolean rtn = ftpClient.makeDirectory(command);
		logFTP(ftpClient.getReplyString());
		return rtn;
	}

	/**
	 * Changes the working directory to the given library.
	 * 
	 * @param library
	 * @return true if the directory was changed.
	 * @throws IOException
	 */
	public boolean cdLibrary(String library) throws IOException {
		String cd = QSYSObjectPathName.toPath(QSYS, library, LIB);
		logFTP("Change working library: " + cd);
		boolean ret = ftpClient.changeWorkingDirectory(cd);
		logFTP(ftpClient.getReplyString());
		return ret;
	}

	/**
	 * Sends QUIT to the server.
	 * 
	 * @return the reply code.
	 * @throws IOException
	 */
	public int quit() throws IOException {
		logFTP("441 Sending QUIT.\n");
		int rtn = ftpClient.quit();
		logFTP(ftpClient.getReplyString());
		return rtn;
	}

	/**
	 * Goes through lists of ftp responses to ignore and responses to
	 * ignore for system messages. If there is a match, show the message (if
	 * needed) and return.
	 * 
	 * @param key
	 *            ftp response number.
	 * @param comment
	 *            ftp response text.
	 * @param showOnIgnore
	 *            message to show if the response type is on the ignore list.
	 */
	private void showIfNotIgnored(int key, String comment, String showOnIgnore) {
		// Codes on the ignore list are logged to ftpLog by the caller but never shown in the
		// status or written at info level.
		for (int x = 0; x < this.ignoreList.length; x++) {
			if (this.ignoreList[x] == key) {
				return;
			}
		}
		// Replies whose text starts with CALL or RSTOBJ, in any case, show the caller's substitute
		// text instead of the raw reply.
		for (int y = 0; y < this.ignoreType.length; y++) {
			if (comment.toUpperCase().startsWith(ignoreType[y])) {
				ftpStatus.messageProperty().set(showOnIgnore);
				logger.info(showOnIgnore.replaceAll("\n", "").replaceAll("\r",""));
				return;
			}
		}
		// Line breaks are removed so a multi-line server reply fits on a single status line.
		ftpStatus.messageProperty().set(comment.replaceAll("\n", "").replaceAll("\r",""));
		logger.info(comment.replaceAll("\n", "").replaceAll("\r",""));
	}

	/**
	 * This method handles all logging of ftp messages to the log file.
	 * 
	 * @param comment
	 *            response string from the server.
	 */
	public void logFTP(String comment) {
		logFTP(comment, " ");
	}

	/**
	 * This method handles all logging of ftp messages to the log file.
	 * 
	 * @param comment
	 *            response string from the server.
	 * @param displOnIgnore
	 *            what to display if the ftp message is on the ignore list.
	 */
	public void logFTP(String comment, String displOnIgnore) {
		// Blank or whitespace-only comments are not appended to ftpLog, but they still reach the
		// parsing step below.
		if (comment != null && comment.trim().length() > 0) {
			logger.debug(comment.replaceAll("\n", "").replaceAll("\r",""));
			ftpLog.append(comment);
			// Keeps each logged message on its own line in ftpLog whether or not the server reply
			// ended with a newline.
			if (!comment.endsWith("\n")) {
				ftpLog.append("\n");
			}
		}
		// Throws StringIndexOutOfBoundsException, not caught below, when comment is null or
		// shorter than three characters; callers pass reply strings or literals that start with a
		// three-digit code.
		String ss = comment.substring(0, 3);
		try {
			// A leading three-digit reply code routes the text through the ignore lists; any other
			// prefix makes the parse fail, and the catch shows the whole comment and logs it as a
			// warning.
			Integer i = Integer.parseInt(ss);
			// Skips the code and the separator after it, so "114 Logon" passes "Logon" as the
			// text.
			showIfNotIgnored(i, comment.substring(4), displOnIgnore);
		} catch (Throwable t) {
			ftpStatus.messageProperty().set(comment);
			logger.warn(comment.replaceAll("\n", "").replaceAll("\r",""));
		}
	}

	/**
	 * Sets the file type used for transfers.
	 * 
	 * @param fileType
	 * @return true if the file type was set.
	 * @throws IOException
	 */
	public boolean setFileType(int fileType) throws IOException {
		boolean rtn = ftpClient.setFileType(fileType);
		logFTP(ftpClient.getReplyString());
		return rtn;
	}

	/**
	 * Get the FTP Log.
	 * 
	 * @return FTP log messages up to this point.
	 */
	public String getFTPLog() {
		return ftpLog.toString();
	}

	/**
	 * Reset the ftp log for the next transaction.
	 */
	public void resetFTPLog() {
		// ftpLog is static, so this reset clears the log shared by every instance, not only this
		// one.
		ftpLog = new StringBuffer();
	}

	private FTPSClient createFtpsClient() {
		// "SSL" with implicit true sets up implicit FTPS: TLS starts as soon as the socket opens,
		// before any FTP greeting.
		FTPSClient client = new FTPSClient("SSL", true);
		// A null trust manager is passed straight to the client, so certificate checks follow the
		// client library's handling of null.
		client.setTrustManager(null);
		client.setEndpointCheckingEnabled(true);
		return client;
	}

	private CopyStreamListener createListener() {
		return new CopyStreamListener() {
			public void bytesTransferred(CopyStreamEvent event) {
				// Forwards events to the count-based overload so both callbacks update progress
				// the same way.
				bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
			}

			public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
				ftpStatus.workDoneProperty().set(totalBytesTransferred);
			}
		};
	}

	/**
	 * Change directory
	 * 
	 * @param ifsPath
	 * @throws IOException
	 */
	public void setCWD(String ifsPath) throws IOException {
		ftpClient.cwd(ifsPath);
		logFTP(ftpClient.getReplyString());
	}

	/**
	 * Determine if the given path and file exist on the server.
	 * 
	 * @param pathIFS
	 * @return true if at least one file matches.
	 * @throws IOException
	 */
	public boolean checkFile(String pathIFS) throws IOException {
		System.out.println("getProcess Get a file from the iSeries.");
		try {
			FTPFile[] list = ftpClient.listFiles(pathIFS);

			// listFiles can return an empty array for a missing path, so false means no match.
			return (list.length > 0);
		} catch (Exception e) {
			throw new IOException(rbh.getText("Chk_Failed") + e.getMessage());
		}
	}
}
