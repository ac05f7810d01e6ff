/*
 * Extends the Toolbox AS400 connection with pooled lifecycle handling and setup of the server
 * job's user library list, ASP group and product system library. close either disconnects a
 * one-time-use object or hands it back to its AS400ObjectPool, and a second close only logs.
 * cleanSystemLibl should run before setupUserLibl. It records the library and calls RSL042, and
 * that program's return code decides whether setupUserLibl later calls RSL044. Both program calls
 * pass fixed 10-byte text parameters encoded in the CCSID from getCcsid, which honours a
 * per-object override.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.as400.ex.CommandExecutionMessage;
import com.elratia.common.as400.ex.RobotSyslibUnavailableException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

public class WrappedAS400 extends AS400
{
   private static final Logger logger = Logger.getLogger(WrappedAS400.class);
   /**
    * Pool this object goes back to on close; if it is not set, returnObject fails and close throws
    * a ResourceUnavailableException.
    */
   private AS400ObjectPool pool;

   /**
    * System library override passed to RSL044; cleanSystemLibl stores it only after RSL042
    * succeeds.
    */
   protected String sysLibOverride = null;
   /**
    * Library holding RSL042 and RSL044; both program paths are built from it, so it must be set
    * before either call.
    */
   protected String rbtsyslib = null;
   /**
    * Starts true and is only ever cleared, when RSL042 returns code 4; while it is true,
    * setupUserLibl skips RSL044.
    */
   protected boolean sysLibInQSYSLIBL = true;

   /**
    * Guards close so a repeated call does not return the object to the pool a second time.
    */
   boolean isClosed;

   private boolean isOneTimeUse;
   private String aspGroup;
   /**
    * Zero means no override, so getCcsid falls back to the connection's own CCSID.
    */
   private int as400ObjectOverrideCcsid;

   private int commandServerCcsidToRestore;

   public WrappedAS400(String system, String username)
   {
      super(system, username);
   }

   public void close() throws ResourceUnavailableException
   {
      if (isClosed)
      {
         AbstractAS400Manager.logCaller(this, "already closed");
         return;
      }
      // Set before any release work, so a failed return to the pool still leaves the object marked
      // closed.
      isClosed = true;

      if (isOneTimeUse)
      {
         AbstractAS400Manager.logCaller(this, "one-time-use closed");
         // One-time-use objects never go back to the pool; their host server connections are
         // dropped instead.
         disconnectAllServices();
      }
      else
      {
         ResourceUnavailableException badThing = null;
         ResourceUnavailableException anotherBadThing = null;
         try
         {
            AbstractAS400Manager.logCaller(this, "released");
            // return ourself to the pool.
            pool.returnObject(this);
         }
         catch (Exception ex)
         {
            logger.debug("Unable to return an AS400 object to the pool.", ex);
            // A pool exception already of the checked type is rethrown unchanged; anything else is
            // wrapped so callers only see ResourceUnavailableException.
            if (ex instanceof ResourceUnavailableException)
            {
               anotherBadThing = (ResourceUnavailableException) ex;
            }
            else
            {
               anotherBadThing = new ResourceUnavailableException(
                     "Error returning an AS400 object to the pool.", ex);
            }
         }

         if (anotherBadThing != null)
         {
            throw anotherBadThing;
         }

         if (badThing != null)
         {
            throw badThing;
         }
      }
   }

   boolean isOneTimeUse()
   {
      return isOneTimeUse;
   }

   void setOneTimeUse(boolean isOneTimeUse)
   {
      this.isOneTimeUse = isOneTimeUse;
   }

   public void setupUserLibl(OS400LibraryList libl) throws ResourceUnavailableException
   {
      ValidationHelper.checkForNull("LibraryList", libl);

      // CHGLIBL replaces the whole user portion of the job's library list with the given libraries
      // and sets the current library to the *CRTDFT default.
      String chgliblCmd = "CHGLIBL LIBL(" + libl.getLibrariesAsParameter() + ") CURLIB(*CRTDFT)";

      ResourceUnavailableException badThing = null;

      try
      {
         CommandCall cmdCall = new CommandCall(this);
         // A false result becomes an error that carries the host messages; it is held rather than
         // thrown so the system-library step below still runs.
         if (!AbstractAS400Manager.runCommand(chgliblCmd, cmdCall))
         {
            StringBuffer sb = new StringBuffer();
            sb.append("Unable to override User Library List: ").append(chgliblCmd).append(" \n");
            CommandExecutionMessage[] messages = AbstractAS400Manager.extractMessages(cmdCall);
            sb.append(AbstractAS400Manager.messagesToString(messages));

            badThing = new ResourceUnavailableException(sb.toString(), null);
         }
      }
      catch (Exception ex)
      {
         badThing = new ResourceUnavailableException("Unable to override User Library List.", ex);
      }

      // RSL042 reported that the system library is not in QSYSLIBL, so set it on the server job
      // with RSL044; failures here are only traced.
      if (sysLibInQSYSLIBL == false)
      {
         try
         {
            ProgramCall pc = new ProgramCall(this);
            // The program is called from the recorded system library, so rbtsyslib must already be
            // set, normally by cleanSystemLibl.
            pc.setProgram("/QSYS.LIB/" + rbtsyslib + ".LIB/RSL044.PGM");

            ProgramParameter[] parms = new ProgramParameter[3];
            parms[0] = new ProgramParameter(1, getStringParm(rbtsyslib));
            parms[1] = new ProgramParameter(1, getStringParm(sysLibOverride));
            // The third parameter is a 10-blank placeholder; unlike the RSL042 call, no output is
            // read back from it.
            parms[2] = new ProgramParameter(1, getStringParm("          "));
            pc.setParameterList(parms);

            if (pc.run() != true)
            {
               StringBuffer sb = new StringBuffer();
               sb.append("Unable to set system library on server job.").append(" \n");
               sb.append(AbstractAS400Manager.messagesToString(pc.getMessageList()));
               logger.trace(sb.toString());
            }
         }
         catch (java.lang.Throwable ex)
         {
            logger.trace("Error calling program RSL044", ex);
         }
      }

      // Any library-list failure surfaces only after the system-library attempt has been made.
      if (badThing != null)
      {
         throw badThing;
      }
   }

   public String getAspGroup()
   {
      return aspGroup;
   }

   /**
    * Use this method to set the aspGroup.  If you set it to '*CURUSR', it will leave the asp group untouched.
    * If you use '*SYSBAS', then it will not leave it untouched.
    */
   public void setASPGroup(String aspGroupName) throws ResourceUnavailableException
   {
      // Example: null gives *CURUSR even after an earlier change, *SYSBAS gives *NONE, and *CURUSR
      // after an earlier IASP1 keeps IASP1, so SETASPGRP applies IASP1 again.
      if (aspGroupName == null)
      {
         aspGroup = "*CURUSR";
      }
      else if ("*SYSBAS".equals(aspGroupName))
      {
         aspGroup = "*NONE";
      }
      else if ("*CURUSR".equals(aspGroupName))
      {
         // Don't change the ASP group unless we haven't ever changed it
         if (aspGroup == null)
         {
            aspGroup = aspGroupName;
         }
      }
      else
      {
         aspGroup = aspGroupName;
      }

      // The command runs on every call, even when aspGroup was left unchanged.
      String chgliblCmd = "SETASPGRP ASPGRP(" + aspGroup + ")";

      ResourceUnavailableException badThing = null;

      try
      {
         CommandCall cmdCall = new CommandCall(this);
         if (!AbstractAS400Manager.runCommand(chgliblCmd, cmdCall))
         {
            StringBuffer sb = new StringBuffer();
            sb.append("Unable to set the ASP Group: ").append(chgliblCmd).append(" \n");
            CommandExecutionMessage[] messages = AbstractAS400Manager.extractMessages(cmdCall);
            sb.append(AbstractAS400Manager.messagesToString(messages));

            badThing = new ResourceUnavailableException(sb.toString(), null);
         }
      }
      catch (Exception ex)
      {
         badThing = new ResourceUnavailableException("An error occurred while trying to set the ASP Group.", ex);
      }

      if (badThing != null)
      {
         throw badThing;
      }
   }

   public void cleanSystemLibl(String rbtsyslib, String syslibOverride)
         throws ResourceUnavailableException
   {
      // Checked before anything is stored or any program path is built from the name.
      if (rbtsyslib == null)
      {
         throw new NullPointerException("The library name passed in is null.");
      }

      // Recorded even when the call below fails, so getSysLibrary reports it either way.
      this.rbtsyslib = rbtsyslib;

      // 1st Parm: Robot syslib
      // 2nd Parm: syslib override
      // 3rd Parm: output return code, 4 = value is not in QSYSLIBL
      ResourceUnavailableException badThing = null;

      try
      {
         ProgramCall pc = new ProgramCall(this);
         pc.setProgram("/QSYS.LIB/" + rbtsyslib + ".LIB/RSL042.PGM");

         ProgramParameter[] parms = new ProgramParameter[3];
         parms[0] = new ProgramParameter(1, getStringParm(rbtsyslib));
         parms[1] = new ProgramParameter(1, getStringParm(syslibOverride));
         // Only the third parameter declares a 10-byte output length, because it carries the
         // return code back.
         parms[2] = new ProgramParameter(1, getStringParm("          "), 10);
         pc.setParameterList(parms);

         if (pc.run() != true)
         {
            StringBuffer sb = new StringBuffer();
            sb.append("Unable to clean up system library on server job.").append(" \n");
            sb.append(AbstractAS400Manager.messagesToString(pc.getMessageList()));
            badThing = new ResourceUnavailableException(sb.toString(), null);
         }
         else
         {
            AS400Text returnCodeText = new AS400Text(10);
            // Decoded with AS400Text's default CCSID. Example: an output of "4" padded to 10
            // characters trims to "4" and marks the library as missing from QSYSLIBL. Any other
            // code leaves the flag as it was.
            String returnCode = (String) returnCodeText.toObject(parms[2].getOutputData());

            if (returnCode != null && returnCode.trim().equals("4"))
            {
               sysLibInQSYSLIBL = false;
            }
         }
      }
      catch (ObjectDoesNotExistException odnee)
      {
         // A missing program or library is reported as the distinct
         // RobotSyslibUnavailableException instead of the general wrapper below.
         badThing = new RobotSyslibUnavailableException(
               "Robot SYSLIB is not installed or needs to be updated on this system .", odnee);
      }
      catch (Exception ex)
      {
         badThing = new ResourceUnavailableException("Unable to override the system library list.",
               ex);
      }

      if (badThing != null)
      {
         throw badThing;
      }

      // Stored only after success, so a failed call keeps the previous override for RSL044.
      sysLibOverride = syslibOverride;
   }

   private byte[] getStringParm(String parm)
   {
      // Uses the overridable CCSID, so the parameter text follows any object-level override.
      final int ccsid = getCcsid();
      final AS400Text text = new AS400Text(10, ccsid, this);
      final byte[] bytes = new byte[10];
      // Each parameter is exactly 10 bytes, the fixed width both programs receive.
      text.toBytes(parm, bytes, 0);
      return bytes;
   }

   public void setPool(AS400ObjectPool pool)
   {
      this.pool = pool;
   }

   AS400ObjectPool getPool()
   {
      return pool;
   }

   public void setAs400ObjectOverrideCcsid(int as400ObjectOverrideCcsid)
   {
      this.as400ObjectOverrideCcsid = as400ObjectOverrideCcsid;
   }

   @Override
   public int getCcsid()
   {
      if (as400ObjectOverrideCcsid != 0)
      {
         return as400ObjectOverrideCcsid;
      }
      else
      {
         return super.getCcsid();
      }
   }

   public int getCommandServerCcsidToRestore()
   {
      return commandServerCcsidToRestore;
   }

   public void setCommandServerCcsidToRestore(int commandServerCcsidToRestore)
   {
      this.commandServerCcsidToRestore = commandServerCcsidToRestore;
   }

   public String getSysLibrary()
   {
      return rbtsyslib;
   }

   /**
    * Sets the system library without running RSL042, so sysLibInQSYSLIBL is left as it was.
    */
   void setSysLibrary(String syslib)
   {
      rbtsyslib = syslib;
   }
}
