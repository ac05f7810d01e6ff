/*
 * Search bar with a label, an editable combo box of earlier search strings, icon-only buttons for
 * the supplied search and find-next actions, and a match-case box that starts checked. Search
 * history lives in one static list shared by every panel. Each panel copies that list into its own
 * combo model when built and again whenever it adds a new entry. Pressing Enter in the combo
 * editor clicks find-next when the text equals the last search text and the search button
 * otherwise, so the caller must report each search through setLastSearchText for repeats to become
 * find-next.
 */
package com.elratia.common.client.components;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SearchForPanel extends JPanel {
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SearchForPanel.class.getName());
	private HSAction searchAction;
	private HSAction searchNextAction;
	/**
	 * Cap on stored history; once reached, the entry at the end is dropped before a new one goes
	 * in front.
	 */
	private int MaximumSearchItems = 10;
	private String lastSearchText = null;

	public SearchForPanel(HSAction searchAction, HSAction searchNextAction) {
		this.searchAction = searchAction;
		this.searchNextAction = searchNextAction;
		jbInit();
	}
	/**
	 * These initializers run before the constructor body, so jbInit can already use them.
	 */
	private GridBagLayout searchGridBagLayout = new GridBagLayout();
	private JButton searchButton;
	public JButton findNextF3Button;
	private DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
	public JComboBox searchComboBox = new JComboBox(cbModel); 
	public JCheckBox matchcaseCheckBox = new JCheckBox(rbh.getText("match_case"));
	private JLabel searchLabel = new JLabel(rbh.getText("search_for"));

	/**
	 * Static, so history added by one panel shows up in another once that panel reloads its model.
	 */
	public static Vector<String> searchTextStorage = new Vector<String>();

	private void jbInit() {
		this.setLayout(searchGridBagLayout);

		searchButton = setupSearchButton(searchAction);
		findNextF3Button = setupSearchNextF3(searchNextAction);
		
		searchComboBox.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchComboBox_actionPerformed();
		}});

		searchComboBox.setEditable(true);
		searchComboBox.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				searchComboBox_focusLost();
			}
		});
		
		matchcaseCheckBox.setSelected(true);
		loadSearchComboBox();
	
		// Grid columns run label 0, combo 1, search 2, find-next 3, match case 4. Only the check
		// box has weightx 1.0, so it takes the spare width and the others stay packed to the left.
		// Negative internal padding shrinks both buttons below their preferred size.
		this.add(searchButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 6), -12, -6));		
		
		this.add(searchComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
		
		this.add(findNextF3Button, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 6), -12, -6));

		this.add(matchcaseCheckBox, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 6), 0, 0));

		this.add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));

		this.searchComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				// If they hit enter, we need to execute the find/findNext
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					e.consume(); // already handled this event - don't want parent handling it
					// The editor's item is read rather than the selection, so text typed but not
					// yet committed to the combo is what gets searched.
					String searchText = (String) SearchForPanel.this.searchComboBox.getEditor().getItem();
					if (searchText != null && searchText.trim().length() > 0)
					{
						// If they've previously searched for this text, it needs to be a findNext, otherwise find
						if (SearchForPanel.this.lastSearchText != null && SearchForPanel.this.lastSearchText.equals(searchText))
						{
							SearchForPanel.this.findNextF3Button.doClick();
						}
						else
						{
							SearchForPanel.this.searchButton.doClick();
						}
					}
					
				}
			}
		});
	}
	public boolean addSearchItem(String newSearchText) {
		boolean itemAlreadyExists = false;
		// Null adds nothing and reports false.
		if(newSearchText == null) return itemAlreadyExists;
		String trimmed = "";
		for (int i = 0; i < searchTextStorage.size(); i++) {
			// True when the stored entry starts with the new text, case-sensitive: "abc" matches a
			// stored "abcd" and is not added, while "abcd" against a stored "abc" fails because
			// the region runs past its end.
			itemAlreadyExists = newSearchText.regionMatches(0, searchTextStorage.get(i), 0, newSearchText.length());
			if(itemAlreadyExists) break;
		}
		if(!itemAlreadyExists) {
			if(searchTextStorage.size() >= MaximumSearchItems)
				searchTextStorage.remove(searchTextStorage.size() -1);
			// A new string lands at index 0, ahead of all older entries.
			searchTextStorage.add(0, newSearchText);
		}
		return itemAlreadyExists;
	}
	private void loadSearchComboBox() {
		cbModel.removeAllElements();
		for (int i = 0; i < searchTextStorage.size(); i++) {
			cbModel.addElement( searchTextStorage.get(i));
		}
	}
	private JButton setupSearchButton(HSAction action) {
		JButton b = new JButton();
		b.setAction(action);
		// Clearing the text and mnemonic that the action set leaves an icon-only button whose
		// tooltip carries the action's long description.
		b.setText("");
		b.setMnemonic(0);
		b.setToolTipText(action.getLongDescription());
		ImageIcon image = action.getSmallIcon();
		if (image != null) {
			b.setIcon( image);
		}
		return b;
	}
	private JButton setupSearchNextF3(HSAction action) {
		JButton b = new JButton();
		b.setAction(action);
		b.setText("");
		b.setMnemonic(0);
		b.setToolTipText(action.getLongDescription());
		ImageIcon image = action.getSmallIcon();
		if (image != null) {
			b.setIcon( image);
		}
		return b;
	}
	public void setEnabled(boolean enableThis) {
		super.setEnabled(enableThis);
	}
	private void searchComboBox_actionPerformed() {
		if (!addSearchItem((String) searchComboBox.getSelectedItem())) {
			loadSearchComboBox();
			// A new entry was added, so the model is rebuilt and index 0, which holds that entry,
			// is selected; if this fires the listener again, the entry is now found and the method
			// stops.
			searchComboBox.setSelectedIndex(0);
		}
	}
	public void setHideSearchLabel(boolean hideLabel) {
		searchLabel.setVisible(!hideLabel);
	}

	private void searchComboBox_focusLost() {
		// Reads the editor rather than the selection so text typed and then left without pressing
		// Enter still goes into history.
		if (!addSearchItem((String) searchComboBox.getEditor().getItem())) {
			loadSearchComboBox();
			searchComboBox.setSelectedIndex(0);
		}
	}

	public JButton getFindNextButton ()
	{
		return findNextF3Button;
	}

	public void setLastSearchText(String lastSearchText)
	{
		this.lastSearchText = lastSearchText;
	}
}
