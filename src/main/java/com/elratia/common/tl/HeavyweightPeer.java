/*
 * Runs a peer that loads jar-based modules and configured services, routes each incoming envelope
 * to the first module that can handle it, and keeps undeliverable outgoing envelopes in
 * per-destination durable backlog queues on disk. startup() runs in a fixed order: it reloads
 * backlog queues, then starts auto-start services, then loads modules, then fires a startup event.
 * Incoming payloads are deserialized with a stream that falls back to module class loaders.
 * Outgoing payloads are serialized, versioned when a target version is cached. Backlogs are
 * drained by a per-queue thread that is started on a peer-connect event or by a background thread
 * that rescans every minute. backlogTable's monitor guards the queue map, and queuesBeingProcessed
 * ensures that at most one drain thread runs per queue.
 */
package com.elratia.common.tl;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.service.ServiceStarter;
import com.elratia.common.core.util.DurableQueue;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.TargetVersionInfo;
import com.elratia.common.core.util.ThreadSession;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.util.VersionedObjectOutputStream;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.event.PeerConnectEvent;
import com.elratia.common.tl.event.PeerStartupCompletedEvent;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.ex.SocketStartupException;
import com.elratia.common.tl.ex.UndeliverableEnvelopeException;
import com.elratia.common.tl.module.GenericJarModule;
import com.elratia.common.tl.module.Module;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.common.tl.module.ModuleException;
import com.elratia.common.tl.module.ModuleInfo;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.impl.NoEnvelopeProcessorResponse;
import com.elratia.common.tl.processor.impl.ThrowableCommandResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 * The abstract base class for peers that load modules and services.
 * 
 */
