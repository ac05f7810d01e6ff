package com.elratia.common.client.components;

import com.incors.plaf.alloy.AlloyComboBoxUI;

import java.util.List;

import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * This combo box implements the cut n paste extension that allows users to select a word in a cell, using the mouse, which is then copied into the editable
 * area. This feature is available in the combo box's popup list.
 *
 */
public class WordComboBox extends RestrictedInputComboBox
{
    private IWordComboBoxUI comboUI;
    private AlloyWordComboBoxUI alloyComboBoxUI;
    private MetalWordComboBoxUI metalComboBoxUI;
    private WordComboBoxUI wordComboBoxUI;

    public WordComboBox()
    {
        super();
        setup();
    }

    public WordComboBox(List items)
    {
        super(items);
        setup();
    }

    public WordComboBox(List items, int inputRows, boolean inputCols)
    {
        super(items, inputRows, inputCols);
        setup();
    }

    public WordComboBox(List items, int inputRows, boolean inputCols, int textLen)
    {
        super(items, inputRows, inputCols, textLen);
        setup();
    }

    public WordComboBox(Object[] items)
    {
        super(items);
        setup();
    }

    public WordComboBox(Object[] items, int inputRows, boolean inputCols)
    {
        super(items, inputRows, inputCols);
        setup();
    }

    public WordComboBox(Object[] items, int inputRows, boolean inputCols, int textLen)
    {
        super(items, inputRows, inputCols, textLen);
        setup();
    }

    @Override
    public void setMaxTextLength(int len, boolean truncate)
    {
        super.setMaxTextLength(len, truncate);

        // Update the cell renderer for the combo UI.
        if (comboUI.getCellRenderer() != null)
            comboUI.getCellRenderer().setMaxTextLength(len);
    }

    private void setup()
    {
        // Sync the max number of characters with what the renderer is showing.
        comboUI.getCellRenderer().setMaxTextLength(getRestrictedDocument().getMaxTextLength());
        // Editing must be on so a clicked word can be placed in the editor.
        setEditable(true); // force edit

        // Make sure nothing is initially selected.
        setSelectedIndex(-1);
    }

    /**
     * Provide a hint to the <code>UIFactory</code> that we need a new UI instance for this combo.
     *
     */
    @Override
    public void updateUI()
    {
        // Picks a word-aware UI matching the current look and feel; each kind is created once and
        // reused.
        Class uiClass = ((ComboBoxUI) UIManager.getUI(this)).getClass();

        if (uiClass.equals(AlloyComboBoxUI.class))
        {
            if (alloyComboBoxUI == null)
                alloyComboBoxUI = new AlloyWordComboBoxUI();
            comboUI = alloyComboBoxUI;
            setUI(alloyComboBoxUI);
        }
        else if (uiClass.equals(MetalComboBoxUI.class))
        {
            if (metalComboBoxUI == null)
                metalComboBoxUI = new MetalWordComboBoxUI();
            comboUI = metalComboBoxUI;
            setUI(metalComboBoxUI);
        }
        else
        {
            if (wordComboBoxUI == null)
                wordComboBoxUI = new WordComboBoxUI();
            comboUI = wordComboBoxUI;
            setUI(wordComboBoxUI);
        }

        // Make sure our custom document is installed.
        getEditorTextField().setDocument(new RestrictedInputDocument());
    }

}
