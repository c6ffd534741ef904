package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.event.NotificationEvent;
import com.sun.sunds.deja.event.NotificationListener;
import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.DejaConstants;
import com.sun.sunds.deja.utilities.EntryTable;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.SearchPanel;
import com.sun.sunds.deja.utilities.SearchThread;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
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

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class StandardSearchPanel extends SearchPanel implements ActionListener, ItemListener, NotificationListener, DejaConstants {

    /**
     * Pairs a display identifier with an LDAP filter template.
     */
    public class IFP {

        String      strIdent;

        String strFilter;

        public IFP(String strIdent, String strFilter) {
            this.strIdent = strIdent;
            this.strFilter = strFilter;
        }

        public String getFilter() {
            return this.strFilter;
        }

        public String getFilter(String strArg) {
            if(strArg != null)
                return getFilter(new Object[] { strArg });
            return null;
        }

        public String getFilter(Object[] oArgs) {
            if((strIdent != null) && (oArgs != null))
                return MessageFormat.format(this.strFilter, oArgs);
            return null;
        }

        public String getIdentifier() {
            return this.strIdent;
        }
    }


    public StandardSearchPanel() {
        this(null);
    }


    public StandardSearchPanel(PropertyHandler propertyHandler) {
        this(propertyHandler, null);
    }


    public StandardSearchPanel(PropertyHandler propertyHandler, DataImporter dataImporter) {
        super(propertyHandler, dataImporter);

        GridBagLayout       filterLayout           = new GridBagLayout();
        GridBagConstraints  filterConstraints      = new GridBagConstraints();
        panFilter = new JPanel();
        this.panFilter.setLayout(filterLayout);
        this.comboAttr1 = new Choice();
        this.comboAttr2 = new Choice();
        this.comboAttr3 = new Choice();
        retrieveFilterFromPropertyFile();
        populateFilterChoiceBoxes();
        this.jtfAttr1 = new TextField(1);
        this.jtfAttr2 = new TextField(1);
        this.jtfAttr3 = new TextField(1);
        this.jtfAttr1.addActionListener(this);
        this.jtfAttr2.addActionListener(this);
        this.jtfAttr3.addActionListener(this);
        this.butAnd = new Button(getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));
        this.butOr = new Button(getResourceBundleString("STANDARD_SEARCH_OR_BUTTON"));
        this.butBack = new Button(getResourceBundleString("STANDARD_SEARCH_BACK_BUTTON"));
        this.labAndOr1 = new Label(getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));
        this.labAndOr2 = new Label(getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));
        this.butAnd.addActionListener(this);
        this.butOr.addActionListener(this);
        this.butBack.addActionListener(this);
        this.panButtons = new Panel();
        this.panButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.panButtons.add(this.butAnd);
        this.panButtons.add(this.butOr);
        this.panButtons.add(this.butBack);
        filterConstraints.fill = GridBagConstraints.HORIZONTAL;
        filterConstraints.insets = new Insets(0, 0, 0, 1);
        this.labDummy = new Label();
        filterConstraints.weighty = 0.0D;
        filterConstraints.weightx = 0.0D;
        filterConstraints.gridx = 0;
        filterConstraints.gridy = 0;
        filterConstraints.gridwidth = 1;
        filterLayout.setConstraints(this.labDummy, filterConstraints);
        this.panFilter.add(this.labDummy);
        filterConstraints.weighty = 0.0D;
        filterConstraints.weightx = 0.0D;
        filterConstraints.gridx = 1;
        filterConstraints.gridy = 0;
        filterLayout.setConstraints(this.comboAttr1, filterConstraints);
        this.panFilter.add(this.comboAttr1);
        filterConstraints.weightx = 1.0D;
        filterConstraints.gridx = 2;
        filterConstraints.gridy = 0;
        filterLayout.setConstraints(this.jtfAttr1, filterConstraints);
        this.panFilter.add(this.jtfAttr1);
        filterConstraints.weighty = 0.0D;
        filterConstraints.weightx = 0.0D;
        filterConstraints.gridx = 0;
        filterConstraints.gridy = 1;
        filterLayout.setConstraints(this.labAndOr1, filterConstraints);
        this.panFilter.add(this.labAndOr1);
        filterConstraints.gridx = 1;
        filterConstraints.gridy = 1;
        filterLayout.setConstraints(this.comboAttr2, filterConstraints);
        this.panFilter.add(this.comboAttr2);
        filterConstraints.gridx = 2;
        filterConstraints.gridy = 1;
        filterConstraints.weightx = 1.0D;
        filterLayout.setConstraints(this.jtfAttr2, filterConstraints);
        this.panFilter.add(this.jtfAttr2);
        filterConstraints.weighty = 0.0D;
        filterConstraints.weightx = 0.0D;
        filterConstraints.gridx = 0;
        filterConstraints.gridy = 2;
        filterLayout.setConstraints(this.labAndOr2, filterConstraints);
        this.panFilter.add(this.labAndOr2);
        filterConstraints.gridx = 1;
        filterConstraints.gridy = 2;
        filterLayout.setConstraints(this.comboAttr3, filterConstraints);
        this.panFilter.add(this.comboAttr3);
        filterConstraints.gridx = 2;
        filterConstraints.gridy = 2;
        filterConstraints.weightx = 1.0D;
        filterLayout.setConstraints(this.jtfAttr3, filterConstraints);
        this.panFilter.add(this.jtfAttr3);
        this.labDummy = new Label();
        filterConstraints.weightx = 0.0D;
        filterConstraints.gridx = 0;
        filterConstraints.gridy = 3;
        filterLayout.setConstraints(this.labDummy, filterConstraints);
        this.panFilter.add(this.labDummy);
        filterConstraints.gridx = 1;
        filterConstraints.gridy = 3;
        filterConstraints.gridwidth = 2;
        filterLayout.setConstraints(this.panButtons, filterConstraints);
        this.panFilter.add(this.panButtons);
        this.canDummy = new Canvas();
        filterConstraints.weightx = 1.0D;
        filterConstraints.weighty = 1.0D;
        filterConstraints.gridx = 0;
        filterConstraints.gridy = 4;
        filterConstraints.gridwidth = 3;
        filterLayout.setConstraints(this.canDummy, filterConstraints);
        this.panFilter.add(this.canDummy);
        this.nFilterLevel = 1;
        this.bAndMode = true;
        setFilterPanelLevel(this.nFilterLevel, this.bAndMode);
        this.panCons = new JPanel();
        this.labSearchRoot = new Label(getResourceBundleString("STANDARD_SEARCH_ROOT_LABEL"));
        this.labSearchScope = new Label(getResourceBundleString("STANDARD_SEARCH_SCOPE_LABEL"));
        this.labTimelimit = new Label(getResourceBundleString("STANDARD_SEARCH_TIMELIMIT_LABEL"));
        this.labCountlimit = new Label(getResourceBundleString("STANDARD_SEARCH_COUNTLIMIT_LABEL"));
        this.jcbDerefAliases = new JCheckBox(getResourceBundleString("STANDARD_SEARCH_DEREF_ALIASES_LABEL"), false);
        this.jcbDerefAliases.setHorizontalAlignment(SwingConstants.LEFT);
        this.jcbDerefAliases.setHorizontalTextPosition(SwingConstants.LEFT);
        this.tfSearchRoot = new TextField(1);
        this.comboScope = new Choice();
        this.comboTime = new Choice();
        this.comboCount = new Choice();
        populateControlsChoiceBoxes();
        this.tfTimelimit = new TextField(1);
        this.tfCountlimit = new TextField(1);
        this.butImport = new Button(getResourceBundleString("STANDARD_SEARCH_IMPORT_BUTTON"));
        this.butImport.addActionListener(this);
        this.panSearchRoot = new Panel();
        GridBagLayout       rootLayout       = new GridBagLayout();
        GridBagConstraints  rootConstraints  = new GridBagConstraints();
        this.panSearchRoot.setLayout(rootLayout);
        rootConstraints.fill = GridBagConstraints.HORIZONTAL;
        rootConstraints.insets = new Insets(0, 0, 0, 0);
        rootConstraints.weighty = 0.0D;
        rootConstraints.weightx = 0.0D;
        rootLayout.setConstraints(this.labSearchRoot, rootConstraints);
        this.panSearchRoot.add(this.labSearchRoot);
        rootConstraints.weightx = 1.0D;
        rootLayout.setConstraints(this.tfSearchRoot, rootConstraints);
        this.panSearchRoot.add(this.tfSearchRoot);
        rootConstraints.weightx = 0.0D;
        rootLayout.setConstraints(this.butImport, rootConstraints);
        this.panSearchRoot.add(this.butImport);

        GridBagLayout       consLayout       = new GridBagLayout();
        GridBagConstraints  consConstraints  = new GridBagConstraints();
        this.panCons.setLayout(consLayout);
        consConstraints.fill = GridBagConstraints.HORIZONTAL;
        consConstraints.insets = new Insets(1, 0, 1, 3);
        consConstraints.weighty = 0.0D;
        consConstraints.weightx = 1.0D;
        consConstraints.gridx = 0;
        consConstraints.gridy = 0;
        consConstraints.gridwidth = 4;
        consLayout.setConstraints(this.panSearchRoot, consConstraints);
        this.panCons.add(this.panSearchRoot);
        consConstraints.weightx = 0.0D;
        consConstraints.gridx = 0;
        consConstraints.gridy = 1;
        consConstraints.gridwidth = 1;
        consLayout.setConstraints(this.labTimelimit, consConstraints);
        this.panCons.add(this.labTimelimit);
        consConstraints.weightx = 0.0D;
        consConstraints.gridx = 1;
        consConstraints.gridy = 1;
        consLayout.setConstraints(this.comboTime, consConstraints);
        this.panCons.add(this.comboTime);
        consConstraints.weightx = 0.0D;
        consConstraints.gridx = 2;
        consConstraints.gridy = 1;
        consLayout.setConstraints(this.labCountlimit, consConstraints);
        this.panCons.add(this.labCountlimit, consConstraints);
        consConstraints.weightx = 0.0D;
        consConstraints.gridx = 3;
        consConstraints.gridy = 1;
        consLayout.setConstraints(this.comboCount, consConstraints);
        this.panCons.add(this.comboCount);
        consConstraints.weightx = 0.0D;
        consConstraints.gridx = 0;
        consConstraints.gridy = 2;
        consLayout.setConstraints(this.labSearchScope, consConstraints);
        this.panCons.add(this.labSearchScope);
        consConstraints.weightx = 0.0D;
        consConstraints.gridx = 1;
        consConstraints.gridy = 2;
        consLayout.setConstraints(this.comboScope, consConstraints);
        this.panCons.add(this.comboScope);
        consConstraints.weightx = 0.0D;
        consConstraints.gridx = 2;
        consConstraints.gridy = 2;
        consConstraints.gridwidth = 2;
        consLayout.setConstraints(this.jcbDerefAliases, consConstraints);
        this.panCons.add(this.jcbDerefAliases);
        GridBagLayout      buttonLayout = new GridBagLayout();
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        this.panControlButtons = new JPanel();
        this.panControlButtons.setLayout(buttonLayout);
        this.butSearch = new Button(getResourceBundleString("STANDARD_SEARCH_SEARCH_BUTTON"));
        this.butStop = new Button(getResourceBundleString("STANDARD_SEARCH_STOP_BUTTON"));
        this.butClear = new Button(getResourceBundleString("STANDARD_SEARCH_CLEAR_BUTTON"));
        this.strConsShow = getResourceBundleString("STANDARD_SEARCH_CONSTRAINTS_SHOW");
        this.strConsHide = getResourceBundleString("STANDARD_SEARCH_CONSTRAINTS_HIDE");
        this.butMode = new Button(strConsHide);
        this.butMode.addActionListener(this);
        this.butSearch.addActionListener(this);
        this.butStop.addActionListener(this);
        this.butClear.addActionListener(this);
        buttonConstraints.fill = GridBagConstraints.BOTH;
        buttonConstraints.insets = new Insets(0, 0, 0, 0);
        buttonConstraints.weighty = 0.0D;
        buttonConstraints.weightx = 1.0D;
        buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonLayout.setConstraints(this.butSearch, buttonConstraints);
        this.panControlButtons.add(this.butSearch);
        buttonLayout.setConstraints(this.butStop, buttonConstraints);
        this.panControlButtons.add(this.butStop);
        buttonLayout.setConstraints(this.butClear, buttonConstraints);
        this.panControlButtons.add(this.butClear);
        buttonLayout.setConstraints(this.butMode, buttonConstraints);
        this.panControlButtons.add(this.butMode);
        this.canDummy = new Canvas();
        buttonConstraints.weighty = 1.0D;
        buttonLayout.setConstraints(this.canDummy, buttonConstraints);
        this.panControlButtons.add(this.canDummy);
        this.table = new EntryTable();
        this.table.addActionListener(this);
        this.panFilter.setBorder(new EtchedBorder());
        this.panControlButtons.setBorder(new EtchedBorder());
        this.panCons.setBorder(new EtchedBorder());
        this.table.setBorder(new EtchedBorder());
        GridBagLayout      mainLayout = new GridBagLayout();
        GridBagConstraints mainConstraints = new GridBagConstraints();
        this.setLayout(mainLayout);
        mainConstraints.fill = GridBagConstraints.BOTH;
        mainConstraints.insets = new Insets(3, 3, 3, 3);
        mainConstraints.weighty = 0.0D;
        mainConstraints.weightx = 1.0D;
        mainConstraints.gridx = 0;
        mainConstraints.gridy = 0;
        mainConstraints.gridwidth = 1;
        mainLayout.setConstraints(this.panFilter, mainConstraints);
        this.add(this.panFilter);
        mainConstraints.weightx = 0.0D;
        mainConstraints.gridx = 1;
        mainConstraints.gridy = 0;
        mainConstraints.gridwidth = 1;
        mainLayout.setConstraints(this.panControlButtons, mainConstraints);
        this.add(this.panControlButtons);
        mainConstraints.weightx = 1.0D;
        mainConstraints.gridx = 0;
        mainConstraints.gridy = 1;
        mainConstraints.gridwidth = 2;
        mainLayout.setConstraints(this.panCons, mainConstraints);
        this.add(this.panCons);
        mainConstraints.weightx = 1.0D;
        mainConstraints.weighty = 1.0D;
        mainConstraints.gridx = 0;
        mainConstraints.gridy = 2;
        mainConstraints.gridwidth = 2;
        mainLayout.setConstraints(this.table, mainConstraints);
        this.add(this.table);
        enableComponentsAsStandby();
    }


    public void actionPerformed(ActionEvent actionevent) {
        Object source = actionevent.getSource();
        if(source == this.table) {
            notifyListeners(new NotificationEvent(this, 11, actionevent.getActionCommand()));
            return;
        }
        if(source == this.butAnd) {
            switch(this.nFilterLevel) {
            case 1:
                this.bAndMode = true;
                setFilterPanelLevel(2, true);
                nFilterLevel = 2;
                break;

            case 2:
                this.bAndMode = true;
                setFilterPanelLevel(3, true);
                nFilterLevel = 3;
                break;
            }
        } else
        if(source == this.butOr) {
            switch(this.nFilterLevel){
            case 1:
                this.bAndMode = false;
                setFilterPanelLevel(2, false);
                nFilterLevel = 2;
                break;

            case 2:
                this.bAndMode = false;
                setFilterPanelLevel(3, false);
                nFilterLevel = 3;
                break;
            }
        } else
        if(source == this.butBack) {
            switch(this.nFilterLevel){
            case 2:
                setFilterPanelLevel(1, true);
                nFilterLevel = 1;
                break;

            case 3:
                setFilterPanelLevel(2, this.bAndMode);
                nFilterLevel = 2;
                break;
            }
        } else
        if(source == this.butImport) {
            notifyListeners(new NotificationEvent(this, 13));
        } else
        if(source == this.butSearch) {
            setSearchRootDN(this.tfSearchRoot.getText());
            doSearch(getCurrentDirContext(), getSearchRootDN(), getFilter(), getControls());
        } else
        if((source == this.jtfAttr1) || (source == this.jtfAttr2) || (source == this.jtfAttr3)) {
            setSearchRootDN(this.tfSearchRoot.getText());
            doSearch(getCurrentDirContext(), getSearchRootDN(), getFilter(), getControls());
        } else
        if(source == this.butStop) {
            notifyListeners(new NotificationEvent(this, 61, getResourceBundleString("STANDARD_SEARCH_STATUS_ABORTED")));
            if(this.searchThread.isAlive())
                this.searchThread.stop();
            enableComponentsAsStandby();
        } else
        if(source == this.butClear) {
            this.jtfAttr1.setText("");
            this.jtfAttr2.setText("");
            this.jtfAttr3.setText("");
            setFilterPanelLevel(1, true);
            this.nFilterLevel = 1;
            this.table.clear();
        } else
        if(source == this.butMode) {
            if(this.butMode.getLabel().equals(this.strConsShow)) {
                this.panCons.setVisible(true);
                this.butMode.setLabel(strConsHide);
            } else {
                this.panCons.setVisible(false);
                this.butMode.setLabel(strConsShow);
            }
            validate();
        }
    }


    public void itemStateChanged(ItemEvent itemevent) {
    }


    public void notified(NotificationEvent notificationevent) {
        if((notificationevent.getSource() instanceof SearchThread) && (notificationevent.getID() == 41)) {
            SearchThread searchthread = (SearchThread)notificationevent.getSource();
            String strMessage = getResourceBundleString("STANDARD_SEARCH_STATUS_COMPLETED");
            notifyListeners(new NotificationEvent(this, 61, strMessage));
            boolean bDeRef = false;
            String strProviderUrl = null;
            SearchControls searchcontrols = searchthread.getSearchControls();
            if(searchcontrols != null && searchcontrols.getDerefLinkFlag())
                try {
                    Hashtable hashtable = getCurrentDirContext().getEnvironment();
                    if(hashtable.containsKey("java.naming.provider.url")) {
                        strProviderUrl = hashtable.get("java.naming.provider.url").toString();
                        bDeRef = true;
                    }
                }
                catch(NamingException namingexception) {
                    bDeRef = false;
                }
            this.table.populate(searchthread.getSearchRootDN(),searchthread.getResult(),tableColumnAttrs,tableColumnLabels,strProviderUrl,bDeRef);
            Object args[] = {
                    String.valueOf(this.table.getRowCount())
            };
            strMessage = MessageFormat.format(getResourceBundleString("STANDARD_SEARCH_STATUS_RESULT"), args);
            notifyListeners(new NotificationEvent(this, 61, strMessage));
            if(this.table.getRowCount() == 0)
                notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("SEARCH_ZERO_ENTRIES_FOUND_MESSAGE")));
            enableComponentsAsStandby();
        } else
        if((notificationevent.getSource() instanceof SearchThread) && (notificationevent.getID() == 43)) {
            this.table.clear();
            String strErr;
            if(notificationevent.getArgument() != null) {
                Object errArgs[] = {
                        String.valueOf(notificationevent.getArgument().toString())
                };
                strErr = MessageFormat.format(getResourceBundleString("STANDARD_SEARCH_ERROR_FAILED_ARG"), errArgs);
            } else {
                strErr = getResourceBundleString("STANDARD_SEARCH_ERROR_FAILED");
            }
            notifyListeners(new NotificationEvent(this, 62, strErr));
            enableComponentsAsStandby();
        } else
        if((notificationevent.getSource() instanceof SearchThread) && (notificationevent.getID() == 42)) {
            this.table.clear();
            notifyListeners(new NotificationEvent(this, 61, getResourceBundleString("STANDARD_SEARCH_STATUS_ABORTED")));
            enableComponentsAsStandby();
        } else
        if((notificationevent.getSource() instanceof SearchThread) && (notificationevent.getID() == 1)) {
            notifyListeners(new NotificationEvent(this, 1, null));
            enableComponentsAsStandby();
        } else
        if(notificationevent.getID() == 1)
            notifyListeners(new NotificationEvent(this, 1));
    }


    public void validate() {
        this.panFilter.validate();
        if(this.panCons != null)
            this.panCons.validate();
        super.validate();
    }


    public void reset() {
        this.jtfAttr1.setText("");
        this.jtfAttr2.setText("");
        this.jtfAttr3.setText("");
        setFilterPanelLevel(1, true);
        this.nFilterLevel = 1;
        this.table.clear();
    }


    private void retrieveFilterFromPropertyFile() {
        this.vecIFP = new Vector();
        String strIFP = getProperty("STANDARD_SEARCH_FILTERS");
        if(strIFP != null) {

            StringTokenizer filterTokenizer = new StringTokenizer(strIFP, ",", false);
            while (filterTokenizer.hasMoreTokens()) {
                String strEntry = filterTokenizer.nextToken();
                if (strEntry != null) {
                    strEntry = getProperty(strEntry.trim());
                    if (strEntry != null) {
                        StringTokenizer entryTokenizer = new StringTokenizer(strEntry, ",", false);
                        if (entryTokenizer != null) {
                            String strIdent = getResourceBundleString(entryTokenizer.nextToken().trim());
                            String strFilter = entryTokenizer.nextToken().trim();
                            vecIFP.addElement(new IFP(strIdent, strFilter));
                        }
                    }
                }
            }

            Vector tableLabels = new Vector();
            strIFP = getProperty("STANDARD_SEARCH_TABLE_LABELS");
            if(strIFP != null) {
                StringTokenizer labelTokenizer = new StringTokenizer(strIFP, ",", false);
                while(labelTokenizer.hasMoreElements())
                    tableLabels.addElement(labelTokenizer.nextToken());
            }
            this.tableColumnAttrs = new String[tableLabels.size()];
            this.tableColumnLabels = new String[tableLabels.size()];
            for(int i = 0; i < tableLabels.size(); i++) {
                StringTokenizer columnTokenizer = new StringTokenizer(tableLabels.elementAt(i).toString(), ";", false);
                this.tableColumnAttrs[i] = columnTokenizer.nextToken().trim();
                this.tableColumnLabels[i] = getResourceBundleString(columnTokenizer.nextToken().trim());
            }

        }
    }


    private void setFilterPanelLevel(int nFilterLevel, boolean bAndMode) {
        switch(nFilterLevel) {

        case 0:
        case 1:
            this.labAndOr1.setVisible(false);
            this.comboAttr2.setVisible(false);
            this.jtfAttr2.setVisible(false);
            this.labAndOr2.setVisible(false);
            this.comboAttr3.setVisible(false);
            this.jtfAttr3.setVisible(false);
            this.butBack.setVisible(false);
            this.butAnd.setVisible(true);
            this.butOr.setVisible(true);
            validate();
            break;

        case 2:
            this.labAndOr1.setVisible(true);
            this.comboAttr2.setVisible(true);
            this.jtfAttr2.setVisible(true);
            this.labAndOr2.setVisible(false);
            this.comboAttr3.setVisible(false);
            this.jtfAttr3.setVisible(false);
            this.butBack.setVisible(true);
            if(bAndMode) {
                this.butOr.setVisible(false);
                this.butAnd.setVisible(true);
                this.labAndOr1.setText(getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));
            } else {
                this.butOr.setVisible(true);
                this.butAnd.setVisible(false);
                this.labAndOr1.setText(getResourceBundleString("STANDARD_SEARCH_OR_BUTTON"));
            }
            validate();
            break;

        case 3:
            this.labAndOr1.setVisible(true);
            this.comboAttr2.setVisible(true);
            this.jtfAttr2.setVisible(true);
            this.labAndOr2.setVisible(true);
            this.comboAttr3.setVisible(true);
            this.jtfAttr3.setVisible(true);
            this.butBack.setVisible(true);
            this.butOr.setVisible(false);
            this.butAnd.setVisible(false);
            if(bAndMode) {
                this.labAndOr1.setText(getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));
                this.labAndOr2.setText(getResourceBundleString("STANDARD_SEARCH_AND_BUTTON"));
            } else {
                this.labAndOr1.setText(getResourceBundleString("STANDARD_SEARCH_OR_BUTTON"));
                this.labAndOr2.setText(getResourceBundleString("STANDARD_SEARCH_OR_BUTTON"));
            }
            validate();
            break;
        }
    }


    private String getFilter() {
        Vector filterVector = new Vector();
        if(this.nFilterLevel >= 1 && !this.jtfAttr1.getText().equals(""))
            filterVector.addElement(getFilter(this.comboAttr1.getSelectedItem(), this.jtfAttr1.getText()));
        if(this.nFilterLevel >= 2 && !this.jtfAttr2.getText().equals(""))
            filterVector.addElement(getFilter(this.comboAttr2.getSelectedItem(), this.jtfAttr2.getText()));
        if(this.nFilterLevel >= 3 && !this.jtfAttr3.getText().equals(""))
            filterVector.addElement(getFilter(this.comboAttr3.getSelectedItem(), this.jtfAttr3.getText()));
        String filter;
        switch(filterVector.size()) {
        case 0:
            filter = null;
            break;

        case 1:
            filter = (String)filterVector.elementAt(0);
            break;

        case 2:
            filter = (String)filterVector.elementAt(0) + filterVector.elementAt(1);
            if(this.bAndMode)
                filter = "(&" + filter + ")";
            else
                filter = "(|" + filter + ")";
            break;

        case 3:
            filter = (String)filterVector.elementAt(0) + filterVector.elementAt(1);
            if(this.bAndMode)
                filter = "(&(& " + filter + ")" + filterVector.elementAt(2) + ")";
            else
                filter = "(|(|" + filter + ")" + filterVector.elementAt(2) + ")";
            break;

        default:
            filter = null;
            break;
        }
        return filter == null ? null : filter.trim();
    }


    /**
     * Builds the filter for the given identifier, wrapping it in parentheses
     * unless it already starts with a parenthesised expression.
     */
    private String getFilter(String strIdent, String strAttr) {
        boolean bFoundFilter = false;
        int i = 0;

        while(!bFoundFilter && i < this.vecIFP.size()) {
            IFP ifp = (IFP)this.vecIFP.elementAt(i);
            if(ifp.getIdentifier().equals(strIdent)) {
                bFoundFilter = true;
                String filter = ifp.getFilter(escapeFilterValue(strAttr));
                int openIndex = filter.indexOf("(");
                int eqIndex = filter.indexOf("=");
                int notIndex = filter.indexOf("!");
                int orIndex = filter.indexOf("|");
                int andIndex = filter.indexOf("&");
                int minIndex = minValue(eqIndex, notIndex, orIndex, andIndex);
                if(openIndex >= 0 && (minIndex < 0 || openIndex < minIndex))
                    return filter.trim();
                else
                    return "(" + filter + ")";
            }
            i++;
        }
        return "";
    }


    /**
     * Escapes the characters that would change the structure of an LDAP filter;
     * the '*' wildcard is left as typed.
     */
    private static String escapeFilterValue(String strValue) {
        if(strValue == null)
            return null;
        StringBuffer escaped = new StringBuffer();
        for(int i = 0; i < strValue.length(); i++) {
            char c = strValue.charAt(i);
            switch(c) {
            case '\\':
                escaped.append("\\5c");
                break;
            case '(':
                escaped.append("\\28");
                break;
            case ')':
                escaped.append("\\29");
                break;
            case '\u0000':
                escaped.append("\\00");
                break;
            default:
                escaped.append(c);
                break;
            }
        }
        return escaped.toString();
    }


    /**
     * Smallest of the non-negative indices; 2000 when none is found.
     */
    private static int minValue(int i, int j, int k, int l) {
        int vi = i > -1 ? i : 2000;
        int vj = j > -1 ? j : 2000;
        int vk = k > -1 ? k : 2000;
        int vl = l > -1 ? l : 2000;
        int minIJ = vi > vj ? vj : vi;
        int minKL = vk > vl ? vl : vk;
        return minIJ > minKL ? minKL : minIJ;
    }


    private SearchControls getControls() {
        SearchControls searchcontrols = new SearchControls();
        if(this.comboScope.getSelectedItem().equals(getResourceBundleString("STANDARD_SEARCH_SUBTREE_SEARCH_CHOICE")))
            searchcontrols.setSearchScope(SearchControls.SUBTREE_SCOPE);
        else
            searchcontrols.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        if(this.comboCount.getSelectedItem().equals(getResourceBundleString("STANDARD_SEARCH_RETURN_ALL_CHOICE")))
            searchcontrols.setCountLimit(0L);
        else
            try {
                searchcontrols.setCountLimit(Integer.valueOf(this.comboCount.getSelectedItem()).intValue());
            }
            catch(NumberFormatException e) {
                searchcontrols.setCountLimit(0L);
            }
        if(this.comboTime.getSelectedItem().equals(getResourceBundleString("STANDARD_SEARCH_TIME_INDEFINITELY_CHOICE")))
            searchcontrols.setTimeLimit(0);
        else
            try {
                searchcontrols.setTimeLimit(Integer.valueOf(this.comboTime.getSelectedItem()));
            }
            catch(NumberFormatException e) {
                searchcontrols.setTimeLimit(0);
            }
        searchcontrols.setDerefLinkFlag(this.jcbDerefAliases.isSelected());
        return searchcontrols;
    }


    private void populateControlsChoiceBoxes() {
        this.comboScope.addItem(getResourceBundleString("STANDARD_SEARCH_ONE_LEVEL_CHOICE"));
        this.comboScope.addItem(getResourceBundleString("STANDARD_SEARCH_SUBTREE_SEARCH_CHOICE"));
        this.comboScope.select(getResourceBundleString("STANDARD_SEARCH_SUBTREE_SEARCH_CHOICE"));
        this.comboCount.addItem("10");
        this.comboCount.addItem("50");
        this.comboCount.addItem("100");
        this.comboCount.addItem("500");
        this.comboCount.addItem("1000");
        this.comboCount.select(getResourceBundleString("100"));
        this.comboTime.addItem("1");
        this.comboTime.addItem("10");
        this.comboTime.addItem("100");
        this.comboTime.addItem("1000");
        this.comboTime.addItem("10000");
        this.comboTime.addItem(getResourceBundleString("STANDARD_SEARCH_TIME_INDEFINITELY_CHOICE"));
        this.comboTime.select(getResourceBundleString("STANDARD_SEARCH_TIME_INDEFINITELY_CHOICE"));
    }


    public void populateFilterChoiceBoxes() {
        if(this.vecIFP != null) {
            for(int i = 0; i < this.vecIFP.size(); i++) {
                String strIdent = ((IFP)this.vecIFP.elementAt(i)).getIdentifier();
                this.comboAttr1.addItem(strIdent);
                this.comboAttr2.addItem(strIdent);
                this.comboAttr3.addItem(strIdent);
            }

        }
    }


    public void doSearch(DirContext dirContext, String strBaseDN, String strFilter, SearchControls searchcontrols) {
        if(strBaseDN != null && getCurrentDirContext() != null) {
            if(strBaseDN.trim().equals("")) {
                notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_SEARCH_ERROR_SEARCH_ROOT_EMPTY")));
                return;
            }
            try {
                getCurrentDirContext().lookup(strBaseDN);
            }
            catch(NamingException namingexception) {
                if(TaskPanel.isNotConnectedException(namingexception)) {
                    fireNotConnectedEvent();
                    return;
                }
                notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_SEARCH_ERROR_SEARCH_ROOT_INVALID")));
                return;
            }
            if(strFilter == null || strFilter.trim().equals("")) {
                notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_SEARCH_ERROR_FILTER_EMPTY")));
                return;
            }
            if(dirContext != null && strBaseDN != null && searchcontrols != null) {
                try {
                    if(searchcontrols.getDerefLinkFlag())
                        dirContext.addToEnvironment("java.naming.ldap.derefAliases", "always");
                    else
                        dirContext.addToEnvironment("java.naming.ldap.derefAliases", "never");
                }
                catch(NamingException ignored) { }
                notifyListeners(new NotificationEvent(this, 61, getResourceBundleString("STANDARD_SEARCH_STATUS_SEARCHING")));
                this.searchThread = new SearchThread(dirContext, strBaseDN, strFilter, searchcontrols);
                this.searchThread.addNotificationListener(this);
                enableComponentsAsSearch();
                this.searchThread.start();
            } else {
                notifyListeners(new NotificationEvent(this, 62, getResourceBundleString("STANDARD_SEARCH_ERROR")));
            }
        } else if(getCurrentDirContext() == null)
            fireNotConnectedEvent();
    }


    public void enableComponentsAsSearch() {
        this.panFilter.setEnabled(false);
        Component components[] = this.panFilter.getComponents();
        for(int i = 0; i < components.length; i++) {
            if(components[i] instanceof JTextField) {
                ((JTextField)components[i]).setEditable(false);
            }
            components[i].setEnabled(false);
            components[i].setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
        this.jtfAttr1.setEnabled(false);
        this.jtfAttr2.setEnabled(false);
        this.jtfAttr3.setEnabled(false);
        this.butSearch.setEnabled(false);
        this.butStop.setEnabled(true);
        this.butClear.setEnabled(false);
        this.butMode.setEnabled(false);
        this.panCons.setEnabled(false);
        this.panCons.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.panCons.setEnabled(false);
        Component consComponents[] = this.panCons.getComponents();
        for(int j = 0; j < consComponents.length; j++) {
            consComponents[j].setEnabled(false);
            consComponents[j].setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.butStop.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    public void enableComponentsAsStandby() {
        this.panFilter.setEnabled(true);
        Component components[] = this.panFilter.getComponents();
        for(int i = 0; i < components.length; i++) {
            if(components[i] instanceof JTextField) {
                ((JTextField)components[i]).setEditable(true);
            }
            components[i].setEnabled(true);
            components[i].setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        this.jtfAttr1.setEnabled(true);
        this.jtfAttr2.setEnabled(true);
        this.jtfAttr3.setEnabled(true);
        this.butSearch.setEnabled(true);
        this.butStop.setEnabled(false);
        this.butClear.setEnabled(true);
        this.butMode.setEnabled(true);
        this.panControlButtons.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.panCons.setEnabled(true);
        Component consComponents[] = panCons.getComponents();
        for(int j = 0; j < consComponents.length; j++) {
            consComponents[j].setEnabled(true);
            consComponents[j].setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    public String getOnlineHelpFileName() {
        return "search.html";
    }


    public void setFont(Font font) {
        super.setFont(font);
        if(this.panFilter != null)
            this.panFilter.setFont(font);
        if(this.panCons != null)
            this.panCons.setFont(font);
        if(this.panControlButtons != null)
            this.panControlButtons.setFont(font);
        if(this.panButtons != null)
            this.panButtons.setFont(font);
    }


    public void setBackground(Color color) {
        super.setBackground(color);
        if(this.panFilter != null)
            this.panFilter.setBackground(color);
        if(this.panCons != null)
            this.panCons.setBackground(color);
        if(this.panControlButtons != null)
            this.panControlButtons.setBackground(color);
        if(this.panButtons != null)
            this.panButtons.setBackground(color);
        repaint();
    }


    public void setSearchRootDN(String strDN) {
        super.setSearchRootDN(strDN);
        if(strDN != null)
            this.tfSearchRoot.setText(strDN);
        else
            this.tfSearchRoot.setText("");
    }


    public String getSelectedEntry() {
        return this.table.getSelectedDN();
    }


    public static void main(String[] args) {
        Frame frame = new Frame();
        frame.setLayout(new BorderLayout());
        frame.setSize(400, 350);
        PropertyHandler propertyhandler = null;
        try {
            DataImporter dataimporter = new DataImporter();
            propertyhandler = new PropertyHandler();
            propertyhandler.setup(dataimporter.getInputStream("/Deja.properties"));
        }
        catch(IOException ioexception) {
            ioexception.printStackTrace();
        }
        StandardSearchPanel standardsearchpanel = new StandardSearchPanel(propertyhandler);
        frame.add("Center", standardsearchpanel);
        frame.setVisible(true);
        standardsearchpanel.setBackground(Color.lightGray);
        Hashtable hashtable = new Properties();
        hashtable.put("java.naming.provider.url", "ldap://directory.example:389");
        hashtable.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
        hashtable.put("java.naming.ldap.version", "3");
        try {
            InitialDirContext initialdircontext = new InitialDirContext(hashtable);
            initialdircontext.lookup("o=xyz, c=us");
            standardsearchpanel.setCurrentDirContext(initialdircontext, "o=xyz, c=us");
            standardsearchpanel.setSearchRootDN("o=xyz, c=us");
        }
        catch(NamingException namingexception) {
            namingexception.printStackTrace();
        }
    }


    SearchThread searchThread = null;

    Button butAnd;

    Button butOr;

    Button butBack;

    Choice comboAttr1;

    Choice comboAttr2;

    Choice comboAttr3;

    TextField jtfAttr1;

    TextField jtfAttr2;

    TextField jtfAttr3;

    Label labAndOr1;

    Label labAndOr2;

    Label labDummy;

    Canvas canDummy;

    JPanel panFilter;

    JPanel panCons;

    JPanel panControlButtons;

    Panel panButtons;

    private int nFilterLevel;

    private boolean bAndMode;

    private Vector vecIFP = new Vector();

    private String tableColumnAttrs[] = null;

    private String tableColumnLabels[] = null;

    private Label labSearchRoot;

    private Label labSearchScope;

    private Label labTimelimit;

    private Label labCountlimit;

    private TextField tfSearchRoot;

    private TextField tfTimelimit;

    private TextField tfCountlimit;

    private Choice comboTime;

    private Choice comboCount;

    private Choice comboScope;

    private JCheckBox jcbDerefAliases;

    private Button butDefault;

    private Button butApply;

    private Button butReset;

    private Button butImport;

    private Panel panSearchRoot;

    private Panel panOptions;

    private Button butSearch;

    private Button butStop;

    private Button butClear;

    private Button butMode;

    private String strConsShow;

    private String strConsHide;

    EntryTable table;

    String popUpOKLabel;

    String popUpMessage;

}
