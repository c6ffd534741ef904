package com.sun.sunds.deja.utilities;

/**
 * A panel that searches the directory below a search root.
 */
public abstract class SearchPanel extends TaskPanel {

    public SearchPanel(PropertyHandler ph, DataImporter di) {
	super(ph, di);
    }

    String strSearchRootDN = null;

    public void setSearchRootDN(String dn) {
	strSearchRootDN = dn;
    }

    public String getSearchRootDN() {
	return strSearchRootDN;
    }
}
