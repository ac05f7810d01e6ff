/*
 * Identifies one OS/400 object by library, object name, type, attribute and member, and also holds
 * its text and its ASP number, device and group, as a CommonVersionedObject subclass. The
 * accessors store and return values unchanged, while getName, getDescription and toString build
 * display strings from them.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;

public class OS400Object extends CommonVersionedObject {

    private static final long serialVersionUID = 6492565823594601922L;

    private String library;
    private String object;
    private String type;
    /**
     * Attribute and member start as empty strings, while library, object, type and text start as
     * null.
     */
    private String attribute = "";
    private String member = "";
    private String text;

    private int asp;
    private String aspDevice;
    private String aspGroup;

    public int getAsp() {
        return asp;
    }

    public String getAspDevice() {
        return aspDevice;
    }

    public String getAspGroup() {
        return aspGroup;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getDescription() {
        return type;
    }

    /**
     * Always joins with a slash, so a missing library gives null/OBJ; toString instead drops the
     * library when it is null or empty.
     */
    public String getName() {
        return library + "/" + object;
    }

    public String getLibrary() {
        return library;
    }

    public String getMember() {
        return member;
    }

    public String getObject() {
        return object;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setAsp(int asp) {
        this.asp = asp;
    }

    public void setAspDevice(String aspDevice) {
        this.aspDevice = aspDevice;
    }

    public void setAspGroup(String group) {
        this.aspGroup = group;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setLibrary(String library) {
        this.library = library;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null or empty library returns the object name alone: library "" and object ABC give
        // ABC, while MYLIB and ABC give MYLIB/ABC.
        if (library == null || library.length() == 0) {
            return object;
        }

        return library + '/' + object;
    }
}
