package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.IFSObject;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.IIFSFileManager;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.DefaultListCellRenderer;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * A JList component that shows a list of IFS files and
 * directories.
 */
public class IFSJList extends JList {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(IFSJList.class.getName());

   //Attributes for JList
   private String                       path_ = IFSJList.ROOTPATH;
   private String                       filter_ = "*";
   private int                          directory_ = IFSJList.DIRECTORYONLY;


   private IIFSFileManager                    ifsMgr;

   private Icon parentDirectoryIcon = UIManager.getIcon("FileChooser.upFolderIcon");
   private Icon directoryIcon = UIManager.getIcon("FileView.directoryIcon");
   private Icon fileIcon = UIManager.getIcon("FileView.fileIcon");

   private Icon parentDisabledIcon = null;
   private Icon fileDisabledIcon = null;
   private Icon directoryDisabledIcon = null;

   private com.elratia.common.as400.busobj.IFSObject[] ifsListArray;

   IFSObject         currentDir = null;
	
   public static final String                  ROOTPATH             = "/";
   public static final int                     DIRECTORYONLY        = 1;
   public static final int                     FILEONLY             = 2;
   public static final int                     BOTH                 = DIRECTORYONLY +
                                                                      FILEONLY;
	private BasicIdentifier routingID;

	private UserIdentity identity;
   
   /**
    * Create a new IFSJList for the current user. The file manager is looked
    * up with the given routing ID when the list is first populated.
    */
   public IFSJList(BasicIdentifier routingID) {
      super();
      
      identity = CurrentUser.getInstance().getIdentity();
      this.routingID = routingID;
      this.internalInit();
   }

   /**
    * This constructor requires a manager and identity up front and never uses a routing ID.
    */
   public IFSJList(IIFSFileManager ifsMgr, UserIdentity identity) {
      super();

		ValidationHelper.checkForNull("Manager", ifsMgr);
		ValidationHelper.checkForNull("Identity", identity);
      
      this.ifsMgr = ifsMgr;
      this.identity = identity;
      
      this.internalInit();
   }

