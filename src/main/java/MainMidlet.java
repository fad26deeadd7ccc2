import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet
{
	/**
	 * Field initializers run before the constructor body, so the canvas and its loop thread start
	 * before full-screen mode and the display are set.
	 */
	GameCanvas canvas = new GameCanvas(this);
	
	public MainMidlet()
	{
		canvas.setFullScreenMode(true);
		Display display= Display.getDisplay(this);
		display.setCurrent(canvas);
	}

	/**
	* @see javax.microedition.midlet.MIDlet#startApp()
	*/
	public final void startApp() 
	{
	}	
	
	/**
	* @see javax.microedition.midlet.MIDlet#pauseApp()
	*/
	public final void pauseApp() 
	{
	}
		
	/**
	* @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	*/
	public final void destroyApp(boolean unconditional) 
	{
		ScreenController.recordStore.close();
		canvas.loopThread = null;
	}
	
	/**
	* This method ends the MIDlet. It first cleans up
	* any resources used by the MIDlet by calling destroyApp().
	*/
	public final void quit()
	{
		// notifyDestroyed does not call destroyApp, so cleanup must run first.
		destroyApp(true);
			
		notifyDestroyed();
	}
}
