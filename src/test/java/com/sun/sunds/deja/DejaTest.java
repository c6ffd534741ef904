/*
 * Drives the main window, started through Deja_Applet.main against the sample directory that
 * LdapTestSupport runs in this JVM, and checks connecting, a failed connection, opening and
 * closing windows, the option toggles, help, the usergroup profile and the schema thread. Each
 * test reads and changes AWT state only through edt, get and press, so every check runs on the
 * event thread after the event a press dispatches has been handled. tearDown disposes every frame,
 * so the next test's dejaWindows and messageWindow see only its own windows. Pressing OK on the
 * exit question ends the process, so that case runs in a JVM of its own.
 */
package com.sun.sunds.deja;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.standard.StandardRenamePanel;
import com.sun.sunds.deja.utilities.MessageFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.naming.directory.DirContext;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs of the main window, started as from the command line
 * (Deja_Applet -h localhost -p port) against the in-process sample server.
 */
public class DejaTest {

    @After
    public void tearDown() throws Exception {
	// Disposed frames are no longer displayable, which is what dejaWindows filters on; without
	// this, dejaWindows().get(1) in a later test could return a window left over from an earlier
	// one.
	closeWindows();
    }

    static List<Deja> dejaWindows() {
	// Frame.getFrames also returns disposed frames, so isDisplayable keeps only live main windows;
	// the New Window test relies on the new window coming after the first one in this list.
	List<Deja> list = new ArrayList<Deja>();
	for (Frame f : Frame.getFrames()) {
	    if (f instanceof Deja && f.isDisplayable()) list.add((Deja)f);
	}
	return list;
    }

    /** The visible message window with the given title, or null. */
    static MessageFrame messageWindow(String strTitle) {
	for (Frame f : Frame.getFrames()) {
	    // Only visible frames match, so a message window that has been hidden counts as gone; when
	    // several share the title the first one found is returned.
	    if (f instanceof MessageFrame && f.isVisible() && f.getTitle().equals(strTitle)) return (MessageFrame)f;
	}
	return null;
    }

    static List<Object> children(TreeModel m, Object node) {
	// Children are listed in model order, so comparing the list with List.of also checks the order
	// of the naming contexts.
	List<Object> list = new ArrayList<Object>();
	for (int i = 0; i < m.getChildCount(node); i++) list.add(m.getChild(node, i));
	return list;
    }

