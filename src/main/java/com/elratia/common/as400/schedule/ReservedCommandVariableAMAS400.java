/*
 * Resolves a reserved command variable keyword into its value by calling the RBT503 host program
 * through the inherited PCML document. A connection is borrowed for the caller's identity. While
 * the document is locked, the program path and three fields are set, the program is run and its
 * output fields are read back. Any failure, including a non-empty error code, is logged at debug
 * and rethrown as ResourceUnavailableException. The finally block releases the connection and then
 * requires that the keyword echoed back by the program equal the one passed in.
 */
package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.schedule.ReservedCommandVariableAM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.data.PcmlException;

import org.apache.log4j.Logger;

/**
 * The implementation of getting and validating reserved command variables
 */
public class ReservedCommandVariableAMAS400 extends AbstractProgramCallManager implements ReservedCommandVariableAM {

   private static Logger logger = Logger.getLogger(ReservedCommandVariableAMAS400.class);
   private static final String PROGRAM_NAME_RESERVE_VARIABLE = "RBT503";


   /**
    * Constructor.
    *
    * @param poolName
    * @param appLibrary
    * @throws PcmlException
    */
   public ReservedCommandVariableAMAS400(String poolName, String appLibrary) throws PcmlException {
      super(ReservedCommandVariableAMAS400.class.getName(), poolName, appLibrary);
      setName("COMMON.ReservedCommandVariableAM");
   }


   /** Returns a value based on a key word.
    *
    * @param reserveCommandVariable
    * @param aUserIdentity
    * @throws ResourceUnavailableException
    *
    * @return String
    */
   public String getReserveVariable(String reserveCommandVariable, UserIdentity aUserIdentity) throws ResourceUnavailableException {
      String returnValueString = null;
      String keyword = null;

      AS400 as400 = borrowConnection(aUserIdentity);
      try {
         // The PCML document is an inherited field shared by every caller of this instance;
         // locking it keeps one thread's set, call and read sequence from interleaving with
         // another's.
         synchronized (pcml) {
            pcml.setSystem(as400);
            // "*LIBL" makes the host resolve RBT503 through the job's library list rather than a
            // fixed library.
            String path = QSYSObjectPathName.toPath("*LIBL", PROGRAM_NAME_RESERVE_VARIABLE, "PGM");
            pcml.setPath(PROGRAM_NAME_RESERVE_VARIABLE, path);
            pcml.setValue("RBT503.keyword", reserveCommandVariable);
            // Both output fields are primed with a single blank before the call so they hold a
            // defined value before the program fills them.
            pcml.setValue("RBT503.returnValue", " ");
            pcml.setValue("RBT503.errorCode", " ");

            doCall(PROGRAM_NAME_RESERVE_VARIABLE);
            returnValueString = (String) pcml.getValue("RBT503.returnValue");
            keyword = (String) pcml.getValue("RBT503.keyword");

            String errorCode = (String) pcml.getValue("RBT503.errorCode");
            // An empty error code means success; any other value, even a blank, is treated as a
            // failure.
            if (!errorCode.equals("")) {
               String error = "RBT503 returned error code: " + errorCode;
               throw new ResourceUnavailableException(error);
            }
         }
      } catch (Exception ex) {
         String errorText = "Error validating Reserve Command Variable.";
         logger.debug(errorText, ex);
         throw new ResourceUnavailableException(errorText, ex);
      } finally {
         if (as400 != null) {
            releaseConnection(as400, true);
         }
         // The keyword read back from the program must match the input, and it stays null when an
         // earlier step failed, so that case also ends here.
         if (!reserveCommandVariable.equals(keyword)) {
            throw new ResourceUnavailableException("Reserve Command Variable is invalid.");
         }
      }
      return returnValueString;
   }

}
