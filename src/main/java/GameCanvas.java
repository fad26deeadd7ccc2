import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * Constructor for Game is passed an instance of the MIDlet.
	 * 
	 * @param midlet
	 *            This is a reference to the MIDlet
	 */
	public GameCanvas(MainMidlet midlet)
	{
		GameCanvas.midlet = midlet;
		screen = new ScreenController(this);
        loopThread = new Thread(this);
        loopThread.start();
	}		
	
	/**
	* Called by the system when the canvas is shown
	*/
	public final void showNotify()
	{
	}

	/**
	* Called by the system when the canvas is being hidden; pauses a running game
	*/
	public final void hideNotify() 
	{
		// Pausing only happens when the game allows it and is actually playing, and the pause
		// moment is stored on the game data.
		if(pausable && TaxiGame.state == TaxiGame.STATE_PLAY)
		{
			TaxiGame.state = TaxiGame.STATE_PAUSE;
			gameData.pauseTime = System.currentTimeMillis();
		}
	}

   public final void paint(Graphics graphics)
   {
   	// Update runs before render, and endFrame comes last, so both steps see this frame's pending
   	// keys before they are cleared.
   	updateState(graphics);
   	renderState(graphics);
   	endFrame();
   }
   
   public final void renderState(Graphics graphics)
   {
   	switch (state)
   	{
   		case 0 :
   		   screen.paint(graphics);
   		   break;
   		case 1:
   			gameData.paint(graphics); 
   			break;
   		default:
   			;
   	}
   }
   /**
   	 * The main loop. Repaints the canvas about every 50 ms.
	 */
	public final void run()
	{
		long st = 0;
		long et = 0;
		
		// The loop ends only when loopThread is reassigned, as destroyApp does by setting it to
		// null.
		while (Thread.currentThread() == loopThread)
		{
			try
			{
				st = System.currentTimeMillis();
				
				repaint(0,0,181, 208);

				et = System.currentTimeMillis();

				// If the repaint request took over 50 ms, the argument is negative and sleep
				// throws; the catch below absorbs that, so the next frame starts at once.
				Thread.sleep(50L - (et - st));
				
			} catch (Exception err) 
			{
				System.out.println("Exception in thread run");	
			}
		}
	}   

 /**
	* Called when the game's current state needs to be updated and before it is
	* drawn again.
	* 
	* @param graphics
	*            Graphics Object
	*/
	public final void updateState(Graphics graphics)
	{
		switch (state)
		{
			// -------------------------------------------
			// Splash Update State
			// -------------------------------------------
			case 0:
				screen.tick();
				break;

			// -------------------------------------------
			// Game Update State
			// -------------------------------------------
			case 1:         
			    gameData.update(graphics);
				break;
		}
	}	 
   
/**
	* Forces the game to release any resources used by the game.
	*/
	public final void releaseResources()
	{
		ScreenController.recordStore.close();

		midlet.quit();
	}

	
	/**
	* Called when a key is pressed. Keys are buffered by the game.
	* 
	* @param keyCode
	*            JavaME provided KeyCode value
	*/
	protected final void keyPressed(int keyCode) 
	{
		// Unknown key codes map to 0, so the OR below leaves the pending state unchanged.
		int mask = GameCanvas.keyMask(keyCode);

		// Process the available keys
		pendingPressed |= mask;
		
		switch (state) 
		{
			// -------------------------------------------
			// Splash Key Processing State
			// -------------------------------------------
			case 0 :
				screen.keyPressed(keyCode);
				break;

			// -------------------------------------------
			// Game Key Processing Stage
			// -------------------------------------------
			case 1:	
				gameData.keyPressed(keyCode);
				break;
		}
	}

	/**
	* Called when the user releases a key.
	*
	* @param keyCode JavaME provided KeyCode value.
	*/
	protected final void keyReleased(int keyCode) 
	{
		int mask = GameCanvas.keyMask(keyCode);	
		pendingReleased |= mask;
	}
	
	public final void endFrame()
	{
		// heldKeys holds only keys pressed since the last frame, while keyPresses keeps a key set
		// until its release arrives.
		heldKeys = pendingPressed;
		
		// Update the press status data
		keyPresses |= pendingPressed;								
		// Releases are cleared after presses are added, so a key pressed and released within one
		// frame does not stay set.
		keyPresses &= ~pendingReleased;							

		// Clean up the pending status data		
		pendingPressed = 0;
		pendingReleased = 0;
	}	

	/**
	* Converts the keyCode of the key pressed into a bit mask value.
	* For example, pass in 48 (ASCII for 0) and so on.
	* 
	* @param keyCode JavaME provided KeyCode value
	* 
	* @return int The bit mask value associated with the specified key.
	*/
	
  public static final int keyMask(int keyCode) 
	{
			// Each key owns one bit: digits use bits 0-9, codes -1 to -8 use bits 10-17, and star
			// and pound use bits 18-19. For example, KEY_NUM5 gives 32, which is bit 5.
			switch (keyCode) 
			{
					// Normal Game Keys
					case Canvas.KEY_NUM0: return 1;       // 0
					case Canvas.KEY_NUM1: return 2;       // 1
					case Canvas.KEY_NUM2: return 4;       // 2
					case Canvas.KEY_NUM3: return 8;       // 3
					case Canvas.KEY_NUM4: return 16;       // 4
					case Canvas.KEY_NUM5: return 32;       // 5
					case Canvas.KEY_NUM6: return 64;       // 6
					case Canvas.KEY_NUM7: return 128;       // 7
					case Canvas.KEY_NUM8: return 256;       // 8
					case Canvas.KEY_NUM9: return 512;       // 9
					case Canvas.KEY_STAR: return 262144;        // *
					case Canvas.KEY_POUND: return 524288;      // #

					// Device specific navigation and soft keys
					case -1: return 1024;
					case -2: return 2048;
					case -3: return 4096;
					case -4: return 8192;
					case -5: return 16384;
					case -6: return 32768;
					case -7: return 65536;
					case -8: return 131072;

			}

			return 0;
	}

	Thread loopThread;
   protected static ScreenController screen;
   protected static MainMidlet midlet;
   protected static TaxiGame gameData;

	// Key States
  static int heldKeys = 0;						//!< Actual State of held keys
  static int keyPresses = 0;					//!< Key Press State Cache
  int pendingPressed = 0;							//!< Key Pending Pressed State Cache
  int pendingReleased = 0;						//!< Key Pending Release State Cache
   
 /**
  * 0 drives the screen controller and 1 drives the game; any other value updates and draws
  * nothing.
  */
 static int state = 0;														//!< Current Game State used to track how the game is running

 static boolean pausable;
}
