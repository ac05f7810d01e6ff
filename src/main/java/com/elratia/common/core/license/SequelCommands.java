package com.elratia.common.core.license;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Allow-list of command names, grouped by category, used to decide whether a command string may
 * run.
 */
public class SequelCommands {

    /**
     * A list of allowed Skybot commands.
     * The list is sorted when the class is loaded.
     */
    private static final String[] allowedSkybotCommands =
        new String[] { 
        "SKYDIAG", 
        "SKYGETACT",
        "SKYFIREEVT",
        "SKYSETSV",
        "SKYSTATUS"
        };
    
    /**
     * A list of allowed system commands.
     * The list is sorted when the class is loaded.
     */
    private static final String[] allowedSystemCommands =
        new String[] { 
        "ADDLIBLE", 
        "RMVLIBLE", 
        "CHGLIBL", 
        "CHGSYSLIBL", 
        "CLRLIB", 
        "CHGSPLFA", 
        "DLTSPLF", 
        "HLDSPLF", 
        "RLSSPLF", 
        "SNDNETSPLF", 
        "SNDTCPSPLF", 
        "CHGPRTF", 
        "OVRPRTF", 
        "CPYFRMSTMF", 
        "CPYTOSTMF", 
        "CPYFRMIMPF", 
        "CPYTOIMPF", 
        "CRTPF", 
        "ADDPFM", 
        "DLTF", 
        "CLRPFM", 
        "CPYF", 
        "RMVM", 
        "OVRDBF",
        "CHGJOB",
        "DLYJOB",
        "CHGACGCDE",
        "ADDRPYLE",
        "RMVRPYLE",
        "STRDBG",
        "ENDDBG",
        "MOVOBJ"
        };
    
    /**
     * A list of allowed SEQUEL commands.
     * The list is sorted when the class is loaded.
     */
    private static final String[] allowedSequelCommands =
        new String[] { 
        "CHGRPTD", 
        "CHGTBLD",
        "CHGVIEW",
        "CRTVIEW",
        "DELETE",
        "DISPLAY",
        "DSPAPPD", 
        "DSPDASHD",
        "DSPRPTD", 
        "DSPSCRIPTD",
        "DSPTBLD", 
        "DSPVIEWD",
        "DYNSQL",
        "DYNSQLF",
        "EXECUTE", 
        "EXECUTEVPT",
        "INSERT",
        "OUTFILE",
        "PRINT",
        "REPORT", 
        "REPORTVPT",
        "RUNAPP",
        "RUNCMD", 
        "RUNCMDVPT",
        "RUNSCRIPT", 
        "RUNSCRVPT", 
        "SETDFT", 
        "SQLCLOSE",
        "SQLCONNECT",
        "TABLE",
        "UPDATE", 
        "VPSHELL", 
        };
    
    /**
     * A list of allowed ESEND commands.
     * The list is sorted when the class is loaded.
     */
    private static final String[] allowedESendCommands =
        new String[] { 
        "EDISTRIB", 
        "EEXEC", 
        "ESNDFILE",
        "ESNDMAIL",
        "PDFSPLF",
        };
    
    // Sort each command list
    static {
        // Each group is sorted once here, so getAllowedCommands and the display list return names
        // in alphabetical order within each group.
        Arrays.sort(allowedSystemCommands);
        Arrays.sort(allowedSequelCommands);
        Arrays.sort(allowedESendCommands);
        Arrays.sort(allowedSkybotCommands);
    }
    
    
    /**
     * Returns all allowed commands: system, SEQUEL, ESend and Skybot
     * commands in that order, each group sorted alphabetically.
     *     
     * @return String[]  An array of allowed commands.
     */
    public static String[] getAllowedCommands() {
        // Groups are concatenated unmerged, so the result is sorted only within each group, not as
        // a whole.
        List<String> commands = new ArrayList<String>();
        
        for (int i=0; i < allowedSystemCommands.length; i++) {
            commands.add(allowedSystemCommands[i]);
        }
        for (int i=0; i < allowedSequelCommands.length; i++) {
            commands.add(allowedSequelCommands[i]);
        }
        for (int i=0; i < allowedESendCommands.length; i++) {
            commands.add(allowedESendCommands[i]);
        }
        for (int i=0; i < allowedSkybotCommands.length; i++) {
            commands.add(allowedSkybotCommands[i]);
        }
        
        return commands.toArray(new String[0]);
    }
    
