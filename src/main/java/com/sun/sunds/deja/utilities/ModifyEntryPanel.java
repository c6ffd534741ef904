package com.sun.sunds.deja.utilities;

/**
 * A panel that modifies the attributes of an entry.
 */
public abstract class ModifyEntryPanel extends TaskPanel {

    public ModifyEntryPanel(PropertyHandler ph, DataImporter di) {
	super(ph, di);
    }

    public abstract void setEntryDN(String dn);


    public abstract void setSchemaHandler(SchemaHandler sh);

}
