package snt.oclsolver.ocloperations;

import java.util.ArrayList;

import org.eclipse.uml2.uml.Property;

import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.enumerations.EnumNumericOperations;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
* Abstracts the constraints supplied as input to extract the numeric operations that are applied
* on an object. 
*/
public class NumericOperation extends OCLOperation{
	private EnumNumericOperations numericOperation=null;
	private Object numericOpConstant= null;
	private Double resPos;
	private Double resNeg;

	public NumericOperation(EnumNumericOperations numericOperation, Object numericOpConstant, Double resPos, Double resNeg) {
		this.numericOperation = numericOperation;
		this.numericOpConstant = numericOpConstant;
		this.resPos = resPos;
		this.resNeg = resNeg;
	}

	public NumericOperation() {
	}

	public void setNumericOpConstant(Object cons){
		numericOpConstant = cons;
	}

	public void setNumericOpertaion(EnumNumericOperations op){
		numericOperation= op;
	}

	public Object getNumericOpConstant(){
		return numericOpConstant;
	}

	public EnumNumericOperations getNumericOpertaion(){
		return numericOperation;
	}
	
	public Double getResultPos(){
		return resPos;
	}

	public void setResultPos(Double res){
		resPos = res;
	}
	
	public Double getResultNeg(){
		return resNeg;
	}

	public void setResultNeg(Double res){
		resNeg = res;
	}

	/**
	* Calculates the distance between a primitive type object and the constant (if any) 
	* @param vt The value tuple representing the class attribute to be matched with the operational constant
	* @param neg Defines whether the boolean operation is applied with NOT operator or not. 
	* @param cvt ClassifierValueTuple representing object on which the operation is performed 
	* @param preRes Previous result of the operation  
	* @return The distance for the numeric operation (as defined above) to be added in the global distance 
	* 			between the OCLConstraint and the Instance Tuple  
	*/
	@Override
	public Double getPrimitiveDistance(ValueTuple vt, boolean neg, ClassifierValueTuple cvt, Object preRes) {
		double result = 0.0;
		if(vt instanceof PrimitiveValueTuple){
			PrimitiveValueTuple pvt = (PrimitiveValueTuple)vt;
			Object constant = this.getNumericOpConstant();
	
			
			// Without break, the last same-named primitive attribute supplies the value.
			if(constant instanceof Property){
				Property propConst = (Property)constant;
				ArrayList<ValueTuple> vts = cvt.getAttributeValues();
				for (ValueTuple vtinner : vts) {
					if(vtinner.getRelatedProperty().getRoleeName().equalsIgnoreCase(propConst.getName())
							&& vtinner instanceof PrimitiveValueTuple){
						PrimitiveValueTuple pvtinner = (PrimitiveValueTuple)vtinner;
						constant = pvtinner.getValue();
					}
				}
			}
			else if(constant instanceof ArrayList){
				ArrayList<ValueTuple> vts = cvt.getAttributeValues();
				ArrayList<Property> propList = (ArrayList<Property>)constant;
				if(propList.size() == 1){
					for (ValueTuple vtinner : vts) {
						if(vtinner.getRelatedProperty().getRoleeName().equalsIgnoreCase(propList.get(0).getName())
								&& vtinner instanceof PrimitiveValueTuple){
							PrimitiveValueTuple pvtinner = (PrimitiveValueTuple)vtinner;
							constant = pvtinner.getValue();
							break;
						}
					}
				}
				else{
					ValueTuple vtRes = null;
					// Path walk as in BooleanOperation: classifier steps move vts and cvt to the
					// linked object, primitive steps set the constant. No objectName fallback
					// exists here.
					for (Property prop : propList) {
						BooleanOperation bop = new BooleanOperation();
						vtRes = bop.findProperty(vts, prop);
						if(vtRes != null){
							if(vtRes instanceof ClassifierValueTuple){
								ClassifierValueTuple cvtResult = (ClassifierValueTuple)vtRes;
								ClassifierTuple classifierTuple = (ClassifierTuple)cvtResult.getRelatedProperty();
								ArrayList<ClassifierValueTuple> objectTuples = classifierTuple.getObjectTuples();
								ClassifierValueTuple ctTarget = null;
								//No objects of this classifier: take an object of a classifier with the same class name
								if(objectTuples.size() == 0){
									ArrayList<ClassifierTuple> rltdTuples = ClassDiagramTestData.getInstance().getClassifier(classifierTuple.getClassName());
									// Without break, the last classifier with objects supplies its
									// first object.
									for (ClassifierTuple rct : rltdTuples) {
										if(rct.getObjectTuples().size() > 0){
											ctTarget = rct.getObjectTuples().get(0);											
										}
									}
								}
								else{
									for (ClassifierValueTuple object : objectTuples) {
										if(object.getrltdInstances().contains(cvt)){
											ctTarget = object;	
											break;
										}
									}	
								}
								
								if(ctTarget != null){
									vts = ctTarget.getAttributeValues();
									cvt = ctTarget;
								}
							}
							else{
								PrimitiveValueTuple pvtResult = (PrimitiveValueTuple)vtRes;
								constant = pvtResult.getValue();
							}
						}
					}
				}
			}
			EnumNumericOperations op = this.getNumericOpertaion();
			result = pvt.calculatePredicateDistance(op, constant, neg);
			}
		return result;
	}

	/**
	* This operation should not be called for this kind of operations
	*/
	@Override
	public Object getClassifierDistance(Object arg, boolean neg, ClassifierValueTuple cvt, String newQuery, String query) {
		// Prints to stderr and returns null; callers must not unbox the result.
		System.err.println("Method not defined!");
		return null;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean found = false;
		if(obj instanceof NumericOperation){
			NumericOperation nop = (NumericOperation)obj;
			// Equal only when both constants are non-empty property lists whose first names and
			// operations match; later path entries and non-list constants are ignored, so two
			// operations with plain constants are never equal.
			if((nop.getNumericOpConstant() instanceof ArrayList)
					&& (getNumericOpConstant() instanceof ArrayList)){
				ArrayList<Property> nopValues = (ArrayList<Property>)nop.getNumericOpConstant();
				ArrayList<Property> thisValues = (ArrayList<Property>)getNumericOpConstant();
				if(nopValues.size() > 0 && thisValues.size() > 0){
					Property nopProp = nopValues.get(0);
					Property thisProp = thisValues.get(0);
					
					if(nopProp.getName().equals(thisProp.getName())
							&& this.getNumericOpertaion() == nop.getNumericOpertaion()){
						found = true;
					}
				}
			}
		}
		return found;
	}


	@Override
	public String toString(){
		if(numericOperation == null){
			return numericOperation + " - null";
		}
		return new StringBuilder()
				.append("Operation :: ").append(this.numericOperation.toString())
				.append(" , ").append("Constant").append(" :: ").append(numericOpConstant.toString())
				.toString();
	}
}
