/*
 * Lets the user view or edit a license key either as one uppercase field of up to 55 characters or
 * as eleven five-character fields, with radio buttons to switch between the two views. The key is
 * kept in masterLicenseCode. Each switch, and each saveLicenseCode call, first gathers the text
 * from the view that was showing into that field. setLicenseCode then copies it into both views,
 * and formatLicenseCode shows only the selected view and moves the focus. getMasterLicenseCode
 * returns the last gathered value, not the live text of the fields.
 */
package com.elratia.common.client.os400;

import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.components.RestrictedInputDocument;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

/**
 * Provide the two basic viewing styles needed for OS400 input for the license codes.
 * <br>The split viewer text fields will show a license key split into several buckets
 * for viewing/editing.
 * <br>The concatenated viewer shows one input field where the license key is
 * concatenated.
 */
public class OS400CommonLicenseViewPanel extends JPanel
{
    JPanel pnlLicCode = new JPanel();
    JRadioButton splitRadioButton = new JRadioButton();
    JRadioButton concatRadioButton = new JRadioButton();
    ButtonGroup viewButtonGroup = new ButtonGroup();
    ButtonGroup entryGroup = new ButtonGroup();
    RestrictedInputTextField licenseCode;
    HSJTextField code1 = new HSJTextField(5);
    HSJTextField code2 = new HSJTextField(5);
    HSJTextField code3 = new HSJTextField(5);
    HSJTextField code4 = new HSJTextField(5);
    HSJTextField code5 = new HSJTextField(5);
    HSJTextField code6 = new HSJTextField(5);
    HSJTextField code7 = new HSJTextField(5);
    HSJTextField code8 = new HSJTextField(5);
    HSJTextField code9 = new HSJTextField(5);
    HSJTextField code10 = new HSJTextField(5);
    HSJTextField code11 = new HSJTextField(5);
    JLabel lblLicenseCode = new JLabel();
    int totalLength;
    String originalLicenseCode;

    /**
     * The key shared by both views. setLicenseCode calls trim() and length() on it, so it must not
     * be null when that runs. Both constructors replace null with "", but setMasterLicenseCode
     * does not.
     */
    String masterLicenseCode;

    final static int MAX_CHARACTERS_V1 = 40;

    /**
     * Eleven split fields of five characters give 55. This caps the concatenated field's input and
     * sets the length of the padding buffer in setLicenseCode.
     */
    final static int MAX_CHARACTERS_V2 = 55;

    /**
     * Per-field limit applied to every split field's document by createCodeDoc.
     */
    final static int SPLIT_MAX_CHARACTERS = 5;

    private static final Logger logger =
        Logger.getLogger(OS400CommonLicenseViewPanel.class);
    
    private static ResourceBundleHandler rbh =
        ResourceBundleHandler.getHandler(OS400CommonLicenseViewPanel.class.getName());

    /**
     * Starts with an empty key. An exception from jbInit is only logged, so the panel may be left
     * partly built.
     */
    public OS400CommonLicenseViewPanel()
    {
        try
        {
            masterLicenseCode = "";
            jbInit();
        }
        catch(Exception e)
        {
            logger.error("Exception initializing OS400CommonLicenseViewPanel.", e);
        }
    }

    /**
     * A null key is turned into "" before jbInit, because jbInit calls setLicenseCode, which
     * dereferences the key.
     */
    public OS400CommonLicenseViewPanel(String p_masterLicenseCode)
    {
        try
        {
            masterLicenseCode = p_masterLicenseCode;

            // If null, just set to ""
            if (masterLicenseCode == null)
               masterLicenseCode = "";

           jbInit();
        }
        catch(Exception e)
        {
            logger.error("Exception initializing OS400CommonLicenseViewPanel.", e);
        }
    }

