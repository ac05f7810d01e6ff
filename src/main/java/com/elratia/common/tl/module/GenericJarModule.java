package com.elratia.common.tl.module;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;
import com.elratia.common.tl.processor.impl.ThrowableCommandResponse;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * A module backed by a jar file. The processors in the jar are found and loaded by a
 * {@link ModuleClassLoader}.
 */
public class GenericJarModule implements Module
{
    public static Logger logger = Logger.getLogger(GenericJarModule.class);

    protected ModuleClassLoader classloader;
    protected HeavyweightPeer peer;
    protected ModuleDescriptor desc;
    protected String moduleName;
    protected ModuleInfo moduleInfo;
    protected ModuleLifecycle lifecycleHandler;

    /**
     * The manifest is read first, because the class loader and the lifecycle handler both depend
     * on it. The class loader must exist before the init class is loaded through it.
     */
    public GenericJarModule(String jarPath) throws IOException {
        loadModuleInfo(jarPath);
        classloader = new ModuleClassLoader(this, jarPath);
        loadLifecycleHandler();
    }

    public boolean canHandle(Envelope env, Processable command) {
        boolean canHandle = true;
        // This module handles a command only if its class loader finds a processor for it.
        Processor p = classloader.getProcessor(command);
        if (p == null) {
            canHandle = false;
        }
        return canHandle;
    }

    public ModuleInfo getInfo() {
        return moduleInfo;
    }

    public String getName() {
        return moduleName;
    }

    public ModuleDescriptor getDescriptor() {
        return desc;
    }

    public HeavyweightPeer getHeavyweightPeer() {
        return peer;
    }

    public Class loadClass(String classname) {
        // Classes not in this jar give null without trying the parent loaders.
        if (!classloader.containsClass(classname)) {
            return null;
        }
        Class retval = null;
        try {
            retval = classloader.loadClass(classname);
        } catch (Exception ignore) {
            // This swallows the exception when we can't find
            // the class in the jar file. This is just way easier for the
            // calling code. If it gets a null back, we're done.
        }
        return retval;
    }

    public void processEnvelope(Envelope envelope, Processable command) {
        try {
            // Without a peer, the exception is only logged, because there is no way to send a
            // reply.
            if (peer == null) {
                throw new NullPointerException("The HeavyweightPeer for this module is currently null.");
            }

            Processor proc = classloader.getProcessor(command);
            proc.setSuffix(desc.getSuffix());

            proc.processObject(peer, envelope, command);
        } catch (Exception e) {
            logger.debug("Error processing envelope " + envelope, e);
            if (peer == null) {
                return;
            }
            // The reply goes to the envelope's source and is tied to the request through its
            // arbitrary ID.
            ThrowableCommandResponse tcr = new ThrowableCommandResponse(e);
            tcr.setSource(peer.getRemotePeerID());
            Envelope reply = new Envelope();
            reply.setDestination(envelope.getSource());
            reply.setResponseToEnvelopeID(envelope.getArbitraryID());

            try {
                reply.setPayload(tcr);
                // Go back to the sender
                peer.sendEnvelope(reply);
            } catch (Exception e1) {
                logger.debug("Unable to send an Exception response back to peer: "
                             + envelope.getSource());
            }
        }
    }

    public void setName(String name) {
        this.moduleName = name;
    }

    public void setHeavyweightPeer(HeavyweightPeer peer) {
        this.peer = peer;
    }

