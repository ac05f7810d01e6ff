/*
 * File chooser filter that shows every directory, plus files whose extension matches one of the
 * given types, ignoring case; the extension runs from the last dot to the end of the name. The
 * constructor rejects short descriptions and short types. getDescription appends the trimmed types
 * to the description.
 */
package com.elratia.common.client.tmreports;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TMReportFilter extends FileFilter
{
 private String description = null;
 private String[] validTypes = new String[0];
  
 public TMReportFilter(String description,String[] validTypes)
 {
  if (description   == null || description.trim().length()  < 10) throw new IllegalArgumentException("Description is needed.  Makeit descriptive please.");
  if (validTypes    == null || validTypes.length  < 1) throw new IllegalArgumentException("At least one filter is needed.");  
  for (int i=0;i<validTypes.length;i++) if (validTypes[i] == null || validTypes[i].trim().length()  < 2) throw new IllegalArgumentException("Filters need 2 character minimum .* or the like");
  this.description = description;
  this.validTypes = validTypes;
 }
 
 public boolean accept(File file)
 {
  if (file.isDirectory()) return true;
  String s = file.getName();
  int i = s.lastIndexOf('.');
  // The dot must not be the first character, so a name of just ".csv" is rejected. "a.CSV" gives
  // ".CSV", which matches a type of ".csv", so types need their leading dot.
  if (i > 0)
  {
   String ext = s.substring(i);
   if (ext != null)
    for (int x=0;x<validTypes.length;x++)
      if (ext.equalsIgnoreCase(validTypes[x]) == true) return true;
  }
  return false; 
 }
  
 public String getDescription()
 {
  String desc = description.trim() + " - " + validTypes[0].trim();
  for (int i=1;i<validTypes.length;i++) desc += ", " + validTypes[i].trim();
  return desc;
 }
}
