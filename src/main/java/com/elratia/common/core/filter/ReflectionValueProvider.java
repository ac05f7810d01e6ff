package com.elratia.common.core.filter;

import com.elratia.common.core.access.ActionFailedException;

import java.lang.reflect.Method;

/**
 * Gets a criterion's value from the target by calling a public method with no arguments, found by
 * reflection.
 */
public class ReflectionValueProvider implements MatcherValueProvider {

    /* (non-Javadoc)
     * @see com.elratia.common.core.filter.MatcherValueProvider#retrieveValue(com.elratia.common.core.filter.FilterCriteria, java.lang.Object)
     */
    @Override
    public Object retrieveValue(FilterCriteria filter, Object target) throws ActionFailedException {
        String name = filter.getFieldName();
        Method method = null;
        try {
            // The field name is tried first exactly as written, so "getName" works just as well as
            // "name".
            method = target.getClass().getMethod(name, (Class[]) null);
        } catch (NoSuchMethodException e) {
            // Will deal with
        }

        // If the name fails, a getter name is built instead; for example "name" becomes "getName".
        // An empty name throws here from charAt.
        if (method == null) {
            // The method wasn't found as named, so add "get" and do the first character uppercase and try again.
            if (name.length() == 1) {
                name = "get" + name.toUpperCase();
            } else {
                name = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            }

            try {
                method = target.getClass().getMethod(name, (Class[]) null);
            } catch (NoSuchMethodException e) {
                // Only the getter name appears in the message, although both names were tried.
                throw new ActionFailedException("Unable to invoke " + name + " on object " + target.getClass().getName(), e);
            }
        }

        // At this point, we have our method.
        try {
            // Any failure from the invoked method, whether checked or unchecked, is wrapped so
            // that callers see a single exception type.
            return method.invoke(target, (Object[]) null);
        } catch (Exception e) {
            throw new ActionFailedException("An error occurred while obtaining the value " + name + " from " +
                    target.getClass().getName(), e);
        }
    }
}
