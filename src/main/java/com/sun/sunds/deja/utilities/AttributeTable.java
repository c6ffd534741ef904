package com.sun.sunds.deja.utilities;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * AttributeTable is a tree-table JPanel that displays a user's attributes.
 * 
 * It displays multi-valued attributes in a tree-table hierarchy in <CODE>
 * AttributeTable</CODE>. Columns in the table are as follows: Column 1 - Tree, Column 2 - 
 * Mandatory Icon, Column 3 - Attribute Id, Column 4 - Attribute Value.
 */

public class AttributeTable extends JPanel implements DejaConstants, MouseListener, ItemSelectable, ListSelectionListener {

	// The main table
	JTable table;

	// The table model
	AttributeTableModel tableModel;

	// The column model
	TableColumnModel columnModel;

	// The cell renderer
	TableCellRenderer cellRenderer;

	// The scroller
	JScrollPane scrollPane;

        AttributeRenderer attrRend;

	/**
	 * LDAPAttribute
	 *
	 */
	public static class LDAPAttribute extends BasicAttribute {

		private AttributeTable attributeTable;
		private boolean bMandatory;
		private boolean bMultiline;
		private boolean bMultivalue;


		public LDAPAttribute(
			AttributeTable attributeTable, 
			String id, 
			boolean bMandatory,
			boolean bMultivalue, 	
			boolean bMultiline) {

			super(id);

			this.attributeTable = attributeTable;
			this.attributeTable = attributeTable;
			this.bMandatory = bMandatory;
			this.bMultiline = bMultiline;
			this.bMultivalue = bMultivalue;

		} 

		public boolean isMultiline(){
			return bMultiline;
		}

		public boolean isMultivalue(){
			return bMultivalue;
		}

		public boolean isMandatory(){
			return bMandatory;
		}

		public void setMandatory(boolean bMandatory){
			this.bMandatory = bMandatory;
		}

		public void add(String value){
			if (value != "")
				super.add(value);

		}

		/**
		 * Copies every value of the given attribute into this one, with values already present
		 * ignored. A NamingException stops the copy at that point without any report.
		 */
		public void include(Attribute attribute) {
			try{
				NamingEnumeration e = attribute.getAll();

				while(e.hasMore()){
					// next() returns Object, so the inherited add(Object) runs rather than the
					// String overload.
					add(e.next());
				}
			} catch (NamingException ex){}
		}

	}//end of LDAPAttribute

	// Default constructor
	public AttributeTable() {

                attrRend = null;
		// Init the model
		tableModel = new AttributeTableModel();

		// Init the Table 		
		table = new JTable(tableModel);

		// Fixed column order is relied on, because every cell access uses column indexes 0 to 3.
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

		// Column 1 formatting
		TableColumn col = table.getColumnModel().getColumn(0);
		// The tree and icon columns hold only a small icon, so their width is kept between 20 and
		// 30 pixels and they cannot be resized.
		col.setMinWidth(20);
		col.setMaxWidth(30);
		col.setPreferredWidth(25);
		col.setCellEditor(null);
		col.setResizable(false);

		// Column 2 formatting
		col = table.getColumnModel().getColumn(1);
		col.setMinWidth(20);
		col.setMaxWidth(30);
		col.setPreferredWidth(25);
		col.setCellEditor(null);
		col.setResizable(false);

		// Column 3 formatting
		col = table.getColumnModel().getColumn(2);
		col.setMinWidth(100);
		col.setPreferredWidth(140);
		col.setCellEditor(null);

		// Column 4 formatting
		col = table.getColumnModel().getColumn(3);
		col.setMinWidth(100);
		col.setPreferredWidth(140);
		col.setCellEditor(null);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Init the properties
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.getTableHeader().setUpdateTableInRealTime(false);

		// Listen for changes on the table
		table.getSelectionModel().addListSelectionListener(this);
		table.addMouseListener(this);

		// Init the scroller
		scrollPane = new JScrollPane(table);

		// Use a BorderLayout as the layout manager
		setLayout(new BorderLayout());

		// Add the scroller
		this.add(scrollPane, BorderLayout.CENTER);

	}

	private Hashtable 	hashAttr = new Hashtable(); 
	private String[]	strarrManAttr = null;
	private String[]	strarrOptAttr = null;
	private Vector 		vecItemListeners = new Vector();

