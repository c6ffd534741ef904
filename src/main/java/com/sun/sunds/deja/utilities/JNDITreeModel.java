package com.sun.sunds.deja.utilities;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.LimitExceededException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 *  Tree model of the directory shown by JNDITree.
 *  The nodes are the DN strings themselves; the root is the name of the server
 *  (its service URL) and its children are the naming context roots. The children
 *  of an entry are loaded by a one-level search the first time they are asked for.
 */
/* Code map for JNDITreeModel:
 * public JNDITreeModel()
 * public JNDITreeModel(DirContext ctx, String serverName)
 * public void setEntryLimit(int nLimit)
 * public void setSubEntryLimit(int nLimit)
 * public void setLoadChildrenTimeLimit(int nLimit)
 * public void setCheckLeafTimeLimit(int nLimit)
 * public boolean databaseEmpty()
 * public boolean isServer(String strNode)
 * public boolean isNamingContextRoot(String strDN)
 * public boolean isAncestor(String strAncestorDN, String strDN)
 * public void loadChildren(String strDN)
 * public void entryAdded(TreePath pParent, String strEntry)
 * public void entryRemoved(TreePath pParent, String strEntry)
 * public void entryRenamed(TreePath pParent, String strEntry)
 * public void reloadSubtree(TreePath pPath)
 * TreeModel: getRoot, getChild, getChildCount, isLeaf, getIndexOfChild, valueForPathChanged,
 *            addTreeModelListener, removeTreeModelListener
 * public void addNotificationListener(NotificationListener listener)
 */

public class JNDITreeModel implements TreeModel 
{
  private DirContext	ctxRoot;
  private String		strServer;
  
  private Hashtable		hashChildren;	// node -> Vector of the DNs of its children, once they are loaded
  private Hashtable		hashLeaf;		// node -> Boolean, the result of the leaf check
  private int			nEntryCount;	// number of entries loaded
  
  private Vector		vecTreeModelListeners;
  private Vector		vecNotificationListeners;
  
  /*	Limits set by JNDITree; 0 means no limit. The time limits are in milliseconds.	*/
  private int	nEntryLimit,
  				nSubEntryLimit,
  				nLoadChildrenTimeLimit,
  				nCheckLeafTimeLimit;
  
  /**
   *  Creates an empty model, with no server and no root.
   */
  public JNDITreeModel() 
  {
	this(null, null);
  }
  
  /**
   *  Creates the model of a directory.
   *
   *  @param ctx Context of the directory.
   *  @param serverName Name of the root node, the service URL of the server.
   */
  public JNDITreeModel(DirContext ctx, String serverName) 
  {
	ctxRoot = ctx;
	strServer = serverName;
	hashChildren = new Hashtable();
	hashLeaf = new Hashtable();
	vecTreeModelListeners = new Vector();
	vecNotificationListeners = new Vector();
  }
  
  public void setEntryLimit(int nLimit) 
  {
	nEntryLimit = nLimit;
  }
  
  public void setSubEntryLimit(int nLimit) 
  {
	nSubEntryLimit = nLimit;
  }
  
  public void setLoadChildrenTimeLimit(int nLimit) 
  {
	nLoadChildrenTimeLimit = nLimit;
  }
  
  public void setCheckLeafTimeLimit(int nLimit) 
  {
	nCheckLeafTimeLimit = nLimit;
  }
  
  /**
   *  Checks whether the server node has no entries under it.
   *
   *  @return true, if there is a server and none of its naming contexts holds an entry.
   */
  public boolean databaseEmpty() 
  {
	return strServer != null && getChildCount(strServer) == 0;
  }
  
  public boolean isServer(String strNode) 
  {
	return strServer != null && strServer.equalsIgnoreCase(strNode);
  }
  
  public boolean isNamingContextRoot(String strDN) 
  {
	return strServer != null && getChildren(strServer).contains(strDN);
  }
  
  /**
   *  Checks whether strDN lies below strAncestorDN. Case and spacing do not matter.
   */
  public boolean isAncestor(String strAncestorDN, String strDN) 
  {
	try
	{
		LdapName nameAncestor = new LdapName(strAncestorDN);
		LdapName name = new LdapName(strDN);
		
		return name.size() > nameAncestor.size() && name.startsWith(nameAncestor);
	}
	catch (Exception ex)
	{
		return false;
	}
  }
  
  /**
   *  Loads the children of strDN, unless they are loaded already.
   */
  public void loadChildren(String strDN) 
  {
	getChildren(strDN);
  }
  
