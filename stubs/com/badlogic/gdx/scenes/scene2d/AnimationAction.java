// Stand-in for the old libGDX API: an action going from the actor's values at its first act to a target over a duration.
package com.badlogic.gdx.scenes.scene2d;

public abstract class AnimationAction extends Action {
	protected float duration;
	private float taken;
	private boolean started;
	private Interpolator interpolator;

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		taken = 0;
		started = false;
	}

	@Override
	public void act(float delta) {
		if (!started) {
			started = true;
			begin();
		}
		taken = Math.min(taken + delta, duration);
		float t = duration > 0 ? taken / duration : 1;
		apply(interpolator == null ? t : interpolator.getInterpolation(t));
		checkDone();
	}

	@Override
	public boolean isDone() {
		return taken >= duration;
	}

	/** Takes the actor's start values. */
	protected abstract void begin();

	/** Sets the actor's values at progress t (0 to 1). */
	protected abstract void apply(float t);
}