    protected void loadModuleInfo(String jarFilename) throws IOException {
        JarFile jar = new JarFile(jarFilename);

        Manifest man = jar.getManifest();
        // The Manifest object stays usable after the jar is closed.
        jar.close();
        if (man == null) {
            throw new IOException("The manifest in " + jarFilename + " is missing.");
        }
        // Module attributes are read only from this named section, not from the main attributes.
        Attributes attrs = man.getAttributes("Help/Systems");
        if (attrs == null) {
            throw new IOException("The manifest in " + jarFilename
                                  + " is missing the 'Help/Systems' section.");
        }

        String name = attrs.getValue("Module-Name");
        // A missing or empty value throws NullPointerException, not IOException, so callers
        // catching only IOException will not catch it.
        if (name == null || name.length() == 0) {
            throw new NullPointerException("The manifest for " + jarFilename
                                           + " is missing the Module-Name attribute.");
        }
        setName(name);

        // These three are optional and may be null.
        String version = attrs.getValue("Module-Version");
        String buildDate = attrs.getValue("Build-Date");
        String buildTime = attrs.getValue("Build-Time");

        String initClassname = attrs.getValue("Module-Init-Class");
        if (initClassname == null || initClassname.length() == 0) {
            throw new NullPointerException("The manifest for" + jarFilename
                                           + " is missing the Module-Init-Class attribute.");
        }

        moduleInfo = new ModuleInfo(name, new File(jarFilename), version);
        moduleInfo.setBuildDate(buildDate);
        moduleInfo.setBuildTime(buildTime);
        moduleInfo.setInitClassname(initClassname);

        // Collect the classes that the processor scanner must explicitly ignore.
        // The NotAProcessor keys must start with the literal string "NotAProcessor"
        // but it doesn't matter what comes after it - it's arbitrary.
        for (Object element : attrs.entrySet()) {
            Map.Entry entry = (Map.Entry)element;
            // Keys are Attributes.Name, and toString gives the attribute name.
            if (entry.getKey().toString().startsWith("NotAProcessor")) {
                moduleInfo.addNonProcessor((String)entry.getValue());
            }
        }

    }

    protected void loadLifecycleHandler() throws IOException {
        if (moduleInfo == null) {
            // checking to make sure the module info has been loaded.
            // it should have been loaded in the constructor, and the lifecycle
            // load occurs directly after that.
        }
        String classname = moduleInfo.getInitClassname();
        if (classname == null) {
            throw new NullPointerException("The module init classname  is null.");
        }

        lifecycleHandler = null;
        try {
            Class initClass = null;
            // Load the init class of the module, bypassing the module classloader when requested,
            // and create the instance that handles the module's lifecycle.
            if (ModuleClassLoader.bypassEnabled) {
                // With bypass enabled, the init class comes from this class's own loader instead
                // of the jar.
                initClass = Class.forName(classname);
            } else {
                initClass = classloader.loadClass(classname);
            }
            // The init class needs a public no-argument constructor.
            lifecycleHandler = (ModuleLifecycle)initClass.newInstance();
        } catch (Exception e) {
            // Any loading, cast or construction failure is reported as IOException with the
            // original cause.
            IOException ie = new IOException("The Module-Init-Class " + classname
                                             + " listed in the Manifest for module " + moduleName
                                             + " could not be instantiated.");
            ie.initCause(e);
            throw ie;
        }

    }

    public void startup(HeavyweightPeer peer, ModuleDescriptor moduleDescriptor)
        throws ModuleException {
        setHeavyweightPeer(peer);
        this.desc = moduleDescriptor;
        if (lifecycleHandler != null) {

            // Store the reference to the current classloader so it can be restored.
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();
            // The handler runs with the module's loader as context class loader, so code that uses
            // it resolves module classes. It is restored even if startup throws.
            t.setContextClassLoader(classloader);
            try {
                lifecycleHandler.startup(peer, moduleDescriptor);
            } finally {
                t.setContextClassLoader(cl);
            }

        } else {
            logger.debug("Module " + moduleName + " does not have a " + " lifecycle handler to "
                         + "perform a startup.");
        }
    }

    @Override
    public void shutdown() throws ModuleException {
        if (lifecycleHandler != null) {
            // The handler shuts down before the class loader closes, while its classes can still
            // be loaded.
            lifecycleHandler.shutdown();
        }

        classloader.close();
    }
}
