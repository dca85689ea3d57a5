/*
 * Gives a distance for boolean comparisons. equalTo and notEqualTo return 0 when the comparison
 * holds and k, set to 1 by the constructor, when it does not. The ordering comparisons return 0.
 */
package snt.oclsolver.distancecalculators;

public class BooleanDistanceCalculator extends DistanceCalculator{

	double k = -1;
	
	public BooleanDistanceCalculator(){
		this.k = 1;
	}
	
	public double equalTo(Object val, Object cons) {
		boolean constant; 
		try{
			// An operand that is not a Boolean is treated as true, so comparing the string "x"
			// with true gives 0.
			constant = (Boolean)cons;
		}
		catch (ClassCastException ce) {
			constant = true;
		}
		boolean value; 
		try{
			value = (Boolean)val;
		}
		catch (ClassCastException ce) {
			value = true;
		}
		if(value == constant){
			return 0;
		}
		
		return k;
	}

	public double notEqualTo(Object val, Object cons) {
		boolean constant; 
		try{
			constant = (Boolean)cons;
		}
		catch (ClassCastException ce) {
			constant = true;
		}
		boolean value; 
		try{
			value = (Boolean)val;
		}
		catch (ClassCastException ce) {
			value = true;
		}
		if(value != constant){
			return 0;
		}
		
		return k;
	}

	public double greaterThan(Object x, Object y) {
		return 0;
	}

	public double greaterThanEqual(Object x, Object y) {
		return 0;
	}

	public double lessThan(Object x, Object y) {
		return 0;
	}

	public double lessThanEqual(Object x, Object y) {
		return 0;
	}

}
