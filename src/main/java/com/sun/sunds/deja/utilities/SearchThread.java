package com.sun.sunds.deja.utilities;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;

/**
 * Thread that runs one directory search. When the search is done it notifies its listeners, on
 * the thread that ran it: 41 when the search was answered (getResult then gives the live,
 * unread enumeration, which may be empty), 1 when the connection is lost, 43 with the error text
 * when the search failed.
 */
public class SearchThread extends Thread {

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   * @param ctx the DirContext to search in
   * @param strBaseDN a String containing the search root
   * @param strFilter a String containing the search filter
   * @param searchControls the SearchControls of the search
   */
  ////////////////////////////////////////////////////////////////////////////////
  public SearchThread (DirContext ctx, String strBaseDN, String strFilter, SearchControls searchControls) {

    this.ctx = ctx;
    this.strBaseDN = strBaseDN;
    this.strFilter = strFilter;
    this.searchControls = searchControls;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Run the search and notify the listeners of its outcome
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void run () {

    try {
      result = ctx.search (strBaseDN, strFilter, searchControls);
      notifyListeners (new NotificationEvent (this, 41));
    } catch (NamingException ne) {
      if (TaskPanel.isNotConnectedException (ne)) notifyListeners (new NotificationEvent (this, 1));
      else notifyListeners (new NotificationEvent (this, 43, ne.getExplanation ()));
    }
  }

  public void addNotificationListener (NotificationListener listener) {
    vecListeners.addElement (listener);
  }

  public NamingEnumeration getResult () {
    return result;
  }

  public String getSearchRootDN () {
    return strBaseDN;
  }

  public SearchControls getSearchControls () {
    return searchControls;
  }

  private void notifyListeners (NotificationEvent event) {

    Vector vecClone = (Vector)vecListeners.clone ();
    for (int n = 0; n < vecClone.size (); n++) ((NotificationListener)vecClone.elementAt (n)).notified (event);
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Variables
  ////////////////////////////////////////////////////////////////////////////////

  private DirContext        ctx;
  private String            strBaseDN;
  private String            strFilter;
  private SearchControls    searchControls;
  private NamingEnumeration result;
  private Vector            vecListeners = new Vector ();

}
