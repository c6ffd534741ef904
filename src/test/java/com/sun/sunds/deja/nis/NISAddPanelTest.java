package com.sun.sunds.deja.nis;

import static org.junit.Assert.*;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.standard.StandardAddAttrCard;
import com.sun.sunds.deja.standard.StandardAddNameCard;
import com.sun.sunds.deja.standard.StandardAddOClassCard;
import com.sun.sunds.deja.utilities.SchemaHandler;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * NIS create: the chosen map gives the parent, the naming attribute and the
 * object classes; Create writes the entry there.
 */
public class NISAddPanelTest {

    NISAddPanel panel;
    Vector events = new Vector();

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

    @Test
    public void createsAnEntryInTheChosenMap() throws Exception {
        LdapTestSupport.restart();
        DirContext ctx = LdapTestSupport.connect();
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel = new NISAddPanel(NISSearchPanelTest.properties(""), null);
                panel.addNotificationListener(e -> events.addElement(e));
                panel.setCurrentDirContext(ctx, "o=xyz,c=us");
                panel.setParentDN("o=xyz,c=us");
                panel.setSchemaHandler(new SchemaHandler(ctx.getSchema("")));
                panel.reset();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The first map, passwd, shows its domain.
        assertTrue(panel.Domain.isVisible());
        assertEquals("example.com", panel.Domain.getText());

        SwingUtilities.invokeAndWait(() -> {
            panel.Map.select("hosts");
            panel.itemStateChanged(new ItemEvent(panel.Map, ItemEvent.ITEM_STATE_CHANGED, "hosts", ItemEvent.SELECTED));
        });
        assertFalse(panel.Domain.isVisible());
        assertEquals("ou=Hosts,o=example,c=us", panel.getParentDN());

        StandardAddNameCard name = (StandardAddNameCard)NISSearchPanelTest.find(panel, StandardAddNameCard.class);
        SwingUtilities.invokeAndWait(() -> name.setNamingAttrValue("newhost"));
        assertEquals("cn", name.getNamingAttr());
        String next = panel.addpanel.getResourceBundleString("STANDARD_CREATE_NEXT_BUTTON");
        press(panel.addpanel, panel.addpanel, next);

        StandardAddOClassCard oclass = (StandardAddOClassCard)NISSearchPanelTest.find(panel, StandardAddOClassCard.class);
        assertTrue(Arrays.asList(oclass.getSelectedObjectclasses()).containsAll(Arrays.asList("top", "device", "iphost")));
        press(panel.addpanel, panel.addpanel, next);

        StandardAddAttrCard attrs = (StandardAddAttrCard)NISSearchPanelTest.find(panel, StandardAddAttrCard.class);
        SwingUtilities.invokeAndWait(() -> {
            ((Choice)NISSearchPanelTest.find(attrs, Choice.class)).select("iphostnumber");
            ((TextField)NISSearchPanelTest.find(attrs, TextField.class)).setText("192.168.1.40");
        });
        press(attrs, attrs, attrs.getResourceBundleString("STANDARD_ATTR_CARD_ADD_VALUE_BUTTON"));
        press(panel.addpanel, panel.addpanel, panel.addpanel.getResourceBundleString("STANDARD_CREATE_DONE_BUTTON"));

        Attributes entry = ctx.getAttributes("cn=newhost,ou=Hosts,o=example,c=us");
        assertEquals("192.168.1.40", entry.get("iphostnumber").get());
        assertTrue(entry.get("objectclass").contains("iphost"));
        NotificationEvent added = null;
        for (int i = 0; i < events.size(); i++) {
            if (((NotificationEvent)events.elementAt(i)).getID() == 101)
                added = (NotificationEvent)events.elementAt(i);
        }
        assertEquals("ou=Hosts,o=example,c=us", added.getSource());
    }
}
