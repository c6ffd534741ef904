package com.sun.sunds.deja.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;

import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The rename panel as Deja uses it: context set, then setEntryDN with the selected entry; the
 * user types the new name and presses Rename.
 */
public class StandardRenamePanelTest {

    static final String DN = "cn=Tom Wilson,ou=People,o=xyz,c=us";

    StandardRenamePanel panel;
    DirContext ctx;
    Vector events = new Vector();

    @Before
    public void setUp() throws Exception {
        LdapTestSupport.restart();
        ctx = LdapTestSupport.connect();
        SwingUtilities.invokeAndWait(() -> {
            panel = new StandardRenamePanel(new PropertyHandler(), new DataImporter());
            panel.setCurrentDirContext(ctx, "o=xyz,c=us");
            panel.addNotificationListener(e -> events.addElement(e));
            panel.setEntryDN(DN);
        });
    }

    void rename(String value) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            panel.tfNewRDN.setText(value);
            panel.jbutDone.doClick();
        });
    }

    NotificationEvent event(int id) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (((NotificationEvent)events.elementAt(i)).getID() == id) {
                return (NotificationEvent)events.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void renameIsReadBackFromDirectory() throws Exception {
        assertEquals("Tom Wilson", panel.tfNewRDN.getText());
        rename("Tom Walker");

        String newDN = "cn=Tom Walker,ou=People,o=xyz,c=us";
        // The old name value is removed, as the check box offers by default.
        Attribute cn = ctx.getAttributes(newDN).get("cn");
        assertTrue(cn.contains("Tom Walker"));
        assertFalse(cn.contains("Tom Wilson"));
        try {
            ctx.lookup(DN);
            throw new AssertionError("old name still exists");
        } catch (NameNotFoundException e) {
        }
        // The tree is told under which parent, and selects the new name.
        assertEquals("ou=People,o=xyz,c=us", event(103).getSource());
        assertEquals(newDN, event(103).getArgument());
        assertEquals(newDN, event(14).getArgument());
        assertTrue(event(61).getArgument().toString().contains(newDN));
    }

    @Test
    public void renameToTakenNameIsRefused() throws Exception {
        rename("John Smith");

        assertEquals(panel.getResourceBundleString("STANDARD_RENAME_ERROR_NAME_BOUND"), event(62).getArgument());
        ctx.lookup(DN);
    }
}
