/*
 * Picks one of six arithmetic operations from an operator string and, for Integer operands, asks a
 * DistanceCalculator for the distance of that operation. When neg is true, plus and minus swap,
 * and multiply and division swap. Floor and mod give 0 under negation. Any non-Integer operand
 * gives 0, and the classifier form always gives 0.
 */
package snt.oclsolver.enumerations;

import org.apache.logging.log4j.LogManager;

import snt.oclsolver.distancecalculators.DistanceCalculator;
import snt.oclsolver.tuples.ClassifierValueTuple;

public enum EnumNumericOperations implements TypeInterface{
	floor,plus,minus,multiply,division,mod;


	/**
	 * The checks are independent, so the last match wins: "a / -b" contains both "-" and "/" and
	 * resolves to division. A string with no match gives null.
	 */
	public EnumNumericOperations resolveOpType(String op) {
		EnumNumericOperations result=null;
		if (op.contains("floor")) result= EnumNumericOperations.floor;
		if (op.contains("+")) result = EnumNumericOperations.plus;
		if (op.contains("-")) result = EnumNumericOperations.minus;
		if (op.contains("*")) result = EnumNumericOperations.multiply;
		if (op.contains("/")) result = EnumNumericOperations.division;
		if (op.contains("%")) result = EnumNumericOperations.mod;
		return result;
	}


	@Override
	public double getPrimitiveDistance(Object cons,Boolean neg,  Object value, DistanceCalculator dc){

		double distance=0;
		// If either operand is not an Integer, no case runs and the initial 0 is returned.
		if(cons instanceof java.lang.Integer && value instanceof java.lang.Integer){		
			Integer constant = (Integer)cons;
			Integer val = (Integer)value;
			switch(this){
			case floor:
				if(!neg) {
					distance = dc.floor(val);

				}
				break;
			case plus:
				if(!neg) {
					distance = dc.plus(val, constant);

				}else {
					distance = dc.minus(val, constant);
				}
				break;
			case minus:
				if(!neg) {
					distance = dc.minus(val, constant);
				}else {
					distance = dc.plus(val, constant);

				}
				break;
			case multiply:
				if(!neg) {
					distance = dc.multiply(val, constant);
				}else {
					distance = dc.divide(val, constant);

				}
				break;
			case division:
				if(!neg) {
					distance = dc.divide(val,constant);
				}else {
					distance = dc.multiply(val, constant);

				}
				break;
			case mod:
				if(!neg) {
					distance = dc.mod(val, constant);
				}
				break;
			default:
				LogManager.getLogger().error("Error! No Query Type Selected");
			}
		}
		
		return distance;

	}


	/**
	 * Numeric operations have no classifier form, so the result is always the Integer 0.
	 */
	@Override
	public Object getClassifierDistance(Object cons,Boolean neg, Object value, ClassifierValueTuple cvtParam, String newQuery, String query) {
		return 0;
	}

}
