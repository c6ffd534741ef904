package com.sun.sunds.deja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.sunds.deja.utilities.MessageFrame;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Browsing the tree and the Edit menu's cut, copy, paste and restore, in a
 * program started as Deja_Applet starts it.
 */
public class DejaTreeTest
{
    static final String PEOPLE = "ou=People,o=xyz,c=us";
    static final String JOHN = "cn=John Smith,ou=People,o=xyz,c=us";

    static ResourceBundle bundle = ResourceBundle.getBundle("com.sun.sunds.deja.utilities.DejaResourceBundle");

    List framesBefore;
    Deja deja;
    DirContext ctx;

    @Before
    public void setUp() throws Exception
    {
        LdapTestSupport.restart();
        ctx = LdapTestSupport.connect();
        framesBefore = Arrays.asList(Frame.getFrames());
        Deja_Applet.main(new String[] {"-h", "localhost", "-p", String.valueOf(LdapTestSupport.port())});
        SwingUtilities.invokeAndWait(() -> {});
        for (Frame f : Frame.getFrames())
            if (f instanceof Deja && !framesBefore.contains(f))
                deja = (Deja)f;
    }

    @After
    public void tearDown() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames())
                if (!framesBefore.contains(f))
                    f.dispose();
        });
    }

    void menu(MenuItem mi) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> deja.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getLabel())));
    }

    void select(String dn) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> deja.panBrowser.setSelectedDN(dn));
    }

    JTree tree()
    {
        return (JTree)((JScrollPane)deja.panBrowser.getComponent(0)).getViewport().getView();
    }

    boolean shown(String dn) throws Exception
    {
        boolean [] bShown = new boolean[1];
        SwingUtilities.invokeAndWait(() -> bShown[0] = tree().getRowForPath(deja.panBrowser.getPathForDN(dn)) > 0);
        return bShown[0];
    }

    boolean exists(String dn)
    {
        try {
            return TaskPanel.entryExists(ctx, dn);
        } catch (Exception e) {
            return false;
        }
    }

    /** The texts of the message windows on show. */
    Vector messages()
    {
        Vector vecTexts = new Vector();
        for (Frame f : Frame.getFrames())
            if (f instanceof MessageFrame && f.isVisible())
                collectTexts(f, vecTexts);
        return vecTexts;
    }

    static void collectTexts(Container c, Vector vecTexts)
    {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JTextArea)
                vecTexts.addElement(((JTextArea)comp).getText());
            else if (comp instanceof Container)
                collectTexts((Container)comp, vecTexts);
        }
    }

    @Test
    public void testBrowse() throws Exception
    {
        // expanding a node loads its children
        SwingUtilities.invokeAndWait(() -> tree().expandPath(deja.panBrowser.getPathForDN("o=xyz,c=us")));
        assertTrue(shown(PEOPLE));
        SwingUtilities.invokeAndWait(() -> tree().expandPath(deja.panBrowser.getPathForDN(PEOPLE)));
        assertTrue(shown(JOHN));

        // File > Reload subtree shows an entry created meanwhile
        BasicAttributes attrs = new BasicAttributes("objectClass", "person", true);
        attrs.put("sn", "New");
        ctx.createSubcontext("cn=Ann New," + PEOPLE, attrs);
        select(PEOPLE);
        menu(deja.miReloadSubtree);
        SwingUtilities.invokeAndWait(() -> tree().expandPath(deja.panBrowser.getPathForDN(PEOPLE)));
        assertTrue(shown("cn=Ann New," + PEOPLE));

        // with nothing selected it asks for a selection
        SwingUtilities.invokeAndWait(() -> tree().clearSelection());
        menu(deja.miReloadSubtree);
        assertTrue(messages().contains(bundle.getString("GENERAL_ERROR_SELECT_ENTRY")));
    }

    @Test
    public void testCopyPasteUnderOtherParent() throws Exception
    {
        select(JOHN);
        menu(deja.miCopy);
        select("ou=ORG2,o=xyz,c=us");
        menu(deja.miPaste);
        assertTrue(exists("cn=John Smith,ou=ORG2,o=xyz,c=us"));
        assertTrue(shown("cn=John Smith,ou=ORG2,o=xyz,c=us"));
        assertTrue(exists(JOHN));
    }

    @Test
    public void testPasteBesideGetsUniqueName() throws Exception
    {
        select(JOHN);
        menu(deja.miCopy);
        menu(deja.miPaste);
        String strCopy = "cn=John Smith" + bundle.getString("STANDARD_BROWSER_UNIQUE_NAME_TAG") + "1," + PEOPLE;
        assertTrue(exists(strCopy));
        assertTrue(shown(strCopy));
    }

    @Test
    public void testCutAndRestore() throws Exception
    {
        select(JOHN);
        menu(deja.miCut);
        assertFalse(exists(JOHN));
        SwingUtilities.invokeAndWait(() -> assertNull(deja.panBrowser.getPathForDN(JOHN)));
        menu(deja.miRestore);
        assertTrue(exists(JOHN));
        assertTrue(shown(JOHN));
    }

    @Test
    public void testPasteWithNothingCopied() throws Exception
    {
        select("ou=ORG2,o=xyz,c=us");
        menu(deja.miPaste);
        assertTrue(messages().contains(bundle.getString("GENERAL_ERROR_CLIPBOARD_EMPTY")));
    }

    @Test
    public void testCutInnerNodeRefused() throws Exception
    {
        select(PEOPLE);
        menu(deja.miCut);
        assertTrue(exists(PEOPLE));
        assertTrue(messages().contains(bundle.getString("STANDARD_DELETE_ERROR_INNER_NODE")));
    }

    @Test
    public void testServerNodeRefused() throws Exception
    {
        select(LdapTestSupport.url());
        menu(deja.miCopy);
        assertTrue(messages().contains(bundle.getString("GENERAL_ERROR_INVALID_ROOT_DSE_ACTION")));
    }
}
