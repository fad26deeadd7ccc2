/*
 * Models one passenger on the map, who stands idle, walks in a straight line towards a target
 * point or rides in the taxi until dropped off. Each call draws into a clip rectangle the size of
 * one frame, then resets the clip to 176 by 208. Type 0 and type 1 passengers use different sheets
 * and frame widths. Shared TaxiGame state such as frameCounter, destId and waitTicks paces the
 * animation, and dropOff clears the taxi's passenger flags when it ends.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A sprite for the map
 */
final class Sprite
{
	public Sprite(int type, int initX, int initY, int initFrameX, int initFrameY, int initWidth, int initHeight, int initTargetX, int initTargetY, int column, int seatOffset, int origin)
	{
		x = initX;
		y = initY;
		frameX = initFrameX;
		frameY = initFrameY;
		width = initWidth;
		height = initHeight;
		targetX = initTargetX;
		targetY = initTargetY;
		hitWidth = 15;
		hitHeight = 15;
		this.seatOffset = seatOffset;
		this.type = type;
		this.column = column;
		this.origin = origin;
		// Type 1 passengers draw from passengerFramesAlt[variant], so the variant is fixed once
		// here.
		if(this.type==1)
			variant = TaxiGame.randomInt(2);
		// The direction is only set when the target shares a row or column with the start. A
		// diagonal target, or one equal to the start, leaves it at 0, so animate draws nothing.
		if(initTargetX == initX)
		{
			if(initTargetY > initY)
				direction = 3;//PassengerDown
			else if(initTargetY < initY)
				direction = 1;//PassengerUp
		}
		else if(initTargetY == initY)
		{
			if(initTargetX > initX)
				direction = 2;//PassengerRight
			else if(initTargetX < initX)
				direction = 4;//PassengerLeft
		}
	}

	public final void drawWaiting(Graphics graphics, int scrolltx, int scrollty)
	{
		if(type == 0 && direction != 100)
		{
			graphics.setClip(x-scrolltx, y-scrollty, width, height);
			graphics.drawImage(TaxiGame.passengerSheetImg, x-frameX-scrolltx, y-frameY-scrollty, Graphics.TOP|Graphics.LEFT);
			graphics.setClip(0, 0, 176, 208);
			return;
		}
		if(type==1 && direction != 100)
		{
			graphics.setClip(x-scrolltx, y-scrollty, width, height);
			// idleFrame % 2 shifts the sheet by one frame width, switching between two idle
			// frames. idleFrame grows only on even frameCounter values, so each frame shows for
			// two ticks.
			graphics.drawImage(TaxiGame.passengerFramesAlt[variant], (x-frameX-width*(idleFrame%2))-scrolltx, y-frameY-scrollty, Graphics.TOP|Graphics.LEFT);
			graphics.setClip(0, 0, 176, 208);
			if(TaxiGame.frameCounter%2==0)
				idleFrame++;
		}
	}

	public final void dropOff(Graphics graphics, int scrolltx, int scrollty)
	{
		// Indexed by TaxiGame.destId, so destId must be 0 to 10. The entry sets the direction of
		// the step: 1 up, 2 right, 4 left.
		int dropDirection[] = {1, 1, 2, 4, 4, 2, 4, 1, 4, 2, 4};
		TaxiGame.destShown = false;
		if(type == 1)
			if(variant==0)
				seatOffset = 0;
			else if(variant == 1)
				seatOffset=24;
		frameX = seatOffset;
		frameY = 0;
		graphics.setClip((TaxiGame.taxiScreenX - 15), TaxiGame.taxiScreenY, width, height);
		graphics.drawImage(TaxiGame.passengerFrames[type], (TaxiGame.taxiScreenX - 15) - frameX , TaxiGame.taxiScreenY -frameY, Graphics.TOP|Graphics.LEFT);
		graphics.setClip(0, 0, 176, 208);
		// TaxiGame.waitTicks counts calls, so the drop-off lasts 20 calls before the flags are
		// cleared. For destId 2 the entry is 2, and offsetX reaches 20.
		if(TaxiGame.waitTicks<20)
		{
			TaxiGame.waitTicks++;
			switch(dropDirection[TaxiGame.destId])
			{
			default:
				break;
	
			case 1:
				offsetY--;
				break;
	
			case 2:
				offsetX++;
				break;
	
			case 3:
				offsetY++;
				break;
	
			case 4:
				offsetX--;
				break;
			}
		}
		else
		{
			TaxiGame.passengerOnBoard = false;
			TaxiGame.passengerHeld = false;
			TaxiGame.pickingUp = false;
			finished = true;
		}
	}

	/**
	 * Edges are inclusive, so boxes that only touch count as overlapping: a box at x 0 and width
	 * 10 meets one starting at x 10. The graphics argument is not used.
	 */
	public final boolean rectOverlap(Graphics graphics, int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh)
	{
		return ax + aw >= bx && ax <= bx + bw && ay + ah >= by && ay <= by + bh;
	}

	public final boolean hitsPlayer(Graphics graphics, int scrolltx, int scrollty)
	{
		// The taxi is tested as a 28 by 28 box at its screen position against the hit box placed
		// at the passenger's target.
		return rectOverlap(graphics, targetX - scrolltx, targetY - scrollty, hitWidth, hitHeight, TaxiGame.taxiScreenX, TaxiGame.taxiScreenY, 28, 28);
	}

