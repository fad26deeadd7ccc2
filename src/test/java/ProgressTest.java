import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The level reached and the top scores outlast a restart of the MIDlet over the same record store. */
public class ProgressTest extends Handset
{
	@Test
	public void levelReachedAndScoresOutlastARestart() throws Exception
	{
		// complete day 1, then fail day 2: the game raises savedLevel to 2 itself
		TaxiGame game = drive();
		serially(() -> TaxiGame.level = 1);
		// 300 money makes a score of 3000.
		endTheDay(game, 300);
		press(SELECT, SELECT);
		endTheDay(game, 300);
		press(SELECT, SELECT);
		waitFor(() -> GameCanvas.state == 0);
		assertEquals(2, ScreenController.savedLevel);
		assertEquals("3000 ranks", 10, ScreenController.currentPage);
		// 50 types "A", and LEFT_SOFT stores it.
		press(50, LEFT_SOFT);
		String[] names = ScreenController.recordStore.names.clone();
		int[] scores = ScreenController.recordStore.scores.clone();
		menuTop();
		// UP from the top selects EXIT, and LEFT_SOFT confirms it.
		press(UP, SELECT, LEFT_SOFT);
		waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet));

		// The same home gives the same record store.
		startToMenu();
		assertEquals(2, ScreenController.recordStore.level);
		assertEquals(2, ScreenController.savedLevel);
		assertArrayEquals(names, ScreenController.recordStore.names);
		assertArrayEquals(scores, ScreenController.recordStore.scores);
	}
}
