/*
 * Searches for test data that satisfies an OCL query by hill climbing on an Individual, where a
 * lower fitness_value is better and 0.0 ends the search. getSolution either climbs one given
 * individual in place or keeps building fresh individuals, climbing each and copying the best.
 * Each climbing pass walks the query variables and their objects. It mutates unsatisfied attribute
 * values by type: integer ±1 steps, accelerating real steps, boolean flips, and string and
 * enumeration substitution. It also relinks objects that fail type checks, then deletes or inserts
 * whole objects while that lowers the distance. The flags contextSwitch and querPartChanged are
 * raised deep in the mutators or by changeQuery and cut a pass short, while lastTraversedTuple and
 * currentCvt tell the mutators where the pass is.
 */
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

public class HillClimbing extends Search {

	final int[] integerDirections = {-1, 1};
	/**
	 * Real values move by these two steps, first down and then up; calculateFitnessForReal doubles
	 * a step for as long as it keeps helping.
	 */
	final double[] doubleDirections = {-0.001, 0.001};    
	/**
	 * The mutators compare it with exactly 200 to trigger changeQuery and set it back to 0 right
	 * after.
	 */
	public int iterationCount = 0;
	/**
	 * This class sets it only in changeQuery; while it is true, traverseValueTuples returns at
	 * once and applyHillClimbingSearch leaves its loops, and the end of each outer pass clears it.
	 */
	boolean contextSwitch = false;
	/**
	 * Static, so it holds the individual most recently handed to evaluate by any HillClimbing
	 * instance.
	 */
	public static Individual indObj;
	/**
	 * Raised when the problem reports a changed query part; it makes the traversal stop, and
	 * applyHillClimbingSearch clears it after leaving the object loop.
	 */
	public boolean querPartChanged = false;

	/**
	 * Booleans already flipped since the last getSolution call; each one is flipped at most once
	 * in that time.
	 */
	ArrayList<BooleanValueTuple> visitedBooleanValueTuples;
	/**
	 * The query variable and the object being mutated; the boolean and enumeration mutators use
	 * them to spot the last value of the last query variable.
	 */
	private ClassifierTuple lastTraversedTuple = null;
	private ClassifierValueTuple currentCvt = null;
	/**
	 * Limits getBooleanValueTuple's descent into nested objects to while it is at most 5; this
	 * class only ever increments it.
	 */
	private int navLevels = 0;

	/**
	 * Climbs on the given individual in place until it reaches distance 0 or the stopping
	 * criterion holds. The fresh visited list lets every boolean be flipped again.
	 * reportImprovement is called after each pass whose result is below the distance the
	 * individual had on entry.
	 */
	@Override
	public void getSolution(Individual prevInd) {
		visitedBooleanValueTuples = new ArrayList<BooleanValueTuple>();
		prevInd.evaluate();
		increaseIteration();
		if (prevInd.fitness_value == 0.0)
			return;
		double prevFitness = prevInd.fitness_value;
		while (!isStoppingCriterionFulfilled())
		{
			increaseIteration();
			applyHillClimbingSearch(prevInd);
			if (prevInd.fitness_value == 0.0)
				return;
			if (prevInd.fitness_value < prevFitness)
				reportImprovement();
		}	
	}

	/**
	 * Restarting climb: each pass builds a new individual from the factory, climbs it with
	 * applyHillClimbingSearch, and copies its data into best when its distance is lower. Any
	 * individual reaching 0.0 ends the search at once, whether or not it is the best.
	 */
	@Override
	public void getSolution(IProblem problem) {
		visitedBooleanValueTuples = new ArrayList<BooleanValueTuple>();
		Individual best = getiFactory().createIndividual(problem);
		System.out.println();
		indObj = best;
		best.evaluate();
		increaseIteration();			
		if (best.fitness_value == 0.0)
			return;

		while (!isStoppingCriterionFulfilled())
		{
			Individual current = getiFactory().createIndividual(problem);
			indObj = current;
			current.evaluate();			
			increaseIteration();

			if (current.fitness_value == 0.0)
				return;
			applyHillClimbingSearch(current);
			if (current.fitness_value == 0.0)
				return;			
			if (current.fitness_value < best.fitness_value)
			{	
				best.copyDataFrom(current);
				reportImprovement();
			}
		}	
	}

