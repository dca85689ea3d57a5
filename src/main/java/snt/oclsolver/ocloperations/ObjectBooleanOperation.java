/*
 * Pairs an object boolean operation kind with a constant, both set through setters before use.
 * Classifier distance is computed by handing the stored constant and the classifier tuple to that
 * kind's enum value. Primitive distance is not supported and yields null. The neg field is
 * separate from the neg parameter the distance methods receive.
 */
package snt.oclsolver.ocloperations;

import java.lang.reflect.InvocationTargetException;

import snt.oclsolver.enumerations.EnumObjectBooleanOperations;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

public class ObjectBooleanOperation extends OCLOperation{
	
	EnumObjectBooleanOperations objectOperation;
	private Object objectBoolOpConstant;
	protected boolean neg=false;
	
	public void setobjectOpConstant(Object cons)
	{
		this.objectBoolOpConstant = cons;	
	}
	
	public void setObjectOperation(EnumObjectBooleanOperations op)
	{
		this.objectOperation = op;
	}
	
	public Object getConstant()
	{
		return objectBoolOpConstant;
	}
	
	public void setConstant(Object obj)
	{
		this.objectBoolOpConstant = obj;
	}
	
	public EnumObjectBooleanOperations getOperation()
	{
		return objectOperation;
	}
	public boolean getNeg()
	{
		return this.neg;
	}
	public void setNeg(boolean negValue)
	{
		this.neg= negValue;
	}
	
	@Override
	public Double getPrimitiveDistance(ValueTuple vt, boolean neg, ClassifierValueTuple cvt, Object preRes) {
		
		// Primitive distance is not supported for object boolean operations
		try
		{
			// The exception is caught at once, so callers see only a printed stack trace and a
			// null return, never a thrown exception.
			throw new InvocationTargetException(null, "Method not defined!");
		} 
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object getClassifierDistance(Object arg, boolean neg, ClassifierValueTuple cvt, String part, String query) {
		
		Object result = null;
		// Ignores arg, part and query, passing null and empty strings in their place, so the
		// result depends only on the operation, constant, neg flag and cvt.
		result = objectOperation.getClassifierDistance(objectBoolOpConstant, neg, null,
				cvt, "", "");
		return result;
	}


@Override
	public String toString()
	{
		// With no operation set this prints "null - null" and never touches the constant.
		if (this.objectOperation == null)
			return this.objectOperation + " - " + "null";
		return "Operation :: " + this.objectOperation.toString() +
				" , " + "Constant" + " :: " + this.objectBoolOpConstant.toString();
	}

}
