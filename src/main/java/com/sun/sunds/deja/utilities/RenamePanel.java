package com.sun.sunds.deja.utilities;

/**
 * A panel that renames an entry.
 */
public abstract class RenamePanel extends TaskPanel {

    public RenamePanel(PropertyHandler ph, DataImporter di) {
	super(ph, di);
    }

    public abstract void setEntryDN(String dn);
}
