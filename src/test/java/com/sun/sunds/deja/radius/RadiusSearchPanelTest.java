package com.sun.sunds.deja.radius;

import static org.junit.Assert.*;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.AttributeField;
import com.sun.sunds.deja.utilities.PropertyHandler;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * RADIUS search: a predefined remote-user search; a custom search below a
 * root that does not exist.
 */
public class RadiusSearchPanelTest {

    RadiusSearchPanel panel;
    Frame frame;
    Vector events = new Vector();

    static PropertyHandler properties() throws Exception {
        PropertyHandler prop = new PropertyHandler();
        prop.setup(RadiusSearchPanelTest.class.getResourceAsStream("/Deja.properties"));
        return prop;
    }

    /** The first component of the class below the container. */
    static Component find(Container c, Class cls) {
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (cls.isInstance(comps[i]))
                return comps[i];
            if (comps[i] instanceof Container) {
                Component found = find((Container)comps[i], cls);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Presses the button of the label below the container. */
    static boolean press(Container c, ActionListener target, String label) throws Exception {
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof Button && ((Button)comps[i]).getLabel().equals(label)) {
                Button but = (Button)comps[i];
                SwingUtilities.invokeAndWait(() ->
                    target.actionPerformed(new ActionEvent(but, ActionEvent.ACTION_PERFORMED, label)));
                return true;
            }
            if (comps[i] instanceof Container && press((Container)comps[i], target, label))
                return true;
        }
        return false;
    }

    NotificationEvent event(int id) {
        for (int i = 0; i < events.size(); i++) {
            if (((NotificationEvent)events.elementAt(i)).getID() == id)
                return (NotificationEvent)events.elementAt(i);
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        PropertyHandler prop = properties();
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel = new RadiusSearchPanel(prop, null);
                panel.addNotificationListener(e -> events.addElement(e));
                // As the main window does: its default root, then the panel is shown.
                panel.setCurrentDirContext(LdapTestSupport.connect(), "o=xyz,c=us");
                panel.setSearchRootDN("o=xyz,c=us");
                frame = new Frame();
                frame.add(panel);
                frame.setSize(600, 400);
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

    @Test
    public void predefinedRemoteUserSearchListsTheMatches() throws Exception {
        assertEquals("default", panel.definedSearchesChoice.getSelectedItem());
        SwingUtilities.invokeAndWait(() ->
            ((AttributeField)find((Container)panel.optionalPanelArray.elementAt(0), AttributeField.class)).setText("user2"));
        press(panel, panel, panel.getResourceBundleString("STANDARD_SEARCH_SEARCH_BUTTON"));

        assertEquals(1, panel.table.getRowCount());
        SwingUtilities.invokeAndWait(() -> {
            ((JTable)find(panel.table, JTable.class)).setRowSelectionInterval(0, 0);
        });
        assertEquals("uid=ruser2,ou=RemoteUsers,o=example,c=us", panel.getSelectedEntry());
    }

    @Test
    public void customSearchReportsARootThatDoesNotExist() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            panel.searchTypeChoice.select(panel.getResourceBundleString("COMPLEX_SEARCH_CHOICE_LABEL"));
            panel.itemStateChanged(new ItemEvent(panel.searchTypeChoice, ItemEvent.ITEM_STATE_CHANGED,
                                                 panel.searchTypeChoice.getSelectedItem(), ItemEvent.SELECTED));
            ((TextField)find(panel.panCons, TextField.class)).setText("ou=Nowhere,o=example,c=us");
            panel.jtfAttr1.setText("ruser");
        });
        press(panel, panel, panel.getResourceBundleString("STANDARD_SEARCH_SEARCH_BUTTON"));

        assertEquals(panel.getResourceBundleString("STANDARD_SEARCH_ERROR_SEARCH_ROOT_INVALID"), event(62).getArgument());
    }
}
