package com.elratia.common.client.components;

import com.elratia.common.client.util.WindowUtil;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

public class DateFormattingPreferences extends JPanel {

   public static final String DATE_FORMAT_KEY = "DATE_FORMAT_KEY";
   public static final String DATE_FORMAT_SEPARATOR_KEY = "DATE_FORMAT_SEPARATOR_KEY";
   public static final String TIME_FORMAT_SEPARATOR_KEY = "TIME_FORMAT_SEPARATOR_KEY";

   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DateFormattingPreferences.class);

   private JComboBox dateFormatChoice;
   private JComboBox timeSeparatorChoice;
   private JComboBox dateSeparatorChoice;

   public DateFormattingPreferences() {
      jbInit();
   }

   private void jbInit() {
      dateFormatChoice = new JComboBox<>(buildDateFormats());
      dateFormatChoice.setEditable(false);

      dateSeparatorChoice = new JComboBox<>(buildDateSeparators());
      dateSeparatorChoice.setEditable(false);

      timeSeparatorChoice = new JComboBox<>(buildTimeSeparators());
      timeSeparatorChoice.setEditable(false);

      setLayout(new GridBagLayout());

      add(new JLabel(rbh.getText("select_date_time_appearance")), new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

      add(new DataLabel(rbh.getText("current_data_time_format")), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      Date date = new Date();
      add(new DataLabel(DateTranslator.formatDate(date) + " " + DateTranslator.formatTime(date)), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

      add(new DataLabel(rbh.getText("select_date_format")), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

      add(dateFormatChoice, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

      add(new DataLabel(rbh.getText("select_date_separator")), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

      add(dateSeparatorChoice, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

      add(new DataLabel(rbh.getText("select_time_separator")), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

      add(timeSeparatorChoice, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

      add(new JLabel(), new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      loadSettings();
   }

   public void loadSettings() {
      selectItem(dateFormatChoice, DateTranslator.getDateFormat());
      selectItem(dateSeparatorChoice, DateTranslator.getDateSeparator());
      selectItem(timeSeparatorChoice, DateTranslator.getTimeSeparator());
   }

   private void selectItem(final JComboBox comboBox, int itemValue) {
      int selectItemInComboBoxIdx = 0;
      ListModel model = comboBox.getModel();
      for (int i = 0; i < model.getSize(); i++) {
         ChoiceOption item = (ChoiceOption) model.getElementAt(i);
         if (item.getValue() == itemValue) {
            selectItemInComboBoxIdx = i;
            // The selection is applied later on the event thread.
            final int fSelectedItemInComboBoxIdx = selectItemInComboBoxIdx;
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  comboBox.setSelectedIndex(fSelectedItemInComboBoxIdx);
               }
            });
            break;
         }

      }
      // If the index could never be found, the combo will just set it to the first item.
   }

   public void applySettings() {
      ChoiceOption dateFormatOption = (ChoiceOption) dateFormatChoice.getSelectedItem();
      ChoiceOption dateSeparatorOption = (ChoiceOption) dateSeparatorChoice.getSelectedItem();
      ChoiceOption timeSeparatorOption = (ChoiceOption) timeSeparatorChoice.getSelectedItem();

      DateTranslator.setFormatting(dateFormatOption.getValue(), dateSeparatorOption.getValue(),
                                             timeSeparatorOption.getValue());

      Window[] wins = WindowUtil.getAll();
      for (int i = 0; i < wins.length; i++) {
         wins[i].repaint();
      }
   }

   private ChoiceOption[] buildDateFormats() {
      ChoiceOption[] options = new ChoiceOption[3];

      options[0] = new ChoiceOption(rbh.getText("month_day_year"), '\0');
      options[1] = new ChoiceOption(rbh.getText("day_month_year"), '\u0001');
      options[2] = new ChoiceOption(rbh.getText("year_month_day"), '\u0002');

      return options;
   }

   private ChoiceOption[] buildDateSeparators() {
      ChoiceOption[] options = new ChoiceOption[5];

      options[0] = new ChoiceOption(rbh.getText("slash"), '/');
      options[1] = new ChoiceOption(rbh.getText("dash"), '-');
      options[2] = new ChoiceOption(rbh.getText("dot"), '.');
      options[3] = new ChoiceOption(rbh.getText("comma"), ',');
      options[4] = new ChoiceOption(rbh.getText("space"), ' ');

      return options;
   }

   private ChoiceOption[] buildTimeSeparators() {
      ChoiceOption[] options = new ChoiceOption[4];

      options[0] = new ChoiceOption(rbh.getText("colon"), ':');
      options[1] = new ChoiceOption(rbh.getText("dot2"), '.');
      options[2] = new ChoiceOption(rbh.getText("comma2"), ',');
      options[3] = new ChoiceOption(rbh.getText("space2"), ' ');

      return options;
   }

   /**
    * Simple inner class for getting a value <--> display possibilities for the comboboxes.
    */
   static class ChoiceOption {

      private String display;
      private char value;

      ChoiceOption(String display, char value) {
         this.display = display;
         this.value = value;
      }

      public String toString() {
         return display + "  "; // Trailing spaces pad the display text.
      }

      public char getValue() {
         return value;
      }
   }
}
