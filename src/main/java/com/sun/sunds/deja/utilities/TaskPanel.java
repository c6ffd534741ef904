package com.sun.sunds.deja.utilities;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;

import java.awt.Image;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The base of every panel of the program. It holds the settings, the data
 * importer, the resource bundle, the current directory context and the
 * notification listeners, and offers the DN helpers the panels share.
 */
public class TaskPanel extends JPanel {

    static final String BUNDLE_NAME = "com.sun.sunds.deja.utilities.DejaResourceBundle";

    PropertyHandler    propertyHandler;
    DataImporter       dataImporter;
    ResourceBundle     bundle;
    DirContext         ctxCurrent;
    String             strCurrentDN;
    AttributeRenderer  attributeRenderer;
    Vector             vecNotificationListeners = new Vector();

    public TaskPanel() {
	this(null, null);
    }

    public TaskPanel(PropertyHandler ph, DataImporter di) {
	super();
	propertyHandler = ph;
	dataImporter = di;
	bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
    }

    /**
     * Returns the text of the key in the resource bundle, or the key itself
     * when the bundle does not hold it.
     */
    public String getResourceBundleString(String key) {
	return getResourceBundleString(bundle, key);
    }

    /**
     * Returns the text of the key in the given bundle, or the key itself
     * when the bundle does not hold it.
     */
    public static String getResourceBundleString(ResourceBundle bundle, String key) {
	try {
	    return bundle.getString(key);
	} catch (MissingResourceException mre) {
	    return key;
	}
    }

    /**
     * Returns the value of the key in the settings, or null.
     */
    public String getProperty(String key) {
	return (propertyHandler == null) ? null : propertyHandler.getProperty(key);
    }

    public PropertyHandler getPropertyHandler() {
	return propertyHandler;
    }

    public DataImporter getDataImporter() {
	return dataImporter;
    }

    /**
     * Returns the image of the given file name, or null when none is found.
     */
    public Image getImage(String fileName) {
	ImageIcon icon = DataImporter.getImageIcon(fileName);
	return (icon == null) ? null : icon.getImage();
    }

    public DirContext getCurrentDirContext() {
	return ctxCurrent;
    }

    /**
     * Sets the directory context the panel works on, and the DN of its default
     * root.
     */
    public void setCurrentDirContext(DirContext ctx, String ctxDN) {
	ctxCurrent = ctx;
	strCurrentDN = ctxDN;
    }

    public String getCurrentDirContextDN() {
	return strCurrentDN;
    }

    public void setAttributeRenderer(AttributeRenderer ar) {
	attributeRenderer = ar;
    }

    public AttributeRenderer getAttributeRenderer() {
	return attributeRenderer;
    }

    /**
     * Installs a renderer that hides the passwords.
     */
    public void setDefaultAttributeRenderer() {
	AttributeRenderer ar = new AttributeRenderer();
	ar.addNewAttr("userpassword", "userPassword", "crypt");
	setAttributeRenderer(ar);
    }

    /**
     * Name of the online help page of this panel.
     */
    public String getOnlineHelpFileName() {
	return "index.html";
    }

    /**
     * Resets the panel back to its initial state.
     */
    public void reset() {
    }

    /**
     * Goes back to the first step when the panel is shown again.
     */
    public void rewind() {
    }

    public synchronized void addNotificationListener(NotificationListener l) {
	vecNotificationListeners.addElement(l);
    }

    public synchronized void removeNotificationListener(NotificationListener l) {
	vecNotificationListeners.removeElement(l);
    }

    protected void notifyListeners(NotificationEvent e) {
	Vector vecListeners;
	synchronized (this) {
	    vecListeners = (Vector)vecNotificationListeners.clone();
	}
	for (int i = 0; i < vecListeners.size(); i++) {
	    ((NotificationListener)vecListeners.elementAt(i)).notified(e);
	}
    }

    /**
     * Tells the listeners that the connection to the server is lost.
     */
    protected void fireNotConnectedEvent() {
	notifyListeners(new NotificationEvent(this, 1));
    }

    //
    // DN HELPERS
    //

