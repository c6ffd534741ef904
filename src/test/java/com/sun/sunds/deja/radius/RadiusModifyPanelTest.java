package com.sun.sunds.deja.radius;

import static org.junit.Assert.*;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.standard.StandardAddAttrCard;
import com.sun.sunds.deja.utilities.SchemaHandler;

import java.awt.TextField;
import java.util.Vector;

import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * RADIUS modify: a remote user's reply item opened, changed and saved.
 */
public class RadiusModifyPanelTest {

    static final String RUSER = "uid=ruser1,ou=RemoteUsers,o=example,c=us";

    RadiusModifyPanel panel;
    Vector events = new Vector();

    @Test
    public void savesAChangedReplyItem() throws Exception {
        LdapTestSupport.restart();
        DirContext ctx = LdapTestSupport.connect();
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel = new RadiusModifyPanel(RadiusSearchPanelTest.properties(), null);
                panel.addNotificationListener(e -> events.addElement(e));
                panel.setCurrentDirContext(ctx, "o=xyz,c=us");
                panel.setSchemaHandler(new SchemaHandler(ctx.getSchema("")));
                panel.setEntryDN(RUSER);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        StandardAddAttrCard card = (StandardAddAttrCard)RadiusSearchPanelTest.find(panel, StandardAddAttrCard.class);
        TextField value = (TextField)RadiusSearchPanelTest.find(card, TextField.class);

        // The reply-item button opens the first reply item.
        assertTrue(RadiusSearchPanelTest.press(card, card, card.getResourceBundleString("STANDARD_ATTR_CARD_REPLY_INFO_BUTTON")));
        assertEquals("Service-Type = Framed-User", value.getText());
        SwingUtilities.invokeAndWait(() -> value.setText("Service-Type = Login-User"));
        RadiusSearchPanelTest.press(card, card, card.getResourceBundleString("STANDARD_ATTR_CARD_REPLACE_VALUE_BUTTON"));
        RadiusSearchPanelTest.press(panel, panel, panel.getResourceBundleString("STANDARD_MODIFY_DONE_BUTTON"));

        Attribute reply = ctx.getAttributes(RUSER).get("radiusReplyInfo");
        assertTrue(reply.contains("Service-Type = Login-User"));
        assertFalse(reply.contains("Service-Type = Framed-User"));
        assertEquals(3, reply.size());
        assertEquals("Entry " + RUSER + " modified.", ((NotificationEvent)events.lastElement()).getArgument());
    }
}
