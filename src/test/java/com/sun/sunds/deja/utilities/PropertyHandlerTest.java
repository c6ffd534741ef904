/*
 * Tests `PropertyHandler` setup from the property file that the program reads through
 * `DataImporter`, and from a null stream.
 */
package com.sun.sunds.deja.utilities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.sunds.deja.Deja;

import org.junit.Test;

/**
 * The settings, read as the program reads its property file, and with no file.
 */
public class PropertyHandlerTest
{
    @Test
    public void readsThePropertyFile() throws Exception
    {
        PropertyHandler handProperty = new PropertyHandler();
        // A key present in the file gives a value, and an unknown key gives null.
        handProperty.setup(new DataImporter().getInputStream(Deja.PROPERTY_FILE_NAME));
        assertNotNull(handProperty.getProperty("STANDARD_LOGIN_SEARCH_FILTER"));
        assertNull(handProperty.getProperty("NO_SUCH_PROPERTY"));
    }

    @Test
    public void noFileLeavesItEmpty() throws Exception
    {
        PropertyHandler handProperty = new PropertyHandler();
        // After setup with no stream, even a key the file defines reads as null.
        handProperty.setup(null);
        assertNull(handProperty.getProperty("STANDARD_LOGIN_SEARCH_FILTER"));
    }
}
