import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The menus: start-up, the main menu, the text pages, the top score page and the exit page. */
public class MenuTest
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
	public void startUpGoesThroughTheLoadingPageAndTheIntroToTheMenu() throws Exception
	{
		Handset.start();
		assertEquals(0, ScreenController.currentPage);
		Handset.waitFor(() -> ScreenController.currentPage == 1);
		Handset.press(Handset.SELECT);
		assertEquals(2, ScreenController.currentPage);
	}

	@Test
	public void upAndDownCycleTheSevenItems() throws Exception
	{
		Handset.press(Handset.UP);
		assertEquals(6, Handset.field(ScreenController.class, "menuSelection"));
		for (int item = 0; item < 7; item++)
		{
			Handset.press(Handset.DOWN);
			assertEquals(item, Handset.field(ScreenController.class, "menuSelection"));
		}
	}

	@Test
	public void textPagesOpenScrollAndGoBack() throws Exception
	{
		int[] items = {1, 2, 5};
		int[] pages = {3, 4, 7};
		for (int i = 0; i < items.length; i++)
		{
			Handset.menuTop();
			for (int down = 0; down < items[i]; down++)
			{
				Handset.press(Handset.DOWN);
			}
			Handset.press(Handset.SELECT);
			assertEquals(pages[i], ScreenController.currentPage);
			Handset.waitFor(() -> (Integer) Handset.field(ScreenController.class, "panelOffset") >= 187);
			Handset.press(Handset.UP);
			assertEquals("the list starts at its top", 0, Handset.field(ScreenController.class, "scrollOffset"));
			Handset.press(Handset.DOWN, Handset.DOWN);
			assertEquals(-8, Handset.field(ScreenController.class, "scrollOffset"));
			int maxScroll = (Integer) Handset.field(ScreenController.class, "maxScroll");
			for (int down = 0; down < maxScroll / 4 + 2; down++)
			{
				Handset.serially(() -> ScreenController.scrollBy(Handset.DOWN));
			}
			assertEquals("the list stops at its end", -maxScroll, Handset.field(ScreenController.class, "scrollOffset"));
			Handset.press(Handset.RIGHT_SOFT);
			assertEquals(2, ScreenController.currentPage);
		}
	}

	@Test
	public void topScorePageListsFiveScoresAndLeadsToSubmit() throws Exception
	{
		for (int down = 0; down < 3; down++)
		{
			Handset.press(Handset.DOWN);
		}
		Handset.press(Handset.SELECT);
		assertEquals(5, ScreenController.currentPage);
		Handset.waitFor(() -> (Integer) Handset.field(ScreenController.class, "panelOffset") >= 187);
		Handset.settle();
		assertEquals(5, ScreenController.recordStore.names.length);
		Handset.press(Handset.RIGHT_SOFT);
		assertEquals("back from the top score page", 2, ScreenController.currentPage);
		Handset.press(Handset.SELECT, Handset.LEFT_SOFT);
		assertEquals(11, ScreenController.currentPage);
		Handset.press(Handset.RIGHT_SOFT);
		assertEquals(2, ScreenController.currentPage);
	}

	@Test
	public void exitAsksThenEndsTheMidlet() throws Exception
	{
		Handset.press(Handset.UP, Handset.SELECT);
		assertEquals(8, ScreenController.currentPage);
		Handset.press(Handset.RIGHT_SOFT);
		assertEquals(2, ScreenController.currentPage);
		Object game = MIDletBridge.getCurrentMIDlet();
		Handset.press(Handset.SELECT, Handset.LEFT_SOFT);
		Handset.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
		assertTrue(MIDletBridge.getMIDletContext().isLauncher());
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
