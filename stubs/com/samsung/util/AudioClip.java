/*
 * Stand-in for Samsung's phone sound API (com.samsung.util.AudioClip), which no registry serves.
 * It reads the clip's resource, keeps whether it plays and prints what it plays; it makes no sound.
 */
package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

public class AudioClip {
	public String name;
	public int size;
	public boolean playing;

	public AudioClip(final int type, final String name) {
		this.name = name;
		try {
			final InputStream in = getClass().getResourceAsStream(name);
			while (in.read() >= 0) {
				++this.size;
			}
			in.close();
		}
		catch (IOException ex) {
			throw new IllegalArgumentException(name);
		}
	}

	public static boolean isSupported() {
		return true;
	}

	public void play(final int loops, final int volume) {
		this.playing = true;
		System.out.println("AudioClip: play " + this.name + " (" + this.size + " bytes) loops " + loops + " volume " + volume);
	}

	public void stop() {
		this.playing = false;
		System.out.println("AudioClip: stop " + this.name);
	}
}
