/*
 * Releases queued gems at most one per process call, when sleep returns false, sending each at
 * 1680 units per second toward its current cell.
 */
package com.dorralia.gellypop;

import java.util.ArrayList;

public class GemDropper extends VxManagedThread 
{
	private static final float ANIM_GRID_CELL_FALL_SPEED = 1680f;
	private static final float ANIM_GRID_CELL_FALL_STEP = 0f;
	
	private ArrayList<Gem> gems = new ArrayList<Gem>(); 

	@Override
	public boolean process(float delta)
	{
		super.process(delta);
		
		if(gems.size() > 0 && !sleep(0, ANIM_GRID_CELL_FALL_STEP))
		{
			Gem g = gems.remove(0);
			g.moveToCurrentGridPos(ANIM_GRID_CELL_FALL_SPEED);
		}
		
		return true;
	}
	
	public void addGem(Gem g)
	{
		gems.add(g);
	}
	
	public void addGems(ArrayList<Gem> gs)
	{
		gems.addAll(gs);
	}
}
