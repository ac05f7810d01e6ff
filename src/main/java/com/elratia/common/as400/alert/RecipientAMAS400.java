/*
 * Checks and describes alert recipients on the host and sends alert messages. validateRecipient
 * calls RSL035 from the job's library list. getRecipientInfo finds the alerting product library,
 * validates the recipient, and then calls RBA822 from that library to read its two-way, protocol
 * and attachment settings. sendAlertMessage runs a command built by AlertMessageInfo. The two
 * program-calling methods share one PCML document and hold its lock through the setup, call and
 * read, and both rethrow failures as ResourceUnavailableException.
 */
package com.elratia.common.as400.alert;

import com.elratia.common.as400.access.AbstractAS400Manager;
import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.ex.CommandCallException;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.alert.AlertMessageInfo;
import com.elratia.common.core.alert.RecipientAM;
import com.elratia.common.core.alert.RecipientInfo;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.dm.InstalledProductsDM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.data.PcmlException;

import org.apache.log4j.Logger;

public class RecipientAMAS400 extends AbstractProgramCallManager implements RecipientAM
{
   private static Logger logger = Logger.getLogger(RecipientAMAS400.class);

   private static final String VALIDATION_PROGRAM_NAME = "RSL035";
   private static final String RBA822 = "RBA822";

   private InstalledProductsDM installedProductsDM = null;

   public RecipientAMAS400(String poolName, String appLibrary, InstalledProductsDM installedProductsDM) throws PcmlException
   {
      super("com.elratia.common.as400.alert.RecipientAMAS400", poolName, appLibrary);
      setName("COMMON.RecipientAM");

      this.installedProductsDM = installedProductsDM;
   }

   public boolean validateRecipient(String recipientName) throws ResourceUnavailableException
   {
      // The only return value treated as valid; any other text, including the blank sent in, means
      // the recipient is not valid.
      String RECIPIENT_VALID = "00";

      AS400 as400 = borrowConnection();
      try
      {
         synchronized (pcml)
         {
            pcml.setSystem(as400);
            // *LIBL makes the host search the job's library list for the program rather than a
            // fixed library.
            String path = QSYSObjectPathName.toPath("*LIBL", VALIDATION_PROGRAM_NAME, "PGM");
            pcml.setPath(VALIDATION_PROGRAM_NAME, path);

            pcml.setValue(VALIDATION_PROGRAM_NAME+".recipientName", recipientName);
            pcml.setValue(VALIDATION_PROGRAM_NAME+".returnValue", " ");

            doCall(VALIDATION_PROGRAM_NAME);

            String returnValueString = (String)pcml.getValue(VALIDATION_PROGRAM_NAME +".returnValue");

            // Returning inside the try still runs the finally block, so the connection is
            // released.
            return returnValueString.equals(RECIPIENT_VALID);
         }
      }
      catch (Exception ex)
      {
         String errorText = "Error validating recipient.";
         logger.debug(errorText, ex);

         throw new ResourceUnavailableException(errorText, ex);
      }
      finally
      {
         if (as400 != null)
         {
            releaseConnection(as400, true);
         }
      }
   }

   public RecipientInfo getRecipientInfo(String recipientName) throws NoDataException, ResourceUnavailableException
   {
      RecipientInfo recipientInfo = new RecipientInfo(recipientName);

      AS400 as400 = borrowConnection();
      try
      {
         // The lock stays held across validateRecipient, which locks the same object again; Java
         // monitors are reentrant, so this does not deadlock.
         synchronized (pcml)
         {
            int alertID = 2;

            String alertApplCode = InstalledProduct.getApplCode(alertID);
            InstalledProduct[] installedProducts = installedProductsDM.getInstalledProducts();
            String alertLib = null;

            // The application code for id 2 is compared with each installed product; the first
            // match gives the library that holds RBA822.
            for (int i = 0; i < installedProducts.length; i++)
            {
               InstalledProduct product = installedProducts[i];
               if (product.getApplCode().equals(alertApplCode))
               {
                  alertLib = product.getLibraryName();
                  break;
               }
            }

            if (alertLib == null)
            {
               throw new ResourceUnavailableException("Robot ALERT is not installed.");
            }

            // The recipient must exist before its properties are queried.
            if (!validateRecipient(recipientName))
            {
               throw new ResourceUnavailableException("Robot ALERT device is not defined.");
            }

            // This must come after validation, because validateRecipient borrowed its own
            // connection and pointed the shared PCML document at it.
            pcml.setSystem(as400);

            String path = QSYSObjectPathName.toPath(alertLib, RBA822, "PGM");
            pcml.setPath(RBA822, path);

            // The three output fields are preset to single blanks before the call.
            pcml.setValue(RBA822+".p1topg", recipientName);
            pcml.setValue(RBA822+".p1twwy", " ");
            pcml.setValue(RBA822+".p1prot", " ");
            pcml.setValue(RBA822+".p1alwy", " ");

            // Now make the PCML call
            doCall(RBA822);

            // get the type and set the 2way accordingly
            String type = (String)pcml.getValue(RBA822+".p1twwy");

            // Only a type of 2 marks the recipient as two-way; any other value means one-way.
            if (type.equals("2"))
            {
               recipientInfo.setSupportsTwoWay(true);
            }
            else
            {
               recipientInfo.setSupportsTwoWay(false);
            }

            // Get the reported protocol
            String protocol = (String)pcml.getValue(RBA822+".p1prot");

            if (protocol.equals("1"))
            {
               // The protocol is reduced to two values: 1 when reported as 1, otherwise 0.
               recipientInfo.setProtocol(1);
            }
            else
            {
               recipientInfo.setProtocol(0);
            }

            // get if attachments are allowed
            String allowAttach = (String)pcml.getValue(RBA822+".p1alwy");

            // Only 1 allows attachments; a blank or any other value disallows them.
            if (allowAttach.equals("1"))
            {
               recipientInfo.setSupportsAttachments(true);
            }
            else
            {
               recipientInfo.setSupportsAttachments(false);
            }

            return recipientInfo;
         }
      }
      catch (Exception ex)
      {
         // The not-installed and undefined-recipient errors thrown above are also caught here and
         // rewrapped with this message.
         String errorText = "Error retreiving recipient info.";
         logger.debug(errorText, ex);

         throw new ResourceUnavailableException(errorText, ex);
      }
      finally
      {
         if (as400 != null)
         {
            releaseConnection(as400, true);
         }
      }
   }

   public void sendAlertMessage(AlertMessageInfo alertMsgInfo) throws ResourceUnavailableException
   {
      // Starts empty so the log line in the catch block has a value even when the failure comes
      // before the command is built.
      String command = "";
      AS400 as400 = borrowConnection();
      try
      {
         CommandCall cmdCall = new CommandCall(as400);
         command = alertMsgInfo.buildSndMsgCommand();
         logger.trace("RBASNDMSG Command: " + command);

         CommandExecutionResponse cer = AbstractAS400Manager.runCommand(cmdCall, command);

         // A failure reported by the host comes back in the response rather than as an exception,
         // and it is turned into an error here with the response's message text.
         if (!cer.isSuccessful())
         {
            String errMsg = "An error occurred sending the Alert Message.\n" +
                  cer.getMessageString(1);
            throw new ResourceUnavailableException(errMsg);
         }
      }
      catch (CommandCallException ccex)
      {
         logger.debug("An error occurred sending the Alert message: " + command
               , ccex);
         throw new ResourceUnavailableException("An error occurred sending the Alert message."
               , ccex);
      }
      finally
      {
         // Released on every path, whether or not the send succeeded.
         releaseConnection(as400, true);
      }
   }
}
