/*
 * Checks the tree browser and the Edit menu against the sample directory: expanding and reloading
 * nodes, copy and paste under another parent and beside the original, cut and restore, Paste
 * Special between the create wizard and the modify panel, and the messages for an empty clipboard,
 * an inner node and the server node. setUp reloads the sample data before each test, so changes
 * made through the window or through connect() never reach the next test, and then starts a fresh
 * main window; tearDown disposes every window. Results are checked both in the directory, through
 * exists and connect, and in the tree, through shown.
 */
package com.sun.sunds.deja;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.sunds.deja.standard.StandardAddAttrCard;

import java.awt.Choice;
import java.awt.Container;
import java.awt.TextField;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Browsing the tree and the Edit menu's cut, copy, paste, restore and Paste
 * Special, in a program started as Deja_Applet starts it (it holds the
 * clipboard).
 */
public class DejaTreeTest
{
    /**
     * DNs in the sample directory; JOHN and MARY are both children of PEOPLE.
     */
    static final String PEOPLE = "ou=People,o=xyz,c=us";
    static final String JOHN = "cn=John Smith,ou=People,o=xyz,c=us";
    static final String MARY = "cn=Mary Jones,ou=People,o=xyz,c=us";

    /**
     * A new main window is started for each test in setUp.
     */
    Deja deja;

    @Before
    public void setUp() throws Exception
    {
        // restart comes first so the window reads freshly loaded data.
        restart();
        deja = start(port());
    }

    @After
    public void tearDown() throws Exception
    {
        closeWindows();
    }

    JTree tree()
    {
        // Looked up on each call, as the first JTree below the browser panel.
        return find(deja.panBrowser, JTree.class, 0);
    }

    boolean shown(String dn) throws Exception
    {
        // getRowForPath gives -1 for a path that is not on view, e.g. one under a collapsed node,
        // so an entry counts as shown only once it has been expanded into view; row 0 is excluded
        // as well.
        return get(() -> tree().getRowForPath(deja.panBrowser.getPathForDN(dn)) > 0);
    }

    @Test
    public void testBrowse() throws Exception
    {
        // expanding a node loads its children
        edt(() -> tree().expandPath(deja.panBrowser.getPathForDN("o=xyz,c=us")));
        // PEOPLE appears only once its parent o=xyz,c=us has been expanded.
        assertTrue(shown(PEOPLE));
        edt(() -> tree().expandPath(deja.panBrowser.getPathForDN(PEOPLE)));
        assertTrue(shown(JOHN));

        // File > Reload subtree shows an entry created meanwhile
        BasicAttributes attrs = new BasicAttributes("objectClass", "person", true);
        attrs.put("sn", "New");
        // Created over a separate connection, so the window's tree does not learn of it until
        // Reload subtree.
        connect().createSubcontext("cn=Ann New," + PEOPLE, attrs);
        select(deja, PEOPLE);
        press(deja.miReloadSubtree);
        // PEOPLE is expanded again after the reload to bring its children, now including Ann New,
        // into view.
        edt(() -> tree().expandPath(deja.panBrowser.getPathForDN(PEOPLE)));
        assertTrue(shown("cn=Ann New," + PEOPLE));

        // with nothing selected it asks for a selection
        edt(() -> tree().clearSelection());
        press(deja.miReloadSubtree);
        assertTrue(messages().contains(BUNDLE.getString("GENERAL_ERROR_SELECT_ENTRY")));
    }

    @Test
    public void testCopyPasteUnderOtherParent() throws Exception
    {
        select(deja, JOHN);
        press(deja.miCopy);
        select(deja, "ou=ORG2,o=xyz,c=us");
        press(deja.miPaste);
        // Copy leaves JOHN in place, and pasting under ORG2 creates an entry with the same RDN
        // there.
        assertTrue(exists("cn=John Smith,ou=ORG2,o=xyz,c=us"));
        assertTrue(shown("cn=John Smith,ou=ORG2,o=xyz,c=us"));
        assertTrue(exists(JOHN));
    }

    @Test
    public void testPasteBesideGetsUniqueName() throws Exception
    {
        // pasted where the name is taken, the copy gets the unique-name tag
        select(deja, JOHN);
        press(deja.miCopy);
        press(deja.miPaste);
        // With JOHN still selected the paste goes under PEOPLE, beside the original, where the
        // name is taken, so the new RDN value is cn=John Smith followed by the tag and then 1.
        String strCopy = "cn=John Smith" + BUNDLE.getString("STANDARD_BROWSER_UNIQUE_NAME_TAG") + "1," + PEOPLE;
        assertTrue(exists(strCopy));
        assertTrue(shown(strCopy));
    }

