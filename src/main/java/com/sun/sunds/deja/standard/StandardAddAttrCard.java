package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.AttributeTable;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.Button;
import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.swing.ImageIcon;

/**
 * Wizard card that shows the mandatory and optional attributes of an entry
 * in an attribute table, and lets the user add, replace and remove their
 * values. Attribute names are kept trimmed and lowercased on this card, so
 * the table finds every attribute under one spelling.
 */
public class StandardAddAttrCard extends TaskPanel
	implements ActionListener, ItemListener {

    public final static int CHECK_FAILED = -1;
    public final static int CHECK_OK = 0;

    AttributeTable table;
    Choice chAttrs;
    TextField tfValue;
    Button butAdd, butReplace, butRemove;
    /**
     * The two advanced buttons select the RADIUS check-item and reply-item
     * attributes; they are shown only after enableAdvancedButtons names them.
     */
    Button butCheckInfo, butReplyInfo;
    String strCheckInfoAttr, strReplyInfoAttr;

    public StandardAddAttrCard(PropertyHandler propertyHandler,
	    DataImporter dataImporter) {
	super(propertyHandler, dataImporter);

	table = new AttributeTable();
	ImageIcon expand = DataImporter.getImageIcon(getResourceBundleString("GENERAL_IMAGES_LINE_EXPANDED"));
	ImageIcon collapse = DataImporter.getImageIcon(getResourceBundleString("GENERAL_IMAGES_LINE_COLLAPSED"));
	ImageIcon neutral = DataImporter.getImageIcon(getResourceBundleString("GENERAL_IMAGES_LINE_NEUTRAL"));
	// A missing image gives a null icon rather than an exception.
	table.setIcons(expand == null ? null : expand.getImage(),
		collapse == null ? null : collapse.getImage(),
		neutral == null ? null : neutral.getImage());
	table.addItemListener(this);

	chAttrs = new Choice();
	chAttrs.addItemListener(this);
	tfValue = new TextField(1);
	tfValue.addActionListener(this);
	butAdd = new Button(getResourceBundleString("STANDARD_ATTR_CARD_ADD_VALUE_BUTTON"));
	butReplace = new Button(getResourceBundleString("STANDARD_ATTR_CARD_REPLACE_VALUE_BUTTON"));
	butRemove = new Button(getResourceBundleString("STANDARD_ATTR_CARD_REMOVE_VALUE_BUTTON"));
	butCheckInfo = new Button(getResourceBundleString("STANDARD_ATTR_CARD_CHECK_INFO_BUTTON"));
	butReplyInfo = new Button(getResourceBundleString("STANDARD_ATTR_CARD_REPLY_INFO_BUTTON"));
	butAdd.addActionListener(this);
	butReplace.addActionListener(this);
	butRemove.addActionListener(this);
	butCheckInfo.addActionListener(this);
	butReplyInfo.addActionListener(this);
	enableAdvancedButtons(null, null);

	// Row 0: the table takes all spare room. Row 1: attribute choice and value field. Row 2: the
	// value buttons, then the advanced ones.
	GridBagLayout gridbaglayout = new GridBagLayout();
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	setLayout(gridbaglayout);
	gridbagconstraints.fill = GridBagConstraints.BOTH;
	gridbagconstraints.insets = new Insets(3, 3, 3, 3);

	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.weighty = 1.0D;
	gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
	gridbaglayout.setConstraints(table, gridbagconstraints);
	add(table);

	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.gridwidth = 1;
	gridbaglayout.setConstraints(chAttrs, gridbagconstraints);
	add(chAttrs);
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
	gridbaglayout.setConstraints(tfValue, gridbagconstraints);
	add(tfValue);

	Panel panButtons = new Panel();
	panButtons.add(butAdd);
	panButtons.add(butReplace);
	panButtons.add(butRemove);
	panButtons.add(butCheckInfo);
	panButtons.add(butReplyInfo);
	gridbaglayout.setConstraints(panButtons, gridbagconstraints);
	add(panButtons);

	// Puts the table's cell renderer on all four columns.
	setDefaultAttributeRenderer();
    }

    public void actionPerformed(ActionEvent actionevent) {
	Object src = actionevent.getSource();
	String strValue = tfValue.getText();
	int row = table.getSelectedIndex();

	if (src == butAdd || src == tfValue) {
	    // Blank values are not taken; the table itself refuses only empty ones.
	    if (chAttrs.getSelectedItem() != null && strValue.trim().length() > 0) {
		table.addAttributeValue(chAttrs.getSelectedItem(), strValue);
		tfValue.setText("");
	    }
	} else if (src == butReplace) {
	    if (row >= 0 && strValue.trim().length() > 0) {
		table.modifyAttributeValue(row, strValue);
	    }
	} else if (src == butRemove) {
	    if (row >= 0) {
		table.removeAttributeValue(row);
		tfValue.setText("");
	    }
	} else if (src == butCheckInfo) {
	    selectAttribute(strCheckInfoAttr);
	} else if (src == butReplyInfo) {
	    selectAttribute(strReplyInfoAttr);
	}
    }

    /**
     * A row selected in the table loads its attribute and value into the
     * editor; a name picked in the choice starts an empty value.
     */
    public void itemStateChanged(ItemEvent itemevent) {
	if (itemevent.getSource() == table) {
	    if (itemevent.getItem() != null) {
		chAttrs.select(itemevent.getItem().toString());
		setEchoChar();
		tfValue.setText(table.getValue(table.getSelectedIndex()));
	    }
	} else if (itemevent.getSource() == chAttrs) {
	    setEchoChar();
	    tfValue.setText("");
	}
    }

    private void setEchoChar() {
	AttributeRenderer rend = getAttributeRenderer();
	if (rend != null && chAttrs.getSelectedItem() != null
		&& rend.isCrypted(chAttrs.getSelectedItem())) {
	    tfValue.setEchoChar('*');
	} else {
	    tfValue.setEchoChar((char)0);
	}
    }

    private void selectAttribute(String strAttr) {
	if (strAttr != null) {
	    chAttrs.select(strAttr);
	    table.selectAttribute(strAttr);
	    setEchoChar();
	    tfValue.requestFocus();
	}
    }

    /**
     * Shows the advanced buttons for the named check-item and reply-item
     * attributes; a null name hides its button.
     */
    public void enableAdvancedButtons(String checkInfoAttr, String replyInfoAttr) {
	strCheckInfoAttr = checkInfoAttr;
	strReplyInfoAttr = replyInfoAttr;
	butCheckInfo.setVisible(checkInfoAttr != null);
	butReplyInfo.setVisible(replyInfoAttr != null);
	validate();
    }

    public void setAttributes(Attributes attrs, String[] mandatory, String[] optional) {
	setAttributes(attrs, mandatory, optional, null, false);
    }

    /**
     * With bClearOnEnter the values kept from earlier calls are dropped first.
     */
    public void setAttributes(Attributes attrs, String[] mandatory, String[] optional,
	    boolean bClearOnEnter) {
	setAttributes(attrs, mandatory, optional, null, bClearOnEnter);
    }

    /**
     * The first value of attrToApply is added over the values coming in, as
     * the create wizard does with the naming value.
     */
    public void setAttributes(Attributes attrs, String[] mandatory, String[] optional,
	    Attribute attrToApply) {
	setAttributes(attrs, mandatory, optional, attrToApply, false);
    }

    /**
     * Loads the table. A null attrs loads names only and keeps the values
     * already on the card. The objectclass attribute is left off the card,
     * since the panels write it themselves.
     */
    private void setAttributes(Attributes attrs, String[] mandatory, String[] optional,
	    Attribute attrToApply, boolean bClearOnEnter) {
	String[] strarrMan = lowerCase(mandatory);
	String[] strarrOpt = lowerCase(optional);
	Attributes attrsLower = null;
	if (attrs != null) {
	    attrsLower = new BasicAttributes(true);
	    try {
		NamingEnumeration ne = attrs.getAll();
		while (ne.hasMore()) {
		    attrsLower.put(lowerCase((Attribute)ne.next()));
		}
	    } catch (NamingException e) {
	    }
	}
	table.setAttributes(attrsLower, strarrMan, strarrOpt,
		(attrToApply == null) ? null : lowerCase(attrToApply), bClearOnEnter);

	// The choice offers every attribute of the card, in the table's order.
	chAttrs.removeAll();
	for (int i = 0; i < strarrMan.length; i++) {
	    chAttrs.add(strarrMan[i]);
	}
	for (int i = 0; i < strarrOpt.length; i++) {
	    chAttrs.add(strarrOpt[i]);
	}
	setEchoChar();
	tfValue.setText("");
	validate();
    }

    private String[] lowerCase(String[] strarrNames) {
	Vector vecNames = new Vector();
	for (int i = 0; i < strarrNames.length; i++) {
	    String strName = strarrNames[i].trim().toLowerCase();
	    if (!strName.equals("objectclass") && !vecNames.contains(strName)) {
		vecNames.addElement(strName);
	    }
	}
	String[] strarrLower = new String[vecNames.size()];
	vecNames.copyInto(strarrLower);
	return strarrLower;
    }

    private Attribute lowerCase(Attribute attr) {
	Attribute attrLower = new BasicAttribute(attr.getID().trim().toLowerCase());
	try {
	    NamingEnumeration ne = attr.getAll();
	    while (ne.hasMore()) {
		attrLower.add(ne.next());
	    }
	} catch (NamingException e) {
	}
	return attrLower;
    }

    /**
     * Returns the attributes on the card with their values; the caller may
     * change the returned object.
     */
    public Attributes getAttributes() {
	return table.getAttributes();
    }

    /**
     * Returns CHECK_OK when every mandatory attribute has a value; otherwise
     * tells the listeners and returns CHECK_FAILED.
     */
    public int deepCheck() {
	boolean bFilled;
	try {
	    bFilled = table.check();
	} catch (NullPointerException e) {
	    // The table was cleaned up and holds no attributes.
	    bFilled = false;
	}
	if (bFilled) {
	    return CHECK_OK;
	}
	notifyListeners(new NotificationEvent(this, 62,
		getResourceBundleString("STANDARD_CREATE_STATUS_FILL_MANDATORY_ATTRIBUTES")));
	return CHECK_FAILED;
    }

    /**
     * Empties the card; it can be loaded again afterwards.
     */
    public void cleanup() {
	table.cleanup();
	chAttrs.removeAll();
	tfValue.setText("");
    }

    public void setAttributeRenderer(AttributeRenderer rend) {
	super.setAttributeRenderer(rend);
	table.setAttributeRenderer(rend);
    }
}
