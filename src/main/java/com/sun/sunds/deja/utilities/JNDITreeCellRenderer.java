package com.sun.sunds.deja.utilities;

import java.awt.Component;

import javax.naming.Context;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 *  Class renders the cells of the JNDITree.
 *
 */
/*	Code map for JNDITreeCellRenderer.
 * public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected, boolean bExpanded, boolean bLeaf, int nRow, boolean hasFocus)
 * public String getLastRDN(String strDN)
 */

public class JNDITreeCellRenderer extends DefaultTreeCellRenderer 
{
  private Context ctxRoot;
 
  public JNDITreeCellRenderer() 
  {
	this(null);
  }
 
  public JNDITreeCellRenderer(Context ctxRoot) 
  {
	this.ctxRoot = ctxRoot;
	
	/*	No icons are shown for the tree nodes. */
	super.setLeafIcon(null);	
	super.setOpenIcon(null);
	super.setClosedIcon(null);
  }
 
  /**
   *  Renders a tree node. Nodes other than the server and the naming context
   *  roots are shown by their last RDN instead of the whole DN.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected, boolean bExpanded, boolean bLeaf, int nRow, boolean hasFocus) 
  {
	Object objRen = value;
	TreeModel objTreeModel = tree.getModel();
	/*	For nodes beyond the root, replace their full display name with their relative distinguished name. */
	if (objTreeModel instanceof JNDITreeModel)
	{
		// Server and naming context root nodes keep their full text. Every other node is shown by
		// its last RDN, or by its full text when no RDN can be extracted.
		if (value != null && 
			!((JNDITreeModel)objTreeModel).isServer(value.toString()) && 
			!((JNDITreeModel)objTreeModel).isNamingContextRoot(value.toString()))
		{
			String strRDN = getLastRDN(value.toString());
			
			if (strRDN != null)
				objRen = strRDN;
		}
	}
	   
    return super.getTreeCellRendererComponent(tree, objRen, bSelected, bExpanded, bLeaf, nRow, hasFocus);
  }
 
  /**
   *  Extracts the last RDN from a given DN.
   *
   *  @param strDN The entire DN.
   *  @return The last RDN.
   */
  public String getLastRDN(String strDN) 
  {
    // With a context, extraction goes through TaskPanel.getLastRDN. The no-argument constructor
    // leaves no context, so the text before the first comma is used: "cn=a,o=x" gives "cn=a".
    if (strDN != null && ctxRoot != null) 
    {
		return TaskPanel.getLastRDN(ctxRoot, strDN);
	} 
	else 
	{
		if (strDN != null)
		{
			int nIndex;
		
			nIndex = strDN.indexOf(',');
			
			// No comma, or a comma at index 0, gives null, and the renderer then shows the full
			// value.
			if (nIndex > 0)
				return strDN.substring(0, nIndex);
			else
				return null;
		}
		else
		{
		  	return null;
		}
	}
  }
}
