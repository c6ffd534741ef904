package com.sun.sunds.deja.utilities;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The AttributeTableModel provides the model that is needed for the
 * display of the attributes of the different selected entries.
 */
public class AttributeTableModel extends AbstractTableModel {

	/**
	 * Each element is a Vector of exactly four cells, one per header. addRow and insertRow reject
	 * any other size.
	 */
	Vector vecRowData = null;

	/**
	 * Creates a new attribute table model.  
	 */
	public AttributeTableModel() {

		super();
	
		// bundle is declared below, but its field initializer runs before this constructor body.
		vecRowData = new Vector();
		headers = new Vector();
		headers.addElement (bundle.getString("ATTRIBUTE_TABLE_EXPAND_COLUMN_LABEL"));
		headers.addElement (bundle.getString("ATTRIBUTE_TABLE_MANDATORY_COLUMN_LABEL"));
		headers.addElement (bundle.getString("ATTRIBUTE_TABLE_ATTRIBUTE_ID_COLUMN_LABEL"));
		headers.addElement (bundle.getString("ATTRIBUTE_TABLE_VALUE_COLUMN_LABEL"));
	}
	/**
	 * Properties.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle ("com.sun.sunds.deja.utilities.DejaResourceBundle", Locale.getDefault());
	private Vector headers = null;
	/**
	 * Returns the number of rows in the model. A  
	 * <B>JTable</B> uses this method to determine how many rows it
	 * should display.  This method should be quick, as it
	 * is called a lot during drawing.
	 *
	 * @return the number of rows in the model
	 */
	public int getRowCount() {

		return (vecRowData.size());
	}
	/**
	 * Returns the number of columns in the model. A
	 * <B>JTable</B> uses this method to determine how many columns it
	 * should create and display by default.
	 *
	 * @return the number of columns in the model
	 */
	public int getColumnCount() {

		return (headers.size());
	}
	/**
	 * Returns the name of the column at <B>columnIndex</B>.  This is used
	 * to initialize the table's column header name.  Note: this name does
	 * not need to be unique; two columns in a table can have the same name.
	 *
	 * @param	columnIndex	the index of the column
	 * @return  the name of the column
	 */
	public String getColumnName(int columnIndex) {

		return((String)headers.elementAt(columnIndex));
	}
	/**
	 * Returns the value for the cell at <B>columnIndex</B> and
	 * <B>rowIndex</B>.
	 *
	 * @param	rowIndex	the row whose value is to be queried
	 * @param	columnIndex 	the column whose value is to be queried
	 * @return	the value Object at the specified cell
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {

		// Out-of-range cells yield null rather than an exception. The same bounds make setValueAt
		// a silent no-op.
		if ((rowIndex < 0) || (rowIndex >= getRowCount())) {
			return(null);
		}

		if ((columnIndex < 0) || (columnIndex >= getColumnCount())) {
			return(null);
		}

		Vector vecRow = (Vector)vecRowData.elementAt(rowIndex);
		return(vecRow.elementAt(columnIndex));
	}
	/**
	 * Sets the value in the cell at <B>columnIndex</B> and
	 * <B>rowIndex</B> to <B>aValue</B>.
	 *
	 * @param	aValue 		 the new value
	 * @param	rowIndex 	 the row whose value is to be changed
	 * @param	columnIndex 	 the column whose value is to be changed
	 * @see 	#getValueAt
	 * @see 	#isCellEditable
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		if ((rowIndex < 0) || (rowIndex >= getRowCount())) {
			return;
		}

		if ((columnIndex < 0) || (columnIndex >= getColumnCount())) {
			return;
		}

		Vector vecRow = (Vector)vecRowData.elementAt(rowIndex);
		vecRow.setElementAt(aValue, columnIndex);
		fireTableCellUpdated(rowIndex, columnIndex);
	}
	/**
	 * Returns true if the cell at <B>rowIndex</B> and
	 * <B>columnIndex</B> is editable.  Otherwise, <B>setValueAt</B>
	 * on the cell will not change the value of that cell. This table
	 * is created so that it is not possible to modify non-editable fields.
	 *
	 * @param	rowIndex	  the row whose value to be queried
	 * @param	columnIndex	  the column whose value to be queried
	 * @return	true if the cell is editable
	 * @see 	#setValueAt
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		
		// The table is read-only, so cells change only through setValueAt called from code.
		return(false);
	}
	/**
	 * Returns the most specific superclass for all the cell values
	 * in the column.  This is used by the <B>JTable</B> to set up a 
	 * default renderer and editor for the column.
	 *
	 * @param columnIndex  the index of the column
	 * @return the common ancestor class of the object values in the model.
	 */
	public Class getColumnClass(int columnIndex) {

		// The class of the first row's cell stands
		// for the whole column; an empty cell stands for any Object
		return((getValueAt(0, columnIndex) == null) ? Object.class : getValueAt(0, columnIndex).getClass());
	}
	/**
	 * Add a row.
	 */
	public void addRow(Vector vecValues) {

		// Test the size of the vector
		if (vecValues.size() == 4) {
			vecRowData.addElement(vecValues);
			// The row is appended, so after insertion its index is the new count minus one.
			fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
		}
	}
	/**
	 * Delete a row.
	 */
	public void removeRow(int numRow) {

		if ((numRow >= 0) && (numRow < vecRowData.size()))  {
			vecRowData.removeElementAt(numRow);
			fireTableRowsDeleted(numRow, numRow);
			// The full data-changed event follows the deletion event, so listeners redraw every
			// row.
			fireTableDataChanged();
		}
	}
	/**
	 * Insert a row.
	 */
	public void insertRow(int numRow, Vector vecRow) {

		// Test the size of the vector
		// All the values must have the same size
		if ((vecRow.size() == 4) && (numRow >= 0) && (numRow <= vecRowData.size())) {
			// numRow equal to the current size appends at the end.
			vecRowData.insertElementAt(vecRow, numRow);
			fireTableRowsInserted(numRow, numRow);
		}
	}
}
