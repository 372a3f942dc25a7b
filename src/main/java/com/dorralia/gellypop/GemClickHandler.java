/*
 * Turns gem touches into swap attempts: either tap one gem then a neighbour, or drag a gem at
 * least DRAG_DISTANCE_MIN toward a neighbour. Both paths fill selectedGems and call
 * processSelected, which asks the grid to validate the pair, then swaps and evaluates or rebounds,
 * and finally clears the selection. All input is ignored while the scene is not running or the
 * grid is locked.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.math.Vector2;

public class GemClickHandler implements Gem.ClickListener 
{
	private Gem[] selectedGems;
	private Grid grid;
	private MainSceneInterface mainScene;
	private Vector2[] dragPoints; 
	private static final float DRAG_DISTANCE_MIN = 20;

	/**
	 * Compared with System.nanoTime differences, so this is half a millisecond after resetDrag
	 * during which a new drag cannot start.
	 */
	private static final long REST_TIMER_DURATION = 500000L;
	private long dragEndTime;

	private Gem draggingGem = null;
	
	public void resetDrag() 
	{
		dragEndTime = System.nanoTime();
		draggingGem = null;
	}
		
	public GemClickHandler(Grid _grid, MainSceneInterface _mainScene)
	{
		dragPoints = new Vector2[2];
		selectedGems = new Gem[2];
		grid = _grid;
		mainScene = _mainScene;
		
		resetDrag();
	}
	
	@Override
	public void clicked(Gem g) 
	{
		if(!mainScene.isRunning()) return;
		if(grid.getIsGridLocked()) return;

		// Gems in a collection slot, or any gem while a special is active, go to the scene instead
		// of the selection.
		if(g.collectionSlot >= 0 || mainScene.activeSpecial() != null) 
		{
			mainScene.handleSpecial(g);
		}
		else
		{
			if(g == selectedGems[0]) return;

			if(selectedGems[0] == null)
			{
				clearAndReset();
				
				selectedGems[0] = g;
				selectedGems[0].setHighlight(true);
			}
			else if(grid.cellsAreNeighbors(selectedGems[0].GridX, selectedGems[0].GridY, g.GridX, g.GridY))
			{
				selectedGems[1] = g;
				processSelected();
			}
			else
			{
				// A tap on a gem that is not a neighbour moves the selection to that gem.
				clearAndReset();

				selectedGems[0] = g;
				selectedGems[0].setHighlight(true);
			}
		}
	}

	@Override
	public void dragged(Gem g, Vector2 point) 
	{
		if(!mainScene.isRunning()) return;
		if(grid.getIsGridLocked()) return;

		if(g.collectionSlot >= 0 || mainScene.activeSpecial() != null) return;

		if(draggingGem == null)
		{
			if(System.nanoTime() - dragEndTime < REST_TIMER_DURATION) 
			{
				return;
			}
			else
			{
				clearAndReset();
				
				selectedGems[0] = g;
				selectedGems[0].setHighlight(true);
				draggingGem = g;
				
				// The first event only records where the drag began; later events are measured
				// from this point.
				dragPoints[0] = point;
				dragPoints[1] = null;
			}
		}
		else
		{
			dragPoints[1] = point;

			Vector2 dir = new Vector2(dragPoints[1]);
			dir.sub(dragPoints[0]);
			
			if(dir.len() < DRAG_DISTANCE_MIN)
			{
				return;
			}
			
			int x0 = -1, y0 = -1;
			
			// The larger axis decides the direction, so a movement of 30,-5 picks the right
			// neighbour; a negative y picks row GridY+1.
			if(Math.abs(dir.x) > Math.abs(dir.y))
			{
				if(dir.x < 0) // left
				{
					if(draggingGem.GridX > 0) { x0 = draggingGem.GridX-1; y0 = draggingGem.GridY; }
				}
				else if(dir.x > 0) // right
				{
					if(draggingGem.GridX < Grid.GRID_WIDTH - 1) { x0 = draggingGem.GridX+1; y0 = draggingGem.GridY; }
				}
			}
			else
			{
				if(dir.y < 0)
				{
					if(draggingGem.GridY < Grid.GRID_HEIGHT - 1) { y0 = draggingGem.GridY+1; x0 = draggingGem.GridX; }
				}
				else if(dir.y > 0)
				{
					if(draggingGem.GridY > 0) { y0 = draggingGem.GridY-1; x0 = draggingGem.GridX; }
				}
			}
			
			// Edge gems have no neighbour in that direction, so the coordinates stay -1 and the
			// attempt ends.
			if(x0 < 0 || y0 < 0) return;

			Gem g0 = grid.getGem(x0, y0);
			if(g0 == null) return;
			
			selectedGems[0] = draggingGem;
			selectedGems[1] = g0;
			
			processSelected();
		}
	}
	
	private void clearAndReset()
	{
		grid.setHighlightAll(false);
		selectedGems[0] = null;
		selectedGems[1] = null;
	}
	
	private void processSelected()
	{
		if(grid.validateSwap(selectedGems[0], selectedGems[1]))
		{
			// swap
			grid.swapGems(selectedGems[0], selectedGems[1]);
			// evaluate for matches
			grid.evaluate(true);
		}
		else
		{
			// rebound so they both know something is wrong
			grid.reboundGems(selectedGems[0], selectedGems[1]);
		}
		
		clearAndReset();
	}
	
	@Override
	public void up(Gem g) 
	{
		// Ends the drag so the next drag event starts a new one.
		draggingGem = null;
	}
}
