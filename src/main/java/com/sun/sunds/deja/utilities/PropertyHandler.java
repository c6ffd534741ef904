package com.sun.sunds.deja.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the settings read from the property file (key=value lines).
 */
public class PropertyHandler {

    Properties prop = new Properties();

    public PropertyHandler() {
    }

    /**
     * Reads the settings from the stream. A null stream (no file found)
     * leaves the handler empty.
     */
    public void setup(InputStream in) throws IOException {
	if (in == null) {
	    return;
	}
	try {
	    prop.load(in);
	} finally {
	    in.close();
	}
    }

    /**
     * Returns the value of the key, or null when it is not set.
     */
    public String getProperty(String key) {
	return prop.getProperty(key);
    }

    /**
     * Returns the comma separated items of the key's value, trimmed; an empty
     * array when it is not set.
     */
    public String[] getPropertyList(String key) {
	Vector vecItems = new Vector();
	StringTokenizer st = new StringTokenizer(prop.getProperty(key, ""), ",");
	while (st.hasMoreTokens()) {
	    String strItem = st.nextToken().trim();
	    if (strItem.length() > 0) {
		vecItems.addElement(strItem);
	    }
	}
	String[] strarrItems = new String[vecItems.size()];
	vecItems.copyInto(strarrItems);
	return strarrItems;
    }
}
