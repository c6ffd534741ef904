/*
 * Starts a Swing client that connects to an LDAP service, either as an applet through init or as a
 * standalone program through main. Each path collects the host, port and window size from applet
 * parameters, command-line flags or the resource bundle, then hands off to initContinue.
 * initContinue builds the first Deja main window, the ldap service URL and the shared exit, error
 * and online help message frames. Every open main window is kept in vecDeja, and this class
 * listens to all of them and to the message frames. notified and windowClosing route events by
 * source and ID to open or close windows, show help, share one clipboard object or exit.
 * initContinue must run before those handlers, because they use vecDeja and the message frames it
 * fills.
 */
package com.sun.sunds.deja;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.ClipboardClient;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.MessageFrame;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.UIManager;

/**
 * Registered as both notification listener and window listener on every frame it creates, so all
 * window bookkeeping happens in this one object.
 */
public class Deja_Applet extends JApplet
    implements NotificationListener, WindowListener
{
	/**
	 * These defaults replace a port or window size that is absent, unparsable or out of range; 389
	 * is the standard LDAP port.
	 */
	public static final int	
		DEFAULT_LDAP_PORT = 389,
		DEFAULT_WIDTH = 800,
		DEFAULT_HEIGHT = 450;
				
	public static final String	
		DEFAULT_LOOK_AND_FEEL = "javax.swing.plaf.metal.MetalLookAndFeel";

	/**
	 * Relative help directory, replaced by the bundle entry GENERAL_ONLINE_HELP_BASE; in applet
	 * mode it is resolved against the document base, in application mode it is appended to a file
	 * path in notified.
	 */
	public String strOnlineHelpBaseDir = "lib/docs/locale/C/help/deja/";
	
	public static final String strOnlineHelpDefault = "index.html";
	
	/**
	 * Passed as the target name to showDocument, so successive help pages load into one named
	 * browser window.
	 */
	public static final String strHelpBrowserName = "SunDS_Deja_Help";

	/**
	 * nMode picks how notified shows online help: a browser document for the applet, a message
	 * text for the application.
	 */
	public static final int
		APPLET_MODE = 0,
		APPLICATION_MODE = 1;		

	public String strHost;
	public int nPort;
	public int nDejaWidth;
	public int nDejaHeight;
	
	String strServiceURL;
	String strContextFactory;
	URL urlDocBase;
	URL urlOnlineHelpBase;
	
	/**
	 * Holds every open main window; its size decides whether closing a window just disposes it or
	 * leads to exit.
	 */
	Vector vecDeja;
	int nMode;
	DataImporter dataImporter;

	MessageFrame downloadMessage, 
		exitMessage,
		onlineHelpMessage,
		errorMessage;

	String strOKLabel, 
		strCancelLabel, 
		strHelpOKLabel, 
		strCloseLabel;
	
	ImageIcon imgIcon;

	/**
	 * One clipboard shared by all main windows; null means empty, and a paste then shows the error
	 * frame.
	 */
	Object clipboardObject;
	
	ResourceBundle bundle;	
	
	/**
	 * Applet entry point; fills the connection and size fields from the page, then calls
	 * initContinue.
	 */
	public void init() {		
		/** localization **/
		bundle = ResourceBundle.getBundle ("com.sun.sunds.deja.utilities.DejaResourceBundle", Locale.getDefault());
		// getString throws MissingResourceException when the key is absent, so this key must exist
		// in the bundle for init to get past this line.
		if (bundle.getString("GENERAL_ONLINE_HELP_BASE") != null)
			strOnlineHelpBaseDir = bundle.getString("GENERAL_ONLINE_HELP_BASE");		
		
		clipboardObject = null;
		/** mode of execution **/
		nMode = APPLET_MODE;
		// The host comes from the document base; an empty host, as with a page loaded from a file
		// URL, falls back to the LDAP_HOST parameter.
		strHost = getDocumentBase().getHost();
		if (strHost == null || strHost.equals(""))
			strHost = getParameter("LDAP_HOST");    
		
		String strPort = getParameter("LDAP_PORT");
			
		/** get port **/
		if (strPort != null)
		{
			try {
				// Only negative or unparsable values fall back to 389; for example "-5" and "abc"
				// both give 389, while "0" is kept as given.
				nPort = Integer.parseInt(strPort);
				if (nPort < 0)
					nPort = DEFAULT_LDAP_PORT;
			}
			catch (NumberFormatException e){
				nPort = DEFAULT_LDAP_PORT;
			}
		}
		else
		{
			nPort = DEFAULT_LDAP_PORT;
		}
	
		/** construct OnlineHelp base **/
		urlDocBase = getDocumentBase();
		
		try
		{
			// Resolves the help directory relative to the document base; a failure leaves the base
			// null, and help requests then fail quietly in notified.
			urlOnlineHelpBase = new URL(urlDocBase, strOnlineHelpBaseDir);
		}
		catch (MalformedURLException e){
			urlOnlineHelpBase = null;
		}

        String strDejaWidth = getParameter("DEJA_WIDTH");
        String strDejaHeight = getParameter("DEJA_HEIGHT");
        
	    /** deja dimensions **/
	    if (strDejaHeight != null)
        {
        	try {
    			// Zero or negative values fall back too, so "0" becomes 450 here and 800 for the
    			// width below.
    			nDejaHeight = Integer.parseInt(strDejaHeight);
    			if (nDejaHeight <= 0)
    				nDejaHeight = DEFAULT_HEIGHT;
    		}
    		catch (NumberFormatException e){
    			nDejaHeight = DEFAULT_HEIGHT;
    		}
        }
        else
        {
        	nDejaHeight = DEFAULT_HEIGHT;
        }

        if (strDejaWidth != null)
        {
        	try {
    			nDejaWidth = Integer.parseInt(strDejaWidth);
    			if (nDejaWidth <= 0)
    				nDejaWidth = DEFAULT_WIDTH;
    		}
    		catch (NumberFormatException e){
    			nDejaWidth = DEFAULT_WIDTH;
    		}
        }
        else
        {
        	nDejaWidth = DEFAULT_WIDTH;
        }
    
        dataImporter = new DataImporter(urlDocBase);
		
		// Passes this applet so the shared setup in initContinue works the same way as in main.
		initContinue(this);
	}
	
	/**
	 * Application entry point; it fills the fields that init would take from the page, but from
	 * arguments and the bundle instead.
	 */
	public static void main(String[] arguments)
	{	
		Deja_Applet applet = null;
		ResourceBundle loc_bundle = ResourceBundle.getBundle ("com.sun.sunds.deja.utilities.DejaResourceBundle", 
			Locale.getDefault());
		
		try	{
			applet = new Deja_Applet();
		}
		catch (InternalError ie) {
			// A JApplet cannot be built without display access, and that failure arrives here as
			// InternalError; the program prints a localized message and ends with status 0.
			System.out.println (loc_bundle.getString("GENERAL_ERROR_NO_DISPLAY_ACCESS"));
			System.exit(0);
		}
		
		/** parse arguments **/
		Hashtable hashArguments = analyseParameters(arguments);
		
		/** localization **/
		applet.bundle = loc_bundle;
		applet.clipboardObject = null;
		/** mode of execution **/
		applet.nMode = APPLICATION_MODE;
		if (applet.bundle.getString("GENERAL_ONLINE_HELP_BASE") != null)
				applet.strOnlineHelpBaseDir = applet.bundle.getString("GENERAL_ONLINE_HELP_BASE");		
	
		/** get host **/
		if (hashArguments.containsKey("-h"))
			applet.strHost = hashArguments.get("-h").toString();
		else
			applet.strHost = null;
			
		/** get port **/
		String strPort;
		if (hashArguments.containsKey("-p"))
			strPort = hashArguments.get("-p").toString();
		else
			strPort = null;

		if (strPort != null)
		{
			try {
				// Unlike init, a negative port given with -p is kept here; only unparsable text
				// falls back to 389.
				applet.nPort = Integer.parseInt(strPort);
			}
			catch (NumberFormatException e){
				applet.nPort = DEFAULT_LDAP_PORT;
			}
		}
		else
		{
			applet.nPort = DEFAULT_LDAP_PORT;
		}
	
		/** no online help base in application mode **/
		applet.urlOnlineHelpBase = null;

		int nSize = -1;
		String strSize = "";

		/** deja dimensions **/
		try
		{
			 // The default is set before getString, so a missing bundle key, caught as
			 // MissingResourceException, leaves 450 in place.
			 applet.nDejaHeight = DEFAULT_HEIGHT;
			 strSize = applet.bundle.getString("GENERAL_APPLICATION_WINDOW_HEIGHT");
			if (strSize != null)
		    {
		    	try {
		    		nSize = Integer.parseInt(strSize);
		    		if (nSize > 0)
		    		{
			    		applet.nDejaHeight = nSize;
			    		// nSize is reset to -1 so a height value cannot carry over into the width
			    		// step.
			    		nSize = -1;
		    		}
		    	}
		    	catch (NumberFormatException e){
		    	}
			}	
		}
		catch (MissingResourceException e)
		{
		}
			 
		try
		{	
			 applet.nDejaWidth = DEFAULT_WIDTH;
			 strSize = applet.bundle.getString("GENERAL_APPLICATION_WINDOW_WIDTH");
			if (strSize != null)
		    {
		    	try {
		    		nSize = Integer.parseInt(strSize);
		    		if (nSize > 0)
			    		applet.nDejaWidth = nSize;
		    	}
		    	catch (NumberFormatException e){
		    	}
			}
		}
		catch (MissingResourceException e)
		{
        }
    
        applet.dataImporter = new DataImporter();

		// Without -h, initContinue is never called and main returns with no window open.
		if (applet.strHost != null)
			initContinue(applet);
	}
	
	//
	// Destroy method frees up the UI elements and exits.
	//
	public void destroy() {	
		exitTool();	
	}
	
	/**
	 * Shared second stage of startup; the look and feel is set before any frame is built, so all
	 * frames use it, and a failure keeps the current one. The download message stays visible while
	 * the first window is built and connects, then it is disposed.
	 */
	public static void initContinue(Deja_Applet deja)
	{
		/** set Metal Look and Feel **/
		try
		{
			// Set cross-platform Java L&F (also called "Metal")
			UIManager.setLookAndFeel(DEFAULT_LOOK_AND_FEEL);
		}
		catch (Exception e)
		{ 
			// don't set the look and feel
		}

		// Load the image
		ImageIcon icon = Deja.loadImage(deja.bundle.getString("GENERAL_IMAGES_SUNDS"));
		
		// construct the downloading message
		deja.downloadMessage = new MessageFrame(
			deja.bundle.getString("DOWNLOAD_WINDOW_TITLE"),
			deja.bundle.getString("DOWNLOAD_MESSAGE"),
			icon, 
			null,
			FlowLayout.CENTER);	
			
		deja.downloadMessage.setBackground(Color.white);
			
		// With this listener, closing the download message by hand only hides it.
		deja.downloadMessage.addWindowListener(deja);
		deja.downloadMessage.setVisible(true);

		Object arguments[] = null;
		String strConnectingPattern;

		strConnectingPattern = deja.bundle.getString("GENERAL_STATUS_CONNECTING");
		arguments = new Object[2];
		arguments[0] = deja.strHost;
		// The port is passed as a String because MessageFormat would format a number with
		// grouping, showing port 1389 as "1,389".
		arguments[1] = String.valueOf(deja.nPort);
	
		System.out.println(MessageFormat.format(strConnectingPattern, arguments));
		
		// Concatenates the ldap scheme, the host, a colon and the port, the same form every main
		// window gets through setServiceURL.
		deja.strServiceURL = new StringBuffer("ldap://").append(deja.strHost).append(":").append(deja.nPort).toString();

		// Class name of the JNDI initial context factory for the LDAP provider in the JDK.
		deja.strContextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
		
		deja.vecDeja = new Vector();
												
		// create the application gui
		Deja deja_gui = new Deja(
			deja.bundle.getString("DEJA_MAIN_WINDOW_TITLE"),
			deja.urlDocBase);
			
		deja_gui.setServiceURL(deja.strServiceURL);
		deja_gui.setContextFactory(deja.strContextFactory);
		deja_gui.setSize(deja.nDejaWidth, deja.nDejaHeight);
		deja_gui.setVisible(true);
		deja_gui.addNotificationListener(deja);
		deja_gui.addWindowListener(deja);
		// connect is called after the listeners are added, so notifications from the new window
		// reach this object.
		deja_gui.connect();
			
		deja.vecDeja.addElement(deja_gui);
		
		deja.downloadMessage.setVisible(false);
		deja.downloadMessage.dispose();
		
		// construct the exit message
		icon = Deja.loadImage(deja.bundle.getString("GENERAL_IMAGES_ERROR_ICON"));
		deja.strOKLabel = deja.bundle.getString("EXIT_WINDOW_OK_BUTTON");
		deja.strCancelLabel = deja.bundle.getString("EXIT_WINDOW_CANCEL_BUTTON");
		
		// notified compares the returned argument with strOKLabel using ==, so OK is recognised
		// only when the frame hands back this very String object.
		String strMnemonics[] = {deja.strOKLabel, deja.strCancelLabel};
	
		deja.exitMessage = new MessageFrame(
			deja.bundle.getString("EXIT_WINDOW_TITLE"),
			deja.bundle.getString("EXIT_WINDOW_MESSAGE"),
			icon, 
			strMnemonics, 
			FlowLayout.RIGHT);

		deja.exitMessage.addNotificationListener(deja);
		deja.exitMessage.addWindowListener(deja);

		// construct the error message
		icon = Deja.loadImage(deja.bundle.getString("GENERAL_IMAGES_ERROR_ICON"));
		
		if (icon != null)
		{
			deja.strCloseLabel = deja.bundle.getString("ERROR_FRAME_BUTTON_LABEL");			
			String mnemonics[] = {deja.strCloseLabel};
			
			// The initial text is the clipboard-empty message; the paste handler sets it again
			// before showing the frame.
			deja.errorMessage = new MessageFrame(
				deja.bundle.getString("ERROR_FRAME_TITLE"), 
				deja.bundle.getString("GENERAL_ERROR_CLIPBOARD_EMPTY"),
				icon, 
				mnemonics, 
				FlowLayout.RIGHT);
		}
		else 
		{
			deja.strCloseLabel = deja.bundle.getString("ERROR_FRAME_BUTTON_LABEL");
			
			String mnemonics[] = {deja.strCloseLabel};
			
			deja.errorMessage = new MessageFrame(
				deja.bundle.getString("ERROR_FRAME_TITLE"), 
				deja.bundle.getString("GENERAL_ERROR_CLIPBOARD_EMPTY"),
				null, 
				mnemonics, 
				FlowLayout.RIGHT);
		}		

		deja.errorMessage.addNotificationListener(deja);
		deja.errorMessage.addWindowListener(deja);
		
		// construct the online help message
		icon = Deja.loadImage(deja.bundle.getString("GENERAL_IMAGES_HELP_ICON"));
		deja.strHelpOKLabel = deja.bundle.getString("ONLINE_HELP_WINDOW_OK_BUTTON");
		String strHelpMnemonics[] = {deja.strHelpOKLabel};
	
		// Built with empty text; notified fills it in with the help location before showing it.
		deja.onlineHelpMessage = new MessageFrame(
			deja.bundle.getString("ONLINE_HELP_WINDOW_TITLE"),
			"",
			icon, 
			strHelpMnemonics, 
			FlowLayout.RIGHT);	

		deja.onlineHelpMessage.addNotificationListener(deja);
		deja.onlineHelpMessage.addWindowListener(deja);
	}

	/**
	 * Recognises -?, -p and -h; a value must be the next argument and must not start with "-". For
	 * example, {"-p","-h","ds1"} skips -p and stores -h=ds1. A repeated flag overwrites the
	 * earlier value, and -? is stored with an empty value.
	 */
	public static Hashtable analyseParameters(String arguments[])
	{ 
		int i = 0;
	
		Hashtable hsParams = new Hashtable();

		if (arguments != null)
		{
			for (i = 0; i < arguments.length; i++)
			{
				if ((arguments[i]).equals("-?"))
				{		
					hsParams.put("-?", "");
				}
				else if ((arguments[i]).equals("-p"))
				{		
					if (!((arguments.length > i + 1) && !((arguments[i + 1]).startsWith("-"))))
						continue;
					else
					{
						hsParams.put("-p", arguments[i + 1]);		
					}
				}
				else if ((arguments[i]).equals("-h"))
				{		
					if (!((arguments.length > i + 1) && !((arguments[i + 1]).startsWith("-"))))
						continue;
					else
					{
						hsParams.put("-h", arguments[i + 1]);		
					}
				}
			}		
		}

		return hsParams;
	}

    // Implementation of the NotificationListener interface
	public void notified(NotificationEvent e)
	{
		Object EventSource = e.getSource();
		
		if (EventSource == exitMessage)
		{
			// Any other button, such as Cancel, only hides the exit frame, and the tool keeps
			// running.
			if (e.getArgument() == strOKLabel)  
			{  
				exitTool();            
			}
			else
			{
				exitMessage.setVisible(false);
			}
			return;
		} 
      	else if (EventSource == onlineHelpMessage) 
      	{    
			onlineHelpMessage.setVisible(false);        
      		return;
      	}
	    else if (EventSource == errorMessage)
	    {
	    	errorMessage.setVisible(false);
	    	return;		
	    } 
		else if (e.getID() == 31) // new instance
		{
			// create the application gui
			Deja deja_gui = new Deja(bundle.getString("DEJA_MAIN_WINDOW_TITLE"), urlDocBase);
			deja_gui.setServiceURL(strServiceURL);
			deja_gui.setContextFactory(strContextFactory);
			deja_gui.setSize(nDejaWidth, nDejaHeight);
			deja_gui.setVisible(true);
			deja_gui.addNotificationListener(this);
			deja_gui.addWindowListener(this);
			deja_gui.connect();
			
			vecDeja.addElement(deja_gui);
		}
		else if (e.getID() == 32) // close instance
		{
			if (EventSource instanceof Deja)
			{  
				// With more than one window the source is closed at once; with the last window the
				// exit frame asks first.
				if (vecDeja.size() > 1)
				{		
					((Deja)EventSource).disposeFrames();
					((Deja)EventSource).setVisible(false);
					vecDeja.removeElement(EventSource);
				    ((Deja)EventSource).dispose();
				}
				else {
					exitMessage.setVisible(true);
					exitMessage.toFront();
					// getLocation returns a new Point, so translating it does not move the window;
					// a window at (100,50) puts the exit frame at (180,130).
					Point p = ((Deja)EventSource).getLocation();
					p.translate(80, 80);
					exitMessage.setLocation(p);
				}	
			}
		} 
		else if (e.getID() == 33) // exit request
		{
			if (EventSource instanceof Deja)
			{
				exitMessage.setVisible(true);
				exitMessage.toFront();
				Point p = ((Deja)EventSource).getLocation();
				p.translate(80, 80);
				exitMessage.setLocation(p);
			}
		}
		else if (e.getID() == 81) // show online help
		{
			if (nMode == APPLET_MODE)
			{
				URL urlHelp = null;
				
				try
				{
					if (e.getArgument() != null)
					{
						// The argument is a page name resolved against the help base; with a null
						// base and a relative name, the URL constructor throws, and the request is
						// dropped.
						urlHelp = new URL(urlOnlineHelpBase, (e.getArgument()).toString());
					}
					else
					{
						urlHelp = new URL(urlOnlineHelpBase, strOnlineHelpDefault);								
					}
					if (urlHelp == null)
						return;
				    getAppletContext().showDocument(urlHelp, strHelpBrowserName);
			    }
			    catch (MalformedURLException ex){
			    	return;
				}
			}
			else
			{
				// With basedir unset and no argument, the path is "file:/opt/SUNWconn/ldap/html/"
				// followed by the help directory and "index.html". It is shown as text rather than
				// opened in a browser.
				String userDir = System.getProperty("basedir");
				
				if (userDir == null)
					userDir = "/opt";
			
				Object objArguments[] = new Object[1];
				StringBuffer sbBuffer = new StringBuffer("file:");
				sbBuffer.append(userDir);
				sbBuffer.append("/SUNWconn/ldap/html/");
				sbBuffer.append(strOnlineHelpBaseDir);
				if (e.getArgument() != null)
					sbBuffer.append((e.getArgument()).toString());
				else
					sbBuffer.append(strOnlineHelpDefault);
				
				objArguments[0] = sbBuffer.toString();
				String strOnlineHelpMsg = 
					MessageFormat.format(bundle.getString("GENERAL_APPLICATION_ONLINE_HELP_POINTER"), objArguments);
				
				// initialize the help message
				onlineHelpMessage.setText(strOnlineHelpMsg);
				onlineHelpMessage.setVisible(true);
			}
		}
		else if (e.getID() == 21) // paste
		{
			 // Only a ClipboardClient can paste; it receives the shared object as stored, with no
			 // copy made here.
			 if (e.getSource() instanceof ClipboardClient)
			 {
		        if (clipboardObject != null)
		        	((ClipboardClient)e.getSource()).paste(clipboardObject);
		        else
		        {
					errorMessage.setText(bundle.getString("GENERAL_ERROR_CLIPBOARD_EMPTY"));
					errorMessage.setVisible(true);
					errorMessage.toFront();
		        }	
		     }
		}
		else if (e.getID() == 22) // copy
		{
			 if (e.getSource() instanceof ClipboardClient)
			 {        
			    // An object carried by the event takes priority; otherwise the source is asked for
			    // one, and either way it replaces the previous clipboard content.
			    if (e.getArgument() != null)
			    {
				    clipboardObject = e.getArgument();
		        }
		        else
		        {
				    clipboardObject = ((ClipboardClient)e.getSource()).copy();
		        }		   
		    }
		}
	}
	
	/**
	 * Message frames are null-checked because the handlers may run before initContinue has built
	 * them. The method ends the JVM in both modes.
	 */
	private void exitTool()
	{
		if (exitMessage != null)
		{
    		exitMessage.setVisible(false);
    		exitMessage.dispose();
		}
		
		if (onlineHelpMessage != null)
		{
    		onlineHelpMessage.setVisible(false);
    		onlineHelpMessage.dispose();
		}
		
		if (errorMessage != null)
		{
    		errorMessage.setVisible(false);
    		errorMessage.dispose();
		}

		// Walking backwards keeps removeElementAt from shifting the windows that have not been
		// visited yet.
		for (int i = vecDeja.size() - 1; i >= 0; i--)
		{  
			// dispose every open main window
			((Deja)vecDeja.elementAt(i)).disposeFrames();
			((Deja)vecDeja.elementAt(i)).setVisible(false);
		    ((Deja)vecDeja.elementAt(i)).dispose();
		    vecDeja.removeElementAt(i);
		}	
		System.exit(0);
	}
    
    // Implementation of the WindowsListener interface
    public void windowOpened(WindowEvent e) {}
    /**
     * Closing a message frame only hides it, so it can be shown again later. Closing the last main
     * window exits at once, without the confirmation that the close-instance event gives.
     */
    public void windowClosing(WindowEvent e) 
    {
		Window temp = e.getWindow();		
		
		if (temp == downloadMessage)		
		{
			downloadMessage.setVisible(false);
			return;
		}
		else if (temp == exitMessage)		
		{
			exitMessage.setVisible(false);
			return;
		}
		else if (temp == errorMessage)		
		{
			errorMessage.setVisible(false);
			return;
		}
		else if (temp == onlineHelpMessage)		
		{
			onlineHelpMessage.setVisible(false);
			return;
		}
		else if (temp instanceof Deja)		
		{
			if (vecDeja.size() > 1)
			{
				// delete the main frame
				((Deja)temp).disposeFrames();
				((Deja)temp).setVisible(false);
				vecDeja.removeElement(temp);
			    ((Deja)temp).dispose();
			}
			else
			{
				exitTool();
			}
		}
    }
    
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    /**
     * Activating a main window cancels a pending exit by hiding the exit frame, but keeps a
     * visible error frame in front.
     */
    public void windowActivated(WindowEvent e) 
    {    	    
		if ((e.getWindow() instanceof Deja) && (exitMessage != null)
			&& (exitMessage.isVisible())) 
		{   
			exitMessage.setVisible(false);
			return;
		}
		else if ((e.getWindow() instanceof Deja)
			&& (errorMessage != null)
			&& (errorMessage.isVisible())) 
		{   
			errorMessage.toFront();
		}
    }
    public void windowDeactivated(WindowEvent e) {}    
}
