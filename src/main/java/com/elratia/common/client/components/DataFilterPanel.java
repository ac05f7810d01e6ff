/*
 * A Swing panel pairs a combo box of data filters with a button that opens a filter manager
 * dialog, and applies the chosen filter to an attached SortableComponent before reloading it. The
 * list holds the quick filter first, then the predefined filters, then the group's user filters
 * from the filter manager, and each array is sorted by name. The list is filled only when the
 * combo box is first painted. Reloads run later on the event thread and wait while the popup is
 * open. All access to the combo box locks on the combo box itself.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.dm.IFilterManager;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

public class DataFilterPanel extends JPanel {
   private static final Logger logger = Logger.getLogger(DataFilterPanel.class);

   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DataFilterPanel.class.getName());

   private FinderButton filterButton = new FinderButton();
   /**
    * Also the lock object for every read and write of the selection and list contents; the
    * subclass defers the first population until painting.
    */
   private JComboBox filterComboBox = new FilterComboBox();
   
   // The pre-defined filters that will always be available and always first in the list...
   private DataFilter[] predefinedFilterArray = null;
   // Cached user-created data filters... (private copy so we don't keep going back to the DM)
   private DataFilter[] cachedFilterArray = null;
   
   // data managers
   private IApplicationConfigManager configManager;
   private IFilterManager filterManager;

   // filter-construction information
   private FilterField[] filterFields = null;
   /**
    * Receives each chosen filter and the reload calls, and may be set only once; the methods that
    * reload it rely on it being set.
    */
   private SortableComponent sortable = null;
   private DataFilter quickFilter = null;
   /**
    * Only passed through to the manager dialog.
    */
   private boolean hideConnector = false;
   /**
    * Read from the config manager under the group's filter key, and read again after each dialog
    * closes.
    */
   private String userDefaultFilterName = null;
   /**
    * Fallback used by updateSelection after the user default.
    */
   private String factoryDefaultFilterName = null;

   private String filterGroupName;
   private String productSettingsDir;

   private boolean hasBeenShown;
   
   /**
    * Set when a selection arrives while the popup is still open, and cleared by
    * popupMenuWillBecomeInvisible, which replays the change.
    */
   private boolean comboChanged = false;
   
   /**
    * Passes null managers, so fetchDataManagers looks both up through CommonMRHelper.
    */
   public DataFilterPanel(String filterGroupName, String productSettingsDir, boolean showTitle) {
      this(filterGroupName, productSettingsDir, showTitle, null, null);
   }

   public DataFilterPanel(String filterGroupName, String productSettingsDir, String originalFilterGroupName,
         boolean showTitle, IApplicationConfigManager configManager, IFilterManager filterManager) {
      this(filterGroupName, productSettingsDir, showTitle, configManager, filterManager);
   }

   /**
    * The managers must be resolved before the default name is read and the filters are loaded,
    * because both steps use them. The combo box stays empty until it is first painted.
    */
   public DataFilterPanel(final String filterGroupName, String productSettingsDir, boolean showTitle,
         IApplicationConfigManager configManager, IFilterManager filterManager) {

      this.productSettingsDir = productSettingsDir;
      this.filterGroupName = filterGroupName;
      this.configManager = configManager;
      this.filterManager = filterManager;

      jbInit(showTitle);

      fetchDataManagers();

      userDefaultFilterName = fetchDefaultFilterName();

      loadDataFilters();
   }

   public DataFilter getSelectedFilter() {
      DataFilter rv;
      
      synchronized (filterComboBox) {
         rv = (DataFilter) filterComboBox.getSelectedItem();
      }
      
      return rv;
   }

   public void setSelectedFilter(DataFilter filter) {
      synchronized (filterComboBox) {
         filterComboBox.setSelectedItem(filter);
      }
   }

   private void jbInit(boolean showTitle) {
      setLayout(new GridBagLayout());

      // Uses a titled, etched border only when a title is requested; otherwise the panel has no
      // border.
      if (showTitle) {
         setBorder(new TitledBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
               new EmptyBorder(2, 0, 2, 0)),
            rbh.getText("data_filter")));
      }
      
      setupFilterComboListeners();
      
      filterButton.setIcon(HSImages.getImage("com/elratia/common/client/images/funnel_16.png"));
      filterButton.setToolTipText(rbh.getText("dataFilterManager"));

      // Inside an HSWindow, the dialog opens from finished() of a target handed to suspendAndRun,
      // whose construct() does no work; any other root opens it directly.
      filterButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Component root = SwingUtilities.getRoot(filterButton);
            if (root instanceof HSWindow)
               ((HSWindow)root).suspendAndRun(new SwingWorkerTarget() {
                  public void construct() {
                     //do nothing
                  }
                  public void finished() {
                     filterButton_actionPerformed();
                  }
               });
            else
               filterButton_actionPerformed();
         }});

      // With a title, the combo box takes the extra width. Without one, the combo box keeps its
      // natural size and the button's cell takes the slack, so both stay to the left.
      if (showTitle) {
         add(filterComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 3, 3), 5, 0));
         add(filterButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 3, 3), 0, 0));
      } else {
         add(filterComboBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 3, 0), 5, 0));
         add(filterButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 3, 3), 0, 0));
      }
   }
   
   private void setupFilterComboListeners()
   {
      filterComboBox.addActionListener(
            new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  filterComboBox_actionPerformed();
               }});

   	  /*
   	   * This popupMenuWillBecomeInvisible cares about the case of the 
   	   * user selecting the same filter as is currently selected. No matter
   	   * what the user selects, we need to reload the sortable. 
   	   */
      filterComboBox.addPopupMenuListener( 
            new PopupMenuListener() {
         		public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {		
         		}
   
         		public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
   
         			if (comboChanged) {
         				comboChanged = false;
         			    /* 
         			     * Re-run the filter change that was deferred while
         			     * the popup was still visible.
         			     */
         				SwingUtilities.invokeLater( new Runnable() {
	         			  public void run() {
	                              filterComboBox_actionPerformed();		
	         			  }
	                    });
         			}
         		}
         		public void popupMenuCanceled(PopupMenuEvent arg0) {
         		}
         	});
   }

   /**
    * Managers given to the constructor are kept; only null ones are fetched.
    */
   private void fetchDataManagers() {
      if (filterManager == null) {
         filterManager = CommonMRHelper.getIFilterManager();
      }

      if (configManager == null) {
         configManager = CommonMRHelper.getApplicationConfigManager(productSettingsDir);
      }
   }

   /**
    * Returns null when there is no config manager or no property is stored under the group's key.
    */
   public String fetchDefaultFilterName() {
      if (configManager != null) {
         String filterKey = DataFilterManagerDialog.getFilterKey(filterGroupName);
         return configManager.getProperty(filterKey);
      }
      return null;
   }

   /**
    * The cache is cleared first, so a failed lookup or sort leaves it null and only the predefined
    * and quick filters appear. The failure is logged at debug level only.
    */
   private void loadDataFilters() {
      cachedFilterArray = null;
      try {
         cachedFilterArray = filterManager.listForGroup(filterGroupName);
         Arrays.sort(cachedFilterArray, DataFilter.NAME_COMPARATOR);
      } catch (Exception ex) {
         logger.debug("Exception loading data filters.", ex);
      }
   }

   /**
    * Does nothing without a selection or a sortable. Otherwise it queues the work: if the popup is
    * still open by then, it only flags comboChanged, and the popup listener runs this method again
    * once the popup hides.
    */
   private void filterComboBox_actionPerformed() {
      final DataFilter theDataFilter = getSelectedFilter();
      
      if (theDataFilter == null) {
         /* Nothing is selected */
         return;
      }
      
      if (sortable == null) {
         return;
      }
      // The calling of sortable.reload is deferred with invokeLater.
      SwingUtilities.invokeLater(new Runnable()  {
         public void run()  {
            if (filterComboBox.isPopupVisible())
            {
            	//Can't set filter, while combo box is visible
            	comboChanged = true;
            	return;
            }
	        sortable.setDataFilter(theDataFilter);
	        sortable.reload();
	        
	        //If this is a JTable, scroll the table to the top left
	        //after the reload.
	        if (sortable instanceof JTable)
	        {
	        	final JTable table = (JTable) sortable;
	        	// The scroll to the top-left corner is queued as a separate event, so it runs
	        	// after the rest of this reload task.
	        	SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						table.scrollRectToVisible(new Rectangle(0,0,0,0));
					}});
	        }
         }
      });
   }

   /**
    * If the dialog returns null, the previous selection is kept. The filters and the default name
    * are then reloaded, because the dialog may have edited them, and the selection is restored by
    * name.
    */
   private void filterButton_actionPerformed() {

      DataFilter selectedItem = getSelectedFilter();
      String selectedName = null;
      if (selectedItem != null) {
    	  selectedName = selectedItem.getDataFilterName();
      }
      
      DataFilter selectedFilter = DataFilterManagerDialog.showDataFilterManagerDialog(filterButton, filterFields,
            predefinedFilterArray, filterGroupName, productSettingsDir, hideConnector, quickFilter, configManager,
            filterManager, selectedName);

      if (selectedFilter == null) {
         selectedFilter = selectedItem;
      }

      loadDataFilters();

      // Reload the default filter name because the user may have changed it.

      userDefaultFilterName = fetchDefaultFilterName();

      rebuildComboBox();
      updateSelection(selectedFilter == null ? null : selectedFilter.getDataFilterName());
   }

   /**
    * Repopulate the combo box and preserve the current selection with it's filter's name, if it still exists.
    */
   private void rebuildComboBox() {
	  ActionListener[] alStore;
	   
      // Action listeners are detached while the list is refilled, so the selection changes from
      // removing and adding items do not each trigger a reload; they are reattached before the
      // lock is released.
      synchronized (filterComboBox) {

    	 alStore = filterComboBox.getActionListeners();
    	 for (int i = 0; i < alStore.length; i++)
    		 filterComboBox.removeActionListener(alStore[i]);
    	   
         String dName = null;

         // The old selection's name is captured before removeAllItems discards it.
         DataFilter selectedFilter = getSelectedFilter();

         if (selectedFilter != null) {
        	 dName = selectedFilter.getDataFilterName();
         }

         filterComboBox.removeAllItems();

         // Add the quick filter before anything else
         if (quickFilter != null) {
            filterComboBox.addItem(quickFilter);
         }

         if (predefinedFilterArray != null) {
            for (int i = 0; i < predefinedFilterArray.length; i++) {
               filterComboBox.addItem(predefinedFilterArray[i]);
            }
         }
         if (cachedFilterArray != null) {
            for (int i = 0; i < cachedFilterArray.length; i++) {
               filterComboBox.addItem(cachedFilterArray[i]);
            }
         }
         
         // Before the first paint, no selection is made here; firstTimeShown selects afterwards,
         // once the listeners are back.
         if (hasBeenShown)
        	 updateSelection(dName);
    
         for (int i = 0; i < alStore.length; i++)
        	 filterComboBox.addActionListener(alStore[i]);
      }
   }
   
   /**
    * Picks the first match in this order: the given name, the quick filter, the user default, the
    * factory default, then the first item. With, say, no quick filter and no name matches, index 0
    * is chosen. An empty list instead clears the sortable's filter and reloads it directly.
    */
   private void updateSelection(String dName)
   {
      synchronized (filterComboBox) {

    	  if (filterComboBox.getItemCount() == 0) {
    		  sortable.setDataFilter(null);
    		  sortable.reload();
    		  return;
    	  }
    	  
    	  if (selectFilterByName(dName))
    		  return;

    	  if (quickFilter != null) {
    		  filterComboBox.setSelectedItem(quickFilter);
    		  return;
    	  }

    	  if (selectFilterByName(userDefaultFilterName))
    		  return;

    	  if (selectFilterByName(factoryDefaultFilterName))
    		  return;

    	  filterComboBox.setSelectedIndex(0);
      }
   }
   
   /**
    * Linear scan in which the first item with an equal name wins. A null name changes nothing and
    * returns false.
    */
   private boolean selectFilterByName(String name)
   {
	   if (name != null) {
		   for (int i = 0; i < filterComboBox.getItemCount(); ++i) {
			   DataFilter dFilter = (DataFilter) filterComboBox.getItemAt(i);
			   if (dFilter.getDataFilterName().equals(name)) {
				   filterComboBox.setSelectedIndex(i);
				   return true;
			   }
		   }
	   }
	   
	   return false;
   }

   /**
    * This causes the sortable to be reloaded with the currently selected filter.
    * Use this method when you want the list to be reloaded because of some
    * non-filter-related event.
    */
   public void fireReload() {
      synchronized (filterComboBox) {
    	  if (filterComboBox.getItemCount() == 0) {
    		  sortable.setDataFilter(null);
    		  sortable.reload();
    		  return;
    	  }
    	  
    	  DataFilter dFilter = getSelectedFilter();
    	  // Re-selecting the same item still fires an action event in JComboBox, which runs the
    	  // normal deferred reload path.
    	  filterComboBox.setSelectedItem(dFilter);
      }
   }

   public void setHideConnector(boolean hideConnector) {
      this.hideConnector = hideConnector;
   }

   public void setFilterFields(FilterField[] filterFields) {
      this.filterFields = filterFields;
   }

   public void setQuickFilter(DataFilter quickFilter) {
      this.quickFilter = quickFilter;
   }

   /**
    * Stores a sorted copy, so the caller's array order is untouched; null removes all predefined
    * filters.
    */
   public void setPredefinedFilters(DataFilter[] filters) {
	   if (filters == null) {
		   predefinedFilterArray = null;
	   }
	   else {
		   predefinedFilterArray = new DataFilter[filters.length];
	       System.arraycopy(filters, 0, predefinedFilterArray, 0, filters.length);
	       Arrays.sort(predefinedFilterArray, DataFilter.NAME_COMPARATOR);		   
	   }
   }

   /**
    * Null is rejected, and a second call throws IllegalStateException, even with the same
    * component.
    */
   public void setSortableComponent(SortableComponent sortable) {
      ValidationHelper.checkForNull("Sortable component", sortable);

      if (this.sortable != null) {
         throw new IllegalStateException(rbh.getText("component_has_been_set"));
      }
      this.sortable = sortable;
   }

   public void setFactoryDefaultFilterName(String newFactoryDefaultFilterName) {
      factoryDefaultFilterName = newFactoryDefaultFilterName;
   }

   /**
    * Fills the list and then selects with no remembered name, so the quick filter or a default is
    * chosen; the selection fires the first reload.
    */
   private void firstTimeShown() {
      rebuildComboBox();
      updateSelection(null);
   }

   public JComboBox getFilterComboBox() {
      return filterComboBox;
   }

   public JButton getFilterButton() {
      return filterButton;
   }

   /**
    * Hooks the first paint, so the quick, predefined and sortable settings must be made before the
    * panel is displayed.
    */
   class FilterComboBox extends JComboBox {
      private boolean cbHasBeenShown = false;
      public void paint(Graphics g) {
         if (!cbHasBeenShown) {
            cbHasBeenShown = true;
            firstTimeShown();
         }

         super.paint(g);
      }
   }
}
