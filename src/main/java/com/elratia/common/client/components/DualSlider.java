package com.elratia.common.client.components;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

/**
 * A DualSlider displays two slider "thumbs" on a track.  Each of the
 * thumbs can be moved to set a range of values within the range of the
 * slider.  Regions outside the bounds of each thumb are grayed out on
 * the slider track.
 * <p>
 * Listeners may be added to get notified as the sliders move.  A simple
 * slider is achieved by setting the minimum value to the same as the maximum
 * value and ignoring one of the sliders.
 */
public class DualSlider extends JComponent
  implements
    MouseListener,
    MouseMotionListener,
    FocusListener,
    KeyListener,
    SwingConstants
{
    private static ResourceBundleHandler rbh =
        ResourceBundleHandler.getHandler(DualSlider.class.getName());
    /** Used to indicate that no slider is selected. */
    public static final int NO_SLIDER = 0;
    /** Used to indicate that the lower slider is selected. */
    public static final int MIN_SLIDER = 1;
    /** Used to indicate that the upper slider is selected. */
    public static final int MAX_SLIDER = 2;
    
    /**
     * Displays a down-arrow outline (used for sliders going left-to-right).
     */
    protected static Polygon downArrow = new Polygon(
                                        new int[] {0, 0, 7, 14, 14, 13, 1},
                                        new int[] {1, 8, 15, 8, 1, 0, 0},
                                        7);
    /**
     * Displays a up-arrow outline (used for sliders going left-to-right).
     */
    protected static Polygon upArrow = new Polygon(
                                      new int[] {0, 0, 1, 13, 14, 14, 7},
                                      new int[] {7, 14, 15, 15, 14, 7, 0},
                                      7) ;
    /**
     * Displays a left-arrow outline (used for sliders going up-to-down).
     */
    protected static Polygon leftArrow = new Polygon(
                                      new int[] {0, 7, 14, 15, 15, 14, 7},
                                      new int[] {7, 14, 14, 13, 1, 0, 0},
                                      7);
    /**
     * Displays a right-arrow outline (used for sliders going up-to-down).
     */
    protected static Polygon rightArrow = new Polygon(
                                        new int[] {0, 0, 1, 8, 15, 8, 1},
                                        new int[] {1, 13, 14, 14, 7, 0, 0},
                                        7) ;
    /** The current lower slider thumb value. */
    int minValue = 0;
    /** The current upper slider thumb value. */
    int maxValue = 0;
    /** The preferred size of the slider. */
    private Dimension preferredSize;
    /** The absolute minimum value of the lower slider thumb. */
    private int minBoundOfMinSlider = 0;
    /** The absolute maximum value of the lower slider thumb. */
    private int maxBoundOfMinSlider;
    /** The absolute minimum value of the upper slider thumb. */
    private int minBoundOfMaxSlider = 0;
    /** The absolute maximum value of the upper slider thumb. */
    private int maxBoundOfMaxSlider;
    /** The value corresponding to the minimum edge of the slider. */
    private int minRange;
    /** The value corresponding to the maximum edge of the slider. */
    private int maxRange;
    /** A list of components to be notified when the slider values change. */
    private Vector<ChangeListener> changeListenerList = null;
    /** 0=no slider dragged, 1=min slider dragged,
     * 2=max slider dragged */
    private int whichSliderDragged = 0;
    /** 0=horizontal, 1=vertical. */
    private int orientation = 0;
    /** A list of components to show labels under the slider. */
    private Vector<JLabel> labelList = null;
    /** Specifies which slider has the focus (or no slider at all). */
    private int whichSliderHasFocus = 0;
    /** Specifies which slider had the focus before focus was
     * moved to another component; used to determine where the focus
     * should be put when it returns to the DualSlider. */
    private int whichSliderHadFocus = 0;

    /**
     * Creates a horizontal slider with a range of 0 to 100.
     */
    public DualSlider() {
        this(0, 100, HORIZONTAL);
    }

    /**
     * Creates a horizontal slider with the given range.
     *
     * @param minRange int minRange
     * @param maxRange int maxRange
     */
    public DualSlider(int minRange, int maxRange) {
        this(minRange, maxRange, HORIZONTAL);
    }

    /**
     * Creates a slider with the given range and orientation.
     * @param minRange int minRange
     * @param maxRange int maxRange
     * @param orientation int orientation
     */
    public DualSlider(int minRange, int maxRange, int orientation) {
        // Orientation is stored first because the size and every later geometry call branch on it;
        // a value other than HORIZONTAL or VERTICAL leaves preferredSize null.
        super();
        this.orientation = orientation;

        if (orientation == HORIZONTAL) {
            preferredSize = new Dimension(320, 60);
        }
        if (orientation == VERTICAL) {
            preferredSize = new Dimension(60, 320);
        }

        this.minRange = minRange;
        this.maxRange = maxRange;

        // The check runs after the fields are assigned, so a rejected range never produces a
        // usable instance; equal ends are allowed.
        if (minRange > maxRange) {
            throw new IllegalArgumentException(rbh.getMsg("Range_Error"));
        }

        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        // Focus first lands on the lower thumb when the component is entered, because focusGained
        // copies this value into whichSliderHasFocus.
        whichSliderHadFocus = MIN_SLIDER;
        addKeyListener(this);

        changeListenerList = new Vector<ChangeListener>();

        // Both thumbs start at the outer ends of the range, and every thumb bound starts as the
        // whole range.
        minValue = minRange;
        maxValue = maxRange;

        minBoundOfMinSlider = minRange;
        maxBoundOfMinSlider = maxRange;
        minBoundOfMaxSlider = minRange;
        maxBoundOfMaxSlider = maxRange;

        // Three default labels mark the two ends and the integer midpoint, e.g. 0, 50 and 100 for
        // the default range; each is sized now because paintComponent positions labels by getWidth
        // and getHeight.
        labelList = new Vector<JLabel>();
        JLabel tempLabel = new JLabel("" + minRange);
        tempLabel.setSize(tempLabel.getPreferredSize());
        labelList.add(tempLabel);

        tempLabel = new JLabel("" + ((minRange + maxRange) / 2));
        tempLabel.setSize(tempLabel.getPreferredSize());
        labelList.add(tempLabel);

        tempLabel = new JLabel("" + maxRange);
        tempLabel.setSize(tempLabel.getPreferredSize());
        labelList.add(tempLabel);

        // Need to make sure we can bind the tab key...
        setFocusTraversalKeys(
            KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.emptySet());
        // With both traversal key sets emptied, TAB and Shift+TAB reach keyPressed, which moves
        // focus between the two thumbs before leaving the component.
        setFocusTraversalKeys(
            KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.emptySet());
    }

    /**
     * Adds a listener to be notified when a slider moves.
     * @param l javax.swing.event.ChangeListener l
     */
    public void addChangeListener(ChangeListener l) {
        // A null listener or one already registered is ignored, so each listener is called at most
        // once per change.
        if (l == null) {
            return;
        }
        if (changeListenerList.indexOf(l) > -1) {
            return;
        }

        synchronized(changeListenerList) {
            changeListenerList.add(l);
        }
    }

    /**
     * Converts a component coordinate to a slider value based on its range.
     *
     * @param coordinate The component coordinate.
     */
    protected int convertCoordinateToRange(int coordinate) {
        // Coordinates are relative to the track, which starts 10 pixels inside the component;
        // callers subtract that offset first.
        double percentOfMax = 0.0;

        if (orientation == HORIZONTAL) {
            percentOfMax = (double) coordinate / (double) getSliderWidth();
        }
        if (orientation == VERTICAL) {
            // The vertical axis is inverted so the top of the track is maxRange. For a track 300
            // high, coordinate 0 gives 1.0 and coordinate 300 gives 0.0.
            percentOfMax = ((double) getSliderHeight() - coordinate)
                           / (double) getSliderHeight();
        }

        // For a track 300 wide over 0..100, coordinate 150 gives 0.5 * 100 + 0 = 50. Rounding, not
        // truncation, picks the nearest value.
        int newRange = (int) Math.round((percentOfMax * (maxRange - minRange))
                                     + minRange);

        // Only the upper end is clamped here; values below minRange are left for the thumb bounds
        // in the caller to clip.
        if (newRange > maxRange) {
            newRange = maxRange;
        }

        return newRange;
    }

    /**
     * Converts a slider value to a corresponding component coordinate.
     *
     * @param range The slider value.
     */
    protected int convertRangeToCoordinate(int range) {
        // This is the inverse of convertCoordinateToRange but truncates. Over 0..100 on a track
        // 300 wide, value 25 maps to 75.
        double percentOfMax = ((double) range - minRange)
                              / (double) (maxRange - minRange);
        int newCoord = 0;

        if (orientation == HORIZONTAL) {
            newCoord = (int) (getSliderWidth() * percentOfMax);
        }
        if (orientation == VERTICAL) {
            newCoord = (int) (getSliderHeight() * percentOfMax);
            // Vertically the result is measured from the bottom, so with height 300 the value 25
            // lands at 300 - 75 = 225.
            newCoord = getSliderHeight() - newCoord;
        }

        return newCoord;
    }

    public void focusGained(FocusEvent e) {
        if (!isEnabled()) {
            return;
        }

        // Regaining focus restores whichever thumb held it last, or the lower thumb the first
        // time.
        whichSliderHasFocus = whichSliderHadFocus;
        repaint();
    }

    public void focusLost(FocusEvent e) {
        // The focused thumb is remembered before being cleared, so the focus highlight disappears
        // while the component is unfocused.
        whichSliderHadFocus = whichSliderHasFocus;
        setSliderFocus(DualSlider.NO_SLIDER, true);
    }


    /**
     * Gets a vector of the labels displayed under the slider (or side
     * of the slider with vertical orientation).
     * @return A vector of <code>JLabel</code> objects to display.
     */
    public Vector getLabels() {
        return labelList;
    }


    /**
     * Gets the upper value range of the slider.
     * @return int The maximum range of the slider.
     */
    public int getMaxRange() {
        return maxRange;
    }

    /**
     * Gets the upper slider thumb value.
     * @return int The upper slider thumb value.
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Gets the lower value range of the slider.
     * @return int The lower range of the slider.
     */
    public int getMinRange() {
        return minRange;
    }

    /**
     * Gets the lower slider thumb value.
     * @return int The lower slider thumb value.
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * Gets the maximum value the upper slider can move to.
     * @return The maximum value the upper slider can move to.
     */
    public int getMaxBoundOfMaxSlider() {
        return maxBoundOfMaxSlider;
    }

    /**
     * Gets the maximum value the lower slider can move to.
     * @return The maximum value the lower slider can move to.
     */
    public int getMaxBoundOfMinSlider() {
        return maxBoundOfMinSlider;
    }

    /**
     * Maximum and minimum both equal the preferred size, so layouts keep this component at the
     * fixed 320 by 60 (or 60 by 320) size.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * Gets the minimum value the upper slider can move to.
     * @return The minimum value the upper slider can move to.
     */
    public int getMinBoundOfMaxSlider() {
        return minBoundOfMaxSlider;
    }

    /**
     * Gets the minimum value the lower slider can move to.
     * @return The minimum value the lower slider can move to.
     */
    public int getMinBoundOfMinSlider() {
        return minBoundOfMinSlider;
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    /**
     * Returns the width of the track along the X axis.
     *
     * @return The track width.
     */
    protected int getSliderWidth() {
        // Horizontally the track is the component width less 10 pixels of margin on each side,
        // never under 20.
        int newWidth = 0;

        if (orientation == HORIZONTAL) {
            newWidth = getWidth() - 20;
            if (newWidth < 20) {
                newWidth = 20;
            }
        }
        if (orientation == VERTICAL) {
            // Vertically the track is half the component height, clamped to 15..50 pixels, leaving
            // the rest of the width for labels.
            newWidth = getHeight() / 2;
            if (newWidth < 15) {
                newWidth = 15;
            }
            if (newWidth > 50) {
                newWidth = 50;
            }
        }

        return newWidth;
    }

    /**
     * Returns the height of the track along the Y axis.
     *
     * @return The track height.
     */
    protected int getSliderHeight() {
        int newHeight = 0;

        if (orientation == HORIZONTAL) {
            // Horizontally the track takes about two thirds of the height, clamped to 15..50; a
            // 60-pixel-high component gives 40.
            newHeight = Math.round((float) getHeight() * 0.667f);
            if (newHeight < 15) {
                newHeight = 15;
            }
            if (newHeight > 50) {
                newHeight = 50;
            }
        }
        if (orientation == VERTICAL) {
            // Vertically the track is the height less 10 pixels at each end, never under 20,
            // mirroring getSliderWidth for horizontal.
            newHeight = getHeight() - 20;
            if (newHeight < 20) {
                newHeight = 20;
            }
        }

        return newHeight;
    }

    /**
     * A disabled slider drops out of focus traversal.
     */
    public boolean isFocusTraversable() {
        return isEnabled();
    }

    public void keyPressed(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }

        // Arrows along the track move the focused slider;
        // arrows across the track switch the focused slider;
        // HOME moves to top/left;
        // END moves to bottom/right

        switch (e.getKeyCode()) {
        case KeyEvent.VK_TAB:
            // Shift+TAB from the lower thumb leaves the component, and TAB from the upper thumb
            // leaves it; otherwise focus moves between the thumbs and stays here.
            boolean shiftPressedF = ((e.getModifiers() & KeyEvent.SHIFT_MASK) > 0);

            if (shiftPressedF) {
                if (whichSliderHasFocus == MIN_SLIDER) {
                    // Move on out.
                    FocusManager.getCurrentManager().focusPreviousComponent(this);
                }
                else if (whichSliderHasFocus == MAX_SLIDER) {
                    whichSliderHasFocus = MIN_SLIDER;
                    repaint();
                }
            }
            else {
                if (whichSliderHasFocus == MIN_SLIDER) {
                    whichSliderHasFocus = MAX_SLIDER;
                    repaint();
                }
                else if (whichSliderHasFocus == MAX_SLIDER) {
                    // Move on out.
                    FocusManager.getCurrentManager().focusNextComponent(this);
                }
            }
            break;
        // Keys along the track move the focused thumb by one value; keys across the track pick a
        // thumb: the lower thumb sits toward the top (horizontal) or left (vertical).
        case KeyEvent.VK_LEFT:
            if (orientation == HORIZONTAL) {
                moveSlider(whichSliderHasFocus, -1, true);
            }
            if (orientation == VERTICAL) {
                setSliderFocus(MIN_SLIDER, true);
            }
            break;
        case KeyEvent.VK_RIGHT:
            if (orientation == HORIZONTAL) {
                moveSlider(whichSliderHasFocus, 1, true);
            }
            if (orientation == VERTICAL) {
                setSliderFocus(MAX_SLIDER, true);
            }
            break;
        case KeyEvent.VK_DOWN:
            if (orientation == HORIZONTAL) {
                setSliderFocus(MAX_SLIDER, true);
            }
            if (orientation == VERTICAL) {
                moveSlider(whichSliderHasFocus, -1, true);
            }
            break;
        case KeyEvent.VK_UP:
            if (orientation == HORIZONTAL) {
                setSliderFocus(MIN_SLIDER, true);
            }
            if (orientation == VERTICAL) {
                moveSlider(whichSliderHasFocus, 1, true);
            }
            break;
        case KeyEvent.VK_HOME:
            if (orientation == HORIZONTAL) {
                // HOME and END move by the full maxRange, which is then clipped to the thumb's
                // bounds, sending the thumb to the end of its allowed span.
                moveSlider(whichSliderHasFocus, (-1 * maxRange), true);
            }
            if (orientation == VERTICAL) {
                moveSlider(whichSliderHasFocus, maxRange, true);
            }
            break;
        case KeyEvent.VK_END:
            if (orientation == HORIZONTAL) {
                moveSlider(whichSliderHasFocus, maxRange, true);
            }
            if (orientation == VERTICAL) {
                moveSlider(whichSliderHasFocus, (-1 * maxRange), true);
            }
            break;
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        // Drags only act after a left-button press picked a thumb; mouseReleased clears the
        // choice.
        if (whichSliderDragged == NO_SLIDER) {
            return;
        }
        if (!isEnabled()) {
            return;
        }

        int newMinute = 0;

        if (orientation == HORIZONTAL) {
            // The 10-pixel offset matches the margin that paintComponent translates the track and
            // thumbs by.
            newMinute = convertCoordinateToRange(e.getX() - 10);
        }
        if (orientation == VERTICAL) {
            newMinute = convertCoordinateToRange(e.getY() - 10);
        }

        boolean changed = false;

        if (whichSliderDragged == MIN_SLIDER) {
            // The lower thumb is clipped to its own bounds and then to the upper thumb's value, so
            // it can never pass maxValue.
            if (newMinute < minBoundOfMinSlider) {
                newMinute = minBoundOfMinSlider;
            }
            if (newMinute > maxBoundOfMinSlider) {
                newMinute = maxBoundOfMinSlider;
            }
            if (newMinute > maxValue) {
                newMinute = maxValue;
            }
            if (newMinute != minValue) {
                changed = true;
                minValue = newMinute;
            }
        }

        if (whichSliderDragged == MAX_SLIDER) {
            // The upper thumb is clipped to minValue first and then to its own bounds, so its
            // bounds take priority if they conflict.
            if (newMinute < minValue) {
                newMinute = minValue;
            }
            if (newMinute < minBoundOfMaxSlider) {
                newMinute = minBoundOfMaxSlider;
            }
            if (newMinute > maxBoundOfMaxSlider) {
                newMinute = maxBoundOfMaxSlider;
            }
            if (newMinute != maxValue) {
                changed = true;
                maxValue = newMinute;
            }
        }

        // Listeners are told only when the value actually changed, so dragging within one value
        // fires nothing.
        if (changed) {
            repaint();
            notifyChangeListeners(whichSliderDragged);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Any press without the left button cancels a drag in progress and does nothing else.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
            whichSliderDragged = NO_SLIDER;
            return;
        }
        if (!isEnabled()) {
            return;
        }

        if (orientation == HORIZONTAL) {
            // The half of the track nearest the press picks the thumb: top or left half for the
            // lower thumb. A press exactly on the divider keeps the previous choice.
            if (e.getY() < (getSliderHeight() / 2)) {
                whichSliderDragged = MIN_SLIDER;
            }
            if (e.getY() > (getSliderHeight() / 2)) {
                whichSliderDragged = MAX_SLIDER;
            }
        }
        if (orientation == VERTICAL) {
            if (e.getX() < (getSliderWidth() / 2)) {
                whichSliderDragged = MIN_SLIDER;
            }
            if (e.getX() > (getSliderWidth() / 2)) {
                whichSliderDragged = MAX_SLIDER;
            }
        }

        // A press also moves keyboard focus to the chosen thumb, and remembers it for when focus
        // returns.
        whichSliderHadFocus = whichSliderDragged;
        whichSliderHasFocus = whichSliderDragged;

        if (!hasFocus()) {
            requestFocus();
        }

        repaint();

        // Passing the press on to mouseDragged makes a click jump the thumb straight to the
        // pointer.
        mouseDragged(e);
    }

    public void mouseReleased(MouseEvent e) {
        whichSliderDragged = NO_SLIDER;
    }

    /**
     * Moves a slider by a given number of values (in the proper direction).
     *
     * @param whichSlider The slider to be moved (MIN_SLIDER or MAX_SLIDER).
     * @param direction Relative units in appropriate direction to move the slider.
     * @param repaintNow If this parameter is true, a repaint is requested
     * when the slider moves.
     */
    protected void moveSlider(int whichSlider, int direction, boolean repaintNow) {
        // Clipping follows the same order as mouseDragged, so keyboard and mouse keep the thumbs
        // within the same limits.
        if (whichSlider == NO_SLIDER) {
            return;
        }

        if (whichSlider == MIN_SLIDER) {
            int tempMin = minValue;
            tempMin += direction;

            if (tempMin < minBoundOfMinSlider) {
                tempMin = minBoundOfMinSlider;
            }
            if (tempMin > maxBoundOfMinSlider) {
                tempMin = maxBoundOfMinSlider;
            }
            if (tempMin > maxValue) {
                tempMin = maxValue;
            }
            if (minValue != tempMin) {
                // The repaint is requested before the value changes, but it runs later on the
                // event thread, so the new value is painted.
                if (repaintNow) {
                    repaint();
                }
                minValue = tempMin;
                notifyChangeListeners(MIN_SLIDER);
            }
        }

        if (whichSlider == MAX_SLIDER) {
            int tempMax = maxValue;
            tempMax += direction;

            if (tempMax < minBoundOfMaxSlider) {
                tempMax = minBoundOfMaxSlider;
            }
            if (tempMax > maxBoundOfMaxSlider) {
                tempMax = maxBoundOfMaxSlider;
            }
            if (tempMax < minValue) {
                tempMax = minValue;
            }
            if (maxValue != tempMax) {
                if (repaintNow) {
                    repaint();
                }
                maxValue = tempMax;
                notifyChangeListeners(MAX_SLIDER);
            }
        }
    }

    /**
     * Notifies registered listeners when a slider is moved.
     *
     * @param whichSlider Determines which slider moved.
     */
    public void notifyChangeListeners(int whichSlider) {
        // Each listener gets its own DualSliderChangeEvent naming which thumb moved.
        if (changeListenerList.size() > 0) {
            synchronized (listenerList) {
                for (ChangeListener aChangeListenerList : changeListenerList) {
                    aChangeListenerList.stateChanged(
                        new DualSliderChangeEvent(this, whichSlider));
                }
            }
        }
    }

    /**
     * Paints dots along the slider in the given colors.
     *
     * @param g Graphics to be used to do the painting.
     * @param color1 One color to paint in.
     * @param color2 Another color to paint in.
     * @param type MIN_SLIDER for a narrow, tall pattern; any other value
     * for a wide, flat pattern.
     */
    protected void paintBumps(Graphics g, Color color1, Color color2, int type) {
        int x = 0;
        int y = 0;

        // Dots are drawn in pairs two pixels apart; with type MIN_SLIDER the loop stops after j =
        // 4 and each column gets a third dot, giving a narrower, taller pattern.
        for (int j = 0; (j < 10) && ((type != MIN_SLIDER) || (j <= 4)); j += 2) {
            x = j;
            y = 0;

            // Columns alternate between dots at rows 0 and 4 and a dot at row 2, so neighbouring
            // columns are staggered; each dot has a second-colour partner one pixel down and
            // right.
            if (x % 4 == 0) {
                g.setColor(color1);
                g.drawLine(x, y, x, y);
                y += 4;
                g.drawLine(x, y, x, y);
                if (type == MIN_SLIDER) {
                    y += 4;
                    g.drawLine(x, y, x, y);
                }
                g.setColor(color2);
                x += 1;
                y = 1;
                g.drawLine(x, y, x, y);
                y += 4;
                g.drawLine(x, y, x, y);
                if (type == MIN_SLIDER) {
                    y += 4;
                    g.drawLine(x, y, x, y);
                }
            }
            else {
                y += 2;
                g.setColor(color1);
                g.drawLine(x, y, x, y);
                if (type == MIN_SLIDER) {
                    y += 4;
                    g.drawLine(x, y, x, y);
                }
                g.setColor(color2);
                x += 1;
                y = 3;
                g.drawLine(x, y, x, y);
                if (type == MIN_SLIDER) {
                    y += 4;
                    g.drawLine(x, y, x, y);
                }
            }
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The four bounds are converted once here; the regions beyond them are shaded so the user
        // sees where each thumb may not go.
        int minSlider = convertRangeToCoordinate(minBoundOfMinSlider);
        int alwaysMinSlider = convertRangeToCoordinate(maxBoundOfMinSlider);
        int alwaysMaxSlider = convertRangeToCoordinate(minBoundOfMaxSlider);
        int maxSlider = convertRangeToCoordinate(maxBoundOfMaxSlider);

        Color bgColor = getBackground();
        // A disabled slider darkens the background one step and the shading two steps further.
        Color fgColor = bgColor.darker();

        if (!isEnabled()) {
            bgColor = bgColor.darker();
            fgColor = bgColor.darker().darker();
        }

        Graphics tempG = null;

        // Outer edge
        if (orientation == HORIZONTAL) {
            // The drawing context is offset by the 10-pixel margin so track coordinates start at
            // 0, matching convertRangeToCoordinate.
            tempG = g.create(10, 0, getWidth() - 20, getHeight());
        }
        if (orientation == VERTICAL) {
            tempG = g.create(0, 10, getWidth(), getHeight() - 20);
        }
        tempG.setColor(bgColor);
        tempG.fill3DRect(0, 0, getSliderWidth() + 1, getSliderHeight() + 1, false);
        tempG.setColor(bgColor);
        tempG.fillRect(2, 2, getSliderWidth() - 3, getSliderHeight() - 3);

        // Gray out the area below the lower bounds.
        tempG.setColor(fgColor);
        if (orientation == HORIZONTAL) {
            // Horizontally the top half of the track belongs to the lower thumb and the bottom
            // half to the upper thumb, each shaded below its minimum bound.
            tempG.fillRect(2, 2, minSlider, getSliderHeight() / 2);
            tempG.fillRect(2, getSliderHeight() / 2, alwaysMaxSlider,
                           (getSliderHeight() / 2) - 2);
        }
        if (orientation == VERTICAL) {
            // Vertically the left half belongs to the lower thumb and the right half to the upper;
            // low values lie at the bottom, so shading runs from the bound down.
            tempG.fillRect(2, minSlider, getSliderWidth() / 2,
                           getSliderHeight() - minSlider - 2);
            tempG.fillRect((getSliderWidth() / 2) + 1, alwaysMaxSlider,
                           (getSliderWidth() / 2) - 2,
                           getSliderHeight() - alwaysMaxSlider - 2);
        }

        // Gray out the area above the upper bounds.
        tempG.setColor(fgColor);
        if (orientation == HORIZONTAL) {
            tempG.fillRect(alwaysMinSlider + 1, 2,
                           getSliderWidth() - alwaysMinSlider - 3,
                           (getSliderHeight() / 2) - 1);
            tempG.fillRect(maxSlider + 1, (getSliderHeight() / 2),
                           getSliderWidth() - maxSlider - 3,
                           (getSliderHeight() / 2) - 2);
        }
        if (orientation == VERTICAL) {
            tempG.fillRect(2, 2, (getSliderWidth() / 2) - 3, alwaysMinSlider - 1);
            tempG.fillRect((getSliderWidth() / 2), 2, (getSliderWidth() / 2) - 2,
                           maxSlider - 1);
        }

        // Divider line between.
        tempG.setColor(bgColor.brighter());
        // A light line above a dark line draws the divider between the two thumb lanes.
        if (orientation == HORIZONTAL) {
            tempG.drawLine(2, getSliderHeight() / 2, getSliderWidth() - 2,
                           getSliderHeight() / 2);
        }
        if (orientation == VERTICAL) {
            tempG.drawLine(getSliderWidth() / 2, 2, getSliderWidth() / 2,
                           getSliderHeight() - 2);
        }
        tempG.setColor(bgColor.darker());
        if (orientation == HORIZONTAL) {
            tempG.drawLine(2, (getSliderHeight() / 2) - 1, getSliderWidth() - 2,
                           (getSliderHeight() / 2) - 1);
        }
        if (orientation == VERTICAL) {
            tempG.drawLine(getSliderWidth() / 2 - 1, 2, getSliderWidth() / 2 - 1,
                           getSliderHeight() - 2);
        }

        // Slide handles
        tempG = g.create();
        if (orientation == HORIZONTAL) {
            tempG.translate(10, 0);
        }
        if (orientation == VERTICAL) {
            tempG.translate(0, 10);
        }

        paintSlider(tempG, MIN_SLIDER);
        paintSlider(tempG, MAX_SLIDER);

        // Labels
        if (labelList != null && labelList.size() > 0) {
            if (orientation == HORIZONTAL) {
                // TODO:  Pad the sides of the labels with half a width.
                int interval = getWidth() / Math.max(1, labelList.size() - 1);

                for (int j = 0; j < labelList.size(); j++) {
                    JComponent aLabel = labelList.elementAt(j);
                    int x = 0;

                    if (j == 0) {
                        x = j * interval;
                    }
                    if ((j > 0) && (j < labelList.size() - 1)) {
                        x = (j * interval) - (aLabel.getWidth() / 2);
                    }
                    if (j == labelList.size() - 1) {
                        x = (j * interval) - aLabel.getWidth();
                    }

                    aLabel.paint(g.create(x, getSliderHeight() + 3, interval,
                                          getHeight() - getSliderHeight() - 3));
                }
            }
            if (orientation == VERTICAL) {
                // Vertically the first label goes at the bottom and the last at the top, matching
                // the inverted value axis.
                int interval = getHeight() / Math.max(1, labelList.size() - 1);

                for (int j = 0; j < labelList.size(); j++) {
                    JComponent aLabel = labelList.elementAt(j);
                    int y = 0;

                    if (j == 0) {
                        y = getHeight() - aLabel.getHeight() - 2;
                    }
                    if ((j > 0) && (j < labelList.size() - 1)) {
                        y = (j * interval) - (aLabel.getHeight() / 2);
                    }
                    if (j == labelList.size() - 1) {
                        y = 2;
                    }

                    aLabel.paint(g.create((getSliderWidth() + 3), y,
						  (getWidth() - getSliderWidth() - 2), interval));
                }
            }
        }
    }

    /**
     * Paints a slider at its current value.
     *
     * @param whichSlider The slider being painted (MIN_SLIDER or MAX_SLIDER).
     */
    protected void paintSlider(int whichSlider) {
        // This form paints directly through getGraphics, outside the normal paint cycle, and does
        // nothing when no Graphics is available.
        paintSlider(getGraphics(), whichSlider);
    }

    /**
     * Paints a slider at its current value.
     *
     * @param g The Graphics object to paint with.
     * @param whichSlider The slider being painted (MIN_SLIDER or MAX_SLIDER).
     */
    protected void paintSlider(Graphics g, int whichSlider) {
        // The focus highlight comes from the current focus state, not from any argument.
        boolean hasFocus = (whichSlider == whichSliderHasFocus);
        int range = -1;

        if (whichSlider == MIN_SLIDER) {
            range = minValue;
        }
        if (whichSlider == MAX_SLIDER) {
            range = maxValue;
        }

        paintSlider(g, whichSlider, range, hasFocus);
    }

    /**
     * Paints a slider at the given value.
     *
     * @param whichSlider The slider being painted (MIN_SLIDER or MAX_SLIDER).
     * @param currentRange The slider value to paint.
     * @param hasFocus Indicates whether the slider has the focus (true) or not (false).
     */
    protected void paintSlider(int whichSlider, int currentRange, boolean hasFocus) {
        paintSlider(getGraphics(), whichSlider, currentRange, hasFocus);
    }

    /**
     * Paints a slider at the given value.
     *
     * @param g The Graphics object used to do the painting.
     * @param whichSlider The slider being painted (MIN_SLIDER or MAX_SLIDER).
     * @param currentRange The slider value to paint.
     * @param hasFocus Indicates whether the slider has the focus (true) or not (false).
     */
    protected void paintSlider(Graphics g, int whichSlider, int currentRange,
                               boolean hasFocus) {
        // A null Graphics is accepted so the getGraphics forms can be called before the component
        // is shown.
        if (g == null) {
            return;
        }
        if (whichSlider == NO_SLIDER) {
            return;
        }

        // Draw a triangle at the divider.
        // Inside the triangle with the divider color at the top-left edges.
        // Hollow outline at bottom-right edges
        Color selectedColor = getForeground().brighter();
        // The focused thumb is filled with the look and feel's menu selection colour; unfocused
        // thumbs use the component background.
        Color focusedColor = UIManager.getColor("MenuItem.selectionBackground");
        int position = convertRangeToCoordinate(currentRange);

        if (whichSlider == MIN_SLIDER) {
            if (orientation == HORIZONTAL) {
                Graphics tempG = g.create();
                Rectangle polyBounds = downArrow.getBounds();

                // Each arrow is centred on its value's coordinate; the lower horizontal thumb sits
                // 3 pixels below the top edge, in the upper lane.
                tempG.translate(position - polyBounds.width / 2, 3);

                if (hasFocus) {
                    tempG.setColor(focusedColor);
                }
                else {
                    tempG.setColor(getBackground());
                }
                tempG.fillPolygon(downArrow);
                tempG.setColor(tempG.getColor().brighter());
                tempG.drawLine(1, 1, polyBounds.width - 1, 1);
                tempG.drawLine(1, 1, 1, polyBounds.height / 2 + 1);
                tempG.setColor(selectedColor);
                tempG.drawPolygon(downArrow);

                tempG.translate(2, 2);

                if (hasFocus) {
                    paintBumps(tempG, focusedColor.brighter(), focusedColor.darker(),
                               0);
                }
                else {
                    paintBumps(tempG, getBackground().brighter(), Color.black,
                               0);
                }

                tempG.translate(-2, -2);
            }
            if (orientation == VERTICAL) {
                Graphics tempG = g.create();
                Rectangle polyBounds = rightArrow.getBounds();
                int horizNudge = 3;

                // The lower vertical thumb is pushed right so it ends 3 pixels short of the
                // divider when the lane is wide enough; otherwise it stays 3 pixels from the edge.
                if (polyBounds.width < getSliderWidth() / 2) {
                    horizNudge = (getSliderWidth() / 2) - polyBounds.width - 3;
                }

                tempG.translate(horizNudge, position - polyBounds.height / 2);

                if (hasFocus) {
                    tempG.setColor(focusedColor);
                }
                else {
                    tempG.setColor(getBackground());
                }
                tempG.fillPolygon(rightArrow);
                tempG.setColor(tempG.getColor().brighter());
                tempG.drawLine(1, 1, polyBounds.width / 2 + 1, 1);
                tempG.drawLine(1, 1, 1, polyBounds.height - 1);
                tempG.setColor(selectedColor);
                tempG.drawPolygon(rightArrow);

                tempG.translate(2, 2);

                if (hasFocus) {
                    paintBumps(tempG, focusedColor.brighter(), focusedColor.darker(),
                               MIN_SLIDER);
                }
                else {
                    paintBumps(tempG, getBackground().brighter(), Color.black,
                               MIN_SLIDER);
                }

                tempG.translate(-2, -2);
            }
        }
        if (whichSlider == MAX_SLIDER) {
            if (orientation == HORIZONTAL) {
                Graphics tempG = g.create();
                Rectangle polyBounds = upArrow.getBounds();

                // The upper horizontal thumb starts one pixel below the divider, in the lower
                // lane.
                tempG.translate(position - polyBounds.width / 2,
                                (getSliderHeight() / 2) + 1);

                if (hasFocus) {
                    tempG.setColor(focusedColor);
                }
                else {
                    tempG.setColor(getBackground());
                }
                tempG.fillPolygon(upArrow);
                tempG.setColor(tempG.getColor().brighter());
                tempG.drawLine(1, (polyBounds.height / 2) - 1, 1,
                               polyBounds.height - 1);
                tempG.drawLine(polyBounds.width / 2, 1, 1, polyBounds.height / 2);
                tempG.setColor(selectedColor);
                tempG.drawPolygon(upArrow);

                tempG.translate(2, 8);

                if (hasFocus) {
                    paintBumps(tempG, focusedColor.brighter(), focusedColor.darker(),
                               0);
                }
                else {
                    paintBumps(tempG, getBackground().brighter(), Color.black,
                               0);
                }

                tempG.translate(-2, -8);
            }
            if (orientation == VERTICAL) {
                Graphics tempG = g.create();
                Rectangle polyBounds = leftArrow.getBounds();

                // The upper vertical thumb starts 3 pixels right of the divider, in the right
                // lane.
                tempG.translate((getSliderWidth() / 2) + 3,
                                position - polyBounds.height / 2);

                if (hasFocus) {
                    tempG.setColor(focusedColor);
                }
                else {
                    tempG.setColor(getBackground());
                }
                tempG.fillPolygon(leftArrow);
                tempG.setColor(tempG.getColor().brighter());
                tempG.drawLine(polyBounds.width / 2, 1, polyBounds.width - 1, 1);
                tempG.drawLine(polyBounds.width / 2, 1, 1, polyBounds.height / 2);
                tempG.setColor(selectedColor);
                tempG.drawPolygon(leftArrow);

                tempG.translate(7, 2);

                if (hasFocus) {
                    paintBumps(tempG, focusedColor.brighter(), focusedColor.darker(),
                               0);
                }
                else {
                    paintBumps(tempG, getBackground().brighter(), Color.black,
                               0);
                }

                tempG.translate(-7, -2);
            }
        }
    }

    /**
     * Removes a previously added change listener.
     * @param l javax.swing.event.ChangeListener l
     */
    public void removeChangeListener(ChangeListener l) {
        // Removing a null or unregistered listener does nothing.
        if (l == null) {
            return;
        }

        int j = changeListenerList.indexOf(l);

        if (j > -1) {
            synchronized(changeListenerList) {
                changeListenerList.removeElementAt(j);
            }
        }
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (!b) {
            // Disabling drops the focus highlight; enabling again does not restore it until focus
            // is regained.
            whichSliderHasFocus = NO_SLIDER;
        }
        repaint();
    }

    /**
     * Sets the labels to be displayed under the sliders.
     * Any label with a width or height of zero is given its preferred
     * width or height.
     *
     * @param labels The list of labels to be painted under the slider.
     */
    public void setLabels(Vector<JLabel> labels) {
        labelList = labels;
        if (labelList != null && labelList.size() > 0) {
            // Labels are painted at their own size, so a zero width or height is replaced by the
            // preferred one; a null or empty list leaves the slider without labels.
            for (JComponent aLabel : labelList) {
		Dimension pref = aLabel.getPreferredSize();
                Dimension given = aLabel.getSize();
                if (given.width == 0) {
                    given.width = pref.width;
                }
                if (given.height == 0) {
                    given.height = pref.height;
                }
		aLabel.setSize(given);
	    }
	}
        repaint();
    }

    /**
     * Sets the places where the sliders can move.  The bounds are limited
     * to the range of the slider, and the slider values are moved inside
     * the new bounds.
     *
     * @param newMinOfMinSlider Minimum value of the lower slider.
     * @param newMaxOfMinSlider Maximum value of the lower slider.
     * @param newMinOfMaxSlider Minimum value of the upper slider.
     * @param newMaxOfMaxSlider Maximum value of the upper slider.
     * @throws IllegalArgumentException if the new bounds are inconsistent
     * with each other.
     */
    public void setMinMaxBounds(int newMinOfMinSlider, int newMaxOfMinSlider,
    		 					int newMinOfMaxSlider, int newMaxOfMaxSlider) {
        // Validate requested limits

        // reject newMaxOfMaxSlider < newMinOfMaxSlider
        if (newMaxOfMaxSlider < newMinOfMaxSlider) {
            throw new IllegalArgumentException(rbh.getText("max_min_max"));
        }
        // reject newMinOfMaxSlider > newMaxOfMaxSlider
        if (newMinOfMaxSlider > newMaxOfMaxSlider) {
            throw new IllegalArgumentException(rbh.getText("min_max_max"));
        }
        // reject newMaxOfMinSlider < newMinOfMinSlider
        if (newMaxOfMinSlider < newMinOfMinSlider) {
            throw new IllegalArgumentException(rbh.getText("max_min_min"));
        }
        // reject newMinOfMinSlider > newMaxOfMinSlider
        if (newMinOfMinSlider > newMaxOfMinSlider) {
            throw new IllegalArgumentException(rbh.getText("min_max_min"));
        }
        // reject newMinOfMinSlider > newMaxOfMaxSlider
        if (newMinOfMinSlider > newMaxOfMaxSlider) {
            // Only the lower thumb's minimum is compared against the upper thumb's maximum; the
            // other cross pairs are not checked.
            throw new IllegalArgumentException(rbh.getText("min_min_max"));
        }

        minBoundOfMinSlider = newMinOfMinSlider;
        maxBoundOfMinSlider = newMaxOfMinSlider;
        minBoundOfMaxSlider = newMinOfMaxSlider;
        maxBoundOfMaxSlider = newMaxOfMaxSlider;

        // Bounds are clipped to the slider range after validation, so requests outside
        // minRange..maxRange are narrowed, not rejected.
        if (minBoundOfMinSlider < minRange) {
            minBoundOfMinSlider = minRange;
        }
        if (minBoundOfMaxSlider < minRange) {
            minBoundOfMaxSlider = minRange;
        }
        if (maxBoundOfMinSlider > maxRange) {
            maxBoundOfMinSlider = maxRange;
        }
        if (maxBoundOfMaxSlider > maxRange) {
            maxBoundOfMaxSlider = maxRange;
        }

        // Thumb values are then pulled inside the new bounds, and listeners are notified for each
        // adjustment, possibly twice for one thumb.
        if (minValue < minBoundOfMinSlider) {
            minValue = minBoundOfMinSlider;
            notifyChangeListeners(MIN_SLIDER);
        }
        if (minValue > maxBoundOfMinSlider) {
            minValue = maxBoundOfMinSlider;
            notifyChangeListeners(MIN_SLIDER);
        }
        if (maxValue < minBoundOfMaxSlider) {
            maxValue = minBoundOfMaxSlider;
            notifyChangeListeners(MAX_SLIDER);
        }
        if (maxValue > maxBoundOfMaxSlider) {
            maxValue = maxBoundOfMaxSlider;
            notifyChangeListeners(MAX_SLIDER);
        }

        repaint();
    }

    /**
     * Sets the upper slider value.
     * @param newValue The upper slider value.
     */
    public void setMaxValue(int newValue) {
        // The value is clipped to the thumb's bounds and then to the lower thumb, so the thumbs
        // never cross; listeners are not notified here.
        int tempValue = newValue;

        if (tempValue > maxBoundOfMaxSlider) {
            tempValue = maxBoundOfMaxSlider;
        }
        if (tempValue < minBoundOfMaxSlider) {
            tempValue = minBoundOfMaxSlider;
        }
        if (tempValue < minValue) {
            tempValue = minValue;
        }

        if (tempValue != maxValue) {
            maxValue = tempValue;
            repaint();
        }
    }

    /**
     * Sets the lower slider value.
     * @param newValue The lower slider value.
     */
    public void setMinValue(int newValue) {
        // The value is clipped to the thumb's bounds and then to the upper thumb's value; as with
        // setMaxValue, only a repaint follows.
        int tempValue = newValue;

        if (tempValue < minBoundOfMinSlider) {
            tempValue = minBoundOfMinSlider;
        }
        if (tempValue > maxBoundOfMinSlider) {
            tempValue = maxBoundOfMinSlider;
        }
        if (tempValue > maxValue) {
            tempValue = maxValue;
        }

        if (tempValue != minValue) {
            minValue = tempValue;
            repaint();
        }
    }

    /**
     * Sets the focus to a slider.
     *
     * @param whichSlider Set which slider gets the focus.
     * @param repaintNow If this parameter is true, a repaint is requested
     * when the focus changes.
     */
    protected void setSliderFocus(int whichSlider, boolean repaintNow) {
        // Setting the thumb that already has focus does nothing, so no repaint is requested.
        if (whichSlider == whichSliderHasFocus) {
            return;
        }
        if (repaintNow) {
            whichSliderHasFocus = whichSlider;
            repaint();
        }
        else {
            whichSliderHasFocus = whichSlider;
        }
    }
}
