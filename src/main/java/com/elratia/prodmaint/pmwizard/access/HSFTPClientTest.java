/*
 * Checks how HSFTPClient.connect fails in two cases. The first is a local server that answers USER
 * with 534 while the port and FTPS flag are bound to fixed properties; the second is a port with
 * nothing listening. The first test reads the client's FTP log after the server thread ends, and
 * the second checks only the exception text.
 */
package com.elratia.prodmaint.pmwizard.access;

import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.clientfx.install.FtpStatus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

import junit.framework.TestCase;

/**
 * HSFTPClient on a server that demands a secure session (534 on USER) while the connection
 * screen has the port and FTPS flag bound.
 */
public class HSFTPClientTest extends TestCase {

    public void testSecureFalloverWithBoundSettings() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // accept gives up after 10 seconds, so the server thread cannot block forever if the
            // client never connects.
            server.setSoTimeout(10000);
            Thread plainServer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    out.write("220 Ready.\r\n".getBytes());
                    // Reads one command line, the USER, answers it with 534 and then closes the
                    // socket.
                    new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    out.write("534 Secure connection required.\r\n".getBytes());
                    out.flush();
                } catch (Exception e) {
                    // the test fails on the client side
                }
            });
            plainServer.start();

            FTPProperties props = new FTPProperties();
            props.setSystem("127.0.0.1");
            props.setUserID("QSECOFR");
            props.setPassword("SECRET");
            // as ConnectionPresenter binds them
            props.ftpPortProperty().bind(new SimpleIntegerProperty(server.getLocalPort()));
            props.ftpsProperty().bind(new SimpleBooleanProperty(false));

            HSFTPClient client = new HSFTPClient(props, new FtpStatus());
            client.resetFTPLog();
            try {
                client.connect();
                fail("connected without a secure server");
            } catch (java.io.IOException expected) {
                // A message mentioning "bound" would mean the client failed writing a bound
                // setting rather than on the connection.
                assertFalse(expected.getMessage(), expected.getMessage().contains("bound"));
            }
            // Waits for the server thread to finish its reply before the log is read.
            plainServer.join(10000);
            assertTrue(client.getFTPLog(), client.getFTPLog().contains("534 Secure connection required."));
            // After the 534 the client logs a try on port 990, yet the bound port property still
            // holds the server's port.
            assertTrue(client.getFTPLog(), client.getFTPLog().contains("using port 990."));
            assertEquals(server.getLocalPort(), props.getFtpPort());
        }
    }

    public void testRefusedGivesAdvice() throws Exception {
        FTPProperties props = new FTPProperties();
        props.setSystem("127.0.0.1");
        props.setUserID("QSECOFR");
        props.setPassword("SECRET");
        // Opened and closed at once just to get a port with no listener, so connect is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            props.setFTPPort(closed.getLocalPort());
        }
        try {
            new HSFTPClient(props, new FtpStatus()).connect();
            fail("connected with nothing listening");
        } catch (java.io.IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Recovery Options"));
        }
    }
}
