package com.elratia.common.client.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SizeSequence;

/**
 * A ListCellRenderer that highlights the word under the mouse pointer.
 *
 */
public class WordCellRenderer implements ListCellRenderer
{

    /** The FontMetrics needed for font properties. */
    private FontMetrics fontMetrics = null;

    /** Stores the curent mouse point. */
    private Point mousePoint = new Point(-1, -1);

    /** The color of the selected text. */
    private Color selectedTextColor = Color.BLUE;

    /** The maximum text length, default is 6. */
    private int maxTextLength = 6; // default

    /** Was a delimiter or empty area under the mouse pointer? */
    private boolean isSpaceClicked = false;

    /**
     * One builder is reused for every selected cell, so its state reflects the last render.
     */
    private ComponentBuilder componentBuilder = new ComponentBuilder();
    private Color background;
    private Font font;
    private JPanel panel;
    /**
     * Index 0 is the text before the word, 1 the highlighted word, 2 the text after; unselected
     * cells reuse label 0 alone.
     */
    private JLabel[] labels = new JLabel[3];

    public WordCellRenderer()
    {
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        background = Color.WHITE;
        font = null;
        for (int i = 0; i < 3; i++)
        {
            labels[i] = new JLabel("");
            labels[i].setOpaque(true);
        }
    }

    /**
     * Returns a plain label for unselected items; for the selected item, returns a component
     * with the word under the mouse pointer highlighted.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        String s = "";
        if (value != null)
            s = value.toString();

        // Only the selected row gets word highlighting; other rows get a plain label.
        if (!isSelected)
        {
            labels[0].setText(s);
            return labels[0];
        }

        componentBuilder.setString(s);
        return componentBuilder.buildComponent();
    }

    /**
     * Set the font metrics (of the parent).
     *
     *
     */
    public void setFontMetrics(FontMetrics f)
    {
        fontMetrics = f;
    }

    /**
     * Set the mouse point.
     *
     *
     */
    public void setMousePoint(Point p)
    {
      // Copies the coordinates into the existing point, so later changes to p have no effect here.
      mousePoint.setLocation(p);
    }

    /**
     * @return String (the selected Text).
     */
    public String getSelectedText()
    {
        return componentBuilder.getSelectedText();
    }

    /**
     * Set the maximum text length.
     *
     *
     */
    public void setMaxTextLength(int maxLen)
    {
        maxTextLength = maxLen;
    }

    /**
     * Was a delimiter or empty area under the mouse pointer?
     *
     * @return boolean
     */
    public boolean isSpaceClicked()
    {
        return isSpaceClicked;
    }

