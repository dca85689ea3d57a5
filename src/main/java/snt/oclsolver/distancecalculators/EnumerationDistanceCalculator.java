/*
 * Scores enumeration comparisons by qualified name. The result is 0 when the comparison holds and
 * otherwise k, which the constructor sets to 1. The ordering comparisons return 0.
 */
package snt.oclsolver.distancecalculators;

import org.eclipse.uml2.uml.EnumerationLiteral;

public class EnumerationDistanceCalculator extends DistanceCalculator{

	double k = -1;
	
	public EnumerationDistanceCalculator(){
		this.k = 1;
	}
	
	public double equalTo(Object val, Object cons) {
		String constant;
		// Only an EnumerationLiteral against a String constant is compared here, and any other
		// pair, two literals included, scores k. The constant must equal the literal's full
		// qualified name, with its owning namespaces, not its bare name.
		if(val instanceof EnumerationLiteral && cons instanceof String){
			constant = (String)cons;
			EnumerationLiteral value = (EnumerationLiteral)val;
			String strValue = String.valueOf(value.getQualifiedName());
			if(strValue.equals(constant)){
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

	public double notEqualTo(Object val, Object cons) {
		if(val instanceof EnumerationLiteral && cons instanceof String){
			String constant = (String)cons;
			EnumerationLiteral value = (EnumerationLiteral)val;
			String strValue = String.valueOf(value.getQualifiedName());
			if( !strValue.toString().equals(constant)){
				return 0;
			}
			else{
				return k;
			}
		}
		else if(val instanceof EnumerationLiteral && cons instanceof EnumerationLiteral){
			EnumerationLiteral value = (EnumerationLiteral)val;
			EnumerationLiteral constant = (EnumerationLiteral)cons;
			String strValue = value.getQualifiedName().toString();
			String consValue =constant.getQualifiedName().toString();
			if(!strValue.equals(consValue)){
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
