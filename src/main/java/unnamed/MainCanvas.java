/*
 * Runs the game's modes for the GameScreen. Each frame, GameScreen.step calls update, which acts
 * on the current mode: it steps the engine, scrolls the message box, reads the Buy offer's keys or
 * moves through the menu. paint then draws the screen for that mode. The mode changes through
 * choose, showMessage, showMenu and endGame, and also from GameConfig, which sets SENDING and
 * MESSAGE. The static flags soundEnabled, soundPlayer and waitingForKey are shared with
 * GameScreen. Keys come as GameScreen's bits: 1 left soft, 2 right soft, 4 fire, 8 up, 16 down.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** The game's own controller: the menu, the records, the SMS entries and the game, drawn on the GameScreen. */
public final class MainCanvas {
	public static final int MENU = 0;
	public static final int GAME = 1;
	/** A text in the message box: a key goes back to the menu. */
	public static final int MESSAGE = 2;
	/** Payment-Text in the message box: fire or the left soft key sends, the right soft key goes back. */
	public static final int OFFER = 3;
	/** The SMS is on its way: keys wait for its result. */
	public static final int SENDING = 4;
	// the menu's entries: the numbers of their strings
	private static final int NEW_GAME = 0;
	private static final int TIME_RACE = 1;
	private static final int RECORDS = 2;
	private static final int SOUND = 3;
	private static final int SOUND_OFF = 4;
	private static final int BUY = 5;
	private static final int MORE_GAMES = 6;
	private static final int SEND_TO_FRIEND = 7;
	private static final int EXIT = 8;
	private static final int CAREER = 9;
	private static final int PRESS_A_KEY = 10;
	/** More games' entries: this plus the game's number. */
	private static final int GAME_ENTRY = 100;

	public static boolean soundEnabled = true;
	public static SoundPlayer soundPlayer;
	public static boolean waitingForKey = false;
	public static String noSms;
	public MessageBox messageBox;
	public int[] scores = new int[10];
	public int[] timeRaceScores = new int[10];
	public GameScreen screen;
	public GameEngine engine;
	public GameConfig config;
	public int mode = MENU;
	private int[] menu;
	private int selected;

	public MainCanvas(final GameScreen screen) {
		this.screen = screen;
		try {
			// Strings load before anything else, because the menu and message texts index
			// StringTable.strings. A failed load is only logged.
			StringTable.loadStrings("/strings.dat");
		}
		catch (IOException ex) {
			Logger.error(ex.getMessage());
		}
		soundPlayer = new SoundPlayer(GameMedia.mediaPaths, GameMedia.mediaTypes, new boolean[] {true, true, true});
		this.messageBox = new MessageBox(GameMedia.smallFont, 2);
		this.config = new GameConfig(this);
		this.engine = new GameEngine(this, screen);
	}

	public final void update(final long delta) {
		// menu is null only before the first frame, so the menu is built and the music starts
		// once, at launch.
		if (this.menu == null) {
			this.showMenu();
			this.playMusic();
		}
		switch (this.mode) {
			case GAME:
				this.engine.update(delta);
				break;
			case MESSAGE:
				this.messageBox.update(delta);
				// In MESSAGE mode any key returns to the main menu. This covers the records, the
				// ranking after a game and the SMS results.
				if (this.screen.anyPressed()) {
					this.showMenu();
				}
				break;
			case OFFER:
				if (this.screen.isPressed(4) || this.screen.isPressed(1)) {
					this.config.send();
				}
				else if (this.screen.isPressed(2)) {
					this.showMenu();
				}
				break;
			case MENU:
				if (this.screen.isPressed(8)) {
					// Adding length - 1 keeps the value from going negative. With 8 entries, going
					// up from 0 gives (0 + 7) % 8 = 7, the last entry.
					this.selected = (this.selected + this.menu.length - 1) % this.menu.length;
				}
				else if (this.screen.isPressed(16)) {
					this.selected = (this.selected + 1) % this.menu.length;
				}
				else if (this.screen.isPressed(4) || this.screen.isPressed(1)) {
					this.choose(this.menu[this.selected]);
				}
				else if (this.screen.isPressed(2) && this.menu[0] >= GAME_ENTRY) {
					this.showMenu();
				}
				break;
			default:
				break;
		}
	}

	/** The main menu, without the SMS entries when No-SMS is set. */
	private void showMenu() {
		// Any non-null No-SMS value leaves 5 entries instead of 8, without Buy, More games and
		// Send to friend.
		if (noSms == null) {
			this.menu = new int[] {NEW_GAME, TIME_RACE, RECORDS, SOUND, BUY, MORE_GAMES, SEND_TO_FRIEND, EXIT};
		}
		else {
			this.menu = new int[] {NEW_GAME, TIME_RACE, RECORDS, SOUND, EXIT};
		}
		this.selected = 0;
		this.mode = MENU;
	}

