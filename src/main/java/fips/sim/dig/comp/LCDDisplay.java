/*
 * Simulates a character LCD module as a timed digital component: it watches 13 pins, runs the
 * enable handshake as a state machine and drives the data pins when the bus is read. A simulator
 * calls getNextStep to learn how many cycles may pass before something is due, then doStep with
 * the cycles that actually passed. getNextStep also latches the pin values into states, settles
 * contrast and hilight, and opens a cycle on a rising enable, so the two calls must alternate.
 * State lives in lcdstate, in running counters such as enplength, busytime and lastchgs, and in
 * the GUI object, which holds display memory and the lamp flags. A read returns either a
 * display-memory byte or the busy flag with the address, and the busy timeout that follows a RAM
 * access steps the address.
 */
package fips.sim.dig.comp;

import fips.sim.dig.base.Component;
import fips.sim.dig.base.Parameter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

/**
 * Each instance owns one LCDDisplayGUI and registers itself once on each attached pin through
 * setPin.
 */
public class LCDDisplay implements Component
{
	String name;

	/**
	 * Pins 0 to 7 carry the data byte, with bit n on pin n, as doStep writes it.
	 */
	public static final int PIN_DATA0=0;
	public static final int PIN_DATA7=7;
	public static final int PIN_ENABLE=8;
	public static final int PIN_RW=9;
	public static final int PIN_RS=10;
	public static final int PIN_CONTRAST=11;
	public static final int PIN_HILIGHT=12;

	/**
	 * pinnums[i] is the handle that addComponent returned for pins[i]; it is passed back on each
	 * setValue and on removeComponent.
	 */
	Pin pins[];
	int pinnums[];
	/**
	 * In states, 0 and 4 count as low, 1 and 5 as high, and 2, 3 and 6 as unknown; getNextStep
	 * throws on any other value.
	 */
	int states[];	// states of each pin
	int laststates[];	// last former states
	/**
	 * lastchgs counts cycles since the pin's level last changed and saturates at Long.MAX_VALUE;
	 * it is compared against spike and taddrset.
	 */
	long lastchgs[];		// time since last change

	int scalef;

	LCDDisplayGUI lcdgui;

	int ramaddr;	// current RAM address (visible by DDRAM/CGRAM)
	boolean incaddrmode;	// increment ramaddr on read/write
	boolean ddrammode;	// true if ddram selected
	boolean cgrammode;	// true if cgram selected
	boolean busyflag;		// busyflag

	/**
	 * When busytime expires with lastaction at STATE_READRAM or STATE_WRITERAM, ramaddr moves by
	 * one.
	 */
	int lastaction;	// last action executed (for busy state)

	/**
	 * rwline and rsline hold RW and RS as 1, 0 or -1, latched when enable turns high; later phases
	 * compare the live pins against them.
	 */
	int rwline;
	int rsline;

	boolean strict;	// be strict about technology

	static final int STATE_ENLOW=0;	// enable low state
	static final int STATE_ENLOWTOHIGH=1;	// low to high enable edge seen
	static final int STATE_RDRIVEDATA=2;	// we drive data
	static final int STATE_RDATAREADY=3;	// data is on the bus
	static final int STATE_RHIGHTOLOW=4;	// high to low enable edge seen
	static final int STATE_RDATALOW=5;		// data hold after falling enable edge
	static final int STATE_RADDRHOLD=6;	// time after enable edge for addresses
	/**
	 * STATE_FINISHCYCLE is 15, so it fills the whole low nibble and still ORs cleanly with device
	 * states, whose low nibbles are 0.
	 */
	static final int STATE_FINISHCYCLE=15;	// waiting for the minimum cycle time
	static final int STATE_UNINIT=0x0000;	// state when startup
	static final int STATE_RESET=0x0100;		// reset state
	static final int STATE_IDLE=0x0110;		// idle state
	static final int STATE_READRAM=0x0200;	// ddram/cgram read ongoing
	static final int STATE_WRITERAM=0x0210;	// ddram/cgram write ongoing
	static final int STATE_MASK=0xfff0;		// mask for idle/cycle ongoing.

	// low 4 bits are the state of the enable cycle,
	// the bits in STATE_MASK are the state of the device
	int lcdstate;

	/**
	 * time is the total of the cycles passed to doStep; as a BigInteger it cannot overflow, and
	 * cycstart is a snapshot of it.
	 */
	BigInteger time;

	long spike=1000000;	// maximum spike time
	long intclock=4000000000L;	// internal clock time
	/**
	 * resettime is the initial busytime, so the power-on reset lasts until this many cycles have
	 * passed.
	 */
	long resettime=10000000000000L;

