package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The level map: loading, roads and the camera, in a career game's first level. */
public class MapTest {
	/**
	 * One game, started once, serves every test here.
	 */
	private static Object map;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.startGame(0);
		map = Phone.get("GameEngine.map");
	}

	private static boolean isRoad(final int x, final int y) throws Exception {
		return ((Boolean)Phone.call(map, "isRoad", new Class[] {int.class, int.class}, new Object[] {new Integer(x), new Integer(y)})).booleanValue();
	}

	@Test
	public void theMapLoadsInStepsWithFourStopsAndTheBar() throws Exception {
		assertTrue(((Integer)Phone.field(Phone.field(Phone.canvas(), "engine"), "stateTicks")).intValue() > 6);
		assertEquals(new Integer(4), Phone.get("GameEngine.zoneCount"));
		for (int i = 0; i < 4; ++i) {
			assertEquals(Phone.type("TrackRoad"), Phone.get("GameEngine.zones[" + i + "]").getClass());
		}
		assertNotNull(Phone.get("GameEngine.progressBar"));
		assertEquals(2, ((java.util.Vector)Phone.get("GameEngine.customers")).size());
	}

	@Test
	public void roadIsToldFromHousesAndTheMapsEdge() throws Exception {
		// /level4.map: roads run along columns and rows 1, 6, 11 and 16 of 16-pixel tiles; a block lies between
		assertTrue(isRoad(24, 100));
		assertTrue(isRoad(100, 24));
		// 56 = 3 * 16 + 8, inside the block between roads 1 and 6.
		assertFalse(isRoad(56, 56));
		assertFalse(isRoad(-1, 24));
		// a stop's road is road
		final Object rect = Phone.field(Phone.get("GameEngine.zones[0]"), "rect");
		assertTrue(isRoad(((Integer)Phone.field(rect, "left")).intValue(), ((Integer)Phone.field(rect, "top")).intValue()));
	}

	@Test
	public void theCameraFollowsTheTaxiWithinTheMap() throws Exception {
		Phone.park(Phone.get("GameEngine.zones[3]"));
		// Gives a frame the time to centre the camera on the taxi.
		Thread.sleep(200);
		// the fourth stop lies on the bottom road: the camera stops at the map's bottom edge
		assertEquals(new Integer(18 * 16 - 160), Phone.get("Viewport.cameraY"));
		Phone.park(Phone.get("GameEngine.zones[1]"));
		Thread.sleep(200);
		// the second stop: road row 6, columns 13 and 14
		assertEquals(new Integer(6 * 16 + 8 - 80), Phone.get("Viewport.cameraY"));
		// The view is clamped at the right edge: 288 - 128 = 160.
		assertEquals(new Integer(18 * 16 - 128), Phone.get("Viewport.cameraX"));
	}
}