	/**
	 * Clearing the selection fires no item event; only a valid selected row does.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (table.getSelectedRow() >= 0 && table.getSelectedRow() < table.getRowCount())
			fireItemEvent();
	}


	/**
	 * Reorders the array in place, so the caller's array changes. Names in the renderer's
	 * attribute list come first, in that list's order and lowercased, and the rest follow in their
	 * original order. For example, {"mail","CN","sn"} with list {"sn","cn"} becomes
	 * {"sn","cn","mail"}. If there is no renderer or the list cannot be fetched, the order is left
	 * alone.
	 */
	private void sortAttributes(String[] attrs) {
		String[] pList;
		Hashtable pListAttributes, nonPlistAttributes;
		// A null renderer raises NullPointerException here, which is caught, so the array keeps
		// its order.
		try {
			pList = attrRend.getAttributeList();
		} catch (Exception e) {
			pList = null;
		}

		if (pList != null) {
			int i = 0;
			String[] sortedAttrs = new String[attrs.length];
			pListAttributes = new Hashtable();
			nonPlistAttributes = new Hashtable();
			// Keys are lowercased so a list entry matches an attribute name whatever its case; the
			// flag records that the name was already placed.
			for (int j=0; j<attrs.length; j++) pListAttributes.put(attrs[j].toLowerCase(), Boolean.valueOf(false));

			for (int j=0; j<pList.length; j++) {
				if (pListAttributes.containsKey(pList[j].toLowerCase())) {
				    sortedAttrs[i] = pList[j].toLowerCase();
				    pListAttributes.put(pList[j].toLowerCase(), Boolean.valueOf(true));
				    i++;
				}
			}
			for (int j=0; j<attrs.length; j++) {
			    if (!((Boolean)pListAttributes.get(attrs[j].toLowerCase())).booleanValue()) {
				sortedAttrs[i] = attrs[j];
				i++;
			    }
			}
			for (int j=0; j<attrs.length; j++) attrs[j] = sortedAttrs[j];
		}
	}	
        
        
        /**
         * Puts the shared cell renderer on all four columns. If setIcons has not been called yet,
         * cellRenderer is null and the columns get it as null.
         */
        public void setAttributeRenderer(AttributeRenderer attrRend) {
            this.attrRend = attrRend;
            if (cellRenderer instanceof AttributeTableCellRenderer) ((AttributeTableCellRenderer)cellRenderer).setAttributeRenderer(this.attrRend);
            for (int i = 0; i < 4; i++) {
                TableColumn col = table.getColumnModel().getColumn(i);
		col.setCellRenderer(cellRenderer);
            }
        }
        
        public AttributeRenderer getAttributeRenderer() {
            return attrRend;
        }
        
    /**
     * Only the first two columns get the new renderer here; setAttributeRenderer puts it on all
     * four.
     */
    public void setIcons(Image normalAttr, Image mandAttr, Image emptyAttr) {
    	// set the icons to display.  This should be called by the initializer
		cellRenderer = new AttributeTableCellRenderer(normalAttr, mandAttr, emptyAttr);
                
                // Passes on a renderer that was set earlier, so the order of these two calls does
                // not lose it.
                if (attrRend != null) ((AttributeTableCellRenderer)cellRenderer).setAttributeRenderer(attrRend);

		// Set the cell renderer for the first two columns
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setCellRenderer(cellRenderer);
		col = table.getColumnModel().getColumn(1);
		col.setCellRenderer(cellRenderer);
    }

    public void setImageIcons(ImageIcon normalAttr, ImageIcon mandAttr, ImageIcon emptyAttr) {
    	setIcons(normalAttr.getImage(), mandAttr.getImage(), emptyAttr.getImage());
    }

	public void setAttributes(Attributes attrs, String[] strarrMandatoryAtts, String[] strarroptionalatts) {
		setAttributes(attrs, strarrMandatoryAtts, strarroptionalatts, null);
	}
	public void setAttributes(Attributes attrs, String[] strarrMandatoryAtts, String[] strarroptionalatts, boolean bClearOnEnter) {
		setAttributes(attrs, strarrMandatoryAtts, strarroptionalatts, null, bClearOnEnter);
	}
	public void setAttributes(Attributes attrs, String[] strarrMandatoryAtts, String[] strarroptionalatts, Attribute attrsToApply) {
		setAttributes(attrs, strarrMandatoryAtts, strarroptionalatts, attrsToApply, false);
	}

