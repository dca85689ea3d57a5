package snt.oclsolver.search;

import java.util.Random;

/**
 * Shared random source of the search, so all random choices come from one generator.
 */
public class RandomGenerator {
	private static Random generator;

	private RandomGenerator() {
	}

	/**
	 * Creates the generator on first use.
	 */
	public static Random getGenerator() {
		// Unseeded, so random choices differ from run to run.
		if (generator == null) {
			generator = new Random();
		}
		return generator;
	}
}
