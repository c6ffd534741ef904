package com.sun.sunds.deja.utilities;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The AttributeRenderer tells how attributes are shown: the label of each
 * registered attribute, the order in which they come, whether their values
 * are hidden (type "crypt") and which component edits them.
 * Attribute names are matched without regard to case.
 */
public class AttributeRenderer {

	/**
	 * The registered attribute names, in registration order.
	 */
	Vector vecAttrNames = new Vector();
	/**
	 * Display names and types, keyed by the lowercased attribute name.
	 */
	Hashtable hashDisplayNames = new Hashtable();
	Hashtable hashTypes = new Hashtable();

	/**
	 * Creates an empty renderer: every attribute shows its own name.
	 */
	public AttributeRenderer() {
	}
	/**
	 * Registers an attribute with its label and the type of its values,
	 * such as "string", "crypt", "int" or "ipaddr".
	 */
	public void addNewAttr(String strAttrName, String strDisplayName, String strType) {
		String strKey = strAttrName.toLowerCase();

		if (hashDisplayNames.containsKey(strKey) == false) {
			vecAttrNames.addElement(strAttrName);
		}
		hashDisplayNames.put(strKey, strDisplayName);
		hashTypes.put(strKey, (strType == null) ? "" : strType);
	}
	/**
	 * Returns the label of the attribute, or the attribute name itself when
	 * it is not registered.
	 */
	public String getDisplayName(String strAttrName) {
		Object objName = hashDisplayNames.get(strAttrName.toLowerCase());
		return ((objName == null) ? strAttrName : objName.toString());
	}
	/**
	 * True when the values of the attribute are hidden.
	 */
	public boolean isCrypted(String strAttrName) {
		return ("crypt".equalsIgnoreCase((String)hashTypes.get(strAttrName.toLowerCase())));
	}
	/**
	 * Returns the registered attribute names in registration order.
	 */
	public String[] getAttributeList() {
		String[] strarrNames = new String[vecAttrNames.size()];
		vecAttrNames.copyInto(strarrNames);
		return (strarrNames);
	}
	/**
	 * Returns the labels of the registered attributes in registration order.
	 */
	public String[] getDisplayNames() {
		String[] strarrNames = getAttributeList();
		for (int i = 0; i < strarrNames.length; i++) {
			strarrNames[i] = getDisplayName(strarrNames[i]);
		}
		return (strarrNames);
	}
	/**
	 * Returns a new component that takes a value of the attribute. It is an
	 * AttributeField; the values of a crypted attribute are not echoed.
	 */
	public Object getAddComponent(String strAttrName) {
		StringSearchAttrField field = new StringSearchAttrField();
		if (isCrypted(strAttrName)) {
			field.setEchoChar('*');
		}
		return (field);
	}
}
