/*
 * Stand-in for the game framework's random numbers: the framework is not in this repository,
 * so this small replacement does what the game calls.
 */
package com.jacimot.gjme;

import java.util.Random;

public class RandomGenerator {

	private final Random random = new Random();

	/**
	 * Returns a number from 0 to n - 1, each equally likely.
	 */
	public final int nextInt( int n ) {
		return this.random.nextInt( n );
	}
}