    static Name parse(Context ctx, String dn) throws NamingException {
	if (ctx != null) {
	    return ctx.getNameParser("").parse(dn);
	}
	return new LdapName(dn);
    }

    /**
     * Returns the DN without its leftmost RDN; "" for a single RDN or a DN
     * that cannot be parsed.
     */
    public static String getParentDN(Context ctx, String dn) {
	try {
	    Name name = parse(ctx, dn);
	    if (name.size() <= 1) {
		return "";
	    }
	    return name.getPrefix(name.size() - 1).toString();
	} catch (Exception e) {
	    return "";
	}
    }

    /**
     * Returns the leftmost RDN of the DN, or null.
     */
    public static String getLastRDN(String dn) {
	return getLastRDN(null, dn);
    }

    public static String getLastRDN(Context ctx, String dn) {
	try {
	    Name name = parse(ctx, dn);
	    if (name.size() == 0) {
		return null;
	    }
	    return name.get(name.size() - 1);
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Returns the attribute type of the leftmost RDN.
     */
    public static String getNamingAttr(Context ctx, String dn) {
	try {
	    return new Rdn(getLastRDN(ctx, dn)).getType();
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Returns the value of the leftmost RDN, unescaped.
     */
    public static String getNamingAttrValue(Context ctx, String dn) {
	try {
	    return new Rdn(getLastRDN(ctx, dn)).getValue().toString();
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Escapes an attribute value as RFC 2253 asks.
     */
    public static String transformRFC2253(String value) {
	return Rdn.escapeValue(value);
    }

    /**
     * Joins an RDN and its parent's DN into a DN.
     */
    public static String concatEntryName(String parentDN, String rdn) {
	if (parentDN == null || parentDN.trim().length() == 0) {
	    return rdn;
	}
	if (rdn == null || rdn.trim().length() == 0) {
	    return parentDN;
	}
	return rdn + "," + parentDN;
    }

    /**
     * Compares two DNs, ignoring case and spacing.
     */
    public static boolean compareDN(Context ctx, String dn1, String dn2) {
	if (dn1 == null || dn2 == null) {
	    return false;
	}
	try {
	    return new LdapName(dn1).equals(new LdapName(dn2));
	} catch (Exception e) {
	    // Not a DN, such as the server node's URL
	    return dn1.trim().equalsIgnoreCase(dn2.trim());
	}
    }

    /**
     * Returns the naming contexts the server lists in its root DSE, in the
     * server's order; an empty array when there are none.
     */
    public static String[] getNamingContextRoots(DirContext ctx) {
	try {
	    return getValues(ctx.getAttributes("", new String[] {"namingContexts"}).get("namingContexts"));
	} catch (Exception e) {
	    return new String[0];
	}
    }

    /**
     * Returns the values of the attribute as strings; none for a null attribute.
     */
    public static String[] getValues(Attribute attr) {
	Vector vecValues = new Vector();
	try {
	    NamingEnumeration ne = (attr == null) ? null : attr.getAll();
	    while (ne != null && ne.hasMore()) {
		vecValues.addElement(ne.next().toString());
	    }
	} catch (NamingException e) {
	}
	String[] strarrValues = new String[vecValues.size()];
	vecValues.copyInto(strarrValues);
	return strarrValues;
    }

    /**
     * True when the exception means that the connection to the server is gone.
     * A plain NamingException gives no details, such as the one for a
     * connection the server has closed, and counts as a lost connection too.
     */
    public static boolean isNotConnectedException(NamingException ex) {
	if (ex instanceof CommunicationException || ex instanceof ServiceUnavailableException
	    || ex.getClass() == NamingException.class) {
	    return true;
	}
	Throwable cause = ex.getRootCause();
	return (cause instanceof IOException);
    }

    /**
     * True when the entry can be looked up. NameNotFoundException and other
     * failures are thrown to the caller.
     */
    public static boolean entryExists(Context ctx, String dn) throws NamingException {
	if (ctx == null) {
	    return false;
	}
	ctx.lookup(dn);
	return true;
    }
}
