/*
 * Presents a dialog for renaming one directory entry: a title area showing the entry DN, Done and
 * Reset buttons, and a form where only the value of the entry's last RDN can be edited. setEntryDN
 * looks the entry up in the current directory context, splits it into parent DN, naming attribute
 * and value, and fills the form. Done, or Enter in the text field, rebuilds the DN and calls
 * doRename, which refuses naming-context roots, sets the LDAP deleteRDN property from the check
 * box, renames, reloads the form and notifies listeners. Reset puts back the value last loaded.
 */
package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.DejaConstants;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.RenamePanel;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.InitialDirContext;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * A Standard RenamePanel implements the dialog for renaming an existing leaf
 * entry in the directory.
 * <br>
 * It should be noted that this is specifically a rename operation. The new RDN
 * must use the same attribute type as the old RDN.
 */
public class StandardRenamePanel extends RenamePanel implements ActionListener, DejaConstants {
  //
  // Per-Instance Data
  //
  //
  // Containment panels.
  //
  JPanel        jpanTitle;
  JPanel        jpanControlButtons;
  JPanel        jpanAction;
  
  //
  // Labels and fields
  //
  JLabel        jlabTitle;
  JLabel        jlabParent;

  JLabel        jlabOldRDN;
  JLabel        jlabNewRDN;

  JLabel        jlabOldRDNValue;
  JLabel        jlabRDNAttr;
  JCheckBox     jcbRemoveOldRDN;

  TextField     tfNewRDN;

  JButton       jbutDone;
  JButton       jbutReset;

  //
  // Methods
  //
  //
  // Constructors
  //
  
  /**
   * Create an empty StandardRenamePanel.
   */
  public StandardRenamePanel(){
    this(null);
    return;
  }
  
  /**
   * Creates a StandardRenamePanel with the specified PropertyHandler.
   * @param propertyHandler data model and semantic controller
   */
  public StandardRenamePanel(PropertyHandler propertyHandler){
    this(propertyHandler, null);
    return;
  }

