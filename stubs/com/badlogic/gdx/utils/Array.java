// Stand-in for the old libGDX API: a growing array with a public size.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public class Array<T> {
	public int size;
	private final ArrayList<T> items = new ArrayList<>();

	public void add(T value) {
		items.add(value);
		size++;
	}

	public T get(int index) {
		return items.get(index);
	}

	public T removeIndex(int index) {
		size--;
		return items.remove(index);
	}

	public int indexOf(T value, boolean identity) {
		for (int i = 0; i < size; i++)
			if (identity ? items.get(i) == value : value.equals(items.get(i)))
				return i;
		return -1;
	}
}
