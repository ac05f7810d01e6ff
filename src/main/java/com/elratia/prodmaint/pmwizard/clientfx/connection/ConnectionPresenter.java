/*
 * Runs a JavaFX connection screen that collects a host, user profile, password, port, timeout and,
 * for ASP-enabled products, an ASP group, keeping them in the ftpProps object this class uses but
 * does not declare. initialize builds validation bindings that disable Next while required input
 * is invalid, links controls to ftpProps, and sets up editable spinners whose typed text is
 * committed on Tab, Enter or focus loss. gotoInstallOptions stores the timeout in milliseconds,
 * writes back upper-cased, sorted system and ASP lists, then switches to the install options view.
 * ASP controls are bound only for ASP-enabled products and are otherwise removed from the advanced
 * grid.
 */
package com.elratia.prodmaint.pmwizard.clientfx.connection;

import com.elratia.prodmaint.pmwizard.clientfx.ScreenController;
import com.elratia.prodmaint.pmwizard.clientfx.application.DisplayScale;
import com.elratia.prodmaint.pmwizard.clientfx.installOptions.InstallOptionsView;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConnectionPresenter extends ScreenController implements Initializable {

	private static Logger logger;

	@FXML
	private Text txtInstructions;
	@FXML
	private ComboBox<String> cboSystem;
	@FXML
	private TextField txtUserProfile;
	@FXML
	private PasswordField pwdPassword;
	@FXML
	private TitledPane tpAdvancedSettings; // Collapsed by default
	@FXML
	private GridPane gridAdvanced;
	@FXML
	private Spinner<Integer> spnPort;
	@FXML
	private CheckBox chkSecure;
	@FXML
	private Spinner<Integer> spnTimeout;
	@FXML
	private Label lblASPGroup;
	@FXML
	private Text lblASPGroupDescription;
	@FXML
	private ComboBox<String> cboASPGroup;

	@FXML
	private Text lblAddressInvalid;
	@FXML
	private Text lblUserProfileInvalid;
	@FXML
	private Text lblPasswordInvalid;
	@FXML
	private Text lblASPInvalid;
	@FXML
	private Text lblPortInvalid;
	@FXML
	private Button btnNext;
	@FXML
	private Text lblTimeoutInvalid;
	@FXML
	private Button btnCancel;

	@Inject
	ConnectionView connectionView;
	@Inject
	InstallOptionsView installOptionsView;

	/**
	 * Plain FTP port, used as the fallback whenever chkSecure is not selected.
	 */
	public static final int PORT_DEFAULT = 21;
	/**
	 * Port used when chkSecure is selected, both on toggle and when a typed port is blank or 0.
	 */
	public static final int PORT_SECURE_DEFAULT = 990;
	/**
	 * Every port spinner factory in this class uses this 1 to 65535 range.
	 */
	public static final int PORT_MIN_VALUE = 1;
	public static final int PORT_MAX_VALUE = 65535;

	static {
		logger = LogManager.getLogger(ConnectionPresenter.class);
	}

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Initialize navigation buttons
		navButtons.setButtonMinWidth(5 * DisplayScale.getEm());

		// This runs for every product, before any binding, so cboASPGroup starts from the stored
		// group even when the ASP controls are later removed.
		cboASPGroup.setValue(ftpProps.getAspGroup());

		// Only the resource key differs between the branches; the product name from ftpProps is
		// formatted into the chosen message.
		if (ftpProps.isAspEnabledProduct()) {
			txtInstructions.setText(MessageFormat.format(rb.getString("instructions_b"), ftpProps.getFilePropsProduct()));
		} else {
			txtInstructions.setText(MessageFormat.format(rb.getString("instructions_a"), ftpProps.getFilePropsProduct()));
		}

		// Collapse advanced settings to begin
		tpAdvancedSettings.setExpanded(false);

		// Generate bindings for disabling and showing error messages
		Map<BooleanBinding, String> messages = new HashMap<>();

		BooleanBinding addressInvalid = emptyComboBoxBinding(cboSystem, rb.getString("addressInvalid"), messages);

		// Allow a letter (uppercase or lowercase), $, # or @, then up to 9
		// letters (uppercase or lowercase), digits 0-9, $, #, @ or _
		Pattern userNamePattern = Pattern.compile("[A-Za-z$#@][A-Za-z0-9$#@_]{0,9}");
		// Accepts 1 to 10 characters, e.g. "QSECOFR" or "#JOB_1", while "1ABC" fails on its first
		// character and an 11-character name fails on length.
		BooleanBinding userNameInvalid = patternTextFieldBinding(txtUserProfile, userNamePattern,
				rb.getString("userNameInvalid"), messages);
		BooleanBinding passwordInvalid = emptyTextFieldBinding(pwdPassword, rb.getString("passwordInvalid"), messages);

		// PORT
		BooleanBinding portInvalid = emptySpinnerBinding(spnPort, rb.getString("portInvalid"), messages);
		lblPortInvalid.visibleProperty().bind(portInvalid);

		// TIMEOUT
		BooleanBinding timeoutInvalid = emptySpinnerBinding(spnTimeout, rb.getString("timeoutInvalid"), messages);
		lblTimeoutInvalid.visibleProperty().bind(timeoutInvalid);

		// Timeout validity only drives its own label, so an empty timeout alone does not disable
		// Next.
		BooleanBinding fieldsInvalid;
		if (ftpProps.isAspEnabledProduct()) {
			BooleanBinding ASPEmpty = emptyComboBoxBinding(cboASPGroup, rb.getString("ASPRequired"), messages);
			lblASPInvalid.visibleProperty().bind(ASPEmpty);
			BooleanBinding[] fieldBindings = new BooleanBinding[] { addressInvalid, userNameInvalid, passwordInvalid,
					portInvalid, ASPEmpty
			};
			fieldsInvalid = any(fieldBindings);
		} else {
			BooleanBinding[] fieldBindings = new BooleanBinding[] { addressInvalid, userNameInvalid, passwordInvalid,
					portInvalid
			};
			fieldsInvalid = any(fieldBindings);
		}
		// Next stays disabled while any collected binding is true; only ASP-enabled products
		// include the ASP group.
		btnNext.disableProperty().bind(fieldsInvalid);
		lblAddressInvalid.visibleProperty().bind(addressInvalid);
		lblUserProfileInvalid.visibleProperty().bind(userNameInvalid);
		lblPasswordInvalid.visibleProperty().bind(passwordInvalid);

		cboSystem.itemsProperty().bind(ftpProps.systemListProperty());
		// The binding is bidirectional, so a selection writes back to the stored system name and a
		// stored name preselects the combo.
		cboSystem.valueProperty().bindBidirectional(ftpProps.systemNameProperty());

		// A null user ID makes toUpperCase throw before the password and secure flag are read, so
		// all three controls are reset together.
		try {
			txtUserProfile.setText(ftpProps.getUserID().toUpperCase());
			pwdPassword.setText(ftpProps.getPassword());
			chkSecure.setSelected(ftpProps.isFtps());
		} catch (NullPointerException npe) {
			txtUserProfile.setText("");
			pwdPassword.setText("");
			chkSecure.setSelected(false);
		}

		// Initialize the portNumber control
		SpinnerValueFactory<Integer> factory = new SpinnerValueFactory.IntegerSpinnerValueFactory(PORT_MIN_VALUE,
				PORT_MAX_VALUE, ftpProps.getFtpPort());
		// Range is 1 to 65535, starting at the stored port; being editable means typed text only
		// reaches the value when committPort runs.
		spnPort.setValueFactory(factory);
		spnPort.setEditable(true);
		// Tab moves focus away, so this filter commits typed text on Tab.
		spnPort.addEventFilter(KeyEvent.ANY, event -> {
			// only if the spinner is editable!
			if (spnPort.isEditable()) {
				if (event.getCode().equals(KeyCode.TAB)) {
					commitPort(spnPort);
				}
			}
		});
		// Enter commits the text; consuming the event keeps it from travelling further up the
		// scene.
		spnPort.getEditor().setOnAction(event -> {
			if (spnPort.isEditable()) {
				commitPort(spnPort);
				event.consume();
			}
		});
		// Only focus loss (newValue false) commits, so clicking away keeps the typed port.
		spnPort.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue) {
				return;
			}
			commitPort(spnPort);
		});

		// Initialize the timeout control
		SpinnerValueFactory<Integer> timeoutFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(25, 1800,
				ftpProps.getFtpSocketTimeout() / 1000);
		// Timeout is shown in seconds within 25 to 1800; a stored 30000 ms appears as 30.
		spnTimeout.setValueFactory(timeoutFactory);
		spnTimeout.setEditable(true);
		spnTimeout.addEventFilter(KeyEvent.ANY, event -> {
			// only if the spinner is editable!
			if (spnTimeout.isEditable()) {
				if (event.getCode().equals(KeyCode.TAB)) {
					commitTimeout(spnTimeout);
				}
			}
		});
		spnTimeout.getEditor().setOnAction(event -> {
			if (spnTimeout.isEditable()) {
				commitTimeout(spnTimeout);
				event.consume();
			}
		});
		spnTimeout.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue) {
				return;
			}
			commitTimeout(spnTimeout);
		});

		// Each toggle replaces the factory, so a custom port is lost and reset to 990 when secure
		// or 21 when not; runLater defers this until the current event has finished.
		chkSecure.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, final Boolean isSecureFtp) {
				if (isSecureFtp) {
					Platform.runLater(() -> {
						spnPort.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(PORT_MIN_VALUE,
								PORT_MAX_VALUE, PORT_SECURE_DEFAULT));
					});
				} else {
					Platform.runLater(() -> {
						spnPort.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(PORT_MIN_VALUE,
								PORT_MAX_VALUE, PORT_DEFAULT));
					});
				}
			}
		});

		if (ftpProps.isAspEnabledProduct()) {
			cboASPGroup.itemsProperty().bind(ftpProps.aspListProperty());
			cboASPGroup.valueProperty().bindBidirectional(ftpProps.aspGroupProperty());
		} else {
			// The ASP row is removed from the grid, not hidden, for products without ASP support.
			gridAdvanced.getChildren().remove(lblASPGroupDescription);
			gridAdvanced.getChildren().remove(lblASPGroup);
			gridAdvanced.getChildren().remove(cboASPGroup);
			gridAdvanced.getChildren().remove(lblASPInvalid);
		}

		// These one-way bindings make ftpProps follow later edits; they run after the controls
		// were loaded from ftpProps, so the stored values reach the controls first. Timeout is not
		// bound and is copied in gotoInstallOptions instead.
		try {
			ftpProps.userIDProperty().bind(txtUserProfile.textProperty());
			ftpProps.passwordProperty().bind(pwdPassword.textProperty());
			ftpProps.ftpsProperty().bind(chkSecure.selectedProperty());
			ftpProps.ftpPortProperty().bind(spnPort.valueProperty());

		} catch (Exception ex) {
			ex.printStackTrace();
			// A binding failure is shown to the user with the exception message instead of
			// stopping initialization.
			Alert alert = new Alert(Alert.AlertType.ERROR);
			alert.setTitle(rb.getString("alertTitle"));
			alert.setHeaderText(rb.getString("alertHeader"));
			alert.setContentText(ex.getMessage());
			alert.showAndWait();
		}
	}

	/**
	 * Parses the editor text with the factory's converter: blank text yields null and is treated
	 * like 0, falling back to 990 or 21 depending on chkSecure and rewriting the editor; text like
	 * "abc" throws NumberFormatException and the editor is restored to the current value, e.g.
	 * "abc" over 21 shows 21 again.
	 */
	@SuppressWarnings("unchecked")
	private void commitPort(Spinner<Integer> spinner) {
		String text = spinner.getEditor().getText();
		SpinnerValueFactory<Integer> valueFactory = spinner.getValueFactory();
		if (valueFactory != null) {
			StringConverter<Integer> converter = valueFactory.getConverter();
			if (converter != null) {
				try {
					Integer value = converter.fromString(text);
					if ((value == null) || (value == 0)) {
						if (chkSecure.isSelected()) {
							valueFactory.setValue(PORT_SECURE_DEFAULT);
						} else {
							valueFactory.setValue(PORT_DEFAULT);
						}
						spinner.getEditor().setText(converter.toString(valueFactory.getValue()));
					} else {
						valueFactory.setValue(value);
					}
				} catch (NumberFormatException nfe) {
					spinner.getEditor().setText(converter.toString(valueFactory.getValue()));
				}
			}
		}
	}

	/**
	 * Same steps as commitPort, but blank or 0 falls back to 25, the spinner's minimum, so typing
	 * 0 shows 25.
	 */
	@SuppressWarnings("unchecked")
	private void commitTimeout(Spinner<Integer> spinner) {
		String text = spinner.getEditor().getText();
		SpinnerValueFactory<Integer> valueFactory = spinner.getValueFactory();
		if (valueFactory != null) {
			StringConverter<Integer> converter = valueFactory.getConverter();
			if (converter != null) {
				try {
					Integer value = converter.fromString(text);
					if ((value == null) || (value == 0)) {
						valueFactory.setValue(25);
						spinner.getEditor().setText(converter.toString(valueFactory.getValue()));
					} else {
						valueFactory.setValue(value);
					}
				} catch (NumberFormatException nfe) {
					spinner.getEditor().setText(converter.toString(valueFactory.getValue()));
				}
			}
		}
	}

	/**
	 * Fired from the FXML Next button; the timeout is converted from seconds to milliseconds, so
	 * 30 becomes 30000.
	 */
	@FXML
	public void gotoInstallOptions() {
		ftpProps.setFtpSocketTimeout(spnTimeout.getValue() * 1000);
		saveAndSortSystemList();
		if (ftpProps.isAspEnabledProduct()) {
			saveAndSortAspList();
		}

		// The password is left out of the logged connection parameters.
		logger.debug("Connection Parameters: " + cboSystem.getValue() + ":" + txtUserProfile.getText() + ":"
				+ spnPort.getValue() + ":" + spnTimeout.getValue());
		logger.debug("Preparing to show install options view...");
		connectionView.getParent().setScreen(installOptionsView.getView());
	}

	/**
	 * The selected value goes in first so a newly typed host is kept, and the items follow
	 * upper-cased and trimmed, skipping duplicates; selected "hostb" with items "HostA" and "hostb
	 * " saves HOSTA, HOSTB. A null selection would throw on toUpperCase.
	 */
	private void saveAndSortSystemList() {
		ArrayList<String> systemArrayList = new ArrayList<String>();
		String selectedSystem = cboSystem.getValue().toUpperCase();
		systemArrayList.add(selectedSystem);
		ObservableList<String> items = cboSystem.getItems();
		if (items != null) {
			for (String item : items) {
				// Comparison is against the upper-cased, trimmed item, so entries differing only
				// in case or surrounding spaces collapse into one.
				if (!systemArrayList.contains(item.toUpperCase().trim())) {
					systemArrayList.add(item.toUpperCase().trim());
				}
			}
		}
		// Entries are already upper-case, so the case-insensitive sort gives plain alphabetical
		// order.
		Collections.sort(systemArrayList, new Comparator<String>() {
			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}
		});

		// The saved list is always a new array sized to the de-duplicated list.
		ftpProps.setSystemList(systemArrayList.toArray(new String[systemArrayList.size()]));
		ftpProps.setSystem(selectedSystem);
	}

	/**
	 * Mirrors saveAndSortSystemList, except items are only upper-cased and not trimmed, so "asp1"
	 * and "ASP1 " stay as two entries.
	 */
	private void saveAndSortAspList() {
		ArrayList<String> aspArrayList = new ArrayList<String>();
		String selectedAsp = cboASPGroup.getValue().toUpperCase();
		aspArrayList.add(selectedAsp);
		ObservableList<String> items = cboASPGroup.getItems();
		if (items != null) {
			for (String item : items) {
				if (!aspArrayList.contains(item.toUpperCase())) {
					aspArrayList.add(item.toUpperCase());
				}
			}
		}
		Collections.sort(aspArrayList, new Comparator<String>() {
			public int compare(String a1, String a2) {
				return a1.compareToIgnoreCase(a2);
			}
		});

		// The same array rule applies here: the saved list is a new array sized to the
		// de-duplicated list.
		ftpProps.setASPList(aspArrayList.toArray(new String[aspArrayList.size()]));
		ftpProps.setAspGroup(selectedAsp);
	}
}
