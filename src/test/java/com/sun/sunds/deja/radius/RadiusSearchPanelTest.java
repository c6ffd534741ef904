package com.sun.sunds.deja.radius;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.*;

import com.sun.sunds.deja.utilities.AttributeField;

import java.awt.Container;
import java.awt.TextField;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * RADIUS search: a predefined remote-user search, then a NAS one; a custom
 * search below a root that does not exist.
 */
public class RadiusSearchPanelTest {

    RadiusSearchPanel panel;
    Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // As the main window does: its default root, then the panel is shown.
        panel = open(() -> new RadiusSearchPanel(settings(""), null), events);
        edt(() -> panel.setSearchRootDN("o=xyz,c=us"));
        show(panel);
    }

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    /** Presses Search and waits for the search. */
    void search() throws Exception {
        press(panel, panel.getResourceBundleString("STANDARD_SEARCH_SEARCH_BUTTON"));
        if (panel.searchThread != null) panel.searchThread.join(10000);
        edt(() -> { });
    }

    @Test
    public void predefinedRemoteUserSearchListsTheMatches() throws Exception {
        assertEquals("default", panel.definedSearchesChoice.getSelectedItem());
        Vector<Boolean> onEventThread = new Vector<Boolean>();
        panel.addNotificationListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        edt(() -> find((Container)panel.optionalPanelArray.elementAt(0), AttributeField.class, 0).setText("user2"));
        search();

        assertEquals(1, panel.table.getRowCount());
        // The search runs off the event thread, which stays free meanwhile.
        assertFalse(onEventThread.lastElement());
        edt(() -> find(panel.table, JTable.class, 0).setRowSelectionInterval(0, 0));
        assertEquals("uid=ruser2,ou=RemoteUsers,o=example,c=us", panel.getSelectedEntry());

        // A NAS search looks below the root of the NAS maps.
        pick(panel.searchTypeChoice, panel.getResourceBundleString("NAS_SEARCH_CHOICE_LABEL"));
        edt(() -> find((Container)panel.optionalPanelArray.elementAt(2), AttributeField.class, 0).setText("nas2"));
        search();
        assertEquals(1, panel.table.getRowCount());
        edt(() -> find(panel.table, JTable.class, 0).setRowSelectionInterval(0, 0));
        assertEquals("cn=nas2,ou=NAS,o=example,c=us", panel.getSelectedEntry());
    }

    @Test
    public void customSearchReportsARootThatDoesNotExist() throws Exception {
        pick(panel.searchTypeChoice, panel.getResourceBundleString("COMPLEX_SEARCH_CHOICE_LABEL"));
        edt(() -> {
            find(panel.panCons, TextField.class, 0).setText("ou=Nowhere,o=example,c=us");
            panel.jtfAttr1.setText("ruser");
        });
        search();

        assertEquals(panel.getResourceBundleString("STANDARD_SEARCH_ERROR_SEARCH_ROOT_INVALID"), events.last(62).getArgument());
    }
}