  /**
   *  Adds a new entry under pParent. If the children of pParent were not loaded yet,
   *  they are loaded with the new entry when they are needed.
   */
  public void entryAdded(TreePath pParent, String strEntry) 
  {
	if (pParent == null)
		return;
	
	Object oParent = pParent.getLastPathComponent();
	Vector vecChildren = (Vector)hashChildren.get(oParent);
	
	if (vecChildren == null)
	{
		hashLeaf.put(oParent, Boolean.FALSE);
		fireTreeStructureChanged(pParent);
	}
	else if (indexOfDN(vecChildren, strEntry) < 0)
	{
		vecChildren.addElement(strEntry);
		nEntryCount++;
		
		int [] arrayIndices = { vecChildren.size() - 1 };
		Object [] arrayChildren = { strEntry };
		TreeModelEvent event = new TreeModelEvent(this, pParent, arrayIndices, arrayChildren);
		
		for (int i = 0; i < vecTreeModelListeners.size(); i++)
			((TreeModelListener)vecTreeModelListeners.elementAt(i)).treeNodesInserted(event);
	}
  }
  
  /**
   *  Removes the entry strEntry, and what was loaded under it, from pParent.
   */
  public void entryRemoved(TreePath pParent, String strEntry) 
  {
	Object oParent = pParent.getLastPathComponent();
	Vector vecChildren = (Vector)hashChildren.get(oParent);
	int nIndex = (vecChildren == null) ? -1 : indexOfDN(vecChildren, strEntry);
	
	if (nIndex < 0)
	{
		hashLeaf.remove(oParent);
		return;
	}
	
	Object oChild = vecChildren.elementAt(nIndex);
	
	vecChildren.removeElementAt(nIndex);
	nEntryCount--;
	forgetChildren(oChild);
	
	int [] arrayIndices = { nIndex };
	Object [] arrayChildren = { oChild };
	TreeModelEvent event = new TreeModelEvent(this, pParent, arrayIndices, arrayChildren);
	
	for (int i = 0; i < vecTreeModelListeners.size(); i++)
		((TreeModelListener)vecTreeModelListeners.elementAt(i)).treeNodesRemoved(event);
  }
  
  /**
   *  An entry under pParent was renamed to strEntry: the children of pParent are reloaded.
   */
  public void entryRenamed(TreePath pParent, String strEntry) 
  {
	reloadSubtree(pParent);
  }
  
  /**
   *  Forgets all that was loaded under the last node of pPath, so it is loaded anew
   *  when it is needed.
   */
  public void reloadSubtree(TreePath pPath) 
  {
	if (pPath == null)
		return;
	
	forgetChildren(pPath.getLastPathComponent());
	fireTreeStructureChanged(pPath);
  }
  
  public Object getRoot() 
  {
	return strServer;
  }
  
  public Object getChild(Object parent, int index) 
  {
	return getChildren(parent).elementAt(index);
  }
  
  public int getChildCount(Object parent) 
  {
	return getChildren(parent).size();
  }
  
  /**
   *  The server node is a leaf when it has no naming contexts. An entry is a leaf when its
   *  loaded children are none; before they are loaded, a one-level search for one entry
   *  tells, and its result is kept. An entry whose check fails is not taken as a leaf.
   */
  public boolean isLeaf(Object node) 
  {
	if (hashChildren.get(node) != null || node.equals(strServer))
		return getChildCount(node) == 0;
	
	Boolean bLeaf = (Boolean)hashLeaf.get(node);
	
	if (bLeaf == null)
	{
		bLeaf = Boolean.FALSE;
		try
		{
			SearchControls ctls = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1, nCheckLeafTimeLimit, new String[0], false, false);
			NamingEnumeration ne = ctxRoot.search(node.toString(), "(objectclass=*)", ctls);
			
			bLeaf = Boolean.valueOf(!ne.hasMore());
			ne.close();
		}
		catch (NamingException ex)
		{
		}
		hashLeaf.put(node, bLeaf);
	}
	
