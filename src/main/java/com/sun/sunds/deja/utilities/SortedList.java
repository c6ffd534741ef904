package com.sun.sunds.deja.utilities;

import java.awt.List;

/**
 * A list that keeps its items in ascending order: each item added is put at
 * its sorted place.
 */
public class SortedList extends List {

	public SortedList() {
		super();
	}
	/**
	 * Adds the item at its sorted place.
	 */
	public void addItem(String strItem) {
		int nI = 0;

		while ((nI < getItemCount()) && (getItem(nI).compareTo(strItem) <= 0)) {
			nI++;
		}
		super.add(strItem, nI);
	}
}
