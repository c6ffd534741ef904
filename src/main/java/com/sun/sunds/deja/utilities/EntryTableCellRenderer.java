package com.sun.sunds.deja.utilities;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * One label instance is returned for every cell. Text, opacity and background are therefore set on
 * every call, so no state leaks from the previous cell.
 */
public class EntryTableCellRenderer extends JLabel implements DejaConstants, TableCellRenderer {

  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   */
  ////////////////////////////////////////////////////////////////////////////////
  public EntryTableCellRenderer () {

    // init bundle
    if (bundle == null) {
        // The bundle is static and loaded only by the first instance. The two strings are re-read
        // on each construction.
        bundle = ResourceBundle.getBundle ("com.sun.sunds.deja.utilities.DejaResourceBundle", Locale.getDefault ());
    }

    strValueSeparator = (bundle.getString ("ENTRY_TABLE_VALUE_SEPARATOR"));
    strMoreValuesFlag = (bundle.getString ("ENTRY_TABLE_MORE_VALUES_FLAG"));

    if (!bIconsLoaded) {
      bIconsLoaded = true;
    }
  }
  public static   ResourceBundle bundle = null;
  public static   String         strValueSeparator;
  public static   String         strMoreValuesFlag;
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * Returns the displayer component
   * @param table        the table object in which the value is displayed
   * @param o            the value of the current cell.
   * @param isSelected   true if the cell is selected
   * @param isFocus      true if the cell is currently focused
   * @param nRow         the row index of the current cell
   * @param nCol         the column index of the current cell
   */
  ////////////////////////////////////////////////////////////////////////////////
  public Component getTableCellRendererComponent (JTable table, Object o, boolean isSelected, boolean isFocus, int nRow, int nCol) {
    String strText = "";
    // Shows at most three values joined by the separator, then the more-values flag if a fourth
    // exists. With values a, b, c, d this gives "a" + sep + "b" + sep + "c" + flag. On a
    // NamingException, the text built so far is shown.
    if (o instanceof Attribute) {
      try {
        NamingEnumeration values = ((Attribute)o).getAll ();
        if (values != null && values.hasMore ()) {
            strText = values.next ().toString ();
        }
        if (values != null && values.hasMore ()) {
            strText += strValueSeparator + values.next ().toString ();
        }
        if (values != null && values.hasMore ()) {
            strText += strValueSeparator + values.next ().toString ();
        }
        if (values != null && values.hasMore ()) {
            strText += strMoreValuesFlag;
        }
        this.setText (strText);
      }
      catch (NamingException ne) {
        this.setText (strText);
      }
    }
    else {
      if (o != null) this.setText (o.toString ());
      else this.setText ("");
    }

    // A JLabel paints no background unless opaque, so the selection colour would not show without
    // this.
    this.setOpaque (true);
    if (isSelected) this.setBackground (Color.white.darker ());
    else this.setBackground (Color.white);

    return this;
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  // Variables
  ////////////////////////////////////////////////////////////////////////////////
  
  public static boolean bIconsLoaded = false;
  
}
