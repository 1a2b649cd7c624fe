package fips.sim.dig.base;

import java.math.BigInteger;

/**
 * This is th einterface every Object monitoring the Timer has to obide.
 * The three methods define the 3 events that can occure during the timer
 * is run.
 * @see Timer
 */
public interface TimerListener
{
	/**
	 * Times are simulated femtoseconds, passed from the thread that runs the steps.
	 */
	public void timerStarted(BigInteger time);
	public void timerStopped(BigInteger time);
	public void timerStepComplete(BigInteger time);
}
