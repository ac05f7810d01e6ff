/*
 * Extends OS400Object with descriptive attributes of an object: owner, creating user and system,
 * timestamps, usage counts, sizes and library ASP details. The create, change, save and restore
 * setters take 13-character text and parse it with convertToDate13, while setLastUsedDate takes
 * 7-character text through convertToDate7. Sizes are kept as unit-count and multiplier pairs and
 * are multiplied on read by getSize and getSaveSize. The ASP device value lives in this class's
 * own field, reached through overridden accessors.
 */
package com.elratia.common.as400.busobj;

import java.util.Calendar;
import java.util.Date;

public class OS400ObjectDescription extends OS400Object {

    private static final long serialVersionUID = -6137587662422782748L;

    private String owner;
    private Date createDate;
    private Date changeDate;
    private Date saveDate;
    private Date restoreDate;
    private String createdByUser;
    private String createdOnSystem;
    private Date lastUsedDate;
    private int daysUsed;
    private int sizeUnits;
    private int sizeMultiplier;

    private boolean aspOverflowed;

    private int saveSizeUnits;
    private int saveSizeMultiplier;

    private int libraryASP;
    /**
     * Declared again here; the overridden getAspDevice and setAspDevice use this field, so on this
     * class they never read or write the field of the same name in OS400Object.
     */
    private String aspDevice;
    private String libraryASPDevice;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Text must be empty, which is stored as null, or 13 digits; null throws NullPointerException,
     * and any other length or non-numeric content throws IllegalArgumentException from
     * convertToDate13.
     */
    public void setCreateDate(String date) {
        this.createDate = convertToDate13(date);
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String date) {
        this.changeDate = convertToDate13(date);
    }

    public Date getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String date) {
        this.saveDate = convertToDate13(date);
    }

    public Date getRestoreDate() {
        return restoreDate;
    }

    public void setRestoreDate(String date) {
        this.restoreDate = convertToDate13(date);
    }

    public String getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    public String getCreatedOnSystem() {
        return createdOnSystem;
    }

    public void setCreatedOnSystem(String createdOnSystem) {
        this.createdOnSystem = createdOnSystem;
    }

    public Date getLastUsedDate() {
        return lastUsedDate;
    }

    /**
     * Uses the 7-character, date-only form, so the time part of the resulting Date is midnight in
     * the default time zone.
     */
    public void setLastUsedDate(String date) {
        this.lastUsedDate = convertToDate7(date);
    }

    public int getDaysUsed() {
        return daysUsed;
    }

    public void setDaysUsed(int daysUsed) {
        this.daysUsed = daysUsed;
    }

    public long getSaveSize() {
        // Casting to long before multiplying avoids int overflow: 4096 units times 1048576 is
        // 4294967296, which is beyond int range. Unset fields are 0, which gives 0.
        long saveSize = (long) saveSizeUnits * saveSizeMultiplier;
        return saveSize;
    }

    public void setSizeMultiplier(int sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
    }

    public boolean isAspOverflowed() {
        return aspOverflowed;
    }

    public void setAspOverflowed(boolean aspOverflowed) {
        this.aspOverflowed = aspOverflowed;
    }

    public void setSaveSizeUnits(int saveSizeUnits) {
        this.saveSizeUnits = saveSizeUnits;
    }

    public long getSize() {
        // Same long product as getSaveSize, using sizeUnits and sizeMultiplier; either one left
        // unset gives 0.
        long size = (long) sizeUnits * sizeMultiplier;
        return size;
    }

    public void setSaveSizeMultiplier(int saveSizeMultiplier) {
        this.saveSizeMultiplier = saveSizeMultiplier;
    }

    public int getLibraryASP() {
        return libraryASP;
    }

    public void setLibraryASP(int libraryASP) {
        this.libraryASP = libraryASP;
    }

    @Override
    public String getAspDevice() {
        return aspDevice;
    }

    @Override
    public void setAspDevice(String aspDevice) {
        this.aspDevice = aspDevice;
    }

    public String getLibraryASPDevice() {
        return libraryASPDevice;
    }

    public void setLibraryASPDevice(String libraryASPDevice) {
        this.libraryASPDevice = libraryASPDevice;
    }

    public void setSizeUnits(int sizeUnits) {
        this.sizeUnits = sizeUnits;
    }

    private Date convertToDate13(String textDate) {
        if (textDate == null) {
            throw new NullPointerException("Date/Time to convert is null.");
        }

        // Empty text means no date and yields null; the length check that follows ensures only
        // 13-character text reaches parsing.
        if (textDate.length() == 0) {
            return null;
        }

        if (textDate.length() != 13) {
            throw new IllegalArgumentException("Invalid date/time to parse:" + textDate);
        }

        try {

            int year;
            int month;
            int day;

            int hour;
            int minute;
            int second;

            // The year is 1900 plus 100 times the first digit plus the next two digits, so text
            // starting 124 gives 1900 + 100 + 24 = 2024.
            year = 1900 + (Integer.parseInt(textDate.substring(0, 1)) * 100);
            year += Integer.parseInt(textDate.substring(1, 3));

            // Calendar months are 0-based, so text 03 becomes 2; day, hour, minute and second are
            // taken as written from the remaining two-digit pairs.
            month = Integer.parseInt(textDate.substring(3, 5)) - 1;
            day = Integer.parseInt(textDate.substring(5, 7));

            hour = Integer.parseInt(textDate.substring(7, 9));
            minute = Integer.parseInt(textDate.substring(9, 11));
            second = Integer.parseInt(textDate.substring(11, 13));

            // clear() resets every field, including milliseconds, so the result holds only the
            // parsed values and none of the current time; the default time zone applies.
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(year, month, day, hour, minute, second);

            return cal.getTime();

        } catch (Exception ex) {
            // Any failure, such as a NumberFormatException from non-digit text, is rethrown as
            // IllegalArgumentException with the original as its cause, so callers see one
            // exception type for bad content.
            IllegalArgumentException newEx = new IllegalArgumentException("Error parsing date/time: " + textDate);
            newEx.initCause(ex);

            throw newEx;
        }
    }

    private Date convertToDate7(String textDate) {
        if (textDate == null) {
            throw new NullPointerException("Date to convert is null.");
        }

        // As in convertToDate13, empty text yields null and null text throws, but the accepted
        // length is 7: one digit and two digits for the year, then month and day.
        if (textDate.length() == 0) {
            return null;
        }

        if (textDate.length() != 7) {
            throw new IllegalArgumentException("Invalid date to parse:" + textDate);
        }

        try {

            int year;
            int month;
            int day;

            year = 1900 + (Integer.parseInt(textDate.substring(0, 1)) * 100);
            year += Integer.parseInt(textDate.substring(1, 3));

            month = Integer.parseInt(textDate.substring(3, 5)) - 1;
            day = Integer.parseInt(textDate.substring(5, 7));

            Calendar cal = Calendar.getInstance();
            cal.clear();
            // Hour, minute and second stay zero after clear(), so the Date marks the start of that
            // day.
            cal.set(year, month, day);

            return cal.getTime();

        } catch (Exception ex) {
            IllegalArgumentException newEx = new IllegalArgumentException("Error parsing date: " + textDate);
            newEx.initCause(ex);

            throw newEx;
        }
    }
}
