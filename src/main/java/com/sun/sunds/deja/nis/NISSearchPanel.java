/*
 * Builds a search form for NIS map entries: a map chooser, a domain row and a key field, a column
 * of buttons, and an EntryTable of results. Search, or Enter in the key field, takes the search
 * root from the current map's add_dn and builds the filter from the selected map and key. doSearch
 * checks the root, the connection and the filter, then runs a SearchThread with this panel as its
 * listener. The thread reports back through notified, which fills or clears the table, posts
 * status and error notifications and restores the standby cursor. An action on the table becomes a
 * notification carrying the selected DN.
 */
package com.sun.sunds.deja.nis;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.EntryTable;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SearchPanel;
import com.sun.sunds.deja.utilities.SearchThread;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class NISSearchPanel extends SearchPanel implements ActionListener, ItemListener, NotificationListener {
    /**
     * Map chosen in the chooser; read when a search starts, for its add_dn and name, and again
     * when results arrive, for its list columns.
     */
    NISMap curMap;
    /**
     * Thread of the latest search, or null before the first one; Stop acts on it only while it is
     * alive.
     */
    SearchThread searchThread;

    /** ResourceBundle object */
    ResourceBundle bundle;

    /** Maps */
    Choice Map;

    /** Configured NIS maps */
    Vector Maps;

    /**
     * Shows the current map's domain; getFilter reads its text as the filter's domain when the map
     * has one.
     */
    Label Domain;

    /** Domain label */
    Label DomainLabel;

    /** Key */
    TextField Key;

    /** canDummy is used for filling free area */
    Canvas canDummy;
	
    /** Filter panel: map, domain and key */
    JPanel panFilter;

    /** panControlButtons    */
    JPanel panControlButtons;

    /** butSearch */
    private Button butSearch;

    /** butStop   */
    private Button butStop;

    /** butClear  */
    private Button butClear;

    /** butModify */
    private Button butModify;

    /** Result table */
    EntryTable table;

    /**
     * The property handler passed in, kept here as well as handed to the superclass.
     */
    PropertyHandler             gprop;
	
    public NISSearchPanel() {
        this(null, null);
    }

    public NISSearchPanel(PropertyHandler gprop) {
        this(gprop, null);
    }

    public NISSearchPanel(PropertyHandler gprop,
                          DataImporter       dataimporter) {
        super(gprop, dataimporter);
        this.gprop = gprop;

        // NisConfig supplies the shared map list and bundle, so it is initialised before either is
        // read.
        NisConfig.init(gprop);
        Maps = NisConfig.Maps;
        this.bundle = NisConfig.bundle;

        searchThread = null;

        // ************** Building filter ***********************************************
						
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 1);
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = 0; 
        c.gridy = 0;
        c.gridwidth = 1;

        panFilter = new JPanel();
        panFilter.setLayout(gbl);

        Label lMap = new Label(bundle.getString("NIS_MAP_NAME_LABEL"));
        gbl.setConstraints(lMap, c);
        panFilter.add(lMap);
        c.gridx = 1;

        Enumeration<NISMap> enm;
        Map = new Choice();        
        // Same labelling as the add panel: the bundle's localised name when present, else the raw
        // map name, in Maps order so indexes line up.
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
        panFilter.add(Map);
        Map.addItemListener(this);
        DomainLabel = new Label(bundle.getString("NIS_DOMAIN_LABEL"));
        c.gridy = 1; 
        c.gridx = 0;
        gbl.setConstraints(DomainLabel, c);
        panFilter.add(DomainLabel);
        c.gridx = 1;
        Domain = new Label();
        gbl.setConstraints(Domain, c);
        curMap = (NISMap) Maps.firstElement();
        panFilter.add(Domain);

        // Called only after panFilter, Domain and DomainLabel exist, because display_domain sets
        // the labels and its validate() call reaches into panFilter.
        display_domain(curMap);

        Label lKey = new Label(bundle.getString("NIS_KEY_LABEL"));
        c.gridy = 2; 
        c.gridx = 0;
        gbl.setConstraints(lKey, c);
        panFilter.add(lKey);
        c.gridx = 1;
        Key = new TextField(20);
        // Pressing Enter in the key field fires an action event that actionPerformed handles the
        // same way as the Search button.
        Key.addActionListener(this);
        gbl.setConstraints(Key, c);
        panFilter.add(Key);

        //************************** End of filter part *********************************


        // ************** Building control buttons part of GUI *************************************

        GridBagLayout gblButtons = new GridBagLayout();
        GridBagConstraints cButtons = new GridBagConstraints();

        panControlButtons = new JPanel();
        panControlButtons.setLayout(gblButtons);

        butSearch  = new Button(bundle.getString("STANDARD_SEARCH_SEARCH_BUTTON"));
        butStop    = new Button(bundle.getString("STANDARD_SEARCH_STOP_BUTTON"));
        butClear   = new Button(bundle.getString("STANDARD_SEARCH_CLEAR_BUTTON"));
        butModify  = new Button(bundle.getString("NIS_SEARCH_MODIFY_BUTTON"));
	
        butSearch.addActionListener(this);
        butStop.addActionListener(this);
        butClear.addActionListener(this);
        butModify.addActionListener(this);

        cButtons.fill = GridBagConstraints.BOTH;
        cButtons.insets = new Insets(0, 0, 0, 0);
        cButtons.weighty = 0.0;
        cButtons.weightx = 1.0;
        // REMAINDER ends the row after each component, which stacks the buttons one per row.
        cButtons.gridwidth = GridBagConstraints.REMAINDER; // end row

        // Button's arrangement. one per row
        gblButtons.setConstraints(butSearch, cButtons);
        panControlButtons.add(butSearch);
        gblButtons.setConstraints(butStop, cButtons);
        panControlButtons.add(butStop);
        gblButtons.setConstraints(butClear, cButtons);
        panControlButtons.add(butClear);
        gblButtons.setConstraints(butModify, cButtons);
        panControlButtons.add(butModify);
        // Free area below the buttons
        canDummy = new Canvas();
        // Only the filler canvas takes extra height, so the buttons stay packed at the top of
        // their column.
        cButtons.weighty = 1.0;
        gblButtons.setConstraints(canDummy, cButtons);
        panControlButtons.add(canDummy);

        // ************** End building control buttons part of GUI *************************************

        // ************** General result table part of GUI ***************************************************

        table = new EntryTable();
        table.addActionListener(this);

        // ************** Completing general panel**************************************

        panFilter.setBorder(new EtchedBorder());
        panControlButtons.setBorder(new EtchedBorder());
        table.setBorder(new EtchedBorder());

        GridBagLayout SearchLayout = new GridBagLayout();
        GridBagConstraints SearchConstraints = new GridBagConstraints();
        setLayout(SearchLayout);
		
        // panFilter
        SearchConstraints.fill = GridBagConstraints.BOTH;
        SearchConstraints.insets = new Insets(3, 3, 3, 3);
        SearchConstraints.weighty = 0;
        SearchConstraints.weightx = 1;
        SearchConstraints.gridx = 0; SearchConstraints.gridy = 0;
        SearchConstraints.gridwidth = 1;
        SearchLayout.setConstraints(panFilter, SearchConstraints);
        this.add(panFilter);

        // panControlButtons
        SearchConstraints.weightx = 0;
        SearchConstraints.gridx = 1; SearchConstraints.gridy = 0;
        SearchConstraints.gridwidth = 1;
        SearchLayout.setConstraints(panControlButtons, SearchConstraints);
        this.add(panControlButtons);

        // table
        SearchConstraints.weightx = 1;
        SearchConstraints.weighty = 1;
        SearchConstraints.gridx = 0; SearchConstraints.gridy = 2;
        SearchConstraints.gridwidth = 2;
        SearchLayout.setConstraints(table, SearchConstraints);
        this.add(table);

        setFont(new Font("SansSerif", Font.BOLD, 10));
        table.setFont(new Font("SansSerif", Font.BOLD, 10));

        //*********************** enable buttons ***********************
        enableComponentsAsStandby();

        //*********************** set focus ***********************
        Key.requestFocus();
    }

    /**
     * to update domain
     */
    private void display_domain(NISMap curmap){
        // num counts the values shown; it is 0 or 1 and only decides whether the domain row is
        // visible.
        int num=0;
        if(curmap.domain != null) {
            Domain.setText(curmap.domain);
            num++;
        }
		
        //if no Domain, don't display domain label
        Domain.setVisible(num>0);
        DomainLabel.setVisible(num>0);
        // Goes through the validate override below, which lays out panFilter first, so showing or
        // hiding the domain row takes effect.
        this.validate();
    }

    /*
     *	ActionListener
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == table) {
            // An action on the table sends ID 11 with the selected DN as argument to this panel's
            // listeners.
            notifyListeners(new NotificationEvent(this, 11, table.getSelectedDN()));
        }
        else if (source == butSearch || source == Key) {
            // A map without add_dn gives an empty root, which doSearch rejects with an error
            // notification instead of searching.
            if (curMap != null && curMap.add_dn != null) {
                setSearchRootDN(curMap.add_dn);
            }
            else {
                setSearchRootDN("");
            }
            // The current context is passed as the search context, and doSearch also uses it for
            // its connection checks.
            doSearch(getCurrentDirContext(), getSearchRootDN(), getFilter(), getControls());
        }
        else if (source == butStop) {
            if (searchThread != null && searchThread.isAlive()) {
                // Stopping is only attempted on a live thread; the cursor is reset to standby in
                // either case.
                searchThread.stop();
            }
            enableComponentsAsStandby();
        }
        else if (source == butClear) {
            // Clear empties only the key field; the table and the map selection stay as they are.
            Key.setText("");
        }

    }

    /*
     * ItemListener
     * for Map button
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == Map) {
            // Chooser and Maps share order, so the selected index picks the matching NISMap.
            curMap = (NISMap) Maps.elementAt(Map.getSelectedIndex());
            display_domain(curMap);
        }
		
        //now focus is on Key
        Key.requestFocus();
    }

    /**
     * NotificationListener
     *  - Methods to receive notification
     */
    public void notified(NotificationEvent evt) {
        // Result event: the table is filled from the thread's root and result, using the list
        // columns of curMap as it is when the event arrives.
        if (evt.getSource() instanceof SearchThread && evt.getID() == 41) {
            SearchThread st = (SearchThread)evt.getSource();
            table.populate(st.getSearchRootDN(), st.getResult(), 
                    curMap.list_attr, curMap.list_labels);						
            if (table.getRowCount() == 0) {
                notifyListeners(new NotificationEvent(this, 62,
                                                      getResourceBundleString("SEARCH_ZERO_ENTRIES_FOUND_MESSAGE")));
            }
            // For example, 3 rows format the STANDARD_SEARCH_STATUS_RESULT pattern with "3"; zero
            // rows first send the zero-entries message with ID 62, then the status with a count of
            // "0".
            Object args[] = {String.valueOf(table.getRowCount())};
            String statusmessage = MessageFormat.format(getResourceBundleString("STANDARD_SEARCH_STATUS_RESULT"), args);
            notifyListeners(new NotificationEvent(this, 61, statusmessage));
            enableComponentsAsStandby();
        }
        else if (evt.getSource() instanceof SearchThread && evt.getID() == 43) {
            // Failure event: the table is cleared and the thread's argument, when present, is put
            // into the message through toString; without one a fixed failure text is sent.
            String errormessage;
            table.clear();
            if (evt.getArgument() != null) {
                Object args[] = {String.valueOf(evt.getArgument().toString())};
                errormessage = MessageFormat.format(getResourceBundleString("STANDARD_SEARCH_ERROR_FAILED_ARG"), args);
            }
            else {
                errormessage = getResourceBundleString("STANDARD_SEARCH_ERROR_FAILED");
            }				
            notifyListeners(new NotificationEvent(this, 62, errormessage));
            enableComponentsAsStandby();
        }
        else if (evt.getSource() instanceof SearchThread && evt.getID() == 42) {
            // Abort event: the table is cleared and an aborted status is sent with ID 61.
            table.clear();
            notifyListeners(new NotificationEvent(this, 61,
                                                  getResourceBundleString("STANDARD_SEARCH_STATUS_ABORTED")));
            enableComponentsAsStandby();
        }
        else if (evt.getSource() instanceof SearchThread && evt.getID() == 1) {
            // ID 1 from the thread is passed on with this panel as the source and no argument.
            notifyListeners(new NotificationEvent(this, 1, null));
        }
    }

    /**
     * Java Swing's validate() method
     */

    public void validate() {
        // The filter panel is validated first, so visibility changes to its labels are laid out
        // before the panel as a whole.
        panFilter.validate();
        super.validate();
    }

    /**
     * returns the NIS filter
     */
    private String getFilter() {
        String key;
        // "*" is the domain when the selected map has none; otherwise the text in Domain, which
        // display_domain set from that map, is used.
        String domain = "*";
        // Surrounding spaces in the key are dropped before the map builds the filter.
        key = (Key.getText()).trim();
        int index = Map.getSelectedIndex();
        // Reads the map from the chooser's index rather than curMap; itemStateChanged keeps the
        // two in step.
        NISMap curmap = (NISMap) Maps.elementAt(index);
        if(curmap.domain != null)
            domain = Domain.getText();
        return curmap.getfilter(key, domain);
    }

    /**
     * return the searchconstraints
     */
    private SearchControls getControls() {
        SearchControls sc = new SearchControls();
        // In JNDI, zero count and time limits mean no limit, so the search covers the whole
        // subtree under the root with no cap on entries or time.
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
        sc.setCountLimit(0);
        sc.setTimeLimit(0);
        return sc;
    }

    /**
     * Performs a search for entries that match the unpacked parameters
     * @param context Context to search
     * @param root DSE at which to begin the search
     * @param filter LDAP filter
     * @param controls Search controls
     */    
    public void doSearch(DirContext context, String root, String filter, SearchControls controls) {
        // A missing root returns without any message unless there is no connection, in which case
        // a not-connected event is fired.
        if (root == null || getCurrentDirContext() == null) {
            if (getCurrentDirContext() == null)
                fireNotConnectedEvent();
            return;
        }
        // A root of only whitespace is rejected before any directory call is made.
        if (root.trim().equals("")) {
            notifyListeners(new NotificationEvent(this, 62, 
                                                  getResourceBundleString("STANDARD_SEARCH_ERROR_SEARCH_ROOT_EMPTY")));
            return;
        }
        try {
            // The root is looked up first to confirm it exists; a not-connected NamingException
            // fires the not-connected event, and any other sends an invalid-root error naming the
            // root plus a status hint naming the map.
            getCurrentDirContext().lookup(root);
        }
        catch(NamingException nex) { 
            if(TaskPanel.isNotConnectedException(nex)) {       
                fireNotConnectedEvent();
                return;
            }
            Object args[] = {getSearchRootDN()}; 
            String errormessage = MessageFormat.format(getResourceBundleString("NIS_SEARCH_ERROR_SEARCH_ROOT_INVALID"), args);				
            notifyListeners(new NotificationEvent(this, 62, errormessage));
            Object args2[] = {curMap.name}; 
            errormessage = MessageFormat.format(getResourceBundleString("NIS_CHECK_ROOT_PROPERTY"), args2);				
            notifyListeners(new NotificationEvent(this, 61, errormessage));
            return;
        }
        // A null or blank filter is rejected only after the root check, so a bad root is reported
        // first.
        if (filter == null || filter.trim().equals("")) {
            notifyListeners(new NotificationEvent(this, 62, 
                                                  getResourceBundleString("STANDARD_SEARCH_ERROR_FILTER_EMPTY")));
            return;
        }
        if (context == null || root == null || controls == null) {//***** Should NEVER happen *******
            notifyListeners(new NotificationEvent(this, 62, 
                                                  getResourceBundleString("STANDARD_SEARCH_ERROR")));
        }
        else {
            try { // failures to set alias dereferencing are ignored
	  // Controls built by getControls keep SearchControls' default deref flag of false, so those
	  // searches set derefAliases to never; addToEnvironment changes the context itself, so the
	  // setting remains for later operations on it.
	  if (controls.getDerefLinkFlag())
	      context.addToEnvironment("java.naming.ldap.derefAliases", "always");
	  else
	      context.addToEnvironment("java.naming.ldap.derefAliases", "never");
            }
            catch (NamingException ne) {}
            notifyListeners(new NotificationEvent(this, 61, 
                                                  getResourceBundleString("STANDARD_SEARCH_STATUS_SEARCHING")));
            // A new thread is made for each search with this panel as its listener, and the wait
            // cursor is set before it starts so its end events can reset it.
            searchThread = new SearchThread(context, root, filter, controls);
            searchThread.addNotificationListener(this);
            enableComponentsAsSearch();
            searchThread.start();
        }
    }

    /**
     * Sets the appearance of the GUI to indicate that a search is taking place.
     */	
    public void enableComponentsAsSearch() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The Stop button keeps the normal cursor so it still looks usable while a search runs.
        butStop.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Restores the appearance of the GUI to its pre-search state.
     */
    public void enableComponentsAsStandby() {
        // Called at construction, on Stop, and after each result, failure or abort event.
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Returns the name of the help file (html) associated with this panel
     */
    public String getOnlineHelpFileName() {
        return "searchnis.html";
    }

    /**
     * Returns the DN selected in the result table
     */	
    public String getSelectedEntry() {
        return table.getSelectedDN();
    }

    /**
     * Standalone harness: loads /Deja.properties, shows the panel in a frame and connects to an
     * LDAP v3 server through JNDI; a missing property file is reported and the run continues.
     */
    public static void main(String argv[]) {
        Frame me = new Frame();
        me.setLayout(new BorderLayout());
        me.setSize(400, 350);

        //Read property file
        String                          propFile = "/Deja.properties";
        DataImporter             dataimporter = new DataImporter();
        PropertyHandler                  gprop = new PropertyHandler();
        try {
            gprop.setup(dataimporter.getInputStream(propFile));
        }
        catch (Exception nfe) {
            System.out.println("Can't get property file.");
        }

        //Create NISSearchPanel and add it
        NISSearchPanel searchpanel = new NISSearchPanel(gprop);
        me.add("Center", searchpanel);	
        me.setVisible(true);

        Hashtable env = new Properties();
        env.put("java.naming.provider.url",      "ldap://directory.example:389");
        env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
        env.put("java.naming.ldap.version", "3");
        try {
            InitialDirContext ctx = new InitialDirContext(env);
            ctx.lookup("o=example, c=us");
            searchpanel.setCurrentDirContext(ctx, "o=example, c=us");
            // The root set here is replaced by the current map's add_dn when a search is started.
            searchpanel.setSearchRootDN("o=example, c=us");
        }
        catch (Exception ne) {ne.printStackTrace();}

    }    

}
