package com.sun.sunds.deja.utilities;

/**
 * A panel that creates an entry below a parent DN.
 */
public abstract class AddEntryPanel extends TaskPanel {

    public AddEntryPanel(PropertyHandler ph, DataImporter di) {
	super(ph, di);
    }

    public abstract void setParentDN(String dn);

    public abstract void setSchemaHandler(SchemaHandler sh);
}
