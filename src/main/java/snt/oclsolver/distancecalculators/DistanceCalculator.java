/*
 * Declares the six comparisons each calculator must score as a distance from being satisfied. The
 * arithmetic and floor methods return 0 unless a subclass overrides them, as
 * RealDistanceCalculator does.
 */
package snt.oclsolver.distancecalculators;

public abstract class DistanceCalculator {
	
	public abstract double greaterThan(Object x, Object y);
	public abstract double greaterThanEqual(Object x, Object y);
	public abstract double equalTo(Object val, Object cons);
	public abstract double notEqualTo(Object val, Object cons);
	public abstract double lessThan(Object x, Object y);
	public abstract double lessThanEqual(Object x, Object y);
	
	public double plus(double x, double y){
		return 0;
	}
	public double minus(double x, double y){
		return 0;
	}
	public double multiply(double x, double y){
		return 0;
	}
	public double divide(double x, double y){
		return 0;
	}
	public double mod(double x, double y){
		return 0;
	}
	public double floor(double x){
		return 0;
	}
}
