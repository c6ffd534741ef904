package com.sun.sunds.deja.utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * One label is reused for every cell, so each branch must set both icon and text. Otherwise the
 * previous cell's content would carry over.
 */
public class AttributeTableCellRenderer extends JLabel
					implements TableCellRenderer {
	// Misc
	public static ResourceBundle bundle = null;

	// Our icons
	public static ImageIcon expandedIcon = null;
	/**
	 * These are static, so all renderers share them and the last instance to load icons wins.
	 */
	public static ImageIcon collapsedIcon = null;
	public static ImageIcon singleValueIcon = null;

	public static String strMandatory = null, strOptional = null;

	/**
	 * The no-argument constructor loads from resources only while this is false. The image
	 * constructor always replaces the icons.
	 */
	public static boolean bIconsLoaded = false;

	public Hashtable hashDisplay = null;
	public AttributeRenderer attrRend = null;

	public AttributeTableCellRenderer(Image imgExpand, Image imgCollapse, Image imgSingle) {

		super(); 

		bundle = ResourceBundle.getBundle ("com.sun.sunds.deja.utilities.DejaResourceBundle", Locale.getDefault());
		attrRend = new AttributeRenderer();
		hashDisplay = new Hashtable();

		strMandatory = bundle.getString("MANDATORY_MARKER");
		strOptional = bundle.getString("OPTIONAL_MARKER");

		createIcons ( imgExpand, imgCollapse, imgSingle );
	}

	public AttributeTableCellRenderer() {

		super(); 

		bundle = ResourceBundle.getBundle ("com.sun.sunds.deja.utilities.DejaResourceBundle", Locale.getDefault());
		attrRend = new AttributeRenderer();
		hashDisplay = new Hashtable();

		if (bIconsLoaded == false) {	
			strMandatory = bundle.getString("MANDATORY_MARKER");
			strOptional = bundle.getString("OPTIONAL_MARKER");

			// Load the icons
			// First an import instance
			new DataImporter();

			// Get the table line icons
			expandedIcon = DataImporter.getImageIcon(bundle.getString("GENERAL_IMAGES_LINE_EXPANDED"));
			collapsedIcon = DataImporter.getImageIcon(bundle.getString("GENERAL_IMAGES_LINE_COLLAPSED"));
			singleValueIcon = DataImporter.getImageIcon(bundle.getString("GENERAL_IMAGES_LINE_NEUTRAL"));
			bIconsLoaded = true;

		}

	}
	/**
	 * Create the line icons from the given images,
	 * using empty icons for missing images.
	 */
	private void createIcons(Image imgExpand, Image imgCollapse, Image imgSingle) {

		if ( imgExpand != null )
		expandedIcon = new ImageIcon( imgExpand );
		else
		expandedIcon = new ImageIcon();

		if ( imgCollapse != null )
		collapsedIcon = new ImageIcon( imgCollapse );
		else
		collapsedIcon = new ImageIcon();
		
		if ( imgSingle != null )
		singleValueIcon = new ImageIcon( imgSingle );
		else
		singleValueIcon = new ImageIcon();

		bIconsLoaded = true;
	}

	public Component getTableCellRendererComponent(
		JTable table, 
		Object value, 
		boolean isSelected, 
		boolean hasFocus, 
		int row, 
		int column) {

		// Column 0 holds the expand state (0 expanded, 1 collapsed, 2 single value). Column 1
		// holds the marker code (11 mandatory, 12 optional). Column 2 holds the attribute ID and
		// column 3 the value.
		switch (column) {
			
			case 0 :
				if (value instanceof Integer) {
					switch (((Integer)value).intValue()) {
						case 0 :
							setIcon(expandedIcon);
							setText("");
							break;
						case 1 :
							setIcon(collapsedIcon);
							setText("");
							break;
						case 2 :
							setIcon(singleValueIcon);
							setText("");
							break;
						case 3 :
						default :
							setIcon(null);
							setText("");
							break;
					}
				} else {
					setIcon(null);
					setText("");
				}

				break;

			case 1 :
				if (value instanceof Integer) {
					switch (((Integer)value).intValue()) {
						case 11 :
							setText(strMandatory);
							setIcon (null);
							break;
						case 12 :
							setText(strOptional);
							setIcon (null);
							break;
						default :
							setIcon (null);
							setText("");
							break;
					}
				} else {
					setIcon (null);
					setText("");
				}

				break;

			case 2 :
				setIcon(null);

				// Text in the multi-purpose label is displayed
				// only if the attribute name is not null.
				if ((value != null) && (attrRend != null)) {
					setText (getDisplayName(value.toString()));
				} else {					
					setText("");
				}

				break;

			case 3 :
				// On column 3, hide the values of
				// crypted attributes
				setIcon(null);

				// Let's try to find which attribute we are working
				// on.
				String strID = findAttrID(table, row);

				// Crypted values are replaced by a fixed placeholder. An empty value stays empty,
				// so the placeholder never suggests a value exists.
				if ((strID != null) && (attrRend.isCrypted(strID))) {
					// Is there something to hide?
					if ((value != null) && (value.toString().equals("") == false)) {
						setText(bundle.getString("GENERAL_ATTRIBUTE_CRYPT_FIELD"));
					} else {
						setText("");
					}
				} else if (value != null) {
					// Default behavior
					setText(value.toString());
				} else {
					setText("");
				}

				break;

			case 4 :
			case 5 :
			default :
				setText("");
				setIcon(null);
				break;
		}

		setOpaque(true);
	
		// Only the name and value columns get the selection shade; the icon and marker columns
		// stay white.
		if (isSelected && column > 1) {
			setBackground (Color.white.darker());
		} else {
			setBackground (Color.white);
		}

		return (this);
	}
	/**
	 * Find the attribute ID that corresponds
	 * to the current row. The attribute ID is stored in
	 * the whole line but empty for multi-valued elements.
	 */
	private String findAttrID (JTable table, int row) {

		// Continuation rows of a multi-valued attribute have an empty ID, so the search walks up
		// to the nearest row that has one. If rows 5, 6 and 7 hold "mail", "" and "", row 7
		// resolves to "mail". The result is null if the row is past the end or no ID is found
		// above it.
		int i = row;
		Object objValue = null;
		boolean bFound = false;

		// The row has to exist
		if (row < table.getRowCount()) {
			// Walk up until a row with an attribute ID is found
			while ((bFound == false) && (i >= 0)) {
				objValue = table.getValueAt(i, 2);
				if ((objValue != null) && (!objValue.toString().equals(""))) {
					bFound = true;
				} else {
					i--;
				}
			}
		}

		// Return either null or the found value.
		if (bFound == true) {
			return (objValue.toString());
		} else {
			return (null);
		}
	}
	/**
	 * Attribute names and their display names are 
	 * stored in the hash table.
	 */
	private String getDisplayName (String strAttr) {
		if (attrRend != null) {
			String strDisplay = attrRend.getDisplayName(strAttr);
			// This reverse map serves getAttrName. If two attributes share a display name, the one
			// rendered last wins.
			hashDisplay.put(strDisplay, strAttr);
			return (strDisplay); 
		} else {
			return (strAttr);
		}
	}
	/**
	 * Find the attribute name corresponding to the 
	 * display name.
	 */
	private String getAttrName (String strDisplay) {

		if (attrRend != null) {
			Object objRes = hashDisplay.get(strDisplay);
			if (objRes != null) {
				return (objRes.toString()); 
			} else {
				return (strDisplay);
			}
		} else {
			return (strDisplay);
		}
	}
	/**
	 * Set the attribute renderer.
	 */
	public void setAttributeRenderer(AttributeRenderer ar) {
		attrRend = ar;
	}
	/**
	 * Get the attribute renderer.
	 */
	public AttributeRenderer getAttributeRenderer() {
		return (attrRend);
	}
}
