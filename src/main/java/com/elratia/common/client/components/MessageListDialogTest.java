/*
 * Opens five MessageListDialog windows one after another with no owner frame, covering two lines,
 * one line, ten lines, an empty array and a single empty string, with both values of the final
 * flag, then ends the process.
 */
package com.elratia.common.client.components;

import java.awt.Frame;

public class MessageListDialogTest {

    public static void main(String[] args)
    {
        String[] msg = {"This is line one message as Warn","This is second message that is nice and long to see what it looks like."};


        // The cast gives the null owner the static type Frame, which fixes which constructor
        // overload is chosen.
        MessageListDialog md = new MessageListDialog( (Frame) null, "Test Title One",
                "This is a test generation message showing 2 messages.", msg, false );
        md.setVisible(true);

        String[] msg1 = {"This is only a one line message Info"};

        MessageListDialog md1 = new MessageListDialog( (Frame) null, "Test Title Two",
                "This is a test generation message showing 1 message", msg1, true );
        md1.setVisible(true);
        
        String[] msg2 = {"This is the first one of a 10 line message","This is the second one of a 10 line message",
            "This is the third one of a 10 line message", "This is the fourth one of a 10 line message", 
            "This is the fifth one of a 10 line message", "This is the sixth one of a 10 line message",
            "This is the seventh one of a 10 line message",
        "This is the eigth one of a 10 line message", "This is the ninth one of a 10 line message", "This is the tenth one of a 10 line message,"
            + " that happens to be longer."};

        MessageListDialog md2 = new MessageListDialog( (Frame) null, "Test Title Three",
                "This is a test generation message showing 10 messages as Warn", msg2, true);
        md2.setVisible(true);



        // No elements at all, unlike msg4 below, which has one element that is empty.
        String[] msg3 = new String[0];

        MessageListDialog md3 = new MessageListDialog( (Frame) null, "Test Title Four as Info",
                "This is a test generation message showing a null message", msg3, false);
        md3.setVisible(true);


        String[] msg4 = {""};

        MessageListDialog md4 = new MessageListDialog( (Frame) null, "Test Title Five as Warn",
                "This is a test generation message showing an empty message", msg4, true);
        md4.setVisible(true);


        // An explicit exit is needed because AWT's event thread can keep the JVM running while the
        // dialogs have not been disposed.
        System.exit(0);
    }


}
