/*
 * Loads the connection, install options, main and install views through the injector with the map
 * set by configure, and checks their controls against FTPProperties built by FTPPropertiesDATest's
 * helpers. Every call into the views runs on the FX thread through fx, which waits at most 20
 * seconds. shown adds a scene and skins where controls are looked up inside skinned parts. The
 * install test also starts an IbmiFtpServer, lets the install view's load run against it, and then
 * inspects the logs window and clipboard. tearDown stops the server, clears the injector's cached
 * objects and deletes the temp folder.
 */
package com.elratia.prodmaint.pmwizard.clientfx;

import com.elratia.prodmaint.pmwizard.access.FTPPropertiesDATest;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.clientfx.application.Injector;
import com.elratia.prodmaint.pmwizard.clientfx.connection.ConnectionView;
import com.elratia.prodmaint.pmwizard.clientfx.install.InstallView;
import com.elratia.prodmaint.pmwizard.clientfx.installOptions.InstallOptionsView;
import com.elratia.prodmaint.pmwizard.clientfx.logs.LogsView;
import com.elratia.prodmaint.pmwizard.clientfx.main.MainView;

import ibmi.ftp.IbmiFtpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.css.PseudoClass;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.Clipboard;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import junit.framework.TestCase;

/**
 * The wizard screens loaded as ProductInstaller loads them (afterburner views and injector),
 * under the FX toolkit (needs a display, e.g. Xvfb).
 */
public class WizardScreensTest extends TestCase {

	private File dir;
	private IbmiFtpServer server;

	protected void setUp() throws Exception {
		FTPPropertiesDATest.startFx();
		dir = Files.createTempDirectory("pmwiz").toFile();
	}

	protected void tearDown() throws Exception {
		if (server != null)
			server.stop();
		// Clearing the injector's instances on the FX thread keeps presenters and models from one
		// test out of the next.
		fx(() -> {
			Injector.forgetAll();
			return null;
		});
		// Same reverse walk as FTPPropertiesDATest.delete: children are deleted before their
		// folders.
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
	}