    @Test
    public void testCutAndRestore() throws Exception
    {
        select(deja, JOHN);
        press(deja.miCut);
        // Cut deletes the entry from the directory and its node from the tree, and Restore brings
        // both back.
        assertFalse(exists(JOHN));
        edt(() -> assertNull(deja.panBrowser.getPathForDN(JOHN)));
        press(deja.miRestore);
        assertTrue(exists(JOHN));
        assertTrue(shown(JOHN));
    }

    @Test
    public void testCopyAndPasteSpecialBetweenTheCreateWizardAndTheModifyPanel() throws Exception
    {
        select(deja, JOHN);
        press(deja.miCopy);
        select(deja, "ou=People,ou=ORG2,o=xyz,c=us");
        press(deja.miCreate);
        // The clipboard holds JOHN when the create wizard opens under the second People, so Paste
        // Special carries the create label.
        assertEquals(BUNDLE.getString("MENU_EDIT_PASTE_CREATE"), deja.miPasteSpecial.getLabel());
        press(deja.miPasteSpecial);
        Container wizard = (Container)deja.curActionPanel;
        // Two presses of Next bring the wizard to the card where attributes are added.
        press(wizard, BUNDLE.getString("STANDARD_CREATE_NEXT_BUTTON"));
        press(wizard, BUNDLE.getString("STANDARD_CREATE_NEXT_BUTTON"));

        // a value typed in the wizard goes with Copy from New Entry
        Container card = find(wizard, StandardAddAttrCard.class, 0);
        pick(find(card, Choice.class, 0), "description");
        edt(() -> find(card, TextField.class, 0).setText("Typed in the wizard"));
        press(card, BUNDLE.getString("STANDARD_ATTR_CARD_ADD_VALUE_BUTTON"));
        // Once the wizard has a value, Copy Special carries the create label and takes the
        // wizard's values, including the typed description, into the clipboard.
        assertEquals(BUNDLE.getString("MENU_EDIT_COPY_CREATE"), deja.miCopySpecial.getLabel());
        press(deja.miCopySpecial);
        press(wizard, BUNDLE.getString("STANDARD_CREATE_DONE_BUTTON"));

        Attributes attrs = connect().getAttributes("cn=John Smith,ou=People,ou=ORG2,o=xyz,c=us");
        assertEquals("jsmith@xyz.example", attrs.get("mail").get());
        assertTrue(attrs.get("objectclass").contains("inetorgperson"));
        // The new entry has JOHN's mail and object class and a single cn, so the cn value was not
        // doubled by the paste.
        assertEquals(1, attrs.get("cn").size());

        // Paste into Modified Entry puts the copied values on the card; the entry keeps its name
        select(deja, MARY);
        press(deja.miModify);
        assertEquals(BUNDLE.getString("MENU_EDIT_PASTE_MODIFY"), deja.miPasteSpecial.getLabel());
        press(deja.miPasteSpecial);
        // The paste changes only the modify panel: until Done, the directory still has Mary's
        // title Manager.
        assertEquals("Manager", connect().getAttributes(MARY).get("title").get());
        press((Container)deja.curActionPanel, BUNDLE.getString("STANDARD_MODIFY_DONE_BUTTON"));

        attrs = connect().getAttributes(MARY);
        // After Done Mary has the typed description and the copied mail, and her title becomes
        // Engineer, while her single cn stays Mary Jones.
        assertEquals("Typed in the wizard", attrs.get("description").get());
        assertEquals("Engineer", attrs.get("title").get());
        assertEquals("jsmith@xyz.example", attrs.get("mail").get());
        assertEquals("Mary Jones", attrs.get("cn").get());
        assertEquals(1, attrs.get("cn").size());
    }

    @Test
    public void testPasteWithNothingCopied() throws Exception
    {
        select(deja, "ou=ORG2,o=xyz,c=us");
        press(deja.miPaste);
        // A fresh window's clipboard is empty, so Paste reports that instead of changing anything.
        assertTrue(messages().contains(BUNDLE.getString("GENERAL_ERROR_CLIPBOARD_EMPTY")));
    }

    @Test
    public void testCutInnerNodeRefused() throws Exception
    {
        select(deja, PEOPLE);
        press(deja.miCut);
        // PEOPLE has children, so Cut is refused with the delete error and the entry stays.
        assertTrue(exists(PEOPLE));
        assertTrue(messages().contains(BUNDLE.getString("STANDARD_DELETE_ERROR_INNER_NODE")));
    }

    @Test
    public void testServerNodeRefused() throws Exception
    {
        select(deja, url());
        press(deja.miCopy);
        // The server node, whose DN is the URL, cannot be copied.
        assertTrue(messages().contains(BUNDLE.getString("GENERAL_ERROR_INVALID_ROOT_DSE_ACTION")));
    }
}
