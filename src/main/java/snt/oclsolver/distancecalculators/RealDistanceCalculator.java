/*
 * Scores numeric comparisons as distances. The result is 0 when the comparison already holds, and
 * otherwise the gap between the operands plus k, which the constructor sets to 1, so nearer misses
 * score lower. The one-argument forms take a precomputed difference instead of two operands, and
 * normalize maps a non-negative distance into [0,1). The class also supplies the arithmetic and
 * floor operations the base class leaves at 0.
 */
package snt.oclsolver.distancecalculators;

import java.util.ArrayList;

public class RealDistanceCalculator extends DistanceCalculator{

	double k = -1;
	
	public RealDistanceCalculator(){
		this.k = 1;
	}
	
	public double greaterThan(Object c1, Object c2) {

		// The casts unbox Double operands, so each argument must be a Double; an Integer throws
		// ClassCastException.
		double x = (double)c1;
		double y = (double)c2;

		// Example: greaterThan(3, 5) has y-x = 2, not below 0, so it returns 2+1 = 3, while
		// greaterThan(5, 3) returns 0. Equal operands score 0+1 = 1.
		if((y-x)<0)
			return 0;
		else
			return (y-x)+this.k;
	}

	public double greaterThanEqual(Object c1, Object c2) {
		
		double x = (double)c1;
		double y = (double)c2;
		
		if((y-x)<=0){
			return 0;
		}else {
			return (y-x)+this.k;
		}
	}

	public double equalTo(Object c1, Object c2) {
		
		double x = (double)c1;
		double y = (double)c2;

		if(Math.abs(x-y)==0)
			return 0;
		else
			return Math.abs(x-y)+this.k;
	}

	public double notEqualTo(Object c1, Object c2) {
		
		double x = (double)c1;
		double y = (double)c2;
		
		// A miss has no gap to measure, so only k is returned.
		if(Math.abs(x-y)!=0)
			return 0;
		else
			return this.k;
	}

	public double lessThan(Object c1, Object c2) {
		
		double x = (double)c1;
		double y = (double)c2;
		
		if((x-y)<0)
			return 0;
		else
			return (x-y)+this.k;
	}

	public double lessThanEqual(Object c1, Object c2) {
		
		double x = (double)c1;
		double y = (double)c2;
		
		if((x-y)<=0)
			return 0;
		else
			return (x-y)+this.k;
	}
	
	/**
	 * Example: greaterThan(-2) gives 0 and greaterThan(2) gives 2+1 = 3, while greaterThan(0)
	 * gives 1.
	 */
	public double greaterThan(double x) {
		if(x<0)
			return 0;
		else
			return x+this.k;
    }

	public double greaterThanEqual(double x) {
		if(x<=0){
			return 0;
		}else {
			return x+this.k;
		}
	}

	public double equalTo(double x) {
		if(Math.abs(x)==0)
			return 0;
		else
			return Math.abs(x)+this.k;
	}

	public double notEqualTo(double x) {
		if(Math.abs(x)!=0)
			return 0;
		else
			return this.k;
	}

	public double lessThan(double x) {
		if((x)<0)
			return 0;
		else
			return (x)+this.k;
	}

	public double lessThanEqual(double x) {
		if((x)<=0)
			return 0;
		else
			return (x)+this.k;
	}
	
	/**
	 * Example: a distance of 3 becomes 3/4 = 0.75, and 0 stays 0.
	 */
	public static double normalize(double x){
		// x / (x + 1)
		return x/(x + 1);
	}
	
	/**
	 * Expects a non-empty list, since get(0) throws on an empty one.
	 */
	public static Double getMinValue(ArrayList<Double> numbers) {
	   Double minValue = (numbers.get(0));
	   for (int i = 1; i < numbers.size(); i++) {
	     if (numbers.get(i) < minValue) {
	         minValue = (numbers.get(i));
	     }
	   }
	   return minValue;
	}

	public int getMaxValue(int[] numbers) {
	   int maxValue = numbers[0];
	   for (int i = 1; i < numbers.length; i++) {
	      if (numbers[i] > maxValue) {
	         maxValue = numbers[i];
	      }
	   }
	   return maxValue;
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
