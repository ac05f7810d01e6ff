/*
 * Checks object names against fixed character sets. After trimming, a name must be 1 to 10
 * characters long, start with an uppercase ASCII letter, and continue only with uppercase letters,
 * digits or underscores. The sets are built once in a static initializer and wrapped as
 * unmodifiable. A wider set that also admits . @ # $ * / is exposed to callers but not used by the
 * check here.
 */
package com.elratia.common.core.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks an object name to determine if it is a valid object name. It asserts that the object is at most ten characters in length and is composed of valid characters.
 */

public class ObjectNameValidator {

    /**
     * The limit is checked on the trimmed name, so leading and trailing spaces do not count toward
     * it.
     */
    public static final int MAX_LENGTH_OBJECT_NAME  = 10;
    /**
     * Library names share the object-name limit.
     */
    public static final int MAX_LENGTH_LIBRARY_NAME = MAX_LENGTH_OBJECT_NAME;
    
    /**
     * Allowed first characters: A to Z only, so lowercase letters and digits fail at position 1.
     */
    private static final Set<Character> primaryCharMap;
    /**
     * Allowed characters after the first: the first-character set plus digits and underscore.
     */
    private static final Set<Character> secondaryCharMap;
    private static final Set<Character> allPossibleLibraryOrObjectCharacters;
    
    
    static {
        HashSet<Character> tempSet = new HashSet<Character>(30);
        tempSet.add(new Character('A'));
        tempSet.add(new Character('B'));
        tempSet.add(new Character('C'));
        tempSet.add(new Character('D'));
        tempSet.add(new Character('E'));
        tempSet.add(new Character('F'));
        tempSet.add(new Character('G'));
        tempSet.add(new Character('H'));
        tempSet.add(new Character('I'));
        tempSet.add(new Character('J'));
        tempSet.add(new Character('K'));
        tempSet.add(new Character('L'));
        tempSet.add(new Character('M'));
        tempSet.add(new Character('N'));
        tempSet.add(new Character('O'));
        tempSet.add(new Character('P'));
        tempSet.add(new Character('Q'));
        tempSet.add(new Character('R'));
        tempSet.add(new Character('S'));
        tempSet.add(new Character('T'));
        tempSet.add(new Character('U'));
        tempSet.add(new Character('V'));
        tempSet.add(new Character('W'));
        tempSet.add(new Character('X'));
        tempSet.add(new Character('Y'));
        tempSet.add(new Character('Z'));
        
        primaryCharMap = Collections.unmodifiableSet(tempSet); 
        
        HashSet<Character> secondarySet = new HashSet<Character>(primaryCharMap.size() + 15);
        
        secondarySet.addAll(primaryCharMap);
    
        secondarySet.add(new Character('0'));
        secondarySet.add(new Character('1'));
        secondarySet.add(new Character('2'));
        secondarySet.add(new Character('3'));
        secondarySet.add(new Character('4'));
        secondarySet.add(new Character('5'));
        secondarySet.add(new Character('6'));
        secondarySet.add(new Character('7'));
        secondarySet.add(new Character('8'));
        secondarySet.add(new Character('9'));
    
        secondarySet.add(new Character('_'));
        
        secondaryCharMap = Collections.unmodifiableSet(secondarySet); 
    
        HashSet<Character> allChars = new HashSet<Character>();
        allChars.addAll(secondarySet);
        allChars.add(new Character('.'));
        // '_' is already in allChars from the secondary set, and HashSet ignores the repeat.
        allChars.add(new Character('_'));
        allChars.add(new Character('@'));
        allChars.add(new Character('#'));
        allChars.add(new Character('$'));
        allChars.add(new Character('*'));
        allChars.add(new Character('/'));

        allPossibleLibraryOrObjectCharacters = Collections.unmodifiableSet(allChars);
    }
    
    
    // Not creatable because this class is only a container for some static objects and utilities for checking object names.
    private ObjectNameValidator() {}
    

    /**
     * Reports a bad name only by throwing; a normal return means the name passed. The caller's
     * string is not changed, because the trimmed copy is used only for the checks. For example, "
     * ORD_2024 " trims to eight characters and passes, "1ABC" fails the first-letter check, and
     * "AB-C" fails at position 3, because positions are reported 1-based (x=2 gives 3).
     */
    public static void chkValidHSName(String name) {
        if (name == null) {
            throw new NullPointerException("The name is null.");
        }
        
        // Trim the incoming String reference.
        String newName = name.trim();
        
        // A name of only spaces is empty after trimming and is reported as blank, not as a bad
        // first character.
        if (newName.length() < 1) {
            throw new IllegalArgumentException("The name cannot be blank.");
        }
        
        if (newName.length() > MAX_LENGTH_OBJECT_NAME) {
            throw new IllegalArgumentException(newName + " exceeds " + MAX_LENGTH_OBJECT_NAME + " characters.");
        }
    
        Character myChar = new Character(newName.charAt(0));
        
        if (!primaryCharMap.contains(myChar)) {
            throw new IllegalArgumentException(newName + " does not start with a valid letter.");
        }
        
        for (int x=1; x<newName.length(); x++) {
            myChar = new Character(newName.charAt(x));
            
            if (!secondaryCharMap.contains(myChar)) {
                String msg = newName + " contains an invalid character (" + myChar + ") at position " + (x+1) + '.';
                throw new IllegalArgumentException(msg);
            }
        }
    }

    
    /**
     * Returns the same shared unmodifiable set on each call, so any attempt to change it throws
     * UnsupportedOperationException.
     */
    public static Set<Character> getAllPossibleValidObjectOrLibraryNameCharacters() {
        return allPossibleLibraryOrObjectCharacters;
    }
}