	/** Runs work on the FX thread, bounded: past 20 s every FX window (a modal one above all) is closed. */
	private static <T> T fx(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		// Exceptions from work, assertion failures included, come back from get wrapped in
		// ExecutionException, so they still fail the calling test.
		Platform.runLater(task);
		try {
			return task.get(20, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			// Hiding every window ends the nested event loop of a modal dialog that would
			// otherwise hold the FX thread; the TimeoutException still fails the test.
			Platform.runLater(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
			throw e;
		}
	}

	/** Gives the view a scene and skins, so controls inside button bars and graphics can be looked up. */
	private static Parent shown(Parent root) {
		// Only root keeps the Scene; applyCss needs it to create skins, and layout sizes the nodes
		// before any lookup.
		new Scene(root);
		root.applyCss();
		root.layout();
		return root;
	}

	/** The injection map of ProductInstaller.start, built on the FX thread. */
	private void configure(FTPProperties ftpProps) throws Exception {
		// Views and the Stage are created on the FX thread, which Stage requires.
		fx(() -> {
			Map<Object, Object> custom = new HashMap<>();
			custom.put("ftpProps", ftpProps);
			custom.put("connectionView", new ConnectionView());
			custom.put("installOptionsView", new InstallOptionsView());
			custom.put("installView", new InstallView());
			custom.put("logView", new LogsView());
			custom.put("logStage", new Stage());
			custom.put("stageHeightProperty", new SimpleDoubleProperty(560));
			custom.put("stageWidthProperty", new SimpleDoubleProperty(585));
			custom.put("installedSystem", new SimpleStringProperty("127.0.0.1"));
			// custom::get gives null for any key not in the map; afterburner asks the source by
			// the injected field's name.
			Injector.setConfigurationSource(custom::get);
			return null;
		});
	}

	public void testConnectionValidation() throws Exception {
		FTPProperties ftpProps = FTPPropertiesDATest.props(FTPPropertiesDATest.writeBundle(dir, 10), 21, "x");
		// Blank system, user and password, so the screen opens in its failing state.
		ftpProps.systemNameProperty().set("");
		ftpProps.userIDProperty().set("");
		ftpProps.passwordProperty().set("");
		configure(ftpProps);
		fx(() -> {
			Parent root = shown(new ConnectionView().getView());
			Button next = (Button) root.lookup("#btnNext");
			TextField user = (TextField) root.lookup("#txtUserProfile");
			PseudoClass error = PseudoClass.getPseudoClass("validation-error");
			assertTrue(next.isDisabled());
			assertTrue(user.getPseudoClassStates().contains(error));

			((ComboBox<?>) root.lookup("#cboSystem")).getEditor().setText("127.0.0.1");
			((ComboBox<String>) root.lookup("#cboSystem")).setValue("127.0.0.1");
			// With all three fields filled, Next is enabled and the error marker cleared; the
			// getters below show the fields write through to ftpProps.
			user.setText("QSECOFR");
			((TextField) root.lookup("#pwdPassword")).setText("SECRET");
			assertFalse(next.isDisabled());
			assertFalse(user.getPseudoClassStates().contains(error));
			assertEquals("QSECOFR", ftpProps.getUserID());
			assertEquals("127.0.0.1", ftpProps.getSystem());

			// A profile starting with a digit is rejected: Next is disabled again and the
			// invalid-profile label shows.
			user.setText("1QSECOFR");
			assertTrue(next.isDisabled());
			assertTrue(root.lookup("#lblUserProfileInvalid").isVisible());
			return null;
		});
	}

	public void testInstallOptions() throws Exception {
		FTPProperties ftpProps = FTPPropertiesDATest.props(FTPPropertiesDATest.writeBundle(dir, 10), 21, "x");
		configure(ftpProps);
		fx(() -> {
			Parent root = shown(new InstallOptionsView().getView());
			// The headline joins product, release and system; with sysvaltext and endsbs=true in
			// the bundle their two texts show, while the sequenced one stays hidden.
			assertEquals("Install Robot Schedule R13M05 on 127.0.0.1", ((Text) root.lookup("#txtInstallStandard")).getText());
			assertTrue(root.lookup("#sysValText").isVisible());
			assertTrue(root.lookup("#endSbsText").isVisible());
			assertFalse(root.lookup("#seqSysValText").isVisible());
			return null;
		});
	}

	public void testMainFrameAndLoadSelection() throws Exception {
		File bundle = new File(dir, "NETWORK.HS");
		// Three selections with a save file for each silo, so the preselector appears and each
		// button switches the save file.
		Files.write(bundle.toPath(), ("product=Robot Network\nproductrelmod=R12M00\nloadselectionlist=both,consolidator,endpoint\n"
				+ "productsavefile=NETBOTH\nconsolidator.productsavefile=NETHOST\nendpoint.productsavefile=NETNODE\n").getBytes());
		FTPProperties ftpProps = FTPPropertiesDATest.props(bundle, 21, "x");
		configure(ftpProps);
		fx(() -> {
			Parent root = new MainView().getView();
			assertEquals("Robot Network", ((Text) root.lookup("#topLabel")).getText());
			ToggleButton consolidator = (ToggleButton) root.lookup("#btnConsolidatorOnly");
			assertNotNull("preselector not shown for a multi-part bundle", consolidator);
			// Firing selects the consolidator silo, so consolidator.productsavefile NETHOST
			// applies.
			consolidator.fire();
			assertEquals("NETHOST", ftpProps.getFilePropsProductSaveFile());
			((ToggleButton) root.lookup("#btnEndPointOnly")).fire();
			assertEquals("NETNODE", ftpProps.getFilePropsProductSaveFile());
			return null;
		});
	}

	public void testInstallScreenLogsAndClipboard() throws Exception {
		int port = FTPPropertiesDATest.freePort();
		server = FTPPropertiesDATest.startServer(new File(dir, "ibmi"), port);
		FTPProperties ftpProps = FTPPropertiesDATest.props(FTPPropertiesDATest.writeBundle(dir, 100), port, "SECRET");
		configure(ftpProps);
		// Building the view is enough to run the load against the server; nothing here calls
		// start.
		Parent root = fx(() -> new InstallView().getView());
		Hyperlink copy = (Hyperlink) root.lookup("#lnkCopy");
		// Polls every 100 ms for up to 30 seconds, since the copy link stays disabled until the
		// install ends; each read goes through fx so it happens on the FX thread.
		long end = System.currentTimeMillis() + 30000;
		while (fx(() -> copy.isDisable()) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		fx(() -> {
			assertFalse("install did not finish", copy.isDisable());
			// Progress 1.0 means the whole save file was sent.
			assertEquals(1.0, ((ProgressBar) root.lookup("#prgUploadBar")).getProgress(), 0.0);
			copy.fire();
			String copied = Clipboard.getSystemClipboard().getString();
			assertTrue(copied, copied.contains("Process completed successfully."));

			// the logs window (the presenters' LogsView) shows the FTP log and a job log tab
			Parent logs = Injector.instantiateModelOrService(LogsView.class).getView();
			assertFalse(((ListView<?>) logs.lookup("#lstFtpLog")).getItems().isEmpty());
			assertEquals(4, ((TabPane) logs.lookup("#logsTabPane")).getTabs().size());
			return null;
		});
		// Read off the FX thread once the load has finished: one job log for one load.
		assertNotNull(ftpProps.installLogProperty().get());
		assertEquals(1, ftpProps.jobLogProperty().get().size());
	}
}
