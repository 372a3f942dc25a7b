package com.dorralia.gellypop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Button;

/**
 * Use a card-like touch UI to support the Menu, game levels, configuration, achievements,
 * help and so on.
 * 
 * This abstract class provides methods for swapping in a adapting screen view to user
 * input.  Derive from this class according to the specific UI elements.
 *
 */
public abstract class Panel
{
	public String name;
	public Stage stage;
	public Group group;
	public PanelListener panelListener;
	/**
	 * Keeps the group on the stage at most once: show adds it only when hidden, and hide removes
	 * it only when shown.
	 */
	public boolean isShowing= false;

	public Panel(String _name,Stage _stage,PanelListener _panelListener)
	{
		name= _name;
		stage= _stage;
		group= new Group(name);
		panelListener= _panelListener;
	}
	
	public static interface PanelListener
	{
		public void onAction(Panel panel,int id,Object action);
	}
	
	/**
	 * Reports a click as this handler's id, with the clicked Button as the action object.
	 */
	protected class ButtonHandler implements Button.ClickListener
	{
		public int id;
		public ButtonHandler(int _id){id= _id;}
		 
		@Override
		public void clicked(Button b)
		{
			reportAction(id,b);
		}
	}
	
	public abstract void draw(float delta);
	public abstract int getPanelId();
	public void drawPost(float delta) {}
	
	public void show()
	{
		if (!isShowing)
			stage.addActor(group);
		isShowing= true;
	}
	
	public void hide()
	{
		if (isShowing)
			stage.removeActor(group);
		isShowing= false;
	}
	
	/**
	 * Acts and draws the whole stage, not only this panel's group.
	 */
	public void doStage(float delta)
	{
		stage.act(delta);
		stage.draw();
	}
	
	protected void reportAction(int id, Object action)
	{
		// With no listener, clicks are dropped silently.
		if (panelListener != null)
		{
			panelListener.onAction(this, id, action);
		}
	}
}
