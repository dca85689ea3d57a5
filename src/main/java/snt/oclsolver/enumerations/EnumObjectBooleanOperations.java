/*
 * Scores oclIsTypeOf and oclIsKindOf against the class of cvtParam's owning tuple. A satisfied
 * check scores 0 and a failed one scores 1. neg inverts which outcome counts as satisfied.
 */
package snt.oclsolver.enumerations;

import snt.oclsolver.distancecalculators.DistanceCalculator;
import snt.oclsolver.tuples.ClassifierValueTuple;

public enum EnumObjectBooleanOperations implements TypeInterface {
	oclIsTypeOf,oclIsKindOf;

	public EnumObjectBooleanOperations resolveOpType(String op) {
		EnumObjectBooleanOperations result = null;
		// The patterns are lowercase and contains is case-sensitive, so the query text must
		// already be lowercased. If both patterns match, oclIsKindOf wins.
		if (op.contains("oclistypeof")) result =  EnumObjectBooleanOperations.oclIsTypeOf;
		if (op.contains("ocliskindof")) result =  EnumObjectBooleanOperations.oclIsKindOf;
		return result;
	}

	@Override
	public double getPrimitiveDistance(Object cons,Boolean neg,  Object value,DistanceCalculator dc) {
		return 0;
	}

	@Override
	public Object getClassifierDistance(Object cons,Boolean neg,  Object value, ClassifierValueTuple cvtParam, String newQuery, String query) {
		double res =0;
		
		// A type name that is not a String leaves the score at 0.
		if(cons instanceof String) {
			String typeName = (String) cons;
		switch(this) {
		case oclIsTypeOf:
			if(!neg) {
				if(!cvtParam.getOwningTuple().getClassName().equalsIgnoreCase(typeName)) {
					res = 1;
				}
			}else {			
				if(cvtParam.getOwningTuple().getClassName().equalsIgnoreCase(typeName)) {
					res = 1;
				}
			}
			break;
		case oclIsKindOf:
			if(!neg) {
				// The class name comparison ignores case, but the superclass lookup uses an exact
				// contains. For a Car whose superclass list holds "Vehicle",
				// oclIsKindOf("Vehicle") scores 0, while oclIsTypeOf("Vehicle") scores 1.
				if(!cvtParam.getOwningTuple().getClassName().equalsIgnoreCase(typeName) &&
						!cvtParam.getOwningTuple().getSuperClassesNames().contains(typeName)) {
					res = 1;
				}
			}else {
				if(cvtParam.getOwningTuple().getClassName().equalsIgnoreCase(typeName) ||
						cvtParam.getOwningTuple().getSuperClassesNames().contains(typeName)) {
					res = 1;
				}
				
			}
			break;
		}
		}
		return res;
	}



}
