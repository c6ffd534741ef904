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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The window that shows one ViewEntryPanel. The panel's notifications are
 * passed on unchanged to the frame's listeners. Copy sends ID 22 with the
 * panel as source, so the entry shown goes to the clipboard; Close and the
 * window's close control send ID 34 with this frame as argument.
 */
public class ViewEntryPanelFrame extends Frame implements ActionListener, NotificationListener {

	private ResourceBundle bundle = ResourceBundle.getBundle (TaskPanel.BUNDLE_NAME, Locale.getDefault());

	ViewEntryPanel panView = null;
	Button butCopy, butClose;

	Vector vecNotificationListeners = new Vector();

	/**
	 * Creates an empty view frame.
	 */
	public ViewEntryPanelFrame() {
		super();
		setLayout(new BorderLayout());

		butCopy = new Button(bundle.getString("VIEW_FRAME_COPY_BUTTON"));
		butClose = new Button(bundle.getString("VIEW_FRAME_CLOSE_BUTTON"));
		butCopy.addActionListener(this);
		butClose.addActionListener(this);
		Panel panButtons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		panButtons.add(butCopy);
		panButtons.add(butClose);
		add(panButtons, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				close();
			}
		});
	}
	/**
	 * Shows the panel in this frame, titled with the panel's DN.
	 */
	public void setViewPanel(ViewEntryPanel panel) {
		panView = panel;
		panView.addNotificationListener(this);
		add(panView, BorderLayout.CENTER);
		setTitle((panView.getDN() == null) ? "" : panView.getDN());
		// Copy is offered only by a panel that can copy.
		butCopy.setEnabled((panView instanceof ClipboardClient) && ((ClipboardClient)panView).canCopy());
		setSize(500, 400);
		validate();
	}
	/**
	 * Returns the DN shown, or null.
	 */
	public String getViewDN() {
		return ((panView == null) ? null : panView.getDN());
	}
	/**
	 * Asks the listeners to close this frame.
	 */
	void close() {
		notifyListeners(new NotificationEvent(this, 34, this));
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == butCopy) {
			// The panel is the source, so the clipboard asks it for its copy.
			notifyListeners(new NotificationEvent(panView, 22));
		} else if (ae.getSource() == butClose) {
			close();
		}
	}
	/**
	 * The panel's notifications go on unchanged.
	 */
	public void notified(NotificationEvent e) {
		notifyListeners(e);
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
