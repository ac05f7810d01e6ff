/*
 * Receives a module jar from another peer, writes it to a temporary file in the module directory
 * and checks that it loads. On success it renames the jar into place, tells the local peer, and
 * replies true. On any exception it deletes the temporary file and replies false with the
 * exception text. A reply is sent in both cases.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.module.GenericJarModule;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
		File tmp = null;
		try
		{
			// Same directory HeavyweightPeer.findModuleJar searches; only the file's name is used.
			File dir = new File(".");
			// A non-empty property names a subdirectory of the working directory, e.g. working
			// directory /opt/p and property "mods" give /opt/p/./mods.
			String moduleDir = System.getProperty("elratia.module.dir");
			if (moduleDir != null && moduleDir.length() > 0)
			{
				dir = new File(dir.getAbsolutePath() + File.separator + moduleDir);
			}
			// getName drops any directories the sender put in the name, e.g. "../lib/a.jar"
			// becomes "a.jar".
			File jar = new File(dir, new File(command.getFilename()).getName());
			// Written under a name findModuleJar skips, and moved in only once it loads.
			tmp = new File(dir, jar.getName() + ".tmp");

			FileOutputStream out = new FileOutputStream(tmp);
			try
			{
				out.write(command.getData());
			}
			finally
			{
				out.close();
			}
			// Built only as a load check; if it throws, the catch below deletes the temporary file
			// and any existing jar of that name is left untouched.
			new GenericJarModule(tmp.getAbsolutePath());
			// REPLACE_EXISTING lets a new copy overwrite an older jar of the same name.
			Files.move(tmp.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);

			localPeer.jarFileUpdated(jar.getAbsolutePath());
			reply = new DownloadModuleJarResponse(true);
		}
		catch (Exception ex)
		{
			if (tmp != null)
			{
				tmp.delete();
			}
			logger.warn("Unable to use the module jar " + command.getFilename(), ex);
			reply = new DownloadModuleJarResponse(false);
			reply.setMessage(ex.toString());
		}

		// Set on both the success and the failure reply.
		reply.setSource(localPeer.getRemotePeerID());
		sendReplyEnvelope(localPeer, env, reply);
	}

	public String[] listCommands()
	{
		return new String[] {DownloadModuleJarCommand.class.getName()};
	}
}
