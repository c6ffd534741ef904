package com.sun.sunds.deja.utilities;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.NotContextException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *  Component representing the LDAP JNDI tree.
 *  The component provides a JTree and functions for controlling that tree.
 *
 */
/* Code map for JNDITree:
 * public JNDITree(PropertyHandler pHandler)
 * public void notified(NotificationEvent e)
 * public void valueChanged(TreeSelectionEvent e)
 * public boolean populate(String strServer)
 * public void connect()
 * public boolean databaseEmpty()
 * public void entryAdded(String strParent, String strEntry)
 * public void entryAdded(TreePath pParent, String strEntry)
 * public void entryRemoved(String strParent, String strEntry)
 * public void entryRemoved(TreePath pParent, String strEntry)
 * public void entryRenamed(String strParent, String strEntry)
 * public void entryRenamed(TreePath pParent, String strEntry)
 * public String getSelectedDN()
 * public String getSelectedDNOnly()
 * public void setSelectedDN(String strDN)
 * public void setSelectedPath(TreePath pSelectedPath)
 * public void scrollToDN(String strDN)
 * public void scrollToSelectedDN()
 * public void reloadSubtree(String strDN)
 * public TreePath getPathForDN(String strDN)
 * public TreePath getParentPathForDN(String strDN)
 * public void treeExpanded(TreeExpansionEvent tee)
 * public void treeCollapsed(TreeExpansionEvent tee)
 * public void update(String strDN)
 * public void processRestore()
 * public void processCut()
 * public void processCopy()
 * public void processCopy(boolean bStoreEntry, String strDN)
 * public void processPaste()
 * public Object copy()
 * public void paste(Object content)
 * private boolean isContextRoot(String strDN)
 * public boolean canPaste()
 * public boolean canCopy()
 * private ClipboardEntry createClipboardEntry(String strDN)
 * public DirContext getSelectedContext()
 * public void addItemListener(ItemListener listener)
 * public void removeItemListener(ItemListener listener)
 * public Object[] getSelectedObjects()
 * public void addActionListener(ActionListener listener)
 * public void removeActionListener(ActionListener listener)
 * private void fireItemEvent(String strDN)
 * private void fireActionEvent(String strDN)
 * public void mouseMoved(MouseEvent e)
 * public void mouseDragged(MouseEvent e)
 * public void mouseClicked(MouseEvent event)
 * public void mouseEntered(MouseEvent e)
 * public void mouseExited(MouseEvent e)
 * public void mousePressed(MouseEvent e)
 * public void mouseReleased(MouseEvent e)
 */

public class JNDITree extends TaskPanel implements ItemSelectable, MouseListener, ClipboardClient, TreeExpansionListener, TreeSelectionListener, NotificationListener, MouseMotionListener {
 
  private InterJTree	 		tree;
  private JNDITreeModel 		treeModel;
  private String				strRoot;
  private String				strServer;  
  private Vector				vecItemListeners;
  private Vector				vecActionListeners;
  private Vector				vecMouseMotionListeners;
  
  private String strUniqueNameTag = "";
  
  private String[]	strarrRoots;
 
  /*	Required properties only for JNDITreeModel & JNDITreeModelNode  */
  int 	nEntryLimit,	//	nEntryLimit is the max number of total entries JNDITreeModel can load.
  		nSubEntryLimit,	//	nSubEntryLimit is the max number of sibling entries JNDITreeModel can load.
  	  	nLoadChildrenTimeLimit, 	//	nLoadChildrenTimeLimit is the max time JNDITreeModel can spend to load all subentries in one directory.
	  	nCheckLeafTimeLimit;		//	nCheckLeafTimeLimit is the max time JNDITreeModel spends to check whether an entry is leaf.
  	  	
  /*	Copy/Paste/Cut related variables. */
  ClipboardEntry	clipStoredEntry;
  String			strStoredEntryDN;
  		
  String		strCloseLabel;
  
  TreePath		pathStoredEntryParent;
  
  boolean	bPasteAsChild = false;		// bPasteAsChild is used to determine whether clipboard content should be pasted as subentry of the selected DN; otherwise, it is a sibling of the selected DN.
  
  MessageFrame	errorFrame;
  
  String	strSubEntryLimitExceeded;	// display when JNDITreeModelNode has reached the limit of maximum number of sub-entries for one node
  String	strEntryLimitExceeded;		// display when JNDITree has reached the limit of maximum number of entries 
  public JNDITree() 
  {
	this(null);
  }
  
  /**
   *  Creates a JNDITree. The PropertyHandler connects the
   *  JNDITree with a property file.
   *
   *  @param pHandler Handler of property values associated with JNDITree.
   */
  public JNDITree(PropertyHandler pHandler) 
  {
	this(pHandler, null);
  }
  
