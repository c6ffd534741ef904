/*
 * Shows a read-only summary of a directory connection (server, port and user) plus a drop-down of
 * profile names. The constructor nests two-row label and value grids into two titled groups,
 * stacks them in a GridBagLayout and lets a filler canvas take any spare height.
 * setConnectionProperties fills the value labels from a JNDI environment table, using localized
 * "none" and "anonymous" strings for anything missing, while setProfiles and setSelectedProfile
 * drive the choice. A selection change in the choice goes to the panel's listeners as a
 * NotificationEvent with code 2 carrying the selected name.
 */
package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.PropertyPanel;

import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.naming.Context;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The StandardPropertyPanel is a template PropertyPanel that displays
 * the current connection properties (server, port, user and profile).
 *
 * @see PropertyPanel
 */
public class StandardPropertyPanel extends PropertyPanel implements ItemListener {
  //
  // Per-instance Data
  //
  //
  // Swing Components
  //
  JLabel    jlabTitle;
  JLabel    jlabServer;
  JLabel    jlabUser;
  JLabel    jlabPort;
  JLabel    jlabGroups;

  JLabel    jlabServerValue;
  JLabel    jlabPortValue;
  JLabel    jlabUserValue;

  JPanel    jpanServerLab;
  JPanel    jpanServerVal;
  JPanel    jpanUserLab;
  JPanel    jpanUserVal;
  JPanel    jpanServer;
  JPanel    jpanUser;
  Choice    chGroups;
  
  Canvas    canDummy;
  JPanel    jpanProp;

  String    strServer = "";
  String    strUser = "";
  /**
   * Holds the array last passed to setProfiles, the same reference and not a copy; the choice's
   * items are filled from it.
   */
  String[]  strarrGroups;
  int       nPort = -1;


  //
  // Methods
  //
  //
  // Constructors
  //
  public StandardPropertyPanel(){
    this(null);
    return;
  }

  public StandardPropertyPanel(PropertyHandler propertyHandler){
    this(propertyHandler, null);
    return;
  }

