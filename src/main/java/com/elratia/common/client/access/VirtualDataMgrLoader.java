package com.elratia.common.client.access;

import com.elratia.common.core.access.AbstractManagerLoader;
import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ProductMissingException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;

/**
 * Manager loader that registers the TL manager registry plugin and checks
 * that a data manager whose name starts with the given prefix is available.
 *
 */
public class VirtualDataMgrLoader extends AbstractManagerLoader {
   
   private String searchPrefix;
   
   public VirtualDataMgrLoader(String startsWith) {
      searchPrefix = startsWith;
   }
   
   public void loadAll() throws ResourceUnavailableException {
      // The plugin is installed before the lookup, since the lookup goes through ManagerRegistry
      // using that plugin.
      ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(GuiPeerSingleton.getGuiPeer()));
      
      try {
         // Look up a manager with the prefix to make sure one is available.
         ManagerRegistry.getManagerStartsWith(ProductIID.PRODUCT_MASTER_PIID, searchPrefix);
      } catch (ManagerNotFoundException e) {
         // A missing manager surfaces as ProductMissingException, which GuiServerConnection
         // reports as the no_syslib message.
         throw new ProductMissingException("Unable to find a data manager for prefix " + searchPrefix
               + ".", e);
      }
   }
   
   /**
    * Reset the ManagerRegistry plugin to null.
    */
   public void unloadAll() {
      ManagerRegistry.setPlugin(null);
   }

}
