package com.sun.sunds.deja.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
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
    JFrame frame;
    Vector events = new Vector();

    @Before
    public void setUp() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                DataImporter di = new DataImporter();
                PropertyHandler ph = new PropertyHandler();
                ph.setup(di.getInputStream("./Deja.properties"));
                panel = new StandardSearchPanel(ph, di);
                panel.addNotificationListener(e -> events.addElement(e));
                panel.setCurrentDirContext(LdapTestSupport.connect(), "o=xyz,c=us");
                panel.setSearchRootDN("o=xyz,c=us");
                frame = new JFrame();
                frame.getContentPane().add(panel);
                frame.setSize(700, 500);
                frame.setVisible(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** Fills term n (1..3) with the filter labelled by the bundle key and the value. */
    void term(int n, String strLabelKey, String strValue) {
        String strLabel = panel.getResourceBundleString(strLabelKey);
        (n == 1 ? panel.comboAttr1 : n == 2 ? panel.comboAttr2 : panel.comboAttr3).select(strLabel);
        (n == 1 ? panel.jtfAttr1 : n == 2 ? panel.jtfAttr2 : panel.jtfAttr3).setText(strValue);
    }

    void click(Button button) {
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    Button findButton(Container c, String strLabel) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof Button && ((Button)comp).getLabel().equals(strLabel)) return (Button)comp;
            if (comp instanceof Container) {
                Button b = findButton((Container)comp, strLabel);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Presses Search, waits for the search and returns the last status text. */
    String search() throws Exception {
        SwingUtilities.invokeAndWait(() -> click(findButton(panel, panel.getResourceBundleString("STANDARD_SEARCH_SEARCH_BUTTON"))));
        if (panel.searchThread != null) panel.searchThread.join(10000);
        SwingUtilities.invokeAndWait(() -> { });
        return lastArgument(61);
    }

    String lastArgument(int nID) {
        String str = null;
        for (Object o : events) {
            NotificationEvent e = (NotificationEvent)o;
            if (e.getID() == nID) str = String.valueOf(e.getArgument());
        }
        return str;
    }

    String found(int n) {
        return panel.getResourceBundleString("STANDARD_SEARCH_STATUS_RESULT").replace("{0}", String.valueOf(n));
    }

    @Test
    public void simpleSearchCountsItsResults() throws Exception {
        SwingUtilities.invokeAndWait(() -> term(1, "STANDARD_SEARCH_CHOICE_SN", "Sample"));
        assertEquals(found(2), search());
        assertEquals(2, panel.table.getRowCount());
        assertNull(lastArgument(62));
    }

    @Test
    public void predefinedGroupSearch() throws Exception {
        SwingUtilities.invokeAndWait(() -> term(1, "STANDARD_SEARCH_CHOICE_GROUP", "*"));
        assertEquals(found(2), search());
    }

    @Test
    public void andSearchOfTwoTerms() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            term(1, "STANDARD_SEARCH_CHOICE_SN", "Sample");
            click(panel.butAnd);
            term(2, "STANDARD_SEARCH_CHOICE_UID", "asample");
        });
        assertEquals(found(1), search());
        assertEquals("cn=Alex Sample", findTable(panel.table).getValueAt(0, 0));
    }

    @Test
    public void rootThatDoesNotExist() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            panel.setSearchRootDN("ou=Nowhere,o=xyz,c=us");
            term(1, "STANDARD_SEARCH_CHOICE_SN", "*");
        });
        search();
        assertEquals(panel.getResourceBundleString("STANDARD_SEARCH_ERROR_SEARCH_ROOT_INVALID"), lastArgument(62));
        assertNull(panel.searchThread);
    }

    @Test
    public void sortedRowGivesItsOwnDN() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            term(1, "STANDARD_SEARCH_CHOICE_CN", "*");
            panel.setSearchRootDN("ou=People,o=xyz,c=us");
        });
        assertEquals(found(5), search());
        SwingUtilities.invokeAndWait(() -> {
            JTable jt = findTable(panel.table);
            Object first = jt.getValueAt(0, 0);
            // shift-click on the common name header sorts descending
            Rectangle r = jt.getTableHeader().getHeaderRect(1);
            jt.getTableHeader().dispatchEvent(new MouseEvent(jt.getTableHeader(), MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK, r.x + 5, r.y + 5, 1, false));
            assertNotEquals(first, jt.getValueAt(0, 0));
        });
        SwingUtilities.invokeAndWait(() -> {
            JTable jt = findTable(panel.table);
            String strDN = jt.getValueAt(0, 0) + ",ou=People,o=xyz,c=us";
            Rectangle r = jt.getCellRect(0, 1, true);
            for (int n = 1; n <= 2; n++) {
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    jt.dispatchEvent(new MouseEvent(jt, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        r.x + 5, r.y + 5, n, false, MouseEvent.BUTTON1));
                }
            }
            assertEquals(strDN, panel.getSelectedEntry());
            assertEquals(strDN, lastArgument(11));
        });
    }

    JTable findTable(Container c) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JTable) return (JTable)comp;
            if (comp instanceof Container) {
                JTable t = findTable((Container)comp);
                if (t != null) return t;
            }
        }
        return null;
    }
}
