/*
 * Scores string equality. The result is 0 when the comparison holds and otherwise k, which the
 * constructor sets to 1. The ordering comparisons return 0.
 */
package snt.oclsolver.distancecalculators;

public class StringDistanceCalculator extends DistanceCalculator{

	double k = -1;
	
	public StringDistanceCalculator(){
		this.k = 1;
	}
	
	public double equalTo(Object val, Object cons) {
		String constant;
		// Example: value abc against constant "abc" gives 0 once the quotes are removed. A
		// non-String operand scores k.
		if(val instanceof String && cons instanceof String){
			constant = (String)cons;
			// strip the surrounding quotes of the OCL literal
			constant = constant.substring(1,constant.length()-1);
			String value = (String)val;
			if(value.equals(constant)){
				return 0;
			}
			else{
				return k;
			}
		}
		else
			return k;
	}

	public double notEqualTo(Object val, Object cons) {
		String constant;
		if(val instanceof String && cons instanceof String){
			constant = (String)cons;
			// As in equalTo, the first and last characters of the constant are dropped before
			// comparing.
			constant = constant.substring(1,constant.length()-1);
			String value = (String)val;
			if(!value.equals(constant)){
				return 0;
			}
			else{
				return k;
			}
		}
		else{
			return k;
		}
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