	boolean normalreset;

	long contrwait=100000000;	// time to wait before contrast changes
	/**
	 * contracc stays between 0 and contrwait: it counts up toward switching the contrast flag on
	 * and down toward switching it off.
	 */
	long contracc;
	int contrlaststate;

	long hilightwait=100000000;	// time to wait before
							// hilight changes
	long hilightacc;
	int hilightlaststate;

	long tcycmin=500000000;	// minimum cycle time for enable cycle

	BigInteger cycstart;	// start of current cycle

	long enableedgemax=20000000;	// maximum rise time of enable
	long enableedgetime;	// time used at current rising edge so far.

	long tenablepw=230000000;	// minimum enable pulse width
	long enplength;		// time used in current enable-pulse

	long taddrset=40000000;	// setup time of RW/RS before the enable edge

	long taddrhold=10000000;	// address hold time after the
								// falling enable edge

	long tdataready=160000000; // time enable must be high
							// before data is driven

	long tdatahold=5000000;	// data hold time after the
						// falling enable edge
	long busytime;	// amount of time until busy clears.

	public LCDDisplay()
	{
		name=getComponentName();
		pins=new Pin[13];
		pinnums=new int[13];
		states=new int[13];
		laststates=new int[13];
		lastchgs=new long[13];

		for(int i=0;i<states.length;i++)
		{
			// Pins start as 3 in states, so a pin that still reads 3 on the first getNextStep
			// counts as unchanged.
			states[i]=3;
			laststates[i]=2;
			lastchgs[i]=0L;
		}

		lcdgui=new LCDDisplayGUI();
		lcdgui.setType(4,1,LCDDisplayGUI.TYPE_SMALL2x16);

		// initial reset after power on
		normalreset=true;
		// With normalreset set, the device starts in STATE_RESET with busytime=resettime, and
		// doStep moves it to STATE_IDLE when that busy time runs out.
		lcdstate = (normalreset)?STATE_RESET:STATE_UNINIT;

		lcdgui.setHilight(false);
		lcdgui.setContrast(false);

		time=BigInteger.ZERO;
		contracc=0;
		// contrlaststate starts at 3, which the settle logic groups with the low levels.
		contrlaststate=3;
		hilightacc=0L;
		hilightlaststate=3;

		incaddrmode=true;
		cgrammode=false;
		ddrammode=false;
		cycstart=time;
		busytime=resettime;
		busyflag=false;
		lastaction=STATE_UNINIT;	// not defined so far.
	}

	public String getComponentName()
	{
		return "LCDDisplay";
	}

	public String getDescription()
	{
		return "LCD Display";
	}

	public String getPinDescription(int num)
	{
		throw new InternalError();	// TODO
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name=name;
	}

	public int getParameterCount()
	{
		throw new InternalError();	// TODO
	}

	public Parameter[] getParameters()
	{
		throw new InternalError();	// TODO
	}

	public void setParameter(int num,Object val)
	{
		throw new InternalError();	// TODO
	}

	public int getPinCount()
	{
		return 13;
	}

	public void setPin(int num,Pin p)
	{
		// Detaches any old pin before attaching the new one, so no stale handle stays registered;
		// a null p just empties the slot. The new pin is given value 3, the value also used to
		// release the data bus.
		if(num>=13)
			throw new IllegalArgumentException("Can't set pin "+num);

		if(pins[num]!=null)
			pins[num].removeComponent(pinnums[num]);
		pins[num]=p;
		if(pins[num]!=null)
		{
			pinnums[num]=pins[num].addComponent();
			pins[num].setValue(3,pinnums[num]);
		}
	}

	public Pin getPin(int num)
	{
		if(num>=13)
			throw new IllegalArgumentException();
		return pins[num];
	}

