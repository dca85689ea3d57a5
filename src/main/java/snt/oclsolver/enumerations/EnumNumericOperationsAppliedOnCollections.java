/*
 * Evaluates collection operations that yield values rather than distances. sum adds up an Integer
 * list. size returns a list that starts with, or holds, a count of elements. min, max and indexOf
 * return null. The primitive form always returns 0.
 */
package snt.oclsolver.enumerations;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;

import snt.oclsolver.distancecalculators.DistanceCalculator;
import snt.oclsolver.tuples.ClassifierValueTuple;

public enum EnumNumericOperationsAppliedOnCollections  implements TypeInterface{
	sum,size, count, min, max, indexOf;

	/**
	 * Only sum and size are recognised. A string containing both resolves to size, and any other
	 * string gives null.
	 */
	public EnumNumericOperationsAppliedOnCollections resolveOpType(String op) {
		EnumNumericOperationsAppliedOnCollections result=null;
		if (op.contains("sum")) result = EnumNumericOperationsAppliedOnCollections.sum;
		if (op.contains("size")) result = EnumNumericOperationsAppliedOnCollections.size;
		return result;
	}

	@Override
	public double getPrimitiveDistance(Object cons,Boolean neg,  Object value, DistanceCalculator dc){
		return 0;
	}

	@Override
	public Object getClassifierDistance(Object cons,Boolean neg,  Object value, ClassifierValueTuple cvtParam,String newQuery, String query) {
		Object result = null;
		ArrayList<Integer> sourceArray = null;
		switch(this) {
		case sum:
			try {	
				// If value is not an ArrayList, sourceArray stays null and the loop throws. The
				// exception is caught and printed, and result stays null. For [2, 3, 4] the result
				// is 9.
				if(value instanceof ArrayList) {
					sourceArray = (ArrayList<Integer>) value;
				}	
				int sum = 0;
				for(Integer sVal: sourceArray){
					sum += sVal;
				}
				result = sum;
			}catch(Exception e) {
				System.out.println(e);
			}
			break;
		case size:
			if(value instanceof ArrayList) {
				ArrayList<?> target = (ArrayList<?>)value;
				ArrayList<Object> res = new ArrayList<Object>();
				// This is a nested triple whose first two entries are lists. It yields [first,
				// size of second, third]. For example, [[a], [t1, t2], x] gives [[a], 2, x].
				if(!target.isEmpty() && target.get(0) instanceof ArrayList && target.get(1) instanceof ArrayList) {
					res.add(target.get(0));
					ArrayList<ClassifierValueTuple> cvtTuples = (ArrayList<ClassifierValueTuple>)target.get(1);
					res.add(cvtTuples.size());
					res.add(target.get(2));
					result = res;
				} else {
					// A flat list yields its size, followed by the owning tuple of its first
					// element when that is an object; an empty list or collected values give the
					// size alone.
					ArrayList<ClassifierValueTuple> cvtTuples = (ArrayList<ClassifierValueTuple>)value;
					res.add(cvtTuples.size());
					if(!target.isEmpty() && target.get(0) instanceof ClassifierValueTuple)
						res.add(cvtTuples.get(0).getOwningTuple());
					result =  res; 
				}
				
			}		
			break;
		// min, max and indexOf leave result null.
		case min:
			break;
		case max:
			break;
		case indexOf:
			break;
			default:
				LogManager.getLogger().error("Error! No Query Type Selected");
		}
		return result;

	}




}
