/*
 * Drives the log window through listeners on the shared ftpProps properties. The FTP log text
 * becomes one list row per line, and each job log gets its own tab. A cleanup signal clears these
 * tabs, and each time the window is shown the install log tab is either removed or bound to the
 * install log. Download asks for a save location and writes all logs into one zip with CRLF line
 * breaks.
 */
package com.elratia.prodmaint.pmwizard.clientfx.logs;

import com.elratia.prodmaint.pmwizard.busobj.WizardMessage;
import com.elratia.prodmaint.pmwizard.clientfx.ScreenController;
import com.elratia.prodmaint.pmwizard.clientfx.connection.ConnectionView;
import com.elratia.prodmaint.pmwizard.clientfx.install.InstallView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Pair;

import javax.inject.Inject;

/**
 * This presenter controls the log screen of the wizard that displays output from the installation.
 */
public class LogsPresenter extends ScreenController implements Initializable
{
	@FXML
	private Button btnSearch;
	@FXML
	private Button btnDownload;
	@FXML
	private TextField txtSearch;
	@FXML
	private TabPane logsTabPane;
	@FXML
	private Tab ftpLogTab;
	@FXML
	private ListView<TextFlow> lstFtpLog;
	@FXML
	private Tab jobLogTab;
	@FXML
	private Tab installLogTab;
	@FXML
	private ListView<WizardMessage> lstInstallLog;
	@FXML
	private Text txtNoInstallLog;
    @FXML
    public Button btnClose;
	
	/**
	 * logStage is the window whose showing state sets up the install log tab and which close()
	 * shuts.
	 */
	@Inject
	InstallView installView;
	@Inject
	ConnectionView connectionView;
	@Inject
	Stage logStage;
	
	/**
	 * Starts at 1 and grows by one for each job log tab added; cleanup does not reset it.
	 */
	int listCount = 1;
    boolean listItemsChanged = false;
		
	/**
	 * Initial folder for the save dialog, the Downloads folder under the user's home directory;
	 * download() applies it only when it exists.
	 */
	private final static String DEFAULT_PATH = 
			System.getProperty("user.home") + File.separator + "Downloads";
	
    private ResourceBundle rb;

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
    	this.rb = rb;
    	
    	HBox.setHgrow(logsTabPane, Priority.ALWAYS);
    	
