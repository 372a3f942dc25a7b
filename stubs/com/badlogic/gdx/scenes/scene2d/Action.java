// Stand-in for the old libGDX API: something an actor does over time; its listener is told once it is done.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
	protected Actor target;
	private OnActionCompleted listener;
	private boolean notified;

	public void setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
	}

	/** Sets the actor and starts the action over. */
	public void setTarget(Actor actor) {
		target = actor;
		notified = false;
	}

	public abstract void act(float delta);

	public abstract boolean isDone();

	/** Called at the end of act: tells the listener the first time the action is done. */
	protected void checkDone() {
		if (!notified && isDone()) {
			notified = true;
			if (listener != null)
				listener.completed(this);
		}
	}
}