	/**
	 * Returns the cycles until the next event doStep must see, or Long.MAX_VALUE if none is due,
	 * as the minimum over the contrast and hilight delays, the enable-cycle phase and busytime.
	 * Every pins entry must be set, since each one is read.
	 */
	public long getNextStep()
	{
		for(int i=0;i<pins.length;i++)
		{
			int j=pins[i].getValue();
			if(j!=states[i])
			{
				// a change between variants of the same level
				// is not counted as a change
				switch(j)
				{
					case(0):
					case(4):
					{
						if(isPinLow(i))
							states[i]=j;
						break;
					}

					case(1):
					case(5):
					{
						if(isPinHigh(i))
							states[i]=j;
						break;
					}

					case(2):
					case(3):
					case(6):
					{
						if(isPinUnknown(i))
							states[i]=j;
						break;
					}
					default:
						// Pin values outside 0 to 6 are rejected.
						throw new InternalError();

				}
				// Only a change of level reaches here, e.g. 1 to 0: laststates keeps 1 and
				// lastchgs restarts at 0. A move from 1 to 5 was already stored by the switch and
				// leaves both alone.
				if(j!=states[i])
				{
					laststates[i]=states[i];
					states[i]=j;
					lastchgs[i]=0;
				}
			}
		}

		long nextstep=Long.MAX_VALUE;
		// While the contrast pin differs from its settled level, a rise has contrwait-contracc
		// left and a fall has contracc left; e.g. contracc 40000000 on a rise leaves 60000000. A
		// low pin or a 3 after a low level, or a high pin after a high level, is adopted at once.
		if(states[PIN_CONTRAST]!=contrlaststate)
		{
			switch(contrlaststate)
			{
				case(0):
				case(3):
				case(4):
				{
					if(!isPinLow(PIN_CONTRAST)&&
						states[PIN_CONTRAST]!=3)
					{
						// wait until the contrast has risen
						long l=contrwait-contracc;
						if(l<nextstep)
							nextstep=l;
						break;
					}

					contrlaststate=states[PIN_CONTRAST];
					break;
				}

				case(1):
				case(5):
				{
					if(isPinHigh(PIN_CONTRAST))
					{
						contrlaststate=states[PIN_CONTRAST];
						break;
					}

					// wait until the contrast has fallen
					if(contracc<nextstep)
						nextstep=contracc;
					break;
				}

				default:
				{
					throw new InternalError("Illegal state "+contrlaststate);
				}
			}
		}

		// Same rules as for contrast, using hilightwait and hilightacc.
		if(states[PIN_HILIGHT]!=hilightlaststate)
		{
			switch(hilightlaststate)
			{
				case(0):
				case(3):
				case(4):
				{
					if(!isPinLow(PIN_HILIGHT)&&
						states[PIN_HILIGHT]!=3)
					{
						// wait until the hilight has risen
						long l=hilightwait-hilightacc;
						if(l<nextstep)
							nextstep=l;
						break;
					}

					hilightlaststate=states[PIN_HILIGHT];
					break;
				}

				case(1):
				case(5):
				{
					if(isPinHigh(PIN_HILIGHT))
					{
						hilightlaststate=states[PIN_HILIGHT];
						break;
					}

					// wait until the hilight has fallen
					if(hilightacc<nextstep)
						nextstep=hilightacc;
					break;
				}

				default:
				{
					throw new InternalError("Illegal state "+hilightlaststate);
				}
			}
		}

		// Only the phase in the low nibble picks the deadline here; the device bits play no part.
		switch(lcdstate & 0xf)
		{
			case(STATE_ENLOW):	// enable low
			{
				// Any non-low value opens a cycle, including an unknown one, and the cycle start
				// is taken here rather than in doStep. A high enable asks for an immediate step;
				// otherwise the step is capped at spike so a slow edge is noticed.
				if(states[PIN_ENABLE]!=0&&
					states[PIN_ENABLE]!=4)
				{
					// enable leaves low, a new cycle starts
					cycstart=this.time;
					enableedgetime=0;
					if(isPinHigh(PIN_ENABLE))
						nextstep=0;
					// Adds one to the low nibble: 0 becomes STATE_ENLOWTOHIGH and the device bits
					// are kept.
					lcdstate++;
					if(nextstep>spike)
						nextstep=spike;
				}

				break;
			}

			case(STATE_ENLOWTOHIGH):	// low to high enable edge seen
			case(STATE_RHIGHTOLOW):	// high to low enable edge seen
			{
				// doStep ends the edge as soon as enable is high or low; while it stays unknown
				// nothing is due.
				if(!isPinUnknown(PIN_ENABLE))
					nextstep=0;
				break;
			}

			case(STATE_RDRIVEDATA):	// we have to drive data
			{
				// doStep leaves this phase exactly when enplength reaches tdataready, so any
				// larger value means a step was overrun.
				if(enplength>=tdataready)
					throw new InternalError("Can't be in this state for such long time.");

				if(isPinLow(PIN_ENABLE))
				{
					nextstep=0;
					break;
				}
				// E.g. at enplength 60000000, another 100000000 of the 160000000 pass before the
				// byte goes on the bus.
				long l=tdataready-enplength;
				if(l<nextstep)
					nextstep=l;
				break;
			}

			case(STATE_RDATAREADY):
			{
				// A high enable with steady RW and RS sets no deadline. An unknown enable is due
				// once it has been unknown for spike cycles. A low enable or changed lines need an
				// immediate step, and doStep expects 0 cycles for the falling edge.
				if(!(isPinLow(PIN_ENABLE)) &&
					getReducedPinState(PIN_RW)==rwline&&
					getReducedPinState(PIN_RS)==rsline)
				{
					if(isPinUnknown(PIN_ENABLE))
					{
						long l=spike-lastchgs[PIN_ENABLE];
						if(nextstep>l)
							nextstep=l;
					}
				} else
				{
					nextstep=0;
				}
				break;
			}

			case(STATE_RDATALOW):
			{
				if(!isPinHigh(PIN_ENABLE)&&
					getReducedPinState(PIN_RW)==rwline&&
					getReducedPinState(PIN_RS)==rsline)
				{
					// Hold time left since the falling edge; e.g. at enplength 2000000, 3000000
					// remain.
					long l=tdatahold-enplength;
					if(l<nextstep)
						nextstep=l;

					if(isPinUnknown(PIN_ENABLE)&&nextstep>spike)
						nextstep=spike;
				} else
				{
					nextstep=0;
				}
				break;
			}

			case(STATE_RADDRHOLD):
			{
				if(!isPinHigh(PIN_ENABLE)&&
					getReducedPinState(PIN_RW)==rwline&&
					getReducedPinState(PIN_RS)==rsline)
				{
					// enplength keeps counting from the same falling edge through STATE_RDATALOW,
					// so with tdatahold 5000000 and taddrhold 10000000 this phase lasts another
					// 5000000.
					long l=taddrhold-enplength;
					if(l<nextstep)
						nextstep=l;

					if(isPinUnknown(PIN_ENABLE)&&nextstep>spike)
						nextstep=spike;
				} else
				{
					nextstep=0;
				}
				break;
			}

			case(STATE_FINISHCYCLE):
			{
				// A high enable here is a new cycle that came too early, and doStep reports it at
				// once.
				if(isPinHigh(PIN_ENABLE))
				{
					nextstep=0;
					break;
				}

				// Once the unknown enable has lasted spike, doStep has warned and only the cycle
				// time is waited for.
				if(isPinUnknown(PIN_ENABLE))
				{
					long l=spike-lastchgs[PIN_ENABLE];
					if(l>0&&l<nextstep)
						nextstep=l;
				}

				{
					// wait until the minimum cycle time has passed
					BigInteger bi;
					// The difference is used only when it fits in a long; a larger gap has already
					// covered tcycmin.
					if((bi=time.subtract(cycstart)).bitLength()<64)
					{
						long l=tcycmin-bi.longValue();
						if(l<nextstep)
							nextstep=l;
					}
				}

				break;
			}

			default:
			{
				throw new InternalError("Invalid state 0x"+
				Integer.toHexString(lcdstate));
			}

		}

		// busytime only counts down in doStep, so its end is a deadline as well.
		if(busytime>0&&busytime<nextstep)
			nextstep=busytime;

		return nextstep;
	}

