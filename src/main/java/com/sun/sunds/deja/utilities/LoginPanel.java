package com.sun.sunds.deja.utilities;

import java.util.Hashtable;

/**
 * A panel that logs a user in and hands on the new directory context (event 51).
 */
public abstract class LoginPanel extends TaskPanel {

    public LoginPanel(PropertyHandler ph, DataImporter di) {
	super(ph, di);
    }

    public abstract void setProfiles(String[] usergroups);

    public abstract void setSelectedProfile(String usergroup);


    public abstract Hashtable getConnectionProperties();

    public abstract void setConnectionProperties(Hashtable props);

    public abstract void clearPassword();
}
