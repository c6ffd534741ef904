package com.sun.sunds.deja;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.AddEntryPanel;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.MessageFrame;
import com.sun.sunds.deja.utilities.ModifyEntryPanel;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SchemaHandler;
import com.sun.sunds.deja.utilities.TaskPanel;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The sample directory (see SampleDirectory) in the test JVM, on a free
 * loopback port, and what the tests share to drive the program's windows.
 */
public class LdapTestSupport
{
    public static final ResourceBundle BUNDLE =
        ResourceBundle.getBundle("com.sun.sunds.deja.utilities.DejaResourceBundle");

    private static InMemoryDirectoryServer server;
    private static int port;

    /**
     * Starts the server once (again after stop()) and returns its port.
     */
    public static synchronized int port()
    {
        if (server == null) {
            try {
                server = SampleDirectory.create(InetAddress.getLoopbackAddress(), port);
                server.startListening();
                port = server.getListenPort();
            } catch (Exception e) {
                server = null;
                throw new IllegalStateException("cannot start the sample directory", e);
            }
        }
        return port;
    }

    public static String url()
    {
        return "ldap://localhost:" + port();
    }

    /**
     * A fresh anonymous context on the sample directory.
     */
    public static DirContext connect() throws NamingException
    {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url());
        return new InitialDirContext(env);
    }

    /**
     * Reloads the sample data, dropping any change a test made.
     */
    public static synchronized void restart()
    {
        port();
        try {
            SampleDirectory.load(server);
        } catch (Exception e) {
            throw new IllegalStateException("cannot reload the sample directory", e);
        }
    }

    /**
     * Shuts the server down; the next port() starts it again on the same port.
     */
    public static synchronized void stop()
    {
        if (server != null) {
            server.shutDown(true);
            server = null;
        }
    }

    /**
     * Whether the entry is in the sample directory.
     */
    public static boolean exists(String dn) throws NamingException
    {
        try {
            connect().lookup(dn);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The program's settings, read as it reads them, then the extra lines.
     */
    public static PropertyHandler settings(String strExtra) throws Exception
    {
        PropertyHandler prop = new PropertyHandler();
        prop.setup(new DataImporter().getInputStream(Deja.PROPERTY_FILE_NAME));
        prop.setup(new ByteArrayInputStream(strExtra.getBytes("ISO-8859-1")));
        return prop;
    }

    // ------------------------------------------------------- the event thread

    /** Work for the event thread. */
    public interface Job
    {
        void run() throws Exception;
    }

    /** Runs the job on the event thread and waits; its failure is thrown here. */
    public static void edt(Job job) throws Exception
    {
        get(() -> { job.run(); return null; });
    }

    /** The result of the call, made on the event thread; its failure is thrown here. */
    public static <T> T get(Callable<T> call) throws Exception
    {
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try { result[0] = call.call(); } catch (Throwable t) { result[1] = t; }
        });
        if (result[1] instanceof Error) throw (Error)result[1];
        if (result[1] != null) throw (Exception)result[1];
        return (T)result[0];
    }

    /** Waits until the condition holds on the event thread. */
    public static void waitFor(Callable<Boolean> cond) throws Exception
    {
        for (int i = 0; i < 200; i++) {
            if (get(cond)) return;
            Thread.sleep(50);
        }
        fail("condition not reached");
    }

    // --------------------------------------------------------- the windows

    /** All components below the container, depth first. */
    public static List<Component> components(Container c)
    {
        List<Component> list = new ArrayList<Component>();
        for (Component child : c.getComponents()) {
            list.add(child);
            if (child instanceof Container) list.addAll(components((Container)child));
        }
        return list;
    }

    /** The n-th (from 0) component of the type below the container. */
    public static <T> T find(Container c, Class<T> type, int n)
    {
        for (Component child : components(c)) {
            if (type.isInstance(child) && n-- == 0) return type.cast(child);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Presses the button of the label below the container. */
    public static void press(Container c, String strLabel) throws Exception
    {
        press(get(() -> {
            for (Component child : components(c)) {
                if (child instanceof Button && ((Button)child).getLabel().equals(strLabel)) return child;
            }
            throw new AssertionError("no button " + strLabel);
        }));
    }

    /** Chooses the menu item or presses the button, as the user does: it must be enabled. */
    public static void press(Object source) throws Exception
    {
        edt(() -> {
            if (source instanceof MenuItem) {
                MenuItem mi = (MenuItem)source;
                assertTrue(mi.getLabel() + " disabled", mi.isEnabled());
                mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
            } else if (source instanceof Button) {
                Button but = (Button)source;
                assertTrue(but.getLabel() + " disabled", but.isEnabled());
                but.dispatchEvent(new ActionEvent(but, ActionEvent.ACTION_PERFORMED, but.getActionCommand()));
            } else {
                AbstractButton but = (AbstractButton)source;
                assertTrue(but.getText() + " disabled", but.isEnabled());
                but.doClick();
            }
        });
    }

    /** Selects the item of the choice, as the user does. */
    public static void pick(Choice ch, String strItem) throws Exception
    {
        edt(() -> {
            ch.select(strItem);
            ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, strItem, ItemEvent.SELECTED));
        });
    }

    /** The text the window or panel shows, one line per text component or label. */
    public static String text(Container c)
    {
        List<String> texts = new ArrayList<String>();
        for (Component child : components(c)) {
            if (child instanceof JTextComponent) texts.add(((JTextComponent)child).getText());
            if (child instanceof JLabel && ((JLabel)child).getText() != null) texts.add(((JLabel)child).getText());
            if (child instanceof Label) texts.add(((Label)child).getText());
        }
        return String.join("\n", texts);
    }

    /** The texts of the message windows on show. */
    public static List<String> messages()
    {
        List<String> list = new ArrayList<String>();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof MessageFrame && f.isVisible()) list.add(text(f));
        }
        return list;
    }

    /** Disposes every window. */
    public static void closeWindows() throws Exception
    {
        edt(() -> { for (Frame f : Frame.getFrames()) f.dispose(); });
    }

    /** Shows the component in a window of its own. */
    public static void show(Component c) throws Exception
    {
        edt(() -> {
            Frame f = new Frame();
            f.add(c);
            f.setSize(700, 500);
            f.setVisible(true);
        });
    }

    // ------------------------------------------------- the program and panels

    /** Starts the program as from the command line (-h localhost -p port); returns its window. */
    public static Deja start(int nPort) throws Exception
    {
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Deja_Applet.main(new String[] {"-h", "localhost", "-p", String.valueOf(nPort)});
        return get(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof Deja && !before.contains(f)) return (Deja)f;
            }
            throw new AssertionError("no main window");
        });
    }

    /** The window's menu item with the label of the bundle key. */
    public static MenuItem menu(Deja d, String strKey)
    {
        for (int i = 0; i < d.getMenuBar().getMenuCount(); i++) {
            Menu m = d.getMenuBar().getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++) {
                if (m.getItem(j).getLabel().equals(BUNDLE.getString(strKey))) return m.getItem(j);
            }
        }
        throw new AssertionError("no menu item " + strKey);
    }

    /** Selects the entry in the window's tree. */
    public static void select(Deja d, String dn) throws Exception
    {
        edt(() -> d.panBrowser.setSelectedDN(dn));
    }

    /**
     * Sets a new panel up as the main window does: the listener, a fresh
     * context with the root o=xyz,c=us and, for create and modify panels, the
     * directory's schema.
     */
    public static <T extends TaskPanel> T open(Callable<T> make, NotificationListener l) throws Exception
    {
        return get(() -> {
            T panel = make.call();
            panel.addNotificationListener(l);
            DirContext ctx = connect();
            panel.setCurrentDirContext(ctx, "o=xyz,c=us");
            if (panel instanceof AddEntryPanel) ((AddEntryPanel)panel).setSchemaHandler(new SchemaHandler(ctx.getSchema("")));
            if (panel instanceof ModifyEntryPanel) ((ModifyEntryPanel)panel).setSchemaHandler(new SchemaHandler(ctx.getSchema("")));
            return panel;
        });
    }

    /** The notifications a panel or window sends. */
    public static class Events extends Vector<NotificationEvent> implements NotificationListener
    {
        public void notified(NotificationEvent e)
        {
            addElement(e);
        }

        /** The last notification of the id, or null when none came. */
        public NotificationEvent last(int nID)
        {
            for (int i = size() - 1; i >= 0; i--) {
                if (elementAt(i).getID() == nID) return elementAt(i);
            }
            return null;
        }
    }
}
