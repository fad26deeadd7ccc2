/*
 * Checks name entry and the five-place score table, starting each entry with selectSlot on the
 * host's event thread, as the game does. Typing is multi-tap on the digit keys, and the results
 * are read from the record store's names and scores.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** High scores: name entry and the top score table. */
public class ScoreTest extends Handset
{
	/**
	 * Key codes of the digit keys 0 to 9.
	 */
	private static final int[] KEY = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57};

	private static String typed() throws Exception
	{
		return field(ScreenController.class, "nameBuffer").toString();
	}

	/** Records the score as the game does at its end, on the host's event thread. */
	private static void record(int score) throws Exception
	{
		serially(() -> GameCanvas.screen.selectSlot(score));
	}

	@Test
	public void onlyARankingScoreOpensNameEntry() throws Exception
	{
		// A score of 0 beats none of the stored scores, so it opens no name entry.
		record(0);
		assertEquals("no rank: the menu", 2, ScreenController.currentPage);
		int[] scores = ScreenController.recordStore.scores.clone();
		record(100000);
		assertEquals(10, ScreenController.currentPage);
		press(RIGHT_SOFT);
		assertEquals("cancelled", 2, ScreenController.currentPage);
		assertArrayEquals(scores, ScreenController.recordStore.scores);
	}

	@Test
	public void nameEntryTypesByMultiTapAndStoresAtTheRank() throws Exception
	{
		record(300);
		press(LEFT_SOFT);
		assertEquals("the top score page", 5, ScreenController.currentPage);
		// Confirming without typing stores an empty name.
		assertEquals("stored without a name", "", ScreenController.recordStore.names[0]);

		record(700);
		// Pressing key 2 twice moves from "A" to "B"; a different key starts a new letter, so 3
		// gives "D" and four presses of 7 give "S".
		press(KEY[2], KEY[2]);
		assertEquals("a second press changes the letter", "B", typed());
		press(KEY[3], KEY[7], KEY[7], KEY[7], KEY[7]);
		assertEquals("another key adds a letter", "BDS", typed());
		press(KEY[1]);
		assertEquals("BDS.", typed());
		press(CLEAR);
		assertEquals("BDS", typed());
		press(LEFT_SOFT);
		assertEquals(5, ScreenController.currentPage);
		assertArrayEquals(new String[] {"BDS", "", "empty", "empty", "empty"}, ScreenController.recordStore.names);
		// 700 took the first place and the 300 below it moved down to the second.
		assertArrayEquals("the lower one moved down", new int[] {700, 300, 0, 0, 0}, ScreenController.recordStore.scores);

		record(500);
		for (int key = 2; key <= 9; key++)
		{
			press(KEY[key]);
		}
		press(KEY[2]);
		// Nine key presses leave eight letters.
		assertEquals("at most 8 letters", 8, typed().length());
		String name = typed();
		press(LEFT_SOFT);
		assertEquals(name, ScreenController.recordStore.names[1]);

		record(600);
		// Once the first letter is deleted, pressing the same key again adds a new letter rather
		// than changing an old one.
		press(KEY[0], CLEAR, KEY[0]);
		assertEquals("after all is deleted the same key adds a letter", "0", typed());
		press(LEFT_SOFT);
		record(600);
		press(KEY[0]);
		assertEquals("0 as the first key", "0", typed());
		press(LEFT_SOFT);
	}
}
