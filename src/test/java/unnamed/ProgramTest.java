/*
 * Tests the shell around the game through the shared emulator: the menu, records, sound and the
 * pause on returning to the game. Screens are checked by reading pixels from Phone.screen, and
 * menu entries are chosen with Phone.choose. Each test ends at the menu, which the next choose
 * waits for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program's shell: the menu, records, sound and the pause when a call comes in. */
public class ProgramTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * getRGB gives ARGB, so the mask drops alpha and the result compares with 0xRRGGBB values.
	 */
	private static int pixel(final Image screen, final int x, final int y) {
		final int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	/**
	 * Scans all 128 columns of rows top to bottom - 1 and stops at the first pixel of that colour.
	 */
	private static boolean shows(final Image screen, final int colour, final int top, final int bottom) {
		for (int y = top; y < bottom; ++y) {
			for (int x = 0; x < 128; ++x) {
				if (pixel(screen, x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startShowsTheMenu() throws Exception {
		assertEquals(MainCanvas.MENU, Phone.mode());
		final Image screen = Phone.screen();
		assertEquals(0x203060, pixel(screen, 2, 150));
		// the chosen entry in yellow, below the title
		assertTrue(shows(screen, 0xFFFF00, 34, 50));
	}

	@Test
	public void recordsShowBothTables() throws Exception {
		((int[])Phone.field(Phone.canvas(), "timeRaceScores"))[0] = 70;
		// Entry 2 is the records; each table is listed under its own heading.
		Phone.choose(2);
		assertEquals(MainCanvas.MESSAGE, Phone.mode());
		final String text = Phone.message();
		assertTrue(text, text.startsWith("Career\n1. 0\n"));
		assertTrue(text, text.indexOf("\nTime race\n1. 70\n2. 0\n") > 0);
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.MENU, Phone.mode());
	}

	@Test
	public void soundStopsAndPlaysAgain() throws Exception {
		final Object player = Phone.get("MainCanvas.soundPlayer");
		final Object music = ((Object[])Phone.field(player, "clips"))[0];
		// Music plays from start, as the playing flag on clip 0 shows.
		assertEquals(Boolean.TRUE, Phone.field(music, "playing"));
		// Entry 3 turns sound off, stopping the clip, and choosing it again turns sound back on.
		Phone.choose(3);
		assertEquals(Boolean.FALSE, Phone.field(music, "playing"));
		assertEquals(Boolean.FALSE, Phone.get("MainCanvas.soundEnabled"));
		Phone.choose(3);
		// clips is read again rather than reusing music, so the check holds even if a new clip
		// stands in slot 0.
		assertEquals(Boolean.TRUE, Phone.field(((Object[])Phone.field(player, "clips"))[0], "playing"));
	}

	@Test
	public void aCallFreezesTheGameUntilAKey() throws Exception {
		Phone.startGame(0);
		final Displayable screen = Phone.display().getCurrent();
		// Putting a Form in front of the canvas hides the game, as an incoming call would, and
		// showing the canvas again leaves it waiting for a key.
		Phone.display().setCurrent(new Form("A call"));
		Thread.sleep(200);
		Phone.display().setCurrent(screen);
		Thread.sleep(200);
		assertEquals(Boolean.TRUE, Phone.get("MainCanvas.waitingForKey"));
		assertTrue("the press-a-key line", shows(Phone.screen(), 0xFFFF00, 70, 82));
		final Object time = Phone.get("GameEngine.timeLeft");
		Thread.sleep(300);
		// An unchanged timeLeft after 300 ms shows the game clock stops while the game waits.
		assertEquals(time, Phone.get("GameEngine.timeLeft"));
		Phone.press(Phone.FIRE);
		Thread.sleep(200);
		assertEquals(Boolean.FALSE, Phone.get("MainCanvas.waitingForKey"));
		// After the key, the clock runs again, so less time is left than before.
		assertTrue(((Long)Phone.get("GameEngine.timeLeft")).longValue() < ((Long)time).longValue());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(MainCanvas.MENU, Phone.mode());
	}
}
