package com.sun.sunds.deja;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.net.InetAddress;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * The sample directory (see SampleDirectory) in the test JVM, on a free
 * loopback port.
 */
public class LdapTestSupport
{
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
}
