/*
 * Adds type-to-find to a JList whose model is sorted. Each typed letter or digit is added to a
 * prefix, and a new thread binary-searches the model for that prefix, then selects and scrolls to
 * the nearest row on the event thread. A one-shot timer clears the prefix after a pause, and Enter
 * calls the subclass's defaultAction instead. The sb buffer and the timer are shared by the key
 * handler, the search thread and the timer callback.
 */
package com.elratia.common.client.util;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Comparator;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public abstract class JumpToKeyListenerInList extends KeyAdapter implements ActionListener {

    private StringBuffer sb = new StringBuffer();
    private int currentRow = -1;
    private Timer timer;

    private JList list = null;
    private Comparator<Object> comparator = null;
    private boolean isCaseSensistive = true;

    public JumpToKeyListenerInList(JList theList) {
        this(theList, null);
    }

    public JumpToKeyListenerInList(JList theList, Comparator<Object> theComparator) {
        super();
        list = theList;
        comparator = theComparator;

        // Fires once, 500 ms after the last restart; actionPerformed then runs selectCurrentRow,
        // which clears the typed prefix so the next key starts a fresh search.
        timer = new Timer(500, this);
        timer.setRepeats(false);
    }

    public void setCaseSenstitive(boolean isCaseSensistive) {
        this.isCaseSensistive = isCaseSensistive;
    }

    public void setComparator(Comparator<Object> theComparator) {
        comparator = theComparator;
    }

    public void setTimerDelay(int delay) {
        // Delays below 1 ms are raised to 1.
        if (delay < 1) {
            timer.setDelay(1);
        } else {
            timer.setDelay(delay);
        }
    }

    public void actionPerformed(ActionEvent e) {
        selectCurrentRow();
    }

    private void selectCurrentRow() {
        // Read before clear() resets currentRow to -1; scrolling happens only when the saved row
        // is above -1.
        int selRow = currentRow;
        clear();
        if (selRow > -1) {
            scrollToCell(selRow);
            list.repaint();
        }
    }

    private void scrollToCell(final int row) {
        Runnable r = new Runnable() {
            public void run() {
                int rightRow = row;
                // A negative row, which getNextMatch returns for models of zero or one element, is
                // mapped to row 0.
                if (row < 0) {
                    rightRow = 0;
                }
                list.setSelectedIndex(rightRow);
                Rectangle r = list.getCellBounds(rightRow, rightRow);
                list.scrollRectToVisible(r);
            }
        };

        // Runs at once on the event thread, otherwise waits for it through invokeAndWait so list
        // changes always happen there; any failure of the wait is dropped.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception ex) {
            }
        }
    }

    public void clear() {
        sb.delete(0, sb.length());
        currentRow = -1;
        list.repaint();
    }

    /**
     * If its Enter, then fire the private method
     * If it an alphanumeric, then start the timer.  Once the timer fires,
     * then it will try to select the row.
     *
     * @param  e  The key event
     */
    public void keyReleased(KeyEvent e) {

        // Enter is consumed after defaultAction so later listeners treat it as handled; Alt and
        // Ctrl combinations return early and never extend the prefix.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            defaultAction();
            e.consume();
            return;
        } else if (e.isAltDown() || e.isControlDown()) {
            return;
        }

        char c = e.getKeyChar();
        if (Character.isLetterOrDigit(c)) {
            // Stopping first keeps the timer from clearing the prefix while the new search runs;
            // it is restarted after the search, so the pause is counted from the last result.
            timer.stop();
            sb.append(c);

            Runnable r = new Runnable() {

                public void run() {
                    criteriaChanged();
                    timer.start();
                }
            };

            Thread t = new Thread(r);
            t.setName("Jump to - " + sb.toString());

            t.start();
        }
    }

    /** Force descendent to implement the default action. */
    public abstract void defaultAction();

    private void criteriaChanged() {
        String tmpStr = sb.toString();
        // Only the key is uppercased here; compareValues uppercases the element text too, unless a
        // comparator is set, in which case the comparator gets the uppercased key as it is.
        if (!isCaseSensistive) {
            tmpStr = tmpStr.toUpperCase();
        }

        if (tmpStr.equals("")) {
            scrollToCell(0);
        }

        int newRow = getNextMatch(tmpStr);
        scrollToCell(newRow);
    }

    /**
     * Binary search for the key; it returns an exact match or a row next to where the key would
     * fall. An empty model gives max -1, so the loop is skipped and -1 is returned.
     */
    private int getNextMatch(String key) {

        ListModel model = list.getModel();
        int matchRow = -1;

        int min = 0;
        int max = model.getSize() - 1;

        while (min < max) {
            // Example with APPLE, BANANA, CHERRY, DATE and key "C": current 1 is BANANA, greater,
            // so min=1; current 2 is CHERRY, less because "C" is its prefix, so max=2; now
            // min+1==max, both ends are compared, neither is equal, and the last compare was
            // greater, so row 2, CHERRY, is chosen.
            int current = min + (max - min) / 2;
            Object o = model.getElementAt(current);
            if (o == null) {
                o = "";
            }

            int compare = compareValues(key, o);

            if (compare == 0) {
                matchRow = current;
                break;
            }

            // Bounds move to current rather than past it, so once they are adjacent they would
            // stop shrinking; the else branch settles that last pair and ends the loop.
            if (min + 1 != max) {
                if (compare < 0) {
                    max = current;
                } else if (compare > 0) {
                    min = current;
                }

            } else {
                Object o1 = model.getElementAt(min);
                Object o2 = model.getElementAt(max);

                int compare1 = compareValues(key, o1);
                int compare2 = compareValues(key, o2);

                if (compare1 == 0) {
                    matchRow = min;
                } else if (compare2 == 0) {
                    matchRow = max;
                } else if (compare < 0) {
                    matchRow = min;
                } else {
                    matchRow = max;
                }

                //Break out of the loop
                break;
            }
        }

        //Go to the last row if all else fails
        if (matchRow >= 0 && matchRow == model.getSize()) {
            matchRow = matchRow - 1;
        }

        return matchRow;
    }

    private int compareValues(String key, Object value) {
        int compare;

        if (comparator != null) {
            // The comparator gets the key first and the raw element second.
            compare = comparator.compare(key, value);
        } else {
            String stringValue = "";
            if (value != null) {
                stringValue = value.toString();
            }

            if (!isCaseSensistive) {
                stringValue = stringValue.toUpperCase();
            }

            // Without a comparator, elements are compared by toString(), and null counts as the
            // empty string.
            compare = key.compareTo(stringValue);
        }

        return compare;
    }
}