   /** 
   * Creates a StandardRenamePanel with the specified PropertyHandler and DataImporter.
   * The PropertyHandler provides the data model and semantic controller for the panel.
   * The DataImporter provides a mechanism for accessing an arbitrary data source.
   * @param propertyHandler data model and semantic controller
   * @param dataImporter arbitrary data source
   */
  public StandardRenamePanel(PropertyHandler propertyHandler, DataImporter dataImporter){
    super(propertyHandler, dataImporter);
    //
    // Initialize labels and fields
    //
    jlabTitle               = new JLabel          (getResourceBundleString("STANDARD_RENAME_TITLE"));
    jlabParent              = new JLabel          (getResourceBundleString("STANDARD_RENAME_PARENT_LABEL"));
    jlabOldRDN              = new JLabel          (getResourceBundleString("STANDARD_RENAME_OLD_RDN_LABEL"));
    jlabNewRDN              = new JLabel          (getResourceBundleString("STANDARD_RENAME_NEW_RDN_LABEL"));
    jcbRemoveOldRDN         = new JCheckBox       (getResourceBundleString("STANDARD_RENAME_REMOVE_OLD_RDN_LABEL"));

    jlabOldRDNValue         = new JLabel          ("");
    jlabRDNAttr             = new JLabel          ("");
    
    // One column is only the preferred width; the field's grid cell has weightx 1, so the layout
    // stretches it.
    tfNewRDN                = new TextField       (1);
    // Pressing Enter in the field reaches actionPerformed with the field as source and renames
    // just as Done does.
    tfNewRDN.addActionListener                    (this);
 
    jbutReset               = new JButton         (getResourceBundleString("STANDARD_RENAME_RESET_BUTTON"));
    jbutDone                = new JButton         (getResourceBundleString("STANDARD_RENAME_DONE_BUTTON"));

    jbutReset.addActionListener                   (this);
    jbutDone.addActionListener                    (this);

    jcbRemoveOldRDN.setHorizontalTextPosition(SwingConstants.RIGHT);

    // The box starts checked, so unless the user clears it the rename asks for the old RDN value
    // to be removed from the entry.
    jcbRemoveOldRDN.setSelected                   (true);

 
    //
    // Layout Containment panels & panel labels
    //
    jpanTitle               = new JPanel        ();
    
    GridBagLayout           gblTitle = new GridBagLayout ();
    GridBagConstraints      gbcTitle = new GridBagConstraints ();

    jpanTitle.setLayout (gblTitle);
    gbcTitle.fill = gbcTitle.BOTH;
    gbcTitle.insets = new Insets (3, 3, 3, 3);

    //
    // Title label
    //
    gbcTitle.weightx = 1.0D;
    gbcTitle.weighty = 0.0D;
    // REMAINDER ends the row after each component, so the title and the entry DN label, which
    // reuse these constraints, sit on separate full-width rows.
    gbcTitle.gridwidth = GridBagConstraints.REMAINDER;
    gblTitle.setConstraints (jlabTitle, gbcTitle);
    jpanTitle.add (jlabTitle);

    //
    // Entry DN label
    //
    gblTitle.setConstraints (jlabParent, gbcTitle);
    jpanTitle.add (jlabParent);

    jpanTitle.setBorder                   (new EtchedBorder ());
    
    //
    // Control buttons
    //
    jpanControlButtons                    = new JPanel ();

    GridBagLayout           gblButtons = new GridBagLayout ();
    GridBagConstraints      gbcButtons = new GridBagConstraints ();

    jpanControlButtons.setLayout (gblButtons);
    gbcButtons.fill = gbcButtons.BOTH;
    gbcButtons.insets = new Insets (0, 0, 0, 0);

    gbcButtons.weightx = 1.0D;
    gbcButtons.weighty = 0.0D;
    // The buttons reuse REMAINDER too, stacking Done above Reset in one column.
    gbcButtons.gridwidth = GridBagConstraints.REMAINDER;
    gblButtons.setConstraints (jbutDone, gbcButtons);
    jpanControlButtons.add (jbutDone);

    gblButtons.setConstraints (jbutReset, gbcButtons);
    jpanControlButtons.add (jbutReset);

    jpanControlButtons.setBorder (new EtchedBorder ());

    //
    // Action panel
    //
    jpanAction                            = new JPanel ();

    GridBagLayout gblAction = new GridBagLayout ();
    GridBagConstraints gbcAction = new GridBagConstraints ();

    jpanAction.setLayout (gblAction);
    gbcAction.fill = gbcAction.BOTH;
    gbcAction.insets = new Insets (3, 3, 3, 3);

    // The action grid has three columns: row 0 holds the old-RDN label and its value across
    // columns 1 and 2; row 1 the new-RDN label, the "attr=" label and the text field; row 2 an
    // empty canvas under the labels and the check box across columns 1 and 2; row 3 a filler
    // spanning all three.
    gbcAction.weightx = 0.0D;
    gbcAction.weighty = 0.0D;
    gbcAction.gridx = 0;
    gbcAction.gridy = 0;
    gbcAction.gridwidth = 1;
    gbcAction.gridheight = 1;
    gblAction.setConstraints (jlabOldRDN, gbcAction);
    jpanAction.add (jlabOldRDN);

    gbcAction.weightx = 1.0D;
    gbcAction.weighty = 0.0D;
    gbcAction.gridx = 1;
    gbcAction.gridy = 0;
    gbcAction.gridwidth = 2;
    gbcAction.gridheight = 1;
    gblAction.setConstraints (jlabOldRDNValue, gbcAction);
    jpanAction.add (jlabOldRDNValue);

    gbcAction.weightx = 0.0D;
    gbcAction.weighty = 0.0D;
    gbcAction.gridx = 0;
    gbcAction.gridy = 1;
    gbcAction.gridwidth = 1;
    gbcAction.gridheight = 1;
    gblAction.setConstraints (jlabNewRDN, gbcAction);
    jpanAction.add (jlabNewRDN);

    // Weight 0 keeps the "attr=" label at its text width, so the text field in column 2 takes the
    // extra width.
    gbcAction.weightx = 0.0D;
    gbcAction.weighty = 0.0D;
    gbcAction.gridx = 1;
    gbcAction.gridy = 1;
    gbcAction.gridwidth = 1;
    gbcAction.gridheight = 1;
    gblAction.setConstraints (jlabRDNAttr, gbcAction);
    jpanAction.add (jlabRDNAttr);

    gbcAction.weightx = 1.0D;
    gbcAction.weighty = 0.0D;
    gbcAction.gridx = 2;
    gbcAction.gridy = 1;
    gbcAction.gridwidth = 1;
    gbcAction.gridheight = 1;
    gblAction.setConstraints (tfNewRDN, gbcAction);
    jpanAction.add (tfNewRDN);

    Canvas cnvFiller1 = new Canvas ();

    gbcAction.weightx = 0.0D;
    gbcAction.weighty = 0.0D;
    gbcAction.gridx = 0;
    gbcAction.gridy = 2;
    gbcAction.gridwidth = 1;
    gbcAction.gridheight = 1;
    gblAction.setConstraints (cnvFiller1, gbcAction);
    jpanAction.add (cnvFiller1);

    gbcAction.weightx = 1.0D;
    gbcAction.weighty = 0.0D;
    gbcAction.gridx = 1;
    gbcAction.gridy = 2;
    gbcAction.gridwidth = 2;
    gbcAction.gridheight = 1;
    gblAction.setConstraints (jcbRemoveOldRDN, gbcAction);
    jpanAction.add (jcbRemoveOldRDN);

    Canvas cnvFiller2 = new Canvas ();

    gbcAction.weightx = 1.0D;
    // Only this filler has vertical weight, so spare height collects below the form rather than
    // between its rows.
    gbcAction.weighty = 1.0D;
    gbcAction.gridx = 0;
    gbcAction.gridy = 3;
    gbcAction.gridwidth = 3;
    gbcAction.gridheight = 1;
    gblAction.setConstraints (cnvFiller2, gbcAction);
    jpanAction.add (cnvFiller2);
    

    jpanAction.setBorder (new EtchedBorder ());

    //
    // Layout rename panel
    //
    GridBagLayout           gblMain = new GridBagLayout ();
    GridBagConstraints      gbcMain = new GridBagConstraints ();

    this.setLayout (gblMain);
    gbcMain.fill = GridBagConstraints.BOTH;
    
    //
    // Layout containment panel containing title
    //
    gbcMain.insets = new Insets (5, 3, 3, 3);

    // The title in column 0 takes extra width, the button stack in column 1 keeps its own, and the
    // action panel spans both columns in row 1 and takes all extra height.
    gbcMain.weightx = 1.0D;
    gbcMain.weighty = 0.0D;
    gbcMain.gridx = 0;
    gbcMain.gridy = 0;
    gbcMain.gridwidth = 1;
    gbcMain.gridheight = 1;
    gblMain.setConstraints (jpanTitle, gbcMain);
    this.add (jpanTitle);

    //
    // Layout containment panel containing control buttons
    //
    gbcMain.weightx = 0.0D;
    gbcMain.weighty = 0.0D;
    gbcMain.gridx = 1;
    gbcMain.gridy = 0;
    gbcMain.gridwidth = 1;
    gbcMain.gridheight = 1;
    gblMain.setConstraints (jpanControlButtons, gbcMain);
    this.add (jpanControlButtons);
    //
    // Add containment panel for the action panel
    //
    gbcMain.weightx = 1.0D;
    gbcMain.weighty = 1.0D;
    gbcMain.gridx = 0;
    gbcMain.gridy = 1;
    gbcMain.gridwidth = 2;
    gbcMain.gridheight = 1;
    gblMain.setConstraints (jpanAction, gbcMain);
    this.add (jpanAction);


  }
  
