package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.ClipboardClient;
import com.sun.sunds.deja.utilities.ClipboardEntry;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.ModifyEntryPanel;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SchemaHandler;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SchemaViolationException;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * The default modify panel: shows the attributes of an entry with their
 * values, the mandatory and optional attributes of the entry's object
 * classes, on an attribute card, and writes the changes back.
 */
public class StandardModifyPanel extends ModifyEntryPanel
	implements ActionListener, NotificationListener, ClipboardClient {

    // Identifiers of card layouts
    public static final String ATTR_CARD  = "attr_panel";
    public static final String DUMMY_CARD = "dummy_panel";

    // Title and buttons
    private JLabel labTitle;
    private JLabel labSubTitle;
    private String strRawTitle;
    Button butDone;
    Button butCancel;
    private JPanel panTitle;
    private JPanel panWizard;
    private JPanel panControlButtons;
    private CardLayout wizardCards;

    StandardAddAttrCard cardAttr;

    private String strEntryDN = null;
    private SchemaHandler schema = null;

    /**
     * The object classes of the entry, written back as they are.
     */
    private String[] strarrOClasses = null;

    /**
     * The attributes on the card when the entry was loaded; only these are
     * removed from the entry when they are gone from the card.
     */
    private Vector vecCardAttrs = new Vector();

    public StandardModifyPanel() {
	this(null, null);
    }

    public StandardModifyPanel(PropertyHandler ph, DataImporter importer) {
	super(ph, importer);
	strRawTitle = getResourceBundleString("STANDARD_MODIFY_TITLE");
	labTitle = new JLabel(strRawTitle);
	labSubTitle = new JLabel(getResourceBundleString("STANDARD_MODIFY_SUBTITLE_ATTRIBUTE_CARD"));
	butDone = new Button(getResourceBundleString("STANDARD_MODIFY_DONE_BUTTON"));
	butCancel = new Button(getResourceBundleString("STANDARD_MODIFY_CANCEL_BUTTON"));
	butDone.addActionListener(this);
	butCancel.addActionListener(this);
	panTitle = new JPanel();
	panWizard = new JPanel();
	panControlButtons = new JPanel();

	cardAttr = new StandardAddAttrCard(ph, importer);
	cardAttr.addNotificationListener(this);

	// Cancel above Apply
	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagConstraints buttonConstraints = new GridBagConstraints();
	panControlButtons.setLayout(buttonLayout);
	buttonConstraints.fill = GridBagConstraints.BOTH;
	buttonConstraints.weightx = 1;
	buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
	buttonLayout.setConstraints(butCancel, buttonConstraints);
	panControlButtons.add(butCancel);
	buttonLayout.setConstraints(butDone, buttonConstraints);
	panControlButtons.add(butDone);
	panControlButtons.setBorder(new EtchedBorder());

	// The attribute card, and an empty card until an entry is loaded
	wizardCards = new CardLayout();
	panWizard.setLayout(wizardCards);
	panWizard.add(cardAttr, ATTR_CARD);
	panWizard.add(new Panel(), DUMMY_CARD);
	setCard(DUMMY_CARD);
	panWizard.setBorder(new EtchedBorder());

	StandardAddPanel.layoutPanel(this, labTitle, labSubTitle, panTitle, panControlButtons, panWizard);
    }

    public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
	if (source == butDone) {
	    // The entry is written only while the attribute card is showing and complete.
	    if (cardAttr.isVisible() && cardAttr.deepCheck() == StandardAddAttrCard.CHECK_OK) {
		modifyEntry();
	    }
	} else if (source == butCancel) {
	    reset();
	}
    }

    /**
     * Drops the edits and reads the entry again.
     */
    public void reset() {
	cardAttr.cleanup();
	setEntryDN(strEntryDN);
    }

    /**
     * Status (61), error (62) and not-connected (1) events of the card go on
     * with this panel as their source.
     */
    public void notified(NotificationEvent event) {
	if (event.getID() == 61 || event.getID() == 62 || event.getID() == 1) {
	    notifyListeners(new NotificationEvent(this, event.getID(), event.getArgument()));
	}
    }

    /** Switches to the card with the given name. */
    public void setCard(String cardName) {
	if (cardName.equals(ATTR_CARD)) {
	    labTitle.setText(strRawTitle + " : " + strEntryDN);
	    butDone.setEnabled(true);
	} else {
	    labTitle.setText(strRawTitle);
	    butDone.setEnabled(false);
	}
	wizardCards.show(panWizard, cardName);
    }

    /**
     * Reads the entry and puts its attributes on the card: the mandatory and
     * optional ones of its object classes, with the entry's values. Without
     * an entry, a context or a schema nothing changes; an entry that cannot be
     * read leaves the card empty.
     */
    public void setEntryDN(String dn) {
	if (dn == null || getCurrentDirContext() == null || schema == null) {
	    return;
	}
	setCard(DUMMY_CARD);
	try {
	    Attributes attrs = ((DirContext)getCurrentDirContext().lookup(dn)).getAttributes("");
	    String[] strarrClasses = TaskPanel.getValues(attrs.get("objectclass"));
	    if (strarrClasses.length == 0) {
		return;
	    }
	    strEntryDN = dn;
	    strarrOClasses = strarrClasses;
	    // The schema gives the names lowercased, as the card keeps them.
	    String[] strarrMan = schema.getMandatoryAttributes(strarrClasses);
	    String[] strarrOpt = schema.getOptionalAttributes(strarrClasses);
	    vecCardAttrs.removeAllElements();
	    for (int i = 0; i < strarrMan.length; i++) {
		vecCardAttrs.addElement(strarrMan[i]);
	    }
	    for (int i = 0; i < strarrOpt.length; i++) {
		vecCardAttrs.addElement(strarrOpt[i]);
	    }
	    setCard(ATTR_CARD);
	    cardAttr.setAttributes(attrs, strarrMan, strarrOpt, true);
	} catch (NamingException e) {
	    if (TaskPanel.isNotConnectedException(e)) {
		fireNotConnectedEvent();
	    }
	}
    }

    /**
     * The attributes on the card replace those of the entry or are added to
     * it; attributes of the card that are no longer there are removed. The
     * object classes stay those of the entry.
     */
    public boolean modifyEntry() {
	Attributes modifyAttributes = StandardAddPanel.putObjectClasses(cardAttr.getAttributes(), strarrOClasses);

	Vector allModifications = new Vector();
	String stringval;
	if (getCurrentDirContext() == null) {
	    notifyListeners(new NotificationEvent(this, 1, null));
	    return false;
	}
	try {
	    Attributes originalAttributes = ((DirContext)getCurrentDirContext().lookup(strEntryDN)).getAttributes("");
	    NamingEnumeration modifienum = modifyAttributes.getAll();
	    while (modifienum.hasMore()) {
		Attribute modifiedattribute = (Attribute)modifienum.next();
		if (originalAttributes.get(modifiedattribute.getID()) != null) {
		    allModifications.addElement(new ModificationItem(
			    DirContext.REPLACE_ATTRIBUTE, modifiedattribute));
		    originalAttributes.remove(modifiedattribute.getID());
		} else {
		    allModifications.addElement(new ModificationItem(
			    DirContext.ADD_ATTRIBUTE, modifiedattribute));
		}
	    }
	    NamingEnumeration removalenum = originalAttributes.getAll();
	    while (removalenum.hasMore()) {
		Attribute removeattribute = (Attribute)removalenum.next();
		if (vecCardAttrs.contains(removeattribute.getID().toLowerCase())) {
		    allModifications.addElement(new ModificationItem(
			    DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(removeattribute.getID())));
		}
	    }
	    ModificationItem[] massModification = new ModificationItem[allModifications.size()];
	    allModifications.copyInto(massModification);
	    getCurrentDirContext().modifyAttributes(strEntryDN, massModification);
	    Object[] smallparam = {strEntryDN};
	    stringval = MessageFormat.format(getResourceBundleString("STANDARD_MODIFY_STATUS_MODIFIED"), smallparam);
	    notifyListeners(new NotificationEvent(this, 61, stringval));
	    return true;
	} catch (NameAlreadyBoundException e) {
	    stringval = getResourceBundleString("STANDARD_MODIFY_ERROR_NAME_BOUND");
	} catch (NoPermissionException e) {
	    stringval = getResourceBundleString("STANDARD_MODIFY_ERROR_NO_PERMISSION");
	} catch (SchemaViolationException e) {
	    stringval = getResourceBundleString("STANDARD_MODIFY_ERROR_SCHEMA_VIOLATION");
	} catch (InvalidAttributesException e) {
	    stringval = getResourceBundleString("STANDARD_MODIFY_ERROR_INVALID_ATTRIBUTES");
	} catch (NamingException e) {
	    if (TaskPanel.isNotConnectedException(e)) {
		fireNotConnectedEvent();
		return false;
	    }
	    stringval = getResourceBundleString("STANDARD_MODIFY_ERROR");
	}
	notifyListeners(new NotificationEvent(this, 62, stringval));
	return false;
    }

    public void setSchemaHandler(SchemaHandler sch) {
	schema = sch;
    }

    public void setAttributeRenderer(AttributeRenderer rend) {
	super.setAttributeRenderer(rend);
	cardAttr.setAttributeRenderer(rend);
    }

    public String getOnlineHelpFileName() {
	return "modify.html";
    }

    //
    // Clipboard: Copy Special copies the entry being edited, Paste Special
    // puts a copied entry's values on it
    //

    /**
     * Returns the entry on the card as a ClipboardEntry: its RDN, the values
     * on the card and its object classes.
     */
    public Object copy() {
	// A copy, so that later edits on the card leave the clipboard as it is
	Attributes attrs = StandardAddPanel.putObjectClasses((Attributes)cardAttr.getAttributes().clone(), strarrOClasses);
	return new ClipboardEntry(TaskPanel.getLastRDN(getCurrentDirContext(), strEntryDN), attrs);
    }

    /**
     * Puts the values of a ClipboardEntry on the card, for the attributes of
     * the entry's object classes. The entry keeps its DN, its object classes
     * and the values of its naming attribute; Apply writes the card.
     */
    public void paste(Object content) {
	if (!(content instanceof ClipboardEntry) || ((ClipboardEntry)content).getAttributes() == null
		|| strarrOClasses == null) {
	    return;
	}
	Attributes attrs = (Attributes)((ClipboardEntry)content).getAttributes().clone();
	String strNamingAttr = TaskPanel.getNamingAttr(getCurrentDirContext(), strEntryDN).toLowerCase();
	attrs.remove(strNamingAttr);
	Attribute attrNaming = cardAttr.getAttributes().get(strNamingAttr);
	if (attrNaming != null) {
	    attrs.put(attrNaming);
	}
	cardAttr.setAttributes(attrs, schema.getMandatoryAttributes(strarrOClasses),
		schema.getOptionalAttributes(strarrOClasses), true);
    }

    public boolean canCopy() {
	return strarrOClasses != null;
    }

    public boolean canPaste() {
	return strarrOClasses != null;
    }
}
