/*
 * Stand-in for Samsung's SMS message (com.samsung.util.SM), which no registry serves: a number and a text.
 */
package com.samsung.util;

public class SM {
	public String number;
	public String text;

	public SM(final String number, final String text) {
		this.number = number;
		this.text = text;
	}
}
