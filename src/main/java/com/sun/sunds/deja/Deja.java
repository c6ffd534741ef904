package com.sun.sunds.deja;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.standard.StandardInfoPanel;
import com.sun.sunds.deja.standard.StandardLoginPanel;
import com.sun.sunds.deja.standard.StandardPropertyPanel;
import com.sun.sunds.deja.utilities.AddEntryPanel;
import com.sun.sunds.deja.utilities.ClipboardClient;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.DejaConstants;
import com.sun.sunds.deja.utilities.DeletePanel;
import com.sun.sunds.deja.utilities.JNDITree;
import com.sun.sunds.deja.utilities.LoginPanel;
import com.sun.sunds.deja.utilities.MessageFrame;
import com.sun.sunds.deja.utilities.ModifyEntryPanel;
import com.sun.sunds.deja.utilities.ProfileHandler;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.PropertyPanel;
import com.sun.sunds.deja.utilities.RenamePanel;
import com.sun.sunds.deja.utilities.SchemaHandler;
import com.sun.sunds.deja.utilities.SearchPanel;
import com.sun.sunds.deja.utilities.TaskPanel;
import com.sun.sunds.deja.utilities.ViewEntryPanel;
import com.sun.sunds.deja.utilities.ViewEntryPanelFrame;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;

/**
 * The <code>Deja</code> class implements a GUI to LDAP v3
 * directory servers. It uses Java's JNDI 
 * classes. */
