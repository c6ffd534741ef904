package com.sun.sunds.deja.utilities;

import java.util.Hashtable;

/**
 * A panel that shows the connection properties and the usergroup choice.
 */
public abstract class PropertyPanel extends TaskPanel {

    public PropertyPanel(PropertyHandler ph, DataImporter di) {
	super(ph, di);
    }

    public abstract void setProfiles(String[] usergroups);

    public abstract void setSelectedProfile(String usergroup);


    public abstract void setConnectionProperties(Hashtable props);

}
