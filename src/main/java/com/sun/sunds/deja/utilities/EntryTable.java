package com.sun.sunds.deja.utilities;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Panel that shows a sortable, single-selection table of directory entries. A single click on a
 * row fires an item event carrying that row's DN; a double click fires an action event with the
 * DN.
 */
public class EntryTable extends JPanel implements ItemSelectable, MouseListener {

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   */
  ////////////////////////////////////////////////////////////////////////////////
  public EntryTable () {
  
    vecItemListeners = new Vector();
    vecActionListeners = new Vector();
    
    // Make a table model
    tableModel = new DefaultTableModel();

    // Make a table sorter
    sorter = new TableSorter (tableModel);

    // Make a table view
    table = new JTable (sorter);
    
    // Add mouse listener
    table.addMouseListener(this);
    // Header clicks go to the sorter, so the view order can differ from the model order.
    sorter.addMouseListenerToHeaderInTable(table);

    // Set the default class renderer
    // Registered for Object, so this renderer covers every column whose model reports Object as
    // its column class. That includes the Attribute cells.
    table.setDefaultRenderer (Object.class, new EntryTableCellRenderer());

    table.setColumnSelectionAllowed (false);
    table.setRowSelectionAllowed (true);
    // Only one row can be selected, so getSelectedDN always refers to a single entry.
    table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    // Columns must stay in model order, because populate sets header text by view column index.
    table.getTableHeader().setReorderingAllowed (false);
    table.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);

    // Create scroll pane
    JScrollPane scrollPane = JTable.createScrollPaneForTable (table);

