package com.sun.sunds.deja.standard;

import static org.junit.Assert.*;

import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.SchemaHandler;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The modify panel: edits on the attribute card are written to the entry.
 */
public class StandardModifyPanelTest {

    static final String MARY = "cn=Mary Jones,ou=People,o=xyz,c=us";

    DirContext ctx;
    StandardModifyPanel panel;
    Vector events = new Vector();

    @Before
    public void setUp() throws Exception {
	LdapTestSupport.restart();
	ctx = LdapTestSupport.connect();
	SwingUtilities.invokeAndWait(() -> {
	    try {
		panel = new StandardModifyPanel(null, null);
		panel.addNotificationListener(new NotificationListener() {
		    public void notified(NotificationEvent e) {
			events.addElement(e);
		    }
		});
		panel.setCurrentDirContext(ctx, "o=xyz,c=us");
		panel.setSchemaHandler(new SchemaHandler(ctx.getSchema("")));
		panel.setEntryDN(MARY);
	    } catch (Exception e) {
		throw new RuntimeException(e);
	    }
	});
    }

    /** Selects the attribute's row, as a click does, types the value and presses the button. */
    void edit(String attr, String value, Button but) throws Exception {
	StandardAddAttrCard card = panel.cardAttr;
	SwingUtilities.invokeAndWait(() -> {
	    if (!card.table.selectAttribute(attr)) {
		card.chAttrs.select(attr);
	    }
	    card.tfValue.setText(value);
	    card.actionPerformed(new ActionEvent(but, ActionEvent.ACTION_PERFORMED, ""));
	});
    }

    void apply() throws Exception {
	SwingUtilities.invokeAndWait(() -> panel.actionPerformed(
		new ActionEvent(panel.butDone, ActionEvent.ACTION_PERFORMED, "")));
    }

    @Test
    public void changesAddsAndRemovesValues() throws Exception {
	StandardAddAttrCard card = panel.cardAttr;
	edit("title", "Director", card.butReplace);
	edit("description", "Head of sales", card.butAdd);
	edit("mail", "", card.butRemove);
	apply();

	Attributes attrs = ctx.getAttributes(MARY);
	assertEquals("Director", attrs.get("title").get());
	assertEquals("Head of sales", attrs.get("description").get());
	assertNull(attrs.get("mail"));
	assertEquals("Jones", attrs.get("sn").get());
	assertEquals(4, attrs.get("objectclass").size());
	assertEquals(61, ((NotificationEvent)events.lastElement()).getID());
    }

    @Test
    public void refusesToRemoveTheLastMandatoryValue() throws Exception {
	edit("sn", "", panel.cardAttr.butRemove);
	apply();

	NotificationEvent e = (NotificationEvent)events.lastElement();
	assertEquals(62, e.getID());
	assertEquals(panel.getResourceBundleString("STANDARD_CREATE_STATUS_FILL_MANDATORY_ATTRIBUTES"), e.getArgument());
	assertEquals("Jones", ctx.getAttributes(MARY).get("sn").get());
    }
}
