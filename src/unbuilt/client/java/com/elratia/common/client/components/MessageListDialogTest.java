/*
 * Manually shows five MessageListDialog instances with no parent window, covering two, one and ten
 * messages, an empty array and a single empty string, with both info and warning icons, then
 * exits.
 */
package com.elratia.common.client.components;

import java.awt.Frame;

/**
 * MessageListDialogTest will test the MessageListDialog class.
 */
public class MessageListDialogTest {

    public static void main(String[] args) {
    	String msg1[] = {
    			"This is line one message as Warn",
    			"This is second message that is nice and long to see what it looks like."
    	};
    	// The (Frame) cast picks the Frame constructor; a null parent makes the dialog center
    	// itself on the screen.
    	MessageListDialog tlst = new MessageListDialog((Frame)null, "Test Title One", "This is a test generation message showing 2 messages.",
    			msg1, false);
    	tlst.setVisible(true);
    	
    	String msg2[] = {
    			"This is only a one line message Info",
    	};
    	MessageListDialog tdlg = new MessageListDialog((Frame)null, "Test Title Two", "This is a test generation message showing 1 message", 
    			msg2, true);
    	tdlg.setVisible(true);
    	
    	String msg3[] = {
    			"This is the first one of a 10 line message",
    			"This is the second one of a 10 line message",
    			"This is the third one of a 10 line message",
    			"This is the fourth one of a 10 line message",
    			"This is the fifth one of a 10 line message",
    			"This is the sixth one of a 10 line message",
    			"This is the seventh one of a 10 line message",
    			"This is the eigth one of a 10 line message",
    			"This is the ninth one of a 10 line message",
    			"This is the tenth one of a 10 line message, that happens to be longer."
    	};
    	MessageListDialog tdlg3 = new MessageListDialog((Frame)null, "Test Title Three", "This is a test generation message showing 10 messages as Warn", 
    			msg3, true);
    	tdlg3.setVisible(true);
    	
    	// An empty array fails the length check in jbInit, so no scrolling list is added.
    	String msg4[] = {
    	};
    	MessageListDialog tdlg4 = new MessageListDialog((Frame)null, "Test Title Four as Info", "This is a test generation message showing a null message", 
    			msg4, false);
    	tdlg4.setVisible(true);
    	
    	// A lone empty string fails the first-element length check, so this dialog also shows no
    	// list.
    	String msg5[] = {
    			"",
    	};
    	MessageListDialog tdlg5 = new MessageListDialog((Frame)null, "Test Title Five as Warn", "This is a test generation message showing an empty message", 
    			msg5, true);
    	tdlg5.setVisible(true);

    	// Exits explicitly, since the JVM would otherwise stay alive after Swing windows have been
    	// shown.
    	System.exit(0);
    }
}
