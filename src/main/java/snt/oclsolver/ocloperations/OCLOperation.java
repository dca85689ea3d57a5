/*
 * Abstract base for OCL operations: each subclass gives a numeric distance for primitive values
 * and a distance object for classifier values.
 */
package snt.oclsolver.ocloperations;

import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

public abstract class OCLOperation {
	
	
	public abstract Double getPrimitiveDistance(ValueTuple vt, boolean neg, ClassifierValueTuple cvt, Object preRes);
	
	public abstract Object getClassifierDistance(Object arg, boolean neg, ClassifierValueTuple cvt, String part, String query);

}
