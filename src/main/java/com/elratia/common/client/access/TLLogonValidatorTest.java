/*
 * Runs a real validateLogon round trip. setUp builds the module jar, points the module directory
 * property at it and starts a host on a free loopback port. The test then logs on twice with the
 * same ConnectionInfo, and once more with a non-TL connect option. tearDown undoes all of this,
 * including the client peer singleton left behind by validateLogon, so the next test starts with
 * no shared peer, no property and no temporary files.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.TestHost;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.module.TransportModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logon of the client's TL validator against the project's TestHost on loopback, in this JVM: the
 * host refuses the first logon and accepts the next. The transport module jar the peers load is
 * built at run time from the compiled classes into a temporary directory (elratia.module.dir).
 */
public class TLLogonValidatorTest extends TestCase {

    private File workDir;
    private TestHost host;

    protected void setUp() throws Exception {
        Logger.getRootLogger().setLevel(Level.WARN);
        // createTempFile reserves a unique name. Deleting that file and creating a directory of
        // the same name turns it into a fresh work directory.
        workDir = File.createTempFile("logon-test", "");
        workDir.delete();
        workDir.mkdirs();
        writeModuleJar(new File(workDir, "transport-module.jar"));
        // The property holds a path relative to the working directory. The working directory is
        // normalized first so that both sides of relativize are clean absolute paths.
        System.setProperty("elratia.module.dir",
                new File(".").getAbsoluteFile().toPath().normalize().relativize(workDir.toPath()).toString());
        // Binding port 0 lets the OS pick a free port. The socket is closed at once so the host
        // can bind that port.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        host = new TestHost(PeerDescriptor.createLocalPeerDescriptor(port, 1));
        host.startup();
    }

    protected void tearDown() throws Exception {
        // Stop the shared client peer too, and let the next user start a fresh one.
        SimplePeerSingleton.disconnectFromRemote();
        // The static theInstance field is read by reflection. The peer is shut down and the field
        // cleared, so the next validateLogon creates a new one.
        java.lang.reflect.Field field = SimplePeerSingleton.class.getDeclaredField("theInstance");
        field.setAccessible(true);
        com.elratia.common.tl.SimplePeer peer = (com.elratia.common.tl.SimplePeer) field.get(null);
        if (peer != null) {
            peer.shutdown();
            field.set(null, null);
        }
        host.shutdown();
        System.clearProperty("elratia.module.dir");
        // The directory is removed only after its files, since File.delete fails on a directory
        // that is not empty.
        for (File f : workDir.listFiles()) {
            f.delete();
        }
        workDir.delete();
    }

    public void testRefusedThenAccepted() throws Exception {
        ConnectionInfo ci = new ConnectionInfo();
        ci.setSystemAlias("LOOPHOST");
        ci.setSystemName("127.0.0.1");
        ci.setPort(host.getLocalPeerDescriptor().getPort());
        ci.setMode(ConnectionInfo.HOST);
        ci.setConnectOption(ConnectionInfo.TRANSPORT_LAYER);
        ci.setUserName("TESTUSER");
        ci.setPassword("PASSWORD");
        TLLogonValidator validator = new TLLogonValidator();

        try {
            validator.validateLogon(ci);
            fail("The first logon must be refused.");
        } catch (ResourceUnavailableException ex) {
            // The refusal may be wrapped at any depth, so the whole cause chain is searched. The
            // direct cause goes into the failure message to show what was thrown instead.
            assertTrue(String.valueOf(ex.getCause()), hasCause(ex, InvalidCredentialsException.class));
        }

        // The host now accepts the credentials. What may still fail comes after the host's check
        // (the password expiry query needs an IBM i).
        try {
            // Checked or runtime failures are both tolerated here, as long as none of them comes
            // from invalid credentials.
            validator.validateLogon(ci);
        } catch (ResourceUnavailableException ex) {
            assertFalse("refused again: " + ex.getCause(), hasCause(ex, InvalidCredentialsException.class));
        } catch (RuntimeException ex) {
            assertFalse("refused again: " + ex.getCause(), hasCause(ex, InvalidCredentialsException.class));
        }

        // Connect option 4 (direct connect) is not a TL logon.
        ci.setConnectOption(ConnectionInfo.DIRECT_CONNECT);
        try {
            // validateLogon itself must reject this connect option with IllegalArgumentException.
            validator.validateLogon(ci);
            fail("A direct-connect entry was validated through TL.");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static boolean hasCause(Throwable t, Class<?> type) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (type.isInstance(c)) {
                return true;
            }
        }
        return false;
    }

    /** transport-module.jar: the TransportModule class and the processor classes beside it. */
    private static void writeModuleJar(File jar) throws Exception {
        // The code source location of TransportModule is treated as the compiled classes
        // directory, and the entry paths below are resolved against it.
        File classes = new File(TransportModule.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Manifest man = new Manifest();
        man.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Attributes attrs = new Attributes();
        attrs.putValue("Module-Name", "transport");
        attrs.putValue("Module-Init-Class", TransportModule.class.getName());
        // The module name and init class are stored in a named manifest section, not in the main
        // attributes.
        man.getEntries().put("Help/Systems", attrs);
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), man);
        try {
            add(out, classes, "com/elratia/common/tl/module/TransportModule.class");
            // Only files ending in Processor.class are copied from that package; other classes
            // there stay out of the jar.
            String[] names = new File(classes, "com/elratia/common/tl/processor/impl").list();
            for (String name : names) {
                if (name.endsWith("Processor.class")) {
                    add(out, classes, "com/elratia/common/tl/processor/impl/" + name);
                }
            }
        } finally {
            out.close();
        }
    }

    private static void add(JarOutputStream out, File classes, String name) throws Exception {
        out.putNextEntry(new JarEntry(name));
        InputStream in = new FileInputStream(new File(classes, name));
        byte[] b = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the copy; each chunk is at most 4096 bytes.
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        out.closeEntry();
    }
}
