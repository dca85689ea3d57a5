package snt.oclsolver.search;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.internal.impl.ClassImpl;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.RealValueTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ObjectInQueryOperations;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.enumerations.EnumObjectBooleanOperations;
import snt.oclsolver.ocloperations.ObjectBooleanOperation;
import snt.oclsolver.queryparser.QueryParser;
import snt.oclsolver.queryparser.QueryParts;
import snt.oclsolver.queryparser.SinglePart;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierTupleUtility;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * AVM class that implements Alternating Variable Method with hill climbing.
 *
 */
public class AVM extends Search{
	/**
	 * Left and right search directions for integer-type values
	 */
	final int[] integerDirections = {-1,1};
	/**
	 * Left and right search directions for double-type values
	 */
	final double[] doubleDirections = {-0.001, 0.001};
	/**
	 * iterationCount to count iterations
	 */
	public int iterationCount = 0;
	/**
	 * contextSwitch to switch query and its context.
	 */
	boolean contextSwitch = false;
	/**
	 * indObj holds the Individual that is currently being evaluated
	 */
	public static Individual indObj;
	
	public boolean querPartChanged = false;
	
	ArrayList<BooleanValueTuple> visitedBooleanValueTuples;
	
	private ClassifierTuple lastTraversedTuple = null;
	
	private ClassifierValueTuple currentCvt = null;
	
	private int navLevels = 0;
	
	/**
	 * get best solution for class diagram problem from an given Individual's ClassifierTuples and ValueTuples set.
	 * @param baseInd is an Individual object to provide a starting point of AVM Search.
	 */
	@Override
	public void getSolution(Individual baseInd) {
		visitedBooleanValueTuples = new ArrayList<>();
		baseInd.evaluate();
		increaseIteration();
		if(baseInd.fitness_value == 0.0)
			return;
		double prevFitness = baseInd.fitness_value;
		// Loops until the stopping criterion is met, since applyAVMSearch itself runs until the
		// criterion or a zero fitness.
		while(!isStoppingCriterionFulfilled()) {
			increaseIteration();
			// apply AVM Search on give Individual
			applyAVMSearch(baseInd);
			if(baseInd.fitness_value == 0.0)
				break;
			if(baseInd.fitness_value < prevFitness) {
				reportImprovement();
			}
		}
	}
	
	/**
	 * @param prob is a Problem instance for which solution is to be found
	 * compute suitable solution and find ClassifierTuples and ValueTuples set from given IProblem
	 */
	@Override
	public void getSolution(IProblem prob) {
		visitedBooleanValueTuples = new ArrayList<>();
		Individual current_best = getiFactory().createIndividual( prob );
		System.out.println("");
		indObj = current_best;
		current_best.evaluate();
		increaseIteration();
		if ( current_best.fitness_value == 0.0 )
			return;
		// Random restarts: each new individual is searched, and current_best keeps a copy of the
		// best data found.
		while ( ! isStoppingCriterionFulfilled() ) {
			Individual ind = getiFactory().createIndividual( prob );
			indObj = ind;
			ind.evaluate(); 					
			increaseIteration();
			if ( ind.fitness_value == 0.0 )
				return;
			// apply AVM Search on give Individual
			applyAVMSearch(ind);
			if ( ind.fitness_value == 0.0 )
				return;
			if ( ind.fitness_value < current_best.fitness_value ) {
				current_best.copyDataFrom( ind );
				reportImprovement();
			}
		}
	}
	
