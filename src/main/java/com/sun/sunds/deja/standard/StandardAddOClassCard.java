/*
 * Shows two single-selection sorted lists side by side: available object class names in listMinus
 * on the left, chosen ones in listPlus on the right. The arrow buttons, or an action event from
 * either list, move one name across. Every move goes through minusToPlus or plusToMinus, which
 * trim and lowercase the name so it matches what setObjectclasses stored. After each move, check
 * treats the card as valid once at least one class is chosen, and listeners get code 76 if so or
 * 77 otherwise. setObjectclasses must fill the available list before setSelectedObjectclasses can
 * move names out of it.
 */
package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.SortedList;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class StandardAddOClassCard
    extends TaskPanel
    implements ActionListener, ItemListener {

    public static final int CHECK_FAILED = -1;
    public static final int CHECK_OK = 0;

    /**
     * A button moves the selection of the list it points away from, while an action from a list
     * moves that list's own selection. A null selection moves nothing.
     */
    public void actionPerformed(ActionEvent ae) {
	Object src = ae.getSource();

	if (src == butToPlus) {
	    String selected = listMinus.getSelectedItem();
	    if (selected != null) {
		minusToPlus(selected);
	    }
	} else if (src == butToMinus) {
	    String selected = listPlus.getSelectedItem();
	    if (selected != null) {
		plusToMinus(selected);
	    }
	} else if (src == listMinus) {
	    String selected = listMinus.getSelectedItem();
	    if (selected != null) {
		minusToPlus(selected);
	    }
	} else if (src == listPlus) {
	    String selected = listPlus.getSelectedItem();
	    if (selected != null) {
		plusToMinus(selected);
	    }
	}
	// Listeners are told the outcome after every action, even one that moved nothing.
	if (check() == CHECK_OK) {
	    notifyListeners(
		new NotificationEvent(this, 76, null));
	} else {
	    notifyListeners(
		new NotificationEvent(this, 77, null));
	}
    }

    public void itemStateChanged(ItemEvent ie) {
    }

    /**
     * Empties both lists, so any earlier choice is lost, and stores each name trimmed and
     * lowercased: " Person " becomes "person". ocs must not be null, since its length is read
     * directly.
     */
    public void setObjectclasses(String[] ocs) {
	listMinus.removeAll();
	listPlus.removeAll();

	for (int i = 0; i < ocs.length; i++) {
	    listMinus.addItem(ocs[i].trim().toLowerCase());
	}
    }


    public void setSelectedObjectclasses(String[] ocs) {
	setSelectedObjectclasses(ocs, true);
    }

    /**
     * With performCheckAndClear false, the given names are added to the current choice instead of
     * replacing it. Names missing from the available list are skipped by minusToPlus. A null ocs
     * only clears (if asked) and notifies.
     */
    public void setSelectedObjectclasses(
	String[] ocs, 
	boolean  performCheckAndClear) {

	if (performCheckAndClear) {

	    //
	    // Moves all items in the Plus list back to the Minus list.
	    //

	    String[] movedItems = getSelectedObjectclasses();
	    
	    if (movedItems != null) {
		for (int i = 0; i < movedItems.length; i++) {
		    plusToMinus(movedItems[i]);
		}
	    }
	}
	
	//
	// Moves all the objectclasses in the supplied list from
	// the minus list to the plus list.
	//

	if (ocs != null) {
	    for (int i = 0; i < ocs.length; i++) {
		minusToPlus(ocs[i].trim().toLowerCase());
	    }
	}


	//
	// Checks for correctness and notifies listeners no matter
	// what happened.
	//
	if (check() == CHECK_OK) {
	    notifyListeners(
		new NotificationEvent(this, 76, null));
	} else {
	    notifyListeners(
		new NotificationEvent(this, 77, null));
	}
    }

    public String[] getSelectedObjectclasses() {
	return listPlus.getItems();
    }

    /**
     * The remove comes before the add, so a name not in listMinus throws there and neither list
     * changes. idx is read first so the cursor keeps its position. With three available names and
     * index 2 selected, two remain after the move, so index 1 (the new last row) is selected.
     */
    private void minusToPlus(String oc) {
	int idx = listMinus.getSelectedIndex();
	try {
	    listMinus.remove(oc.trim().toLowerCase());
	    listPlus.addItem(oc.trim().toLowerCase());
	    listPlus.select(listPlus.getItemCount()-1);
	    if (idx < listMinus.getItemCount()) {
		listMinus.select(idx);
	    } else if (listMinus.getItemCount() > 0) {
		// select the last item
		listMinus.select(listMinus.getItemCount()-1);
	    }
	} catch (IllegalArgumentException iae) {
	    //
	    // The item is not in the source list; ignore it.
	    //
	}
    }

    /**
     * Mirrors minusToPlus in the other direction, with the same reselection rule.
     */
    private void plusToMinus(String oc) {
	int idx = listPlus.getSelectedIndex();
	try {
	    listPlus.remove(oc.trim().toLowerCase());
	    listMinus.addItem(oc.trim().toLowerCase());
	    listMinus.select(listMinus.getItemCount()-1);
	    if (idx < listPlus.getItemCount()) {
		listPlus.select(idx);
	    } else if (listPlus.getItemCount() > 0) {
		// select the last item
		listPlus.select(listPlus.getItemCount()-1);
	    }
	} catch (IllegalArgumentException iae) {
	    //
	    // The item is not in the source list; ignore it.
	    //
	}
    }
    public void cleanup() {
    }

    /**
     * Only the chosen list counts; the number of available names does not matter.
     */
    public int check() {
	if (listPlus.getItemCount() > 0) {
	    return CHECK_OK;
	} else {
	    return CHECK_FAILED;
	}
    }

    /**
     * On failure it also sends the resource text as a code 62 event, then returns a fresh call to
     * check.
     */
    public int deepCheck() {
	if (check() == CHECK_FAILED) {
	    String errorMsg = getResourceBundleString(
		"STANDARD_CREATE_STATUS_SELECT_OBJECTCLASSES");
	    notifyListeners(
		new NotificationEvent(this, 
		    62, errorMsg));
	}
	return check();
    }

    /**
     * Codes other than the two constants return statusMsg unchanged.
     */
    public String getStatusMessage(int code) {
	String statusMsg = "";

	switch (code) {
	case CHECK_OK:
	    statusMsg = getResourceBundleString("STANDARD_CREATE_STATUS_CLEAR");
	    break;
	case CHECK_FAILED:
	    statusMsg = getResourceBundleString(
                "STANDARD_CREATE_STATUS_SELECT_OBJECTCLASSES");
	    break;
	}

        return statusMsg;
    }

    /**
     * Field initializers have already built the labels and buttons when this body runs, which is
     * why listeners can be attached to them here.
     */
    public StandardAddOClassCard() {

	listPlus = new SortedList();
	listMinus = new SortedList();

	// Make lists single selection
	listPlus.setMultipleMode(false);
	listMinus.setMultipleMode(false);

	listPlus.addActionListener(this);
	listMinus.addActionListener(this);
	butToPlus.addActionListener(this);
	butToMinus.addActionListener(this);

	// Three columns: the available label, a spacer and the chosen label on the header row. Below
	// them the two lists each span rows 1 to 4 around a middle column that holds a spacer, the
	// buttons at rows 2 and 3, and another spacer at row 4.
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	this.setLayout(gridbag);
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(5,5,5,5);

	//  Headers
	c.weightx = 1;
	c.weighty = 0.0;
	c.gridwidth = 1;
	gridbag.setConstraints(labMinusList, c);
	this.add(labMinusList);

	canDummy = new Canvas();
	// A weightx of 0 keeps the middle column narrow, so spare width goes to the lists.
	c.weightx = 0.0;
	c.weighty = 0.0;
	c.gridwidth = 1;
	gridbag.setConstraints(canDummy, c);
	this.add(canDummy);

	c.weightx = 1;
	c.weighty = 0.0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(labPlusList, c);
	this.add(labPlusList);

	// Lists
	c.weightx = 1;
	c.weighty = 1;
	c.gridheight = 4;
	c.gridwidth = 1;
	gridbag.setConstraints(listMinus, c);
	this.add(listMinus);

	canDummy = new Canvas();
	// This spacer and the one at row 4 both take weighty 1, so spare height is split above and
	// below the buttons and keeps them centred.
	c.weightx = 0.0;
	c.weighty = 1;
	c.gridheight = 1;
	c.gridwidth = 1;
	gridbag.setConstraints(canDummy, c);
	this.add(canDummy);

	c.weightx = 1;
	c.weighty = 1;
	c.gridheight = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(listPlus, c);
	this.add(listPlus);


	// Arrow buttons
	c.weightx = 0.0;
	c.weighty = 0.0;
	c.gridy = 2;
	c.gridx = 1;
	c.gridheight = 1;
	c.gridwidth = 1;
	gridbag.setConstraints(butToPlus,c);
	this.add(butToPlus);

	c.weightx = 0.0;
	c.weighty = 0.0;
	c.gridy = 3;
	c.gridx = 1;
	c.gridheight = 1;
	c.gridwidth = 1;
	gridbag.setConstraints(butToMinus,c);
	this.add(butToMinus);

	canDummy = new Canvas();
	c.weightx = 0.0;
	c.weighty = 1.0;
	c.gridy = 4;
	c.gridx = 1;
	c.gridheight = 1;
	c.gridwidth = 1;
	gridbag.setConstraints(canDummy, c);
	this.add(canDummy);
    }

    public Label labPlusList = new Label(
	getResourceBundleString("STANDARD_CREATE_OCLASS_CARD_SELECTED_LIST_LABEL")); 
    public Label labMinusList = new Label(
	getResourceBundleString("STANDARD_CREATE_OCLASS_CARD_AVAILABLE_LIST_LABEL")); 
    public SortedList listPlus;
    public SortedList listMinus;
    public Button butToPlus = new Button(
	getResourceBundleString("STANDARD_CREATE_OCLASS_CARD_LEFT_TO_RIGHT_ARROW"));
    public Button butToMinus = new Button(
	getResourceBundleString("STANDARD_CREATE_OCLASS_CARD_RIGHT_TO_LEFT_ARROW"));
    public Canvas canDummy;

    /**
     * Opens the card alone in a 200 by 200 frame with no names loaded.
     */
    public static void main(String args[]) {
	StandardAddOClassCard testCard = new StandardAddOClassCard();
	Frame f = new Frame("OC card");
	f.setSize(200, 200);
	f.setLayout(new BorderLayout());
	f.add("Center", testCard);
	f.setVisible(true);
    }
}
