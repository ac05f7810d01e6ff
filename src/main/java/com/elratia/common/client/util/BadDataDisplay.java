/*
 * Reports a BadDataException through one of two static dialogs: a full throwable dialog, or a
 * yes/no warning that lets the user choose whether to keep the object carried by the exception.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;

import javax.swing.JOptionPane;

public abstract class BadDataDisplay {

   private final static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(BadDataDisplay.class);

   public static void showException(Window invoker, BadDataException exception, String title) {
      String customTitle = title;
      String genericTitle = rbh.getText("title");

      // A null title falls back to the generic title, which is also always passed as the dialog's
      // first title argument.
      if (customTitle == null) {
         customTitle = genericTitle;
      }

      ThrowableDialog.showThrowable(invoker, genericTitle, customTitle, exception);
   }

   public static Object showWarning(Window invoker, BadDataException exception) {
      boolean retVal = JOptionPane.showConfirmDialog(invoker, rbh.getMsg("details", exception.getMessage()),
                                                                     rbh.getText("bad_data"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
      // Answering No or closing the dialog returns null, and so does Yes when the exception
      // carries no object.
      if (retVal) {
         return exception.getLoadedObject();
      }

      return null;
   }
}
