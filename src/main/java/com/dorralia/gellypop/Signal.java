/*
 * One-shot flag: set marks work as pending, and process, called from a loop, runs onProcess once
 * and clears the flag.
 */
package com.dorralia.gellypop;

public abstract class Signal
{
	private SignalState state = SignalState.Clear;
	
	public void process()
	{
		if (state != SignalState.Clear)
		{
			onProcess();
			// The flag is cleared after onProcess, so a set made inside onProcess is lost.
			reset();
		}
	}
	
	public void set()
	{
		state = SignalState.Set;
	}
	
	public void reset()
	{
		state = SignalState.Clear;
	}

	public SignalState getState()
	{
		return state;
	}

	public abstract void onProcess();
	
	public enum SignalState
	{
		Set,
		Clear;
	}
}
