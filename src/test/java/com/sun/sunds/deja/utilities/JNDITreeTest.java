package com.sun.sunds.deja.utilities;

import static org.junit.Assert.assertEquals;

import com.sun.sunds.deja.LdapTestSupport;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/**
 * The BROWSER_* limits of the settings, as the tree hands them to its model.
 * (Browsing and the clipboard jobs are tested through the program: DejaTreeTest.)
 */
public class JNDITreeTest
{
    Vector vecStatus = new Vector();

    /** The model of a tree populated with the given settings. */
    TreeModel populate(String strSettings) throws Exception
    {
        PropertyHandler handProperty = new PropertyHandler();
        handProperty.setup(new ByteArrayInputStream(strSettings.getBytes()));
        JNDITree [] trees = new JNDITree[1];
        SwingUtilities.invokeAndWait(() -> {
            trees[0] = new JNDITree(handProperty, null);
            trees[0].addNotificationListener(e -> { if (e.getID() == 61) vecStatus.addElement(e.getArgument()); });
            try {
                trees[0].setCurrentDirContext(LdapTestSupport.connect(), "o=xyz,c=us");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            trees[0].populate(LdapTestSupport.url());
        });
        return ((InterJTree)((JScrollPane)trees[0].getComponent(0)).getViewport().getView()).getModel();
    }

    @Test
    public void testSubEntryLimit() throws Exception
    {
        TreeModel model = populate("BROWSER_ENTRY_LIMIT=0\nBROWSER_SUBENTRY_LIMIT=2\n");
        assertEquals(2, model.getChildCount("o=xyz,c=us"));
        assertEquals(1, vecStatus.size());
    }

    @Test
    public void testEntryLimit() throws Exception
    {
        // the two naming contexts, then one entry below o=xyz,c=us
        TreeModel model = populate("BROWSER_ENTRY_LIMIT=3\nBROWSER_SUBENTRY_LIMIT=0\n");
        assertEquals(2, model.getChildCount(LdapTestSupport.url()));
        assertEquals(1, model.getChildCount("o=xyz,c=us"));
        assertEquals(1, vecStatus.size());
    }
}
