package com.elratia.common.client.os400.prompter;

import com.elratia.common.client.components.WordComboBox;

import java.util.Vector;

public class WordEntryField extends WordComboBox implements EntryField
{

    /**
     * Constructs a new, initially empty combo box.
     */
    public WordEntryField()
    {
        super();
    }

    /**
     * Constructs a new combo box populated with the values in the given array. The first element in the array is selected by default.
     * @param items the combo box items
     */
    public WordEntryField(Object[] items)
    {
        super(items);
    }

    /**
     * Constructs a new combo box populated with the values in the given vector. The first element in the vector is selected by default.
     * @param items the combo box items
     */
    public WordEntryField(Vector items)
    {
        super(items);
    }

    /**
     * A missing selection or a null toString gives an empty string, never null.
     */
    public String getText()
    {
        Object obj = getSelectedItem();
        if(obj != null && obj.toString() != null)
        {
            return obj.toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Selects the item equal to s, so a value that is not in the list depends on how WordComboBox
     * handles it.
     */
    public void setText(String s)
    {
        setSelectedItem(s);
    }

    public boolean isSingleItemSelected()
    {
        return ComboBoxEntryField.isSingleItemSelected(getSelectedItem(), getModel());
    }
}