	/**
	 * Column 0 holds a tree state: 0 expanded, 1 collapsed, 2 no children, 3 a value (child) row.
	 * Column 1 holds 11 for mandatory and 12 for optional. Child rows have "" as the attribute id
	 * in column 2, which is how parent rows are told apart. Unless bClearOnEnter is set, values
	 * kept from earlier calls are merged into the new ones.
	 */
	public void setAttributes(Attributes attrs, String[]   strarrMandatoryAtts,
								  			   String[]   strarroptionalatts,
								  			   Attribute  attrsToApply,
								  			   boolean    bClearOnEnter) {
	
        if (bClearOnEnter)
            hashAttr = new Hashtable(); // Creates the Hashtable dictionary

		// first clear the table
		clear();
		
		int i;
		
		Hashtable hashMandatoryAttr = new Hashtable();

		// Sorting has to happen before the arrays are saved, because the display loops below use
		// the saved, sorted order.
		sortAttributes(strarrMandatoryAtts);
		sortAttributes(strarroptionalatts);

 		// Save the list of atributes that the user wants to see, so that we can add new values to the hashtable if they come in
		strarrManAttr = strarrMandatoryAtts;
		strarrOptAttr = strarroptionalatts;

		if (attrs != null) { // New attributes being supplied for populating the table

			// First deal with the mandatory attributes.
			// Do this first, so that they show up first...

			for (i = 0; i<strarrManAttr.length; i++) {
				Attribute attr = null;
				attr = attrs.get(strarrManAttr[i]);

				if (attr != null) {
					LDAPAttribute ldapAttr = new LDAPAttribute(this, strarrManAttr[i], true, true, true);
					ldapAttr.include(attr);

					if (hashAttr.containsKey(ldapAttr.getID())) {
						ldapAttr.include((Attribute)hashAttr.get(ldapAttr.getID()));
					}

					hashAttr.put(ldapAttr.getID(), ldapAttr);
					showAttribute(ldapAttr.getID());
					// Removing the entry changes the caller's Attributes, and the enumeration
					// below then sees only attributes named in neither list.
					attrs.remove(ldapAttr.getID());	// So we handle it only once
				} else { // Attribute not found on server.  Just create an Attribute and display it
					LDAPAttribute ldapAttr = new LDAPAttribute(this, strarrManAttr[i], true, true, true);
					if (hashAttr.containsKey(ldapAttr.getID())) {
						ldapAttr.include((Attribute)hashAttr.get(ldapAttr.getID()));
					}
					hashAttr.put(ldapAttr.getID(), ldapAttr);
					showAttribute(ldapAttr.getID());
				}
			}

			// Next deal with the optional attributes. We preseve the order in which these are sent in
			for (i = 0; i<strarrOptAttr.length; i++) {
				Attribute attr = null;
				attr = attrs.get(strarrOptAttr[i]);

				if (attr != null) {
					LDAPAttribute ldapAttr = new LDAPAttribute(this, strarrOptAttr[i], false, true, true);
					ldapAttr.include(attr);

					if (hashAttr.containsKey(ldapAttr.getID())) {
						ldapAttr.include((Attribute)hashAttr.get(ldapAttr.getID()));
					}

					hashAttr.put(ldapAttr.getID(), ldapAttr);
					showAttribute(ldapAttr.getID());
					attrs.remove(ldapAttr.getID());	// So we handle it only once
				}
			}

			// code to deal with attributes not found in strarrManAttr, strarrOptAttr
			NamingEnumeration ne = attrs.getAll();
			try {
				while (ne.hasMore()){
					Attribute attr = null;
					attr = (Attribute)ne.next();

					// These attributes are kept with their values so getValueCount can report
					// them, but they get no row, so getAttributes leaves them out.
					LDAPAttribute ldapAttr = new LDAPAttribute(this, attr.getID(), false, true, true);
					ldapAttr.include(attr);

					if (hashAttr.containsKey(ldapAttr.getID())) {
						ldapAttr.include((Attribute)hashAttr.get(ldapAttr.getID()));
					}

					hashAttr.put(ldapAttr.getID(), ldapAttr);
				}
			} catch (NamingException ex){}

		}else { // new attributes not being supplied, ie we are just re-applying attributes on the client

			// make a list of what mandatory attributes we previously had. We will need this dude below
			Enumeration enumeration = hashAttr.elements();
			while(enumeration.hasMoreElements()){
				Object obj = enumeration.nextElement();
				if (obj instanceof LDAPAttribute && ((LDAPAttribute)obj).isMandatory())
					hashMandatoryAttr.put(((LDAPAttribute)obj).getID(), obj);				
			}

			// Display any mandatory attributes
			for (i = 0; i<strarrManAttr.length; i++) {
				LDAPAttribute ldapAttr = (LDAPAttribute)hashAttr.get(strarrManAttr[i]);
				if (ldapAttr == null){ // this is new/hidden. Create and show it
					ldapAttr = new LDAPAttribute(this, strarrManAttr[i], true, true, true); 	
					hashAttr.put(ldapAttr.getID(), ldapAttr);
					showAttribute(ldapAttr.getID());
				}
				else{ // already exists. Make sure we just set it to mandatory (just in case we have apply attributes twice or more,
					  // eg when the edit mode is turned on again below.
					if (ldapAttr.isMandatory())
						showAttribute(ldapAttr.getID());	
					else{
						ldapAttr.setMandatory(true);
						hashAttr.put(strarrManAttr[i], ldapAttr);
						showAttribute(strarrManAttr[i]);	
					}
				}
				if (hashMandatoryAttr.containsKey(ldapAttr.getID())) {
					hashMandatoryAttr.remove(ldapAttr.getID()); // remove it if necessary
				}
			}

			// make all the ones that are not "mandatory" attributes to be optional
			enumeration = hashMandatoryAttr.keys();

			while(enumeration.hasMoreElements()){
				LDAPAttribute ldapAttr = (LDAPAttribute)hashAttr.get(enumeration.nextElement().toString());
				ldapAttr.setMandatory(false);
				hashAttr.put(ldapAttr.getID(), ldapAttr);
			}


			// Display any optional attributes
			for (i = 0; i<strarrOptAttr.length; i++) {
				LDAPAttribute ldapAttr = (LDAPAttribute)hashAttr.get(strarrOptAttr[i]);
				// An optional attribute with no values is not shown.
				if (ldapAttr != null && ldapAttr.size() > 0) {
					showAttribute(ldapAttr.getID());
				}
			}
		}

		// See if we have attributes that need to be applied over the ones coming in, or over the set of
		// attributes we already have
		if (attrsToApply == null || hashAttr == null) return;
	
		Attribute attrNewValue = null;
		LDAPAttribute ldapAttr = null;

		try{
			// Only the first value of attrsToApply is applied, as a string.
			Object obj = attrsToApply.get();
			if (obj == null)
				return;

			addAttributeValue(attrsToApply.getID(), attrsToApply.get().toString());
		} catch(NamingException ex){}

	}


