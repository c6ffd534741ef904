package com.sun.sunds.deja.utilities;

import java.util.Vector;

import javax.naming.NamingEnumeration;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;

/**
 * Thread that runs several searches one after the other, one per search root. Result i and
 * search root i belong to search i; a failed search leaves a null result. At the end it notifies
 * its listeners, on its own thread: 41, even with no searches, or 42 when it was aborted. A lost
 * connection in a search is passed on as 1.
 */
public class MultiSearchThread extends Thread implements NotificationListener {

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   * @param threads the searches to run
   */
  ////////////////////////////////////////////////////////////////////////////////
  public MultiSearchThread (SearchThread[] threads) {

    this.threads = threads;
    results = new NamingEnumeration[threads.length];
    strRoots = new String[threads.length];
    for (int n = 0; n < threads.length; n++) {
      strRoots[n] = threads[n].getSearchRootDN ();
      threads[n].addNotificationListener (this);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Run the searches until all are done or the thread is aborted
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void run () {

    for (int n = 0; n < threads.length && !bAborted; n++) threads[n].run ();
    notifyListeners (new NotificationEvent (this, bAborted ? 42 : 41));
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Collect the outcome of one search
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void notified (NotificationEvent event) {

    for (int n = 0; n < threads.length; n++) {
      if (event.getSource () != threads[n]) continue;
      if (event.getID () == 41) results[n] = threads[n].getResult ();
      else if (event.getID () == 1) notifyListeners (new NotificationEvent (this, 1));
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Run no further searches; the search running now still ends normally
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void abort () {
    bAborted = true;
  }

  public void addNotificationListener (NotificationListener listener) {
    vecListeners.addElement (listener);
  }

  public NamingEnumeration[] getResult () {
    return results;
  }

  public String[] getSearchRootDN () {
    return strRoots;
  }

  private void notifyListeners (NotificationEvent event) {

    Vector vecClone = (Vector)vecListeners.clone ();
    for (int n = 0; n < vecClone.size (); n++) ((NotificationListener)vecClone.elementAt (n)).notified (event);
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Variables
  ////////////////////////////////////////////////////////////////////////////////

  private SearchThread[]      threads;
  private NamingEnumeration[] results;
  private String[]            strRoots;
  private volatile boolean    bAborted = false;
  private Vector              vecListeners = new Vector ();

}
