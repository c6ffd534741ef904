/*
 * Runs Deja_Applet inside AppletHostExample and checks that init connects to the sample directory
 * and that online help is sent to the host's showDocument, which records the URL instead of
 * opening it.
 */
package com.sun.sunds.deja;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.After;
import org.junit.Test;

/**
 * Deja_Applet started by an applet host (AppletHostExample).
 */
public class Deja_AppletTest {

    @After
    public void tearDown() throws Exception {
	closeWindows();
    }

    @Test
    public void initConnectsAndOnlineHelpAsksTheHostForThePageOfThePanelOnShow() throws Exception {
	// the document base names the host, so LDAP_HOST is not used
	URL urlBase = new URL("http://localhost/deja/");
	AppletHostExample host = new AppletHostExample(urlBase, "unused.invalid", String.valueOf(port()));
	Deja_Applet applet = host.start();
	// The first main window the applet opened.
	Deja d = (Deja)applet.vecDeja.elementAt(0);
	assertTrue(d.isConnected());
	assertEquals(url(), d.getServiceURL());

	press(d.miLogin);
	press(d.miOnlineHelp);
	// The help page is resolved against the document base.
	assertEquals(new URL(urlBase, BUNDLE.getString("GENERAL_ONLINE_HELP_BASE") + "login.html"), host.urlShown);
    }
}
