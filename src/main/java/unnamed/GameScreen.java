package unnamed;

import javax.microedition.lcdui.Graphics;

import ru.lanvetia.taxi.MIDlet;

/** The phone's screen: it turns key codes into key bits and hands drawing and frames to the MainCanvas. */
public final class GameScreen extends FullScreenCanvas {
	public MIDlet midlet;
	public MainCanvas mainCanvas;
	public boolean running = true;
	/** Reset while the screen is hidden: the game thread waits on it. */
	public Signal shown = new Signal(true);
	/** Keys pressed since the last frame: 1 left soft, 2 right soft, 4 fire, 8 up, 16 down, 32 left, 64 right. */
	private int pressed;
	private int presses;

	public GameScreen(final MIDlet midlet) {
		this.midlet = midlet;
		this.mainCanvas = new MainCanvas(this);
	}

	protected final synchronized void keyPressed(final int keyCode) {
		switch (keyCode) {
			case -6: this.presses |= 1; return;
			case -7: this.presses |= 2; return;
			case KEY_NUM5: this.presses |= 4; return;
			case KEY_NUM2: this.presses |= 8; return;
			case KEY_NUM8: this.presses |= 16; return;
			case KEY_NUM4: this.presses |= 32; return;
			case KEY_NUM6: this.presses |= 64; return;
			default: break;
		}
		switch (this.getGameAction(keyCode)) {
			case FIRE: this.presses |= 4; break;
			case UP: this.presses |= 8; break;
			case DOWN: this.presses |= 16; break;
			case LEFT: this.presses |= 32; break;
			case RIGHT: this.presses |= 64; break;
			default: break;
		}
	}

	public final boolean isPressed(final int bit) {
		return (this.pressed & bit) != 0;
	}

	public final boolean anyPressed() {
		return this.pressed != 0;
	}

	/** One frame: the presses since the last one go to the MainCanvas's update. */
	public final void step(final long delta) {
		synchronized (this) {
			this.pressed = this.presses;
			this.presses = 0;
		}
		this.mainCanvas.update(delta);
	}

	protected final void paint(final Graphics g) {
		this.mainCanvas.paint(g);
	}

	public final void stopGame() {
		this.running = false;
		this.shown.signal();
		MainCanvas.soundPlayer.releaseAll();
	}

	/** A call comes in: a game waits for a key when it comes back. */
	protected final void hideNotify() {
		if (this.mainCanvas.mode == MainCanvas.GAME) {
			MainCanvas.waitingForKey = true;
		}
		this.shown.reset();
	}

	protected final void showNotify() {
		this.shown.signal();
	}
}
