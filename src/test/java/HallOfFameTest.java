/*
 * Checks the hall of fame and score submission against a score server started from
 * stubs/ScoreServer.java, and against sockets the test runs itself. The server address comes from
 * the score.server system property, which is set again before each test because some tests point
 * it elsewhere. Submission goes through name entry and the submit page, and the test waits for the
 * game's worker thread before reading results. The lists of names and scores are private static
 * arrays of ScreenController and are read by reflection.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hall of fame and score submission, through the score.server setting and the stand-in server. */
public class HallOfFameTest extends Handset
{
	private static Process server;
	private static String serverAddress;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The port comes from a socket bound to port 0 and closed again, so it is free when it is
		// handed to the server.
		int port = freePort();
		// The server runs in a separate JVM that runs the source file directly, with the port as
		// its one argument.
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "stubs/ScoreServer.java", String.valueOf(port)).inheritIO().start();
		serverAddress = "http://127.0.0.1:" + port;
		// Setup waits until a connection succeeds, so no test can ask before the server listens.
		waitFor(() -> { try (Socket socket = new Socket("127.0.0.1", port)) { return true; } catch (Exception notYet) { return false; } });
	}

	@AfterClass
	public static void stopServer()
	{
		server.destroy();
	}

	@Before
	public void toTheServer()
	{
		System.setProperty("score.server", serverAddress);
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	private static String[] hallOfFame(String list) throws Exception
	{
		return (String[]) field(ScreenController.class, list);
	}

	/** Name entry for the score, then on from the top score page to submit it. */
	private static void submit(int score, int... keys) throws Exception
	{
		serially(() -> GameCanvas.screen.selectSlot(score));
		// Key codes 48 to 57 are the digit keys: 50 then 49 type "A.", and 51 types "D".
		press(keys);
		// The first left soft stores the name and opens the top score page, and the second opens
		// the submit page.
		press(LEFT_SOFT, LEFT_SOFT);
		assertEquals("submit", 11, ScreenController.currentPage);
		press(LEFT_SOFT);
		assertEquals(2, ScreenController.currentPage);
		// Submission runs on the worker thread, so the test waits for that thread to end before
		// asking for the list.
		waitFor(() -> !((Thread) field(ScreenController.class, "worker")).isAlive());
	}

	/** The menu's HALL OF FAME, and left soft to ask the server. */
	private static void askForTheHallOfFame() throws Exception
	{
		// Four DOWNs from the first item reach the hall of fame item.
		press(DOWN, DOWN, DOWN, DOWN, SELECT);
		assertEquals(6, ScreenController.currentPage);
		press(LEFT_SOFT);
		assertTrue(ScreenController.scoreRequested);
	}

	@Test
	public void submittedScoresShowInTheHallOfFameBestFirst() throws Exception
	{
		submit(4200, 50, 49);
		menuTop();
		submit(5100, 51);
		menuTop();
		askForTheHallOfFame();
		waitFor(() -> ScreenController.scoresLoaded);
		// There are ten places, best first: 5100 leads even though it was sent second, and unused
		// places show "empty" and "--".
		assertArrayEquals(new String[] {"D", "A.", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty"}, hallOfFame("topNames"));
		assertArrayEquals(new String[] {"5100", "4200", "--", "--", "--", "--", "--", "--", "--", "--"}, hallOfFame("topScores"));
		settle();
		press(RIGHT_SOFT);
		assertEquals(2, ScreenController.currentPage);
		assertFalse(ScreenController.scoresLoaded);
	}

	@Test
	public void withNoServerTheHallOfFameFallsBackToItsText() throws Exception
	{
		// Nothing listens on a port just freed, so the request fails; the flags must end cleared.
		System.setProperty("score.server", "http://127.0.0.1:" + freePort());
		askForTheHallOfFame();
		waitFor(() -> !ScreenController.scoreRequested);
		assertFalse(ScreenController.scoreLoading);
		assertFalse(ScreenController.scoresLoaded);
		settle();
		press(RIGHT_SOFT);
		assertEquals(2, ScreenController.currentPage);
	}

	@Test
	public void replyThatArrivesInPartsIsReadWhole() throws Exception
	{
		try (ServerSocket slowServer = new ServerSocket(0))
		{
			System.setProperty("score.server", "http://127.0.0.1:" + slowServer.getLocalPort());
			askForTheHallOfFame();
			try (Socket client = slowServer.accept())
			{
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// The request is read up to its blank line so that the reply is only sent after
				// the whole request has arrived.
				while (!request.readLine().isEmpty())
				{
				}
				OutputStream reply = client.getOutputStream();
				// The first entry is 12 bytes and the second 13, which makes the 25 announced; the
				// second only arrives after the pause.
				reply.write("HTTP/1.0 200 OK\r\nContent-Length: 25\r\n\r\nTONY~~5000~~".getBytes());
				reply.flush();
				Thread.sleep(500);
				reply.write("SANDRA~~300~~".getBytes());
			}
			waitFor(() -> !((Thread) field(ScreenController.class, "worker")).isAlive());
			// The second entry is there only if the reply was read on past the first part.
			assertEquals("SANDRA", hallOfFame("topNames")[1]);
			settle();
			press(RIGHT_SOFT);
		}
	}

	@Test
	public void replyIsReadIntoTheLists() throws Exception
	{
		// A reply is a run of name and score pairs, each followed by "~~".
		ScreenController.parseHallOfFame("TONY~~5000~~SANDRA~~300~~\r\n");
		assertEquals("TONY", hallOfFame("topNames")[0]);
		assertEquals("SANDRA", hallOfFame("topNames")[1]);
		assertEquals("300", hallOfFame("topScores")[1]);
		assertEquals("empty", hallOfFame("topNames")[2]);
		ScreenController.parseHallOfFame("");
		assertEquals("an empty reply empties the lists", "empty", hallOfFame("topNames")[0]);
		assertEquals("--", hallOfFame("topScores")[0]);
		assertTrue(ScreenController.scoresLoaded);
		// Cleared so that the flag set by parsing does not carry over into other tests.
		ScreenController.scoresLoaded = false;
	}
}
