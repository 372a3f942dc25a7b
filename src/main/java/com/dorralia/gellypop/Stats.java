/*
 * Counters for one game: the add methods keep running maxima and totals, and end stores the
 * milliseconds since construction in elapsedTime.
 */
package com.dorralia.gellypop;

import java.util.Date;

public class Stats 
{
	public int longestComboChain = 0;
	public int mostGelsInComboChain = 0;
	public int totalGels = 0;
	public int totalCombos = 0;
	public int powerUpsUsed = 0;
	public float elapsedTime = 0;
	public int[] encouragement = new int [Grid.encouragers.length];
	public int mostGelsInOneCombo = 0;
	public int mostPtsInComboChain = 0;
	
	private long start = 0;
	
	public Stats()
	{
		// timer
		Date now = new Date();
		start = now.getTime();
		
		// encouragement array
		for (int i = 0; i < encouragement.length; i++)
		{
			encouragement[i] = 0;
		}
	}
	
	public void addComboChain(int x)
	{
		if (x > longestComboChain)
			longestComboChain = x;
		
		// totalCombos sums chain lengths, so chains of 3 and 4 give 7 while longestComboChain
		// becomes 4.
		totalCombos += x;
	}
	
	public void addPowerUp(int x)
	{
		powerUpsUsed += x;
	}
	
	public void end()
	{
		Date now = new Date();
		// Measured from when this object was constructed.
		elapsedTime = now.getTime() - start;
	}
	
	public void addEncouragement(int index)
	{
		// Indices outside the encouragers range are ignored.
		if (index >= 0 && index < encouragement.length)
			encouragement[index] ++;
	}

	public void addGels(int x)
	{
		if (x > mostGelsInComboChain)
			mostGelsInComboChain = x;
		
		totalGels += x;
	}

	public void addPts(int x)
	{
		// Only the maximum is kept; points have no running total.
		if (x > mostPtsInComboChain)
			mostPtsInComboChain = x;
	}

	public void addGelsInOneCombo(int x)
	{
		if (x > mostGelsInOneCombo)
		{
			mostGelsInOneCombo = x;
		}
	}
}
