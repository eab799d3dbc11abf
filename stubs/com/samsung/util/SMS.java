/*
 * Stand-in for Samsung's SMS sender (com.samsung.util.SMS), which no registry serves. Paid SMS is billing:
 * it delivers nothing and fails with an IOException, unless a test's own call sets delivering. It keeps the
 * last message handed to it.
 */
package com.samsung.util;

import java.io.IOException;

public class SMS {
	public static boolean delivering = false;
	public static SM last;

	public static void send(final SM message) throws IOException {
		last = message;
		if (!delivering) {
			throw new IOException("SMS is not delivered here");
		}
		// Printed only; Samsung's class sends it.
		System.out.println("SMS: to " + message.number + ": " + message.text);
	}
}