   /** 
   * Creates a StandardPropertyPanel with the specified PropertyHandler and DataImporter.
   * The PropertyHandler provides the data model and semantic controller for the panel.
   * The DataImporter provides a mechanism for accessing an arbitrary data source.
   * @param propertyHandler data model and semantic controller
   * @param dataImporter arbitrary data source
   */
  public StandardPropertyPanel(PropertyHandler propertyHandler, DataImporter dataImporter){
    super(propertyHandler, dataImporter);

    //
    // Create containing panels with layouts
    //
    jpanServerLab = new JPanel ();
    jpanServerVal = new JPanel ();
    jpanUserLab = new JPanel ();
    jpanUserVal = new JPanel ();
    // Each label grid is paired with a value grid of the same shape (two rows, one column, equal
    // gaps), so the label in row k lines up with the value in row k; the server pair uses 8-pixel
    // gaps, the user pair 2.
    jpanServerLab.setLayout (new GridLayout (2,1,8,8));
    jpanServerVal.setLayout (new GridLayout (2,1,8,8));
    jpanUserLab.setLayout (new GridLayout (2,1,2,2));
    jpanUserVal.setLayout (new GridLayout (2,1,2,2));

    //
    // Create and layout Labels
    //
    jlabTitle     = new JLabel (getResourceBundleString("STANDARD_PROPERTY_TITLE"));
    jlabServer    = new JLabel (getResourceBundleString("STANDARD_PROPERTY_SERVER_LABEL"));
    jlabUser      = new JLabel (getResourceBundleString("STANDARD_PROPERTY_USER_LABEL"));
    jlabPort      = new JLabel (getResourceBundleString("STANDARD_PROPERTY_PORT_LABEL"));
    jlabGroups    = new JLabel (getResourceBundleString("STANDARD_PROPERTY_PROFILE_LABEL"));

    jlabServerValue  = new JLabel ();
    jlabUserValue    = new JLabel ();
    jlabPortValue    = new JLabel ();
    chGroups         = new Choice ();
    //
    // Add label values to the GUI containers
    //
    jpanServerLab.add (jlabServer);
    // Add order sets the row, so server then port here must match server value then port value in
    // jpanServerVal; the user grids follow the same rule with user and profile.
    jpanServerLab.add (jlabPort);
    jpanServerVal.add (jlabServerValue);
    jpanServerVal.add (jlabPortValue);

    jpanUserLab.add (jlabUser);
    jpanUserLab.add (jlabGroups);
    jpanUserVal.add (jlabUserValue);
    jpanUserVal.add (chGroups);

    jpanServer = new JPanel ();
    jpanUser   = new JPanel ();


    GridBagLayout       gblPropUp = new GridBagLayout ();
    GridBagConstraints  gbcPropUp = new GridBagConstraints ();

    jpanServer.setLayout (gblPropUp);
    gbcPropUp.fill = GridBagConstraints.BOTH;
    gbcPropUp.insets = new Insets (2, 2, 2, 2);
    gbcPropUp.weightx = 0;
    gbcPropUp.weighty = 0;

    gblPropUp.setConstraints (jpanServerLab,gbcPropUp);
    jpanServer.add (jpanServerLab);

    // setConstraints keeps its own copy of the constraints, so raising weightx now affects only
    // the value grid: the label column keeps its preferred width and the values take all extra
    // horizontal space.
    gbcPropUp.weightx = 1.0D;

    gbcPropUp.insets = new Insets (2, 2, 2, 8);
    gblPropUp.setConstraints (jpanServerVal,gbcPropUp);
    jpanServer.add (jpanServerVal);
    
    GridBagLayout       gblPropDown = new GridBagLayout ();
    GridBagConstraints  gbcPropDown = new GridBagConstraints ();

    jpanUser.setLayout (gblPropDown);
    gbcPropDown.fill = GridBagConstraints.BOTH;
    gbcPropDown.insets = new Insets (2, 2, 2, 2);
    gbcPropDown.weightx = 0;
    gbcPropDown.weighty = 0;

    gblPropDown.setConstraints (jpanUserLab,gbcPropDown);
    jpanUser.add (jpanUserLab);

    // Same split as the server group: labels stay fixed, values and the profile choice widen with
    // the panel.
    gbcPropDown.weightx = 1.0D;

    gblPropDown.setConstraints (jpanUserVal,gbcPropDown);
    jpanUser.add (jpanUserVal);
    TitledBorder tbSrv = new TitledBorder (getResourceBundleString("STANDARD_PROPERTY_SERVER_SUBTITLE"));
    TitledBorder tbUser = new TitledBorder (getResourceBundleString("STANDARD_PROPERTY_USER_SUBTITLE"));
    tbSrv.setTitleFont(new Font("SansSerif", Font.BOLD, 10));
    tbUser.setTitleFont(new Font("SansSerif", Font.BOLD, 10));
    jpanServer.setBorder (tbSrv);
    jpanUser.setBorder (tbUser);

    jlabServerValue.setBackground(Color.lightGray);
    jlabUserValue.setBackground(Color.lightGray);
    jlabPortValue.setBackground(Color.lightGray);
    chGroups.setBackground(Color.lightGray);
    // Lets itemStateChanged see selections the user makes in the profile choice.
    chGroups.addItemListener(this);

    GridBagLayout       gblContainer = new GridBagLayout ();
    GridBagConstraints  gbcContainer = new GridBagConstraints ();

    this.setLayout (gblContainer);

    //
    // Layout connection info panel
    //
    gbcContainer.fill = GridBagConstraints.BOTH;
    // Each group fills the single column; weighty 0 keeps both at their preferred heights, with
    // the server group in row 0 above the user group in row 1.
    gbcContainer.insets = new Insets (5, 10, 5, 5);
    gbcContainer.weighty = 0;
    gbcContainer.weightx = 1.0D;
    gbcContainer.gridx = 0;
    gbcContainer.gridy = 0;
    gbcContainer.gridwidth = 1;
    gblContainer.setConstraints (jpanServer,gbcContainer);

    this.add (jpanServer);

    //
    // Layout user info panel
    //
    gbcContainer.weighty =  0;
    gbcContainer.weightx = 1.0D;
    gbcContainer.gridx = 0;
    gbcContainer.gridy = 1;
    gbcContainer.gridwidth = 1;
    gblContainer.setConstraints (jpanUser,gbcContainer);

    this.add (jpanUser);


    //
    // Fill any empty space at the bottom.
    //
    Canvas cnvFiller    = new Canvas ();
    // Only this filler has vertical weight, so any extra height goes to row 2 and the two groups
    // stay packed at the top.
    gbcContainer.weighty = 1.0D;
    gbcContainer.weightx = 1.0D;
    gbcContainer.gridx = 0;
    gbcContainer.gridy = 2;
    gbcContainer.gridwidth = 1;
    gblContainer.setConstraints (cnvFiller,gbcContainer);
    this.add (cnvFiller);

  }

