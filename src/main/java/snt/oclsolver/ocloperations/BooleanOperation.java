package snt.oclsolver.ocloperations;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.internal.impl.ClassImpl;

import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;
import snt.oclsolver.enumerations.EnumBooleanOperations;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
* Abstracts the constraints supplied as input to extract the boolean operations
* that are applied on an object. 
*/
public class BooleanOperation extends OCLOperation{
	private EnumBooleanOperations booleanOpertaion = null;
	private Object booleanOpConstant = null;
	/**
	 * Static, so the name set through any instance is shared by every BooleanOperation; it selects
	 * the related instance used when a property path is not found on the object itself.
	 */
	private static String objectName;
	/**
	 * Holds the result of the last getLastProperty walk; it is never reset, so a value from an
	 * earlier call can remain when the walk finds nothing.
	 */
	private ValueTuple lastVt = null;
	
	public void setObjectName(String objectName) {
		BooleanOperation.objectName = objectName;
	}	
	
	/**
	 * Same effect as setConstant.
	 */
	public void BooleanOpConstant(Object cons){
		booleanOpConstant = cons;
	}

	public void setBooleanOpertaion(EnumBooleanOperations op){
		booleanOpertaion = op;
	}
	
	public void setConstant(Object cons){
		booleanOpConstant = cons;
	}

	public Object getConstant(){
		return booleanOpConstant;
	}

	public EnumBooleanOperations getBooleanOpertaion(){
		return booleanOpertaion;
	}
	
	/**
	 * Compares the constant by reference, so two operations with equal but distinct constant
	 * objects are not equal. hashCode is not overridden alongside.
	 */
	public boolean equals(Object obj){
		if(obj instanceof BooleanOperation){
			BooleanOperation bop = (BooleanOperation)obj;
			if(this.getBooleanOpertaion() == bop.getBooleanOpertaion()
					&& this.getConstant() == bop.getConstant()){
				return true;
			}
		}
		return false;
	}
	
	/**
	* Functions returns the ValueTuple from list of passed value tuples having relational 
	* 		property equal to the target property passed.
	* @param vts Value tuple list
	* @param tarProp Target property that value tuple must have
	* @return Value tuple having relational property equal to the target property(passed)
	*/
	public ValueTuple findProperty(ArrayList<ValueTuple> vts, Property tarProp){
		for (ValueTuple vtinner : vts) {
			if(vtinner.getRelatedProperty().getRoleeName().equalsIgnoreCase(tarProp.getName())){
				return vtinner;
			}
		}
		return null;
	}

