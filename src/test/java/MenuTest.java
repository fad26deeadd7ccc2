/*
 * Walks the menu pages by pressing keys and reads ScreenController's page number, selection and
 * scroll fields, some of them by reflection. Each test starts from the main menu with its first
 * item selected.
 */
import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The menus: start-up, the main menu, the text pages, the top score page and the exit page. */
public class MenuTest extends Handset
{
	@Test
	public void startUpGoesThroughTheLoadingPageAndTheIntroToTheMenu() throws Exception
	{
		// Launches the MIDlet again, so the loading page (0) can be seen before the intro (1).
		start();
		assertEquals(0, ScreenController.currentPage);
		waitFor(() -> ScreenController.currentPage == 1);
		press(SELECT);
		assertEquals(2, ScreenController.currentPage);
	}

	@Test
	public void upAndDownCycleTheSevenItems() throws Exception
	{
		// The selection wraps: UP from the first item gives 6, and DOWN then runs from 0 to 6.
		press(UP);
		assertEquals(6, field(ScreenController.class, "menuSelection"));
		for (int item = 0; item < 7; item++)
		{
			press(DOWN);
			assertEquals(item, field(ScreenController.class, "menuSelection"));
		}
	}

	@Test
	public void textPagesOpenScrollAndGoBack() throws Exception
	{
		int[] items = {1, 2, 5};
		int[] pages = {3, 4, 7};
		for (int i = 0; i < items.length; i++)
		{
			menuTop();
			for (int down = 0; down < items[i]; down++)
			{
				press(DOWN);
			}
			press(SELECT);
			assertEquals(pages[i], ScreenController.currentPage);
			// Keys are pressed only after the panel offset reaches 187.
			waitFor(() -> (Integer) field(ScreenController.class, "panelOffset") >= 187);
			press(UP);
			assertEquals("the list starts at its top", 0, field(ScreenController.class, "scrollOffset"));
			press(DOWN, DOWN);
			// Each DOWN scrolls the list 4 pixels further into negative values, so two give -8.
			assertEquals(-8, field(ScreenController.class, "scrollOffset"));
			int maxScroll = (Integer) field(ScreenController.class, "maxScroll");
			// This is two more steps than the list holds, so the offset has to stop at -maxScroll.
			for (int down = 0; down < maxScroll / 4 + 2; down++)
			{
				serially(() -> ScreenController.scrollBy(DOWN));
			}
			assertEquals("the list stops at its end", -maxScroll, field(ScreenController.class, "scrollOffset"));
			press(RIGHT_SOFT);
			assertEquals(2, ScreenController.currentPage);
		}
	}

	@Test
	public void topScorePageListsFiveScoresAndLeadsToSubmit() throws Exception
	{
		for (int down = 0; down < 3; down++)
		{
			press(DOWN);
		}
		press(SELECT);
		assertEquals(5, ScreenController.currentPage);
		waitFor(() -> (Integer) field(ScreenController.class, "panelOffset") >= 187);
		settle();
		assertEquals(5, ScreenController.recordStore.names.length);
		press(RIGHT_SOFT);
		assertEquals("back from the top score page", 2, ScreenController.currentPage);
		// The menu still has the top score item selected, so SELECT opens that page again and left
		// soft goes on to submit.
		press(SELECT, LEFT_SOFT);
		assertEquals(11, ScreenController.currentPage);
		press(RIGHT_SOFT);
		assertEquals(2, ScreenController.currentPage);
	}

	@Test
	public void exitAsksThenEndsTheMidlet() throws Exception
	{
		press(UP, SELECT);
		assertEquals(8, ScreenController.currentPage);
		press(RIGHT_SOFT);
		assertEquals(2, ScreenController.currentPage);
		Object game = MIDletBridge.getCurrentMIDlet();
		// The loop thread is kept before exit so that the test can see it end once the MIDlet is
		// gone.
		Thread loop = ((MainMidlet) game).canvas.loopThread;
		press(SELECT, LEFT_SOFT);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
		waitFor(() -> !loop.isAlive());
		assertTrue(MIDletBridge.getMIDletContext().isLauncher());
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