  public JNDITree(PropertyHandler pHandler, DataImporter resources) 
  { 
	super(pHandler, resources);
	 
	vecItemListeners = new Vector();
	vecActionListeners = new Vector();
	vecMouseMotionListeners = new Vector();
	strServer = null;
	strRoot = null;
	clipStoredEntry = null;
	strStoredEntryDN = null;
	pathStoredEntryParent = null;
	bPasteAsChild	= false;
	
	try 
	{	/*	Retrieve properties required by JNDITreeModel.	*/
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric value. Both
		// entry limits then become 0, even if only one of them failed.
		nEntryLimit = Integer.parseInt(getProperty("BROWSER_ENTRY_LIMIT"));
		nSubEntryLimit = Integer.parseInt(getProperty("BROWSER_SUBENTRY_LIMIT"));
	}
	catch (NumberFormatException ex) 
	{
		nEntryLimit = 0;
		nSubEntryLimit = 0;
	}
	
	/*	Retrieve properties required by JNDITreeModelNode.	*/
	try
	{
		// The same rule applies to the time limits: one bad value sets both to 0.
		nLoadChildrenTimeLimit = Integer.parseInt(getProperty("BROWSER_LOAD_SUBNODES_TIME_LIMIT"));
		nCheckLeafTimeLimit = Integer.parseInt(getProperty("BROWSER_CHECK_NODE_TIME_LIMIT"));
	}
	catch (NumberFormatException ex)
	{
		nLoadChildrenTimeLimit = 0;
		nCheckLeafTimeLimit = 0;
	}
	
	strUniqueNameTag = getResourceBundleString("STANDARD_BROWSER_UNIQUE_NAME_TAG");
	
	tree = new InterJTree();
	// Without Swing's own transfer handler the tree leaves the cut, copy and paste keys to the
	// Edit menu's shortcuts.
	tree.setTransferHandler(null);
	tree.addMouseListener(this);
	tree.addTreeExpansionListener(this);
	tree.addTreeSelectionListener(this);
	
	treeModel = new JNDITreeModel();
	// A new JNDITreeModel needs this listener and all four limits. populate() and deconnect()
	// repeat these steps because each of them creates a new model and sets it on the tree.
	treeModel.addNotificationListener(this);
	
	treeModel.setEntryLimit(nEntryLimit);
	treeModel.setSubEntryLimit(nSubEntryLimit);
	treeModel.setLoadChildrenTimeLimit(nLoadChildrenTimeLimit);
	treeModel.setCheckLeafTimeLimit(nCheckLeafTimeLimit);
	
	tree.setModel(treeModel);
	tree.setCellRenderer(new JNDITreeCellRenderer());
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.addMouseMotionListener(this);
		
	tree.addNotificationListener(this);
	
	GridBagLayout	gbagLayout = new GridBagLayout();
	GridBagConstraints	gbagConstraints = new GridBagConstraints();
	
	gbagConstraints.fill = GridBagConstraints.BOTH;
	gbagConstraints.weighty = 1.0;
	gbagConstraints.weightx = 1.0;
	gbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
	gbagConstraints.gridheight = GridBagConstraints.REMAINDER;
	gbagConstraints.anchor = GridBagConstraints.CENTER;
	this.setLayout(gbagLayout);
	
	Component cComp = new JScrollPane(tree);
	gbagLayout.setConstraints(cComp, gbagConstraints);
	this.add(cComp);
  }
 
  /**
   *  Listens for events coming from InterJTree and the tree model.
   *  The events are forwarded to the listeners.
   *
   *  @param e Event that occured.
   */
  public void notified(NotificationEvent e) 
  {	
	// IDs 61 and 62 are forwarded from any source. This class itself sends 61 with status text and
	// 62 with error text. IDs 5 and 6 are forwarded only when the model sent them.
	if (e.getID() == 61)
		notifyListeners (e);
	else if (e.getID() == 62)
		notifyListeners (e);
	
	else if (e.getID() == 11)	// Double click: fire an ActionEvent for the entry.
	{
		fireActionEvent(e.getArgument().toString());
	}
	
  	/*
  	 * Forwards events 5 and 6 coming from the tree model to the listeners.
  	 */
  	else if (e.getSource() instanceof JNDITreeModel && (e.getID() == 5 || e.getID() == 6))
  		notifyListeners (e);
  }
  
  /**
   *  Listens for selection changes in InterJTree.
   *  After a new selection, clipboard content is pasted as a subentry of the selected DN.
   *
   *  @param e Event that occured.
   */
  public void valueChanged(TreeSelectionEvent e) 
  {	
	// Any selection change, including those made in this class by setSelectedDN and
	// setSelectionInterval, switches the next paste to child mode.
	bPasteAsChild	= true;
  }
 
