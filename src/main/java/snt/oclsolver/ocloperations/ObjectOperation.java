/*
 * Holds an object operation kind and its constant, each settable. Equality compares both by
 * reference. Primitive distance prints an error and returns null.
 */
package snt.oclsolver.ocloperations;

import snt.oclsolver.enumerations.EnumObjectOperations;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

public class ObjectOperation extends OCLOperation{
	
	EnumObjectOperations objectOperation;
	private Object objectOpConstant;
	
	public void setobjectOpConstant(Object cons)
	{
		this.objectOpConstant = cons;	
	}
	
	public void setObjectOperation(EnumObjectOperations op)
	{
		this.objectOperation = op;
	}
	
	public Object getConstant()
	{
		return objectOpConstant;
	}
	
	public Object getOperation()
	{
		return objectOperation;
	}
	
	/** Two object operations are equal when they share the same operation and constant instance. **/
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof ObjectOperation) {
        	ObjectOperation op = (ObjectOperation) obj;
        	// Uses == on the constant too, so two operations holding equal but distinct constant
        	// objects (for example two separate Integer 500 instances) compare unequal.
        	if (this.getOperation() == op.getOperation() &&
        			this.getConstant() == op.getConstant()) {
            return true;
            }
        }

        return false;
    }
	
	
	@Override
	public Double getPrimitiveDistance(ValueTuple vt, boolean neg, ClassifierValueTuple cvt, Object preRes) {
		System.err.println("Method not defined!");
		return null;
	}

	@Override
	public Object getClassifierDistance( Object arg, boolean neg, ClassifierValueTuple cvt, String newQuery, String query)
	{		
		if (objectOperation == EnumObjectOperations.first ||
				objectOperation == EnumObjectOperations.last ||
				objectOperation == EnumObjectOperations.indexOf ||
				objectOperation == EnumObjectOperations.at)
		{
			
		}
		return null;
	}


@Override
	public String toString()
	{
		// A null operation short-circuits here to "null - null" before the constant is read.
		if (this.objectOperation == null)
			return this.objectOperation + " - " + "null";
		return "Operation :: " + this.objectOperation.toString() +
				" , " + "Constant" + " :: " + this.objectOpConstant.toString();
	}

}
