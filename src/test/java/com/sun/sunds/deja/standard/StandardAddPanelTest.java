/*
 * Drives the create wizard, a StandardAddPanel with parent ou=People,o=xyz,c=us, on a restarted
 * directory. Through the main window, Create must write the entry, add it to the tree and the
 * status line, and restart the wizard on the same parent. Used directly, the wizard must refuse
 * Done while a mandatory attribute is empty and refuse Next for a name that is already in use.
 */
package com.sun.sunds.deja.standard;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.*;

import com.sun.sunds.deja.Deja;
import com.sun.sunds.deja.utilities.JNDITree;

import javax.naming.directory.Attributes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The create wizard: Next, Next, Create writes the entry; its refusals.
 */
public class StandardAddPanelTest {

    static final String PEOPLE = "ou=People,o=xyz,c=us";

    StandardAddPanel panel;
    Events events = new Events();

    @Before
    public void setUp() throws Exception {
	restart();
	// The panel gets its parent only through setParentDN, followed by reset, so each test begins
	// on the name card.
	panel = open(() -> new StandardAddPanel(null, null), events);
	edt(() -> {
	    panel.setParentDN(PEOPLE);
	    panel.reset();
	});
    }

    @After
    public void tearDown() throws Exception {
	closeWindows();
    }

    /** Fills the name card and picks the object class, up to the attribute card. */
    void toAttributeCard(String name, String oclass) throws Exception {
	// Both the naming attribute and its value are set, since the new DN, such as cn=New Person, is
	// built from the pair.
	edt(() -> {
	    panel.cardName.setNamingAttr("cn");
	    panel.cardName.setNamingAttrValue(name);
	});
	press(panel.butNext);
	edt(() -> panel.setSelectedObjectclasses(new String[] {oclass}, true));
	press(panel.butNext);
    }

    @Test
    public void createsTheEntryThroughTheMainWindow() throws Exception {
	Deja deja = start(port());
	JNDITree tree = find(deja, JNDITree.class, 0);
	// Finding an entry below the parent loads the parent's children into the tree.
	edt(() -> assertNotNull(tree.getPathForDN("cn=John Smith," + PEOPLE)));
	select(deja, PEOPLE);
	press(menu(deja, "MENU_ACTION_CREATE"));
	// The create action shows the wizard inside the main window, so the field is replaced by the
	// panel found there, which toAttributeCard then drives.
	panel = find(deja, StandardAddPanel.class, 0);
	assertEquals(PEOPLE, panel.getParentDN());

	toAttributeCard("New Person", "person");
	edt(() -> {
	    panel.cardAttr.chAttrs.select("sn");
	    panel.cardAttr.tfValue.setText("Person");
	});
	// Add puts the sn value into the card before Done writes the entry, and person requires sn.
	press(panel.cardAttr.butAdd);
	press(panel.butDone);

	Attributes attrs = connect().getAttributes("cn=New Person," + PEOPLE);
	assertEquals("Person", attrs.get("sn").get());
	assertTrue(attrs.get("objectclass").contains("person"));
	edt(() -> assertNotNull(tree.getPathForDN("cn=New Person," + PEOPLE)));
	// The status line must name the new DN.
	assertTrue(deja.getStatus().contains("cn=New Person," + PEOPLE));
	// The wizard starts again, keeping the parent.
	assertTrue(panel.cardName.isVisible());
	assertEquals(PEOPLE, panel.getParentDN());
    }

    @Test
    public void refusesAnEmptyMandatoryAttribute() throws Exception {
	toAttributeCard("New Person", "person");
	press(panel.butDone);

	assertEquals(panel.getResourceBundleString("STANDARD_CREATE_STATUS_FILL_MANDATORY_ATTRIBUTES"),
		events.last(62).getArgument());
	// The entry is looked up on the server, so the refusal came before any write.
	assertFalse(exists("cn=New Person," + PEOPLE));
    }

    @Test
    public void refusesANameThatIsTaken() throws Exception {
	edt(() -> {
	    panel.cardName.setNamingAttr("cn");
	    panel.cardName.setNamingAttrValue("John Smith");
	});
	press(panel.butNext);

	assertEquals(panel.getResourceBundleString("STANDARD_CREATE_ERROR_NAME_BOUND"), events.last(62).getArgument());
	// The wizard stays on the name card, with Next still enabled and Back disabled.
	assertTrue(panel.butNext.isEnabled() && !panel.butBack.isEnabled());
    }
}