  /**
   *  Creates the tree model for the JNDITree.
   *
   *  @param strServer The name of the server.
   */
  public boolean populate(String strServer) 
  {
 	DirContext	ctxTopLevel;
 
 	ctxTopLevel = getCurrentDirContext();
 
	// Without a directory context or a server name, the current model is kept and false is
	// returned. strServer is stored only on success, so connect() repopulates with the last
	// accepted server.
	if (ctxTopLevel != null && strServer != null) 
	{	
		treeModel = new JNDITreeModel(ctxTopLevel, strServer);
		
		treeModel.addNotificationListener(this);
		
		treeModel.setEntryLimit(nEntryLimit);
		treeModel.setSubEntryLimit(nSubEntryLimit);
		treeModel.setLoadChildrenTimeLimit(nLoadChildrenTimeLimit);
		treeModel.setCheckLeafTimeLimit(nCheckLeafTimeLimit);
	  
		tree.setModel(treeModel);	
		tree.setCellRenderer(new JNDITreeCellRenderer(ctxTopLevel));
		this.strServer = strServer;
		strarrRoots = null;
	  
		validate();
	  
		return true;
	}
  
	return false;
  }
 
  /**
   *  Resets the tree.
   */
  public void deconnect() 
  {
	treeModel = new JNDITreeModel();
	treeModel.addNotificationListener(this);
	
	treeModel.setEntryLimit(nEntryLimit);
	treeModel.setSubEntryLimit(nSubEntryLimit);
	treeModel.setLoadChildrenTimeLimit(nLoadChildrenTimeLimit);
	treeModel.setCheckLeafTimeLimit(nCheckLeafTimeLimit);
	
	tree.setModel(treeModel);
	tree.setCellRenderer(new JNDITreeCellRenderer());
  }
  
  public void connect()
  {
  	// The result is ignored; a null strServer leaves the tree unchanged.
  	populate(strServer);
  }
 
  
  /**
   *  Checks if the tree contains entries.
   *
   *  @return true, if the tree models a non-empty set of entries.
   */
  public boolean databaseEmpty() 
  {
	// A null model is reported as not empty.
	if (treeModel != null) 
	{
	  return treeModel.databaseEmpty();
	}
 
	return false;
  }
 
  /**
   *  To be called after an entry was added.
   *
   *  @param strParent The parent of the new entry.
   *  @param strEntry The new entry.
   */
  public void entryAdded(String strParent, String strEntry) 
  {
  	// strParent must not be null. A parent equal to the entry means the entry is added directly
  	// under the node named strServer.
  	if (strParent.equals(strEntry))
  		entryAdded(getPathForDN(strServer), strEntry);
  	else
		entryAdded(getPathForDN(strParent), strEntry);
  }
 
  /**
   *  To be called after an entry was created.
   *
   *  @param pParent The parent of the new entry.
   *  @param strEntry The new entry.
   */
  public void entryAdded(TreePath pParent, String strEntry) 
  {
  	treeModel.entryAdded(pParent, strEntry);
  }
 
  /**
   *  To be called after an entry was deleted.
   *
   *  @param strParent The parent of the deleted entry.
   *  @param strEntry The deleted entry.
   */
  public void entryRemoved(String strParent, String strEntry) 
  {
	if (strParent != null)
	{
		// As in entryAdded, an entry that is its own parent belongs under the server node. A null
		// strParent is ignored.
		if (strParent.equals(strEntry))
			entryRemoved(getPathForDN(strServer), strEntry);
		else
			entryRemoved(getPathForDN(strParent), strEntry);
	}
  }
 
  /**
   *  To be called after an entry was deleted.
   *
   *  @param pParent The parent of the deleted entry.
   *  @param strEntry The deleted entry.
   */
  public void entryRemoved(TreePath pParent, String strEntry) 
  {
  	if (pParent != null)
  		treeModel.entryRemoved(pParent, strEntry);
  }
 
  /**
   *  To be called after an entry was renamed.
   *
   *  @param strParent The parent of the renamed entry.
   *  @param strEntry The new entry.
   */
  public void entryRenamed(String strParent, String strEntry) 
  {
  	// An empty parent DN places the renamed entry under the server node. strParent must not be
  	// null.
  	if (strParent.equals(""))
		entryRenamed(getPathForDN(strServer), strEntry);
	else
		entryRenamed(getPathForDN(strParent), strEntry);
  }
 
  /**
   *  To be called after an entry was renamed.
   *
   *  @param pParent The parent of the renamed entry.
   *  @param strEntry The new entry.
   */
  public void entryRenamed(TreePath pParent, String strEntry) 
  {
  	if (pParent != null)
  		treeModel.entryRenamed(pParent, strEntry);
  }
 