	/**
	 * apply AVM Search algorithm with Hill Climbing to improve given individual (Base or Random)
	 * @param ind to be improved.
	 */
	private void applyAVMSearch(Individual ind) {
		ArrayList<ClassifierValueTuple> targetCvts = new ArrayList<>(); 
		boolean moreObjChk=false,improvement=false,objBoolChk=false;
		int objBoolCount=0;
		// Each pass sweeps all query variables. A query-part change or context switch cuts the
		// sweep short, and the flags are reset for the next pass.
		while(!isStoppingCriterionFulfilled()) {
			outerLoop1:
			for(ClassifierTuple ct:ind.problem.getQueryVariables()) {
				lastTraversedTuple = ct;
				System.out.println("Traversing classifierTuple :: "+ct);
				targetCvts.clear();
				moreObjChk=false;	
				objBoolCount=0;
				ct.setSelected(true);
				// A copy, since scoring may add objects to this tuple (e.g. for a size() bound).
				ArrayList<ClassifierValueTuple> cvts = new ArrayList<>(ct.getObjectTuples());
				for(ClassifierValueTuple cvt:cvts) {
					System.out.println("Traversing cvt :: "+cvt);
					currentCvt = cvt;
					boolean returnVal = false;
					//If the ClassifierValueTuple does not contain an Object Operation
					//Also if size of the OCL Object Operation is 0, that means no Boolean Operation exist so just evaluate
					if((cvt.getObjOps() == null || (cvt.getObjOps()!=null && cvt.getObjOps().getBooleanOpList().size()==0)) && objBoolCount==0){
						//Evaluate all the attributes for the ClassifierValueTuple
						ArrayList<ValueTuple> vts = cvt.getAttributeValues();
						if(vts.isEmpty()) {
							ind.evaluate();
							if(ind.fitness_value==0.0) {
								return;
							}
						}
						else {
							cvt.setMutated(true);
							returnVal = traverseValueTuples(vts,ind);
							cvt.setMutated(false);
						}
						if(returnVal) {
							return;
						}
						if(querPartChanged) {
							break;
						}
					}
					else if(cvt.getObjOps()!=null && cvt.getObjOps().getBooleanOpList().size()>0) {
						objBoolCount++;
						// The links are reshaped first so that related objects satisfy the
						// oclIsTypeOf/oclIsKindOf operations before the attributes are searched.
						mutateObjects(ct,cvt,ind);
						for(ObjectBooleanOperation obop:cvt.getObjOps().getBooleanOpList()){
							objBoolChk=false;
							//If the ClassifierValueTuple contains Object Type Boolean Operator
								if (obop.getOperation().equals(EnumObjectBooleanOperations.oclIsTypeOf)) {
									if (ct.getClassName().equalsIgnoreCase((String) obop.getConstant())) {
										objBoolChk = true;
									}
								} else if (obop.getOperation().equals(EnumObjectBooleanOperations.oclIsKindOf)) {
									if ((ct.getClassName().equalsIgnoreCase((String) obop.getConstant()))
											|| (ct.getSuperClassesNames().contains((String) obop.getConstant()))) {
										objBoolChk = true;
									}
								}
								if(objBoolChk){
									if(!obop.getNeg()) {
										targetCvts.clear();
										// The classifier tuple may still grow, so adding objects
										// is tried after the value search.
										if(!ind.problem.checkTupleForSize(ct)) {
											moreObjChk = true;
										}
										//Evaluate all the attributes for the ClassifierValueTuple
										ArrayList<ValueTuple> vts = cvt.getAttributeValues();								
										cvt.setMutated(true);
										returnVal = traverseValueTuples(vts,ind);
										cvt.setMutated(false);
										if(returnVal) {
											return;
										}
										if(querPartChanged) {
											break;
										}
									}
									//If the ClassifierValueTuple if negation
									else{
										// A negated type match marks this object for removal,
										// which is tried below.
										targetCvts.add(cvt);
									}
								}
								else 
								//If the ClassifierValueTuple contains Normal Object Operator 
								if(cvt.getOwningTuple().getClassName().equalsIgnoreCase((String) obop.getConstant()) && !obop.getNeg()){
									//Evaluate all the attributes for the ClassifierValueTuple
									ArrayList<ValueTuple> vts = cvt.getAttributeValues();								
									cvt.setMutated(true);
									returnVal = traverseValueTuples(vts,ind);
									cvt.setMutated(false);
									if(returnVal) {
										return;
									}
									if(querPartChanged) {
										break;
									}
								}
								//If the ClassifierValueTuple if negation
								else if(obop.getNeg()) {
									targetCvts.clear();
									if(!ind.problem.checkTupleForSize(ct)) {
										moreObjChk = true;
									}
									//Evaluate all the attributes for the ClassifierValueTuple
									ArrayList<ValueTuple> vts = cvt.getAttributeValues();								
									cvt.setMutated(true);
									returnVal = traverseValueTuples(vts,ind);
									cvt.setMutated(false);
									if(returnVal) {
										return;
									}
									if(querPartChanged) {
										break;
									}
								}
								else {
									targetCvts.add(cvt);
								}
							}
					}
					if(contextSwitch) {
						break;
					}
					objBoolChk=false;
				}
				ct.setSelected(false);
				// A query-part change restarts the sweep over the query variables with the flag
				// cleared.
				if(querPartChanged) {
					querPartChanged = false;
					break;
				}
				ArrayList<ClassifierTuple> targetTuples=null;
				// Each removal is kept only if fitness improves. The first removal that does not
				// improve restores the object and stops the rest. cloneCvt is taken before
				// deletion so that the object can be re-added.
				for(ClassifierValueTuple cvTuple:targetCvts) {
					double current_fitness = ind.fitness_value;
					ClassifierTuple cTuple = cvTuple.getOwningTuple();
					ClassifierValueTuple clone = ClassifierTupleUtility.getInstance().cloneCvt(cvTuple);
					if(!cTuple.getClassName().contentEquals(ct.getClassName())) {
						ct.deleteObject(cvTuple.getObjectName());
					}
					else {
						// When the owning tuple is this same class, the object is also removed
						// from every superclass query variable that holds it, so it can be
						// restored into exactly those tuples.
						targetTuples = deleteFromSuperClassTuples(cvTuple,cTuple,ind);
					}
					if(!ind.problem.getQueryVariables().contains(cvTuple.getOwningTuple())){
						cTuple.deleteObject(cvTuple.getObjectName());
					}
					ind.evaluate();
					if(ind.fitness_value==0.0) {
						return;
					}
					else if(ind.fitness_value < current_fitness){
						current_fitness = ind.fitness_value;
					}
					else {
						cTuple.addObjectAgain(clone);
						if(!cTuple.getClassName().contentEquals(ct.getClassName())) {
							ct.addObjectAgain(clone);
						}
						else {
							if(targetTuples!=null) {
								addIntoSuperClassTuples(clone,targetTuples);
							}
						}
						// Restores the fitness from before the failed removal, so the next
						// comparison uses that baseline.
						ind.fitness_value = current_fitness;
						break;
					}
				}
				//If more objects can be added then try adding objects
				if(moreObjChk){
					int noOfObjects = ct.getObjectTuples().size();
					double current_fitness = ind.fitness_value;
					// Objects keep being added while each one lowers the fitness. The first
					// addition that does not improve is removed again.
					ind.setObjectInserted(true);
					ClassifierValueTuple newCvt = ct.createSingleObj(null);
					ind.setObjectInserted(true);
					ind.evaluate();
					ind.setObjectInserted(false);
					if(ind.fitness_value==0.0)
						return;
					if(ind.fitness_value < current_fitness){
						current_fitness = ind.fitness_value;
						improvement = true;
						while(improvement){
							noOfObjects = ct.getObjectTuples().size();
							ClassifierValueTuple newCvt1 = ct.createSingleObj(null);
							ind.setObjectInserted(true);
							ind.evaluate();
							ind.setObjectInserted(false);
							if(ind.fitness_value==0.0)
								return;
							if(ind.fitness_value < current_fitness){
								current_fitness = ind.fitness_value;
								improvement = true;
							}
							else{
								improvement = false;
								if(noOfObjects!=ct.getObjectTuples().size())
									ct.deleteObject(newCvt1.getObjectName());
								ind.fitness_value = current_fitness;
								break;
							}
						}
					}
					else{
						// Removes the trial object only if createSingleObj actually grew the
						// tuple.
						if(noOfObjects!=ct.getObjectTuples().size())
							ct.deleteObject(newCvt.getObjectName());
						ind.fitness_value = current_fitness;
					}
				}
				if(contextSwitch) {
					break outerLoop1;
				}
			}
			objBoolCount=0;
			contextSwitch=false;
			// A sweep counts as an iteration, so a sweep over objects without searchable values
			// still ends at the budget.
			increaseIteration();
		}
	}
	
