package snt.oclsolver.ocloperations;

import java.util.ArrayList;

import org.eclipse.uml2.uml.Property;

import snt.oclsolver.enumerations.EnumBooleanOperationsAppliedOnCollections;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
* Abstracts the constraints supplied as input to extract the boolean operations
* to be applied on a object collection. 
*/
public class BooleanOperationAppliedOnCollection extends OCLOperation{
	private EnumBooleanOperationsAppliedOnCollections booleanCollectionOperation = null;
	private ArrayList<Object> constants = null;
	private ArrayList<Property> collectionTargetProperty = new ArrayList<Property>();
	
	public EnumBooleanOperationsAppliedOnCollections getBooleanCollectionOperation(){
		return booleanCollectionOperation;
	}

	public void setBooleanCollectionOperation(EnumBooleanOperationsAppliedOnCollections obj){
		 booleanCollectionOperation= obj;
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

	public void setConstants(ArrayList<Object> constants) {
		this.constants = constants;
	}

	/**
	 * Constants list is created lazily, so it stays null until the first add;
	 * getClassifierDistance relies on that null.
	 */
	public void addConstant(Object cons){
		if(constants == null){
			constants = new ArrayList<Object>();
			constants.add(cons);
		} 
		else{
			constants.add(cons);
		}
	}

	public ArrayList<Object> getConstants() {
		return constants;
	}
	
	/**
	 * Only the last constant's comparison decides chk; earlier mismatches are overwritten.
	 * Compares by reference, throws if the other has fewer or null constants, and an empty or null
	 * own list matches anything with the same operation.
	 */
	public boolean equals(Object obj){
		if(obj instanceof BooleanOperationAppliedOnCollection){
			BooleanOperationAppliedOnCollection bopc = (BooleanOperationAppliedOnCollection)obj;
			if(this.getBooleanCollectionOperation() == bopc.getBooleanCollectionOperation()){
				boolean chk = false;
				if(constants != null && constants.size() > 0){
					for (int i = 0; i < constants.size(); i++) {
						if(constants.get(i) == bopc.getConstants().get(i)){
							chk = true;
						}
						else{
							chk = false;
						}
					}
				}
				else{
					chk = true;
				}
				if(chk){
					return true;
				}
			}
		}
		return false;
	}

	/**
	* This operation should not be called for this kind of operations
	*/
	@Override
	public Double getPrimitiveDistance(ValueTuple vt, boolean neg, ClassifierValueTuple cvt, Object preRes) {
		System.err.println("Method not defined!");
		return null;
	}

	/**
	* Calculates the distance between the arguments passed with respective to operation defined at this level
	* @param arg Arguments for the respective operator  
	* @param neg Defines whether the boolean operation is applied with NOT operator or not. 
	* @param cvt ClassifierValueTuple representing object on which the operation is performed
	* @param newQuery  
	* @param query 
	* @return The distance for the boolean operation (as defined above) to be added in the global distance 
	* 			between the OCLConstraint and the Instance Tuple  
	*/
	@Override
	public Object getClassifierDistance(Object arg, boolean neg, ClassifierValueTuple cvt, String newQuery, String query) {
		Object result = null;
		Object constant = null;
		// Explicit constants take priority; the target property path is used only when no constant
		// was ever added.
		if (this.getConstants() == null){
			constant = this.getCollectionTargetProperty();
		} 
		else {
			constant = this.getConstants();
		}
		EnumBooleanOperationsAppliedOnCollections op = this.getBooleanCollectionOperation();
		result = op.getClassifierDistance(constant, neg, arg, cvt, newQuery, query);
		return result;
	}
	
	@Override
	public String toString(){
		if(booleanCollectionOperation == null){
			return booleanCollectionOperation + " - null";
		}
		return new StringBuilder()
				.append("Operation :: ").append(this.booleanCollectionOperation.toString())
				.append(" , ").append("Property").append(" :: ").append(collectionTargetProperty.toString())
				.toString();
	}

}
