package unnamed;

/** Runs the frames: steps the screen, repaints it, and waits the rest of the frame. */
public final class GameThread extends Thread {
	private static final long FRAME_TIME = 40L;
	private GameScreen screen;
	private Signal timer = new Signal(false);

	public GameThread(final GameScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		long last = System.currentTimeMillis();
		while (this.screen.running) {
			this.screen.shown.await();
			final long start = System.currentTimeMillis();
			this.screen.step(start - last);
			last = start;
			this.screen.repaint();
			this.screen.serviceRepaints();
			final long rest = FRAME_TIME - (System.currentTimeMillis() - start);
			if (rest > 0L) {
				this.timer.awaitTimeout(rest);
			}
		}
	}
}
