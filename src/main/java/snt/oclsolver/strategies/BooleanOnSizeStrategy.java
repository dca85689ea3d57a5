package snt.oclsolver.strategies;

import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;

/**
 * Distances for the size of a selected collection compared with a constant, e.g.
 * 'x.items->select(p)->size() > 2' inside a larger expression. The size gap plus k is added to the
 * normalized distance of the objects, as in the FitnessCalculator size queries; 0 when the
 * comparison holds.
 */
public class BooleanOnSizeStrategy {

	/**
	 * @param cons the constant (an int)
	 * @param size the current size, as a decimal string
	 * @param distance distance of the objects to satisfy the select predicate
	 */
	public double getDistanceGreaterThan(Object cons, String size, double distance, FitnessCalculator fc) {
		// size must be a decimal string and cons an Integer, or the parse or the cast throws. E.g.
		// cons 5, size 3: gap 2, distance 2 + k + normalize(distance).
		int gap = (int) cons - Integer.parseInt(size);
		// A gap of 0 means size equals the constant, which fails '>' and still costs k.
		if (gap < 0)
			return 0;
		return gap + fc.getK() + IntegerDistanceCalculator.normalize(distance);
	}

	/**
	 * @param distance distance of the objects to stop satisfying the select predicate
	 */
	public double getDistanceLessThan(Object cons, String size, double distance, FitnessCalculator fc) {
		int gap = Integer.parseInt(size) - (int) cons;
		// Likewise a gap of 0 fails '<' and costs at least k.
		if (gap < 0)
			return 0;
		return gap + fc.getK() + IntegerDistanceCalculator.normalize(distance);
	}

	/**
	 * @param distancePos distance of the objects to satisfy the select predicate
	 * @param distanceNeg distance of the objects to stop satisfying it
	 */
	public double getDistanceEqual(Object cons, String size, double distancePos, double distanceNeg, FitnessCalculator fc) {
		int gap = Integer.parseInt(size) - (int) cons;
		if (gap == 0)
			return 0;
		// Too few objects: more must satisfy the predicate, so distancePos applies.
		if (gap < 0)
			return -gap + fc.getK() + IntegerDistanceCalculator.normalize(distancePos);
		return gap + fc.getK() + IntegerDistanceCalculator.normalize(distanceNeg);
	}

	/**
	 * A distance of 0 on one side means no object can move that way (all or none satisfy the
	 * predicate), so the other side is taken.
	 */
	public double getDistanceNotEqual(Object cons, String size, double distancePos, double distanceNeg, FitnessCalculator fc) {
		if (Integer.parseInt(size) != (int) cons)
			return 0;
		double distance = Math.min(distancePos, distanceNeg);
		// When both sides are 0 the result is k alone.
		if (distancePos == 0 || distanceNeg == 0)
			distance = Math.max(distancePos, distanceNeg);
		return fc.getK() + IntegerDistanceCalculator.normalize(distance);
	}
}
