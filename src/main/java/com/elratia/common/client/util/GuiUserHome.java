package com.elratia.common.client.util;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;

/**
 * This class is responsible for providing access to the
 * user home folder so that applications can store user
 * preference files.  All products should use
 * this method rather than determining the user folder
 * themselves.
 *
 */
public class GuiUserHome {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiUserHome.class.getName());

    private GuiUserHome() {
        // Can't instantiate //
    }

    /**
     * Returns the user home directory.
     *
     * @return The name of the user home directory.
     */
    public static String getUserHomeDirectory() {
        return System.getProperty("user.home");
    }

    /**
     * Returns the User Home directory specific to this product.
     *
     * @param productCode The product code of the application.  Must be unique.
     *                    If multiple applications use the same product code,
     *                    storage conflicts can occur.
     * @return String representation of the user home directory for the
     *         given application.
     */
    public static String getUserHomeDirectoryForProduct(String productCode) {
        // Builds user.home / company folder / productCode without checks or creating anything. For
        // example, home "/home/u" and code "AUTOMATE" give "/home/u/<company folder>/AUTOMATE". A
        // null productCode becomes the text "null".
        StringBuffer userDirBuffer = new StringBuffer();
        userDirBuffer.append(getUserHomeDirectory());
        userDirBuffer.append(File.separator);
        String companyName = "Help Systems";
        userDirBuffer.append(companyName);
        userDirBuffer.append(File.separator);
        userDirBuffer.append(productCode);
        return userDirBuffer.toString();
    }

    /**
     * Method creates the product specific User Home directory
     * along with any missing parent directories.
     *
     * @param productCode The product code of the application.  Must be unique.
     *                    If multiple applications use the same product code,
     *                    storage conflicts can occur.
     * @return String representation of the user home directory for the
     *         given application.
     */
    public static String createUserHomeDirectoryForProduct(String productCode) {
        String defaultHome = getUserHomeDirectoryForProduct(productCode);
        File userHome = new File(defaultHome);
        // An existing plain file at the product path is an error. It is never replaced or reused.
        if (userHome.exists()) {
            if (!userHome.isDirectory())
                throw new RuntimeException(rbh.getMsg("NotDirectory", defaultHome));
        }
        else {                
            // mkdirs also creates the company folder if it is missing. A false result is reported
            // as a failure to create the path.
            if (!userHome.mkdirs()) {
                throw new RuntimeException(rbh.getMsg("NotCreated", defaultHome));
            }
        }
        return defaultHome;
    }

    /**
     * Returns a user-specific file.  For example,
     * the API might be used like this in AUTOMATE:
     * <code><br>
     * <br>
     * File favoritesFile = GuiUserHome.getUserFile("AUTOMATE", "favorites.xml");<br>
     * <br>
     * </code>
     *
     * @param productCode The product code for the application.
     * @param fileName The name of the file.
     * @return The java.io.File whose absolute path is:
     *         <code>[user.home]/[company]/[productCode]/[filename]</code>
     */
    public static File getUserFile(String productCode, String fileName) {
        // fileName is appended as given, so a name with separators points into subfolders. The
        // file itself is not checked or created.
        return new File(GuiUserHome.getUserHomeDirectoryForProduct(productCode) + File.separator + fileName);
    }

}
