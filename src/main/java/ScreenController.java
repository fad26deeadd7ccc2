/*
 * Runs the game's menu and information screens as numbered pages drawn in a 176 by 208 area, and
 * every field is static and shared. setPage sets currentPage and loads what that page needs. tick
 * advances per-page timers and the name entry from GameCanvas.heldKeys, paint draws the current
 * page each frame, and keyPressed moves between pages. The first pages must run in order: the
 * constructor opens the loading page, tick then opens the intro, which creates the record store
 * and the font array, and the menu fills both fonts that later pages draw with. Hall of fame rows
 * come from a ScoreTask started in paint and are shown once parseHallOfFame has run.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mobile2win.j2me.font.BitmapFont;
import com.mobile2win.j2me.rms.ScoreStore;

/**
 * All state is static, so every instance shares one set of pages, buffers and images; the
 * constructor only rebinds the canvas and opens page 0.
 */
public final class ScreenController
{ 
	/**
	 * smallFont measures line widths in wrapText and boldFont measures the typed name to place the
	 * cursor; neither draws text here, because all drawing goes through the bitmap fonts.
	 */
	public static final Font  smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	public static final Font boldFont   = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
	
	// characters cycled through by the number keys 0..9 when entering a name
	public static final char keyChars0[] = {'0'}; 
	/**
	 * Each set ends with the key's own digit, so cycling a key past its letters shows the digit
	 * before wrapping to the first entry; keyChars0 has one entry, so pressing 0 again just
	 * rewrites '0'.
	 */
	public static final char keyChars1[] = {'.',',','?','!','\'','-','&','1'};
	public static final char keyChars2[] = {'A','B','C','2'};
	public static final char keyChars3[] = {'D','E','F','3'};
	public static final char keyChars4[] = {'G','H','I','4'};
	public static final char keyChars5[] = {'J','K','L','5'};
	public static final char keyChars6[] = {'M','N','O','6'};
	public static final char keyChars7[] = {'P','Q','R','S','7'};
	public static final char keyChars8[] = {'T','U','V','8'};
	public static final char keyChars9[] = {'W','X','Y','Z','9'};
	
	/**
	 * With scoreLoading these flags form page 6's download states: the left soft key requests,
	 * paint starts the task once, and parseHallOfFame marks the data loaded; the right soft key on
	 * page 6 clears all of them.
	 */
	protected static boolean scoreRequested;         /* if true score has requested*/
	protected static boolean scoreLoading;          /* true once the score download has been started */
	protected static boolean scoresLoaded;         /* if true scores have downloaded*/
		                              	
	/**
	 * Page numbers used by setPage: 0 loading, 1 intro, 2 menu, 3 to 8 the menu items from
	 * INSTRUCTIONS to EXIT, 10 name entry, 11 score submit prompt; 19 never stays current because
	 * it resets to the menu and starts the game.
	 */
	protected static int currentPage;
	/**
	 * Read from recordStore on page 1, with a stored 0 read as 1; a new TaxiGame starts at this
	 * level and the exit confirmation can raise it.
	 */
	protected static int savedLevel;        /* retrieved and to be saved*/   
	
	/**
	 * Slot given to selectSlot and passed on to recordStore.addScore when the typed name is
	 * confirmed.
	 */
	protected static int selectedSlot;
	
	/**
	 * Result of recordStore.findSlot; -1 makes selectSlot return to the menu instead of opening
	 * name entry.
	 */
	private static int recordIndex;
	/**
	 * Index into menuItems; only that one label is drawn as the title, and on page 2 fire opens
	 * the page it maps to.
	 */
	private static int menuSelection;
	/**
	 * Counts ticks on page 0 as the progress bar length, then is reused on page 1 as a 0..10 blink
	 * cycle.
	 */
	private static int loadTick;
	/**
	 * Frames counted on page 6 after the request before the download task is started.
	 */
	private static int waitTicks;
	/**
	 * Frames left in which pressing the same number key again cycles the last character; once it
	 * reaches 0 the same key appends a new one.
	 */
	private static int cursorTimer = 20;
	/**
	 * Number key last used in name entry, or -1 for none so that the next press always appends.
	 */
	private static int lastKeyIndex;
	
	/**
	 * Position, inside the last key's character set, of the character now at the end of the name.
	 */
	private static int charIndex = 0;
	/**
	 * viewHeight, contentHeight and maxScroll are set by setScrollList; scrollOffset runs from 0
	 * down to -maxScroll and shifts every line up by that many pixels.
	 */
	private static int viewHeight;
	private static int contentHeight;
	private static int scrollOffset;
	private static int maxScroll;
	/**
	 * Slide-in progress of the panel; paint adds 10 per frame until it passes 187, and setPage(2)
	 * resets it so the next page slides in again.
	 */
	private static int panelOffset;
	
	/**
	 * Order matches the fire handling in keyPressed: entries 0 to 6 open pages 19, 3, 4, 5, 6, 7
	 * and 8. drawMenuItem may overwrite entry 0.
	 */
	private static String[] menuItems = {"START","INSTRUCTIONS","CONTROLS","TOP SCORE","HALL OF FAME","ABOUT","EXIT"};
	/**
	 * Ten hall of fame rows, reset to these placeholders and refilled by parseHallOfFame.
	 */
	private static String[] topNames = {"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"};
	private static String[] topScores = {"--","--","--","--","--","--","--","--","--","--"};
	/**
	 * Set to an empty string by selectSlot and replaced only when the typed name is non-empty, so
	 * confirming an empty name stores an empty string.
	 */
	protected static String playerName;
	
	// java objects
	private static Vector scrollLines = new Vector();
	/**
	 * Holds the wrapped text of the current page; setScrollList keeps this same Vector in
	 * scrollLines, so removeAllElements in setPage also empties the list scrollLines still points
	 * to until it is replaced.
	 */
	private static Vector textLines = new Vector();
	
	/**
	 * Name typed on page 10; tick keeps it at no more than 8 characters.
	 */
	private static StringBuffer nameBuffer = new StringBuffer();
	private static GameCanvas canvas;
	/**
	 * ScoreTask(0) is started from paint on page 6 for the download and ScoreTask(1) from the
	 * submit prompt.
	 */
	private static ScoreTask worker;
	
