import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
* Starts MainMidlet as the host does (MicroEmulator headless, the system class loader,
* the device description from stubs/, a file record store in a home of its own that
* starts empty) and presses the device's buttons by the key codes they send. Each test
* begins at the main menu, and fails when the game or the host printed an exception.
*/
public abstract class Handset
{
	/**
	 * The key codes the device's buttons send; button() finds the button by its code.
	 */
	static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, LEFT_SOFT = -21, RIGHT_SOFT = -22, CLEAR = -8;

	interface Condition
	{
		boolean holds() throws Exception;
	}

	@Before
	public void toTheMenu() throws Exception
	{
		toMenu();
	}

	@After
	public void nothingFailed()
	{
		assertNothingFailed();
	}

	private static final AtomicInteger frames = new AtomicInteger();

	/** What the game and the host print, kept to look for exceptions. */
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/** Starts the MIDlet; a second start finds the record store that the first one left. */
	static void start() throws Exception
	{
		// The home is set once per JVM, so a restart finds the same record store. The Tee is
		// installed only then, so output is not copied twice.
		if (!System.getProperty("user.home").contains("lovetaxi-home"))
		{
			System.setProperty("user.home", Files.createTempDirectory("lovetaxi-home").toString());
			System.setOut(new PrintStream(new Tee(System.out), true));
			System.setErr(new PrintStream(new Tee(System.err), true));
		}
		Headless.main(new String[] {"--rms", "file", "--device", "stubs/device.xml", "--usesystemclassloader", "MainMidlet"});
		Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
		context.setAccessible(true);
		((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent().addDisplayRepaintListener(image -> frames.incrementAndGet());
	}

	/** Starts the MIDlet and goes on from the intro to the main menu. */
	static void startToMenu() throws Exception
	{
		start();
		waitFor(() -> ScreenController.currentPage == 1);
		press(SELECT);
		waitFor(() -> ScreenController.currentPage == 2);
	}

	static void press(int... keyCodes) throws Exception
	{
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (int keyCode : keyCodes)
		{
			J2SEButton button = button(keyCode);
			// Press and release, then settle, so each key is handled in frames of its own.
			input.buttonPressed(button, '\0');
			input.buttonReleased(button, '\0');
			settle();
		}
	}

	/** Waits for two frames of the game loop (for a second at most, as nothing is drawn while the canvas is hidden). */
	static void settle() throws Exception
	{
		long end = System.currentTimeMillis() + 1000;
		// Waits for two repaints after now, or one second.
		for (int frame = frames.get() + 2; frames.get() < frame && System.currentTimeMillis() < end;)
		{
			Thread.sleep(5);
		}
		// The empty task runs after any work already queued on the event thread.
		serially(() -> {});
	}

	/** Runs the code on the host's event thread, between two frames, as the game's own key handling runs. */
	static void serially(Runnable code) throws Exception
	{
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet()).callSerially(() -> { code.run(); done.countDown(); });
		assertTrue("the host's event thread runs the code", done.await(5, TimeUnit.SECONDS));
	}

	static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("the game did not get there in time");
			}
			Thread.sleep(5);
		}
	}

	/** A private static field of the game, read as the test sees it. */
	static Object field(Class<?> type, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** To the main menu with its first item selected: starts the MIDlet if it isn't running, leaves a game. */
	static void toMenu() throws Exception
	{
		if (!(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet))
		{
			startToMenu();
		}
		if (GameCanvas.state == 1)
		{
			// State 1 is a game running; the splash state leaves it for the menu.
			serially(() -> GameCanvas.gameData.setState(TaxiGame.STATE_Splash));
			waitFor(() -> GameCanvas.state == 0);
		}
		menuTop();
	}

	/** Back to the main menu with its first item selected. */
	static void menuTop() throws Exception
	{
		press(RIGHT_SOFT);
		while ((Integer) field(ScreenController.class, "menuSelection") != 0)
		{
			press(UP);
		}
	}

	/** START, then on through the level select and the day's intro to driving. */
	static TaxiGame drive() throws Exception
	{
		press(SELECT);
		// The level select does not always come before the intro, so either state is accepted.
		waitFor(() -> TaxiGame.state == 1 || TaxiGame.state == 2);
		if (TaxiGame.state == 1)
		{
			press(SELECT);
		}
		assertEquals(2, TaxiGame.state);
		press(SELECT);
		assertEquals(3, TaxiGame.state);
		return GameCanvas.gameData;
	}

	static void endTheDay(TaxiGame game, int money) throws Exception
	{
		// Moving startTime back by the whole duration ends the day on the next frame.
		serially(() -> { game.money = money; game.startTime -= TaxiGame.gameDurationMs; });
		waitFor(() -> TaxiGame.state != 3);
	}

	static void assertNothingFailed()
	{
		String output;
		synchronized (printed)
		{
			output = printed.toString();
		}
		// (?s) lets . match newlines. Any "Exception", "Error" or "error" printed fails the test,
		// including the game's own catch messages.
		assertFalse(output, output.matches("(?s).*(Exception|Error|error).*"));
	}

	private static final class Tee extends OutputStream
	{
		private final OutputStream out;

		Tee(OutputStream out)
		{
			this.out = out;
		}

		public void write(int b) throws java.io.IOException
		{
			out.write(b);
			// The game's and the host's threads write while the assertion reads.
			synchronized (printed)
			{
				printed.write(b);
			}
		}
	}

	private static J2SEButton button(int keyCode)
	{
		for (Enumeration<?> buttons = DeviceFactory.getDevice().getButtons().elements(); buttons.hasMoreElements();)
		{
			J2SEButton button = (J2SEButton) buttons.nextElement();
			if (button.getKeyCode() == keyCode)
			{
				return button;
			}
		}
		throw new AssertionError("the device has no button that sends " + keyCode);
	}
}
