/*
 * Reports whether an application is installed by resolving its application code to a library
 * through the library manager, then reading a character data area named after that code from that
 * library through the support manager. Codes and descriptions come from InstalledProduct by index.
 * getRelMod does the lookup, and isInstalled only tests its result for null, so every failure
 * along the way reads as "not installed".
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.ILibraryManager;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.ProductSupportDM;
import com.elratia.common.core.util.ValidationHelper;

import org.apache.log4j.Logger;

public class ProductSupportPCML extends AbstractAS400Manager implements ProductSupportDM {
    private static final Logger logger = Logger.getLogger(ProductSupportPCML.class);
    private ILibraryManager libraryManager;
    private OS400SupportDM supportManager;

    /**
     * Both managers are required, and the pool name also serves as this manager's name suffix.
     */
    public ProductSupportPCML(String poolName, ILibraryManager libraryManager, OS400SupportDM supportManager) {
        super(poolName);
        setName("COMMON.ProductSupportDM");
        setSuffix(poolName);
        ValidationHelper.checkForNull("Library manager", libraryManager);
        this.libraryManager = libraryManager;
        ValidationHelper.checkForNull("Support manager", supportManager);
        this.supportManager = supportManager;
    }

    public String getAppString(int appIndex) {
        return InstalledProduct.getApplCode(appIndex);
    }

    /**
     * Appends a fixed suffix to the code, so a code of "XY" names the data area "XYRELMOD". A code
     * that is null or shorter than two characters gives an empty string.
     */
    public String getRelModName(int appIndex) {
        String appl = getAppString(appIndex);
        if (appl != null && appl.length() >= 2) {
            return appl + "RELMOD";
        }
        return "";
    }

    public boolean isInstalled(int appIndex) {
        String relMod = getRelMod(appIndex);
        return relMod != null;
    }

    /**
     * Returns null, and never throws, in each of these cases: the code is too short, the library
     * lookup fails or is empty, the data area read throws, or the value read has five or fewer
     * characters.
     */
    public String getRelMod(int appIndex) {
        String lib = null;
        String appl = getAppString(appIndex);
        if (appl != null && appl.length() >= 2) {
            try {
                lib = this.libraryManager.getLibraryName(appl);
            } catch (ResourceUnavailableException ex) {
                logger.debug("Could not retrieve the library for the app index " + appIndex + ".");
                return null;
            }
            if (lib != null && lib.length() >= 1) {
                String rel = getRelModName(appIndex);
                String relMod = null;

                try {
                    relMod = this.supportManager.getCharacterDataArea(UserIdentity.NO_USER_SPECIFIED, lib, rel);
                } catch (Exception ex) {
                    return null;
                }
                if (relMod != null && relMod.length() > 5) {
                    return relMod;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    public String getDescription(int appIndex) {
        return InstalledProduct.getDescription(appIndex);
    }
}
