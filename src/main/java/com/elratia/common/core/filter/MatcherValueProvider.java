package com.elratia.common.core.filter;

import com.elratia.common.core.access.ActionFailedException;

/**
 * This interface allows the retrieval of a value from an object that is possibly needed
 * for matching purposes.
 */
public interface MatcherValueProvider
{
   /**
    * Provides the value designated by the supplied criterion from the given object.
    * 
    * @param criterion The criterion that designates the desired data.
    * @param object The object from which the retrieval is to be performed.
    * @return The value that corresponds to the criterion.
    */
   public Object retrieveValue(FilterCriteria criterion, Object object) throws ActionFailedException;
   
}
