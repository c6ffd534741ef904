/*
 * Deletes one directory entry chosen by DN. setEntryDN accepts a DN only after a lookup through
 * the current directory context succeeds, keeps it in strEntryDN and shows it under the title;
 * Cancel clears it. Done runs doDelete, which destroys the entry, clears the choice and sends two
 * notifications. The first is a code 61 status message from this panel. The second is code 102
 * with the DN as data, sourced from the parent DN, or from the DN itself when it is a naming
 * context root. Each failure becomes a code 62 message, or a not-connected event when the
 * connection is lost.
 */
package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.DejaConstants;
import com.sun.sunds.deja.utilities.DeletePanel;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.NotContextException;
import javax.naming.directory.InitialDirContext;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class StandardDeletePanel extends DeletePanel 
    implements ActionListener, DejaConstants
{
        //
        // PANEL COMPONENTS
	//

	JPanel  jpanTitle, jpanAction, jpanControlButtons;
	/**
	 * jlabDNValue shows the DN held in strEntryDN, or empty text when none is set.
	 */
	JLabel  jlabTitle, jlabDNValue;
	JButton jbutDone, jbutCancel;
	

	/**
	 * The shorter constructors pass null for the property handler and data importer they omit.
	 */
	public StandardDeletePanel() {
	    this (null);
	}

        public StandardDeletePanel(PropertyHandler ph) {
	    this(ph, null);
	}

        public StandardDeletePanel(PropertyHandler ph, DataImporter dataImporter) 
	{
	    super(ph, dataImporter);

	    //
	    // Create Panel Components
	    //

	    jlabTitle = new JLabel(
	        getResourceBundleString("STANDARD_DELETE_TITLE")); 
	    jlabDNValue = new JLabel("");
	    jbutCancel = new JButton(
	        getResourceBundleString("STANDARD_DELETE_CANCEL_BUTTON")); 
	    jbutDone = new JButton(getResourceBundleString(
		"STANDARD_DELETE_DONE_BUTTON"));
	    // Both buttons report to actionPerformed, which tells them apart by event source.
	    jbutCancel.addActionListener(this);
	    jbutDone.addActionListener(this);

	    //
	    // Make jpanTitle
	    //
	    
	    jpanTitle = new JPanel();
	    GridBagLayout titleLayout = new GridBagLayout();
	    GridBagConstraints titleConstraints = new GridBagConstraints();
	    
	    jpanTitle.setLayout(titleLayout);
	    titleConstraints.fill = GridBagConstraints.BOTH;
	    titleConstraints.insets = new Insets(3, 3, 3, 3);
	    titleConstraints.weightx = 1.0;
	    titleConstraints.weighty = 0.0;
	    // REMAINDER closes the row after each label, so the DN sits on its own line below the
	    // title.
	    titleConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    titleLayout.setConstraints(jlabTitle, titleConstraints);
	    jpanTitle.add(jlabTitle);
	    titleLayout.setConstraints(jlabDNValue, titleConstraints);
	    jpanTitle.add(jlabDNValue);
	    jpanTitle.setBorder(new EtchedBorder());

	    //
	    // Make jpanControlButtons
	    //

	    jpanControlButtons = new JPanel();
	    GridBagLayout buttonLayout = new GridBagLayout();
	    GridBagConstraints buttonConstraints = new GridBagConstraints();

	    jpanControlButtons.setLayout(buttonLayout);
	    buttonConstraints.fill = GridBagConstraints.BOTH;
	    buttonConstraints.insets = new Insets(0, 0, 0, 0);
	    buttonConstraints.weightx = 1.0;
	    buttonConstraints.weighty = 0.0;
	    // Each button closes its row, which stacks Done above Cancel.
	    buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    buttonLayout.setConstraints(jbutDone, buttonConstraints);
	    jpanControlButtons.add(jbutDone);
	    buttonLayout.setConstraints(jbutCancel, buttonConstraints);
	    jpanControlButtons.add(jbutCancel);
	    jpanControlButtons.setBorder(new EtchedBorder());

	    //
	    // Layout and Assemble Action Panel
	    //
	    
	    jpanAction = new JPanel();
	    GridBagLayout actionLayout = new GridBagLayout();
	    GridBagConstraints actionConstraints = new GridBagConstraints();

	    jpanAction.setLayout(actionLayout);
	    actionConstraints.fill = GridBagConstraints.BOTH;
	    actionConstraints.insets = new Insets(0, 0, 0, 0);
	    // The action area holds only an empty Canvas that fills it.
	    Canvas can = new Canvas();
	    actionConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    actionConstraints.weightx = 1.0;
	    actionConstraints.weighty = 1.0;
	    actionLayout.setConstraints(can, actionConstraints);
	    jpanAction.add(can);
	    jpanAction.setBorder(new EtchedBorder());

	    //
	    // Layout and Assemble Primary Components
	    //

	    GridBagLayout mainLayout = new GridBagLayout();
	    GridBagConstraints mainConstraints = new GridBagConstraints();

	    this.setLayout(mainLayout);
	    mainConstraints.fill = GridBagConstraints.BOTH;
	    // Main grid: the title at (0,0) takes spare width, the buttons at (1,0) take none, and the
	    // action area spans both columns at row 1 and takes all spare height.
	    mainConstraints.insets = new Insets(5, 3, 3, 3);
	    mainConstraints.weighty = 0.0;
	    mainConstraints.weightx = 1.0;
	    mainConstraints.gridwidth = 1;
	    mainConstraints.gridheight = 1;
	    mainConstraints.gridx = 0;
	    mainConstraints.gridy = 0;
	    mainLayout.setConstraints(jpanTitle, mainConstraints);
	    this.add(jpanTitle);

	    mainConstraints.weighty = 0.0;
	    mainConstraints.weightx = 0.0;
	    mainConstraints.gridwidth = 1;
	    mainConstraints.gridheight = 1;
	    mainConstraints.gridx = 1;
	    mainConstraints.gridy = 0;
	    mainLayout.setConstraints(jpanControlButtons, mainConstraints);
	    this.add(jpanControlButtons);

	    mainConstraints.weighty = 1.0;
	    mainConstraints.weightx = 1.0;
	    mainConstraints.gridwidth = 2;
	    mainConstraints.gridheight = 1;
	    mainConstraints.gridx = 0;
	    mainConstraints.gridy = 1;
	    mainLayout.setConstraints(jpanAction, mainConstraints);
	    this.add(jpanAction);

	}

	/**
	 * Set only by setEntryDN; null means no entry is chosen, and then Done does nothing.
	 */
	String strEntryDN = null;

	public void actionPerformed(ActionEvent ae) {
	    Object objSource = ae.getSource();
	    
	    // With no entry chosen, Delete does nothing.
	    if ( objSource == jbutDone && strEntryDN != null ) {
		doDelete(strEntryDN);
	    } else if ( objSource == jbutCancel ) {
		setEntryDN(null);
	    }
	}

	/**
	 * The lookup result is thrown away; it only proves the name resolves. Any NamingException,
	 * including one for a DN that does not exist, clears the choice. A lost connection also fires
	 * the not-connected event. A null dn clears without contacting the directory.
	 */
	public void setEntryDN(String dn) {
	    if ( dn != null) {
		try {
		    getCurrentDirContext().lookup(dn);
		    strEntryDN = dn;
		    jlabDNValue.setText(strEntryDN);
		} catch (NamingException nex) {
		    if (TaskPanel.isNotConnectedException(nex)) {
			fireNotConnectedEvent();
		    } 
		    strEntryDN = null;
		    jlabDNValue.setText("");
		}
	    } else {
		strEntryDN = null;
		jlabDNValue.setText("");
	    }
	}

	/**
	 * Returns true only after the entry is destroyed and both events are sent. Every caught
	 * exception returns false.
	 */
	private boolean doDelete(String dn) {
	    try {

		// destroySubcontext removes the named entry. An entry that still has children is refused,
		// which arrives as ContextNotEmptyException.
		getCurrentDirContext().destroySubcontext(dn);

		//
		// Result display
		//

		setEntryDN(null);
		Object resultArgs[] = {
		    dn
		};

                // MessageFormat puts dn into the first placeholder of the deleted-status text.
                String resultStatus = MessageFormat.format(
                    getResourceBundleString("STANDARD_DELETE_STATUS_DELETED"), 
					       resultArgs);
		notifyListeners(new NotificationEvent(this, 
		    61, resultStatus));

		//
		// Report the deletion with the parent DN as source, or the
		// DN itself if it is a naming context root
		//
		
		boolean isRoot = false;
		// Scans the naming context roots and stops at the first one compareDN finds equal to dn.
		// These calls run after the entry is already gone, and a NamingException from them is
		// handled by the catches below.
		String[] roots = TaskPanel.getNamingContextRoots(getCurrentDirContext());
		for (int i = 0; isRoot == false && i < roots.length; i++) {
		    if (TaskPanel.compareDN(getCurrentDirContext(),roots[i], dn)) {
			isRoot = true;
		    }
		}

		// A root is its own event source, so getParentDN is never asked for its parent.
		if (isRoot) {
		    notifyListeners(
			new NotificationEvent(dn, 102, dn));
		} else {
		    notifyListeners(
			new NotificationEvent(
			    TaskPanel.getParentDN(getCurrentDirContext(), dn),
			    102, dn));
		}

		return true;

	    } catch (NoPermissionException nfe) {
                // The four subclasses of NamingException must come before the general catch, as
                // Java requires. Each maps to fixed resource text sent as a code 62 event.
                notifyListeners(new NotificationEvent(this, 
                    62, 
                    getResourceBundleString("STANDARD_DELETE_ERROR_NO_PERMISSION")));
		return false;

	    } catch (ContextNotEmptyException cne) {
                notifyListeners(new NotificationEvent(this, 
                    62,
                    getResourceBundleString("STANDARD_DELETE_ERROR_INNER_NODE")));
		return false;

	    } catch (NameNotFoundException nfe) {
                // A missing name and a name that is not a context share the generic error text.
                notifyListeners(new NotificationEvent(this, 
                    62, 
                    getResourceBundleString("STANDARD_DELETE_ERROR")));
		return false;
	    } catch (NotContextException nfe) {
                notifyListeners(new NotificationEvent(this, 
                    62, 
                    getResourceBundleString("STANDARD_DELETE_ERROR")));
                return false;
	    } catch (NamingException ne) {
		// A lost connection is reported only through the not-connected event, with no status text.
		if (TaskPanel.isNotConnectedException(ne)) {
		    fireNotConnectedEvent();
		} else {
		    String resultStatus;
		    // When the exception carries a message, it fills the detailed error text. Otherwise
		    // the plain error text is used.
		    if (ne.getMessage() != null) {
			Object resultArgs[] = {
			    ne.getMessage()
			};
					     
			resultStatus = 
			    MessageFormat.format(
                                getResourceBundleString("STANDARD_DELETE_ERROR_ARG"), 
					 resultArgs);
		    } else {
                        resultStatus = getResourceBundleString("STANDARD_DELETE_ERROR"); 
		    }

		    notifyListeners(new NotificationEvent(this, 
                        62, resultStatus));
		}
		return false;
	    }
	}

	public String getOnlineHelpFileName() {
	    return "delete.html";
	}

	/**
	 * Test harness: puts the panel in a frame, connects through the JNDI LDAP provider with
	 * protocol version 3 and CRAM-MD5 authentication, then shows one entry. A NamingException in
	 * the try block is printed, and the frame still opens.
	 */
	public static void main(String args[]) {
	    Frame f = new Frame();
	    f.setLayout(new BorderLayout());
	    StandardDeletePanel panel = new StandardDeletePanel();
	    f.add(panel, "Center");

	    // Properties extends Hashtable, so it serves directly as the JNDI environment.
	    Hashtable environment = new Properties();

	    environment.put(Context.PROVIDER_URL, "ldap://ldap.example:389");
	    environment.put(Context.INITIAL_CONTEXT_FACTORY,
			"com.sun.jndi.ldap.LdapCtxFactory");

	    environment.put("java.naming.ldap.version", "3");

	    environment.put("java.naming.security.authentication", "CRAM-MD5");
	    environment.put("java.naming.security.principal", "cn=admin, o=xyz, c=us");
	    environment.put("java.naming.security.credentials", "<credentials>");
	    
	    try {
		panel.setCurrentDirContext(new InitialDirContext(environment), "o=xyz, c=us");
		panel.setEntryDN("cn=Alex Sample,ou=People,ou=ORG1,o=xyz,c=us");
	    } catch (NamingException nex) {
		nex.printStackTrace();
	    }
	    f.setSize(300, 200);
	    f.setVisible(true);
	}
}
