package com.sun.sunds.deja.standard;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.*;

import com.sun.sunds.deja.Deja;

import java.awt.Button;
import java.text.MessageFormat;
import java.util.Collections;

import javax.naming.directory.Attributes;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Directory > Modify on an entry selected in the tree: edits on the modify
 * panel's attribute card are written to the entry.
 */
public class StandardModifyPanelTest {

    static final String MARY = "cn=Mary Jones,ou=People,o=xyz,c=us";

    Deja deja;
    StandardModifyPanel panel;

    @Before
    public void setUp() throws Exception {
	restart();
	deja = start(port());
	select(deja, MARY);
	press(menu(deja, "MENU_ACTION_MODIFY"));
	panel = find(deja, StandardModifyPanel.class, 0);
    }

    @After
    public void tearDown() throws Exception {
	closeWindows();
    }

    /** Selects the attribute's row, as a click does, types the value and presses the button. */
    void edit(String attr, String value, Button but) throws Exception {
	StandardAddAttrCard card = panel.cardAttr;
	edt(() -> {
	    if (!card.table.selectAttribute(attr)) {
		card.chAttrs.select(attr);
	    }
	    card.tfValue.setText(value);
	});
	press(but);
    }

    @Test
    public void changesAddsAndRemovesValues() throws Exception {
	StandardAddAttrCard card = panel.cardAttr;
	edit("title", "Director", card.butReplace);
	edit("description", "Head of sales", card.butAdd);
	// a third value added while the attribute is collapsed is shown once
	edit("description", "Sales", card.butAdd);
	JTable rows = find(card.table, JTable.class, 0);
	StandardViewEntryPanelTest.clickIcon(rows, card.table.findAttrIDRow("description"));
	edit("description", "Europe", card.butAdd);
	for (String value : new String[] {"Head of sales", "Sales", "Europe"}) {
	    assertEquals(1, Collections.frequency(StandardViewEntryPanelTest.column(rows, 3), value));
	}
	edit("mail", "", card.butRemove);
	press(panel.butDone);

	Attributes attrs = connect().getAttributes(MARY);
	assertEquals("Director", attrs.get("title").get());
	assertEquals(3, attrs.get("description").size());
	assertTrue(attrs.get("description").contains("Europe"));
	assertNull(attrs.get("mail"));
	assertEquals("Jones", attrs.get("sn").get());
	assertEquals(4, attrs.get("objectclass").size());
	assertEquals(MessageFormat.format(BUNDLE.getString("STANDARD_MODIFY_STATUS_MODIFIED"), MARY), deja.getStatus());
    }

    @Test
    public void selectionStaysOnTheEditedAttribute() throws Exception {
	String managers = "cn=Managers,ou=Groups,o=xyz,c=us";
	select(deja, managers);
	press(menu(deja, "MENU_ACTION_MODIFY"));
	panel = find(deja, StandardModifyPanel.class, 0);
	StandardAddAttrCard card = panel.cardAttr;
	JTable rows = find(card.table, JTable.class, 0);
	// a member is added to the collapsed list with no row selected, then with the
	// description's row below it selected
	pick(card.chAttrs, "member");
	edt(() -> card.tfValue.setText("cn=Tom Wilson,ou=People,o=xyz,c=us"));
	press(card.butAdd);
	StandardViewEntryPanelTest.clickIcon(rows, card.table.findAttrIDRow("member"));
	edt(() -> card.table.selectAttribute("description"));
	pick(card.chAttrs, "member");
	edt(() -> card.tfValue.setText("cn=Peter Brown,ou=People,o=xyz,c=us"));
	press(card.butAdd);
	assertEquals("description", card.table.getSelectedAttribute());
	// the top value of the last attribute is removed while it is expanded
	edit("description", "Board", card.butAdd);
	edit("description", "", card.butRemove);
	assertEquals("description", card.table.getSelectedAttribute());
	press(panel.butDone);

	Attributes attrs = connect().getAttributes(managers);
	assertEquals(4, attrs.get("member").size());
	assertEquals("Board", attrs.get("description").get());
	assertEquals(1, attrs.get("description").size());
    }

    @Test
    public void refusesToRemoveTheLastMandatoryValue() throws Exception {
	edit("sn", "", panel.cardAttr.butRemove);
	press(panel.butDone);

	assertTrue(messages().contains(BUNDLE.getString("STANDARD_CREATE_STATUS_FILL_MANDATORY_ATTRIBUTES")));
	assertEquals("Jones", connect().getAttributes(MARY).get("sn").get());
    }
}
