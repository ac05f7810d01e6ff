/*
 * Builds an edit form for one spooled file's print attributes, fills it from the OS400SpooledFile
 * given to the constructor, and writes the edits back when save() is called. jbInit() runs once
 * from the constructor: it creates the copies spinner, loads each combo box and radio group from
 * the spooled file's current values, and lays the controls out in a GridBagLayout. save() reads
 * the controls back in the same order and turns combo box indexes into the spooled file's numeric
 * codes. It then hands the object to the spooled file data manager found through the routing ID.
 * The output queue field holds "library/name" text, whether it was filled from the spooled file or
 * from the finder button, and save() splits it again.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.client.components.NumberSpinner;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Callers keep the panel and call save(). It returns false after showing a dialog when a page
 * number does not parse or any step throws, and true once the data manager save call returns.
 */
public class SpoolFileEditPanel extends JPanel
{
	private static final Logger logger = Logger.getLogger(SpoolFileEditPanel.class);
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFileEditPanel.class);

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel alignPageLabel = new JLabel(rbh.getText("alignPage"));

	private JRadioButton alignPageRadioButtonYes = new JRadioButton(rbh.getText("yes"));
	private JRadioButton alignPageRadioButtonNo = new JRadioButton(rbh.getText("no"));
	private ButtonGroup alignGroup = new ButtonGroup();

	private JLabel copiesLabel = new JLabel(rbh.getText("copies"));

	/**
	 * Created in jbInit rather than as a field initializer because its starting value comes from
	 * os400SpooledFile, which field initializers would see as null since they run before the
	 * constructor body assigns it.
	 */
	private NumberSpinner copiesSpinner;

	private JLabel formFeedLabel = new JLabel(rbh.getText("formFeed"));

	private DefaultComboBoxModel formFeedModel = new DefaultComboBoxModel();

	private JComboBox formFeedComboBox = new JComboBox(formFeedModel);
	private JLabel formTypeLabel = new JLabel(rbh.getText("formType"));

	private RestrictedInputTextField formTypeField = new RestrictedInputTextField();

	private JLabel outputQueueLabel = new JLabel(rbh.getText("outputQueue"));
	private JTextField outputQueueTextField = new JTextField("          ");
	private JButton outqFinderButton = new JButton("...");

	private JLabel pageRangeStartLabel = new JLabel(rbh.getText("pageRangeStart"));

	/**
	 * Holds *FIRST at index 0 and *END at index 1, plus a third entry only when the spooled file's
	 * start is a specific page; save() maps indexes back to codes using this same layout.
	 */
	private DefaultComboBoxModel pageRangeStartModel = new DefaultComboBoxModel();

	private JComboBox pageRangeStartComboBox = new JComboBox(pageRangeStartModel);

	private JLabel pageRangeEndLabel = new JLabel(rbh.getText("pageRangeEnd"));
	/**
	 * Index 0 is *END (stored code 0); jbInit appends a specific end page as index 1 when one is
	 * set.
	 */
	private DefaultComboBoxModel pageRangeEndModel = new DefaultComboBoxModel();
	private JComboBox pageRangeEndComboBox = new JComboBox(pageRangeEndModel);

	private JLabel printQualityLabel = new JLabel(rbh.getText("printQuality"));

	private DefaultComboBoxModel printQualityModel = new DefaultComboBoxModel();

	private JComboBox printQualityComboBox = new JComboBox(printQualityModel);

	private JLabel restartPrintingLabel = new JLabel(rbh.getText("restartPrinting"));

	/**
	 * Indexes 0 and 1 are *FIRST and *END; index 2, when present, is the next-page entry and index
	 * 3 a specific page, matching the switch in save().
	 */
	private DefaultComboBoxModel restartPrintingModel = new DefaultComboBoxModel();

	private JComboBox restartPrintingComboBox = new JComboBox(restartPrintingModel);

	private JLabel saveAfterWrittenLabel = new JLabel(rbh.getText("saveAfterWritten"));

	private JRadioButton saveAfterWrittenRadioButtonYes = new JRadioButton(rbh.getText("yes"));
	private JRadioButton saveAfterWrittenRadioButtonNo = new JRadioButton(rbh.getText("no"));
	private ButtonGroup saveGroup = new ButtonGroup();

	private JLabel userDataLabel = new JLabel(rbh.getText("userData"));
	
	private RestrictedInputTextField userDataTextField = new RestrictedInputTextField();
	private static final String START_PAGE = rbh.getText("startPage");
	private static final String END_PAGE = rbh.getText("endPage");
	private static final String NEXT_PAGE = rbh.getText("nextPage");
	/**
	 * The page-range entries reuse the startPage and endPage texts, so they show the same words as
	 * the restart-printing entries.
	 */
	private static final String PAGE_RANGE_START_END_PAGE = rbh.getText("endPage");
	private static final String PAGE_RANGE_START_FIRST_PAGE = rbh.getText("startPage");
	/**
	 * Shared preferred sizes keep the text fields and combo boxes at the same 200-pixel width so
	 * the editor column lines up; the spinner is narrower.
	 */
	private Dimension editFieldDim = new Dimension(200, 24);
	private Dimension comboBoxDim = new Dimension(200, 24);
	private Dimension spinnerDim = new Dimension(74, 24);

	/**
	 * Used both to look up the data manager in save() and to pass to the output-queue finder.
	 */
	private BasicIdentifier routingID;
	/**
	 * Supplies the form's starting values; save() writes the edits straight into this same
	 * instance before saving it, so fields set before a failing step are already changed on it.
	 */
	private OS400SpooledFile os400SpooledFile;

	/**
	 * jbInit reads both fields, so they must be assigned before it runs.
	 */
	public SpoolFileEditPanel(BasicIdentifier routingID, OS400SpooledFile os400SpooledFile)
	{
		this.routingID = routingID;
		this.os400SpooledFile = os400SpooledFile;

		jbInit();
	}

	private void jbInit()
	{
		// The finder lets the user pick a queue instead of typing the library/name text by hand.
		outqFinderButton.addActionListener
			(
					new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent event)
						{
							outqFinderButton_actionPerformed();
						}
				  });

		outputQueueTextField.setPreferredSize(editFieldDim);
		userDataTextField.setPreferredSize(editFieldDim);
		userDataTextField.setMaxTextLength(10, false);
		formTypeField.setPreferredSize(editFieldDim);
		formTypeField.setMaxTextLength(10, false);
		printQualityComboBox.setPreferredSize(comboBoxDim);
		formFeedComboBox.setPreferredSize(comboBoxDim);
		// Starts at the spooled file's copies-left-to-print count, and save() writes the spinner's
		// int value back to the same property.
		copiesSpinner = new NumberSpinner(rbh.getText("copies_without_colon"),
			os400SpooledFile.getCopiesLeftToPrint(), 1L, 255L, 1L, false);
		copiesSpinner.setPreferredSize(spinnerDim);

		// Align page radio buttons
		alignGroup.add(alignPageRadioButtonYes);
		alignGroup.add(alignPageRadioButtonNo);

		// Both radio buttons share one ButtonGroup, so selecting one here clears the other and
		// exactly one reflects the stored flag.
		if (os400SpooledFile.isAlignPage())
			alignPageRadioButtonYes.setSelected(true);
		else
			alignPageRadioButtonNo.setSelected(true);

		// FormFeed
		formFeedModel.addElement(rbh.getText("continue1"));
		formFeedModel.addElement(rbh.getText("continue2"));
		formFeedModel.addElement(rbh.getText("cut"));
		formFeedModel.addElement(rbh.getText("autoCut"));
		formFeedModel.addElement(rbh.getText("device"));
		// The index into the five items above is the form feed code itself, and save() writes
		// getSelectedIndex() back; a code of 2 selects the "cut" entry, and reordering the items
		// would change what gets stored.
		formFeedComboBox.setSelectedIndex(os400SpooledFile.getFormFeed());

		// FormType
		formTypeField.setText(os400SpooledFile.getFormType());

		// Output queue
		outputQueueTextField.setText(os400SpooledFile.getOutputQueueLibrary() + "/" + os400SpooledFile.getOutputQueue());

		// Page range
		pageRangeStartModel.addElement(PAGE_RANGE_START_FIRST_PAGE);
		pageRangeStartModel.addElement(PAGE_RANGE_START_END_PAGE);

		int pageRangeStartDefault = 0; //*FIRST

		int pageRangeStartSelection;
		// Code 1 is *FIRST and -1 is *END; any other value, e.g. 5, is added as a third item "5"
		// and selected at index 2, so the list has three entries only in that case.
		switch (os400SpooledFile.getPageRangeStart())
		{
		case -1: //*END
			pageRangeStartSelection = 1;
			break;
		case 1: //*FIRST
			pageRangeStartSelection = 0;
			break;
		default:
			pageRangeStartSelection = 2;
			pageRangeStartModel.addElement(String.valueOf(os400SpooledFile.getPageRangeStart()));
			break;
		}

		// Editable so the user can type a page number; save() parses such text from the model's
		// selected item.
		pageRangeStartComboBox.setSelectedIndex(pageRangeStartSelection);
		pageRangeStartComboBox.setEditable(true);
		pageRangeStartComboBox.setPreferredSize(comboBoxDim);

		pageRangeEndModel.addElement(END_PAGE);

		int pageRangeEndDefault = 0; //*END

		int pageRangeEndSelection;
		// A stored end of 0 means *END; any other value, e.g. 12, becomes item "12" at index 1.
		switch (os400SpooledFile.getPageRangeEnd())
		{
		case 0: //*END
			pageRangeEndSelection = 0;
			break;
		default:
			pageRangeEndSelection = 1;
			pageRangeEndModel.addElement(String.valueOf(os400SpooledFile.getPageRangeEnd()));
			break;
		}

		pageRangeEndComboBox.setSelectedIndex(pageRangeEndSelection);
		pageRangeEndComboBox.setEditable(true);
		pageRangeEndComboBox.setPreferredSize(comboBoxDim);

		// Print quality
		printQualityModel.addElement(rbh.getText("standard"));
		printQualityModel.addElement(rbh.getText("draft"));
		printQualityModel.addElement(rbh.getText("nearLetterQuality"));
		printQualityModel.addElement(rbh.getText("deviceDescription"));
		printQualityModel.addElement(rbh.getText("fastDraft"));
		// As with form feed, the index is the print quality code in both directions, so these five
		// entries must keep their order.
		printQualityComboBox.setSelectedIndex(os400SpooledFile.getPrintQuality());

		//Restart printing
		restartPrintingModel.addElement(START_PAGE);
		restartPrintingModel.addElement(END_PAGE);

		int restartPrintingDefault = 0; //*FIRST

		int restartPrintingSelection;
		// Restart codes: -1 is *FIRST, -2 is *END, and -3 is *NEXT. Only -3 and a plain page number
		// add the "next page" item, so the list length depends on the incoming value.
		switch (os400SpooledFile.getRestartPrinting())
		{
		case -3: //*NEXT
			restartPrintingModel.addElement(NEXT_PAGE);
			restartPrintingSelection = 2;
			break;
		case -2: //*END
			restartPrintingSelection = 1;
			break;
		case -1: //*FIRST 
			restartPrintingSelection = 0;
			break;
		default:
			// A specific page, e.g. 7, appends the next-page entry first so that "7" lands at
			// index 3, which save() reaches through its default branch and parses.
			restartPrintingSelection = 3;
			restartPrintingModel.addElement(NEXT_PAGE);
			restartPrintingModel.addElement(String.valueOf(os400SpooledFile.getRestartPrinting()));
			break;
		}


		restartPrintingComboBox.setSelectedIndex(restartPrintingSelection);
		restartPrintingComboBox.setEditable(true);
		restartPrintingComboBox.setPreferredSize(comboBoxDim);

		// Save after printing
		saveGroup.add(saveAfterWrittenRadioButtonYes);
		saveGroup.add(saveAfterWrittenRadioButtonNo);

		if (os400SpooledFile.isSaveAfterWritten())
			saveAfterWrittenRadioButtonYes.setSelected(true);
		else
			saveAfterWrittenRadioButtonNo.setSelected(true);

		// userData
		userDataTextField.setText(os400SpooledFile.getUserData());


		// Column 0 holds labels and column 1 the editors; the outq finder button and the page
		// range end label and box sit to the right in columns 2 and 3.
		this.setLayout(gridBagLayout1);
		this.add(alignPageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(alignPageRadioButtonYes, new GridBagConstraints(1, 0, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		// Shares cell (1,0) with the Yes button; the 60-pixel left inset pushes it to the right of
		// Yes instead of on top of it.
		this.add(alignPageRadioButtonNo, new GridBagConstraints(1, 0, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 60, 6, 6), 0, 0));
		this.add(copiesLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6,
				6, 6), 0, 0));
		this.add(copiesSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0,
			0));
		this.add(formFeedLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6,
				6), 0, 0));
		this.add(formFeedComboBox, new GridBagConstraints(1, 2, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(formTypeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6,
				6, 6), 0, 0));
		this.add(formTypeField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6,
				6, 6), 0, 0));
		this.add(outputQueueLabel, new GridBagConstraints(0, 5, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(outputQueueTextField, new GridBagConstraints(1, 5, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		// Negative internal padding shrinks the button below its preferred size so the "..."
		// button stays small next to the field.
		this.add(outqFinderButton, new GridBagConstraints(2, 5, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), -22, -6));
		this.add(pageRangeStartLabel, new GridBagConstraints(0, 6, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(pageRangeStartComboBox, new GridBagConstraints(1, 6, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(pageRangeEndLabel, new GridBagConstraints(2, 6, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 12, 6, 6), 0, 0));
		// weightx 1.0 on the last column gives it all spare width, keeping the other columns
		// packed to the left.
		this.add(pageRangeEndComboBox, new GridBagConstraints(3, 6, 1, 1,
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));

		this.add(printQualityLabel, new GridBagConstraints(0, 7, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(printQualityComboBox, new GridBagConstraints(1, 7, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(restartPrintingLabel, new GridBagConstraints(0, 8, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(restartPrintingComboBox, new GridBagConstraints(1, 8, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));

		this.add(saveAfterWrittenLabel, new GridBagConstraints(0, 9, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(saveAfterWrittenRadioButtonYes, new GridBagConstraints(1,
			9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		// Same cell as the Yes button, offset by the 60-pixel left inset, as in the align-page
		// row.
		this
				.add(saveAfterWrittenRadioButtonNo,
					new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(6, 60, 6, 6), 0,
						0));
		// weighty 1.0 on the final row takes the spare height, so the rows above stay at the top.
		this.add(userDataLabel, new GridBagConstraints(0, 10, 1, 1, 0.0,
			1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
		this.add(userDataTextField, new GridBagConstraints(1, 10, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(6, 6, 6, 6), 0, 0));
	}

	/**
	 * Returns the text before the first slash, e.g. "QGPL" from "QGPL/PRT01"; with no slash, or a
	 * slash as the first character, it returns an empty string.
	 */
	private String getOutqLib()
	{
		String result = "";
		int indexOf = outputQueueTextField.getText().indexOf("/");
		if(indexOf > 0)
			result = outputQueueTextField.getText().substring(0, indexOf);
		return result;
	}

	/**
	 * Returns everything after the first slash, so "QGPL/PRT01" gives "PRT01"; it returns an empty
	 * string in exactly the cases where getOutqLib does, so library and name are empty together.
	 */
	private String getOutqName()
	{
		String result = "";
		int indexOf = outputQueueTextField.getText().indexOf("/");
		if(indexOf > 0)
			result = outputQueueTextField.getText().substring(indexOf + 1);
		return result;
	}

	/**
	 * Setters run in field order and the data manager is called last, so a failure returns false
	 * without saving but after earlier values were already written to os400SpooledFile.
	 */
	public boolean save()
	{
		try
		{
			if (alignPageRadioButtonYes.isSelected())
				os400SpooledFile.setAlignPage(true);
			else
				os400SpooledFile.setAlignPage(false);

			Integer copies = new Integer(copiesSpinner.getValueAsInt());
			os400SpooledFile.setCopiesLeftToPrint(copies);

			os400SpooledFile.setFormFeed(formFeedComboBox.getSelectedIndex());
			os400SpooledFile.setFormType(formTypeField.getText());
			os400SpooledFile.setOutputQueue(getOutqName());
			os400SpooledFile.setOutputQueueLibrary(getOutqLib());

			int c = pageRangeStartComboBox.getSelectedIndex();

			// Indexes 0 and 1 map back to codes 1 (*FIRST) and -1 (*END). Index 2, or -1 when
			// typed text matches no list item, goes to the default branch.
			switch (c)
			{
			case 0:
				os400SpooledFile.setPageRangeStart(1); //*FIRST
				break;
			case 1:
				os400SpooledFile.setPageRangeStart(-1); //*END
				break;
			default:
				String s = (String)pageRangeStartModel.getSelectedItem();

				try
				{
					// A non-numeric entry such as "abc" throws here, and the method returns false
					// before anything is sent to the data manager.
					final int i = Integer.parseInt(s);
					os400SpooledFile.setPageRangeStart(i);
				}
				catch (Exception e)
				{
					ThrowableDialog.showInformation(getParent(), rbh.getText("spooledFileEditProperties"),
						rbh.getText("youMustEnterANumericPageNumber"), e);

					return false;
				}

				break;
			}

			// Index 0 stores code 0 (*END); any other index, including -1 for typed text, is
			// parsed as a page number.
			c = pageRangeEndComboBox.getSelectedIndex();

			switch (c)
			{
			case 0:
				os400SpooledFile.setPageRangeEnd(0); //*END
				break;
			default:
				String s = (String)pageRangeEndModel.getSelectedItem();

				try
				{
					final int i = Integer.parseInt(s);
					os400SpooledFile.setPageRangeEnd(i);
				}
				catch (Exception e)
				{
					ThrowableDialog.showInformation(getParent(), rbh.getText("spooledFileEditProperties"),
						rbh.getText("youMustEnterANumericPageNumber"), e);

					return false;
				}

				break;
			}

			final int printQuality = printQualityComboBox.getSelectedIndex();
			os400SpooledFile.setPrintQuality(printQuality);

			c = restartPrintingComboBox.getSelectedIndex();

			// Indexes 0 and 1 store -1 (*FIRST) and -2 (*END); index 2 only logs and leaves the
			// restart value unchanged on the object; other indexes parse the selected text.
			switch (c)
			{
			case 0:
				os400SpooledFile.setRestartPrinting(-1); //*FIRST
				break;
			case 1:
				os400SpooledFile.setRestartPrinting(-2); //*END
				break;
			case 2:
				// * NEXT is not yet supported . . .
				logger.error(rbh.getText("restart_printing_next_page"));
				break;
			default:
				String s = (String)restartPrintingModel.getSelectedItem();

				try
				{
					final int i = Integer.parseInt(s);
					os400SpooledFile.setRestartPrinting(i);
				}
				catch (Exception e)
				{
					ThrowableDialog.showInformation(getParent(), rbh.getText("spooledFileEditProperties"),
						rbh.getText("youMustEnterANumericPageNumber"), e);

					return false;
				}
			}

			if (saveAfterWrittenRadioButtonYes.isSelected())
				os400SpooledFile.setSaveAfterWritten(true);
			else
				os400SpooledFile.setSaveAfterWritten(false);

			os400SpooledFile.setUserData(userDataTextField.getText());

			// The manager is looked up by routing ID and a name prefix on every save and cast to
			// OS400SpooledFileDM; a failed lookup, cast or save falls to the outer catch.
			OS400SpooledFileDM dm = (OS400SpooledFileDM)ManagerRegistry.getManagerStartsWith(
					routingID, "COMMON.OS400SpooledFileDM");
			dm.save(CurrentUser.getInstance().getIdentity(), os400SpooledFile);

		}
		catch (Exception e)
		{
			// Shows the exception's own message, unlike the fixed page-number text used by the
			// dialogs above.
			ThrowableDialog.showInformation(getParent(), rbh.getText("spooledFileEditProperties"), e.getMessage(), e);

			return false;
		}

		return true;
	}

	/**
	 * Writes "library/object" in the same form that getOutqLib() and getOutqName() split; a null
	 * result from the finder leaves the field unchanged.
	 */
	void outqFinderButton_actionPerformed()
	{
		// The finder is parented to the root window that contains this panel's parent.
		OS400Object obj = ObjectFinder.findOUTQ((Window)SwingUtilities.getRoot(this.getParent()),
			routingID);

		if (obj != null)
			outputQueueTextField.setText(obj.getLibrary() + "/" + obj.getObject());
	}

}