    /**
     * Set the selected text color.
     *
     *
     */
    public void setSelectedTextColor(Color selectedTextColor)
    {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Set the font.
     *
     *
     */
    public void setFont(Font font)
    {
        this.font = font;
        setLabelsFont();
    }

    /**
     * Set the background color.
     *
     *
     */
    public void setBackground(Color background)
    {
        this.background = background;
        setComponentsBackground();
    }

    private void setLabelsFont()
    {
        for (int i = 0; i < 3; i++)
            labels[i].setFont(font);
    }

    private void setComponentsBackground()
    {
        for (int i = 0; i < 3; i++)
            labels[i].setBackground(background);

        panel.setBackground(background);
    }

    /**
     * Class that performs the work of selecting letters and building the selected word.
     *
     */
    private class ComponentBuilder
    {
        private int stringLength = -1;
        private int letterIndex = -1;
        private int wordStart = -1;
        private int wordEnd = -1;
        private String string = "";
        private SizeSequence sequence = new SizeSequence();
        /**
         * Characters that end a word; the word under the pointer stops at any of them.
         */
        private final String delims = " \t\n.,:;";
        private String selectedText = "";

        public ComponentBuilder()
        {
        }

        /*
         * This is the method that clients of this class will call to get the component.
         */
        public Component buildComponent()
        {
            reset();
            locateLetterUnderMousePointer();
            selectLetters();
            return build();
        }

        private void reset()
        {
            wordStart = -1;
            wordEnd = -1;
            letterIndex = -1;
        }

        public void setString(String s)
        {
            string = s;
            stringLength = s.length();
        }

        private void locateLetterUnderMousePointer()
        {
            // Clear the old sequence.
            sequence.removeEntries(0, sequence.getSizes().length);
            // One entry per character so getIndex can map an x position to a character index.
            sequence.insertEntries(0, stringLength, 0);

            // Populate the size sequence with character sizes.
            int charWidth = 0;
            for (int i = 0; i < stringLength; i++)
            {
               char val = string.charAt(i);
               // Needs setFontMetrics to have been called first; the UI passes them in paint.
               charWidth = fontMetrics.charWidth(val);
               sequence.setSize(i, charWidth);
            }
            letterIndex = sequence.getIndex((int) mousePoint.getX());

            // A pointer past the text, on a delimiter, or left of the cell means no word is
            // selected.
            if (letterIndex >= stringLength || letterIndex < 0 || isDelimiter(string.charAt(letterIndex))
                  || mousePoint.getX() < 0)
            {
                letterIndex = -1;
                isSpaceClicked = true;
            }
        }

        private void selectLetters()
        {
            boolean left = true;
            boolean right = true;
            int n;

            if (letterIndex == -1 || isDelimiter(string.charAt(letterIndex)))
                return;

            wordStart = wordEnd = letterIndex;

            // A non-positive limit selects the whole word.
            if (maxTextLength <= 0)
                selectWholeWord();

            // The letter under the pointer counts as one; the loop below grows right then left by
            // one letter each, up to the limit.
            n = maxTextLength - 1;

            while (n > 0 && (left || right))
            {
                if (right)
                {
                    if ((wordEnd + 1) < stringLength && !(isDelimiter(string.charAt(wordEnd + 1))))
                    {
                        wordEnd++;
                        n--;
                    }
                    else
                        right = false;
                }

                if (left && n > 0)
                {
                    if ((wordStart - 1) >= 0 && !(isDelimiter(string.charAt(wordStart - 1))))
                    {
                        wordStart--;
                        n--;
                    }
                    else
                        left = false;
                }
            }
        }

        private void selectWholeWord()
        {
            // First, move right.
            for (int i = letterIndex + 1; i < stringLength; i++)
            {
                if (isDelimiter(string.charAt(i)))
                    break;
                wordEnd++;
            }
            // Now, move left.
            for (int i = letterIndex - 1; i > -1; i--)
            {
                if (isDelimiter(string.charAt(i)))
                    break;
                wordStart--;
            }
        }

        private boolean isDelimiter(char c)
        {
            return delims.indexOf(c) == -1 ? false : true;
        }

        private Component build()
        {
            // When no word is selected, selectedText keeps its previous value.
            if (letterIndex < 0 || wordStart < 0 || wordEnd < 0)
            {
                // No word under the mouse pointer, so show the whole string unhighlighted.
                labels[0].setText(string);
                return labels[0];
            }

            // Highlight the selected word only.

            panel.removeAll();
            String str = string.substring(0, wordStart);
            labels[0].setText(str);
            str = string.substring(wordStart, wordEnd + 1);
            selectedText = str;
            labels[1].setText(str);
            // Only the middle label is recolored; the outer labels keep the background set in
            // setComponentsBackground.
            labels[1].setBackground(selectedTextColor);
            str = string.substring(wordEnd + 1);
            labels[2].setText(str);
            panel.add(labels[0]);
            panel.add(labels[1]);
            panel.add(labels[2]);
            // Cleared only here; a click on an empty area leaves it true until a word is built
            // again.
            isSpaceClicked = false;
            return panel;
        }

        public String getSelectedText()
        {
            return selectedText;
        }
    }
}
