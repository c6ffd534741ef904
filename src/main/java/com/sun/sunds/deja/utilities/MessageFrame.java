package com.sun.sunds.deja.utilities;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * A small window showing a message, an optional icon and a row of buttons.
 * Pressing a button sends ID 63 to the listeners, with the pressed label as
 * argument: the very String object given in the label array, since callers
 * may compare it by reference. The frame does not hide itself; the listeners
 * do that.
 */
public class MessageFrame extends Frame implements ActionListener {

	/**
	 * The labels as given, and their buttons at the same index.
	 */
	String[] strarrLabels = null;
	Button[] butarrButtons = null;

	/**
	 * The message text.
	 */
	JTextArea jtaMessage = null;

	Vector vecNotificationListeners = new Vector();

	/**
	 * Creates a message frame with its buttons centered.
	 */
	public MessageFrame(String strTitle, String strMessage, ImageIcon icon, String[] strarrButtonLabels) {
		this(strTitle, strMessage, icon, strarrButtonLabels, FlowLayout.CENTER);
	}
	/**
	 * Creates a message frame.
	 * @param icon the icon left of the message, or null for none
	 * @param strarrButtonLabels the button labels, or null for no buttons
	 * @param nAlign the alignment of the button row, a FlowLayout constant
	 */
	public MessageFrame(String strTitle, String strMessage, ImageIcon icon, String[] strarrButtonLabels, int nAlign) {
		super(strTitle);
		setLayout(new BorderLayout(10, 10));

		if (icon != null) {
			add(new JLabel(icon), BorderLayout.WEST);
		}

		// A read-only text area wraps long messages at word boundaries.
		jtaMessage = new JTextArea(1, 36);
		jtaMessage.setEditable(false);
		// The buttons take the focus, so the text shows no caret.
		jtaMessage.setFocusable(false);
		jtaMessage.setOpaque(false);
		jtaMessage.setLineWrap(true);
		jtaMessage.setWrapStyleWord(true);
		add(jtaMessage, BorderLayout.CENTER);

		strarrLabels = (strarrButtonLabels == null) ? new String[0] : strarrButtonLabels;
		butarrButtons = new Button[strarrLabels.length];
		Panel panButtons = new Panel(new FlowLayout(nAlign));
		for (int nI = 0; nI < strarrLabels.length; nI++) {
			butarrButtons[nI] = new Button(strarrLabels[nI]);
			butarrButtons[nI].addActionListener(this);
			panButtons.add(butarrButtons[nI]);
		}
		add(panButtons, BorderLayout.SOUTH);

		setText(strMessage);
	}
	/**
	 * Replaces the message and sizes the frame to it.
	 */
	public void setText(String strMessage) {
		jtaMessage.setText(strMessage);
		// The wrapped height is known only once the text area has its width.
		jtaMessage.setSize(jtaMessage.getPreferredSize().width, Short.MAX_VALUE);
		pack();
	}
	/**
	 * A button press is passed on with the label of the button.
	 */
	public void actionPerformed(ActionEvent ae) {
		for (int nI = 0; nI < butarrButtons.length; nI++) {
			if (ae.getSource() == butarrButtons[nI]) {
				notifyListeners(new NotificationEvent(this, 63, strarrLabels[nI]));
			}
		}
	}

	public synchronized void addNotificationListener(NotificationListener l) {
		vecNotificationListeners.addElement(l);
	}

	protected void notifyListeners(NotificationEvent e) {
		Vector vecListeners;
		synchronized (this) {
			vecListeners = (Vector)vecNotificationListeners.clone();
		}
		for (int nI = 0; nI < vecListeners.size(); nI++) {
			((NotificationListener)vecListeners.elementAt(nI)).notified(e);
		}
	}
}
