/*
 * Builds a directory search panel for RADIUS remote-user and NAS entries, offering either
 * predefined searches read from RadiusConfig maps or a complex filter builder of up to three rows.
 * The constructor loads the maps and lays out the search-type choice, a card panel of filter
 * forms, the search root row, the Search, Stop and Clear buttons, the result table and a
 * zero-results pop-up. On Search, getFilter turns the visible form into an LDAP filter string, a
 * root is picked, and doSearch checks the inputs and starts a SearchThread. notified then receives
 * the thread's events, fills the table and re-enables the controls. currentMap, nFilterLevel,
 * bAndMode and the parallel optionalPanelArray/optionalPanelNames vectors are shared by all these
 * steps.
 */
package com.sun.sunds.deja.radius;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.AttributeField;
import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.DejaConstants;
import com.sun.sunds.deja.utilities.EntryTable;
import com.sun.sunds.deja.utilities.MessageFrame;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SearchPanel;
import com.sun.sunds.deja.utilities.SearchThread;
import com.sun.sunds.deja.utilities.StringSearchAttrField;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * RADIUS search panel.
 *
 * <p>This panel provides a GUI for users to create their own search filters
 * or select pre-configured search filters and then uses the search
 * filter to search the directory.
 */
public
class RadiusSearchPanel extends SearchPanel
    implements ActionListener,
    ItemListener,
    NotificationListener,
    DejaConstants,
    RadiusConstants
{

    ////////////////////////////////////////////////////////////////////////////
    ///////////////////////  Fields
    ////////////////////////////////////////////////////////////////////////////
    Label labTitle;
    /**
     * Thread running the current search; stays null until the first doSearch, is replaced by each
     * new search, and this panel is registered as its listener.
     */
    SearchThread searchThread = null;

    /**
     * And and Or each add a filter row and fix the join mode; Back removes the last row. Which of
     * them are visible is decided by setFilterPanelLevel.
     */
    Button butAnd;
    Button butOr;
    Button butBack;

    /**
     * Each row's choice lists remote user, NAS and wildcard; getFilter(attr, value) matches the
     * selected text to decide how the row's field text is wrapped.
     */
    Choice comboAttr1;
    Choice comboAttr2;
    Choice comboAttr3;

    /**
     * Value typed for each filter row; a row whose field is empty adds nothing to the filter.
     */
    TextField jtfAttr1;
    TextField jtfAttr2;
    TextField jtfAttr3;

    /**
     * Join labels placed before rows 2 and 3; setFilterPanelLevel sets their text to And or Or to
     * match bAndMode.
     */
    Label labAndOr1;
    Label labAndOr2;

    /**
     * Spacer label and filler canvas; both fields are reassigned later in the constructor, so they
     * end up holding the last spacer and canvas created.
     */
    Label labDummy;
    Canvas canDummy;

    /**
     * Holds the search root row; it is visible only in complex mode, and the Search button uses
     * its visibility to decide where the root comes from.
     */
    JPanel panCons;
    /**
     * Vertical column holding the Search, Stop and Clear buttons.
     */
    JPanel panControlButtons;
    Panel panButtons;
    /**
     * Grid used by the complex search, shown as the COMPLEX_SEARCH_CARD card.
     */
    Panel panFilter;

    /**
     * Number of complex filter rows on screen, from 1 to 3; getFilter reads only the rows up to
     * this level.
     */
    private int nFilterLevel;
    /**
     * One join mode for every row: true joins the row filters with "&", false with "|".
     */
    private boolean bAndMode;

    private Label labSearchRoot;
    /**
     * Editable root for complex searches; setSearchRootDN copies every root change into it once it
     * exists.
     */
    private TextField tfSearchRoot;
    private Button butImport;
    private Panel panSearchRoot;
    private Panel panOptions;

    private Button butSearch;
    private Button butStop;
    private Button butClear;

    /**
     * Result table; its action events are passed on to listeners with ID 11 and the event's action
     * command.
     */
    EntryTable table;

    // This is the info that we need for the predefined searches

    CardLayout cardAbsFilter;
    /**
     * Card panel holding the blank DUMMY_CARD, the COMPLEX_SEARCH_CARD and one card per defined
     * search, named by that map's ui_name.
     */
    Panel absFilterPanel;
    Label searchTypeLabel;
    Label dummyLabel1;
    /**
     * Lists the remote-user and NAS types only when maps of that type exist, and always lists the
     * complex type last; many methods test the mode by comparing its selected text with the
     * resource labels.
     */
    Choice searchTypeChoice;
    Label definedSearchesLabel;
    /**
     * Names of the maps of the current type; getFilter and notified use its isShowing to tell
     * whether a defined search is active.
     */
    Choice definedSearchesChoice;
    JPanel dummyPanel;
    JPanel panSearch;

    /**
     * Parallel vectors: element i of optionalPanelNames is the ui_name of the panel at element i
     * of optionalPanelArray, and Clear and getFilter find a panel by that shared position.
     */
    Vector optionalPanelArray;
    Vector optionalPanelNames;
    /**
     * Map vectors taken from RadiusConfig after init; the remote-user maps are type 1 and the NAS
     * maps are type 2.
     */
    Vector RadiusRUMaps;
    Vector RadiusNASMaps;

    /**
     * Defined search now selected, or null in complex mode; it supplies the filter template,
     * root_dn and result columns.
     */
    RadiusMap currentMap;
    /**
     * Naming attributes used by the complex rows; setCurrentMap sets each one once from the first
     * map of its type, and getFilter(attr, value) falls back to uid or cn while they are null.
     */
    String nasNamingAttr;
    String ruNamingAttr;
    /**
     * Result columns and headings for complex searches, taken from the first map found (remote
     * user before NAS); when both stay null, notified uses built-in columns.
     */
    String complex_attrs[];
    String complex_labels[];

    // Dialog used to convey messages to the user.
    MessageFrame popUpFrame;
    /**
     * Text of the pop-up's only button; notified compares the event argument with it to recognise
     * OK.
     */
    String popUpOKLabel;
    String popUpMessage;

    /**
     * Constructor with no setup.
     */
    public RadiusSearchPanel() { this(null); }

    /**
     * Constructor with the preference setup information.
     * @param prop the property handler.
     */
    public RadiusSearchPanel(PropertyHandler prop) {
        // Delegates with no data importer.
        this(prop, null);
    }

    /**
     * Constructor with the preference setup information.
     * @param prop the property handler.
     */
    public RadiusSearchPanel(PropertyHandler prop, DataImporter importer) {

        // The superclass gets the properties first, so getResourceBundleString below can resolve
        // labels.
        super(prop, importer);

        // init must run before the static map vectors are read on the next two lines.
        RadiusConfig.init(prop);
        RadiusRUMaps = RadiusConfig.RadiusRUMaps;
        RadiusNASMaps = RadiusConfig.RadiusNASMaps;
        optionalPanelArray = new Vector();
        optionalPanelNames = new Vector();

        searchThread = null;

        // One GridBagLayout serves the whole top area; each component gets its constraints through
        // setConstraints before it is added, so the single constraints object c can be changed and
        // reused between components.
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0,0,0,1);
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 0;

        // Create our search types

        panSearch = new JPanel();
        panSearch.setLayout(grid);

        c.gridx = 0;
        c.gridy = 0;

        searchTypeLabel = new Label(
                        getResourceBundleString("RADIUS_SEARCH_TYPE_LABEL"));
        grid.setConstraints(searchTypeLabel, c);

        c.gridx = 1;
        c.gridy = 0;

        searchTypeChoice = new Choice();
        grid.setConstraints(searchTypeChoice, c);

        c.gridy = 1;
        c.gridx = 0;
        c.weightx = 0.0;

        definedSearchesLabel = new Label(
                      getResourceBundleString("RADIUS_DEFINED_SEARCHES_LABEL"));

        grid.setConstraints(definedSearchesLabel, c);
        // Hidden until populateDefinedSearchesChoice finds at least one map to list.
        definedSearchesLabel.setVisible(false);

        c.gridx = 1;
        c.gridy = 1;

        definedSearchesChoice = new Choice();
        grid.setConstraints(definedSearchesChoice, c);
        definedSearchesChoice.setVisible(false);
        definedSearchesChoice.addItemListener(this);


        /* Now that we have the two drop down boxes on our display */
        /* lets fill the bottom half with a card layout panel */

        c.weighty = 1.0;
        // absFilterPanel spans both columns below the two choice rows and takes all spare width
        // and height.
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 2;

        absFilterPanel = new Panel();
        cardAbsFilter = new CardLayout();
        grid.setConstraints(absFilterPanel, c);
        absFilterPanel.setLayout(cardAbsFilter);

        // Blank card shown while the type changes or when the chosen type has no maps.
        dummyPanel = new JPanel();
        absFilterPanel.add(dummyPanel, "DUMMY_CARD");

        // Now get each of the possible active panels from the RADIUS configuration

        RadiusMap remoteUserMap;
        RadiusMap nasMap;
        try {
            // firstElement throws on an empty vector, so any exception in this block leaves
            // remoteUserMap null and the remote-user type is not offered; while complex_attrs is
            // still null, this first map also supplies the complex result columns.
            remoteUserMap = ((RadiusMap)(RadiusRUMaps.firstElement()));
            if(complex_attrs == null)
            {
                remoteUserMap.fillComplexAttributes(RadiusConfig.bundle, prop);
                complex_attrs = remoteUserMap.complex_list_attr;
                complex_labels = remoteUserMap.complex_list_labels;
            }
            searchTypeChoice.addItem(getResourceBundleString(
                                              "REMOTEUSER_SEARCH_CHOICE_LABEL"));

            // Fills the defined-search list and shows its card; this also sets currentMap and the
            // root, before tfSearchRoot exists.
            populateDefinedSearchesChoice(RadiusRUMaps);
        }
        catch (Exception e) {
            remoteUserMap = null;
        }

        try
        {
            // The NAS type is offered only when a NAS map exists; it supplies the complex columns
            // only if the remote-user map did not.
            nasMap = ((RadiusMap)(RadiusNASMaps.firstElement()));
            if(complex_attrs == null)
            {
                nasMap.fillComplexAttributes(RadiusConfig.bundle, prop);
                complex_attrs = nasMap.complex_list_attr;
                complex_labels = nasMap.complex_list_labels;
            }
            searchTypeChoice.addItem(getResourceBundleString(
                                                  "NAS_SEARCH_CHOICE_LABEL"));
        }
        catch (Exception e) {
            nasMap = null;
        }

        // The defined list must match the type selected by default: remote user when it exists,
        // otherwise NAS, so the NAS maps are loaded here only in that case.
        if(nasMap != null && remoteUserMap == null)
        {
            populateDefinedSearchesChoice(RadiusNASMaps);
        }

        // The complex search is always offered, after any map-based types.
        searchTypeChoice.addItem(getResourceBundleString(
                                            "COMPLEX_SEARCH_CHOICE_LABEL"));
        // The listener is attached only after all items are in place.
        searchTypeChoice.addItemListener(this);

        /* Now lets add a new panel */

        GridBagLayout gridPanel = new GridBagLayout();
        GridBagConstraints cPanel = new GridBagConstraints();

        // Complex grid layout: column 0 holds the join labels, column 1 the attribute choices and
        // column 2 the value fields for rows 0 to 2; row 3 holds the buttons and row 4 a filler.
        panFilter = new Panel();
        panFilter.setLayout(gridPanel);

        comboAttr1 = new Choice();
        comboAttr2 = new Choice();
        comboAttr3 = new Choice();
        // Must follow the creation of the three choices, which it fills.
        populateFilterChoiceBoxes();

        // A width of one column keeps the preferred size small; weightx 1.0 below stretches the
        // fields to the free width.
        jtfAttr1 = new TextField(1);
        jtfAttr2 = new TextField(1);
        jtfAttr3 = new TextField(1);

        butAnd = new Button(
            getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));
        butOr = new Button(
            getResourceBundleString("STANDARD_SEARCH_OR_BUTTON"));
        butBack = new Button(
            getResourceBundleString("STANDARD_SEARCH_BACK_BUTTON"));
        // Both join labels start as And; setFilterPanelLevel rewrites them when rows are shown.
        labAndOr1 = new Label(
            getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));
        labAndOr2 = new Label(
            getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));

        butAnd.addActionListener(this);
        butOr.addActionListener(this);
        butBack.addActionListener(this);

        panButtons = new Panel();
        panButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        panButtons.add(butAnd);
        panButtons.add(butOr);
        panButtons.add(butBack);

        cPanel.fill = GridBagConstraints.HORIZONTAL;
        cPanel.insets = new Insets(0,0,0,1);

        labDummy = new Label();
        cPanel.weighty = 0.0;
        cPanel.weightx = 0.0;
        cPanel.gridx = 0;
        cPanel.gridy = 0;
        cPanel.gridwidth = 1;
        gridPanel.setConstraints(labDummy, cPanel);
        panFilter.add(labDummy);

        cPanel.weighty = 0.0;
        cPanel.weightx = 0.0;

        cPanel.gridx = 1;
        cPanel.gridy = 0;
        gridPanel.setConstraints(comboAttr1, cPanel);
        panFilter.add(comboAttr1);

        cPanel.weightx = 1.0;
        cPanel.gridx = 2;
        cPanel.gridy = 0;
        gridPanel.setConstraints(jtfAttr1, cPanel);
        panFilter.add(jtfAttr1);

        cPanel.weighty = 0.0;
        cPanel.weightx = 0.0;
        cPanel.gridx = 0;
        cPanel.gridy = 1;
        gridPanel.setConstraints(labAndOr1, cPanel);
        panFilter.add(labAndOr1);

        cPanel.gridx = 1;
        cPanel.gridy = 1;
        gridPanel.setConstraints(comboAttr2, cPanel);
        panFilter.add(comboAttr2);

        cPanel.gridx = 2;
        cPanel.gridy = 1;
        cPanel.weightx = 1.0;
        gridPanel.setConstraints(jtfAttr2, cPanel);
        panFilter.add(jtfAttr2);

        cPanel.weighty = 0.0;
        cPanel.weightx = 0.0;
        cPanel.gridx = 0;
        cPanel.gridy = 2;
        gridPanel.setConstraints(labAndOr2, cPanel);
        panFilter.add(labAndOr2);

        cPanel.gridx = 1;
        cPanel.gridy = 2;
        gridPanel.setConstraints(comboAttr3, cPanel);
        panFilter.add(comboAttr3);

        cPanel.gridx = 2;
        cPanel.gridy = 2;
        cPanel.weightx = 1.0;
        gridPanel.setConstraints(jtfAttr3, cPanel);
        panFilter.add(jtfAttr3);

        labDummy = new Label();
        cPanel.weightx = 0.0;
        cPanel.gridx = 0;
        cPanel.gridy = 3;
        gridPanel.setConstraints(labDummy, cPanel);
        panFilter.add(labDummy);

        cPanel.gridx = 1;
        cPanel.gridy = 3;
        cPanel.gridwidth = 2;
        gridPanel.setConstraints(panButtons, cPanel);
        panFilter.add(panButtons);

        // Canvas with weighty 1.0 in row 4 takes the spare height, so the filter rows stay at the
        // top.
        canDummy = new Canvas();
        cPanel.weightx = 1.0;
        cPanel.weighty = 1.0;
        cPanel.gridx = 0;
        cPanel.gridy = 4;
        cPanel.gridwidth = 3;
        gridPanel.setConstraints(canDummy, cPanel);
        panFilter.add(canDummy);

        // The card name must match the strings used with cardAbsFilter.show in this class.
        absFilterPanel.add(panFilter, "COMPLEX_SEARCH_CARD");

        // With no maps, complex search is the only type, so its card is shown now; otherwise
        // populateDefinedSearchesChoice has already shown a defined-search card.
        if (remoteUserMap == null && nasMap == null) {
            cardAbsFilter.show(absFilterPanel, "COMPLEX_SEARCH_CARD");
        }

        panSearch.add(searchTypeLabel);
        panSearch.add(searchTypeChoice);
        panSearch.add(definedSearchesLabel);
        panSearch.add(definedSearchesChoice);
        panSearch.add(absFilterPanel);

        // Start with one row in AND mode; this hides rows 2 and 3 and the Back button.
        nFilterLevel = 1;
        bAndMode = true;
        setFilterPanelLevel(nFilterLevel, bAndMode);


        // -------- Create search root -----------

        panCons = new JPanel();
        // Search root row: a label, a text field that stretches (weightx 1.0) and an Import
        // button.
        labSearchRoot = new Label(getResourceBundleString("SEARCH_ROOT_LABEL"));
        tfSearchRoot = new TextField();
        butImport =
            new Button(getResourceBundleString("STANDARD_SEARCH_IMPORT_BUTTON"));
        butImport.addActionListener(this);

        panSearchRoot = new Panel();
        GridBagLayout gridSearchRoot = new GridBagLayout();
        GridBagConstraints cSearchRoot = new GridBagConstraints();
        panSearchRoot.setLayout(gridSearchRoot);

        cSearchRoot.fill = GridBagConstraints.HORIZONTAL;
        cSearchRoot.insets = new Insets(0,0,0,0);
        cSearchRoot.weighty = 0.0;
        cSearchRoot.weightx = 0.0;
        gridSearchRoot.setConstraints(labSearchRoot, cSearchRoot);
        panSearchRoot.add(labSearchRoot);

        cSearchRoot.weightx = 1.0;
        gridSearchRoot.setConstraints(tfSearchRoot, cSearchRoot);
        panSearchRoot.add(tfSearchRoot);

        cSearchRoot.weightx = 0.0;
        gridSearchRoot.setConstraints(butImport, cSearchRoot);
        panSearchRoot.add(butImport);

        // And add the search root to the constraints panel
        GridBagLayout gridCons = new GridBagLayout();
        GridBagConstraints cCons = new GridBagConstraints();
        panCons.setLayout(gridCons);

        cCons.fill = GridBagConstraints.HORIZONTAL;
        cCons.insets = new Insets(1,0,1,3);
        cCons.weighty = 0.0;
        cCons.weightx = 1.0;
        cCons.gridx = 0;
        cCons.gridy = 0;
        // The root row spans four columns of panCons and fills its width.
        cCons.gridwidth = 4;
        gridCons.setConstraints(panSearchRoot, cCons);
        panCons.add(panSearchRoot);

        // ---------- Search and Stop and Clear buttons --------------

        GridBagLayout gridControlButtons = new GridBagLayout();
        GridBagConstraints cControlButtons = new GridBagConstraints();
        panControlButtons = new JPanel();
        panControlButtons.setLayout(gridControlButtons);

        butSearch = new Button(
            getResourceBundleString("STANDARD_SEARCH_SEARCH_BUTTON"));
        butStop = new Button(
            getResourceBundleString("STANDARD_SEARCH_STOP_BUTTON"));
        butClear = new Button(
            getResourceBundleString("STANDARD_SEARCH_CLEAR_BUTTON"));

        butSearch.addActionListener(this);
        butStop.addActionListener(this);
        butClear.addActionListener(this);

        cControlButtons.fill = GridBagConstraints.BOTH;
        cControlButtons.insets = new Insets(0,0,0,0);
        cControlButtons.weighty = 0.0;
        cControlButtons.weightx = 1.0;
        // REMAINDER puts each button on a row of its own, which gives a vertical stack.
        cControlButtons.gridwidth = GridBagConstraints.REMAINDER;
        gridControlButtons.setConstraints(butSearch, cControlButtons);
        panControlButtons.add(butSearch);

        gridControlButtons.setConstraints(butStop, cControlButtons);
        panControlButtons.add(butStop);

        gridControlButtons.setConstraints(butClear, cControlButtons);
        panControlButtons.add(butClear);

        // A fresh canvas with weighty 1.0 takes the height below the buttons; canDummy now refers
        // to this one.
        canDummy = new Canvas();
        cControlButtons.weighty = 1.0;
        gridControlButtons.setConstraints(canDummy, cControlButtons);
        panControlButtons.add(canDummy);

        table = new EntryTable();
        table.addActionListener(this);

        panSearch.setBorder(new EtchedBorder());
        panControlButtons.setBorder(new EtchedBorder());

        panCons.setBorder(new EtchedBorder());
        // The search root row starts hidden unless the complex search is the only type;
        // itemStateChanged shows it only for the complex search.
        panCons.setVisible(remoteUserMap == null && nasMap == null);

        table.setBorder(new EtchedBorder());

        // ----------- Add all the above panels to the main panel ---------------

        GridBagLayout gridMain = new GridBagLayout();
        GridBagConstraints cMain = new GridBagConstraints();
        setLayout(gridMain);

        cMain.fill = GridBagConstraints.BOTH;
        cMain.insets = new Insets(3,3,3,3);
        cMain.weighty = 0.0;
        cMain.weightx = 1.0;
        cMain.gridx = 0;
        cMain.gridy = 0;
        cMain.gridwidth = GridBagConstraints.RELATIVE;
        gridMain.setConstraints(panSearch, cMain);
        add(panSearch);

        cMain.weightx = 0.0;
        cMain.gridx = 1;
        cMain.gridy = 0;
        cMain.gridwidth = GridBagConstraints.REMAINDER;
        gridMain.setConstraints(panControlButtons, cMain);
        add(panControlButtons);

        cMain.weightx = 1.0;
        cMain.gridx = 0;
        cMain.gridy = 1;
        cMain.gridwidth = 2;
        gridMain.setConstraints(panCons, cMain);
        add(panCons);

        cMain.weightx = 1.0;
        cMain.weighty = 1.0;
        cMain.gridx = 0;
        cMain.gridy = 2;
        cMain.gridwidth = 2;
        gridMain.setConstraints(table, cMain);
        add(table);

        // Sets the idle state: Search and Clear enabled, Stop disabled.
        enableComponentsAsStandby();

        // Create the popUpFrame

        // Get the icon for error.
        Image errorImage = getImage(
           getResourceBundleString("GENERAL_IMAGES_ERROR_ICON"));
        ImageIcon errorIcon;
        // The icon is built only when the image was found; otherwise the frame gets a null icon.
        if (errorImage != null)
            errorIcon = new ImageIcon(errorImage);
        else
            errorIcon = null;

        // Create the zero entries found frame.
        popUpOKLabel = getResourceBundleString(
                        "STANDARD_CREATE_PROCESS_FRAME_OK_BUTTON");

        popUpMessage =  getResourceBundleString(
                                "SEARCH_ZERO_ENTRIES_FOUND_MESSAGE");

        //List the ok labels.
        String okLabels[];
        okLabels = new String[1];
        okLabels[0] = popUpOKLabel;

        String frameTitle = getResourceBundleString(
                              "SEARCH_ZERO_ENTRIES_FOUND_TITLE");

        // One message frame is built here and reused for every search that finds no entries; the
        // panel listens for its OK button.
        popUpFrame = new MessageFrame(
                           frameTitle,
                           popUpMessage,
                           errorIcon,
                           okLabels);
        popUpFrame.addNotificationListener(this);

    }

    /**
     * Rebuilds the defined-search list from a map vector, selects an entry, makes it currentMap
     * and shows its card. A map's form card is built only the first time it passes through here,
     * because list_labels_fields is cleared afterwards; later calls, when the user switches type
     * back, reuse the card already in absFilterPanel.
     */
    private void populateDefinedSearchesChoice(Vector searchMap) {

        // Becomes false on the first element, even if that map has no name.
        boolean mapIsEmpty = true;
        String selectedItem = null;
        definedSearchesChoice.removeAll();
        Enumeration searchMapEnum = searchMap.elements();

        while(searchMapEnum.hasMoreElements()) {

            RadiusMap myMap = (RadiusMap)searchMapEnum.nextElement();
            mapIsEmpty = false;

            // Unnamed maps are not listed and get no ui_name or card.
            if(myMap.name == null) {
                continue;
            }

            String myName = myMap.name;
            definedSearchesChoice.addItem(myMap.name);

            // The first named map is selected, and a later map named "default" replaces it.
            // Example: names A, default, B select A, then default; B is skipped because a
            // selection exists and its name is not "default". setCurrentMap runs each time, so
            // currentMap always matches the selection.
            if(myName.equals("default") || selectedItem == null) {
                definedSearchesChoice.select(myName);
                selectedItem = myName;
                setCurrentMap(myMap);
            }

            // Populate the card layout panel
            // (1 = remote user type, 2 = NAS type)

            switch(myMap.type)
            {
                // ui_name is a type prefix plus the name, e.g. type 1 "default" gives
                // "RU_TYPEdefault"; it serves as both the card name and the key in
                // optionalPanelNames.
                case 1:

                    myMap.ui_name = new StringBuffer("RU_TYPE").append(myName).toString();
                    break;

                case 2:

                    myMap.ui_name = new StringBuffer("NAS_TYPE").append(myName).toString();
                    break;
            }

            // Builds the form card once, then drops the labels so that later passes skip this
            // step.
            if(myMap.list_labels_fields != null) {
                addOptionalPanel(myMap);
                myMap.list_labels_fields = null; // Done with it.  GC
            }
        }

        // The list and its label appear only when the vector holds any map.
        definedSearchesChoice.setVisible(!mapIsEmpty);
        definedSearchesLabel.setVisible(!mapIsEmpty);


        if (!mapIsEmpty)
        {
            // The card to show is picked from the first map's type and the selected name, e.g. NAS
            // maps with "default" selected show "NAS_TYPEdefault".
            switch(((RadiusMap)searchMap.firstElement()).type)
            {
                case 1:
                    cardAbsFilter.show(absFilterPanel, new StringBuffer("RU_TYPE").append(selectedItem).toString());
                    break;

                case 2:
                    cardAbsFilter.show(absFilterPanel, new StringBuffer("NAS_TYPE").append(selectedItem).toString());
                    break;

            }
        } else {
            // show the dummy panel.
            cardAbsFilter.show(absFilterPanel, "DUMMY_CARD");
        }

        // Lays out again so the new list items and card sizes take effect.
        validate();
        definedSearchesChoice.validate();
    }

    /////////////////////////////////////////////////////////
    // Load attributes and labels of the new map.
    // Build a panel to display it.
    ////////////////////////////////////////////////////////
    private void addOptionalPanel(RadiusMap mapObj) {

        // Builds one label/field row per entry of list_attr_fields, with the label from the
        // renderer's display name of the matching list_labels_fields entry and the field from the
        // renderer's add component; list_labels_fields must be at least as long as
        // list_attr_fields.
        Container optionalPanel = new Panel();
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        AttributeRenderer renderer = mapObj.filterRenderer;

        c.fill = GridBagConstraints.HORIZONTAL;

        c.insets = new Insets(0,0,0,1);
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 0.0;

        for(int i = 0; i < mapObj.list_attr_fields.length; i++) {

            Label       label;
            Component   cur;

            label = new Label(renderer.getDisplayName(
                                                mapObj.list_labels_fields[i]));
            cur = (Component)renderer.getAddComponent(
                                                    mapObj.list_attr_fields[i]);

            // A multi-line TextArea is replaced by a single-line StringSearchAttrField for the
            // search form.
            if(cur instanceof TextArea) {
                cur = new StringSearchAttrField();
            }

            // Row i holds the label in column 0 without stretching and the field in column 1,
            // which takes the free width.
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy = i;
            grid.setConstraints(label, c);
            optionalPanel.add(label);

            c.weightx = 1.0;
            c.gridy = i;
            c.gridx = 1;
            grid.setConstraints(cur, c);
            optionalPanel.add(cur);
        }
        // The layout is set after the components are added; the GridBagLayout already holds each
        // component's constraints from setConstraints.
        optionalPanel.setLayout(grid);

        // Populate the card layout panel

        switch(mapObj.type)
        {
            case 1:

                // The card is added under its ui_name so that show calls built from the same
                // prefix and name find it.
                absFilterPanel.add(optionalPanel, new String(mapObj.ui_name));
                break;

            case 2:

                absFilterPanel.add(optionalPanel, new String(mapObj.ui_name));
                break;
        }

        // Both vectors grow together, which keeps the positions of names and panels matched.
        optionalPanelArray.addElement(optionalPanel);
        optionalPanelNames.addElement(mapObj.ui_name);
    }


    ////////////////////////////////////////////////////////////////////////////
    ///////////////////////  Action Listener
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Implements the ActionListener interface.
     * - Listens to the table component.
     * - Listens to the And button.
     * - Listens to the Or button.
     * - Listens to the Back button.
     * - Listens to the Import button.
     * - Listens to the Search button.
     * - Listens to the Stop button.
     * - Listens to the Clear button.
     * Passes on other messages.
     */
    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();

        // Table actions are forwarded with the action command as argument.
        if (source == table) {
            notifyListeners(new NotificationEvent(
                this, 11, e.getActionCommand()));
        }
        else if (source == butAnd) {
            // And moves from 1 to 2 rows or from 2 to 3 and sets AND mode; at 3 rows nothing
            // changes. At 2 rows only the button for the current mode is visible, so both joins
            // always share one mode.
            switch (nFilterLevel) {
            case 1:
                bAndMode = true;
                setFilterPanelLevel(2, true);
                nFilterLevel = 2;
                break;

            case 2:
                bAndMode = true;
                setFilterPanelLevel(3, true);
                nFilterLevel = 3;
                break;

            default:
                break;
            }
        }
        else if (source == butOr) {
            // Or works like And but sets OR mode.
            switch (nFilterLevel) {
            case 1:
                bAndMode = false;
                setFilterPanelLevel(2, false);
                nFilterLevel = 2;
                break;

            case 2:
                bAndMode = false;
                setFilterPanelLevel(3, false);
                nFilterLevel = 3;
                break;

            default:
                break;
            }
        }

        else if (source == butBack) {
            // Back from 2 rows to 1 redraws in AND style but leaves bAndMode as it is; the next
            // And or Or sets it again. From 3 to 2 rows the current mode is kept.
            switch (nFilterLevel) {
            case 2:
                setFilterPanelLevel(1, true);
                nFilterLevel = 1;
                break;

            case 3:
                setFilterPanelLevel(2, bAndMode);
                nFilterLevel = 2;
                break;

            default:
                break;
            }
        }
        else if (source == butImport) {

            // Import is only announced with ID 13; this class does not handle it further.
            notifyListeners(new NotificationEvent(
                this, 13));
        }

        else if (source == butSearch) {

            String filter = new String();

            filter = getFilter();

            // In complex mode the root is taken from tfSearchRoot; a defined search uses the root
            // of its map.
            if (panCons.isVisible()) {
                setSearchRootDN(tfSearchRoot.getText());
            } else if (currentMap != null) {
                setSearchRootDN(currentMap.root_dn);
            }

            // Searches with the subtree controls from getControls; doSearch runs every check
            // before starting a thread.
            doSearch(getCurrentDirContext(), getSearchRootDN(),
                filter, getControls());

        } else if (source == butStop) {

            // Show message.
            notifyListeners(new NotificationEvent(this,
                61,
                getResourceBundleString("STANDARD_SEARCH_STATUS_ABORTED")));

            // Stop the thread.
            if (searchThread.isAlive()) {searchThread.stop(); }

            // Enable the buttons.
            enableComponentsAsStandby();

        } else if (source == butClear) {

            // In complex mode Clear empties all three fields and drops back to one row; bAndMode
            // is left unchanged.
            if(currentMap == null)
            {
                jtfAttr1.setText("");
                jtfAttr2.setText("");
                jtfAttr3.setText("");

                setFilterPanelLevel(1, true);
                nFilterLevel = 1;
            }

            else
            {
                // For a defined search, finds the current map's panel by its position in
                // optionalPanelNames, empties each AttributeField on it and moves focus to the
                // first of them.
                Panel optionalPanel;
                Component controls[];
                int index = 0;

                Enumeration panelEnum = optionalPanelNames.elements();
                while(panelEnum.hasMoreElements()) {
                    String panelName = (String)panelEnum.nextElement();
                    if(!panelName.equals(currentMap.ui_name)) {
                        index++;
                        continue;
                    }
                    boolean firstUsed = false;
                    optionalPanel = (Panel)optionalPanelArray.elementAt(index);
                    controls = optionalPanel.getComponents();
                    for(int i=0; i < controls.length; i++) {
                        if(controls[i] instanceof AttributeField) {
                            ((AttributeField)controls[i]).setText("");
                            if(!firstUsed) {
                                ((AttributeField)controls[i]).requestFocus();
                                firstUsed = true;
                            }
                        }
                    }
                    break;
                }
            }

            // Clears the results in both modes.
            table.clear();
        }
    }


    public void itemStateChanged(ItemEvent e) {

        Object source = e.getSource();

        if (source == searchTypeChoice) {

            // Shows the blank card first, so a form from the old type does not stay on screen if
            // the new type shows nothing.
            cardAbsFilter.show(absFilterPanel, "DUMMY_CARD");

            // The mode is found by comparing the localized label text.
            if(searchTypeChoice.getSelectedItem().equals(
                getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL")))
            {
                // Show new defined search.
                panCons.setVisible(false);
                // Reloads the list with the remote-user maps; that selects a map and sets
                // currentMap and the root from it.
                populateDefinedSearchesChoice(RadiusRUMaps);
            } else if(searchTypeChoice.getSelectedItem().equals(
                getResourceBundleString("NAS_SEARCH_CHOICE_LABEL")))
            {
                panCons.setVisible(false);
                populateDefinedSearchesChoice(RadiusNASMaps);
            } else {
                // Hide the defined searches.
                definedSearchesChoice.setVisible(false);
                definedSearchesLabel.setVisible(false);

                // show the complex search panel
                cardAbsFilter.show(absFilterPanel, "COMPLEX_SEARCH_CARD");
                // Complex mode has no current map; the naming attributes found earlier are kept
                // for the complex rows.
                setCurrentMap(null);
                panCons.setVisible(true);
                validate();
            }
        }

        // Finds the map whose name equals the chosen item, counting its position in index, makes
        // it current and shows its card, e.g. "default" in NAS mode shows "NAS_TYPEdefault".
        if (source == definedSearchesChoice) {
            int index = 0;
            String mySearchItem = new String(definedSearchesChoice.getSelectedItem());

            // Show the appropriate Panel

            cardAbsFilter.show(absFilterPanel, "DUMMY_CARD");

            if(searchTypeChoice.getSelectedItem().equals(
                getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL")))
            {
                Enumeration mapEnum = RadiusRUMaps.elements();
                while(mapEnum.hasMoreElements()) {
                    if(((RadiusMap)mapEnum.nextElement()).name.equals(mySearchItem)) {
                        setCurrentMap((RadiusMap)(RadiusRUMaps.elementAt(index)));
                        break;
                    }
                    index++;
                }
                cardAbsFilter.show(absFilterPanel, new StringBuffer("RU_TYPE").append(mySearchItem).toString());

            }
            else
            {
                Enumeration mapEnum = RadiusNASMaps.elements();
                while(mapEnum.hasMoreElements()) {
                    if(((RadiusMap)mapEnum.nextElement()).name.equals(mySearchItem)) {
                        setCurrentMap((RadiusMap)(RadiusNASMaps.elementAt(index)));
                        break;
                    }
                    index++;
                }
                cardAbsFilter.show(absFilterPanel, new StringBuffer("NAS_TYPE").append(mySearchItem).toString());
            }

            validate();
        }
    }


    //////////////////////////////////////////////////////////////////
    //////  Implementing Notification Listener Interface  ////////////
    //////////////////////////////////////////////////////////////////

    /**
     * Implements the NotificationListener interface.
     * When received a finished message from the SearchThread,
     * extracts and displays the search result in the table.
     */
    public void notified(NotificationEvent e) {

        // If search is complete
        if (e.getSource() instanceof SearchThread
            && e.getID() == 41) {

            // The thread still holds the root and the result it searched.
            SearchThread st = (SearchThread)e.getSource();

            // Show message.
            String status = getResourceBundleString(
                "STANDARD_SEARCH_STATUS_COMPLETED");
            notifyListeners(new NotificationEvent(
                                this, 61, status));


            // isShowing is true only while the defined-search list is on screen, that is, in
            // remote-user or NAS mode with maps; the table then uses the current map's columns.
            if(definedSearchesChoice.isShowing())
            {
                // Generate the new table.
                table.populate(st.getSearchRootDN(), st.getResult(),
                    currentMap.list_attr, currentMap.list_labels);
            }
            else if(complex_attrs == null)
            {
                // Generate the new table.
                String default_complex_attrs[] = {"cn", "iphostnumber", "uid"};
                // Built-in columns used when no map supplied complex columns.
                String default_complex_labels[] = {"Common Name", "RAS Network Address", "User ID"};
                table.populate(st.getSearchRootDN(), st.getResult(),
                                default_complex_attrs, default_complex_labels);
            }
            else
            {

                // Generate the new table.
                table.populate(st.getSearchRootDN(), st.getResult(),
                                complex_attrs, complex_labels);

            }


            // Show number of entries.
            Object args[] = {String.valueOf(table.getRowCount())};

            // The status line reports the number of rows the table now shows.
            status = MessageFormat.format(
                getResourceBundleString("STANDARD_SEARCH_STATUS_RESULT"), args);
            notifyListeners(new NotificationEvent(this, 61,
                                                  status));

            // With no rows, the reusable pop-up frame is handed to listeners under ID 3.
            if(table.getRowCount() == 0)
            {
            // pop up the zero objects message

            notifyListeners( new NotificationEvent(
                             this,
                             3,
                             this.popUpFrame ) );

            }

            // Enable the interface.
            enableComponentsAsStandby();
        }

        // If search failed
        else if (e.getSource() instanceof SearchThread
            && e.getID() == 43) {

            // A failed search leaves an empty table.
            table.clear();

            String errorMessage;
            // The thread's argument text is put into the formatted failure message.
            if (e.getArgument() != null) {
                // We have a detailed error message
                Object args[] = {String.valueOf(e.getArgument().toString())};
                errorMessage = MessageFormat.format(
                    getResourceBundleString("STANDARD_SEARCH_ERROR_FAILED_ARG"),
                    args);
            } else {
                // No detailed error message.
                // Just show generic error message.
                errorMessage = getResourceBundleString(
                    "STANDARD_SEARCH_ERROR_FAILED");
            }

            notifyListeners(new NotificationEvent(this, 62,
                                                  errorMessage));

            enableComponentsAsStandby();
        }

        // If search aborted by user
        else if (e.getSource() instanceof SearchThread
            && e.getID() == 42) {

            table.clear();

            // Show message.
            notifyListeners(new NotificationEvent(this,
                61,
                getResourceBundleString("STANDARD_SEARCH_STATUS_ABORTED")));

            enableComponentsAsStandby();
        }

	    // If thread is still running, pass on the running message to the
        // listeners
        else if (e.getSource() instanceof SearchThread
            && e.getID() == 1) {

            // Running events from the thread are forwarded with a null argument.
            notifyListeners(new NotificationEvent(
                this, 1, null));

        }

        // If message received, just pass it along
        else if(e.getID() == 1) {

            // ID 1 events from other sources are also forwarded; because this branch comes first,
            // the pop-up branch below sees only the pop-up's events with other IDs.
            notifyListeners(new NotificationEvent(
                this, 1));
        }

        // if ok is pushed in the pop-up frame
        else if (e.getSource() == popUpFrame
                && e.getArgument().toString().equals(popUpOKLabel)) {

            // Just close this frame.
            notifyListeners(new NotificationEvent(this, 4));
        }

    }


    ////////////////////////////////////////////////////////////////////////////
    /////////////////////// Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Implements the validate method.
     */
    public void validate() {

        // Fields may still be null when validate runs during construction; for example
        // populateDefinedSearchesChoice calls it before panCons is created.
        if (absFilterPanel != null) {
            absFilterPanel.validate();
            panSearch.validate();
        } else {
            panFilter.validate();
        }

        if (panCons != null) { panCons.validate(); }

        super.validate();
    }


    private void setFilterPanelLevel(int nLevel, boolean bAnd) {

        // Level 0 is treated as level 1, and levels above 3 change nothing; each case also shows
        // or hides the And, Or and Back buttons.
        switch (nLevel) {
        case 1:
        case 0:
            // First level.
            labAndOr1.setVisible(false);
            comboAttr2.setVisible(false);
            jtfAttr2.setVisible(false);
            labAndOr2.setVisible(false);
            comboAttr3.setVisible(false);
            jtfAttr3.setVisible(false);

            butBack.setVisible(false);
            butAnd.setVisible(true);
            butOr.setVisible(true);

            validate();
            break;

        case 2:
            // Two rows: only the button for the current mode stays visible, so a third row can
            // only use the same join.
            labAndOr1.setVisible(true);
            comboAttr2.setVisible(true);
            jtfAttr2.setVisible(true);
            labAndOr2.setVisible(false);
            comboAttr3.setVisible(false);
            jtfAttr3.setVisible(false);

            butBack.setVisible(true);

            if (bAnd) {
                butOr.setVisible(false);
                butAnd.setVisible(true);
                labAndOr1.setText(getResourceBundleString(
                    "STANDARD_SEARCH_AND_BUTTON"));
            } else {
                butOr.setVisible(true);
                butAnd.setVisible(false);
                labAndOr1.setText(getResourceBundleString(
                    "STANDARD_SEARCH_OR_BUTTON"));
            }

            validate();
            break;

        case 3:
            // Three rows is the limit, so And and Or are both hidden and only Back remains.
            labAndOr1.setVisible(true);
            comboAttr2.setVisible(true);
            jtfAttr2.setVisible(true);
            labAndOr2.setVisible(true);
            comboAttr3.setVisible(true);
            jtfAttr3.setVisible(true);

            butBack.setVisible(true);
            butOr.setVisible(false);
            butAnd.setVisible(false);

            if (bAnd) {
                labAndOr1.setText(getResourceBundleString(
                    "STANDARD_SEARCH_AND_BUTTON"));
                labAndOr2.setText(getResourceBundleString(
                    "STANDARD_SEARCH_AND_BUTTON"));
            } else {
                labAndOr1.setText(getResourceBundleString(
                    "STANDARD_SEARCH_OR_BUTTON"));
                labAndOr2.setText(getResourceBundleString(
                    "STANDARD_SEARCH_OR_BUTTON"));
            }

            validate();
            break;
        }
    }


    /**
     * Builds the LDAP filter for Search from whichever form is active, or returns null when there
     * is none, which doSearch reports as an empty filter.
     */
    private String getFilter() {

        String filter;
        Vector vFilters = new Vector();

        // We are working on complex search panel
        if(searchTypeChoice.getSelectedItem().equals(
         getResourceBundleString("COMPLEX_SEARCH_CHOICE_LABEL")))
        {

            // Collects the filters of the filled rows up to nFilterLevel; empty rows are skipped,
            // so the count can fall below the level.
            if (nFilterLevel >= 1) {

                if (!jtfAttr1.getText().equals("")) { // attr1 has a value filled

                    vFilters.addElement(getFilter(comboAttr1.getSelectedItem(),
                                                  jtfAttr1.getText()));
                }
            }

            if (nFilterLevel >= 2) {

                if (!jtfAttr2.getText().equals("")) { // attr2 has a value filled

                    vFilters.addElement(getFilter(comboAttr2.getSelectedItem(),
                                                  jtfAttr2.getText()));
                }
            }

            if (nFilterLevel >= 3) {

                if (!jtfAttr3.getText().equals("")) { // attr3 has a value filled

                    vFilters.addElement(getFilter(comboAttr3.getSelectedItem(),
                                                  jtfAttr3.getText()));
                }
            }

            // The switch counts filled rows, not levels: with 3 rows and row 2 empty, rows 1 and 3
            // are joined as a pair. Example in AND mode with filters (a), (b), (c): two give "(&
            // (a)(b))", three give "(& (& (a)(b))(c))".
            switch (vFilters.size()) {
                case 0: // no filter
                    filter = null;
                    break;

                case 1: // Only 1st level display is needed.
                    filter = (String)vFilters.elementAt(0);
                    break;

                case 2: { // Only 1st & 2nd level display are needed.
                    filter = (String)vFilters.elementAt(0) +
                             (String)vFilters.elementAt(1);
                    if (bAndMode) {
                        filter = "(& " + filter + ")";
                    } else {
                        filter = "(| " + filter + ")";
                    }
                    break;
                }

                case 3: { // all 3 levels display are needed.
                    filter = (String)vFilters.elementAt(0) +
                             (String)vFilters.elementAt(1);
                    if (bAndMode) {
                        filter = "(& (& " + filter + ")" +
                                 (String)vFilters.elementAt(2) + ")";
                    } else {
                        filter = "(| (| " + filter + ")" +
                                 (String)vFilters.elementAt(2) + ")";
                    }
                    break;
                }

                default: // should never be here.
                    filter = null;
                    break;
        }
        }

        // We are working on the defined searches panel
        else if(definedSearchesChoice.isShowing()) {

            // Each "$$$$" in the map filter is replaced by the next field value.
            int startIndex = 0;
            // Template substitution: each AttributeField on the current map's panel, in component
            // order, fills the next "$$$$" in currentMap.filter. A non-empty value v becomes *v*
            // and an empty one becomes nothing. Example: "(uid=$$$$)" with "bob" gives
            // "(uid=*bob*)".
            int startIndex2 = 0;
            int index = currentMap.filter.indexOf("$$$$");

            if(index != -1) {
                Panel optionalPanel;
                Component controls[];
                int panelIndex = 0;
                int fieldIndex = 0;
                StringBuffer newFilter = new StringBuffer();

                Enumeration panelEnum = optionalPanelNames.elements();
                while(panelEnum.hasMoreElements()) {
                    String panelName = (String)panelEnum.nextElement();
                    if(!panelName.equals(currentMap.ui_name)) {
                        panelIndex++;
                        continue;
                    }
                    optionalPanel = (Panel)optionalPanelArray.elementAt(panelIndex);
                    controls = optionalPanel.getComponents();
                    for(int i=0; i < controls.length; i++) {
                        String tempStr;

                        if(controls[i] instanceof AttributeField) {

                            if(((AttributeField)controls[i]).getText().equals("")) {
                                tempStr = "";
                            } else {
                                tempStr = new StringBuffer("*").append(
                                    ((AttributeField)controls[i]).getText()).append(
                                        "*").toString();
                            }
                            newFilter.append(new StringBuffer(
                                currentMap.filter.substring(startIndex, index)).append(
                                    tempStr).toString());

                            // Skips past the four-character placeholder and searches for the next
                            // one; once none are left, the rest of the template is appended and
                            // the loop stops.
                            startIndex = index + 4;
                            index = currentMap.filter.indexOf("$$$$",
                                                              startIndex);
                            if(index == -1) {
                                newFilter.append(currentMap.filter.substring(startIndex,
                                                                         currentMap.filter.length()));
                                break;
                            }
                        }
                    }
                    break;
                }
                return newFilter.toString();
            }
            // A template without placeholders is used as it is.
            filter = currentMap.filter;
        }

        // No filter available.
        else
        {
            // No complex mode and no defined-search list on screen, so there is no filter.
            filter = null;
        }

        return filter;
    }

    /**
     * Turns one complex row into a filter based on the choice label. Remote user with "bob" and
     * ruNamingAttr uid gives "(& (objectclass=remoteuser)(uid=*bob*))"; NAS gives the same shape
     * with objectclass nas and nasNamingAttr. Any other label yields the empty string.
     */
    private String getFilter(String attr, String value) {

        String filter = "";

        if(attr.equals(
            getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL")))
        {
            // Falls back to uid or cn when no map of that type set a naming attribute.
            if(ruNamingAttr == null)
                ruNamingAttr = "uid";

            filter = new StringBuffer("(& (objectclass=remoteuser)(").append(
                ruNamingAttr).append("=*").append(
                    value).append("*))").toString();
        }

        else if(attr.equals(
            getResourceBundleString("NAS_SEARCH_CHOICE_LABEL")))
        {
            if(nasNamingAttr == null)
                nasNamingAttr = "cn";

            filter = new StringBuffer("(& (objectclass=nas)(").append(
                nasNamingAttr).append("=*").append(
                    value).append("*))").toString();
        }

        else if(attr.equals(
            getResourceBundleString("RADIUS_SEARCH_FILTER_WILDCARD_IDENTIFIER")))
        {
            // Wildcard rows take raw filter text. If a "(" comes before the first =, !, | or &,
            // the text is used as it is; otherwise it is wrapped. Examples: "cn=x" becomes
            // "(cn=x)", "(|(cn=a)(cn=b))" stays the same, and "!(cn=a)" becomes "(!(cn=a))"
            // because "!" comes first.
            int startIndex = value.indexOf("(");
             int equalIndex = value.indexOf("=");
             int bangIndex  = value.indexOf("!");
             int orIndex    = value.indexOf("|");
             int andIndex   = value.indexOf("&");

             int index = minValue(equalIndex, bangIndex, orIndex, andIndex);

             // Already parenthesized before the first operator: use as is.
             if((startIndex != -1) && (startIndex < index)) {
                 filter = value;
             } else {
                 filter = new StringBuffer("(").append(value).append(")").toString();
             }
        }

        return filter;
    }

    /**
     * Minimum of four indexOf results that ignores -1: each missing value becomes 2000 before the
     * pairwise minimum, so (-1, 3, -1, -1) gives 3 and all -1 gives 2000.
     */
    private int minValue(int val1, int val2, int val3, int val4) {

        if(val1 > -1) {
            val1 = val1;
        } else {
            val1 = 2000;
        }

        if(val2 > -1) {
            val2 = val2;
        } else {
            val2 = 2000;
        }

        if(val3 > -1) {
            val3 = val3;
        } else {
            val3 = 2000;
        }

        if(val4 > -1) {
            val4 = val4;
        } else {
            val4 = 2000;
        }

        val1 = (val1 > val2) ? val2 : val1;
        val3 = (val3 > val4) ? val4 : val3;
        val1 = (val1 > val3) ? val3 : val1;

        return val1;
    }


    /**
     * Returns the search controls used for the search.
     */
    private SearchControls getControls() {

        // The deref flag keeps the SearchControls default of false, so doSearch sets alias
        // dereferencing to "never".
        SearchControls con = new SearchControls();

        con.setSearchScope(SearchControls.SUBTREE_SCOPE);
        con.setCountLimit(0); // No limit.
        con.setTimeLimit(0); // No limit.
        return con;
    }


    /**
     * Implements the getOnlineHelpFileName method.
     */
    public String getOnlineHelpFileName() {
        // Help page shown for this panel.
        return "searchrad.html";
    }

    /**
     * Fills each row choice with the same three labels and preselects remote user; getFilter(attr,
     * value) matches these exact texts.
     */
    public void populateFilterChoiceBoxes() {

        comboAttr1.addItem(
            getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL"));

        comboAttr1.addItem(
            getResourceBundleString("NAS_SEARCH_CHOICE_LABEL"));

        comboAttr1.addItem(
            getResourceBundleString("RADIUS_SEARCH_FILTER_WILDCARD_IDENTIFIER"));

        comboAttr1.select(
            getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL"));

        comboAttr2.addItem(
            getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL"));

        comboAttr2.addItem(
            getResourceBundleString("NAS_SEARCH_CHOICE_LABEL"));

        comboAttr2.addItem(
            getResourceBundleString("RADIUS_SEARCH_FILTER_WILDCARD_IDENTIFIER"));

        comboAttr2.select(
            getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL"));

        comboAttr3.addItem(
            getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL"));
        comboAttr3.addItem(
            getResourceBundleString("NAS_SEARCH_CHOICE_LABEL"));

        comboAttr3.addItem(
            getResourceBundleString("RADIUS_SEARCH_FILTER_WILDCARD_IDENTIFIER"));
        comboAttr3.select(
            getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL"));
    }

    /**
     * Implements the doSearch method.
     */
    public void doSearch(DirContext rootCtx, String name,
                         String filter, SearchControls sCon) {

        // If connection is closed, do nothing
        if (name == null || getCurrentDirContext() == null) {

            // With no connection the not-connected event fires; a null root with a live connection
            // simply returns.
            if(getCurrentDirContext() == null) {
                // call disconnected routine and return
                fireNotConnectedEvent();
            }

            return;
        }

        // Don't go search if search root is empty.
        if (name.trim().equals("")) {

            notifyListeners(new NotificationEvent(this, 62,
                            getResourceBundleString(
                                "STANDARD_SEARCH_ERROR_SEARCH_ROOT_EMPTY")));
            return;
        }


        // Check for the validity of the search root.
        try {

            // Looks up the root to confirm it exists before searching; a failure stops here with a
            // message.
            getCurrentDirContext().lookup(name);

        } catch (NamingException ne) {

            // Check for disconnected condition.
            if(TaskPanel.isNotConnectedException(ne)){
                // Call disconnected routine and return
                fireNotConnectedEvent();
                return;
            }

            // Complex mode gets the generic invalid-root error. A defined search gets the root in
            // its message plus a hint, for remote user or NAS, to check the configured root
            // property.
            if (searchTypeChoice.getSelectedItem().equals(
                 getResourceBundleString("COMPLEX_SEARCH_CHOICE_LABEL"))) {

                notifyListeners(new NotificationEvent(this, 62,
                                getResourceBundleString(
                                    "STANDARD_SEARCH_ERROR_SEARCH_ROOT_INVALID")));
            }

            else
            {
                Object args[] = {getSearchRootDN()};
                String errorMessage = MessageFormat.format(
                        getResourceBundleString("RADIUS_SEARCH_ERROR_SEARCH_ROOT_INVALID"),
                        args);

                notifyListeners(new NotificationEvent(
                                this, 62, errorMessage));

                if(searchTypeChoice.getSelectedItem().equals(getResourceBundleString("REMOTEUSER_SEARCH_CHOICE_LABEL")))
                    notifyListeners(new NotificationEvent(
                                    this, 61,
                                    getResourceBundleString("RADIUS_RU_CHECK_ROOT_PROPERTY")));

                else
                    notifyListeners(new NotificationEvent(
                                    this, 61,
                                    getResourceBundleString("RADIUS_RAS_CHECK_ROOT_PROPERTY")));

            }
            return;
        }

        // Disallow empty filter
        if (filter == null || filter.trim().equals("")) {

            notifyListeners(new NotificationEvent(this, 62,
                            getResourceBundleString(
                                "STANDARD_SEARCH_ERROR_FILTER_EMPTY")));
            return;
        }

        // If all parameters are valid, do search
        if (rootCtx == null || name == null || sCon == null) {

            notifyListeners(new NotificationEvent(
                this, 62, getResourceBundleString(
                    "STANDARD_SEARCH_ERROR")));
            return;

        } else {

            try {

                // Alias dereferencing is set on the context environment from the controls; if that
                // fails, the search still runs.
                if (sCon.getDerefLinkFlag()) {
                    rootCtx.addToEnvironment(
                        "java.naming.ldap.derefAliases", "always");
                } else {
                    rootCtx.addToEnvironment(
                        "java.naming.ldap.derefAliases", "never");
                }

            } catch (NamingException ex) {
                // nothing to do, keep searching
            }

            notifyListeners(new NotificationEvent(this, 61,
                getResourceBundleString("STANDARD_SEARCH_STATUS_SEARCHING")));

            // A new thread is created for each search; the panel registers as listener before
            // start so no event is missed.
            searchThread = new SearchThread(rootCtx,
                                            name, filter, sCon);
            searchThread.addNotificationListener(this);

            // Controls are disabled before the thread starts.
            enableComponentsAsSearch();
            searchThread.start();
        }
    }


    public void enableComponentsAsSearch() {

        {
            // Disables the direct children of panSearch and shows a wait cursor; the panFilter
            // branch runs only if panSearch has not been built.
            if (panSearch == null) {

                panFilter.setEnabled(false);
                Component compList[] = panFilter.getComponents();
                for (int i = 0; i < compList.length; i++) {
                    if (compList[i] instanceof JTextField) {
                        ((JTextField)(compList[i])).setEditable(false);
                    }
                    compList[i].setEnabled(false);
                    compList[i].setCursor(new Cursor(Cursor.WAIT_CURSOR));
                }
                jtfAttr1.setEnabled(false);
                jtfAttr2.setEnabled(false);
                jtfAttr3.setEnabled(false);

            }
            else
            {
                panSearch.setEnabled(false);
                Component compList[] = panSearch.getComponents();
                for(int i = 0; i < compList.length; i++) {
                    if (compList[i] instanceof JTextField) {
                        ((JTextField)(compList[i])).setEditable(false);
                    }
                    compList[i].setEnabled(false);
                    compList[i].setCursor(new Cursor(Cursor.WAIT_CURSOR));
                }
            }
       }

        // Disable the search and clear buttons, enable the stop button.
        butSearch.setEnabled(false);
        // Only Stop stays usable while a search runs.
        butStop.setEnabled(true);
        butClear.setEnabled(false);

        // The root row is touched only while it is on screen, which means complex mode.
        if (panCons.isShowing()) {
            panCons.setEnabled(false);
            panCons.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            panCons.setEnabled(false);

            Component compList[] = panCons.getComponents();
            for (int i = 0; i < compList.length; i++) {
                compList[i].setEnabled(false);
                compList[i].setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
        }

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Stop keeps the normal cursor so it still looks clickable.
        butStop.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Reverses enableComponentsAsSearch: enables and restores the cursor on the same components
     * and returns the buttons to their idle state.
     */
    public void enableComponentsAsStandby() {
        {
            if (panSearch == null) {
                panFilter.setEnabled(true);
                Component compList[] = panFilter.getComponents();
                for (int i = 0; i < compList.length; i++) {
                    if (compList[i] instanceof JTextField) {
                        ((JTextField)(compList[i])).setEditable(true);
                    }
                    compList[i].setEnabled(true);
                    compList[i].setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                jtfAttr1.setEnabled(true);
                jtfAttr2.setEnabled(true);
                jtfAttr3.setEnabled(true);
            }
            else
            {
                panSearch.setEnabled(true);
                Component compList[] = panSearch.getComponents();
                for (int i = 0; i < compList.length; i++) {
                    if (compList[i] instanceof JTextField) {
                        ((JTextField)(compList[i])).setEditable(true);
                    }
                    compList[i].setEnabled(true);
                    compList[i].setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }

            }
        }

        // Enable the search and clear buttons, disable the stop button.
        butSearch.setEnabled(true);
        butStop.setEnabled(false);
        butClear.setEnabled(true);
        // Restores the cursor on the button column as well.
        panControlButtons.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        if (panCons.isShowing()) {
            panCons.setEnabled(true);
            Component compList[] = panCons.getComponents();
            for (int i = 0; i < compList.length; i++) {
                compList[i].setEnabled(true);
                compList[i].setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Makes a map current and copies its root_dn into the search root and text field. The first
     * map of each type also fixes that type's naming attribute: uid for remote users or cn for NAS
     * when listed (trimmed, case-insensitive), otherwise the map's first naming attribute.
     * Example: NAS naming_attr {"CN ", "ou"} gives "cn". These stay set even when other maps are
     * chosen.
     */
    private void setCurrentMap(RadiusMap onMap) {
        currentMap = onMap;
        if(onMap != null) {
            setSearchRootDN(onMap.root_dn);
            // type 1: remote user map
            if(ruNamingAttr == null && onMap.type == 1) {
                for(int i=0; i < onMap.naming_attr.length; i++) {
                    if(onMap.naming_attr[i].toLowerCase().trim().equals("uid")) {
                        ruNamingAttr = "uid";
                        break;
                    }
                }
                if(ruNamingAttr == null) {
                    ruNamingAttr = onMap.naming_attr[0];
                }
            }
            // type 2: NAS map
            if(nasNamingAttr == null && onMap.type == 2) {
                for(int i=0; i < onMap.naming_attr.length; i++) {
                    if(onMap.naming_attr[i].toLowerCase().trim().equals("cn")) {
                        nasNamingAttr = "cn";
                        break;
                    }
                }
                if(nasNamingAttr == null) {
                    nasNamingAttr = onMap.naming_attr[0];
                }
            }
        }
    }

    //////////////////////////////////////////////////////////
    //////////////// Public Access Methods ///////////////////
    //////////////////////////////////////////////////////////

    public void setSearchRootDN(String searchRoot) {
        // Keeps the superclass root, which getSearchRootDN returns, matched with the text shown in
        // the root field.
        super.setSearchRootDN(searchRoot);
        // tfSearchRoot does not exist yet while the constructor selects the first map.
        if (tfSearchRoot != null) {
            tfSearchRoot.setText(searchRoot);
        }
    }

    /**
     * Returns the last selected Entry;
     * @return The entry DN if exist, null otherwise.
     */
    public String getSelectedEntry() { return table.getSelectedDN(); }


    ///////////////////////////////////////////////////////////
    //////// Main Method for quick GUI testing only
    ///////////////////////////////////////////////////////////

    /**
     * Quick test code for GUI.
     */
    public static void main(String args[]) {

      // Stand-alone GUI check: loads the properties, shows the panel in a frame, then connects
      // with JNDI's LDAP factory and sets the context and root.
      Frame frame = new Frame();
      frame.setLayout(new BorderLayout());
      frame.setSize(400,350);
      String propFile = "/Deja.properties";
      DataImporter importer = new DataImporter();
      PropertyHandler prop  = new PropertyHandler();
      // If the properties fail to load, the panel is still built.
      try {
         prop.setup(importer.getInputStream(propFile));
      } catch (Exception ex) {
      }

      RadiusSearchPanel panel = new RadiusSearchPanel(prop);
      frame.add("Center", panel);
      frame.setVisible(true);

      // Properties serves as the Hashtable that InitialDirContext expects.
      Hashtable env = new Properties();
      env.put(Context.PROVIDER_URL,
          "ldap://directory.example:389");
      env.put(Context.INITIAL_CONTEXT_FACTORY,
              "com.sun.jndi.ldap.LdapCtxFactory");
      env.put("java.naming.ldap.version", "3");

      try {
          // Looks up the root before handing the context to the panel; any connection failure is
          // printed and leaves the panel unconnected.
          InitialDirContext idc = new InitialDirContext(env);
          idc.lookup("o=example, c=us");
          panel.setCurrentDirContext(idc, "o=example, c=us");
          panel.setSearchRootDN("o=example, c=us");
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
}
