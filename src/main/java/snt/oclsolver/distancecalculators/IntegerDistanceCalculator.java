package snt.oclsolver.distancecalculators;

import java.util.ArrayList;

/**
 * Distance is 0 when the relation holds, else the gap plus k. For example, greaterThan(3, 5)
 * returns (5 - 3) + 1 = 3, so an unsatisfied comparison is never below 1.
 * <p>
 * Operands are Integers (or other numbers). A size list [size, ClassifierTuple,
 * ClassifierValueTuple], as EnumBooleanOperations passes for >= and <=, is measured by its size.
 * </p>
 */
public class IntegerDistanceCalculator extends DistanceCalculator{

	/**
	 * The constructor always sets this to 1, which is the penalty added to every unsatisfied
	 * comparison.
	 */
	double k = -1;

	public IntegerDistanceCalculator(){
		this.k = 1;
	}

	/**
	 * The numeric value of an operand: a number, or the leading size of a size list.
	 */
	private double toNumber(Object c) {
		// An empty list is not unwrapped and then fails the Number cast.
		if (c instanceof ArrayList<?> && !((ArrayList<?>) c).isEmpty())
			c = ((ArrayList<?>) c).get(0);
		return ((Number) c).doubleValue();
	}

	public double greaterThan(Object c1, Object c2) {
		double x = toNumber(c1);
		double y = toNumber(c2);

		// x > y holds when y - x < 0. An equal pair still costs k, e.g. greaterThan(4, 4) = 1.
		if((y-x)<0)
			return 0;
		else
			return (y-x)+this.k;
	}

	public double greaterThanEqual(Object c1, Object c2) {
		double x = toNumber(c1);
		double y = toNumber(c2);

		// Equality counts as satisfied here, unlike greaterThan.
		if((y-x)<=0)
			return 0;
		else
			return (y-x)+this.k;
	}

	public double equalTo(Object c1, Object c2) {
		double x = toNumber(c1);
		double y = toNumber(c2);

		if(Math.abs(x-y)==0)
			return 0;
		else
			return Math.abs(x-y)+this.k;
	}

	public double notEqualTo(Object c1, Object c2) {
		double x = toNumber(c1);
		double y = toNumber(c2);

		// There is no gap to close between equal values, so the distance is always exactly k.
		if(Math.abs(x-y)!=0)
			return 0;
		else
			return this.k;
	}

	public double lessThan(Object c1, Object c2) {
		double x = toNumber(c1);
		double y = toNumber(c2);

		if((x-y)<0)
			return 0;
		else
			return (x-y)+this.k;
	}

	public double lessThanEqual(Object c1, Object c2) {
		double x = toNumber(c1);
		double y = toNumber(c2);

		if((x-y)<=0)
			return 0;
		else
			return (x-y)+this.k;
	}

	/**
	 * Maps [0, inf) into [0, 1). For example, 3 becomes 0.75.
	 */
	public static double normalize(double x){
		// Meant for distances x >= 0. x = -1 divides by zero.
		return x/(x + 1);
	}

	/**
	 * An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static int getMinValue(int[] numbers) {
		// numbers[0] seeds the minimum, so the loop starts at index 1.
		int minValue = numbers[0];
		for (int i = 1; i < numbers.length; i++) {
			if (numbers[i] < minValue) {
				minValue = numbers[i];
			}
		}
		return minValue;
	}

	public double plus(double x, double y){
		return x+y;
	}
	public double minus(double x, double y){
		return x-y;
	}
	public double multiply(double x, double y){
		return x*y;
	}
	public double divide(double x, double y){
		return x/y;
	}
	public double mod(double x, double y){
		return x%y;
	}
	public double floor(double x){
		return Math.floor(x);
	}
}
