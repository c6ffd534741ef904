/*
 * Walks the NIS create wizard on a restarted directory. Picking the hosts map hides the domain
 * field, moves the parent to the hosts container and makes cn the naming attribute. Next, Next, an
 * added iphostnumber value and Done then write the entry, which is read back over a new
 * connection.
 */
package com.sun.sunds.deja.nis;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.*;

import com.sun.sunds.deja.standard.StandardAddAttrCard;
import com.sun.sunds.deja.standard.StandardAddNameCard;
import com.sun.sunds.deja.standard.StandardAddOClassCard;

import java.awt.Choice;
import java.awt.TextField;
import java.util.Arrays;

import javax.naming.directory.Attributes;

import org.junit.Test;

/**
 * NIS create: the chosen map gives the parent, the naming attribute and the
 * object classes; Create writes the entry there.
 */
public class NISAddPanelTest {

    @Test
    public void createsAnEntryInTheChosenMap() throws Exception {
        restart();
        Events events = new Events();
        NISAddPanel panel = open(() -> new NISAddPanel(settings(""), null), events);
        edt(() -> {
            // The parent is set before reset; picking a map later replaces it with that map's
            // root, as the hosts check below shows.
            panel.setParentDN("o=xyz,c=us");
            panel.reset();
        });
        // The first map, passwd, shows its domain.
        assertTrue(panel.Domain.isVisible());
        assertEquals("example.com", panel.Domain.getText());

        pick(panel.Map, "hosts");
        assertFalse(panel.Domain.isVisible());
        // The hosts parent lies under o=example,c=us, the other base, not under the o=xyz,c=us
        // given at the start.
        assertEquals("ou=Hosts,o=example,c=us", panel.getParentDN());

        StandardAddNameCard name = find(panel, StandardAddNameCard.class, 0);
        edt(() -> name.setNamingAttrValue("newhost"));
        assertEquals("cn", name.getNamingAttr());
        String next = panel.addpanel.getResourceBundleString("STANDARD_CREATE_NEXT_BUTTON");
        press(panel.addpanel, next);

        StandardAddOClassCard oclass = find(panel, StandardAddOClassCard.class, 0);
        // containsAll, not equals: the card may offer more selected classes than these three.
        assertTrue(Arrays.asList(oclass.getSelectedObjectclasses()).containsAll(Arrays.asList("top", "device", "iphost")));
        press(panel.addpanel, next);

        StandardAddAttrCard attrs = find(panel, StandardAddAttrCard.class, 0);
        edt(() -> {
            // The attribute is chosen by its item text, and the value goes into the card's first
            // TextField before Add value stores it.
            find(attrs, Choice.class, 0).select("iphostnumber");
            find(attrs, TextField.class, 0).setText("192.168.1.40");
        });
        press(attrs, attrs.getResourceBundleString("STANDARD_ATTR_CARD_ADD_VALUE_BUTTON"));
        press(panel.addpanel, panel.addpanel.getResourceBundleString("STANDARD_CREATE_DONE_BUTTON"));

        Attributes entry = connect().getAttributes("cn=newhost,ou=Hosts,o=example,c=us");
        assertEquals("192.168.1.40", entry.get("iphostnumber").get());
        assertTrue(entry.get("objectclass").contains("iphost"));
        // The notification's source is the parent DN, not the DN of the new entry.
        assertEquals("ou=Hosts,o=example,c=us", events.last(101).getSource());
    }
}
