package com.sun.sunds.deja.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;

import java.util.Vector;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The browser tree: browsing and the clipboard jobs, driven as class Deja drives
 * the tree. The listener plays the part of the clipboard holder (events 21, 22).
 */
public class JNDITreeTest implements NotificationListener
{
    static final String PEOPLE = "ou=People,o=xyz,c=us";
    static final String JOHN = "cn=John Smith,ou=People,o=xyz,c=us";

    JNDITree panBrowser;
    DirContext ctx;
    Object clipboard;
    Vector vecErrors = new Vector();

    public void notified(NotificationEvent e)
    {
        if (e.getID() == 22)
            clipboard = e.getArgument();
        else if (e.getID() == 21)
            ((ClipboardClient)e.getSource()).paste(clipboard);
        else if (e.getID() == 62)
            vecErrors.addElement(e.getArgument());
    }

    @Before
    public void setUp() throws Exception
    {
        LdapTestSupport.restart();
        ctx = LdapTestSupport.connect();
        SwingUtilities.invokeAndWait(() -> {
            panBrowser = new JNDITree(null, null);
            panBrowser.addNotificationListener(this);
            panBrowser.setCurrentDirContext(ctx, "o=xyz,c=us");
            panBrowser.populate(LdapTestSupport.url());
        });
    }

    InterJTree tree()
    {
        return (InterJTree)((JScrollPane)panBrowser.getComponent(0)).getViewport().getView();
    }

    boolean exists(String dn)
    {
        try {
            return TaskPanel.entryExists(ctx, dn);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void testExpandLoadsChildren() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // the server node is open and shows the naming contexts
            assertEquals(3, tree().getRowCount());
            assertFalse(panBrowser.databaseEmpty());
            tree().expandPath(panBrowser.getPathForDN("o=xyz,c=us"));
            tree().expandPath(panBrowser.getPathForDN(PEOPLE));
            int nRow = tree().getRowForPath(panBrowser.getPathForDN(JOHN));
            assertTrue(nRow > 0);
            assertEquals("cn=John Smith", tree().getPathForRow(nRow).getLastPathComponent().toString().substring(0, 13));
        });
    }

    @Test
    public void testReloadSubtree() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> tree().expandPath(panBrowser.getPathForDN(PEOPLE)));
        BasicAttributes attrs = new BasicAttributes("objectClass", "person", true);
        attrs.put("sn", "New");
        ctx.createSubcontext("cn=Ann New," + PEOPLE, attrs);
        SwingUtilities.invokeAndWait(() -> {
            assertNull(panBrowser.getPathForDN("cn=Ann New," + PEOPLE));
            panBrowser.setSelectedDN(PEOPLE);
            panBrowser.reloadSubtree(panBrowser.getSelectedDN());
            tree().expandPath(panBrowser.getPathForDN(PEOPLE));
            assertTrue(tree().getRowForPath(panBrowser.getPathForDN("cn=Ann New," + PEOPLE)) > 0);
        });
    }

    @Test
    public void testCopyPasteUnderOtherParent() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            panBrowser.setSelectedDN(JOHN);
            panBrowser.processCopy();
            panBrowser.setSelectedDN("ou=ORG2,o=xyz,c=us");
            panBrowser.processPaste();
        });
        assertTrue(exists("cn=John Smith,ou=ORG2,o=xyz,c=us"));
        assertTrue(exists(JOHN));
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(TaskPanel.compareDN(null, "cn=John Smith,ou=ORG2,o=xyz,c=us", panBrowser.getSelectedDN()));
            assertTrue(tree().getRowForPath(tree().getSelectionPath()) > 0);
        });
        assertTrue(vecErrors.isEmpty());
    }

    @Test
    public void testCutAndRestore() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            panBrowser.setSelectedDN(JOHN);
            panBrowser.processCut();
            assertNull(panBrowser.getPathForDN(JOHN));
        });
        assertFalse(exists(JOHN));
        assertNotNull(clipboard);
        SwingUtilities.invokeAndWait(() -> {
            panBrowser.processRestore();
            assertEquals(JOHN, panBrowser.getSelectedDN());
        });
        assertTrue(exists(JOHN));
        assertTrue(vecErrors.isEmpty());
    }

    @Test
    public void testCutInnerNodeRefused() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            panBrowser.setSelectedDN(PEOPLE);
            panBrowser.processCut();
        });
        assertTrue(exists(PEOPLE));
        assertEquals(panBrowser.getResourceBundleString("STANDARD_DELETE_ERROR_INNER_NODE"), vecErrors.elementAt(0));
    }
}