  //
  // Event handling support
  //
  String strEntryDN = null;
  /**
   * Set together by setEntryDN and read by actionPerformed and doRename: the parent DN ("" when
   * getParentDN gives null), the naming attribute type, and in strRDN the value alone, which Reset
   * puts back into the field.
   */
  String strParentDN = null;
  String strRDN = null;
  String strNamingAttr = null;

  //
  // Action event handler
  //
  public void actionPerformed(ActionEvent ae){
    Object objSource = ae.getSource();
    
    // Needs a successful setEntryDN first, since the attribute, parent and entry DN all come from
    // it.
    if ((objSource == jbutDone) || (objSource == tfNewRDN)){
      // Only the value is editable; the attribute type stays the one parsed by setEntryDN. For
      // example, "cn" and "Jane" give "cn=Jane", which is then placed under the parent DN. The
      // value is escaped, so a ',' or '+' in it stays part of the name.
      String strNewEntryRDN = strNamingAttr + "=" + TaskPanel.transformRFC2253(tfNewRDN.getText());
      String strNewEntryDN = TaskPanel.concatEntryName(strParentDN, strNewEntryRDN);
      // The result of doRename is not used here; success and failure reach the user through
      // listener notifications.
      doRename(strEntryDN, strNewEntryDN, jcbRemoveOldRDN.isSelected());
    }
    else if (objSource == jbutReset){
      // Restores the value from the last successful setEntryDN; the check box is left as it is.
      tfNewRDN.setText(strRDN);
    }
    return;
  }


