/*
 * Drives the taxi game through the emulated handset and checks each phase of play by reading the
 * game's static state and the fields of the TaxiGame instance the canvas holds. Most tests start
 * with drive() and so begin in the driving state. Game fields are changed only inside serially(),
 * so the game loop never sees a half-made change. State numbers are named by the assertion
 * messages: 1 is the level select, 2 the day's intro, 3 driving, 4 paused, 5 complete, 6 failed
 * and 7 the loose screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The taxi game: start, level select, driving, passengers, the day's end, the next day and pause. */
public class GameTest extends Handset
{
	/** START as on a new launch of the MIDlet, which has no game yet. */
	private static void startFirstGame() throws Exception
	{
		// Cleared here so that the check at the end of the first test shows that starting the game
		// sets it again.
		GameCanvas.pausable = false;
		press(SELECT);
		waitFor(() -> TaxiGame.state == 1);
	}

	private static long timeLeft(TaxiGame game)
	{
		return TaxiGame.gameDurationMs - (System.currentTimeMillis() - game.startTime);
	}

	@Test
	public void startLoadsTheImagesStepByStepThenShowsTheLevelSelect() throws Exception
	{
		// With both images gone, START has to load them again, so the non-null checks below prove
		// that loading ran.
		TaxiGame.taxiImg = null;
		TaxiGame.miniMapImg = null;
		startFirstGame();
		assertEquals(1, GameCanvas.state);
		assertNotNull(TaxiGame.taxiImg);
		assertNotNull(TaxiGame.miniMapImg);
		assertEquals("the map is read", 0, GameCanvas.gameData.tileIds[29][29]);
		assertTrue(GameCanvas.pausable);
	}

	@Test
	public void levelSelectStaysBetweenOneAndTheLevelReached() throws Exception
	{
		// The level select opens at the saved level, and DOWN raises the level: 3, then DOWN stays
		// at 3, UP three times gives 2, 1 and 1, then DOWN gives 2.
		ScreenController.savedLevel = 3;
		startFirstGame();
		assertEquals(3, TaxiGame.level);
		press(DOWN);
		assertEquals("no higher than the level reached", 3, TaxiGame.level);
		press(UP, UP, UP);
		assertEquals("no lower than 1", 1, TaxiGame.level);
		press(DOWN);
		assertEquals(2, TaxiGame.level);
		press(SELECT);
		assertEquals("the day's intro", 2, TaxiGame.state);
		// If the clock started at the intro, this second would leave about a thousand milliseconds
		// less, which is outside the 500 allowed below.
		Thread.sleep(1000);
		press(SELECT);
		assertEquals(3, TaxiGame.state);
		// With a day of D milliseconds begun 200 ms ago, this gives D - 200.
		assertEquals("the clock starts with the driving", TaxiGame.gameDurationMs, timeLeft(GameCanvas.gameData), 500);
	}

