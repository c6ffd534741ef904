package com.sun.sunds.deja.utilities;

import java.awt.TextField;

/**
 * A one-line text field that takes a value to search for.
 */
public class StringSearchAttrField extends TextField implements AttributeField {

	public StringSearchAttrField() {
		super();
	}
}
