/*
 * Provides a Swing time-entry control made of a text field with up and down arrow buttons beside
 * it. A document subclass filters each keystroke. Pressing an arrow focuses the field and starts a
 * repeating timer, whose listener steps the hour or minute under the caret through
 * TimeSpinnerTimeParser, and releasing the arrow stops it. Losing focus rewrites valid typed text
 * into hour, delimiter and two-digit minute. The getters parse the same text again and reject
 * hours above 23 or minutes above 59 with a ParseException.
 */
package com.elratia.common.client.components.timespinner;

import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.components.date.datepicker.DatePicker;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.busobj.TimeOfDay;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class TimeSpinner extends JPanel
{
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TimeSpinner.class);

    //hhmm format
    public static final int HOUR_MINUTE_FORMAT = 1;

    //hhmmss format
    public static final int HOUR_MINUTE_SECOND_FORMAT = 2;

    private static final Logger logger = Logger.getLogger(TimeSpinner.class);

    //Various startup times
    public static final String ZERO_HOUR_ZEROS_MINUTE = "0" + getDelimiter() + "00";
    public static final String ZEROS_HOUR_ZEROS_MINUTE = "00" + getDelimiter() + "00";
    public static final String ZEROS_HOUR_ONE_MINUTE = "0" + getDelimiter() + "01";

    //This is the default time to use in Job Properties dialog
    public static final String DEFAULT_START_TIME_JOB_PROPERTIES = ZERO_HOUR_ZEROS_MINUTE;

    private JTextField textField = new HSJTextField();
    private JButton upButton = new JButton(HSImages.getImage("com/elratia/common/client/images/ascending_8.gif"));
    private JButton downButton = new JButton(HSImages.getImage("com/elratia/common/client/images/descending_8.gif"));

    /**
     * Each timer fires every 70 ms while its arrow is held, and Swing also uses 70 ms as the first
     * delay, so a press released sooner stops the timer before any step; the listener argument is
     * the step, +1 or -1.
     */
    private Timer upTimer = new Timer(70, new TimerActionListener(1));
    private Timer downTimer = new Timer(70, new TimerActionListener(-1));

    private ArrowButtonMouseListener upListener;
    private ArrowButtonMouseListener downListener;

    /**
     * Shown when an arrow is pressed on an empty field, and substituted for a zero time by
     * checkForSpecialDefaultStartTime when it differs from ZERO_HOUR_ZEROS_MINUTE.
     */
    private String defaultStartTime = ZERO_HOUR_ZEROS_MINUTE;

    /**
     * Returns a new formatter on each call, with an unpadded 24-hour hour and a two-digit minute,
     * so five past nine shows as 9, delimiter, 05.
     */
    public static DateFormat getTimeFormat()
    {
        return new SimpleDateFormat("H" + getDelimiter() + "mm");
    }

    private static String getDelimiter()
    {
        return String.valueOf(DateTranslator.getTimeSeparator());
    }

    public TimeSpinner()
    {
        this(HOUR_MINUTE_FORMAT);
    }

    public TimeSpinner(final String defaultStartTimeIn)
    {
        this(HOUR_MINUTE_FORMAT);
        defaultStartTime = defaultStartTimeIn;
    }

    /**
     * The listener instances are kept in fields because setEnabled removes and re-adds these same
     * objects.
     */
    private TimeSpinner(final int format)
    {
        upTimer.setRepeats(true);
        upListener = new ArrowButtonMouseListener(upTimer);
        upButton.addMouseListener(upListener);

        downTimer.setRepeats(true);
        downListener = new ArrowButtonMouseListener(downTimer);
        downButton.addMouseListener(downListener);

        if (format == HOUR_MINUTE_FORMAT)
        {
            textField.setDocument(new HourMinuteTimeSpinnerDocument());
        }
        else
        {
            textField.setDocument(new HourMinuteSecondTimeSpinnerDocument());
        }

        textField.addFocusListener(new TextFieldFocusListener());

        initLayout();
    }

    private void initLayout()
    {
        textField.setBorder(BorderFactory.createEmptyBorder());

        // The arrows never take focus, so clicking one leaves the caret and selection in the text
        // field, and the timer reads them to choose the hour or the minute.
        upButton.setFocusable(false);
        downButton.setFocusable(false);

        // Alloy gets line borders in the spinner border color, Metal gets small borderless
        // buttons, and any other look and feel keeps the button defaults.
        if (UIManager.getLookAndFeel() instanceof AlloyLookAndFeel)
        {
            upButton.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Spinner.borderColor")));
            downButton.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Spinner.borderColor")));
        }
        else if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel)
        {
            upButton.setPreferredSize(new Dimension(8, 5));
            downButton.setPreferredSize(new Dimension(8, 5));

            upButton.setBorder(BorderFactory.createEmptyBorder());
            downButton.setBorder(BorderFactory.createEmptyBorder());
        }

        this.setPreferredSize(new Dimension(70, 22));
        this.setBorder(UIManager.getBorder("TextField.border"));
        this.setLayout(new GridBagLayout());
        // The text field spans both rows of column 0 and takes all horizontal weight; the two
        // arrows stack in column 1.
        this.add(textField, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        this.add(upButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(1, 0, 0, 1), 4, 2));
        this.add(downButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 1, 1), 4, 2));
    }

    /**
     * Returns null for an empty field. Otherwise the text is parsed leniently (930 is hour 9,
     * minute 30), range-checked, and placed on the fixed date 1 January 2000 with zero seconds and
     * milliseconds, so two results differ only in time of day and can be compared with equals.
     */
    public Date getTime() throws ParseException
    {
        final String text = textField.getText();

        if ((text == null) || (text.length() == 0))
        {
            return null;
        }

        final TimeSpinnerTime time = TimeSpinnerTimeParser.parse(text, getDelimiter());

        final int hour = time.getHourValue();
        final int minute = time.getMinuteValue();

        // The parser pads and trims but never limits values, so this check is what rejects text
        // such as 25 hours or 75 minutes.
        if ((hour > 23) || (minute > 59))
        {
            throw new ParseException(rbh.getMsg("not_a_valid_time", text), -1);
        }

        final Calendar c = new GregorianCalendar();
        c.set(2000, 0, 1, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    /**
     * Builds midnight on the same fixed date that getTime uses; an empty field makes getTime
     * return null, so the answer is then false.
     */
    public boolean isZeroTime() throws ParseException
    {
        final Calendar c = new GregorianCalendar();
        c.set(2000, 0, 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime().equals(getTime());
    }

    public Date getTime(Date d) throws ParseException
    {
        final String text = textField.getText();

        if ((text == null) || (text.length() == 0))
        {
            return null;
        }

        final TimeSpinnerTime time = TimeSpinnerTimeParser.parse(text, getDelimiter());

        final int hour = time.getHourValue();
        final int minute = time.getMinuteValue();

        if ((hour > 23) || (minute > 59))
        {
            throw new ParseException(rbh.getMsg("not_a_valid_time", text), -1);
        }

        final Calendar c = new GregorianCalendar();
        c.setTime(d);
        c.roll(Calendar.HOUR_OF_DAY, hour);
        c.roll(Calendar.MINUTE, minute);

        return c.getTime();
    }

    /**
     * Applies the same parsing and range check as getTime, but returns a TimeOfDay with zero
     * seconds.
     */
    public TimeOfDay getTimeOfDay() throws ParseException
    {
        final String text = textField.getText();

        if ((text == null) || (text.length() == 0))
        {
            return null;
        }

        final TimeSpinnerTime time = TimeSpinnerTimeParser.parse(text, getDelimiter());

        final int hour = time.getHourValue();
        final int minute = time.getMinuteValue();

        if ((hour > 23) || (minute > 59))
        {
            throw new ParseException(rbh.getMsg("not_a_valid_time", text), -1);
        }
        return new TimeOfDay(hour, minute, 0);
    }

    public void setTime(final Date time)
    {
        if (time == null)
        {
            textField.setText("");
        }
        else
        {
            textField.setText(TimeSpinner.getTimeFormat().format(time));
        }
    }

    /**
     * Text that already contains the delimiter is written unchanged. Otherwise it is left-padded
     * with zeros to three characters, and the delimiter is inserted at index 2 for four characters
     * and at index 1 otherwise. With ':' as delimiter, 5 becomes 0:05, 111 becomes 1:11 and 1230
     * becomes 12:30.
     */
    public void setTime(final String time)
    {
        if ((time == null) || (time.length() == 0))
        {
            textField.setText("");
        }
        else
        {
            if (time.indexOf(getDelimiter()) < 0)
            {
                final StringBuffer sb = new StringBuffer(time);

                for (int i = time.length(); i < 3; i++)
                {
                    sb.insert(0, "0");
                }

                if (sb.length() == 4)
                {
                    sb.insert(2, getDelimiter());
                }
                else
                {
                    sb.insert(1, getDelimiter());
                }

                textField.setText(sb.toString());
            }
            else
            {
                textField.setText(time);
            }
        }
    }

    /**
     * The HHMM number is written as digits and passed to setTime(String), which inserts the
     * delimiter, so digits 930 would show as 9:30.
     */
    public void setTime(TimeOfDay time)
    {
        if (time == null)
        {
            textField.setText("");
        }
        else
        {
            setTime(String.valueOf(time.getHHMM()));
        }
    }

    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);

        // The listeners are removed while disabled, so pressing a disabled button cannot start the
        // repeat timer. Each listener is removed before it is added, so it is never registered twice.
        if (enabled)
        {
            upButton.removeMouseListener(upListener);
            downButton.removeMouseListener(downListener);
            upButton.addMouseListener(upListener);
            downButton.addMouseListener(downListener);
        }
        else
        {
            upButton.removeMouseListener(upListener);
            downButton.removeMouseListener(downListener);
        }
    }

    /**
     * When a custom default start time is set, a time whose text is 0 or 00 followed by the
     * delimiter and 00 is replaced by that default. Otherwise the time's own text is returned. For
     * example, with ':' as delimiter and default 0:01, stepping the hour down from 1:00 shows 0:01
     * instead of 0:00.
     */
    public String checkForSpecialDefaultStartTime(final TimeSpinnerTime time)
    {
        if (!defaultStartTime.equals(ZERO_HOUR_ZEROS_MINUTE))
        {
            if ((time.toString().equals(ZERO_HOUR_ZEROS_MINUTE)) || (time.toString().equals(ZEROS_HOUR_ZEROS_MINUTE)))
            {
                return defaultStartTime;
            }
        }
        return time.toString();
    }

    /**
     * Rewrites the text in normalized form when focus leaves the field, so 930 becomes 9:30 and
     * 12:5 becomes 12:05 with ':' as delimiter.
     */
    private class TextFieldFocusListener extends FocusAdapter
    {
        @Override
        public void focusLost(final FocusEvent e)
        {
            //The time format may be too long. If so, we need to fix it.
            final String txt = textField.getText().trim();

            // An empty field or a lone delimiter is left as it is, so the field can stay cleared.
            if ((txt.length() == 0) || (txt.equals(getDelimiter())))
            {
                return;
            }
            final TimeSpinnerTime time = TimeSpinnerTimeParser.parse(txt, getDelimiter());

            int hour = time.getHourValue();
            int minute = time.getMinuteValue();

            //If the value is not valid, just ignore.
            if ((hour > 23) || (minute > 59))
            {
                return;
            }

            // Valid input restores the look-and-feel background before the normalized text,
            // possibly swapped for the default start time, is written back.
            textField.setBackground(UIManager.getColor("TextField.background"));

            textField.setText(checkForSpecialDefaultStartTime(time));
        }
    }

    private class TimerActionListener implements ActionListener
    {
        private int increment = 0;

        public TimerActionListener(final int increment)
        {
            this.increment = increment;
        }

        public void actionPerformed(final ActionEvent e)
        {
            textField.setBackground(UIManager.getColor("TextField.background"));

            int cursorPos = textField.getSelectionStart();
            int cursorPosEnd = textField.getSelectionEnd();

            final String txt = textField.getText();

            // An empty field is filled with the default start time and the caret is put at 0, so
            // the next tick steps the hour.
            if ((txt == null) || (txt.length() == 0))
            {
                textField.setText(defaultStartTime);
                textField.setSelectionStart(0);
                textField.setSelectionEnd(0);
                return;
            }

            // parseAndFix reports valid only when the delimiter sits between digits and both parts
            // are in range. Text such as 930, 12: or 25:00 is left untouched, and increment never
            // receives text without a delimiter.
            if (!validTime(txt))
            {
                return;
            }

            // If the selection starts at or after the first minute character, the minute is
            // stepped and carries into the hour; otherwise only the hour is stepped.
            final TimeSpinnerTime time = TimeSpinnerTimeParser.increment(txt, cursorPos, cursorPosEnd, increment, getDelimiter());

            textField.setText(checkForSpecialDefaultStartTime(time));
            // The result selects the field that was just stepped, so the next tick, while the
            // button is still held, steps the same field.
            textField.setSelectionStart(time.getSelectionStart());
            textField.setSelectionEnd(time.getSelectionEnd());
        }

        private boolean validTime(final String txt)
        {
            return TimeSpinnerTimeParser.parseAndFix(txt, getDelimiter()).isValid();
        }
    }

    /**
     * Moves focus to the text field before starting the timer, so each tick works on that field's
     * caret and selection.
     */
    private class ArrowButtonMouseListener extends MouseAdapter
    {
        private Timer timer;

        public ArrowButtonMouseListener(final Timer timer)
        {
            this.timer = timer;
        }

        public void mousePressed(final MouseEvent e)
        {
            textField.requestFocus();
            if (!timer.isRunning())
            {
                timer.start();
            }
        }

        public void mouseReleased(final MouseEvent e)
        {
            if (timer.isRunning())
            {
                timer.stop();
            }
        }
    }

    /**
     * Accepts up to four bare digits, or up to two digits, the delimiter, and up to two digits.
     * Each part may be empty, so partial text such as 12 and a delimiter can be typed. The
     * backslash makes a punctuation delimiter such as '.' match literally.
     */
    private class HourMinuteTimeSpinnerDocument extends TimeSpinnerDocument
    {
        protected boolean containOnlyValidChars(final String str) throws BadLocationException
        {
            return str.matches("[0-9]{0,4}") || str.matches("[0-9]{0,2}\\" + getDelimiter() + "[0-9]{0,2}");
        }
    }

    /**
     * Same rule, except that bare digits are limited to two and an optional third part may follow
     * a second delimiter.
     */
    private class HourMinuteSecondTimeSpinnerDocument extends TimeSpinnerDocument
    {
        protected boolean containOnlyValidChars(final String str) throws BadLocationException
        {
            return str.matches("[0-9]{0,2}") || str.matches("[0-9]{0,2}\\" + getDelimiter() + "[0-9]{0,2}")
                    || str.matches("[0-9]{0,2}\\" + getDelimiter() + "[0-9]{0,2}\\" + getDelimiter() + "[0-9]{0,2}");
        }
    }

    public Date getTimeAndDate(final DatePicker datePicker) throws ParseException
    {
        return datePicker.getDateAndTime(this);
    }

    public Date getTimeAndDateNotNull(final String dateFormat, final DatePicker datePicker, final String dateValue) throws ParseException
    {
        return datePicker.getDateAndTimeNotNull(dateValue, this, dateFormat);
    }

    /**
     * Applies Alloy if it is supported, shows this spinner beside a standard JSpinner, and prints
     * getTime() as the window closes.
     */
    public static void main(final String[] args)
    {
        AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE");
        try
        {
            final AlloyLookAndFeel alloyLF = new AlloyLookAndFeel();
            UIManager.setLookAndFeel(alloyLF);
        }
        catch (final UnsupportedLookAndFeelException e)
        {
        }

        final TimeSpinner timeSpinner = new TimeSpinner();
        timeSpinner.setPreferredSize(new Dimension(70, 20));
        timeSpinner.setTime(Calendar.getInstance().getTime());
        timeSpinner.setTime("111");

        final JPanel spinnerPanel = new JPanel();
        spinnerPanel.add(timeSpinner);

        final JSpinner spinner1 = new JSpinner();
        spinner1.setPreferredSize(new Dimension(70, 20));
        spinnerPanel.add(spinner1);

        final JFrame frame = new JFrame();

        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                try
                {
                    System.out.println("Selected Date in Spinner One:" + timeSpinner.getTime());
                }
                catch (final ParseException e1)
                {
                    logger.debug("", e1);
                }
            }
        });

        frame.getContentPane().add(spinnerPanel);
        frame.setSize(300, 300);
        frame.setVisible(true);
    }

    public boolean requestFocusInWindow()
    {
        return textField.requestFocusInWindow();
    }
}