	public void addAttributeValue(String attr, Object value) {
	
		LDAPAttribute ldapAttr = null;
		ldapAttr = (LDAPAttribute)hashAttr.get(attr);
		if (ldapAttr == null)
			ldapAttr = new LDAPAttribute(this, attr, false, true, true);	
	
		if (value !=null && !"".equals(value)) {

			//	see if this is a "new" value we should show the user
			// first get the row that this is at
			int row = findAttrIDRow(attr);
			// how many values does it already have?
			int cnt = ldapAttr.size();
			// add it to the list
			ldapAttr.add(value);
		
			Vector vecRow = new Vector();		
			// BasicAttribute ignores a value it already holds, so the size only grows for a new
			// value; a duplicate leaves the table untouched.
			if (cnt < ldapAttr.size()) {
				if (row < 0) { // the first item in the list

					hashAttr.put(ldapAttr.getID(), ldapAttr);
				
					vecRow.addElement(new Integer(2));
					if (ldapAttr.isMandatory())
						vecRow.addElement(new Integer(11));
					else
						vecRow.addElement(new Integer(12));
					vecRow.addElement(attr);
					vecRow.addElement(value);							
					tableModel.addRow(vecRow);

					table.setRowSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);
				} else { // OK we already have values
					// A mandatory attribute with no values is shown as a blank top row, so its
					// first value fills that row's value cell instead of adding a child row.
					if (ldapAttr.isMandatory() && ldapAttr.size() == 1) // should be only one line
					{
						table.setValueAt(value, row, 3);
					} else { // more than one now
						hashAttr.put(ldapAttr.getID(), ldapAttr);
						// Create a row for this attribute value
						vecRow.addElement(new Integer(3));
						vecRow.addElement("");
						vecRow.addElement("");
						vecRow.addElement(value);
				
						// The parent gets the expanded state (0) once a second value exists; a
						// collapsed parent (1) is expanded, which shows every value, the new one
						// included, so no child row is added for it.
						if (ldapAttr.size() == 2) { // first sub val added
							table.setValueAt(new Integer(0), row, 0);
						} else if (ldapAttr.size() > 2 && ((Integer)table.getValueAt(row, 0)).intValue() == 1) {
							expand(row);
							return;
						}
				
						// Child rows go directly under the parent, so the newest value is the
						// first child listed.
						tableModel.insertRow(row+1, vecRow);
						table.setRowSelectionInterval(row+1, row+1);
					}
				}
			}
		}
	}

	public void modifyAttributeValue(int index, Object newValue) {

		// The id is read from the parent row, but the value is swapped on the row that was passed
		// in, which may be a child row.
		int parentIndex = findAttrIDRowIndex(index);  // checks to find the row. Could be a child row, so bring it up to the parent row
		String sAttrID = table.getValueAt(parentIndex, 2).toString();

		if (parentIndex >= 0 && sAttrID != null){
			BasicAttribute ldapAttr = (LDAPAttribute)hashAttr.get(sAttrID);
			ldapAttr.remove(table.getValueAt(index, 3));
			ldapAttr.add(newValue);
			hashAttr.put(ldapAttr.getID(), ldapAttr);
			table.setValueAt(newValue, index, 3);
		}
	}

	public void removeAttributeValue(int index) {

		// Kept because the row that was passed in tells whether a child value or the top value is
		// being removed.
		int origIndex = index;  // Get the original clicked on index so we know we are on a child node or not
		index = findAttrIDRowIndex(index);  // checks to find the row. Could be a child row, so bring it up to the parent row

		String sAttrID = table.getValueAt(index, 2).toString();

		if (index >= 0 && sAttrID != null) { // should always be non null

			LDAPAttribute ldapAttr = (LDAPAttribute)hashAttr.get(sAttrID);
			ldapAttr.remove(table.getValueAt(origIndex, 3));

			if (ldapAttr.size() == 0){	// none left ???
				if (ldapAttr.isMandatory()) {	// show a empty, mandatory parent
					table.setValueAt(new Integer(2), index, 0); // set state to nochildren
					table.setValueAt("", index, 3); // set value to blank
					hashAttr.put(ldapAttr.getID(), ldapAttr);
				}
				else {	// remove everything
					// A non-mandatory attribute with no values left has only its top row, and that
					// row is dropped along with the stored attribute.
					tableModel.removeRow(origIndex);
					hashAttr.remove(sAttrID);
				}
			}
			else if (origIndex == index) { // removing top (or only) val"
				// When the attribute is collapsed, its other values have no rows, so one remaining
				// value is pulled from the attribute into the top row.
				if (isCollapsed(origIndex)){
					try{ // just need to get the first one
						NamingEnumeration values = ldapAttr.getAll();
						if (values.hasMoreElements())
							table.setValueAt(values.nextElement().toString(), index, 3);
					} catch (NamingException ex){
						table.setValueAt("", index, 3); // set value to blank
					}
				}
				else { // copy over next row and delete next row
					// When the attribute is expanded, the first child's value moves up into the
					// top row and that child row is deleted.
					table.setValueAt(table.getValueAt(index+1, 3), index, 3);
					tableModel.removeRow(index+1);
					table.setRowSelectionInterval(index, index);
				}
				hashAttr.put(ldapAttr.getID(), ldapAttr);

			} else {
					tableModel.removeRow(origIndex);
					table.setRowSelectionInterval(index, index);
					hashAttr.put(ldapAttr.getID(), ldapAttr);
			}

			// With one value left, or an empty mandatory attribute, the parent loses its expand
			// handle (state 2).
			if (ldapAttr.size() == 1 || (ldapAttr.size() == 0 && ldapAttr.isMandatory())) //just the orig value there. need to remove handle from the parent
				table.setValueAt(new Integer(2), index, 0);
		}
		
	}

	// expands a branch
	public void expand(int nRow) {

		Object oDel = null;
		int rowSelected = table.getSelectedRow();
		int nRowCount = table.getRowCount();

		try {
			if (nRow >= 0 && nRow < table.getRowCount()) {
				String sAttr;
				if ((sAttr = table.getValueAt(nRow, 2).toString()) != null)
					sAttr = table.getValueAt(nRow, 2).toString();				

				if ( sAttr != null && sAttr != "") {

					int nextRow = nRow+1;
					Attribute ldapAttr = (LDAPAttribute)hashAttr.get(sAttr);
					// Children are created for every value except the one already in the top row;
					// matching uses equals.
					Object firstAttr = table.getValueAt(nRow, 3);
					NamingEnumeration attrValues = ldapAttr.getAll();
					
					while(attrValues.hasMoreElements()) {
						Object o = attrValues.nextElement();						
						// Don't duplicate the first one
						if (!o.equals(firstAttr)) {							
							// Create a row for this attribute value
							Vector vecRow = new Vector();
							vecRow.addElement(new Integer(3));
							vecRow.addElement("");
							vecRow.addElement("");
							vecRow.addElement(o);
							tableModel.insertRow(nextRow++, vecRow);
						}				
					}

					// Change the state
					table.setValueAt(new Integer(0), nRow, 0);
				}
			}
		} catch (NamingException nex) {}

		// Inserting rows can move the selection, so the row selected before is selected again, where
		// it now lies.
		if (rowSelected > nRow)
			rowSelected += table.getRowCount() - nRowCount;
		if (rowSelected >= 0)
			table.setRowSelectionInterval(rowSelected, rowSelected);
		table.repaint();
	}

	//
	// determine if row is expanded
	public boolean isExpanded(int nRow){
		
		if (table.getValueAt(nRow, 0) instanceof Integer && 
			((Integer)table.getValueAt(nRow, 0)).intValue() == 0)
			return true;
		
		return false;
	}


	//
	// determine if row is collapsed
	public boolean isCollapsed(int nRow){
		
		if (table.getValueAt(nRow, 0) instanceof Integer && 
			((Integer)table.getValueAt(nRow, 0)).intValue() == 1)
			return true;
		
		return false;
	}


	// Collapses a branch
	public void collapse(int nRow) {
		// A child row is any row with a blank id, so removal stops at the next attribute's row or
		// at the end of the table.
		int nextRow = nRow+1;

		// remove value rows until next non empty value col
		while (nextRow < table.getRowCount() && table.getValueAt(nextRow, 2).toString().equals("")) {
			tableModel.removeRow(nextRow);
		}
		// Change state
		table.setValueAt(new Integer(1), nRow, 0);
		table.setRowSelectionInterval(nRow, nRow);
		table.repaint();
	}


	// Returns the number of values for an attribute
	public int getValueCount(String strAttr) {

		BasicAttribute ldapAttr = (LDAPAttribute)hashAttr.get(strAttr);
		if (ldapAttr != null)
			return ldapAttr.size();
		return 0;
	}
	
	//
	// Return row for an attributeId, or -1 if the id is not found
	//
	public int findAttrIDRow(String attrID) {
		int i = 0;
		boolean found = false;

		// The match on column 2 is exact and case-sensitive; the first matching row is returned.
		if (attrID != null && attrID != "") {

			while (!found && i < table.getRowCount()) {
				Object oAttr = table.getValueAt(i, 2);
				if (oAttr != null && oAttr.toString().equals(attrID))
					found = true;
				else
					i++;
			}
		}
		return (found) ? i : -1;
	}


	//
	// takes row # ...
	// if a value row, go back up to the first row whose attribute id is not blank.
	// if the row is a parent row, just return it.
	// Return row for an attributeID row (not sub-entry of value).
	public int findAttrIDRowIndex(int nRow)  {
		// Walks upward until it reaches a row with a non-blank id; it returns -1 if no row above
		// has one.
		int i = nRow;
		boolean found = false;

		while (!found && i >= 0) {
			Object oAttr = table.getValueAt(i, 2);
			if (oAttr != null && !oAttr.toString().equals(""))
				found = true;
			else
				i--;
		 }

		return (found) ? i : -1;
	}

	
	// Return row for an attribute id/value pair. (to handle multi-valued entries...)
	// use boolean TRUE to try an exact match first; a case-insensitive match is accepted as well
	public int findAttrValueRow(String attrID, String attrValue, boolean exact) {

		int index = findAttrIDRow(attrID); // first see if we can find the row at all
		boolean found = false;
		if (index >= 0){
			// first see if it matches the top row
			if (exact && attrValue.equals(table.getValueAt(index, 3).toString()))
				found = true; // ok, found it
			else if (attrValue.equalsIgnoreCase(table.getValueAt(index, 3).toString())) // just check if it matches ignoring case
				found = true;

			if (!found)
				index++;

			// hmm, nope not there.. now lets try the children/value nodes if necessary
			while (!found && index < table.getRowCount() && (table.getValueAt(index, 2) == null || table.getValueAt(index, 2).equals(""))) {
				if (exact && attrValue.equals(table.getValueAt(index, 3).toString()))
					found = true; // ok, found it
				else if (attrValue.equalsIgnoreCase(table.getValueAt(index, 3).toString()))
					found = true;

				if (!found)
					index++;
			}
		}
		return (found) ? index : -1;
	}

	// Hide an attribute
	public void hideAttribute(String strAttr) {
		if (strAttr != null) {
			int nRow = findAttrIDRow(strAttr);

			if (nRow < 0) return;

			tableModel.removeRow(nRow);

			while (nRow < table.getRowCount() && table.getValueAt(nRow, 2).toString().equals("")) {
				tableModel.removeRow(nRow);
			}
		}
	}

	// Shows an attribute; only its first value is shown on the top row
	public void showAttribute(String strAttr) {
		Object obj1st = null;
		LDAPAttribute ldapAttr = (LDAPAttribute)hashAttr.get(strAttr);
		try{
			if (ldapAttr == null) return;
			NamingEnumeration values = ldapAttr.getAll();

			if (values.hasMoreElements()) { //  we have a value ..
				obj1st = values.nextElement();

				Vector vecRow = new Vector();

				if (ldapAttr.size() > 1)
					vecRow.addElement(new Integer(1));
				else
					vecRow.addElement(new Integer(2));

				if (ldapAttr.isMandatory())
					vecRow.addElement(new Integer(11));
				else
					vecRow.addElement(new Integer(12));

				vecRow.addElement(strAttr);
				vecRow.addElement(obj1st);

				tableModel.addRow(vecRow);
				return;
			}

			if (!ldapAttr.isMandatory()) // no value and not mandatory, no show
				return;

			// blank top row
			Vector vecRow = new Vector();
			vecRow.addElement(new Integer(2));
			vecRow.addElement(new Integer(11));

			vecRow.addElement(strAttr);
			vecRow.addElement("");
			tableModel.addRow(vecRow);

		} catch (NamingException nex){}
	}

	// Returns the index of the selected row in the table
	public int getSelectedIndex() {
		return table.getSelectedRow();
	}

	// Returns a value of an attribute at the given row..
	public String getValue(int nRow) {
		String sValue = "";
		if (nRow >= 0 && nRow < table.getRowCount()) {
			sValue = table.getValueAt(nRow, 3).toString();
		}
		return sValue;
	}

	/**
	 * TableColumn does not allow negative widths, so these -1 values bring the minimum, maximum
	 * and current width to 0 and the column disappears. Resizing is turned on only while the
	 * widths are changed.
	 */
	public void hideColumn(int nColumn) {
		TableColumn col = table.getColumnModel().getColumn(nColumn);
		col.setResizable(true);
		col.setMinWidth(-1);
		col.setMaxWidth(-1);
		col.setWidth(-1);
		col.setResizable(false);
		table.sizeColumnsToFit(1);
	}


	// Selects the row of the given attribute; returns false and clears the selection if it is not shown
	public boolean selectAttribute(String strAttr) {
		int nIndex = findAttrIDRow(strAttr);

		 // do we have an attributeID?
		if (nIndex >= 0 && nIndex  < table.getRowCount()) {
			table.setRowSelectionInterval(nIndex, nIndex);
			return true;
		}
		else
			table.clearSelection();
		return false;
	}

	// Returns an attribute at the given row..
	public String getAttribute(int index) {
		String strAttr = null;

		int actualIndex = index;
		boolean found = false;

		if (index >= 0 && index < table.getRowCount()) {

			while (!found && actualIndex >= 0) {
				if (table.getValueAt(actualIndex, 2) instanceof String &&
					table.getValueAt(actualIndex, 2) != "") {

					found = true;
				} else
					actualIndex--;
			}
		}
		return (found) ? table.getValueAt(actualIndex, 2).toString() : null;
	}

	// Clears all rows in the table
	public void clear() {

		// Also resets the tree, since child rows exist only as table rows.
		int i = table.getRowCount() - 1; // need to do this from the bottom to the top, so we don't leave empty tree nodes....
		while (i >= 0) {
			tableModel.removeRow(i);
			i--;
		}

	}

	// Clears all cells and releases values..
	public void cleanup() {
		clear();
	
		hashAttr.clear();
	}

	// Returns an Attributes object packed with the values in the table
	public Attributes getAttributes() {
		Attributes attrs = new BasicAttributes(false);
		int i;

		for (i = 0; i < table.getRowCount(); i++) 
			if (table.getValueAt(i, 2) instanceof String &&
				table.getValueAt(i, 2) != "") 

				 {

				Object obj = hashAttr.get(table.getValueAt(i, 2).toString());

				if (obj instanceof Attribute) {
					attrs.put((Attribute)obj);
				}

			}
		
		return attrs;
	}

	/**
	 * Stops at the first mandatory attribute with no values.
	 */
	public boolean check() {

		/* This method should verify that all mandatory attributes are filled in
		   and return true if all is well, otherwise false
		*/

		boolean bRetVal = true;

		if (strarrManAttr != null) {
			int i = 0;
			while(bRetVal && i < strarrManAttr.length) {
				if (!hashAttr.containsKey(strarrManAttr[i]) || ((LDAPAttribute)hashAttr.get(strarrManAttr[i])).size() <= 0)
					bRetVal = false;
				i++;
			}
		}

		return bRetVal;
	}

	public void populate(Attributes attrs) {
		populate(attrs, null);
	}	

	/**
	 * Attributes named in strarrFirstAttrs are shown first, in strarrFirstAttrs's order, and the rest follow. Every attribute
	 * is marked mandatory, and the mandatory icon column is hidden.
	 */
	public void populate(Attributes attrs, String[] strarrFirstAttrs) {
		Hashtable shown = new Hashtable();

		// clear the table
		cleanup();

		// Column 1 carries the mandatory/optional icon, which is hidden here.
		hideColumn(1);

		try {
			// show all the attributes
			if (attrs != null) {
				// Add the listed attributes first if supplied
				if (strarrFirstAttrs != null) {

					for (int i = 0; i < strarrFirstAttrs.length; i++) {
						Attribute attr = null;

						if ((attr = attrs.get(strarrFirstAttrs[i])) != null) {

							LDAPAttribute ldapAttr = new LDAPAttribute(this, attr.getID(), true, true, true);
							ldapAttr.include(attr);
							hashAttr.put(attr.getID(), ldapAttr);
							showAttribute(attr.getID());
							shown.put(attr.getID(), "");

						}
					}
				}
			
				// now add the rest
				NamingEnumeration ne = attrs.getAll();

				while (ne.hasMore()) {
					Attribute attr = null;
					
					attr = (Attribute)ne.next();
					if (!shown.containsKey(attr.getID())) {
						LDAPAttribute ldapAttr = new LDAPAttribute(this, attr.getID(), true, true, true);
						ldapAttr.include(attr);
						hashAttr.put(attr.getID(), ldapAttr);
						showAttribute(attr.getID());
					} 
				}
			}
		} catch (NamingException ex) {}

		table.repaint();
	}


	/**
	 * This method enables single row selection in this component, or disables row selection.
	 * @param bSelectable true to allow selecting a single row, false to disallow row selection.
	 */
	public void setSelection(boolean bSelectable){
		
		if (bSelectable){
			table.setRowSelectionAllowed(true);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);				
		}
		else{
			table.setRowSelectionAllowed(false);	
		}
	}

	public void addItemListener(ItemListener il) {
		vecItemListeners.addElement(il);
	}

	public void removeItemListener(ItemListener il) {
		vecItemListeners.removeElement(il);
	}

	public void fireItemEvent() {
		// The item is the selected attribute id, or null when no row is selected.
		ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_FIRST, this.getSelectedAttribute(), ItemEvent.SELECTED);

		// Listeners are called on a copy, so one listener may add or remove listeners during
		// dispatch without disturbing the loop.
		Vector v;
		synchronized (this) {
		 	v = (Vector)vecItemListeners.clone();
		}
		for (int i = 0; i < v.size(); i++) {
			((ItemListener) v.elementAt(i)).itemStateChanged(itemEvent);
		}
	}



	/**
	 * Holds the selected row index, or -1 when there is no selection.
	 */
	public  Object[] getSelectedObjects() {
			Object[] oValue = new Object[1];
		oValue[0] = new Integer(getSelectedIndex());
		return oValue;
	}

	public  String getSelectedAttribute() {
		return getAttribute(getSelectedIndex());
	}

	public void mouseClicked(MouseEvent e) {
		Point p = e.getPoint();
		int row = table.rowAtPoint(p);
		int column = table.columnAtPoint(p);

		// Only clicks in the tree column on an expanded (0) or collapsed (1) row toggle it; other
		// states are ignored.
		if(column == 0 && table.getValueAt(row, 0) instanceof Integer) {
			int state = ((Integer)table.getValueAt(row, 0)).intValue();
			if(state == 0)
				collapse(row);
			else if(state == 1)
				expand(row);
		}
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}
	
	/**
	 * Opens a test frame and fills it from one directory entry; lookup errors are ignored.
	 */
	public static void main(String[] args) {
		Frame frame = new Frame("Test JAT");
		AttributeTable attribtable = new AttributeTable();
		frame.setLayout(new BorderLayout());
		frame.add("Center", attribtable);
		frame.setSize(350,230);
		frame.setVisible(true);

		Hashtable hash = new Hashtable();
		hash.put(Context.PROVIDER_URL, "ldap://directory.example:389");
		hash.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		hash.put("java.naming.ldap.version", "3");

		InitialDirContext initDirContext = null;
		try {
			initDirContext = new InitialDirContext(hash);
			String sDN = "CN=Sample User,OU=People,OU=ORG1,O=xyz,C=us";
			DirContext context = (DirContext)initDirContext.lookup(sDN);
			Attributes attribs = context.getAttributes("");
			
			attribtable.populate(attribs);
		} catch (NamingException ex) {}

	}
}
