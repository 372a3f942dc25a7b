package com.dorralia.gellypop;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
