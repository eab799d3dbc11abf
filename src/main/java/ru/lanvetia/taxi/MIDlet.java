/*
 * Entry point that builds the game screen and shows it, copies application descriptor properties
 * into static config fields, then starts the game thread. destroyApp stops the game and reports
 * the app destroyed, while startApp and pauseApp do nothing.
 */
package ru.lanvetia.taxi;

import javax.microedition.lcdui.Display;

import unnamed.GameConfig;
import unnamed.GameScreen;
import unnamed.GameThread;
import unnamed.Logger;
import unnamed.MainCanvas;

public class MIDlet extends javax.microedition.midlet.MIDlet {
	public GameThread gameThread;
	public GameScreen gameScreen;
	private static Display display;

	public MIDlet() {
		Logger.init(this, true, 10000);
		this.gameScreen = new GameScreen(this);
		// getDisplay returns null until this assignment has run.
		MIDlet.display = Display.getDisplay(this);
		MIDlet.display.setCurrent(this.gameScreen);
		
		// getAppProperty yields null for any property absent from the descriptor or manifest, so
		// these fields may be null.
		GameConfig.code = getAppProperty("Code");
		GameConfig.shortNumber = getAppProperty("Short-Number");
		GameConfig.paymentText = getAppProperty("Payment-Text");
		GameConfig.game1Name = getAppProperty("Game1-Name");
		GameConfig.game1Code = getAppProperty("Game1-Code");
		GameConfig.game2Name = getAppProperty("Game2-Name");
		GameConfig.game2Code = getAppProperty("Game2-Code");
		GameConfig.game3Name = getAppProperty("Game3-Name");
		GameConfig.game3Code = getAppProperty("Game3-Code");
		MainCanvas.noSms = getAppProperty("No-SMS");
		GameConfig.friendText = getAppProperty("Friend-Text");
		getAppProperty("Record-Text1");
		getAppProperty("Record-Text2");

		// Started last, so the thread begins only after every config field above has been
		// assigned.
		this.gameThread = new GameThread(this.gameScreen);
		this.gameThread.start();
	}
	
	public final void startApp() {
	}
	
	public final void pauseApp() {
	}
	
	public final void destroyApp(boolean unconditional) {
		this.gameScreen.stopGame();
		notifyDestroyed();
	}
	
	public static final Display getDisplay() {
		return MIDlet.display;
	}
}