  /**
   *  Returns the selected DN of the tree.
   *
   *  @return The selected DN.
   */
  public String getSelectedDN() 
  {
	TreePath tp = tree.getSelectionPath();
 
	if (tp != null)
	{
		Object o = tp.getLastPathComponent();
		if (o != null) 
		{
		  	return o.toString();
		}
		else
		  	return null;
	}
	else
		return null;	  
  }
 
  /**
   *  Returns the selected DN of the tree only if it is not a root node.
   *
   *  @return The selected DN, or null if it is a root node.
   */
  public String getSelectedDNOnly() 
  {
	TreePath tp = tree.getSelectionPath();
 
	// A path count of 1 means the top node of the model is selected, which yields null.
	if (tp != null && tp.getPathCount() > 1) 
	{
	  	Object o = tp.getLastPathComponent();
	  	
	  	if (o != null) 
	  	{
			return o.toString();
	  	}
	}
 
	return null;
  }
 
  /**
   *  Selects a new DN for the tree one gui.
   *
   *  @param strDN The dn which should be selected.
   */
  public void setSelectedDN(String strDN) 
  {
	TreePath pPath = getPathForDN(strDN);
  
	if (pPath != null) 
	{
	  tree.setSelectionPath(pPath);
	  tree.scrollRowToVisible(tree.getRowForPath(pPath));
	}
  }
  
  /**
   *  Selects the TreePath specified by aPath for the tree.
   *
   *  @param pSelectedPath the TreePath which should be selected.
   */
  public void setSelectedPath(TreePath pSelectedPath)
  {
  	if (pSelectedPath != null)
  	{
	  tree.setSelectionPath(pSelectedPath);
	  tree.scrollRowToVisible(tree.getRowForPath(pSelectedPath));
  	}
  }
 
  /**
   *  Scrolls a DN to be visible.
   *
   *  @param strDN The dn which should be visible.
   */
  public void scrollToDN(String strDN) 
  {
	TreePath pPath = getPathForDN(strDN);
 
	if (pPath != null) 
	{
	  tree.scrollRowToVisible(tree.getRowForPath(pPath));
	}
  }
 
  /**
   *  Scrolls selected DN to be visible.
   */
  public void scrollToSelectedDN() 
  {
	TreePath pPath = tree.getSelectionPath();
 
	tree.scrollRowToVisible(tree.getRowForPath(pPath));
  }
 
  /**
   *  Loads subtrees. 
   *  
   *
   *  @param strDN Subtree under strDN to be reloaded.
   */
  public void reloadSubtree(String strDN) 
  {
	TreePath pPath = getPathForDN(strDN);
 
  	// The reloaded node stays collapsed until it is expanded again, except the server node, which
  	// treeCollapsed re-expands immediately.
  	tree.collapsePath(pPath);
	treeModel.reloadSubtree(getPathForDN(strDN));
  }
 
  /**
   *  Gets the TreePath  for a specific DN.
   *
   *  @param strDN The dn for which the TreePath should be created.
   */
  public TreePath getPathForDN(String strDN) 
  {
  
	TreePath pPath = null;
	Object oRoot = treeModel.getRoot();
  
	boolean	bFound = false;
	Vector vecRes = new Vector();
	
	if (oRoot != null) 
	{
	  	String strParent = oRoot.toString();
	  	String strChild = "";
	  	int nIndex = 0;
	  
	  	if (strParent.equals(strDN)) 
	  	{
			bFound = true;
			vecRes.addElement(strParent);
	  	}
	  	else 
	  	{
			bFound = false;
			
			// Walks down from the root one level at a time. A child equal to strDN ends the
			// search. A child that is an ancestor of strDN becomes the new parent, and the scan
			// restarts at index 0. Any other child is skipped. Example: with root "Directory" and
			// target "ou=P,o=xyz,c=us", "o=xyz,c=us" is an ancestor, so the path becomes
			// [Directory, o=xyz,c=us, ou=P,o=xyz,c=us]. Only children counted by getChildCount are
			// visited, and if none match, the result is null.
			for (; !bFound && nIndex < treeModel.getChildCount(strParent); ) 
			{
		  		strChild = treeModel.getChild(strParent, nIndex).toString();
		  		if (strChild != null) 
		  		{
		  			if (TaskPanel.compareDN(getCurrentDirContext(), strChild, strDN)) 
			  		{
						vecRes.addElement(strParent);
						vecRes.addElement(strChild);
						bFound = true;
			  		}
			  		else if (treeModel.isAncestor(strChild, strDN)) 
			  		{
						vecRes.addElement(strParent);
						strParent = strChild;
						nIndex = 0;
			  		}
			  		else {
						nIndex++;
			  		}
		  		}
			}
	  	}
	}
	if (bFound) {
	  // The path components are the DN strings from toString(), the same values the model was
	  // queried with, not its node objects.
	  Object [] arrayComponents = new Object[vecRes.size()];
	  
	  for (int i = 0; i < arrayComponents.length; i++) {
		arrayComponents[i] = vecRes.elementAt(i);
	  }
	  
	  pPath = new TreePath(arrayComponents);
	}
 
	return pPath;
  }
 