  //
  // Listeners
  //
    /**
   * The StandardPropertyPanel notifies its listeners that a profile
   * is selected.
   */
  public void itemStateChanged(ItemEvent ie){
  
  // Only the choice registers this listener here, and the source check keeps any other ItemEvent
  // source from producing a profile notification.
  if (ie.getSource() == chGroups)
    notifyListeners(new NotificationEvent(this, 2, chGroups.getSelectedItem()));
  }
  public void setProfiles(String [] strarrGroups) {
    this.strarrGroups = strarrGroups;
    // Clearing first makes each call replace the list; a null array leaves the choice empty, and
    // duplicate names are added as separate items.
    chGroups.removeAll();
    if (strarrGroups != null)
      for (int i = 0; i < strarrGroups.length; i++)
        chGroups.addItem(strarrGroups[i]);
    
  }
  /**
   * Returns null when the choice has no items.
   */
  public String getSelectedProfile() {
    return chGroups.getSelectedItem();
  }
  public void setSelectedProfile(String strProfile) {
    // If several items equal the name, the one with the smallest index is selected; a programmatic
    // select raises no ItemEvent, so listeners are not told.
    chGroups.select(strProfile);
  }
                                                                     
  public void setConnectionProperties(Hashtable htblProperties){
    String strName = null;
    // This local hides the field of the same name, so the field keeps its initial value.
    String strServer = null;
    String strPort = null;

    // With a null table all three labels show the localized defaults.
    if (htblProperties != null){
      // The principal is shown through its toString; with no principal the user is shown as
      // anonymous.
      if (htblProperties.get(Context.SECURITY_PRINCIPAL) != null)
        strName = htblProperties.get(Context.SECURITY_PRINCIPAL).toString();
      else
        strName = getResourceBundleString("GENERAL_ALIAS_ANONYMOUS");
        

      if (htblProperties.get(Context.PROVIDER_URL) != null){
        String strURL = htblProperties.get(Context.PROVIDER_URL).toString().trim();
        int p = strURL.lastIndexOf(':');
        // A URL ending in ':' has an empty port and is shown as "none", as is one with no port,
        // whose only ':' is the scheme's.
        if (p > 6 && p + 1 < strURL.length()){
          strServer = strURL.substring(7,p);
          strPort = strURL.substring(p + 1);
        } else {
          strServer = getResourceBundleString("GENERAL_ALIAS_NONE");
          strPort = getResourceBundleString("GENERAL_ALIAS_NONE");
        }
      } else {
        strServer = getResourceBundleString("GENERAL_ALIAS_NONE");
        strPort = getResourceBundleString("GENERAL_ALIAS_NONE");
      }

    } 
    else
    {
      strName = getResourceBundleString("GENERAL_ALIAS_ANONYMOUS");
      strServer = getResourceBundleString("GENERAL_ALIAS_NONE");
      strPort = getResourceBundleString("GENERAL_ALIAS_NONE");

    }
    // Every path above sets all three strings, so the labels never mix values from an earlier call
    // with new ones.
    jlabServerValue.setText(strServer);
    jlabPortValue.setText(strPort);
    jlabUserValue.setText(strName);
  }

  public Hashtable getConnectionProperties(){
    return null;
  }

  //
  // Mutators
  //
  public void setFont(Font font){
    super.setFont(font);
    return;
  }

  public void setBackground(Color color){
    super.setBackground(color);
    return;
  }

}
