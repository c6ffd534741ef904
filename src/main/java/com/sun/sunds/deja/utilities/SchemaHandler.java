package com.sun.sunds.deja.utilities;

import java.util.Vector;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Answers the questions the add and modify panels ask about the directory
 * schema: which object classes there are, and which attributes an object
 * class must and may have. It reads the schema tree a directory context
 * hands out through getSchema("").
 */
public class SchemaHandler {

    /**
     * The root of the schema tree.
     */
    DirContext ctxSchema;

    public SchemaHandler(DirContext schemaRoot) {
	ctxSchema = schemaRoot;
    }

    /**
     * Returns the names of all object classes of the schema.
     */
    public String[] getObjectClasses() {
	Vector vecClasses = new Vector();
	try {
	    NamingEnumeration ne = ctxSchema.list("ClassDefinition");
	    while (ne.hasMore()) {
		vecClasses.addElement(((NameClassPair)ne.next()).getName());
	    }
	} catch (NamingException e) {
	}
	return toArray(vecClasses);
    }

    /**
     * Returns the attributes the object class and its superior classes must
     * have, trimmed and lowercased; an empty array for an unknown class.
     */
    public String[] getMandatoryAttributes(String objectClass) {
	return getMandatoryAttributes(new String[] {objectClass});
    }

    /**
     * Returns the attributes the object class and its superior classes may
     * have and need not, trimmed and lowercased; an empty array for an
     * unknown class.
     */
    public String[] getOptionalAttributes(String objectClass) {
	return getOptionalAttributes(new String[] {objectClass});
    }

    /**
     * Returns the attributes that any of the object classes must have.
     */
    public String[] getMandatoryAttributes(String[] objectClasses) {
	return toArray(getClassAttributes(objectClasses, "MUST"));
    }

    /**
     * Returns the attributes that any of the object classes may have, less
     * those that one of them must have.
     */
    public String[] getOptionalAttributes(String[] objectClasses) {
	Vector vecOptional = getClassAttributes(objectClasses, "MAY");
	vecOptional.removeAll(getClassAttributes(objectClasses, "MUST"));
	return toArray(vecOptional);
    }

    /**
     * Returns the names with each one replaced by the spelling the entry uses
     * for it; names the entry does not hold are kept as they are.
     */
    public String[] adaptAttributeList(String[] attrNames, Attributes entryAttrs) {
	String[] strarrAdapted = new String[attrNames.length];
	for (int i = 0; i < attrNames.length; i++) {
	    Attribute attr = entryAttrs.get(attrNames[i]);
	    strarrAdapted[i] = (attr != null) ? attr.getID() : attrNames[i];
	}
	return strarrAdapted;
    }

    private Vector getClassAttributes(String[] objectClasses, String strKind) {
	Vector vecAttrs = new Vector();
	for (int i = 0; i < objectClasses.length; i++) {
	    addClassAttributes(objectClasses[i], strKind, vecAttrs);
	}
	return vecAttrs;
    }

    private static String[] toArray(Vector vec) {
	String[] strarr = new String[vec.size()];
	vec.copyInto(strarr);
	return strarr;
    }

    /**
     * Adds the MUST or MAY attributes of the class to the vector, then those
     * of its superior classes (SUP).
     */
    private void addClassAttributes(String objectClass, String strKind, Vector vecAttrs) {
	try {
	    Attributes attrs = ctxSchema.getAttributes("ClassDefinition/" + objectClass.trim());
	    Attribute attr = attrs.get(strKind);
	    if (attr != null) {
		NamingEnumeration ne = attr.getAll();
		while (ne.hasMore()) {
		    String strName = ne.next().toString().trim().toLowerCase();
		    if (!vecAttrs.contains(strName)) {
			vecAttrs.addElement(strName);
		    }
		}
	    }
	    Attribute sup = attrs.get("SUP");
	    if (sup != null) {
		NamingEnumeration ne = sup.getAll();
		while (ne.hasMore()) {
		    addClassAttributes(ne.next().toString(), strKind, vecAttrs);
		}
	    }
	} catch (NamingException e) {
	}
    }
}
