package com.sun.sunds.deja.utilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the profile file: the list of usergroups (USERGROUPS, the first one is
 * the default) and, for each usergroup, the class that serves an action code
 * (&lt;usergroup&gt;.&lt;ACTION_CODE&gt;=class name).
 */
public class ProfileHandler extends PropertyHandler {

    static final String USERGROUPS = "USERGROUPS";

    String[] strarrUsergroups = new String[0];

    public ProfileHandler() {
    }

    /**
     * Reads the profile from the stream. A null stream (no file found)
     * leaves the handler without usergroups.
     */
    public void setup(InputStream in) throws IOException {
	super.setup(in);
	strarrUsergroups = getPropertyList(USERGROUPS);
    }

    /**
     * Returns the usergroups in file order; the first is the default.
     */
    public String[] getUsergroups() {
	return strarrUsergroups;
    }

    public boolean isUsergroup(String name) {
	for (int i = 0; i < strarrUsergroups.length; i++) {
	    if (strarrUsergroups[i].equals(name)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Returns the name of the class that serves the action code for the
     * usergroup (the parameters are not used); an unknown usergroup is served
     * as the default one. A usergroup without a class for the action gets null.
     */
    public String getImplClassName(String usergroup, String actionCode, String[] params) {
	if (usergroup == null || !isUsergroup(usergroup)) {
	    usergroup = (strarrUsergroups.length > 0) ? strarrUsergroups[0] : null;
	}
	String strClass = (usergroup == null) ? null : getProperty(usergroup + "." + actionCode);
	return (strClass == null) ? null : strClass.trim();
    }
}