public abstract class HeavyweightPeer extends Peer {
    private static final Logger logger = Logger.getLogger(HeavyweightPeer.class);

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HeavyweightPeer.class);

    /**
     * Loaded modules in the order they were added; processEnvelope and class resolution try them
     * in this order, so an earlier module wins when two could handle a payload.
     */
    protected Vector<Module> moduleList;
    protected HeavyweightPeerConfig config;
    protected String configPath;
    /**
     * Created only in startServices, so getService, isServiceRunning and stopService depend on
     * startup having reached that step.
     */
    protected Hashtable<String, Service> serviceTable;

    /**
     * Maps a destination peer to the durable queue of envelopes still waiting for it; every read
     * and write is done while holding this map's own monitor.
     */
    private HashMap<PeerID, DurableQueue> backlogTable;
   
	/**
	 * Read by serializeEnvelopePayload under its own lock; when a destination has an entry,
	 * payloads for it are written with a versioned stream.
	 */
	private Map<PeerID, TargetVersionInfo> versionCache;

    /**
     * Queues that currently have a BacklogProcessorThread draining them; an entry is added in
     * processBacklog and removed in that thread's finally block.
     */
    private List<DurableQueue> queuesBeingProcessed;
    
    protected EncryptUtil encryptUtil;

    private TargetVersionInfo versionInfo;

    /**
     * Checks config before storing it, fills in the listen port and version info, applies any
     * log4j settings, and registers a listener so that a peer connecting triggers a drain of its
     * backlog.
     */
    public HeavyweightPeer(PeerDescriptor descriptor, Serializable associatedObject, HeavyweightPeerConfig config) throws PeerStartupException {
        super(descriptor, associatedObject);
        if (config == null) {
            throw new NullPointerException("The configuration passed in is null.");
        }
        this.backlogTable = new HashMap<PeerID, DurableQueue>();
        this.versionCache = new HashMap<PeerID, TargetVersionInfo>();
        this.queuesBeingProcessed = new ArrayList<DurableQueue>();
        this.moduleList = new Vector<Module>();
        this.config = config;
        // The port lives in the descriptor; the config reports the one actually listened on.
        if (config.getListenPort() == 0) {
            // For example, a config listen port of 0 with a descriptor port of 7000 leaves the
            // config reporting 7000, so later switchListenPort calls compare against the real
            // port.
            config.setListenPort(getLocalPeerDescriptor().getPort());
        }
        this.versionInfo = new TargetVersionInfo();

        CommonVersionedObject.staticFillInVersion(versionInfo);

        initLog4j();

        // Backlog delivery is event-driven here: each PeerConnectEvent calls processBacklog for
        // the connecting peer, and WandererThread adds a periodic retry on top of this.
        addListener(new SimpleEventListener() {
            @Override
            public void serviceEvent(GenericEvent event) {
                if (event instanceof PeerConnectEvent) {
                    PeerID source = ((PeerConnectEvent) event).getPeerID();
                    processBacklog(source);
                }
            }
        });
    }

    protected void addModule(Module module) {
        moduleList.add(module);
    }

    public void addService(ServiceDescriptor sd) {
        config.addServiceDescriptor(sd);
    }

    @Override
    protected Processable deserializeEnvelope(Envelope env) throws ClassNotFoundException, IOException {
        byte[] payload = env.getPayloadBytes();
        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
        ObjectInputStream ois = new MyObjectInputStream(bais);
        Processable proc = (Processable) ois.readObject();
        env.setDeserializedPayload(proc);
        ois.close();
        return proc;
    }

    /**
     * Default method that searches in the current working directory for a Jar
     * file that contains the delivered product name. The naming convention must
     * be <code>productName-moduleNNNN.jar</code>. The last file alphabetically
     * is returned.
     * 
     * This default behavior can be overridden by changing the value of the
     * "elratia.module.dir" System property, which will contain the
     * subdirectory to search in for the module to load.
     * 
     * @param moduleName
     *            The product name to look for
     * 
     * @return The file that was found. Null, if no matching file was found.
     * 
     */
    protected String findModuleJar(String moduleName) {
        if (moduleName == null) {
            throw new NullPointerException("The module name passed in was null.");
        }

        // The prefix is lower-cased but the filter compares case-sensitively, so "Transport"
        // matches only files that begin with "transport-module".
        final String prefix = moduleName.toLowerCase() + "-module";

        try {
            File cwd = new File(".");
            String moduleDir = System.getProperty("elratia.module.dir");
            if ((moduleDir != null) && (moduleDir.length() > 0)) {
                // The property is appended to the absolute working directory, so it is treated as
                // a subdirectory path.
                cwd = new File(cwd.getAbsolutePath() + File.separator + moduleDir);
            }

            File[] files = cwd.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String fileName) {
                    if (fileName.startsWith(prefix) && fileName.endsWith(".jar")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // listFiles returns null when the directory can't be read; both that case and an empty
            // result give null to the caller.
            if ((files == null) || (files.length == 0)) {
                return null;
            } else if (files.length == 1) {
                return files[0].getAbsolutePath();
            }

            // The sort is a plain string comparison of names, so for transport-module0001.jar and
            // transport-module0002.jar the second is returned; zero-padded numbers keep this order
            // matching the numeric order.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareTo(f2.getName());
                }
            });

            return files[files.length - 1].getAbsolutePath();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Compares descriptors by identity, not equals, so only the exact descriptor instance passed
     * to useModule will match.
     */
    protected Module findModuleUsingDescriptor(ModuleDescriptor md) {
        Module[] modules = listModules();
        for (int i = 0; i < modules.length; i++) {
            if (modules[i].getDescriptor() == md) {
                Module c = modules[i];
                modules[i] = null;
                return c;
            }
        }
        return null;
    }

    protected void firePeerStartupEvent() {
        PeerStartupCompletedEvent event = new PeerStartupCompletedEvent();
        // Called as the last step of startup, after services and modules are running.
        addEvent(event);
    }

    public HeavyweightPeerConfig getConfig() {
        return config;
    }

    public String getConfigPath() {
        return configPath;
    }

    public Service getService(String serviceName) {
        return serviceTable.get(serviceName);
    }

    public TargetVersionInfo getVersionInfo() {
        return this.versionInfo;
    }

    @Override
    protected String getHtmlSection(String url) {
        if ("modules".equals(url)) {
            return getModuleHTML();
        } else if ("services".equals(url)) {
            return getServicesHTML();
        } else if ("config".equals(url)) {
            return getConfigHTML();
        }

        return super.getHtmlSection(url);
    }

    private String getModuleHTML() {
        StringBuffer html = new StringBuffer();
        html.append("<h2>Loaded modules:</h2>\n");

        // Works on a snapshot array from listModules, so modules added or removed while the page
        // is built don't disturb the loop.
        Module[] moduleListCopy = listModules();
        if (moduleListCopy.length == 0) {
            html.append("None.");
        } else {
            html.append("<table border=\"1\" bordercolor=\"gray\" cellspacing=\"0\"><tr>\n");
            html.append("<td><b>Product</b></td>\n");
            html.append("<td><b>Library</b></td>\n");
            html.append("<td><b>Version</b></td>\n");
            html.append("<td><b>Build</b></td>\n");
            html.append("<td><b>File</b></td></tr>\n");

            for (int i = 0; i < moduleListCopy.length; i++) {
                Module mod = moduleListCopy[i];
                // null out the array as we are done with it
                moduleListCopy[i] = null;
                ModuleDescriptor descr = mod.getDescriptor();
                ModuleInfo info = null;
                // Only jar modules carry build metadata; other modules get a ModuleInfo built from
                // the descriptor, with a placeholder file named "NA".
                if (mod instanceof GenericJarModule) {
                    info = ((GenericJarModule) mod).getInfo();
                } else {
                    info = new ModuleInfo(descr.getProductName(), new File("NA"), descr.getSpecificVersion());
                }
                html.append("<tr><td>\n");
                html.append(descr.getProductName());
                html.append("</td><td>\n");
                html.append(nullToBlank(descr.getLibraryName()));
                html.append("</td><td>\n");
                html.append(info.getVersion());
                html.append("</td><td>\n");
                html.append(info.getBuildDate() + " @ " + info.getBuildTime());
                html.append("</td><td>\n");
                File f = info.getFile();
                String fn = "unknown";
                if (f != null) {
                    fn = f.getName();
                }
                html.append(fn);
                html.append("</td></tr>\n");
            }
            html.append("</table>");
        }

        return html.toString();
    }

    private String getServicesHTML() {
        StringBuffer html = new StringBuffer();

        html.append("<h2>Services:</h2>");

        // Lists every configured descriptor, including services that are not started; for those
        // getService returns null and the row shows "Unable to use".
        ServiceDescriptor[] sds = listServices();
        if (sds.length == 0) {
            html.append("None.");
        }
        for (int i = 0; i < sds.length; i++) {
            String name = sds[i].getName();
            Service svc = getService(name);

            String status = "Unable to use";
            if (svc != null) {
                String ss = Service.getStatusString(svc.getStatus());
                status = ss + " : " + svc.toString();
            }

            html.append(name + ": " + status + "<br>");
        }

        return html.toString();
    }

    protected String getConfigHTML() {
        String configXML = null;
        try {
            // Any failure in reflection or conversion leaves configXML null, and the page then
            // shows "Not available." instead of an error.
            configXML = XMLUtil.documentToString(XMLReflector.writeObject(config));

            // Escape the XML tags for display
            configXML = configXML.replaceAll("<", "&lt;").replaceAll(">", "&gt;<br>");
        } catch (Exception ex) {
            // Do nothing.
        }

        if (configXML == null) {
            return "Not available.";
        }

        return "<h2>Configuration:</h2>\n<pre>" + configXML + "</pre>";
    }

    /**
     * Determine if a service is running.
     * 
     * @param serviceName
     * @return true if service is running
     * @throws NullPointerException
     *             if serviceName is null
     */
    public boolean isServiceRunning(final String serviceName) {
        if (serviceName == null) {
            throw new NullPointerException("The service name passed in is null.");
        }

        ServiceDescriptor[] services = listServices();
        if ((services == null) || (services.length == 0)) {
            return false;
        }

        boolean caseMismatchFound = false;

        for (int i = 0; i < services.length; i++) {
            String sn = services[i].getName();
            // Descriptors with no name, or whose service was never started, are skipped instead of
            // ending the search.
            if (sn == null) {
                // Odd, but keep checking.
                continue;
            }

            Service service = getService(sn);
            if (service == null) {
                // Can't find this one...keep checking.
                continue;
            }

            if (serviceName.equals(sn)) {
                if (service.getStatus() == 1) {
                    return true;
                } else {
                    return false;
                }
            } else if (serviceName.equalsIgnoreCase(sn)) {
                caseMismatchFound = true;
            }
        }

        if (caseMismatchFound) {
            logger.debug(new StringBuilder().append("Could not find a service called ").append(serviceName).append(" however, there is a Service with the same ")
                    .append("name but the cases mismatch.").toString());
        }

        return false;
    }

    /**
     * Runs from the constructor, so logging is configured before modules and services start; empty
     * or missing properties leave the current log4j setup as it is.
     */
    protected void initLog4j() {
        Properties props = config.getLog4jProperties();

        if ((props == null) || (props.size() == 0)) {
            // No settings to configure.
            return;
        }

        // Replace the existing appenders with the ones from the properties.
        Logger.getRootLogger().removeAllAppenders();

        PropertyConfigurator.configure(props);

        logger.info(rbh.getText("loggingConfigured"));
    }

    /**
     * Starts a jar module for each descriptor of the jar's product that has no specific version;
     * descriptors pinned to a version are left alone. The module object created up front goes to
     * the first such descriptor, and each later one gets a fresh instance, so no two descriptors
     * share a module object.
     */
    public void jarFileUpdated(String fileName) throws IOException, ModuleException {
        GenericJarModule newMod = new GenericJarModule(fileName);
        String productName = newMod.getName();
        

        // The product name comes from the jar itself, not from the file name passed in.
        ModuleDescriptor[] moduleDescriptors = getConfig().getModuleDescriptorsForProduct(productName);
        for (int i = 0; i < moduleDescriptors.length; i++) {
            String version = moduleDescriptors[i].getSpecificVersion();
            if ((version == null) || (version.length() == 0)) {
                // Conditionally fill this in because we only want to create the module object if we need it.
                if (newMod == null) {
                    newMod = new GenericJarModule(fileName);
                }
                useModule(newMod, moduleDescriptors[i]);
                // Set this back to null so we don't use the same module object
                newMod = null;
            }
        }
    }

    public Module[] listModules() {
        Module[] modules = new Module[moduleList.size()];
        moduleList.toArray(modules);
        return modules;
    }

    public ServiceDescriptor[] listServices() {
        return config.getServiceDescriptors();
    }

    /**
     * Makes sure a "transport" descriptor exists, loads every descriptor while logging the ones
     * that fail, and then requires a module whose name is "transport" in any case. If none is
     * present, startup is aborted with PeerStartupException.
     */
    protected void loadAllDefinedModules() throws PeerStartupException {
        // Auto load the TL module if necessary
        if (getConfig().getModuleDescriptorsForProduct("transport").length == 0) {
            ModuleDescriptor md = new ModuleDescriptor();
            md.setProductName("transport");
            config.addModuleDescriptor(md);
        }

        ModuleDescriptor[] moduleDescriptors = getConfig().getModuleDescriptors();
        for (int i = 0; i < moduleDescriptors.length; i++) {
            ModuleDescriptor md = moduleDescriptors[i];
            try {
                // A failing module is logged and skipped, so one bad jar doesn't stop the others
                // from loading.
                loadAndUse(md);
            } catch (Exception ex) {
                logger.warn(rbh.getMsg("badModule", md.getProductName(), md.getLibraryName()), ex);
            }
        }

        // Next, we make sure that we have the TRANSPORT module loaded. If
        // we don't, startup fails.

        Module[] modules = listModules();
        for (int i = 0; i < modules.length; i++) {
            String moduleName = modules[i].getName();
            // release reference immediately
            modules[i] = null;
            if ("transport".equalsIgnoreCase(moduleName)) {
                return;
            }
        }

        String msg = rbh.getText("noTLModule");
        logger.fatal(msg);
        throw new PeerStartupException(msg);
    }

    /**
     * Reopens every ".q" file in the backlog directory as a durable queue keyed by the destination
     * of its first envelope, deletes the empty ones, and starts the WandererThread. The method
     * returns early for a SimpleConfig, a missing directory setting or a newly created directory,
     * and in those cases no wanderer thread is started.
     */
    private void loadBacklogQueues() {
        if (this.config instanceof SimpleConfig) {
            return;
        }

        String queuePath = config.getBacklogDirectory();
        if (queuePath == null) {
            logger.debug("Warning: The configuration file is missing the Backlog Queue Directory.");
            logger.debug("Backlog events will not be processed.");
            return;
        }

        // Create the directory if it doesn't exist
        File queueDir = new File(queuePath);
        if (queueDir.exists() == false) {
            boolean success = queueDir.mkdir();
            if (!success) {
                logger.debug("Unable to create backlog-queue directory " + queueDir.getAbsolutePath());
            }
            return;
        }

        File[] queueFiles = queueDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String fileName) {
                if (fileName.endsWith(".q")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (queueFiles.length == 0) {
            logger.trace("No message backlog queues present.");
        }

        File queueFile = null;
        DurableQueue queue = null;

        for (int i = 0; i < queueFiles.length; i++) {
            try {
                queueFile = queueFiles[i];
                queue = new DurableQueue(queueFile.getAbsolutePath());
                // Peek first to see whether the queue contains any data; an
                // empty queue is removed, otherwise it is registered.
                Envelope env = (Envelope) queue.peek();
                if (env == null) {
                    nukeQueue(queue);
                    continue;
                }
                logger.trace("Found backlogged messages for peer " + env.getDestination());
                // If two queue files hold envelopes for the same destination, the one read later
                // replaces the earlier entry in the table.
                putDataQueue(env.getDestination(), queue);
            } catch (IOException ex) {
                // A file that can't be read is logged and skipped; it is left on disk and is not
                // registered.
                logger.debug("Error reading data from backlog queue " + queueFiles[i].getAbsolutePath() + "\nThe queued up messages will be lost.");
            }
        }

        Thread wandererThread = new Thread(new WandererThread());
        wandererThread.setDaemon(true);
        wandererThread.start();
    }

    /**
     * Used only while reloading queue files at startup; sendAndGuaranteeDelivery adds new queues
     * to the table itself.
     */
    private void putDataQueue(PeerID peerID, DurableQueue dq) {
        synchronized (backlogTable) {
            backlogTable.put(peerID, dq);
        }
    }

    /*
     * This method will get the jar file (looking it up if needed, throwing a
     * FileNotFoundException if it isn't found) and use it.
     */
    protected void loadAndUse(ModuleDescriptor md) throws IOException, ModuleException {
        String jarPath = null;

        String productName = md.getProductName();
        String version = md.getSpecificVersion();
        if ((version == null) || (version.length() == 0)) {
            jarPath = findModuleJar(productName);
            if (jarPath == null) {
                throw new FileNotFoundException(rbh.getMsg("moduleFileMissing", productName));
            }
        } else {
            jarPath = productName + "-module" + version + ".jar";
        }

        File f = new File(jarPath);
        // Missing, directory or unreadable paths are all reported as FileNotFoundException before
        // a module object is created.
        if ((f.exists() == false) || (f.isDirectory() == true) || f.canRead() == false) {
            throw new FileNotFoundException(rbh.getMsg("fileNotFound", productName, f.getAbsolutePath()));
        }

        useModule(new GenericJarModule(jarPath), md);
    }

    /**
     * Empties, closes and deletes a backlog queue and removes it from the table by identity. The
     * lock order here is backlogTable, then the queue; failures to clear or close are ignored so
     * that deleting the file is still attempted.
     */
    private void nukeQueue(DurableQueue dq) {
        synchronized (backlogTable) {
            synchronized (dq) {
                try {
                    dq.clear();
                } catch (IOException ex) {
                    // Not important
                }
                try {
                    dq.close();
                } catch (IOException ex) {
                    // Not important
                }
                File nuke = new File(dq.getFilename());
                boolean success = nuke.delete();
                if (!success) {
                    logger.debug("Unable to delete backlog queue file " + nuke.getAbsolutePath());
                }
                for (Iterator<DurableQueue> iter = backlogTable.values().iterator(); iter.hasNext();) {
                    DurableQueue queue = iter.next();
                    if (queue == dq) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts a daemon BacklogProcessorThread for the peer's queue unless that queue is empty,
     * missing or already being drained. Both locks are held while checking and registering, so
     * concurrent calls from the connect listener and WandererThread start at most one thread per
     * queue.
     */
    private void processBacklog(PeerID peer) {
        DurableQueue queue = null;

        synchronized (backlogTable) {
            queue = backlogTable.get(peer);
            if ((queue == null) || queue.isEmpty()) {
                // Nothing to process for a non-existing or empty queue.
                return;
            }

            synchronized (queuesBeingProcessed) {
                if (queuesBeingProcessed.contains(queue) == false) {
                    queuesBeingProcessed.add(queue);
                    Thread backlogThread = new Thread(new BacklogProcessorThread(queue));
                    backlogThread.setDaemon(true);
                    backlogThread.start();
                }
            }
        }
    }

    @Override
    protected void processEnvelope(Envelope envelope) {
        // Get the payload from the envelope. Either by deserializing it, or
        // by getting the deserialized object we put in the envelope.

        Processable payload = null;
        try {
            if (envelope.getPayloadState() == Envelope.PAYLOAD_SERIALIZED) {
                payload = deserializeEnvelope(envelope);
            } else {
                payload = envelope.getPayload();
            }
        } catch (Throwable ex) {
            // This can possibly happen if this peer does not have a module
            // loaded that contains the necessary class.
            logger.trace(rbh.getMsg("szFailed", envelope.getPayloadClassname()), ex);
            sendExceptionResponse(envelope, ex);
            return;
        }

        Module[] list = listModules();
        for (int i = 0; i < list.length; i++) {
            Module module = list[i];
            // de-reference here
            list[i] = null;

            if (module.canHandle(envelope, payload)) {
                try {
                    // The sender's locale is bound to the thread session only for the module call,
                    // and the finally block ends the session on both success and failure.
                    ThreadSession ts = ThreadSession.getOrCreateSession();
                    ts.setLocale(envelope.getSenderLocale());

                    module.processEnvelope(envelope, payload);
                } catch (Throwable ex) {
                    logger.debug("Module " + module + " couldn't handle an envelope containing " + envelope.getPayloadClassname(), ex);
                    sendExceptionResponse(envelope, ex);
                    return;
                } finally {
                    ThreadSession.endSession();
                }
                return;
            }
        }

        logger.debug("There is no module present that can handle a " + envelope.getPayloadClassname());

        // The reply is addressed back to the source and linked to the request's arbitrary ID, so
        // the sender can match it to what it sent.
        NoEnvelopeProcessorResponse r = new NoEnvelopeProcessorResponse(rbh.getMsg("noModuleForPayload", envelope.getPayloadClassname()));

        // Set the source of the response.
        r.setSource(getRemotePeerID());

        Envelope env = new Envelope();
        env.setDestination(envelope.getSource());
        env.setResponseToEnvelopeID(envelope.getArbitraryID());
        try {
            env.setPayload(r);
            sendEnvelope(env);
        } catch (Exception ex) {
            logger.debug("Unable to send an exception response to " + envelope.getSource(), ex);
        }
        return;
    }

    /**
     * Removes modules whose descriptor is this same instance and shuts them down. It returns true
     * as soon as one shutdown succeeds; a module whose shutdown throws is still removed from the
     * list, but the search goes on and the result stays false unless another match shuts down
     * cleanly.
     */
    protected boolean removeModule(ModuleDescriptor md) {
        // Remove the module using this descriptor and shut it down.

        synchronized (moduleList) {
            for (Iterator<Module> iter = moduleList.iterator(); iter.hasNext();) {
                Module mod = iter.next();
                if (md == mod.getDescriptor()) {
                    iter.remove();
                    try {
                        mod.shutdown();
                        return true;
                    } catch (ModuleException ex) {
                        logger.debug("Module " + mod.getName() + " threw exception in shutdown.", ex);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Only changes the configuration; a running instance of the service is not stopped.
     */
    public void removeService(String serviceName) {
        config.removeService(serviceName);
    }

    /**
     * Save the current configuration as XML to the configuration path. The
     * config object is synchronized while it is written.
     * 
     * @throws IOException
     *             If the configuration can't be converted or saved.
     * @throws NullPointerException
     *             If the configuration path is null.
     */
    public void saveConfig() throws IOException {
        if (configPath == null) {
            throw new NullPointerException("The configuration path is null.");
        }

        synchronized (this.config) {
            try {
                XMLUtil.writeXML(XMLReflector.writeObject(this.config), configPath);
            } catch (TransformerException ex) {
                IOException x = new IOException("Unable to convert the configuration into XML");
                x.initCause(ex);
                throw x;
            }
        }
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    /**
     * The order matters: backlog queues are registered before anything can send, and services run
     * before modules start. A required service that fails stops startup before any module is
     * loaded.
     */
    public void startup() throws PeerStartupException {
        loadBacklogQueues();

        try {
            startServices();
        } catch (ServiceException ex) {
            throw new PeerStartupException("One of the required services failed to load.", ex);
        }

        loadAllDefinedModules();

        firePeerStartupEvent();
    }

    /**
     * A semi-private class used for deserializing classes that are contained in various modules loaded dynamically.
     */
    class MyObjectInputStream extends ObjectInputStream {
        public MyObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            Class<?> c = null;
            try {
                // The default lookup is tried first, so a class visible to the core always takes
                // precedence over a copy inside a module.
                c = super.resolveClass(desc);
            } catch (ClassNotFoundException ex) {
                // report this if we don't find this class as a module.
            }

            if (c != null) {
                return c;
            }

            // If we made it here, we know that this class is not a basic class
            // that can be found from the core, so lets go looking around for
            // the class.

            Module[] currentModules = listModules();
            // Modules are searched in list order and the first non-null class wins; errors from a
            // module are treated as "not here" so the search can continue.
            for (int i = 0; i < currentModules.length; i++) {
                try {
                    c = currentModules[i].loadClass(desc.getName());
                    if (c != null) {
                        // release reference
                        currentModules[i] = null;
                        return c;
                    }
                } catch (Exception ex) {
                    // This exception can be ignored, which would be the same as
                    // returning null. We need to continue searching for the
                    // class. If we don't find it, default to a
                    // ClassNotFoundException.
                }
            }

            throw new ClassNotFoundException("None of the loaded modules contains class " + desc.getName());
        }
    }

    /**
     * Every 60 seconds, calls processBacklog for each destination that has a queue, so backlogs
     * are retried even without a connect event. Any Throwable ends the loop for good after being
     * logged.
     */
    class WandererThread implements Runnable {
        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            thread.setName("WandererThread");
            thread.setPriority(3);

            try {
                Iterator<PeerID> iter;

                while (true) {
                    synchronized (backlogTable) {
                        // Iterate over a snapshot so concurrent changes don't break the loop.
                        iter = new ArrayList<PeerID>(backlogTable.keySet()).iterator();
                    }

                    while (iter.hasNext()) {
                        PeerID id = iter.next();
                        processBacklog(id);
                    }

                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException ex) {
                        // Ignore it
                    }
                }
            } catch (Throwable t) {
                logger.warn("Wanderer Thread ended in error.", t);
            }
        }
    }

    /**
     * Drains one queue in order. Each envelope is peeked, sent and only then popped, so an
     * envelope is removed only after a successful send.
     */
    class BacklogProcessorThread implements Runnable {
        private DurableQueue queue;

        BacklogProcessorThread(DurableQueue queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                Thread thread = Thread.currentThread();
                thread.setName("BacklogProcessorThread");
                thread.setPriority(3);

                // A counter variable, so we can see if we have loads of errors
                // and a broken queue.
                int failureCount = 0;

                PeerID peer = null;

                // Exits when the queue is empty or a send fails; the finally block always
                // deregisters the queue so that a later processBacklog call can start a new drain.
                while (queue.isEmpty() == false) {
                    Envelope env = null;
                    try {
                        env = (Envelope) queue.peek();
                        failureCount = 0;
                        // Set the thread name of this.
                        if (peer == null) {
                            peer = env.getDestination();
                            thread.setName("BacklogProcessorThread for " + peer);
                        }
                    } catch (IOException ex) {
                        // The counter resets on every successful peek, so only eleven peek
                        // failures in a row discard the queue through nukeQueue.
                        failureCount++;
                        if (failureCount > 10) {
                            logger.debug(new StringBuilder().append("The queue '").append(queue.getFilename()).append("' contains errors.")
                                    .append("\nThe queued up messages will be lost.").toString(), ex);
                            nukeQueue(queue);
                            return;
                        }
                        continue;
                    }
                    try {
                        sendEnvelope(env);
                        queue.pop();
                    } catch (EnvelopeException ex) {
                        // A failed send leaves the envelope at the head of the queue; the next
                        // connect event or wanderer pass retries it.
                        break;
                    } catch (IOException ex) {
                        logger.debug("An envelope was successfully 'peeked' from the backlog queue, but couldn't be 'popped'.", ex);
                        // A pop failure after a successful send loops back to peek the head of the
                        // queue again.
                        continue;
                    }
                }
            } finally {
                synchronized (queuesBeingProcessed) {
                    queuesBeingProcessed.remove(queue);
                }
            }
        }
    }

    /**
     * Sends in order per destination. If a non-empty backlog already exists, the envelope is
     * appended to it instead of being sent ahead of older envelopes. Otherwise a direct send is
     * tried, and on EnvelopeException the envelope is persisted to the destination's queue, which
     * is created if needed. The method throws only when the envelope can't be stored.
     */
    public void sendAndGuaranteeDelivery(Envelope env) throws EnvelopeException {
        if (env == null) {
            throw new NullPointerException("The envelope passed in is null.");
        }

        PeerID dest = env.getDestination();
        if (dest == null) {
            throw new NullPointerException("The envelope doesn't have a destination - it's null.");
        }

        DurableQueue dq = null;

        synchronized (backlogTable) {
            dq = backlogTable.get(dest);
            // An empty queue still in the table is treated like no queue, so the envelope goes out
            // directly.
            if ((dq == null) || dq.isEmpty()) {
                // No item in the backlog table, so send it synchronously.
            } else {
                // If the queue isn't empty, there is still data on it that
                // needs to be delivered first, so add this envelope to it.
                try {
                    dq.push(env);
                } catch (IOException ex) {
                    throw new UndeliverableEnvelopeException("Unable to enqueue an envelope onto a durable queue.", env, ex);
                }
                return;
            }
        }

        // If sending fails, the envelope is put onto the backlog queue for its
        // destination, which is created if needed while the backlog table is
        // synchronized.

        try {
            sendEnvelope(env);
            return;
        } catch (EnvelopeException ex) {
            synchronized (backlogTable) {
                dq = backlogTable.get(dest);
                // The file name is the destination string with spaces and colons replaced by
                // underscores, plus the current milliseconds: for example "host:4000" becomes
                // "<backlogDir>/host_4000_<millis>.q".
                if (dq == null) {
                    StringBuffer fileName = new StringBuffer();
                    fileName.append(config.getBacklogDirectory());
                    fileName.append('/');
                    fileName.append(dest.toString().replace(' ', '_').replace(':', '_'));
                    fileName.append('_');
                    fileName.append(System.currentTimeMillis());
                    fileName.append(".q");

                    String fileNameString = fileName.toString();

                    try {
                        dq = new DurableQueue(fileNameString);
                        dq.push(env);
                        // Now we can put it onto the backlog table.
                        backlogTable.put(dest, dq);
                        return;
                    } catch (IOException ex2) {
                        throw new UndeliverableEnvelopeException("Unable to create a durable queue using filename " + fileNameString, env, ex2);
                    }
                } else {
                    try {
                        dq.push(env);
                    } catch (IOException ex2) {
                        throw new UndeliverableEnvelopeException("Unable to enqueue an envelope onto a durable queue.", env, ex2);
                    }
                }
            }
            return;
        }
    }

    @Override
    public void sendEnvelope(Envelope envelope) throws EnvelopeException {
        ValidationHelper.checkForNull("Envelope", envelope);
        ValidationHelper.checkForNull("Destination address", envelope.getDestination());

        // Tests the serialized bit with a mask rather than equality, so any state with that bit
        // set skips serialization.
        if ((envelope.getPayloadState() & Envelope.PAYLOAD_SERIALIZED) == 0) {
            try {
                serializeEnvelopePayload(envelope);
            } catch (IOException ex) {
                envelope.setPayload(new ThrowableCommandResponse(ex));
                try {
                    serializeEnvelopePayload(envelope);
                    sendEnvelope(envelope);
                } catch (IOException ex2) {
                }

                throw new UndeliverableEnvelopeException("Unable to serialize the envelope's payload", envelope, ex);
            }
        }

        super.sendEnvelope(envelope);
    }

    private void serializeEnvelopePayload(Envelope env) throws IOException {
        // Reads the field directly; with no object payload the envelope is left as it is.
        Processable deserializedPayload = env.deserializedPayload;
        if (deserializedPayload == null) {
            return;
        }
        PeerID dest = env.getDestination();
        TargetVersionInfo tvi = null;

        synchronized (this.versionCache) {
            tvi = this.versionCache.get(dest);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        // With a cached TargetVersionInfo for the destination, the versioned stream is used;
        // otherwise a plain ObjectOutputStream is used.
        if (tvi != null) {
            oos = new VersionedObjectOutputStream(baos, tvi);
        } else {
            oos = new ObjectOutputStream(baos);
        }
        oos.writeObject(deserializedPayload);
        oos.close();
        baos.close();

        // The class name is stored with the bytes so that a receiver can log what it failed to
        // deserialize.
        env.setPayloadBytes(baos.toByteArray(), deserializedPayload.getClass().getName());
    }

    /**
     * Creates the descriptor's starter class through its no-argument constructor, passes it the
     * current encryptUtil, and stores the returned service under the descriptor's name.
     * useEncryption must therefore be called before startup for auto-started services to receive
     * it.
     */
    public Service startService(String serviceName) throws ServiceException {
        logger.debug("Starting service: " + serviceName);

        ServiceDescriptor sd = config.getServiceDescriptor(serviceName);
        String starter = sd.getStarterClassname();
        ServiceStarter ss = null;

        try {
            Class<?> c = Class.forName(starter);
            ss = (ServiceStarter) c.newInstance();
        } catch (Exception ex) {
            throw new ServiceException("Unable to load the ServiceStarter " + starter, ex);
        }

        ss.useEncryption(encryptUtil);

        Service service = ss.startService(sd);

        serviceTable.put(sd.getName(), service);

        return service;
    }

    /**
     * Replaces the service table with a new empty one each time, so services started earlier are
     * no longer reachable through getService.
     */
    protected void startServices() throws ServiceException {
        serviceTable = new Hashtable<String, Service>();

        ServiceDescriptor[] services = config.getServiceDescriptors();

        for (int i = 0; i < services.length; i++) {
            if (services[i].getAutoStartup()) {
                startService(services[i].getName());
            }
        }
    }

    /**
     * A null name or a service that isn't running is only logged. A stop uses a new instance of
     * the same starter class, and the service is removed from the table only after stopService
     * returns.
     */
    public void stopService(String serviceName) throws ServiceException {
        if (serviceName == null) {
            logger.debug("Unable to stop service.  Service name is null.");
            return;
        }

        Service service = getService(serviceName);
        if (service == null) {
            logger.debug("Service named " + serviceName + " was not started.");
            return;
        }

        ServiceDescriptor sd = config.getServiceDescriptor(serviceName);
        String stopper = sd.getStarterClassname();
        ServiceStarter ss = null;

        try {
            Class<?> c = Class.forName(stopper);
            ss = (ServiceStarter) c.newInstance();
        } catch (Exception ex) {
            throw new ServiceException("Unable to load the ServiceStarter " + stopper, ex);
        }

        ss.stopService(service);

        serviceTable.remove(sd.getName());
    }

    @Override
    public void switchListenPort(int port) throws SocketStartupException {
        if (this.config != null) {
            if (this.config.getListenPort() == port) {
                return;
            }
        }

        super.switchListenPort(port);

        if (this.config == null) {
            return;
        }

        this.config.setListenPort(port);
        try {
            this.saveConfig();
        } catch (IOException ex) {
            logger.warn("Unable to update the config file with the new listen port number.", ex);
        }
    }
    
    public void useEncryption(EncryptUtil encryptUtil) {
        this.encryptUtil = encryptUtil;
    }

    /**
     * Any module started with this same descriptor is shut down first. The new module is added to
     * the list only after its startup succeeds; a ModuleException is rethrown unchanged and any
     * other Throwable is wrapped in one.
     */
    protected void useModule(Module mod, ModuleDescriptor md) throws ModuleException {
        // Clean out any older versions of the module to reduce the chance of
        // collisions, etc.
        removeModule(md);

        try {
            mod.startup(this, md);
        } catch (ModuleException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new ModuleException(rbh.getMsg("moduleStartupFailed", mod.getName()), t);
        }

        addModule(mod);
    }

    @Override
    public void shutdown() {
        // The default shutting down behavior should be to loop through all the
        // modules and ask them to shutdown.
        Module[] loadedModules = listModules();
        for (int i = 0; i < loadedModules.length; i++) {
            ModuleDescriptor moduleDescriptor = loadedModules[i].getDescriptor();
            loadedModules[i] = null;
            removeModule(moduleDescriptor);
        }

        // Now, stop all the services that are running
        ServiceDescriptor[] services = listServices();
        for (int i = 0; i < services.length; i++) {
            String name = services[i].getName();
            try {
                stopService(name);
            } catch (ServiceException ex) {
                logger.debug("Error shutting down Service " + name, ex);
            }
        }

        super.shutdown();
    }

}
