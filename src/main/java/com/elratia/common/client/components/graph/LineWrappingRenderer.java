package com.elratia.common.client.components.graph;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;

/**
 * Vertex renderer that wraps the label text into lines fitting the cell,
 * ending with "..." when the text does not fit.
 * 
 */
public class LineWrappingRenderer extends VertexRenderer {

    private int labelTextOffset = 3;

    public void paint(Graphics g) {
        try {

            Dimension d = getSize();

            
            
            // The label is inset by labelTextOffset on every side, e.g. a 100x40 cell leaves
            // 94x34.
            d.width -= labelTextOffset * 2;
            d.height -= labelTextOffset * 2;

            final Icon icon = getIcon();
            if (icon != null) {
                int iconHeight = icon.getIconHeight();
                int iconWidth = icon.getIconWidth();
                int gap = getIconTextGap();

                //Make sure we have room for the icon.
                if (getVerticalTextPosition() == SwingConstants.CENTER) {
                    // With centered vertical text the icon sits beside the label, so it takes
                    // width; otherwise it sits above or below and takes height.
                    d.width -= (iconWidth + gap);
                } else {
                    d.height -= iconHeight; //don't adjust width.
                }
            }

            final String text = this.getText();
            if (text != null) {

                // The text is replaced by the wrapped HTML before painting.
                setText(convertLabelTextToHTML(text, d.width, d.height));
            }

            super.paint(g);

        } catch (IllegalArgumentException iae) {
            // ignored
        }
    }

    /**
     * Paint the selection borders.
     */
    protected void paintSelectionBorder(Graphics g) {
        // Assumes a Graphics2D, as Swing painting supplies.
        Graphics2D g2 = (Graphics2D) g;

        // Save the current configuration of the Graphics2D
        Stroke stroke = g2.getStroke();

        g2.setStroke(GraphConstants.SELECTION_STROKE);

        if (childrenSelected || selected) {
            g.setColor(highlightColor);
            Dimension d = getSize();
            g.drawRect(0, 0, d.width - 1, d.height - 1);
        }

        // Restore the old configuration of the Graphics2D
        g2.setStroke(stroke);
    }

    /**
     * Converts the label text into HTML lines that fit the given size.
     * 
     * @param text
     *            the label text
     * @param width
     *            the available width
     * @param height
     *            the available height
     * 
     * @return the HTML text, or the empty string if nothing fits
     */
    private String convertLabelTextToHTML(final String text, int width,
            int height) {
        // some cells have null text at this point
        if (text == null) {
            return "";
        }

        FontMetrics mets = getFontMetrics(getFont());

        // If there is no height for the text, or the width is smaller
        // than the three periods, then just return the empty string.
        if (height < mets.getHeight() || mets.stringWidth("...") > width) {
            
            return "";
        }

        // First we remove any unusual control characters, but allow for new lines.
        StringBuffer cleanerText = new StringBuffer(text);
        // Walks backwards so deleting a character does not shift the ones still to be checked.
        for (int i = cleanerText.length() - 1; i > -1; i--) {

            final char nextChar = cleanerText.charAt(i);
            
            if ((nextChar < ' ') && (nextChar != '\n')) {
                cleanerText.deleteCharAt(i);
            }
        }
        
         
        
        // Then break the text up at the back spaces for later reformatting.
        String cleanText = cleanerText.toString();
        ArrayList lines = new ArrayList();

        StringBuffer nextLine = new StringBuffer();
        
        // Each pass emits one line; leftover text after the last space carries into the next pass.
        for (int i = 0; i < cleanText.length(); ) {
            
            int marker = -1;
                    
            while (i < cleanText.length()) {
                
                char nextChar = cleanText.charAt(i);
                
                if (nextChar == '\n') {
                    marker = -1;
                    i++;
                    break;
                }
                
                if (nextChar == ' ') {
                    // Remembers the latest space as the preferred break point.
                    marker = nextLine.length();
                }
                
                final String theNextLine = nextLine.toString();
                // Keeps a 2-pixel margin; the character is added only while the line stays
                // strictly narrower than width.
                if ((mets.stringWidth(theNextLine + nextChar) + 2) < width) {
                    nextLine.append(nextChar);
                    i++;
                } else {
                    if (nextLine.length() == 0) {
                        // A single character wider than the line can never fit, so the rest of the
                        // text is dropped.
                        i = cleanText.length(); // Bail loop, worthless text
                    }
                    break;  // We're not adding the next words
                }
            }
            
            if (i == cleanText.length()) {
                // Once the text is used up, no word break is needed and the whole buffer becomes
                // the last line.
                marker = -1;  // We just want it all...
            }
            final String theNextLine = nextLine.toString(); 
                        
            if ((marker >= 0) && (marker < theNextLine.length())) {
                
                lines.add(theNextLine.substring(0, marker));
                // The text after the break, starting with the space, stays in the buffer to begin
                // the next line.
                nextLine.delete(0, marker);
            
            } else {
                lines.add(theNextLine);
                nextLine.delete(0, nextLine.length());
            }
        }
        
        
        // So now we have all the lines as strings.  Let's add them to the
        // HTML and assume that HTML thinks the text fits the box.  
        
        int maxLines = height / mets.getHeight();
        
        // maxLines rounds down, e.g. height 34 with 15-pixel lines gives 2; more lines than that
        // are cut and the last shown gets "...".
        boolean showDotDotDot = maxLines < lines.size();
        
        StringBuffer stringBuff = new StringBuffer("<html>");

        for (int i = 0; (i < maxLines) && (i < lines.size()); i++) {
            
            if (i > 0) {
                stringBuff.append("<br>");
            }
            
            String lineText = (String)lines.get(i);
            
            boolean showDotDotHere = (i + 1 == maxLines) && showDotDotDot;
            
            if (showDotDotHere) {  // Check for flush style (no room for period)
                
                final int lineWidth = mets.stringWidth(lineText);
                final int subWidth = mets.stringWidth("...");
                
                // Appends the ellipsis when it fits; otherwise the last three characters are
                // swapped for it.
                if (lineWidth + subWidth + 2 <= width) {
                    lineText = lineText + "...";
                
                } else {
                    // If the line is no wider than "..." it is left as is.
                    if (lineWidth > subWidth) {
                        if (lineText.length() <= 3) {
                            lineText = "...";  // only three letters!!!
                        } else {
                            lineText = lineText.substring(0, lineText.length() - 3) + "...";  // Drop off three letters to allow the dotdot
                        }
                    }
                }
            }
            stringBuff.append(lineText);
        }
        stringBuff.append("</html>");
        
        return stringBuff.toString();
        
    }
}
