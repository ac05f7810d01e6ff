/*
 * Turns any MessageSource into a paged DataSet of OS400Message objects. createDataSet loads the
 * source first, then wraps it and hands it to ArrayDataSet.checkThreshold. get reads QueuedMessage
 * blocks from the source and copies each one field by field into a new OS400Message. size reports
 * the source's length. close shuts the source and, when the source's system is a WrappedAS400,
 * closes that connection too. After close, both get and size throw DataSetException.
 */
package com.elratia.common.as400.dataset;

import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.LocalizedDate;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.access.QueuedMessage;

import java.util.Date;

import org.apache.log4j.Logger;

@SuppressWarnings("JavaDoc")
public class MessageDataSet implements DataSet {

    private static final Logger logger = Logger.getLogger(MessageDataSet.class);

    public static final int DEFAULT_THRESHOLD = 200;

    /**
     * This is the only data this class holds; paging, length and connection all come from it.
     */
    protected MessageSource source;

    private boolean isClosed;

    /**
     * The constructor is private, so instances only come from createDataSet, which has already
     * called load on the source.
     */
    private MessageDataSet(MessageSource source) {
        super();

        if (source == null) {
            throw new NullPointerException("The source passed in is null.");
        }
        this.source = source;
    }


    public void close() throws DataSetException {

        if (isClosed) {
            return;
        }
        isClosed = true;

        try {
            // The system is fetched before source.close() so the connection can still be reached
            // and closed afterwards.
            final AS400 as400 = source.getSystem();

            source.close();

            // Only a WrappedAS400 is closed here; a plain AS400 returned by the source is left
            // open.
            if (as400 instanceof WrappedAS400) {
                ((WrappedAS400) as400).close();
            }
        } catch (Exception ex) {
            throw new DataSetException("Error when closing the data set.", ex);
        }
    }

    public static DataSet createDataSet(MessageSource source) throws DataSetException {

        return createDataSet(source, DEFAULT_THRESHOLD);
    }

    /**
     * If load fails, the exception is wrapped in a DataSetException and no data set is built.
     */
    public static DataSet createDataSet(MessageSource source, int threshold) throws DataSetException {
        try {
            source.load();
        } catch (Exception ex) {
            throw new DataSetException("Unable to determine the size of the message source.", ex);
        }

        final MessageDataSet mqds = new MessageDataSet(source);
        return ArrayDataSet.checkThreshold(mqds, threshold);
    }

    @SuppressWarnings("JavaDoc")
    public Object[] get(int row, int length) throws DataSetException {

        if (isClosed) {
            throw new DataSetException("This DataSet has been closed.");
        }

        if (length == 0) {
            return new Object[0];
        } else {

            int len = length;
            int i = 0;

            // The array is sized to the request and not to the source, so reading past the end
            // leaves trailing null entries.
            final OS400Message[] returnArray = new OS400Message[length];
            int partialOffset = 0;

            try {
                // The source may return fewer messages than asked for, so keep reading until the block is filled.
                while (len > 0) {

                    // If the source returns zero messages while len is still positive, reading
                    // stops and the remaining slots stay empty.
                    QueuedMessage[] messages = source.getMessages(row + partialOffset, len);
                    if (messages.length == 0) {
                        break;
                    }
                    if (logger.isTraceEnabled()) {
                        logger.trace("Offset= " +
                                (row + partialOffset) +
                                "\t  Length= " + len + "\t  Returned= " + messages.length);
                    }

                    for (i = 0; i < messages.length; i++) {
                        final QueuedMessage oldMsg = messages[i];

                        final OS400Message newMsg = new OS400Message();

                        newMsg.setAlertOption(oldMsg.getAlertOption());
                        newMsg.setCurrentUser(oldMsg.getCurrentUser());
                        newMsg.setDefaultReply(oldMsg.getDefaultReply());
                        newMsg.setFirstLevelText(oldMsg.getText());
                        newMsg.setMessageData(oldMsg.getSubstitutionData());
                        // The message time is copied into a LocalizedDate and passed through
                        // LocalizedDate.correctTime before it is stored.
                        Date d = new LocalizedDate(oldMsg.getDate().getTime());
                        LocalizedDate.correctTime(d);

                        newMsg.setMessageDate(d);
                        newMsg.setMessageFileName(oldMsg.getFileName());
                        newMsg.setMessageFileLibrary(oldMsg.getLibraryName());
                        newMsg.setMessageId(oldMsg.getID());
                        newMsg.setMessageKey(oldMsg.getKey());
                        newMsg.setMessageQueue(oldMsg.getFileName());
                        newMsg.setMessageQueueLibrary(oldMsg.getLibraryName());
                        newMsg.setReplyStatus(oldMsg.getReplyStatus());
                        newMsg.setSecondLevelText("");

                        // When the help text begins with the first-level text, the full help
                        // replaces the first-level text and the second level stays empty.
                        // Otherwise the help becomes second-level text, with its formatting
                        // characters substituted by MessageFile.
                        String text = oldMsg.getHelp();
                        if (text.startsWith(oldMsg.getText())) {
                            newMsg.setFirstLevelText(text);
                        }
                        else {
                            newMsg.setSecondLevelText(MessageFile.substituteFormattingCharacters(oldMsg.getHelp()));
                        }

                        newMsg.setSendingJobName(oldMsg.getFromJobName());
                        newMsg.setSendingJobNumber(oldMsg.getFromJobNumber());
                        newMsg.setSendingProgram(oldMsg.getFromProgram());
                        newMsg.setSendingUser(oldMsg.getUser());
                        newMsg.setSeverity(oldMsg.getSeverity());
                        // The system name is looked up from the source for each message, not once
                        // per call.
                        newMsg.setSystem(source.getSystem().getSystemName());
                        newMsg.setType(oldMsg.getType());

                        returnArray[partialOffset + i] = newMsg;
                    }

                    len = len - messages.length;
                    partialOffset += messages.length;
                }

                return returnArray;
            } catch (Exception ex) {
                throw new DataSetException("Error reading data from the Message Queue", ex);
            }
        }
    }


    /**
     * The length comes straight from the source; get does not check row or length against it.
     */
    public int size() throws DataSetException {
        if (isClosed) {
            throw new DataSetException("This DataSet has been closed.");
        }

        return source.getLength();

    }
}
