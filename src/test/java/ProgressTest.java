import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The level reached and the top scores outlast a restart of the MIDlet over the same record store. */
public class ProgressTest
{
	@Before
	public void toTheMenu() throws Exception
	{
		Handset.toMenu();
	}

	@After
	public void nothingFailed()
	{
		Handset.assertNothingFailed();
	}

	@Test
	public void levelReachedAndScoresOutlastARestart() throws Exception
	{
		// complete day 1, then fail day 2: the game raises savedLevel to 2 itself
		TaxiGame game = Handset.drive();
		Handset.serially(() -> TaxiGame.level = 1);
		Handset.endTheDay(game, 300);
		Handset.press(Handset.SELECT, Handset.SELECT);
		Handset.endTheDay(game, 300);
		Handset.press(Handset.SELECT, Handset.SELECT);
		Handset.waitFor(() -> GameCanvas.state == 0);
		assertEquals(2, ScreenController.savedLevel);
		assertEquals("3000 ranks", 10, ScreenController.currentPage);
		Handset.press(50, Handset.LEFT_SOFT);
		String[] names = ScreenController.recordStore.names.clone();
		int[] scores = ScreenController.recordStore.scores.clone();
		Handset.menuTop();
		Handset.press(Handset.UP, Handset.SELECT, Handset.LEFT_SOFT);
		Handset.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet));

		Handset.startToMenu();
		assertEquals(2, ScreenController.recordStore.level);
		assertEquals(2, ScreenController.savedLevel);
		assertArrayEquals(names, ScreenController.recordStore.names);
		assertArrayEquals(scores, ScreenController.recordStore.scores);
	}
}
