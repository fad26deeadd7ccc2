package com.mobile2win.j2me.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Draws text with the glyphs of a font image: each character of the font has
* its place (x, y), its width and its height in the image.
***/
public final class BitmapFont
{
	/**
	* @param file the font image
	* @param frameWidth not used: the tables give each glyph's place
	* @param spaceWidth how far a character that the font lacks, such as a space, moves the pen
	* @param charList the characters of the font, in the order of the tables
	* @param widths the width of each character
	* @param heights the height of each character
	* @param xs the x of each character in the image
	* @param ys the y of each character in the image
	* @param spacing not used: charList gives the number of characters
	* @param gap the pixels left between two characters
	* @param maxWidth the width of the screen, where the clip goes back to after drawing
	* @param maxHeight the height of the screen
	*/
	public BitmapFont(String file, byte frameWidth, byte spaceWidth, byte[] charList, byte[] widths, byte[] heights, int[] xs, int[] ys, byte spacing, byte gap, int maxWidth, int maxHeight)
	{
		// When the image cannot be loaded, image stays null and drawString moves the pen by
		// spaceWidth for every character, so the text takes up room but nothing is drawn.
		try
		{
			image = Image.createImage(file);
		} catch (Exception err)
		{
			System.out.println("Exception loading the font " + file + " " + err);
		}
		this.spaceWidth = spaceWidth;
		this.charList = charList;
		this.widths = widths;
		this.heights = heights;
		this.xs = xs;
		this.ys = ys;
		this.gap = gap;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		// height is the tallest glyph, and vertical anchoring uses it; heights must not be null.
		for (int i = 0; i < heights.length; i++)
		{
			height = Math.max(height, heights[i]);
		}
	}

	/**
	* Draws the text at x, y placed by a Graphics anchor; resetClip puts the clip back
	* to the whole screen afterwards, else back to the clip it found.
	*/
	public final void drawString(Graphics g, String text, int x, int y, int anchor, boolean resetClip)
	{
		// The clip is saved first because each glyph below sets its own clip.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= stringWidth(text) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= stringWidth(text);
		}
		if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= height / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0)
		{
			// BASELINE is treated as BOTTOM, with the text's bottom at y.
			y -= height;
		}
		for (int i = 0; i < text.length(); i++)
		{
			int index = indexOf(text.charAt(i));
			if (index < 0 || image == null)
			{
				x += spaceWidth;
				continue;
			}
			// The clip keeps drawImage to this glyph's box. The image is shifted so the glyph
			// lands at x, y: a glyph at xs 20, ys 5 drawn at x 100 puts the image at 80, and its
			// pixel 20 falls on 100.
			g.setClip(x, y, widths[index], heights[index]);
			g.drawImage(image, x - xs[index], y - ys[index], Graphics.TOP | Graphics.LEFT);
			x += widths[index] + gap;
		}
		if (resetClip)
		{
			g.setClip(0, 0, maxWidth, maxHeight);
		} else
		{
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	public final void drawText(Graphics g, String text, int x, int y, int anchor, boolean resetClip)
	{
		drawString(g, text, x, y, anchor, resetClip);
	}

	private int stringWidth(String text)
	{
		int width = 0;
		for (int i = 0; i < text.length(); i++)
		{
			int index = indexOf(text.charAt(i));
			// This adds what drawString adds per character: spaceWidth for a lacking one, else its
			// width plus the gap. With width 5, gap 1 and spaceWidth 3, "A A" is 6 + 3 + 6 = 15,
			// trailing gap included.
			width += index < 0 ? spaceWidth : widths[index] + gap;
		}
		return width;
	}

	private int indexOf(char ch)
	{
		for (int i = 0; i < charList.length; i++)
		{
			// & 0xFF reads the byte as 0 to 255, so a char above 255 never matches; with
			// duplicates the first wins.
			if ((charList[i] & 0xFF) == ch)
			{
				return i;
			}
		}
		return -1;
	}

	private Image image;
	private byte[] charList;
	private byte[] widths;
	private byte[] heights;
	private int[] xs;
	private int[] ys;
	private int spaceWidth;
	private int gap;
	private int height;
	private int maxWidth;
	private int maxHeight;
}
