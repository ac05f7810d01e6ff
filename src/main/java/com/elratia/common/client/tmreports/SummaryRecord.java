/*
 * Holds one summary field as a header label plus two data labels, one for all the data and one for
 * the selection, and keeps each label's text in a matching string field. The text setters write
 * the field and the label together and turn null into the localized loading text, so a new record
 * shows loading in both labels. updateSummary copies texts from another record, chosen by a mode
 * constant. Equality and hashing rest on the header text alone.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.JLabel;

/************************************************************************************************
*  For each summary column(SUMMARY FIELD) definition, you should have one of these. When updating
*  a summary, send another SUMMARY FIELD containing the new value(s). This isolates the class
*  from all others AND allows multiple SUMMARY FIELDS to be calculated at once.
************************************************************************************************/
public class SummaryRecord
{
 private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SummaryRecord.class);

 public static final int UPDATE_ALL = 100;
 public static final int UPDATE_SELECTED = 200;
 public static final int UPDATE_SELECTED_USING_ALL = 300;  // Copies the all text of the update into this object's selected field
 public static final int NO_INDEX = -1;
  
 /**
  * Read once when the class loads. The loading checks compare against this exact string, so real
  * summary text equal to it also reads as loading.
  */
 private static final String LOADING = rbh.getText("loading");
 
 private int columnIndex = NO_INDEX;
  
 // Header text.
 private JLabel summaryHeader = new JLabel();
 private String summaryHeaderText = null;
  
 // Summary for ALL of the data.
 private DataLabel summaryAll = new DataLabel();
 private String summaryAllText = null;
  
 // Summary for the selected data.
 private DataLabel summarySelected = new DataLabel();
 private String summarySelectedText = null;

 public SummaryRecord(int columnIndex, String summaryHeaderText)
 {
  this.columnIndex = columnIndex;
  setSummaryHeaderText(summaryHeaderText);
  setSummaryAllText(null);
  setSummarySelectedText(null);
 }

 /**
  * Example: given an update whose all text is "42", UPDATE_ALL sets this record's all label to 42,
  * and UPDATE_SELECTED_USING_ALL sets its selected label to 42. Any unlisted type, such as 0,
  * copies both of the update's texts.
  */
 public void updateSummary(SummaryRecord summaryUpdate,int summaryType)
 {
  if (summaryUpdate == null) throw new IllegalArgumentException(rbh.getText("summary_record_is_reqired"));
  
  switch(summaryType)
  {
   case UPDATE_ALL: 
         setSummaryAllText(summaryUpdate.getSummaryAllText());
         break;
   case UPDATE_SELECTED:
         setSummarySelectedText(summaryUpdate.getSummarySelectedText());
         break;
   case UPDATE_SELECTED_USING_ALL:
         setSummarySelectedText(summaryUpdate.getSummaryAllText());
         break;
   default: 
         setSummaryAllText(summaryUpdate.getSummaryAllText());
         setSummarySelectedText(summaryUpdate.getSummarySelectedText());
         break;
  }
  
 }

 public void setLoadingText(int type)
 {
  // UPDATE_SELECTED_USING_ALL has no case here, so it falls to the default and marks both labels
  // as loading.
  switch(type)
  {
   case UPDATE_ALL: 
         setSummaryAllText(LOADING);
         break;
   case UPDATE_SELECTED:
         setSummarySelectedText(LOADING);
         break;

   default: 
         setSummaryAllText(LOADING);
         setSummarySelectedText(LOADING);
    }
 }  
  
 public int getColumnIndex()
 {
  return columnIndex;
 }
  
 /**
  * Private, but updateSummary reads it on the other record, which Java allows within the same
  * class.
  */
 private String getSummarySelectedText()
 {
  return summarySelectedText;
 }
  
 private String getSummaryAllText()
 {
  return summaryAllText;
 }
  
 public JLabel getSummaryHeader()
 {
  return summaryHeader;
 }
  
 public void setSummaryHeaderText(String summaryHeaderText)
 {
  if (summaryHeaderText == null) throw new IllegalArgumentException(rbh.getText("header_is_required"));
  this.summaryHeaderText = summaryHeaderText;
  summaryHeader.setText(summaryHeaderText);
 }

 public DataLabel getSummaryAllLabel()
 {
  return summaryAll;
 }
  
 public void setSummaryAllText(String summaryText)
 {
  if (summaryText == null)
  {
   this.summaryAllText = LOADING;
   summaryAll.setText(LOADING);
  }
  else
  {
   this.summaryAllText = summaryText;
   summaryAll.setText(summaryText);
  }
 }
  
 /**
  * This can't throw on null, because the constructor and the setter never leave the text null.
  */
 public boolean isSummaryAllLoading() { return summaryAllText.equals(LOADING); }
  
 public void setSummarySelectedText(String summaryText)
 {
  if (summaryText == null)
  {
   this.summarySelectedText = LOADING;
   summarySelected.setText(LOADING);
  }
  else
  {
   this.summarySelectedText = summaryText;
   summarySelected.setText(summaryText);
  }
 }
  
 public DataLabel getSummarySelectedLabel()
 {
  return summarySelected;
 }
  
 public boolean isSummarySelectedLoading()
 {
  return summarySelectedText.equals(LOADING);
 }
  
 /**
  * Column index and summary texts are ignored, so two records with the same header are equal even
  * when they belong to different columns.
  */
 public boolean equals(Object obj)
 {
  if (obj instanceof SummaryRecord) return (((SummaryRecord)obj).summaryHeaderText.equals(summaryHeaderText));
  return false;
 }
 
 /**
  * Matches equals by hashing the header. Changing the header while the record sits in a hash
  * collection would leave it filed under the old hash.
  */
 public int hashCode()
 {
  if (summaryHeaderText != null) return summaryHeaderText.hashCode();
  return NO_INDEX;
 }
}
