package com.elratia.common.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A java.util.Iterator that breaks up a large string of text into smaller chunks that will fit within
 * a specific size. It will not break up words if possible - only if the text within a single word exceeds
 * the specified size.
 *
 */
public class TextFolder implements Iterator
{
    private final int length;
    private StringTokenizer chunker;
    private List textChunks;
    private Iterator textIterator;


    /**
     * Constructor. Calls loadMessageSegments to split the text into rows of at most
     * the given number of characters.
     * @param text String Original text.
     * @param limit int The max characters/row.
     */
    public TextFolder(String text, int limit)
    {
        this.length = limit;
        // Turn CRLF into a single CR first, so it counts as one row break and not two. Blank rows
        // vanish anyway, because StringTokenizer never returns empty tokens.
        text = text.replaceAll("\r\n", "\r");
        text = text.replaceAll("\n", "\r");

        // Each token is one input row. Rows are folded separately and never joined together.
        chunker = new StringTokenizer(text, "\r");

        // All chunks are built up front, so getAll can return the whole list at any point in the
        // iteration.
        textChunks = loadMessageSegments(chunker, limit);

        textIterator = textChunks.listIterator();
    }


    /**
     * This method breaks up a text description into rows. It will not break up any words
     * within the specified limit.
     * @param tokenizer Tokenizer
     * @param limit int
     */
    private List loadMessageSegments(StringTokenizer tokenizer, int limit)
    {
        List messages = new ArrayList();

        while (tokenizer.hasMoreTokens())
        {
            String text         = tokenizer.nextToken().trim();

            // Inside this loop text.length() > limit, so charAt(limit) is always in range.
            while (text.length() > limit)
            {
            	// if there are so many characters in the token that is exceeds the row length...
                char ch = text.charAt(limit);
                String sub  = text.substring(0, length);
                text = text.substring(length).trim();

                // The cut lands just before a space, so the row ends on a word boundary.
                if(ch == ' ')
                {
                	messages.add(sub.trim());
                	continue;
                }
                int posLastSpace = sub.lastIndexOf(" ");

                // The only space is the last character of sub, so the whole of sub is a finished
                // row.
                if(posLastSpace == (length -1))
                {
                	messages.add(sub.trim());
                }
                else if(posLastSpace == -1)
                {
                	messages.add(sub.trim());
                }
                else
                {
                	// The partial word after the last space is put back in front of the rest of
                	// the text. That rejoins the word that was cut in two.
                	messages.add(sub.substring(0, posLastSpace));
                	text = sub.substring(posLastSpace).trim() + text;

                }

            }
            if(text.length() > 0)
            {
            	messages.add(text.trim());
            }
        }
        return messages;
    }

    public void remove() throws UnsupportedOperationException
    {
    	throw new UnsupportedOperationException();
    }

    public boolean hasNext()
    {
        return textIterator.hasNext();
    }

    public Object next() throws NoSuchElementException
    {
        return textIterator.next();
    }

    public String nextString() throws NoSuchElementException
    {
        return (String) next();
    }

    /**
     * A null separator joins the chunks with nothing between them. The result is independent of
     * how far next() has advanced.
     */
    public String getAll(String separator)
    {
        if(separator == null)
            separator = "";

        StringBuffer buffer = new StringBuffer();

        Iterator it = textChunks.iterator();

        while (it.hasNext())
        {
            if(buffer.length() > 0)
                buffer.append(separator);

			buffer.append(((String)it.next()));
        }

        return buffer.toString();
    }
}