        ftpProps.cleanUpProperty().addListener(new ChangeListener<Boolean>() 
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean cleanup)
            {
            	// The listener fires on any change, but only a switch to true clears the views; a
            	// change to false does nothing.
            	if (cleanup)
            	{
            		ObservableList<Tab> tabs = logsTabPane.getTabs();
            		lstInstallLog.getItems().clear();
            		lstFtpLog.getItems().clear();
            		
            		for(final Tab tab : tabs)
            		{
            			// Matches the tag the job log listener puts on each tab it creates.
            			if(tab.getUserData() == "output_tab")
            			{
            				// Removal is deferred with runLater because removing from tabs while
            				// this loop iterates over it would break the iteration.
            				Platform.runLater(() -> tabs.remove(tab));
            			}
            		}
            		Platform.runLater(() -> lstFtpLog.requestFocus());
            	}
            }
        });
    	
        ftpProps.ftpLogProperty().addListener(new ChangeListener<String>() 
        {
             @Override
             public void changed(ObservableValue<? extends String> ov, String old_val, String new_val)
             {
            	 // Reads the whole log from ftpProps rather than new_val, and rebuilds the list
            	 // from scratch on every change instead of appending.
            	 String ftpLog = ftpProps.getFTPLog();
            	 // The pattern swallows whitespace around each line break, so blank lines and
            	 // spaces beside a break vanish: "a  \n\n  b" splits into "a" and "b".
            	 List<String> entries = Arrays.asList(ftpLog.split("\\s*\n\\s*"));
            	 ObservableList<TextFlow> items = FXCollections.observableArrayList();
            	 for (String entry : entries)
            	 {
            		items.add(new TextFlow(new Text(entry)));
            	 }
            	 lstFtpLog.setItems(items);
            	 // The cell factory is set again on every log change, so each row is drawn by a
            	 // new LogListCell.
            	 lstFtpLog.setCellFactory(new Callback<ListView<TextFlow>, ListCell<TextFlow>>() {

                     @Override
                     public ListCell<TextFlow> call(ListView<TextFlow> param) {
                         return new LogListCell();
                     }
                 });
             }
         });
        
        ftpProps.jobLogProperty().addListener(new ChangeListener<ObservableList<Pair<String, ObservableList<String>>>>() 
        {
             @Override
             public void changed(ObservableValue<? extends ObservableList<Pair<String, ObservableList<String>>>> ov, ObservableList<Pair<String, ObservableList<String>>> old_val, ObservableList<Pair<String, ObservableList<String>>> joblogs)
             {
            	 // Every pair in the new list becomes a new tab, and existing tabs are not
            	 // checked, so a repeated name gets a second tab with that name.
            	 for(Pair<String, ObservableList<String>> joblog : joblogs)
            	 {
	            	 Tab tab = new Tab();
	            	 tab.setUserData("output_tab");
	            	 String name = joblog.getKey();
	            	 ListView<TextFlow> listView = new ListView<>();
	            	 ObservableList<String> joblogLines = joblog.getValue();
	            	 ObservableList<TextFlow> items = FXCollections.observableArrayList();
	            	 for (String joblogLine : joblogLines)
	            	 {
	            		items.add(new TextFlow(new Text(joblogLine)));
	            	 }
	            	 listView.setItems(items);
	            	 listView.setCellFactory(new Callback<ListView<TextFlow>, ListCell<TextFlow>>() {

	                     @Override
	                     public ListCell<TextFlow> call(ListView<TextFlow> param) {
	                         return new LogListCell();
	                     }
	                 });
	                 VBox vbox = new VBox(10, listView);
	                 vbox.setPadding(new Insets(12,12,12,12));
	                 VBox.setVgrow(listView, Priority.ALWAYS);
	            	 // Anchoring the VBox to all four sides at 0 makes it fill the tab, and the
	            	 // Vgrow setting lets the list take the height left after padding.
	            	 AnchorPane anchorPane = new AnchorPane(vbox);
	            	 AnchorPane.setTopAnchor(vbox, 0.0);
	            	 AnchorPane.setRightAnchor(vbox, 0.0);
	            	 AnchorPane.setBottomAnchor(vbox, 0.0);
	            	 AnchorPane.setLeftAnchor(vbox, 0.0);
	            	 anchorPane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
	            	 tab.setContent(anchorPane);
            		 tab.setText(name);
            		 logsTabPane.getTabs().add(tab);
            		 ++listCount;
            	 }
             }
         });
        
        logStage.showingProperty().addListener(new ChangeListener<Boolean>() 
        {
             @Override
             public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean showing)
             {
            	 if (showing)
            	 {
            		 // Runs each time the window opens. In save-files-only mode the install tab is
            		 // removed; otherwise the install list gets its cell factory and is bound to
            		 // the install log list in ftpProps.
            		 if(ftpProps.isSaveFilesOnly())
					 {
            			logsTabPane.getTabs().remove(installLogTab);
					 }
					 else
					 {
						 lstInstallLog.setCellFactory(new Callback<ListView<WizardMessage>, ListCell<WizardMessage>>() {
				              @Override
				              public ListCell<WizardMessage> call(ListView<WizardMessage> param) {
				                  return new InstallLogListCell();
				              }
				        });
					 
						lstInstallLog.itemsProperty().bind(ftpProps.installLogProperty());
				    	// While the bound list is null, the list view is hidden and
				    	// txtNoInstallLog is shown instead; a non-null list flips both.
				    	lstInstallLog.visibleProperty().bind(lstInstallLog.itemsProperty().isNotNull());
				    	txtNoInstallLog.visibleProperty().bind(lstInstallLog.itemsProperty().isNull());
					}
            	 } 
             }
         });
    }

    @FXML
    private void download()
    {
    	// Build default file name
    	DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");
        LocalDateTime now = LocalDateTime.now(); 
        String dateTime = now.format(dateFormatter);
        // The timestamp and product are joined, lowercased, and spaces become underscores: product
        // "Ab Cd" gives "<timestamp>_ab_cd_load_logs.zip". The timestamp uses only dashes, so the
        // name holds no colons.
        String zipFileName = (dateTime + "_" + ftpProps.getFilePropsProduct()).toLowerCase().replace(" ", "_") + "_load_logs.zip";
    	String fileUrl = DEFAULT_PATH;
    	
    	FileChooser fileChooser = new FileChooser();
    	fileChooser.setTitle(rb.getString("chooserTitle"));
    	fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(rb.getString("chooserFilter"), "*.zip"));
    	// A missing Downloads folder makes the dialog throw, so it is only used when present.
    	if (new File(fileUrl).isDirectory())
    		fileChooser.setInitialDirectory(new File(fileUrl));
    	fileChooser.setInitialFileName(zipFileName);
    	
    	try
    	{
    		// showSaveDialog returns null when the user cancels. fi.toPath() then throws, and the
    		// empty NullPointerException handler ends the method without writing anything.
    		File fi = fileChooser.showSaveDialog(null);
	    	fileUrl = fi.toPath().toString();
	    			
	    	String fileName = fileUrl.toLowerCase();
	    	
	    	if(fileName != null)
	    	{
	    		createLogFileZip(fileUrl);
	    	}
    	}
    	catch(NullPointerException npe) {}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Creates a zip file containing the log files.
     */
    private void createLogFileZip(String path)
	{
		try 
		{
			File f = new File(path);
			// Each entry needs putNextEntry, then its bytes, then closeEntry before the next entry
			// starts. getBytes uses the platform default charset.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
			String ftpLogData = replaceBreaksWithNewLines(ftpProps.ftpLogProperty().get());
			
			//Create ftp.log file.
			ZipEntry ftpEntry = new ZipEntry("ftp.log");
			out.putNextEntry(ftpEntry);
			byte[] ftpBytes = ftpLogData.getBytes();
			out.write(ftpBytes, 0, ftpBytes.length);
			out.closeEntry();
			
			// In save-files-only mode the zip holds just ftp.log; otherwise install.log and one
			// entry per job log follow.
			if (!ftpProps.isSaveFilesOnly())
			{
				String installLogData = replaceBreaksWithNewLines(ftpProps.getInstallLog());
				
				//Create install.log file.
				ZipEntry installEntry = new ZipEntry("install.log");
				out.putNextEntry(installEntry);
				byte[] installBytes = installLogData.getBytes();
				out.write(installBytes, 0, installBytes.length);
				out.closeEntry();
				
				if (ftpProps.jobLogProperty().get() != null)
				{
					ObservableList<Pair<String, ObservableList<String>>> joblogs = ftpProps.jobLogProperty().get();
					StringBuilder jobLogBuilder = new StringBuilder();
					for (Pair<String, ObservableList<String>> pair : joblogs)
					{
						String jobLogName = pair.getKey();
						ObservableList<String> joblogList = pair.getValue();
					
						//Create individual log file for each joblog.
						for(String string : joblogList)
						{
							jobLogBuilder.append(string);
							jobLogBuilder.append("\n");
						}
						// Lines are joined with "\n" here and turned into "\r\n" by the
						// conversion, so lines "x" and "y" become "x\r\ny\r\n".
						String jobLogData = replaceBreaksWithNewLines(jobLogBuilder.toString());
						
						// Clearing the shared builder keeps each job entry from including the
						// previous job's lines.
						jobLogBuilder.setLength(0);
	
						// The entry name is the job log's key plus ".log". Two pairs with the same
						// key give a duplicate name, which ZipOutputStream rejects with a
						// ZipException that the IOException handler prints.
						ZipEntry jobEntry = new ZipEntry(jobLogName + ".log");
						out.putNextEntry(jobEntry);
						byte[] jobBytes = jobLogData.getBytes();
						out.write(jobBytes, 0, jobBytes.length);
						out.closeEntry();
					}
				}
			}
			out.close();
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
	}

    @FXML
	public void close()
    {
    	logStage.close();
    }
    
    /**
     * Converts text containing "\n", "<br>", or "<BR>" to "\r\n".
     */
    String replaceBreaksWithNewLines(String mystring)
    {
    	// Plain "\n" is converted first, so the "\r\n" written for "<br>" and "<BR>" is not
    	// converted again: "a<br>b\nc" becomes "a\r\nb\r\nc". Mixed case such as "<Br>" is left as
    	// is.
    	String withNewLines = mystring.replaceAll("\n","\r\n");
    	String withLowerBr = withNewLines.replaceAll("<br>", "\r\n");
    	String withUpperBr = withLowerBr.replaceAll("<BR>", "\r\n");
    	return withUpperBr;
    }
}
