package snt.oclsolver.datatypes;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;
import snt.oclsolver.distancecalculators.RealDistanceCalculator;
import snt.oclsolver.enumerations.TypeInterface;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * This class defines an IntegerValueTuple that is included in 
 * the objectTuples of classTuple 
 */
public class IntegerValueTuple extends PrimitiveValueTuple{
	private int value ;
	private boolean isReadOnly; 	
	
	/**
	 * Takes the attribute's default value and read-only flag.
	 */
	public IntegerValueTuple(IntegerTuple integerTuple) {
		relatedProperty = integerTuple;
		value  = integerTuple.getDefaultValue();
		isReadOnly = integerTuple.isReadOnly();
	}
	/**
	 * Values given explicitly are never read-only; initialValue must be an Integer or the cast
	 * throws, and a null Integer throws on unboxing.
	 */
	public IntegerValueTuple(IntegerTuple integerTuple, Object initialValue) {
		relatedProperty = integerTuple;
		value = (Integer) initialValue;
		isReadOnly = false; 
	}
	
	public void setValue(int val){
		value = val;
	}

	public Integer getValue(){
		return value;
	}

	/**
	 * Return if this attribute is readOnly
	 * 
	 * @return
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * Set this attribute to be readOnly or not 
	 * 
	 * @param isReadOnly
	 */
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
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

	/**
	 * A Double constant is measured with the real calculator on the value widened to double, so 3
	 * against 3.5 compares 3.0 with 3.5; any other constant uses the integer calculator.
	 */
	@Override
	public double calculatePredicateDistance(TypeInterface queryType,
			Object cons, Boolean neg) {
		IntegerDistanceCalculator dc = new IntegerDistanceCalculator();
		double distance =0;

		// a real constant is compared using the value as a double
		if(cons instanceof Double){
			RealDistanceCalculator dc1 = new RealDistanceCalculator();
			distance = queryType.getPrimitiveDistance(cons, neg, (value + 0.0), dc1);
		}

		else
			distance = queryType.getPrimitiveDistance(cons, neg, this.value, dc);
		return distance;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){

		if(obj instanceof IntegerValueTuple)
		{
			IntegerValueTuple objValue=(IntegerValueTuple)obj;

			if(getRelatedProperty().equals(objValue.getRelatedProperty()))
				return true;
		}
		return false;
	}
}