    static int closedPort() throws Exception {
	// Binding to port 0 takes a free port, and try-with-resources closes the socket before
	// returning, so the port has no listener and a connection to it is refused.
	try (ServerSocket s = new ServerSocket(0)) {
	    return s.getLocalPort();
	}
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void startConnectsAndShowsTheServerWithItsNamingContexts() throws Exception {
	Deja d = start(port());

	edt(() -> {
	    assertTrue(d.isConnected());
	    assertSame(d.infoPanel, d.curActionPanel);
	    TreeModel m = find(d.panBrowser, JTree.class, 0).getModel();
	    assertEquals(url(), m.getRoot());
	    assertEquals(List.of("o=xyz,c=us", "o=example,c=us"), children(m, m.getRoot()));
	    // A successful start leaves no window titled DOWNLOAD_WINDOW_TITLE on show.
	    assertNull(messageWindow(BUNDLE.getString("DOWNLOAD_WINDOW_TITLE")));
	});
    }

    @Test
    public void withNoServerTheErrorNamesTheUrlAndTheWindowStaysUsable() throws Exception {
	int nPort = closedPort();
	Deja d = start(nPort);

	edt(() -> {
	    assertFalse(d.isConnected());
	    // The process window's text must name the refused URL, built from localhost and the closed
	    // port.
	    assertTrue(text((Container)d.processWindow).contains("ldap://localhost:" + nPort));
	    assertTrue(d.isEnabled());
	    // The window stays enabled with all three connect items usable, which the next test needs
	    // in order to reach a live server.
	    assertTrue(d.miConnect.isEnabled() && d.miConnectOther.isEnabled() && d.miLogin.isEnabled());
	});
    }

    @Test
    public void connectToOtherServerThenDisconnectAndConnect() throws Exception {
	// Starting against a closed port makes Connect to Other Server the only way to reach the live
	// server.
	Deja d = start(closedPort());
	int nPort = port();

	press(d.miConnectOther);
	// The connect dialog is found by type and visibility among all frames, so a hidden dialog is
	// ignored.
	Deja.ConnectWindow cw = get(() -> {
	    for (Frame f : Frame.getFrames()) {
		if (f instanceof Deja.ConnectWindow && f.isVisible()) return (Deja.ConnectWindow)f;
	    }
	    return null;
	});
	// The host field starts with localhost, the host given with -h, so only the port has to be
	// changed.
	assertEquals("localhost", cw.tfHost.getText());
	edt(() -> cw.tfPort.setText(String.valueOf(nPort)));
	press(cw.butOK);
	edt(() -> {
	    assertTrue(d.isConnected());
	    assertFalse(cw.isVisible());
	    assertEquals(url(), find(d.panBrowser, JTree.class, 0).getModel().getRoot());
	});

	press(d.miDeconnect);
	edt(() -> {
	    assertFalse(d.isConnected());
	    // After Disconnect the tree model has no root and the info panel is back on show.
	    assertNull(find(d.panBrowser, JTree.class, 0).getModel().getRoot());
	    assertSame(d.infoPanel, d.curActionPanel);
	    assertTrue(d.miConnect.isEnabled());
	});

	// Connect goes to the server chosen in the dialog, not to the closed port given at start,
	// since the root is the live url().
	press(d.miConnect);
	edt(() -> {
	    assertTrue(d.isConnected());
	    assertEquals(url(), find(d.panBrowser, JTree.class, 0).getModel().getRoot());
	});
    }

    @Test
    public void newWindowCloseAndExitAskingWithCancelKeepingTheProgram() throws Exception {
	Deja d = start(port());
	String strExitTitle = BUNDLE.getString("EXIT_WINDOW_TITLE");

	press(d.miNewWindow);
	// get waits only for events already queued, so dejaWindows().get(1) throws unless the second
	// window exists once the press has been handled.
	Deja d2 = get(() -> dejaWindows().get(1));
	assertTrue(d2.isConnected());
	assertEquals(d.getServiceURL(), d2.getServiceURL());

	// closing one of two windows closes it
	press(d2.miClose);
	// The closed second window is disposed, not just hidden, so only the first remains
	// displayable.
	assertEquals(List.of(d), get(() -> dejaWindows()));

	// closing the last one asks, as exit does; Cancel keeps the program
	press(d.miClose);
	assertTrue(get(() -> messageWindow(strExitTitle) != null));
	press(d.miExit);
	// The question window is looked up again after Exit, so the test does not depend on whether
	// Exit reuses the one Close opened.
	MessageFrame exit = get(() -> messageWindow(strExitTitle));
	press(exit, BUNDLE.getString("EXIT_WINDOW_CANCEL_BUTTON"));
	edt(() -> {
	    assertFalse(exit.isVisible());
	    assertTrue(d.isDisplayable() && d.isConnected());
	});
    }

    /**
     * The OK button of the exit question ends the program, so it is pressed in
     * a program of its own (ExitWithOk).
     */
    @Test
    public void exitAskingWithOkEndsTheProgram() throws Exception {
	// The java launcher of the running JVM is used with the same class path, so the child JVM can
	// load ExitWithOk and the test classes.
	String strJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	// port() starts the sample directory in this JVM; the child gets only the port number and
	// connects to it over loopback.
	Process p = new ProcessBuilder(strJava, "-cp", System.getProperty("java.class.path"),
				       ExitWithOk.class.getName(), String.valueOf(port()))
	    .redirectErrorStream(true).start();
	// Waits at most 30 seconds; with redirectErrorStream the child's errors are in the stream read
	// below, so they appear in every assertion message.
	boolean bEnded = p.waitFor(30, TimeUnit.SECONDS);
	String strOut = new String(p.getInputStream().readAllBytes());
	// A child still running after the timeout is killed so it does not outlive the test.
	if (!bEnded) p.destroyForcibly();
	assertTrue(strOut, bEnded);
	assertTrue(strOut, strOut.contains("OK pressed"));
	// The printed line proves the child reached the exit question, and an exit value of 0 that it
	// ended without error.
	assertEquals(strOut, 0, p.exitValue());
    }

    /** Starts the program, chooses File > Exit and presses OK. */
    public static class ExitWithOk {
	public static void main(String[] args) throws Exception {
	    Deja d = start(Integer.parseInt(args[0]));
	    press(d.miExit);
	    MessageFrame exit = get(() -> messageWindow(BUNDLE.getString("EXIT_WINDOW_TITLE")));
	    // Printed before the press, because pressing OK ends the program and nothing after it
	    // runs.
	    System.out.println("OK pressed");
	    press(exit, BUNDLE.getString("EXIT_WINDOW_OK_BUTTON"));
	}
    }

    @Test
    public void optionsHideAndShowToolbarStatusBarAndBrowser() throws Exception {
	Deja d = start(port());
	// The three arrays run in parallel: item i toggles part i, and what[i] completes the bundle
	// keys of that item's two labels.
	MenuItem[] items = {d.miToolbar, d.miStatusPanel, d.miBrowserPanel};
	Component[] parts = {d.toolbar, d.panStatus, d.panBrowser};
	String[] what = {"TOOLBAR", "STATUSBAR", "BROWSER"};

	for (int i = 0; i < items.length; i++) {
	    press(items[i]);
	    // After a press the label offers the opposite action, e.g. once the toolbar is hidden its
	    // item reads MENU_OPTIONS_SHOW_TOOLBAR.
	    assertEquals(BUNDLE.getString("MENU_OPTIONS_SHOW_" + what[i]), items[i].getLabel());
	    assertFalse(parts[i].isVisible());
	    // The second press shows the part again and restores the HIDE label, leaving the window as
	    // it started.
	    press(items[i]);
	    assertEquals(BUNDLE.getString("MENU_OPTIONS_HIDE_" + what[i]), items[i].getLabel());
	    assertTrue(parts[i].isVisible());
	}
    }

    @Test
    public void aboutShowsTheInfoCardAndOnlineHelpPointsToThePanelOnShow() throws Exception {
	Deja d = start(port());

	// Properties is put on show first, so About has another panel to replace.
	press(d.miProps);
	press(d.miAbout);
	assertSame(d.infoPanel, d.curActionPanel);
	assertTrue(d.infoPanel.isVisible());

	// Login is put on show so that help is chosen for it: the page is GENERAL_ONLINE_HELP_BASE
	// followed by login.html.
	press(d.miLogin);
	press(d.miOnlineHelp);
	MessageFrame help = get(() -> messageWindow(BUNDLE.getString("ONLINE_HELP_WINDOW_TITLE")));
	assertTrue(text(help).contains(BUNDLE.getString("GENERAL_ONLINE_HELP_BASE") + "login.html"));
    }

    @Test
    public void profileListsUsergroupsAndAnActionTheUsergroupLacksFallsBackToTheDefault() throws Exception {
	Deja d = start(port());

	// Usergroups come back in the profile's order.
	assertEquals(List.of("Standard", "NIS", "RADIUS"), List.of(d.handProfile.getUsergroups()));
	assertEquals("com.sun.sunds.deja.nis.NISSearchPanel", d.handProfile.getImplClassName("NIS", "SEARCH", null));
	// A listed usergroup that lacks the action gives null, while a usergroup that is not listed at
	// all, here nobody, gets the default usergroup's class.
	assertNull(d.handProfile.getImplClassName("NIS", "RENAME", null));
	assertEquals("com.sun.sunds.deja.standard.StandardRenamePanel",
		     d.handProfile.getImplClassName("nobody", "RENAME", null));

	// NIS names no rename panel: the default usergroup's serves it
	edt(() -> d.notified(new NotificationEvent(d.propPanel, 2, "NIS")));
	select(d, "ou=People,o=xyz,c=us");
	press(d.miRename);
	assertTrue(d.curActionPanel instanceof StandardRenamePanel);

	// an action that not even the default usergroup names changes nothing
	edt(() -> d.showActionPanel("NO_SUCH_ACTION", null, null, false));
	// The rename panel from before is still the one on show.
	assertTrue(d.curActionPanel instanceof StandardRenamePanel);
    }

    @Test
    public void aSchemaReadOnItsOwnThreadThatFailsEndsTheWait() throws Exception {
	DirContext ctx = connect();
	// The context is closed before the thread uses it, so its schema read fails.
	ctx.close();
	Deja.GetSchemaThread gst = new Deja.GetSchemaThread(null, ctx);
	gst.start();
	// join is bounded to ten seconds, so a thread that never ends fails the assertion below
	// instead of hanging the test.
	gst.join(10000);
	assertTrue(gst.hasFinished());
	// Even after the failure the thread must report itself finished, with a null schema, or
	// anything waiting on hasFinished would never stop waiting.
	assertNull(gst.getSchema());
    }
}
