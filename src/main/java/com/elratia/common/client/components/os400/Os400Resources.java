/*
 * Supplies the editor's two messages; each key joins the class name, a msg or text kind and the
 * key used in its rbh calls, and {0} takes the unexpected class.
 */
package com.elratia.common.client.components.os400;

import java.util.ListResourceBundle;

public class Os400Resources extends ListResourceBundle
{
   private static final Object[][] contents = new String[][]
   {
      {"OS400ObjectComboBoxEditor_msg_unexpected_class", "An object parameter instance of unexpected class: {0}"},
      {"OS400ObjectComboBoxEditor_text_unrecognized_special_value", "Unrecognized special value"}
   };

   public Os400Resources()
   {
      super();
   }

   protected Object[][] getContents()
   {
      return contents;
   }
}
