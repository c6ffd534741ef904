/*
 * Lets a user edit the attributes of one directory entry, but only when the entry's object classes
 * match the object class of a Radius remote-user map or, failing that, a Radius NAS map. The
 * constructor loads the Radius configuration, prunes both map lists, builds the title, button and
 * card areas, and hides them all. setEntryDN needs a directory context and a schema handler set
 * first; it picks the map, gathers schema attribute names and fills the attribute card. Done
 * validates the card and calls modifyEntry, which compares the card against the stored entry and
 * sends all changes in one request. Results go to listeners as notification events: 61 with status
 * text, 62 with error text.
 */
package com.sun.sunds.deja.radius;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.standard.StandardAddAttrCard;
import com.sun.sunds.deja.standard.StandardModifyPanel;
import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.DejaConstants;
import com.sun.sunds.deja.utilities.ModifyEntryPanel;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SchemaHandler;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SchemaViolationException;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**

    The <CODE>RadiusModifyPanel</CODE>
    class provides a panel to
    modify a set of <CODE>Attributes</CODE> assigned to a given node
    in the DIT.
    It is a frontend to a standard attribute card, configured either
    for Radius Remote Users or for Radius NAS servers.

  */

public class RadiusModifyPanel 
  extends ModifyEntryPanel
  implements ActionListener, NotificationListener, DejaConstants {

  // Identifiers of card layouts
  public static final String ATTR_CARD    = "attr_panel";
  /**
   * Any card name other than ATTR_CARD also shows this empty card, as setCard falls through to it.
   */
  public static final String DUMMY_CARD   = "dummy_panel";

  // Title and buttons
  private JLabel      labTitle;
  private JLabel      labSubTitle;
  /**
   * Kept unformatted so the title can be rebuilt as this text plus " : " plus the current DN each
   * time the card or entry changes.
   */
  private String      strRawTitle;

  /** 
      "Modify" button
  */
  private Button butDone;

  /** 
      "Cancel" button 
  */
  private Button butCancel;

  /**
     Top panel containing title and sub title
  */
  private JPanel panTitle;

  /**
     The wizard panel that contains all wizard cards
   */
  private JPanel panWizard;

  /**
     Panel that has control buttons.
  */
  private JPanel panControlButtons;
  
  /**
     Dummy canvas
  */
  private Canvas canDummy;

  /**
     Marker color to use in ControlPanel
  */
  private Color colMarker;

  /**
     Default background color
  */
  private Color colDefBackground;
  
  /** The part of the panel that changes
      depending on state. */
  private CardLayout wizardCards;

  /**
   * The only editing card; this panel listens to it and forwards some of its events in notified.
   */
  private StandardAddAttrCard cardAttr;
  
  /** Initializes an empty modify panel. */
  public RadiusModifyPanel() {this(null);}

  public RadiusModifyPanel(PropertyHandler ph) {
	  this(ph, null);
  }

  /**
   * Both map vectors are the same objects RadiusConfig holds, so checkMaps prunes them there as
   * well; RadiusConfig.init must run before they are read.
   */
  public RadiusModifyPanel(PropertyHandler ph, DataImporter importer) {
    super(ph, importer);
    // init Radius config's
    RadiusConfig.init(ph);
    RadiusRUMaps = RadiusConfig.RadiusRUAddMaps;
    RadiusNASMaps = RadiusConfig.RadiusNASAddMaps;
    checkMaps(RadiusRUMaps);
    checkMaps(RadiusNASMaps);
    strRawTitle = getResourceBundleString("STANDARD_MODIFY_TITLE");
    labTitle = new JLabel(strRawTitle);
    labSubTitle = new JLabel();
    butDone = new Button(getResourceBundleString("STANDARD_MODIFY_DONE_BUTTON"));
    butCancel = new Button(getResourceBundleString("STANDARD_MODIFY_CANCEL_BUTTON"));
    butDone.addActionListener(this);
    butCancel.addActionListener(this);
    panTitle = new JPanel();
    panWizard = new JPanel();
    panControlButtons = new JPanel();

    // Built after super so getPropertyHandler and getDataImporter return the values just passed
    // in.
    cardAttr  = new StandardAddAttrCard(getPropertyHandler(), getDataImporter()); 
    cardAttr.addNotificationListener(this);
 
    // Order all elements relative to top panel
    GridBagLayout titleLayout = new GridBagLayout();
    GridBagConstraints titleConstraints = new GridBagConstraints();
    panTitle.setLayout(titleLayout);
	// Title and sub title
    titleConstraints.fill = GridBagConstraints.BOTH;
    titleConstraints.insets = new Insets(0,0,0,0);
    titleConstraints.weightx = 1;
    titleConstraints.weighty = 0;
    titleConstraints.gridwidth = GridBagConstraints.REMAINDER;
    titleLayout.setConstraints(labTitle, titleConstraints);
    panTitle.add(labTitle);
    titleLayout.setConstraints(labSubTitle, titleConstraints);
    panTitle.add(labSubTitle);
    panTitle.setBorder(new EtchedBorder());

	// Now come the buttons
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagConstraints buttonConstraints = new GridBagConstraints();
    panControlButtons.setLayout(buttonLayout);
    buttonConstraints.fill = GridBagConstraints.BOTH;
    buttonConstraints.insets = new Insets(0,0,0,0);
    buttonConstraints.weightx = 1;
    buttonConstraints.weighty = 0;
    buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
    // With gridwidth REMAINDER each button takes its own row, so Cancel sits above Done.
    buttonLayout.setConstraints(butCancel, buttonConstraints);
    panControlButtons.add(butCancel);
    buttonLayout.setConstraints(butDone, buttonConstraints);
    panControlButtons.add(butDone);
    panControlButtons.setBorder(new EtchedBorder());

    // Finally the wizard cards
    wizardCards = new CardLayout();
    panWizard.setLayout(wizardCards);
    panWizard.add(cardAttr, ATTR_CARD);
    dummyPanel = new Panel();
    panWizard.add(dummyPanel, DUMMY_CARD);
	setCard(DUMMY_CARD);
    panWizard.setBorder(new EtchedBorder());

	// Now everything on the panel
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagConstraints mainConstraints = new GridBagConstraints();
    setLayout(mainLayout);
    mainConstraints.fill = GridBagConstraints.BOTH;
    mainConstraints.insets =new Insets(3,3,3,3);
    mainConstraints.weighty = 0.0;
    mainConstraints.weightx = 1.0;
    mainConstraints.gridwidth = 1;
    mainConstraints.gridheight = 1;
    mainConstraints.gridx = 0;
    mainConstraints.gridy = 0;
    mainLayout.setConstraints(panTitle, mainConstraints);
    add(panTitle);

	mainConstraints.weighty = 0.0;
    mainConstraints.weightx = 0.0;
    mainConstraints.gridwidth = 1;
    mainConstraints.gridheight = 1;
    // Column 1 has weightx 0, so extra width goes to the title in column 0 and the buttons keep
    // their preferred width.
    mainConstraints.gridx = 1;
    mainConstraints.gridy = 0;
    mainLayout.setConstraints(panControlButtons, mainConstraints);
    add(panControlButtons);

    mainConstraints.weighty = 1.0;
    mainConstraints.weightx = 1.0;
    // Spanning both columns with weighty 1, the card area below takes all extra height.
    mainConstraints.gridwidth = 2;
    mainConstraints.gridheight = 1;
    mainConstraints.gridx = 0;
    mainConstraints.gridy = 1;
    mainLayout.setConstraints(panWizard, mainConstraints);
    add(panWizard);
    // The panel starts with no title, no buttons and the empty card; only a successful setEntryDN
    // makes them visible.
    hideRadiusModifyPanel();
  }
  
  /**
   * Set only after setEntryDN finds a matching map; modifyEntry writes to this DN and reset
   * reloads it.
   */
  private String strEntryDN    = null; 
  private SchemaHandler schema = null;
  /**
   * Set by setCurrentMap from the chosen map and cleared at the start of each setEntryDN; the
   * schema lookups and the objectclass value written by modifyEntry use it.
   */
  private String strOClass     = null;
  /**
   * Lowercased, trimmed names from the current map, handed to the card's enableAdvancedButtons.
   */
  private String checkinfoattr = null;
  private String replyinfoattr = null;

  /** Empty panel shown as the dummy card */
  private Panel dummyPanel;
  
  // Parsed mapping section

  /** the currently active map */
  RadiusMap currentMap;
  /** List of name to mappings for Remote Users */
  Vector RadiusRUMaps;
  /** List of name to mappings for Radius NAS servers */
  Vector RadiusNASMaps;
  
  // Renderer section

  /** provides rendering for current profile */
  private AttributeRenderer profileRenderer;
  
  private void hideRadiusModifyPanel() {
    panControlButtons.setVisible(false);
    setCard(DUMMY_CARD);
    panTitle.setVisible(false);
  }

  /**
   * setCard(ATTR_CARD) here refreshes the card from schema names alone, so any entry values must
   * be loaded after this call.
   */
  private void showRadiusModifyPanel() {
    panControlButtons.setVisible(true);
    setCard(ATTR_CARD);
    panTitle.setVisible(true);
  }

  /**
     Whenever button are pressed
  */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    // Done does nothing unless the card is visible and deepCheck returns 0; only then is anything
    // written.
    if(source == butDone) {
      if(cardAttr.isVisible()) {
        if(cardAttr.deepCheck()==0) {
          modifyEntry();
        }
      }
    }
    else if (source == butCancel) {
      // Cancel throws away edits by reloading the stored entry.
      reset();
    }
  }
    
  /**
     Reset panel to original values
  */
  public void reset() {
    // Reloading through setEntryDN already fills the card with the stored values, so the card is
    // shown without refresh, which would overwrite them with a schema-only list.
    cleanup();
    setEntryDN(strEntryDN);
    setCard(ATTR_CARD, false);
  }
  
  /**
     Events received by this class
  */
  public void notified(NotificationEvent event) {
    // Card events 61, 62 and 1 are re-sent with this panel as the source; any other ID is dropped.
    if(event.getID() == 61) {
      notifyListeners(new NotificationEvent(this,61,event.getArgument()));
    }
    else if(event.getID() == 62) {
      notifyListeners(new NotificationEvent(this,62,event.getArgument()));
    }
    else if(event.getID() == 1) {
      notifyListeners(new NotificationEvent(this,1,null));
    }
  }
  
  /** Switches to the card with the given name. */
  public void setCard(String cardName) {setCard(cardName, true);}

  /** Switches to the card with the given name; refresh reloads
      the attributes of the attribute card. */
  public void setCard(String cardName, boolean refresh) {
    // Only ATTR_CARD updates the subtitle, buttons and title; refresh true rebuilds the card's
    // attribute lists via setAttrCardAttributes first.
    if(cardName.equals(ATTR_CARD)) {
      if(refresh) setAttrCardAttributes();
      labSubTitle.setText(getResourceBundleString("STANDARD_MODIFY_SUBTITLE_ATTRIBUTE_CARD"));
      butDone.setEnabled(true);
      butCancel.setEnabled(true);
      labTitle.setText(strRawTitle + " : " + strEntryDN);
      wizardCards.show(panWizard, ATTR_CARD);
    }
    else {
      wizardCards.show(panWizard, DUMMY_CARD);
    }
  }

  /**
     Since this panel is not supposed to have focus, this
     method simply does nothing.
   */
  public void setDirectionFocus(String direction) {
  }
  
  // All required setters and getters
  
  /** Set the color to be set in the control panel indicator */
  public void setMarkerColor(Color c) {
    colMarker = c;
  }
  
  /** Returns the color to be set in the control panel indicator */
  public Color getMarkerColor() {
    return colMarker;
  }
  
  /**
     Sets the attributes for the attribute card
  */
  private void setAttrCardAttributes() {
    // Hashtables serve as sets: trimmed names are keys, so a name listed twice appears once. Key
    // order decides the array order and is not the schema order.
    Hashtable mandatoryHash = new Hashtable();
    Hashtable optionalHash = new Hashtable();
    String[]  mandatoryList = null;
    String[]  optionalList = null;
    String    attrName = null;
    Enumeration realEnum;
    int       i;
    // With no object class chosen, both lists stay empty and the card is given no attribute names.
    if(strOClass != null) {
      mandatoryList = schema.getMandatoryAttributes(strOClass);
      optionalList = schema.getOptionalAttributes(strOClass);
    }
    else { 
      // better to play it safe
      mandatoryList = new String[0];
      optionalList = new String[0];
    }
    for(i=0;i<mandatoryList.length;i++) {
      mandatoryHash.put(mandatoryList[i].trim(), "");    
    }
    for(i=0;i<optionalList.length;i++) {
      optionalHash.put(optionalList[i].trim(), "");      
    }
    // objectclass is dropped from the editable list because modifyEntry sets it itself; the
    // removal matches that exact lowercase key only.
    mandatoryHash.remove("objectclass");
    realEnum = mandatoryHash.keys();
    String[] manAttrs = new String[mandatoryHash.size()];
    i = 0;
    while(realEnum.hasMoreElements()) {
      attrName = realEnum.nextElement().toString().trim();
      manAttrs[i++] = attrName;
    }
    realEnum = optionalHash.keys();
    String[] optAttrs = new String[optionalHash.size()];
    i = 0;
    while(realEnum.hasMoreElements()) {
      attrName = realEnum.nextElement().toString().trim();
      optAttrs[i++] = attrName;
    }
    // No entry attributes are passed, only the names of mandatory and optional attributes.
    cardAttr.setAttributes(null, manAttrs, optAttrs);
  }

  /**
     The attributes are modified in the underlying directory    
  */
  public boolean modifyEntry() {
    boolean returnCode = false;
    String  infoTitle = "";
    // attributes to be modified
    Attributes modifyAttributes = cardAttr.getAttributes();

    // cleanup the object class to make it a single value attribute only
    Attribute objClass = new BasicAttribute("objectclass");
    objClass.add(strOClass);
    // Putting this replaces any objectclass from the card, so the write sets the entry's
    // objectclass to strOClass alone.
    modifyAttributes.put(objClass);
    
    Vector allModifications = new Vector();
    Attributes originalAttributes;
    String   stringval;
    // Without a directory context nothing is read and the branch below reports it. If the lookup
    // or the diff throws, the error is reported and nothing is sent.
    if(getCurrentDirContext() != null) try {
      // Example: stored {cn, sn, mail, objectclass} and card {cn, sn, objectclass} give REPLACE
      // for cn, sn and objectclass, then REMOVE for mail.
      originalAttributes = ((DirContext) getCurrentDirContext().lookup(strEntryDN)).getAttributes("");
      NamingEnumeration modifienum = modifyAttributes.getAll();
      while (modifienum.hasMore()) {
	Attribute modifiedattribute = (Attribute) modifienum.next();
	if (originalAttributes.get(modifiedattribute.getID())!= null) {
	  allModifications.addElement(new ModificationItem
				      (DirContext.REPLACE_ATTRIBUTE,modifiedattribute));
	  // Each replaced attribute is taken out of the stored set, so what is left afterwards is
	  // exactly what the card lacks; without this every attribute would also be removed.
	  originalAttributes.remove(modifiedattribute.getID());
	}
	else {
	  allModifications.addElement(new ModificationItem
				      (DirContext.ADD_ATTRIBUTE,modifiedattribute));
	}
      }
      NamingEnumeration removalenum = originalAttributes.getAll();
      while (removalenum.hasMore()) {
	Attribute removeattribute = (Attribute) removalenum.next();
	// The removal item has an ID but no values, which in JNDI removes the whole attribute.
	BasicAttribute singleAttr = new BasicAttribute(removeattribute.getID());
	allModifications.addElement(new ModificationItem
				    (DirContext.REMOVE_ATTRIBUTE, singleAttr));
      }
    }
    catch (NamingException e) {
      // A lookup or diff failure reports the generic error and returns before any write.
      stringval = getResourceBundleString("STANDARD_MODIFY_ERROR");
      notifyListeners(new NotificationEvent(this,62,stringval));
      return false;
    }
    // Without a directory context this array is empty and is never sent; the else branch reports
    // instead.
    ModificationItem[] massModification = new ModificationItem[allModifications.size()];
    for (int i = 0; i < massModification.length; i++) {
      massModification[i] = (ModificationItem) allModifications.elementAt(i);
    }
    if(getCurrentDirContext() != null) {
      try {
	getCurrentDirContext().modifyAttributes(strEntryDN, massModification);
	Object[] smallparam = {strEntryDN};
	stringval = MessageFormat.format(getResourceBundleString("STANDARD_MODIFY_STATUS_MODIFIED"), smallparam);
	notifyListeners(new NotificationEvent(this,61,stringval));
	returnCode = true;
      }
      catch (NameAlreadyBoundException e) {
	stringval = getResourceBundleString("STANDARD_MODIFY_ERROR_NAME_BOUND");
	notifyListeners(new NotificationEvent(this,62,stringval));
	returnCode = false;
      }
      catch (NoPermissionException e) {
	stringval = getResourceBundleString("STANDARD_MODIFY_ERROR_NO_PERMISSION");
	notifyListeners(new NotificationEvent(this,62,stringval));
	returnCode = false;
      }
      catch (SchemaViolationException e) {
	stringval = getResourceBundleString("STANDARD_MODIFY_ERROR_SCHEMA_VIOLATION");
	notifyListeners(new NotificationEvent(this,62,stringval));
	returnCode = false;
      }
      catch (InvalidAttributesException e) {
	stringval = getResourceBundleString("STANDARD_MODIFY_ERROR_INVALID_ATTRIBUTES");
	notifyListeners(new NotificationEvent(this,62,stringval));
	returnCode = false;
      }
      catch (NamingException e) {
	stringval = getResourceBundleString("STANDARD_MODIFY_ERROR");
	notifyListeners(new NotificationEvent(this,62,stringval));
	returnCode = false;
      }
      catch (NullPointerException e) {
	stringval = getResourceBundleString("STANDARD_MODIFY_ERROR");
	notifyListeners(new NotificationEvent(this,62,stringval));
	returnCode = false;
      }
    }
    else {
      // Event 1 goes out with no argument before the error text.
      notifyListeners(new NotificationEvent(this,1,null));
      stringval = getResourceBundleString("STANDARD_MODIFY_ERROR");
      notifyListeners(new NotificationEvent(this,62,stringval));
    }
    // True only when modifyAttributes returned without throwing.
    return returnCode;
  }
  
  /**
     Cleans up the panel
  */
  public void cleanup() {
    cardAttr.cleanup();
  }

  private boolean checkRadiusEntryDN() {
    return(false);
  }
  
  public String getOnlineHelpFileName() {return "modify.html";}
  
  /** set the Font for the whole Panel */
  public void setFont(Font font) {
    super.setFont(font);
    if(labTitle != null) labTitle.setFont(font);
    if(labSubTitle != null) labSubTitle.setFont(font);
  }

  /**
     Sets the background color
  */
  public void setBackground(Color color) {
    super.setBackground(color);
  }

  /**
     Returns current entry DN
  */
  public String getEntryDN() {
    return(strEntryDN);
  }

  /**
     Sets the DN of the entry to be modified. Attributes are automatically
     retrieved and ad hoc GUI widgets are built.
   */
  public void setEntryDN(String dn) {
    // Any early return below leaves strOClass null and the visible state of the panel unchanged.
    Hashtable mandatoryHash     = null;
    Hashtable optionalHash      = null;
    Object    attrName = null;
    Enumeration realEnum;
	int i;
	int z;
    strOClass = null;
    if (dn == null) return;
    if(getCurrentDirContext() == null) return;
    if(schema == null) return;
    try {
      Attributes attrs = ((DirContext) getCurrentDirContext().lookup(dn)).getAttributes("");
      Attribute  oclases = attrs.get("objectclass");
      if(oclases == null) return;
      if(oclases.size() <= 0) return;
	  NamingEnumeration attrEnum = oclases.getAll();
	  // Object class values are copied into an array so each map's class can be compared against
	  // them by index.
	  String[] oclasslist = new String[oclases.size()];
	  int idx = 0;
	  String nextValue = null;
	  while(attrEnum.hasMore()) {
		nextValue = attrEnum.next().toString();
		oclasslist[idx++] = nextValue;
	  }
      String profileMapName = getResourceBundleString("STANDARD_PROFILE");
      // The remote-user map is tried first; the NAS map is tried only when no object class of the
      // entry matches the remote-user class. Each comparison trims the map's class and ignores
      // case.
      setCurrentMap(profileMapName, RadiusRUMaps);
      for (z = 0; z < oclasslist.length; z++) {
                if (oclasslist[z].equalsIgnoreCase(currentMap.oclass.trim())) break;
      }
      if(z >= oclasslist.length) {
        setCurrentMap(profileMapName, RadiusNASMaps);
        for (z = 0; z < oclasslist.length; z++) {
                if (oclasslist[z].equalsIgnoreCase(currentMap.oclass.trim())) break;
        }
      }
      // z equal to the array length means neither map matched: the panel is hidden and a message
      // that the entry cannot be edited goes out as event 62.
      if(z >= oclasslist.length) {
        hideRadiusModifyPanel();
        strOClass = null;
        notifyListeners(new NotificationEvent(this,62,getResourceBundleString("RADIUS_NO_RIGHTS_MESSAGE")));
        return;
      }
      cardAttr.enableAdvancedButtons(checkinfoattr, replyinfoattr);
      // The DN is stored only after a match, so a failed call keeps the previous DN for reset.
      strEntryDN = dn;
      mandatoryHash = new Hashtable();
      optionalHash  = new Hashtable();
      attrName = null;
	  String[] manArray = schema.getMandatoryAttributes(strOClass);
	  if(manArray != null) {
		int manArrayLength = manArray.length;
		for(i = 0; i<manArrayLength;i++) {
		  // Trimmed names are keys; the stored values are the raw names and are not used further.
		  mandatoryHash.put(manArray[i].trim(), manArray[i]);    
		}
	  }
	  String[] optArray = schema.getOptionalAttributes(strOClass);
	  if(optArray != null) {
		int optArrayLength = optArray.length;
		for(i = 0; i<optArrayLength;i++) {
		  optionalHash.put(optArray[i].trim(), optArray[i]);    
		}
	  }
      // Same exact-key objectclass removal as in setAttrCardAttributes.
      mandatoryHash.remove("objectclass");
      String[] manAttrs = new String[mandatoryHash.size()];
      String[] optAttrs = new String[optionalHash.size()];
      realEnum = mandatoryHash.keys();
	  i = 0;
	  while(realEnum.hasMoreElements()) {
        attrName = realEnum.nextElement();
        manAttrs[i++] = attrName.toString();
	  }
      realEnum = optionalHash.keys();
	  i = 0;
	  while(realEnum.hasMoreElements()) {
        attrName = realEnum.nextElement();
        optAttrs[i++] = attrName.toString();
      }
      // The name lists are adjusted with the entry's own attributes before being handed to the
      // card.
      manAttrs = schema.adaptAttributeList(manAttrs, attrs);
      optAttrs = schema.adaptAttributeList(optAttrs, attrs);
      // Showing first runs the schema-only refresh; the setAttributes call after it loads the
      // entry's values, so swapping the two would let the refresh run last.
      showRadiusModifyPanel();
      cardAttr.setAttributes(attrs, manAttrs, optAttrs, true);
      labTitle.setText(strRawTitle + " : " + strEntryDN);
    }
    catch (NamingException e) {
      // Any naming failure hides the whole panel, not just the card, and reports the generic
      // error.
      hideRadiusModifyPanel();
      notifyListeners(new NotificationEvent(this,62,getResourceBundleString("STANDARD_MODIFY_ERROR")));
    }
  }
  
  /**
     Returns the SchemaHandler used.
   */
  public SchemaHandler getSchemaHandler() {
    return schema;
  }

  /**
     Sets the SchemaHandler used.
   */
  public void setSchemaHandler(SchemaHandler sch) {
    schema = sch;
  }

  /**
	 Deletes inconsistent mappings of vector maps.
  */
  private void checkMaps(Vector maps) {
    // Drops maps with no name, and maps with no profile renderer unless their name equals the
    // STANDARD_PROFILE string.
    int i = 0;
    Object tempElement = null;
    try {
      // firstElement throws NoSuchElementException on an empty vector, which the catch swallows,
      // so an empty list is left as it is.
      RadiusMap firstMap = (RadiusMap) maps.firstElement();
      while(i < maps.size()) {
        RadiusMap map = (RadiusMap) maps.elementAt(i);
        if (map.name == null) {
          maps.removeElementAt(i);
          // Stepping back after a removal lets the following i++ land on the element that moved
          // into this slot; for [unnamed, B], A is removed, i goes to -1, then 0, and B is checked
          // next.
          i--;
        }
        else if (map.profileRenderer == null) {
          if (map.name.equals(getResourceBundleString("STANDARD_PROFILE"))) {}
          else {
            maps.removeElementAt(i);
            i--;
          }
        }
        i++;
      }
    }
    catch (Exception e) {
      if (e instanceof NoSuchElementException) tempElement = null;;
    }
  }
  

  /**
     Set the current Map and fill fields as needed
   */
  private void setCurrentMap(String name, Vector maps) {
    Object tempElement = null;
    int i = 0;
    // The first map whose name equals the given name wins; maps with a null name never match. If
    // none matches, currentMap and the other fields keep their previous values.
    if (maps == null) return;
    Enumeration elEnum = maps.elements();
    while(elEnum.hasMoreElements()) {
      RadiusMap map = (RadiusMap) elEnum.nextElement();
      if(name.equals(map.name)) {
        currentMap = map;
        strOClass = currentMap.oclass;
        // Both attribute names are lowercased and trimmed here, so later comparisons see a
        // normalised form.
        checkinfoattr = currentMap.chk_info_attr.toLowerCase().trim();
        replyinfoattr = currentMap.rpl_info_attr.toLowerCase().trim();
        // Renderers are taken from the same map, so the card and the profile stay on one
        // configuration.
        setAttributeRenderer(map.addRenderer);
        setProfileRenderer(map.profileRenderer);
        return;
      }
      i++;
    }
  }

  /**
	 Sets the attribute renderer
  */
  public void setAttributeRenderer(AttributeRenderer rend) {
    // The renderer is kept both in the superclass and on the card, so both use the same one.
    super.setAttributeRenderer(rend);
    cardAttr.setAttributeRenderer(rend);
  }


  /**
	 Sets the profile renderer
  */
  public void setProfileRenderer(AttributeRenderer rend) {
    profileRenderer = rend;
  }


  /**
	 Returns the profile renderer
  */
  public AttributeRenderer getProfileRenderer() {
    return profileRenderer;
  }
   
  /**
     Test driver
  */
  public static void main(String[] args) {
    // Connects to an LDAP server with JNDI, gives the panel a context, schema and entry DN, then
    // shows it in a 450 by 300 frame.
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, "ldap://ldap.example:389");
    env.put("java.naming.ldap.version","3");

    // Credentials
    env.put(Context.SECURITY_PRINCIPAL, "cn=admin, o=xyz, c=us");
    env.put(Context.SECURITY_CREDENTIALS, "PASSWORD_PLACEHOLDER");
   
    StandardModifyPanel radiusModPan = new StandardModifyPanel();

    // If any naming call fails, the stack trace is printed and the frame still opens with an
    // unfilled panel.
    try {
      InitialDirContext context = new InitialDirContext(env);
      Object         sdi = context.lookup("o=XYZ, c=us");
      radiusModPan.setCurrentDirContext(context,"o=XYZ, c=us");
      radiusModPan.setSchemaHandler(new SchemaHandler(context.getSchema("")));
      radiusModPan.setEntryDN("CN=Jane Sample,OU=People,OU=ORG1,O=xyz,C=us");
    }
    catch(NamingException e) {
      e.printStackTrace();
    }
    Frame myFrame = new Frame();
    myFrame.setLayout(new BorderLayout());
    myFrame.setSize(450,300);
    myFrame.add("Center", radiusModPan);
    myFrame.setVisible(true);
  }
}
