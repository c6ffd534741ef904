package com.sun.sunds.deja.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of an inner model in a sorted order. Row i of the view is row
 * indexes[i] of the inner model. The inner models may be cleared without an event, so the index
 * array is rebuilt whenever its length no longer matches the inner row count.
 */
public class TableSorter extends AbstractTableModel {

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   * @param model the TableModel to sort
   */
  ////////////////////////////////////////////////////////////////////////////////
  public TableSorter (TableModel model) {

    setModel (model);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Replace the inner model; the rows are shown in model order again
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void setModel (TableModel model) {

    this.model = model;
    indexes = new int[0];
    checkIndexes ();
    fireTableStructureChanged ();
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Return the inner model row shown at the given view row, or the view row itself when it is out
   * of range (-1 for no selection stays -1)
   */
  ////////////////////////////////////////////////////////////////////////////////
  public int getModelRow (int nViewRow) {

    checkIndexes ();
    if (nViewRow < 0 || nViewRow >= indexes.length) return nViewRow;
    return indexes[nViewRow];
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Sort the rows by the given model column
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void sortByColumn (final int nCol, final boolean bAscending) {

    checkIndexes ();
    Integer[] rows = new Integer[indexes.length];
    for (int n = 0; n < rows.length; n++) rows[n] = Integer.valueOf (n);
    Arrays.sort (rows, new Comparator<Integer> () {
      public int compare (Integer r1, Integer r2) {
        int nResult = compareValues (model.getValueAt (r1.intValue (), nCol), model.getValueAt (r2.intValue (), nCol));
        return bAscending ? nResult : -nResult;
      }
    });
    for (int n = 0; n < rows.length; n++) indexes[n] = rows[n].intValue ();
    fireTableDataChanged ();
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * A click on a column header sorts by that column, ascending; with shift, descending
   */
  ////////////////////////////////////////////////////////////////////////////////
  public void addMouseListenerToHeaderInTable (final JTable table) {

    table.getTableHeader ().addMouseListener (new MouseAdapter () {
      public void mouseClicked (MouseEvent event) {
        int nViewCol = table.getColumnModel ().getColumnIndexAtX (event.getX ());
        int nCol = table.convertColumnIndexToModel (nViewCol);
        if (event.getClickCount () == 1 && nCol != -1) sortByColumn (nCol, !event.isShiftDown ());
      }
    });
  }

  public int getRowCount () {
    return model.getRowCount ();
  }

  public int getColumnCount () {
    return model.getColumnCount ();
  }

  public String getColumnName (int nCol) {
    return model.getColumnName (nCol);
  }

  public Object getValueAt (int nRow, int nCol) {
    return model.getValueAt (getModelRow (nRow), nCol);
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Rebuild the index array in model order when the inner row count changed
   */
  ////////////////////////////////////////////////////////////////////////////////
  private void checkIndexes () {

    if (indexes.length == model.getRowCount ()) return;
    indexes = new int[model.getRowCount ()];
    for (int n = 0; n < indexes.length; n++) indexes[n] = n;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Compare two cells by their text, ignoring case; an Attribute by its first value, null first
   */
  ////////////////////////////////////////////////////////////////////////////////
  private static int compareValues (Object o1, Object o2) {

    String str1 = getText (o1);
    String str2 = getText (o2);
    if (str1 == null) return (str2 == null) ? 0 : -1;
    if (str2 == null) return 1;
    return str1.compareToIgnoreCase (str2);
  }

  private static String getText (Object o) {

    if (o instanceof Attribute) {
      try {
        o = ((Attribute)o).get ();
      } catch (NamingException ne) {
        return null;
      }
    }
    return (o == null) ? null : o.toString ();
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Variables
  ////////////////////////////////////////////////////////////////////////////////

  TableModel model;
  int[]      indexes;

}
