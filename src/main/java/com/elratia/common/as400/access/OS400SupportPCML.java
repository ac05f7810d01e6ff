/*
 * Wraps IBM i (AS/400) host services behind the OS400SupportDM interface: object lists and
 * descriptions, object existence checks, system and processor details, ASP groups, message text,
 * character data areas, and sending messages to users. Most operations borrow a pooled connection
 * from AbstractAS400Manager, run a Toolbox class, a helper API class, a CL command or a PCML
 * program call, then release the connection in a finally block that swallows release errors. The
 * constructor fills objectTypes from the Toolbox type table; validateTypeAttr reads that map, and
 * validOS400ObjectExists runs it before it builds a CHKOBJ command. The ASP group methods build on
 * one another: getAspGroupList filters getAspList, and checkAspGroupExistence and
 * getAspGroupNamesAsProxies both use getAspGroupList.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectDescription;
import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.as400.busobj.OS400System;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.as400.ex.CommandExecutionMessage;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.as400.util.ASPAPI;
import com.elratia.common.as400.util.OS400ObjectDescriptionAPI;
import com.elratia.common.as400.util.OS400ObjectListAPI;
import com.elratia.common.as400.util.OS400ObjectValidator;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CharacterDataArea;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.QSYSObjectTypeTable;
import com.ibm.as400.data.ProgramCallDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class OS400SupportPCML extends AbstractAS400Manager implements OS400SupportDM {
    private static final Logger logger = Logger.getLogger(OS400SupportPCML.class);
    
    /**
     * Set of supported object types, each stored with a leading asterisk as both key and value; a
     * table entry "PGM" becomes "*PGM". It is filled once in the constructor and read only by
     * validateTypeAttr.
     */
    private HashMap<String, String> objectTypes;

    public static final String OBJ_LIST_ERR = "OS400 Object List Error.";
    public static final String ASP_LIST_ERR = "System ASP List API failed.";
    public static final String ASP_ERR = "System ASP API failed.";
    public static final String MSG_TEXT_ERR = "RTVMSG text API failed.";
    private static final String GET_SYSTEM_ERR = "Could not retrieve OS400 System Information.";

    private static final String OFFSET_TOO_LONG = "The offset is longer than the size of the data area.";
    private static final String LENGTH_TOO_LONG = "The length from the offset is longer than the size of the data area.";
    private static final String RTV_DTAARA_ERR = "Could not retrieve the data area: ";

    /**
     * The pool name goes to the base class. The manager takes the name "COMMON.OS400SupportDM",
     * which is the key validateTypeAttr later looks up in ManagerRegistry. objectTypes must exist
     * before init() runs, because init writes into it.
     */
    public OS400SupportPCML(String poolName) {
        super(poolName);
        setName("COMMON.OS400SupportDM");

        objectTypes = new HashMap<String, String>();

        init();
    }

    /**
     * Copies the Toolbox type table into objectTypes and prefixes each entry with "*", so lookups
     * match the CL form that callers pass in.
     */
    private void init() {
        String[] tempTypes = getObjectTypeTable();

        for (int i = 0; i < tempTypes.length; i++) {
            objectTypes.put("*" + tempTypes[i], "*" + tempTypes[i]);
        }
    }

    /**
     * Checks to see if the provided ASP Group exists. If it doesn't, then
     * IllegalStateException is thrown.
     * 
     * @param aspGroupName
     * @param userIdentity
     * @throws ResourceUnavailableException
     */
    @Override
    public void checkAspGroupExistence(String aspGroupName, UserIdentity userIdentity)
            throws ResourceUnavailableException {

        // Null and length checks run before any host call, so a name longer than 10 characters
        // never triggers an ASP lookup. Matching uses equals, so it is exact and case-sensitive:
        // "grp1" does not match "GRP1".
        ValidationHelper.checkForNull("ASP Group Name", aspGroupName);
        ValidationHelper.validateLength("ASP Group Name", 10, aspGroupName);

        ASP[] aspGroups = getAspGroupList();

        for (int i = 0; i < aspGroups.length; i++) {
            if (aspGroupName.equals(aspGroups[i].getAspGroup())) {
                return;
            }
        }

        // Reached only when no group name matched, so an empty group list always ends here.
        throw new IllegalStateException(MessageUtil.formatMsg("ASP Group {0} does not exist.", aspGroupName));
    }

    /**
     * Retrieves the list of objects matching the filter.
     * 
     * @param filter The filter used to retrieve the object list.
     * @return OS400Object[] The list objects.
     */
    @Override
    public OS400Object[] getOS400ObjectList(UserIdentity identity, final OS400ObjectListFilter filter) {
        // The connection starts as null so the finally block can still call release when borrowing
        // fails. Release errors are swallowed so they cannot replace the result or the original
        // exception.
        AS400 system = null;
        try {

            system = borrowConnection(identity);
            OS400ObjectListAPI olAPI = new OS400ObjectListAPI(system);
            // All filtering happens in OS400ObjectListAPI. Any failure, checked or runtime, is
            // rethrown as a RuntimeException carrying OBJ_LIST_ERR with the cause attached.
            OS400Object[] objects = olAPI.runAPI(filter);
            return objects;
        } catch (Exception ex) {
            throw new RuntimeException(OBJ_LIST_ERR, ex);
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Uses one connection borrowed without an identity. It first copies version, release and
     * modification data from the AS400 object, then calls program rsl807 for name, serial, model,
     * feature and partition, then rsl8074 for processor and licensing counts. It returns null if
     * borrowConnection returns null. Any failure is logged at trace level and rethrown wrapped in
     * GET_SYSTEM_ERR.
     */
    @Override
    public OS400System getOS400System() {

        // Library that holds both programs. Each program path is built as
        // /QSYS.LIB/<lib>.LIB/<PROGRAM>.PGM with the program name uppercased, for example
        // /QSYS.LIB/RBTSYSLIB.LIB/RSL807.PGM.
        String syslib = "RBTSYSLIB";

        OS400System os400 = null;
        AS400 system = null;
        try {
            try {
                system = borrowConnection();
                if (system != null) {
                    os400 = new OS400System();
                    os400.setModification(system.getModification());
                    os400.setRelease(system.getRelease());
                    os400.setSystem(system.getSystemName());
                    os400.setVersion(system.getVersion());
                    os400.setVerRelMod(system.getVRM());

                    String programName = "rsl807";
                    // The PCML document is loaded by the resource name
                    // "com.elratia.common.as400.access.rsl807". setPath replaces the program
                    // location given in that document, so the call goes to the library above.
                    ProgramCallDocument pcd = new ProgramCallDocument(system,
                            "com.elratia.common.as400.access." + programName);
                    String programPath = "/QSYS.LIB/" + syslib + ".LIB/" + programName.toUpperCase() + ".PGM";
                    pcd.setPath(programName, programPath);

                    boolean rc = pcd.callProgram(programName);
                    // On a false result the host messages are logged at debug level only. The
                    // RuntimeException thrown here is caught by the outer catch and wrapped again
                    // with GET_SYSTEM_ERR.
                    if (!rc) {
                        AS400Message[] messages = pcd.getMessageList(programName);
                        for (int i = 0; i < messages.length; ++i) {
                            logger.debug(messages[i].getID() + " - " + messages[i].getText());
                        }
                        throw new RuntimeException("Call to RSL807 failed.");
                    }

                    // methods below do not handle exceptions for you!!
                    // can throw things like NumberFormatException
                    // use string values if you are not as confident in your
                    // error handling
                    String systemName = (String) pcd.getValue(programName + ".systemname");
                    // getIntValue for the partition can throw on unexpected data. That exception
                    // reaches the outer catch like any other failure.
                    String serial = (String) pcd.getValue(programName + ".serial");
                    String model = (String) pcd.getValue(programName + ".model");
                    String prcFeat = (String) pcd.getValue(programName + ".prcfeat");
                    int partition = pcd.getIntValue(programName + ".partition");
                    String error = (String) pcd.getValue(programName + ".error");

                    // parse program result info
                    os400.setSystem(systemName);
                    os400.setSerialNumber(serial);
                    os400.setModelNumber(model);
                    os400.setFeatureCode(prcFeat);
                    os400.setPartition(partition);

                    // A non-blank error text is logged but does not stop processing. A null value
                    // would make trim() throw, which the outer catch reports as GET_SYSTEM_ERR.
                    if (error.trim().length() > 0) {
                        logger.error(error);
                    }

                    programName = "rsl8074";
                    // A new document is built for the second program and uses the same connection
                    // and library.
                    pcd = new ProgramCallDocument(system, "com.elratia.common.as400.access." + programName);
                    programPath = "/QSYS.LIB/" + syslib + ".LIB/" + programName.toUpperCase() + ".PGM";
                    pcd.setPath(programName, programPath);

                    // Provide values for input parameters
                    pcd.setIntValue(programName + ".nbrrealprc", new Integer(0));
                    pcd.setIntValue(programName + ".nbrondemandprc", new Integer(0));
                    pcd.setIntValue(programName + ".nbroslicenses", new Integer(0));
                    pcd.setValue(programName + ".shared", new String(""));
                    pcd.setValue(programName + ".capped", new String(""));
                    pcd.setIntValue(programName + ".nbrpoolprc", new Integer(0));
                    pcd.setValue(programName + ".aspgroupname", new String(""));

                    rc = pcd.callProgram(programName);
                    // Unlike the first call, a failure here logs the host messages at error level.
                    if (!rc) {
                        AS400Message[] messages = pcd.getMessageList(programName);
                        for (int i = 0; i < messages.length; ++i) {
                            logger.error(messages[i].getID() + " - " + messages[i].getText());
                        }

                        throw new RuntimeException("Call to RSL8074 failed.");
                    }

                    // Work with output parameters
                    int nbrSystemPrc = pcd.getIntValue(programName + ".nbrsysprc");
                    int nbrPartitionPrc = pcd.getIntValue(programName + ".nbrpartprc");
                    error = (String) pcd.getValue(programName + ".error");

                    // Populate the optional elements
                    int realProcessors = pcd.getIntValue(programName + ".nbrrealprc");
                    int onDemandProcessors = pcd.getIntValue(programName + ".nbrondemandprc");
                    int osLicenses = pcd.getIntValue(programName + ".nbroslicenses");
                    String shared = (String) pcd.getValue(programName + ".shared");
                    String capped = (String) pcd.getValue(programName + ".capped");
                    int poolProcessors = pcd.getIntValue(programName + ".nbrpoolprc");
                    String aspGroupName = (String) pcd.getValue(programName + ".aspgroupname");

                    os400.setSystemProcessors(nbrSystemPrc);
                    os400.setPartitionProcessors(nbrPartitionPrc);
                    os400.setRealPartitionProcessors(realProcessors);
                    os400.setOnDemand(onDemandProcessors);
                    os400.setOSLicenses(osLicenses);
                    os400.setShared(shared);
                    os400.setCapped(capped);
                    os400.setPoolProcessors(poolProcessors);
                    os400.setASPGroupName(aspGroupName);

                    if (error.trim().length() > 0) {
                        // The error text from the second program is logged at debug level, not
                        // error level as for the first program.
                        logger.debug(error);
                    }
                }

            } catch (Exception ex) {
                // The cause message is logged at trace level before wrapping, so it is recorded
                // even if a caller discards the exception.
                logger.trace(GET_SYSTEM_ERR + ex.getMessage());
                throw new RuntimeException(GET_SYSTEM_ERR, ex);
            }
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
            }
        }

        return os400;
    }

    @Override
    public OS400ObjectDescription getOS400ObjectInfo(UserIdentity identity, final OS400Object object) {
        AS400 system = null;

        try {
            system = borrowConnection(identity);
            OS400ObjectDescriptionAPI api = new OS400ObjectDescriptionAPI(system);
            OS400ObjectDescription objectDesc = api.runAPI(object);
            return objectDesc;
        } catch (Exception ex) {
            // The cause's own message, which may be null, becomes the message of the new
            // RuntimeException.
            String errorText = ex.getMessage();
            logger.debug(errorText, ex);
            throw new RuntimeException(errorText, ex);
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
                // ignore...
            }
        }
    }

    /**
     * Same as calling the three-argument form with testUse false: only existence is checked, on a
     * pooled connection.
     */
    @Override
    public boolean validOS400ObjectExists(UserIdentity identity, final OS400Object object) {
        /* Delegate without the usage check. */
        return validOS400ObjectExists(identity, object, false);
    }

    /**
     * Inputs are checked in this order before the host is contacted: null object, then empty
     * library, name or type, then name and type syntax. Bad input therefore never reaches CHKOBJ,
     * and each syntax failure is rethrown as a RuntimeException that names the field.
     */
    @Override
    public boolean validOS400ObjectExists(UserIdentity identity, final OS400Object object, final boolean testUse) {
        boolean exists = false;
        WrappedAS400 as400 = null;

        if (object == null) {
            throw new NullPointerException("Object to validate cannot be null.");
        }

        String objLib = object.getLibrary();
        String objName = object.getObject();
        String objType = object.getType();

        /* Check for missing parameters. */
        if ((objLib == null) || (objLib.length() == 0)) {
            throw new IllegalArgumentException("A library must be specified.");
        }

        if ((objName == null) || (objName.length() == 0)) {
            throw new IllegalArgumentException("An object name must be specified.");
        }

        if ((objType == null) || (objType.length() == 0)) {
            throw new IllegalArgumentException("An object type must be specified.");
        }

        /* Perform basic validation. */

        /* Allow for the *LIBL literal. */
        try {
            // "*LIBL" is accepted in any case and with surrounding blanks. Any other library goes
            // through OS400ObjectValidator.validateName.
            if (!objLib.trim().equalsIgnoreCase("*LIBL")) {
                OS400ObjectValidator.validateName(objLib, false);
            }
        } catch (Exception ex) {
            throw new RuntimeException("Invalid library name.", ex);
        }

        try {
            OS400ObjectValidator.validateName(objName, false);
        } catch (Exception ex) {
            throw new RuntimeException("Invalid object name.", ex);
        }

        try {
            // The attribute passed is "*ALL", so any type in objectTypes, or "*ALL" itself,
            // passes. validateTypeAttr returns before it reaches the registry lookup.
            validateTypeAttr(objType, "*ALL");
        } catch (Exception ex) {
            throw new RuntimeException("Invalid object type.", ex);
        }

        /* Build the command now. */
        StringBuffer command = new StringBuffer();
        // Values are inserted as given, untrimmed. Library MYLIB, object PAYROLL, type *PGM with
        // testUse gives "CHKOBJ OBJ(MYLIB/PAYROLL) OBJTYPE(*PGM) AUT(*USE)".
        command.append("CHKOBJ OBJ(" + objLib + "/" + objName + ") OBJTYPE(" + objType + ")");

        if (testUse) {
            command.append(" AUT(*USE)");
        }

        logger.trace("Check-Object command: " + command);

        /**
         * Initialize a connection to the Host system and call the CHKOBJ
         * command. The command result tells whether the object exists.
         */
        try {

            // The authority check needs the caller's own profile, so a dedicated connection is
            // created for that user; otherwise a pooled one is borrowed. In both cases the finally
            // block closes the connection rather than releasing it to the pool.
            if (testUse) {
                as400 = createConnectionForUser(identity);
            } else {
                as400 = borrowConnection(identity);
            }
            CommandCall commandCall = new CommandCall(as400);

            // The boolean from runCommand is the existence result. The command's messages are
            // afterwards only traced.
            exists = runCommand(command.toString(), commandCall);

            /**
             * Log the messages returned by the command.
             */
            CommandExecutionMessage[] messagelist = extractMessages(commandCall);

            for (int i = 0; i < messagelist.length; i++) {
                logger.trace(messagelist[i].getText());
            }

            return exists;
        } catch (Exception ex) {
            throw new RuntimeException("Error checking object.", ex);
        } finally {
            /**
             * If a connection to the Host system has been created, then
             * disconnect from the host.
             */
            try {
                // Close errors, including the case where no connection was obtained, are ignored
                // so the existence result or the original exception stands.
                as400.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Looks up msgID in the message file at libFile. Non-null data is passed as substitution
     * bytes, so even an empty array takes that branch. FIRST_LEVEL_TEXT, or any unrecognised
     * level, returns the message text; SECOND_LEVEL_TEXT returns the help text.
     */
    @Override
    public String getMsgText(UserIdentity identity, String libFile, String msgID, byte[] data, int level) {
        AS400 system = null;

        try {
            system = borrowConnection(identity);
            MessageFile messageFile = new MessageFile(system);
            messageFile.setPath(libFile);
            messageFile.setHelpTextFormatting(2);

            AS400Message message;
            if (data != null) {
                message = messageFile.getMessage(msgID, data);
            } else {
                message = messageFile.getMessage(msgID);
            }

            if (level == FIRST_LEVEL_TEXT) {
                return message.getText();
            } else if (level == SECOND_LEVEL_TEXT) {
                return message.getHelp();
            } else {
                return message.getText();
            }
        } catch (Exception ex) {
            throw new RuntimeException(MSG_TEXT_ERR, ex);
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * A null or empty strdata means no substitution. The level handling matches the byte-array
     * overload. The connection is borrowed without the identity parameter.
     */
    @Override
    public String getMsgText(UserIdentity identity, String libFile, String msgID, String strdata, int level) {
        AS400 system = null;

        try {
            system = borrowConnection();

            MessageFile messageFile = new MessageFile(system);
            messageFile.setPath(libFile);
            messageFile.setHelpTextFormatting(2);

            AS400Message message;
            if ((strdata != null) && (strdata.length() > 0)) {
                message = messageFile.getMessage(msgID, strdata);
            } else {
                message = messageFile.getMessage(msgID);
            }

            if (level == FIRST_LEVEL_TEXT) {
                return message.getText();
            } else if (level == SECOND_LEVEL_TEXT) {
                return message.getHelp();
            } else {
                return message.getText();
            }
        } catch (Exception ex) {
            throw new RuntimeException(MSG_TEXT_ERR, ex);
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns whatever ASPAPI yields for the number. Failures are wrapped in ASP_ERR.
     */
    @Override
    public ASP getAspInfo(int aspNumber) {
        AS400 system = null;
        ASP asp = null;

        try {
            system = borrowConnection();
            ASPAPI aspapi = new ASPAPI(system);
            asp = aspapi.getAsp(aspNumber);
        } catch (Exception ex) {
            throw new RuntimeException(ASP_ERR, ex);
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
            }
        }

        return asp;
    }

    /**
     * The key goes straight to ASPAPI.getAspList; getAspGroupList passes ASP_ALL_IASP. Failures
     * are wrapped in ASP_LIST_ERR.
     */
    @Override
    public ASP[] getAspList(int key) {
        AS400 system = null;

        try {
            system = borrowConnection();

            ASPAPI aspapi = new ASPAPI(system);
            return aspapi.getAspList(key);
        } catch (Exception ex) {
            throw new RuntimeException(ASP_LIST_ERR, ex);
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Returns an empty array, never null, when the independent ASP list is null or empty.
     */
    @Override
    public ASP[] getAspGroupList() {
        ASP[] iasps = getAspList(ASP_ALL_IASP);
        List<ASP> results = new ArrayList<ASP>();

        if (iasps != null && iasps.length > 0) {
            for (int i = 0; i < iasps.length; i++) {
                ASP iasp = iasps[i];
                // keep only the ASPs whose usage code is 2
                if (iasp.getAspUsage() == 2) {
                    results.add(iasp);
                }
            }
        }

        // The array is sized exactly to the result count, so toArray fills it in place and returns
        // it.
        ASP[] aspGroups = new ASP[results.size()];
        return results.toArray(aspGroups);
    }

    /**
     * Each proxy carries only the group name, in the same order as getAspGroupList returns the
     * groups.
     */
    @Override
    public Proxy[] getAspGroupNamesAsProxies() {
        ASP[] asps = getAspGroupList();
        Proxy[] proxies = new Proxy[asps.length];
        for (int i = 0; i < asps.length; i++) {
            Proxy proxy = new Proxy();
            proxy.setName(asps[i].getAspGroup());
            proxies[i] = proxy;
        }
        return proxies;
    }

    /**
     * Get the table supported object types from the AS400 Object.
     * 
     * @return String[] The list of object types that are supported.
     * @see com.ibm.as400.access.QSYSObjectTypeTable
     */
    @Override
    public String[] getObjectTypeTable() {
        // init() reads this same table. Its entries lack the "*" prefix that objectTypes adds.
        return QSYSObjectTypeTable.getSupportedObjectTypes();
    }

    /**
     * Get the supported attributes from the AS400 Object based on an object
     * type.
     * 
     * @param type The type of object for which to retrieve attributes.
     * @return String[] The array of supported attributes.
     * @see com.ibm.as400.access.QSYSObjectTypeTable
     */
    @Override
    public String[] getSupportedAttributes(String type) {
        return QSYSObjectTypeTable.getSupportedAttributes(type);
    }

    /**
     * Retrieve the contents of a Character Data Area.
     * 
     * @param library The library in which the data area resides.
     * @param dataArea The name of the data area to retrieve.
     * @return String The contents of the DataArea.
     */
    @Override
    public String getCharacterDataArea(UserIdentity identity, final String library, final String dataArea) {

        AS400 system = null;

        try {
            system = borrowConnection(identity);

            CharacterDataArea dtaAra = new CharacterDataArea(system, getDataAreaPath(library, dataArea));
            return dtaAra.read();
        } catch (Exception ex) {
            logger.trace(RTV_DTAARA_ERR + library.trim() + "/" + dataArea.trim());
            return null;
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Retrieve a portion of the contents of a character data area.
     * 
     * @param library The library in which the data area resides.
     * @param dataArea The name of the data area to retrieve.
     * @param offset The beginning position in the data area.
     * @param length The length of the substring.
     * @throws IllegalArgumentException Thrown if the offset and length are longer
     *         than the actual length of the Data Area itself.
     * @return String The Data Area contents.
     */
    @Override
    public String getCharacterDataArea(UserIdentity identity, final String library, final String dataArea,
            final int offset, final int length) throws IllegalArgumentException {

        // Reads the whole data area, then slices it. Contents "ABCDEFGHIJ" (length 10) with offset
        // 3 and length 4 pass the checks 3 <= 10 and 4 <= 7 and return "DEFG". Offset 10 with
        // length 0 returns "".
        AS400 system = null;
        String path = "";

        try {
            system = borrowConnection(identity);

            path = getDataAreaPath(library, dataArea);

            CharacterDataArea dtaAra = new CharacterDataArea(system, path);
            StringBuffer fullDataArea = new StringBuffer(dtaAra.read());

            int len = fullDataArea.length();

            // The IllegalArgumentExceptions thrown here are caught below and rethrown as the cause
            // of a RuntimeException. A negative offset is not checked here; substring then throws,
            // and that exception is wrapped the same way.
            if (offset > len) {
                throw new IllegalArgumentException(OFFSET_TOO_LONG);
            }

            if (length > (len - offset)) {
                throw new IllegalArgumentException(LENGTH_TOO_LONG);
            }

            return fullDataArea.substring(offset, (offset + length));
        } catch (Exception ex) {
            throw new RuntimeException(RTV_DTAARA_ERR + library.trim() + "/" + dataArea.trim(), ex);
        } finally {
            try {
                releaseConnection(system);
            } catch (Exception ex) {
            }
        }
    }

    private String getDataAreaPath(final String library, final String dataArea) {

        // QSYSObjectPathName builds the integrated file system path; library MYLIB and data area
        // CFG give "/QSYS.LIB/MYLIB.LIB/CFG.DTAARA".
        QSYSObjectPathName path = new QSYSObjectPathName(library, dataArea, "DTAARA");

        return path.getPath();
    }

    /**
     * Validate the type and attribute for a particular object type to determine
     * if they are supported.
     * 
     * @param type The object type.
     * @param attr The attribute for the object.
     * @throws IllegalArgumentException Thrown if the object type, attribute
     *         combination is not supported.
     */
    @Override
    public void validateTypeAttr(final String type, final String attr) {

        // Works on trimmed, uppercased copies, so " *pgm " is treated as "*PGM". The null checks
        // come first because trim would fail on null.
        String wType = type;
        String wAttr = attr;

        if (wType == null) {
            throw new NullPointerException("Type type is null.");
        }

        if (wAttr == null) {
            throw new NullPointerException("Type attribute is null.");
        }

        wType = wType.trim().toUpperCase();
        wAttr = wAttr.trim().toUpperCase();

        if (wType.length() == 0) {
            throw new IllegalArgumentException("An object type is required.");
        }

        if (wAttr.length() == 0) {
            throw new IllegalArgumentException("An object attribute is required.");
        }

        // A type of "*ALL" is accepted only together with the attribute "*ALL"; any other
        // attribute is rejected.
        if (wType.equals("*ALL")) {

            if (wAttr.equals("*ALL")) {
                return;
            }

            throw new IllegalArgumentException("When object type is *ALL, the attribute must also be *ALL.");
        }

        // Known types come from objectTypes. If the attribute is "*ALL", the method returns
        // without looking up the attribute list.
        if (!objectTypes.containsKey(wType)) {
            throw new IllegalArgumentException(wType + " is not a valid object type.");
        }

        /* The target type is a valid object type. Verify the attribute. */
        if (wAttr.equals("*ALL")) {
            return;
        }

        // The attribute list is fetched through whatever manager is registered under
        // "COMMON.OS400SupportDM", not through this instance directly. If none is registered, a
        // NullPointerException is thrown. The uppercased attribute must exactly equal an entry in
        // that list.
        OS400SupportDM dm = (OS400SupportDM) ManagerRegistry.getManager("COMMON.OS400SupportDM");

        if (dm == null) {
            throw new NullPointerException("OS400 Support data manager is null.");
        }

        String[] attrList = dm.getSupportedAttributes(wType);
        boolean foundAttr = false;

        for (int i = 0; i < attrList.length; i++) {
            if (attrList[i].equals(wAttr)) {
                foundAttr = true;
                break;
            }
        }

        if (foundAttr) {
            return;
        }

        throw new IllegalArgumentException(wAttr + " is not a valid object attribute for " + wType + " type.");
    }

    /**
     * The command is built and validated before a connection is borrowed, so invalid input throws
     * IllegalStateException without using the pool. On success the command text is returned. Any
     * failure, including the ResourceUnavailableException thrown for an unsuccessful response, is
     * caught and rethrown as a new ResourceUnavailableException that contains the command text and
     * nests the first exception. The finally block releases the connection with the flag true.
     */
    @Override
    public String sendMessage(String user, String message) throws ResourceUnavailableException {
        String command = buildSndMsgCommand(user, message);

        WrappedAS400 as400 = borrowConnection();
        try {
            logger.trace("SNDRBTDTA Command: " + command);
            CommandExecutionResponse cer = runCommand(command, as400);

            if (!cer.isSuccessful()) {
                String errMsg = "An error occurred sending the Robot SCHEDULE Data.\n" + cer.getMessageString(1);
                throw new ResourceUnavailableException(errMsg);
            }

            return command;
        } catch (Exception ccex) {
            String errorMsg = "An error occurred sending the IBM SNDMSG command: " + command;
            logger.debug(errorMsg, ccex);
            throw new ResourceUnavailableException(errorMsg, ccex);
        } finally {
            releaseConnection(as400, true);
        }
    }

    /**
     * Null or blank user and message are rejected. A leading "*" is stripped before the user name
     * is validated, so "*ABC" is checked as "ABC".
     */
    private String buildSndMsgCommand(String user, String msg) {
        if ((user == null) || (user.trim().length() < 1)) {
            throw new IllegalStateException("User name is a required field.");
        }

        if ((msg == null) || (msg.trim().length() < 1)) {
            throw new IllegalStateException("Message is a required field.");
        }

        String wrkUser = user.trim();

        try {
            OS400ObjectValidator.validateName(wrkUser.startsWith("*") ? wrkUser.substring(1) : wrkUser, false);
        } catch (Exception ex) {
            throw new IllegalStateException("Invalid user name.", ex);
        }

        String wrkMsg = msg.trim();

        // The 512 limit is applied to the trimmed text before quotes are doubled, so the final
        // literal can be longer than 512 characters.
        if (wrkMsg.length() > 512) {
            throw new IllegalStateException("The message text cannot be longer than 512 characters.");
        }

        // Single quotes are doubled so the text stays inside the CL string literal. User OPER01
        // with the message "it's done" gives SNDMSG MSG('it''s done') TOUSR(OPER01).
        wrkMsg = wrkMsg.replaceAll("'", "''");

        StringBuffer command = new StringBuffer("SNDMSG");

        command.append(" MSG('" + wrkMsg + "')");
        command.append(" TOUSR(" + wrkUser + ")");

        return command.toString();
    }
}
