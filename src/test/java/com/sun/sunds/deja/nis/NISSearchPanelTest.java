package com.sun.sunds.deja.nis;

import static org.junit.Assert.*;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.PropertyHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * NIS search: a key looked up in the chosen map; a map root that does not exist.
 */
public class NISSearchPanelTest {

    NISSearchPanel panel;
    Vector events = new Vector();

    /** The program's settings, with the extra lines given. */
    static PropertyHandler properties(String extra) throws Exception {
        PropertyHandler prop = new PropertyHandler();
        prop.setup(NISSearchPanelTest.class.getResourceAsStream("/Deja.properties"));
        prop.setup(new ByteArrayInputStream(extra.getBytes("ISO-8859-1")));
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

    void open(String extra) throws Exception {
        PropertyHandler prop = properties(extra);
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel = new NISSearchPanel(prop, null);
                panel.addNotificationListener(e -> events.addElement(e));
                panel.setCurrentDirContext(LdapTestSupport.connect(), "o=xyz,c=us");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    void search(int map, String key) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            panel.Map.select(map);
            panel.itemStateChanged(new ItemEvent(panel.Map, ItemEvent.ITEM_STATE_CHANGED,
                                                 panel.Map.getSelectedItem(), ItemEvent.SELECTED));
            panel.Key.setText(key);
            panel.actionPerformed(new ActionEvent(panel.Key, ActionEvent.ACTION_PERFORMED, key));
        });
    }

    NotificationEvent event(int id) {
        for (int i = 0; i < events.size(); i++) {
            if (((NotificationEvent)events.elementAt(i)).getID() == id)
                return (NotificationEvent)events.elementAt(i);
        }
        return null;
    }

    @Test
    public void findsTheKeyInTheChosenMapAndViewsIt() throws Exception {
        open("");
        search(1, "staff");

        assertEquals("group", panel.Map.getSelectedItem());
        assertEquals(1, panel.table.getRowCount());
        SwingUtilities.invokeAndWait(() -> {
            ((JTable)find(panel.table, JTable.class)).setRowSelectionInterval(0, 0);
            panel.actionPerformed(new ActionEvent(panel.table, ActionEvent.ACTION_PERFORMED, ""));
        });
        assertEquals("cn=staff,ou=Group,o=example,c=us", event(11).getArgument());

        // Without a key the whole map is listed.
        search(1, "");
        assertEquals(3, panel.table.getRowCount());
    }

    @Test
    public void reportsAMapRootThatDoesNotExist() throws Exception {
        open("NIS_MAP_HOSTS_ROOT=ou=Nowhere,o=example,c=us");
        search(2, "gateway");

        assertEquals("The NIS search root ou=Nowhere,o=example,c=us does not exist.", event(62).getArgument());
        assertEquals("Check the directory location configured for the NIS map NIS_MAP_HOSTS.",
                     event(61).getArgument());
    }
}