    /**
     * Returns the allowed commands as display lines: a label line per
     * category, followed by the commands seven per line and a blank line.
     * 
     * @return the display lines
     */
    public static String[] getDisplayableCommandList() {
        List<String> commands = new ArrayList<String>();
        appendDisplayCommands(commands, "System Commands", allowedSystemCommands);
        appendDisplayCommands(commands, "SEQUEL Commands", allowedSequelCommands);
        appendDisplayCommands(commands, "ESend Commands", allowedESendCommands);
        appendDisplayCommands(commands, "Automate Schedule Commands", allowedSkybotCommands);
        
        return commands.toArray(new String[0]);
    }
    
    /**
     * Adds a label line, then the commands seven to a line, each padded to 12 columns. A 7-letter
     * name gets 2 + (10 - 7) = 5 spaces. A name over 12 characters would yield a negative count,
     * which appendSpaces treats as zero.
     */
    private static void appendDisplayCommands(List<String> commands, String label, String[] commandArray) {
        StringBuffer sb = new StringBuffer();
        int numberOfAppends = 0;
        commands.add(label + ":");
        
        for (int i=0; i < commandArray.length; i++) {
            sb.append(commandArray[i]);
            // Now append enough blanks to make it line up
            appendSpaces(sb, 2 + (10 - commandArray[i].length()));      
            numberOfAppends += 1;
            if (numberOfAppends >= 7) {
                // Trimming drops the trailing padding of the last name on the line; the two
                // leading spaces indent it under the label.
                commands.add("  " + sb.toString().trim());
                sb.setLength(0);
                numberOfAppends = 0;
            }
        }
        //  Add the last line if necessary
        if (numberOfAppends > 0) {
            commands.add("  " + sb.toString().trim());            
        }
        commands.add("");
    }
    
   
    /**
     * Appends blank spaces to the string buffer.
     * 
     * @param sb  The string buffer to append to
     * @param numberOfSpaces  The number of spaces to add.
     */
    private static void appendSpaces(StringBuffer sb, int numberOfSpaces) {
        for (int i=0; i < numberOfSpaces; i++) {
            sb.append(" ");
        }
    }
    
    /**
     * Determine whether a command is allowed or not.
     * @param commandStr The command
     * @return true if allowed, false if not.
     */
    public static boolean isCommandAllowed(String commandStr) {
        // A null or blank command is reported as allowed.
        if (commandStr == null)  return true;
        if (commandStr.trim().length() == 0) return true;
        
        // Only the text before the first space is checked, so parameters never affect the result.
        String[] cmdWords = commandStr.trim().split(" ");
        return isCommandWordAllowed(cmdWords[0]);
    }
    