	return bLeaf.booleanValue();
  }
  
  public int getIndexOfChild(Object parent, Object child) 
  {
	return getChildren(parent).indexOf(child);
  }
  
  /**
   *  The nodes cannot be edited in the tree.
   */
  public void valueForPathChanged(TreePath path, Object newValue) 
  {
  }
  
  public void addTreeModelListener(TreeModelListener listener) 
  {
	vecTreeModelListeners.addElement(listener);
  }
  
  public void removeTreeModelListener(TreeModelListener listener) 
  {
	vecTreeModelListeners.removeElement(listener);
  }
  
  public void addNotificationListener(NotificationListener listener) 
  {
	vecNotificationListeners.addElement(listener);
  }
  
  /**
   *  Returns the children of a node, loading them first if needed.
   */
  private Vector getChildren(Object parent) 
  {
	Vector vecChildren = (Vector)hashChildren.get(parent);
	
	if (vecChildren == null)
	{
		vecChildren = readChildren(parent.toString());
		hashChildren.put(parent, vecChildren);
	}
	
	return vecChildren;
  }
  
  /**
   *  Reads the children of a node from the directory: for the server node, the naming
   *  context roots that exist; for an entry, the result of a one-level search within the
   *  sub-entry and time limits. The entry limit caps what the whole tree holds.
   */
  private Vector readChildren(String strDN) 
  {
	Vector vecChildren = new Vector();
	
	if (ctxRoot == null)
		return vecChildren;
	
	notifyListeners(new NotificationEvent(this, 5));
	
	try
	{
		if (strDN.equals(strServer))
		{
			String [] strarrRoots = TaskPanel.getNamingContextRoots(ctxRoot);
			
			for (int i = 0; i < strarrRoots.length; i++)
			{
				try
				{
					ctxRoot.lookup(strarrRoots[i]);
					vecChildren.addElement(strarrRoots[i]);
				}
				catch (NamingException ex)
				{
				}
			}
		}
		else
		{
			SearchControls ctls = new SearchControls(SearchControls.ONELEVEL_SCOPE, nSubEntryLimit, nLoadChildrenTimeLimit, new String[0], false, false);
			NamingEnumeration ne = ctxRoot.search(strDN, "(objectclass=*)", ctls);
			
			try
			{
				while (ne.hasMore())
					vecChildren.addElement(((SearchResult)ne.next()).getNameInNamespace());
			}
			catch (LimitExceededException ex)
			{
				notifyListeners(new NotificationEvent(this, 61, getString("STANDARD_BROWSER_STATUS_SUBENTRY_LIMIT_EXCEEDED", strDN, null)));
			}
		}
	}
	catch (NamingException ex)
	{
		notifyListeners(new NotificationEvent(this, 62, getString("STANDARD_BROWSER_ERROR_LOAD_ARG", strDN, ex.getMessage())));
	}
	
	if (nEntryLimit > 0 && nEntryCount + vecChildren.size() > nEntryLimit)
	{
		vecChildren.setSize(Math.max(0, nEntryLimit - nEntryCount));
		notifyListeners(new NotificationEvent(this, 61, getString("STANDARD_BROWSER_STATUS_ENTRY_LIMIT_EXCEEDED", strDN, String.valueOf(nEntryLimit))));
	}
	nEntryCount += vecChildren.size();
	
	notifyListeners(new NotificationEvent(this, 6));
	
	return vecChildren;
  }
  
  /**
   *  Drops what was loaded under a node.
   */
  private void forgetChildren(Object node) 
  {
	Vector vecChildren = (Vector)hashChildren.remove(node);
	
	hashLeaf.remove(node);
	if (vecChildren != null)
	{
		nEntryCount -= vecChildren.size();
		for (int i = 0; i < vecChildren.size(); i++)
			forgetChildren(vecChildren.elementAt(i));
	}
  }
  
  private int indexOfDN(Vector vecChildren, String strDN) 
  {
	for (int i = 0; i < vecChildren.size(); i++)
		if (TaskPanel.compareDN(ctxRoot, vecChildren.elementAt(i).toString(), strDN))
			return i;
	
	return -1;
  }
  
  private void fireTreeStructureChanged(TreePath pPath) 
  {
	TreeModelEvent event = new TreeModelEvent(this, pPath);
	
	for (int i = 0; i < vecTreeModelListeners.size(); i++)
		((TreeModelListener)vecTreeModelListeners.elementAt(i)).treeStructureChanged(event);
  }
  
  private void notifyListeners(NotificationEvent event) 
  {
	for (int i = 0; i < vecNotificationListeners.size(); i++)
		((NotificationListener)vecNotificationListeners.elementAt(i)).notified(event);
  }
  
  /**
   *  Formats a text of the resource bundle with the arguments {0} and {1}.
   */
  private String getString(String strKey, String strArg0, String strArg1) 
  {
	Object [] arrayObjects = { strArg0, strArg1 };
	
	return MessageFormat.format(ResourceBundle.getBundle(TaskPanel.BUNDLE_NAME, Locale.getDefault()).getString(strKey), arrayObjects);
  }
}
