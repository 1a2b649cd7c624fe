package fips.sim.dig.comp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * This represents the optical part of the LCD display.
 */
public class LCDDisplayGUI {
	/**
	 * A 1x8 char, 5x7 pixel display.
	 */
	public static final int TYPE_SMALL1x8 = 0;
	/**
	 * A 1x8 char, 5x10 pixel display.
	 */
	public static final int TYPE_BIG1x8 = 1;
	/**
	 * A 2x8 char, 5x7 pixel display.
	 */
	public static final int TYPE_SMALL2x8 = 2;
	/**
	 * A 1x16 char, 5x7 pixel display.
	 */
	public static final int TYPE_SMALL1x16 = 3;
	/**
	 * A 1x16 char, 5x10 pixel display.
	 */
	public static final int TYPE_BIG1x16 = 4;
	/**
	 * A 2x16 char, 5x7 pixel display.
	 */
	public static final int TYPE_SMALL2x16 = 5;
	
	// === geometry and type parameters ===
	/**
	 * This is the real display type, one of the TYPE_* constants of this class. It is set by setType()
	 * and limits which characters are drawn.
	 */
	int realdisplaytype;
	
	/**
	 * This is the currently enabled display type.
	 * The value meant here is one of the TYPE_* constants of this class. Use this only via the
	 * getRows(), getCharsPerRow() and getCharHeight() helper methods unless you know what you are doing.
	 */
	int displaytype;
	
	/**
	 * Shift applied to the display size when computing the panel size in setType().
	 */
	int factor;
	
	/** backlight? */
	boolean hilight;
	/** pixels visible? */
	boolean contrast;
	/**
	 * DDRAM data, 40*2 bytes. Use getRamData() to read it by display address.
	 */
	byte[] ddram = new byte[2*40];	
	/** the current cursor position in a row, without any scroll modifications */
	int cursor = 0;
	/**
	 * the display scroll position. 0=no scrolling.
	 */
	int shift = 0;
	
	// === swing-specific parameters ===
	Graphics graphics;
	Color background = new Color(0xC0C0C0);
	Color bordercolor = new Color(0x000000);
	Color dispoff = new Color(0x808080);
	Color dispon    = new Color(0xFFFF00);
	Color pixcolor = new Color(0x000000);
	
	/** The size factor: pixels per display pixel */
	int dotsize;
	
	/** panel size in grid units of 16 pixels */
	Dimension size;
	/** panelsize in hi res (depends on scale) */
	Dimension realsize;
	/** the display size in dots */
	Dimension displaysize;
	/** null if there is no border, the top left point of the border else. */
	Point border;
	/** width and height of the border rect */
	Dimension bordersize;
	/** this is the topleft pixel of the first character at real graphics size (including border)*/
	Point dispstart;
	
	// === data and fonts ===
	/** character generator data for the 5x8 font, indexed by character code */
	long[] cg5x8data = {0x5555555555L};
	
	// === methods ===
	public LCDDisplayGUI(){
		this.realdisplaytype = LCDDisplayGUI.TYPE_SMALL1x8;
		this.displaytype     = LCDDisplayGUI.TYPE_SMALL1x8;
		this.ddram           = new byte[2*40];	
		this.cursor = 0;
		this.shift = 0;
		this.hilight = false;  // backlight off
		this.contrast = false; // no pixels shown
	}
	
	public void setType(int scale, int factor, int type) {
		// Geometry may only change with no graphics attached, so call setGraphics(null, ...)
		// first. setType must also run before setGraphics, because setScale needs size and
		// displaysize.
		if (graphics != null)
			throw new IllegalArgumentException("Can't alter type while displayed");
		
		realdisplaytype = type;
		this.factor = factor;
		displaysize = getDisplaySize(type);
		// The panel needs room for a 12x32 pixel margin and is rounded up to 16-pixel grid units.
		// Example: TYPE_SMALL1x8 at factor 1 gives 114x56, that is 8x4 units.
		int w = (displaysize.width<<factor) + 12;
		int h = (displaysize.height<<factor) + 32;
		
		size = new Dimension((w+ 15)>> 4,
							 (h+ 15)>> 4);
		
		// minimum width
		if (size.width < 8)
			size.width = 8;
		
		setScale(scale);
	}
	
	/** returns the size this LCD declares to take up on the board */
	public Dimension getSize() {
		return size;
	}
	
	public void setContrast(boolean val) {
		if (contrast==val)
			return;
		contrast = val;
		
		// redraw everything, if a dot fits
		if (graphics != null && dotsize>0)
			fullUpdateGraphics();
	}
	
	public boolean getContrast() {
		return contrast;
	}

	public void setHilight(boolean val) {
		if (hilight==val)
			return;
		hilight = val;
		if (graphics != null && dotsize>0)
			fullUpdateGraphics();
	}
	public boolean getHilight() {
		return hilight;
	}