    /**
     * Determine whether the first word of the command is
     * in the allowed list.
     * @param commandWord The command word to test
     * @return true if allowed, false if not.
     */
    private static boolean isCommandWordAllowed(String commandWord) {
        if (commandWord == null) return true;
        if (commandWord.trim().length() == 0) return true;
        
        // Matching ignores case, since the word is upper-cased before every comparison.
        if (isCommandNameAllowed(commandWord.trim().toUpperCase(), allowedSystemCommands)) {
            return true;
        }
 
        if (isCommandNameAllowed(commandWord.trim().toUpperCase(), allowedSequelCommands)) {
            return true;
        }
        
        if (isCommandNameAllowed(commandWord.trim().toUpperCase(), allowedESendCommands)) {
            return true;
        }
        
        if (isCommandNameAllowed(commandWord.trim().toUpperCase(), allowedSkybotCommands)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Check to see if the command name is in the array of allowed commands
     * @param commandName The command name to test
     * @param allowedCommands  The command array to check against
     * @return true is command is allowed, false if not.
     */
    private static boolean isCommandNameAllowed(String commandName, String[] allowedCommands) {
        for (int i=0; i < allowedCommands.length; i++) {
            if (commandName.equals(allowedCommands[i])) {
                return true;
            }
            // A library-qualified name such as "QSYS/ADDLIBLE" matches on the part after the
            // slash, whatever the qualifier is.
            if (commandName.endsWith("/" + allowedCommands[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Self-check entry point; test throws RuntimeException on the first mismatch, stopping later
     * checks.
     */
    public static void main(String[] args) {
        testAllowedCommands();
        testAllAllowedCommands();
        testProhibittedCommands();
        testDisplayCommandList();
    }
    
    private static void testAllowedCommands() {
        System.out.println("============================================================");
        System.out.println("Testing Allowed Commands...");
        System.out.println("============================================================");
        test("", true);
        test(null, true);
        test("addlible lib(testlib)", true);
        test("ADDLIBLE LIB(TESTLIB)", true);
        test("qsys/addlible lib(testlib)", true);
        test("QSYS/ADDLIBLE LIB(TESTLIB)", true);
        test("EXECUTE LIB(TESTLIB)", true);
        test("UPDATE LIB(TESTLIB)", true);
        test("PDFSPLF LIB(TESTLIB)", true);
        test("SKYSTATUS parm1(parm1) parm2(parm2)", true);
        test("skyagent/skystatus parm1(parm1) parm2(parm2)", true);
        System.out.println();
    }

    
    private static void testAllAllowedCommands() {
        System.out.println("============================================================");
        System.out.println("Testing All Allowed Commands...");
        System.out.println("============================================================");
        String[] allowedCommands = SequelCommands.getAllowedCommands();
        for (int i=0; i < allowedCommands.length; i++) {
            test(allowedCommands[i] + " parm(parm)", true);
            test("mylib/" + allowedCommands[i].toLowerCase() + " parm(parm)", true);
            // The allowed name appears only as the second word here, confirming only the first
            // word is tested.
            test("badcommand " + allowedCommands[i] + " OBJ(myobj)", false);
        }
        System.out.println();
    }
    
    
    private static void testProhibittedCommands() {
        System.out.println("============================================================");
        System.out.println("Testing Prohibitted Commands...");
        System.out.println("============================================================");
        test("SAVOBJ OBJ(myobj)", false);
        test("QSYS/SAVOBJ OBJ(myobj)", false);
        test("savobj OBJ(myobj)", false);
        test("qsys/savfobj OBJ(myobj)", false);
        
        System.out.println();
    }
    
    private static void testDisplayCommandList() {
        System.out.println("============================================================");
        System.out.println("Testing Display Command List...");
        System.out.println("============================================================");
        String[] commandList = SequelCommands.getDisplayableCommandList();
        for (int i=0; i < commandList.length; i++) {
            System.out.println(commandList[i]);
        }  
        System.out.println();
    }
    
    
    private static void test(String cmdString, boolean shouldBeAllowed ) {
        System.out.println();
        if (shouldBeAllowed) {
            System.out.println("Testing Allowed Command: " + cmdString);
        } else {
            System.out.println("Testing Prohibited Command: " + cmdString);
        }
        boolean isAllowed = SequelCommands.isCommandAllowed(cmdString);
        if  (isAllowed == shouldBeAllowed) {
            System.out.println("passed!");
        } else {
            System.out.println("!!! FAILED!!!");
            throw new RuntimeException("Test failed for command: " + cmdString);
        }
    }
 
}
