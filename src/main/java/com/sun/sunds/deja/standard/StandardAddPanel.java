package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.AddEntryPanel;
import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.ClipboardClient;
import com.sun.sunds.deja.utilities.ClipboardEntry;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SchemaHandler;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * The default create panel: a wizard over three cards. The name card takes
 * the parent DN and the naming attribute and value, the object class card
 * the object classes of the new entry, and the attribute card the values of
 * their mandatory and optional attributes. Create writes the entry.
 * Each showing starts the wizard again, but keeps the parent DN.
 */
public class StandardAddPanel extends AddEntryPanel
	implements NotificationListener, ActionListener, ClipboardClient {

    // Identifiers of the wizard cards
    public static final String NAME_CARD   = "name_panel";
    public static final String OCLASS_CARD = "oclass_panel";
    public static final String ATTR_CARD   = "attr_panel";

    /**
     * The naming attributes offered by default.
     */
    static final String[] NAMING_ATTRIBUTES = {
	"c", "cn", "dc", "l", "o", "ou", "uid"
    };

    private JLabel labTitle, labSubTitle;
    Button butBack, butNext, butDone, butCancel;
    private JPanel panTitle, panControlButtons, panWizard;
    private CardLayout wizardCards;

    StandardAddNameCard cardName;
    StandardAddOClassCard cardOClass;
    StandardAddAttrCard cardAttr;

    private String strCurrentCard;
    private String[] strarrNamingAttr;
    private SchemaHandler schema = null;

    /**
     * The entry pasted into the wizard; its object classes and values go on
     * the later cards.
     */
    private ClipboardEntry clipEntry = null;

    /**
     * The pasted values still to be put on the attribute card, or null.
     */
    private Attributes attrsPasted = null;

    public StandardAddPanel(PropertyHandler ph, DataImporter importer) {
	super(ph, importer);

	labTitle = new JLabel(getResourceBundleString("STANDARD_CREATE_TITLE"));
	labSubTitle = new JLabel();
	butBack = new Button(getResourceBundleString("STANDARD_CREATE_BACK_BUTTON"));
	butNext = new Button(getResourceBundleString("STANDARD_CREATE_NEXT_BUTTON"));
	butDone = new Button(getResourceBundleString("STANDARD_CREATE_DONE_BUTTON"));
	butCancel = new Button(getResourceBundleString("STANDARD_CREATE_CANCEL_BUTTON"));
	butBack.addActionListener(this);
	butNext.addActionListener(this);
	butDone.addActionListener(this);
	butCancel.addActionListener(this);
	panTitle = new JPanel();
	panControlButtons = new JPanel();
	panWizard = new JPanel();

	cardName = new StandardAddNameCard(ph, importer);
	cardOClass = new StandardAddOClassCard();
	cardAttr = new StandardAddAttrCard(ph, importer);
	cardName.addNotificationListener(this);
	cardOClass.addNotificationListener(this);
	cardAttr.addNotificationListener(this);
	// The name card needs a context call before its checks run, even without a context.
	cardName.setCurrentDirContext(null, null);
	setAllNamingAttr(NAMING_ATTRIBUTES);

	// The buttons, two in a row: Back and Next, Cancel and Create
	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagConstraints buttonConstraints = new GridBagConstraints();
	panControlButtons.setLayout(buttonLayout);
	buttonConstraints.fill = GridBagConstraints.BOTH;
	buttonConstraints.weightx = 1;
	buttonConstraints.gridwidth = 1;
	buttonLayout.setConstraints(butBack, buttonConstraints);
	panControlButtons.add(butBack);
	buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
	buttonLayout.setConstraints(butNext, buttonConstraints);
	panControlButtons.add(butNext);
	buttonConstraints.gridwidth = 1;
	buttonLayout.setConstraints(butCancel, buttonConstraints);
	panControlButtons.add(butCancel);
	buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
	buttonLayout.setConstraints(butDone, buttonConstraints);
	panControlButtons.add(butDone);
	panControlButtons.setBorder(new EtchedBorder());

	// The wizard cards
	wizardCards = new CardLayout();
	panWizard.setLayout(wizardCards);
	panWizard.add(cardName, NAME_CARD);
	panWizard.add(cardOClass, OCLASS_CARD);
	panWizard.add(cardAttr, ATTR_CARD);
	panWizard.setBorder(new EtchedBorder());

	layoutPanel(this, labTitle, labSubTitle, panTitle, panControlButtons, panWizard);

	setCard(NAME_CARD);
    }

    /**
     * Lays out a panel of the create wizard or the modify panel: the title and
     * sub title stacked top left, the buttons top right, the cards below.
     */
    static void layoutPanel(JPanel panel, JLabel labTitle, JLabel labSubTitle,
	    JPanel panTitle, JPanel panControlButtons, JPanel panWizard) {
	// Title and sub title, stacked
	GridBagLayout titleLayout = new GridBagLayout();
	GridBagConstraints titleConstraints = new GridBagConstraints();
	panTitle.setLayout(titleLayout);
	titleConstraints.fill = GridBagConstraints.BOTH;
	titleConstraints.weightx = 1;
	titleConstraints.gridwidth = GridBagConstraints.REMAINDER;
	titleLayout.setConstraints(labTitle, titleConstraints);
	panTitle.add(labTitle);
	titleLayout.setConstraints(labSubTitle, titleConstraints);
	panTitle.add(labSubTitle);
	panTitle.setBorder(new EtchedBorder());

	// Title top left, buttons top right, the cards below across both columns
	GridBagLayout mainLayout = new GridBagLayout();
	GridBagConstraints mainConstraints = new GridBagConstraints();
	panel.setLayout(mainLayout);
	mainConstraints.fill = GridBagConstraints.BOTH;
	mainConstraints.insets = new Insets(3, 3, 3, 3);
	mainConstraints.weightx = 1.0;
	mainConstraints.weighty = 0.0;
	mainConstraints.gridx = 0;
	mainConstraints.gridy = 0;
	mainLayout.setConstraints(panTitle, mainConstraints);
	panel.add(panTitle);
	mainConstraints.weightx = 0.0;
	mainConstraints.gridx = 1;
	mainLayout.setConstraints(panControlButtons, mainConstraints);
	panel.add(panControlButtons);
	mainConstraints.weightx = 1.0;
	mainConstraints.weighty = 1.0;
	mainConstraints.gridwidth = 2;
	mainConstraints.gridx = 0;
	mainConstraints.gridy = 1;
	mainLayout.setConstraints(panWizard, mainConstraints);
	panel.add(panWizard);
    }

    /**
     * Shows the named card and sets the subtitle and the buttons for it.
     */
    public void setCard(String strCard) {
	strCurrentCard = strCard;
	if (strCard.equals(NAME_CARD)) {
	    labSubTitle.setText(getResourceBundleString("STANDARD_CREATE_SUBTITLE_NAME_CARD"));
	    butBack.setEnabled(false);
	    butNext.setEnabled(cardName.quickCheck() == StandardAddNameCard.CHECK_OK);
	    butDone.setEnabled(false);
	} else if (strCard.equals(OCLASS_CARD)) {
	    labSubTitle.setText(getResourceBundleString("STANDARD_CREATE_SUBTITLE_OCLASS_CARD"));
	    butBack.setEnabled(true);
	    butNext.setEnabled(cardOClass.check() == StandardAddOClassCard.CHECK_OK);
	    butDone.setEnabled(false);
	} else if (strCard.equals(ATTR_CARD)) {
	    labSubTitle.setText(getResourceBundleString("STANDARD_CREATE_SUBTITLE_ATTRIBUTE_CARD"));
	    butBack.setEnabled(true);
	    butNext.setEnabled(false);
	    butDone.setEnabled(true);
	}
	wizardCards.show(panWizard, strCard);
    }

    public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
	if (source == butNext) {
	    if (strCurrentCard.equals(NAME_CARD)) {
		if (cardName.deepCheck() == StandardAddNameCard.CHECK_OK) {
		    showOClassCard();
		}
	    } else if (strCurrentCard.equals(OCLASS_CARD)) {
		if (cardOClass.deepCheck() == StandardAddOClassCard.CHECK_OK) {
		    showAttrCard();
		}
	    }
	} else if (source == butBack) {
	    if (strCurrentCard.equals(ATTR_CARD)) {
		setCard(OCLASS_CARD);
	    } else if (strCurrentCard.equals(OCLASS_CARD)) {
		setCard(NAME_CARD);
	    }
	} else if (source == butDone) {
	    if (strCurrentCard.equals(ATTR_CARD) && cardAttr.deepCheck() == StandardAddAttrCard.CHECK_OK) {
		createEntry();
	    }
	} else if (source == butCancel) {
	    reset();
	}
    }

    /**
     * Coming from the name card, the later cards start afresh: the object
     * class card offers the schema's classes, listeners may preselect some
     * (event 601), and a pasted entry selects its own.
     */
    private void showOClassCard() {
	cardOClass.setObjectclasses((schema == null) ? new String[0] : schema.getObjectClasses());
	notifyListeners(new NotificationEvent(this, 601, null));
	cardAttr.cleanup();
	attrsPasted = null;
	if (clipEntry != null && clipEntry.getAttributes() != null) {
	    attrsPasted = (Attributes)clipEntry.getAttributes().clone();
	    cardOClass.setSelectedObjectclasses(TaskPanel.getValues(attrsPasted.get("objectclass")), true);
	    // The pasted naming value makes way for the one on the name card.
	    Attribute attrNaming = attrsPasted.get(TaskPanel.getNamingAttr(null, clipEntry.getName()));
	    if (attrNaming != null) {
		attrNaming.remove(TaskPanel.getNamingAttrValue(null, clipEntry.getName()));
	    }
	}
	setCard(OCLASS_CARD);
    }

    /**
     * Puts the mandatory and optional attributes of the selected classes on
     * the attribute card, with the naming value filled in. Values already
     * typed stay.
     */
    private void showAttrCard() {
	String[] strarrOClasses = cardOClass.getSelectedObjectclasses();
	String[] strarrMan = new String[0];
	String[] strarrOpt = new String[0];
	if (schema != null) {
	    strarrMan = schema.getMandatoryAttributes(strarrOClasses);
	    strarrOpt = schema.getOptionalAttributes(strarrOClasses);
	}
	cardAttr.setAttributes(attrsPasted, strarrMan, strarrOpt,
		new BasicAttribute(cardName.getNamingAttr(), cardName.getNamingAttrValue()));
	attrsPasted = null;
	setCard(ATTR_CARD);
    }

    /**
     * Writes the entry, tells the status line and the tree, and starts the
     * wizard again.
     */
    private void createEntry() {
	Attributes attrs = getEntryAttributes();
	String strEntryDN = cardName.getEntryName();
	String strParentDN = cardName.getParentDN();
	if (getCurrentDirContext() == null) {
	    fireNotConnectedEvent();
	    return;
	}
	try {
	    getCurrentDirContext().createSubcontext(strEntryDN, attrs);
	} catch (NameAlreadyBoundException e) {
	    notifyListeners(new NotificationEvent(this, 62,
		    getResourceBundleString("STANDARD_CREATE_ERROR_NAME_BOUND")));
	    return;
	} catch (NoPermissionException e) {
	    notifyListeners(new NotificationEvent(this, 62,
		    getResourceBundleString("STANDARD_CREATE_ERROR_NO_PERMISSION")));
	    return;
	} catch (NamingException e) {
	    if (TaskPanel.isNotConnectedException(e)) {
		fireNotConnectedEvent();
	    } else {
		Object[] arg_list = {e.getExplanation()};
		notifyListeners(new NotificationEvent(this, 62, MessageFormat.format(
			getResourceBundleString("STANDARD_CREATE_ERROR_ARG"), arg_list)));
	    }
	    return;
	}
	reset();
	Object[] arg_list = {strEntryDN};
	notifyListeners(new NotificationEvent(this, 61, MessageFormat.format(
		getResourceBundleString("STANDARD_CREATE_STATUS_CREATED"), arg_list)));
	// A naming context root is its own parent: the tree then puts it under the server node.
	notifyListeners(new NotificationEvent(
		TaskPanel.compareDN(getCurrentDirContext(), strEntryDN, strParentDN) ? strEntryDN : strParentDN,
		101, strEntryDN));
    }

    /**
     * Returns the values on the attribute card with the selected object classes.
     */
    private Attributes getEntryAttributes() {
	return putObjectClasses(cardAttr.getAttributes(), cardOClass.getSelectedObjectclasses());
    }

    /**
     * Puts the object classes into the attributes as their objectclass
     * attribute, for the create and modify panels, and returns the attributes.
     */
    static Attributes putObjectClasses(Attributes attrs, String[] strarrOClasses) {
	Attribute attrOClass = new BasicAttribute("objectclass");
	for (int i = 0; i < strarrOClasses.length; i++) {
	    attrOClass.add(strarrOClasses[i]);
	}
	attrs.put(attrOClass);
	return attrs;
    }

    /**
     * Events of the cards: 76/77 set the Next button of the card on show,
     * the name card's Import (13) is sent on with this panel as its source,
     * and status, error, dialog and connection events go on to the listeners.
     */
    public void notified(NotificationEvent event) {
	int id = event.getID();
	if (id == 76 || id == 77) {
	    if ((event.getSource() == cardName && strCurrentCard.equals(NAME_CARD))
		    || (event.getSource() == cardOClass && strCurrentCard.equals(OCLASS_CARD))) {
		butNext.setEnabled(id == 76);
	    }
	} else if (id == 13 || id == 1 || id == 3 || id == 4 || id == 61 || id == 62) {
	    notifyListeners(new NotificationEvent(this, id, event.getArgument()));
	}
    }

    /**
     * Starts the wizard again on the name card. The parent DN stays.
     */
    public void reset() {
	clipEntry = null;
	attrsPasted = null;
	cardName.cleanup();
	cardOClass.setObjectclasses(new String[0]);
	cardAttr.cleanup();
	setCard(NAME_CARD);
    }

    public void setParentDN(String dn) {
	cardName.setParentDN(dn);
    }

    public String getParentDN() {
	return cardName.getParentDN();
    }

    public void alwaysImportParent(boolean bAlways) {
	cardName.alwaysImportParent(bAlways);
    }

    /**
     * Sets the naming attributes the name card offers.
     */
    public void setAllNamingAttr(String[] allNamingAttr) {
	strarrNamingAttr = allNamingAttr;
	cardName.setAllNamingAttr(allNamingAttr);
    }

    public void setSelectedObjectclasses(String[] ocs, boolean performCheckAndClear) {
	cardOClass.setSelectedObjectclasses(ocs, performCheckAndClear);
    }

    public void setSchemaHandler(SchemaHandler sh) {
	schema = sh;
    }

    public SchemaHandler getSchemaHandler() {
	return schema;
    }

    public void setCurrentDirContext(DirContext ctx, String ctxDN) {
	super.setCurrentDirContext(ctx, ctxDN);
	cardName.setCurrentDirContext(ctx, ctxDN);
    }

    public void setAttributeRenderer(AttributeRenderer rend) {
	super.setAttributeRenderer(rend);
	cardAttr.setAttributeRenderer(rend);
    }

    public String getOnlineHelpFileName() {
	return "create.html";
    }

    //
    // Clipboard: Paste Special fills the wizard from a copied entry, Copy
    // Special copies the entry being created
    //

    /**
     * Takes a ClipboardEntry: its RDN fills the name card, and its object
     * classes and values the later cards when Next reaches them.
     */
    public void paste(Object content) {
	if (!(content instanceof ClipboardEntry)) {
	    return;
	}
	reset();
	clipEntry = (ClipboardEntry)content;
	String strAttr = TaskPanel.getNamingAttr(null, clipEntry.getName());
	if (strAttr != null) {
	    strAttr = strAttr.toLowerCase();
	    // A naming attribute that is not offered yet is added to the choice.
	    int i = 0;
	    while (i < strarrNamingAttr.length && !strarrNamingAttr[i].equals(strAttr)) {
		i++;
	    }
	    if (i == strarrNamingAttr.length) {
		String[] strarrNew = new String[strarrNamingAttr.length + 1];
		System.arraycopy(strarrNamingAttr, 0, strarrNew, 0, strarrNamingAttr.length);
		strarrNew[strarrNamingAttr.length] = strAttr;
		setAllNamingAttr(strarrNew);
	    }
	    cardName.setNamingAttr(strAttr);
	    cardName.setNamingAttrValue(TaskPanel.getNamingAttrValue(null, clipEntry.getName()));
	}
    }

    /**
     * Returns the entry being created as a ClipboardEntry: the RDN of the
     * name card, the selected object classes and the values on the attribute
     * card.
     */
    public Object copy() {
	// A copy, so that later edits in the wizard leave the clipboard as it is
	return new ClipboardEntry(cardName.getNamingAttr() + "="
		+ TaskPanel.transformRFC2253(cardName.getNamingAttrValue()),
		(Attributes)getEntryAttributes().clone());
    }

    public boolean canPaste() {
	return true;
    }

    public boolean canCopy() {
	return true;
    }
}
