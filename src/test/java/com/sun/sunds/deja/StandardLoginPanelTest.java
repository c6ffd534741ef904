/*
 * Drives the main window's login and properties panels through the widgets a user would touch,
 * against the directory on port(), and closes the windows after each test. One test finds a user,
 * picks the match with a double click and logs in. One checks that a refused password leaves the
 * earlier context and connection in place. One checks that the usergroup Choice in either panel
 * mirrors the other and decides which search panel opens next.
 */
package com.sun.sunds.deja;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.MouseEvent;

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

    /**
     * The search for "Jane" must yield exactly this DN, since it is expected both in the user
     * field after the pick and as the principal of the new context.
     */
    static final String JANE = "cn=Jane Sample,ou=People,ou=ORG1,o=xyz,c=us";

    @After
    public void tearDown() throws Exception {
	closeWindows();
    }

    @Test
    public void findAUserPickThemAndLogIn() throws Exception {
	Deja d = start(port());
	press(d.miLogin);
	TextField tfUser = find(d.loginPanel, TextField.class, 0);
	TextField tfPasswd = find(d.loginPanel, TextField.class, 1);
	JTable table = find(d.loginPanel, JTable.class, 0);

	edt(() -> tfUser.setText("Jane"));
	press(d.loginPanel, BUNDLE.getString("STANDARD_LOGIN_SEARCH_BUTTON"));
	// The row count is polled until it reaches one rather than read once, and a single row makes
	// row 0 the Jane entry that the double click picks.
	waitFor(() -> table.getRowCount() == 1);

	// a double click on the row picks the user
	edt(() -> {
	    table.setRowSelectionInterval(0, 0);
	    Rectangle r = table.getCellRect(0, 0, true);
	    // A click count of 2 makes this a double click, aimed just inside the first cell at (r.x +
	    // 1, r.y + 1); the row is selected first, so the pick reads row 0.
	    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
					       r.x + 1, r.y + 1, 2, false, MouseEvent.BUTTON1));
	    assertEquals(JANE, tfUser.getText());
	    tfPasswd.setText("secret");
	});
	press(d.loginPanel, BUNDLE.getString("STANDARD_LOGIN_LOGIN_BUTTON"));

	edt(() -> {
	    DirContext ctx = d.loginPanel.getCurrentDirContext();
	    assertEquals(JANE, ctx.getEnvironment().get(Context.SECURITY_PRINCIPAL));
	    // assertSame, not equals: the browser must hold the very context the login produced.
	    assertSame(ctx, d.panBrowser.getCurrentDirContext());
	});
	press(d.miProps);
	assertTrue(text(d.propPanel).contains(JANE));
    }

    @Test
    public void aWrongPasswordIsRefusedAndKeepsTheConnection() throws Exception {
	Deja d = start(port());
	DirContext ctxBefore = d.panBrowser.getCurrentDirContext();
	press(d.miLogin);
	TextField tfPasswd = find(d.loginPanel, TextField.class, 1);
	edt(() -> {
	    find(d.loginPanel, TextField.class, 0).setText("cn=John Smith,ou=People,o=xyz,c=us");
	    tfPasswd.setText("wrong");
	});
	press(d.loginPanel, BUNDLE.getString("STANDARD_LOGIN_LOGIN_BUTTON"));

	edt(() -> {
	    assertEquals(BUNDLE.getString("STANDARD_LOGIN_ERROR_FAILED_AUTHENTICATION"),
			 text((Container)d.processWindow).trim());
	    // The failed bind must neither replace the browser's context nor drop the connection.
	    assertSame(ctxBefore, d.panBrowser.getCurrentDirContext());
	    assertTrue(d.isConnected());
	});

	// the password is emptied when the login card is shown again
	press(d.miLogin);
	assertEquals("", tfPasswd.getText());
    }

    @Test
    public void theUsergroupChosenInOnePanelIsSelectedInTheOtherAndServesTheNextAction() throws Exception {
	Deja d = start(port());
	Choice chLogin = find(d.loginPanel, Choice.class, 0);
	Choice chProps = find(d.propPanel, Choice.class, 0);

	press(d.miLogin);
	pick(chLogin, "NIS");
	// A pick in the login Choice must show in the properties Choice with nothing else pressed.
	assertEquals("NIS", chProps.getSelectedItem());
	press(d.miSearch);
	// The class of the active action panel shows which usergroup served the Search action.
	assertEquals("com.sun.sunds.deja.nis.NISSearchPanel", d.curActionPanel.getClass().getName());

	press(d.miProps);
	pick(chProps, "Standard");
	assertEquals("Standard", chLogin.getSelectedItem());
	press(d.miSearch);
	assertEquals("com.sun.sunds.deja.standard.StandardSearchPanel", d.curActionPanel.getClass().getName());
    }
}
