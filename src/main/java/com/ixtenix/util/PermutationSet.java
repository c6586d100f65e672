/*
 * Hands out elements in random order without repeats until every element has been drawn, then
 * starts a new round with the same elements. Each draw moves an element from the current list to
 * the used list, and when the current list runs dry the two lists swap.
 */
package com.ixtenix.util;

import com.ixtenix.engine.Engine;

import java.util.ArrayList;
import java.util.List;

public class PermutationSet<T> {

	private List<T> currentElements = new ArrayList<T>();
	private List<T> usedElements = new ArrayList<T>();

	public PermutationSet() {
	}

	public PermutationSet(List<T> elements) {
		currentElements = new ArrayList<T>(elements);
	}

	public PermutationSet(T elements[]) {
		for (T elt : elements) {
			currentElements.add(elt);
		}
	}

	/* concurrent methods */
	public synchronized PermutationSet<T> add(T elt) {
		currentElements.add(elt);
		return this;
	}

	public synchronized T get() {
		boolean switched = false;

		if (currentElements.size() == 0) {
			if (usedElements.size() == 0) {
				// Null only when the set holds no elements at all.
				return null;
			}
			// The used list keeps draw order, so after the swap its last element is the most
			// recent pick.
			currentElements = usedElements;
			usedElements = new ArrayList<T>();
			switched = true;
		}
		// after a refill, skip the last element so the previous pick is not repeated
		T elt = currentElements.remove(Engine
				.getEngine()
				.rand(
						0,
						currentElements.size()
								- ((switched && currentElements.size() > 1) ? 2
										: 1)));
		usedElements.add(elt);
		return elt;
	}

	/**
	 * Puts all the used elements back in to the set.
	 */
	public synchronized void reset() {
		while (usedElements.size() > 0) {
			currentElements.add(usedElements.remove(0));
		}
	}

	/**
	 * Returns the live list, not a copy, and reads it without taking the lock.
	 */
	public List<T> getCurrentElements() {
		return currentElements;
	}

	public List<T> getUsedElements() {
		return usedElements;
	}

	public synchronized int size() {
		return currentElements.size() + usedElements.size();
	}
}
