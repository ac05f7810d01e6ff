package com.elratia.common.client.components;

import java.math.BigInteger;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingConstants;

/**
 * <code>JSpinner</code> which makes use of a {@link NumberSpinnerModel} and a
 * {@link NumberTextField} to do its job. Use it just like you would a normal
 * <code>JSpinner</code> - most of the most useful methods have been
 * overridden to ensure that only valid input gets into the {@link NumberTextField},
 * and to disallow the use of <code>{@link #setModel(SpinnerModel)}</code> and
 * <code>{@link #setEditor(JComponent)}</code> - such a serious modification of
 * this <code>JSpinner</code> does not care to suffer the use of any model or editor
 * other than the intended default one.
 *
 * @see #createEditor(SpinnerModel)
 *
 */
public class NumberSpinner extends JSpinner {
    public NumberSpinner(String name) {
        super(new NumberSpinnerModel());
        init(name);
    }

    public NumberSpinner(String name, long currentValue, long min, long max, long stepSize, boolean setColumns) {
        super(new NumberSpinnerModel());
        init(name);
        setup(min, max, stepSize, setColumns);
        // setValue needs the editor's min and max from setup() in place, since the model reformats
        // and range checks go by them.
        setValue(currentValue); // Must be done AFTER setup()!
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        getRealEditor().setNumberFormat(numberFormat);
    }

    private void init(String name) {
        setName(name);
        getRealEditor().setName(name);
    }

    @Override
    protected JComponent createEditor(SpinnerModel model) {
        // JSpinner's constructor calls this before the subclass constructor body runs, so
        // getName() is still null here; init() renames the field afterwards.
        NumberTextField ntf = new NumberTextField(getName());
        ntf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ntf.setHorizontalAlignment(SwingConstants.RIGHT);
        ((NumberSpinnerModel) model).setEditor(ntf);
        return ntf;
    }

    private NumberSpinnerModel getRealModel() {
        return (NumberSpinnerModel) getModel();
    }
    
    private NumberTextField getRealEditor() {
        return (NumberTextField) getEditor();
    }
    
    /**
     * Refused because the whole class casts getModel() and getEditor() to the number types; any
     * other model or editor would break those casts.
     */
    public void setModel(SpinnerModel model) {
        throw new RuntimeException("You cannot set the model on this type of spinner");
    }
    
    public void setEditor(JComponent editor) {
        throw new RuntimeException("You cannot set the editor on this type of spinner.");
    }

    public void setup(long minValue, long maxValue, long stepSize, boolean setColumns) {
        getRealModel().setup(stepSize);
        getRealEditor().setup(minValue, maxValue, setColumns);
    }
    
    public void setValue(long value) {
        super.setValue(new Long(value));
    }
    
    public void setValue(Number value) {
        super.setValue(value);
    }
    
    public BigInteger getValueAsBigInteger() throws IllegalStateException {
        return getRealEditor().getValueAsBigInteger();
    }
    
    public long getValueAsLong() throws IllegalStateException {
        return getRealEditor().getValueAsLong();
    }
    
    public int getValueAsInt() throws IllegalStateException {
        return getRealEditor().getValueAsInt();
    }
    
    @Override
    public Object getValue() throws IllegalStateException {
        return getValueAsBigInteger();
    }
    
    public boolean hasValue() {
        return getRealEditor().hasValue();
    }
}
