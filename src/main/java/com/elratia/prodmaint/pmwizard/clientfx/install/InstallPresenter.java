/*
 * Runs the product install screen and shows its progress, status messages and final result.
 * initialize sets the starting opacity of each widget, binds the heading, wires the message list
 * and the copy link, then calls install. install builds a task from the injected service, attaches
 * listeners for pause, messages, progress, success and failure, and starts it on its own thread.
 * Status text and warning messages both end up in the shared messages list shown by lstMessages.
 * When the task pauses for a node, promptForNodeAddresses writes host and node into the shared
 * FtpStatus and clears the pause flag. The restart, logs and cancel handlers all use the
 * installTask that install creates.
 */
package com.elratia.prodmaint.pmwizard.clientfx.install;

import com.elratia.prodmaint.pmwizard.busobj.WizardMessage;
import com.elratia.prodmaint.pmwizard.clientfx.ScreenController;
import com.elratia.prodmaint.pmwizard.clientfx.application.DisplayScale;
import com.elratia.prodmaint.pmwizard.clientfx.connection.ConnectionView;
import com.elratia.prodmaint.pmwizard.clientfx.logs.LogsView;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.SequentialTransition;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;
import javafx.util.Duration;
import javafx.util.Pair;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InstallPresenter extends ScreenController implements Initializable {

    /**
     * Used only by gotoConnection, to log a restart.
     */
    private static Logger logger = LogManager.getLogger(InstallPresenter.class);

    /**
     * Its progress is bound to the task in install, and reaching 1 starts the upload-complete
     * fades.
     */
    @FXML
    private ProgressBar prgUploadBar;

    /**
     * Set to indeterminate in initialize. It fades out once the upload completes or the task
     * fails.
     */
    @FXML
    private ProgressIndicator prgUploadIndicator;

    /**
     * Indeterminate overall spinner that fades out when the task ends, whether it succeeds or
     * fails.
     */
    @FXML
    private ProgressIndicator prgTotal;

    /**
     * Heading whose text is bound in initialize. It is hidden at once when the task ends.
     */
    @FXML
    private Text txtProductLoad;

    /**
     * Bound to the task's message in install. Its change listener turns each new text into a list
     * entry, so a message equal to the one before adds no new entry.
     */
    @FXML
    private Text lblMessage;

    /**
     * Starts invisible and mouse-transparent, and becomes clickable when the upload reaches full
     * progress.
     */
    @FXML
    private TextFlow txtFtpCompletionMessage;

    @FXML
    private TextFlow txtTotalCompletionMessage;

    /**
     * Stays hidden and unclickable until the task succeeds or fails.
     */
    @FXML
    private Hyperlink lnkViewFtpLog;

    /**
     * Each success/fail icon pair starts at opacity 0, and at most one icon of each pair is faded
     * in.
     */
    @FXML
    private VBox uploadSuccessIcon;

    @FXML
    private VBox uploadFailIcon;

    @FXML
    private VBox totalSuccessIcon;

    @FXML
    private VBox totalFailIcon;

    /**
     * Shows the messages list, which it is given in initialize.
     */
    @FXML
    private ListView<TextFlow> lstMessages;

    /**
     * Disabled and at opacity 0 until the task ends.
     */
    @FXML
    private Button btnRestart;

    /**
     * Its text becomes the "finish" resource string after the task ends.
     */
    @FXML
    private Button btnCancel;

    /**
     * Copies every list entry as plain text. It is disabled until the task ends.
     */
    @FXML
    private Hyperlink lnkCopy;

    /**
     * Shared backing list: the status-text listener and the WizardMessage listener both append to
     * it, and nothing here removes entries.
     */
    private ObservableList<TextFlow> messages = FXCollections.observableArrayList();

    @Inject
    InstallService installService;
    @Inject
    InstallView installView;
    @Inject
    ConnectionView connectionView;
    @Inject
    LogsView logsView;
    @Inject
    Stage logStage;
    /**
     * Read once in initialize, so later changes do not update the heading.
     */
    @Inject
    StringProperty installedSystem;

    /**
     * Null until install runs. gotoConnection and cancelAllTasks read it without a check.
     */
    private InstallService.InstallTask installTask;

    StringProperty productLoadText = new SimpleStringProperty();

    /**
     * Every fade lasts 500 ms, so a sequence of three fades takes 1.5 s.
     */
    private static final Duration FADE_TIMER = Duration.millis(500d);

    /**
     * Kept so the listeners and the node dialog can look up strings after initialize returns.
     */
    private ResourceBundle rb;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        this.rb = rb;

        // Sets the navigation buttons' minimum width to five em units, so it follows the display
        // scale.
        navButtons.setButtonMinWidth(5* DisplayScale.getEm());

        // Make sure the scene is loaded so things don't pop-in.
        if (logStage.getScene() == null)
            logStage.setScene(new Scene(logsView.getView()));

        // Set initial visibility states
        prgUploadBar.setOpacity(1d);
        // Progress widgets start fully visible, while the icons and completion widgets start at 0
        // so each can be faded in once.
        prgUploadIndicator.setOpacity(1d);
        prgTotal.setOpacity(1d);
        uploadSuccessIcon.setOpacity(0d);
        uploadFailIcon.setOpacity(0d);
        totalSuccessIcon.setOpacity(0d);
        totalFailIcon.setOpacity(0d);
        txtFtpCompletionMessage.setOpacity(0d);
        // An invisible node still takes clicks unless it is mouse-transparent, so this stops
        // clicks on the hidden message and link.
        txtFtpCompletionMessage.setMouseTransparent(true);
        lnkViewFtpLog.setOpacity(0d);
        lnkViewFtpLog.setMouseTransparent(true);
        lnkViewFtpLog.setVisited(false);
        btnRestart.setOpacity(0d);
        // The restart button stays disabled until a success or failure handler enables it.
        btnRestart.setDisable(true);
        lnkCopy.setOpacity(0);
        lnkCopy.setDisable(true);

        // A constant true property that the isEqualTo binding below compares against.
        BooleanProperty TRUE = new SimpleBooleanProperty(true);

        txtProductLoad.setOpacity(1d);
        // Both strings are formatted once with the product and the current installedSystem, and
        // only the choice between them follows sendSaveFilesOnly. For example, when the flag is
        // true the heading is productStageText with {0} set to the product.
        txtProductLoad.textProperty().bind(
                Bindings.when(ftpProps.sendSaveFilesOnlyProperty().isEqualTo(TRUE)).
                    then(MessageFormat.format(rb.getString("productStageText"), ftpProps.getFilePropsProduct(), installedSystem.get())).
                    otherwise(MessageFormat.format(rb.getString("productLoadText"), ftpProps.getFilePropsProduct(), installedSystem.get()))
        );

        // The list view shows the same list the listeners append to, so each added entry appears
        // at once.
        lstMessages.setItems(messages);
        lblMessage.textProperty().addListener(new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
                // Empty status texts are skipped, so clearing the message adds no blank row.
                if (!new_val.isEmpty()) {

                    // Commands are enclosed in <copy></copy> tags. If a message
                    // contains such a tag, everything before it can be treated as a normal text message.
                    // Everything between the <copy> tags is a command that the user should be allowed
                    // to copy to their clipboard, so turn it into a HyperLink.
                    int commandStart = new_val.indexOf("<copy>");
                    // Example: for "Run <copy>cmd x</copy> now", commandStart is 4, so front is
                    // "Run ", the link is "cmd x" and back is " now".
                    int commandEnd = new_val.indexOf("</copy>");

                    TextFlow textFlow = new TextFlow();

                    if (commandStart > 0) {

                        Text front = new Text();
                        Text back = new Text();
                        Hyperlink command = new Hyperlink();

                        front.setText(new_val.substring(0, commandStart));
                        command.setText(new_val.substring(commandStart + "<copy>".length(), commandEnd));
                        back.setText(new_val.substring(commandEnd + "</copy>".length()));

                        textFlow.getChildren().addAll(front, command, back);

                        // Clicking the link copies only the text between the tags, without the
                        // surrounding message.
                        command.setOnAction(event -> copyToClipboard(command.getText()));
                        command.setTooltip(new Tooltip(rb.getString("copyToClipboard")));

                    } else {
                        // Everything is normal
                        textFlow.getChildren().add(new Text(new_val));
                    }

                    // Every non-empty status text adds exactly one entry, either split or plain.
                    messages.add(textFlow);

                    // Scrolls so the newest entry is in view.
                    lstMessages.scrollTo(messages.size());
                }
            }
        });

        // A progress of -1 makes both spinners indeterminate for the whole run.
        prgUploadIndicator.setProgress(-1);
        prgTotal.setProgress(-1);

        // Allow user to copy messages to clipboard
        lnkCopy.setOnAction(event -> {

            // Joins the text of the Text and Hyperlink children of each entry, in order. Icon
            // panes add nothing, and each entry ends with a newline.
            ObservableList<TextFlow> items = lstMessages.getItems();
            StringBuilder text = new StringBuilder();

            for (TextFlow item : items) {
                ObservableList<Node> children = item.getChildren();
                for (Node node : children) {
                    // Text or HyperLink
                    if (node instanceof Text) {
                        text.append(((Text) node).getText());
                    } else if (node instanceof Hyperlink) {
                        text.append(((Hyperlink) node).getText());
                    }
                }
                text.append("\n");
            }

            copyToClipboard(text.toString());

        });

        // Kick it off!
        install();

    }


    /**
     * Makes a new task for each call and hooks every UI reaction to it before the thread starts.
     * Success and failure each end in one of two end states set by the handlers below.
     */
    public void install() {

        // A new FtpStatus is shared between the task and the node dialog, which writes the host
        // and node back into it.
        final FtpStatus ftpStatus = new FtpStatus();

        installTask = installService.installTask(ftpStatus);
        // The task's boolean value serves as a pause signal. The dialog opens only when the value
        // turns true and the status also asks for a node.
        installTask.valueProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean paused) {
                // Prompt the user for the correct node to install to if instructed.
                if (paused && ftpStatus.pauseNodeInstallProperty().get()) {
                    promptForNodeAddresses(ftpStatus);
                }
            }
        });

        // Raw listener, so each added element is cast to WizardMessage.
        installTask.messageListProperty().addListener(new ListChangeListener() {
            @Override
            public void onChanged(ListChangeListener.Change c) {
                // A change can hold several parts, so each is walked. Only added items are turned
                // into entries, and removals are ignored.
                while (c.next()) {
                for(Object added : c.getAddedSubList()) {
                    WizardMessage message = (WizardMessage) added;
                    TextFlow textFlow = new TextFlow();

                    StackPane iconPane = new StackPane();
                    // The fixed 24×24 icon slot keeps the text of every entry starting at the same
                    // place.
                    iconPane.setMinSize(24d, 24d);
                    Image iconImage;

                    // A message type that parses to 20 gets the warning icon, and any other number
                    // gets the error icon. A non-numeric type makes parseInt throw.
                    if (Integer.parseInt(message.getMsgType()) == 20)
                        iconImage = new Image("com/elratia/prodmaint/pmwizard/clientfx/images/warning.png");
                    else
                        iconImage = new Image("com/elratia/prodmaint/pmwizard/clientfx/images/error.png");
                    ImageView icon = new ImageView(iconImage);
                    iconPane.getChildren().add(icon);

                    textFlow.getChildren().addAll(iconPane, new Text(message.getMsgText()));
                    messages.add(textFlow);
                }
                }
            }
        });

        // Progress is bound, so it can change only through the task.
        prgUploadBar.progressProperty().bind(installTask.progressProperty());
        prgUploadBar.progressProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
                // At full progress two sequences play in parallel, each lasting 1 s. One fades the
                // spinner out and the success icon in, and the other fades the bar out and the
                // completion message in.
                if (new_val.doubleValue() >= 1) {

                    FadeTransition prgUploadFadeTransition = new FadeTransition(FADE_TIMER, prgUploadIndicator);
                    prgUploadFadeTransition.setFromValue(1);
                    prgUploadFadeTransition.setToValue(0);

                    FadeTransition uploadSuccessIconFadeTransition = new FadeTransition(FADE_TIMER, uploadSuccessIcon);
                    uploadSuccessIconFadeTransition.setFromValue(0);
                    uploadSuccessIconFadeTransition.setToValue(1);

                    SequentialTransition sequentialTransitionA = new SequentialTransition();
                    sequentialTransitionA.getChildren().addAll(prgUploadFadeTransition, uploadSuccessIconFadeTransition);

                    FadeTransition prgBarFadeTransition = new FadeTransition(FADE_TIMER, prgUploadBar);
                    prgBarFadeTransition.setFromValue(1);
                    prgBarFadeTransition.setToValue(0);

                    FadeTransition txtUploadCompletionFadeTransition = new FadeTransition(FADE_TIMER, txtFtpCompletionMessage);
                    txtUploadCompletionFadeTransition.setFromValue(0);
                    txtUploadCompletionFadeTransition.setToValue(1);

                    SequentialTransition sequentialTransitionB = new SequentialTransition();
                    sequentialTransitionB.getChildren().addAll(prgBarFadeTransition, txtUploadCompletionFadeTransition);

                    sequentialTransitionA.play();
                    sequentialTransitionB.play();

                    // The completion message can be clicked as soon as the fades start.
                    txtFtpCompletionMessage.setMouseTransparent(false);

                }
            }
        });

        Tooltip ttProgress = new Tooltip();
        // A negative progress, such as the task's starting indeterminate value, shows
        // "calculating". Otherwise the value is scaled, so 0.4567 shows as "45.7%".
        ttProgress.textProperty().bind(Bindings.when(prgUploadBar.progressProperty().lessThan(0)).
                then(rb.getString("calculatingProgress")).
                otherwise(prgUploadBar.progressProperty().multiply(100).asString("%,.1f%%"))
        );
        prgUploadBar.setTooltip(ttProgress);

        // This binding feeds the lblMessage listener set in initialize, which turns each task
        // message into a list entry.
        lblMessage.textProperty().bind(installTask.messageProperty());

        // Worker event handlers run on the FX thread, so the widgets can be changed directly here.
        installTask.setOnSucceeded(workerEvent -> {
            txtProductLoad.setOpacity(0);
            btnRestart.setDisable(false);
            btnRestart.setVisible(true);

            FadeTransition prgTotalFadeTransition = new FadeTransition(FADE_TIMER, prgTotal);
            prgTotalFadeTransition.setFromValue(1);
            prgTotalFadeTransition.setToValue(0);

            FadeTransition totalSuccessIconFadeTransition = new FadeTransition(FADE_TIMER, totalSuccessIcon);
            totalSuccessIconFadeTransition.setFromValue(0);
            totalSuccessIconFadeTransition.setToValue(1);

            FadeTransition btnRestartFadeTransition = new FadeTransition(FADE_TIMER, btnRestart);
            btnRestartFadeTransition.setFromValue(0);
            btnRestartFadeTransition.setToValue(1);

            // The spinner fades out, then the success icon fades in, then the restart button fades
            // in, for 1.5 s in all.
            SequentialTransition sequentialTransition = new SequentialTransition();
            sequentialTransition.getChildren().addAll(prgTotalFadeTransition, totalSuccessIconFadeTransition, btnRestartFadeTransition);
            sequentialTransition.play();

            FadeTransition btnCancelFadeOut = new FadeTransition(FADE_TIMER, btnCancel);
            btnCancelFadeOut.setFromValue(1);
            btnCancelFadeOut.setToValue(0);
            btnCancelFadeOut.play();

            // The text is swapped at once, while the fades play.
            btnCancel.setText(rb.getString("finish"));

            FadeTransition btnCancelFadeIn = new FadeTransition(FADE_TIMER, btnCancel);
            btnCancelFadeIn.setFromValue(0);
            btnCancelFadeIn.setToValue(1);
            btnCancelFadeIn.play();

            FadeTransition lnkCopyFadeIn = new FadeTransition(FADE_TIMER, lnkCopy);
            lnkCopyFadeIn.setFromValue(0);
            // The link rests at 0.25 opacity, and the hover handlers below raise it to 1 and back.
            lnkCopyFadeIn.setToValue(.25);
            lnkCopyFadeIn.play();

            // Hover handlers are attached only when the task ends, so before then the link has no
            // hover effect.
            lnkCopy.setOnMouseEntered(mouseEvent -> {
                FadeTransition fadeIn = new FadeTransition(FADE_TIMER, lnkCopy);
                fadeIn.setFromValue(.25);
                fadeIn.setToValue(1);
                fadeIn.play();
            });
            lnkCopy.setOnMouseExited(mouseEvent -> {
                FadeTransition fadeOut = new FadeTransition(FADE_TIMER, lnkCopy);
                fadeOut.setFromValue(1);
                fadeOut.setToValue(.25);
                fadeOut.play();
            });
            lnkCopy.setDisable(false);

            lnkViewFtpLog.setMouseTransparent(false);
            lnkViewFtpLog.setOpacity(1);
        });

        // Runs on the FX thread when the task fails. The upload icon shown depends on whether the
        // upload had already completed.
        installTask.setOnFailed(workerEvent -> {
            txtProductLoad.setOpacity(0);

            // The upload-complete sequence may already have faded the spinner, so the fade starts
            // from its current opacity and only runs if any is left.
            if (prgUploadIndicator.getOpacity() > 0) {
                FadeTransition fade = new FadeTransition(FADE_TIMER, prgUploadIndicator);
                fade.setFromValue(prgUploadIndicator.getOpacity());
                fade.setToValue(0);
                fade.play();
            }

            if (installTask.uploadCompleteProperty().get()) {
                FadeTransition fade = new FadeTransition(FADE_TIMER, uploadSuccessIcon);
                fade.setFromValue(0);
                fade.setToValue(1);
                fade.play();
            } else {
                FadeTransition fade = new FadeTransition(FADE_TIMER, uploadFailIcon);
                fade.setFromValue(0);
                fade.setToValue(1);
                fade.play();
            }

            FadeTransition prgBarFadeTransition = new FadeTransition(FADE_TIMER, prgUploadBar);
            prgBarFadeTransition.setFromValue(1);
            prgBarFadeTransition.setToValue(0);
            // With the bar gone, its percentage tooltip is removed.
            prgUploadBar.setTooltip(null);

            FadeTransition prgTotalFadeTransition = new FadeTransition(FADE_TIMER, prgTotal);
            prgTotalFadeTransition.setFromValue(1);
            prgTotalFadeTransition.setToValue(0);

            FadeTransition totalIconFadeTransition = new FadeTransition(FADE_TIMER, totalFailIcon);
            totalIconFadeTransition.setFromValue(0);
            totalIconFadeTransition.setToValue(1);

            FadeTransition btnRestartFadeTransition = new FadeTransition(FADE_TIMER, btnRestart);
            btnRestartFadeTransition.setFromValue(0);
            btnRestartFadeTransition.setToValue(1);

            SequentialTransition sequentialTransition = new SequentialTransition();
            // Four fades in a row, taking 2 s: bar, overall spinner, fail icon, then restart
            // button.
            sequentialTransition.getChildren().addAll(prgBarFadeTransition, prgTotalFadeTransition, totalIconFadeTransition, btnRestartFadeTransition);
            sequentialTransition.play();

            lnkViewFtpLog.setMouseTransparent(false);
            lnkViewFtpLog.setOpacity(1);

            FadeTransition btnCancelFadeOut = new FadeTransition(FADE_TIMER, btnCancel);
            btnCancelFadeOut.setFromValue(1);
            btnCancelFadeOut.setToValue(0);
            btnCancelFadeOut.play();

            btnCancel.setText(rb.getString("finish"));

            FadeTransition btnCancelFadeIn = new FadeTransition(FADE_TIMER, btnCancel);
            btnCancelFadeIn.setFromValue(0);
            btnCancelFadeIn.setToValue(1);
            btnCancelFadeIn.play();

            FadeTransition lnkCopyFadeIn = new FadeTransition(FADE_TIMER, lnkCopy);
            lnkCopyFadeIn.setFromValue(0);
            lnkCopyFadeIn.setToValue(.25);
            lnkCopyFadeIn.play();

            lnkCopy.setOnMouseEntered(mouseEvent -> {
                FadeTransition fadeIn = new FadeTransition(FADE_TIMER, lnkCopy);
                fadeIn.setFromValue(.25);
                fadeIn.setToValue(1);
                fadeIn.play();
            });
            lnkCopy.setOnMouseExited(mouseEvent -> {
                FadeTransition fadeOut = new FadeTransition(FADE_TIMER, lnkCopy);
                fadeOut.setFromValue(1);
                fadeOut.setToValue(.25);
                fadeOut.play();
            });
            lnkCopy.setDisable(false);

            // Restart becomes usable as soon as the failure handler runs, even though the button
            // is still fading in.
            btnRestart.setDisable(false);
        });

        // The task runs on its own thread. All listeners above are attached before it starts, so
        // no early progress, message or value change is missed. It is a daemon, so a task still
        // waiting on the host does not keep the program alive after Cancel.
        Thread thread = new Thread(installTask);
        thread.setDaemon(true);
        thread.start();

    }

    /**
     * Closes the log window, clears ftpProps' log data when the task reports the restore complete,
     * and then swaps the parent screen to the connection view.
     */
    @FXML public void gotoConnection() {

        logStage.close();

        // Clean up any remnants of the last load.
        if (installTask.restoreCompleteProperty().get()) {
            // cleanUp is set true before the log fields are cleared and false after, so it is true
            // only while they are being cleared.
            ftpProps.cleanUpProperty().set(true);
            ftpProps.jobLogProperty().clear();
            ftpProps.installLogProperty().clear();
            ftpProps.ftpLogProperty().set("");
            ftpProps.cleanUpProperty().set(false);
        }

        logger.debug("Product loader was restarted.");
        // The screen swap runs whether or not the logs were cleared.
        installView.getParent().setScreen(connectionView.getView());

    }

    /**
     * The log stage's scene was set in initialize, so it appears with its content already laid
     * out.
     */
    @FXML public void gotoLogs() {
        logStage.show();
    }

    @FXML private void cancelAllTasks(ActionEvent event) {
        logStage.close(); // In case it was left open.
        // The task is interrupted before the application exits; a task blocked on a socket is
        // left to die with the program, as its thread is a daemon.
        installTask.cancel(true);
        // Ends the JavaFX application right after the cancel request, without waiting for the task
        // to stop.
        Platform.exit();
    }

    /**
     * Ask the user for the host name and the node address to install to.
     * @param ftpStatus
     */
    private void promptForNodeAddresses(FtpStatus ftpStatus) {

        // Called from the value listener, so it runs on the FX thread while the install thread
        // waits for the pause flag to clear.
        String title = MessageFormat.format(rb.getString("nodePromptTitle"), ftpProps.getSystem());
        Dialog<Pair<String, String>> dialog = new Dialog<>();
        // Sets the dialog width to 25 em units.
        dialog.setWidth(DisplayScale.getEm() * 25);

        dialog.setTitle(title);
        dialog.setHeaderText(rb.getString("nodePromptHeader"));

        // We don't want to see the generic info icon.
        dialog.setGraphic(null);

        // Set the button types.
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        // Create the panel and prepare its contents.
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        // Padding is 20 top, 150 right, 10 bottom and 10 left.
        grid.setPadding(new Insets(20, 150, 10, 10));

        // Set up the input fields.
        TextField hostName = new TextField();
        hostName.setPromptText(rb.getString("nodePromptHostName"));
        TextField nodeName = new TextField();
        nodeName.setPromptText(rb.getString("nodePromptNodeName"));
        // The node field starts filled in, so only the host is needed to enable OK.
        nodeName.setText("*DOMAIN");

        grid.add(new Label(rb.getString("nodePromptHostLabel")), 0, 0);
        grid.add(hostName, 1, 0);
        grid.add(new Label(rb.getString("nodePromptNodeLabel")), 0, 1);
        grid.add(nodeName, 1, 1);

        HBox.setHgrow(grid, Priority.ALWAYS);

        // Enable/Disable OK button depending on whether a host name was entered.
        Node OKButton = dialog.getDialogPane().lookupButton(ButtonType.OK);
        // OK starts disabled. The listener below enables it once the host has any non-blank text,
        // so "  " keeps it disabled, and the node field is never checked.
        OKButton.setDisable(true);

        // Do some validation (disable when the host text field is empty).
        hostName.textProperty().addListener((observable, oldValue, newValue) ->
                OKButton.setDisable(newValue.trim().isEmpty()));

        dialog.getDialogPane().setContent(grid);

        // Request focus on the host name field by default.
        Platform.runLater(() -> hostName.requestFocus());

        // Convert the result to a hostNode-pair when the OK button is clicked.
        dialog.setResultConverter(dialogButton -> {
            // Cancel, or closing the dialog, returns null, which showAndWait reports as an empty
            // Optional.
            if (dialogButton == ButtonType.OK) {
                return new Pair<>(hostName.getText(), nodeName.getText());
            }
            return null;
        });

        // Blocks this handler until the dialog closes, while other FX events keep being handled.
        Optional<Pair<String, String>> result = dialog.showAndWait();

        // Set values.
        result.ifPresent(hostNode -> {
            // The host and node are written only when OK was pressed. Otherwise FtpStatus keeps
            // its earlier values.
            ftpStatus.setHostAddress(hostNode.getKey());
            ftpStatus.setNodeAddress(hostNode.getValue());
        });

        // Unblock the install thread.  If result == null, it's still unblocked.
        ftpStatus.pauseNodeInstallProperty().set(false);

    }

    /**
     * Replaces the system clipboard contents with the given plain text.
     */
    private void copyToClipboard(String string) {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(string);
        clipboard.setContent(content);
    }

}
