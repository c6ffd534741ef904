package com.sun.sunds.deja.radius;

import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.PropertyHandler;
import com.sun.sunds.deja.utilities.TaskPanel;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The RADIUS configuration: the predefined searches and the profiles of
 * remote users and NAS entries, read from the property file.
 *
 * <p>RADIUS_RU_SEARCHES and RADIUS_NAS_SEARCHES list the ids of the
 * searches; each has &lt;id&gt;_NAME, &lt;id&gt;_FILTER, &lt;id&gt;_FIELDS (the attributes
 * of the search fields), &lt;id&gt;_ATTRIBUTES ("attribute;LABEL;type" triples),
 * &lt;id&gt;_NAMING_ATTRIBUTES and &lt;id&gt;_TABLE_LABELS ("attribute;LABEL" pairs).
 * They search below RADIUS_RU_ROOT or RADIUS_NAS_ROOT.
 * RADIUS_RU_PROFILES and RADIUS_NAS_PROFILES list the ids of the profiles;
 * each has &lt;id&gt;_NAME, &lt;id&gt;_OBJECTCLASS, &lt;id&gt;_CHECK_INFO_ATTRIBUTE,
 * &lt;id&gt;_REPLY_INFO_ATTRIBUTE, &lt;id&gt;_ATTRIBUTES and &lt;id&gt;_PROFILE_ATTRIBUTES.
 * Names and labels are bundle keys or plain text.
 */
public class RadiusConfig {

    /** Predefined searches */
    public static Vector RadiusRUMaps;
    public static Vector RadiusNASMaps;

    /** Profiles */
    public static Vector RadiusRUAddMaps;
    public static Vector RadiusNASAddMaps;

    /** Resource bundle of the RADIUS panels */
    public static ResourceBundle bundle;

    /**
     * Builds new maps from the properties; the panels change the maps they get.
     */
    public static void init(PropertyHandler prop) {
        if (prop == null)
            prop = new PropertyHandler();
        bundle = ResourceBundle.getBundle("com.sun.sunds.deja.utilities.DejaResourceBundle",
                                          Locale.getDefault());
        RadiusRUMaps = searches(prop, "RADIUS_RU_SEARCHES", 1, prop.getProperty("RADIUS_RU_ROOT"));
        RadiusNASMaps = searches(prop, "RADIUS_NAS_SEARCHES", 2, prop.getProperty("RADIUS_NAS_ROOT"));
        RadiusRUAddMaps = profiles(prop, "RADIUS_RU_PROFILES", 1);
        RadiusNASAddMaps = profiles(prop, "RADIUS_NAS_PROFILES", 2);
    }

    private static Vector searches(PropertyHandler prop, String key, int type, String root) {
        Vector maps = new Vector();
        String[] ids = prop.getPropertyList(key);
        for (int i = 0; i < ids.length; i++) {
            RadiusMap map = new RadiusMap();
            map.type = type;
            map.name = name(prop, ids[i]);
            map.root_dn = root;
            map.filter = prop.getProperty(ids[i] + "_FILTER");
            map.naming_attr = prop.getPropertyList(ids[i] + "_NAMING_ATTRIBUTES");
            String[] fields = prop.getPropertyList(ids[i] + "_FIELDS");
            if (fields.length > 0) {
                map.list_attr_fields = fields;
                map.list_labels_fields = fields.clone();
            }
            map.filterRenderer = prop.getAttributeRenderer(ids[i] + "_ATTRIBUTES", bundle);
            AttributeRenderer columns = prop.getAttributeRenderer(ids[i] + "_TABLE_LABELS", bundle);
            map.list_attr = columns.getAttributeList();
            map.list_labels = columns.getDisplayNames();
            maps.addElement(map);
        }
        return maps;
    }

    private static Vector profiles(PropertyHandler prop, String key, int type) {
        Vector maps = new Vector();
        String[] ids = prop.getPropertyList(key);
        for (int i = 0; i < ids.length; i++) {
            RadiusMap map = new RadiusMap();
            map.type = type;
            map.name = name(prop, ids[i]);
            map.oclass = prop.getProperty(ids[i] + "_OBJECTCLASS");
            map.chk_info_attr = prop.getProperty(ids[i] + "_CHECK_INFO_ATTRIBUTE");
            map.rpl_info_attr = prop.getProperty(ids[i] + "_REPLY_INFO_ATTRIBUTE");
            map.addRenderer = prop.getAttributeRenderer(ids[i] + "_ATTRIBUTES", bundle);
            maps.addElement(map);
        }
        return maps;
    }

    /**
     * Returns the name of the map: its _NAME property through the bundle, or the id.
     */
    private static String name(PropertyHandler prop, String id) {
        String name = prop.getProperty(id + "_NAME");
        return TaskPanel.getResourceBundleString(bundle, (name == null) ? id : name);
    }
}
