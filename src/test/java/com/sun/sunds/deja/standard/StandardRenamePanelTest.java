package com.sun.sunds.deja.standard;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;

import javax.naming.directory.Attribute;

import org.junit.Before;
import org.junit.Test;

/**
 * The rename panel as Deja uses it: context set, then setEntryDN with the selected entry; the
 * user types the new name and presses Rename.
 */
public class StandardRenamePanelTest {

    static final String DN = "cn=Tom Wilson,ou=People,o=xyz,c=us";

    StandardRenamePanel panel;
    Events events = new Events();

    @Before
    public void setUp() throws Exception {
        restart();
        panel = open(() -> new StandardRenamePanel(new PropertyHandler(), new DataImporter()), events);
        edt(() -> panel.setEntryDN(DN));
    }

    void rename(String value) throws Exception {
        edt(() -> panel.tfNewRDN.setText(value));
        press(panel.jbutDone);
    }

    @Test
    public void renameIsReadBackFromDirectory() throws Exception {
        assertEquals("Tom Wilson", panel.tfNewRDN.getText());
        rename("Tom Walker");

        String newDN = "cn=Tom Walker,ou=People,o=xyz,c=us";
        // The old name value is removed, as the check box offers by default.
        Attribute cn = connect().getAttributes(newDN).get("cn");
        assertTrue(cn.contains("Tom Walker"));
        assertFalse(cn.contains("Tom Wilson"));
        assertFalse(exists(DN));
        // The tree is told under which parent, and selects the new name.
        assertEquals("ou=People,o=xyz,c=us", events.last(103).getSource());
        assertEquals(newDN, events.last(103).getArgument());
        assertEquals(newDN, events.last(14).getArgument());
        assertTrue(events.last(61).getArgument().toString().contains(newDN));
    }

    @Test
    public void renameToTakenNameIsRefused() throws Exception {
        rename("John Smith");

        assertEquals(panel.getResourceBundleString("STANDARD_RENAME_ERROR_NAME_BOUND"), events.last(62).getArgument());
        assertTrue(exists(DN));
    }
}
