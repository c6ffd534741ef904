package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.AttributeTable;
import com.sun.sunds.deja.utilities.ClipboardClient;
import com.sun.sunds.deja.utilities.ClipboardEntry;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.TaskPanel;
import com.sun.sunds.deja.utilities.ViewEntryPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The StandardViewEntryPanel is the default implementation of a ViewEntryPanel.
 */
public class StandardViewEntryPanel extends ViewEntryPanel
		implements 
			ClipboardClient {

	/**
	 * Creates a view entry panel.
	 */
	public StandardViewEntryPanel () {
		// Delegates with no configuration and no data importer.
		this(null);
	}
	/**
	 * Creates a view entry panel.
	 */
	public StandardViewEntryPanel (PropertyHandler config) {
		this(config, null);
	}
	/**
	 * Creates a view entry panel.
	 */
	public StandardViewEntryPanel (PropertyHandler config, DataImporter dataImporter) {

		// The base class is built first because getResourceBundleString is called on it below.
		super(config, dataImporter);

		// Load all needed images
		ImageIcon expand = DataImporter.getImageIcon(getResourceBundleString("GENERAL_IMAGES_LINE_EXPANDED"));
		// Each icon is null when the system class loader cannot find the named image.
		ImageIcon collapse = DataImporter.getImageIcon(getResourceBundleString("GENERAL_IMAGES_LINE_COLLAPSED"));
		ImageIcon neutral = DataImporter.getImageIcon(getResourceBundleString("GENERAL_IMAGES_LINE_NEUTRAL"));

		// Initialize the attribute table with those images
		table.setImageIcons (expand, collapse, neutral);

		// By default, the table shows nothing
		table.populate(null);

		// Make sure there are no preselection
		table.setSelection(false);

		// Label showing the current DN
		jlabDN = new JLabel();

		// Get a grid bag manager
		GridBagLayout gbMgr = new GridBagLayout();
		// GridBagLayout.setConstraints stores a copy, so one constraints object can be reused for
		// both components.
		GridBagConstraints gbCon = new GridBagConstraints();

		// Set it for this entry panel
		setLayout(gbMgr);

		// Add the DN label on the top and
		// let it grow horizontally
		gbCon.fill = GridBagConstraints.BOTH;
		gbCon.weightx = 1.0;
		// A zero vertical weight keeps the label at its preferred height and gives all extra
		// height to the table.
		gbCon.weighty = 0.0;
		// REMAINDER ends the row, so the table added next lands on the row below the label.
		gbCon.gridwidth = GridBagConstraints.REMAINDER;
		gbMgr.setConstraints(jlabDN, gbCon);
		add(jlabDN);

		// The table is in the bottom and can grow in its own
		// panel in both directions
		gbCon.weightx = 1.0;
		// fill is still BOTH from the label step, so the table stretches both ways.
		gbCon.weighty = 1.0;
		gbCon.gridwidth = GridBagConstraints.REMAINDER;
		gbMgr.setConstraints(table, gbCon);
		add(table);

		// Make sure that the attributes can be properly rendered
		setDefaultAttributeRenderer();
	}

	/**
	 * Various informations about the entry.
	 */
	String strDN = null, strLastRDN = null;
	/**
	 * This is what copy() and getContent() hand out; it is null after the panel is cleared.
	 */
	Attributes attrs = null;
	/**
	 * The displayed table.
	 */
	AttributeTable table = new AttributeTable();

	// 
	// Drag and drop management
	//

	/**
	 * Get the content for consumers: the last RDN of the
	 * displayed entry together with its attributes.
	 */
	public Object copy() {
		// Either part may be null: strLastRDN when the DN could not be parsed, attrs when nothing
		// is shown.
		return (new ClipboardEntry(strLastRDN,attrs));
	}
	/**
	 * Not allowed since we only view the information.
	 */
	public void paste(Object o) {
	}
	/**
	 * Not for Drag and drop.
	 */
	public boolean canPaste() {
		return(false);
	}
	/**
	 * The displayed entry can always be copied.
	 */
	public boolean canCopy() {
		return(true);
	}

	/**
	 * JLabel for the DN.
	 */
	JLabel jlabDN = null;
	/**
	 * Display the attributes available in a DN.
	 * If there is no current context, the panel is cleared.
	 */
	public void showDN(String strDN) {

		Context ctx = getCurrentDirContext();

		try {
			// Test if we got something
			// to list
			if (ctx != null) {
				// Do not dereference aliases
				try {
					// "never" keeps an alias entry from being replaced by its target. If the
					// setting is refused, the lookup still runs with the context's existing
					// environment.
					ctx.addToEnvironment("java.naming.ldap.derefAliases", "never");
				} catch (NamingException e) {
					// This is not a problem
				}
	
				// Try to resolve the DN
				Object objRes = ctx.lookup(strDN);
				if ((objRes != null) && (objRes instanceof DirContext)) {
					// The empty name asks for the attributes of the looked-up entry itself.
					attrs = ((DirContext)objRes).getAttributes("");
					((DirContext)objRes).close();
					if (attrs != null) {

						// Show the entry as a table
						// Populate the table
						table.populate(attrs);
						// Make sure that attributes are not preselected
						table.setSelection(false);
					}
				}

				// Let's show the user what we are looking at
				jlabDN.setText(strDN);
				this.strDN = strDN;
	
				// Keep the last RDN of the DN
				try {
					 // With the LDAP parser the rightmost RDN is index 0, so the last index is the
					 // leftmost RDN. For example, "cn=joe, o=xyz, c=us" gives "cn=joe".
					 Name name = ctx.getNameParser("").parse(this.strDN);
                                         strLastRDN = name.get(name.size() - 1);
				} catch (NamingException e) {
					// This stops copy() from offering the previous entry's RDN.
					strLastRDN = null;
				}
			} else { 
				// Clear the screen table.
				table.cleanup();
				attrs = null;
				jlabDN.setText("");
				this.strDN = null;
			}

		} catch (NamingException e) {
			// A lost connection is only reported, so the panel keeps showing the previous entry.
			if (TaskPanel.isNotConnectedException(e)) {
				fireNotConnectedEvent();
			} else {
				// Clear the screen table.
				table.cleanup();
				attrs = null;
				jlabDN.setText("");
				this.strDN = null;
	
				// Notify the error
				Object[] objParam = {strDN};
				// The DN fills the {0} argument of the message pattern.
				String strMsg = MessageFormat.format (
					getResourceBundleString("STANDARD_VIEW_ERROR"),
					objParam);
				notifyListeners(
					new NotificationEvent (
						this, 
						62, 
						strMsg));
			}
		}

		// Show it all
		table.repaint();
	}
	/**
	 * Show the attributes of the server's root entry.
	 */
	public void showServer(String strDN) {

		try {
			if (getCurrentDirContext() != null) {
                                // Object scope with an empty base reads only the server's root
                                // entry. The zero count and time limits mean no limit. No link
                                // dereferencing is done. "+" asks for the operational attributes
                                // too, where servers keep the root entry's data.
                                SearchControls sctr = new SearchControls (
                                        SearchControls.OBJECT_SCOPE,
                                        0,0,new String[] {"*", "+"},false,false);
                                NamingEnumeration ne = getCurrentDirContext().search(
                                        "",
                                        "(objectclass=*)",
                                        sctr);
                                // Object scope returns at most one result.
                                if (ne.hasMore()) {
                                        SearchResult		sr = (SearchResult)ne.next();
					// copy() and getContent() hand out the root entry shown; it has no RDN.
					attrs = sr.getAttributes();
					strLastRDN = null;
					table.populate(attrs);
					// Make sure that attributes are not preselected
					table.setSelection(false);
				}
				ne.close();

				// Let's show the user what we are looking at
				jlabDN.setText(strDN);
				this.strDN = strDN;
			} else { 
				// Clear the screen table.
				table.cleanup();
				attrs = null;
				jlabDN.setText("");
				this.strDN = null;
			}
		} catch (NamingException e) {
			// As in showDN, a lost connection is reported as such and any other failure as an error.
			if (TaskPanel.isNotConnectedException(e)) fireNotConnectedEvent();
			else notifyListeners(new NotificationEvent(this, 62, MessageFormat.format(getResourceBundleString("STANDARD_VIEW_ERROR"), new Object[] {strDN})));
			// Clear the screen table.
			table.cleanup();
			attrs = null;
			jlabDN.setText("");
			this.strDN = null;
		}

		// Show it all
		table.repaint();
	}
	/**
	 * Returns the current DN.
	 */
	public String getDN() {
		// Null after the panel has been cleared.
		return(strDN);
	}
	/**
	 * Returns the current object.
	 */
	public Object getContent() {
		return(attrs);
	}
	/**
	 * Get the name of the on line help file.
	 */
	public String getOnlineHelpFileName() {
		return("view.html");
	}
	/**
	 * Set the attribute renderer.
	 * Useful for an attribute display.
	 */
	public void setAttributeRenderer(AttributeRenderer ar) {
		// The base class and the table each keep their own reference to the renderer.
		super.setAttributeRenderer(ar);
		table.setAttributeRenderer(ar);
	}
	/**
	 * setFont
	 */
	public void setFont(Font f) {
		super.setFont(f);
		// Field initializers run only after the superclass constructor, so a call made from there
		// would find table and jlabDN still null.
		if (table != null) {
			table.setFont(f);
		} 
		
		if (jlabDN != null) {
			jlabDN.setFont(f);
		} 
	}
	/**
	 * setBackground
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
	}
	/**
	 * Main for standalone
	 */
	public static void main(String[] astr) {

		Frame frame = new Frame ("View");
		frame.setSize(500, 300);
		frame.setLayout(new BorderLayout());

		StandardViewEntryPanel content = new StandardViewEntryPanel (
			null,
			new DataImporter());

		AttributeRenderer attrRend = new AttributeRenderer();
		attrRend.addNewAttr("cn", "Common Name", "crypt");
		attrRend.addNewAttr("dc", "Hostname", "int");
		attrRend.addNewAttr("userpasswd", "Password", "crypt");
		attrRend.addNewAttr("ipaddr", "IP address", "ipaddr");
		content.setAttributeRenderer(attrRend);

		// Properties is a Hashtable, so it can serve as the JNDI environment.
		Hashtable env = new Properties();
		env.put(Context.PROVIDER_URL,"ldap://directory.example:389");
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.ldap.version","3");

		try {
			DirContext ctx = new InitialDirContext(env);
			content.setCurrentDirContext(ctx, "o=xyz, c=us");
			content.showDN("ldap://directory.example:389");
		} catch (NamingException e) {
			e.printStackTrace();
		}

		frame.add("Center", content);
		frame.setVisible(true);
	}
}
