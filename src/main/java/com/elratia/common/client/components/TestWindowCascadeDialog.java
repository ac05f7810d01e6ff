/*
 * Manual check of WindowSizing.cascadeWindowOverWindow. A frame's "show" button opens a modal
 * JDialog that carries a large HTML label, placed relative to the frame, so you can see where it
 * appears.
 */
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

public class TestWindowCascadeDialog {

	public static void main(String[] args) {
		final JFrame f = new JFrame("Blah");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(400,400);
		f.getContentPane().setLayout(new FlowLayout());

		JButton b = new JButton("show");
		f.getContentPane().add(b);

		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				JDialog jd = new JDialog(f, "Cascade me", true);
				JPanel jp = new JPanel(new BorderLayout());
				jp.add(new JLabel("<html><font size=24>This is a test to see where this dialog appears.</font></html>"));
				jd.getContentPane().add(jp);
				// Placement is done before show(), so the dialog opens where the cascade puts it.
				WindowSizing.cascadeWindowOverWindow(f, jd, true);
				jd.show();
			}
		});

		f.show();
	}

}
