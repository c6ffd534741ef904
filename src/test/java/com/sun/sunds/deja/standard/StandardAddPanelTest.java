package com.sun.sunds.deja.standard;

import static org.junit.Assert.*;

import com.sun.sunds.deja.Deja;
import com.sun.sunds.deja.Deja_Applet;
import com.sun.sunds.deja.LdapTestSupport;
import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.JNDITree;
import com.sun.sunds.deja.utilities.SchemaHandler;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The create wizard: Next, Next, Create writes the entry; its refusals.
 */
public class StandardAddPanelTest {

    static final String PEOPLE = "ou=People,o=xyz,c=us";

    DirContext ctx;
    StandardAddPanel panel;
    Vector events = new Vector();

    @Before
    public void setUp() throws Exception {
	LdapTestSupport.restart();
	ctx = LdapTestSupport.connect();
	SwingUtilities.invokeAndWait(() -> {
	    try {
		panel = new StandardAddPanel(null, null);
		panel.addNotificationListener(new NotificationListener() {
		    public void notified(NotificationEvent e) {
			events.addElement(e);
		    }
		});
		panel.setCurrentDirContext(ctx, "o=xyz,c=us");
		panel.setParentDN(PEOPLE);
		panel.setSchemaHandler(new SchemaHandler(ctx.getSchema("")));
		panel.reset();
	    } catch (Exception e) {
		throw new RuntimeException(e);
	    }
	});
    }

    void press(Button but) throws Exception {
	SwingUtilities.invokeAndWait(() ->
		panel.actionPerformed(new ActionEvent(but, ActionEvent.ACTION_PERFORMED, but.getLabel())));
    }

    /** Fills the name card and picks the object class, up to the attribute card. */
    void toAttributeCard(String name, String oclass) throws Exception {
	SwingUtilities.invokeAndWait(() -> {
	    panel.cardName.setNamingAttr("cn");
	    panel.cardName.setNamingAttrValue(name);
	});
	press(panel.butNext);
	SwingUtilities.invokeAndWait(() -> panel.setSelectedObjectclasses(new String[] {oclass}, true));
	press(panel.butNext);
    }

    void addValue(String attr, String value) throws Exception {
	SwingUtilities.invokeAndWait(() -> {
	    panel.cardAttr.chAttrs.select(attr);
	    panel.cardAttr.tfValue.setText(value);
	});
	SwingUtilities.invokeAndWait(() -> panel.cardAttr.actionPerformed(
		new ActionEvent(panel.cardAttr.butAdd, ActionEvent.ACTION_PERFORMED, "")));
    }

    NotificationEvent event(int id) {
	for (int i = 0; i < events.size(); i++) {
	    if (((NotificationEvent)events.elementAt(i)).getID() == id) {
		return (NotificationEvent)events.elementAt(i);
	    }
	}
	return null;
    }

    /** The first component of the class in the container tree that is on show, or null. */
    static Component find(Container c, Class cl) {
	for (Component comp : c.getComponents()) {
	    if (cl.isInstance(comp) && comp.isVisible()) {
		return comp;
	    }
	    if (comp instanceof Container) {
		Component found = find((Container)comp, cl);
		if (found != null) {
		    return found;
		}
	    }
	}
	return null;
    }

