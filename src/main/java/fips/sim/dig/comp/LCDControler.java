/*
 * Builds a state machine that watches the display's contrast and hilight lines and calls
 * setContrast or setHilight on the display GUI when a line settles. Each line gets its own state
 * group from initPinSchmittTrigger, a four-state cycle InitLow, Low, InitHigh, High. The change
 * actions reach the GUI through reflection-based ActionMethod objects. setValues copies pin states
 * into machine variables; LCDDisplay2 calls it and then drives the machine through getNextStep and
 * doStep.
 */
package fips.sim.dig.comp;

import fips.sim.dig.comp.fsm.ActionMethod;
import fips.sim.dig.comp.fsm.FSMachine;
import fips.sim.dig.comp.fsm.StateAction;
import fips.sim.dig.comp.fsm.StateDef;
import fips.sim.dig.comp.fsm.Transition;

import java.lang.reflect.Method;

public class LCDControler extends FSMachine {

  /**
   * Receives the setContrast and setHilight calls; must not be null, since its class is searched
   * for those methods.
   */
  private LCDDisplayGUI display;
  
  static final int VARS_CONTRAST  = 0;
  static final int VARS_HILIGHT   = 1;

  /**
   * With hold enabled, a trigger uses variables vpos to vpos+2, so RW at 2 occupies 2 to 4 and RS
   * starts at 5.
   */
  static final int VARS_RW      = 2;
  static final int TIMERS_RW    = 2;
  
  static final int VARS_RS      = 5;
  static final int TIMERS_RS    = 3;

  /** Duration of a pin change to count as spike.
   */
  private long spike = 1000000;

  /**
   * Passed as the maxrise argument, which initPinSchmittTrigger does not read.
   */
  long contrwait = 100000000;
  long hilightwait = 100000000;
  
  
  /** Specialized Stateful Micromachine.
   * @param display Reference to the controlled GUI object.
   */
  public LCDControler (LCDDisplayGUI display) {
    super(8,4);
    this.display = display;

    // Each init method sets the initial state of its own group, so the two groups are independent.
    initContrastFSM();

    initHilightFSM();

  }


  /**
   * Entering Low calls setContrast(true) and entering High calls setContrast(false), using
   * variable 0 and timer 0.
   */
  void initContrastFSM () {
    String group = "Contrast";
    try {
      Class[] prms = new Class[] { boolean.class };
      Object[] objs;

      objs = new Object[] { new Boolean(true) }; 
      ActionMethod moff =
	new ActionMethod(display,
			 display.getClass()
			 .getMethod("setContrast", prms), objs);

      objs = new Object[] { new Boolean(false) }; 
      ActionMethod mon =
	new ActionMethod(display,
			 display.getClass()
			 .getMethod("setContrast", prms), objs);
      
      // hold is false, so the display methods are called directly, without doSample.
      initPinSchmittTrigger(group, spike, contrwait,
			    0, VARS_CONTRAST,
			    moff, mon, false);

    } catch (NoSuchMethodException nme) { throw new InternalError(); }
    
    setInitialState("Contrast InitLow", group);
  }


  
  /**
   * Entering Low calls setHilight(false) and entering High calls setHilight(true), using variable
   * 1 and timer 1; it also receives contrwait.
   */
  void initHilightFSM () {
    String group = "Hilight";
    try {
      Class[] prms = new Class[] { boolean.class };
      Object[] objs;

      objs = new Object[] { new Boolean(false) }; 
      ActionMethod moff =
	new ActionMethod(display,
			 display.getClass()
			 .getMethod("setHilight", prms), objs);

      objs = new Object[] { new Boolean(true) }; 
      ActionMethod mon =
	new ActionMethod(display,
			 display.getClass()
			 .getMethod("setHilight", prms), objs);
      
      initPinSchmittTrigger(group, spike, contrwait,
			    1, VARS_HILIGHT,
			    moff, mon, false);

    } catch (NoSuchMethodException nme) { throw new InternalError(); }
    
    setInitialState(group + " InitLow", group);
  }


  
  /**
   * Builds an RW group with sample-and-hold but no display actions, so doSample receives a null
   * action.
   */
  void initAddrFSM () {
    try {
      initPinSchmittTrigger("RW",
			    spike, -1,
			    VARS_RW, TIMERS_RW,
			    null, null, true);
      
      setInitialState("RW InitLow", "RW");
    } catch (NoSuchMethodException nsm) {
      nsm.printStackTrace();
      throw new InternalError();
    }

  }

  


