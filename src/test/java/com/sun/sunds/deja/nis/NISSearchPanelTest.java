/*
 * Tests the NIS search panel through a helper that picks a map by index, types a key and fires the
 * panel's own action as if from the key field, then waits for the search thread. The text passed
 * to setUp is added to the settings; one test uses it to point the hosts map at a root that does
 * not exist.
 */
package com.sun.sunds.deja.nis;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * NIS search: a key looked up in the chosen map; a map root that does not exist.
 */
public class NISSearchPanelTest {

    NISSearchPanel panel;
    Events events = new Events();

    void setUp(String extra) throws Exception {
        panel = open(() -> new NISSearchPanel(settings(extra), null), events);
    }

    void search(int map, String key) throws Exception {
        // Maps are picked by index; index 1 is asserted below to be group.
        pick(panel.Map, panel.Map.getItem(map));
        edt(() -> {
            panel.Key.setText(key);
            panel.actionPerformed(new ActionEvent(panel.Key, ActionEvent.ACTION_PERFORMED, key));
        });
        // The search runs on searchThread, so it is joined for up to ten seconds before any result
        // is read; when it is null, there is nothing to wait for.
        if (panel.searchThread != null) panel.searchThread.join(10000);
        // An empty block on the event thread lets work already queued there finish before the
        // table is read.
        edt(() -> { });
    }

    @Test
    public void findsTheKeyInTheChosenMapAndViewsIt() throws Exception {
        setUp("");
        // Vector is synchronized, which matters because the listener adds to it from the search
        // thread.
        Vector<Boolean> onEventThread = new Vector<Boolean>();
        panel.addNotificationListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        search(1, "staff");

        assertEquals("group", panel.Map.getSelectedItem());
        assertEquals(1, panel.table.getRowCount());
        // The search runs off the event thread, which stays free meanwhile.
        assertFalse(onEventThread.lastElement());
        edt(() -> {
            find(panel.table, JTable.class, 0).setRowSelectionInterval(0, 0);
            // With row 0 selected, an action fired from the table views that entry, whose DN comes
            // back as the event argument.
            panel.actionPerformed(new ActionEvent(panel.table, ActionEvent.ACTION_PERFORMED, ""));
        });
        assertEquals("cn=staff,ou=Group,o=example,c=us", events.last(11).getArgument());

        // Without a key the whole map is listed.
        search(1, "");
        assertEquals(3, panel.table.getRowCount());
    }

    @Test
    public void reportsAMapRootThatDoesNotExist() throws Exception {
        setUp("NIS_MAP_HOSTS_ROOT=ou=Nowhere,o=example,c=us");
        search(2, "gateway");

        // A missing root yields two messages: one naming the root, one naming the map setting to
        // check.
        assertEquals("The NIS search root ou=Nowhere,o=example,c=us does not exist.", events.last(62).getArgument());
        assertEquals("Check the directory location configured for the NIS map NIS_MAP_HOSTS.",
                     events.last(61).getArgument());
    }
}
