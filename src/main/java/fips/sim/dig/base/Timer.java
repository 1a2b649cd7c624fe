package fips.sim.dig.base;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * This class manages the time (e.g. realtime/simulation) of the simulation.
 * Via addTimerListener, listeners can be added to get timer-state-change events.
 */
public class Timer
implements Runnable
{
	public Timer()
	{
		listeners=new ArrayList();
		realtime=true;
		thread=null;
	}

	/**
	 * adds a timer listener to the list of timer.
	 */
	public void addTimerListener(TimerListener t)
	{
		synchronized(listeners)
		{
			if (t!=null)
				listeners.add(t);
		}
	}

	/**
	 * remove a timer Listener.
	 * if the listener is not in the list, nothing is done.
	 */
	public void removeTimerListener(TimerListener t)
	{
		synchronized(listeners)
		{
			listeners.remove(t);
		}
	}

	/**
	 * sends to all listener the given state
	 */
	private void fireTimerState(int state)
	{
		// Callbacks run in the stepping thread with the list locked, so other threads' add/remove
		// calls wait until every listener has been notified.
		synchronized(listeners)
		{
			for(int i=0;i<listeners.size();i++)
			{
				TimerListener tl=(TimerListener)listeners.get(i);
				switch (state)
				{
					case TIMER_STARTED:
						tl.timerStarted(time);
						break;
					case TIMER_STOPPED:
						tl.timerStopped(time);
						break;
					case TIMER_STEP:
						tl.timerStepComplete(time);
						break;
					default:
						throw new IllegalArgumentException("State "+state);
				}
			}
		}
	}

	/**
     * has to be called to synchronise all component steps.
     * After a component is created, it MUST be added to the
     * timer via this method. A component might only be added
     * once to this model.
     */
	public synchronized void addComponent(Component c)
	{
		// A component may be registered only once, judged by its equals.
		if (components.contains(c))
			throw new IllegalArgumentException();
		components.add(c);
	}

	/**
     * remove a component from management. A component that was not added is ignored.
     */ 
	public synchronized void removeComponent(Component c)
	{
		components.remove(c);
	}

	/**
	 * starts the timing. This starts a seperate thread and returns.
     * The simulation runs till the given end time is reached or
     * stopTimer is called; if end==null, it runs till stopTimer is called.
     * <br>The method throws a Exception if the timer is allready running.
     * @param end at which point in simulation the timer should stop.
     */
	public synchronized void startTimer(BigInteger end)
	{
		if (thread!=null)
			throw new IllegalThreadStateException("Timer still running.");
		// A non-null thread marks the timer as running until run finishes.
		thread=new Thread(this);
		this.end=end;
		thread.start();
	}

	/**
	 * runs a single simulation step in the calling thread.
	 */
	public synchronized void doStep()
	{
		System.err.println("TRACE\t"+"fips.sim.dig.base.Timer.doStep() at "+time); // TRACE
		if (thread!=null)
			throw new IllegalThreadStateException("Timer allready running.");
		// Runs in the caller's thread, holding the timer lock, until time has advanced by at least
		// one fs.
		end=time.add(BigInteger.ONE);
		run();
		System.err.println("ARM\t"+"fips.sim.dig.base.Timer.doStep() timer now "+time);
	}

	/**
     * Determines if the timer is running.
     */
	public synchronized boolean isRunning()
	{
		return thread!=null;
	}

	/**
    * stops the timer and waits till the timer thread has finished.
    */
	public synchronized void stopTimer()
	{
		while(thread!=null)
		{
			// Zero ends the loop because time never drops below zero. Interrupts do not end the
			// wait.
			end=BigInteger.ZERO;
			try
			{
				this.wait();
			}
			catch(InterruptedException ie)
			{}
		}
	}

	/**
	 * gets the current value of the timer (that is the sum of all steps taken
	 * till now).
	 */
	public synchronized BigInteger getTimerValue()
	{
		return time;
	}

	/**
	 * Gets the value to which the timer should run.
	 * @see Timer#startTimer
	 */
	public synchronized BigInteger getTimerEnd()
	{
		return end;
	}

	/**
	 * This method should not be called from outside. It is the method run by the
     * thread created in the start method.
     */
	public void run()
	{
		// Femtoseconds per millisecond.
		BigInteger ms=BigInteger.valueOf(1000000000000l);
		long start=System.currentTimeMillis();
		// Moves the real-time origin back by the simulated time already elapsed, so pacing
		// continues after a restart.
		if (time.bitLength()>0)
			start-=time.divide(ms).longValue();
		fireTimerState(TIMER_STARTED);
		try
		{
		while(end==null || end.compareTo(time)>0)
		{
			// With no components the step stays Long.MAX_VALUE, limited only by real-time pacing.
			long minstep=Long.MAX_VALUE;
			int i;
			// The step holds the lock, so components added or removed meanwhile wait for its end.
			synchronized(this)
			{
			for(i=0;i<components.size();i++)
			{	long step=((Component)components.get(i)).getNextStep();
				if (step<0)
					throw new InternalError("Step "+step+" of component "+((Component)components.get(i)).getName()+" is invalid."); 
				if (step<minstep)
               		minstep=step;
			}
			// keep the simulation from running ahead of real time
			if (realtime)
			{
				BigInteger bi=BigInteger.valueOf(System.currentTimeMillis()-start).multiply(ms).subtract(time);
				// When the simulation is level with or ahead of real time, it advances only 1 fs
				// (0 if a component asked for 0). Otherwise the step is capped at the lag.
				if (bi.signum()<=0)
					minstep=minstep==0?0:1;
				else if (bi.bitLength()<64 && bi.longValue()<minstep)
					minstep=bi.longValue();
			}
			time=time.add(BigInteger.valueOf(minstep));
			// Every component gets the same delta, the smallest step any of them requested.
			for(i=0;i<components.size();i++)
				((Component)components.get(i)).doStep(minstep);
			}
			fireTimerState(TIMER_STEP);
			try
			{
				Thread.sleep(10); /*Max 100 Steps/second*/
			}
			catch (InterruptedException ie) {}
				}
		}
		finally
		{
			System.err.println("TRACE\t"+"fips.sim.dig.base.Timer#244: timer main loop finished at "+time); // TRACE
			// The thread is cleared and stopTimer woken even if a step threw; the stopped event is
			// sent after the lock is released.
			synchronized(this)
			{
				thread=null;
				notifyAll();
			}
			fireTimerState(TIMER_STOPPED);
		}
	}

	/** List of the components in this timer */
	ArrayList components=new ArrayList();

	ArrayList listeners;

	Thread thread;
	BigInteger time=BigInteger.ZERO;
	// stopTimer sets it while the loop runs in the timer thread.
	volatile BigInteger end;
	boolean realtime;

	private static final int TIMER_STARTED=0;
	private static final int TIMER_STOPPED=1;
	private static final int TIMER_STEP=2;

}// of public class Timer