	void setScale(int scale) {
		int i;
		
		realsize = new Dimension(size.width<<scale, size.height<<scale);
		
		// try with margin
		i = (realsize.width - 12)/displaysize.width;			
		// This is the largest whole dot size that still leaves the 12x32 margin; 0 means the
		// margin does not fit.
		dotsize = (realsize.height - 32)/displaysize.height;
		if (i<dotsize)
			dotsize = i;
		
		if (dotsize==0) {
			border = null;
			bordersize = null;
		
			// try without margin
			i = realsize.width/displaysize.width;			
			dotsize = realsize.height/displaysize.height;
			if (i<dotsize)
				dotsize = i;
			
			if (dotsize==0) {
				// even this is too small, so the gui must not be enabled at all
				System.err.println("WARNING\tfips.sim.dig.comp.LCDDisplayGUI#251: display too small, no gui possible");
			} else {
				// draw a border only if it fits
				if ((dotsize*displaysize.width+6<realsize.width)
				  &&(dotsize*displaysize.height+6<realsize.height))
				{
					bordersize = new Dimension(4+dotsize*displaysize.width,4+dotsize*displaysize.height);
					// The border is centred in the panel; the two nested rectangles in
					// initGraphics give it a 2-pixel frame.
					border = new Point((realsize.width-bordersize.width)>>1,(realsize.height-bordersize.height)>>1);
				}
			}
		} else {
			// the margin fits, use a border
			bordersize = new Dimension(4+dotsize*displaysize.width,4+dotsize*displaysize.height);
			border = new Point((realsize.width-bordersize.width)>>1,(realsize.height-bordersize.height)>>1);
		}
		
		if (dotsize!=0) {
			dispstart = new Point();
			// The display area has a 2-dot margin on every side, so the first glyph starts 2 dots
			// in, and fullUpdateGraphics subtracts the same 2 dots. Example: realsize 128x48,
			// 51x12 dots and dotsize 1 give (40,20).
			dispstart.x = (realsize.width -dotsize*displaysize.width +4*dotsize)>>1;
			dispstart.y = (realsize.height-dotsize*displaysize.height+4*dotsize)>>1;
		}
	}
	
	int getRamData(int addr) {
		if (getRows(displaytype)==1) {
			if (addr>79)
				return -1;
			else
				return ddram[addr]&0xff;
		} else {
			// two-row addressing: the second row starts at 0x40
			if ((addr>103) || ((addr&0x3f)>39))
				return -1;
			// Row two is addressed 0x40 to 0x67 and stored right after row one, so address 64 maps
			// to index 40 and 103 to 79. Addresses 40 to 63 and above 103 return -1.
			if (addr>39) addr-=24;
			return ddram[addr]&0xff;
		}
	}
	
	int getRows(int type) {
		switch(type) {
			case TYPE_SMALL1x8:
			case TYPE_BIG1x8:
			case TYPE_SMALL1x16:
			case TYPE_BIG1x16:
				return 1;
			case TYPE_SMALL2x8:
			case TYPE_SMALL2x16:
				return 2;
			default:
				throw new IllegalArgumentException();
		}
	}
	int getCharsPerRow(int type) {
		switch(type) {
			case TYPE_SMALL1x8:
			case TYPE_BIG1x8:
			case TYPE_SMALL2x8:
				return 8;
			case TYPE_SMALL1x16:
			case TYPE_BIG1x16:
			case TYPE_SMALL2x16:
				return 16;
			default:
				throw new IllegalArgumentException();
		}
	}
	int getCharHeight(int type) {
		switch(type) {
			case TYPE_SMALL1x8:
			case TYPE_SMALL2x8:
			case TYPE_SMALL1x16:
			case TYPE_SMALL2x16:
				return 8;
			case TYPE_BIG1x8:
			case TYPE_BIG1x16:
				return 10;
			default:
				throw new IllegalArgumentException();
		}
	}
	Dimension getDisplaySize(int type) {
		switch(type) {
			case TYPE_SMALL1x8:
				// The width is 8 glyphs of 5 dots with 1-dot gaps (47) plus 2 margin dots per
				// side; the height is 8 plus 4. Only this type and TYPE_SMALL2x16 have a size, so
				// setType accepts only these two.
				return new Dimension(8*6+3,8+4);
			// these types have no display size
			case TYPE_BIG1x8:
			case TYPE_SMALL2x8:
			case TYPE_SMALL1x16:
			case TYPE_BIG1x16:
				throw new IllegalArgumentException();
			case TYPE_SMALL2x16:
				// Two 8-dot rows with a 1-dot gap (17) plus the margins.
				return new Dimension(16*6+3,17+4);
			default:
				throw new IllegalArgumentException();
		}
	}
	
	// === Graphics / swing code ===
	/** 
	 * Selects target graphics and redraws the display. null disables GUI.
	 */
	public void setGraphics(Graphics g, int scale) {
		// The geometry is recomputed for the new scale before anything is drawn. With null, later
		// setters only store their values.
		setScale(scale);
		this.graphics = g;
		if (g==null)
			return;
		initGraphics();
	}
	
