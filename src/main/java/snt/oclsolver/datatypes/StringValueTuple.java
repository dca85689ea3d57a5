/*
 * Holds one object's text for a StringTuple, prints it as a table row and measures its distance to
 * a quoted query constant. It also keeps the unquoted constant it last saw.
 */
package snt.oclsolver.datatypes;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.distancecalculators.StringDistanceCalculator;
import snt.oclsolver.enumerations.TypeInterface;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * This class defines an StringValueTuple that is included in 
 * objectTuples of classTuple 
 */
public class StringValueTuple extends PrimitiveValueTuple{
	private String value ;
	/**
	 * Set by calculatePredicateDistance to the unquoted constant.
	 */
	private String constantInQuery; 
	
	/**
	 * Starts as an empty string rather than null.
	 */
	public StringValueTuple(StringTuple stringTuple) {
		relatedProperty = stringTuple;
		value = "";
	}

	public StringValueTuple(StringTuple stringTuple, Object initialValue) {
		relatedProperty = stringTuple;
		value = (String) initialValue;
	}
	
	public void setValue(String val){
		value = val;
	}

	public String getValue(){
		return value;
	}

	@Override
	public void printInnerTuple(Object[][] rows,ClassifierValueTuple obj) {
		//column 2
		rows[ODGGUI.j][2]=this.getRelatedProperty().getType();
		//column 3
		rows[ODGGUI.j][3]=this.getRelatedProperty().getRoleeName();
		//column 1
		rows[ODGGUI.j][1]=obj.getObjectName();
		//column 4
		rows[ODGGUI.j][4]=this.getValue();
		ODGGUI.j=ODGGUI.j+1;

	}

	@Override
	public String toString() {
		return relatedProperty+ " - "+value;
	}

	@Override
	public double calculatePredicateDistance(TypeInterface queryType,
			Object cons, Boolean neg) {
		
		// strip the surrounding quotes of the constant
		String constant = (String) cons;
		// cons must be a String of at least two characters. For "\" ab \"" this gives " ab ",
		// which trim turns into "ab".
		constant = constant.substring(1, constant.length()-1).trim();
		constantInQuery=constant;
		
		StringDistanceCalculator dc = new StringDistanceCalculator();
	
		// The distance calculation gets cons with its quotes; the stripped form is kept only for
		// getConstantInQuery.
		double distance = queryType.getPrimitiveDistance(cons, neg, this.value, dc);
		
		return distance;
	}
	
	public String getConstantInQuery(){
		return constantInQuery;
	}
	
	public void setConstantInQuery(String constant){
		this.constantInQuery = constant;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){

		// Compares only the property (name ignoring case), never the text, so two different values
		// of the same attribute count as equal.
		if(obj instanceof StringValueTuple)
		{
			StringValueTuple objValue=(StringValueTuple)obj;

			if(getRelatedProperty().equals(objValue.getRelatedProperty()))
				return true;
		}
		return false;
	}
}
