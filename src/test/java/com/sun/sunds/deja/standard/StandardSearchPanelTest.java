/*
 * Tests the search panel, which is opened with empty settings and given the root `o=xyz,c=us`
 * before being shown. `term` fills one of the three attribute-and-value rows. `search` presses
 * Search, waits for the panel's search thread and returns the argument of the last event with ID
 * 61 as the status. `found` builds the status text expected for a given result count. Results are
 * read from the `JTable` inside `panel.table`.
 */
package com.sun.sunds.deja.standard;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.DataImporter;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The search panel as Deja uses it: context and root set, then its own fields and buttons.
 */
public class StandardSearchPanelTest {

    StandardSearchPanel panel;
    Events events = new Events();

    @Before
    public void setUp() throws Exception {
        panel = open(() -> new StandardSearchPanel(settings(""), new DataImporter()), events);
        edt(() -> panel.setSearchRootDN("o=xyz,c=us"));
        show(panel);
    }

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    /** Fills term n (1..3) with the filter labelled by the bundle key and the value. */
    void term(int n, String strLabelKey, String strValue) {
        // The label, not the key, is selected in the combo. An `n` of 1 picks the first row, 2 the
        // second, and any other value the third.
        String strLabel = panel.getResourceBundleString(strLabelKey);
        (n == 1 ? panel.comboAttr1 : n == 2 ? panel.comboAttr2 : panel.comboAttr3).select(strLabel);
        (n == 1 ? panel.jtfAttr1 : n == 2 ? panel.jtfAttr2 : panel.jtfAttr3).setText(strValue);
    }

    /** Presses Search, waits for the search and returns the status it gave. */
    Object search() throws Exception {
        events.clear();
        press(panel, panel.getResourceBundleString("STANDARD_SEARCH_SEARCH_BUTTON"));
        // `searchThread` is null when no search was started, as with an invalid root. The
        // ten-second join bounds a search that never ends, so the test does not hang.
        if (panel.searchThread != null) panel.searchThread.join(10000);
        edt(() -> { });
        // With no ID 61 event recorded, `search` returns null instead of throwing.
        NotificationEvent status = events.last(61);
        return (status == null) ? null : status.getArgument();
    }

    String found(int n) {
        // Literal replacement of `{0}`. For example, `found(2)` is the result text with 2 in that
        // place.
        return panel.getResourceBundleString("STANDARD_SEARCH_STATUS_RESULT").replace("{0}", String.valueOf(n));
    }

    @Test
    public void simpleAndPredefinedSearchesCountTheirResults() throws Exception {
        Vector<Boolean> onEventThread = new Vector<Boolean>();
        // Each notification records whether it arrived on the event dispatch thread. The assertion
        // below reads only the last one.
        panel.addNotificationListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        edt(() -> term(1, "STANDARD_SEARCH_CHOICE_SN", "Sample"));
        assertEquals(found(2), search());
        assertEquals(2, panel.table.getRowCount());
        assertNull(events.last(62));
        // The search runs on a thread of its own, so the window stays live and Stop can end it.
        assertFalse(onEventThread.lastElement());

        // The predefined group search with `*` also finds two entries.
        edt(() -> term(1, "STANDARD_SEARCH_CHOICE_GROUP", "*"));
        assertEquals(found(2), search());
    }

    @Test
    public void andSearchOfTwoTerms() throws Exception {
        edt(() -> term(1, "STANDARD_SEARCH_CHOICE_SN", "Sample"));
        // Pressing And between the terms joins them. `sn=Sample` alone finds 2 entries, and adding
        // `uid=asample` narrows that to 1, whose first column holds only the RDN `cn=Alex Sample`.
        press(panel.butAnd);
        edt(() -> term(2, "STANDARD_SEARCH_CHOICE_UID", "asample"));
        assertEquals(found(1), search());
        assertEquals("cn=Alex Sample", find(panel.table, JTable.class, 0).getValueAt(0, 0));
    }

    @Test
    public void rootThatDoesNotExist() throws Exception {
        edt(() -> {
            // The missing root makes the search fail before any thread starts. So `searchThread`
            // stays null, and the ID 62 event carries the invalid-root text.
            panel.setSearchRootDN("ou=Nowhere,o=xyz,c=us");
            term(1, "STANDARD_SEARCH_CHOICE_SN", "*");
        });
        search();
        assertEquals(panel.getResourceBundleString("STANDARD_SEARCH_ERROR_SEARCH_ROOT_INVALID"), events.last(62).getArgument());
        assertNull(panel.searchThread);
    }

    @Test
    public void sortedRowGivesItsOwnDN() throws Exception {
        edt(() -> {
            term(1, "STANDARD_SEARCH_CHOICE_CN", "*");
            // With the root narrowed to `ou=People`, `cn=*` gives the five people.
            panel.setSearchRootDN("ou=People,o=xyz,c=us");
        });
        assertEquals(found(5), search());
        edt(() -> {
            JTable jt = find(panel.table, JTable.class, 0);
            Object first = jt.getValueAt(0, 0);
            // shift-click on the common name header sorts descending
            Rectangle r = jt.getTableHeader().getHeaderRect(1);
            jt.getTableHeader().dispatchEvent(new MouseEvent(jt.getTableHeader(), MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK, r.x + 5, r.y + 5, 1, false));
            assertNotEquals(first, jt.getValueAt(0, 0));
        });
        edt(() -> {
            JTable jt = find(panel.table, JTable.class, 0);
            // Column 0 holds the RDN relative to the root, so appending the root rebuilds the full
            // DN. Reading it after the sort checks that the sorted row maps back to its own entry.
            String strDN = jt.getValueAt(0, 0) + ",ou=People,o=xyz,c=us";
            Rectangle r = jt.getCellRect(0, 1, true);
            // Two rounds of press, release and click, with click counts 1 and then 2, make a
            // double click on the row. The panel then reports that DN through `getSelectedEntry`
            // and an ID 11 event.
            for (int n = 1; n <= 2; n++) {
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    jt.dispatchEvent(new MouseEvent(jt, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        r.x + 5, r.y + 5, n, false, MouseEvent.BUTTON1));
                }
            }
            assertEquals(strDN, panel.getSelectedEntry());
            assertEquals(strDN, events.last(11).getArgument());
        });
    }
}
