package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The taxi: driven with the arrow keys along the roads, it takes women in and drives them to their stops. */
public final class Stage {
	/** Pixels a second. */
	public static int maxSpeed;
	/** Thousandths of a pixel that the tank still drives. */
	public static int fuel;
	public static int maxFuel;
	private static final int SPEED_STEP = 20;
	/** GameScreen's key bits for up, right, down and left: the headings, in the order of the taxi's image ids. */
	private static final int[] KEYS = {8, 64, 16, 32};
	private static final int[] STEP_X = {0, 1, 0, -1};
	private static final int[] STEP_Y = {-1, 0, 1, 0};
	private static Image[] images;
	public int speed;
	public Woman passenger;
	private AnimationFrame map;
	private GameScreen screen;
	/** Thousandths of a map pixel. */
	private int x;
	private int y;
	private int heading;

	public Stage(final AnimationFrame map, final GameScreen screen) {
		this.map = map;
		this.screen = screen;
		maxSpeed = 80;
		maxFuel = 3000000;
		fuel = maxFuel;
		final Rect start = map.markAt(0).rect;
		// The start mark's middle in thousandths: left 16 and right 32 give (16 + 32) * 500 =
		// 24000.
		this.x = (start.left + start.right) * 500;
		this.y = (start.top + start.bottom) * 500;
		if (images == null) {
			images = ImageFactory.loadTaxiImages(new int[] {0, 1, 2, 3});
		}
	}

	public final void update(final long delta) {
		// The opposite heading: up 0 gives back 2.
		final int back = (this.heading + 2) % 4;
		if (this.screen.isPressed(4)) {
			this.speed = 0;
		}
		else if (this.screen.isPressed(KEYS[this.heading])) {
			this.speed = Math.min(this.speed + SPEED_STEP, maxSpeed);
		}
		else if (this.screen.isPressed(KEYS[back])) {
			// The back key brakes. Only once the taxi has stopped does it turn it round.
			if (this.speed == 0) {
				this.heading = back;
			}
			this.speed = Math.max(this.speed - SPEED_STEP, 0);
		}
		else {
			// The left side is worked out before the right turn can change the heading. When both
			// sides are pressed and open, the left turn wins.
			final int left = (this.heading + 3) % 4;
			this.turn((this.heading + 1) % 4);
			this.turn(left);
		}

		// Pixels a second times milliseconds gives thousandths of a pixel: 80 * 50 = 4000, 4
		// pixels.
		final int distance = this.speed * (int)delta;
		if (distance > 0) {
			final int nextX = this.x + STEP_X[this.heading] * distance;
			final int nextY = this.y + STEP_Y[this.heading] * distance;
			// the front of the taxi: half a tile ahead of its middle, less a pixel
			final int reach = this.map.tileSize * 500 - 1000;
			// The map is tested at the front of the taxi, not its middle, so it stops before
			// entering a house.
			if (this.map.isRoad((nextX + STEP_X[this.heading] * reach) / 1000, (nextY + STEP_Y[this.heading] * reach) / 1000)) {
				this.x = nextX;
				this.y = nextY;
				// 3000000 thousandths last 3000 pixels of driving.
				fuel -= distance;
			}
			else {
				// Hitting a house snaps the taxi to its tile's middle, stops it and breaks the
				// combo.
				this.centre();
				this.speed = 0;
				Vibration.vibrate(200);
				GameEngine.comboCount = 0;
			}
		}
		// Stops are served only while standing still.
		if (this.speed == 0) {
			this.serveStop();
		}
		this.map.viewport.centerOn(this.x / 1000, this.y / 1000, this.map.width, this.map.height);
	}

	/** Turns to the side when its key is pressed and road lies that way. */
	private void turn(final int side) {
		final int size = this.map.tileSize;
		// Tests the tile one whole tile to that side.
		if (this.screen.isPressed(KEYS[side]) && this.map.isRoad(this.x / 1000 + STEP_X[side] * size, this.y / 1000 + STEP_Y[side] * size)) {
			this.centre();
			this.heading = side;
		}
	}

	/** Puts the taxi in the middle of its tile. */
	private void centre() {
		final int size = this.map.tileSize;
		// Integer division floors to the tile's corner, then half a tile is added. With x 37500
		// and size 16: 37 / 16 * 16 = 32, plus 8, gives 40000.
		this.x = (this.x / 1000 / size * size + size / 2) * 1000;
		this.y = (this.y / 1000 / size * size + size / 2) * 1000;
	}

	/** Stopped at a stop: a waiting woman gets in, or the passenger gets out at hers. */
	private void serveStop() {
		for (int i = 0; i < GameEngine.zones.length; ++i) {
			final TrackRoad zone = GameEngine.zones[i];
			final Rect rect = zone.rect;
			// Half-open: the right and bottom edges lie outside the stop.
			if (this.x < rect.left * 1000 || this.x >= rect.right * 1000 || this.y < rect.top * 1000 || this.y >= rect.bottom * 1000) {
				continue;
			}
			if (this.passenger == null) {
				this.passenger = GameEngine.findWaitingCustomer(zone);
				if (this.passenger != null) {
					this.passenger.waiting = false;
					// From here on her zone is where she is going.
					this.passenger.zone = GameEngine.zones[this.passenger.area];
				}
			}
			else if (zone == GameEngine.zones[this.passenger.area]) {
				++GameEngine.comboCount;
				// Each delivery in a row is worth 10 more: 10, 20, 30.
				GameEngine.score += 10 * GameEngine.comboCount;
				--GameEngine.remaining;
				fuel = maxFuel;
				this.passenger.done = true;
				this.passenger = null;
			}
		}
	}

	public final void paint(final Graphics g) {
		g.drawImage(images[this.heading], this.x / 1000 - Viewport.cameraX, this.y / 1000 - Viewport.cameraY, Graphics.HCENTER | Graphics.VCENTER);
	}
}
