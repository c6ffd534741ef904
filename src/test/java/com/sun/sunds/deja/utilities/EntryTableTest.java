package com.sun.sunds.deja.utilities;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

import org.junit.Test;

/**
 * The entry table filled with search results whose names carry the server's URL.
 * (Searching and sorting are tested through the search panel: StandardSearchPanelTest.)
 */
public class EntryTableTest
{
    @Test
    public void resultNamedAsTheRootAlone() throws Exception
    {
        String root = url();
        // the values of an attribute serve as the enumeration of results
        BasicAttribute results = new BasicAttribute("results");
        results.add(new SearchResult(root, null, new BasicAttributes(true), false));
        results.add(new SearchResult(root + "/cn=Mary Jones,ou=People,o=xyz,c=us", null, new BasicAttributes(true), false));
        EntryTable table = get(() -> new EntryTable());
        edt(() -> table.populate("o=xyz,c=us", results.getAll(), new String[] {"cn"}, new String[] {"Name"}, root, true));
        assertEquals(2, table.getRowCount());
    }
}