	private void mutateObjects(ClassifierTuple ct,ClassifierValueTuple cvt,Individual ind) {
		ClassifierValueTuple obj;
		ClassifierTuple containerCT;
		ClassifierValueTuple containerCvt;
		IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getIEOSWrapper();
		if(ct.getCorrespondingProperty()!=null) {
		for(ClassifierValueTuple object:ct.getObjectTuples()) {
			obj = object;
			// Objects whose role and class already satisfy a type operation are left linked as
			// they are.
			if(isObjectSatisfiesOperation(obj,cvt.getObjOps())) {
				continue;
			}
			// Assumes the owning tuple's property is contained by a UML class, whose name
			// identifies the container side of the link.
			ClassImpl containerClass = (ClassImpl)obj.getOwningTuple().getCorrespondingProperty().eContainer();
			String className = containerClass.getName();
			for(ClassifierValueTuple relatedObj:obj.getrltdInstances()) {
				if(relatedObj.getOwningTuple().getClassName().equals(className)) {
					containerCT = relatedObj.getOwningTuple();
					for(ClassifierValueTuple containerCvt1:containerCT.getObjectTuples()) {
						containerCvt = containerCvt1;
						if(containerCvt.getObjectName().equals(relatedObj.getObjectName())) {
							try {
								if(ieos.getObjectNamesOfAClass(containerCT.getClassName()).contains(containerCvt.getObjectName())) {
									ieos.removeObjLink(obj.getOwningTuple().getClassName(),obj.getObjectName(),
									obj.getRelatedProperty().getRoleeName(),"XXX",containerCvt.getObjectName(),className);
									containerCvt.addDltedLinkObj(obj);
									containerCvt.getAttributeValues().remove(obj);
									if(containerCT.getPropertyTuples()!=null) {
										containerCT.getPropertyTuples().remove(obj.getOwningTuple());
									}
									ClassifierValueTuple newCvt=null;
									ArrayList<String> reqClassNames = getReqClassNames(cvt.getObjOps().getBooleanOpList());
									// Only the candidate for the last required class name is
									// linked. Earlier candidates are just marked as inserted.
									for(String cName:reqClassNames) {
										newCvt = selectDesiredObject(cName,cvt.getObjOps().getRoleName());
										if(newCvt!=null) {
											newCvt.setInserted(true);
										}
									}
									if(newCvt!=null) {
										if(newCvt.getRelatedProperty()!=null) {
											ieos.insertLink(newCvt.getOwningTuple().getClassName(),newCvt.getObjectName(),
											newCvt.getRelatedProperty().getRoleeName(),"XXX",containerCvt.getObjectName(),
											containerCvt.getOwningTuple().getClassName());
										// A new attribute entry is added only when the container
										// has no link with the same role and class.
										if(!containerCvt.getAttributeValues().contains(newCvt)) {
											boolean found = false;
											for(ValueTuple vt:containerCvt.getAttributeValues()) {
												if(vt instanceof ClassifierValueTuple) {
													ClassifierValueTuple aCvt = (ClassifierValueTuple)vt;
													if(((aCvt.getRelatedProperty().getRoleeName()).equals(newCvt.getRelatedProperty().getRoleeName()))
													&& ((aCvt.getOwningTuple().getClassName()).equals(newCvt.getOwningTuple().getClassName()))) {
														found=true;
													}
												}
											}
											if(!found) {
												containerCvt.getAttributeValues().add(newCvt);
												if(containerCT.getPropertyTuples()!=null) {
													if(!containerCT.getPropertyTuples().contains(newCvt.getOwningTuple())) {
														containerCT.getPropertyTuples().add(newCvt.getRelatedProperty());
													}
												}
											}
										}
									}
									}
									if(ind.problem.getQueryVariables().contains(containerCT)) {
										int index = ind.problem.getQueryVariables().indexOf(containerCT);
										// An equal but different instance of the container tuple
										// in the query variables is brought in line: its stale
										// object copy is replaced and its property tuples are
										// resynced.
										if(ind.problem.getQueryVariables().get(index).hashCode()!=containerCT.hashCode()) {
											ArrayList<ClassifierValueTuple> objects = ind.problem.getQueryVariables().get(index).getObjectTuples();
											if(objects.contains(containerCvt)) {
												int indexOf = objects.indexOf(containerCvt);
												if(objects.get(indexOf).hashCode()!=containerCvt.hashCode()) {
													ClassifierValueTuple cvtOld = objects.get(indexOf);
													if(cvtOld.getAttributeValues().contains(obj)) {
														cvtOld.addDltedLinkObj(obj);
													}
													cvtOld.getAttributeValues().clear();
													cvtOld.getAttributeValues().addAll(containerCvt.getAttributeValues());
													objects.remove(indexOf);
													objects.add(containerCvt);
												}
											}
											ind.problem.getQueryVariables().get(index).getPropertyTuples().clear();
											ind.problem.getQueryVariables().get(index).getPropertyTuples().addAll(containerCT.getPropertyTuples());
										}
									}
								}
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		}
	}
	
	/**
	 * True when the object's role equals the operation's role name and its class is exactly one of
	 * the type-operation constants. Subclasses do not count here, even for oclIsKindOf.
	 */
	private boolean isObjectSatisfiesOperation(ClassifierValueTuple object, ObjectInQueryOperations oiqo) {
		String opRoleName = oiqo.getRoleName();
		String typeName;
		for(ObjectBooleanOperation obop:oiqo.getBooleanOpList()) {
			typeName = ((obop.getConstant()).toString());
			if((object.getRelatedProperty().getRoleeName()).equals(opRoleName)) {
				if((obop.getOperation().equals(EnumObjectBooleanOperations.oclIsTypeOf)
				|| (obop.getOperation().equals(EnumObjectBooleanOperations.oclIsKindOf)))
				&& (object.getOwningTuple().getClassName().equals(typeName))) {
					return true;
				}
			}
		}
		return false;
	}
	
	private ArrayList<String> getReqClassNames(ArrayList<ObjectBooleanOperation> obops){
		ArrayList<String> classNames = new ArrayList<>();
		String cName;
		for(ObjectBooleanOperation obop:obops) {
			cName = ((obop.getConstant()).toString());
			classNames.add(cName);
		}
		return classNames;
	}
	
	/**
	 * Prefers the first object that has no related instances. Otherwise it returns the last object
	 * seen, or null if no tuple matches the class and role. A null role name accepts every tuple
	 * of the class.
	 */
	private ClassifierValueTuple selectDesiredObject(String className,String roleName) {
		ClassifierValueTuple oneCvt = null;
		ArrayList<ClassifierTuple> classifierTupleList = new ArrayList<>();
		ArrayList<ClassifierTuple> tupleList = ClassDiagramTestData.getInstance().getClassifier(className);
		if(roleName==null) {
			for(ClassifierTuple tuple : tupleList) {
				if(!classifierTupleList.contains(tuple)) {	
					classifierTupleList.add(tuple);
				}
			}
		}
		else {
			for(ClassifierTuple tuple : tupleList) {
				if(tuple!=null && tuple.getRoleeName()!=null) {	
					if(tuple.getRoleeName().equalsIgnoreCase(roleName) && !classifierTupleList.contains(tuple)) {
						classifierTupleList.add(tuple);
					}
				}
			}
		}
		ArrayList<ClassifierValueTuple> cvts;
		for(ClassifierTuple ct:classifierTupleList) {
			cvts = ct.getObjectTuples();
			for(ClassifierValueTuple cvt:cvts) {
				if(cvt.getrltdInstances().isEmpty()) {
					return cvt;
				}
				else {
					oneCvt=cvt;
				}
			}
		}
		return oneCvt;
	}
	
	private void addIntoSuperClassTuples(ClassifierValueTuple clone,ArrayList<ClassifierTuple> targetTuples) {
		for(ClassifierTuple ct:targetTuples) {
			ct.addObjectAgain(clone);
		}
	}
	
	/**
	 * Returns the superclass query variables that the object was deleted from, so the caller can
	 * re-add it to exactly those.
	 */
	private ArrayList<ClassifierTuple> deleteFromSuperClassTuples(ClassifierValueTuple obj,ClassifierTuple currentTuple,Individual ind){
		ArrayList<ClassifierTuple> targetTuples = new ArrayList<>();
		ArrayList<String> superClassNames = currentTuple.getSuperClassesNames();
		for(String superClass : superClassNames) {
			for(ClassifierTuple queryVariable : ind.problem.getQueryVariables()) {
				if(queryVariable.getClassName().equals(superClass)) {
					if(queryVariable.getObjectTuples().contains(obj)) {
						queryVariable.deleteObject(obj.getObjectName());
						targetTuples.add(queryVariable);
					}
				}
			}
		}
		return targetTuples;
	}
	
	/**
	 * traverseValueTuples method sends the ValueTuples of a ClassifierValueTuple to respective compute fitness methods
	 * @param vts contains the ValueTuples
	 * @param ind contains the Individual for which the fitnesses are to be computed
	 * @return a boolean value that a fitness value of zero is achieved or not
	 */
	private boolean traverseValueTuples(ArrayList<ValueTuple> vts, Individual ind){
		// Works on a copy of the list, so the value handlers can add to or remove from the cvt's
		// attribute list while this loop runs without a ConcurrentModificationException.
		ArrayList<ValueTuple> tempVts = new ArrayList<>();
		tempVts.addAll(vts);
		boolean returnVal = false;
		outerLoop:
		for(ValueTuple vt:tempVts) {
			if(contextSwitch) {
				break outerLoop;
			}
			// A tuple that is already satisfied is skipped, but the result and query-part flags
			// left by the previous tuple are still honoured before moving on.
			if(vt.getIsSatisfied()) {
				if(returnVal) {
					return true;
				}
				if(querPartChanged) {
					break outerLoop;
				}
				continue outerLoop;
			}
			if(vt instanceof IntegerValueTuple) {
				returnVal = calculateFitnessForInteger(vt,ind);
			}
			else if(vt instanceof BooleanValueTuple){
				returnVal = calculateFitnessForBoolean(vt,ind);
			}
			else if(vt instanceof StringValueTuple) {
				returnVal = calculateFitnessForString(vt,ind);
			}
			else if(vt instanceof RealValueTuple) {
				returnVal = calculateFitnessForReal(vt,ind);
			}
			else if(vt instanceof EnumerationValueTuple){
				returnVal = calculateFitnessForEnumeration(vt,ind);
			}
			if(returnVal) {
				return true;
			}
			if(querPartChanged) {
				return returnVal;
			}
		}
		return returnVal;
	}
	/**
	 * getBooleanValueTuple searches for a BooleanValueTuple in the ClassifierValueTuple attributes
	 * @param cvt contains the attributes
	 * @param vtRoleName contains the attribute name which is to be matched
	 * @return BooleanValueTuple which matches the role
	 */
	private BooleanValueTuple getBooleanValueTuple(ClassifierValueTuple cvt,String vtRoleName) {
		ArrayList<ValueTuple> attributeValues = cvt.getAttributeValues();
		for (ValueTuple avt : attributeValues) {
			if ((avt instanceof BooleanValueTuple) && (((avt.getRelatedProperty()).getRoleeName()).equals(vtRoleName))) {
				return (BooleanValueTuple) avt;
			} else if ((avt instanceof ClassifierValueTuple) && navLevels<=5) {
				navLevels++;
				return getBooleanValueTuple((ClassifierValueTuple) avt, vtRoleName);
			}
		}
		return null;
	}
	
	/**
	 * calculateFitnessForBoolean method computes fitness value for boolean type ValueTuple
	 * @param vt contains the BooleanValueTuple for which the fitness is to be computed.
	 * @param ind contains the Individual for which the fitness is to be computed
	 * @return a boolean value indicating whether a fitness value of zero is achieved or not.
	 */
	private boolean calculateFitnessForBoolean(ValueTuple vt,Individual ind) {
		boolean isValueSet=false;
			BooleanValueTuple bvt = (BooleanValueTuple)vt;
			boolean TargetVal = bvt.getValue();
			double current_fitness = ind.fitness_value;
			// isValueSet is always false, so the boolean is always flipped once before evaluation.
			if(!isValueSet) {
				TargetVal = !TargetVal;
				bvt.setValue(TargetVal);	
			}
			indObj = ind;
			ind.evaluate();
			if(ind.problem.isConflicting()) {
				int index = ind.problem.getQueryVariables().indexOf(lastTraversedTuple);
				if(index == ind.problem.getQueryVariables().size()-1) {
					ArrayList<ValueTuple> tuples = new ArrayList<>();
					if(index == ind.problem.getQueryVariables().size()-1) {
						if(currentCvt!=null) {
							tuples = currentCvt.getAttributeValues();
							int vtIndex = tuples.indexOf(vt);
							if(vtIndex == tuples.size()-1) {
								ind.problem.setChangeQuery(true);
							}
						}
					}
				}
				// A conflicting value is never kept, as in the other value handlers.
				TargetVal = !TargetVal;
				bvt.setValue(TargetVal);
				ind.fitness_value = current_fitness;
				ind.problem.setConflicting(false);
			}
			if(ind.fitness_value==0.0){
				return true;
			}
			if(ind.problem.getQuerPartChanged()) {
				ind.problem.setQuerPartChanged(false);
				// This toggles the flag instead of setting it, so a second change in a row clears
				// it again. The integer, real and enumeration handlers set it to true instead.
				querPartChanged = !querPartChanged;
				return false;
			}
			increaseIteration();
			iterationCount++;
			// After 200 evaluations counted across all value handlers, the search moves to another
			// query part, if the problem has any. The counter then restarts and control goes back
			// to the caller.
			if(iterationCount==200) {
				if(ind.problem.getQP()!=null && ind.problem.getQP().size()>0) {
					changeQuery(ind);
					iterationCount=0;
					// current_fitness holds the fitness from before this evaluation, so reaching
					// this point almost always returns false.
					if(current_fitness==0.0) {
						return true;
					}
					return false;
				}
			}
			// Equal fitness keeps the flipped value, and only a worse fitness reverts it. Plateaus
			// can therefore be crossed for booleans.
			if(ind.fitness_value<current_fitness){
				current_fitness = ind.fitness_value;
			}
			else if(ind.fitness_value==current_fitness) {
			}
			else{
				TargetVal = !TargetVal;
				bvt.setValue(TargetVal);
				ind.fitness_value = current_fitness;
				LogManager.getLogger().info("distance obtained after reverting :: "+current_fitness);
				LogManager.getLogger().info("inverted value obtained : " + bvt);
			}
		return false;
	}
	
	/**
	 * calculateFitnessForInteger method computes fitness value for integer type ValueTuple
	 * @param vt contains the IntegerValueTuple for which the fitness is to be computed.
	 * @param ind contains the Individual for which the fitness is to be computed
	 * @return a boolean value indicating whether a fitness value of zero is achieved or not.
	 */
	private boolean calculateFitnessForInteger(ValueTuple vt,Individual ind) {
		IntegerValueTuple ivt = (IntegerValueTuple)vt;
		if(ivt.isReadOnly())
			return false;
		int TargetVal = ivt.getValue();
		boolean improved = true;
		int count1=0,count2=0;
		outerloop:
		while (improved) {
			improved=false;
		    for(int d : integerDirections)
		    {
		    	count1++;
		    	double current_fitness = ind.fitness_value;
		        TargetVal = TargetVal + d;
		        ivt.setValue(TargetVal);
		        indObj = ind;
		        ind.evaluate();
		        // A conflict undoes the step and ends this pass over the directions. Only when the
		        // conflict happens on the last query variable and that variable's last attribute
		        // is the query flagged to change.
		        if(ind.problem.isConflicting()) {
					int index = ind.problem.getQueryVariables().indexOf(lastTraversedTuple);
					if(index == ind.problem.getQueryVariables().size()-1) {
						ArrayList<ValueTuple> tuples = new ArrayList<>();
						if(index == ind.problem.getQueryVariables().size()-1) {
							if(currentCvt!=null) {
								tuples = currentCvt.getAttributeValues();
								int vtIndex = tuples.indexOf(vt);
								if(vtIndex == tuples.size()-1) {
									ind.problem.setChangeQuery(true);
								}
							}
						}
					}
					// Reverts the tentative step and the stored fitness, so a conflicting value is
					// never kept.
					TargetVal = TargetVal - d;
			        ivt.setValue(TargetVal);
					ind.problem.setConflicting(false);
					ind.fitness_value = current_fitness;
					break;
				}
		        if(ind.fitness_value == 0.0){
		            return true;
		        }
		        if(ind.problem.getQuerPartChanged()) {
		        	querPartChanged = true;
		        	ind.problem.setQuerPartChanged(false);
		        	break;
		        }
		        increaseIteration();
		        iterationCount++;
		        if(iterationCount==200) {
		        	if(ind.problem.getQP()!=null && ind.problem.getQP().size()>0) {
						changeQuery(ind);
						iterationCount=0;
						if(current_fitness==0.0) {
							return true;
						}
						return false;
					}
				}
		        if(ind.fitness_value < current_fitness) {
		        	current_fitness = ind.fitness_value;
		            improved = true;
		            count2++;
		        }
		        else 
		        {
		        	TargetVal = TargetVal - d;
		            ivt.setValue(TargetVal);
		            ind.fitness_value = current_fitness;
		            improved = false;
		        }
		        if(improved) 
		        {
		            // found an improving step, so keep going in this direction until no more improvement can be found
		            int delta = 2;
		            while(!isStoppingCriterionFulfilled())
		            {
		            	current_fitness=ind.fitness_value;
		                // try next step increased by delta
		                TargetVal = TargetVal + d * delta;
		                ivt.setValue(TargetVal);
		                indObj = ind;
		                ind.evaluate();
		                if(ind.fitness_value == 0.0) {
		                    return true;
		                }
		                if(ind.problem.getQuerPartChanged()) {
		                	querPartChanged = true;
				        	ind.problem.setQuerPartChanged(false);
				        	break;
				        }
		                increaseIteration();
		                iterationCount++;
		                if(iterationCount==200) {
		                	if(ind.problem.getQP()!=null && ind.problem.getQP().size()>0) {
								changeQuery(ind);
								iterationCount=0;
								if(current_fitness==0.0) {
									return true;
								}
								return false;
							}
						}
		                if(ind.fitness_value < current_fitness) 
		                {
		                	current_fitness = ind.fitness_value;
		                    delta=delta*2; // test exponentially increasing steps
		                }
		                else
		                {
		                    TargetVal = TargetVal - d * delta;
		                    ivt.setValue(TargetVal);
		                    ind.fitness_value = current_fitness;
		                    break;
		                }
		            }
		        }
		        // Both directions have been tried (count1 is 2) and neither improved (count2 is
		        // 0). For an IncludesAll query the value is pushed by one so it leaves a value
		        // outside the query's collection. Every constant but the last counts as part of
		        // that collection.
		        if(count1==2 && count2==0) {
		        	if(QueryParser.getOPERATORSInQuery(ind.problem.getQuery()).get(0)==QueryType.IncludesAll) {
		        		ArrayList<Object> constants = Problem.queryWithConstants.get(ind.problem.getQuery());
		        		ArrayList<Object> collection = new ArrayList<>();
		        		// The last constant of the query is left out of the collection, so with
		        		// constants [3, 5, 7] only 3 and 5 are compared against TargetVal.
		        		for(int s = 0;s<constants.size()-1;s++) {
		        			collection.add(constants.get(s));
		        		}
		        		// TargetVal is boxed as an Integer here, so it only matches constants that
		        		// are stored as Integer objects.
		        		if(!collection.contains(TargetVal)) {
		        			TargetVal = TargetVal + 1;
		        			ivt.setValue(TargetVal);
		        		}
		        	}
		        }
		    }
		    if(querPartChanged) {
		    	break outerloop;
		    }
		}
		return false;
	}
	/**
	 * calculateFitnessForReal method computes fitness value for real type ValueTuple
	 * @param vt contains the RealValueTuple for which the fitness is to be computed.
	 * @param ind contains the Individual for which the fitness is to be computed
	 * @return a boolean value indicating whether a fitness value of zero is achieved or not.
	 */
	private boolean calculateFitnessForReal(ValueTuple vt,Individual ind) {
		RealValueTuple ivt = (RealValueTuple)vt;
		double TargetVal = ivt.getValue();
		boolean improved = true;
		int count1=0,count2=0;
		outerloop:
		while (improved) {
			improved=false;
		    for(double d : doubleDirections)
		    {
		    	count1++;
		    	double current_fitness = ind.fitness_value;
		        TargetVal = TargetVal + d;
		        ivt.setValue(TargetVal);
		        indObj = ind;
		        ind.evaluate();
		        if(ind.fitness_value == 0.0){
		            return true;
		        }
		        if(ind.problem.getQuerPartChanged()) {
		        	querPartChanged = true;
		        	ind.problem.setQuerPartChanged(false);
		        	break;
		        }
		        increaseIteration();
		        iterationCount++;
		        if(iterationCount==200) {
		        	if(ind.problem.getQP()!=null && ind.problem.getQP().size()>0) {
						changeQuery(ind);
						iterationCount=0;
						if(current_fitness==0.0) {
							return true;
						}
						return false;
					}
				}
		        if(ind.fitness_value < current_fitness) {
		        	current_fitness = ind.fitness_value;
		            improved = true;
		            count2++;
		        }
		        else 
		        {
		            TargetVal = TargetVal - d;
		            ivt.setValue(TargetVal);
		            ind.fitness_value = current_fitness;
		            improved = false;
		        }
		        if(improved) 
		        {
		            // found an improving step, so keep going in this direction until no more improvement can be found
		            int delta = 2;
		            while(!isStoppingCriterionFulfilled())
		            {
		            	current_fitness=ind.fitness_value;
		                // try next step increased by delta
		                TargetVal = TargetVal + d * delta;
		                ivt.setValue(TargetVal);
		                indObj = ind;
		                ind.evaluate();	                
		                if(ind.fitness_value == 0.0) {
		                    return true;
		                }
		                if(ind.problem.getQuerPartChanged()) {
		                	querPartChanged = true;
				        	ind.problem.setQuerPartChanged(false);
				        	break;
				        }
		                increaseIteration();
		                iterationCount++;
		                if(iterationCount==200) {
		                	if(ind.problem.getQP()!=null && ind.problem.getQP().size()>0) {
								changeQuery(ind);
								iterationCount=0;
								if(current_fitness==0.0) {
									return true;
								}
								return false;
							}
						}
		                if(ind.fitness_value < current_fitness) 
		                {
		                	current_fitness = ind.fitness_value;
		                    delta=delta*2; // test exponentially increasing steps
		                }
		                else
		                {
		                    TargetVal = TargetVal - d * delta;
		                    ivt.setValue(TargetVal);
		                    ind.fitness_value = current_fitness;
		                    break;
		                }
		            }
		        }
		        if(count1==2 && count2==0) {
		        	if(QueryParser.getOPERATORSInQuery(ind.problem.getQuery()).get(0)==QueryType.IncludesAll) {
		        		ArrayList<Object> constants = Problem.queryWithConstants.get(ind.problem.getQuery());
		        		ArrayList<Object> collection = new ArrayList<>();
		        		for(int s = 0;s<constants.size()-1;s++) {
		        			collection.add(constants.get(s));
		        		}
		        		// TargetVal is boxed as a Double here, so it only matches constants that
		        		// are stored as Double objects.
		        		if(!collection.contains(TargetVal)) {
		        			TargetVal = TargetVal + 1;
		        			ivt.setValue(TargetVal);
		        		}
		        	}
		        }
		    }
		    if(querPartChanged) {
		    	break outerloop;
		    }
		}
		return false;
	}
	
	/**
	 * calculateFitnessForString method computes fitness value for string type ValueTuple
	 * @param vt contains the StringValueTuple for which the fitness is to be computed.
	 * @param ind contains the Individual for which the fitness is to be computed
	 * @return a boolean value indicating whether a fitness value of zero is achieved or not.
	 */
	private boolean calculateFitnessForString(ValueTuple vt,Individual ind) {
		StringValueTuple svt = (StringValueTuple)vt;
		String TargetVal = svt.getValue();
		String prevVal = svt.getValue();
		String constantInQuery = svt.getConstantInQuery();
		double current_fitness = ind.fitness_value;
		// A string is only ever tried with the query's constant; the old value is put back below
		// when the constant does not improve the fitness.
		TargetVal = constantInQuery;
		svt.setValue(TargetVal);
	    indObj = ind;
	    ind.evaluate();
	    if(ind.fitness_value == 0.0){
	        return true;
	    }
	    if(ind.problem.getQuerPartChanged()) {
        	querPartChanged = true;
        	ind.problem.setQuerPartChanged(false);
        }
	    increaseIteration();
	    iterationCount++;
	    if(iterationCount==200) {
        	if(ind.problem.getQP()!=null && ind.problem.getQP().size()>0) {
				changeQuery(ind);
				iterationCount=0;
				if(current_fitness==0.0) {
					return true;
				}
				return false;
			}
		}
	    if(ind.fitness_value < current_fitness) {
	    	current_fitness = ind.fitness_value;
	    }
	    else {
	    	TargetVal = prevVal;
	        svt.setValue(TargetVal);
	        ind.fitness_value = current_fitness;
	    }	    
		return false;
	}
	
	/**
	 * calculateFitnessForEnumeration method computes fitness value for enumeration type ValueTuple
	 * @param vt contains the EnumerationValueTuple for which the fitness is to be computed.
	 * @param ind contains the Individual for which the fitness is to be computed
	 * @return a boolean value indicating whether a fitness value of zero is achieved or not.
	 */
	private boolean calculateFitnessForEnumeration(ValueTuple vt,Individual ind) {
		EnumerationValueTuple svt = (EnumerationValueTuple)vt;
		EnumerationLiteral TargetVal = svt.getValue();
		EnumerationLiteral prevVal = svt.getValue();
		ArrayList<EnumerationLiteral> literal = ((EnumerationTuple)(svt.getRelatedProperty())).getLiterals();
		int i;
		double current_fitness = ind.fitness_value;
		for(i=0;i<literal.size();i++) {
			TargetVal = literal.get(i);
			// The current literal is skipped, so with n literals at most n-1 alternatives are
			// evaluated per call.
			if(prevVal.getName().equals(TargetVal.getName()))
				continue;
	    	svt.setValue(TargetVal);
	    	indObj = ind;
	    	ind.evaluate();
	    	if(ind.problem.isConflicting()) {
				int index = ind.problem.getQueryVariables().indexOf(lastTraversedTuple);
				ArrayList<ValueTuple> tuples = new ArrayList<>();
				if(index == ind.problem.getQueryVariables().size()-1) {
					if(currentCvt!=null) {
						tuples = currentCvt.getAttributeValues();
						int vtIndex = tuples.indexOf(vt);
						if(vtIndex == tuples.size()-1) {
							ind.problem.setChangeQuery(true);
						}
					}
				}
				svt.setValue(prevVal);
				ind.problem.setConflicting(false);
				ind.fitness_value = current_fitness;
				// A conflict on the last literal ends the search. On earlier literals the loop
				// still goes on to the checks below for this literal.
				if(i==literal.size()-1) {
					return false;
				}
			}
	    	if(ind.fitness_value == 0.0){
	    		return true;
	    	}
	    	if(ind.problem.getQuerPartChanged()) {
	        	querPartChanged = true;
	        	ind.problem.setQuerPartChanged(false);
	        	return false;
	        }
	    	increaseIteration();
	    	iterationCount++;
	    	if(iterationCount==200) {
	        	if(ind.problem.getQP()!=null && ind.problem.getQP().size()>0) {
					changeQuery(ind);
					iterationCount=0;
					if(current_fitness==0.0) {
						return true;
					}
					return false;
				}
			}
	    	else if(ind.fitness_value < current_fitness) {
	        	current_fitness = ind.fitness_value;
	        	return false;
	        }
	    }
		// No other literal did better than the one the object had, so that one is put back.
		svt.setValue(prevVal);
		ind.fitness_value = current_fitness;
		return false;
	}
	
	@Override
	/**
	 * @return a string of the short name
	 */
	public String getShortName() {
		return "AVM";
	}

	/**
	 * Empty because AVM keeps a single individual and no population.
	 */
	@Override
	public void setPopulation(Individual[] pop) {
		//In AVM, we don't have a population at the same time.
	}
	
	/**
	 * Marks the query part that matches the current query as traversed, and sets contextSwitch so
	 * the value search and the outer sweep stop. When the last part is reached, all traversed
	 * flags are cleared and the parts are cycled from the start.
	 */
	private void changeQuery(Individual ind) {
		boolean chk = false;
		String query = ind.problem.getQuery();
		ArrayList<QueryParts> queryParts = ind.problem.getQP();
		outerloop:
		for(int j=0;j<queryParts.size();j++) {
			SinglePart sp[] = queryParts.get(j).getQueryParts();
			for(int i=0;i<sp.length;i++) {
				if(j==queryParts.size()-1 && i==sp.length-1) {
					for(int m=0;m<queryParts.size();m++) {
						SinglePart ep[] = queryParts.get(m).getQueryParts();
						for(int n=0;n<ep.length;n++) {
							ep[n].setTraversed(false);
						}
					}
					chk=true;
					break outerloop;
				}
				if(sp[i].getPart().equalsIgnoreCase(query)) {
					sp[i].setTraversed(true);
					chk=true;
					break outerloop;
				}
			}
		}
		if(chk) {
			contextSwitch=true;
		}
		// Re-evaluates so that fitness_value reflects the query part that is active now.
		ind.evaluate();
	}
}
