package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.samsung.util.SM;
import com.samsung.util.SMS;

import ru.lanvetia.taxi.MIDlet;

/** The JAD's settings and the SMS entries of the menu: Buy, More games, Send to friend. */
public final class GameConfig implements CommandListener, Runnable {
	public static String code;
	public static String shortNumber;
	public static String paymentText;
	public static String game1Name;
	public static String game1Code;
	public static String game2Name;
	public static String game2Code;
	public static String game3Name;
	public static String game3Code;
	public static String friendText;
	// the numbers of their strings
	private static final int SENDING = 11;
	private static final int SENT = 12;
	private static final int FAILED = 13;
	private static final int FRIEND_NUMBER = 14;
	private static final int OK = 15;
	private static final int BACK = 16;
	private MainCanvas canvas;
	private TextBox numberBox;
	private Command okCommand;
	private String smsNumber;
	private String smsText;

	public GameConfig(final MainCanvas canvas) {
		this.canvas = canvas;
	}

	/** The title screen's background. */
	public static final void drawBackground(final Graphics g) {
		g.setColor(0x203060);
		g.fillRect(0, 0, 128, 160);
		g.setColor(0x606060);
		g.fillRect(0, 20, 128, 10);
		g.setColor(0xFFFF00);
		for (int x = 4; x < 128; x += 16) {
			g.fillRect(x, 24, 8, 2);
		}
		g.setFont(GameMedia.defaultFont);
		TextRenderer.drawText(g, "TAXI", 64, 2, Graphics.HCENTER | Graphics.TOP, 0xFFCC00, 0);
	}

	/** Shows Payment-Text; OK sends the code to Short-Number. */
	public final void offer(final String text) {
		this.smsNumber = shortNumber;
		this.smsText = text;
		this.canvas.showMessage(paymentText, MainCanvas.OFFER);
	}

	/** Asks the friend's number; OK sends Friend-Text to it. */
	public final void askFriendNumber() {
		this.numberBox = new TextBox(StringTable.strings[FRIEND_NUMBER], "", 20, TextField.PHONENUMBER);
		this.okCommand = new Command(StringTable.strings[OK], Command.OK, 1);
		this.numberBox.addCommand(this.okCommand);
		this.numberBox.addCommand(new Command(StringTable.strings[BACK], Command.BACK, 1));
		this.numberBox.setCommandListener(this);
		MIDlet.getDisplay().setCurrent(this.numberBox);
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == this.okCommand) {
			this.smsNumber = this.numberBox.getString();
			this.smsText = friendText;
			this.send();
		}
		else {
			MIDlet.getDisplay().setCurrent(this.canvas.screen);
		}
	}

	public final void send() {
		this.canvas.showMessage(StringTable.strings[SENDING], MainCanvas.SENDING);
		new Thread(this).start();
	}

	/** The sending thread. */
	public final void run() {
		final SmsCallback callback = new SmsCallback(this, SENT, FAILED);
		try {
			SMS.send(new SM(this.smsNumber, this.smsText));
			callback.onSmsSent();
		}
		catch (IOException ex) {
			Logger.debug(new StringBuffer().append("SMS: ").append(ex.getMessage()).toString());
			callback.onSmsFailed();
		}
	}

	public final void onSmsResult(final int text) {
		this.canvas.messageBox.show(19, StringTable.strings[text]);
	}

	/** The game screen back on the display, and the keys back to the menu. */
	public final void resume() {
		// setting the screen that is shown would hide it in MicroEmulator
		if (MIDlet.getDisplay().getCurrent() != this.canvas.screen) {
			MIDlet.getDisplay().setCurrent(this.canvas.screen);
		}
		this.canvas.mode = MainCanvas.MESSAGE;
	}
}
