package com.sun.sunds.deja.radius;

import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.PropertyHandler;

import java.util.ResourceBundle;

/**
 * One configured RADIUS map: either a predefined search for remote users or
 * NAS entries (RadiusSearchPanel), or a profile that tells how such entries
 * are modified (RadiusModifyPanel). RadiusConfig builds the maps.
 */
public class RadiusMap {

    /** Name of the search or the profile */
    public String name;

    /** 1 remote user, 2 NAS */
    public int type;

    // Search maps

    /** Card name, set by the search panel */
    public String ui_name;

    /** LDAP filter; each "$$$$" takes the value of the next field */
    public String filter;

    /** Where the search begins */
    public String root_dn;

    /** Naming attributes of the entries */
    public String[] naming_attr;

    /** Attributes and labels of the result table columns */
    public String[] list_attr;
    public String[] list_labels;

    /** Attributes and labels of the search fields */
    public String[] list_attr_fields;
    public String[] list_labels_fields;

    /** Attributes and labels of the result columns of complex searches */
    public String[] complex_list_attr;
    public String[] complex_list_labels;

    /** Gives the labels and components of the search fields */
    public AttributeRenderer filterRenderer;

    // Profile maps

    /** Object class of the entries */
    public String oclass;

    /** Attributes that hold the check items and the reply items */
    public String chk_info_attr;
    public String rpl_info_attr;

    /** Renderers of the attributes of the entries and of the profile */
    public AttributeRenderer addRenderer;
    public AttributeRenderer profileRenderer;

    /**
     * Reads the result columns of complex searches from the property
     * RADIUS_COMPLEX_TABLE_LABELS ("attribute;LABEL" pairs); they stay null
     * when it is not set.
     */
    public void fillComplexAttributes(ResourceBundle bundle, PropertyHandler prop) {
        AttributeRenderer columns = prop.getAttributeRenderer("RADIUS_COMPLEX_TABLE_LABELS", bundle);
        if (columns.getAttributeList().length == 0)
            return;
        complex_list_attr = columns.getAttributeList();
        complex_list_labels = columns.getDisplayNames();
    }
}
