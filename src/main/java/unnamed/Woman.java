package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A woman who waits at a stop for the taxi and wants to go to another stop. */
public final class Woman extends AnimatedSprite {
	/** Image id of her first animation strip in /taxi.bin. */
	private static final int FIRST_STRIP = 4;
	private static final int FRAMES = 2;
	private static Image strip;
	/** The stop she waits at; once in the taxi, the stop she goes to. */
	public TrackRoad zone;
	public int zoneIndex;
	/** The stop she wants. */
	public int area;
	public boolean waiting;
	public boolean done;

	public static final void prepare(final int set) {
		strip = ImageFactory.loadTaxiImages(new int[] {FIRST_STRIP + set})[0];
	}

	public static final Woman create(final AnimationFrame map, final int i) {
		final Woman woman = new Woman();
		woman.zone = map.roadAt(2 * i + 1);
		woman.zoneIndex = i;
		woman.waiting = true;
		woman.setAnimation(strip, FRAMES);
		final Rect spot = map.markAt(2 * i + 2).rect;
		woman.setPosition((spot.left + spot.right) / 2, (spot.top + spot.bottom) / 2);
		woman.area = GameEngine.pickOtherZone(woman);
		return woman;
	}

	public final boolean isWaiting() {
		return this.waiting;
	}

	public final void update(final long delta) {
		if (this.waiting) {
			super.update(delta);
		}
	}

	public final void paint(final Graphics g) {
		if (this.waiting) {
			super.paint(g);
		}
	}
}
