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
    static final String PACKAGE = "com.sun.sunds.deja.standard.";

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
     * usergroup (the parameters are not used). A usergroup without a class for
     * the action gets null; the default usergroup (or none) always gets a
     * class, so that the default panel can be shown.
     */
    public String getImplClassName(String usergroup, String actionCode, String[] params) {
	String strDefault = (strarrUsergroups.length > 0) ? strarrUsergroups[0] : null;
	if (usergroup == null || !isUsergroup(usergroup)) {
	    usergroup = strDefault;
	}
	String strClass = (usergroup == null) ? null : getProperty(usergroup + "." + actionCode);
	if (strClass == null && (usergroup == null || usergroup.equals(strDefault))) {
	    strClass = getStandardClassName(actionCode);
	}
	return (strClass == null) ? null : strClass.trim();
    }

    /**
     * The standard panels serve every action of the default usergroup.
     */
    static String getStandardClassName(String actionCode) {
	if ("SEARCH".equals(actionCode)) {
	    return PACKAGE + "StandardSearchPanel";
	} else if ("VIEW_ENTRY".equals(actionCode)) {
	    return PACKAGE + "StandardViewEntryPanel";
	} else if ("ADD_ENTRY".equals(actionCode)) {
	    return PACKAGE + "StandardAddPanel";
	} else if ("MOD_ENTRY".equals(actionCode)) {
	    return PACKAGE + "StandardModifyPanel";
	} else if ("RENAME".equals(actionCode)) {
	    return PACKAGE + "StandardRenamePanel";
	} else if ("DELETE".equals(actionCode)) {
	    return PACKAGE + "StandardDeletePanel";
	}
	return null;
    }
}
