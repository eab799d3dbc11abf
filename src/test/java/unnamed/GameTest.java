/*
 * Plays whole games from the menu through Phone and checks their scoring, delivery and ending
 * rules. Each test starts a career or time race with startGame, then writes GameEngine or Stage
 * statics by reflection to reach an ending quickly. Fuel, score, time left or passengers remaining
 * are set this way. Then it waits for the message box or reads fields. All tests share one
 * emulator, and the next test's choose waits for the menu, so each test must leave the game back
 * at the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Driving, passengers and the ends of a game, played from the menu. */
public class GameTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void aDeliveryScoresAndFillsTheTank() throws Exception {
		Phone.startGame(0);
		// Fuel is set low so that a full tank after the delivery shows up as equal to maxFuel.
		Phone.set("Stage.fuel", new Integer(5));
		final Object woman = Phone.deliver();
		// One delivery is worth 10 points and starts a combo of 1.
		assertEquals(new Integer(10), Phone.get("GameEngine.score"));
		assertEquals(new Integer(1), Phone.get("GameEngine.comboCount"));
		assertEquals(new Integer(2), Phone.get("GameEngine.remaining"));
		assertEquals(Phone.get("Stage.maxFuel"), Phone.get("Stage.fuel"));
		// A delivered passenger leaves the customers vector, so her index there is -1.
		assertTrue(((java.util.Vector)Phone.get("GameEngine.customers")).indexOf(woman) < 0);
		// The right soft key leaves the game, so the next test finds the menu.
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void timeUpPlacesTheScoreInTheTable() throws Exception {
		Phone.startGame(0);
		Phone.set("GameEngine.score", new Integer(990));
		// With 1 ms left, the next tick ends the game. 990 beats every score in the table, so it
		// takes place 1.
		Phone.set("GameEngine.timeLeft", new Long(1L));
		Phone.awaitMessage("Time is up! Your score: 990 You take place 1 in the records!");
		// FIRE on the end message opens the career table in MESSAGE mode; the second FIRE closes
		// it.
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.MESSAGE, Phone.mode());
		assertTrue(Phone.message().startsWith("Career\n1. 990\n"));
		Phone.press(Phone.FIRE);
	}

	@Test
	public void runningOutOfFuelEndsTheGame() throws Exception {
		Phone.startGame(0);
		// With fuel at 1, the first move uses up the tank.
		Phone.set("Stage.fuel", new Integer(1));
		// the taxi starts facing up a road
		Phone.press(Phone.UP);
		Phone.awaitMessage("Out of fuel! Your score: 0 Game over.");
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.MENU, Phone.mode());
	}

	@Test
	public void aSoftKeyQuitsToTheMenu() throws Exception {
		Phone.startGame(0);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(MainCanvas.MENU, Phone.mode());
	}

	@Test
	public void theLastDeliveryOfALevelStartsTheNext() throws Exception {
		Phone.startGame(0);
		// With one passenger remaining, the next delivery finishes the level.
		Phone.set("GameEngine.remaining", new Integer(1));
		Phone.deliver();
		Phone.awaitMessage("Level done!");
		// levelIndex counts from 0, so 1 is the level the next message calls Level 2.
		assertEquals(new Integer(1), Phone.get("GameEngine.levelIndex"));
		Phone.press(Phone.FIRE);
		Phone.awaitMessage("Level 2: deliver 5 passengers before the time runs out.");
		// The score carries over from the first level.
		assertEquals(new Integer(10), Phone.get("GameEngine.score"));
		// The frame after loading drops its keys, so FIRE waits past it.
		Thread.sleep(200);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void aTimeRaceEndsInItsOwnTable() throws Exception {
		Phone.startGame(1);
		assertEquals(Boolean.TRUE, Phone.get("GameEngine.timeRace"));
		// A time race starts with no more than 30000 ms on the clock.
		assertTrue(((Long)Phone.get("GameEngine.timeLeft")).longValue() <= 30000L);
		Phone.deliver();
		Phone.set("GameEngine.timeLeft", new Long(1L));
		Phone.awaitMessage("The race is over! Your score: 10 You take place 1 in the records!");
		Phone.press(Phone.FIRE);
		assertTrue(Phone.message().startsWith("Time race\n1. 10\n"));
		Phone.press(Phone.FIRE);
	}
}
