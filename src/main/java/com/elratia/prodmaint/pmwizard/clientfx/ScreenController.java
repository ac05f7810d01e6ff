/*
 * Base class for wizard screens that validates text fields, combo boxes and spinners through
 * JavaFX boolean bindings, each true while its control's value is missing or malformed. A factory
 * method builds a binding, and its configure method records the binding's message in a map the
 * caller supplies. That method then listens to the binding to switch the control's
 * "validation-error" pseudo-class and its tooltip. bindMessageLabels reads the same map to show
 * one Label per failing binding, and any and count merge bindings into one state. The map passed
 * to the factories must be the one later passed to bindMessageLabels, because labels get their
 * text by binding.
 */
package com.elratia.prodmaint.pmwizard.clientfx;

import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.ListBinding;
import javafx.beans.binding.LongBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ScreenController extends AnchorPane {
	private static Logger logger = LogManager.getLogger(ScreenController.class);

	@FXML
	public ButtonBar navButtons;

	public static String SCREEN_RESOURCE = "";

	
	@Inject
	protected FTPProperties ftpProps;
	
	/**
	 * Exposed through btnNextDisableProperty so other code can bind to it or set it; nothing in
	 * this class writes it.
	 */
	private BooleanProperty btnNextDisable = new SimpleBooleanProperty();
	public BooleanProperty btnNextDisableProperty() {return btnNextDisable;}


	@FXML
	private void cancelWizard(ActionEvent event) {
		logger.info("The process was canceled by the user.");
		Platform.exit();
	}
	
	protected void bindMessageLabels(BooleanBinding[] validationBindings, List<Node> labelList, Map<BooleanBinding, String> messages) {
		// The list is lazy: the initializer below adds one shared invalidation listener to every
		// validation binding, so any change marks the list stale and computeValue rebuilds it on
		// the next read.
		ListBinding<Node> nodeListBinding = new ListBinding<Node>() {
			{
				InvalidationListener invalidationListener = obs -> invalidate();
				Arrays.stream(validationBindings).forEach(binding -> binding.addListener(invalidationListener));
			}

			@Override
			protected ObservableList<Node> computeValue() {
				// Labels follow the array order and cover only bindings that are currently true;
				// with bindings [emptyHost, badPort] where only badPort is true, the list holds a
				// single Label with badPort's message.
				return FXCollections.observableList(Arrays.stream(validationBindings).filter(BooleanBinding::get).map(messages::get).map(Label::new).collect(Collectors.toList()));
			}
		};

		// bindContent replaces labelList's contents with the computed labels and keeps them in
		// step, so anything added to labelList by hand is overwritten on the next change.
		Bindings.bindContent(labelList, nodeListBinding);
	}
	
	protected BooleanBinding emptyTextFieldBinding(TextField textField, String message, Map<BooleanBinding, String> messages) {

		// Whitespace counts as empty, so a text of "  " makes the binding true, as does a null
		// text.
		BooleanBinding binding = Bindings.createBooleanBinding(() -> textField.getText() == null || textField.getText().trim().isEmpty(), textField.textProperty());
		configureTextFieldBinding(binding, textField, message, messages);

		return binding;
	}

	protected BooleanBinding emptyComboBoxBinding(ComboBox<String> comboBox, String message, Map<BooleanBinding, String> messages) {

		BooleanBinding binding = Bindings.createBooleanBinding(() -> comboBox.getValue() == null || comboBox.getValue().trim().isEmpty(), comboBox.valueProperty());
		configureComboBoxBinding(binding, comboBox, message, messages);

		return binding;
	}

	protected BooleanBinding emptySpinnerBinding(Spinner<Integer> spinner, String message, Map<BooleanBinding, String> messages) {

		// The string form of an Integer is never blank, so in practice this binding is true only
		// when the spinner value is null.
		BooleanBinding binding = Bindings.createBooleanBinding(() -> spinner.getValue() == null || spinner.getValue().toString().trim().isEmpty(), spinner.valueProperty());
		configureSpinnerBinding(binding, spinner, message, messages);

		return binding;
	}

	protected BooleanBinding patternTextFieldBinding(TextField textField, Pattern pattern, String message, Map<BooleanBinding, String> messages) {

		// matches() has to match the whole text, so with the pattern \d+ the text "12a" makes the
		// binding true even though it starts with digits.
		BooleanBinding binding = Bindings.createBooleanBinding(() -> !pattern.matcher(textField.getText()).matches(), textField.textProperty());
		configureTextFieldBinding(binding, textField, message, messages);

		return binding;
	}

	protected BooleanBinding patternComboBoxBinding(ComboBox<String> comboBox, Pattern pattern, String message, Map<BooleanBinding, String> messages) {

		// A null value counts as invalid before the pattern is tried, so an empty combo box always
		// fails this check.
		BooleanBinding binding = Bindings.createBooleanBinding(() -> comboBox.getValue() == null || !pattern.matcher(comboBox.getValue()).matches(), comboBox.valueProperty());
		configureComboBoxBinding(binding, comboBox, message, messages);

		return binding;
	}

	/**
	 * The tooltip is created first so that its current text (possibly null) can be captured as the
	 * default to restore when the field becomes valid again.
	 */
	protected void configureTextFieldBinding(BooleanBinding binding, TextField textField, String message, Map<BooleanBinding, String> messages) {
		messages.put(binding, message);

		if (textField.getTooltip() == null) {
			textField.setTooltip(new Tooltip());
		}

		// The default is read only once, here; tooltip text set later is not restored after an
		// error clears.
		String tooltipText = textField.getTooltip().getText();

		binding.addListener((obs, oldValue, newValue) -> updateTextFieldValidationStatus(textField, tooltipText, newValue, message));
		// The status is applied once right away, because the listener reacts only to later changes
		// and a field that starts out invalid would otherwise show no error.
		updateTextFieldValidationStatus(textField, tooltipText, binding.get(), message);
	}

	/**
	 * Same steps as configureTextFieldBinding, applied to a combo box.
	 */
	protected void configureComboBoxBinding(BooleanBinding binding, ComboBox<String> comboBox, String message, Map<BooleanBinding, String> messages) {
		messages.put(binding, message);

		if (comboBox.getTooltip() == null) {
			comboBox.setTooltip(new Tooltip());
		}

		String tooltipText = comboBox.getTooltip().getText();

		binding.addListener((obs, oldValue, newValue) -> updateComboBoxValidationStatus(comboBox, tooltipText, newValue, message));
		updateComboBoxValidationStatus(comboBox, tooltipText, binding.get(), message);
	}

	/**
	 * Same steps as configureTextFieldBinding, applied to a spinner.
	 */
	protected void configureSpinnerBinding(BooleanBinding binding, Spinner<Integer> spinner, String message, Map<BooleanBinding, String> messages) {
		messages.put(binding, message);

		if (spinner.getTooltip() == null) {
			spinner.setTooltip(new Tooltip());
		}

		String tooltipText = spinner.getTooltip().getText();

		binding.addListener((obs, oldValue, newValue) -> updateSpinnerValidationStatus(spinner, tooltipText, newValue, message));
		updateSpinnerValidationStatus(spinner, tooltipText, binding.get(), message);
	}

	protected BooleanBinding any(BooleanBinding[] bindings) {
		// True if at least one binding is true, and false for an empty array; passing the bindings
		// as dependencies makes it recompute whenever any of them changes.
		return Bindings.createBooleanBinding(() -> Arrays.stream(bindings).anyMatch(BooleanBinding::get), bindings);
	}

	protected LongBinding count(BooleanBinding[] bindings) {
		// Counts the bindings that are currently true: with three bindings of which two fail it
		// yields 2, and an empty array yields 0.
		return Bindings.createLongBinding(() -> Arrays.stream(bindings).filter(BooleanBinding::get).collect(Collectors.counting()), bindings);
	}

	protected void updateTextFieldValidationStatus(TextField textField, String defaultTooltipText, boolean invalid, String message) {
		// The pseudo-class lets the stylesheet mark the control; it is switched on while invalid
		// and off otherwise.
		textField.pseudoClassStateChanged(PseudoClass.getPseudoClass("validation-error"), invalid);

		String tooltipText;

		if (invalid) {
			tooltipText = message;
		} else {
			tooltipText = defaultTooltipText;
		}

		// A null or empty chosen text removes the tooltip entirely. For example, with no default
		// text a field shows "Host required" while invalid and has no tooltip once valid, and the
		// next error builds a new Tooltip.
		if ((tooltipText == null) || tooltipText.isEmpty()) {
			textField.setTooltip(null);
		} else {
			Tooltip tooltip = textField.getTooltip();

			if (tooltip == null) {
				textField.setTooltip(new Tooltip(tooltipText));
			} else {
				tooltip.setText(tooltipText);
			}
		}
	}

	protected void updateComboBoxValidationStatus(ComboBox<String> comboBox, String defaultTooltipText, boolean invalid, String message) {
		// Same logic as updateTextFieldValidationStatus, applied to a combo box.
		comboBox.pseudoClassStateChanged(PseudoClass.getPseudoClass("validation-error"), invalid);

		String tooltipText;

		if (invalid) {
			tooltipText = message;
		} else {
			tooltipText = defaultTooltipText;
		}

		if ((tooltipText == null) || tooltipText.isEmpty()) {
			comboBox.setTooltip(null);
		} else {
			Tooltip tooltip = comboBox.getTooltip();

			if (tooltip == null) {
				comboBox.setTooltip(new Tooltip(tooltipText));
			} else {
				tooltip.setText(tooltipText);
			}
		}
	}

	protected void updateSpinnerValidationStatus(Spinner<Integer> spinner, String defaultTooltipText, boolean invalid, String message) {
		// Same logic as updateTextFieldValidationStatus, applied to a spinner.
		spinner.pseudoClassStateChanged(PseudoClass.getPseudoClass("validation-error"), invalid);

		String tooltipText;

		if (invalid) {
			tooltipText = message;
		} else {
			tooltipText = defaultTooltipText;
		}

		if ((tooltipText == null) || tooltipText.isEmpty()) {
			spinner.setTooltip(null);
		} else {
			Tooltip tooltip = spinner.getTooltip();

			if (tooltip == null) {
				spinner.setTooltip(new Tooltip(tooltipText));
			} else {
				tooltip.setText(tooltipText);
			}
		}
	}
}
