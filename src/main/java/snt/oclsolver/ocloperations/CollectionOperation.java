package snt.oclsolver.ocloperations;

import java.util.ArrayList;

import org.eclipse.uml2.uml.Property;

import snt.oclsolver.enumerations.EnumCollectionOperations;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
* Abstracts the constraints supplied as input to extract the collection operations that are applied
* on an object. 
*/
public class CollectionOperation extends OCLOperation{
	private EnumCollectionOperations collectionOperation = null;
	private ArrayList<Property> collectionTargetProperty = new ArrayList<Property>();

	public void setCollectionOperation(EnumCollectionOperations op){
		collectionOperation= op;
	}

	public EnumCollectionOperations getCollectionOperation(){
		return collectionOperation;
	}

	public void setCollectionTargetProperty(ArrayList<Property> prop){
		collectionTargetProperty = prop;
	}
	
	public void addCollectionTargetProperty(Property prop){
		collectionTargetProperty.add(prop);
	}
	
	public ArrayList<Property> getCollectionTargetProperty(){
		return collectionTargetProperty;
	}
	
	/**
	 * Compares the property path lists element by element via list equality, unlike the constant
	 * reference check in BooleanOperation.
	 */
	public boolean equals(Object obj){
		if(obj instanceof CollectionOperation){
			CollectionOperation cop = (CollectionOperation)obj;
			if(this.getCollectionOperation() == cop.getCollectionOperation()
					&& this.getCollectionTargetProperty().equals(cop.getCollectionTargetProperty())){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Double getPrimitiveDistance(ValueTuple vt, boolean neg, ClassifierValueTuple cvt, Object preRes) {
		return 0.0;
	}

	/**
	* Calculates the distance between the value of extracted property and the arguments (if any) in the function argument depending
	* 		upon the type of operation and the boolean operation constant
	* @param arg Arguments for the respective operator  
	* @param neg Defines whether the boolean operation is applied with NOT operator or not.  
	* @param cvt ClassifierValueTuple representing object on which the operation is performed
	* @param newQuery  
	* @param query 
	* @return The distance for the collection operation (as defined above) to be added in the global distance 
	* 			between the OCLConstraint and the Instance Tuple  
	*/
	@Override
	public Object getClassifierDistance(Object arg, boolean neg, ClassifierValueTuple cvt, String newQuery, String query) {
		Object result = null;
		Object constant = this.getCollectionTargetProperty();
		EnumCollectionOperations op = this.getCollectionOperation();
		// The property path is passed as the constant; newQuery and query are dropped and replaced
		// with empty strings.
		result = op.getClassifierDistance(constant, neg, arg, cvt, "", "");
		return result;
	}
	
	@Override
	public String toString(){
		if(collectionOperation == null){
			return collectionOperation + " - null";
		}
		return new StringBuilder()
				.append("Operation :: ").append(this.collectionOperation.toString())
				.append(" , ").append("Property").append(" :: ").append(collectionTargetProperty.toString())
				.toString();
	}
}
