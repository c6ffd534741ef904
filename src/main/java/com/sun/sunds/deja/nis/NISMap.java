package com.sun.sunds.deja.nis;

import com.sun.sunds.deja.utilities.AttributeRenderer;

/**
 * One configured NIS map: where its entries live, how a key is looked up
 * and how its entries are shown and created. NisConfig builds the maps.
 */
public class NISMap {

    /** Map name; the resource bundle may hold a label for it */
    public String name;

    /** NIS domain of the map, or null */
    public String domain;

    /** Where the entries of the map live: search root and parent of new entries */
    public String add_dn;

    /** Naming attributes offered for new entries */
    public String[] naming_attr;

    /** Object classes of new entries */
    public String[] objectclass;

    /** Attributes and labels of the result table columns */
    public String[] list_attr;
    public String[] list_labels;

    /** Renderer of the attributes of new entries, or null */
    public AttributeRenderer addRenderer;

    /** Filter pattern: {0} is the key, {1} the domain */
    String filter;

    /**
     * Returns the LDAP filter that finds the entries of this map with the
     * given key; an empty key finds all of them.
     */
    public String getfilter(String key, String domain) {
        if (key == null || key.equals(""))
            key = "*";
        return filter.replace("{0}", key).replace("{1}", domain);
    }
}
