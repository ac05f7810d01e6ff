package com.elratia.common.client.components.os400;

/**
 * A special value offered by an OS400ObjectComboBox, with the part of the qualified name it
 * fills: 1 the whole text, 2 the library name only, 3 the object name only.
 */
public class OS400ObjectSpecialValue
{
   private final String value;
   private final int type;

   /**
    * The type is stored as given; nothing here checks that it is 1, 2 or 3.
    */
   public OS400ObjectSpecialValue(String value, int type)
   {
      this.value = value;
      this.type = type;
   }

   public String getValue()
   {
      return value;
   }

   public int getType()
   {
      return type;
   }
}
