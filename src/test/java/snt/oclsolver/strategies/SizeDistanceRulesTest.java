package snt.oclsolver.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import snt.oclsolver.distance.FitnessCalculator;

/**
 * The rules for "number of objects satisfying a predicate compared with a constant": 0 when the
 * comparison holds, smaller when fewer objects have to change and when they are closer to
 * changing.
 */
public class SizeDistanceRulesTest {

	private final SelectWithSizeStrategy sws = new SelectWithSizeStrategy();

	/**
	 * Arrays.asList alone gives a fixed-size list; this copies it into a resizable ArrayList.
	 */
	private static ArrayList<Double> list(Double... values) {
		return new ArrayList<Double>(Arrays.asList(values));
	}

	/** Two objects satisfy the predicate (positive distance 0), one does not. */
	private double twoOfThree(String comparison, int cons) {
		// The first list holds how far each object is from satisfying the predicate, the second
		// how far from failing it. Objects 1 and 2 satisfy it, and object 3 is 4 away, so the
		// count is 2.
		return sws.getSizeDistance(list(0d, 0d, 4d), list(2d, 6d, 0d), comparison, cons);
	}

	@Test
	public void zeroExactlyWhenTheCountComparisonHolds() {
		// With a count of 2, each of these comparisons holds.
		assertEquals(0, twoOfThree("=", 2), 0);
		assertEquals(0, twoOfThree("<>", 1), 0);
		assertEquals(0, twoOfThree(">", 1), 0);
		assertEquals(0, twoOfThree(">=", 2), 0);
		assertEquals(0, twoOfThree("<", 3), 0);
		assertEquals(0, twoOfThree("<=", 2), 0);
		// Each failing case uses the nearest constant on the wrong side, so every operator's
		// boundary is pinned by one step.
		assertTrue(twoOfThree("=", 1) > 0);
		assertTrue(twoOfThree("<>", 2) > 0);
		assertTrue(twoOfThree(">", 2) > 0);
		assertTrue(twoOfThree(">=", 3) > 0);
		assertTrue(twoOfThree("<", 2) > 0);
		assertTrue(twoOfThree("<=", 1) > 0);
	}

	@Test
	public void tooFewSatisfyingObjects() {
		// one more needed: the closer the unsatisfied object, the smaller the distance
		double far = sws.getSizeDistance(list(0d, 9d), list(1d, 0d), ">=", 2);
		double near = sws.getSizeDistance(list(0d, 2d), list(1d, 0d), ">=", 2);
		assertTrue(near < far);
		// two more needed is worse than one more needed, however close the objects are
		double twoMissing = sws.getSizeDistance(list(1d, 1d), list(0d, 0d), "=", 2);
		assertTrue(far < twoMissing);
	}

	@Test
	public void tooManySatisfyingObjects() {
		// one must stop satisfying: the one closest to failing counts
		double far = sws.getSizeDistance(list(0d, 0d), list(7d, 9d), "<", 2);
		double near = sws.getSizeDistance(list(0d, 0d), list(1d, 9d), "<", 2);
		assertTrue(near < far);
		// Under "<= 1" one of the two satisfying objects must stop, and under "<= 0" both must.
		assertTrue(sws.getSizeDistance(list(0d, 0d), list(1d, 1d), "<=", 1) < sws.getSizeDistance(list(0d, 0d), list(1d, 1d), "<=", 0));
	}

	@Test
	public void notEqualTakesTheCheaperDirection() {
		// one object satisfies and is far from failing, the other is close to satisfying
		double viaAdding = sws.getSizeDistance(list(0d, 1d), list(9d, 0d), "<>", 1);
		// This mirrors the case above: removing costs 1 and adding costs 9, so the result is the
		// same minimum of 1.
		double viaRemoving = sws.getSizeDistance(list(0d, 9d), list(1d, 0d), "<>", 1);
		assertEquals(viaAdding, viaRemoving, 0);
		assertTrue(viaAdding < sws.getSizeDistance(list(0d, 9d), list(9d, 0d), "<>", 1));
	}

	@Test
	public void booleanOnSizeComparisons() {
		BooleanOnSizeStrategy bos = new BooleanOnSizeStrategy();
		FitnessCalculator fc = new FitnessCalculator();
		// The string is the current count and 2 is the bound, so "3" > 2 holds and "2" misses by
		// one.
		assertEquals(0, bos.getDistanceGreaterThan(2, "3", 5, fc), 0);
		assertTrue(bos.getDistanceGreaterThan(2, "2", 5, fc) > 0);
		assertTrue(bos.getDistanceGreaterThan(2, "2", 1, fc) < bos.getDistanceGreaterThan(2, "1", 1, fc));
		assertTrue(bos.getDistanceGreaterThan(2, "2", 1, fc) < bos.getDistanceGreaterThan(2, "2", 5, fc));
		assertEquals(0, bos.getDistanceLessThan(2, "1", 5, fc), 0);
		assertTrue(bos.getDistanceLessThan(2, "2", 1, fc) < bos.getDistanceLessThan(2, "3", 1, fc));
		assertEquals(0, bos.getDistanceEqual(2, "2", 5, 5, fc), 0);
		// below the constant the positive distance counts, above it the negative one
		assertTrue(bos.getDistanceEqual(2, "1", 1, 9, fc) < bos.getDistanceEqual(2, "1", 9, 1, fc));
		assertTrue(bos.getDistanceEqual(2, "3", 9, 1, fc) < bos.getDistanceEqual(2, "3", 1, 9, fc));
		assertEquals(0, bos.getDistanceNotEqual(2, "3", 5, 5, fc), 0);
		assertTrue(bos.getDistanceNotEqual(2, "2", 1, 9, fc) < bos.getDistanceNotEqual(2, "2", 9, 9, fc));
	}
}
