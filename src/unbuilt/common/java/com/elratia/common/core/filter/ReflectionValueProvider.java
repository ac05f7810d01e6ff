package com.elratia.common.core.filter;

import com.elratia.common.core.access.ActionFailedException;

import java.lang.reflect.Method;

/**
 * This simple class provides data extraction via reflection. It 
 * implements {@link MatcherValueProvider}.
 */
public class ReflectionValueProvider implements MatcherValueProvider
{

   /* (non-Javadoc)
    * @see com.elratia.common.core.filter.MatcherValueProvider#retrieveValue(com.elratia.common.core.filter.FilterCriteria, java.lang.Object)
    */
   public Object retrieveValue(FilterCriteria criterion, Object object) throws ActionFailedException
   {
      // A public no-argument method named exactly after the field is tried first, then its getter
      // form.
      String fieldName = criterion.getFieldName();
      Method method = null;

      // try to use the field name directly.
      try
      {
         // getMethod finds only public methods, inherited ones included.
         method = object.getClass().getMethod(fieldName);
      }
      catch (NoSuchMethodException e)
      {
         // We'll try again using a different naming construct.
      }

      if (method == null)
      {
         // No method is named after the field itself. Try the getter form instead,
         // so "field" resolves to "getField()".
         if (fieldName.length() == 1)
         {
            // getX(), just use uppercase
            fieldName = "get" + fieldName.toUpperCase();
         }
         else
         {
            // getThisField()
            fieldName = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
         }

         try
         {
            method = object.getClass().getMethod(fieldName);
         }
         catch (NoSuchMethodException e)
         {
            // Well, either we made the name wrong or they made the method wrong. 
            // But we can't go any further.
            throw new ActionFailedException("Unable to invoke " + fieldName + " on object " + object.getClass().getName(), e);
         }
      }

      try
      {
         Object value = method.invoke(object);
         return value;
      }
      catch (Exception e)
      {
         throw new ActionFailedException("An error occurred while obtaining the value " + fieldName + " from " + object.getClass().getName(), e);
      }
   }
}
