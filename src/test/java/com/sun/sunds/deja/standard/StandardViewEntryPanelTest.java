/*
 * Tests the view-entry panel, which `setUp` opens with `events` as its listener. `showInFrame`
 * wraps the panel in a `ViewEntryPanelFrame` that reports to the same `events`, so both the
 * panel's and the frame's notifications land in one list. The static helpers `column` and
 * `clickIcon` read the table and simulate an expand click. `StandardModifyPanelTest` reuses both
 * helpers on its attribute card.
 */
package com.sun.sunds.deja.standard;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.ClipboardClient;
import com.sun.sunds.deja.utilities.ClipboardEntry;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.ViewEntryPanelFrame;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The view panel as Deja uses it: a new panel, context set, showDN or showServer, then shown in
 * a ViewEntryPanelFrame that passes its events on.
 */
public class StandardViewEntryPanelTest {

    static final String DN = "cn=John Smith,ou=People,o=xyz,c=us";

    StandardViewEntryPanel panel;
    ViewEntryPanelFrame frame;
    Events events = new Events();

    @Before
    public void setUp() throws Exception {
        panel = open(() -> new StandardViewEntryPanel(new PropertyHandler(), new DataImporter()), events);
    }

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    void showInFrame() throws Exception {
        // The frame gets its listener before `setViewPanel`, so events sent while the panel is
        // attached are recorded too.
        edt(() -> {
            frame = new ViewEntryPanelFrame();
            frame.addNotificationListener(events);
            frame.setViewPanel(panel);
            frame.setVisible(true);
        });
    }

    /** The values of one column, as the table shows them. */
    static Vector column(JTable table, int col) {
        // Each cell goes through `String.valueOf`, so icon cells become digits and empty cells
        // become "null". Callers can then compare everything as strings.
        Vector v = new Vector();
        for (int i = 0; i < table.getRowCount(); i++) {
            v.addElement(String.valueOf(table.getValueAt(i, col)));
        }
        return v;
    }

    /** A user's click (press, release, click) on the expand icon of a row. */
    static void clickIcon(JTable table, int row) throws Exception {
        edt(() -> {
            // The click lands at the centre of the row's column 0 cell. Only the press carries the
            // button mask, and all three events share one timestamp and a click count of 1.
            Rectangle r = table.getCellRect(row, 0, true);
            int x = r.x + r.width / 2, y = r.y + r.height / 2;
            long t = System.currentTimeMillis();
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    public void viewShowsEntryAndExpandsMultiValuedAttribute() throws Exception {
        edt(() -> panel.showDN(DN));
        showInFrame();

        assertEquals(DN, frame.getViewDN());
        JTable table = find(frame, JTable.class, 0);
        assertTrue(column(table, 3).contains("jsmith@xyz.example"));
        assertTrue(column(table, 3).contains("Engineer"));

        // objectClass has four values: collapsed (1) it shows one, expanded (0) all four.
        int row = column(table, 2).indexOf("objectClass");
        assertEquals(1, table.getValueAt(row, 0));
        int rows = table.getRowCount();
        clickIcon(table, row);
        assertEquals(0, table.getValueAt(row, 0));
        // Four values, one of them already shown while collapsed, so expanding adds three rows,
        // and collapsing returns to the earlier count.
        assertEquals(rows + 3, table.getRowCount());
        assertTrue(column(table, 3).contains("inetOrgPerson"));
        clickIcon(table, row);
        assertEquals(1, table.getValueAt(row, 0));
        assertEquals(rows, table.getRowCount());

        // Copy sends 22 with the panel as source, and the panel copies the entry shown.
        press(frame, panel.getResourceBundleString("VIEW_FRAME_COPY_BUTTON"));
        NotificationEvent copy = events.lastElement();
        assertEquals(22, copy.getID());
        // The copy event's source is the panel acting as a `ClipboardClient`. Its copy holds the
        // RDN `cn=John Smith` as its name, not the full DN.
        ClipboardEntry entry = (ClipboardEntry)((ClipboardClient)copy.getSource()).copy();
        assertEquals("cn=John Smith", entry.getName());
        assertEquals("Smith", entry.getAttributes().get("sn").get());

        // Close asks the listener (Deja) to close this frame: 34 with the frame as argument.
        press(frame, panel.getResourceBundleString("VIEW_FRAME_CLOSE_BUTTON"));
        NotificationEvent close = events.lastElement();
        assertEquals(34, close.getID());
        assertSame(frame, close.getArgument());
    }

    @Test
    public void viewServerShowsRootDSE() throws Exception {
        // `showServer` after `showDN` replaces the entry. `getViewDN` then returns the server URL,
        // and the copy is the root entry.
        edt(() -> panel.showDN(DN));
        edt(() -> panel.showServer(url()));
        showInFrame();

        assertEquals(url(), frame.getViewDN());
        JTable table = find(frame, JTable.class, 0);
        assertTrue(column(table, 2).contains("namingContexts"));
        assertTrue(column(table, 3).contains("o=xyz,c=us"));
        // Copy gives the root entry shown, not the entry shown before.
        ClipboardEntry entry = (ClipboardEntry)panel.copy();
        // The root entry copied has a null name.
        assertNull(entry.getName());
        assertNotNull(entry.getAttributes().get("namingContexts"));
    }

    @Test
    public void viewOfMissingDNReportsErrorAndShowsNothing() throws Exception {
        String dn = "cn=Nobody,ou=People,o=xyz,c=us";
        // No frame is shown, so the error reaches `events` straight from the panel. Afterwards the
        // panel holds no DN and its table has no attributes.
        edt(() -> panel.showDN(dn));

        NotificationEvent error = events.lastElement();
        assertEquals(62, error.getID());
        assertTrue(error.getArgument().toString().contains(dn));
        assertNull(panel.getDN());
        assertEquals(0, panel.table.getAttributes().size());
    }
}
