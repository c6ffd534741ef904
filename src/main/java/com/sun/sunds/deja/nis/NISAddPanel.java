/*
 * Builds a panel for creating NIS entries: a map chooser and a domain row on top, with a
 * StandardAddPanel below that holds the entry's attributes. The map list and resource bundle come
 * from NisConfig after init(gprop). Choosing a map makes it curMap and pushes its add_dn as the
 * parent DN, its renderer and its naming attributes into the attributes panel; setSchemaHandler
 * refreshes the same state. Events from the attributes panel come back through notified, which
 * forwards one and uses another to preselect the map's object classes. Most other public methods
 * delegate to the attributes panel.
 */
package com.sun.sunds.deja.nis;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.standard.StandardAddPanel;
import com.sun.sunds.deja.utilities.AddEntryPanel;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SchemaHandler;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.JPanel;

public class NISAddPanel extends AddEntryPanel implements ItemListener, NotificationListener {

    /**	Current Map */
    NISMap curMap;

    /** Where to add entries in outliner */
    String NisAddDN;

    /** Search root where we will go to search for subtree root */
    String    strSearchRootDN;

    /** ResourceBundle object */
    ResourceBundle bundle;

    /** Maps */
    Choice Map;

    /** Configured NIS maps */
    Vector Maps;

    /** Domain of the current map */
    Label Domain;

    /** Domain label */
    Label DomainLabel;

    /**Attributes panel */
    StandardAddPanel addpanel;

    public NISAddPanel() {
        this(null, null);
    }

    public NISAddPanel(PropertyHandler gprop) {
        this(gprop, null);
    }


    public NISAddPanel(PropertyHandler gprop, DataImporter dataimporter) {
        super(gprop, dataimporter);

        // NisConfig must be initialised before its static Maps and bundle are read; every
        // constructor chains to this one and so passes through this call.
        NisConfig.init(gprop);
        Maps = NisConfig.Maps;
        this.bundle = NisConfig.bundle;

        // ************** Creating map panel ***********************************************

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 1);
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 1;

        JPanel panControlButtons = new JPanel();
        panControlButtons.setLayout(gbl);

        Label lMap = new Label(bundle.getString("NIS_MAP_NAME_LABEL"));
        gbl.setConstraints(lMap, c);
        panControlButtons.add(lMap);
        c.gridx = 1;

        Enumeration<NISMap> enm;
        Map = new Choice();        
        // Each entry shows its localised name when the bundle has a key equal to the map name;
        // otherwise ResourceBundle.getString throws MissingResourceException and the raw name is
        // shown instead.
        for (enm = Maps.elements(); enm.hasMoreElements(); ) {
            String name = enm.nextElement().name;
            try {
                Map.addItem(bundle.getString(name));
            }
            catch (Exception e) {
                Map.addItem(name);
            }            
        }
        
        // Vector.firstElement throws NoSuchElementException when no map is configured, so at least
        // one map is required.
        curMap = (NISMap) Maps.firstElement();
        gbl.setConstraints(Map, c);
        panControlButtons.add(Map);
        Map.addItemListener(this);
        DomainLabel = new Label(bundle.getString("NIS_DOMAIN_LABEL"));
        c.gridy = 1; c.gridx = 0;
        gbl.setConstraints(DomainLabel, c);
        panControlButtons.add(DomainLabel);
        c.gridx = 1;
        Domain = new Label();
        gbl.setConstraints(Domain, c);
        curMap = (NISMap) Maps.firstElement();
        panControlButtons.add(Domain);

        // The domain row starts hidden; display_domain shows it once a map with a domain is
        // displayed, which happens on a map change or in setSchemaHandler, not in this
        // constructor.
        Domain.setVisible(false);
        DomainLabel.setVisible(false);

        // ************** End Creating map panel *************************************

        // ************** Completing general panel**************************************
								
        setLayout(new BorderLayout());
        add("North", panControlButtons);

