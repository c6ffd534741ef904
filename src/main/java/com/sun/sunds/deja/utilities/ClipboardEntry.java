package com.sun.sunds.deja.utilities;

import javax.naming.directory.Attributes;

/**
 * A directory entry held by the clipboard: its RDN and its attributes.
 */
public class ClipboardEntry {

    String     strName;
    Attributes attrs;

    public ClipboardEntry(String name, Attributes attrs) {
	strName = name;
	this.attrs = attrs;
    }

    public String getName() {
	return strName;
    }

    public Attributes getAttributes() {
	return attrs;
    }
}