    /**
     * Builds the documents, texts, listeners and layout. Every split field must have its document
     * before setLicenseCode runs, so that its five-character uppercase limits apply to the text it
     * receives.
     */
    private void jbInit()
    {
        // The concatenated field accepts at most 55 characters and is forced to uppercase.
        licenseCode =
            new RestrictedInputTextField(MAX_CHARACTERS_V2, true);
        licenseCode.setForcedCase(RestrictedInputTextField.FORCE_UPPERCASE);
        licenseCode.setCharacterSet(RestrictedInputDocument.makeCharacterSet(" "), -1);
        code1.setDocument(createCodeDoc());
        code2.setDocument(createCodeDoc());
        code3.setDocument(createCodeDoc());
        code4.setDocument(createCodeDoc());
        code5.setDocument(createCodeDoc());
        code6.setDocument(createCodeDoc());
        code7.setDocument(createCodeDoc());
        code8.setDocument(createCodeDoc());
        code9.setDocument(createCodeDoc());
        code10.setDocument(createCodeDoc());
        code11.setDocument(createCodeDoc());
        
        lblLicenseCode.setText(this.rbh.getText("LicenseCode"));

        splitRadioButton.setText(this.rbh.getText("View1"));
        // The split view is selected at start, so the setLicenseCode call below shows the eleven
        // fields and hides the concatenated one.
        splitRadioButton.setSelected(true);
        this.setLayout(new
                       GridBagLayout());
        pnlLicCode.setLayout(new
                             GridBagLayout());

        licenseCode.setText("a");
        licenseCode.setColumns(MAX_CHARACTERS_V2);

        splitRadioButton.addActionListener(new
                                           ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                splitRadioButton_actionPerformed();
            }
        });

        concatRadioButton.setText(this.rbh.getText("View2"));
        concatRadioButton.addActionListener(new
                                            ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                concatRadioButton_actionPerformed();
            }
        });

        // Fills both views from the key and applies the initial visibility before the components
        // are placed.
        this.setLicenseCode();

        // The concatenated field spans grid columns 0 to 10 of row 1, the same cells the eleven
        // split fields take. formatLicenseCode keeps only one of the two sets visible at a time.
        pnlLicCode.add(licenseCode,
                       new
                       GridBagConstraints(0, 1, 11, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        pnlLicCode.add(code1,
                       new
                       GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 2), 0, 0));
        pnlLicCode.add(code2,
                       new
                       GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code3,
                       new
                       GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code4,
                       new
                       GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code5,
                       new
                       GridBagConstraints(4, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code6,
                       new
                       GridBagConstraints(5, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code7,
                       new
                       GridBagConstraints(6, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code8,
                       new
                       GridBagConstraints(7, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code9,
                       new
                       GridBagConstraints(8, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code10,
                       new
                       GridBagConstraints(9, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 2), 0, 0));
        pnlLicCode.add(code11,
                       new
                       GridBagConstraints(10, 1, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 6, 6), 0, 0));
        // The key panel spans both columns of row 0 and the two radio buttons sit side by side in
        // row 1.
        this.add(pnlLicCode,
                 new
                 GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(splitRadioButton,
                 new
                 GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 12, 4, 6), 0, 0));
        this.add(concatRadioButton,
                 new
                 GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 6, 4, 6), 0, 0));
        // Adding both buttons to one group makes them mutually exclusive, which formatLicenseCode
        // relies on to show exactly one view.
        viewButtonGroup.add(splitRadioButton);
        viewButtonGroup.add(concatRadioButton);
    }

    /**
     * Runs once split is selected, so the concatenated field was the one showing. Its text becomes
     * the key and is then spread over the split fields.
     */
    void splitRadioButton_actionPerformed()
    {
        this.masterLicenseCode = this.licenseCode.getText();
        this.setLicenseCode();
    }

    /**
     * Joins the eleven fields with no separators, so a short field in the middle shifts later
     * characters left. For example, "ABCDE", "FG" and "HIJKL" give "ABCDEFGHIJKL", which later
     * splits back as "ABCDE", "FGHIJ" and "KL".
     */
    void concatRadioButton_actionPerformed()
    {
        this.masterLicenseCode = this.code1.getText()+
            this.code2.getText()+
            this.code3.getText()+
            this.code4.getText()+
            this.code5.getText()+
            this.code6.getText()+
            this.code7.getText()+
            this.code8.getText()+
            this.code9.getText()+
            this.code10.getText()+
            this.code11.getText();
        this.setLicenseCode();
    }

    /**
     * Captures edits from whichever view is selected, then redistributes the key so both views
     * agree. Call this before getMasterLicenseCode to get what the user typed.
     */
    public void saveLicenseCode()
    {
        if(this.splitRadioButton.isSelected())
            this.masterLicenseCode = this.code1.getText()+
                this.code2.getText()+
                this.code3.getText()+
                this.code4.getText()+
                this.code5.getText()+
                this.code6.getText()+
                this.code7.getText()+
                this.code8.getText()+
                this.code9.getText()+
                this.code10.getText()+
                this.code11.getText();
        if(this.concatRadioButton.isSelected())
            this.masterLicenseCode = this.licenseCode.getText();

        this.setLicenseCode();
    }
    
    /**
     * Pushes the key into both views. The concatenated field gets the key untrimmed, while the
     * split fields get it trimmed and cut to 55 characters.
     */
    public void setLicenseCode()
    {
        this.originalLicenseCode = this.masterLicenseCode;
        this.licenseCode.setText(this.masterLicenseCode);
        this.totalLength = this.masterLicenseCode.length();
        // Clears every split field first, so no text from a previous key is left behind.
        code1.setText(new String());
        code2.setText(new String());
        code3.setText(new String());
        code4.setText(new String());
        code5.setText(new String());
        code6.setText(new String());
        code7.setText(new String());
        code8.setText(new String());
        code9.setText(new String());
        code10.setText(new String());
        code11.setText(new String());

        StringBuffer buf = new StringBuffer();
        // A buffer of 55 spaces ensures each five-character substring below exists even for a
        // short key.
        for (int i=0; i < MAX_CHARACTERS_V2; ++i) buf.append(" ");

        // Trim the key and cap it at the split fields' total capacity
        String key = this.masterLicenseCode.trim();
        if (key.length() > 55)
        {
           key = key.substring(0,55);
        }
        // Overlays the key on the padding. For example, the key "ABCDEFG" fills the buffer as
        // "ABCDEFG" plus 48 spaces. After trimming, code1 gets "ABCDE", code2 gets "FG" and code3
        // to code11 get "".
        buf.replace(0 , key.length() , key);

        // Each slice is trimmed, so spaces at either end of a five-character group are dropped
        // from that field.
        code1.setText(buf.substring(0, 5).trim());
        code2.setText(buf.substring(5, 10).trim());
        code3.setText(buf.substring(10,15).trim());
        code4.setText(buf.substring(15,20).trim());
        code5.setText(buf.substring(20,25).trim());
        code6.setText(buf.substring(25,30).trim());
        code7.setText(buf.substring(30,35).trim());
        code8.setText(buf.substring(35,40).trim());
        code9.setText(buf.substring(40,45).trim());
        code10.setText(buf.substring(45,50).trim());
        code11.setText(buf.substring(50,55).trim());
        formatLicenseCode();

    }

    /**
     * Toggles visibility between the two views. The invalidate and validate calls around the
     * change make the layout recompute for the newly visible components.
     */
    void formatLicenseCode()
    {
        this.invalidate();
        code1.setVisible(this.splitRadioButton.isSelected());
        code2.setVisible(this.splitRadioButton.isSelected());
        code3.setVisible(this.splitRadioButton.isSelected());
        code4.setVisible(this.splitRadioButton.isSelected());
        code5.setVisible(this.splitRadioButton.isSelected());
        code6.setVisible(this.splitRadioButton.isSelected());
        code7.setVisible(this.splitRadioButton.isSelected());
        code8.setVisible(this.splitRadioButton.isSelected());
        code9.setVisible(this.splitRadioButton.isSelected());
        code10.setVisible(this.splitRadioButton.isSelected());
        code11.setVisible(this.splitRadioButton.isSelected());
        licenseCode.setVisible(this.concatRadioButton.isSelected());
        this.placeCursor();
        this.validate();
    }

    /**
     * Gives the concatenated field focus with the caret at its end when that field is shown.
     * Otherwise focus goes to the first empty split field, or to code11 with the caret at its end
     * when code1 to code10 all have text.
     */
    private void placeCursor()
    {
        if(licenseCode.isVisible())
        {
            licenseCode.requestFocus();
            licenseCode.setCaretPosition(licenseCode.getText().length());
            return;
        }
        
        // Not visible, it must be one of the 11 broken out.
        if(code1.getText().length()==0)
        {
            code1.requestFocus(true);
        }
        else if(code2.getText().length()==0)
        {
            code2.requestFocus(true);
        }
        else if(code3.getText().length()==0)
        {
            code3.requestFocus(true);
        }
        else if(code4.getText().length()==0)
        {
            code4.requestFocus(true);
        }
        else if(code5.getText().length()==0)
        {
            code5.requestFocus(true);
        }
        else if(code6.getText().length()==0)
        {
            code6.requestFocus(true);
        }
        else if(code7.getText().length()==0)
        {
            code7.requestFocus(true);
        }
        else if(code8.getText().length()==0)
        {
            code8.requestFocus(true);
        }
        else if(code9.getText().length()==0)
        {
            code9.requestFocus(true);
        }
        else if(code10.getText().length()==0)
        {
            code10.requestFocus(true);
        }
        else
        {
            code11.requestFocus(true);
            code11.setCaretPosition(code11.getText().length());
        }
    }

    /**
     * Makes a new document for each call. A Swing document holds a field's text, so sharing one
     * instance would make the split fields mirror each other.
     */
    private RestrictedInputDocument createCodeDoc()
    {
        RestrictedInputDocument doc = new RestrictedInputDocument();
        doc.setForcedCase(RestrictedInputDocument.FORCE_UPPERCASE);
        doc.setMaxTextLength(SPLIT_MAX_CHARACTERS);
        doc.setCharacterSet(RestrictedInputDocument.makeCharacterSet(" "),
                            -1);
        return doc;
    }

    /**
     * Returns the value from the last gather or constructor, not the text currently in the fields.
     */
    public String getMasterLicenseCode()
    {
        return masterLicenseCode;
    }

    /**
     * Only stores the value. The fields change on the next setLicenseCode call, which throws a
     * NullPointerException if null is stored here.
     */
    public void setMasterLicenseCode(String p_masterLicenseCode)
    {
        masterLicenseCode = p_masterLicenseCode;
    }
}