	/** Clears the panel, draws the border and redraws the display. */
	void initGraphics() {
		System.err.println("TRACE\tfips.sim.dig.comp.LCDDisplayGUI#420: graphics init triggered");
		
		graphics.setColor(background);
		graphics.fillRect(0,0,realsize.width,realsize.height);

		if (border!=null) {
			graphics.setColor(bordercolor);	
			graphics.drawRect(border.x           ,border.y            ,bordersize.width-1,bordersize.height-1);
			graphics.drawRect(border.x+1         ,border.y+1          ,bordersize.width-3,bordersize.height-3);			
		}
		
		// now turn those dots on!!
		if (dotsize>0)
			fullUpdateGraphics();
	}

	void fullUpdateGraphics() {
		Color bg = this.hilight ? dispon : dispoff;
		
		// This clears the whole display area, margin included, to the backlight color; without
		// contrast nothing else is drawn.
		graphics.setColor(bg);
		
		// reset display background
		graphics.fillRect(dispstart.x-(dotsize<<1),
						  dispstart.y-(dotsize<<1),
						  displaysize.width*dotsize,
						  displaysize.height*dotsize);
		
		if (!this.contrast)
			return;

		int y,x;
		for(y=0;y<getRows(this.displaytype);y++) {
			for(x=0;x<getCharsPerRow(this.displaytype);x++) {
				dispCharAt(x,y);
			}
		}
	}

		
	/** Renders char at (px, py), where px is the 0-based index within the target row. py is the 0-based row.
	 * This is the real font rendering method, but in the current model it is also used to draw empty,
	 * non-contrast characters. */
	void dispCharAt(int px, int py) {
		System.err.println("TRACE\tfips.sim.dig.comp.LCDDisplayGUI.dispCharAt("+px+", "+py+").");
		Color bg;
		
		// fullUpdateGraphics walks the displaytype grid; positions outside the real type are not
		// drawn.
		if (px >= getCharsPerRow(this.realdisplaytype))
			return;
		if (py >= getRows(this.realdisplaytype))
			return;
		
		// origin
		int addr = py!=0 ? 40 : 0;
		// shift and wrap around
		int x = px + this.shift;
		// One row uses all 80 bytes as a ring; two rows use 40 each. With shift 78, px 5 reads
		// index 3. The sum must not be negative, or the index becomes negative.
		if (getRows(this.realdisplaytype)==1) {
			// single row wraps at 2*40 chars
			x = x % (2*40);
		} else {
			x = x % 40;
		}
		addr += x;
		
		// physical position (after *dotsize is applied)
		int sx = dispstart.x+px*dotsize* 6;
		int sy = dispstart.y+py*dotsize*(getCharHeight(this.displaytype)+1);
		
		bg = this.hilight ? dispon : dispoff;
		
		// The BIG types have height 10 and end in the InternalError below.
		if (getCharHeight(this.displaytype)==8) {
			if (!contrast) {
				graphics.fillRect(sx,sy,dotsize*5,dotsize*8);
			} else {
				// more complicated rendering
				
				int i = ddram[addr]&0xff;
				// unknown chars fall back to the first glyph
				if (i >= cg5x8data.length) {
					System.err.println("WARNING\tfips.sim.dig.comp.LCDDisplayGUI#510: no 5x8 cgdata for "+i+" available");
					i = 0;
				}
				long cdata = cg5x8data[i];
				
				for(i=0;i<8;i++) {
					int y = sy+i*dotsize;
					for(int j=0;j<5;j++) {
						x = sx+j*dotsize;
						// Glyph rows are packed 5 bits each from bit 0, so row i, column j is bit
						// j+5*i. Row 1, column 2 is bit 7.
						boolean pix = (cdata&(1L<<(j+i*5)))!=0;
						if (dotsize<3) {
							// small display: draw a single pixel or nothing for every position
							graphics.setColor(pix ? pixcolor : bg);
							graphics.fillRect(x,y,dotsize,dotsize);
						} else if (dotsize<5) {
							// medium display: draw a frame + filled square on the position
							graphics.setColor(bg);
							if (pix) {
								// The top and left edges stay in the background color, so
								// neighbouring dots show a 1-pixel gap.
								graphics.drawLine(x,y               ,x+dotsize-1,y  		);
								graphics.drawLine(x,y               ,x          ,y+dotsize-1);
								graphics.setColor(pixcolor);
								graphics.fillRect(x+1,y+1,dotsize-1,dotsize-1);
							} else {
								graphics.fillRect(x,y,dotsize,dotsize);
							}
						} else { // (dotsize>=5)
							// large display: draw a square (in 1px+ color and fill color on the information) pos
							graphics.setColor(bg);
							if (pix) {
								graphics.drawRect(x,y,dotsize-1,dotsize-1);
								graphics.setColor(pixcolor);
								graphics.fillRect(x+1,y+1,dotsize-2,dotsize-2);
							} else {
								graphics.fillRect(x,y,dotsize,dotsize);
							}
						}//if dotsize
					}//for j (x)
				}//for i (y)
			}//if !contrast
		} else {
			// 5x10 font not yet supported.
			throw new InternalError("5x10 font not supported.");
		}
	}
}
