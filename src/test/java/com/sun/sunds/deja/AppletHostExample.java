package com.sun.sunds.deja;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Plays the part of a browser's applet host for Deja_Applet, and no more: it
 * gives the applet a stub (the document base, the parameters LDAP_HOST,
 * LDAP_PORT, DEJA_WIDTH and DEJA_HEIGHT, and the applet context) and calls
 * init(). The applet context's showDocument reports the URL it is asked to
 * show.
 *
 * <p>Usage: AppletHostExample [LDAP_HOST [LDAP_PORT [document base URL]]]
 * (defaults: localhost, 389 and the current directory). A document base with
 * a host makes the applet use that host instead of LDAP_HOST.
 */
public class AppletHostExample implements AppletStub, AppletContext {

    /** The document base and the applet parameters. */
    URL urlDocBase;
    Hashtable hashParams = new Hashtable();

    /** The applet this host runs. */
    Deja_Applet applet;

    /** The last URL showDocument was asked to show, and its target window. */
    URL urlShown;
    String strShownTarget;

    public AppletHostExample(URL docBase, String strHost, String strPort) {
	urlDocBase = docBase;
	if (strHost != null) {
	    hashParams.put("LDAP_HOST", strHost);
	}
	if (strPort != null) {
	    hashParams.put("LDAP_PORT", strPort);
	}
	hashParams.put("DEJA_WIDTH", "800");
	hashParams.put("DEJA_HEIGHT", "450");
    }

    /**
     * Creates the applet, gives it this host as its stub and calls init(), as a
     * browser does.
     */
    public Deja_Applet start() {
	applet = new Deja_Applet();
	applet.setStub(this);
	applet.init();
	return applet;
    }

    // AppletStub

    public boolean isActive() {
	return true;
    }

    public URL getDocumentBase() {
	return urlDocBase;
    }

    public URL getCodeBase() {
	return urlDocBase;
    }

    public String getParameter(String strName) {
	return (String)hashParams.get(strName);
    }

    public AppletContext getAppletContext() {
	return this;
    }

    public void appletResize(int nWidth, int nHeight) {
    }

    // AppletContext

    public void showDocument(URL url) {
	showDocument(url, "_self");
    }

    /**
     * Reports the document instead of showing it.
     */
    public void showDocument(URL url, String strTarget) {
	urlShown = url;
	strShownTarget = strTarget;
	System.out.println("showDocument: " + url + " (window " + strTarget + ")");
    }

    public void showStatus(String strStatus) {
	System.out.println("showStatus: " + strStatus);
    }

    public Applet getApplet(String strName) {
	return null;
    }

    public Enumeration<Applet> getApplets() {
	Vector<Applet> vecApplets = new Vector<Applet>();
	if (applet != null) {
	    vecApplets.addElement(applet);
	}
	return vecApplets.elements();
    }

    public AudioClip getAudioClip(URL url) {
	return null;
    }

    public Image getImage(URL url) {
	return null;
    }

    public void setStream(String strKey, InputStream stream) {
    }

    public InputStream getStream(String strKey) {
	return null;
    }

    public Iterator<String> getStreamKeys() {
	return Collections.emptyIterator();
    }

    public static void main(String[] args) throws Exception {
	String strHost = (args.length > 0) ? args[0] : "localhost";
	String strPort = (args.length > 1) ? args[1] : "389";
	URL urlBase = (args.length > 2) ? new URL(args[2]) : new File(".").toURI().toURL();

	new AppletHostExample(urlBase, strHost, strPort).start();
    }
}
