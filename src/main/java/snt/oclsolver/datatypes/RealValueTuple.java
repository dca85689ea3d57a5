/*
 * Holds one object's double value for a RealTuple, prints it as a table row and measures its
 * distance to a query constant with a RealDistanceCalculator.
 */
package snt.oclsolver.datatypes;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.distancecalculators.RealDistanceCalculator;
import snt.oclsolver.enumerations.TypeInterface;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * This class defines an RealValueTuple that is included in 
 * objectTuples of classTuple 
 */
public class RealValueTuple extends PrimitiveValueTuple{
	private double value ;

	/**
	 * Starts at 0 and does not read a default from the RealTuple.
	 */
	public RealValueTuple(RealTuple realTuple) {
		relatedProperty = realTuple;
		value = 0;
	}

	/**
	 * initialValue must be a Double or the cast throws, and a null Double throws on unboxing.
	 */
	public RealValueTuple(RealTuple realTuple, Object initialValue) {
		relatedProperty = realTuple;
		value = (Double) initialValue;
	}
	
	public void setValue(double val){
		value = val;
	}

	public Double getValue(){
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
		// Advances the shared cursor so the next printed value goes on the next row; column 0 is
		// left untouched.
		ODGGUI.j=ODGGUI.j+1;

	}

	@Override
	public String toString() {
		return relatedProperty+ " - "+value;
	}

	@Override
	public double calculatePredicateDistance(TypeInterface queryType,
			Object cons, Boolean neg) {
		RealDistanceCalculator dc = new RealDistanceCalculator();
	
		double distance = queryType.getPrimitiveDistance(cons, neg, this.value, dc);
		
		return distance;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){

		// Needs both the same property (name ignoring case) and an equal value. Double.equals is
		// used, so NaN equals NaN while 0.0 and -0.0 differ.
		if(obj instanceof RealValueTuple)
		{
			RealValueTuple objValue=(RealValueTuple)obj;

			if(getRelatedProperty().equals(objValue.getRelatedProperty()))
				if(getValue().equals(objValue.getValue()))
					return true;
				else
					return false;
			else 
				return false;
		}
		return false;
	}
}
