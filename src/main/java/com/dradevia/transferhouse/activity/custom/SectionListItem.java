package com.dradevia.transferhouse.activity.custom;

/**
 * One row of a sectioned list: the row's data and the section it is listed under.
 */
public class SectionListItem {
	public Object item;
	public String section;

	public SectionListItem(Object item, String section) {
		this.item = item;
		this.section = section;
	}
}
