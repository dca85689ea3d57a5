/*
 * Contract for operation enums: a double distance for primitive operands, and an Object result for
 * classifier operands.
 */
package snt.oclsolver.enumerations;

import snt.oclsolver.distancecalculators.DistanceCalculator;
import snt.oclsolver.tuples.ClassifierValueTuple;

public interface TypeInterface{
	
	public double getPrimitiveDistance(Object cons,Boolean neg,  Object value, DistanceCalculator dc);
	/**
	 * Implementations return a Double score, an Integer, a list, or null, which is why the return
	 * type is Object.
	 */
	public Object getClassifierDistance(Object cons,Boolean neg,  Object value, ClassifierValueTuple cvtParam, 
			String newQuery, String query);

}
