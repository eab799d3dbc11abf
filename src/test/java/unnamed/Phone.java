/*
 * Starts the game once in MicroEmulator's headless host and gives tests keys, waits and reflective
 * access to the running MIDlet. start must run first, because it sets loader and display, which
 * every other method uses. Short class names resolve to package unnamed through the MIDlet's own
 * loader. Waits poll a condition object whose equals(null) is the test. choose, startGame, park
 * and deliver build on these waits, combining key presses, field writes and polling.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The running game in MicroEmulator's headless host, one per test JVM, reached through keys and reflection. */
public final class Phone {
	/**
	 * Key codes handed to DisplayAccess.keyPressed and keyReleased for the soft keys, the arrows
	 * and fire.
	 */
	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;
	/**
	 * This is the class loader of the running MIDlet. Classes loaded through another loader would
	 * be separate classes with their own statics, so type always loads through this one. It is
	 * non-null only after start has found the MIDlet.
	 */
	private static ClassLoader loader;
	private static DisplayAccess display;

	/** Starts the MIDlet once and waits for its menu. */
	public static synchronized void start() throws Exception {
		// Later calls return at once, so every test class in the JVM shares one running MIDlet.
		if (loader != null) {
			return;
		}
		Headless.main(new String[] {"ru.lanvetia.taxi.MIDlet", "--propertiesjad", "taxi.jad"});
		// Polls up to 200 times, 50 ms apart, about 10 seconds in all, until the MIDlet shows a
		// displayable. The loop then stops because loader is set.
		for (int i = 0; i < 200 && loader == null; ++i) {
			final MIDletAccess access = MIDletBridge.getMIDletAccess();
			if (access != null && access.getDisplayAccess() != null && access.getDisplayAccess().getCurrent() != null) {
				display = access.getDisplayAccess();
				loader = access.midlet.getClass().getClassLoader();
			}
			Thread.sleep(50);
		}
		// A current displayable can appear before the canvas has its menu, so this also waits for
		// the menu field.
		await("MainCanvas.menu is built", new Object() {
			public boolean equals(final Object o) {
				return field(canvas(), "menu") != null;
			}
		});
	}

	public static DisplayAccess display() {
		return display;
	}

	/**
	 * The pause after press and release gives the game's loop time to act on the key before the
	 * test's next step.
	 */
	public static void press(final int code) throws InterruptedException {
		display.keyPressed(code);
		display.keyReleased(code);
		Thread.sleep(150);
	}

	public static Class type(final String name) throws ClassNotFoundException {
		// A name with no dot gets the package: "GameEngine" loads unnamed.GameEngine.
		// "com.samsung.util.SMS" loads as written.
		return loader.loadClass(name.indexOf('.') < 0 ? "unnamed." + name : name);
	}

