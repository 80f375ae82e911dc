/*
 * Names three value options; fromName throws IllegalArgumentException for any unknown name.
 */
package com.evtanix.android.component.huaxin.webservice;

public enum ValueOption {

	VALUE, DISPLAY, BOTH;

	public String getName() {
		return name();
	}

	public static ValueOption fromName(String name) {
		return ValueOption.valueOf(name);
	}

}