  /**
   *  Gets the TreePath to the parent for a specific DN.
   *
   *  @param strDN The dn for which the parent should be selected.
   */
  public TreePath getParentPathForDN(String strDN) 
  {
	TreePath pParentPath = null;
	TreePath pPath = getPathForDN(strDN);
 
	if (pPath != null) 
	{
	  if (pPath.getPathCount() > 1) 
	  {
		// Drops the last component, so a path of 3 components gives a parent path of 2. The result
		// is null for the top node or for a DN that is not found.
		Object [] arrayComponents = new Object [pPath.getPathCount() - 1];
	
		for (int i = 0; i < arrayComponents.length; i++) 
		{
		  arrayComponents[i] = pPath.getPathComponent(i);
		}
 
		pParentPath = new TreePath(arrayComponents);
	  }
	}
 
	return pParentPath;
  }
 
  /**
   *  Listens for expanding the tree. Notifies the listeners.
   *
   *  @param tee The event.
   */
  public void treeExpanded(TreeExpansionEvent tee) 
  {
	// Sent for every expansion, whichever node was opened.
	notifyListeners(new NotificationEvent(this, 6));
  }
 
  /**
   *  Listens for collapsing the tree. Re-expands it, if the server is collapsed.
   *
   *  @param tee The event.
   */
  public void treeCollapsed(TreeExpansionEvent tee) 
  {
	Object oValue = tee.getPath().getLastPathComponent();
	
	// The server node is re-expanded at once, so it never stays collapsed. This includes the
	// collapse done by reloadSubtree.
	if (oValue.toString().equals(strServer)) 
	{
	  tree.expandPath(tee.getPath());
	}
  }
 
  /**
   *  Gets the children of the node strDN.
   *
   *  @param strDN The dn for which the children shall be loaded.
   */
  public void update(String strDN) 
  {
	treeModel.loadChildren(strDN);
	tree.treeDidChange();
  }
 
  /**
   * Restores the actual stored entry.
   */
  public void processRestore() 
  {
  	if (clipStoredEntry != null && strStoredEntryDN != null && getCurrentDirContext() != null)
  	{
		try
		{
			// Recreates the entry at the DN saved at cut time, with the attributes read at that
			// time.
			getCurrentDirContext().createSubcontext(strStoredEntryDN, clipStoredEntry.getAttributes());
			entryAdded(pathStoredEntryParent, strStoredEntryDN);
			setSelectedDN(strStoredEntryDN);
			// setSelectedDN above has already set bPasteAsChild to true through valueChanged, so
			// the flag is cleared only after that call.
			bPasteAsChild = false;	// Since paste has been done in the tree, the clipboard content should be pasted as sibling of the paste node.
			
			Object[] arrayObjects = new Object[1];
					   		
			arrayObjects[0] = strStoredEntryDN;
			String strRestoreEntryDone = MessageFormat.format(getResourceBundleString("STANDARD_BROWSER_STATUS_ENTRY_RESTORED"), arrayObjects);
			notifyListeners(new NotificationEvent(this, 61, strRestoreEntryDone));
			
			// The restore buffer is cleared only after the entry was recreated, so one cut allows
			// one restore. On a NamingException the buffer is kept and the restore can be tried
			// again.
			strStoredEntryDN = null;
			clipStoredEntry = null;
		}
		catch (NamingException ex)
		{
	    	String strError;
	  
	    	if (ex.getMessage() != null) 
	    	{
				Object [] arrayObjects = new Object [1];
	
				arrayObjects[0] = ex.getMessage();
				strError = MessageFormat.format(getResourceBundleString("STANDARD_BROWSER_ERROR_RESTORE_ARG"), arrayObjects);
	    	}
	    	else 
	    	{
				strError = getResourceBundleString("STANDARD_BROWSER_ERROR_RESTORE");
	    	}
	  
			notifyListeners(new NotificationEvent(this, 62, strError));
		}
  	}
  	else
  	{
  		// With a full buffer but no directory context, nothing is reported.
  		if (clipStoredEntry == null || strStoredEntryDN == null)
			notifyListeners(new NotificationEvent(this, 62, 
									getResourceBundleString("STANDARD_BROWSER_ERROR_RESTORE_BUFFER_EMPTY")));
  	}
  }
  
