package com.sun.sunds.deja.nis;

import com.sun.sunds.deja.utilities.AttributeRenderer;
import com.sun.sunds.deja.utilities.PropertyHandler;

import java.util.Locale;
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
        if (prop == null)
            prop = new PropertyHandler();
        bundle = ResourceBundle.getBundle("com.sun.sunds.deja.utilities.DejaResourceBundle",
                                          Locale.getDefault());
        Maps = new Vector();
        String[] names = prop.getPropertyList("NIS_MAPS");
        for (int i = 0; i < names.length; i++) {
            NISMap map = new NISMap();
            map.name = names[i];
            map.domain = prop.getProperty(names[i] + "_DOMAIN");
            map.add_dn = prop.getProperty(names[i] + "_ROOT");
            map.naming_attr = prop.getPropertyList(names[i] + "_NAMING_ATTRIBUTES");
            map.objectclass = prop.getPropertyList(names[i] + "_OBJECTCLASSES");
            map.filter = prop.getProperty(names[i] + "_FILTER");
            AttributeRenderer columns = prop.getAttributeRenderer(names[i] + "_TABLE_LABELS", bundle);
            map.list_attr = columns.getAttributeList();
            map.list_labels = columns.getDisplayNames();
            map.addRenderer = prop.getAttributeRenderer(names[i] + "_ATTRIBUTES", bundle);
            Maps.addElement(map);
        }
    }
}
