// Stand-in for the old libGDX Android backend: the game view fills the space it is given.
package com.badlogic.gdx.backends.android.surfaceview;

public class FillResolutionStrategy {
}