        // **************  Create StandardAddPanel and add it *************************************
        addpanel = new StandardAddPanel(gprop, dataimporter);
        // The attributes panel starts with the first map's naming attributes and with parent
        // import switched off.
        addpanel.setAllNamingAttr(curMap.naming_attr);
        addpanel.alwaysImportParent(false);
        addpanel.addNotificationListener(this);
        add("Center", addpanel);
    }

    /**
     * to update domain
     */
    private void display_domain(NISMap curmap) {
        // num counts the values shown; it is 0 or 1 here and only feeds the visibility test.
        int num=0;
        
        // A null argument, as passed from main, falls back to the current map.
        if(curmap == null)
            curmap = curMap;
        
        if(curmap.domain != null) {
            Domain.setText(curmap.domain);
            num++;
        }

        //if no Domain, don't display domain label
        Domain.setVisible(num>0);
        DomainLabel.setVisible(num>0);

        if(curmap.add_dn != null) {
            NisAddDN = curmap.add_dn;
        }
        else {
            NisAddDN = "";
        }
        
        // The parent DN is set while alwaysImportParent is switched on, and the flag is switched
        // back off right after to match the constructor's setting.
        addpanel.alwaysImportParent(true);
        addpanel.setParentDN(NisAddDN);
        addpanel.alwaysImportParent(false);
	
        // When the map has no renderer, the attributes panel keeps the renderer it already had.
        if (curmap.addRenderer != null)
            addpanel.setAttributeRenderer(curmap.addRenderer);
        addpanel.setCard("name_panel");
		
        this.validate();
    }

    /**
     * Implementation for ItemListener interface
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == Map) {
            // Relies on the chooser items and Maps sharing order; for example, selecting the third
            // item makes Maps.elementAt(2) current.
            curMap = (NISMap) Maps.elementAt(Map.getSelectedIndex());
            display_domain(curMap);
            addpanel.setAllNamingAttr(curMap.naming_attr);
        }
    }

    /**
     * Implementation for NotificationListener interface
     */
    public void notified(NotificationEvent evt) {
        //forwards event 13 from StandardAddPanel; on event 601 preselects the map's objectclasses
        if (evt.getSource() == addpanel && evt.getID() == 13) {
            notifyListeners(new NotificationEvent(this, 13, null));
        }
        else if (evt.getSource() == addpanel && evt.getID() == 601) {
            if (curMap.objectclass != null) {
                // Preselection runs only when the current map defines objectclass values; validate
                // then lays out the attributes panel again.
                addpanel.setSelectedObjectclasses(curMap.objectclass, true);
                addpanel.validate();
            }
        }
    }

    /**
     * Returns the parent DN of the attributes panel
     */
    public String getParentDN() {
        return addpanel.getParentDN();
    }

    /**
     * Sets the parent DN of the attributes panel
     */
    public void setParentDN(String dn) {
        addpanel.setParentDN(dn);
    }

    /**
     * Returns the schema handler of the attributes panel
     */
    public SchemaHandler getSchemaHandler() {
        return addpanel.getSchemaHandler();
    }

    /**
     * Sets the schema handler and refreshes the current map display
     */
    public void setSchemaHandler(SchemaHandler sh) {
        // A null handler leaves the attributes panel's schema handler unchanged, but the map
        // display and naming attributes are refreshed either way.
        if (sh != null)
            addpanel.setSchemaHandler(sh);
        display_domain(curMap);
        addpanel.setAllNamingAttr(curMap.naming_attr);
    }

    /**
     * Sets the directory context on this panel and on the attributes panel
     */
    public void setCurrentDirContext(DirContext curCtx, String curCtxDN) {
        super.setCurrentDirContext(curCtx, curCtxDN);
        // Both this panel and the attributes panel receive the same context and DN.
        addpanel.setCurrentDirContext(curCtx, curCtxDN);
    }

    /**
     * Returns the name of the help file (html) associated with this panel
     */
    public String getOnlineHelpFileName() {
        return "createnis.html";
    }

    /**
     * Registers a listener on the attributes panel
     */
    public void addNotificationListener(NotificationListener listener) {
        // Listeners are registered on the attributes panel itself, so they receive its events
        // directly rather than through this panel.
        addpanel.addNotificationListener(listener);
    }

    /**
     * Removes a listener from the attributes panel
     */
    public void removeNotificationListener(NotificationListener listener) {
        addpanel.removeNotificationListener(listener);
    }

    /**
     * Resets the attributes panel
     */
    public void reset() {
        addpanel.reset();
    }

    /**
     * Standalone harness: loads /Deja.properties, shows the panel in a frame, connects to an LDAP
     * v3 server through JNDI and then refreshes the map display; a missing property file is
     * reported and the run continues.
     */
    public static void main(String argv[]) {
        Frame me = new Frame();
        me.setLayout(new BorderLayout());
        me.setSize(400, 350);

        //Read property file
        String                      propFile = "/Deja.properties";
        DataImporter             dataimporter = new DataImporter();
        PropertyHandler                  gprop = new PropertyHandler();
        try {
            gprop.setup(dataimporter.getInputStream(propFile));
        }
        catch (Exception nfe) {
            System.out.println("Can't get property file.");
        }

        //Create NISAddPanel and add it
        NISAddPanel addpanel = new NISAddPanel(gprop);
        me.add("Center", addpanel);	
        me.setVisible(true);

        Hashtable env = new Properties();
        env.put("java.naming.provider.url",      "ldap://directory.example:389");
        env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
        env.put("java.naming.ldap.version", "3");
        try {
            InitialDirContext ctx = new InitialDirContext(env);
            ctx.lookup("o=example, c=us");
            addpanel.setCurrentDirContext(ctx, "o=example, c=us");
        }
        catch (Exception ne) {ne.printStackTrace();}
        // Runs whether or not the connection succeeded, because connection exceptions are only
        // printed; null selects curMap.
        addpanel.display_domain(null);
    }    
}
