package com.sun.sunds.deja;

import static com.sun.sunds.deja.DejaTest.BUNDLE;
import static com.sun.sunds.deja.DejaTest.choose;
import static com.sun.sunds.deja.DejaTest.components;
import static com.sun.sunds.deja.DejaTest.onEdt;
import static com.sun.sunds.deja.DejaTest.start;
import static com.sun.sunds.deja.DejaTest.text;
import static com.sun.sunds.deja.DejaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * File > Login and File > Properties of the main window (StandardLoginPanel,
 * StandardPropertyPanel), against the in-process sample server.
 */
public class StandardLoginPanelTest {

    static final String JANE = "cn=Jane Sample,ou=People,ou=ORG1,o=xyz,c=us";

    @After
    public void closeWindows() throws Exception {
	new DejaTest().closeWindows();
    }

    static <T extends Component> T find(Container c, Class<T> type, int nIndex) {
	for (Component child : components(c)) {
	    if (type.isInstance(child) && nIndex-- == 0) return type.cast(child);
	}
	throw new AssertionError("no " + type.getSimpleName());
    }

    static Button button(Container c, String strKey) {
	return DejaTest.button(c, BUNDLE.getString(strKey));
    }

    /** Selects an item of a usergroup choice, as the user does. */
    static void select(Choice ch, String strItem) throws Exception {
	onEdt(() -> {
	    ch.select(strItem);
	    ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, strItem, ItemEvent.SELECTED));
	    return null;
	});
    }

    @Test
    public void findAUserPickThemAndLogIn() throws Exception {
	Deja d = start(LdapTestSupport.port());
	choose(d.miLogin);
	TextField tfUser = find(d.loginPanel, TextField.class, 0);
	TextField tfPasswd = find(d.loginPanel, TextField.class, 1);
	JTable table = find(d.loginPanel, JTable.class, 0);

	onEdt(() -> { tfUser.setText("Jane"); return null; });
	choose(button(d.loginPanel, "STANDARD_LOGIN_SEARCH_BUTTON"));
	waitFor(() -> table.getRowCount() == 1);

	// a double click on the row picks the user
	onEdt(() -> {
	    table.setRowSelectionInterval(0, 0);
	    Rectangle r = table.getCellRect(0, 0, true);
	    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
					       r.x + 1, r.y + 1, 2, false, MouseEvent.BUTTON1));
	    assertEquals(JANE, tfUser.getText());
	    tfPasswd.setText("secret");
	    return null;
	});
	choose(button(d.loginPanel, "STANDARD_LOGIN_LOGIN_BUTTON"));

	onEdt(() -> {
	    DirContext ctx = d.loginPanel.getCurrentDirContext();
	    assertEquals(JANE, ctx.getEnvironment().get(Context.SECURITY_PRINCIPAL));
	    assertSame(ctx, d.panBrowser.getCurrentDirContext());
	    return null;
	});
	choose(d.miProps);
	assertTrue(text(d.propPanel).contains(JANE));
    }

    @Test
    public void aWrongPasswordIsRefusedAndKeepsTheConnection() throws Exception {
	Deja d = start(LdapTestSupport.port());
	DirContext ctxBefore = d.panBrowser.getCurrentDirContext();
	choose(d.miLogin);
	TextField tfPasswd = find(d.loginPanel, TextField.class, 1);
	onEdt(() -> {
	    find(d.loginPanel, TextField.class, 0).setText("cn=John Smith,ou=People,o=xyz,c=us");
	    tfPasswd.setText("wrong");
	    return null;
	});
	choose(button(d.loginPanel, "STANDARD_LOGIN_LOGIN_BUTTON"));

	onEdt(() -> {
	    assertEquals(BUNDLE.getString("STANDARD_LOGIN_ERROR_FAILED_AUTHENTICATION"),
			 text((Container)d.processWindow).trim());
	    assertSame(ctxBefore, d.panBrowser.getCurrentDirContext());
	    assertTrue(d.isConnected());
	    return null;
	});

	// the password is emptied when the login card is shown again
	choose(d.miLogin);
	assertEquals("", tfPasswd.getText());
    }

    @Test
    public void theUsergroupChosenInOnePanelIsSelectedInTheOtherAndServesTheNextAction() throws Exception {
	Deja d = start(LdapTestSupport.port());
	Choice chLogin = find(d.loginPanel, Choice.class, 0);
	Choice chProps = find(d.propPanel, Choice.class, 0);

	choose(d.miLogin);
	select(chLogin, "NIS");
	assertEquals("NIS", chProps.getSelectedItem());
	choose(d.miSearch);
	assertEquals("com.sun.sunds.deja.nis.NISSearchPanel", d.curActionPanel.getClass().getName());

	choose(d.miProps);
	select(chProps, "Standard");
	assertEquals("Standard", chLogin.getSelectedItem());
	choose(d.miSearch);
	assertEquals("com.sun.sunds.deja.standard.StandardSearchPanel", d.curActionPanel.getClass().getName());
    }
}