	/**
	* Calculates the distance between two primitive types 
	* @param vt The value tuple representing the class attribute to be matched with the operational constant
	* @param neg Defines whether the boolean operation is applied with NOT operator or not. 
	* @param cvt ClassifierValueTuple representing object on which the operation is performed 
	* @param preRes Previous result of the operation  
	* @return The distance for the boolean operation on the primitive type to be added in the global distance 
	* 			between the OCLConstraint and the Instance Tuple  
	*/
	@Override
	public Double getPrimitiveDistance(ValueTuple vt, boolean neg, ClassifierValueTuple cvt, Object preRes) {
		// Stays 0.0 when vt is not a PrimitiveValueTuple, so non-primitive tuples add no distance.
		double result = 0.0;
		if(vt instanceof PrimitiveValueTuple){
			PrimitiveValueTuple pvt = (PrimitiveValueTuple)vt;
			Object constant = this.getConstant();
			// A Property constant is replaced by the value of the same-named primitive attribute
			// of cvt; if none matches, the Property itself is passed on as the constant.
			if(constant instanceof Property){
				ArrayList<ValueTuple> vts = cvt.getAttributeValues();
				Property propConst = (Property)constant;
				for (ValueTuple vtinner : vts) {
					if(vtinner.getRelatedProperty().getRoleeName().equalsIgnoreCase(propConst.getName())
								&& vtinner instanceof PrimitiveValueTuple){
						PrimitiveValueTuple pvtinner = (PrimitiveValueTuple)vtinner;
						constant = pvtinner.getValue();
						break;
					}
				}
			}
			// A property list is a navigation path; a single entry is looked up on cvt first, then
			// across all objects of the owning class.
			if(constant instanceof ArrayList){
				ArrayList<ValueTuple> vts = cvt.getAttributeValues();
				ArrayList<Property> propList = (ArrayList<Property>)constant;
				if(propList.size() == 1){
					boolean isConstFound = false;
					for (ValueTuple vtinner : vts) {
						if(vtinner.getRelatedProperty().getRoleeName().equalsIgnoreCase(propList.get(0).getName())
								&& vtinner instanceof PrimitiveValueTuple){
							PrimitiveValueTuple pvtinner = (PrimitiveValueTuple)vtinner;
							constant = pvtinner.getValue();
							isConstFound = true;
							break;
						}
					}
					//look for the attribute value in the objects of the property's owning class
					if(!isConstFound){
						Property property = propList.get(0);
						// Assumes the property is owned directly by a class; any other container
						// makes this cast throw.
						ClassImpl containerClass = (ClassImpl)property.eContainer();
						String className = containerClass.getName();
						String propName = property.getName();
						boolean found = false;
						HashMap<String, ArrayList<ClassifierTuple>> classifierMap = ClassDiagramTestData.getInstance().getClassifierMap();
						// Null if the class has no entry in the classifier map, which makes the
						// loop below throw.
						ArrayList<ClassifierTuple> classifierTuples = classifierMap.get(className);
						for (ClassifierTuple ct : classifierTuples) {
							ArrayList<ClassifierValueTuple> objects = ct.getObjectTuples();
							for (ClassifierValueTuple object : objects) {
								ArrayList<ValueTuple> attributeValues = object.getAttributeValues();
								for (ValueTuple avt : attributeValues) {									
									// Unlike the lookup on cvt, this match is case-sensitive and
									// accepts only integer attributes; the first object holding
									// one supplies the constant.
									if(propName.equals(avt.getRelatedProperty().getRoleeName())
											&& avt instanceof IntegerValueTuple){
										IntegerValueTuple ivt = (IntegerValueTuple)avt;
										constant = ivt.getValue();
										found = true;
										break;
									}
								}
								if(found){
									break;
								}
							}
							if(found){
								break;
							}
						}
					}
				}
				else{
					ValueTuple vtRes = null;
					boolean isPropFound = false;
					// Walks the path: a classifier step moves vts and cvt to the target object, so
					// the next property is searched there; a primitive step sets the constant.
					for (Property prop : propList) {						
						vtRes = findProperty(vts, prop);
						if(vtRes != null){
							isPropFound = true;
							if(vtRes instanceof ClassifierValueTuple){
								
								ClassifierValueTuple cvtResult = (ClassifierValueTuple)vtRes;
								ClassifierTuple classifierTuple = (ClassifierTuple)cvtResult.getRelatedProperty();
								ArrayList<ClassifierValueTuple> objectTuples = classifierTuple.getObjectTuples();
								ClassifierValueTuple ctTarget = null;
								//No objects of this classifier: take an object of a classifier with the same class name
								if(objectTuples.size() == 0){
									ArrayList<ClassifierTuple> rltdTuples = ClassDiagramTestData.getInstance().getClassifier(classifierTuple.getClassName());
									// Without break, the last classifier with objects wins, taking
									// its first object.
									for (ClassifierTuple rct : rltdTuples) {
										if(rct.getObjectTuples().size() > 0){
											ctTarget = rct.getObjectTuples().get(0);											
										}
									}
								}
								else{
									for (ClassifierValueTuple object : objectTuples) {
										// Picks the first object of the navigated classifier that
										// lists cvt among its related instances.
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
					// Fallback when no path step matched cvt: start from the related instance
					// named by objectName, follow the first property, then search nested tuples
					// for the last one.
					if(!isPropFound){
						ClassifierValueTuple selectedCvt = null;
						ArrayList<ClassifierValueTuple> relatedInstances = cvt.getrltdInstances();
						for (ClassifierValueTuple rObj : relatedInstances) {
							if(rObj.getObjectName().equals(objectName)){
								selectedCvt = rObj;
								break;
							}
						}
						if(selectedCvt != null){
							ArrayList<ValueTuple> attributeValues = selectedCvt.getAttributeValues();
							Property firstProperty = propList.get(0);
							Property lastProperty = propList.get(propList.size()-1);
							for (ValueTuple attribute : attributeValues) {
								if(attribute.getRelatedProperty().getRoleeName().equals(firstProperty.getName()) 
										&& attribute instanceof ClassifierValueTuple){
									ClassifierValueTuple attrCvt = (ClassifierValueTuple)attribute;
									this.getLastProperty(attrCvt, lastProperty);
									// lastVt can be a leftover from an earlier call, see its
									// field.
									if(lastVt != null && lastVt instanceof PrimitiveValueTuple){
										PrimitiveValueTuple lastPvt = (PrimitiveValueTuple)lastVt;
										constant = lastPvt.getValue();
									}
								}
							}
						}						
					}
				}
			}
			// A String constant is replaced by a Double result of a previous operation when one is
			// given.
			if(constant instanceof String){
				if(preRes != null && preRes instanceof Double){
					constant = (Double)preRes;
				}
			}
			EnumBooleanOperations op = this.getBooleanOpertaion();
			result = pvt.calculatePredicateDistance(op, constant, neg);
		}		
		return result;
	}
	
	private void getLastProperty(ClassifierValueTuple attrCvt, Property lastProperty) {
		ArrayList<ValueTuple> attributeValues = attrCvt.getAttributeValues();
		for (ValueTuple vt : attributeValues) {
			if(vt instanceof ClassifierValueTuple){
				// Depth-first; the result is the last tuple visited that is named as the last
				// property.
				if(!vt.getRelatedProperty().getRoleeName().equals(lastProperty.getName())){
					getLastProperty((ClassifierValueTuple)vt, lastProperty);
				}
				else{
					lastVt = vt;
				}
			}
			else if(vt.getRelatedProperty().getRoleeName().equals(lastProperty.getName())){
				lastVt = vt;
			}
		}
	}

	/**
	* Calculates the distance between a Primitive or Complex type object and a object type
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
		// Returns [distance, negated distance] for integer arguments; other list arguments return
		// whatever the enum operation returns.
		ArrayList<Object> result = new ArrayList<>();
		Double disPos = 0.0;
		Double disNeg = 0.0;
		Object constant = this.getConstant();
		EnumBooleanOperations op = this.getBooleanOpertaion();
		if(arg instanceof ArrayList){
			ArrayList<Object> list = (ArrayList<Object>)arg;
			// For integer lists, cvt is appended to the caller's list, mutating it before the enum
			// call. An empty list goes to the enum operation.
			if(!list.isEmpty() && list.get(0)  instanceof Integer){
				IntegerDistanceCalculator dc = new IntegerDistanceCalculator();
				list.add(cvt);
				disPos = op.getPrimitiveDistance(constant, neg, arg, dc);
				disNeg = op.getPrimitiveDistance(constant, !neg, arg, dc);		
				result.add(disPos);
				result.add(disNeg);
			}
			else{
				// The enum's result must be an ArrayList or this cast throws.
				result = (ArrayList<Object>)op.getClassifierDistance(constant, neg, arg, cvt, "", "");	
			}
		}
		else if(arg instanceof Integer){
			IntegerDistanceCalculator dc = new IntegerDistanceCalculator();
			disPos = op.getPrimitiveDistance(constant, neg, arg, dc);
			disNeg = op.getPrimitiveDistance(constant, !neg, arg, dc);		
			result.add(disPos);
			result.add(disNeg);
		}
		// Empty list when arg is neither a list nor an Integer.
		return result;
	}
	
	@Override
	public String toString(){
		if(booleanOpertaion == null){
			// Always yields "null - null".
			return booleanOpertaion + " - null";
		}
		return new StringBuilder()
				.append("Operation :: ").append(this.booleanOpertaion.toString())
				.append(" , ").append("Constant").append(" :: ").append(booleanOpConstant.toString())
				.toString();
	}

	
}
