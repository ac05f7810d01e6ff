package com.elratia.common.core.xml;

/**
 * Any object that has getXxx methods that we want to be written out and/or restored
 * to and from XML must implement this interface.
 *
 */
public interface XMLSerializable {

    /**
     * Lists any methods that aren't to be called during the <i>write</i>
     * of the XML of this object. This list is the full method names,
     * including the get prefix.
     *
     * This method can return null if all method are allowed to be used during serialization.
     *
     * @return The list of method names not to use during serialization.<br>
     * <br>
     * If there is a getter that for some reason is not wanted to be called
     * you could make this method look something like following:
     * <pre>
     *    public String[] doNotInvoke() {
     *        String[] skip = new String[] {
     *            "getAxes",
     *            "getTitle",
     *            "getXgridlineColor",
     *            "getYgridlineColor"};
     *
     *        return skip;
     *    }
     * </pre>
     *
     */
    public String[] doNotInvoke();

}
