/*
 * Tests the delete panel against the sample directory, with `events` recording every notification
 * the panel sends. `setUp` opens a fresh panel for each test. `delete` sets the entry DN before
 * pressing Done, the order the class comment gives for Deja. Each test then checks both the
 * directory and the recorded events.
 */
package com.sun.sunds.deja.standard;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;

import org.junit.Before;
import org.junit.Test;

/**
 * The delete panel as Deja uses it: context set, then setEntryDN with the selected entry; the
 * user presses Delete.
 */
public class StandardDeletePanelTest {

    StandardDeletePanel panel;
    Events events = new Events();

    @Before
    public void setUp() throws Exception {
        restart();
        panel = open(() -> new StandardDeletePanel(new PropertyHandler(), new DataImporter()), events);
    }

    void delete(String dn) throws Exception {
        edt(() -> panel.setEntryDN(dn));
        press(panel.jbutDone);
    }

    @Test
    public void deleteRemovesEntry() throws Exception {
        String dn = "cn=Peter Brown,ou=People,o=xyz,c=us";
        delete(dn);

        assertFalse(exists(dn));
        assertEquals(61, events.elementAt(0).getID());
        // The tree drops the entry under its parent.
        NotificationEvent removed = events.elementAt(1);
        assertEquals(102, removed.getID());
        assertEquals("ou=People,o=xyz,c=us", removed.getSource());
        assertEquals(dn, removed.getArgument());

        // Delete after Cancel, with no entry chosen, does nothing.
        events.clear();
        // The events are cleared first, so `isEmpty` checks only these two presses. Cancel drops
        // the chosen entry, so the following Done has nothing to delete and sends no event.
        press(panel.jbutCancel);
        press(panel.jbutDone);
        assertTrue(events.isEmpty());
    }

    @Test
    public void deleteOfEntryWithChildrenIsRefused() throws Exception {
        // `ou=Groups` has children (`cn=Managers` sits under it), so the deletion is refused. The
        // last event, ID 62, carries the bundle's inner-node text, and the entry remains.
        String dn = "ou=Groups,o=xyz,c=us";
        delete(dn);

        NotificationEvent error = events.lastElement();
        assertEquals(62, error.getID());
        assertEquals(panel.getResourceBundleString("STANDARD_DELETE_ERROR_INNER_NODE"), error.getArgument());
        assertTrue(exists(dn));
    }
}
