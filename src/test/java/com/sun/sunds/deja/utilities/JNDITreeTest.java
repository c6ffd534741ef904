package com.sun.sunds.deja.utilities;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.tree.TreeModel;

import org.junit.Test;

/**
 * The BROWSER_ENTRY_LIMIT of the settings, as the tree hands it to its model, and the
 * selected context of a tree with no selection.
 * (Browsing and the clipboard jobs are tested through the program: DejaTreeTest.)
 */
public class JNDITreeTest
{
    @Test
    public void testEntryLimit() throws Exception
    {
        Events events = new Events();
        JNDITree tree = open(() -> new JNDITree(settings("BROWSER_ENTRY_LIMIT=3\nBROWSER_SUBENTRY_LIMIT=0\n"), null), events);
        edt(() -> tree.populate(url()));
        // the two naming contexts, then one entry below o=xyz,c=us
        TreeModel model = find(tree, InterJTree.class, 0).getModel();
        assertEquals(2, model.getChildCount(url()));
        assertEquals(1, model.getChildCount("o=xyz,c=us"));
        assertEquals(1, events.stream().filter(e -> e.getID() == 61).count());
    }

    @Test
    public void noSelectedContextWithoutSelection() throws Exception
    {
        JNDITree tree = open(() -> new JNDITree(settings(""), null), new Events());
        edt(() -> tree.populate(url()));
        assertNull(get(() -> tree.getSelectedContext()));
    }
}