	public final boolean checkHit(Graphics graphics, int scrolltx, int scrollty)
	{
		// On arrival direction becomes 100, which stops both drawWaiting and animate from drawing
		// this sprite.
		boolean flag = rectOverlap(graphics, x - scrolltx, y - scrollty, hitWidth, hitHeight, targetX - scrolltx, targetY - scrollty, 12, 17);
		if (flag)
		{
			walking = false;
			direction = 100;
		}
		return flag;
	}

	public final void animate(Graphics graphics, int scrolltx, int scrollty)
	{
		// This is set on every call, for as long as any passenger is animated.
		TaxiGame.stopped = true;
		if(type == 0)
		{
			if(walking)
				switch(direction)
				{
					default:
						break;
	
					case 2: //PassengerRight
						graphics.setClip(x-scrolltx, y-scrollty, width, height);
						graphics.drawImage(TaxiGame.passengerSheetImg, x-frameX-width*walkFrame-scrolltx, y-frameY-scrollty, Graphics.TOP|Graphics.LEFT);
						graphics.setClip(0, 0, 176, 208);
						// Every third frame the passenger moves 4 pixels and walkFrame switches
						// between 0 and 1.
						if(TaxiGame.frameCounter % 3 == 0)
						{
							x+=4;
							walkFrame++;
							if(walkFrame > 1)
								walkFrame= 0;
						}
						break;
	
					case 3: //PassengerDown
						frameX = 18 * column;
						graphics.setClip(x-scrolltx, y-scrollty, width, height);
						graphics.drawImage(TaxiGame.passengerFrames[type] ,x-frameX-width*walkFrame-scrolltx, (y-frameY)-scrollty, Graphics.TOP|Graphics.LEFT);
						graphics.setClip(0, 0, 176, 208);
	
						if(TaxiGame.frameCounter % 3 == 0)
						{
							y+=4;
							walkFrame++;
							if(walkFrame > 1)
								walkFrame= 0;
						}
						break;
	
					case 4: //PassengerLeft
						graphics.setClip(x-scrolltx, y-scrollty, width, height);
						// Walking left adds the frame offset instead of subtracting it, so the
						// sheet's left-walking frames lie to the left of frameX.
						graphics.drawImage(TaxiGame.passengerSheetImg, (x-frameX+width*walkFrame)-scrolltx, y-frameY-scrollty, Graphics.TOP|Graphics.LEFT);
						graphics.setClip(0, 0, 176, 208);
						if(TaxiGame.frameCounter % 3 == 0)
						{
							x-=4;
							walkFrame++;
							if(walkFrame > 1)
								walkFrame= 0;
						}
						break;
				}
		}else
			if(type==1 && walking)
				switch(direction)
				{
					default:
						break;
	
					case 1:
						// A type 1 passenger walking up is neither drawn nor moved.
						return;
	
					case 2:
					frameX = 0;
						graphics.setClip(x-scrolltx, y-scrollty, width, height);
						graphics.drawImage(TaxiGame.passengerFramesAlt[variant], (x-frameX-width*walkFrame)-scrolltx, y-frameY-scrollty, Graphics.TOP|Graphics.LEFT);
						graphics.setClip(0, 0, 176, 208);
						if(TaxiGame.frameCounter%3==0)
						{
							x+=4;
							walkFrame++;
							if(walkFrame>1)
							{
								walkFrame= 0;
								return;
							}
						}
						break;
	
					case 3:
						frameX = 24 * column;
						graphics.setClip(x-scrolltx, y-scrollty, width, height);
						graphics.drawImage(TaxiGame.passengerFrames[type] ,x-frameX-width*walkFrame-scrolltx, y-frameY-scrollty, Graphics.TOP|Graphics.LEFT);
						graphics.setClip(0, 0, 176, 208);
						if(TaxiGame.frameCounter%3==0)
						{
							y+=4;
							walkFrame++;
							if(walkFrame>1)
							{
								walkFrame= 0;
								return;
							}
						}
						break;
	
					case 4:
						frameX = 24;
						graphics.setClip(x-scrolltx, y-scrollty, width, height);
						graphics.drawImage(TaxiGame.passengerFramesAlt[variant], (x-frameX- width*walkFrame)-scrolltx, y-frameY-scrollty, Graphics.TOP|Graphics.LEFT);
						graphics.setClip(0, 0, 176, 208);
						if(TaxiGame.frameCounter%3==0)
						{
							x-=4;
							walkFrame++;
							if(walkFrame>1)
								walkFrame= 0;
						}
						break;
				}
	}

	int x = 0;
	int y = 0;
	int frameX = 0;
	int frameY = 0;
	int width = 0;
	int height = 0;
	int type = 0;
	int idleFrame = 0;
	int variant = 0;
	int targetX = 0;
	int targetY = 0;
	int hitWidth = 0;
	int hitHeight = 0;
	/**
	 * 1 up, 2 right, 3 down, 4 left, 0 when no straight-line target, 100 once the target is
	 * reached.
	 */
	int direction = 0;
	int walkFrame = 0;
	int column = 0;
	int origin = 0;
	int seatOffset = 0;
	boolean walking = false;
	// offset accumulated while the passenger rides in the taxi
	int offsetX = 0;
	int offsetY = 0;
	/**
	 * Set once the 20-call drop-off in dropOff has finished.
	 */
	boolean finished = false;
}