  /**
   * Deletes selected entry.
   */
  public void processCut() 
  {
  	String strDN = getSelectedDN();
  	// The row is read before the delete, because the selected path is gone from the tree
  	// afterwards.
  	int nRow = tree.getRowForPath(tree.getSelectionPath());
  	
  	// The entry is copied while it still exists, so its attributes can be read. processCopy reads
  	// the current selection itself, which is strDN here. The entry is deleted only when the copy
  	// filled the restore buffer anew.
  	ClipboardEntry clipBefore = clipStoredEntry;
  	processCopy(true, strDN);
  	
  	if (getCurrentDirContext() != null && strDN != null && clipStoredEntry != clipBefore) 
  	{
		try 
	   	{
			getCurrentDirContext().destroySubcontext(strDN);
			
			Object[] arrayObjects = new Object[1];
			
			arrayObjects[0] = strDN;
			
			String strCutEntryDone = MessageFormat.format(getResourceBundleString("STANDARD_BROWSER_STATUS_ENTRY_CUT"), arrayObjects);
			notifyListeners(new NotificationEvent(this, 61, strCutEntryDone));
								
			TreePath pParentPath = getParentPathForDN(strDN);
			
			if (pParentPath != null)
				entryRemoved(pParentPath, strDN);
			
			/*	The next paste goes under the selected entry. */
			bPasteAsChild = true;
			if (nRow < 0)
				return;
			
			// Selects the row just above the removed one. The selection change reaches
			// valueChanged, which keeps bPasteAsChild true.
			tree.setSelectionInterval(nRow - 1, nRow - 1);
		}
	    catch (NoPermissionException ex)
	    {
	    	notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_DELETE_ERROR_NO_PERMISSION")));
	    }
	    catch (ContextNotEmptyException ex) 
	    {
	    	notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_DELETE_ERROR_INNER_NODE")));
	    }
	    catch (NameNotFoundException ex)
	    {
	    	notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_DELETE_ERROR")));
	    }
	    catch (NotContextException ex) 
	    {
	    	notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_DELETE_ERROR")));
	    }
	    catch (NamingException ex)
	    {
	    	notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_DELETE_ERROR")));
	    }
  	}
  }
  
  /**
   * Delegates code to processCopy(boolean, String)
   */
  public void processCopy() 
  {
  	// The empty DN is never used, because a plain copy stores nothing.
  	processCopy(false, "");
  }
  
  /**
   * Copys the selected entry into the clipboard.
   */
  public void processCopy (boolean bIsCutOperation, String strDN) 
  {
  	/* 	On a cut operation, the entry and its DN are stored so the entry can be restored later. */
  	ClipboardEntry carrier = createClipboardEntry(getSelectedDN());
  	
  	// Only a cut with a readable entry fills the restore buffer. A plain copy leaves it untouched.
  	if (bIsCutOperation && carrier != null)
  	{
  		clipStoredEntry = carrier;
  		strStoredEntryDN = strDN;
  		
		pathStoredEntryParent = getParentPathForDN(strDN);
  	}
  
	// Event 22 is sent even when carrier is null, for example with no selection or a failed
	// lookup.
	notifyListeners(new NotificationEvent(this, 22, carrier));
	
	bPasteAsChild	= false;	// After a copy, the clipboard content should be pasted as a sibling of the selected node.
  }
  
  /**
   * If clipboard content is not empty, paste it under the selected entry.
   */
  public void processPaste() 
  {
    // No paste is done here. Listeners receive event 21 with this panel as its argument.
    notifyListeners(new NotificationEvent(this, 21, this));
  }

  public Object copy() 
  {
	return createClipboardEntry(getSelectedDN());
  }
  
