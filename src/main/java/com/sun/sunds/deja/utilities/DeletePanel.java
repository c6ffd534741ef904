package com.sun.sunds.deja.utilities;

/**
 * A panel that deletes an entry.
 */
public abstract class DeletePanel extends TaskPanel {

    public DeletePanel(PropertyHandler ph, DataImporter di) {
	super(ph, di);
    }

    public abstract void setEntryDN(String dn);
}