  /**
   * Both Init states start the timer and run the off or on action on their way to Low or High. Low
   * and High decrement the timer while staying, and leave on the opposite pin level, so the group
   * cycles InitLow, Low, InitHigh, High, then back to InitLow.
   */
  void initPinSchmittTrigger (String name, long spike, long maxrise,
			      int vpos, int tpos,
			      ActionMethod offmeth, ActionMethod onmeth,
			      boolean hold)
    throws NoSuchMethodException
  {
    Class[] prms = null;
    
    // Start with the pin in unknown state
    setValue(3, vpos);

    // Create state group and states
    createStateGroup(name);
    // State names are prefixed with the group name, which setInitialState callers must match, e.g.
    // "Contrast InitLow".
    StateDef st_ilow = new StateDef(this, name + " InitLow", name);
						
    StateDef st_low = new StateDef(this, name + " Low", name);
    st_low.stayactions = new StateAction[1];
    st_low.stayactions[0] = new StateAction(StateAction.ACTION_DECTIMER, tpos, -1, -1, 0);
    
    StateDef st_ihigh = new StateDef(this, name + " InitHigh", name);
    
    StateDef st_high = new StateDef(this, name + " High", name);
    st_high.stayactions = new StateAction[1];
    st_high.stayactions[0] = new StateAction(StateAction.ACTION_DECTIMER, tpos, -1, -1, 0);


    Method sample_method = null;
    // Found by reflection with this exact signature, so doSample must stay public with (int,
    // String, ActionMethod) or NoSuchMethodException is thrown.
    if (hold) {
      prms = new Class[] { int.class, String.class, ActionMethod.class };
      sample_method =
	getClass().getMethod("doSample", prms);
    }

    // Enter low state
    Transition t = new Transition(this);
    t.changeactions = new StateAction[1];
    // Starts the timer, which Low then decrements on each stay.
    t.changeactions[0] = new StateAction(StateAction.ACTION_SETTIMER, tpos, -1, -1, 0);
    if (hold) {
      t.changemethod =
	new ActionMethod(this, sample_method, new Object[] { new Integer(vpos), name, offmeth });
    } else {
      t.changemethod = offmeth;
    }
    // Add transition
    st_ilow.addTransition(t, st_low);
    
    
    // Leave low state when pin goes high
    Transition gethigh = new Transition(this);
    // Create condition "isHigh(varnum)"
    gethigh.conditions = new int[1][];
    // Only levels 1 or 5 count as high, so an unknown level keeps the machine in Low.
    gethigh.conditions[0] = createIsHighCondition(vpos);
    // Add transition
    st_low.addTransition(gethigh, st_ihigh);

    
    // Enter high state
    t = new Transition(this);
    t.changeactions = new StateAction[1];
    t.changeactions[0] = new StateAction(StateAction.ACTION_SETTIMER, tpos, -1, -1, 0);
    if (hold) {
      t.changemethod =
	new ActionMethod(this, sample_method, new Object[] { new Integer(vpos), name, onmeth });
    } else {
      t.changemethod = onmeth;
    }
    // Add transition
    st_ihigh.addTransition(t, st_high);
    
    
    // Leave high state when pin goes low
    Transition getlow = new Transition(this);
    // Create condition "isLow(varnum)"
    getlow.conditions = new int[1][];
    // Only levels 0 or 4 count as low.
    getlow.conditions[0] = createIsLowCondition(vpos);
    // Add transition
    st_high.addTransition(getlow, st_ilow);

    
  }
  


  /**
   * Copies the line's value into slot vpos+2 when slot vpos+1 is zero, otherwise reports the value
   * it switched to; either way the wrapped action still runs.
   */
  public void doSample (int vpos, String group, ActionMethod action) {
    if (statevars[vpos+1] == 0) {
      newvars[vpos+2] = statevars[vpos];
    } else {
      println(group + "-pin didn't keep state, switched to " + 
	      statevars[vpos]);
    }
    // initAddrFSM passes no action, hence the null check.
    if (action != null) {
      action.invoke();
    }
  }
  
  
  /** Create "isHigh(varnum)" condition.
   * @param varnum Variable number for witch to create condition.
   */
  int[] createIsHighCondition (int varnum) {
    // Values 1 and 5 match LCDDisplay2.isPinHigh.
    int[] r = new int[4];
    r[0] = Transition.COND_ISIN;
    r[1] = varnum;
    r[2] = 1;
    r[3] = 5;
    return r;
  }



  /** Create "isLow(varnum)" condition.
   * @param varnum Variable number for witch to create condition.
   */
  int[] createIsLowCondition (int varnum) {
    int[] r = new int[4];
    r[0] = Transition.COND_ISIN;
    r[1] = varnum;
    r[2] = 0;
    r[3] = 4;
    return r;
  }


  /**
   * Values 2, 6 and 3 match LCDDisplay2.isPinUnknown.
   */
  int[] createIsUnknownCondition (int varnum) {
    int[] r = new int[5];
    r[0] = Transition.COND_ISIN;
    r[1] = varnum;
    r[2] = 2;
    r[3] = 6;
    r[4] = 3;
    return r;
  }
  

  /**
   * Takes the full pin-state array indexed by LCDDisplay2 pin numbers, but copies only the
   * contrast and hilight lines into variables 0 and 1.
   */
  public void setValues (int[] values) {
    System.err.println("ARM\tfips.sim.dig.comp.LCDControler.setValues()");
    setValue(values[LCDDisplay2.PIN_CONTRAST], VARS_CONTRAST);
    setValue(values[LCDDisplay2.PIN_HILIGHT], VARS_HILIGHT);
  }
  
  
  /**
   * All of this machine's messages go to standard error with this fixed prefix.
   */
  public void println (String text) {
    System.err.println("ERROR\tfips.sim.dig.comp.LCDControler#326: msg: " + text);
  }


}
