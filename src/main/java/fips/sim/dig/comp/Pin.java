package fips.sim.dig.comp;

/**
 Pin Values. This is rather complex - for the normal case of a non-conflicting state it is a simple
 enum info, but in case of multiple drivers and pull-up/down resistors it is a complete statemachine.<p>
 
 Every component must have added at least one sub-component to itself per pin, and later update
 that values (via .setValue()) when its property changes.<p>
 */

public class Pin {
	/** Pin carries (or should carry) a logical LOW. */
	public static final int LOW  = 0;
	/** Pin carries (or should carry) a logical HIGH. */
	public static final int HIGH = 1;
	/** Pin value is unknown, can't be evaluated reliably. */
	public static final int UNKNOWN = 2;
	/** Pin is high impedance, sub-value was not set. */
	public static final int HiZ = 3;
	/** Pin is weak low (aka pull-down), sub-value was not set. */
	public static final int WEAKLOW = 4;
	/** Pin is weak high (aka pull-up), sub-value was not set. */
	public static final int WEAKHIGH = 5;
	/** Pin is weak unknown, sub-value was not set. */
	public static final int WEAKUNKN = 6;
	
	/** transition table: combines the current state with a sub-state, indexed [state][substate] */
	static final int[][] transitions = {	{LOW   ,                 UNKNOWN,UNKNOWN,    LOW    ,    LOW  ,    LOW   ,        LOW},
											{UNKNOWN,                HIGH   ,UNKNOWN,    HIGH   ,    HIGH ,    HIGH  ,       HIGH},
											{UNKNOWN,                UNKNOWN,UNKNOWN,    UNKNOWN,    UNKNOWN,  UNKNOWN,      UNKNOWN},
											{LOW   ,                 HIGH   ,UNKNOWN,    HiZ    ,    WEAKLOW,  WEAKHIGH,  WEAKUNKN},
											{LOW   ,                 HIGH   ,UNKNOWN,    WEAKLOW,    WEAKLOW,  WEAKUNKN,  WEAKUNKN},
											{LOW   ,                 HIGH   ,UNKNOWN,    WEAKHIGH,   WEAKUNKN, WEAKHIGH,  WEAKUNKN},
											{LOW   ,                 HIGH   ,UNKNOWN,    WEAKUNKN,   WEAKUNKN, WEAKUNKN,  WEAKUNKN}	};
	
	/**
	 * This is one past the highest slot in use; removed slots below it stay as -1 holes.
	 */
	int maxstate;
	/** sub-states of the connected components, -1 marks an unused entry */
	int[] states;
	
	/** Set to true when a sub-state was added, removed or changed. Initially false. */
	boolean changed;
	int state;
	
	public Pin() {
		this.maxstate = 0;
		this.state = HiZ;
		this.states = new int[8];
		this.changed = false;
	}
	
	public synchronized int getComponentCount() {
		int cnt = maxstate;
		for(int i=0;i<maxstate;i++)
			if (states[i]<0)
				cnt--;
		return cnt;
	}
	
	/** creates and returns a new component */
	public synchronized int addComponent() {
		// New slots are appended while the 8 last. Freed holes are reused only once all 8 have
		// been handed out, and a ninth live component throws.
		if (maxstate < states.length) {
			int i = maxstate;
			states[i] = HiZ;
			maxstate++;
			changed = true;
			return i;
		} else {
			// find unused entry
			for(int i=0;i<maxstate;i++) {
				if (states[i]<0) {
					states[i] = HiZ;
					changed = true;
					return i;
				}
			}
			// array is full and can't grow
			throw new InternalError("No array enlarge yet");
		}
	}
	
	public synchronized void removeComponent(int num) {
		int i;
		
		// num must be a live slot; removing it twice throws.
		if (states[num]<0)
			throw new IllegalArgumentException();
		states[num] = -1;
		changed = true;
		
		// Trailing holes are trimmed, so maxstate shrinks: [HiZ, -1] after removing slot 0 gives
		// 0.
		i = maxstate;
		while ((i>0)&&(states[i-1]==-1))
			i--;
		if (i!=maxstate)
			this.maxstate = i;
	}
	
	/** returns the calculated state value */
	public synchronized int getValue() {
		// The value is recomputed only after a change; with no live components it is HiZ.
		if (changed) {
			this.state = HiZ;
			int i;
			for(i=0;i<maxstate;i++)
				if (states[i]>=0) {
					// Each live sub-state is folded in, starting from HiZ, which leaves any value
					// unchanged. The table is symmetric, so order does not matter. Disagreeing
					// strong drivers give UNKNOWN, a strong driver beats any weak one, and weak
					// low with weak high gives WEAKUNKN. Example: WEAKHIGH then LOW gives LOW.
					this.state = transitions[this.state][states[i]];
				}
			changed = false;
		}
		return state;
	}
	/** sets the state of a single sub-state */
	public synchronized void setValue(int val, int num) {
		if ((states[num]<0)||(val<0)||(val>WEAKUNKN))
			throw new IllegalArgumentException("Illegal setValue(val="+val+", num="+num+").");
		if (states[num] != val) {
			states[num] = val;
			changed = true;
		}
	}

	/** for every state, the (high-level) reduced state symbol. Other states are -1 */
	private static final int[] redstates = {LOW,HIGH,-1,-1,LOW,HIGH,-1};
	/** reduces state to high level (only LOW/HIGH). Generates an exception for invalid arguments. */
	public static int getReducedState(int val) {
		// UNKNOWN, HiZ and WEAKUNKN map to -1; values outside 0 to 6 throw
		// ArrayIndexOutOfBoundsException.
		return redstates[val];
	}
}