   private void internalInit() {
      // Disabled icons are greyed copies only when the look-and-feel icon is an ImageIcon; other
      // icon types are reused unchanged for the disabled state.
      if (parentDirectoryIcon instanceof ImageIcon) {
         parentDisabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)parentDirectoryIcon).getImage()));
      } else {
         parentDisabledIcon = parentDirectoryIcon;
      }
      if (directoryIcon instanceof ImageIcon) {
         directoryDisabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)directoryIcon).getImage()));
      } else {
         directoryDisabledIcon = directoryIcon;
      }
      if (fileIcon instanceof ImageIcon) {
         fileDisabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)fileIcon).getImage()));
      } else {
         fileDisabledIcon = fileIcon;
      }

      setCellRenderer(new DefaultListCellRenderer() {

         public Component getListCellRendererComponent(
            JList list,
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus)    // the list and the cell have the focus
         {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value != null) {
               // List values are assumed to be IFSObject instances; anything else fails the cast
               // during rendering.
               IFSObject object = (IFSObject)value;
               setText(object.getName());
               if (object.isDirectory()) {
                  // The parent entry is recognised by its name "..", ignoring case, and gets the
                  // up-folder icon.
                  if (object.getName().equalsIgnoreCase("..")) {
                     setIcon(parentDirectoryIcon);
                     setDisabledIcon(parentDisabledIcon);
                  } else {
                     setIcon(directoryIcon);
                     setDisabledIcon(directoryDisabledIcon);
                  }
               } else {
                  setIcon(fileIcon);
                  setDisabledIcon(fileDisabledIcon);
               }
            }
            
            return this;
         }
      });
   }

   /**
    * Returns the filter for this list.
    *
    * @return    the filter for this list.
    */
   public String getFilter() {
      return filter_;
   }

   /**
    * Return the name of the current path of this list.
    *
    * @return    the name of the current path of this list.
    */
   public String getPath() {
      return currentDir != null ? currentDir.getPath() : path_;
   }

   /**
    * Get the type of this list, one of DIRECTORYONLY, FILEONLY
    * or BOTH. Defaults to DIRECTORYONLY.
    *
    * @return    the type of this list.
    */
   public int getListType() {
      return directory_;
   }

   /**
    * Populate the list with the files and directories. This will perform the
    * listing of files and directories from the directory that the current
    * instance is pointed at.
    *
    */
   public void populateList() throws IOException {
      // The array is reset first, so a failed lookup leaves an empty listing rather than the
      // previous directory's contents.
      ifsListArray = new IFSObject[0];
      
      // setCurrentDir must be called before populating; there is no default directory.
      if (currentDir == null) {
         throw (new java.lang.NullPointerException("The current directory is null."));
      }

		// The manager is looked up lazily on first use for lists built from a routing ID; once set
		// it is reused.
		if(ifsMgr == null) {
			ifsMgr = AS400MRHelper.getIIFSFileManager(routingID);
		}
		
      // listing mode passed to the file manager
      int cfg = 124;
      if (directory_ == DIRECTORYONLY) {
         cfg = 123;
      }
      try {
    	  ifsListArray = ifsMgr.getIFSList(identity, currentDir, cfg);
    	} catch (ResourceUnavailableException e) {
            ThrowableDialog.showThrowable(this, rbh.getMsg("unable_get_listing", currentDir), e);
            return;
      }

      // Files are kept only when their name matches the filter ("*" any run, "?" one character);
      // directories are always listed so they can still be opened.
      String regex = Pattern.quote(filter_).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
      ArrayList<IFSObject> matched = new ArrayList<IFSObject>();
      for (int i = 0; i < ifsListArray.length; i++) {
         if (ifsListArray[i].isDirectory() || ifsListArray[i].getName().matches(regex)) {
            matched.add(ifsListArray[i]);
         }
      }
      ifsListArray = matched.toArray(new IFSObject[matched.size()]);
      
      // Every directory except the root gets a ".." entry at index 0, built from the current path
      // plus "/..", so the parent is always listed first.
      if(!currentDir.getPath().equals(ROOTPATH)) {
    	  // The listing is shifted one slot right to make room for the parent entry; a listing of
    	  // 3 objects becomes an array of 4.
    	  IFSObject[] newArray = new IFSObject[ifsListArray.length + 1];
    	  System.arraycopy(ifsListArray, 0, newArray, 1, ifsListArray.length);
    	  newArray[0] = new IFSObject(currentDir.getPath() + "/..", true);
    	  ifsListArray = newArray;
      }
   }

   /**
    * This actually adds the list of files and directories from last
    * populateList() to the list for display.
    * 
    */
   public void refreshList() {
		setListData(ifsListArray);
   }

   /**
    * Set the filter for the current list.
    *
    * @param  filter - the filter to use.
    */
   public void setFilter(String filter) {
      String old = this.filter_;

      // "*.*" is stored as "*", so both spellings report the same filter and change events carry
      // "*".
      if (filter.compareTo("*.*") == 0) {
         this.filter_ = new String("*");
      } else {
         this.filter_ = filter;
      }

      firePropertyChange("filter", old, this.filter_);
   }

   /**
    * Set the listing type of this list.
    * <ul>
    * <li>IFSJList.DIRECTORYONLY</li>
    * <li>IFSJList.FILEONLY</li>
    * <li>IFSJList.BOTH</li>
    * </ul>
    * The default type is DIRECTORYONLY.
    *
    * @param  type - the type of listing.
    */
   public void setListType(int type) {
      Integer old = new Integer(this.directory_);
      this.directory_ = type;
      firePropertyChange("listType", old, new Integer(type));
   }

   public void setCurrentDir(com.elratia.common.as400.busobj.IFSObject path) {
      IFSObject old = this.currentDir;
      
      this.currentDir = path;
      
      firePropertyChange("path", old, this.currentDir);
   }
}
