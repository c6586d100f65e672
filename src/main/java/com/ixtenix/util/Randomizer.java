/*
 * Picks indexes into an array of integer weights, where a larger weight makes an index more
 * likely. The static method draws independently on each call. The instance method builds
 * permutation sets once, holding each index as many times as its weight, so picks match the
 * weights exactly over each full round. Indexes listed as repeating are drawn from their own set
 * several times for each draw from the main set.
 */
package com.ixtenix.util;

import java.util.Random;

/**
 *  Provides utility methods for randomly picking elements from arrays based on weights.
 *  More weight associated with an element means a greater chance for that element to get picked.
 *  
 */
public class Randomizer {
	
	private static final Random RANDOM = new Random();
	
	private PermutationSet<Integer> mainPermutationSet;
	private PermutationSet<Integer> repeatingPermutationSet;
	
	private int[] mainWeights;
	private int[] repeatingWeights;
	
	private int repeatNTimes = 0;
	private int repeatNTimesCurrent;
	private int[] repeatingIndexes;
	
	public Randomizer(int[] mainWeights) {
		this.mainWeights = mainWeights;
	}
	
	/**
	 * Gets a random index.
	 */
	public static int getRandomIndex(int range) {
		return RANDOM.nextInt(range);
	}

	/**
	 * Gets a weighted random index.
	 */
	public static int getWeightedRandomIndex(int[] weights) {
		int int_weightsSum = 0;		
		for (int i : weights) {
			int_weightsSum += i;
		}
		
		// Example: weights {2,0,3} sum to 5, so a roll of 0 or 1 returns 0 and a roll of 2 to 4
		// returns 2, while the zero-weight index is never returned; a zero sum makes nextInt
		// throw.
		int int_runif = RANDOM.nextInt(int_weightsSum);				
		
		// select return depending on weights
		int_weightsSum = 0;		
		int i = 0;
		for (; i< weights.length; i++) {
			int_weightsSum += weights[i];
			if (int_weightsSum > int_runif) {
				break;
			}
		}
		
		return i >= weights.length ? -1 : i;
	}
	
	/**
	 * Gets a weighted random index using a stochastic algorithm.
	 */
	public int getWeightedRandomIndex() {
		// The sets are built lazily on the first call, so weights, repeating indexes and the
		// repeat count set afterwards have no effect.
		if (mainPermutationSet == null) {
			mainPermutationSet = new PermutationSet<Integer>();
			
			for (int i = 0; i < mainWeights.length; i++) {
				if (repeatingIndexes != null) {
					boolean isRepeatedIndex = false;
					for (int j = 0; j < repeatingIndexes.length; j++) {
						if (repeatingIndexes[j] == i) {
							isRepeatedIndex = true;
							break;
						}
					}
					if (isRepeatedIndex) {
						continue;
					}
				}
				
				for (int j = 0; j < mainWeights[i]; j++) {
					mainPermutationSet.add(i);
				}
			}
			
			if (repeatingIndexes != null) {
				repeatingPermutationSet = new PermutationSet<Integer>();
				repeatingWeights = new int[repeatingIndexes.length];
				for (int i = 0; i < repeatingIndexes.length; i++) {
					repeatingWeights[i] = mainWeights[repeatingIndexes[i]];
					for (int j = 0; j < repeatingWeights[i]; j++) {
						repeatingPermutationSet.add(repeatingIndexes[i]);
					}
				}
			}
			
			repeatNTimesCurrent = repeatNTimes;
		}
		
		int index;
		
		// With repeatNTimes 2 the sequence is two repeating picks, then one main pick, and so on;
		// with 0 only the main set is used.
		if (repeatNTimesCurrent > 0) {
			repeatNTimesCurrent--;
			index = repeatingPermutationSet.get();
		} else {
			repeatNTimesCurrent = repeatNTimes;
			index = mainPermutationSet.get();
		}
		
		return index;
	}

	public int[] getWeights() {
		return mainWeights;
	}

	public void setWeights(int[] weights) {
		mainWeights = weights;
	}

	public int[] getRepeatingIndexes() {
		return repeatingIndexes;
	}

	public void setRepeatingIndexes(int[] repeatingIndexes) {
		this.repeatingIndexes = repeatingIndexes;
	}

	public int getRepeatNTimes() {
		return repeatNTimes;
	}

	public void setRepeatNTimes(int repeatNTimes) {
		this.repeatNTimes = repeatNTimes;
	}
}
