/*
 * Keeps an ordered list of library names together with an ASP group setting. addLibrary validates
 * each name and silently skips duplicates and "*NONE", and appendLibraryList feeds another list
 * through it. setLibraries replaces the whole list without checking entries, so validate() is what
 * enforces the size limit and uniqueness afterwards. getLibrariesAsParameter renders the list as
 * one space-separated string.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;

public class OS400LibraryList
  extends CommonVersionedObject
{
  private static final long serialVersionUID = 560399756847892762L;
  public static final int MAX_LENGTH_NAME = 10;
  /**
   * The limit validate() enforces, read through getMaxLibraries; addLibrary does not check it.
   */
  public static final int MAX_NUMBER_OF_LIBRARIES = 255;
  public static final int MAX_NUMBER_OF_USER_LIBRARIES = 250;
  private ArrayList<String> libraries = new ArrayList<>();
  /**
   * Default ASP group; setAspGroup stores whatever ASP.validateAspGroup returns for its argument.
   */
  private String aspGroup = "*CURUSR";
  
  public void addLibrary(String libraryName)
  {
    ValidationHelper.checkForNullAndBlank("Library Name", libraryName);
    ValidationHelper.validateLength("Library Name", MAX_LENGTH_NAME, libraryName);
    // contains is case-sensitive, so "MYLIB" and "mylib" are both kept.
    if ((!this.libraries.contains(libraryName)) && 
      (!libraryName.equals("*NONE"))) {
      this.libraries.add(libraryName);
    }
  }
  
  /**
   * Every name goes through addLibrary, so entries are revalidated and any already present here
   * are dropped.
   */
  public void appendLibraryList(OS400LibraryList libl)
  {
    String[] names = libl.getLibraries();
    for (int i = 0; i < names.length; i++) {
      addLibrary(names[i]);
    }
  }
  
  public String[] getLibraries()
  {
    // Returns a new array each call, so changing it does not alter the list.
    return this.libraries.toArray(new String[0]);
  }
  
  /**
   * Each name is followed by a space, so ["A", "B"] gives "A B " with a trailing blank; an empty
   * list gives "*NONE".
   */
  public String getLibrariesAsParameter()
  {
    if (this.libraries.size() == 0) {
      return "*NONE";
    }
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < this.libraries.size(); i++)
    {
      String current = this.libraries.get(i);
      buf.append(current);
      buf.append(" ");
    }
    return buf.toString();
  }
  
  public int getSize()
  {
    return this.libraries.size();
  }
  
  /**
   * Stores the caller's list object itself, so later changes the caller makes to it show up here;
   * no per-entry checks run.
   */
  public void setLibraries(ArrayList<String> libraries)
  {
    ValidationHelper.checkForNull("Libraries", libraries);
    this.libraries = libraries;
  }
  
  /**
   * Throws IllegalStateException when there are more than 255 entries or any name occurs twice by
   * exact string match.
   */
  public void validate()
  {
    if (this.libraries.size() > getMaxLibraries()) {
      throw new IllegalStateException(MessageUtil.formatMsg("The number of libraries specified ({0}) exceeds the maximum of {1}.", new Integer(this.libraries.size()), new Integer(getMaxLibraries())));
    }
    String dup = getFirstDupIn(this.libraries);
    if (dup.length() > 0) {
      throw new IllegalStateException(MessageUtil.formatMsg("Library {0} already exists in this library list. Duplicates are not allowed.", dup));
    }
  }
  
  public static int getMaxLibraries()
  {
    return MAX_NUMBER_OF_LIBRARIES;
  }
  
  /**
   * Returns the first name that repeats an earlier entry, e.g. ["A", "B", "A"] gives "A", or ""
   * when there is no repeat; the check is quadratic in list size.
   */
  private String getFirstDupIn(ArrayList<String> inputArray)
  {
    ArrayList<String> arrayList = new ArrayList<>(inputArray.size());
    for (int i = 0; i < inputArray.size(); i++)
    {
      String library = inputArray.get(i);
      if (arrayList.contains(library)) {
        return library;
      }
      arrayList.add(library);
    }
    return "";
  }
  
  public void setAspGroup(String aspGroup)
  {
    this.aspGroup = ASP.validateAspGroup(aspGroup);
  }
  
  public String getAspGroup()
  {
    return this.aspGroup;
  }
}
