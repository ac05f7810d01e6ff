/*
 * JavaFX entry point of the installer wizard. init takes up to two unnamed launch arguments, a
 * load path and a file name, and start then prepares the per-user product folder and files. start
 * then registers the config manager and common managers, restores saved FTP settings into one
 * shared FTPProperties and applies the arguments. It also publishes shared objects to the Injector
 * by name, binds the main and logs window titles and sizes, and shows the MainView. The order
 * matters: the config file must be resolved before the managers start, those managers must run
 * before settings are restored, and the Injector source must be set before MainView is built.
 */
package com.elratia.prodmaint.pmwizard.clientfx.application;

import com.elratia.common.client.dm.CommonGuiLoader;
import com.elratia.common.client.props.ApplicationConfigManagerProps;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.GuiUserHome;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.clientfx.connection.ConnectionView;
import com.elratia.prodmaint.pmwizard.clientfx.install.InstallView;
import com.elratia.prodmaint.pmwizard.clientfx.installOptions.InstallOptionsView;
import com.elratia.prodmaint.pmwizard.clientfx.logs.LogsView;
import com.elratia.prodmaint.pmwizard.clientfx.main.MainView;
import com.elratia.prodmaint.pmwizard.clientfx.preselector.PreselectorView;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProductInstaller extends Application {
	static {
		// The wizard's log4j2 configuration (PMWIZ.log in the user's product folder), named before the first logger.
		System.setProperty("log4j2.configurationFile", "com/elratia/prodmaint/pmwizard/clientfx/application/log4j2.xml");
	}
	private static Logger logger = LogManager.getLogger(ProductInstaller.class);

	
	/**
	 * Assigned in start and read by startGUIManagers; it stays null if the folder setup in start
	 * fails before it is set.
	 */
	public static File PROPERTIES_FILE;
	
	public static final String CONFIG_PRODUCT_NAME = "PMWIZ";
	public static final String HS_FOLDER_NAME = "Help Systems";
	public static final String INTERNAL_PRODUCT_NAME = "Product Maintenance Wizard 2";
	public static final String INTERNAL_SHORT_NAME = "PMWIZ";
	
	public static final String DEFAULT_CONFIG_FILE = "My Prodmaint";
	
    private static final StringProperty BASE_SCREEN_TITLE = new SimpleStringProperty("");
    
	/**
	 * The primary stage that start receives; the ESC handler closes this stage.
	 */
	private Stage MyStage;

	/**
	 * Kept static so that a repeated call to startGUIManagers finds the earlier loader and unloads
	 * its managers before loading again.
	 */
	private static CommonGuiLoader commonGuiLoader;
	
	/**
	 * The one settings object shared with every screen through the injector map in start.
	 */
	private FTPProperties ftpProps = new FTPProperties();
	private PreselectorView preselectorView;
	private ConnectionView connectionView = new ConnectionView();
	private InstallOptionsView installOptionsView = new InstallOptionsView();
	private InstallView installView = new InstallView();
	private LogsView logsView = new LogsView();
	
	/**
	 * The logs window is created here and handed to the injector; start gives it only its minimum
	 * size, icon and title.
	 */
	private Stage logsStage = new Stage();
	
	/**
	 * Bound in start to the main stage's height and width and published through the injector, so
	 * other code can follow the window size.
	 */
	private DoubleProperty	stageHeightProperty = new SimpleDoubleProperty();
	private DoubleProperty	stageWidthProperty = new SimpleDoubleProperty();

	/**
	 * Follows the FTP system name and appears in both window titles, so the titles change whenever
	 * the system changes.
	 */
	private StringProperty installedSystem = new SimpleStringProperty();
	
	private Double stageHeight = new Double(0.0);
	private Double stageWidth = new Double(0.0);
	
	private String userHome = System.getProperty("user.home");
	/**
	 * Default load path under the user's home folder. It is not empty, so start passes it to
	 * setCfgPath even when no argument is given.
	 */
	private String path = userHome + File.separator + HS_FOLDER_NAME + File.separator + INTERNAL_PRODUCT_NAME + File.separator;

	/**
	 * Taken from the second launch argument or, if none is given, from the saved FILENAME setting.
	 */
	private String fileName;
	
	Locale locale = Locale.getDefault();
	/**
	 * Supplies screen_title_a for the window titles, using the default locale.
	 */
	private ResourceBundle rb = ResourceBundle.getBundle("com.elratia.prodmaint.pmwizard.clientfx.application.application",locale);

	public static void main(String[] args) {

			// launch runs init and then start on the JavaFX application thread.
			Application.launch(args);
	}
	
	@Override
	public void init() throws Exception {
		super.init();

		// first unnamed parameter is the path, second the file name
		Parameters parameters = getParameters();
		List<String> unnamedParameters = parameters.getUnnamed();
		// A single argument sets only the path, no arguments keep the default path, and any
		// arguments past the second are ignored.
		int i = 0;
		for (String p : unnamedParameters) {
			if (i == 0)
				path = p;
			if (i == 1)
				fileName = p;
			i++;
		}
	}

	public void start(Stage stage) {

		MyStage = stage;
		
		// Sets a fresh identity on the shared current-user object before any manager is started.
		CurrentUser.getInstance().setIdentity(new UserIdentity());

		// Any failure in this block is ignored without a message, which can leave PROPERTIES_FILE
		// null and the old log file in place.
		try { 
			/* 
			 * Create the Product subfolder under the users home directory...if it doesn't exist 
			 */ 
			GuiUserHome.createUserHomeDirectoryForProduct(INTERNAL_PRODUCT_NAME); 
			/* 
			 * Get the path name where all user files are stored. 
			 */ 
			ftpProps.setCfgPath(GuiUserHome.getUserHomeDirectoryForProduct(INTERNAL_PRODUCT_NAME));
			
			/*
			 * Get the path and filename for our configuration file. 
			 */ 
			PROPERTIES_FILE = GuiUserHome.getUserFile(INTERNAL_PRODUCT_NAME, CONFIG_PRODUCT_NAME + ".cfg");
			 
			// Opening a PrintWriter on the file truncates it to zero length, or creates it if
			// missing, so each run starts with an empty log.
			File logFile = GuiUserHome.getUserFile(INTERNAL_PRODUCT_NAME, CONFIG_PRODUCT_NAME + ".log");
			new PrintWriter(logFile).close();
		} catch (Exception e) { 
			
		}
		
		// Must come after PROPERTIES_FILE is set, because the config manager is built from that
		// file.
		startGUIManagers(); 
		logger.info("Logging is active");
		
		// Depends on the config manager that startGUIManagers just registered, and may fill
		// fileName from the saved settings.
		restoreFTPProperties();		
		/*
		 * If the path to the product load bundle has been provided then load
		 * the remaining bundle properties.
		 */
		if (path != null && path.length() > 0) {
			// This replaces the folder path stored above with the argument path or the default
			// path.
			try {
				ftpProps.setCfgPath(path);
			} catch (Exception e) {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Product Load Failure");
				alert.setContentText("The product load definition was not constructed correctly. Please contact customer support.");
				alert.setHeaderText("Invalid product load bundle");
		
				alert.showAndWait();
				Platform.exit();
			}
		}
		
		/*
		 * For loading, if the fileName has been provided
		 * use that one filename.
		 */
		if (fileName != null && fileName.length() > 0) {
			// Also runs without a file argument when restoreFTPProperties found a saved FILENAME.
			try {
				ftpProps.setFileName(fileName);
			} catch (Exception e) {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Product Load Failure");
				alert.setContentText("The product files required for loading the product were not found. Please contact customer support.");
				alert.setHeaderText("Invalid product load bundle");
		
				alert.showAndWait();
				Platform.exit();
			}
		}
		
		// store any objects with the injector that we want injected into any controllers the injector loads
		Map<Object, Object> customProperties = new HashMap<>();
		// The keys are the names the injector looks up, so they must match exactly; note that the
		// logs view and stage are stored under "logView" and "logStage".
		customProperties.put("ftpProps", ftpProps);
		customProperties.put("preselectorView", preselectorView);
		customProperties.put("connectionView", connectionView);
		customProperties.put("installOptionsView", installOptionsView);
		customProperties.put("installView", installView);
		customProperties.put("logView", logsView);
		customProperties.put("logStage", logsStage);
		customProperties.put("stageHeightProperty", stageHeightProperty);
		customProperties.put("stageWidthProperty", stageWidthProperty); 
		customProperties.put("installedSystem", installedSystem);
		customProperties.put("fileName", fileName);

		// set property source into our injector
		Injector.setConfigurationSource(customProperties::get);

		// Binding makes installedSystem follow the system name, and through it both titles.
		installedSystem.bind(ftpProps.systemNameProperty());

		// Sizes are in em units so the windows scale with the display: an em of 12.0 gives a
		// minimum height of 516 and a width of 540.
		Double em = DisplayScale.getEm();
		
		stageHeight = 43 * em;
		stageWidth = 45 * em;					

		logsStage.setMinHeight(stageHeight);
		logsStage.setMinWidth(stageWidth);
		logsStage.getIcons().add(new Image("/com/elratia/prodmaint/pmwizard/clientfx/images/frame_icon_32.png"));
		// The title is a live string binding and updates when installedSystem changes; the
		// resource text is read once, here.
		logsStage.titleProperty().bind(BASE_SCREEN_TITLE.concat(ftpProps.getFilePropsProduct()).concat(" ").concat(rb.getString("screen_title_a")).concat(" (").concat(installedSystem).concat(") Logs"));
		
		MyStage.titleProperty().bind(BASE_SCREEN_TITLE.concat(ftpProps.getFilePropsProduct()).concat(" ").concat(rb.getString("screen_title_a")).concat(" (").concat(installedSystem).concat(")"));
		MyStage.getIcons().add(new Image("/com/elratia/prodmaint/pmwizard/clientfx/images/frame_icon_32.png"));

		MainView mainView = new MainView();
		// Built only after the injector source is set, since the injector supplies its objects by
		// name.
		Scene scene = new Scene(mainView.getView());

		scene.getStylesheets().add(getClass().getResource("/com/elratia/prodmaint/pmwizard/clientfx/application/application.css").toExternalForm());

		// close the window on ESC
		scene.setOnKeyPressed(ke -> {
			// ESC closes only the primary stage; the logs stage is left as it is.
			if (ke.getCode() == KeyCode.ESCAPE) {
				System.out.println("Key Pressed: " + ke.getCode());
				MyStage.close();
			}						
		});   
		
		MyStage.setMinHeight(stageHeight);
		MyStage.setMinWidth(stageWidth);
			
		// Bound rather than copied, so the published sizes track later resizing by the user.
		stageHeightProperty.bind(MyStage.heightProperty());
		stageWidthProperty.bind(MyStage.widthProperty());
		
		MyStage.setScene(scene);

		logger.debug("Preparing to show connection view...");
		MyStage.show();
	}
	

	private static void startGUIManagers() {
		// The two phases are caught separately, so a failed config manager is logged and the
		// common managers still load.
		try {
			/*
			 * Start the config manager. 
			 */
			ApplicationConfigManagerProps appConfigManager = 
					new ApplicationConfigManagerProps(CONFIG_PRODUCT_NAME, PROPERTIES_FILE); 
			// Registering it lets CommonMRHelper find this manager by product name in
			// restoreFTPProperties.
			ManagerRegistry.registerManager(appConfigManager); 
		}
		catch(Exception ex) { 
			logger.error("Unable to start the app config manager.", ex); 
		} 

		//Start the common managers.
		try {

			if (commonGuiLoader == null) {
				commonGuiLoader = new CommonGuiLoader();
			}
			else {
				commonGuiLoader.unloadAll();	//Shutting down any existing managers.
			}
			commonGuiLoader.loadAll();
		}
		catch(Exception ex) { 
			logger.error("Unable to start a common manager.", ex); 
		} 		
	}
	
	/**
	 * Each setting is restored in its own try block, so a missing or bad key leaves the others
	 * intact. The catch blocks apply defaults: HSLOADMGR for the save-file library, port 21 and
	 * false for both flags.
	 */
	public void restoreFTPProperties() {
		IApplicationConfigManager configManager = CommonMRHelper.getApplicationConfigManager(ProductInstaller.CONFIG_PRODUCT_NAME); 

		try {
			// Without a file argument, the saved product file is read in start as an argument is.
			if (fileName == null)
				fileName = configManager.getProperty("FILENAME");
		}
		catch(Throwable th) { 
		}
		
		try {
			ftpProps.setSystemList(configManager.getPropertyArray("SYSTEMLIST"));
		}
		catch(Throwable th) { 
		}
		
		try {
			ftpProps.setSystem(configManager.getProperty("CURRENTSYSTEM"));
		}
		catch(Throwable th) { 
		}
				
		try {
			ftpProps.directoryProperty().set(configManager.getProperty("CURRENTDIR"));
		}
		catch(Throwable th) { 
		}
		
		try {
			ftpProps.userIDProperty().set(configManager.getProperty("CURRENTUSER"));
		}
		catch(Throwable th) { 
		}
		
		try {
			ftpProps.setSaveFileLibrary(configManager.getProperty("SAVEFILELIB"));
		}
		catch(Throwable th) { 
			ftpProps.setSaveFileLibrary("HSLOADMGR");
		}
		
		try {
			ftpProps.setSaveFileLibList(configManager.getPropertyArray("SAVEFILELIBLIST"));
		}
		catch(Throwable th) { 
		}
		
		try {
			// A missing or non-numeric value makes parseInt throw, so "2121" gives port 2121 but
			// "abc" or no value gives 21.
			ftpProps.ftpPortProperty().set(Integer.parseInt(configManager.getProperty("CURRENTPORT")));
		}
		catch(Throwable th) { 
			ftpProps.ftpPortProperty().set(21);
		}
			
		try {
			// Only the text "true", in any case, gives true; a missing value is read as false, and
			// so is any other text such as "yes".
			String val = configManager.getProperty("DLTCDRATEND");
			if (val == null)
				val = Boolean.FALSE.toString();
			
			ftpProps.setSaveCDRLibraryAtEnd(Boolean.parseBoolean(val));
		}
		catch(Throwable th) { 
			ftpProps.setSaveCDRLibraryAtEnd(false);
		}
		
		try {
			String val = configManager.getProperty("XFRONLY");
			if (val == null)
				val = Boolean.FALSE.toString();
			
			ftpProps.setSaveFilesOnly(Boolean.parseBoolean(val));
		}
		catch(Throwable th) { 
			ftpProps.setSaveFilesOnly(false);
		}
		
		try {
			// The ASP group is not restored from the config; it is reset to "*SYSBAS" on every
			// start.
			ftpProps.setAspGroup("*SYSBAS");
		}
		catch(Throwable th) { 
		}
		
		try {
			ftpProps.setASPList(configManager.getPropertyArray("ASPLIST"));
		}
		catch(Throwable th) { 
		}
	}
}
