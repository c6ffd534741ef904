/*
 * Builds an AWT panel where the name of a new directory entry is entered: a parent DN field, a
 * naming-attribute choice and an RDN value field. Edits and key presses are turned into
 * notifications to the panel's listeners. deepCheck checks the name against the current
 * DirContext. When the parent is missing, deepCheck climbs toward the nearest existing ancestor or
 * naming context root and raises a shared MessageFrame that offers to create the topmost missing
 * entry first. If the user confirms, notified rewrites the fields to name that entry. isRoot reads
 * the roots that setCurrentDirContext loads, so a context must be set before deepCheck reaches
 * that point.
 */
package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.MessageFrame;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.MessageFormat;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.ImageIcon;

public class StandardAddNameCard extends TaskPanel implements TextListener,
        ActionListener, NotificationListener {

    /**
     * Return codes of quickCheck and deepCheck; getStatusMessage gives a status text only for
     * CHECK_OK and an empty string for anything else.
     */
    public final static int CHECK_FAILED = -1;
    public final static int CHECK_OK = 0;
    private Button butImport;
    private Label labParentDN;
    private Label labRDN;
    private Label labEqual;
    private TextField tfParentDN, tfRDN;
    private Choice chNamingAttrs;
    private Panel panChoiceEqual;
    private Canvas canDummy;
    /**
     * Null until setCurrentDirContext runs, then the context's naming roots, or an empty array
     * when that context is null.
     */
    private String[] strarrRoots = null;
    private String strParentDN, strEntryDN;
    /**
     * Set only by deepCheck, when the parent is itself a naming context root and the RDN field is
     * blank; while true, getNamingAttr and getNamingAttrValue derive the name from the parent DN
     * instead of the fields.
     */
    private boolean bAddNamingCtxMode = false;
    private boolean bAlwaysImport = true;
    /**
     * Set by the import button so the next setParentDN overwrites a non-empty parent field even
     * when bAlwaysImport is false; cleared once a non-null DN is written.
     */
    private boolean bImportNext = false;
    /**
     * True only while the frame raised by deepCheck awaits an answer; notified ignores frame
     * events at other times.
     */
    private boolean processFrameActive;
    /**
     * True makes notified copy processFrameDN whole into the parent field; false splits it into a
     * parent DN and a last RDN.
     */
    private boolean processFrameCreateRoot;
    private String processFrameDN;
    MessageFrame processFrame;
    String strOKLabel;
    String strCancelLabel;
    String strCreateAncestorMessage;
    String strCreateRootMessage;

    public StandardAddNameCard() {
	this(null);
    }

    public StandardAddNameCard(PropertyHandler propertyHandler) {
	this(propertyHandler, null);
    }

    public StandardAddNameCard(PropertyHandler propertyHandler,
	    DataImporter dataImporter) {
	super(propertyHandler, dataImporter);

	bAddNamingCtxMode = false;

	alwaysImportParent(true);

	butImport = new Button(getResourceBundleString
		("STANDARD_CREATE_NAME_CARD_IMPORT_BUTTON"));
	labParentDN = new Label(getResourceBundleString
		("STANDARD_CREATE_NAME_CARD_PARENT_LABEL"));
	labRDN = new Label(getResourceBundleString
		("STANDARD_CREATE_NAME_CARD_ENTRY_NAME_LABEL"));
	labEqual = new Label(getResourceBundleString
		("STANDARD_CREATE_NAME_CARD_EQUAL_LABEL"));
	tfParentDN = new TextField(1);
	tfRDN = new TextField(1);

	tfParentDN.addTextListener(this);

	chNamingAttrs = new Choice();

	tfRDN.addActionListener(this);
	tfParentDN.addActionListener(this);
	butImport.addActionListener(this);

	panChoiceEqual = new Panel();
	FlowLayout flowlayout = new FlowLayout(
		FlowLayout.LEFT, 0, 0);
	panChoiceEqual.setLayout(flowlayout);
	panChoiceEqual.add(chNamingAttrs);
	flowlayout.setHgap(5);
	panChoiceEqual.add(labEqual);

	// Row 0 holds the parent label, the parent field across two columns and the import button; row
	// 1 holds the RDN label, the choice with "=", and the RDN field across two columns; row 2 is
	// an empty canvas spanning all four columns whose weighty of 1 takes the spare height, so the
	// two rows stay at the top.
	GridBagLayout gridbaglayout = new GridBagLayout();
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	setLayout(gridbaglayout);
	gridbagconstraints.fill = GridBagConstraints.BOTH;
	gridbagconstraints.insets = new Insets(3, 3, 3, 3);

	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	gridbaglayout.setConstraints(labParentDN,
		gridbagconstraints);
	add(labParentDN);
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.gridwidth = 2;
	gridbagconstraints.gridheight = 1;
	gridbagconstraints.gridx = 1;
	gridbagconstraints.gridy = 0;
	gridbaglayout.setConstraints(tfParentDN,
		gridbagconstraints);
	add(tfParentDN);
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	gridbagconstraints.gridx = 3;
	gridbagconstraints.gridy = 0;
	gridbaglayout.setConstraints(butImport,
		gridbagconstraints);
	add(butImport);
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 1;
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	gridbaglayout.setConstraints(labRDN, gridbagconstraints);
	add(labRDN);
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.gridx = 1;
	gridbagconstraints.gridy = 1;
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	gridbaglayout.setConstraints(panChoiceEqual,
		gridbagconstraints);
	add(panChoiceEqual);
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.gridx = 2;
	gridbagconstraints.gridy = 1;
	gridbagconstraints.gridwidth = 2;
	gridbagconstraints.gridheight = 1;
	gridbaglayout.setConstraints(tfRDN, gridbagconstraints);
	add(tfRDN);
	canDummy = new Canvas();
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.weighty = 1.0D;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 2;
	gridbagconstraints.gridwidth = 4;
	gridbagconstraints.gridheight = 1;
	gridbaglayout.setConstraints(canDummy, gridbagconstraints);
	add(canDummy);

	processFrameActive = false;
	processFrameCreateRoot = false;
	processFrameDN = null;
	ImageIcon imageIcon = DataImporter.getImageIcon
		(getResourceBundleString("GENERAL_IMAGES_ERROR_ICON"));
	strOKLabel = getResourceBundleString
		("STANDARD_CREATE_PROCESS_FRAME_OK_BUTTON");
	strCancelLabel = getResourceBundleString
		("STANDARD_CREATE_PROCESS_FRAME_CANCEL_BUTTON");
	strCreateAncestorMessage = getResourceBundleString
		("STANDARD_CREATE_PROCESS_FRAME_ANCESTOR_MESSAGE");
	strCreateRootMessage = getResourceBundleString
		("STANDARD_CREATE_PROCESS_FRAME_ROOT_MESSAGE");
	String[] strarray = {
	    strOKLabel, strCancelLabel
	};
	// A single frame with OK and Cancel buttons is reused; deepCheck swaps its text between the
	// ancestor and root messages, and notified compares the pressed button's argument with
	// strOKLabel.
	processFrame = new MessageFrame
		(getResourceBundleString("STANDARD_CREATE_PROCESS_FRAME_TITLE"),
		strCreateAncestorMessage, imageIcon, strarray);
	processFrame.addNotificationListener(this);

    }

    /**
     * The import button sets bImportNext and fires code 13. Enter in the parent field moves focus
     * to the RDN field only when the parent is non-blank. Enter in the RDN field has no effect.
     */
    public void actionPerformed(ActionEvent actionevent) {
	if (actionevent.getSource() == butImport) {
	    bImportNext = true;
	    notifyListeners(new NotificationEvent(this,
		    13, null));
	} else if (actionevent.getSource() == tfParentDN) {
	    if (!tfParentDN.getText().trim().equals("")) {
		tfRDN.requestFocus();
	    }
	} else if (actionevent.getSource() == tfRDN) {
	    if (!tfParentDN.getText().trim().equals("")) {
	    }
	}
    }

    /**
     * Only the parent field registers this listener, so every edit there fires code 76 when
     * quickCheck passes and 77 when it fails.
     */
    public void textValueChanged(TextEvent textevent) {
	if (quickCheck() == CHECK_OK) {
	    notifyListeners(new NotificationEvent(this,
		    76, null));
	} else {
	    notifyListeners(new NotificationEvent(this,
		    77, null));
	}
    }

    /**
     * On OK, the fields are refilled to name processFrameDN and a status with code 61 is fired. On
     * OK or Cancel alike, the pending flag is then cleared and code 4 is fired.
     */
    public void notified(NotificationEvent notificationevent) {
	if (notificationevent.getSource() == processFrame) {
	    if (processFrameActive) {
		if (notificationevent.getArgument().toString().equals
			(strOKLabel)) {
		    if (processFrameCreateRoot) {
			tfParentDN.setText(processFrameDN);
			tfRDN.setText("");
		    } else {

			tfParentDN.setText
				(TaskPanel.getParentDN
				(getCurrentDirContext(), processFrameDN));
			String strEntry = TaskPanel.getLastRDN
				(getCurrentDirContext(), processFrameDN);
			// Splits the last RDN at its first "=": "ou=b" selects "ou" in the choice and puts "b"
			// in the value field; an RDN with no "=" after index 0 goes whole into the value
			// field.
			int i = strEntry.indexOf("=");
			if (i > 0 && i < strEntry.length()) {
			    String strAttr = strEntry.substring(0, i);
			    String strValue = strEntry.substring
				    (i + 1, strEntry.length());
			    chNamingAttrs.select(strAttr.trim().toLowerCase());
			    tfRDN.setText(strValue);
			} else {
			    tfRDN.setText(strEntry);
			}
		    }

		    // The status text is formatted around the label of the next button.
		    Object[] arg_list = new Object[1];
		    arg_list[0] = getResourceBundleString(
			    "STANDARD_CREATE_NEXT_BUTTON");
		    String strStatus = MessageFormat.format
			    (getResourceBundleString(
			    "STANDARD_CREATE_STATUS_COMPLET_CREATE"), arg_list);

		    notifyListeners(
			    new NotificationEvent(this,
			    61, strStatus));
		}
		processFrameActive = false;
		notifyListeners(
			new NotificationEvent(this,
			4));
	    }
	}
    }

    public void validate() {
	chNamingAttrs.setVisible(false);
	chNamingAttrs.setVisible(true);
	chNamingAttrs.validate();

	super.validate();
    }

    /**
     * The field is written only when it is blank, when always-import is on, or after the import
     * button; a null DN changes nothing and leaves bImportNext set.
     */
    public void setParentDN(String strParentDN) {
	if (getParentDN().equals("") || bAlwaysImport || bImportNext) {
	    if (strParentDN != null) {
		tfParentDN.setText(strParentDN);
		bImportNext = false;
	    }
	}
    }

    public String getParentDN() {
	return tfParentDN.getText().trim();
    }

    public void alwaysImportParent(boolean bAlways) {
	bAlwaysImport = bAlways;
    }

    public String getParentName() {
	return getParentDN();
    }

    public void setNamingAttr(String newNamingAttr) {
	chNamingAttrs.select(newNamingAttr);
    }

    /**
     * Outside naming-context mode, returns the selected item lowercased, or null when the choice
     * is empty.
     */
    public String getNamingAttr() {
	if (bAddNamingCtxMode) {
	    return TaskPanel.getNamingAttr(getCurrentDirContext(),
		    getParentName());
	} else {
	    if (chNamingAttrs.getSelectedItem() != null) {
		return chNamingAttrs.getSelectedItem().toLowerCase();
	    } else {
		return chNamingAttrs.getSelectedItem();
	    }
	}
    }

    /**
     * Returns the raw field text, unlike getLastRDNValue, which passes it through
     * transformRFC2253.
     */
    public String getNamingAttrValue() {
	if (bAddNamingCtxMode) {
	    return TaskPanel.getNamingAttrValue(getCurrentDirContext(),
		    getParentName());
	}
	return tfRDN.getText();
    }

    public void setNamingAttrValue(String rdnValue) {
	if (rdnValue != null) {
	    tfRDN.setText(rdnValue);
	}
    }

    /**
     * Insertion sort by case-sensitive String.compareTo: each name goes before the first item it
     * does not exceed, so ["uid","cn","ou"] yields cn, ou, uid. A duplicate is inserted ahead of
     * its equal. An empty array just clears the choice. The calls at the end re-lay out the panel
     * for the new item widths.
     */
    public void setAllNamingAttr(String[] allNamingAttr) {
	chNamingAttrs.removeAll();
	int i = 0;
	for (i = 0; i < allNamingAttr.length; i++) {

	    String str = allNamingAttr[i];
	    // keep the choice items in sorted order
	    int k = 0;
	    while (k < chNamingAttrs.getItemCount()
		    && str.compareTo(chNamingAttrs.getItem(k)) > 0) {
		k++;
	    }
	    chNamingAttrs.insert(str, k);
	}

	chNamingAttrs.validate();
	chNamingAttrs.doLayout();
	doLayout();
	validate();

    }

    public void setLastRDNValue(String LastRDN) {
	tfRDN.setText(LastRDN);
    }

    public void setRDN(String RDN) {
	setLastRDNValue(RDN);
    }

    public String getLastRDNValue() {
	return TaskPanel.transformRFC2253(tfRDN.getText());
    }

    public String getRDN() {
	return getLastRDNValue();
    }

    /**
     * A blank RDN gives the parent DN itself. Otherwise the name is the selected attribute exactly
     * as listed, then "=", then the transformed value, joined to the parent: choice "cn", value
     * "x" and parent "o=c" give concatEntryName("o=c", "cn=x").
     */
    public String getEntryName() {
	if (tfRDN.getText().trim().equals("")) {
	    return getParentDN();
	} else {
	    String strRDN = "";
	    strRDN = strRDN + chNamingAttrs.getSelectedItem() + "="
		    + TaskPanel.transformRFC2253(tfRDN.getText());
	    return TaskPanel.concatEntryName(getParentName(), strRDN);
	}
    }

    /**
     * Same as getEntryName but keeps the raw RDN text; in the blank-RDN case it also lowercases
     * the parent.
     */
    public String getEntryNameNotTransformed() {
	if (tfRDN.getText().trim().equals("")) {
	    return tfParentDN.getText().trim().toLowerCase();
	} else {
	    String strRDN = "";
	    strRDN = strRDN + chNamingAttrs.getSelectedItem() + "="
		    + tfRDN.getText();
	    return TaskPanel.concatEntryName(getParentName(), strRDN);
	}
    }

    /**
     * Clears only the RDN value; the parent DN and the selected attribute stay for the next entry.
     */
    public void cleanup() {
	tfRDN.setText("");
    }

    /**
     * Checks only that the parent DN is non-blank; existence is left to deepCheck.
     */
    public int quickCheck() {
	if (tfParentDN.getText().trim().length() > 0) {
	    return CHECK_OK;
	} else {
	    return CHECK_FAILED;
	}
    }

    /**
     * Both sides are trimmed and lowercased before compareDN, and the scan stops at the first
     * matching root.
     */
    private boolean isRoot(String dn) {
	boolean bFound = false;
	for (int i = 0; !bFound && i < strarrRoots.length; i++) {
	    if (TaskPanel.compareDN(getCurrentDirContext(),
		    strarrRoots[i].trim().toLowerCase(), dn.trim().toLowerCase())) {
		bFound = true;
	    }
	}
	return bFound;
    }

    /**
     * Outcomes in order: blank parent or no context fails at once. If the parent exists, a blank
     * RDN fails, a name that is already bound fails, and otherwise the check passes. If the parent
     * is missing, a not-connected error fails, and otherwise the ancestor search below runs.
     */
    public int deepCheck() {
	String parentDN = tfParentDN.getText().trim();
	bAddNamingCtxMode = false;

	if (quickCheck() != CHECK_OK) {
	    String strMessage = getResourceBundleString(
		    "STANDARD_CREATE_ERROR_NO_PARENT");
	    notifyListeners(
		    new NotificationEvent(this,
		    62, strMessage));
	    return CHECK_FAILED;
	}
	if (getCurrentDirContext() == null) {
	    notifyListeners(new NotificationEvent(this,
		    1, null));
	    return CHECK_FAILED;
	}
	try {
	    // A lookup failure in the inner catch means the name is free, so control falls through to
	    // CHECK_OK.
	    getCurrentDirContext().lookup(parentDN);
	    if (!tfRDN.getText().trim().equals("")) {
		try {
		    getCurrentDirContext().lookup(getEntryName());
		    String strMessage = getResourceBundleString(
			    "STANDARD_CREATE_ERROR_NAME_BOUND");
		    notifyListeners(
			    new NotificationEvent(this,
			    62, strMessage));
		    return CHECK_FAILED;
		} catch (NamingException namingexception) {
		}
	    } else {
		String strMessage = getResourceBundleString(
			"STANDARD_CREATE_ERROR_NO_ENTRY_NAME");
		notifyListeners(
			new NotificationEvent(this,
			62, strMessage));
		return CHECK_FAILED;
	    }
	} catch (NamingException e) {
	    if (TaskPanel.isNotConnectedException(e)) {
		fireNotConnectedEvent();
		return CHECK_FAILED;
	    }

	    boolean bAncestor = false;
	    boolean bAncestorRoot = false;
	    String currentDN = "";
	    // A parent that is a root but absent is handled in the else branch: a blank RDN turns on
	    // naming-context mode and passes, so the root itself gets created; any RDN triggers the
	    // offer to create the root first.
	    if (!isRoot(parentDN)) {
		bAddNamingCtxMode = false;
		bAncestor = false;
		bAncestorRoot = false;
		boolean bLoop = false;
		currentDN = parentDN.trim().toLowerCase();
		String strChildDN = "";

		// walk up the tree until an existing ancestor or a
		// naming context root is reached
		do {
		    // strChildDN keeps the child of currentDN. When an existing ancestor is found,
		    // currentDN is reset to that child, the topmost missing entry. For parent
		    // "ou=a,ou=b,o=c" where only "o=c" exists, the dialog offers "ou=b,o=c".
		    strChildDN = currentDN;
		    currentDN = TaskPanel.getParentDN(getCurrentDirContext(),
			    currentDN).trim().toLowerCase();

		    // The loop stops at the first existing ancestor, at a missing root (currentDN stays
		    // that root), or when no parent DN is left. In that last case neither flag is set and
		    // the "parent non existent" error follows. Other failed lookups keep climbing.
		    if (currentDN != null && !currentDN.equals("")) {
			try {
			    getCurrentDirContext().lookup(currentDN);
			    bAncestor = true;
			    currentDN = strChildDN;
			    bLoop = true;
			} catch (NamingException namingexception) {
			    if (isRoot(currentDN)) {
				bAncestorRoot = true;
				bLoop = true;
			    }
			}
		    } else {
			bLoop = true;
		    }
		} while (!bLoop);
	    } else {
		currentDN = parentDN;

		if (tfRDN.getText().trim().equals("")) {
		    bAddNamingCtxMode = true;
		    return CHECK_OK;
		}
		bAncestorRoot = true;
	    }

	    // Both offers return CHECK_FAILED and fire code 3 carrying the frame; the user's answer
	    // arrives later through notified.
	    if (bAncestor) {
		processFrameCreateRoot = false;
		processFrameDN = currentDN;
		Object[] arg_list = new Object[1];
		arg_list[0] = currentDN;
		processFrame.setText(
			MessageFormat.format(strCreateAncestorMessage,
			arg_list));
		processFrameActive = true;
		notifyListeners(new NotificationEvent(this,
			3, processFrame));
		return CHECK_FAILED;
	    }
	    if (bAncestorRoot) {
		processFrameCreateRoot = true;
		processFrameDN = currentDN;
		Object[] arg_list = new Object[1];
		arg_list[0] = currentDN;
		processFrame.setText(
			MessageFormat.format(strCreateRootMessage, arg_list));
		processFrameActive = true;
		notifyListeners(new NotificationEvent(this,
			3, processFrame));
		return CHECK_FAILED;
	    }
	    String strMessage = getResourceBundleString(
		    "STANDARD_CREATE_ERROR_PARENT_NON_EXISTANT");
	    notifyListeners(
		    new NotificationEvent(this,
		    62, strMessage));
	    return CHECK_FAILED;
	}
	return CHECK_OK;
    }

    public String getStatusMessage(int checkError) {
	switch (checkError) {

	    case CHECK_OK:
		return getResourceBundleString("STANDARD_CREATE_STATUS_CLEAR");

	    default:
		return "";
	}
    }

    /**
     * A null context yields an empty root list, so isRoot then matches nothing.
     */
    public void setCurrentDirContext(DirContext currentdircontext,
	    String adminContextName) {
	super.setCurrentDirContext(currentdircontext, adminContextName);
	if (currentdircontext != null) {
	    strarrRoots = TaskPanel.getNamingContextRoots
		    (currentdircontext);
	} else {
	    strarrRoots = new String[0];
	}
    }

    /**
     * Shows the card alone in a frame, with no property handler or importer.
     */
    public static void main(String[] args) {
	StandardAddNameCard standardNameCard = new StandardAddNameCard();
	Frame frame = new Frame("DN card");
	frame.setSize(200, 200);
	frame.setLayout(new BorderLayout());
	frame.add("Center", standardNameCard);
	frame.setVisible(true);
    }
}