  //
  // Data Access
  //
  //
  // Mutators
  //
  public void setEntryDN(String strEntryDN){
    try{
      // The lookup confirms the entry exists; on a NamingException the method returns with all
      // fields and labels unchanged.
      getCurrentDirContext().lookup(strEntryDN);
      // The entry DN is stored as soon as the lookup succeeds, so if the RDN below cannot be
      // parsed the panel keeps the previous parent, attribute and value alongside this DN.
      this.strEntryDN = strEntryDN;
    } catch (NamingException ne){
      return;
    }
    String strParentDN = TaskPanel.getParentDN(getCurrentDirContext(), strEntryDN);
    if (strParentDN == null)
      strParentDN = "";
      String strRDN = TaskPanel.getLastRDN(getCurrentDirContext(), strEntryDN);
    
    //
    // Set attribute/value pair if DN is well-formed.
    //
    if (strRDN != null){
      int nEqPos = strRDN.indexOf("=");
      //
      // Attempt to parse value of attribute
      //
      if ((nEqPos > 0) && (nEqPos < strRDN.length())){
        String strNamingAttr = strRDN.substring(0, nEqPos);
        String strValue = TaskPanel.getNamingAttrValue(getCurrentDirContext(), strEntryDN);
        //
        // Update interface
        //
        this.strParentDN = strParentDN;
        this.strEntryDN = strEntryDN;
        this.strNamingAttr = strNamingAttr;
        this.strRDN = strValue;
        
        // The label named for the parent shows the full entry DN; the old-RDN label shows the
        // whole attribute=value RDN, while the field gets only the value.
        jlabParent.setText(this.strEntryDN);
        jlabOldRDNValue.setText(strRDN);
        jlabRDNAttr.setText(strNamingAttr + "=");
        tfNewRDN.setText(strValue);

        // The "attr=" label's text may change width, so the label, the action panel and this panel
        // are validated and laid out again to size the row to it.
        jlabRDNAttr.validate();
        jpanAction.validate();
        jlabRDNAttr.doLayout();
        jpanAction.doLayout();
        this.validate();
      }
    }
    
    return;
  }

  public void rewind(){
    return;
  }

