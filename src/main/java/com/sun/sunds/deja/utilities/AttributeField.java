package com.sun.sunds.deja.utilities;

/**
 * A component that takes the value of one attribute.
 */
public interface AttributeField {

	public String getText();

	public void setText(String strText);

	public void requestFocus();
}
