package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.EntryTable;
import com.sun.sunds.deja.utilities.LoginPanel;
import com.sun.sunds.deja.utilities.MultiSearchThread;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SearchThread;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.CompositeName;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * StandardLoginPanel
 * The standard Login panel displays a main screen where users can provide
 * their user-name. Searching is then conducted to find the DN where matches
 * the given user-name. Once find, users can enter password to perform 
 * authentication.
 *
 */
public class StandardLoginPanel extends LoginPanel  
	implements ActionListener, ItemListener, NotificationListener {

	/** 
	 * The default search filter pattern for referring entires whose CN attribute
	 * values matches the user-entered login name.
	 * @see #getProperty(String)
	 */
	public static final String DEFAULT_FILTER = "(cn=*{0}*)";
	
	/**
	 * The default maximum results limit
	 */
	public static final int DEFAULT_MAX_RESULT = 50;
	/**
	 * The main panel to include the login panel and the control button
	 * panel
	 * @label container
	 */
	private JPanel panLogin;
	
	/**
	 * the group of login control button panel
	 * @label container
	 */
	private JPanel panControlButtons; 
	
	private Label labTitle;
	
	private Label labUser;
	
	private Label labPasswd;
	
	private Label labMode;
	
	private TextField tfUser;
	
	private TextField tfPasswd; 
	private Choice chMode;
	private Button butSearch;
	private Button butLogin;
	private Button butStop;
	private Button butClear;
	/**
	 * This table for holding the user entry  that match the searching task and 
	 * provides the function for traversing subtree.
	 * @label association
	 */
	private EntryTable tableUser;
	private List listUsers; //keep but will use an entry table for the same function
	private Canvas canDummy;

	/** 
	 * Creates a simple login panel without initializing the connection 
	 * properties.
	 */
	public StandardLoginPanel() {
		this(null);
	}
	
	/** 
	 * Creates a new login panel with the settings specified by the
	 * parameter.
	 * 
 	 * @param propHandler the property handler for this login panel
	 */
	public StandardLoginPanel(PropertyHandler propHandler) {
		this(propHandler, null);
	}
	/**
	 * Constructs a StandardLoginPanel with initial content according to the specified
	 * data importer and properties.
	 *
	 * @param propHandler
	 *  the property handler for this login panel class. This property handler
	 *  holds the global properties as well as specific ones of this class used (or
	 *  defaulted) by the panel.
	 * @param dataImporter
	 *  the data importer from where initial content data will be imported.
	 */
	public StandardLoginPanel(PropertyHandler propHandler, DataImporter dataImporter) {
		super(propHandler, dataImporter);
		strAuthentication = getProperty("STANDARD_SECURITY_AUTHENTICATION");
		
		try{
			String str = getProperty("STANDARD_LOGIN_MAX_SEARCH_RESULT");
			if(str != null) {
				nMaxSearchResult = Integer.parseInt(str);
				if(nMaxSearchResult <= 0)
					nMaxSearchResult = DEFAULT_MAX_RESULT;
			}
			else
				nMaxSearchResult = DEFAULT_MAX_RESULT;
		}
		catch(NumberFormatException ex) {
			nMaxSearchResult = DEFAULT_MAX_RESULT;
		}
		hashUserAlias = new Hashtable();
		String strAlias = getProperty("STANDARD_LOGIN_ALIASES"); 
		if(strAlias != null) {
			StringTokenizer st = new StringTokenizer(strAlias, ";");
			while(st.hasMoreTokens()) {
				String strKey = st.nextToken().trim();
				if(st.hasMoreTokens()) {
					String strVal = st.nextToken().trim();
					hashUserAlias.put(strKey, strVal);
				}
			}
		}
		bSearching = false;
		labUser = new Label(getResourceBundleString("STANDARD_LOGIN_USER_LABEL"));
		labPasswd = new Label(getResourceBundleString("STANDARD_LOGIN_PASSWORD_LABEL"));
		labMode = new Label(getResourceBundleString("STANDARD_LOGIN_PROFILE_LABEL"));
		labTitle = new Label(getResourceBundleString("STANDARD_LOGIN_TITLE"));
		tfUser = new TextField(1);
		tfPasswd = new TextField(1);
		chMode = new Choice();
		chMode.addItemListener(this);
		butSearch = new Button(getResourceBundleString("STANDARD_LOGIN_SEARCH_BUTTON"));
		butLogin = new Button(getResourceBundleString("STANDARD_LOGIN_LOGIN_BUTTON"));
		butStop = new Button(getResourceBundleString("STANDARD_LOGIN_STOP_SEARCH_BUTTON"));
		butClear = new Button(getResourceBundleString("STANDARD_LOGIN_CLEAR_BUTTON"));
		
		// creates the control button
		panControlButtons = new JPanel();
		GridBagLayout gridBagControlButtons = new GridBagLayout();
		panControlButtons.setLayout(gridBagControlButtons);
		GridBagConstraints gbcControlButtons = new GridBagConstraints();
		gbcControlButtons.fill = GridBagConstraints.BOTH; 
		gbcControlButtons.insets = new Insets(0,0,0,0);
		gbcControlButtons.weighty = 0.0;
		gbcControlButtons.weightx = 1.0;
		gbcControlButtons.gridwidth = GridBagConstraints.REMAINDER;
		gridBagControlButtons.setConstraints(butLogin, gbcControlButtons);
		panControlButtons.add(butLogin);
		gridBagControlButtons.setConstraints(butSearch, gbcControlButtons);
		panControlButtons.add(butSearch);
		gridBagControlButtons.setConstraints(butStop, gbcControlButtons);
		panControlButtons.add(butStop);
		gridBagControlButtons.setConstraints(butClear, gbcControlButtons);
		panControlButtons.add(butClear);
		panControlButtons.setBorder(new EtchedBorder());
		
		// Creates the login panel
		panLogin = new JPanel();
		GridBagLayout gridBagLayoutLogin = new GridBagLayout();
		panLogin.setLayout(gridBagLayoutLogin);
		GridBagConstraints gbcLogin = new GridBagConstraints();
		gbcLogin.fill = GridBagConstraints.BOTH; 
		gbcLogin.insets = new Insets(0,0,0,0);
		gbcLogin.weighty = 0.0;
		gbcLogin.weightx = 0.0;
		gbcLogin.gridx = 0;
		gbcLogin.gridy = 0;
		gridBagLayoutLogin.setConstraints(labUser, gbcLogin);
		panLogin.add(labUser);
		gbcLogin.weightx = 1.0;
		gbcLogin.gridx = 1;
		gridBagLayoutLogin.setConstraints(tfUser, gbcLogin);
		panLogin.add(tfUser);
		gbcLogin.weightx = 0.0;
		gbcLogin.gridx = 0;
		gbcLogin.gridy = 1;
		gridBagLayoutLogin.setConstraints(labPasswd, gbcLogin);
		panLogin.add(labPasswd);
		gbcLogin.weightx = 1.0;
		gbcLogin.gridx = 1;
		gbcLogin.gridy = 1;
		gridBagLayoutLogin.setConstraints(tfPasswd, gbcLogin);
		panLogin.add(tfPasswd);
		gbcLogin.weightx = 0.0;
		gbcLogin.gridx = 0;
		gbcLogin.gridy = 2;		
		gridBagLayoutLogin.setConstraints(labMode, gbcLogin);
		panLogin.add(labMode);
		gbcLogin.weightx = 1.0;
		gbcLogin.gridx = 1;
		gbcLogin.gridy = 2;
		gridBagLayoutLogin.setConstraints(chMode, gbcLogin);
		panLogin.add(chMode);
		panLogin.setBorder(new EtchedBorder());

		// creates the found user direcotry entries list
		tableUser = new EntryTable();

		tableUser.addActionListener(this);
		tableUser.setBorder(new EtchedBorder());
		listUsers = new List();
		listUsers.setVisible(false);
		listUsers.addActionListener(this);
		// creates the main panel
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gridBagLayout.setConstraints(panLogin, gbc);
		add(panLogin);
		gbc.weightx = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gridBagLayout.setConstraints(panControlButtons, gbc);
		add(panControlButtons);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gridBagLayout.setConstraints(tableUser, gbc);
		add(tableUser);
		butSearch.addActionListener(this);
		butLogin.addActionListener(this);
		butStop.addActionListener(this);
		butClear.addActionListener(this);
		tfPasswd.addActionListener(this);
		tfUser.addActionListener(this);
		tableUser.addItemListener(this);
		tfPasswd.setEchoChar(getResourceBundleString("STANDARD_LOGIN_PASSWORD_ECHO_CHAR").charAt(0));
		enableComponentsAsSearch(false);
	}

	/**
	 * Username.
	 */
	private String strUsername = null;
	/**
	 * Current selected usergroup 
	 */
	private String strSelectedUsergroup;
	
	/**
	 * All the supported usergroups defined in this application.
	 */
	private String[] strarrUsergroups = null;
	
	/**
	 * Authentication method used for login - defaults to CRAM-MD5
	 */
	private String strAuthentication;

	/**
	 * The current connection properties.
	 * @see #setConnectionProperties
	 */
	private Hashtable propConn = null;

	/**
	 * The seperate thread for carrying the search tasks on dir entries.
	 */
	MultiSearchThread threadSearchUser;
	/**
	 * Maximum number of search results returned each time this panel performs 
	 * the searching.
	 */
	int nMaxSearchResult;
	/**
	 * status flag indicating whether this panel is performing searching task.
	 */
	boolean bSearching;
	
	/**
	 * Namespace alias for login name. 
	 */
	private Hashtable hashUserAlias;
	/**
	 * Invoked when an action occurs. 
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource(); 
		if((src == butSearch)) {
			searchUser(tfUser.getText());
		}
		else if((src == butLogin) || (src == tfPasswd)) {
			doLogin(tfUser.getText(), tfPasswd.getText(), false);
		}
		else if(src == butStop) {
				
			threadSearchUser.abort();
			threadSearchUser.stop();
			enableComponentsAsSearch(false);
			tableUser.clear();
		}
		else if(src == butClear) {
			clear();
		} 
		else if(src == tfUser) {
			tfPasswd.requestFocus();
		} 
		else if(src == tableUser) {
			tableUser.getSelectedDN();
			tfUser.setText(tableUser.getSelectedDN());
		}
	}
	
	/**
	 * Invoked when item state changes
	 */
	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		if(src == chMode) {
			notifyListeners(new NotificationEvent(
				this,2,chMode.getSelectedItem()));
		}
		
	}
	
	/**
	 * Clears the initial content of this panel (and removes anything currently 
	 * entered).
	 * Invoked immediately after a reset
	 * 
	 */
	public void clear() {
		// clear user name and passwd
		tfUser.setText("");
		tfPasswd.setText("");
		// sets mode to it default
		try {
			chMode.select(strSelectedUsergroup);
		}
		catch(NullPointerException ex) {
		}
		// and any search result
		tableUser.clear();
	}
	
	/**
	 * Resets the panel back to its initial state.
	 * 
	 * @see #clear
	 */
	public void reset() {
		clear();
	}
	
	/**
	 * Enables or disables components in this panel depending upon the given 
	 * status. If true, only the stop button is enabled.
	 * Notifies listeners with start search or stop search status changed event
	 * 
	 * @param status if true, disables almost all components except stop button
	 * 
	 */
	private void enableComponentsAsSearch(boolean status) {
		butStop.setEnabled(status);
		butSearch.setEnabled(!status);
		chMode.setEnabled(!status);
		tfUser.setEnabled(!status);
		tfPasswd.setEnabled(!status);
		butLogin.setEnabled(!status);
		butClear.setEnabled(!status);
		tableUser.setEnabled(!status);
		if(status) {
			notifyListeners(
				new NotificationEvent(this,5));
			butStop.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		else {
			notifyListeners(
				new NotificationEvent(this, 6));
		}
			
	}
	
	/**
	 * Receives and forwards events from inner components.
	 */
	public void notified(NotificationEvent e) {
		if((e.getSource() == threadSearchUser) && 
		   (e.getID() == 41)){
			handleSearchResult(threadSearchUser.getResult(), threadSearchUser.getSearchRootDN());
			enableComponentsAsSearch(false);
		}
		if((e.getSource() == threadSearchUser) && 
		   (e.getID() == 42)){
			threadSearchUser.abort();
			enableComponentsAsSearch(false);
			notifyListeners(new NotificationEvent(this, 61, 
				getResourceBundleString("STANDARD_LOGIN_STATUS_SEARCH_ABORTED")));
			tableUser.clear();
		}
		if(e.getID() == 1) {
			notifyListeners(new NotificationEvent(this, 1, null));
		}
	}

	/**
	 * Holds this panel on the contacted to given directory the using
	 * connection properties.
	 * The enough successful requirement:
	 * - Not null in property hash table
	 * - The username (must be a DN) must be given here in conjunction the 
	 * Not null password.
	 * After successfully login, notifies listeners about this login success.
	 */
	private synchronized void doLogin(String strUser, String strPasswd, 
		boolean isSearchOnFailUserDN) {
		String strUserOrginal = strUser;
		// resolve registered login aliases
		if(hashUserAlias.containsKey(strUser)) {
			strUser = hashUserAlias.get(strUserOrginal).toString();
			tfUser.setText(strUser);
		}
		// Automatically appends the first naming context branch for 
		// none DN username
		else if(strUser.indexOf("=") < 0) {// not a DN
			String[] strarrRoot = 
				TaskPanel.getNamingContextRoots(getCurrentDirContext());
			if((strarrRoot != null) && (strarrRoot.length >= 1)) {
				//get the first one
				strUser = new StringBuffer("cn=").append(strUserOrginal).append(
				", ").append(strarrRoot[0]).toString();
				tfUser.setText(strUser);
			}
		}
		
		String strHost = "";
		InitialDirContext ladirctx = null;
		Hashtable propLogin = new Hashtable();
		Hashtable prop = new Hashtable();
		
		if((propConn == null) || (getCurrentDirContext() == null)||
		   (strUser == null) || strUser.equals("") || (strPasswd == null))
		   {
			if(getCurrentDirContext() == null)
				notifyListeners(new NotificationEvent(this, 1, null));
			else 
				notifyListeners(new NotificationEvent(this, 62, 
					getResourceBundleString("STANDARD_LOGIN_ERROR_FAILED_AUTHENTICATION")));
			return;
		}
		else { // set up the authenticated connection properties
			Object objUrl = null;
			if((objUrl = propConn.get(
				"java.naming.provider.url")) != null) {
				prop.put("java.naming.provider.url", objUrl.toString());
				strHost = objUrl.toString();
			}
			Object objFac;
			if((objFac = propConn.get("java.naming.factory.initial")) != null) {
				prop.put("java.naming.factory.initial", objFac.toString());
				
			}
			prop.put("java.naming.security.principal", strUser);
			prop.put("java.naming.security.credentials", strPasswd);
						
			if((strAuthentication == null) || strAuthentication.equals(""))
				prop.put("java.naming.security.authentication", "CRAM-MD5");
			else prop.put("java.naming.security.authentication", strAuthentication);
			prop.put("java.naming.ldap.version", "3");
			prop.put("java.naming.ldap.derefAliases", "never");
			prop.put("java.naming.ldap.deleteRDN", "true");
			prop.put("java.naming.referral", "ignore");
		}
		
		Hashtable propTemp = (Hashtable)prop.clone();
		try {
			
			ladirctx = new InitialDirContext(prop);
			// set the selected usergroup in the panel based on the selected
			// element in the field usergroup
			strSelectedUsergroup = 
				chMode.getSelectedItem();
			setCurrentDirContext(ladirctx, getCurrentDirContextDN());
			propConn = propTemp;
			Object[] objarr = {strHost};
			String strMsg = MessageFormat.format(
				getResourceBundleString("STANDARD_LOGIN_STATUS_SUCCESSFUL"), objarr);
			notifyListeners(new NotificationEvent(this,
							61,strMsg));
			notifyListeners(new NotificationEvent(this,
							51));
						
		}catch(NamingException ex) {
			tfUser.setText(strUserOrginal);
			if(TaskPanel.isNotConnectedException(ex)) {
				notifyListeners(new NotificationEvent(this, 
					1));
			}
			else if(isInvalidUserDNException(ex)){
				if(isSearchOnFailUserDN == false) {
					notifyListeners(new NotificationEvent(this, 
						62, 
						getResourceBundleString("STANDARD_LOGIN_ERROR_INVALID_USER"))); 
				}
				else {
					Object[] objarr = {strUser};
					String strMsg = MessageFormat.format(
						getResourceBundleString("STANDARD_LOGIN_STATUS_SEARCHING"), 
						objarr);
					notifyListeners(new NotificationEvent(this, 61, strMsg));
					searchUser(strUser);
				}
			}
			else notifyListeners(new NotificationEvent(this, 
				62, 
				getResourceBundleString("STANDARD_LOGIN_ERROR_FAILED_AUTHENTICATION"))); 
		}
	}
	

	/**
	 * Analyse the given exception to see if it is caused by invalid password.
	 */
	private boolean isInvalidCredException(Exception ex) {
		if(ex instanceof AuthenticationException) {
			if((ex.getMessage() != null) && 
				ex.getMessage().equals("[LDAP: error code 49 - Invalid Credentials]"))
					return true;
		}
		return false;
	}
	/**
	 * Analyse the given exception to see if it is caused by invalid user DN.
	 */
	private boolean isInvalidUserDNException(Exception ex) {
		if(ex instanceof AuthenticationException) {
			if((ex.getMessage() != null) && 
				ex.getMessage().equals("[LDAP: No Such Object]"))
					return true;
		}
		return false;
	}
	/**
	 * Performs a searching on the user who provides the input as the search
	 * filter. 
	 * Searches for a user in the directory having the given username anywhere
	 * in the tree (subTree). This is used instead of getting a specific user's
	 * entry (which is rather very direct requires full DN).
	 * 
	 * runs in another thread and notifies resulting list when completed.
	 */
    public void searchUser(String strUserName) {
		String strFilter = null;
		// Checks if the filter pattern is provided and composes the search filter
		Object[] objarr = {strUserName};
		String strMsg = MessageFormat.format(
			getResourceBundleString("STANDARD_LOGIN_STATUS_SEARCHING"), objarr);
		notifyListeners(new NotificationEvent(this, 61, strMsg));
		Object[] objarrFilter = {escapeFilterValue(strUserName)};
		String strPattern = null;
		if((strPattern = getProperty("STANDARD_LOGIN_SEARCH_FILTER")) != null) {
			strFilter = MessageFormat.format(strPattern, objarrFilter);
		}
		if(strFilter == null) { 
			strFilter = MessageFormat.format(DEFAULT_FILTER, objarrFilter);
		}
		
		SearchControls scNmes = new SearchControls();
		scNmes.setSearchScope(SearchControls.SUBTREE_SCOPE);
		scNmes.setCountLimit(nMaxSearchResult);
		String[] attrs = new String[1];
		attrs[0] = "1.1";
		scNmes.setReturningAttributes(attrs);

		try { // configure search control properties
			getCurrentDirContext().addToEnvironment("java.naming.ldap.derefAliases", "never");
			getCurrentDirContext().addToEnvironment("java.naming.referral", "ignore");
			getCurrentDirContext().addToEnvironment("java.naming.ldap.control.manageReferral", 
													"true");
		}catch(NamingException ex) {
		
		}
		// split the search activity into a group of threads, one for each
		// naming context root
		String[] strarrRoot = 
				TaskPanel.getNamingContextRoots(getCurrentDirContext());
		SearchThread[] arraySearchThread = new SearchThread[strarrRoot.length];
		if(strarrRoot != null) {
			for(int i = 0; i < strarrRoot.length; i ++) {
				arraySearchThread[i] = 
					new SearchThread(getCurrentDirContext(), strarrRoot[i], strFilter, scNmes);
			}
		}
		threadSearchUser = new MultiSearchThread(arraySearchThread);
		threadSearchUser.addNotificationListener(this);
		enableComponentsAsSearch(true);
		threadSearchUser.start();
    }
	
	/**
	 * Escapes the characters that have a special meaning in an LDAP search
	 * filter value (RFC 4515).
	 */
	private static String escapeFilterValue(String strValue) {
		if(strValue == null)
			return null;
		StringBuffer sb = new StringBuffer(strValue.length());
		for(int i = 0; i < strValue.length(); i ++) {
			char c = strValue.charAt(i);
			switch(c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void handleSearchResult(NamingEnumeration[] results, String[] strarrRegions) {
		NameClassPair nc = null;
		SearchResult sr = null;
		int nStatus = 0;
		int nWait = 1;
		Vector vecString = new Vector();
		Vector vecDN = new Vector();
		try {
			for(int i = 0; i < results.length; i ++) {
				NamingEnumeration ne = results[i];
				String strRegion = strarrRegions[i];
				if(ne != null) {
					boolean bMore = true;
					int n = 0;
					
					while(ne.hasMore() && bMore){ 
						Object obj = ne.next();
						if(obj instanceof SearchResult) {
							sr = (SearchResult)obj;
							nc = sr;
							String strName = null;
							// concat DN region with searched name
							try {
								CompositeName cn = new CompositeName(nc.getName());
								strName = TaskPanel.concatEntryName(strRegion, cn.get(0));
							}catch(NamingException ex1) {
								strName = TaskPanel.concatEntryName(strRegion, nc.getName());
							}
							vecDN.addElement(strName);
							// displays the value of the retrieved CN 
							// instead of that of the typed filter.
							String strCNAttr = TaskPanel.getNamingAttrValue(
								getCurrentDirContext(), strName);
						
							vecString.addElement(strCNAttr);
						}
					}
				}
			}
			
		}catch(NamingException ex) {
		}
		Object[] objarr = {String.valueOf(vecDN.size())};
		String strMsg = MessageFormat.format(
						getResourceBundleString("STANDARD_LOGIN_STATUS_SEARCH_RESULT"), objarr);
		notifyListeners(new NotificationEvent(
						this,61,strMsg));
		tableUser.populate(vecString,
						vecDN, getResourceBundleString("STANDARD_LOGIN_TABLE_TITLE"));
	}
	/**
	 * Returns the name of the html file associated with
	 * this panel for use in online-help.
	 *
	 * @return name of html file
	 */
	public String getOnlineHelpFileName() {
		return "login.html"; 
	}

	public void setFont(Font f) {
		super.setFont(f);
	}

	public void setBackground(Color c) {
		super.setBackground(c);
	}
	
	public Hashtable getConnectionProperties() {
		return propConn;
	}
	
	public void setConnectionProperties(Hashtable prop) {
		propConn = prop;
	}
	
	public String getUsername() {
		return strUsername;
	}
	
	public void setUsername(String dn) {
	}
	
	public void clearPassword() {
		tfPasswd.setText("");
	}
	
	/**
	 * Associates a usergroup name which is used to authorize tasks available
	 * with and the user that logs in with it.
	 */
	public void setProfiles(String[] strarrUsergroups) {
		chMode.removeAll();
		
		for(int i = 0; i < strarrUsergroups.length; i ++) {
			chMode.add(strarrUsergroups[i]);
		}
		
	}
	
	/**
	 * Returns the name of the usergroup associating with current logged in user.
	 *
	 * @return current usergroup name
	 */
	public String getSelectedProfile() {
		return strSelectedUsergroup;
	}
	
	/**
	 * Sets the name of the usergroup associating with current logged in user.
	 *
	 * @param strUsergroup usergroup name
	 */
	public void setSelectedProfile(String strUsergroup) {
		if(chMode != null) {
			chMode.select(strUsergroup);
			this.strSelectedUsergroup = strUsergroup;
		}
	}

	
	/**
	 * The main test method for and represents a testing case for 
	 * LoginPanel class
	 */
	public static void main(String[] argv) {
		Hashtable prop = new Properties();
			
		prop.put("java.naming.provider.url", "ldap://ldap.example:389");
		prop.put("java.naming.factory.initial", 
				"com.sun.jndi.ldap.LdapCtxFactory");
		prop.put("java.naming.ldap.version", "3");
		try {
			InitialDirContext ctx = new InitialDirContext(prop);
		
			Object objdir = ctx.lookup("o=xyz, c=us");
			Frame f = new Frame();
			f.setLayout(new BorderLayout());
			PropertyHandler prophandler = new PropertyHandler();
			try {
				prophandler.setup(new DataImporter().getInputStream(
					"./Deja.properties"));
			}catch(IOException ex) {
				System.out.println("Can't get property file.");
			}
			TaskPanel ps = 
				new StandardLoginPanel(prophandler);
			ps.setCurrentDirContext(ctx, "o=xyz, c=us");
			f.setSize(400,280);
			f.add(BorderLayout.CENTER,ps);
			f.setVisible(true);
		}catch(NamingException ex) {
			ex.printStackTrace();
		}
		
	}
}
