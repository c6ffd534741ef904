package com.sun.sunds.deja.utilities;

/**
 * A panel that shows an entry, or the server's own data, in its own window.
 */
public abstract class ViewEntryPanel extends TaskPanel {

    public ViewEntryPanel(PropertyHandler ph, DataImporter di) {
	super(ph, di);
    }

    public abstract void showDN(String dn);

    public abstract void showServer(String url);

    public abstract String getDN();
}
