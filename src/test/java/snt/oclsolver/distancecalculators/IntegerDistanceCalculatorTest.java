/*
 * Pins the numbers that IntegerDistanceCalculator gives for comparisons, that
 * EnumBooleanOperations and EnumNumericOperations give when applied through it, and that normalize
 * gives, which the strategies use to bring counts below one.
 */
package snt.oclsolver.distancecalculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import snt.oclsolver.enumerations.EnumBooleanOperations;
import snt.oclsolver.enumerations.EnumNumericOperations;

/**
 * The integer comparisons: 0 when the relation holds, else the gap plus k.
 */
public class IntegerDistanceCalculatorTest {

	private final IntegerDistanceCalculator dc = new IntegerDistanceCalculator();

	@Test
	public void comparisonsAreZeroExactlyWhenTheyHold() {
		assertEquals(0, dc.greaterThan(5, 3), 0);
		// A failed comparison costs the gap plus 1: 3>3 has gap 0 and gives 1, while 2>=3 has gap
		// 1 and gives 2.
		assertEquals(1, dc.greaterThan(3, 3), 0);
		assertEquals(0, dc.greaterThanEqual(3, 3), 0);
		assertEquals(2, dc.greaterThanEqual(2, 3), 0);
		assertEquals(0, dc.lessThan(2, 3), 0);
		assertEquals(1, dc.lessThan(3, 3), 0);
		assertEquals(0, dc.lessThanEqual(3, 3), 0);
		assertEquals(2, dc.lessThanEqual(4, 3), 0);
		assertEquals(0, dc.equalTo(3, 3), 0);
		assertEquals(0, dc.notEqualTo(4, 3), 0);
		assertEquals(1, dc.notEqualTo(3, 3), 0);
	}

	@Test
	public void failedComparisonShrinksAsTheValueGetsCloser() {
		// -5>5 has gap 10, so it gives 11; equalTo is symmetric, since 3 and 17 both lie 7 from 10
		// and give 8.
		assertEquals(11, dc.greaterThan(-5, 5), 0);
		assertEquals(3, dc.greaterThan(3, 5), 0);
		assertEquals(8, dc.equalTo(3, 10), 0);
		assertEquals(8, dc.equalTo(17, 10), 0);
		assertTrue(dc.equalTo(9, 10) < dc.equalTo(3, 10));
		assertTrue(dc.lessThanEqual(201, 200) < dc.lessThanEqual(300, 200));
	}

	/**
	 * EnumBooleanOperations passes a size list [size, tuple, object] unchanged to >= and <=.
	 */
	@Test
	public void sizeListIsMeasuredByItsSize() {
		ArrayList<Object> sizeList = new ArrayList<Object>();
		// The list's first element, 2, is the size compared: 2>=2 holds and gives 0, while 2<=1
		// fails by 1 plus 1.
		sizeList.add(2);
		assertEquals(0, EnumBooleanOperations.GreaterThanEqual.getPrimitiveDistance(2, false, sizeList, dc), 0);
		assertEquals(2, EnumBooleanOperations.LessThanEqual.getPrimitiveDistance(1, false, sizeList, dc), 0);
	}

	@Test
	public void integerArithmeticFollowsOcl() {
		// 7/2 gives the real 3.5, not an integer quotient; 7 mod 2 gives 1.
		assertEquals(3.5, EnumNumericOperations.division.getPrimitiveDistance(2, false, 7, dc), 0);
		assertEquals(1, EnumNumericOperations.mod.getPrimitiveDistance(2, false, 7, dc), 0);
		assertEquals(5, EnumNumericOperations.plus.getPrimitiveDistance(2, true, 7, dc), 0);
	}

	@Test
	public void normalizeKeepsOrderBelowOne() {
		// 3 maps to 0.75, that is 3/4, and even 1000 stays below 1.
		assertEquals(0, IntegerDistanceCalculator.normalize(0), 0);
		assertEquals(0.75, IntegerDistanceCalculator.normalize(3), 0);
		assertTrue(IntegerDistanceCalculator.normalize(1000) < 1);
	}
}
