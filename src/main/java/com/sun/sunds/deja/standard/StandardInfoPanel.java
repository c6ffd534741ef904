/*
 * Shows a fixed information screen: one label centred in a BorderLayout, carrying an image loaded
 * through DataImporter and the title text beneath it. If getImageIcon returns null, the label
 * shows the title alone.
 */
package com.sun.sunds.deja.standard;

import com.sun.sunds.deja.utilities.DataImporter;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class StandardInfoPanel
    extends TaskPanel {

    //
    // PANEL COMPONENTS
    //

    ImageIcon   imgDejaIcon;
    JLabel	jlabInfo;
    
    /**
     * The shorter constructors pass null for the omitted handler and importer.
     */
    public StandardInfoPanel() {
	this(null);
    }

    public StandardInfoPanel(PropertyHandler ph) {
	this(ph, null);
    }

    public StandardInfoPanel(PropertyHandler ph, DataImporter dataImporter) {
        super(ph, dataImporter);

	//
	// Create Panel Components and Layout
	//

	this.setLayout(new BorderLayout());

	imgDejaIcon = DataImporter.getImageIcon(
	    getResourceBundleString("GENERAL_IMAGES_SUNDS"));

	if (imgDejaIcon != null) {
	    jlabInfo = new JLabel(imgDejaIcon);
	} else {
	    jlabInfo = new JLabel();
	}
	jlabInfo.setText(getResourceBundleString("STANDARD_INFO_TITLE"));
	// The text is centred under the icon, and the whole label is centred in its area.
	jlabInfo.setHorizontalTextPosition(SwingConstants.CENTER);
        jlabInfo.setHorizontalAlignment(SwingConstants.CENTER);
	jlabInfo.setVerticalTextPosition(SwingConstants.BOTTOM);
	this.add(jlabInfo, "Center");

    }
}