	/**
	 * Repeats passes over the query variables until the stopping criterion holds, an evaluation
	 * gives 0.0, or a mutator returns true. In each variable it first mutates objects and queues
	 * in targetCvts those whose type checks mark them for deletion. It then tries those deletions
	 * and, if moreObjChk was set, tries inserting new objects. Each structural change is kept only
	 * if it lowers fitness_value; otherwise it is undone and the old distance is restored.
	 */
	protected void applyHillClimbingSearch(Individual ind) {
		// mutate the attribute values of all objects of the query variables
		ArrayList<ClassifierValueTuple> targetCvts = new ArrayList<ClassifierValueTuple>();
		// Set when checkTupleForSize rejects the variable while a type check is being served; it
		// requests the object-insertion step after the object loop.
		boolean moreObjChk = false;
		boolean improvement = false;
		boolean objBoolChk = false;
		// Counts objects that carry object boolean operations in the current query variable. After
		// the first such object, plain attribute mutation is skipped for later objects of that
		// variable; the count starts again at each query variable.
		int objBoolCount = 0;
		while (!isStoppingCriterionFulfilled())
		{
			up:
				for (ClassifierTuple ct: ind.problem.getQueryVariables())
				{
					// Recorded so the boolean and enumeration mutators can tell whether this is
					// the last query variable.
					lastTraversedTuple = ct;
					targetCvts.clear();
					moreObjChk = false;
					objBoolCount = 0;
					// A copy, since scoring may add objects to this tuple (e.g. for a size() bound).
					ArrayList<ClassifierValueTuple> cvts = new ArrayList<>(ct.getObjectTuples());
					for(ClassifierValueTuple cvt: cvts) 
					{
						currentCvt = cvt; 
						boolean returnVal = false;
						// Objects without boolean object operations get plain attribute mutation,
						// but only while no earlier object of this variable has had such
						// operations.
						if (cvt.getObjOps()==null || (!(cvt.getObjOps()==null) && cvt.getObjOps().getBooleanOpList().size() == 0)){
							if (objBoolCount == 0) {
								ArrayList<ValueTuple> vts = cvt.getAttributeValues();
								if(vts.isEmpty())
								{
									// With no attributes to mutate the individual is still
									// evaluated, so a distance of 0 is caught.
									ind.evaluate();
									if (ind.fitness_value == 0.0)
										return;
								}
								else
								{	
									// The mutated flag marks this object only for the duration of
									// the traversal.
									cvt.setMutated(true);
									returnVal = traverseValueTuples(vts,ind);
									cvt.setMutated(false);
								}
								// true from traverseValueTuples means distance 0 was reached.
								if (returnVal)
									return;
								// A changed query part leaves the object loop; the check after
								// that loop also leaves the variable loop and starts a new pass.
								if (querPartChanged)
									break;
							}
						}

						// Objects that carry object boolean operations: their linked objects are
						// repaired first, then each operation decides whether to mutate this
						// object or queue it for deletion.
						if (!(cvt.getObjOps()==null) && cvt.getObjOps().getBooleanOpList().size() > 0) {
							objBoolCount++;
							mutateObjects(ct, cvt, ind);
							for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList())
							{
								objBoolChk = false;
								// check oclistypeof and oclisknidof operations and their correct object tuples ('this' as an example)
								if (obop.getOperation().equals(EnumObjectBooleanOperations.oclIsTypeOf)) {
									if (ct.getClassName().equalsIgnoreCase((String)obop.getConstant()))
										objBoolChk = true;
								}
								else if (obop.getOperation().equals(EnumObjectBooleanOperations.oclIsKindOf)) {
									if (ct.getClassName().equalsIgnoreCase((String)obop.getConstant()) || ct.getSuperClassesNames().contains((String)obop.getConstant()))
										objBoolChk = true;
								}								
								// The check failed for the variable's class. An unnegated check
								// that the object's owning class itself meets has its attributes
								// mutated, and a negated one is mutated and may request insertion;
								// anything else is queued for deletion. For example, variable
								// Animal, object owned by Dog and oclIsTypeOf(Dog) leads to
								// mutation.
								if (!objBoolChk){								
									if (cvt.getOwningTuple().getClassName().equalsIgnoreCase((String)obop.getConstant()) && (obop.getNeg()==false))
									{
										ArrayList<ValueTuple> vts = cvt.getAttributeValues();
										cvt.setMutated(true);
										returnVal = traverseValueTuples(vts,ind);
										cvt.setMutated(false);
										if (returnVal)
											return;
										if (querPartChanged)
											break;
									}	
									else if (obop.getNeg()==true){
										// Deletions queued by earlier operations of this variable
										// are dropped before this object is mutated.
										targetCvts.clear();
										// check for size operation
										if (!ind.problem.checkTupleForSize(ct))
											moreObjChk = true;									
										ArrayList<ValueTuple> vts = cvt.getAttributeValues();
										cvt.setMutated(true);
										returnVal =traverseValueTuples(vts,ind);
										cvt.setMutated(false);
										if (returnVal)
											return;
										if (querPartChanged)
											break;
									}
									else
									{
										targetCvts.add(cvt);	
									}
								}
								else{
									// The check is met by the variable's class. Unnegated, queued
									// deletions are dropped and the object is mutated; negated,
									// the object is queued for deletion.
									if (obop.getNeg()==false)
									{
										targetCvts.clear();									

										if (!ind.problem.checkTupleForSize(ct))
											moreObjChk = true;

										ArrayList<ValueTuple> vts = cvt.getAttributeValues();																						
										cvt.setMutated(true);
										returnVal = traverseValueTuples(vts,ind);
										cvt.setMutated(false);
										if (returnVal)
											return;
										if (querPartChanged)
											break;
									}
									else
									{
										targetCvts.add(cvt);	
									}
								}
							}
						}
						// Without a context switch the next object is processed; after one, the
						// object loop is left.
						if (!contextSwitch) {
							objBoolChk = false;
							continue;
						}
						break;
					}
					if (querPartChanged) { // a query part changed: leave the loop over the query variables
						querPartChanged = false;
						break;
					}
					// delete objects one by one
					ArrayList<ClassifierTuple> targetTuples = null;						
					// Tries the queued deletions in order, keeping each one that lowers the
					// distance and stopping at the first that does not, after putting that object
					// back.
					for (ClassifierValueTuple cvTuple: targetCvts)
					{
						double current_fitness = ind.fitness_value;							
						ClassifierTuple cTuple = cvTuple.getOwningTuple();
						// need to clone it
						ClassifierValueTuple clone = ClassifierTupleUtility.getInstance().cloneCvt(cvTuple);
						// An object owned by another class is removed from this variable. One
						// owned by the variable's own class is removed from every superclass query
						// variable that holds it, and those tuples are kept for rollback.
						if (!cTuple.getClassName().contentEquals(ct.getClassName()))
							ct.deleteObject(cvTuple.getObjectName());
						else
							targetTuples = deleteFromSuperClassTuples(cvTuple,cTuple,ind);
						// When the owning tuple is not itself a query variable, the object is also
						// removed from it.
						if (!ind.problem.getQueryVariables().contains(cvTuple.getOwningTuple()))
							cTuple.deleteObject(cvTuple.getObjectName());
						ind.evaluate();
						if (ind.fitness_value == 0.0)
							return;
						if (ind.fitness_value < current_fitness){
							current_fitness = ind.fitness_value;
							continue;
						} 
						else {				
							// Undo step: the clone goes back into its owning tuple and into
							// whichever tuples it was removed from, and the distance from before
							// the deletion is restored.
							cTuple.addObjectAgain(clone);
							if (!cTuple.getClassName().contentEquals(ct.getClassName()))
								ct.addObjectAgain(clone);
							else if (!(targetTuples == null))
								addIntoSuperClassTuples(clone,targetTuples);
							ind.fitness_value = current_fitness;
						}
						break;
					}						
					// Insertion step: new objects are added to this variable while each one lowers
					// the distance. For example, with 3 objects at distance 2.0, a 4th giving 1.5
					// is kept, but a 5th giving 1.5 again is deleted and the distance stays 1.5.
					if (moreObjChk)
					{
						// The size before creation shows whether createSingleObj really added an
						// object, so rollback deletes only when the count grew.
						int noOfObjects = ct.getObjectTuples().size();
						double current_fitness = ind.fitness_value;
						ind.setObjectInserted(true);
						ClassifierValueTuple newCvt = ct.createSingleObj(null);
						ind.setObjectInserted(true);
						ind.evaluate();
						// The inserted flag is in force only around evaluate and is cleared right
						// after it.
						ind.setObjectInserted(false);
						if (ind.fitness_value == 0.0)
							return;
						if (ind.fitness_value < current_fitness)
						{
							current_fitness = ind.fitness_value;
							improvement = true;
							while(improvement)
							{
								noOfObjects = ct.getObjectTuples().size();
								newCvt = ct.createSingleObj(null);
								ind.setObjectInserted(true);
								ind.evaluate();
								ind.setObjectInserted(false);
								if (ind.fitness_value == 0.0)
									return;
								if (ind.fitness_value < current_fitness)
								{
									current_fitness = ind.fitness_value;
									improvement = true;
								}
								else
								{
									improvement = false;
									if (!(noOfObjects == ct.getObjectTuples().size()))
										ct.deleteObject(newCvt.getObjectName());
									ind.fitness_value = current_fitness;
									break;
								}
							}
						}	
						else
						{
							if (!(noOfObjects == ct.getObjectTuples().size())) {
								ct.deleteObject(newCvt.getObjectName());
							}
							ind.fitness_value = current_fitness;
						}
					}
					// Without a context switch the next query variable follows; after one, the
					// pass ends and the next pass starts again at the first variable.
					if (!contextSwitch)				
						continue up; 
					else
						break;
				}	
			// reset state before the next pass
			objBoolCount = 0;
			contextSwitch = false;
			increaseIteration();
		}		
	}
	
	// mutate referenced objects (which will be in tuples of wrong classes)
	private void mutateObjects(ClassifierTuple ct, ClassifierValueTuple cvt, Individual ind) {
		// Acts only when ct belongs to a property. For each of its objects that fails every type
		// check, links to instances of the class owning that property are removed in the evaluator
		// and in the tuples, and a replacement object of a required class is linked instead. Any
		// separate query-variable copy of the container is then brought in line. Exceptions from
		// the evaluator are printed and the loop goes on.
		IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getIEOSWrapper();
		
		//class' object in consideration mutated for it's 'self'
		if (ct.getCorrespondingProperty()!=null) {
			for (ClassifierValueTuple object : ct.getObjectTuples()){
				
				//mutate if one of the operation on this object is not satisfied
				if (!isObjectSatisfiesOperation(object, cvt.getObjOps())) {
					
					// The property's container class names the class whose instances hold the
					// link, such as Dog; the cast requires eContainer to be a ClassImpl.
					ClassImpl containerClass = (ClassImpl) object.getOwningTuple().getCorrespondingProperty().eContainer();
					String className = containerClass.getName();   //e.g. Dog
					//now for role in consideration remove link with all instance of Dog
					for (ClassifierValueTuple relatedObj : object.getrltdInstances()){
						//e.g. Object "2" of class Dog
						if (relatedObj.getOwningTuple().getClassName().equals(className)){						
							ClassifierTuple containerCT = relatedObj.getOwningTuple();
							//remove
							for (ClassifierValueTuple containerCvt : containerCT.getObjectTuples()){
								//check if desired object found "2"
								if (containerCvt.getObjectName().equals(relatedObj.getObjectName())) {
									try {
										// Only objects that the evaluator lists for that class are
										// unlinked.
										if (ieos.getObjectNamesOfAClass(containerCT.getClassName()).contains(containerCvt.getObjectName()))
										{
											ieos.removeObjLink(object.getOwningTuple().getClassName(), object.getObjectName(),
													object.getRelatedProperty().getRoleeName(), "XXX", containerCvt.getObjectName(), className);
											// The removed link is recorded on the container object
											// before the tuples drop the reference.
											containerCvt.addDltedLinkObj(object);
											//update container class relation
											containerCvt.getAttributeValues().remove(object);
											//update container class relation associated with property
											if(containerCT.getPropertyTuples() != null) {
												containerCT.getPropertyTuples().remove(object.getOwningTuple());
											}
											//link to a new object when container object removal is detected.				
											ClassifierValueTuple newCvt = null;
											//finding the desired class type to be linked
											ArrayList<String> reqClassNames = getReqClassNames(cvt.getObjOps().getBooleanOpList());
											// Every required class name is looked up and each
											// found object is flagged as inserted, but newCvt
											// keeps only the result for the last name, which may
											// be null even if earlier names matched.
											for (String cName : reqClassNames) {
												//iterating over all objectTuples and selecting "4" BoneSoft in case of BoneHardSoft
												newCvt = selectDesiredObject(cName,cvt.getObjOps().getRoleName());
												if (!(newCvt == null))
													newCvt.setInserted(true);
											}																							
											//if matching object with a required class type exist then just to check if context switch is required
											if (!(newCvt==null) && !(newCvt.getRelatedProperty()==null)) {
												ieos.insertLink(newCvt.getOwningTuple().getClassName(), newCvt.getObjectName(), newCvt.getRelatedProperty().getRoleeName(), "XXX",  containerCvt.getObjectName(), containerCvt.getOwningTuple().getClassName());
												if (!containerCvt.getAttributeValues().contains(newCvt)) {
													boolean found = false;
													for (ValueTuple attrVl : containerCvt.getAttributeValues()) {
														if (attrVl instanceof ClassifierValueTuple) {
															ClassifierValueTuple aCvt = (ClassifierValueTuple) attrVl;
															if (aCvt.getRelatedProperty().getRoleeName().equals(newCvt.getRelatedProperty().getRoleeName())) {
																if (aCvt.getOwningTuple().getClassName().equals(newCvt.getOwningTuple().getClassName())) {
																	found = true;
																}
															}
														}
													}
													if (!found) {
														containerCvt.getAttributeValues().add(newCvt);
														if (containerCT.getPropertyTuples() != null && !containerCT.getPropertyTuples().contains(newCvt.getOwningTuple())) {
															containerCT.getPropertyTuples().add(newCvt.getRelatedProperty());
														}
													}
												}										
											}									
											// A query variable may be a different ClassifierTuple
											// that equals containerCT. When its hashCode differs,
											// its matching object takes containerCvt's attributes
											// and is swapped for containerCvt, and its property
											// tuples are copied from containerCT.
											if (ind.problem.getQueryVariables().contains(containerCT)) {
												int index = ind.problem.getQueryVariables().indexOf(containerCT);
												if (!(ind.problem.getQueryVariables().get(index).hashCode() == containerCT.hashCode())) {
													ArrayList<ClassifierValueTuple> objects = ind.problem.getQueryVariables().get(index).getObjectTuples();
													if (objects.contains(containerCvt)) {
														int index2 = objects.indexOf(containerCvt);
														if (!(objects.get(index2).hashCode() == containerCvt.hashCode())) {
															ClassifierValueTuple cvtOld = objects.get(index2);
															if(cvtOld.getAttributeValues().contains(object)) {
																cvtOld.addDltedLinkObj(object);
															}
															cvtOld.getAttributeValues().clear();
															cvtOld.getAttributeValues().addAll(containerCvt.getAttributeValues());
															objects.remove(index2);
															objects.add(containerCvt);
														}																			
													}
													ind.problem.getQueryVariables().get(index).getPropertyTuples().clear();
													ind.problem.getQueryVariables().get(index).getPropertyTuples().addAll(containerCT.getPropertyTuples());
												}
											}
										}						
									} catch (Exception e) {
										e.printStackTrace();
									}
								}							
							}
						}					
					}
				}
			}
		}		
	}

	/**
	 * True when any oclIsTypeOf or oclIsKindOf operation names exactly the object's owning class
	 * and the object's role equals the operations' role. Superclasses are not consulted here, and
	 * an empty list gives false.
	 */
	private boolean isObjectSatisfiesOperation(ClassifierValueTuple object, ObjectInQueryOperations obqo){
		String opRoleName = obqo.getRoleName();
		//iterate for all operations associated with the role
		for (ObjectBooleanOperation obop : obqo.getBooleanOpList()){
			//get the check class name
			String typeName = obop.getConstant().toString();
			if (object.getRelatedProperty().getRoleeName().equals(opRoleName) && 
					(obop.getOperation().equals(EnumObjectBooleanOperations.oclIsTypeOf) || 
					 obop.getOperation().equals(EnumObjectBooleanOperations.oclIsKindOf)) && 
					object.getOwningTuple().getClassName().equals(typeName)){
				return true;
			}
		} 
		return false;		
	}
	
	/**
	 * Returns the constant of every operation in list order, duplicates kept, whatever the
	 * operation kind.
	 */
	private ArrayList<String> getReqClassNames(ArrayList<ObjectBooleanOperation> obops){
		ArrayList<String> classNames = new ArrayList<String>();
		for (ObjectBooleanOperation obop : obops) {
			String cName = obop.getConstant().toString();
			classNames.add(cName);
		}
		return classNames;				
	}
	
	/**
	 * Collects the tuples of className, limited to those whose role name equals roleName ignoring
	 * case when one is given. Returns the first object with no related instances, otherwise the
	 * last object seen, and null when there is none. For example, objects 3 (linked) and 4 (free)
	 * give 4, and both linked also gives 4.
	 */
	private ClassifierValueTuple selectDesiredObject(String className, String roleName) {
		ArrayList< ClassifierTuple > classifierTupleList = new ArrayList< ClassifierTuple >();
		ArrayList< ClassifierTuple > tupleList = ClassDiagramTestData.getInstance().getClassifier(className);
		if (roleName==null) {
			for (ClassifierTuple tuple : tupleList) {
				if (!classifierTupleList.contains(tuple)) {
					classifierTupleList.add(tuple);
				}
			}
		}else {
			for (ClassifierTuple tuple : tupleList) {
				if (tuple!=null && tuple.getRoleeName()!=null) {
					if (tuple.getRoleeName().equalsIgnoreCase(roleName) && !classifierTupleList.contains(tuple)) {
						classifierTupleList.add(tuple);
					}
				}
			}		
		}		
		ClassifierValueTuple oneCvt = null;
		for (ClassifierTuple ct : classifierTupleList) {
			//Return the object which is not connected
			ArrayList<ClassifierValueTuple> cvts =  ct.getObjectTuples();
			for (ClassifierValueTuple cvt : cvts) {
				if (cvt.getrltdInstances().isEmpty()) {
					return cvt;
				}else {
					oneCvt = cvt;
				}
			}			
		}
		return oneCvt;
	}
	
	/**
	 * Rollback partner of deleteFromSuperClassTuples: puts the clone back into each tuple it
	 * returned.
	 */
	private void addIntoSuperClassTuples(ClassifierValueTuple clone, ArrayList<ClassifierTuple> targetTuples) {
		for (ClassifierTuple ct : targetTuples)
			ct.addObjectAgain(clone);
	}
	
	/**
	 * code responsible for deleting objects from tuple in case of inheritance
	 */
	public ArrayList<ClassifierTuple> deleteFromSuperClassTuples(ClassifierValueTuple obj, ClassifierTuple currentTuple,Individual ind)
	{
		// Only query variables whose class name equals a superclass name exactly and that contain
		// obj are changed; the returned list lets a failed deletion be undone.
		ArrayList<ClassifierTuple> targetTuples = new ArrayList<ClassifierTuple>();
		ArrayList<String> superClassNames = currentTuple.getSuperClassesNames();
		for (String superClass : superClassNames)
		{
			for (ClassifierTuple queryVariable : ind.problem.getQueryVariables()) {
				if (queryVariable.getClassName().equals(superClass) && queryVariable.getObjectTuples().contains(obj)) {
					queryVariable.deleteObject(obj.getObjectName());
					targetTuples.add(queryVariable);
				}
			}
		}
		return targetTuples;
	}
	
	/**
	 * Mutates each unsatisfied value of a copied list, since evaluation can change the original.
	 * Returns true as soon as a mutator reaches distance 0, and stops early on a context switch or
	 * a changed query part. Values of other kinds, such as ClassifierValueTuple, are skipped.
	 */
	public boolean traverseValueTuples(ArrayList<ValueTuple> vts, Individual ind){
		ArrayList<ValueTuple> tempVts = new ArrayList<ValueTuple>();
		tempVts.addAll(vts);
		boolean returnVal = false;
		for(ValueTuple vt: tempVts)
		{
			// jump to context switch, if any mutation calls context switch
			if (contextSwitch)
				return returnVal;
			// only mutate value tuples that are not satisfied yet
			if (!vt.getIsSatisfied())
			{	
				if (vt instanceof IntegerValueTuple)
					returnVal = calculateFitnessForInteger(vt,ind);
				else if (vt instanceof BooleanValueTuple) {
					returnVal = calculateFitnessForBoolean(vt,ind);																																							
					
				}
				else if (vt instanceof StringValueTuple)
					returnVal = calculateFitnessForString(vt,ind);
				else if (vt instanceof RealValueTuple)
					returnVal = calculateFitnessForReal(vt,ind);
				else if (vt instanceof EnumerationValueTuple)
					returnVal = calculateFitnessForEnumeration(vt,ind);
				
				if (returnVal)
					return returnVal;
				if (querPartChanged) {
					return returnVal;
				}
			}
			
			if (returnVal)
				return returnVal;
			if (querPartChanged)
				return returnVal;
		}
		return returnVal;
	}
	
	/**
	 * Looks for the boolean with the given role, descending into the first nested object met while
	 * navLevels is at most 5. That descent's result is returned directly, so values after it are
	 * not searched.
	 */
	private BooleanValueTuple getBooleanValueTuple(ClassifierValueTuple cvt, String vtRoleName) {
		ArrayList<ValueTuple> attributeValues = cvt.getAttributeValues();
		for (ValueTuple avt : attributeValues) {
			if (avt instanceof BooleanValueTuple) {
				if (avt.getRelatedProperty().getRoleeName().equals(vtRoleName)) {
					return (BooleanValueTuple) avt;
				}
			} else if (avt instanceof ClassifierValueTuple) {
				if (navLevels <= 5) {
					navLevels++;
					return getBooleanValueTuple((ClassifierValueTuple) avt, vtRoleName);
				}
			}
		}
		return null;
	}
	
	/*
	 * flips the boolean value and reverts it if the distance gets worse
	 */
	public boolean calculateFitnessForBoolean(ValueTuple vt,Individual ind)
	{
		boolean isValueSet = false;
		BooleanValueTuple bvt = (BooleanValueTuple)vt;
				
		// A boolean already in the list returns false without being flipped, so a repeat visit in
		// the same getSolution call costs no evaluation.
		if (visitedBooleanValueTuples.indexOf(bvt) == -1) {
			visitedBooleanValueTuples.add(bvt);
		} else {
			if(!isValueSet) {
				return false;
			}
		}
		// current_fitness keeps the distance from before the flip, for comparison and rollback.
		boolean TargetVal = bvt.getValue();
		double current_fitness = ind.fitness_value;
		if(!isValueSet) {
			TargetVal = !TargetVal;
			bvt.setValue(TargetVal);
		}		
		indObj = ind;
		System.out.println("inverted value obtained : " + bvt);
		ind.evaluate();

		// When the conflict comes from the last value of the current object in the last query
		// variable, setChangeQuery(true) asks the problem for a query change.
		if (ind.problem.isConflicting())
		{
			int index = ind.problem.getQueryVariables().indexOf(this.lastTraversedTuple);
			if (index == ind.problem.getQueryVariables().size() - 1) {
				ArrayList<ValueTuple> tuples = new ArrayList<ValueTuple>();
				if (index == ind.problem.getQueryVariables().size() - 1 && this.currentCvt != null) {
					
					tuples = this.currentCvt.getAttributeValues();
					int vtIndex = tuples.indexOf(vt);
					
						if (vtIndex == tuples.size() - 1) {
							ind.problem.setChangeQuery(true);
					}
					
				}
			}
			
			// a conflicting value is never kept
			TargetVal = !TargetVal;
			bvt.setValue(TargetVal);
			ind.fitness_value = current_fitness;
			ind.problem.setConflicting(false);
		}
		
		if (ind.fitness_value == 0.0)
			return true;
		
		// A changed query part ends the traversal; the problem's flag is cleared and this class's
		// flag is toggled.
		if (ind.problem.getQuerPartChanged()) {
			ind.problem.setQuerPartChanged(false);
			querPartChanged = !querPartChanged;
			return false;
		}
				
		increaseIteration();	
		// When the counter is at exactly 200 and the problem has query parts, changeQuery moves on
		// and the counter restarts at 0; true is returned only if the distance before the flip was
		// 0.
		if (iterationCount == 200 && ind.problem.getQP()!=null && ind.problem.getQP().size() > 0) {
			changeQuery(ind);	
			iterationCount = 0;					
			if (current_fitness == 0)
				return true;
			else
				return false;						
		}
		// An equal distance keeps the flipped value and only a worse one is reverted. For example,
		// 3.0 to 3.0 keeps it, while 3.0 to 4.0 flips back and restores 3.0.
		if (ind.fitness_value < current_fitness) {
			// improvement
			current_fitness = ind.fitness_value;
		}
		else if(ind.fitness_value != current_fitness) {
			TargetVal = !TargetVal;
			bvt.setValue(TargetVal);
			ind.fitness_value = current_fitness;
			LogManager.getLogger().info("distance obtained after reverting :: " + current_fitness);
			LogManager.getLogger().info("inverted value obtained : " +  bvt);
		}
		return false;			
	}
	
	/**
	 * Upper neighbour first, then the lower.
	 */
	private int[] createNeighbors(int value)
	{
		int[] neighbors = new int[2];
		neighbors[0]= value + 1;
		neighbors[1]= value-1;
		return neighbors;
	}

	//Default distance calculation is good enough for calculating the next neighborhood
	private boolean calculateFitnessForInteger(ValueTuple vt,Individual ind)
	{
		// Steps the value by ±1 while a step lowers the distance, leaving read-only values alone.
		// +1 is chosen whenever it improves, even if -1 would improve more.
		IntegerValueTuple ivt = (IntegerValueTuple)vt;
		if (ivt.isReadOnly())
			return false;
		int TargetVal = ivt.getValue();
		int selectedNeighbor = TargetVal;
		double current_fitness_n1 = 0;
		double current_fitness_n2 = 0;
		while(!isStoppingCriterionFulfilled())
		{
			double current_fitness = ind.fitness_value;
			int[] neighbors = createNeighbors(selectedNeighbor);
			increaseIteration();	
			ivt.setValue(neighbors[0]);
			indObj = ind;
			ind.evaluate();
			// Distance 0 returns true with the neighbour just tried left in place.
			if (ind.fitness_value == 0.0)
				return true;
			current_fitness_n1 = ind.fitness_value;
			// Both neighbours are evaluated before choosing, so the value then holds the lower
			// neighbour.
			ivt.setValue(neighbors[1]);	
			indObj = ind;
			ind.evaluate();
			if (ind.fitness_value == 0.0)
				return true;
			current_fitness_n2 = ind.fitness_value;
			// For example, value 5 at distance 3.0: 6 gives 2.0 and 4 gives 4.0, so 6 is chosen
			// with distance 2.0, and the next round tries 7 and 5.
			if (current_fitness_n1 < current_fitness)  
			{
				selectedNeighbor = neighbors[0];
				ivt.setValue(selectedNeighbor);
				ind.fitness_value = current_fitness_n1;
				continue;
			}
			else if (current_fitness_n2 < current_fitness) 
			{
				// The value already holds the lower neighbour from the last evaluation, so only
				// the distance is recorded.
				selectedNeighbor = neighbors[1];
				ind.fitness_value = current_fitness_n2;
				continue;
			}
			else
			{
				// neither neighbour improves: go back to the selected value and its distance
				ivt.setValue(selectedNeighbor);
				ind.fitness_value = current_fitness;
				break;
			}
		}	
		return false;
	}

	// code for real data type
	private boolean calculateFitnessForReal(ValueTuple vt,Individual ind)
	{
		
		// Steps the value by 0.001, down and then up. A step that helps is followed by steps of
		// 0.002, 0.004 and so on in the same direction until one fails, and the failing step is
		// undone. For example, going up, 1.0 to 1.001 helps, 1.003 helps and 1.007 is worse, so
		// 1.003 stays.
		RealValueTuple ivt = (RealValueTuple)vt;
		double TargetVal =  ivt.getValue();
		boolean improved = true;
		// count1: steps tried, count2: steps that improved the distance
		int count1=0;
		int count2=0;
		// improved is reset for each direction, so another round runs only when the upward step
		// improved.
		while(improved) 
		{
			improved = false;
			for (double d : doubleDirections) 
			{
				count1++;
				double current_fitness = ind.fitness_value;
				TargetVal += d;
				ivt.setValue(TargetVal);
				indObj = ind;
				ind.evaluate();
				if (ind.fitness_value == 0.0)
					return true;
				// A changed query part ends this direction loop, and the check after it returns
				// false.
				if (ind.problem.getQuerPartChanged()) {
					querPartChanged = true;
					ind.problem.setQuerPartChanged(false);
					break;
				}
				increaseIteration();	
				
				if (iterationCount == 200 && ind.problem.getQP()!=null && ind.problem.getQP().size() > 0) {
					changeQuery(ind);	
					iterationCount = 0;					
					if (current_fitness == 0)
						return true;
					else
						return false;						
				} 
				else if (ind.fitness_value < current_fitness) 
				{
					current_fitness = ind.fitness_value;
					improved = true;
					count2++;
				}
				else
				{
					TargetVal -= d;
					ivt.setValue(TargetVal);
					ind.fitness_value = current_fitness;
					improved = false;
				}
				if (improved) 
				{
					int delta = 2;
					while(!isStoppingCriterionFulfilled()) 
					{
						current_fitness = ind.fitness_value;
						TargetVal += (d*delta) ;
						ivt.setValue(TargetVal);
						indObj = ind;
						ind.evaluate();
						if (ind.fitness_value == 0.0)
							return true;
						// Here the break ends only the acceleration; the remaining direction still
						// runs before the return below.
						if (ind.problem.getQuerPartChanged()) {
							querPartChanged = true;
							ind.problem.setQuerPartChanged(false);
							break;
						}
						increaseIteration();	
						
						if (iterationCount == 200 && ind.problem.getQP()!=null && ind.problem.getQP().size() > 0) {
							changeQuery(ind);	
							iterationCount = 0;					
							if (current_fitness == 0)
								return true;
							else
								return false;						
						} 
						else if (ind.fitness_value < current_fitness) 
						{
							delta *=2;
						}
						else
						{
							TargetVal -= (d*delta);
							ivt.setValue(TargetVal);
							ind.fitness_value = current_fitness;
							break;
						}
					}	
				}
				// After the first two steps with no improvement, and only when the query's first
				// operator is IncludesAll, the value is raised by 1 unless it equals one of the
				// query constants other than the last.
				if (count1 == 2 && count2 == 0 )
				{
					if (QueryParser.getOPERATORSInQuery(ind.problem.getQuery()).get(0) == (QueryType.IncludesAll)) 
					{
						ArrayList<Object> constants = Problem.queryWithConstants.get(ind.problem.getQuery());
						ArrayList<Object> collection = new ArrayList<Object>(); 
						for (int s=0;s<constants.size()-1;s++)
							collection.add(constants.get(s));
						if  (! collection.contains(TargetVal)) {
							TargetVal +=1;
							ivt.setValue(TargetVal);
						}
					}
				}				
			}
			if (querPartChanged) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Sets the value to the query constant once. When the distance does not improve, the old value
	 * and its distance are put back.
	 */
	public boolean calculateFitnessForString(ValueTuple vt,Individual ind)
	{

		StringValueTuple svt = (StringValueTuple)vt;
		String TargetVal = svt.getValue();
		String prevVal = svt.getValue();
		String constantInQuery = svt.getConstantInQuery();
		double current_fitness = ind.fitness_value;
			TargetVal = constantInQuery;
			svt.setValue(TargetVal);
			indObj = ind;
			ind.evaluate();
			if (ind.fitness_value == 0.0)
				return true;
			// A changed query part raises querPartChanged, but the comparison below still decides
			// whether the constant is kept.
			if (ind.problem.getQuerPartChanged()) {
				querPartChanged = true;
				ind.problem.setQuerPartChanged(false);
			}
			increaseIteration();
			// Returning here skips the comparison, so the constant stays whatever its distance.
			if (iterationCount == 200 && ind.problem.getQP()!=null && ind.problem.getQP().size() > 0) {
				changeQuery(ind);
				iterationCount = 0;
				if (current_fitness == 0)
					return true;
				else
					return false;
			}				
			if (ind.fitness_value < current_fitness) {
				current_fitness = ind.fitness_value;
			}					
			else
			{
				TargetVal = prevVal;
				svt.setValue(TargetVal);
				ind.fitness_value = current_fitness;
			}
			
		return false;
	}
	
	public boolean calculateFitnessForEnumeration(ValueTuple vt,Individual ind) {
		
		EnumerationValueTuple svt = (EnumerationValueTuple)vt;
		EnumerationLiteral TargetVal = svt.getValue(); //getting instance of enumerationLiteral
		EnumerationLiteral prevVal = svt.getValue();  //getting instance of enumerationLiteral
		ArrayList<EnumerationLiteral> literal = ((EnumerationTuple) svt.getRelatedProperty()).getLiterals(); //get List of enumerationLiteral
		
		// Tries each literal other than the current one. It stops at the first improvement; a
		// conflict rolls that literal back, and without an improvement the old literal is put back.
		double current_fitness = ind.fitness_value;
		for (int i=0;i<literal.size();i++) {
			
			TargetVal = literal.get(i); //get the enumeration value from list
			
			// Literals are compared by name, so the current literal is skipped.
			if (!prevVal.getName().equals(TargetVal.getName())) { //if is not previous distance calculated value
				svt.setValue(TargetVal);
				indObj = ind;
				ind.evaluate();
				if (ind.problem.isConflicting())
				{
					int index = ind.problem.getQueryVariables().indexOf(this.lastTraversedTuple);
					ArrayList<ValueTuple> tuples = new ArrayList<ValueTuple>();
					if (index == ind.problem.getQueryVariables().size() - 1 && this.currentCvt != null) {
						
						tuples = this.currentCvt.getAttributeValues();
						int vtIndex = tuples.indexOf(vt);
						if (vtIndex == tuples.size() - 1) {
							// last value tuple of the last query variable: request a query change
							ind.problem.setChangeQuery(true);
						}
					}
					
					svt.setValue(prevVal);
					ind.problem.setConflicting(false);
					ind.fitness_value = current_fitness;
					// A conflict on the final literal returns at once, with the old literal
					// already restored.
					if (i == literal.size()-1) {
						return false;
					}
				}
				
				if (ind.fitness_value == 0.0)
					return true;
				if (ind.problem.getQuerPartChanged()) {
					querPartChanged = true;
					ind.problem.setQuerPartChanged(false);
					return false;
				}
						
				increaseIteration();	
				// At exactly 200 with no query parts, this literal's improvement check is skipped
				// and the next literal is tried.
				if (iterationCount == 200) {
					if (ind.problem.getQP()!=null && ind.problem.getQP().size() > 0) {
						changeQuery(ind);	
						iterationCount = 0;					
						if (current_fitness == 0)
							return true;
						else
							return false;						
					} 

				}
				else
				{
					if (ind.fitness_value < current_fitness) {
						// improvement
						current_fitness = ind.fitness_value;
						return false;
					}									
				}
			}
			
		}
		svt.setValue(prevVal);
		ind.fitness_value = current_fitness;
		return false;
	}
	
	@Override
	public String getShortName() {
		return "HC";
	}

	@Override
	public void setPopulation(Individual[] population) {
	}

	/**
	 * Marks as traversed the first query part whose text equals the current query, ignoring case.
	 * Once the loop reaches the last part of the last group it instead resets every part to not
	 * traversed, and since that check comes first, the last part is never marked. Either way
	 * contextSwitch is set so the running pass ends. The individual is then re-evaluated, which is
	 * all that happens when there are no query groups.
	 */
	public void changeQuery(Individual ind) {
		boolean chk = false;
		String query = ind.problem.getQuery();
		ArrayList<QueryParts> queryParts = ind.problem.getQP();
		
		outer :
		for (int j = 0; j < queryParts.size(); j++) {
			SinglePart[] parts = queryParts.get(j).getQueryParts();
			for (int i = 0; i < parts.length; i++) {
				// last part reached: reset all parts to not traversed
				if (j == queryParts.size() - 1 && i == parts.length - 1) {
					for (int m = 0; m < queryParts.size(); m++) {
						SinglePart[] eParts = queryParts.get(m).getQueryParts();
						for (int n = 0; n < eParts.length; n++) {
							eParts[n].setTraversed(false);
						}
					}
					chk = true;
					break;
				}
				else if (parts[i].getPart().equalsIgnoreCase(query)) {
					parts[i].setTraversed(true);
					chk = true;
					break;
				}
			}
			if (chk) {
				contextSwitch = true;
				break;
			}
		}
		ind.evaluate();
	}

}