	/**
	 * Advances the component by cycles, which must not exceed what getNextStep returned. The
	 * phases compare their counters with == against limits that getNextStep scheduled exactly, and
	 * several throw InternalError when a step overruns them.
	 */
	public void doStep(long cycles)
	{
		int i;
		for(i=0;i<lastchgs.length;i++)
		{
			lastchgs[i]+=cycles;
			if(lastchgs[i]<0)
				lastchgs[i]=Long.MAX_VALUE;
		}
		if(cycles>0)
			time=time.add(BigInteger.valueOf(cycles));

		// contracc moves toward the side the pin is heading. Worked case: with the flag off,
		// contracc 0 and the pin gone high, getNextStep returns 100000000, and doStep(100000000)
		// reaches contrwait and sets the flag.
		if(contrlaststate!=states[PIN_CONTRAST])
		{
			// A single step longer than contrwait could jump past the switch point, so it is
			// refused.
			if(cycles>contrwait)
				throw new InternalError();
			contracc+=(lcdgui.getContrast()?-cycles:cycles);
			if(lcdgui.getContrast())
			{
				if(contracc<0)
					throw new InternalError();

				if(contracc==0)
				{
					switch(states[PIN_CONTRAST])
					{
						// Low or 3 is the expected end of a fall; an unknown 2 or 6 still switches
						// the lamp off, but with a warning.
						case(0):
						case(3):
						case(4):
						{
							break;
						}
						case(2):
						case(6):
						{System.err.println("Contrast pin of "+
							getName()+
							" didn't reach valid state in time.");
							break;
						}
						default:
							throw new InternalError("Illegal state "+states[PIN_CONTRAST]);

					}
					System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#703: disabling contrast");
					contrlaststate=0;
					lcdgui.setContrast(false);
				}
			}else
			{
				if(contracc>contrwait)
					throw new InternalError();
				if(contracc==contrwait)
				{
					switch(states[PIN_CONTRAST])
					{
						case(1):
						case(5):
						{
							break;
						}
						case(2):
						case(6):
						{System.err.println("Contrast pin of "+
								getName()+
								" didn't reach valid state in time.");
							break;
						}
						default:
							throw new InternalError("Illegal state "+states[PIN_CONTRAST]);

					}
					System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#729: enabling contrast");
					contrlaststate=1;
					lcdgui.setContrast(true);
				}
			}
		} else
		{
			// With the pin settled, contracc drifts to the end that matches the flag: contrwait
			// when on, 0 when off. A later change then starts from the full delay.
			if(lcdgui.getContrast())
			{
				contracc+=cycles;
				// The check for a value below zero catches long overflow.
				if(contracc>contrwait||contracc<0)
				{
					contracc=contrwait;
				}
			}
			else
			{
				contracc-=cycles;
				if(contracc<0)
				{
					contracc=0;
				}

			}
		}

		// Same logic as for contrast, using hilightacc and hilightwait.
		if(hilightlaststate!=states[PIN_HILIGHT])
		{
			if(cycles>hilightwait)
				throw new InternalError();
			hilightacc+=(lcdgui.getHilight()?-cycles:cycles);
			if(lcdgui.getHilight())
			{
				if(hilightacc<0)
					throw new InternalError();

				if(hilightacc==0)
				{
					switch(states[PIN_HILIGHT])
					{
						case(0):
						case(3):
						case(4):
						{
							break;
						}
						case(2):
						case(6):
						{System.err.println("Hilight pin of "+
							getName()+
							" didn't reach valid state in time.");
							break;
						}
						default:
							throw new InternalError("Illegal state "+states[PIN_HILIGHT]);

					}
					System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#778: switching off background light");
					hilightlaststate=0;
					lcdgui.setHilight(false);
				}
			}else
			{
				if(hilightacc>hilightwait)
					throw new InternalError();
				if(hilightacc==hilightwait)
				{
					switch(states[PIN_HILIGHT])
					{
						case(1):
						case(5):
						{
							break;
						}
						case(2):
						case(6):
						{System.err.println("Hilight pin of "+
								getName()+
								" didn't reach valid state in time.");
							break;
						}
						default:
							throw new InternalError("Illegal state "+states[PIN_HILIGHT]);

					}
					System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#804: Enabling background light of "+getName());
					hilightlaststate=1;
					lcdgui.setHilight(true);
				}
			}
		} else
		{
			if(lcdgui.getHilight())
			{
				hilightacc+=cycles;
				if(hilightacc>hilightwait||hilightacc<0)
				{
					hilightacc=hilightwait;
				}
			}
			else
			{
				hilightacc-=cycles;
				if(hilightacc<0)
				{
					hilightacc=0;
				}

			}
		}

		// At expiry the busy flag clears, a power-on reset ends, and a finished RAM access steps
		// the address.
		if(busytime>0)
		{
			busytime-=cycles;
			if(busytime<0)
				throw new InternalError();
			if(busytime==0)
			{
				busytime=0;

				busyflag=false;
				System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#842: leaving busy state in component "+name);
				// the busy time after power-on ends the reset
				if((lcdstate & STATE_MASK)==STATE_RESET)
					lcdstate=STATE_IDLE|(lcdstate & 0xf);

				// after a RAM access the address moves on
				if(lastaction==STATE_READRAM||lastaction==STATE_WRITERAM)
				{
					// ramaddr wraps within 7 bits: 0x7f steps up to 0x00, and 0x00 steps down to
					// 0x7f.
					if(incaddrmode) ramaddr++;
					else ramaddr--;
					ramaddr&=0x7f;
					// A further busy time of intclock*1.5 (6000000000 by default) follows the
					// address step. Setting lastaction to STATE_IDLE stops that second expiry from
					// stepping again.
					busytime=intclock+intclock/2;
					lastaction=STATE_IDLE;
				}
			}
		}

		switch(lcdstate & 0xf)
		{

			case(STATE_ENLOW):	// enable low
			{
				break;
			}

			case(STATE_ENLOWTOHIGH):	// low to high enable edge seen
			{
				// Counts how long the enable edge has taken so far, saturating on overflow.
				enableedgetime+=cycles;
				if(enableedgetime<0)
					enableedgetime=Long.MAX_VALUE;

				// Enable has reached high: latch RW and RS, run the strict timing checks, and
				// start the read.
				if(isPinHigh(PIN_ENABLE))
				{
					if(strict&&enableedgetime>=enableedgemax)
						System.out.println("Rise of enable of "+
						getName()+" not fast enough, check circuit design.");

					enplength=0;
					rwline=getReducedPinState(PIN_RW);
					rsline=getReducedPinState(PIN_RS);

					if(rwline==-1)
						System.err.println("RW-pin of "+
						getName()+
						" has unknown state, check circuit design.");
					else
					{
						// lastchgs[PIN_RW] is the time since RW last changed, so anything under
						// taddrset means the setup time was missed.
						if(lastchgs[PIN_RW]<taddrset&&strict)
						{
							System.out.println("RW-pin not stable long enough");
						}
					}
					if(rsline==-1)
						System.err.println("RS-pin of "+
						getName()+
						" has unknown state, check circuit design.");
					else
					{
						if(lastchgs[PIN_RS]<taddrset&&strict)
						{
							System.out.println("RS-pin not stable long enough");
						}
					}

					if(rwline==1)
					{
						// A read before idle, i.e. in STATE_UNINIT or STATE_RESET, forces idle and
						// clears busy so the read can go on.
						if( (lcdstate & STATE_MASK)<(STATE_IDLE & STATE_MASK) )
						{
							System.err.println("Read on uninitialized device "+getName()+
							", check circuit design.");
							busytime=0;
							lcdstate=STATE_IDLE|STATE_ENLOWTOHIGH;
							busyflag=false;
						}

						if(rsline==1)
						{
							if( busyflag||busytime>0 )
							{
								System.err.println("Read ram call on device "+getName()+
								" while busy, check design.");
								busyflag=false;
								busytime=0;
							}

							// When neither memory is selected, DDRAM is assumed and selected from
							// then on.
							if(!ddrammode&&!cgrammode)
							{
								System.err.println("Trying to read data while "+
								"source (cgram or ddram) is not clearly specified!");
								System.err.println("You may get this warning because the datasheet is not accurate on how\n"+
								"transitions between the two states work, so I assume a ddram read.");
								ddrammode=true;
							}

						}

						// The data pins read 2, unknown, until tdataready has passed.
						for(i=PIN_DATA0;i<=PIN_DATA7;i++)
							pins[i].setValue(2,pinnums[i]);

						// Both data reads and status reads set the device state to STATE_READRAM.
						lcdstate=STATE_READRAM|STATE_RDRIVEDATA;
					}	else
					{
						throw new InternalError("Write not implemented");
					}

					break;
				}

				// Enable fell back to low without reaching high: return to STATE_ENLOW with the
				// device bits kept.
				if(isPinLow(PIN_ENABLE))
				{
					lcdstate=(lcdstate & STATE_MASK)|STATE_ENLOW;
					if(enableedgetime>=spike&&strict)
					{
						System.out.println(
						"Enable got unknown for more than spike time, check your circuit design.");
					}
				}
				break;
			}

			case(STATE_RDRIVEDATA):	// we have to drive data
			{
				enplength+=cycles;
				if(enplength < 0)
					enplength = Long.MAX_VALUE;

				// An aborted read releases the bus and sets STATE_IDLE with phase 0.
				if(isPinLow(PIN_ENABLE))
				{
					System.err.println("Enable pin got low too fast, terminating read cycle.\n"+
					"Check your circuit design.");
					// release the data bus
					for(i=PIN_DATA0;i<=PIN_DATA7;i++)
						pins[i].setValue(3,pinnums[i]);
					lcdstate=STATE_IDLE;
					break;
				}

				if( (getReducedPinState(PIN_RW)!=rwline) ||
				    (getReducedPinState(PIN_RS)!=rsline) )
				{
					System.err.println("Addresslines of "+
					getName()+
					" not stable while chip enabled, check circuit design.");
				}
				if(enplength > tdataready)
				{
					throw new InternalError();
				}
				// Waits until enplength equals tdataready exactly, which getNextStep schedules.
				if(enplength < tdataready)
				{
					break;
				}

				// Phase 2 becomes 3, STATE_RDATAREADY.
				lcdstate++;
				{
					int val=-1;
					if(rsline==1)
					{
						if(ddrammode)
						{
							val=lcdgui.getRamData(ramaddr);
						}
						if(cgrammode)
						{
							throw new InternalError();
						}
					} else	// read busy flag and address
					{
						// Status byte: bit 7 is busy and bits 0 to 6 are the address; e.g. ramaddr
						// 0x25 while busy gives 0xa5.
						val= ramaddr | (busyflag?0x80:0) ;
					}
					if(val==-1)
						throw new InternalError();
					System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#1001: writing value 0x"+
						Integer.toHexString(val)+
						" to data port of component "+getName());
					// Bit n of val goes to pin n as 1 or 0.
					for(int n=0;n<8;n++)
						pins[n].setValue(
							(val&(1<<n))!=0?1:0,
							pinnums[n]);

				}
				break;
			}

			case(STATE_RDATAREADY):
			{
				enplength+=cycles;
				if(enplength < 0)
					enplength = Long.MAX_VALUE;

				if(
					   (getReducedPinState(PIN_RW)!=rwline)
					|| (getReducedPinState(PIN_RS)!=rsline))
				{
					System.err.println("Addresslines of "+
					getName()+
					" not stable while chip enabled, check circuit design.");
					// warned once, the changed lines count from here on
					rwline=getReducedPinState(PIN_RW);
					rsline=getReducedPinState(PIN_RS);
				}

				if(isPinHigh(PIN_ENABLE))
					break;
				if(isPinLow(PIN_ENABLE))
				{
					// getNextStep returns 0 on a low enable in this phase, so the fall arrives in
					// a zero-cycle step and enplength is the exact pulse width.
					if(cycles!=0)
						throw new InternalError("getStep failed, cycles="+cycles+" found.");
					if(enplength < tenablepw)
					{
						System.err.println("Enable pulse for device "+
						getName()+
						" too short, check circuit design.");
					}

					// Adding 2 skips STATE_RHIGHTOLOW and goes straight to STATE_RDATALOW;
					// enplength restarts so it times the hold after the falling edge.
					lcdstate+=2;
					enplength=0;
					System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#1036: entering read data low state in "+name);

					// A data read (RS 1) starts a busy time of intclock*10, 40000000000 by
					// default.
					if(rsline==1)
					{
						busytime=intclock*10;
						busyflag=true;
					}
					break;
				}

				// enable is unknown
				if(lastchgs[PIN_ENABLE]>spike)
					throw new InternalError();
				if(lastchgs[PIN_ENABLE]<spike)
					break;

				lcdstate++;
				System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#1051: entering read high to low state in "+name);
				break;
			}

			case(STATE_RHIGHTOLOW):	// high to low enable edge seen
			{
				enplength+=cycles;
				if(enplength < 0)
					enplength = Long.MAX_VALUE;

				// enable back high: the data stays ready
				if(isPinHigh(PIN_ENABLE))
					lcdstate--;
				// Same transition as the falling edge in STATE_RDATAREADY: the hold is timed from
				// here and a data read sets busy.
				if(isPinLow(PIN_ENABLE))
				{
					// 4 to 5, as from STATE_RDATAREADY when enable falls
					lcdstate++;
					enplength=0;
					if(rsline==1)
					{
						busytime=intclock*10;
						busyflag=true;
					}
				}
				break;
			}

			case(STATE_RDATALOW):
			{
				enplength+=cycles;
				if(enplength < 0)
					enplength = Long.MAX_VALUE;

				if( (getReducedPinState(PIN_RW)!=rwline)
					|| (getReducedPinState(PIN_RS)!=rsline))
				{
					System.err.println("Addresslines of "+
					getName()+
					" not stable while chip enabled, check circuit design.");
					// warned once, the changed lines count from here on
					rwline=getReducedPinState(PIN_RW);
					rsline=getReducedPinState(PIN_RS);
				}

				// Holding goes on while enable is low or unknown for less than spike. A high
				// enable, or an unknown one that has just reached spike, counts as a new rise that
				// came too early.
				if(!isPinHigh(PIN_ENABLE) &&
				   !(isPinUnknown(PIN_ENABLE) && lastchgs[PIN_ENABLE]==spike) )
				{
					// The bus is released exactly at tdatahold after the falling edge.
					if(enplength == tdatahold)
					{
						// release the data bus
						for(i=PIN_DATA0;i<=PIN_DATA7;i++)
							pins[i].setValue(3,pinnums[i]);
						lcdstate++;
						System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#1076: entering read address hold state in "+name);
					}
					break;
				}

				System.err.println("Enable on device "+
					getName()+
					" started to rise while cycle not complete, check circuit design.");
				throw new InternalError();
			}

			case(STATE_RADDRHOLD):
			{
				enplength+=cycles;
				if(enplength < 0)
					enplength = Long.MAX_VALUE;

				if( (getReducedPinState(PIN_RW)!=rwline)
					|| (getReducedPinState(PIN_RS)!=rsline))
				{
					System.err.println("Addresslines of "+
					getName()+
					" not stable while chip enabled, check circuit design.");
					// warned once, the changed lines count from here on
					rwline=getReducedPinState(PIN_RW);
					rsline=getReducedPinState(PIN_RS);
				}

				if(!isPinHigh(PIN_ENABLE) &&
				   !(isPinUnknown(PIN_ENABLE) && lastchgs[PIN_ENABLE]==spike) )
				{
					if(enplength == taddrhold)
					{
						// Keeps only the device bits, i.e. phase 0.
						lcdstate&=STATE_MASK;
						BigInteger bi;
						// If less than tcycmin has passed since cycstart, wait in
						// STATE_FINISHCYCLE; e.g. ending 300000000 after cycstart waits 200000000
						// more.
						if((bi=time.subtract(cycstart)).bitLength()<64&&bi.longValue()<tcycmin)
						{
							lcdstate|=STATE_FINISHCYCLE;
							System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#1105: entering finish state in "+name);
							break;
						}
						// as at the end of STATE_FINISHCYCLE
						lastaction=lcdstate & STATE_MASK;
						lcdstate=STATE_IDLE;
						System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#1107: entering idle state in "+name);
					}
					break;
				}

				System.err.println("Enable on device "+
					getName()+
					" started to rise while cycle not complete, check circuit design.");
				throw new InternalError();
			}

			case(STATE_FINISHCYCLE):
			{
				enplength+=cycles;
				if(enplength < 0)
					enplength = Long.MAX_VALUE;

				if(isPinHigh(PIN_ENABLE))
				{
					System.err.println("Time between 2 enable cycles for component "+
					getName()+" too short, check circuit design.");

					throw new InternalError();
				}

				// Warns when an unknown enable has lasted exactly spike, the moment getNextStep
				// schedules.
				if(isPinUnknown(PIN_ENABLE)&&
					lastchgs[PIN_ENABLE]==spike	)
				{
					System.err.println("Slow enable pin rise for component "+
					name+" while last enable cycle not complete.");
				}

				// stay here until the minimum cycle time has passed
				BigInteger bi;
				// Stays here until tcycmin has passed since cycstart.
				if((bi=time.subtract(cycstart)).bitLength()<64&&bi.longValue()<tcycmin)
				{
					break;
				}

				lastaction=lcdstate & STATE_MASK;
				lcdstate=STATE_IDLE;

				System.err.println("TRACE"+'\t'+"fips.sim.dig.comp.LCDDisplay#1131: entering idle state in "+name);
				break;
			}

			default:
			{
				throw new InternalError("Illegal lcd state 0x"
					+Integer.toHexString(lcdstate));
			}

		}
	}

	public void reset()
	{
		throw new InternalError();	// TODO
	}

	public void writeState(ObjectOutputStream oos) throws IOException
	{
		throw new InternalError();	// TODO
	}

	public void readState(ObjectInputStream ois) throws IOException
	{
		throw new InternalError();	// TODO
	}


	public Dimension getSize()
	{
		// The size comes from the GUI.
		return lcdgui.getSize();
	}

	public void setGUIParameters(Point offs,int scale,int rot)
	{
		throw new InternalError();	// TODO
	}

	public int getOrientation()
	{
		throw new InternalError();	// TODO
	}

	public void repaint(Graphics g)
	{
	}

	public void update(Graphics g)
	{
	}

	public boolean needsUpdate()
	{
		// Returns true on every call, so an update is always requested.
		return true;
	}

	public void doClick(int x,int y,int button)
	{
		// don't care
	}

	public Point getPinPos(int num)
	{
		throw new InternalError();	// TODO
	}

	boolean isPinHigh(int num)
	{
		return states[num]==1||
				states[num]==5;
	}

	boolean isPinLow(int num)
	{
		return states[num]==0||
				states[num]==4;
	}

	boolean isPinUnknown(int num)
	{
		// Value 3 counts as unknown, just like 2 and 6.
		return states[num]==2||
			states[num]==6||
			states[num]==3;
	}

	// 1 for high, 0 for low, -1 for unknown
	int getReducedPinState(int num)
	{
		// Folds 1 and 5, and 0 and 4, together, so the RW and RS stability checks ignore a change
		// that keeps the same level.
		if(	states[num]==1||
					states[num]==5)
				return 1;
		if(	states[num]==0||
					states[num]==4)
				return 0;
		return -1;
	}

	public Object clone()
	{
		throw new InternalError();	// TODO
	}

}
