/*
 * A tree that turns a double-click on a row into a notification for its own listeners instead of
 * letting JTree handle it. processMouseEvent swallows both the press and the click of a second
 * click over a row. On the click, it sends the text of the node under the pointer to every
 * registered NotificationListener through notifyListeners. Adding and removing listeners lock the
 * tree, and dispatch works from a copy of the list.
 */
package com.sun.sunds.deja.utilities;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class InterJTree extends JTree {

  /**
   * Holds NotificationListener objects in the order they were added; add, remove and copy all
   * happen while holding the tree's monitor.
   */
  Vector /*of NotificationListener*/ vecNotificationListeners = new Vector ();

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Override addMouseListener
   * @param mouseListener
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void addMouseListener (MouseListener mouseListener) {

    super.addMouseListener (mouseListener);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Override processMouseEvent
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void processMouseEvent (MouseEvent mouseEvent) {

    int nRow = this.getRowForLocation (mouseEvent.getX (), mouseEvent.getY ());
    // A second press or click over a row stops here, so neither JTree's own handling nor
    // registered mouse listeners see it. Releases, single clicks and clicks off any row fall
    // through to super.
    if ((nRow >= 0) && (mouseEvent.getClickCount () == 2) && ((mouseEvent.getID () == MouseEvent.MOUSE_PRESSED) || (mouseEvent.getID () == MouseEvent.MOUSE_CLICKED))) {

        TreePath treePath = this.getPathForLocation (mouseEvent.getX (), mouseEvent.getY ());

        // Only the click fires the notification, so one double-click notifies once even though its
        // press also enters this branch.
        if ((treePath.getLastPathComponent () != null) && (mouseEvent.getID () == MouseEvent.MOUSE_CLICKED)) {
          notifyListeners (new NotificationEvent (this, 11, treePath.getLastPathComponent ().toString ()));
        }

    } else { super.processMouseEvent (mouseEvent); }
      
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Add a NotificationListener
   * @param nlListener NotificationListener
   */
  ////////////////////////////////////////////////////////////////////////////////
  public synchronized void addNotificationListener (NotificationListener nlListener) {

    vecNotificationListeners.addElement (nlListener);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Remove a NotificationListener
   * @param nlListener NotificationListener
   */
  ////////////////////////////////////////////////////////////////////////////////
  public synchronized void removeNotificationListener (NotificationListener nlListener) {

    vecNotificationListeners.removeElement (nlListener);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Notify listeners
   * @param notificationEvent NotificationEvent
   */
  ////////////////////////////////////////////////////////////////////////////////
  protected void notifyListeners (NotificationEvent notificationEvent) {

    Vector clonedNotificationListeners;
    synchronized (this) {
      // Copying under the lock lets dispatch run unlocked, so a listener that adds or removes
      // listeners inside notified changes the next dispatch, not this loop.
      clonedNotificationListeners = (Vector)(vecNotificationListeners.clone ());
    }
    for (int n= 0; n < clonedNotificationListeners.size (); n++) {
      NotificationListener nlListener = (NotificationListener)clonedNotificationListeners.elementAt (n);
      nlListener.notified (notificationEvent);
    }
  }
}
