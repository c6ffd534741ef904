/*
 * Tests the RADIUS modify panel on one remote user. Replacing a reply item and pressing Done must
 * change that value on the server and keep the others. A profile list with unusable profiles
 * around the standard one must still open the entry. Done after the context is cleared must report
 * the modify error instead of writing.
 */
package com.sun.sunds.deja.radius;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.*;

import com.sun.sunds.deja.standard.StandardAddAttrCard;

import java.awt.TextField;

import javax.naming.directory.Attribute;

import org.junit.Test;

/**
 * RADIUS modify: a remote user's reply item opened, changed and saved; profiles
 * that cannot be used among the configured ones; Done without a connection.
 */
public class RadiusModifyPanelTest {

    /**
     * Every test opens this entry; only the first writes to it, after restart().
     */
    static final String RUSER = "uid=ruser1,ou=RemoteUsers,o=example,c=us";

    @Test
    public void savesAChangedReplyItem() throws Exception {
        restart();
        Events events = new Events();
        RadiusModifyPanel panel = open(() -> new RadiusModifyPanel(settings(""), null), events);
        edt(() -> panel.setEntryDN(RUSER));
        StandardAddAttrCard card = find(panel, StandardAddAttrCard.class, 0);
        TextField value = find(card, TextField.class, 0);

        // The reply-item button opens the first reply item.
        press(card, card.getResourceBundleString("STANDARD_ATTR_CARD_REPLY_INFO_BUTTON"));
        // The reply-item button fills the value field with the entry's first radiusReplyInfo
        // value.
        assertEquals("Service-Type = Framed-User", value.getText());
        edt(() -> value.setText("Service-Type = Login-User"));
        // Replace changes the shown value in the card; the server is checked only after Done.
        press(card, card.getResourceBundleString("STANDARD_ATTR_CARD_REPLACE_VALUE_BUTTON"));
        press(panel, panel.getResourceBundleString("STANDARD_MODIFY_DONE_BUTTON"));

        Attribute reply = connect().getAttributes(RUSER).get("radiusReplyInfo");
        assertTrue(reply.contains("Service-Type = Login-User"));
        assertFalse(reply.contains("Service-Type = Framed-User"));
        // Three values remain, so the new value took the old one's place rather than being added
        // beside it.
        assertEquals(3, reply.size());
        assertEquals("Entry " + RUSER + " modified.", events.lastElement().getArgument());
    }

    @Test
    public void opensTheEntryWithTheStandardProfileAmongUnusableOnes() throws Exception {
        // Profiles other than the standard one need profile attributes; these have none.
        RadiusModifyPanel panel = open(() -> new RadiusModifyPanel(settings(
            "RADIUS_RU_PROFILES=RADIUS_RU_PROFILE_X, RADIUS_RU_PROFILE_STANDARD, RADIUS_RU_PROFILE_Y\n"), null), new Events());
        edt(() -> panel.setEntryDN(RUSER));
        assertTrue(text(panel).contains("Modify Entry : " + RUSER));
    }

    @Test
    public void doneWithoutAConnectionReportsIt() throws Exception {
        Events events = new Events();
        RadiusModifyPanel panel = open(() -> new RadiusModifyPanel(settings(""), null), events);
        edt(() -> {
            panel.setEntryDN(RUSER);
            // The context is cleared after the entry is set, so Done has no connection to write
            // with.
            panel.setCurrentDirContext(null, null);
        });
        press(panel, panel.getResourceBundleString("STANDARD_MODIFY_DONE_BUTTON"));
        assertNotNull(events.last(1));
        // The error message must be the panel's STANDARD_MODIFY_ERROR text.
        assertEquals(panel.getResourceBundleString("STANDARD_MODIFY_ERROR"), events.last(62).getArgument());
    }
}
