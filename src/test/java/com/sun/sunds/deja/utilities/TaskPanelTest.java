/*
 * Tests `TaskPanel`'s static DN helpers against the sample directory through a `DirContext` from
 * `LdapTestSupport`. The last test stops the server while the context is still open, to tell a
 * missing entry apart from a lost connection.
 */
package com.sun.sunds.deja.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.sunds.deja.LdapTestSupport;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.junit.Test;

/**
 * The DN helpers of TaskPanel against the sample directory.
 */
public class TaskPanelTest
{
    static final String JOHN = "cn=John Smith,ou=People,o=xyz,c=us";

    @Test
    public void parentAndComparedDNs() throws Exception
    {
        DirContext ctx = LdapTestSupport.connect();
        assertEquals("ou=People,o=xyz,c=us", TaskPanel.getParentDN(ctx, JOHN));
        // A DN with one RDN has the empty string as its parent.
        assertEquals("", TaskPanel.getParentDN(ctx, "c=us"));
        // The comparison ignores case and the spaces after commas.
        assertTrue(TaskPanel.compareDN(ctx, JOHN, "CN=John Smith, OU=People, O=XYZ, C=us"));
        assertFalse(TaskPanel.compareDN(ctx, JOHN, "cn=Mary Jones,ou=People,o=xyz,c=us"));
    }

    @Test
    public void namingContextRootsInServerOrder() throws Exception
    {
        // The roots come back in the order the server lists them.
        assertArrayEquals(new String[] {"o=xyz,c=us", "o=example,c=us"},
                          TaskPanel.getNamingContextRoots(LdapTestSupport.connect()));
    }

    @Test
    public void entryExistsAndConnectionLoss() throws Exception
    {
        DirContext ctx = LdapTestSupport.connect();
        assertTrue(TaskPanel.entryExists(ctx, JOHN));
        try {
            TaskPanel.entryExists(ctx, "cn=Nobody,ou=People,o=xyz,c=us");
            fail("an absent entry was found");
        } catch (NameNotFoundException nnfe) {
            // A missing entry throws `NameNotFoundException`, which does not count as a lost
            // connection.
            assertFalse(TaskPanel.isNotConnectedException(nnfe));
        }
        LdapTestSupport.stop();
        try {
            // The context opened before the stop is reused, so this failure comes from the lost
            // connection. `isNotConnectedException` must recognise it.
            TaskPanel.entryExists(ctx, JOHN);
            fail("the stopped server answered");
        } catch (NamingException ne) {
            assertTrue(ne.toString(), TaskPanel.isNotConnectedException(ne));
        } finally {
            LdapTestSupport.port();
        }
    }
}
