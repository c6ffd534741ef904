package com.sun.sunds.deja.utilities;

import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.swing.table.AbstractTableModel;

/**
 * Column 0 holds the short name. Columns 1..nCols-1 hold the Attribute for attrIds[n-1], or null.
 * vecDN holds the full DN at the same row index.
 */
public class EntryTableModel extends AbstractTableModel {

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   * @param strBaseDN a String with the base DN
   * @param results a NamingEnumeration containing the search results to display
   * @param attrIds an array of Strings containing the attribute ids to display
   * @param headers an array of Strings containing the column headers
   */
  ////////////////////////////////////////////////////////////////////////////////
  public EntryTableModel (String strBaseDN, NamingEnumeration results, String[] attrIds, String[] headers) {
  
    this (strBaseDN, results, attrIds, headers, null, false);
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   * @param strBaseDN a String with the base DN
   * @param results a NamingEnumeration containing the search results to display
   * @param attrIds an array of Strings containing the attribute ids to display
   * @param headers an array of Strings containing the column headers
   * @param strRootDN a String with the root DN to strip out
   * @param bIsAttrFullFilter a boolean indicating whether the browser view applies a filter
   */
  ////////////////////////////////////////////////////////////////////////////////
  public EntryTableModel (String strBaseDN, NamingEnumeration results, String[] attrIds, String[] headers, String strRootDN, boolean bIsAttrFullFilter) {
            
    
    // Make column count
    if (attrIds.length <= headers.length) nCols = attrIds.length + 1;
    else nCols = headers.length + 1;
    
    // Get search results
    try {
      if (results != null) {
        
        // Do we need to strip the root?
        boolean bStripRootDN = false;
        // Root stripping applies only when the filter flag is set and a root DN is given.
        if (bIsAttrFullFilter && strRootDN != null) bStripRootDN = true;
        
        while (results.hasMore ()) {

          Object obj = results.next ();
          // Elements that are not SearchResults add neither a row nor a DN.
          if (obj instanceof SearchResult) {
            SearchResult result = (SearchResult)obj;
            Attributes searchattrs = result.getAttributes ();

            Vector vecRow = new Vector ();
            
            // Get the name
            String strShortName = result.getName ();
            String strDN = strShortName;
            // Drops the root DN plus one following character, the separator. Name "o=r,cn=a" with
            // root "o=r" becomes "cn=a".
            if (bStripRootDN && strDN.startsWith (strRootDN)) {
              // Strip out rootDN and comma before baseDN
              strDN = strDN.substring (Math.min (strRootDN.length () + 1, strDN.length ()));
              strShortName = strDN;
            } else if (strDN.equals ("")) {
              strDN = strBaseDN;              
            } else {
              // First check whether the jndi returned the full DN in SearchResult.getName ()
              try {
                // The first composite component is taken before joining with the base. If the name
                // cannot be parsed as a composite name, the raw name is joined instead.
                strDN = (new CompositeName (strDN)).get (0);
                // Concat
                strDN = TaskPanel.concatEntryName (strBaseDN, strDN);
              } catch (NamingException ne) {
                // Try concatting directly...
                strDN = TaskPanel.concatEntryName (strBaseDN, strDN);
              }
            }
            
            // The DN and the row are appended together, so vecDN and vecRowData keep equal length
            // and matching indexes.
            vecDN.addElement (strDN);
            
            // Get the short name to display (relative name)
            String strShortDN;
            // The base entry's row shows the last RDN of the base DN.
            if (strShortName.equals ("")) strShortDN = TaskPanel.getLastRDN (strBaseDN);
            else {
              strShortDN = TaskPanel.getLastRDN (strDN);
              // If no last RDN can be taken, the full DN is shown.
              if (strShortDN == null) strShortDN = strDN;
            }

            vecRow.addElement (strShortDN);
            
            // Get the relevant attribute values
            for (int n = 1; n < nCols; n++) {
              // nCols is min(attrIds.length, headers.length)+1, so attrIds[n-1] is always in
              // range. With 3 ids and 2 headers there are 3 columns, and the third id is never
              // read.
              Attribute attr = searchattrs.get (attrIds[n-1]);
              if (attr != null) vecRow.addElement (attr);
              else vecRow.addElement (null);
            }
            vecRowData.addElement (vecRow);
          }
        }
      }
    }
    catch (NamingException ne) {
      // Keep the rows read so far
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Return the number of rows in the model
   */
  ////////////////////////////////////////////////////////////////////////////////
  public int getRowCount () {
    return vecRowData.size ();
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Return the count of the columns
   */
  ////////////////////////////////////////////////////////////////////////////////
  public int getColumnCount () {
    return nCols;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Return the value at the given row / column position
   */
  ////////////////////////////////////////////////////////////////////////////////
  public Object getValueAt (int nRow, int nCol) {
    // Out-of-range indexes give null instead of throwing.
    if (nRow < 0 || nRow >= getRowCount ()) return null;
    if (nCol < 0 || nCol >= getColumnCount ()) return null;

    Vector vecRow = (Vector)vecRowData.elementAt(nRow);

    return vecRow.elementAt (nCol);
  }

  public String getRowDN (int nRow) {

    if (nRow < 0 || nRow >= getRowCount ()) return null;

    return (vecDN.elementAt(nRow)).toString ();
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Disallow editing of cells
   */
  ////////////////////////////////////////////////////////////////////////////////
  public boolean isCellEditable (int nRow, int nCol) {
    return false;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Clear the model data
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void clear () {

    // Clear out any existing data
    vecDN = new Vector ();
    // No table event is fired and nCols is kept. Callers must repaint.
    vecRowData = new Vector ();
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Variables
  ////////////////////////////////////////////////////////////////////////////////

  Vector vecRowData = new Vector ();
  Vector vecDN      = new Vector ();

  int    nCols;

}