	private void choose(final int entry) {
		switch (entry) {
			case NEW_GAME:
			case TIME_RACE:
				// Both modes start level 0. GameEngine.timeRace also decides which table endGame
				// shows.
				GameEngine.timeRace = entry == TIME_RACE;
				this.mode = GAME;
				this.engine.startLevel(0);
				break;
			case RECORDS:
				this.showMessage(new StringBuffer().append(table(StringTable.strings[CAREER], this.scores)).append('\n').append(table(StringTable.strings[TIME_RACE], this.timeRaceScores)).toString(), MESSAGE);
				break;
			case SOUND:
				if (soundEnabled) {
					soundPlayer.releaseAll();
					soundEnabled = false;
				}
				else {
					soundEnabled = true;
					this.playMusic();
				}
				break;
			case BUY:
				this.config.offer(GameConfig.code);
				break;
			case MORE_GAMES:
				// Each entry keeps 100 plus the game's index, so skipped null names don't shift
				// the codes. If only game2 and game3 are named, the menu is {101, 102}. With no
				// names, the menu stays as it is.
				final String[] names = gameNames();
				int count = 0;
				final int[] games = new int[names.length];
				for (int i = 0; i < names.length; ++i) {
					if (names[i] != null) {
						games[count++] = GAME_ENTRY + i;
					}
				}
				if (count > 0) {
					this.menu = new int[count];
					System.arraycopy(games, 0, this.menu, 0, count);
					this.selected = 0;
				}
				break;
			case SEND_TO_FRIEND:
				this.config.askFriendNumber();
				break;
			case EXIT:
				this.screen.midlet.destroyApp(true);
				break;
			default:
				final String[] codes = {GameConfig.game1Code, GameConfig.game2Code, GameConfig.game3Code};
				// Entries of 100 and up end here: 101 - 100 = 1 picks game2Code.
				this.config.offer(codes[entry - GAME_ENTRY]);
				break;
		}
	}

	private static String[] gameNames() {
		return new String[] {GameConfig.game1Name, GameConfig.game2Name, GameConfig.game3Name};
	}

	/**
	 * Prints the title and then one numbered line per score, from "1. " to "10. " for the
	 * ten-entry tables.
	 */
	private static String table(final String title, final int[] table) {
		final StringBuffer text = new StringBuffer().append(title);
		for (int i = 0; i < table.length; ++i) {
			text.append('\n').append(i + 1).append(". ").append(table[i]);
		}
		return text.toString();
	}

	public final void showMessage(final String text, final int nextMode) {
		this.messageBox.show(19, text);
		this.mode = nextMode;
	}

	private void playMusic() {
		if (soundEnabled) {
			// Any clip is released before clip 0 is loaded. This runs at launch, when sound is
			// switched back on and after each game.
			soundPlayer.releaseAll();
			soundPlayer.loadClip(0);
			soundPlayer.playClip(0, 100);
		}
	}

	/** Back from a game: when ranked, the table of the mode just played, else the menu. */
	public final void endGame(final boolean ranked) {
		// Cleared here so that the press-a-key prompt, which GameScreen.hideNotify sets, is not
		// carried into the next game.
		waitingForKey = false;
		this.playMusic();
		if (!ranked) {
			this.showMenu();
		}
		else if (GameEngine.timeRace) {
			this.showMessage(table(StringTable.strings[TIME_RACE], this.timeRaceScores), MESSAGE);
		}
		else {
			this.showMessage(table(StringTable.strings[CAREER], this.scores), MESSAGE);
		}
	}

	public final void onLevelComplete() {
		Vibration.vibrate(300);
	}

	public final void paint(final Graphics g) {
		if (this.mode == GAME) {
			this.engine.render(g);
			if (waitingForKey) {
				TextRenderer.drawText(g, StringTable.strings[PRESS_A_KEY], 64, 80, Graphics.HCENTER | Graphics.BASELINE, 0xFFFF00, 0);
			}
			return;
		}
		GameConfig.drawBackground(g);
		// MESSAGE, OFFER and SENDING all show the message box over the title background.
		if (this.mode != MENU) {
			this.messageBox.paint(g);
			return;
		}
		// A repaint can come before the first update has built the menu.
		if (this.menu == null) {
			return;
		}
		g.setFont(GameMedia.smallFont);
		final int lineHeight = GameMedia.smallFont.getHeight() + 2;
		final String[] names = gameNames();
		for (int i = 0; i < this.menu.length; ++i) {
			final int entry = this.menu[i];
			String label;
			// Menu constants double as string numbers. The only exceptions are the More games
			// entries, which take their names from the JAD, and Sound, which shows string 4 while
			// sound is off.
			if (entry >= GAME_ENTRY) {
				label = names[entry - GAME_ENTRY];
			}
			else if (entry == SOUND && !soundEnabled) {
				label = StringTable.strings[SOUND_OFF];
			}
			else {
				label = StringTable.strings[entry];
			}
			// Rows start at y 34, below the background's road strip, and are the font height plus
			// 2 apart. The selected row is yellow.
			TextRenderer.drawText(g, label, 64, 34 + i * lineHeight, Graphics.HCENTER | Graphics.TOP, i == this.selected ? 0xFFFF00 : 0xFFFFFF, 0);
		}
	}
}
