/*
 * Resolves an operation string by asking the operation enums in a fixed order and keeping the
 * first non-null answer. The order is boolean, numeric, collection, object, numeric-on-collection,
 * boolean-on-collection, then object boolean. The result is typed Object, so callers must test
 * which enum it belongs to. If no enum matches, the result is null.
 */
package snt.oclsolver.enumerations;

public class OperationTypeChecker {
	EnumBooleanOperations boolType;
	EnumCollectionOperations collectionType;
	EnumNumericOperations numericType;
	EnumObjectOperations objectType;
	EnumNumericOperationsAppliedOnCollections numericOnCollectionType;
	EnumBooleanOperationsAppliedOnCollections booleanOnCollectionType;
	EnumObjectBooleanOperations booleanOnObjectType;

	/**
	 * These constants serve only as receivers for resolveOpType. In EnumNumericOperations,
	 * EnumObjectOperations and the other resolvers defined here, the result does not depend on
	 * which constant is used.
	 */
	public OperationTypeChecker(){
		boolType = EnumBooleanOperations.EqualTo;
		collectionType = EnumCollectionOperations.append;
		numericType = EnumNumericOperations.plus;
		objectType = EnumObjectOperations.at;
		numericOnCollectionType = EnumNumericOperationsAppliedOnCollections.count;
		booleanOnCollectionType = EnumBooleanOperationsAppliedOnCollections.All;
		booleanOnObjectType = EnumObjectBooleanOperations.oclIsKindOf;
	}

	/**
	 * When a string matches several enums, the one tried earlier wins. For example, a string with
	 * "-" and "sum" resolves to numeric minus unless the boolean or collection enums claim it
	 * first.
	 */
	public Object getOpType(String op){
		Object result = null;
		result = boolType.resolveOpType(op);
		if(result == null) {
			result = numericType.resolveOpType(op);
			if(result == null) {
				result = collectionType.resolveOpType(op);
				if(result == null) {
					result = objectType.resolveOpType(op);
					if(result == null) {					
						result = numericOnCollectionType.resolveOpType(op);		
					}if(result == null) {					
						result = booleanOnCollectionType.resolveOpType(op);		
					}
					if(result == null) {					
						result = booleanOnObjectType.resolveOpType(op);		
					}				
				}
			}
		}

		return result;
	}	

}
