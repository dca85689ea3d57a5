package snt.oclsolver.ocloperations;

import java.lang.reflect.InvocationTargetException;

import snt.oclsolver.enumerations.EnumNumericOperationsAppliedOnCollections;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
* Abstracts the constraints supplied as input to extract the numeric operations that are applied
* on an object collection. 
*/
public class NumericOperationAppliedOnCollection extends OCLOperation{
	private EnumNumericOperationsAppliedOnCollections numericCollectionOperation = null;
	
	
	public EnumNumericOperationsAppliedOnCollections getnumericCollectionOperation(){
		return numericCollectionOperation;
	}

	public void setNumericCollectionOpertaion(EnumNumericOperationsAppliedOnCollections op){
		numericCollectionOperation = op;
	}
	
	/**
	 * Equal whenever the operations match, since no other state exists.
	 */
	public boolean equals(Object obj){
		if(obj instanceof NumericOperationAppliedOnCollection){
			NumericOperationAppliedOnCollection nopc = (NumericOperationAppliedOnCollection)obj;
			if(this.getnumericCollectionOperation() == nopc.getnumericCollectionOperation()){
				return true;
			}
		}
		return false;
	}
	
	/**
	* This operation should not be called for this kind of operations
	*/
	@Override
	public Double getPrimitiveDistance(ValueTuple vt, boolean neg, ClassifierValueTuple cvt, Object preRes) {
		// Throws and catches its own exception only to print a stack trace, then returns null;
		// callers must not unbox the result.
		try {
			throw new InvocationTargetException(null, "Method not defined!");
		} 
		catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	* Calculates the distance between a Primitive or Complex type object and a object type
	* @param arg Arguments for the respective operator  
	* @param neg Defines whether the boolean operation is applied with NOT operator or not. 
	* @param cvt ClassifierValueTuple representing object on which the operation is performed
	* @param newQuery  
	* @param query 
	* @return The distance for the numeric operation (as defined above) to be added in the global distance 
	* 			between the OCLConstraint and the Instance Tuple  
	*/
	@Override
	public Object getClassifierDistance(Object arg, boolean neg, ClassifierValueTuple cvt, String newQuery, String query) {
		Object result = null;
		EnumNumericOperationsAppliedOnCollections op = this.getnumericCollectionOperation();
		// Constant and cvt are passed as null, so the enum operation works only from arg and neg.
		result = op.getClassifierDistance(null, neg, arg, null, "", "");
		return result;
	}
	
	@Override
	public String toString(){
		if(numericCollectionOperation == null){
			return numericCollectionOperation + " - null";
		}
		return new StringBuilder()
				.append("Operation :: ").append(this.numericCollectionOperation.toString())
				.toString();
	}

}
