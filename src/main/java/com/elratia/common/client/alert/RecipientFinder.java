/*
 * Opens a finder dialog listing recipients and returns the one chosen, cast to Recipient. It
 * builds the table model, looks up the recipient data manager for the given identifier and sorts
 * first by sort field 10101, the field the table model uses for its name column.
 */
package com.elratia.common.client.alert;

import com.elratia.common.client.components.ProxyFinder;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.alert.RecipientDM;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;

public abstract class RecipientFinder {

   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(RecipientFinder.class);

   public static Recipient findRecipient(Window parent, BasicIdentifier iid) {

      RecipientFinderTableModel model = new RecipientFinderTableModel();

      RecipientDM dataManager = CommonMRHelper.getRecipientDM(iid);
      // Sort by name
      GenericSortField g = new GenericSortField(10101, 0);

      // Whatever showFinder returns must be a Recipient or null, or the cast throws
      // ClassCastException.
      return (Recipient) ProxyFinder.createFinder(parent, rbh.getText("title"),
            dataManager, model, g).showFinder();
   }
}
