package com.elratia.common.client.components;

import com.elratia.common.client.util.WindowSizing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A manual check in which a frame's button opens a modal dialog placed by
 * WindowSizing.cascadeWindowOverWindow, so its position relative to the frame can be judged by
 * eye.
 */
public class TestWindowCascadeDialog
{
	public static void main(String[] args)
	{
		final JFrame f = new JFrame("Blah");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(400, 400);
		f.getContentPane().setLayout(new FlowLayout());

		JButton showDialogButton = new JButton("show");
		f.getContentPane().add(showDialogButton);

		showDialogButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				JDialog fd = new JDialog(f, "Cascade me", true);
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(new JLabel("<html><font size=24>This is a test to see where this dialog appears.</font></html>"));
				fd.getContentPane().add(panel);
				// The dialog is placed before show, since show on a modal dialog blocks until the
				// dialog is closed.
				WindowSizing.cascadeWindowOverWindow(f, fd, true);
				fd.show();
			}
		});

		// Closing the frame exits the program, as set by EXIT_ON_CLOSE.
		f.show();
	}
}