	@Test
	public void taxiDrivesSteersAndIsBlocked() throws Exception
	{
		TaxiGame game = drive();
		press(RIGHT);
		// Steering moves in steps of 2 and wraps: from 2, LEFT gives 0, and LEFT again gives 14.
		assertEquals(2, game.steer);
		press(LEFT, LEFT);
		assertEquals("left from straight up turns to up-left", 14, game.steer);
		press(RIGHT);
		assertEquals(0, game.steer);

		// straight up from the start runs into the building along the top of the map
		int startY = TaxiGame.taxiScreenY;
		press(UP);
		assertTrue("it moves", TaxiGame.taxiScreenY < startY);
		waitFor(() -> TaxiGame.stopped);
		int stopY = TaxiGame.taxiScreenY;
		// Two more frames without the taxi moving show that it stays stopped, rather than only
		// pausing for a frame.
		settle();
		assertEquals("it stays stopped", stopY, TaxiGame.taxiScreenY);
		assertFalse("it stopped short of the building", game.overlaps(null, TaxiGame.taxiScreenX + 7, stopY + 1, 14, 9, 90, 23, 460, 11));

		// down scrolls the map and moves the taxi on the mini map, until it stops on a parked car
		serially(() -> { game.taxiX = 400; game.taxiY = 440; TaxiGame.taxiScreenX = 79; TaxiGame.taxiScreenY = 80; });
		press(RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(8, game.steer);
		int mapY = TaxiGame.mapDrawY;
		press(UP);
		waitFor(() -> TaxiGame.blocked);
		assertTrue("the map scrolled", game.taxiY > 440);
		assertTrue(TaxiGame.mapDrawY > mapY);
		assertTrue(TaxiGame.stopped);
		// Taking the car's map position less the taxi's scroll gives the car's place on screen,
		// which is compared with the taxi's box.
		assertFalse("it stopped short of the car", game.overlaps(null, TaxiGame.taxiScreenX + 7, TaxiGame.taxiScreenY + 10, 14, 9, 486 - game.taxiX, 614 - game.taxiY, 23, 10));
		// DOWN does not get a blocked taxi moving again.
		press(DOWN);
		assertTrue(TaxiGame.stopped);

		// the map draws to its bottom right corner, and on after it
		serially(() -> { game.taxiX = game.mapWidthPx - 176; game.taxiY = 784; });
		settle();
		serially(() -> { game.taxiX = 400; game.taxiY = 400; });
		settle();
		assertNothingFailed();
	}

	@Test
	public void passengerIsPickedUpAndPaysAtTheDestination() throws Exception
	{
		TaxiGame game = drive();
		press(SELECT);
		assertFalse("nobody in view, nobody to pick up", TaxiGame.pickingUp);
		Sprite passenger = (Sprite) game.passengers.elementAt(0);
		int waiting = game.passengers.size();
		int money = game.money;
		// stop the taxi where the first passenger waits for it
		serially(() -> { game.taxiX = passenger.targetX - 96; game.taxiY = passenger.targetY - 80; });
		settle();
		assertEquals(0, TaxiGame.pickCandidate);
		press(SELECT);
		assertTrue(TaxiGame.pickingUp);
		waitFor(() -> passenger.direction == 100);
		// The destination is read only once the pick-up has finished.
		int destination = TaxiGame.destId;
		assertNotEquals("not where they were picked up", passenger.origin, destination);
		// drive there, stop and let them out
		serially(() -> { game.taxiX = game.destX[destination] - 96; game.taxiY = game.destY[destination] - 80; });
		settle();
		assertTrue(TaxiGame.canPick);
		press(SELECT);
		assertTrue(TaxiGame.passengerHeld);
		press(LEFT);
		assertEquals("no steering while they get out", 0, game.steer);
		// The fare is paid when the passenger is removed from the list, and the money grows by
		// exactly that fare.
		waitFor(() -> game.passengers.size() == waiting - 1);
		assertTrue(game.fareEarned > 0);
		assertEquals(money + game.fareEarned, game.money);
		assertFalse(TaxiGame.pickingUp);
	}

	@Test
	public void destinationIsNeverWherePassengerWaited() throws Exception
	{
		TaxiGame game = drive();
		for (int i = 0; i < game.passengers.size(); i++)
		{
			int start = ((Sprite) game.passengers.elementAt(i)).origin;
			// Thirty calls for each passenger, since a single call could miss a repeat of the
			// starting point.
			for (int draw = 0; draw < 30; draw++)
			{
				assertNotEquals(start, game.pickDestination(11, i));
			}
		}
	}

	@Test
	public void dayEndsFailedUnderTheTargetCompleteAtIt() throws Exception
	{
		TaxiGame game = drive();
		// With the score cleared, the check below sees only the completed day: money of 300 would
		// give a score of 3000.
		TaxiGame.score = 0;
		// targetScores is indexed from 0 while levels start at 1, so one under the target has to
		// fail.
		endTheDay(game, game.targetScores[TaxiGame.level - 1] - 1);
		assertEquals("failed", 6, TaxiGame.state);
		press(SELECT);
		assertEquals("the loose screen", 7, TaxiGame.state);
		press(SELECT);
		waitFor(() -> GameCanvas.state == 0);
		assertEquals("no score to keep: the menu", 2, ScreenController.currentPage);

		game = drive();
		endTheDay(game, game.targetScores[TaxiGame.level - 1]);
		assertEquals("complete", 5, TaxiGame.state);
		assertEquals(game.money * 10, TaxiGame.score);
	}

	@Test
	public void completedDayLeadsToTheNextAndTheSeventhToTheScores() throws Exception
	{
		TaxiGame game = drive();
		int day = TaxiGame.level;
		endTheDay(game, 5000);
		press(SELECT);
		assertEquals(day + 1, TaxiGame.level);
		assertEquals("the next day's intro", 2, TaxiGame.state);
		press(SELECT);
		// Moving to the seventh day makes this day's end the last, which saves level 7 and opens
		// name entry.
		serially(() -> TaxiGame.level = 7);
		endTheDay(game, 5000);
		assertEquals(5, TaxiGame.state);
		press(SELECT);
		waitFor(() -> GameCanvas.state == 0);
		assertEquals(7, ScreenController.savedLevel);
		assertEquals("the score ranks: name entry", 10, ScreenController.currentPage);
		// Right soft leaves name entry without storing the score.
		press(RIGHT_SOFT);
	}

	@Test
	public void pauseKeepsTheTimeLeft() throws Exception
	{
		TaxiGame game = drive();
		long left = timeLeft(game);
		press(RIGHT_SOFT);
		assertEquals(4, TaxiGame.state);
		// The pause menu has three items and wraps: three DOWNs come back to 0, and UP from 0 goes
		// to 2.
		press(DOWN, DOWN, DOWN);
		assertEquals(0, TaxiGame.menuIndex);
		press(UP);
		assertEquals(2, TaxiGame.menuIndex);
		press(UP, UP);
		// This second passes while paused; resuming must keep the time left within 500 ms.
		Thread.sleep(1000);
		press(SELECT);
		assertEquals("resumed", 3, TaxiGame.state);
		assertEquals(left, timeLeft(game), 500);

		// the canvas being hidden pauses too
		Display display = Display.getDisplay(GameCanvas.midlet);
		left = timeLeft(game);
		// Showing another screen hides the canvas, and the game pauses without any key being
		// pressed.
		serially(() -> display.setCurrent(new Form("call")));
		settle();
		assertEquals(4, TaxiGame.state);
		Thread.sleep(1000);
		serially(() -> display.setCurrent(GameCanvas.midlet.canvas));
		settle();
		press(SELECT);
		assertEquals(3, TaxiGame.state);
		assertEquals(left, timeLeft(game), 500);
	}

	@Test
	public void pauseLeadsToANewGameOrTheMainMenu() throws Exception
	{
		drive();
		// Pause, then the second item starts a new game, which opens at the level select with no
		// money.
		press(RIGHT_SOFT, DOWN, SELECT);
		waitFor(() -> TaxiGame.state == 1);
		assertEquals("a new game starts at the level select", 0, GameCanvas.gameData.money);
		// Level select, intro, pause, then UP wraps to the third item, which goes to the main
		// menu.
		press(SELECT, SELECT, RIGHT_SOFT, UP, SELECT);
		waitFor(() -> GameCanvas.state == 0);
		assertEquals(2, ScreenController.currentPage);
	}
}
