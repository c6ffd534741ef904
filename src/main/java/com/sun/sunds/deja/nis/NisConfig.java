package com.sun.sunds.deja.nis;

import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.PropertyHandler;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The NIS configuration: the maps listed in the property file and the
 * resource bundle of the NIS panels.
 *
 * <p>NIS_MAPS lists the map names, in the order the panels offer them. For
 * each map name the properties are &lt;name&gt;_ROOT (where its entries live),
 * &lt;name&gt;_DOMAIN, &lt;name&gt;_FILTER ({0} is the key, {1} the domain),
 * &lt;name&gt;_NAMING_ATTRIBUTES, &lt;name&gt;_OBJECTCLASSES, &lt;name&gt;_TABLE_LABELS
 * ("attribute;LABEL" pairs) and &lt;name&gt;_ATTRIBUTES ("attribute;LABEL;type"
 * triples for creating entries). Labels are bundle keys.
 */
public class NisConfig {

    /** The configured maps */
    public static Vector Maps;

    /** Resource bundle of the NIS panels */
    public static ResourceBundle bundle;

    /**
     * Builds the maps from the properties.
     */
    public static void init(PropertyHandler prop) {
        bundle = ResourceBundle.getBundle("com.sun.sunds.deja.utilities.DejaResourceBundle",
                                          Locale.getDefault());
        Maps = new Vector();
        String[] names = list(prop, "NIS_MAPS");
        for (int i = 0; i < names.length; i++) {
            NISMap map = new NISMap();
            map.name = names[i];
            map.domain = get(prop, names[i] + "_DOMAIN");
            map.add_dn = get(prop, names[i] + "_ROOT");
            map.naming_attr = list(prop, names[i] + "_NAMING_ATTRIBUTES");
            map.objectclass = list(prop, names[i] + "_OBJECTCLASSES");
            map.filter = get(prop, names[i] + "_FILTER");
            if (map.filter == null)
                map.filter = "(" + map.naming_attr[0] + "={0})";
            String[] columns = list(prop, names[i] + "_TABLE_LABELS");
            map.list_attr = new String[columns.length];
            map.list_labels = new String[columns.length];
            for (int j = 0; j < columns.length; j++) {
                String[] parts = columns[j].split(";");
                map.list_attr[j] = parts[0].trim();
                map.list_labels[j] = label(parts[parts.length - 1].trim());
            }
            String[] attrs = list(prop, names[i] + "_ATTRIBUTES");
            if (attrs.length > 0) {
                map.addRenderer = new AttributeRenderer();
                for (int j = 0; j < attrs.length; j++) {
                    String[] parts = attrs[j].split(";");
                    map.addRenderer.addNewAttr(parts[0].trim().toLowerCase(),
                                               label(parts[1].trim()),
                                               (parts.length > 2) ? parts[2].trim() : "string");
                }
            }
            Maps.addElement(map);
        }
    }

    /**
     * Returns the trimmed value of the property, or null when it is not set or blank.
     */
    static String get(PropertyHandler prop, String key) {
        String value = (prop == null) ? null : prop.getProperty(key);
        if (value == null || value.trim().equals(""))
            return null;
        return value.trim();
    }

    /**
     * Returns the comma separated items of the property.
     */
    static String[] list(PropertyHandler prop, String key) {
        return (prop == null) ? new String[0] : prop.getPropertyList(key);
    }

    /**
     * Returns the text of the bundle key, or the key itself.
     */
    static String label(String key) {
        try {
            return bundle.getString(key);
        }
        catch (MissingResourceException e) {
            return key;
        }
    }
}
