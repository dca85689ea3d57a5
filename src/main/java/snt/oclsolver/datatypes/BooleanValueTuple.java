package snt.oclsolver.datatypes;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.distancecalculators.BooleanDistanceCalculator;
import snt.oclsolver.enumerations.TypeInterface;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Holds one object's value for a boolean attribute, linked to its BooleanTuple. The value starts
 * as true unless one is given. It writes itself as a table row at ODGGUI.j and scores a query
 * predicate through the query type with a BooleanDistanceCalculator.
 */
public class BooleanValueTuple extends PrimitiveValueTuple {

    private boolean value;

    public BooleanValueTuple(BooleanTuple booleanTuple) {
        this.relatedProperty = booleanTuple;
        //Default初始值
        this.value = true;
    }

    /**
     * newValue is cast to Boolean and unboxed, so null throws NullPointerException and a
     * non-Boolean throws ClassCastException.
     */
    public BooleanValueTuple(BooleanTuple booleanTuple, Object newValue) {
        this.relatedProperty = booleanTuple;
        this.value = (Boolean)newValue;
    }

    public void setValue(boolean val){
        this.value = val;
    }

    public Boolean getValue(){
        return this.value;
    }

    @Override
    public void printInnerTuple(Object[][] rows, ClassifierValueTuple obj) {
        rows[ODGGUI.j][2] = this.getRelatedProperty().getType();
        rows[ODGGUI.j][3] = this.getRelatedProperty().getRoleeName();
        rows[ODGGUI.j][1] = obj.getObjectName();
        rows[ODGGUI.j][4] = this.getValue();
        ODGGUI.j++;    }

    @Override
    public String toString() {
		return this.relatedProperty + " - " + this.value;
    }

    @Override
    public double calculatePredicateDistance(TypeInterface queryType,
            Object cons, Boolean neg) {
        BooleanDistanceCalculator dc = new BooleanDistanceCalculator();
        double distance = queryType.getPrimitiveDistance(cons,neg,this.value,dc);
        return distance;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BooleanValueTuple ) {
        	BooleanValueTuple objValue = (BooleanValueTuple)obj;
        	if(getRelatedProperty().equals(objValue.getRelatedProperty()))
        		return true;
        }
        return false;
    }

}
