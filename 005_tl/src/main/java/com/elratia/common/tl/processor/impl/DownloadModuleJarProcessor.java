package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

/**
 * Stores a module jar sent by another peer in the module directory and loads it.
 */
public class DownloadModuleJarProcessor extends Processor
{
	private static final Logger logger = Logger.getLogger(DownloadModuleJarProcessor.class);

	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable object) throws Exception
	{
		DownloadModuleJarCommand command = (DownloadModuleJarCommand) object;
		DownloadModuleJarResponse reply;
		try
		{
			// Same directory HeavyweightPeer.findModuleJar searches; only the file's name is used.
			File dir = new File(".");
			String moduleDir = System.getProperty("elratia.module.dir");
			if (moduleDir != null && moduleDir.length() > 0)
			{
				dir = new File(dir.getAbsolutePath() + File.separator + moduleDir);
			}
			File jar = new File(dir, new File(command.getFilename()).getName());

			FileOutputStream out = new FileOutputStream(jar);
			try
			{
				out.write(command.getData());
			}
			finally
			{
				out.close();
			}

			localPeer.jarFileUpdated(jar.getAbsolutePath());
			reply = new DownloadModuleJarResponse(true);
		}
		catch (Exception ex)
		{
			logger.warn("Unable to use the module jar " + command.getFilename(), ex);
			reply = new DownloadModuleJarResponse(false);
			reply.setMessage(ex.toString());
		}

		reply.setSource(localPeer.getRemotePeerID());
		sendReplyEnvelope(localPeer, env, reply);
	}

	public String[] listCommands()
	{
		return new String[] {DownloadModuleJarCommand.class.getName()};
	}
}
