package snt.oclsolver.datatypes;

import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.distancecalculators.EnumerationDistanceCalculator;
import snt.oclsolver.enumerations.TypeInterface;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Holds one object's literal for an enumeration attribute, tied to its EnumerationTuple. It prints
 * itself as a table row at the shared ODGGUI.j counter and turns a query predicate into a distance
 * through the query type and an EnumerationDistanceCalculator.
 */
public class EnumerationValueTuple extends PrimitiveValueTuple {

    private EnumerationLiteral value;

    /**
     * The default is the first literal of the tuple's list, so that list must hold at least one
     * literal.
     */
    public EnumerationValueTuple(EnumerationTuple enumTuple) {
        this.relatedProperty = enumTuple;
        this.value = enumTuple.getLiterals().get(0);
    }

    /**
     * newValue must be an EnumerationLiteral or null; any other type throws ClassCastException.
     */
    public EnumerationValueTuple(EnumerationTuple enumerationTuple, Object newValue) {
        this.relatedProperty = enumerationTuple;
        this.value = (EnumerationLiteral)newValue;
    }

    public void setValue(EnumerationLiteral val){
        this.value = val;
    }

    public EnumerationLiteral getValue(){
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
        EnumerationDistanceCalculator dc = new EnumerationDistanceCalculator();
        double distance = queryType.getPrimitiveDistance(cons,neg,this.value,dc);
        return distance;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof EnumerationValueTuple) {
        	EnumerationValueTuple objValue = (EnumerationValueTuple)obj;
        	if(getRelatedProperty().equals(objValue.getRelatedProperty()))
        		return true;
        }
        return false;
    }

}