	// images
	static Image loadingImage;
	/**
	 * Images are loaded by setPage and kept once created; only the loading image and the two intro
	 * images are dropped when their pages are left.
	 */
	static Image introImage;
	static Image pressStartImage;
	static Image scrollUpImage;
	static Image scrollDownImage;
	static Image menuBackground;
	static Image panelImage;
	static Image menuScrollImage;
	static Image arrowImage;
	static Image arrowImageAlt;
	static Image menuOverlay;
	
	/**
	 * Created and loaded in setPage(1), so every page after the intro can read level, names and
	 * scores from it.
	 */
	protected static ScoreStore recordStore;
	/**
	 * Slot 0 is the menu font of 21 uppercase letters and slot 1 the text font; the array is
	 * created in setPage(1) and filled in setPage(2), so no text may be drawn before both have
	 * run.
	 */
	protected static BitmapFont[] fonts;
	 
   /**
    * Only paints an image and a bar, so it works before any font exists.
    */
   public  ScreenController(GameCanvas canvas)
   {
		ScreenController.canvas = canvas;
	    setPage(0);
   }
  
   /**
    * Each handled number loads images, fonts, the record store or wrapped text for that page;
    * numbers outside the handled set change nothing.
    */
   public final void setPage(int pageNO)
   {
	   switch(pageNO)
	   {                                          
		    // Load failures are only printed and leave the image unset.
		    case 0:  currentPage=0; try{ loadingImage=Image.createImage("/loading.png");}
		               catch(Exception e)    {System.out.println("Exception during creating loading img "+e);} 
		                break; 
		    
		    // Resets loadTick so it can drive the blink cycle, and drops the loading image.
		    case 1:  currentPage=1; /*timer delay*/loadTick=0;loadingImage=null;
			   try
			   {
				   introImage=Image.createImage("/intro.png");
				   pressStartImage=Image.createImage("/pressjoystick_60.png");
		       }
			   catch(Exception e) {System.out.println("Exception during creating imgs for INTRO_PAGE"+e);}
		    
		    	// A new array each time the intro opens, so setPage(2) then builds both fonts
		    	// again.
		    	fonts = new BitmapFont[2];/*init the local font array*/
		       /* to access the rms */
		        recordStore = new ScoreStore("Template");
		        recordStore.load();
		       // A stored level of 0 is treated as no progress and becomes level 1.
		       if (recordStore.level == 0)     {savedLevel=1; }
		       else { savedLevel=recordStore.level;}
		      
		       System.out.println("get level from rms "+recordStore.level);
		       System.out.println("get sound from rms "+recordStore.sound);
			   
			   break;
		    // Frees the intro images and loads each menu image only if it is not already held, so
		    // returning to the menu reloads nothing.
		    case 2:  
		    	currentPage=2;
		    	panelOffset=0;
		    	try
		    	{
		    	    if(introImage!=null)     introImage=null;
		    	    if(pressStartImage!=null) pressStartImage=null;
		    	    
		    	  /*load the menu images and create the fonts*/
		    	    if(menuBackground==null) menuBackground=Image.createImage("/menu-screen_02.png");
		    	    if(panelImage==null) panelImage = Image.createImage("/panel.png");
		    	    if(menuScrollImage==null) menuScrollImage = Image.createImage("/menu_scroll.png");
		    	    if(scrollUpImage==null) scrollUpImage = Image.createImage("/au.png");
	   	            if(scrollDownImage==null) scrollDownImage = Image.createImage("/ad.png");
	   	            if(menuOverlay==null) menuOverlay = Image.createImage("/menu-screen.png");
	   	            if(arrowImage==null) arrowImage = Image.createImage("/green-arrow.png");	   	            
	   	            if(arrowImageAlt==null) arrowImageAlt = Image.createImage("/green-arrow1.png");	   	            
	   	            
		    	    // Menu font: 21 uppercase glyphs, each 8 pixels wide with top 10, laid out on
		    	    // one row with x growing by 9, which is the glyph width plus a 1 pixel gap.
		    	    loadFont(0,"/menu-font_.png",(byte)12,(byte)5,
		    	    		         new byte[]/*keycodes*/{'A','B','C','E','F','G','H','I','K','L','M','N','O','P','R','S','T','U','W','X','Y'},
		    	    		         new byte[]/*widths*/{8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8},
		    	    		         new byte[]/*tops*/{10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10},
		    	    		         new int[]/*x_pos*/{0,9,18,27,36,45,54,63,72,81,90,99,108,117,126,135,144,153,162,171,180},
		    	    		         new int[]/*y_pos*/{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		    	    		         (byte)36,(byte)2,
		    	    		         176,208);
		    	    // The text font has 83 glyphs in four image rows, indexes 0-19, 20-39, 40-61
		    	    // and 62-82, matching endIndex below.
		    	    byte[] keyCodes = new byte[]/* keycodes of text */
		    	                        {
		    	    		            'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T',
		    	    		            'U','V','W','X','Y','Z','0','1','2','3','4','5','6','7','8','9','a','b','c','d',
		    	    		            'e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',
		    	    		            '?','$','!','&','(',')','-','+','=','/','_','.','[',']','#','*',':','@',(byte)0xA9,',','\''
		    	                        };
    
		    	    // One width per glyph in keyCodes order; the x positions below are derived
		    	    // from them.
		    	    byte[] widths= new byte[]
		    	                        {
		    	    		            5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,
		    	    		            5,5,5,5,5,5,5,6,5,5,5,5,4,5,5,1,3,4,1,5,5,5,5,5,5,5,5,5,5,5,5,
		    	    		            5,5,5,5,1,5,2,2,5,5,5,5,5,1,2,2,5,3,1,7,7,1,1
		    	                        };/* proportions of text */
		    	              
		    	     // tops, xs and ys are filled row by row: the first glyph of each row is set
		    	     // by hand and the loop derives the rest.
		    	     byte []tops= new byte[keyCodes.length];
		    	     int []xs= new int[keyCodes.length];/* x frame positions */
	                 int []ys= new int[keyCodes.length];/* y frame positions */
	            
		    	   int startIndex=0; 
		    	   // last character index of each row in the font image
		    	   int[]endIndex={19,39,61,82};
  	             // First glyph of each row is at x 0 with y 0, 8, 16 and 26 and tops 8, 8, 10 and
  	             // 8.
  	             ys[0]=0;ys[20]=8;ys[40]=16;ys[62]=26;xs[62]=0;xs[40]=0;xs[20]=0;xs[0]=0;tops[0]=8;tops[20]=8;tops[40]=10;tops[62]=8;
  
	             // In each row every later glyph copies the row start's top and y and sits one
	             // pixel right of the previous glyph, e.g. xs[1] = xs[0] + widths[0] + 1 = 0 + 5 +
	             // 1 = 6, and in the second row xs[21] = 0 + 5 + 1 = 6.
	             for(int  loop=0;loop<endIndex.length;loop++)
 	              {
 	            	// Starts one past the row's first glyph because that one is preset.
 	            	for (int i = startIndex+1; i <= endIndex[loop]; i++)
                   {
 	            		// same top and y position as the first character of the row
 	            		tops[i]=(byte)(tops[(loop-1)>=0?(endIndex[loop-1]+1):0]);
                         xs[i]=xs[i-1]+widths[i-1]+1;// 1 px gap between characters
 	            		ys[i]=ys[(loop-1)>=0?(endIndex[loop-1]+1):0];
                   }
 	            
 	              // The next row starts right after this row's last index, e.g. at 20 after 19.
 	              startIndex=endIndex[loop]+1;
 	               }
		    		// The text font uses the same frame size, spacing and bounds as the menu font.
		    		loadFont(1,"/text.png",(byte)12,(byte)5,keyCodes,widths,tops,xs,ys,
		    				                                  (byte)36,(byte)2,
		    				                              176,208
		    						);
		    }catch(Exception e) {System.out.println("Exception during creating imgs for MENU_PAGE "+e);}
			  break;
		    case 3: 
		    	currentPage=3;
		    	textLines.removeAllElements();
			    String text="Sandra is smitten by a beautiful diamond ring and has asked Tony to get it for her as a Valentine gift. But the ring costs $5000...ouch!! Tony, who drives a cab to earn a living, has decided to work extra hard this week to buy that ring for Sandra and keep his promise. Play as Tony, drive passengers to their destinations and earn cash. Are you the man? She thinks you are....";
		    
		    	// Text is wrapped to 116 pixels and shown in a scroll view 80 pixels high that
		    	// starts at the top; pages 4, 6, 7 and 11 do the same.
		    	textLines=wrapText(text,116);
		    	setScrollList(textLines,80);
		       break;
		    case 4:
		    	currentPage=4;
		    	textLines.removeAllElements();
			    text="Press 2 / UP to start. ^Press 4 / LEFT to turn left. ^Press 6 / RIGHT to turn right. ^Press 8 / DOWN to stop. ^Drive to the people waiting for a taxi. Press 5 / FIRE to pick them up,take them to their destinations & then Press 5 / FIRE again to drop them. If you can do this in less time than expected, they will be impressed and you will get a generous tip! But do not offend them by driving slowly or you will lose money..";
		    	textLines=wrapText(text,116);
		  	    setScrollList(textLines,80); 
		    	break;
		    case 5: 
		  	    currentPage=5;
		  	    break;
		    case 6:
			   currentPage=6; 
		       textLines.removeAllElements();	
			   text="List of top 10 players and their score. Downloading data may ^take some time. This functionality is available only with compatible handsets and operator networks.";
			   textLines=wrapText(text,116);
			   setScrollList(textLines, 80);
		       break;
		    case 7:
			   currentPage=7; 
			   textLines.removeAllElements();
			   text="^LoveTaxi ^============================== ^Support & Information : ^games@studio.example ^www.studio.example ^© Example Studio Ltd. ^============================== ^^CREDITS : ^^Creative Director : ^Alex Carter ^^Concept : ^Sam Rivers ^^Art Director : ^Jamie Lee ^^Graphics : ^Chris Morgan ^^Team Leader : ^Taylor Brooks ^^Programming : ^Jordan Blake ^^Testing : ^Casey Quinn";
			   textLines=wrapText(text,116);
			   setScrollList(textLines,80);
		       break;
		    
		    case 8:
			   currentPage=8; 
			   textLines.removeAllElements();
			   // The exit question is wrapped but not put in the scroll list; paint draws these
			   // lines directly.
			   text="Do you really want ^to exit ?";
		       textLines=wrapText(text,116); 
		       break;

		    case 10:
		    	currentPage=10;
			    // A fresh timer and no last key, so the first digit pressed appends a character.
			    cursorTimer = 20;
			    lastKeyIndex = -1;
			    break;   
			case 11:
			   currentPage=11; 
			   textLines.removeAllElements();
			   text="Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)";
			   textLines=wrapText(text,116); 
		       setScrollList(textLines,80);
			   break;
		    // Switches to the menu first so its page and assets are in place when this screen is
		    // painted again. Then it builds a new TaxiGame at savedLevel, or for a paused game
		    // wraps a level above 7 back to 1, and finally sets GameCanvas.state to 1.
		    case 19:
		    	System.out.println("in change screen");
		    	
		           setPage(2);
		           
		        if(!GameCanvas.pausable)
		    	  { 
			        //prepare the game here
			        try {
				    	GameCanvas.gameData=new TaxiGame(canvas);
				    	TaxiGame.level=savedLevel; 
			           }
			            catch(Exception e) {System.out.println("error in creation game object menu class"+e);} 
		    	  }
		        else
		           {
			        if(TaxiGame.level>7)
				    {
				     TaxiGame.level=1;
				    }
		           }
		        
		    	GameCanvas.state=1;  
		    	break;       
		    default:
		    	break;
	   }
   }
   /**
    * Draws one frame of currentPage. Pages 3 to 11 share a pattern: background, a panel sliding
    * down 10 pixels per frame from y -187, content only once the slide ends, then the overlay and
    * the selected menu title.
    */
   public final void paint(Graphics g)
   {
     switch(currentPage)
     {
     case 0: 
    	  // The bar grows 10 pixels per tick from x 10; at loadTick 16, the last value before the
    	  // intro opens, it is 160 wide.
    	  g.drawImage( loadingImage,0,0,Graphics.TOP|Graphics.LEFT);
		  g.setColor(0,255,0);
	     g.fillRect(10,195,(10*loadTick) ,6); 
		  break;
     case  1:
        g.drawImage( introImage,0,0,Graphics.TOP|Graphics.LEFT);
	   // loadTick runs 0..10, so the prompt is hidden at 0, 5 and 10 and shown on the other 8
	   // ticks.
	   if((loadTick%5)!=0)//apply timer delay for blinking effect
	    {
	     g.drawImage(pressStartImage,88,190,Graphics.TOP|Graphics.HCENTER);
	    }
	   break;
        case 2:
	       g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);//@draw screen background
	       g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
	       g.drawImage(arrowImage, 88, 0, Graphics.TOP|Graphics.LEFT);
	       g.drawImage(arrowImageAlt, 88, 34, Graphics.TOP|Graphics.LEFT);
	       // Only the selected item's label is drawn, as a title; up and down change it.
	       drawMenuItem(g,menuItems,94,15,menuSelection);//@draw scrn text/menu text
	       break;
        case 3:
        	 g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
        	 // slide the panel in
        	 if(panelOffset<188)
    	   	  {
        		 g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
        		 panelOffset+=10;
    	   	  }
    	      else                           
    	       {
              g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
    	      drawScrollList(g,70);
       		  }
        	 g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
        	 drawMenuItem(g,menuItems,94,15,menuSelection);//@draw scrn text/menu text
        	 g.setColor(0,0,0);
              drawRightSoftKey(g,"BACK");         
              break;
        case 4:
        	g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
        	if(panelOffset<187)
    	   	  {
        		 g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
        		 panelOffset+=10;
    	   	  }
    	      else                           
    	       {
              g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
    	      drawScrollList(g,70);
       		  }
        	g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
        	drawMenuItem(g,menuItems,94,15,menuSelection);//@draw scrn text/menu text
        	g.setColor(0,0,0);
        	drawRightSoftKey(g,"BACK");
           break;
        case 5:
	    	   g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
	    	   if(panelOffset<187)
	    	   	  {
	    		   g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
	    		   panelOffset+=10;
	    	   	  }
	    	   else                          
	        	  {
	               g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
	               drawScores(g);
	        	  }
	    	   
	    	   g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
	    	   // Forces the title to TOP SCORE whatever selection led here, such as arriving from
	    	   // name entry.
	    	   menuSelection=3;
		       drawMenuItem(g,menuItems,94,15,menuSelection);//@draw screen text/menu text
		       drawLeftSoftKey(g, "");
		       drawRightSoftKey(g,"BACK");
		       break;
        case 6: 
        	g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
        	if(panelOffset<187)
	     	  {
	    		g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
	     		panelOffset+=10;
	     	  }
	         else                           
	          {
                g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
   	      	    // Three states: not yet requested shows the explanation, requested shows a wait
   	      	    // message, and loaded shows the hall of fame.
   	      	    if(!scoreRequested && !scoresLoaded)           
	             {
   	      		 drawScrollList(g,70);
  	            drawLeftSoftKey(g, "");
  	            drawRightSoftKey(g, "BACK");  
	             }
   	           else if(scoreRequested && !scoresLoaded)           
                  {
   	        	    fonts[1].drawString(g,"getting score ...",88,104,Graphics.VCENTER|Graphics.HCENTER,true);
   	        	  	// Waits 5 frames after the request so the message is drawn before the task
   	        	  	// starts; scoreLoading makes the start happen only once.
   	        	  	if(waitTicks<5)
   	        	  		{
   	        	  			waitTicks++;
   	        	  		}
   	        	  	else  if(!scoreLoading)
   	        	  			{
   		        		     scoreLoading=true;
   		        		     try
				        		 	{
				        		      worker = new ScoreTask(0);
					        		   worker.start();
					        		  }
					        	 catch(Exception ex)
				        		 	{
					        		  System.out.println("Exception in in");
					        		  }
   	        	  			}
                 }
   	     else if(scoreRequested && scoresLoaded)           
         {
            // The background is drawn again over the panel, so the table sits on the plain menu
            // screen.
            g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
   	        drawHallOfFame(g);
   	        g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
  		   drawMenuItem(g,menuItems,94,15,menuSelection);//@draw screen text/menu text
          }
           }
        	// The overlay and title are drawn in every state, after the content.
        	g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
        	drawMenuItem(g,menuItems,94,15,menuSelection);
    	 		break;
        case 7:
        	g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
        	if(panelOffset<187)
	     	  {
	    		g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
	     		panelOffset+=10;
	     	  }
	         else                           
	          {
                g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
   	      		drawScrollList(g,70);
	          }
        	g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
        	drawMenuItem(g,menuItems,94,15,menuSelection);
        	drawRightSoftKey(g, "BACK");
        	break;
        case 8:
        	g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
        	if(panelOffset<187)
	     	  {
	    		g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
	     		panelOffset+=10;
	     	  }
	         else                           
	          {
                g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
                // Lines start at y 100 and step 15 pixels, anchored at their bottom edge.
                for(int i=0;i<textLines.size();i++)
                {
                	fonts[1].drawString(g,(String)textLines.elementAt(i),88,100+i*15,Graphics.BOTTOM|Graphics.HCENTER,true);
                }
	          }
        	g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
        	drawMenuItem(g,menuItems,94,15,menuSelection);
        	drawLeftSoftKey(g, "YES");
        	drawRightSoftKey(g, "");
        	break;
         case 10:
        	 g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
        	 if(panelOffset<187)
     	  	  {
     		   g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
     		    panelOffset+=10;
     	   	 }
    	    else                           
    	        g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
            // The timer counts down only while the name has room; at 8 characters it stops.
            if(nameBuffer.length()<8&&cursorTimer>0)
                cursorTimer--;
           
       	    fonts[1].drawString(g,"You have a new high ",20,65,Graphics.TOP|Graphics.LEFT,true);
       	    fonts[1].drawString(g,"score ...",88,80,Graphics.TOP|Graphics.HCENTER,true);
       	    fonts[1].drawString(g,"Enter your name",40, 115,Graphics.TOP|Graphics.LEFT,true);
        fonts[1].drawString(g,nameBuffer.toString(),60, 141,Graphics.TOP|Graphics.LEFT,true);
        // The cursor sits 2 pixels after the name, whose width is measured with boldFont from its
        // start at x 60.
        fonts[1].drawString(g,"_",60 + boldFont.stringWidth(nameBuffer.toString())+2, 141,Graphics.TOP|Graphics.LEFT,true);
        // Restores a full-screen clip before the soft key labels are drawn.
        g.setClip(0,0,176,208);
        //@draw new left soft key
        drawLeftSoftKey(g, "");
        //@draw new right soft key
        drawRightSoftKey(g, "CANCEL");  
        break;   
        case 11: 
        	  g.drawImage( menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
    	      if(panelOffset<187)
     	  	   {
     		   g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
     		   panelOffset+=10;
  	   	      }
     	      else                           
     	        {
     		     g.drawImage(panelImage, 15, -187+panelOffset, Graphics.TOP|Graphics.LEFT);
     	        }
    	      g.drawImage(menuOverlay, 0, 0, Graphics.TOP|Graphics.LEFT);
    	      drawMenuItem(g,menuItems,94,15,menuSelection);
    	      drawLeftSoftKey(g, "");
    	      drawRightSoftKey(g, "CANCEL");
    	      drawScrollList(g,70);
    		 break;
         default:
        	 break;
	}
  }
   
   /**
    * Advances per-page timers and handles name entry from GameCanvas.heldKeys; menu moves and page
    * changes come from keyPressed instead.
    */
   public final void tick()
   {
	    switch(currentPage)
	    {
	       case 0: 
	    	                 loadTick++;
	    	                 // After 17 ticks the loading page opens the intro, which resets
	    	                 // loadTick.
	    	                 if(loadTick>16)   {setPage(1);}
	        break;
	       case 1:loadTick++;
	                 // Keeps loadTick in 0..10 for the blink in paint.
	                 if(loadTick>10) {loadTick=0;}
	                 break;
	       case 2:
	    	   // Only prints diagnostics; no page change happens here.
	    	   if((GameCanvas.heldKeys&0x4020)!=0)
	    	   {
	    		   System.out.println("1");
	    		   System.out.println("g_iPage "+currentPage);
	    	   }
	            break;
	       case 3:
	       case 4:
	       case 5:
	       case 6:
	       case 7:
	       case 8:
	        break;
	      case  10: 
			   // delete key
			   if((GameCanvas.heldKeys&0x20000)!=0)
			      {
				      // Deleting also forgets the last key, so the next digit appends instead of
				      // cycling.
				      if(nameBuffer.length()>0)
				      {
				         nameBuffer.setLength(nameBuffer.length()-1);
				         lastKeyIndex=-1;
				      }
			      }
			   else
			    {
			   // a new key (or the same key after the timer ran out) appends a character,
			   // pressing the same key again cycles the last character
			   if((GameCanvas.heldKeys&1)!=0)
			   {
				   // Bit n of heldKeys selects keyCharsn, here and in each branch below. A press
				   // appends when there is room and the key differs from the last one or its timer
				   // has run out; otherwise it cycles the last character through the key's set and
				   // wraps at the end. Example with key 2: quick presses give A, B, C, 2 and then
				   // A again; after 20 idle frames, 2 appends a new A.
				   if(nameBuffer.length()<8&&(lastKeyIndex!=0||(lastKeyIndex==0&&cursorTimer==0)))
				      {
					     lastKeyIndex=0;
					     charIndex=0;
					     nameBuffer.append(keyChars0[charIndex]);
				      }
				    else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
				      {
					     // keyChars0 has one entry, so this always returns to index 0.
					     if(charIndex<keyChars0.length-1)   
					        charIndex++;
					     else
					        charIndex=0;
					     nameBuffer.setCharAt(nameBuffer.length()-1,keyChars0[charIndex]);
				      } 
				   // Every press restarts the 20 frame window for cycling.
				   cursorTimer=20;  
			       }
			      else if((GameCanvas.heldKeys&2)!=0)
			      {
				      // Same rule with keyChars1, so quick presses step through the eight
				      // punctuation marks ending in 1.
				      if(nameBuffer.length()<8&&(lastKeyIndex!=1||(lastKeyIndex==1&&cursorTimer==0)))
				      {
					     lastKeyIndex=1;
					     charIndex=0;
					     nameBuffer.append(keyChars1[charIndex]);
				      }
				     else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
				      {
					     if(charIndex<keyChars1.length-1)   
					        charIndex++;
					     else
					        charIndex=0;
					     nameBuffer.setCharAt(nameBuffer.length()-1,keyChars1[charIndex]);
				      } 
				   cursorTimer=20;  
			      }
			      else if((GameCanvas.heldKeys&4)!=0)
			       {
				      // Same rule with keyChars2, whose set is A, B, C, 2.
				      if(nameBuffer.length()<8&&(lastKeyIndex!=2||(lastKeyIndex==2&&cursorTimer==0)))
				      {
					     lastKeyIndex=2;
					     charIndex=0;
					     nameBuffer.append(keyChars2[charIndex]);
				      }
				      else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
				      {
					     if(charIndex<keyChars2.length-1)   
					        charIndex++;
					     else
					        charIndex=0;
					     nameBuffer.setCharAt(nameBuffer.length()-1,keyChars2[charIndex]);
				      }
				    cursorTimer=20;  
				   }
			      else if((GameCanvas.heldKeys&8)!=0)
			      {
				      if(nameBuffer.length()<8&&(lastKeyIndex!=3||(lastKeyIndex==3&&cursorTimer==0)))
				      {
					     lastKeyIndex=3;
					     charIndex=0;
					     nameBuffer.append(keyChars3[charIndex]);
				      }
				    else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
                      {
                         if(charIndex<keyChars3.length-1)   
	                        charIndex++;
                          else
	                      charIndex=0;
                         nameBuffer.setCharAt(nameBuffer.length()-1,keyChars3[charIndex]);
                      }
			         cursorTimer=20;  
			      }
			    else if((GameCanvas.heldKeys&0x10)!=0)
			       {
				      if(nameBuffer.length()<8&&(lastKeyIndex!=4||(lastKeyIndex==4&&cursorTimer==0)))
				      {
					     lastKeyIndex=4;
					     charIndex=0;
					     nameBuffer.append(keyChars4[charIndex]);
				      }
				     else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
				     {
					     if(charIndex<keyChars4.length-1)   
					        charIndex++;
					     else
					        charIndex=0;
					     nameBuffer.setCharAt(nameBuffer.length()-1,keyChars4[charIndex]);
				      }
			        cursorTimer=20;
			    }
			      else if((GameCanvas.heldKeys&0x20)!=0)
			       {
				      if(nameBuffer.length()<8&&(lastKeyIndex!=5||(lastKeyIndex==5&&cursorTimer==0)))
				      {
					     lastKeyIndex=5;
					     charIndex=0;
					     nameBuffer.append(keyChars5[charIndex]);
				      }
				     else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
				     {
					     if(charIndex<keyChars5.length-1)   
					        charIndex++;
					     else
					        charIndex=0;
					     nameBuffer.setCharAt(nameBuffer.length()-1,keyChars5[charIndex]);
				      }
			         cursorTimer=20;
				    }
			       else if((GameCanvas.heldKeys&0x40)!=0)
			        {
				       if(nameBuffer.length()<8&&(lastKeyIndex!=6||(lastKeyIndex==6&&cursorTimer==0)))
				       {
					      lastKeyIndex=6;
					      charIndex=0;
					      nameBuffer.append(keyChars6[charIndex]);
				        }
				    else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
				        {
					        if(charIndex<keyChars6.length-1)   
					           charIndex++;
					        else
					           charIndex=0;
					        nameBuffer.setCharAt(nameBuffer.length()-1,keyChars6[charIndex]);
				          }
				        cursorTimer=20;
				       }
				    else if((GameCanvas.heldKeys&0x80)!=0)
				        {
					    // Same rule with keyChars7, which has five entries, so a sixth quick press
					    // wraps to P.
					    if(nameBuffer.length()<8&&(lastKeyIndex!=7||(lastKeyIndex==7&&cursorTimer==0)))
					     {
						   lastKeyIndex=7;
						   charIndex=0;
						   nameBuffer.append(keyChars7[charIndex]);
						}
					  else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
					      {
						      if(charIndex<keyChars7.length-1)   
						         charIndex++;
						      else
						         charIndex=0;
						      nameBuffer.setCharAt(nameBuffer.length()-1,keyChars7[charIndex]);
					      }
		 			  cursorTimer=20;
		 			  }
		 			  else if((GameCanvas.heldKeys&0x100)!=0)
		 			  {
		           if(nameBuffer.length()<8&&(lastKeyIndex!=8||(lastKeyIndex==8&&cursorTimer==0)))
		 				  {
		 					  lastKeyIndex=8;
		 					  charIndex=0;
		 					  nameBuffer.append(keyChars8[charIndex]);
		 				 }
		 				 else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
		 				            {
		 					            if(charIndex<keyChars8.length-1)   
		 					               charIndex++;
		 					            else
		 					               charIndex=0;
		 					            nameBuffer.setCharAt(nameBuffer.length()-1,keyChars8[charIndex]);
		 				            }
		 		 cursorTimer=20;
		 			  }
		     else if((GameCanvas.heldKeys&0x200)!=0)
		 	     {
		 				     // Same rule with keyChars9, which also has five entries.
		 				     if(nameBuffer.length()<8&&(lastKeyIndex!=9||(lastKeyIndex==9&&cursorTimer==0)))
		 				     {
		 					    lastKeyIndex=9;
		 					    charIndex=0;
		 					    nameBuffer.append(keyChars9[charIndex]);
		 				     }
		 				   else if(nameBuffer.length()<8||(nameBuffer.length()==8&&cursorTimer>0))
		 				         {
		 					         if(charIndex<keyChars9.length-1)   
		 					    	     charIndex++;
		 					         else
		 					    	     charIndex=0;
		 					         nameBuffer.setCharAt(nameBuffer.length()-1,keyChars9[charIndex]);
		 				          }
		                  cursorTimer=20;
		     	      }
			    }
	    break;
	    case 11:
	         break;
        default: break;
	    }
   }
   
   // splits the text into lines that fit the given width, '^' forces a line break
   public static final Vector wrapText( String text,int screenWidth)
  {
	  // Characters gather in word until a space arrives. The word and its space are added to
	  // wholeLine if the result measures under screenWidth - 10 pixels with smallFont, e.g. under
	  // 106 for 116; otherwise wholeLine is emitted and the word starts the next line.
	  int currentWordIndex=0;
	  Vector textLines=new Vector(0);
	  int textLength = text.length();
	  StringBuffer wholeLine=new StringBuffer();
	  StringBuffer word=new StringBuffer ();
	  while (currentWordIndex<textLength)
	  {
	   char chr = text.charAt (currentWordIndex++);
	   // forced line break
	   if (chr=='^')
	   {
	     // '^' emits the line so far even when it is empty, so '^^' gives a blank line; a word not
	     // yet closed by a space stays in word and lands on the following line.
	     textLines.addElement (wholeLine.toString());
	     wholeLine.delete (0,wholeLine.length());
	     continue ;
	   }
	   // see if this character is a space
	   else if (chr==' ')
	   {
		   // The space travels with the word, so wrapped lines keep their trailing space.
		   word.append(chr);
		   // expand the line with this word and the trailer space
	      if (smallFont.stringWidth(wholeLine.toString()+word.toString())<screenWidth-10)
	      {
	        wholeLine.append (word);
	        word.delete(0,word.length());
	      }
	      else
	      {
	        // line is full, start the next one with this word
	        textLines.addElement (wholeLine.toString());
	        wholeLine.delete (0,wholeLine.length());
	        wholeLine.append(word);
	        word.delete(0,word.length());
	      }
	    } // if current character is space
	   else
	   {
		word.append (chr);
	   } // else
	  } // while still some stream to process
	  // if there is still space on the line
	  if (smallFont.stringWidth (wholeLine.toString()+word.toString())<screenWidth-10)
	  {
		  if(word.charAt(0)=='^'){
				  word.deleteCharAt(0);
		  }
	    wholeLine.append(word);
		textLines.addElement(wholeLine.toString());
	  }
	  else
	  {
		  if(word.charAt(0)=='^'){
				  word.deleteCharAt(0);
		  }
			 textLines.addElement(wholeLine.toString());
		     textLines.addElement(word.toString());
	  }
	return textLines;
  }   

   
   /**
    * Each line is 15 pixels, so maxScroll is how far the text overflows the view: 12 lines give
    * 180 - 80 = 100, letting scrollOffset run from 0 to -100. The Vector itself is kept, and
    * scrolling restarts at the top.
    */
   protected final static void setScrollList(Vector strings, int height)
   {
	   viewHeight = height;
       int textHeight = strings.size() * 15;
       contentHeight = textHeight;
       maxScroll = contentHeight - viewHeight;
       scrollOffset = 0;
       scrollLines = strings;
   }
   
   /**
    * Line i sits at y = i * 15 + scrollOffset + offsety. Lines more than 15 pixels above the view
    * are skipped, and the loop stops once y is 100 pixels past the view. Only lines with y between
    * offsety - 12 and offsety + viewHeight are drawn; with offsety 70 and height 80 that means 58
    * < y < 150.
    */
   protected final static  void drawScrollList(Graphics g,int offsety)
   {
	   int y;
	   for (int i = 0; i < scrollLines.size() ; i++)
       {
		   if ((y = i * 15 + scrollOffset + offsety) < offsety - 15)
           {
               continue;
           }
           
           if (y > offsety + viewHeight + 100)
           {
               break;
           }
           if (y > offsety - 12  && y < offsety + viewHeight)
           {
               fonts[1].drawString(g,(String) scrollLines.elementAt(i),20,y,Graphics.TOP|Graphics.LEFT,true);
           }
       }
	   
	   g.setClip(0,0,176,208);
       // The up arrow shows while the text is scrolled away from the top, and the down arrow until
       // the limit -maxScroll is reached.
       if (scrollOffset != 0) 
       {
    	   g.drawImage(scrollUpImage,88, offsety-12,Graphics.TOP|Graphics.HCENTER);
       }
       if (scrollOffset != -maxScroll)
       {
    	   g.drawImage(scrollDownImage,88, offsety+viewHeight+10,Graphics.TOP|Graphics.HCENTER);
       }
   }
   /**
    * Takes the raw key code: down codes 6 and -6 move the text up 4 pixels, up codes 1 and -1 move
    * it down 4, other codes do nothing, and the result is clamped to between -maxScroll and 0.
    */
   protected final static void scrollBy(int unit)
   {
     switch (unit)
     {
         case -6:
         case 6:
             scrollOffset -= 4;
             break;
         case -1:
         case 1:
                 scrollOffset += 4;
             break;
         default:
             break;
     }
   if (scrollOffset > 0)
       {
           scrollOffset = 0;
       }
   if ((scrollOffset < -maxScroll))
         {
              scrollOffset = -maxScroll;
         }
   
   }
   /**
    * Draws only strings[index], centred one pixel right of and below the given point. While a game
    * is pausable it rewrites entry 0 of the passed array, which for menuItems changes the START
    * label on later frames too.
    */
   public final void drawMenuItem(Graphics g,String[] strings, int textX, int textY,int index)
   {
	  if(GameCanvas.pausable)
	  {
		 if(TaxiGame.newGame)
		 { 
		  strings[0]="PLAY AGAIN";
		 }
		 else
	     { 
		  strings[0]="RESUME";
	     } 
	  }
	  fonts[0].drawString(g,strings[index], textX+1, textY+1,Graphics.TOP|Graphics.HCENTER,true);
	 }
  
   /**
    * Soft key labels use the menu font, the left one anchored bottom-left at (5, 203) and the
    * right one bottom-right at (161, 203).
    */
   public static final void drawLeftSoftKey(Graphics g, String softKey)
   { 
 		    fonts[0].drawString(g, softKey, 5, 203, Graphics.BOTTOM|Graphics.LEFT,true);
   }
   public static final void drawRightSoftKey(Graphics g,String softKey)
   {
	         fonts[0].drawString(g, softKey, 161,203,Graphics.BOTTOM|Graphics.RIGHT,true);
   }
   /**
    * One row per entry of recordStore.names, 20 pixels apart from y 85, with names centred at x 64
    * and scores at x 108; scores must have at least as many entries.
    */
   private static void drawScores(Graphics g)
   {
	   fonts[1].drawString(g,"name",64, 65,Graphics.TOP|Graphics.HCENTER,true);
 	   fonts[1].drawString(g,"score",108, 65,Graphics.TOP|Graphics.HCENTER,true);
 	   for(int loop=0;loop<recordStore.names.length;loop++)
       {
 		   fonts[1].drawString(g,recordStore.names[loop],64,85+(loop*20),Graphics.TOP|Graphics.HCENTER,true);
  	       fonts[1].drawString(g,recordStore.scores[loop]+"",108,85+(loop*20),Graphics.TOP|Graphics.HCENTER,true);
       }
   }
    /**
     * Looks up where slotID belongs in the record store. A hit opens name entry after printing the
     * first five entries; a miss returns to the menu with START selected.
     */
    protected final void selectSlot(int slotID)
    {
    	selectedSlot=slotID;
    	playerName="";
    	recordIndex=-1;
    	recordIndex=recordStore.findSlot(slotID);
        if(recordIndex!=-1) 
        {
           for (int loop=0;loop<5;loop++)
               System.out.println(""+recordStore.names[loop]+"   "+recordStore.scores[loop]);
        setPage(10);
  	      }
 	    else
 	      {
 		    menuSelection=0;
 		    setPage(2);
 	      }
    }
    /**
     * Rows run from y 62 in 15 pixel steps (77 + i * 15 - 15) and are numbered from 1; a row whose
     * name or score is null is skipped.
     */
    public static final void drawHallOfFame(Graphics g)
    {
	  fonts[1].drawString(g,"",20,50,Graphics.TOP|Graphics.LEFT,true);
	  fonts[1].drawString(g,"Name", 50,50,Graphics.TOP|Graphics.LEFT,true);
   	  fonts[1].drawString(g,"Score", 120,50,Graphics.TOP|Graphics.LEFT,true);
   	
   	for (int i = 0; i < topNames.length; i++) 
   	   {
   		if (topNames[i] != null) 
   		 {
             if (topScores[i] != null) 
             { 
                 fonts[1].drawString(g,(i+1)+".",20,77+(i*15)-15,Graphics.TOP|Graphics.LEFT,true);
 	             fonts[1].drawString(g,topNames[i],50,77+(i*15)-15,Graphics.TOP|Graphics.LEFT, true);
   	             fonts[1].drawString(g,topScores[i],120,77+(i*15)-15,Graphics.TOP|Graphics.LEFT,true);
 	         }
   		 }
   	    } 
     }
    // parses the server reply "name~~score~~name~~score~~..." into the hall of fame lists
    static final void parseHallOfFame(String data)
    {
        // All ten rows return to their placeholders first, so entries missing from the reply show
        // as empty.
        for (int i = 0; i < 10; i++)
               {
            	   topNames[i] = "empty";
            	   topScores[i]="--";
               }
       int i=0;
       String name;
       String score;
       if(!(data=data.trim()).equals(""))
       {
          // Reads pairs split by a two-character delimiter starting with '~': it takes the text up
          // to the first '~', then skips that text plus two characters, and does the same for the
          // score. Example: "AA~~120~~BB~~90~~" gives AA 120 and BB 90. Every score must be
          // followed by the delimiter, and the loop stops when 2 or fewer characters remain.
          for (i = 0; data.length()>2; i++)
                {
                int delimIndex = data.indexOf('~');
                name= data.substring(0, delimIndex);
                topNames[i] = name;
                data=data.substring(name.length()+2,data.length());
                delimIndex=data.indexOf('~');
                score=data.substring(0,delimIndex);
                topScores[i] = score;
                data= data.substring(score.length()+2,data.length());
                }
       }
       // Set even for empty data, which switches page 6 from the wait message to the table.
       scoresLoaded=true;                 
   }
   /**
    * Builds a font only when its slot is empty, so later menu visits reuse the fonts made after
    * the last setPage(1).
    */
   protected final static void loadFont(int index,String file,byte frameWidth,byte frameHeight,byte[] charList,byte[] widths, byte[]tops,int[] xs,int[] ys,byte spacing,byte vgap, int maxWidth, int maxHeight)
   {
        if (fonts[index] == null)
    	  { 
    	     fonts[index] = new BitmapFont(file, frameWidth, frameHeight, charList, widths, tops, xs, ys,spacing, vgap, maxWidth, maxHeight);
    	  }
   }
   //@menu movements 
	 
   public final void keyPressed(int keypressed)
   { 
	 // Each code is accepted with its negative as well: the right soft key backs out, the left
	 // soft key confirms, fire opens pages, and up and down move the menu selection or scroll.
	 System.out.println(keypressed);
        switch (keypressed) 
        {
            case -22:
            case 22: // right soft key
			   // From every page but loading, intro and menu this returns to the menu; panelOffset
			   // is reset again after setPage(2).
			   if(currentPage==3)
			   {
			    setPage(2);
			           panelOffset = 0;
			   }
			   else  if (currentPage ==4)
			   {
				   setPage(2);
			       panelOffset = 0;
			   }
			   else if (currentPage == 5)
			   {
				   setPage(2);
			       panelOffset=0;
			   }
			   else if (currentPage == 6)
			   {
				   // Leaving the hall of fame closes the connection and clears every download
				   // flag, so the next visit starts again from the explanation.
				   ScoreTask.closeConnection(); 
				   worker = null; 
				   // reset static values
	        		waitTicks = 0;
	        		scoresLoaded = false;
	                scoreLoading = false;
					scoreRequested = false;
					setPage(2);
				   panelOffset=0;
			   }
			   else if (currentPage == 7)
			   {
				   setPage(2);
			       panelOffset=0;
			   }
			   else if (currentPage ==8)
			   {
				   setPage(2);
			       panelOffset=0;
			   }
			   else if(currentPage == 10)
			   {//go back to menu 
			     setPage(2);
			     menuSelection=0;
			   }  
			   else if(currentPage == 11)
			   {//go back to menu 
			     setPage(2);
				 menuSelection=0;
			   }  
			   break;
            case -21:
            case 21: // left soft key
               if(currentPage==5)
               {
            	   // From the top score list the left soft key opens the submit prompt, with its
            	   // panel sliding in afresh.
            	   setPage(11);
            	   panelOffset=0;
               }
               else if(currentPage==8)
               {
            	    //only save data if current level is higher
            	    if(GameCanvas.pausable && TaxiGame.level>recordStore.level)
	               {
	                  recordStore.level= savedLevel=TaxiGame.level; 
	               }
		    	 canvas.releaseResources();  
	               menuSelection=0;
               }
               else if (currentPage==6)
               {
            	// Only marks the request; paint starts the download after its short wait.
            	if(!scoreRequested)   
                {
                	scoreRequested=true;
                }
               }
               else if(currentPage == 10)
               {
            	   // An empty buffer keeps the empty playerName set by selectSlot.
            	   if(nameBuffer.length()>0)
                   {
            		   playerName=nameBuffer.toString();
            		   nameBuffer.setLength(0);
                   }
            	recordStore.addScore(recordIndex,selectedSlot,playerName);
                    // setPage(5) runs between the two assignments, and paint on page 5 forces the
                    // title to TOP SCORE anyway.
                    menuSelection=4;
                    setPage(5);
                     menuSelection=0;
               }
               else if(currentPage == 11)
               {
            	   // Submission runs in the ScoreTask, and finally returns to the menu whether or
            	   // not starting it throws.
            	   try
            	   {
            		   worker = new ScoreTask(1);
            		   worker.start();
            	   }
            	   catch(Exception ex)
            	   {
            		   System.out.println("error in connection "+ex);
            	   }
            	   finally
            	   {
            		   setPage(2);
            	   }
            	   menuSelection=0;
               }
               break;
                  
	            case -20:
	            case 20: // fire
	            	  // Fire only acts on the intro, which opens the menu, and on the menu itself.
	            	  if(currentPage == 1)
	            	   {
	                     setPage(2);
	            	    }
	         	       else if(currentPage == 2)
	         	        {
	         	    	   // START goes through page 19, which starts play; the other entries open
	         	    	   // their information pages.
	         	    	   switch(menuSelection)
	         	    	    {
	         	    	     case 0:
		         	    		  setPage(19);
		         	    		   break;
		         	          case 1:
		         	             setPage(3);
	           		                 break;
		         	          case 2:
		         	              setPage(4);
		         	              break;
		         	         case 3:
		         	              setPage(5);
		         	              break;
			                 case 4:
			                     setPage(6);
			                      break;
			                 case 5:
			                     setPage(7);
			                     break;
			                 case 6:  
			                     setPage(8);
				        	   	 break;
			                 default:
			                	 break;
	             	    }
	         	        }
	               break; 
	            
	           case -6:
	        	case 6: // down
	        	 // On the menu, down wraps from EXIT to the first item; on other pages the code
	        	 // goes to scrollBy.
	        	 if(currentPage == 2)
	             {
	               menuSelection++;
	               if(menuSelection>(menuItems.length-1))
	               {
	                   menuSelection=0;
	               }
	            }
	        	  else
	        	  {
	        		  scrollBy(keypressed);
	        	  }
	        	  break;
	        case -1:
	        case 1: // up
                // On the menu, up wraps from the first item to EXIT.
                if(currentPage == 2)
	            {
	              menuSelection--;
	              if(menuSelection<0)
                     menuSelection=(menuItems.length-1);
	            }
	           else
               {
	        	   scrollBy(keypressed);
               }
	           break;
	        default:
	        	break;
	       }
  }
}