public class Deja extends JFrame  
    implements ActionListener, WindowListener, NotificationListener,
	       DejaConstants, MouseMotionListener {

    // Some constants.
    
    /** The name of the profile file. */
    public static final String PROFILE_FILE_NAME = 
	"./Deja.profile";

    /** The name of the property file. */
    public static final String PROPERTY_FILE_NAME = 
	"./Deja.properties";

    /** Thread time limit for getting the Schema in milliseconds. 
     *	Default is 0, which means no limit at all. */
    public static final long DEFAULT_SCHEMA_THREAD_LIMIT = 0; 

    /** Card name for showing the login panel. */
    private static final String LOGIN_CARD    = "login_panel";

    /** Card name for showing the property panel. */
    private static final String PROPERTY_CARD = "property_panel";

    /** Card name for showing the status panel. */
    private static final String INFO_CARD     = "info_panel";

    // Some error codes.

    /** The entry exists. */
    private final static int ENTRY_EXISTS            = 11;

    /** The entry does not exist. */
    private final static int ENTRY_DOES_NOT_EXIST    = 12;

    /** The entry is the root DSE. */
    private final static int ENTRY_IS_ROOT_DSE       = 13;

    /** The entry is a referral. */
    private final static int ENTRY_HAS_REF_ATTR      = 14;

    /** Not connected to a server. */
    private final static int TOOL_NOT_CONNECTED      = 15;

    // Class members.

    /** <code>ResourceBundle.</code> */
    private static ResourceBundle bundle;

    /** Vector containing <code>NotificationListeners</code>.*/
    private Vector vecNotificationListeners;

    /** The service URL for the Programm. */
    public String strServiceURL;

    /** The last successful service URL, should it fail. */
    public String strServiceURLLastSuccess;

    /** The server to which may be connected. */
    private String strServiceServer;

    /** The port to which may be connected. */
    private int nServicePort;

    /** The context factory URL for the Programm. */
    private String strContextFactory;

    /** Wheter or not connected to a server.*/
    private boolean bConnected;

    /** The current JNDI environment.*/
    private Hashtable hashCurEnv;

    /** The connect Window.*/
    private ConnectWindow connectWindow;

    /** Our root <code>DirContext.</code> */
    private DirContext ctxRoot;

    /** The root of the naming context. */
    private String strDefaultRoot;

    /** The schema of the current implementation */
    private SchemaHandler handSchema;

    /** Thread time limit for getting the Schema in milliseconds. 
     *	Default is 0, which means no limit at all. */
    private long lgSchemaThreadLimit;

    /** The document base URL.*/
    private URL urlDocBase;

    /** The property handler.*/
    PropertyHandler handProperty;

    /** The profile handler.*/
    ProfileHandler handProfile;

    /** An import tool */
    DataImporter dataImporter;

    /** Hashtable of implementation. */
    Hashtable hashImpl;

    /** The list of profiles */
    String[] strarrProf;

    /** The current profile */
    String strCurrentProfile;

    /** The default profile */
    String strDefProfile;

    /** 
     * <code>Vector</code> containing <code>ViewEntryPanelFrames.</code> 
     */
    Vector vecViewEntryFrames;

    /** The <code>ViewEntryPanelFrames</code>'s icon. */
    ImageIcon imgViewEntryFrameIcon;

    /** The current process dialog. */
    Window processWindow;

    /** The error icon. */
    ImageIcon imgErrorIcon;

    /** 
     * The icon used for as an AWT Icon. 
     */
    ImageIcon iconIcon;

    /**
     * The grid bag layout manager for this <code>Frame.</code> 
     */
    GridBagLayout gridbag;

    // SWING COMPONENTS 
    /** <code>JPanel</code> on which different action panels can be put. */
    JPanel panAction;
    /** The layout <code>Manager</code> for the action panel.*/
    CardLayout cardPanAction;
    /** The currently showing action panel. */
    Object curActionPanel;

    /** <code>JPanel</code> on which the status line is put. */
    JPanel panStatus;
    /** <code>JPanel</code> containing the JNDI tree view. */
    JNDITree panBrowser;
    /** <code>JSplitPane</code> putting the Browser and the        action panel together. */
    JSplitPane splitMiddle;
    /** The Label showing the status line. */
    Label labStatusLine;
    /** The current Cursor.*/
    Cursor dejaCursor;

    // Button Bar.
    JToolBar toolbar;
    JButton butSearch;
    JButton butView;
    JButton butCreate;
    JButton butModify;
    JButton butRename;
    JButton butDelete;
    JButton butLogin;
    JButton butCut;
    JButton butCopy;
    JButton butPaste;
    JButton butHelp;
    static ImageIcon iconSearch;
    static ImageIcon iconView;
    static ImageIcon iconCreate;
    static ImageIcon iconModify;
    static ImageIcon iconRename;
    static ImageIcon iconDelete;
    static ImageIcon iconLogin;
    static ImageIcon iconCut;
    static ImageIcon iconCopy;
    static ImageIcon iconPaste;
    static ImageIcon iconHelp;

    /** 
     * The size of the Divider beteween the JNDI Tree and the right part. 
     */
    private int nDividerSize;
    /** 
     * The location of the Divider beteween the JNDI Tree and the right part. 
     */
    private int nDividerLocation;

    // AWT COMPONENTS
    /** Menu bar at top of window. */
    MenuBar menuBar;
    /** Options. */
    Menu menuOptions;
    MenuItem miToolbar;
    MenuItem miStatusPanel;
    MenuItem miBrowserPanel;
    /** File. */
    Menu menuFile;
    MenuItem miNewWindow;
    MenuItem miLogin;
    MenuItem miProps;
    MenuItem miReloadSubtree;
    MenuItem miConnect;
    MenuItem miConnectOther;
    MenuItem miDeconnect;
    MenuItem miClose;
    MenuItem miExit;
    /** Edit. */
    Menu menuEdit;
    MenuItem miCut;
    MenuItem miCopy;
    MenuItem miPaste;
    MenuItem miRestore;
    MenuItem miPasteSpecial;
    MenuItem miCopySpecial;
    /** Directory. */
    Menu menuDir;
    MenuItem miView;
    MenuItem miSearch;
    MenuItem miCreate;
    MenuItem miModify;
    MenuItem miRename;
    MenuItem miDelete;
    /** Help. */
    Menu menuHelp;
    MenuItem miOnlineHelp;
    MenuItem miAbout;

    // ACTION PANELS
    LoginPanel    loginPanel;
    PropertyPanel propPanel;
    TaskPanel     infoPanel;

    /**
     * Creates a Deja object.
     */
    public Deja () {
	this(null);
    }

    /**
     * Creates a Deja object.
     */
    public Deja(String strName) {
	this(strName, null);
    }

    /**
     * Creates a Deja object.
     */
    public Deja(String strName, URL urlBase) {
	
	super(strName);

	// deja might be an applet. Therefore, we need to know it's home
	// so that we can get resources from it, particularly files.
	urlDocBase = urlBase;
	
	strServiceServer = null;
	nServicePort = 389;
	strServiceURLLastSuccess = null;

	// The bundle is static and reloaded for the default locale by every new frame. ConnectWindow
	// receives it as an argument, so it must be loaded before the connect window is created.
	bundle = ResourceBundle.getBundle(
	    "com.sun.sunds.deja.utilities.DejaResourceBundle",
	    Locale.getDefault());
	vecNotificationListeners = new Vector();
	hashCurEnv = null;
	bConnected = false;
	dataImporter = new DataImporter(urlDocBase);

	handSchema = null;

	connectWindow = new ConnectWindow(this, bundle);
	connectWindow.addWindowListener(this);
	
	dejaCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	// setup the properties
	handProperty = new PropertyHandler();
	// A missing or unreadable property file is ignored and the handler is left as constructed.
	try {
	    handProperty.setup(dataImporter.getInputStream(PROPERTY_FILE_NAME));
	} catch(IOException ioex) {}

	// see how the schema thread has been limited
	String strSchemaThreadLimit = handProperty.getProperty("SCHEMA_THREAD_TIME_LIMIT");
	// A missing or non-numeric value ends in NumberFormatException and the default of 0. Example:
	// "5000" waits up to five seconds for the schema.
	try {
	    lgSchemaThreadLimit = new Long(strSchemaThreadLimit);
	} catch(NumberFormatException nfex) {
	    lgSchemaThreadLimit = DEFAULT_SCHEMA_THREAD_LIMIT;
	}
	// Zero and negative values both end as 0, which makes connect read the schema directly, with
	// no time limit.
	if(lgSchemaThreadLimit <= 0) {
	    // negative values mean thread time isn't limited
	    lgSchemaThreadLimit = DEFAULT_SCHEMA_THREAD_LIMIT;
	}

	hashImpl = new Hashtable();

	handProfile = new ProfileHandler();
	try {
	    handProfile.setup(dataImporter.getInputStream(PROFILE_FILE_NAME));
	} catch(IOException ioex) {}

	// The first usergroup in the profile file becomes both the default and the current profile;
	// with none, both are null.
	strarrProf = handProfile.getUsergroups();
	if(strarrProf != null && strarrProf.length > 0) {
	    strDefProfile 	 = strarrProf[0];
	    strCurrentProfile = strarrProf[0];
	}
	else {
	    strDefProfile     = null;
	    strCurrentProfile = null;
	}

	// create icon for dialogs
	iconIcon = loadImage(bundle.getString(
			     "GENERAL_IMAGES_SUNDS_48"));
	// The frame and the connect window get an icon only when the image was found.
	if (iconIcon != null){
	    setIconImage(iconIcon.getImage());
	    connectWindow.setIconImage(iconIcon.getImage());
	}
        
        // enable tooltips for this component
        ToolTipManager.sharedInstance().setEnabled(true);
	
	vecViewEntryFrames = new Vector();
	imgViewEntryFrameIcon = null;

	// this window has to listen to itself
	addWindowListener(this);

	// no process window yet
	processWindow = null;
	
	// create icons
	imgErrorIcon = loadImage(bundle.getString("GENERAL_IMAGES_ERROR_ICON"));

   	// MENU ///////////////////////////////////////////////////////////////

	menuBar = new MenuBar();
	menuOptions = new Menu(bundle.getString("MENU_OPTIONS"));

	miToolbar      = new MenuItem(bundle.getString("MENU_OPTIONS_HIDE_TOOLBAR"));
	miStatusPanel  = new MenuItem(bundle.getString("MENU_OPTIONS_HIDE_STATUSBAR"));
	miBrowserPanel = new MenuItem(bundle.getString("MENU_OPTIONS_HIDE_BROWSER"));

	miToolbar.addActionListener(this);
	miStatusPanel.addActionListener(this);
	miBrowserPanel.addActionListener(this);

	menuOptions.add(miToolbar);
	menuOptions.add(miStatusPanel);
	menuOptions.add(miBrowserPanel);	

	menuFile = new Menu(bundle.getString("MENU_FILE"));

	miNewWindow = new MenuItem(
	    bundle.getString("MENU_FILE_NEWWINDOW"));
	miLogin = new MenuItem(
	    bundle.getString("MENU_FILE_LOGIN"));
	miProps = new MenuItem(
	    bundle.getString("MENU_FILE_PROPERTIES"));
        miReloadSubtree =
            new MenuItem(
		bundle.getString("MENU_FILE_RELOAD_SUBTREE"));
	miConnect       = new MenuItem(
	    bundle.getString("MENU_FILE_CONNECT"));
	miConnectOther  = new MenuItem(
	    bundle.getString("MENU_FILE_CONNECT_OTHER"));
	miDeconnect     = new MenuItem(
	    bundle.getString("MENU_FILE_DECONNECT"));
	miClose         = new MenuItem(
	    bundle.getString("MENU_FILE_CLOSE"));
	miExit          = new MenuItem(
	    bundle.getString("MENU_FILE_EXIT"));
	
	miNewWindow.addActionListener(this);
	miLogin.addActionListener(this);
	miProps.addActionListener(this);
        miReloadSubtree.addActionListener(this);
	miConnect.addActionListener(this);
	miConnectOther.addActionListener(this);	
	miDeconnect.addActionListener(this);
	miClose.addActionListener(this);
	miExit.addActionListener(this);

	menuFile.add(miNewWindow);
	menuFile.add(miLogin);
	menuFile.add(miProps);
	menuFile.addSeparator();
        menuFile.add(miReloadSubtree);
	menuFile.addSeparator();
	menuFile.add(miConnect);
	menuFile.add(miConnectOther);
	menuFile.add(miDeconnect);
	// Disconnect is enabled only while a connection is open; connect and deconnect switch it.
	miDeconnect.setEnabled(false);
	menuFile.addSeparator();
	menuFile.add(miClose);
	menuFile.add(miExit);


	menuEdit = new Menu(bundle.getString("MENU_EDIT"));

	menuEdit.add(miCut = new MenuItem(bundle.getString("MENU_EDIT_CUT")));
	menuEdit.add(miCopy = new MenuItem(bundle.getString("MENU_EDIT_COPY")));
	menuEdit.add(miPaste = new MenuItem(bundle.getString("MENU_EDIT_PASTE")));
	menuEdit.add(miRestore = new MenuItem(bundle.getString("MENU_EDIT_RESTORE")));

	menuEdit.addSeparator();

	menuEdit.add(miCopySpecial = new MenuItem(bundle.getString("MENU_EDIT_COPY_SPECIAL")));
	menuEdit.add(miPasteSpecial = new MenuItem(bundle.getString("MENU_EDIT_PASTE_SPECIAL")));

	miCut.addActionListener(this);
	miCopy.addActionListener(this);
	miPaste.addActionListener(this);
	miRestore.addActionListener(this);
	miCopySpecial.addActionListener(this);
	miPasteSpecial.addActionListener(this);

	// Enabled later by embedActionPanel when the shown panel supports them.
	miCopySpecial.setEnabled(false);
	miPasteSpecial.setEnabled(false);

	// Only the first character of each shortcut string is used; an empty string leaves the item
	// without a shortcut.
	String strMenuShortcut = bundle.getString(
				    "MENU_EDIT_CUT_SHORTCUT");
	if (strMenuShortcut != null && strMenuShortcut.length()> 0) {
	    miCut.setShortcut(new MenuShortcut(strMenuShortcut.charAt(0)));
	}
	strMenuShortcut = bundle.getString(
					"MENU_EDIT_COPY_SHORTCUT");
	if (strMenuShortcut != null && strMenuShortcut.length()> 0) {
	    miCopy.setShortcut(new MenuShortcut(strMenuShortcut.charAt(0)));
	}
	strMenuShortcut = bundle.getString(
					"MENU_EDIT_PASTE_SHORTCUT");
	if (strMenuShortcut != null && strMenuShortcut.length()> 0) {
	    miPaste.setShortcut(new MenuShortcut(strMenuShortcut.charAt(0)));
	}

 	menuDir = new Menu(bundle.getString("MENU_ACTION"));

	menuDir.add(miView   = new MenuItem(bundle.getString(
					"MENU_ACTION_VIEWENTRY")));
	menuDir.add(miSearch = new MenuItem(bundle.getString(
					"MENU_ACTION_SEARCH")));
	menuDir.add(miCreate = new MenuItem(bundle.getString(
					"MENU_ACTION_CREATE")));
	menuDir.add(miModify = new MenuItem(bundle.getString(
					"MENU_ACTION_MODIFY")));
	menuDir.add(miRename = new MenuItem(bundle.getString(
					"MENU_ACTION_RENAME")));
	menuDir.add(miDelete = new MenuItem(bundle.getString(
					"MENU_ACTION_DELETE")));
	
	miView.addActionListener(this);
	miSearch.addActionListener(this);
	miCreate.addActionListener(this);
	miModify.addActionListener(this);
	miRename.addActionListener(this);
	miDelete.addActionListener(this);

	menuHelp = new Menu(bundle.getString("MENU_HELP"));
	
	menuHelp.add(miOnlineHelp = new  MenuItem(bundle.getString(
		"MENU_HELP_ONLINEHELP")));
	menuHelp.add(miAbout = new MenuItem(bundle.getString(
		"MENU_HELP_ABOUT")));

	miOnlineHelp.addActionListener(this);
	miAbout.addActionListener(this);

	menuBar.add(menuFile);
	menuBar.add(menuOptions);
	menuBar.add(menuEdit);
	menuBar.add(menuDir);
	menuBar.add(menuHelp);
	menuBar.setHelpMenu(menuHelp);
	setMenuBar(menuBar);
	
	// TOOLBAR /////////////////////////////////////
	toolbar = new JToolBar();
	toolbar.setMargin(new Insets(5, 5, 5, 5));
	toolbar.setFloatable(false);

	iconSearch = loadImage(bundle.getString(
			    "GENERAL_IMAGES_SEARCH_ICON"));
	iconView   = loadImage(bundle.getString(
			    "GENERAL_IMAGES_VIEW_ICON"));
	iconCreate = loadImage(bundle.getString(
			    "GENERAL_IMAGES_CREATE_ICON"));
	iconModify = loadImage(bundle.getString(
			    "GENERAL_IMAGES_MODIFY_ICON"));
	iconRename = loadImage(bundle.getString(
			    "GENERAL_IMAGES_RENAME_ICON"));
	iconDelete = loadImage(bundle.getString(
			    "GENERAL_IMAGES_DELETE_ICON"));
	iconLogin  = loadImage(bundle.getString(
			    "GENERAL_IMAGES_LOGIN_ICON"));
	iconCut    = loadImage(bundle.getString(
			    "GENERAL_IMAGES_CUT_ICON"));
	iconCopy   = loadImage(bundle.getString(
			    "GENERAL_IMAGES_COPY_ICON"));
	iconPaste  = loadImage(bundle.getString(
			    "GENERAL_IMAGES_PASTE_ICON"));
	iconHelp   = loadImage(bundle.getString(
			    "GENERAL_IMAGES_HELP_ICON"));

	// Each toolbar button falls back to its menu label when its image is missing, and uses the
	// same label as its tooltip.
	if (iconLogin != null) { 
	    butLogin = (JButton) toolbar.add(new JButton(iconLogin));
	} else {
	    butLogin = (JButton) toolbar.add(new JButton(miLogin.getLabel()));
	}
	butLogin.setToolTipText(miLogin.getLabel());
	butLogin.addActionListener(this);
	butLogin.setMargin(new Insets(0,0,0,0));
	butLogin.setBorder(new EtchedBorder());

	if (iconSearch != null) { 
	    butSearch = (JButton) toolbar.add(new JButton(iconSearch));
	} else {
	    butSearch = (JButton) toolbar.add(new JButton(miSearch.getLabel()));
	}
	butSearch.setToolTipText(miSearch.getLabel());
	butSearch.addActionListener(this);
	butSearch.setMargin(new Insets(0,0,0,0));
	butSearch.setBorder(new EtchedBorder());

	if (iconView != null) { 
	    butView = (JButton) toolbar.add(new JButton(iconView));
	    // View frames reuse the view icon; without it they keep the default frame icon.
	    imgViewEntryFrameIcon = iconView;
	} else {
	    butView = (JButton) toolbar.add(new JButton(miView.getLabel()));
	    imgViewEntryFrameIcon = null;
	}
	butView.setToolTipText(miView.getLabel());
	butView.addActionListener(this);
	butView.setMargin(new Insets(0,0,0,0));
	butView.setBorder(new EtchedBorder());

	if (iconCreate != null) { 
	    butCreate = (JButton) toolbar.add(new JButton(iconCreate));
	} else {
	    butCreate = (JButton) toolbar.add(new JButton(miCreate.getLabel()));
	}
	butCreate.setToolTipText(miCreate.getLabel());
	butCreate.addActionListener(this);
	butCreate.setMargin(new Insets(0,0,0,0));
	butCreate.setBorder(new EtchedBorder());

	if (iconModify != null) { 
	    butModify = (JButton) toolbar.add(new JButton(iconModify));
	} else {
	    butModify = (JButton) toolbar.add(new JButton(miModify.getLabel()));
	}
	butModify.setToolTipText(miModify.getLabel());
	butModify.addActionListener(this);
	butModify.setMargin(new Insets(0,0,0,0));
	butModify.setBorder(new EtchedBorder());

	if (iconRename != null) { 
	    butRename = (JButton) toolbar.add(new JButton(iconRename));
	} else {
	    butRename = (JButton) toolbar.add(new JButton(miRename.getLabel()));
	}
	butRename.setToolTipText(miRename.getLabel());
	butRename.addActionListener(this);
	butRename.setMargin(new Insets(0,0,0,0));
	butRename.setBorder(new EtchedBorder());

	if (iconDelete != null) { 
	    butDelete = (JButton) toolbar.add(new JButton(iconDelete));
	} else {
	    butDelete = (JButton) toolbar.add(new JButton(miDelete.getLabel()));
	}
	butDelete.setToolTipText(miDelete.getLabel());
	butDelete.addActionListener(this);
	butDelete.setMargin(new Insets(0,0,0,0));
	butDelete.setBorder(new EtchedBorder());

	toolbar.addSeparator();

	if (iconCut != null) { 
	    butCut = (JButton) toolbar.add(new JButton(iconCut));
	} else {
	    butCut = (JButton) toolbar.add(new JButton(miCut.getLabel()));
	}
	butCut.setToolTipText(miCut.getLabel());
	butCut.addActionListener(this);
	butCut.setMargin(new Insets(0,0,0,0));
	butCut.setBorder(new EtchedBorder());

	if (iconCopy != null) { 
	    butCopy = (JButton) toolbar.add(new JButton(iconCopy));
	} else {
	    butCopy = (JButton) toolbar.add(new JButton(miCopy.getLabel()));
	}
	butCopy.setToolTipText(miCopy.getLabel());
	butCopy.addActionListener(this);
	butCopy.setMargin(new Insets(0,0,0,0));
	butCopy.setBorder(new EtchedBorder());

	if (iconPaste != null) { 
	    butPaste = (JButton) toolbar.add(new JButton(iconPaste));
	} else {
	    butPaste = (JButton) toolbar.add(new JButton(miPaste.getLabel()));
	}
	butPaste.setToolTipText(miPaste.getLabel());
	butPaste.addActionListener(this);
	butPaste.setMargin(new Insets(0,0,0,0));
	butPaste.setBorder(new EtchedBorder());

	toolbar.addSeparator();

	if (iconHelp != null) { 
	    butHelp = (JButton) toolbar.add(new JButton(iconHelp));
	} else {
	    butHelp = (JButton) toolbar.add(new JButton(miOnlineHelp.getLabel()));
	}
	butHelp.setToolTipText(miOnlineHelp.getLabel());
	butHelp.addActionListener(this);
	butHelp.setMargin(new Insets(0,0,0,0));
	butHelp.setBorder(new EtchedBorder());
	
	// BROWSER ////////////////////////////////////////////////////////////////
	
	panBrowser = new JNDITree(handProperty, dataImporter);
	panBrowser.addActionListener(this);
	panBrowser.addNotificationListener(this);

	// STATUS /////////////////////////////////////////////////////////////////
	
	panStatus = new JPanel();
	panStatus.setBorder(new EtchedBorder());
	panStatus.setLayout(new BorderLayout(2, 2));

	panStatus.add("Center", labStatusLine = 
	    new Label(bundle.getString("GENERAL_STATUS_WELCOME"), 
		      Label.LEFT));

	// ACTION /////////////////////////////////////////////////////////////////	

	// panAction is the parent for the action subpanels to be shown
	// on the right site.
	panAction = new JPanel();
	cardPanAction = new CardLayout();
	panAction.setLayout(cardPanAction);

	// lets put the tree and the subpanels into a JSplitPane
	splitMiddle = new JSplitPane(
	    JSplitPane.HORIZONTAL_SPLIT, panBrowser, panAction );
	splitMiddle.setOneTouchExpandable(true);

	// THE WORLD ITSELF //////////////////////////////////////////////////////
	
	getContentPane().removeAll();
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(toolbar, "North");
	getContentPane().add(splitMiddle, "Center");
	getContentPane().add(panStatus,   "South");

	// PANELS / HELPER WINDOWS ///////////////////////////////////////////////
	
	infoPanel = new StandardInfoPanel(handProperty, dataImporter);
	infoPanel.addNotificationListener(this);
	panAction.add(infoPanel, INFO_CARD);

	loginPanel = new StandardLoginPanel(handProperty, dataImporter);
	loginPanel.setProfiles(strarrProf);
	loginPanel.addNotificationListener(this);
	panAction.add(loginPanel, LOGIN_CARD);

	propPanel	= new StandardPropertyPanel(handProperty, dataImporter);
	propPanel.addNotificationListener(this);
	propPanel.setProfiles(strarrProf);
	propPanel.setConnectionProperties(null);
	panAction.add(propPanel, PROPERTY_CARD);
       
	// The property card is shown first, before any connection exists.
	embedActionPanel(PROPERTY_CARD);

	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    } // constructor


    /**
     * Sets the Visible property of the <code>Deja</code> object.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
	if (b) {
	    // The divider is set to a third of the frame width on every showing, e.g. 300 pixels for a
	    // 900-pixel frame.
	    splitMiddle.setDividerLocation(( getSize().width / 3 ));
	}
    } // setVisible(boolean b)


    /**
     * Usual callback method for ActionPerformer.
     * @param evnt     Action Event.
     */
    public void actionPerformed(ActionEvent evnt) {

	Object objSrc = evnt.getSource();
	String strSelectedDN;

	/////////////////////////////////////////////////
	// The tree has raised an event - find out what is the user intentions:
	// he/she has selected a DN for e.g. view or rename, so
	// we got the DN, and look for the action to perfom.
	if (objSrc == panBrowser) { 
	    // Tree events carry the selected DN in the action command.
	    switch(entryExists(evnt.getActionCommand())) {
	    case ENTRY_EXISTS:
	    case ENTRY_IS_ROOT_DSE:
		// the entry exists
		showActionPanel("VIEW_ENTRY", null, evnt.getActionCommand(), false);
		break;
	    // A DN that no longer exists on the server is removed from the tree under its parent, so
	    // the tree drops the stale node.
	    case ENTRY_DOES_NOT_EXIST:
		strSelectedDN = evnt.getActionCommand();
		showEntryNotExistantErrorWindow(evnt.getActionCommand());
		panBrowser.entryRemoved(
		    TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
		break;
	    // TOOL_NOT_CONNECTED always leads to connectionLost, which shows the error and
	    // disconnects; every similar switch in this class does the same.
	    case TOOL_NOT_CONNECTED:
		// not connected anymore
		connectionLost();
	    }
	} else { 

	    /////////////////////////////////////////////////
	    // otherway, the task or jndi browser menu has been choosen.
	    // -- first check for jndi browser
	    if(objSrc == miView || objSrc == butView) { // View
		strSelectedDN = panBrowser.getSelectedDN();
		if(strSelectedDN != null) {
		    switch(entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
		    case ENTRY_IS_ROOT_DSE:
			panBrowser.scrollToSelectedDN();
			showActionPanel("VIEW_ENTRY", null, strSelectedDN, false);
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}

	    } else if (objSrc == miSearch || objSrc == butSearch) { // Search
		panBrowser.scrollToSelectedDN();
		showActionPanel("SEARCH", null, null, false);

	    } else if (objSrc == miCreate || objSrc == butCreate) { // Create
		panBrowser.scrollToSelectedDN();
		showActionPanel("ADD_ENTRY", null, null, false);

	    } else if (objSrc == miModify || objSrc == butModify) { // Modify
		strSelectedDN = panBrowser.getSelectedDN();
		if(strSelectedDN != null) {
		    switch (entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
			showActionPanel("MOD_ENTRY", null, strSelectedDN, false);
			panBrowser.scrollToSelectedDN();
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    // The root DSE can be viewed but not modified, renamed, deleted, cut, copied or
		    // pasted; those actions report an error instead.
		    case ENTRY_IS_ROOT_DSE:
			// the entry is the root DSE, which cannot be modified
			showErrorWindow(bundle.getString(
					    "GENERAL_ERROR_INVALID_ROOT_DSE_ACTION"));
			break;	
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}

	    } else if (objSrc == miRename || objSrc == butRename) { // Rename
		strSelectedDN = panBrowser.getSelectedDN();
		if(strSelectedDN != null) {
		    switch (entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
			showActionPanel("RENAME", null, strSelectedDN, false);
			panBrowser.scrollToSelectedDN();
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    case ENTRY_IS_ROOT_DSE:
			// The entry is the root DSE, which cannot be renamed
			showErrorWindow(bundle.getString(
					    "GENERAL_ERROR_INVALID_ROOT_DSE_ACTION"));
			break;
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}

	    } else if (objSrc == miDelete || objSrc == butDelete) { // Delete 
		strSelectedDN = panBrowser.getSelectedDN();
		if(strSelectedDN != null) {
		    switch (entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
			showActionPanel("DELETE", null, strSelectedDN, false);
			panBrowser.scrollToSelectedDN();
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    case ENTRY_IS_ROOT_DSE:
			// The entry is the root DSE, which cannot be deleted.
			showErrorWindow(bundle.getString(
				"GENERAL_ERROR_INVALID_ROOT_DSE_ACTION"));
			break;
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}
	    } else if(objSrc == miNewWindow) {
		// request a new window
		notifyListeners(new NotificationEvent(this, 31));
	    } else if (objSrc == miLogin || objSrc == butLogin) {
		// a new dir context has been requested
		embedActionPanel(LOGIN_CARD);
	    } else if (objSrc == miReloadSubtree) {
		strSelectedDN = panBrowser.getSelectedDN();
		if(strSelectedDN != null) {
		    panBrowser.reloadSubtree(strSelectedDN);
		}
		else {
		    showSelectEntryErrorWindow();
		}
	    } else if (objSrc == miProps) {
		// Show the property panel
		embedActionPanel(PROPERTY_CARD);
	    } else if (objSrc == miConnect) { // Connect
		connect();
	    } else if (objSrc == miConnectOther) { // Connect
		// The connect window opens 80 pixels right of and below this frame, the same offset used
		// for process windows.
		Point pt = this.getLocation();
		pt.translate(80, 80);
		connectWindow.setLocation(pt);
		connectWindow.setVisible(true);
	    } else if (objSrc == miDeconnect) { // Deconnect
		deconnect();
	    } else if (objSrc == miClose) { // Close
		notifyListeners(new NotificationEvent(this, 32));
	    } else if (objSrc == miExit) { // Quit
		notifyListeners(new NotificationEvent(this, 33));
	    } else if (objSrc == miToolbar) { 
		// The user would like a toolbar.
		if(miToolbar.getLabel().equals(
			       bundle.getString("MENU_OPTIONS_HIDE_TOOLBAR"))) {
		    // The menu label doubles as the state: while it reads "hide", the toolbar is shown.
		    // The status bar and browser items work the same way, so their labels must come from
		    // the same bundle keys tested here.
		    miToolbar.setLabel(bundle.getString("MENU_OPTIONS_SHOW_TOOLBAR"));
		    toolbar.setVisible(false);
		    validate();
		} else {
		    miToolbar.setLabel(bundle.getString("MENU_OPTIONS_HIDE_TOOLBAR"));
		    toolbar.setVisible(true);
		    validate();
		}
	    } else if (objSrc == miStatusPanel) { 
		// The user would like a status line.
		if(miStatusPanel.getLabel().equals(
			    bundle.getString("MENU_OPTIONS_HIDE_STATUSBAR"))) {
		    miStatusPanel.setLabel(bundle.getString(
					       "MENU_OPTIONS_SHOW_STATUSBAR"));
		    panStatus.setVisible(false);
		    validate();
		} else {
		    miStatusPanel.setLabel(bundle.getString(
						"MENU_OPTIONS_HIDE_STATUSBAR"));
		    panStatus.setVisible(true);
		    validate();
		}
	    } else if (objSrc == miBrowserPanel) {
		// The browser item's label is switched inside showBrowser.
		if(miBrowserPanel.getLabel().equals(
			    bundle.getString("MENU_OPTIONS_HIDE_BROWSER"))) {
		    showBrowser(false);
		} else {
		    showBrowser(true);
		}
	    } else if (objSrc == miOnlineHelp || objSrc == butHelp) { // Online Help
		NotificationEvent evntHelp;

		// The help file follows the panel being shown; panels that are not TaskPanels get
		// index.html.
		if(curActionPanel instanceof TaskPanel) {
		    evntHelp = new NotificationEvent(this, 81, ((TaskPanel)curActionPanel).getOnlineHelpFileName());
		} else {
		    evntHelp = new NotificationEvent(this, 81, "index.html");
		}
		notifyListeners(evntHelp);
	    } else if (objSrc == miAbout) {
		// show about panel
		embedActionPanel(INFO_CARD);
	    } else if (objSrc == miCut || objSrc == butCut){
		strSelectedDN = panBrowser.getSelectedDN();
		if(strSelectedDN != null) {
		    switch (entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
			panBrowser.scrollToSelectedDN();
			panBrowser.processCut();
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    case ENTRY_IS_ROOT_DSE:
			// The entry is the root DSE, which cannot be cut.
			showErrorWindow(bundle.getString(
				"GENERAL_ERROR_INVALID_ROOT_DSE_ACTION"));
			break;
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}
	    } else if (objSrc == miCopy || objSrc == butCopy){
		strSelectedDN = panBrowser.getSelectedDN();
		if(strSelectedDN != null) {
		    switch (entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
			panBrowser.scrollToSelectedDN();
			panBrowser.processCopy();
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    case ENTRY_IS_ROOT_DSE:
			// The entry is the root DSE, which cannot be copied.
			showErrorWindow(bundle.getString(
				"GENERAL_ERROR_INVALID_ROOT_DSE_ACTION"));
			break;
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}
	    } else if (objSrc == miPaste || objSrc == butPaste){
		strSelectedDN = panBrowser.getSelectedDN();
		if(strSelectedDN != null) {
		    switch (entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
			panBrowser.scrollToSelectedDN();
			panBrowser.processPaste();
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    case ENTRY_IS_ROOT_DSE:
			// The entry is the root DSE, which cannot be pasted.
			showErrorWindow(bundle.getString(
				"GENERAL_ERROR_INVALID_ROOT_DSE_ACTION"));
			break;
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}
	    } else if (objSrc == miRestore){
		panBrowser.processRestore();
		panBrowser.scrollToSelectedDN();
	    } else if (objSrc == miCopySpecial){
		// Special copy and paste are passed to this frame's listeners only when the shown panel
		// allows them right now. The copy event carries the panel's data; the paste event carries
		// none.
		if (curActionPanel instanceof ClipboardClient && 
			((ClipboardClient)curActionPanel).canCopy()) {
		    // copy special
		    notifyListeners(new NotificationEvent(curActionPanel, 22, ((ClipboardClient)curActionPanel).copy()));										
		}
	    } else if (objSrc == miPasteSpecial){
		if (curActionPanel instanceof ClipboardClient && 
			((ClipboardClient)curActionPanel).canPaste()) {
		    // paste special
		    notifyListeners(new NotificationEvent(curActionPanel, 21));										
		}
	    }
	}
    } // actionPerformed(ActionEvent ae) 			



    /** 
     * Callback method implements <code>NotificationListener.</code> 
     *
     * <P>Handles notifications of other objects, e.g. a selected profile has changed,
     * or some info has to be displayed, e.g. the status line has to be
     * replaced by something more convenient.</P>
     *
     * @param evnt, the event.
     */
    public void notified(NotificationEvent evnt) {

	Object objSrc = evnt.getSource();

	/////////////////////////////////////////////////////
	// See if there is a selected usergroup in one of the embedded
	// action windows (login or property), which has to been passed on 
	// to the other action window.

	if (evnt.getID() == 2) {
	    // selected usergroup
	    String strSelUsergroup = evnt.getArgument().toString();
            
            // A name that is not a usergroup in the profile file is ignored, but the status line
            // is cleared anyway. The choice is copied only to the other panel, so the panel that
            // raised it is not told again.
            if(handProfile.isUsergroup(strSelUsergroup)) {
                strCurrentProfile = strSelUsergroup;

                if(objSrc == loginPanel) {
                    propPanel.setSelectedProfile(strSelUsergroup);
                }
                else if(objSrc == propPanel) {
                    loginPanel.setSelectedProfile(strSelUsergroup);
                }
            }
	    setStatus("");
            
	} else if (evnt.getID() == 1) {
	    // logged off
	    showErrorWindow(
		bundle.getString("GENERAL_ERROR_NOT_CONNECTED"));
	    deconnect();

	} else if (evnt.getID() == 61) {
	    // Action initialize started.
	    if (evnt.getArgument() != null) {
		setStatus(evnt.getArgument().toString());
	    }
	} else if (evnt.getID() == 62) {
            // Show error message for action
	    if (evnt.getArgument() != null) {
		// An error message replaces any process window that is open.
		showProcessWindow(createErrorWindow(evnt.getArgument().toString()));
	    }

	} else if (evnt.getID() == 5) {
	    // Process started : show wait cursor.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

	} else if (evnt.getID() == 6) {
	    // Process finished: set default cursor
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        } else if (evnt.getID() == 7) {
            // Info for user to continue received
	    if (objSrc == panBrowser || objSrc instanceof TaskPanel) {
		// Restores the remembered cursor only when some other cursor is showing, so a default or
		// wait cursor is left as it is.
		if (getCursor().getType() != Cursor.DEFAULT_CURSOR && 
			getCursor().getType() != Cursor.WAIT_CURSOR) 
		{
		    setCursor(dejaCursor);
		}
	    }

	} else if (evnt.getID() == 22) {
	    // copy special
	    notifyListeners(evnt);
	} else if (evnt.getID() == 21) {
	    // paste special
	    notifyListeners(evnt);

	} else if (evnt.getID() == 63) {
	    // dispose the source window
	    hideProcessWindow();

	    // The process window is hidden even when the source is a different window.
	    if(objSrc != null && objSrc instanceof Window) {
		((Window) objSrc).setVisible(false);
		((Window) objSrc).dispose();
	    }
	} else if (evnt.getID() == 3) {
	    // show dialog
	    if (evnt.getArgument() instanceof Window) {
		showProcessWindow((Window)evnt.getArgument());
	    }
	} else if (evnt.getID() == 4) {
	    // hide dialog
	    hideProcessWindow();
	    
	} else if (evnt.getID() == 101) {
	    // entry added
	    panBrowser.entryAdded(
		    evnt.getSource().toString(), evnt.getArgument().toString());
	} else if (evnt.getID() == 102) {
	    // entry removed
	    panBrowser.entryRemoved(
		    evnt.getSource().toString(), evnt.getArgument().toString());
	} else if (evnt.getID() == 103) {
	    // entry renamed
	    panBrowser.entryRenamed( 
		evnt.getSource().toString(), evnt.getArgument().toString());

	} else if (evnt.getID() == 14) { 
            // select and expand, if not already expanded
	    String strDN = evnt.getArgument().toString();
	    panBrowser.setSelectedDN(strDN);

	} else if (evnt.getID() == 15) { 
	    // reload subtree
	    if(evnt.getArgument() != null) {
		panBrowser.reloadSubtree(evnt.getArgument().toString());
	    }
	}

	////////////////////////////////////////////////////
	// Check, if the search, add, view panel want to change the
	// selection of the tree ...

	else if(objSrc instanceof SearchPanel) {
	    // IDs tested in the branches above are handled there whatever the source, so this
	    // per-panel dispatch only sees other IDs such as 11, 13 and 51. ID 34 is reached only when
	    // the source is none of these panel types.
	    switch(evnt.getID()) {

	    case 11: {
		// view the selected DN
		Object objSelectedDN = evnt.getArgument();
		String strDN;

		// As with a selection in the tree, a DN from a search result is checked against the server
		// before it is viewed.
		switch (entryExists(objSelectedDN.toString())) {
		case ENTRY_EXISTS:
		case ENTRY_IS_ROOT_DSE:
		    showActionPanel("VIEW_ENTRY", null, objSelectedDN.toString(), false);
		    break;
		case ENTRY_DOES_NOT_EXIST:
		    strDN = objSelectedDN.toString();
		    showEntryNotExistantErrorWindow(strDN);
		    panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strDN), strDN);
		    break;
		case TOOL_NOT_CONNECTED:
		    connectionLost();
		}
		break;
	    }
	    case 13: {
		// fill the search root DN
		String strSelectedDN = panBrowser.getSelectedDN();

		if(strSelectedDN != null) {
		    switch (entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
			((SearchPanel)objSrc).setSearchRootDN(strSelectedDN);
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}
		break;
	    }
	    } // switch(evnt.getID())
	}

	else if(objSrc instanceof AddEntryPanel) {
	    switch(evnt.getID()) {

	    case 61: {
		// Initialize started.
		if (evnt.getArgument() != null) {
		    setStatus(evnt.getArgument().toString());
		}
            
		break;
	    }

	    case 13: {
		// fill the parent DN
		String strSelectedDN = panBrowser.getSelectedDN();

		if(strSelectedDN != null) {
		    switch (entryExists(strSelectedDN)) {
		    case ENTRY_EXISTS:
			((AddEntryPanel)objSrc).setParentDN(strSelectedDN);
			break;
		    case ENTRY_DOES_NOT_EXIST:
			showEntryNotExistantErrorWindow(strSelectedDN);
			panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelectedDN), strSelectedDN);
			break;
		    case TOOL_NOT_CONNECTED:
			connectionLost();
		    }
		} else {
		    showSelectEntryErrorWindow();
		}
	    }
	    } // switch(evnt.getID())
	}
	
	else if(objSrc instanceof ModifyEntryPanel) {
	    switch(evnt.getID()) {

	    case 61: {
		// Initialize started.
		if(evnt.getArgument() != null) {
		    setStatus(evnt.getArgument().toString());
		}
	    }
	    } // switch(evnt.getID())
	}

	else if(objSrc instanceof LoginPanel) {
	    switch(evnt.getID()) {

	    case 61: {
		// Initialize started.
		 if (evnt.getArgument() != null) {
		    setStatus(evnt.getArgument().toString());
                 }
		break;
	    }
            // Only a non-null new context replaces the current one. The property panel gets the
            // login panel's connection properties either way.
            case 51: {
		// new dir context
		DirContext dirctxNew = ((LoginPanel)evnt.getSource()).getCurrentDirContext();

		if (dirctxNew != null) {
		    reconnect(dirctxNew);
		}
                // set connection properties in property panel
                propPanel.setConnectionProperties(loginPanel.getConnectionProperties());

		break;
	    }
	    } // switch(evnt.getID())
	} else if (evnt.getID() == 34) {
	    // close the given frame
	    if (evnt.getArgument() instanceof Frame) {
		// Closing a frame sent with ID 34 also takes it out of the list of view frames; any other
		// frame is just disposed.
		Frame frm = (Frame)evnt.getArgument();

		frm.setVisible(false);
		frm.dispose();
		vecViewEntryFrames.removeElement(evnt.getArgument());
	    }
	}

    } // notified(NotificationEvent evnt) 


    /**
     * Initializes the panel for the given <code>actionCode,</code> then 
     * selects and shows the action panel, which implember class is 
     * specified in the currently used profile.
     * @param actionCode The action without identifier, e.g. 'MOD_ENTRY' is 
     * Modify Panel.
     * @param params The array of parameters.
     * @param entryDN The entry to whom the action refers to.
     * @param useDefaultProfile Perform action with default profile or with
     * selected user profile ?
     */
    public void showActionPanel(String actionCode, 
	String[] params, String entryDN, boolean useDefaultProfile) {

	// Cleared only for view panels, which get a fresh frame each time and are never reused as
	// cards.
	boolean doCacheClass = true;
	String strClassName;

	// a busy cursor
	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	setStatus(bundle.getString("GENERAL_STATUS_PREPARING"));

	// get the implementation class name
	if(useDefaultProfile) {
	    // The default profile is the first usergroup in the profile file. The current one is
	    // whatever was last chosen in the login or property panel, and either may be null when the
	    // file listed none.
	    strClassName = handProfile.getImplClassName(strDefProfile, actionCode, params);
	}
	else {
	    strClassName = handProfile.getImplClassName(strCurrentProfile, actionCode, params);
	}

	// check, if there is a impl. class name in the Profile file
	// associated with the selected profile.
	if (strClassName == null) {
	    // no selected profile for this action code; the default profile is asked only once
	    if (!useDefaultProfile) showDefaultPanel(actionCode, params, entryDN);
	}
	else {
            // check, if the class has already been instantiated and therefore
	    // is in the hashtable.
	    Object obj;
	    // Panels are cached per implementation class name. A cached panel is only given the new
	    // entry and shown again; its listener, context and schema were set when it was created and
	    // are replaced through setSubpanelContext on reconnect. VIEW_ENTRY never reaches this
	    // branch, because view panels are not cached.
	    if (hashImpl.containsKey(strClassName)) {
		// reuse the cached panel and update its entry
		if (actionCode == "MOD_ENTRY") {
		    ((ModifyEntryPanel)hashImpl.get(strClassName)).setEntryDN(entryDN);
		    embedActionPanel(strClassName);
		} else if (actionCode == "RENAME") {
		    ((RenamePanel)hashImpl.get(strClassName)).setEntryDN(entryDN);
		    embedActionPanel(strClassName);
		}  else if (actionCode == "DELETE") {
		    ((DeletePanel)hashImpl.get(strClassName)).setEntryDN(entryDN);
		    embedActionPanel(strClassName);
		} else if (actionCode == "SEARCH") {
		    // The search root changes only when something is selected; otherwise the cached panel
		    // keeps its earlier root.
		    String strRootDN = panBrowser.getSelectedDNOnly();
		    if(strRootDN != null) {
			((SearchPanel)hashImpl.get(strClassName)).setSearchRootDN(strRootDN);
		    }
		    embedActionPanel(strClassName);
		} else if (actionCode == "ADD_ENTRY") {
		    // A cached add panel gets the selected DN as parent only after the server confirms it
		    // exists; with no selection the parent is left unchanged.
		    AddEntryPanel addpan = (AddEntryPanel)hashImpl.get(strClassName);
		    String selectedDN = panBrowser.getSelectedDN();
		    if(selectedDN != null) {
			switch (entryExists(selectedDN)) {
			case ENTRY_EXISTS:
			    addpan.setParentDN(selectedDN);
			    break;
			case ENTRY_DOES_NOT_EXIST:
			    showEntryNotExistantErrorWindow(selectedDN);
			    panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, selectedDN), selectedDN);
			    break;
			case TOOL_NOT_CONNECTED:
			    connectionLost();
			}
		    }
		    embedActionPanel(strClassName);
		}
	    } else {
		// the specified class isn't in the hashtable, 
		// create new instance.
		if((obj = getInstance(strClassName)) != null) {
		    // Each branch checks the instance type as well as the action code. A profile naming a
		    // class of another type yields an instance that is not set up here; it is still cached
		    // and shown below if it is a Component.
		    if (actionCode == "SEARCH" && obj instanceof SearchPanel) {
			SearchPanel sp = (SearchPanel)obj;

			sp.addNotificationListener(this);
			sp.setCurrentDirContext(ctxRoot, strDefaultRoot);
			// The default root is set first, so the search root stays on it when the selected DN
			// no longer exists. A selection that exists overrides it, and with no selection and no
			// default root the root is empty.
			sp.setSearchRootDN(strDefaultRoot);

			String strSelRootDN = panBrowser.getSelectedDN();

			if(strSelRootDN != null) {
			    switch (entryExists(strSelRootDN)) {
			    case ENTRY_EXISTS:
				sp.setSearchRootDN(strSelRootDN);
				break;
			    case ENTRY_DOES_NOT_EXIST:
				showEntryNotExistantErrorWindow(strSelRootDN);
				panBrowser.entryRemoved(TaskPanel.getParentDN(ctxRoot, strSelRootDN), strSelRootDN);
				break;
			    case TOOL_NOT_CONNECTED:
				connectionLost();
			    }
			} else if (strDefaultRoot != null)  {
			    sp.setSearchRootDN(strDefaultRoot);
			} else {
			    sp.setSearchRootDN("");
			}
		    } 
		    else if (actionCode == "ADD_ENTRY" && obj instanceof AddEntryPanel) {
			// handSchema may be null here when connect gave up on a timed schema read or the
			// server returned no schema.
			AddEntryPanel addobj = (AddEntryPanel)obj;

			addobj.addNotificationListener(this);
			addobj.setCurrentDirContext(ctxRoot, strDefaultRoot);

			// Unlike the cached path, a new add panel takes the selected DN without asking the
			// server whether it exists. With no selection it uses the default root, then an empty
			// parent.
			String strSelRootDN = panBrowser.getSelectedDNOnly();

			if(strSelRootDN != null) {
			    addobj.setParentDN(strSelRootDN);
			} else if (strDefaultRoot != null)  {
			    addobj.setParentDN(strDefaultRoot);
			} else {
			    addobj.setParentDN("");
			}
			// add the schema
			addobj.setSchemaHandler(handSchema);
		    } 
		    else if (actionCode == "MOD_ENTRY" && obj instanceof ModifyEntryPanel) {
			ModifyEntryPanel modobj = (ModifyEntryPanel)obj;
			modobj.addNotificationListener(this);
			modobj.setCurrentDirContext(ctxRoot, strDefaultRoot);
			// add the schema
			modobj.setSchemaHandler(handSchema);
			// set properties of instance
			modobj.setEntryDN(entryDN);

		    }
		    else if (actionCode == "RENAME" && obj instanceof RenamePanel) {
			RenamePanel renobj = (RenamePanel)obj;
			renobj.addNotificationListener(this);
			renobj.setCurrentDirContext(ctxRoot, strDefaultRoot);
			// set properties of instance
			renobj.setEntryDN(entryDN);

		    }
		    else if (actionCode == "DELETE" && obj instanceof DeletePanel) {
			DeletePanel delobj = (DeletePanel)obj;
			delobj.addNotificationListener(this);
			delobj.setCurrentDirContext(ctxRoot, strDefaultRoot);
			// set properties of instance
			delobj.setEntryDN(entryDN);

		    } 
		    else if (actionCode == "VIEW_ENTRY" && obj instanceof ViewEntryPanel) {
			ViewEntryPanel vwobj = (ViewEntryPanel)obj;
			vwobj.setCurrentDirContext(ctxRoot, strDefaultRoot);

			// The server node is named by the service URL, so viewing it shows server data rather
			// than an entry. This test ignores case but, unlike entryIsRootDSE, not surrounding
			// spaces.
			if(entryDN != null && entryDN.toLowerCase().equals(strServiceURL.toLowerCase())) {
			    vwobj.showServer(entryDN);
			}
			else {
			    // set properties of instance
			    vwobj.showDN(entryDN);
			}
		
			  // if window is already there, replace it
			int nI;
			boolean bFound = false;
			ViewEntryPanelFrame frame = null;
			// Stops at the first frame showing the same DN. Each new frame replaces an older one
			// for that DN, so only one is expected to match; DNs are compared through TaskPanel
			// with the current context.
			for(nI=0; bFound == false && nI < vecViewEntryFrames.size(); nI++) {
			    frame = (ViewEntryPanelFrame)vecViewEntryFrames.elementAt(nI);

			    if(TaskPanel.compareDN(ctxRoot, frame.getViewDN(), entryDN)) {
				vecViewEntryFrames.removeElementAt(nI);
				frame.setVisible(false);
				frame.dispose();
				frame = null;
				bFound = true;
			    }
			}   

			// create a new View Frame 
			frame = new ViewEntryPanelFrame();
			frame.addNotificationListener(this);
			frame.addWindowListener(this);
			frame.setViewPanel(vwobj);

			// The frame is tracked so that a later view of the same DN, a close request with ID
			// 34, or disposeFrames can remove it.
			vecViewEntryFrames.addElement(frame);
			if (imgViewEntryFrameIcon != null) {  
			    frame.setIconImage(imgViewEntryFrameIcon.getImage());
			}

			frame.setVisible(true); 
			frame.toFront();

			// do not cache this class, because each time
			// the window is created new fresh.
			doCacheClass = false;
		    }

		    // if a panel was created fill it into the hashtable
		    if (obj != null) {
			// Only Component instances are cached and shown, because they are added to the card
			// panel. View frames are excluded through doCacheClass since they live in their own
			// window, and a non-component instance is dropped after set-up.
			if (obj instanceof Component) {
			    if(doCacheClass == true) {
				// we have to cache the class, so put it in the hashtable
				hashImpl.put(strClassName, obj);
				// ... and add it as a Component to the card panel.
				panAction.add(strClassName, (Component) obj);
				embedActionPanel(strClassName);
			    }
			}
		    }
		}
		else if (!useDefaultProfile)
		// the implementation for this class couldn't be instantiated,
		// perhaps due to a classnotfound exception.
		showDefaultPanel(actionCode, params, entryDN);
            } // else of containsKey()
        } // else of strClassName == null

	// Runs on normal return from every path, including the fallback to the default profile, so the
	// wait cursor and the preparing message are cleared.
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	setStatus("");
    } // ShowActionPanel()

    /**
     * Shows the action panel for the card <code>strCard.</code>
     *
     * @param strCard the card name
     *
     */
    private void embedActionPanel(String strCard) {
	// Dynamic panels are keyed by class name in both hashImpl and the card layout, so one string
	// finds both the object and the card. The three built-in cards are not in hashImpl and are
	// mapped by hand below.
	Object objAction = hashImpl.get(strCard);

	// The login card's password field is emptied every time the card is shown.
	if (strCard == LOGIN_CARD) {
	    objAction = loginPanel;
	    loginPanel.clearPassword();
	} else if (strCard == PROPERTY_CARD) {
	    objAction = propPanel;
	} else if (strCard == INFO_CARD) {
	    objAction = infoPanel;
	}

	// Copy Special and Paste Special follow the panel being shown. They are enabled only for a
	// ClipboardClient that currently allows the operation, and are relabelled for create and
	// modify panels.
	if (objAction != null && objAction instanceof ClipboardClient) {
	    miPasteSpecial.setEnabled(((ClipboardClient)objAction).canPaste());
	    miCopySpecial.setEnabled(((ClipboardClient)objAction).canCopy());
	} else {
	    miPasteSpecial.setEnabled(false);
	    miCopySpecial.setEnabled(false);
	}
	if (objAction instanceof AddEntryPanel) {
	    miPasteSpecial.setLabel(bundle.getString("MENU_EDIT_PASTE_CREATE"));
	    miCopySpecial.setLabel(bundle.getString("MENU_EDIT_COPY_CREATE"));
	} else if (objAction instanceof ModifyEntryPanel) {
	    miPasteSpecial.setLabel(bundle.getString("MENU_EDIT_PASTE_MODIFY"));
	    miCopySpecial.setLabel(bundle.getString("MENU_EDIT_COPY_MODIFY"));
	} else {
	    miPasteSpecial.setLabel(bundle.getString("MENU_EDIT_PASTE_SPECIAL"));
	    miCopySpecial.setLabel(bundle.getString("MENU_EDIT_COPY_SPECIAL"));
	}

	// curActionPanel decides the online help file and the target of the special clipboard items,
	// so it must change together with the visible card. Task panels are rewound and add panels
	// reset on every showing, even when the same card is already visible.
	curActionPanel = objAction;
	if (curActionPanel instanceof TaskPanel) {
	    ((TaskPanel)curActionPanel).rewind();
	}
	if (curActionPanel instanceof AddEntryPanel) {
	    ((AddEntryPanel)curActionPanel).reset();
	}

	// And show the panel
	cardPanAction.show(panAction, strCard);
    }

    /**
     * Creates a new instance of the specified class.
     * 
     *
     */
    private Object getInstance(String strClassName) {
        // Const. for first try of creating an implembent class
        Object[] objargPHanCall = new Object[1];
        Class<?>[] cargPHanCall = new Class<?>[1];

        // Const. for creating an implembent class
        Object[] objargDefCall = new Object[2];
        Class<?>[] cargDefCall = new Class<?>[2];

	Object obj = null;

        // Initialize const. for creating an implembent class (first try)
        objargPHanCall[0] = handProperty;
        cargPHanCall[0]   = handProperty.getClass();

	// Initialize const. for creating an implembent class
	objargDefCall[0] = handProperty;
	cargDefCall[0]   = handProperty.getClass();
	objargDefCall[1] = dataImporter;
	cargDefCall[1]   = dataImporter.getClass();

	// The status text is saved so it can be put back after the instance is made.
	String strStatus = getStatus();
	setStatus(bundle.getString("GENERAL_STATUS_LOADING"));

	// Try to instantiate the class indicated
	try {
	    // Get reference for 'executable' class.
	    Class<?> cl = Class.forName(strClassName);
	    Constructor<?> con;

	    // Try to create the panel with property handler and data importer
            try {
                // Constructors are tried from most to fewest arguments: (PropertyHandler,
                // DataImporter), then (PropertyHandler), then none. getConstructor matches the
                // exact runtime classes of the handler and importer, so a constructor declared
                // with a supertype is not found. Any failure, including an exception thrown by the
                // constructor itself, moves on to the next form.
                con = cl.getConstructor(cargDefCall);
                obj =  con.newInstance(objargDefCall);
            } catch(Exception ex) {
		// Will try it with another signature than before:
		// try to 'create' implember class (constructor has to
		// receive a propertyhandler instance)
		try {
		    con = cl.getConstructor(cargPHanCall);
		    obj = con.newInstance(objargPHanCall);
		} catch(Exception exOneArg) {
		    // last try: the default constructor
		    try {
			// If all three forms fail, the result is null and showActionPanel falls back to the
			// default profile.
			obj = cl.newInstance();
		    } catch(Exception exNoArg) {
			obj = null;
		    }
		}
	    }
        } catch(ClassNotFoundException eNot) {
	    // Class couldn't be loaded
	    return null;
	}
	setStatus(strStatus);

        return obj;
    } // getInstance(...)



    /**
     * Sets the Enabled property of the <code>Deja</code> object.
     */
    public void setEnabled(boolean b) {
	// The connect and process windows are enabled and disabled together with the frame, so neither
	// takes input during a connect.
	connectWindow.setEnabled(b);

	if(processWindow != null) {
	    processWindow.setEnabled(b);
	}
	super.setEnabled(b);
	// trap enable to let the statusline be seen while busy cursor

	labStatusLine.setEnabled(true);
    }

    /**
     * Sets the Cursor property of the <code>Deja.</code> 
     */
    public synchronized void setCursor(Cursor cursor) {
	// The cursor is copied to the connect window, any open process window and the tree, so they
	// match the frame.
	super.setCursor(cursor);
	connectWindow.setCursor(cursor);
	if(processWindow != null) {
	    processWindow.setCursor(cursor);
	}
	panBrowser.setCursor(cursor);
	// dejaCursor remembers the last default or wait cursor set here, so notification 7 and
	// mouseMoved can return to it; other cursors are not remembered.
	if (cursor.getType() == Cursor.DEFAULT_CURSOR || 
	    cursor.getType() == Cursor.WAIT_CURSOR) 
	{
	    dejaCursor = cursor;
	}
    }

    /**
     * Sets menu items enabled/disabled.
     * Depending on connect/disconnect.
     */
    private void setMenuEnabled(boolean bEnabled) {
	// Action
	miNewWindow.setEnabled(bEnabled);
	miLogin.setEnabled(bEnabled);
	miProps.setEnabled(bEnabled);
        miReloadSubtree.setEnabled(bEnabled);
	// Server
	miConnect.setEnabled(bEnabled);
	miConnectOther.setEnabled(bEnabled);
	miDeconnect.setEnabled(bEnabled);
	// Edit
	miCut.setEnabled(bEnabled);
	miCopy.setEnabled(bEnabled);
	miPaste.setEnabled(bEnabled);
	miRestore.setEnabled(bEnabled);
	// Directory
	miView.setEnabled(bEnabled);
	miSearch.setEnabled(bEnabled);
	miCreate.setEnabled(bEnabled);
	miModify.setEnabled(bEnabled);
	miRename.setEnabled(bEnabled);
	miDelete.setEnabled(bEnabled);
	// Options
	miToolbar.setEnabled(bEnabled);
	miStatusPanel.setEnabled(bEnabled);
	miBrowserPanel.setEnabled(bEnabled);
	// Help
	miOnlineHelp.setEnabled(bEnabled);
	miAbout.setEnabled(bEnabled);
    }


    /**
     * Shows the action panel for <code>actionCode</code> using the
     * default profile.
     */
    public void showDefaultPanel (String actionCode, String[] params, 
		String entryDN) {
	showActionPanel(actionCode, params, entryDN, true);
    } // showDefaultPanel 


    /**
     * Shows a process window. Process window has to know the 
     * Deja-Frame, if it wants to be set disabled, too.
     * @parm toShow the frame to show.
     */
    public synchronized void showProcessWindow (Window toShow) {
         // A null window is ignored. Only one process window exists at a time; the previous one is
         // hidden and disposed first.
         if (toShow != null) {
            if (processWindow != null) {
                processWindow.setVisible(false);
                processWindow.dispose();
                processWindow = null;
            } // if
	   
	   // now add the window 'finally'
	    processWindow = toShow;
	    processWindow.setVisible(true);
	    processWindow.toFront();

	    // Let the processWindow appear at the top, when Jndi moves
	    Point pt = this.getLocation();
	    pt.translate(80, 80);
	    // Placed 80 pixels right of and below this frame after it is shown. This frame listens to
	    // it, so windowClosing disposes it when the user closes it.
	    processWindow.setLocation(pt);

	    // The window has to listen to itself
	    processWindow.addWindowListener(this);
        }
    } // showProcessWindow(Dialog toShow)


    /**
     * Removes an existing process window.
     *
     */
    public void hideProcessWindow ( ) {
        if (processWindow != null) {
            processWindow.setVisible(false);
            processWindow.dispose();
	    processWindow = null;
        } // if (processWindow != null)
    } // hideProcessWindow()


    /**
     * Shows the error frame with the error message <code>strMsg.</code>
     * @param strMsg The error message.
     */
    private void showErrorWindow(String strMsg) {
	notified(new NotificationEvent(this, 62, strMsg ));
    } // showErrorWindow


    /**
     * Creates the error frame with the error message <code>strMsg.</code>
     * @param strMsg The error message.
     */
    private Window createErrorWindow(String strMsg) {
	String strButtonLabels[] = new String[1];

	strButtonLabels[0] = bundle.getString("ERROR_FRAME_BUTTON_LABEL");
            
	MessageFrame fraError = new MessageFrame(
	    bundle.getString("ERROR_FRAME_TITLE"),
	    strMsg, imgErrorIcon, strButtonLabels);

	fraError.addWindowListener(this);
	fraError.addNotificationListener(this);

	return fraError;

    } // createErrorWindow


    /**
     * Creates the warning frame with the warning message <code>strMsg.</code>
     * @param strMsg The warning message.
     */
    private Window createWarningWindow(String strMsg) {
	String strButtonLabels[] = new String[1];

	strButtonLabels[0] = bundle.getString("WARNING_FRAME_BUTTON_LABEL");
            
	MessageFrame fraWarning = new MessageFrame(
	    bundle.getString("WARNING_FRAME_TITLE"),
	    strMsg, imgErrorIcon, strButtonLabels);

	fraWarning.addWindowListener(this);
	fraWarning.addNotificationListener(this);
	fraWarning.addNotificationListener(this);

	return fraWarning;

    } // createWarningWindow


    /**
     * Shows the select entry error frame.
     */
    private void showSelectEntryErrorWindow () {
	showErrorWindow(
	    bundle.getString("GENERAL_ERROR_SELECT_ENTRY"));
    }


    /**
     * Shows the entry not existant error frame.
     */
    private void showEntryNotExistantErrorWindow(String strNotExistantEntryDN) {
	String strMsg = bundle.getString(
	    "GENERAL_ERROR_ENTRY_NOT_EXISTANT");
	Object[] argv = {
	    strNotExistantEntryDN
	};
        strMsg = MessageFormat.format(strMsg, argv);
	showErrorWindow(strMsg);
    }


    /**
     * No details available to the directory. Therefore, assume that
     * the connection to the directory server has been lost.
     *
     * <UL>
     * <LI>Disconnect from directory server (and not only from current 
     *     directory context) - because if there is a problem with one dir
     *     context, the others are in problem, too.
     * <LI>Give error message.
     * </UL>
     */
    public void connectionLost() {
	// Give error message.
	showErrorWindow(
	    bundle.getString("GENERAL_ERROR_NOT_CONNECTED"));

	// Disconnect from directory server.
	deconnect();

    }


    /**
     * Checks, if the given entry exists in the directory.
     */
    private int entryExists(String aDN) {
	// Returns one of the ENTRY_ or TOOL_ codes, and every caller switches on it.
	// ENTRY_HAS_REF_ATTR appears in no case, so a referral makes the caller do nothing and show no
	// message.
	if(entryIsRootDSE(aDN)) {
	    return ENTRY_IS_ROOT_DSE;
	} else {
	    try {
		if(TaskPanel.entryExists(ctxRoot, aDN)) {
		    return ENTRY_EXISTS;
		} else {
		    return ENTRY_DOES_NOT_EXIST;
		}
	    } catch (NamingException nex) {
		// Only referrals and errors that TaskPanel counts as a lost connection are told apart.
		// Every other naming error is reported as a missing entry, which makes callers drop the
		// node from the tree.
		if (nex instanceof ReferralException) {
		    // referral, do nothing.
		    return ENTRY_HAS_REF_ATTR;
		} else if (TaskPanel.isNotConnectedException(nex)) {
		    return TOOL_NOT_CONNECTED;
		} else {
		    // the entry couldn't be found, why?
		    return ENTRY_DOES_NOT_EXIST;
		} // else
	    }
	}
    } // entryExists

    /**
     * Checks, if the given DN is the root DSE DN.
     * @param   aDN  The DN for the entry to check.
     */
    private boolean entryIsRootDSE(String aDN) {
	return aDN.trim().toLowerCase().equals(strServiceURL.trim().toLowerCase());
    }


    /**
     * dispose all embedded frames of main window.
     */
    public void disposeFrames() {
        // Always takes the first element, since each pass removes it.
        while(vecViewEntryFrames.size() > 0) {
	    ViewEntryPanelFrame frm = 
		(ViewEntryPanelFrame)vecViewEntryFrames.elementAt(0);
	    frm.setVisible(false);
	    frm.dispose();
	    vecViewEntryFrames.removeElement(frm);
	}

        if( processWindow != null) {
	    processWindow.setVisible(false);
	    processWindow.dispose();
	}

        // Only windows are closed; the directory connection stays open.
        if(connectWindow != null) {
            connectWindow.setVisible(false);
            connectWindow.dispose();
        }
    }



    /**
     * Sets the Servicehostname property of the <code>Deja.</code> 
     * @param strServiceURL 
     */
    public void setServiceURL(String strServiceURL) {
	this.strServiceURL = strServiceURL;

	try {
	    // java.net.URL parses only schemes it has a handler for. When "ldap" has none, this throws
	    // and the whole string is kept as the server name with port 389. getPort gives -1 for a
	    // URL that names no port.
	    URL urlService = new URL(strServiceURL);

	    strServiceServer = urlService.getHost();
	    nServicePort     = urlService.getPort();

	} catch (MalformedURLException mue) {
	    strServiceServer = strServiceURL; // it's only the host name
	    nServicePort     = 389;
	}
    }


    /**
     * Gets the Servicehostname property of the <code>Deja.</code> 
     */
    public String getServiceURL() {
	return strServiceURL;
    }


    /**
     * Sets the ContextFactory property of the <code>Deja.</code> 
     * @param strContextFactory 
     */
    public void setContextFactory(String strContextFactory) {
	this.strContextFactory = strContextFactory;
    }


    /**
     * Gets the ContextFactory property of the <code>Deja.</code> 
     */
    public String getContextFactory() {
	return strContextFactory;
    }

    
    /**
     * Connect to directory server using the URL <code>strServerURL.</code> 
     */
    public void connect(String strServerURL) {
	// set the service URL.
	setServiceURL(strServerURL);

	connect();

    }


    /**
     * Connects to the directory server using the session values.
     */
    public void connect() {
	// Menus and the frame are disabled while connecting. Both outcomes below re-enable the menus,
	// and the last lines restore the frame and the cursor.
	setMenuEnabled(false);
	setEnabled(false);
	String strMsg = bundle.getString("GENERAL_STATUS_CONNECTING_URL");
	Object[] argv = { 
	    strServiceURL
	};
	strMsg = MessageFormat.format(strMsg, argv);

	setStatus(strMsg);
	setCursor(new Cursor(Cursor.WAIT_CURSOR));

	// The Config Map ///////////////////////////////////////

        // Use the properties defaults
        Properties aEnv = new Properties();

	// Context factory class
	aEnv.put(Context.PROVIDER_URL, strServiceURL);
	// The context factory is put into the environment as it is, so setContextFactory must run
	// before the first connect.
	aEnv.put(Context.INITIAL_CONTEXT_FACTORY, strContextFactory);

	// Ask directory manager for a specific LDAP version
	aEnv.put("java.naming.ldap.version","3");
	// Never dereference aliases
	aEnv.put("java.naming.ldap.dereference", "never");
	// Set behaviour of DeleteRDN Controls
	aEnv.put("java.naming.ldap.deleteRDN", "true");
	// Do not follow referrals.
	aEnv.put("java.naming.referral", "ignore");

	// make a connection
	try {
	    // If creating the context fails, or (without a time limit) reading the schema throws a
	    // NamingException, the whole attempt counts as failed. The rest of this block is then
	    // skipped, even though ctxRoot may already hold the new context.
	    ctxRoot = new InitialDirContext(aEnv);
	    // No exception has been thrown, so this URL is the chosen one..
	    strServiceURLLastSuccess = strServiceURL;
	    // With a time limit the schema is read in a separate thread,
	    // otherwise it is read directly.
	    if(lgSchemaThreadLimit > 0) {
		// Only a positive SCHEMA_THREAD_TIME_LIMIT gets here. The schema is then read on a second
		// thread, so a slow server cannot hold connect past the limit. Example: a limit of 5000
		// lets connect wait about five seconds before going on without a schema.
		GetSchemaThread gst = new GetSchemaThread(this, 
			ctxRoot);
		long lgTiming = System.currentTimeMillis();

		try {
		    gst.start();
		    // join returns when the thread ends or the limit passes, whichever comes first. The
		    // loop then checks the finished flag against the same start time, so the total wait
		    // stays near the limit.
		    gst.join(lgSchemaThreadLimit);
		    while(!gst.hasFinished()) {
			if(System.currentTimeMillis() - lgTiming >= lgSchemaThreadLimit) {
			    break;
			}
		    }
		} catch (InterruptedException iex) {}
		
		// A timed-out read leaves handSchema null, and add and modify panels then get a null
		// schema handler. The connection itself still counts as made.
		if(!gst.hasFinished()) {
		    // in case of passed timeout the SchemaHandler
		    // has to be null
		    gst.abort();
		    handSchema = null;
		} else {
		    try {
			// Cleared first, so a failed or empty schema read cannot leave the previous server's
			// schema in place.
			handSchema = null;
			DirContext ctxSchema= gst.getSchema();
			if(ctxSchema != null) {
			    handSchema = new SchemaHandler(ctxSchema);
			}
		    } catch (Exception ex) {
			System.out.println("Schema thread: getSchema exception");
			ex.printStackTrace();
		    }
		    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	    } else {
		// try to get the Schema from the Directory, if this is possible
		// all is fine, else we have to show error-message.
		handSchema = new SchemaHandler(ctxRoot.getSchema(""));
	    }
	    // get the default root and pass all informations to the subpanels
	    strDefaultRoot = getDefaultRoot();
	    setSubpanelContext(ctxRoot, strDefaultRoot);

	    // Display the connection properties
            loginPanel.setConnectionProperties(aEnv);
	    propPanel.setConnectionProperties(aEnv);

	    // we're connected
	    bConnected = true;

	    // set the info panel active
	    embedActionPanel(INFO_CARD);        
	    strMsg = bundle.getString("GENERAL_STATUS_WELCOME");
	    setStatus(strMsg);

	    setMenuEnabled(true);
	    miConnect.setEnabled(false);
	    miDeconnect.setEnabled(true);

	} // try
	catch (NamingException nex) {
	    Object[] argvError = { 
		strServiceURL
	    };
	    strMsg = bundle.getString("GENERAL_ERROR_NO_SERVER_CONNECTION");
	    strMsg = MessageFormat.format(strMsg, argvError);
	    showErrorWindow(strMsg);
	    setStatus(strMsg);
	    setMenuEnabled(true);
	    // A failed attempt keeps the state of any earlier connection: if one is still open,
	    // Disconnect stays available and Connect stays off.
	    if(bConnected) {
		miDeconnect.setEnabled(true);
		miConnect.setEnabled(false);
	    }
	    else {
		miDeconnect.setEnabled(false);
		miConnect.setEnabled(true);
	    }
	    // reset base to old values.
	    if(strServiceURLLastSuccess != null) {
		// The failed URL is shown in the message above and then replaced by the last one that
		// worked, so the connect window and later connects use that one. Before any success, the
		// failed URL is kept.
		strServiceURL = strServiceURLLastSuccess;
	    }
	} // catch
	
	setEnabled(true);
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    } // connect

    /**
     * Set Directory context
     */
    public void reconnect(DirContext dirCtx) {
	// A null context is ignored and the current one kept. The old context is closed before it is
	// replaced, and errors from closing it are ignored.
	if (dirCtx != null) {
	    try {
		ctxRoot.close(); // close old dirctx
	    }
	    catch (NamingException nex) {
		// here we do not care
	    } // catch
           
	    // The default root is worked out again for the new context, and setSubpanelContext reloads
	    // the tree and points every panel at it.
	    ctxRoot = dirCtx;
	    strDefaultRoot = getDefaultRoot();
	    setSubpanelContext(ctxRoot, strDefaultRoot);
	}
    } // reconnect(DirContext dirCtx)


    /**
     * Disconnect from the directory server, but do not close the application
     */
    public void deconnect () {
	try {
	    // Close errors are ignored, so local state is cleared even when the server is already
	    // gone, as after connectionLost.
	    ctxRoot.close();
	} catch(NamingException ex) {
	    // here we do not care
	}
	// clean up
	strDefaultRoot = null;
	hashCurEnv = null;
	// we're not connected anymore
	bConnected = false;
	// Only Connect and Disconnect change here; the other menu items keep their state.
	miConnect.setEnabled(true);
	miDeconnect.setEnabled(false);
 	// tree, set the 'datasource' to null
	panBrowser.deconnect();
	// The tree and every task panel are given a null context before the info card is shown.
	panBrowser.setCurrentDirContext(null, null);

	// loop through the subpanels and set the new environment.
	Component components[] = panAction.getComponents();

        // notify all subpanels that connection has been closed,
        // so they can register the connection properties or
        // reset the connection properties in some way.
	for(int i=0; i<components.length; i++) {
	    if(components[i] instanceof TaskPanel) {
		((TaskPanel)components[i]).setCurrentDirContext(null, null);
	    }
	}
        // other registration for property panel
        propPanel.setConnectionProperties(null);

	// set the info panel active
	embedActionPanel(INFO_CARD);        

    } // deconnect()


    /**
     * Is there a connection to the server ?
     */
    public boolean isConnected() {
	return bConnected;
    }


    /**
     * Gets the root of the directory context <code>ctxRoot.</code> 
     */
    public String getDefaultRoot() {

	// Returns the first naming-context root that this context can look up, or null when none can
	// be looked up or there is no context. Example: roots "o=a" and "o=b", with the lookup of
	// "o=a" failing, give "o=b".
	if(ctxRoot != null) {
	    // try nc roots given by namingContexts.
	    String[] nCRoots = TaskPanel.getNamingContextRoots(ctxRoot);

	    // loop
	    String strActualRoot = null;

	    for(int i=0; i<nCRoots.length; i++) {
		strActualRoot = nCRoots[i];
		// try to lookup
		try {
		    ctxRoot.lookup(strActualRoot);
		} catch(NamingException nex) {
		    strActualRoot = null;
		    continue;
		}
		// found one
		break;
	    }
	    // strActualRoot is reset to null on each failed lookup, so running off the end of the loop
	    // returns null rather than the last root tried.
	    return strActualRoot;
	}
	return null;
    } // getDefaultRoot()


    /**
     * Sets the subpanel context <code>ctxRoot.</code> 
     * @param ctxRoot is set to all subpanels 
     */
    public void setSubpanelContext(DirContext ctxRoot, String strDefaultRoot) {

	// tree, set the 'datasource' to this context
	panBrowser.setCurrentDirContext(ctxRoot, strDefaultRoot);
	// The tree is built with the service URL as the name of its root node, which entryIsRootDSE
	// and the view panel compare against. The empty-database warning appears only for a real
	// context.
	panBrowser.populate(strServiceURL);
	// if the database is still empty, we show a warning error message.
	if(ctxRoot != null && panBrowser.databaseEmpty()) {
	    Object[] argv = { 
		strServiceURL
	    };
	    String strTxt = MessageFormat.format(bundle.getString(
	    "GENERAL_WARNING_DATABASE_EMPTY_ARG"), argv);
	    showProcessWindow(createWarningWindow(strTxt));

	}

	// Loop through the subpanels and set the new environment.
	Component components[] = panAction.getComponents();

        // notify all subpanels about the new Dir.Ctx, so they
	// can register the new starting point and the new dir ctx.
	for(int i=0; i<components.length; i++) {
	    // Each task panel gets the new context and is reset. Search panels also start from the
	    // default root and add panels use it as parent; a null default root is passed on as it is.
	    if(components[i] instanceof TaskPanel) {
		((TaskPanel)components[i]).setCurrentDirContext(
			ctxRoot, strDefaultRoot);
		((TaskPanel)components[i]).reset();
	    }
	    if(components[i] instanceof SearchPanel) {
		((SearchPanel)components[i]).setSearchRootDN(
			strDefaultRoot);
	    }
            if(components[i] instanceof PropertyPanel) {
                try {
                    // Property panels show the context's environment, or nothing when it cannot be
                    // read.
                    Hashtable hashEnv = ctxRoot.getEnvironment();
                    ((PropertyPanel)components[i]).setConnectionProperties(hashEnv);
                }
                catch (NamingException nex) {
                    ((PropertyPanel)components[i]).setConnectionProperties(null);
                }
		components[i].validate();
            }
	    // Add and modify panels get the schema handler from the last connect, which may be null.
	    if(components[i] instanceof AddEntryPanel) {
		((AddEntryPanel)components[i]).setParentDN(strDefaultRoot);
		((AddEntryPanel)components[i]).setSchemaHandler(handSchema);
	    }
	    if(components[i] instanceof ModifyEntryPanel) {
		((ModifyEntryPanel)components[i]).setSchemaHandler(handSchema);
	    }
	}
    }


    /**
     * Shows or hides the Directory browser.
     */
    public void showBrowser(boolean b) {
	if (b) {
	    miBrowserPanel.setLabel(bundle.getString(
			"MENU_OPTIONS_HIDE_BROWSER"));
	    splitMiddle.setDividerSize(nDividerSize);
	    splitMiddle.setDividerLocation(nDividerLocation);
	} else {
	    miBrowserPanel.setLabel(bundle.getString(
			"MENU_OPTIONS_SHOW_BROWSER"));
	    // The divider size and position are saved before hiding, so showing the browser again puts
	    // the divider back. A location of -1 makes the split pane lay out from the preferred size
	    // of the left component.
	    nDividerSize = splitMiddle.getDividerSize();
	    nDividerLocation = splitMiddle.getDividerLocation();
	    splitMiddle.setDividerSize(0);
	    splitMiddle.setDividerLocation(-1);
	}
        panBrowser.setVisible(b);
	validate();
    } // showBrowser


    /**
     * sets new information in status line (for system messages)
     * @param newStatus the information message
     */
    public void setStatus(String newStatus) {
	labStatusLine.setText(newStatus);
	labStatusLine.validate();
    } // setStatus


    /**
     * get current information in status line
     */
    public String getStatus() {
	return labStatusLine.getText();
    }


    /**
     * Usual callback method for <code>WindowListener.</code> 
     */
    public void windowClosing(WindowEvent w) {
        
	Window window = w.getWindow();

	// If it's not us, close the window
	if (!(window instanceof Deja)) {
	    // Any other window this frame listens to, such as process, error, view and connect
	    // windows, is hidden and disposed when the user closes it. The main frame is not closed
	    // here.
	    window.setVisible(false);
	    window.dispose();
	}
    } // windowClosing


    /**
     * Usual callback method for <code>WindowListener.</code> 
     */
    public void windowClosed (WindowEvent w) {
    }


    /**
     * Usual callback method for <code>WindowListener.</code> 
     */
    public void windowIconified (WindowEvent w) {
    }


    /**
     * Usual callback method for <code>WindowListener.</code> 
     */
    public void windowDeactivated(WindowEvent w) {
    }


    /**
     * Usual callback method for <code>WindowListener.</code> 
     */
    public void windowOpened(WindowEvent w) {
	// While a process window is open, opening, activating or restoring this frame brings that
	// window back in front of it.
	if (processWindow != null) {
	    if (w.getWindow() == this) {
		processWindow.toFront();
		processWindow.requestFocus();
	    }
	} // if
    } // windowOpened


    /*
     * Usual callback method for <code>WindowListener.</code> 
     */
    public void windowActivated(WindowEvent w) {
	if (processWindow != null) {
	    if (w.getWindow() == this) {
		processWindow.toFront();
		processWindow.requestFocus();
	    }
	} // if
    } // windowActivated


    /**
     * Usual callback method for <code>WindowListener.</code> 
     */
    public void windowDeiconified(WindowEvent w) {
	if (processWindow != null) {
	    if (w.getWindow() == this) {
		processWindow.toFront();
		processWindow.requestFocus();
	    }
	} // if
    } // windowDeiconified



    /**
     * Usual callback method for <code>MouseMotionListener.</code> 
     */
    public void mouseMoved(MouseEvent evnt) {
	Object objSrc = evnt.getSource();

	// Over the status line or toolbar, any cursor other than default or wait is replaced by the
	// remembered one.
	if ((objSrc == labStatusLine || objSrc == toolbar) &&
		(getCursor().getType() != Cursor.DEFAULT_CURSOR &&
		getCursor().getType() != Cursor.WAIT_CURSOR))
	{ 
	    setCursor(dejaCursor);
	}

    } // mouseMoved


    /**
     * Usual callback method for <code>MouseMotionListener.</code> 
     */
    public void mouseDragged(MouseEvent evnt) {
    } // mouseDragged


    /**
     * Adds the specified notification listener.
     */
    public synchronized void addNotificationListener(NotificationListener listener) {
	vecNotificationListeners.addElement(listener);
    } // addNotificationListener


    /**
     * Removes the specified notification listener.
     */
    public synchronized void removeNotificationListener(NotificationListener listener) {
	vecNotificationListeners.removeElement(listener);
    } // removeNotificationListener


    /**
     * Notifies all listeners that have been requesting
     * message-window notification.
     *
     * @param evnt A reference to <strong>NotificationEvent</strong> 
     *             containing the message
     *             to pass back to the listeners. 
     *             (For more information on this method, 
     *             see <strong>NotificationListener</strong>)
     *
     **/
    protected void notifyListeners(NotificationEvent evnt) {
	Vector vecListeners;
	int i;

	synchronized(this) {
	    // The listener list is copied under the lock and the copy is walked outside it. A listener
	    // may add or remove listeners while being notified without changing the current round.
	    vecListeners = (Vector) vecNotificationListeners.clone();
	}
	for(i=0; i<vecListeners.size(); i++) {
	    ((NotificationListener) vecListeners.elementAt(i)).notified(evnt);
	}
    } // notifyListeners(NotificationEvent evnt) 


    /**
     * Loads the specified image <code>strFileName..</code>
     */
    public static ImageIcon loadImage(String strFileName) {
	// Images are looked up on the system class path, and a missing file gives null. The toolbar
	// then falls back to text buttons.
	URL url = ClassLoader.getSystemResource(strFileName);

	if (url != null) {
	    return new ImageIcon(url);
	} else {
	    return null;
	}
    } // loadImage(String strFileName)

    /**
     * Inner class to handle the schema aquiring.
     */
    static public class GetSchemaThread extends Thread{

	/**
	 * The context to read from, the schema read from it, and whether the read has ended; connect
	 * uses getSchema only once hasFinished is true.
	 */
	private Deja deja;
	DirContext context;
	DirContext schemaContext;
	boolean bFinished;

	public GetSchemaThread(Deja parent, DirContext ctx) {
	    deja = parent;
	    context = ctx;
	    bFinished = false;
	    schemaContext = null;
	}

	public void run() {
	    if(context != null) {
		try {
		    bFinished = false;
		    // bFinished becomes true only after schemaContext holds the result.
		    schemaContext = context.getSchema("");
		    bFinished = true;
		} catch (Exception ex) {
		    schemaContext = null;
		    abort();
		}
	    } else {
		schemaContext = null;
		abort();
	    }
	}

	/**
	 * Marks the thread finished in every case, which ends the wait in connect. A failed read also
	 * ends here, so connect sees a finished thread with no schema and keeps handSchema null.
	 */
	public void abort() {
	    bFinished = true;
	    stop();
	}

	public boolean hasFinished() {
	    return bFinished;
	}

	public DirContext getSchema() {
	    return schemaContext;
	}
    } // inner class GetSchemaThread


    /**
     * A windows for the user to type in the hostname and the
     * port. It's a helper window.
     */
    static public class ConnectWindow extends Frame implements ActionListener {

        /**
         * The frame that receives the connect call built from the host and port fields.
         */
        private Deja deja;
        Label labHost;
        Label labPort;
        TextField tfHost;
        TextField tfPort;
        Panel panButtons;
        Button butOK;
        Button butCancel;


        /**
         * Constructor
         * @param parent the parent used to initialize the window.
         */
        public ConnectWindow(Deja parent, ResourceBundle aBundle) {
            super();
            deja = parent;

            // set title and create components
            setTitle(aBundle.getString("CONNECT_WINDOW_TITLE"));
            labHost  = new Label(
		     aBundle.getString("CONNECT_WINDOW_SERVER_LABEL"), 
		     Label.RIGHT);
	    labPort  = new Label(
		     aBundle.getString("CONNECT_WINDOW_PORT_LABEL"), 
		     Label.RIGHT);
            tfHost   = new TextField(1);
            tfPort   = new TextField(1);
	    butOK	    = new Button(
		     aBundle.getString("CONNECT_WINDOW_OK_BUTTON"));
	    butCancel = new Button(
		     aBundle.getString("CONNECT_WINDOW_CANCEL_BUTTON"));

	    panButtons = new Panel();
	    panButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
	    panButtons.add(butOK);
	    panButtons.add(butCancel);

            // register callbacks
            butOK.addActionListener(this);
	    butCancel.addActionListener(this);
            tfHost.addActionListener(this);
            tfPort.addActionListener(this);

	    // layout manager
	    GridBagLayout gridbagConnect = new GridBagLayout();
	    GridBagConstraints gridbagCon = new GridBagConstraints();

	    setLayout(gridbagConnect);

	    gridbagCon.fill = GridBagConstraints.BOTH;

	    gridbagCon.weightx = 0;
 	    gridbagConnect.setConstraints(labHost, gridbagCon);
 	    add(labHost);
	    gridbagCon.weightx = 1;
	    // Labels take no extra width and fields take all of it. REMAINDER ends each row, and
	    // RELATIVE puts the port label next to last in its row.
	    gridbagCon.gridwidth = GridBagConstraints.REMAINDER;
 	    gridbagConnect.setConstraints(tfHost, gridbagCon);
 	    add(tfHost);

	    gridbagCon.weightx = 0;
	    gridbagCon.gridwidth = GridBagConstraints.RELATIVE;
 	    gridbagConnect.setConstraints(labPort, gridbagCon);
 	    add(labPort);
	    gridbagCon.weightx = 1;
	    gridbagCon.gridwidth = GridBagConstraints.REMAINDER;
 	    gridbagConnect.setConstraints(tfPort, gridbagCon);
 	    add(tfPort);
	    gridbagCon.weightx = 1;
	    gridbagCon.gridwidth = GridBagConstraints.REMAINDER;
 	    gridbagConnect.setConstraints(panButtons, gridbagCon);
 	    add(panButtons);

            // create default size
            setSize(300,150);

        } // constructor(Deja parent)


        /**
         * Callback for catching buttons and valid entries.
         */
        public void actionPerformed(ActionEvent aE) {

            Object objSrc = aE.getSource();

            if ((objSrc == butOK) ||
		(objSrc == tfHost ) ||
		(objSrc == tfPort)) {
                // read out host and port
                String strHost = tfHost.getText();
                int nPort = -1;
		int nDefault = 389;

                try {
                    // An empty, non-numeric, zero or negative port becomes 389, the standard LDAP
                    // port.
                    nPort = Integer.parseInt(tfPort.getText());
		    if (nPort <= 0) {
			nPort = nDefault;
		    }
                }
                catch(NumberFormatException nfex) {
                    nPort = nDefault;
                }
                tfPort.setText(String.valueOf(nPort));

                // lets try to connect
                deja.connect(
		    new StringBuffer("ldap://").append(strHost).append(":"). 
		    append(String.valueOf(nPort)).toString());
                // The window hides only after connect returns, which may take as long as the
                // schema time limit.
                setVisible(false);
            }
            else {
                if (objSrc == butCancel) {
                    setVisible(false);
                }
            }

        } // actionPerformed(ActionEvent aE)


        /**
         * Sets the window visible.
         * When shown, host and port are filled in from the current
         * service URL of the Deja frame.
         * @param visible True to be visible.
         */
        public void setVisible(boolean visible) {
            if (visible == true) {
                int nSchemeSep = deja.strServiceURL.indexOf("://");
                int nPortSep = deja.strServiceURL.lastIndexOf(":");

                if ((nSchemeSep > 0) && (nPortSep > nSchemeSep)) {
                    tfHost.setText(deja.strServiceURL.substring(nSchemeSep + 3, nPortSep));
                    tfPort.setText(deja.strServiceURL.substring(nPortSep + 1));
                } // if ...
            } // if (visible == true)
            super.setVisible(visible);
        } // setVisible

    } // inner class ConnectWindow


    /**
     * starts the Deja as an application. Usage:
     *     Deja [hostname]
     * The connection is made to port 389 of the given host.
     *
     */
    public static void main (String [] args) {

	Deja dejaTest = new Deja("General window");
	dejaTest.setSize(400, 250);
	dejaTest.setVisible(true);
	if (args.length > 0) {
	    dejaTest.setServiceURL(
		new StringBuffer("ldap://").append(
			args[0]).append(":389").toString());
	} else { 
	    dejaTest.setServiceURL("ldap://ldap-host.example:389");
	}
	dejaTest.setContextFactory(
	    "com.sun.jndi.ldap.LdapCtxFactory");
	dejaTest.connect();
    }
	

} // class Deja