  public void paste(Object content) 
  {
  	String strDN = getSelectedDN();
  	String strParentDN;
  	
  	// The entry goes under the selection after a selection change or a cut, or when the selection
  	// is a naming context root. After a copy or a paste it goes beside the selection, under its
  	// parent DN.
  	if (bPasteAsChild || isContextRoot(strDN))
  		strParentDN = strDN;
  	else
  		strParentDN = TaskPanel.getParentDN(getCurrentDirContext(), strDN);
  		
	if (content instanceof ClipboardEntry && strParentDN != null) 
	{
	  	boolean	bDup = true;
	  	int nDupSubscript = 1;
	  
	  	Attributes aClip = ((ClipboardEntry)content).getAttributes();
	  	String strOldName = ((ClipboardEntry)content).getName();
	  	String strNewName = TaskPanel.concatEntryName(strParentDN , strOldName);
	  	
	  	/**
	    *	Generate pasted entries' distinguished name.  
	    */
	    
	  	while (bDup == true)
	  	{	// Append a counter to the name until lookup() fails, i.e. no entry with that DN exists.
	  		// Each successful lookup means the DN is taken, so the next candidate is the old RDN
	  		// plus strUniqueNameTag plus a counter starting at 1. For example, "cn=a" under "o=x"
	  		// tries "cn=a,o=x", then "cn=a" with the tag and 1, then with the tag and 2. Any
	  		// NamingException, not only a missing name, ends the loop, and the last candidate is
	  		// used.
	  		try
	  		{
	  			Object o = getCurrentDirContext().lookup(strNewName);
	  			if (o instanceof Context)
	  				((Context)o).close();
	  			strNewName = TaskPanel.concatEntryName(strParentDN, strOldName + strUniqueNameTag + nDupSubscript);
	  			nDupSubscript++;
	  		}
	  		catch (NamingException ex)
	  		{
	  			bDup = false;
	  		}	
	  	}
	  	
	  	try 
	  	{
	  		TreePath pPaste = getPathForDN(strParentDN);
		  	getCurrentDirContext().createSubcontext(strNewName, aClip);
		  	entryAdded(pPaste, strNewName);
			setSelectedDN(strNewName);
			// setSelectedDN fires valueChanged, which sets bPasteAsChild to true. This reset must
			// stay after the selection call, or the next paste would go under the new entry
			// instead of beside it.
			bPasteAsChild = false;
			
			Object[] arrayObjects = new Object[1];
							   		
			arrayObjects[0] = strNewName;
			String strPasteEntryDone = MessageFormat.format(getResourceBundleString("STANDARD_BROWSER_STATUS_ENTRY_PASTED"), arrayObjects);
			notifyListeners(new NotificationEvent(this, 61, strPasteEntryDone));
	  	}
	  	catch (NoPermissionException ex)
	  	{
	  		notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_BROWSER_ERROR_PASTE_NO_PERMISSON")));
	  	}
	  	catch (NamingException ex) 
	  	{
	  		String strError;
	  
	  		if (ex.getMessage() != null) 
	  		{
	  			Object [] arrayObjects = new Object[1];
	
	  			arrayObjects[0] = ex.getMessage();
	  			strError = MessageFormat.format(getResourceBundleString("STANDARD_BROWSER_ERROR_ARG"), arrayObjects);
	  		}
	  		else 
	  		{
	  			strError = getResourceBundleString("STANDARD_BROWSER_ERROR");
	  		}
	  
	  		notifyListeners(new NotificationEvent(this, 62, strError));
	  	}
	}  

  }
  
  private boolean isContextRoot(String strDN)
  {
  	// The naming context roots are fetched once per connection and cached until populate builds
  	// the tree anew. Matching ignores case but is otherwise exact text.
  	if (strarrRoots == null)
		strarrRoots = TaskPanel.getNamingContextRoots(getCurrentDirContext());
		
	for (int nIndex = 0; nIndex < strarrRoots.length; nIndex++)
		if (strarrRoots[nIndex].equalsIgnoreCase(strDN))
			return true;
	
	return false;
	
  }
  
  /**
   * Pasting is always avaialble in the Tree.
   */
  public boolean canPaste() 
  {
    return true;
  }
  
  /**
   * Copying is always avaialble in the Tree.
   */
  public boolean canCopy() 
  {
    return true;
  }

  /**
   * Builds a clipboard entry from DN strDN.
   *
   * @param strDN Distinguished Name of Entry to be built from.
   */
  private ClipboardEntry createClipboardEntry(String strDN) 
  {
	if (strDN != null) 
	{
	
	  try 
	  {
		// Falls through to null when the lookup does not return a DirContext, and with an error
		// shown when the lookup or the read fails.
		Object o = getCurrentDirContext().lookup(strDN);
	
		if (o instanceof DirContext) 
		{
		  // For LDAP names the parser indexes RDNs from the right, so the last index is the
		  // leftmost RDN. For example, "cn=a,ou=p,o=x" is stored under the name "cn=a", and
		  // paste() joins that RDN to the new parent DN.
		  Attributes aEntry = ((DirContext)o).getAttributes("");
		  ((DirContext)o).close();
		  Name name = getCurrentDirContext().getNameParser("").parse(strDN);
		  String strLeaf = name.get(name.size()-1);
	
		  return new ClipboardEntry(strLeaf, aEntry);
		}
	
	  }
	  catch (NamingException e) 
	  {
		notifyListeners(new NotificationEvent(this, 62, MessageFormat.format(getResourceBundleString("STANDARD_VIEW_ERROR"), new Object[] {strDN})));
	  }
	}
 
	return null;
  }
 
 
  /**
   *  Gets the context of the selected dn.
   *
   *  @return The context of the selected dn, a subcontext of entire DN.
   */
  public DirContext getSelectedContext() 
  {
	TreePath tp = tree.getSelectionPath();
 
	if (getCurrentDirContext() != null && tp != null) 
	{
	  try {
		// A failed lookup returns null.
		return (DirContext)getCurrentDirContext().lookup(tp.getLastPathComponent().toString());
	  }
	  catch (NamingException e) 
	  {
	  }
	}
 
	return null;
  }
 
