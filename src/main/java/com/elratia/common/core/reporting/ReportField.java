package com.elratia.common.core.reporting;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * An instance of this class represents a field to be displayed to the end user
 * in a row on a report. All values are strings.
 *
 * 
 */
public class ReportField
    extends CommonVersionedObject
{

    private static final long serialVersionUID = -4885291249513251312L;

    /**
     * Align the value at the left edge of the field.
     */
    public static final int ALIGN_LEFT = 0;

    /**
     * Align the value at the center of the field.
     */
    public static final int ALIGN_CENTER = 1;

    /**
     * Align the value at the right edge of the field.
     */
    public static final int ALIGN_RIGHT = 2;

    /**
     * Normal font color; no font tag is added to the HTML output.
     */
    public static final int FONTCOLOR_NORMAL = 0;

    /**
     * Green font color in the HTML output.
     */
    public static final int FONTCOLOR_GREEN = 1;

    /**
     * Red font color in the HTML output.
     */
    public static final int FONTCOLOR_RED = 2;

    private String value;

    /**
     * Zero is ALIGN_LEFT. Unlike font color, alignment is not checked in the constructor or
     * setter.
     */
    private int alignment = ALIGN_LEFT;

    private boolean nonBreakingHTMLText = false;

    private int fontColor = FONTCOLOR_NORMAL;

    /**
     * Creates an empty field.
     */
    public ReportField()
    {

    }

    /**
     * Creates a new instance with a specified value that defaults to left
     * alignment.
     *
     * @param value
     *            The value of this field.
     */
    public ReportField(String value)
    {
        this.value = value;
    }

    /**
     * Creates a new ReportField with a specified value and alignment.
     *
     * @param value
     *            The value of the field.
     * @param alignment
     *            One of ReportField.ALIGN_LEFT, ReportField.ALIGN_CENTER, or
     *            ReportField.ALIGN_RIGHT.
     */
    public ReportField(String value, int alignment)
    {
        this.value = value;
        this.alignment = alignment;
    }

    /**
     * Returns the alignment to be used on the field. This will be one of
     * ReportField.ALIGN_LEFT, ReportField.ALIGN_CENTER or
     * ReportField.ALIGN_RIGHT.The default is ReportField.ALIGN_LEFT.
     *
     * @return The alignment used on the field.
     *
     */
    public int getAlignment()
    {
        return this.alignment;
    }

    /**
     * Sets the alignment to be used in the field. This must be one of
     * ReportField.ALIGN_LEFT, ReportField.ALIGN_CENTER or
     * ReportField.ALIGN_RIGHT.
     *
     * @param alignment
     *            The alignment to use in the field.
     *
     */
    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    /**
     * Returns the value of this field, or an empty string if no value is set.
     *
     * @return The value of the field.
     */
    public String getValue()
    {
        if (value == null)
        {
            return ""; //$NON-NLS-1$
        }

        return value;
    }

    /**
     * Sets the value of this field.
     *
     * @param value
     *            The value of the field.
     *
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Returns true if this value should not be broken across multiple lines on
     * an HTML report. When set, the HTML output methods replace all spaces
     * with "&nbsp;".
     *
     * @return true if spaces are replaced with non-breaking spaces in HTML.
     */
    public boolean isNonBreakingHTMLText()
    {
        return nonBreakingHTMLText;
    }

    /**
     * Sets whether this value should not be broken across multiple lines on an
     * HTML report. When set, the HTML output methods replace all spaces with
     * "&nbsp;".
     *
     * @param newValue
     */
    public void setNonBreakingHTMLText(boolean newValue)
    {
        nonBreakingHTMLText = newValue;
    }

    /**
     * Returns the trimmed value of this field as HTML, wrapped with "&lt;br&gt;"
     * every <code>lineWidth</code> characters. A blank value becomes "&nbsp;".
     * If <code>{@link #setNonBreakingHTMLText(boolean)}</code> is set to true,
     * then all spaces are also replaced with non-breaking spaces ("&nbsp;").
     * The result is wrapped in a font tag for a red or green font color.
     *
     * @param lineWidth
     *            Max line width before wrapping on HTML line.
     * @param endTags
     *            A string to append after all other text.
     *
     * @return a string suitable for rendering on an HTML page
     */
    public String getValueAsMonoFontHTML(int lineWidth, String endTags)
    {
        // Both HTML methods trim the value first, so leading and trailing spaces never reach the
        // page, even when non-breaking text is on.
        String estimatedValue;

        if (value != null)
        {
            estimatedValue = value.trim();
        }
        else
        {
            estimatedValue = ""; //$NON-NLS-1$
        }

        // A blank value gets a non-breaking space, and the "< " values keep
        // their parts together on the HTML page.
        if (estimatedValue.length() == 0)
        {
            estimatedValue = "&nbsp;"; //$NON-NLS-1$
        }
        else if (estimatedValue.startsWith("<"))
        { //$NON-NLS-1$
            if (estimatedValue.equals("< 0.01"))
            { //$NON-NLS-1$
                estimatedValue = "&lt;&nbsp;0.01"; //$NON-NLS-1$
            }
            else if (estimatedValue.equals("< -0.01"))
            { //$NON-NLS-1$
                estimatedValue = "&lt;&nbsp;-0.01"; //$NON-NLS-1$
            }
        }

        String returnValue = "";
        // A value no longer than lineWidth, or one swapped for entity text above, is kept whole;
        // longer values are cut into lineWidth-character pieces joined by "<br>". For example,
        // "super long value" at width 5 gives "super", " long", " valu" and "e".
        if (estimatedValue.length() <= lineWidth
            || !estimatedValue.equals(value == null ? "" : value.trim())) //$NON-NLS-1$
        {
            returnValue += estimatedValue;
        }
        else
        { // need to wrap the text on the report

            int start = 0; // character
            int end = 0; // character
            int lineCount = 0;
            String terminator = ""; //$NON-NLS-1$

            // A lineWidth of zero or less never moves start forward, so a non-blank value would
            // keep this loop going forever; callers must pass a positive width.
            while (lineCount * lineWidth < estimatedValue.length())
            {
                start = lineCount * lineWidth;

                end = start + lineWidth;

                // The last piece may be shorter than lineWidth, so it takes the rest of the string
                // instead of reading past the end.
                if (end >= estimatedValue.length())
                {
                    returnValue += terminator + estimatedValue.substring(start);
                }
                else
                {
                    returnValue += terminator + estimatedValue.substring(start, end);
                }

                // The first piece gets no "<br>" in front; every later piece does.
                terminator = "<br>"; //$NON-NLS-1$

                lineCount++;
            }

        }

        // Spaces are swapped after wrapping, so the line width counts plain characters and a
        // "&nbsp;" is never split. endTags goes inside any font tag.
        returnValue = (nonBreakingHTMLText ? returnValue.replaceAll(" ", "&nbsp;") : returnValue) + endTags; //$NON-NLS-1$ //$NON-NLS-2$
        // FONTCOLOR_NORMAL falls through and returns the text with no font tag.
        if (fontColor == FONTCOLOR_RED)
        {
            return "<font color=red>" + returnValue + "</font>";
        }
        else if (fontColor == FONTCOLOR_GREEN)
        {
            return "<font color=green>" + returnValue + "</font>";
        }

        return returnValue;
    }

    /**
     * Returns the trimmed value of this field as HTML. A blank value becomes
     * "&nbsp;". If <code>{@link #setNonBreakingHTMLText(boolean)}</code> is
     * set to true, then all spaces are also replaced with non-breaking spaces
     * ("&nbsp;"). The result is wrapped in a font tag for a red or green font
     * color.
     *
     * @return a string suitable for rendering as HTML
     */
    public String getValueAsHTML()
    {
        String estimatedValue;

        if (value != null)
        {
            estimatedValue = value.trim();
        }
        else
        {
            estimatedValue = ""; //$NON-NLS-1$
        }

        // A blank value gets a non-breaking space, and the "< " values keep
        // their parts together on the HTML page.
        if (estimatedValue.length() == 0)
        {
            estimatedValue = "&nbsp;"; //$NON-NLS-1$
        }
        else if (estimatedValue.startsWith("<"))
        { //$NON-NLS-1$
            if (estimatedValue.equals("< 0.01"))
            { //$NON-NLS-1$
                estimatedValue = "&lt;&nbsp;0.01"; //$NON-NLS-1$
            }
            else if (estimatedValue.equals("< -0.01"))
            { //$NON-NLS-1$
                estimatedValue = "&lt;&nbsp;-0.01"; //$NON-NLS-1$
            }
        }

        // The swap happens after the "< " special cases, which already hold "&nbsp;", so those
        // values come out the same either way.
        if (nonBreakingHTMLText)
        {
            estimatedValue = estimatedValue.replaceAll(" ", "&nbsp;");
        }

        if (fontColor == FONTCOLOR_RED)
        {
            return "<font color=red>" + estimatedValue + "</font>";
        }
        else if (fontColor == FONTCOLOR_GREEN)
        {
            return "<font color=green>" + estimatedValue + "</font>";
        }

        return estimatedValue;
    }

    /**
     * Sets the Font Color for this ReportField.
     *
     * @param color The font color for this ReportField.
     * @see #getFontColor
     */
    public void setFonfColor(int color)
    {
        // Only the three FONTCOLOR_ constants are accepted, so both HTML methods can rely on
        // fontColor being one of them.
        if ((color != FONTCOLOR_NORMAL && color != FONTCOLOR_RED && color != FONTCOLOR_GREEN))
        {
            throw new IllegalArgumentException("Invalid font color: " + color);
        }

        fontColor = color;
    }

    /**
     * Gets the font color for this ReportField.
     *
     * @return The font color for this ReportField.
     * @see #setFonfColor
     */
    public int getFontColor()
    {
        return fontColor;
    }

}
