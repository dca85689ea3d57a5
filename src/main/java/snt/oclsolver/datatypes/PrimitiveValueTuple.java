/*
 * Base for single primitive values that can report a distance to a query constant.
 */
package snt.oclsolver.datatypes;

import snt.oclsolver.enumerations.TypeInterface;
import snt.oclsolver.tuples.ValueTuple;

public abstract class PrimitiveValueTuple extends ValueTuple {
	
	abstract public double calculatePredicateDistance(TypeInterface queryType, Object cons, Boolean neg); 
	
	abstract public Object getValue(); 

}
