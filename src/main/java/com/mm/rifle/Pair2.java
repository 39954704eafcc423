/*
 * Mutable pair; PageTracker caches simple and full page names in it.
 */
package com.mm.rifle;

public class Pair2<S, T> {
	public S first;
	public T second;
}