  //
  // Rename method.
  //
  private boolean doRename(String strFromEntryDN, String strToEntryDN, boolean bRemoveOldRDN){
    // Compared without regard to case against each naming-context root, stopping at the first
    // match; for "o=xyz,c=us" with a root listed as "O=XYZ,c=us" the rename is refused.
    String [] strarrNamingContexts = TaskPanel.getNamingContextRoots(getCurrentDirContext());
    boolean bRootNode = false;
    int nI=0;

    while ((bRootNode == false) && (nI < strarrNamingContexts.length)){
      bRootNode = strarrNamingContexts[nI++].equalsIgnoreCase(strFromEntryDN);
    }

    // A naming context root cannot be renamed; an error message
    // explaining this is issued.
    if (bRootNode == true){
      notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_RENAME_ERROR_NAMING_CONTEXT")));
      return true;
    }
    
    try{
      try {
        // The JNDI LDAP provider reads java.naming.ldap.deleteRDN to decide whether the old RDN
        // value is removed from the entry; the setting stays in this context's environment for
        // later operations.
        if (bRemoveOldRDN == true)
          getCurrentDirContext().addToEnvironment("java.naming.ldap.deleteRDN", "true");
        else
          getCurrentDirContext().addToEnvironment("java.naming.ldap.deleteRDN", "false");
      } catch (NamingException ne) {
        // Ignored; the rename proceeds without the deleteRDN setting.
      }
      getCurrentDirContext().rename(strFromEntryDN, strToEntryDN);
      // Reloads the form for the new name, so a second Done starts from it; the strParentDN used
      // for the 103 event below is the one this reload leaves in place.
      setEntryDN(strToEntryDN);
      Object [] oarrMsgFormatArgs = {strFromEntryDN, strToEntryDN};
      String    strStatus = MessageFormat.format(getResourceBundleString("STANDARD_RENAME_STATUS_RENAMED"), oarrMsgFormatArgs);
      // Three events follow in order, with codes 61, 103 and 14; the 103 event takes the parent DN
      // string as its source and the new DN as its data, the other two take this panel.
      notifyListeners(new NotificationEvent(this, 61, strStatus));
      notifyListeners(new NotificationEvent(strParentDN, 103, strToEntryDN));
      notifyListeners(new NotificationEvent(this, 14, strToEntryDN));
    }
    catch (NameAlreadyBoundException nabe) {
      notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_RENAME_ERROR_NAME_BOUND")));
      return false;
    }
    catch (ContextNotEmptyException cnee) {
      notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_RENAME_ERROR_INNER_NODE")));
      return false;
    }
    catch (NoPermissionException npe) {
      notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_RENAME_ERROR_NO_PERMISSION")));
      return false;
    }
    catch (NamingException ne){
      notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_RENAME_ERROR")));
      return false;
    }
    
    return true;
  }

    /**
   * Returns the help file name for this panel.
   * @return a String containing the html file name
   */
  public String getOnlineHelpFileName(){
    return"rename.html";
  }

  public static void main(String [] args){
    // Manual harness: connects through the JNDI LDAP context factory with LDAP version 3 and
    // CRAM-MD5, loads one entry and shows the frame; a NamingException while creating the context
    // is printed and the frame is still shown.
    Frame frmMain = new Frame();
    frmMain.setLayout(new BorderLayout());
    StandardRenamePanel srp = new StandardRenamePanel();
    frmMain.add(srp, BorderLayout.CENTER);
    
    Hashtable htblTest = new Properties ();
    
    htblTest.put(Context.PROVIDER_URL, "ldap://ldap.example:389");
    htblTest.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
    htblTest.put("java.naming.ldap.version", "3");
    htblTest.put (Context.SECURITY_AUTHENTICATION, "CRAM-MD5");
    htblTest.put (Context.SECURITY_PRINCIPAL, "cn=admin, o=xyz, c=us");
    htblTest.put (Context.SECURITY_CREDENTIALS, "secret");

    try{
      srp.setCurrentDirContext(new InitialDirContext(htblTest), "o=xyz, c=us");
      srp.setEntryDN("cn=Sample Person,ou=People,ou=ORG1,o=xyz,c=us");
      
    } catch (NamingException ne){
      ne.printStackTrace();
    }
    frmMain.setSize(300,200);
    frmMain.setVisible(true);
    

  }
    
}
