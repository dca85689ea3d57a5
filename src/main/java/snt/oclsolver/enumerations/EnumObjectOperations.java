/*
 * Maps an operator string to a positional collection operation, or to null when nothing matches.
 */
package snt.oclsolver.enumerations;

public enum EnumObjectOperations {
	at,first,last,indexOf;

	public EnumObjectOperations resolveOpType(String op) {
		EnumObjectOperations result=null;
		// The first match wins, so any string containing "at", such as "date", resolves to at.
		if (op.contains("at")) result = EnumObjectOperations.at;
		else if (op.contains("first")) result = EnumObjectOperations.first;
		else if (op.contains("last")) result = EnumObjectOperations.last;
		else if (op.contains("indexOf")) result= EnumObjectOperations.indexOf;
		return result;
	}
	
}