	/** A static field, "Class.field", or an element of a static array, "Class.field[i]". */
	public static Object get(final String path) {
		try {
			// Splitting at the last dot keeps dotted class names whole.
			// "com.samsung.util.SMS.last" gives class com.samsung.util.SMS and field last.
			// "GameEngine.zones[3]" gives field zones and index 3.
			final int dot = path.lastIndexOf('.');
			String name = path.substring(dot + 1);
			int index = -1;
			if (name.endsWith("]")) {
				index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
				name = name.substring(0, name.indexOf('['));
			}
			final Field field = type(path.substring(0, dot)).getDeclaredField(name);
			field.setAccessible(true);
			final Object value = field.get(null);
			return index < 0 ? value : Array.get(value, index);
		}
		catch (Exception ex) {
			// Checked exceptions are wrapped so get can be called inside a condition's equals,
			// which declares none.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Unlike get, set takes no [i] index and writes only a field declared on that class.
	 */
	public static void set(final String path, final Object value) throws Exception {
		final int dot = path.lastIndexOf('.');
		final Field field = type(path.substring(0, dot)).getDeclaredField(path.substring(dot + 1));
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Starts at the owner's runtime class and walks up the superclasses, so inherited fields are
	 * found. It throws once Object's superclass, null, is reached.
	 */
	public static Object field(final Object owner, final String name) {
		try {
			Class type = owner.getClass();
			while (true) {
				try {
					final Field field = type.getDeclaredField(name);
					field.setAccessible(true);
					return field.get(owner);
				}
				catch (NoSuchFieldException ex) {
					type = type.getSuperclass();
					if (type == null) {
						throw ex;
					}
				}
			}
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Looks only at the runtime class's own declared fields, not at inherited ones as field does.
	 */
	public static void setField(final Object owner, final String name, final Object value) throws Exception {
		final Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/**
	 * A Class owner means a static method, invoked with a null receiver. An exception thrown by
	 * the method arrives wrapped in InvocationTargetException.
	 */
	public static Object call(final Object owner, final String name, final Class[] types, final Object[] args) throws Exception {
		final Class type = owner instanceof Class ? (Class)owner : owner.getClass();
		final Method method = type.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(owner instanceof Class ? null : owner, args);
	}

	public static Object canvas() {
		// The canvas is reached through the MIDlet's gameScreen field, then that object's
		// mainCanvas.
		return field(field(MIDletBridge.getMIDletAccess().midlet, "gameScreen"), "mainCanvas");
	}

	public static int mode() {
		return ((Integer)field(canvas(), "mode")).intValue();
	}

	/** The lines the message box shows, joined by "\n". */
	public static String message() {
		final java.util.Vector lines = (java.util.Vector)field(field(canvas(), "messageBox"), "lines");
		final StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); ++i) {
			text.append(i > 0 ? "\n" : "").append(lines.elementAt(i));
		}
		return text.toString();
	}

	/** Waits for a message box text that starts so, its lines joined by spaces. */
	public static void awaitMessage(final String start) throws InterruptedException {
		await("a message that starts with " + start, new Object() {
			public boolean equals(final Object o) {
				// Newlines become spaces, so the expected text does not depend on where the box
				// wraps its lines.
				return message().replace('\n', ' ').startsWith(start);
			}
		});
	}

	/** Waits until condition.equals(null) is true: ten seconds at the most. */
	public static void await(final String what, final Object condition) throws InterruptedException {
		// Checks before each 50 ms sleep, so a condition that is already true returns at once. The
		// AssertionError fails the calling JUnit test.
		for (int i = 0; i < 200; ++i) {
			if (condition.equals(null)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out: " + what);
	}

	public static Object isMode(final int mode) {
		return new Object() {
			public boolean equals(final Object o) {
				return mode() == mode;
			}
		};
	}

	/** Chooses the menu's entry at that place. */
	public static void choose(final int entry) throws InterruptedException {
		await("the menu", isMode(MainCanvas.MENU));
		// Presses DOWN at most 10 times until selected equals entry, then presses FIRE whether or
		// not the entry was reached.
		for (int i = 0; i < 10 && ((Integer)field(canvas(), "selected")).intValue() != entry; ++i) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Starts a career (0) or a time race (1) from the menu and plays past the first message. */
	public static void startGame(final int entry) throws InterruptedException {
		choose(entry);
		// State 2 is the level's task message; FIRE then leads to state 0, the running game.
		await("the level's task", isState(2));
		// the frame after loading is skipped, and its keys with it
		Thread.sleep(200);
		press(FIRE);
		await("the game", isState(0));
	}

	public static Object isState(final int state) {
		return new Object() {
			public boolean equals(final Object o) {
				return ((Integer)get("GameEngine.state")).intValue() == state;
			}
		};
	}

	/** Stops the taxi in the middle of a stop's road. */
	public static void park(final Object zone) throws Exception {
		final Object stage = get("GameEngine.stage");
		final Object rect = field(zone, "rect");
		// Speed 0 keeps the taxi where it is put.
		setField(stage, "speed", new Integer(0));
		// The stage's x and y are set to 1000 times the rect's centre. A rect from 16 to 32 gives
		// (16 + 32) × 500 = 24000, that is 24 × 1000.
		setField(stage, "x", new Integer((((Integer)field(rect, "left")).intValue() + ((Integer)field(rect, "right")).intValue()) * 500));
		setField(stage, "y", new Integer((((Integer)field(rect, "top")).intValue() + ((Integer)field(rect, "bottom")).intValue()) * 500));
	}

	/** Drives the first waiting woman to her stop. */
	public static Object deliver() throws Exception {
		// The customers vector must hold at least one passenger, or elementAt(0) throws.
		final Object woman = ((java.util.Vector)get("GameEngine.customers")).elementAt(0);
		park(field(woman, "zone"));
		// Parking on her own stop lets the game pick her up, which sets the stage's passenger to
		// her.
		await("she gets in", new Object() {
			public boolean equals(final Object o) {
				return field(get("GameEngine.stage"), "passenger") == woman;
			}
		});
		// Her area field indexes zones and gives the stop where she gets out.
		park(get("GameEngine.zones[" + field(woman, "area") + "]"));
		await("she gets out", new Object() {
			public boolean equals(final Object o) {
				return Boolean.TRUE.equals(field(woman, "done"));
			}
		});
		return woman;
	}

	/** The screen as the phone shows it. */
	public static Image screen() {
		// The image is sized 128 by 160 and the display paints the current screen into it, so
		// tests can read its pixels.
		final Image image = Image.createImage(128, 160);
		final Graphics g = image.getGraphics();
		display.paint(g);
		return image;
	}
}
