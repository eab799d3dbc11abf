/*
 * Tests two menu entries that send an SMS through the com.samsung.util SMS class. Its static
 * delivering flag decides whether send prints and returns or throws IOException. Its last field
 * keeps the message handed to send in either case. The flag persists between tests in the shared
 * JVM, so each test sets it before choosing its entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SMS entries of the menu, with the stand-in SMS sender. */
public class SmsTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void sendToFriendSendsFriendTextToTheNumber() throws Exception {
		// With delivering true, send returns and the game shows its thanks.
		Phone.set("com.samsung.util.SMS.delivering", Boolean.TRUE);
		// Entry 6 shows a TextBox for the friend's number.
		Phone.choose(6);
		final TextBox box = (TextBox)Phone.display().getCurrent();
		box.setString("5551234");
		// Firing the canvas config's okCommand on the box acts as the user confirming the number.
		Phone.display().commandAction((Command)Phone.field(Phone.field(Phone.canvas(), "config"), "okCommand"), box);
		Phone.awaitMessage("The message is sent. Thank you!");
		assertEquals(MainCanvas.MESSAGE, Phone.mode());
		final Object sms = Phone.get("com.samsung.util.SMS.last");
		assertEquals("5551234", Phone.field(sms, "number"));
		assertEquals("Placeholder: try the game Taxi!", Phone.field(sms, "text"));
		// After sending, the canvas's own screen is current again, so key presses reach the game.
		assertTrue(Phone.display().getCurrent() == Phone.field(Phone.canvas(), "screen"));
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.MENU, Phone.mode());
	}

	@Test
	public void buyFailsWithTheStandInAndTheMenuAnswersAgain() throws Exception {
		Phone.set("com.samsung.util.SMS.delivering", Boolean.FALSE);
		// Entry 4 shows an offer in OFFER mode, and FIRE sends it.
		Phone.choose(4);
		assertEquals(MainCanvas.OFFER, Phone.mode());
		assertTrue(Phone.message().startsWith("Placeholder: an SMS"));
		Phone.press(Phone.FIRE);
		Phone.awaitMessage("The message could not be sent.");
		assertEquals(MainCanvas.MESSAGE, Phone.mode());
		// last is set before send throws, so the failed message can still be checked.
		assertEquals("TAXI FULL", Phone.field(Phone.get("com.samsung.util.SMS.last"), "text"));
		assertEquals("0000", Phone.field(Phone.get("com.samsung.util.SMS.last"), "number"));
		Phone.press(Phone.FIRE);
		// One DOWN leaves selected at 1, which shows the menu takes keys again after the failed
		// send.
		Phone.press(Phone.DOWN);
		assertEquals(MainCanvas.MENU, Phone.mode());
		assertEquals(new Integer(1), Phone.field(Phone.canvas(), "selected"));
	}
}