    // Add to component
    this.setLayout (new BorderLayout ());
    this.add (scrollPane, BorderLayout.CENTER);
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Populate this panel with the given search results
   * @param strBaseDN a String containing the Base DN for the search results
   * @param searchresults a NamingEnumeration containing the search results
   * @param attrIds an array of Strings containing the attribute ids to display
   * @param headers an array of Strings containing the column headers
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void populate (String strBaseDN, NamingEnumeration searchresults, String[] attrIds, String[] headers) {

    populate (strBaseDN, searchresults, attrIds, headers, null, false);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Populate this panel with the given search results
   * @param strBaseDN a String containing the Base DN for the search results
   * @param searchresults a NamingEnumeration containing the search results
   * @param attrIds an array of Strings containing the attribute ids to display
   * @param headers an array of Strings containing the column headers
   * @param rootDN a String containing the root DN to strip from the entry names
   * @param bIsAttrFullFilter a boolean indicating whether the browser view applies a filter
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void populate (String strBaseDN, NamingEnumeration searchresults, String[] attrIds, String[] headers, String rootDN, boolean bIsAttrFullFilter) {
    
    // The model is replaced rather than refilled. The columns are rebuilt from it before any
    // header is set, because createDefaultColumnsFromModel discards the old header values.
    tableModel = new EntryTableModel (strBaseDN, searchresults, attrIds, headers, rootDN, bIsAttrFullFilter);
    sorter.setModel (tableModel);
    table.createDefaultColumnsFromModel();
    table.repaint ();
    // Column 0 holds the entry name and has no header. EntryTableModel always has at least this
    // column.
    table.getColumnModel ().getColumn(0).setHeaderValue ("");
    // View column i takes headers[i-1]; columns without a header get "". With headers
    // {"cn","mail"} the headers read "", "cn", "mail".
    for (int nCol = 1; nCol < table.getColumnCount (); nCol++) {
      TableColumn column = table.getColumnModel ().getColumn (nCol);
      if (headers != null && headers.length > (nCol-1)) {
        column.setHeaderValue (headers[nCol-1]);
      } else column.setHeaderValue ("");
    }
    table.sizeColumnsToFit (0);
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Populate this panel with the given vector of strings
   * @param vec a Vector of strings
   * @param vecDNs a Vector of strings containing the DNs
   * @param header a String specifying the header
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void populate (Vector vec, Vector vecDNs, String header) {

    // Same sequence as above, for a single-column list of names with the given header.
    tableModel = new NameListTableModel (vec, vecDNs);
    sorter.setModel (tableModel);
    table.createDefaultColumnsFromModel();
    table.repaint ();
    table.getColumnModel ().getColumn (0).setHeaderValue (header);
    table.sizeColumnsToFit (0);
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Return the number of rows in this table
   */
  ////////////////////////////////////////////////////////////////////////////////
  public int getRowCount () {
    return table.getRowCount ();
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Clear this panel 
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void clear () {
    
    // Only the two known model types are cleared. The initial DefaultTableModel is left as is.
    // Clearing fires no model event, so the repaint is what updates the view.
    if (tableModel instanceof EntryTableModel) {
      ((EntryTableModel)tableModel).clear ();
      table.repaint ();
    }
    else if (tableModel instanceof NameListTableModel) {
      ((NameListTableModel)tableModel).clear ();
      table.repaint ();
    }
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Add an item listener
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void addItemListener (ItemListener listener) {

    vecItemListeners.addElement (listener);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Remove an item listener
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void removeItemListener (ItemListener listener) {

    vecItemListeners.removeElement (listener);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Fire an item listener event
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void fireItemEvent (String strDN) {

    ItemEvent event = new ItemEvent (this, ItemEvent.ITEM_STATE_CHANGED, strDN, ItemEvent.SELECTED);
    
    // Listeners are called on a copy, so one that adds or removes listeners during dispatch does
    // not alter this loop.
    Vector clonedVecItemListeners;
    synchronized (this) {
      clonedVecItemListeners = (Vector)(vecItemListeners.clone ());
    }
      
    for (int n= 0; n < clonedVecItemListeners.size (); n++) {
      ItemListener itemListener = (ItemListener)clonedVecItemListeners.elementAt (n);
      itemListener.itemStateChanged (event);
    }
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Return a null array
   */
  ////////////////////////////////////////////////////////////////////////////////
  public Object[] getSelectedObjects () {

    // Always null. Listeners get the selected DN as the item of the ItemEvent instead.
    return null;
  }
  public String getSelectedDN () {
    
    String strDN = null;
    // getSelectedRow gives -1 with no selection. The model returns null for an out-of-range row,
    // so the result is null then.
    if (tableModel instanceof EntryTableModel) strDN = ((EntryTableModel)tableModel).getRowDN(sorter.getModelRow (table.getSelectedRow ()));
    else if (tableModel instanceof NameListTableModel) strDN = ((NameListTableModel)tableModel).getRowDN (sorter.getModelRow (table.getSelectedRow ()));

    return strDN;
  }
  public String getSelectedDNDisplay () {
    
    String strDN = null;
    // Only a name-list model has a display form; for any other model this is null.
    if (tableModel instanceof NameListTableModel) strDN = ((NameListTableModel)tableModel).getRowDNDisplay (sorter.getModelRow (table.getSelectedRow ()));
    
    return strDN;
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Add an action listener
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void addActionListener (ActionListener listener) {

    vecActionListeners.addElement (listener);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Remove an action listener
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void removeActionListener (ActionListener listener) {

    vecActionListeners.removeElement (listener);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Fire an action listener event
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void fireActionEvent (String strDN) {

    ActionEvent event = new ActionEvent (this, ActionEvent.ACTION_PERFORMED, strDN);
    
    Vector clonedVecActionListeners;
    synchronized (this) {
      clonedVecActionListeners = (Vector)(vecActionListeners.clone ());
    }
      
    for (int n= 0; n < clonedVecActionListeners.size (); n++) {
      ActionListener actionListener = (ActionListener)clonedVecActionListeners.elementAt (n);
      actionListener.actionPerformed (event);
    }
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Callback for a mouse click
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void mouseClicked (MouseEvent event) {
    
    Point point = event.getPoint ();
    int nRowAtPoint = sorter.getModelRow (table.rowAtPoint (point));
    
    // rowAtPoint is -1 when the click falls below the last row.
    if (nRowAtPoint < 0 || nRowAtPoint >= table.getRowCount ()) return;
    
    if (tableModel instanceof EntryTableModel) {
      // A double click first arrives with count 1, so the item event always precedes the action
      // event. Counts above 2 are ignored.
      if (event.getClickCount () == 1) {
        fireItemEvent (((EntryTableModel)tableModel).getRowDN (nRowAtPoint));
      }
      else if (event.getClickCount () == 2) { 
         fireActionEvent (((EntryTableModel)tableModel).getRowDN (nRowAtPoint));
      }
    }
    else if (tableModel instanceof NameListTableModel) {
      if (event.getClickCount () == 1) {
        fireItemEvent (((NameListTableModel)tableModel).getRowDN (nRowAtPoint));
      }
      else if (event.getClickCount () == 2) {
        fireActionEvent (((NameListTableModel)tableModel).getRowDN (nRowAtPoint));
      }
    }
  }
  public void mousePressed (MouseEvent event) {
  }
  public void mouseReleased (MouseEvent event) {
  }
  public void mouseEntered (MouseEvent event) {
  }
  public void mouseExited (MouseEvent event) {
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  // Variables
  ////////////////////////////////////////////////////////////////////////////////
  TableModel     tableModel;
  TableSorter    sorter;
  JTable         table;
  private Vector vecItemListeners;
  private Vector vecActionListeners;
  
  private int    nLastSel = -1;
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Main
   */
  ////////////////////////////////////////////////////////////////////////////////
  public static void main (String args[]) {
    
    Hashtable env = new Hashtable ();
    env.put (Context.PROVIDER_URL,  "ldap://ldap.example:389");
    env.put (Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put ("java.naming.ldap.version", "3");
    try {
      
      // A NamingException here ends main before any frame is shown.
      DirContext ctx = new InitialDirContext (env);

      SearchControls searchCtl = new SearchControls ();

      searchCtl.setSearchScope (SearchControls.SUBTREE_SCOPE);   
      ctx.search ("o=xyz, c=us", "(objectclass=*)", searchCtl).close ();
      ctx.close ();
      
      // Make frame
      Frame frame = new Frame ("Test entry table");
      frame.setLayout (new BorderLayout ());
      frame.setSize (400, 300);
      
      Vector vec = new Vector ();
      Vector vecDNs = new Vector ();
      vec.addElement ("Jango");
      vecDNs.addElement("Jango\'s DN");
      EntryTable infoPanel = new EntryTable ();
      frame.add (BorderLayout.CENTER, infoPanel);
      frame.setVisible (true);
      
      infoPanel.populate (vec, vecDNs, "Test field");

    } catch (NamingException ne) {
      
      ne.printStackTrace ();
    }
  }
  
  
}
