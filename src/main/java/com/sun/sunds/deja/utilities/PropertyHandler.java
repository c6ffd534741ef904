package com.sun.sunds.deja.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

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
     * Returns the keys of all settings.
     */
    public Enumeration propertyNames() {
	return prop.propertyNames();
    }
}
