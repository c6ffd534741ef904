package com.sun.sunds.deja.standard;

import static org.junit.Assert.assertEquals;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;

import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The delete panel as Deja uses it: context set, then setEntryDN with the selected entry; the
 * user presses Delete.
 */
public class StandardDeletePanelTest {

    StandardDeletePanel panel;
    DirContext ctx;
    Vector events = new Vector();

    @Before
    public void setUp() throws Exception {
        LdapTestSupport.restart();
        ctx = LdapTestSupport.connect();
        SwingUtilities.invokeAndWait(() -> {
            panel = new StandardDeletePanel(new PropertyHandler(), new DataImporter());
            panel.setCurrentDirContext(ctx, "o=xyz,c=us");
            panel.addNotificationListener(e -> events.addElement(e));
        });
    }

    void delete(String dn) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            panel.setEntryDN(dn);
            panel.jbutDone.doClick();
        });
    }

    @Test
    public void deleteRemovesEntry() throws Exception {
        String dn = "cn=Peter Brown,ou=People,o=xyz,c=us";
        delete(dn);

        try {
            ctx.lookup(dn);
            throw new AssertionError("entry still exists");
        } catch (NameNotFoundException e) {
        }
        assertEquals(61, ((NotificationEvent)events.elementAt(0)).getID());
        // The tree drops the entry under its parent.
        NotificationEvent removed = (NotificationEvent)events.elementAt(1);
        assertEquals(102, removed.getID());
        assertEquals("ou=People,o=xyz,c=us", removed.getSource());
        assertEquals(dn, removed.getArgument());
    }

    @Test
    public void deleteOfEntryWithChildrenIsRefused() throws Exception {
        String dn = "ou=Groups,o=xyz,c=us";
        delete(dn);

        NotificationEvent error = (NotificationEvent)events.lastElement();
        assertEquals(62, error.getID());
        assertEquals(panel.getResourceBundleString("STANDARD_DELETE_ERROR_INNER_NODE"), error.getArgument());
        ctx.lookup(dn);
    }
}
