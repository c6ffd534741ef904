package com.sun.sunds.deja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.standard.StandardRenamePanel;
import com.sun.sunds.deja.utilities.MessageFrame;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs of the main window, started as from the command line
 * (Deja_Applet -h localhost -p port) against the in-process sample server.
 */
public class DejaTest {

    static final ResourceBundle BUNDLE =
	ResourceBundle.getBundle("com.sun.sunds.deja.utilities.DejaResourceBundle");

    @After
    public void closeWindows() throws Exception {
	onEdt(() -> { for (Frame f : Frame.getFrames()) f.dispose(); return null; });
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the program's main with -h localhost -p port; returns its window. */
    static Deja start(int nPort) throws Exception {
	Deja_Applet.main(new String[] {"-h", "localhost", "-p", String.valueOf(nPort)});
	return onEdt(() -> dejaWindows().get(0));
    }

    static List<Deja> dejaWindows() {
	List<Deja> list = new ArrayList<Deja>();
	for (Frame f : Frame.getFrames()) {
	    if (f instanceof Deja && f.isDisplayable()) list.add((Deja)f);
	}
	return list;
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
	AtomicReference<T> result = new AtomicReference<T>();
	AtomicReference<Throwable> error = new AtomicReference<Throwable>();
	SwingUtilities.invokeAndWait(() -> {
	    try { result.set(c.call()); } catch (Throwable t) { error.set(t); }
	});
	if (error.get() instanceof Error) throw (Error)error.get();
	if (error.get() != null) throw (Exception)error.get();
	return result.get();
    }

    /** Chooses a menu item or presses a button, as the user does. */
    static void choose(Object source) throws Exception {
	onEdt(() -> {
	    if (source instanceof MenuItem) {
		MenuItem mi = (MenuItem)source;
		mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
	    } else {
		Component c = (Component)source;
		c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
	    }
	    return null;
	});
    }

    static void waitFor(Callable<Boolean> cond) throws Exception {
	for (int i = 0; i < 200; i++) {
	    if (onEdt(cond)) return;
	    Thread.sleep(50);
	}
	fail("condition not reached");
    }

    /** All components below the container, in order. */
    static List<Component> components(Container c) {
	List<Component> list = new ArrayList<Component>();
	for (Component child : c.getComponents()) {
	    list.add(child);
	    if (child instanceof Container) list.addAll(components((Container)child));
	}
	return list;
    }

    /** The text the window or panel shows. */
    static String text(Container c) {
	StringBuilder sb = new StringBuilder();
	for (Component child : components(c)) {
	    if (child instanceof JTextComponent) sb.append(((JTextComponent)child).getText()).append('\n');
	    if (child instanceof JLabel && ((JLabel)child).getText() != null) sb.append(((JLabel)child).getText()).append('\n');
	    if (child instanceof Label) sb.append(((Label)child).getText()).append('\n');
	}
	return sb.toString();
    }

    static Button button(Container c, String strLabel) {
	for (Component child : components(c)) {
	    if (child instanceof Button && ((Button)child).getLabel().equals(strLabel)) return (Button)child;
	}
	throw new AssertionError("no button " + strLabel);
    }

    /** The visible message window with the given title, or null. */
    static MessageFrame messageWindow(String strTitle) {
	for (Frame f : Frame.getFrames()) {
	    if (f instanceof MessageFrame && f.isVisible() && f.getTitle().equals(strTitle)) return (MessageFrame)f;
	}
	return null;
    }

    static JTree tree(Deja d) {
	for (Component c : components(d.panBrowser)) {
	    if (c instanceof JTree) return (JTree)c;
	}
	throw new AssertionError("no tree");
    }

    static List<Object> children(TreeModel m, Object node) {
	List<Object> list = new ArrayList<Object>();
	for (int i = 0; i < m.getChildCount(node); i++) list.add(m.getChild(node, i));
	return list;
    }

    static int closedPort() throws Exception {
	try (ServerSocket s = new ServerSocket(0)) {
	    return s.getLocalPort();
	}
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void startConnectsAndShowsTheServerWithItsNamingContexts() throws Exception {
	Deja d = start(LdapTestSupport.port());

	onEdt(() -> {
	    assertTrue(d.isConnected());
	    assertSame(d.infoPanel, d.curActionPanel);
	    TreeModel m = tree(d).getModel();
	    assertEquals(LdapTestSupport.url(), m.getRoot());
	    assertEquals(List.of("o=xyz,c=us", "o=example,c=us"), children(m, m.getRoot()));
	    assertNull(messageWindow(BUNDLE.getString("DOWNLOAD_WINDOW_TITLE")));
	    return null;
	});
    }

    @Test
    public void withNoServerTheErrorNamesTheUrlAndTheWindowStaysUsable() throws Exception {
	int nPort = closedPort();
	Deja d = start(nPort);

	onEdt(() -> {
	    assertFalse(d.isConnected());
	    assertTrue(text((Container)d.processWindow).contains("ldap://localhost:" + nPort));
	    assertTrue(d.isEnabled());
	    assertTrue(d.miConnect.isEnabled() && d.miConnectOther.isEnabled() && d.miLogin.isEnabled());
	    return null;
	});
    }

    @Test
    public void connectToOtherServerThenDisconnectAndConnect() throws Exception {
	Deja d = start(closedPort());
	int nPort = LdapTestSupport.port();

	choose(d.miConnectOther);
	Deja.ConnectWindow cw = onEdt(() -> {
	    for (Frame f : Frame.getFrames()) {
		if (f instanceof Deja.ConnectWindow && f.isVisible()) return (Deja.ConnectWindow)f;
	    }
	    return null;
	});
	assertEquals("localhost", cw.tfHost.getText());
	onEdt(() -> { cw.tfPort.setText(String.valueOf(nPort)); return null; });
	choose(cw.butOK);
	onEdt(() -> {
	    assertTrue(d.isConnected());
	    assertFalse(cw.isVisible());
	    assertEquals(LdapTestSupport.url(), tree(d).getModel().getRoot());
	    return null;
	});

	choose(d.miDeconnect);
	onEdt(() -> {
	    assertFalse(d.isConnected());
	    assertNull(tree(d).getModel().getRoot());
	    assertSame(d.infoPanel, d.curActionPanel);
	    assertTrue(d.miConnect.isEnabled());
	    return null;
	});

	choose(d.miConnect);
	onEdt(() -> {
	    assertTrue(d.isConnected());
	    assertEquals(LdapTestSupport.url(), tree(d).getModel().getRoot());
	    return null;
	});
    }

    @Test
    public void newWindowCloseAndExitAskingWithCancelKeepingTheProgram() throws Exception {
	Deja d = start(LdapTestSupport.port());
	String strExitTitle = BUNDLE.getString("EXIT_WINDOW_TITLE");

	choose(d.miNewWindow);
	Deja d2 = onEdt(() -> dejaWindows().get(1));
	assertTrue(d2.isConnected());
	assertEquals(d.getServiceURL(), d2.getServiceURL());

	// closing one of two windows closes it
	choose(d2.miClose);
	assertEquals(List.of(d), onEdt(() -> dejaWindows()));

	// closing the last one asks, as exit does; Cancel keeps the program
	choose(d.miClose);
	assertTrue(onEdt(() -> messageWindow(strExitTitle) != null));
	choose(d.miExit);
	MessageFrame exit = onEdt(() -> messageWindow(strExitTitle));
	choose(button(exit, BUNDLE.getString("EXIT_WINDOW_CANCEL_BUTTON")));
	onEdt(() -> {
	    assertFalse(exit.isVisible());
	    assertTrue(d.isDisplayable() && d.isConnected());
	    return null;
	});
    }

    /**
     * The OK button of the exit question ends the program, so it is pressed in
     * a program of its own (ExitWithOk).
     */
    @Test
    public void exitAskingWithOkEndsTheProgram() throws Exception {
	String strJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	Process p = new ProcessBuilder(strJava, "-cp", System.getProperty("java.class.path"),
				       ExitWithOk.class.getName(), String.valueOf(LdapTestSupport.port()))
	    .redirectErrorStream(true).start();
	boolean bEnded = p.waitFor(30, TimeUnit.SECONDS);
	String strOut = new String(p.getInputStream().readAllBytes());
	if (!bEnded) p.destroyForcibly();
	assertTrue(strOut, bEnded);
	assertTrue(strOut, strOut.contains("OK pressed"));
	assertEquals(strOut, 0, p.exitValue());
    }

    /** Starts the program, chooses File > Exit and presses OK. */
    public static class ExitWithOk {
	public static void main(String[] args) throws Exception {
	    Deja d = start(Integer.parseInt(args[0]));
	    choose(d.miExit);
	    MessageFrame exit = onEdt(() -> messageWindow(BUNDLE.getString("EXIT_WINDOW_TITLE")));
	    System.out.println("OK pressed");
	    choose(button(exit, BUNDLE.getString("EXIT_WINDOW_OK_BUTTON")));
	}
    }

    @Test
    public void optionsHideAndShowToolbarStatusBarAndBrowser() throws Exception {
	Deja d = start(LdapTestSupport.port());
	MenuItem[] items = {d.miToolbar, d.miStatusPanel, d.miBrowserPanel};
	Component[] parts = {d.toolbar, d.panStatus, d.panBrowser};
	String[] what = {"TOOLBAR", "STATUSBAR", "BROWSER"};

	for (int i = 0; i < items.length; i++) {
	    choose(items[i]);
	    assertEquals(BUNDLE.getString("MENU_OPTIONS_SHOW_" + what[i]), items[i].getLabel());
	    assertFalse(parts[i].isVisible());
	    choose(items[i]);
	    assertEquals(BUNDLE.getString("MENU_OPTIONS_HIDE_" + what[i]), items[i].getLabel());
	    assertTrue(parts[i].isVisible());
	}
    }

    @Test
    public void aboutShowsTheInfoCardAndOnlineHelpPointsToThePanelOnShow() throws Exception {
	Deja d = start(LdapTestSupport.port());

	choose(d.miProps);
	choose(d.miAbout);
	assertSame(d.infoPanel, d.curActionPanel);
	assertTrue(d.infoPanel.isVisible());

	choose(d.miLogin);
	choose(d.miOnlineHelp);
	MessageFrame help = onEdt(() -> messageWindow(BUNDLE.getString("ONLINE_HELP_WINDOW_TITLE")));
	assertTrue(text(help).contains(BUNDLE.getString("GENERAL_ONLINE_HELP_BASE") + "login.html"));
    }

    @Test
    public void profileListsUsergroupsAndAnActionTheUsergroupLacksFallsBackToTheDefault() throws Exception {
	Deja d = start(LdapTestSupport.port());

	assertEquals(List.of("Standard", "NIS", "RADIUS"), List.of(d.handProfile.getUsergroups()));
	assertEquals("com.sun.sunds.deja.nis.NISSearchPanel", d.handProfile.getImplClassName("NIS", "SEARCH", null));
	assertNull(d.handProfile.getImplClassName("NIS", "RENAME", null));
	assertEquals("com.sun.sunds.deja.standard.StandardRenamePanel",
		     d.handProfile.getImplClassName("nobody", "RENAME", null));

	// NIS names no rename panel: the default usergroup's serves it
	onEdt(() -> {
	    d.notified(new NotificationEvent(d.propPanel, 2, "NIS"));
	    tree(d).expandPath(new TreePath(new Object[] {LdapTestSupport.url(), "o=xyz,c=us"}));
	    d.panBrowser.setSelectedDN("ou=People,o=xyz,c=us");
	    return null;
	});
	choose(d.miRename);
	assertTrue(d.curActionPanel instanceof StandardRenamePanel);
    }
}