  /**
   *  Adds an ItemListener.
   *
   *  @param listener Listener to be added.
   */
  public void addItemListener(ItemListener listener) 
  {
	vecItemListeners.addElement(listener);	
  }
 
  /**
   *  Removes an ItemListener.
   *
   *  @param listener Listener to be removed.
   */
  public void removeItemListener(ItemListener listener) 
  {
	vecItemListeners.removeElement(listener);
  }
 
  public Object[] getSelectedObjects() 
  {
	// Always holds one element, which is null when nothing is selected.
	Object[] arrayObjects = new Object[1];
	
	arrayObjects[0] = getSelectedDN();
	
    return arrayObjects;
  }
 
  /**
   *  Adds an ActionListener.
   *
   *  @param listener Listener to be added.
   */
  public void addActionListener(ActionListener listener) 
  {
	vecActionListeners.addElement(listener);
  }
 
  /**
   *  Removes an ActionListener.
   *
   *  @param listener Listener to be removed.
   */
  public void removeActionListener(ActionListener listener) 
  {
	vecActionListeners.removeElement(listener);
  }
 
  /**
   *  Fires an ItemEvent.
   *
   *  @param strDN The DN of the selected entry.
   */
  private void fireItemEvent(String strDN) 
  {
	Vector vecTmp;
 
	synchronized (this) 
	{
		// The listener list is copied under the lock, so listeners added or removed during
		// dispatch affect only later events.
		vecTmp = (Vector)vecItemListeners.clone();
	}
 
	for (int i = 0; i < vecTmp.size(); i++) 
	{
		((ItemListener)vecTmp.elementAt(i)).itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, strDN, ItemEvent.SELECTED));
	}
  }
 
  /**
   *  Fires an ActionEvent.
   *
   *  @param strDN The DN of the selected entry.
   */
  private void fireActionEvent(String strDN) 
  {
	Vector vecTmp;
 
	synchronized (this) 
	{
		// Copied for the same reason as in fireItemEvent.
		vecTmp = (Vector)vecActionListeners.clone();
	}
	
	for (int i = 0; i < vecTmp.size(); i++) 
	{
		((ActionListener)vecTmp.elementAt(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, strDN));
	}
	
  }
  
  /**
   *  Notifies the listeners when the mouse moves over the tree. 
   *
   *  @param e MouseEvent
   */
  public void mouseMoved(MouseEvent e) 
  {
	// Only moves over the tree itself send event 7.
	if (e.getSource() == tree)
	{
		notifyListeners(new NotificationEvent(this, 7));
	}
  }
  
  public void mouseDragged(MouseEvent e) {};
 
  /**
   *  Listens for clicks with the mouse button in the tree.
   *  A single click fires an ItemEvent, a double click fires an ActionEvent.
   *
   *  @param event MouseEvent.
   */
  public void mouseClicked(MouseEvent event) 
  {
  	int nRowID;
  	TreePath pSelectedPath;
  	
  	// The row is -1 and the path is null when the click hits no row. The path is used only inside
  	// the row check.
  	nRowID = tree.getRowForLocation(event.getX(), event.getY());
  	
  	pSelectedPath = tree.getPathForLocation(event.getX(), event.getY());
  	
  	if (nRowID != -1)
  	{
	  	// A double click is preceded by an event with count 1, so it fires an ItemEvent followed
	  	// by an ActionEvent.
	  	if (event.getClickCount() == 1)
		{
			if (pSelectedPath.getLastPathComponent() != null)
				fireItemEvent(pSelectedPath.getLastPathComponent().toString());
		}
		
	  if (event.getClickCount() == 2) 
	  {
		if (pSelectedPath.getLastPathComponent() != null) 
	    {
		  fireActionEvent(pSelectedPath.getLastPathComponent().toString());
		}
   	  }
  	}
  }
 
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}  
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
 
 
  public static void main(String [] args) {
	Frame frame = new Frame("Test JNDI tree");
 
	frame.setSize(500,300);
	frame.setLayout(new BorderLayout());
 
	JNDITree tree = new JNDITree();
	Hashtable env = new Properties();
	
	// Standalone demo: connects through the LDAP provider, populates under the server label
	// "Directory" and selects one entry.
	env.put("java.naming.provider.url", "ldap://directory.example:389");
	env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
	env.put("java.naming.ldap.version","3");
 
	try {
	  tree.setCurrentDirContext(new InitialDirContext(env), "o=xyz,c=us");
	  tree.populate("Directory");
	  tree.setSelectedDN("CN=Jane Sample,OU=People,OU=ORG1,O=xyz,C=us");
	}
	catch (NamingException e) 
	{
		e.printStackTrace();
	}
 
	frame.add("Center", tree);
 
	frame.setVisible(true);
  }
}