    @Test
    public void createsTheEntryThroughTheMainWindow() throws Exception {
	List framesBefore = Arrays.asList(Frame.getFrames());
	Deja_Applet.main(new String[] {"-h", "localhost", "-p", String.valueOf(LdapTestSupport.port())});
	try {
	    Deja dejaFound = null;
	    for (Frame f : Frame.getFrames()) {
		if (f instanceof Deja && !framesBefore.contains(f)) {
		    dejaFound = (Deja)f;
		}
	    }
	    Deja deja = dejaFound;
	    JNDITree tree = (JNDITree)find(deja, JNDITree.class);
	    MenuItem miCreate = null;
	    for (int i = 0; i < deja.getMenuBar().getMenuCount(); i++) {
		Menu menu = deja.getMenuBar().getMenu(i);
		for (int j = 0; j < menu.getItemCount(); j++) {
		    if (menu.getItem(j).getLabel().equals(panel.getResourceBundleString("MENU_ACTION_CREATE"))) {
			miCreate = menu.getItem(j);
		    }
		}
	    }
	    MenuItem miCreateFound = miCreate;
	    SwingUtilities.invokeAndWait(() -> {
		// Finding an entry below the parent loads the parent's children into the tree.
		assertNotNull(tree.getPathForDN("cn=John Smith," + PEOPLE));
		tree.setSelectedDN(PEOPLE);
		miCreateFound.dispatchEvent(new ActionEvent(miCreateFound, ActionEvent.ACTION_PERFORMED, ""));
	    });
	    panel = (StandardAddPanel)find(deja, StandardAddPanel.class);
	    assertEquals(PEOPLE, panel.getParentDN());

	    toAttributeCard("New Person", "person");
	    addValue("sn", "Person");
	    press(panel.butDone);

	    Attributes attrs = ctx.getAttributes("cn=New Person," + PEOPLE);
	    assertEquals("Person", attrs.get("sn").get());
	    assertTrue(attrs.get("objectclass").contains("person"));
	    SwingUtilities.invokeAndWait(() -> assertNotNull(tree.getPathForDN("cn=New Person," + PEOPLE)));
	    assertTrue(deja.getStatus().contains("cn=New Person," + PEOPLE));
	    // The wizard starts again, keeping the parent.
	    assertTrue(panel.cardName.isVisible());
	    assertEquals(PEOPLE, panel.getParentDN());
	} finally {
	    SwingUtilities.invokeAndWait(() -> {
		for (Frame f : Frame.getFrames()) {
		    if (!framesBefore.contains(f)) {
			f.dispose();
		    }
		}
	    });
	}
    }

    @Test
    public void refusesAnEmptyMandatoryAttribute() throws Exception {
	toAttributeCard("New Person", "person");
	press(panel.butDone);

	assertEquals(panel.getResourceBundleString("STANDARD_CREATE_STATUS_FILL_MANDATORY_ATTRIBUTES"),
		event(62).getArgument());
	try {
	    ctx.getAttributes("cn=New Person," + PEOPLE);
	    fail("entry created");
	} catch (NameNotFoundException e) {
	}
    }

    @Test
    public void refusesANameThatIsTaken() throws Exception {
	SwingUtilities.invokeAndWait(() -> {
	    panel.cardName.setNamingAttr("cn");
	    panel.cardName.setNamingAttrValue("John Smith");
	});
	press(panel.butNext);

	assertEquals(panel.getResourceBundleString("STANDARD_CREATE_ERROR_NAME_BOUND"), event(62).getArgument());
	assertTrue(panel.butNext.isEnabled() && !panel.butBack.isEnabled());
    }

    @Test
    public void createsAPastedEntry() throws Exception {
	StandardModifyPanel modify = new StandardModifyPanel();
	SwingUtilities.invokeAndWait(() -> {
	    try {
		modify.setCurrentDirContext(ctx, "o=xyz,c=us");
		modify.setSchemaHandler(panel.getSchemaHandler());
		modify.setEntryDN("cn=John Smith," + PEOPLE);
		panel.setParentDN("ou=People,ou=ORG2,o=xyz,c=us");
		panel.paste(modify.copy());
	    } catch (Exception e) {
		throw new RuntimeException(e);
	    }
	});
	press(panel.butNext);
	press(panel.butNext);
	press(panel.butDone);

	Attributes attrs = ctx.getAttributes("cn=John Smith,ou=People,ou=ORG2,o=xyz,c=us");
	assertEquals("jsmith@xyz.example", attrs.get("mail").get());
	assertTrue(attrs.get("objectclass").contains("inetorgperson"));
	assertEquals(1, attrs.get("cn").size());
    }
}
