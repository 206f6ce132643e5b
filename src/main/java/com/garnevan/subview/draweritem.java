package com.garnevan.subview;

/**
 * One navigation drawer row: a drawable id and a label.
 */
public class draweritem {
	public int icon;
	public String name;

	public draweritem(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}
}
