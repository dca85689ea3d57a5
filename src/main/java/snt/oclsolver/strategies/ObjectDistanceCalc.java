/*
 * Computes fitness distances that say how far object instances are from satisfying an OCL query,
 * each as a pair: a positive distance for the constraint and a negative distance for its negation.
 * getObjectsdistance sums getSingleObjectdistance over a list of objects. That method scores
 * object-level boolean operations and otherwise hands off to getValuesDistance, which walks an
 * object's attribute tuples, evaluates each attribute's precedence array of OCL operations,
 * recurses into associated objects and merges the per-predicate distances by the query's logical
 * operators. getValuesDistanceWithNestdBooleanOps is a separate entry point that returns
 * per-predicate distance lists for bracketed queries instead of one pair. Numeric operation
 * results are kept in static fields that each constructor call resets, so later arithmetic
 * constants in the same query can reuse them.
 */
package snt.oclsolver.strategies;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.uml2.uml.Property;

import snt.oclsolver.datatypes.PrimitiveTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.distance.LogicalOperatorFitnessFunctions;
import snt.oclsolver.distance.NestedBooleanOperatorParser;
import snt.oclsolver.distance.PrimitiveAttributeInQueryConstructs;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;
import snt.oclsolver.ocloperations.BooleanOperation;
import snt.oclsolver.ocloperations.NumericOperation;
import snt.oclsolver.ocloperations.OCLOperation;
import snt.oclsolver.ocloperations.ObjectBooleanOperation;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

public class ObjectDistanceCalc {

	/**
	 * Whole query text. It is used to look up the query's operator list in
	 * Problem.queryWithOperators, passed as the query part by the nested-operator entry point, and
	 * split by the parser into per-role slices.
	 */
	private String query = null;
	/**
	 * When set, an attribute tuple whose accumulated positive or negative distance is zero is
	 * flagged as satisfied at the end of getValuesDistance. Only the setter assigns it.
	 */
	private boolean hasSizeOperation;
	public void setHasSizeOperation(boolean hasSizeOperation) {
		this.hasSizeOperation = hasSizeOperation;
	}	
	/**
	 * Maps each object name to the [positive, negative] distances of the most recently evaluated
	 * numeric operation on that object. Boolean operations whose string constant holds an
	 * arithmetic symbol read this pair back as their previous result. The map is static, so it is
	 * shared by all instances and replaced by each constructor call.
	 */
	private static HashMap<String,ArrayList> objsWithDistances = new HashMap<String,ArrayList>();
	/**
	 * Copies of evaluated numeric operations, each carrying its results. While this list is empty,
	 * an arithmetic string constant is skipped entirely. The list is static and reset by each
	 * constructor.
	 */
	private static ArrayList<NumericOperation> numericOps;
	/**
	 * Names of target objects already descended into when an association has no operations. It
	 * keeps the recursion in getValuesDistance from entering the same object twice during this
	 * instance's lifetime.
	 */
	private ArrayList<String> doneObjects = new ArrayList<>();
	
	public ObjectDistanceCalc(String query) {
		this.query = query;
		// Creating a calculator discards the numeric results gathered by any earlier instance,
		// because both collections are static.
		numericOps = new ArrayList<NumericOperation>();
		objsWithDistances = new HashMap<String,ArrayList>();
	}

	//get the classiferDistance
	public ArrayList<Double> getObjectsdistance(ArrayList<ClassifierValueTuple> cvTuples,ArrayList<Property> propsList,ClassifierValueTuple cvtParam, String opName){
		// Each object contributes the pair from getSingleObjectdistance, and the positive and
		// negative parts are summed separately. An empty list gives [0.0, 0.0]. Example: pairs [0,
		// 2] and [3, 0] give [3.0, 2.0].
		ArrayList<Double> result = new ArrayList<Double>();
		ArrayList<Double> temp = new ArrayList<Double>();

		double distancePos = 0;
		double distanceNeg = 0;

		for (ClassifierValueTuple cvt : cvTuples) {
			temp.clear();
			temp = this.getSingleObjectdistance(cvt,propsList,cvtParam,opName);
			distancePos += temp.get(0);
			distanceNeg += temp.get(1);


		}

		//Object distance is Zero when all entities conform to the constraint else greater than zero
		result.add(distancePos);
		result.add(distanceNeg);

		return result;
	}

	/**
	 * Returns the [positive, negative] distance for one object. When cvtParam is given, it
	 * replaces the object as the related instance passed to the operations, while the object's own
	 * attribute tuples are still the ones evaluated.
	 */
	public ArrayList<Double> getSingleObjectdistance(ClassifierValueTuple cvt, ArrayList<Property> prop,
			ClassifierValueTuple cvtParam, String opName) {
		double distancePos = 0;
		double distanceNeg = 0;
		double disPos = 0;
		double disNeg = 0;
		ClassifierValueTuple rltdCvt = null;
		ArrayList<Double> result = new ArrayList<Double>();
		ArrayList<Double> temp = new ArrayList<Double>();

		ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

		if (cvtParam != null) {
			rltdCvt = cvtParam;
		} else {
			rltdCvt = cvt;
		}

		BooleanOperation bop = new BooleanOperation();
		bop.setObjectName(cvt.getObjectName());

		// Operator list recorded for this query. It may be null, in which case the forall check
		// below finds no collection operator.
		ArrayList<QueryType> operators = Problem.queryWithOperators.get(this.query); 

		// Object-level boolean operations are scored only while their traversal flag is unset.
		// When none exist, or the flag is set, the object's attributes are scored directly with
		// opName as the query part.
		if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0
				&& !cvt.getObjOps().getTraversedForDistance()) {
			for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()) {

				// The same operation is evaluated twice: once with its own negation flag for the
				// constraint, and once with the flag flipped for the negated constraint.
				disPos = (Double) obop.getClassifierDistance(null, obop.getNeg(), rltdCvt, "", "");
				disNeg = (Double) obop.getClassifierDistance(null, !obop.getNeg(), rltdCvt, "", "");

				// Under forall, the operation's distances are added unless the first listed
				// operator that differs from the first entry is SelectAll or collect. Example:
				// operators [A, A, collect] skip the addition, while [A, A] adds.
				if (opName.equalsIgnoreCase("forall")) {
					boolean collectionChk = false;
					if (operators != null) {
						// only the first operator that differs from the leading one is inspected
						for (QueryType operator : operators) {
							if (operator != operators.get(0)) {
								if (operator == QueryType.SelectAll || operator == QueryType.collect) {
									collectionChk = true;
								}
								break;
							}
						}
					}

					if (collectionChk == false) {
						distancePos += disPos;
						distanceNeg += disNeg;
					}

				} else {
					// Outside forall, only a satisfied operation (positive distance zero) adds its
					// negative distance. A failed one leaves both totals unchanged here.
					if (disPos == 0) {
						distancePos += disPos;
						distanceNeg += disNeg;
					}
				}

				// When the object-level operation holds, the attribute distances are added as
				// well. They are evaluated with an empty query part, made non-negative and passed
				// through IntegerDistanceCalculator.normalize. A failing operation adds nothing
				// for the attributes.
				if (disPos == 0) {
					temp = getValuesDistance(vTuples, prop, rltdCvt, "");
					temp = transformDistancesSign(temp);

					double res1 = IntegerDistanceCalculator.normalize(temp.get(0));
					double res2 = IntegerDistanceCalculator.normalize(temp.get(1));

					distancePos += res1;
					distanceNeg += res2;
				}
			}
		} else {
			// With no pending object operations, the attribute pair is used after its signs are
			// dropped, without normalization.
			temp = getValuesDistance(vTuples, prop, rltdCvt, opName);
			temp = transformDistancesSign(temp);

			distancePos = temp.get(0);
			distanceNeg = temp.get(1);
		}

		result.add(distancePos);
		result.add(distanceNeg);

		return result;
	}

	
/**
 * Returns a new list holding the absolute value of each distance, in order; the input list is not
 * modified. Example: [-2.5, 0.0, 4.0] becomes [2.5, 0.0, 4.0].
 */
private ArrayList<Double> transformDistancesSign(ArrayList<Double> distances) {
	ArrayList<Double> distancesNew = new ArrayList<>();
	for (Double distance : distances) {
		if(distance < 0) {
			distance = distance * (-1);
		}
		distancesNew.add(distance);
			}
	return distancesNew;
	}
		
	
	/// get the distance
	@SuppressWarnings({ "unused", "unchecked" })
	public ArrayList<Double> getValuesDistance(ArrayList<ValueTuple> vTuples, ArrayList<Property> prop, ClassifierValueTuple rltdCvt, String part) {
		
		   // Scores a list of attribute tuples against the related object rltdCvt and returns
		   // [positive, negative]. distancePos and distanceNeg are running totals across all
		   // tuples. valTupDisPos and valTupDisNeg are per-tuple totals used only for the
		   // satisfied flag. P1distance and P1distance_neg collect predicate entries for the
		   // logical combination at the end, whose operators come from part.
		   double distancePos = 0;
		   double distanceNeg = 0;
		   
		   double disPos = 0;
		   double disNeg = 0;
		   
		   double valTupDisPos = 0;
		   double valTupDisNeg = 0;
		   Object preResPos = null;
		   Object preResNeg = null;
		   
		   boolean isTraversedForDistance = false;

		   ArrayList<String> propNames = new  ArrayList<String>();

		   // Only attributes whose role name appears in prop are scored; a null or empty prop
		   // means every attribute is scored.
		   if(prop != null){
			   for (Property pr : prop) {
				   propNames.add(pr.getName());
			   }
		   }

		   ArrayList<Double> result = new ArrayList<Double>();
		   
		   ArrayList<Double> P1distance = new ArrayList<Double>();
		   ArrayList<Double> P1distance_neg = new ArrayList<Double>();

		   // The loop iterates a copy and looks each tuple up again by indexOf, so a tuple no
		   // longer present in vTuples is skipped.
		   ArrayList<ValueTuple> tempVTuples = new ArrayList<ValueTuple>();
		   tempVTuples.addAll(vTuples);

		   for (ValueTuple vt : tempVTuples) {

			   int index = vTuples.indexOf(vt);

			   if(index != -1){
				   ValueTuple tempVt = vTuples.get(index);

				   //primitive or enumeration type attribute
				   if(vt instanceof PrimitiveValueTuple){
					   PrimitiveValueTuple it = (PrimitiveValueTuple) tempVt;
					   PrimitiveTuple pt = (PrimitiveTuple) it.getRelatedProperty();

					   //if empty then do for all the PrimitiveTuples
					   if(propNames.isEmpty() || propNames.contains(pt.getRoleeName())){
						   ArrayList<PrimitiveAttributeInQueryConstructs> aiqc = pt.getAttributeInQueryConstructs();

						   for (PrimitiveAttributeInQueryConstructs ac : aiqc) {

							   // A tuple already marked traversed is not scored again for its
							   // remaining constructs.
							   if(!tempVt.getTraversedForDistance()){

								   ArrayList<OCLOperation> precedenceArray = ac.getPrecedenceArray();
								   
								   
								   for (OCLOperation oclOp : precedenceArray) {
									   
									   boolean isTraversed = false;
									   
									   boolean targetConNumOp = false;
									   boolean constantIsString = false;
									   boolean noNumericOp = false;
									   // An operation left unevaluated below adds nothing.
									   disPos = 0;
									   disNeg = 0;
									   
									   if(oclOp instanceof BooleanOperation) {
										BooleanOperation bop = (BooleanOperation) oclOp;  
										// Boolean comparisons with a string constant take a
										// separate path. Any other operation, including a boolean
										// one with a non-string constant, is scored by the
										// !constantIsString branch below.
										if(bop.getConstant() instanceof String) {
											constantIsString = true;
											String targetCons = "" + bop.getConstant();
											
											// a constant holding an arithmetic expression depends on earlier numeric results
											if(targetCons.contains("+") || targetCons.contains("-") || targetCons.contains("*") || targetCons.contains("/") || targetCons.contains("%")) {
												targetConNumOp = true;
												
												// Without any stored numeric operation, the
												// comparison is not scored and adds nothing.
												if(numericOps.isEmpty()) {
													noNumericOp = true;	
												}
												
												
												// The previous numeric result is taken from this
												// object's entry. If the object has no entry, each
												// related instance that has one is scored right
												// here, using that instance as the related object.
												if(objsWithDistances.containsKey(rltdCvt.getObjectName())) {
													ArrayList<Double> distances = objsWithDistances.get(rltdCvt.getObjectName());
													if(!distances.isEmpty()) {
														preResPos = distances.get(0);
														preResNeg = distances.get(1);
													}
												}
												else {
													if(!rltdCvt.getrltdInstances().isEmpty() ){
													for(ClassifierValueTuple cvt:rltdCvt.getrltdInstances()) {
														if(objsWithDistances.containsKey(cvt.getObjectName())) {
															ArrayList<Double> distances = objsWithDistances.get(cvt.getObjectName());
															if(!distances.isEmpty()) {
																preResPos = distances.get(0);
																preResNeg = distances.get(1);
															}
															// Each such instance's pair goes at once into the
															// totals, the per-tuple values and the predicate
															// lists.
															disPos = oclOp.getPrimitiveDistance(it,ac.getNeg(),cvt,preResPos);
															distancePos += disPos;
															
															valTupDisPos += disPos;
															disNeg = oclOp.getPrimitiveDistance(it,!ac.getNeg(),cvt,preResNeg);
															
															P1distance.add(disPos);
															P1distance_neg.add(disNeg);
															
															isTraversed = true;
															
															distanceNeg += disNeg;
															
															valTupDisNeg += disNeg;
															
														}
													}
												}
												}
											}										
											
											
											
										}										
									   }
									   
									   
									   // An arithmetic constant without a stored numeric result
									   // is skipped as well.
									   if(constantIsString && !noNumericOp && (preResPos!=null || !targetConNumOp)) {
										   
										   // With a previous numeric result, the comparison is
										   // evaluated against the first attribute of the first
										   // other object in the owning tuple, provided that
										   // attribute is primitive; otherwise it is evaluated
										   // against this attribute.
										   if(preResPos!=null && targetConNumOp) {
											   ArrayList<ClassifierValueTuple> rltdObjects = rltdCvt.getOwningTuple().getObjectTuples();
											   ClassifierValueTuple tempRltdCvt = null;
											   for (ClassifierValueTuple rCvt : rltdObjects) {
												if (!rCvt.getObjectName().equals(rltdCvt.getObjectName())) {
													tempRltdCvt = rCvt;
													break;
												}
											}
											   if (tempRltdCvt != null) {
												ValueTuple tVt = tempRltdCvt.getAttributeValues().get(0);
												if(tVt instanceof PrimitiveValueTuple) {
													PrimitiveValueTuple tPvt = (PrimitiveValueTuple) tVt;
													disPos = oclOp.getPrimitiveDistance(tPvt,ac.getNeg(),rltdCvt,preResPos);
												}else {
													disPos = oclOp.getPrimitiveDistance(it,ac.getNeg(),rltdCvt,preResPos);
												}
											     }
											     
											   else {
											   disPos = oclOp.getPrimitiveDistance(it,ac.getNeg(),rltdCvt,preResPos);
											   }
										   }
										   else if(preResPos==null && !targetConNumOp) { 
											   // A plain string constant is evaluated with a null
											   // previous result.
											   disPos = oclOp.getPrimitiveDistance(it,ac.getNeg(),rltdCvt,preResPos);
											   
										   }
										   distancePos += disPos;
										  
										  valTupDisPos += disPos;
										 
										   // The negative side repeats the same choice, using
										   // preResNeg and the flipped negation flag.
										   if(preResNeg!=null) {
											   ArrayList<ClassifierValueTuple> rltdObjects = rltdCvt.getOwningTuple().getObjectTuples();
											   ClassifierValueTuple tempRltdCvt = null;
											   for (ClassifierValueTuple rCvt : rltdObjects) {
												if (!rCvt.getObjectName().equals(rltdCvt.getObjectName())) {
													tempRltdCvt = rCvt;
													break;
												}
											}
											   if (tempRltdCvt != null) {
													ValueTuple tVt = tempRltdCvt.getAttributeValues().get(0);
													if(tVt instanceof PrimitiveValueTuple) {
														PrimitiveValueTuple tPvt = (PrimitiveValueTuple) tVt;
														disNeg = oclOp.getPrimitiveDistance(tPvt,!ac.getNeg(),rltdCvt,preResNeg);
													}else {
														disNeg = oclOp.getPrimitiveDistance(it,!ac.getNeg(),rltdCvt,preResNeg);
													}
												     }
												     
												   else {
										     disNeg = oclOp.getPrimitiveDistance(it,!ac.getNeg(),rltdCvt,preResNeg);
													   }
										   }
										   
										   else if(preResNeg==null && !targetConNumOp) { 
											    disNeg = oclOp.getPrimitiveDistance(it,!ac.getNeg(),rltdCvt,preResNeg);
											   
										   }
										   
										   isTraversed = true;
										   
										   P1distance.add(disPos);
										   P1distance_neg.add(disNeg);
										   
									   }

									   else if(!constantIsString) {
										   // On this path preResPos and preResNeg are always null,
										   // since they are set only on the string-constant path
										   // and cleared after each operation.
										   disPos = oclOp.getPrimitiveDistance(it, ac.getNeg(), rltdCvt, preResPos);
										   distancePos += disPos;
										   
										   valTupDisPos += disPos;
										   
										   disNeg = oclOp.getPrimitiveDistance(it, !ac.getNeg(), rltdCvt, preResNeg);
										   
										   isTraversed = true;
										   P1distance.add(disPos);
										   P1distance_neg.add(disNeg);
										   
									   }
									   
										   // The negative distance is added for every operation;
										   // an operation that was not evaluated contributes its
										   // reset value of 0.
										   distanceNeg += disNeg;
										   valTupDisNeg += disNeg;
									   

									   // An evaluated operation at zero on both sides sets the
									   // flag. The flag is declared for the whole call, so once it
									   // is set, this tuple and every tuple processed after it in
									   // the call are marked traversed.
									   if(disPos == 0 && disNeg == 0 && isTraversed){
										   isTraversedForDistance = true;
									   }
									   
									   // remember the results of numeric operations for later arithmetic constants
									   if(oclOp instanceof NumericOperation) {
										   // Stores the pair under the related object's name. If
										   // an entry already exists, its list contents are
										   // replaced in place.
										   ArrayList<Double> distances = new ArrayList<Double>();
										   distances.add(0, disPos);
										   distances.add(1, disNeg);
										   if (!objsWithDistances.containsKey(rltdCvt.getObjectName())) {
												objsWithDistances.put(rltdCvt.getObjectName(), distances);
										   }
										   
										   else {
											   objsWithDistances.get(rltdCvt.getObjectName()).clear();
											   objsWithDistances.get(rltdCvt.getObjectName()).addAll(distances);
										   }
										   
										   // A copy of the operation holding its results is
										   // attached to the construct. It is added to numericOps
										   // unless an equal one is already there, as judged by
										   // NumericOperation's equals.
										   NumericOperation nop = (NumericOperation) oclOp;
										   NumericOperation newNop = new NumericOperation(nop.getNumericOpertaion(),nop.getNumericOpConstant(),null,null);
										   newNop.setResultPos(disPos);
										   newNop.setResultNeg(disNeg);
										   ac.setNumericOp(newNop);
											   if (!numericOps.contains(newNop)) {
												   newNop.setResultPos(disPos);
												   newNop.setResultNeg(disNeg);
													 numericOps.add(newNop);
												 }
										  
									   }
									   
									   // A previous result applies to one operation only.
									   preResPos = null;
									   preResNeg = null;

								   }
								   
								   
							   }
						   }
					   }
				   }else{
					   // Association attribute: this tuple holds another object.
					   boolean chkRltObj = false;

					   ClassifierValueTuple it = (ClassifierValueTuple) tempVt;
					   ClassifierTuple ctInner = (ClassifierTuple) it.getRelatedProperty();

					   //check the role names as well as the reference attachment
						   if(rltdCvt != null && !it.getOwningTuple().equals(rltdCvt.getOwningTuple()) && (propNames.isEmpty() || propNames.contains(ctInner.getRoleeName()))){

						   // Only associations to an object in a different owning tuple than the
						   // related object, with a matching role name, are scored. Each
						   // object-level boolean operation on the associated object adds one
						   // predicate entry.
						   if(it.getObjOps() != null && it.getObjOps().getBooleanOpList().size() > 0){
							   for (ObjectBooleanOperation obop : it.getObjOps().getBooleanOpList()) {
								   disPos = (Double) obop.getClassifierDistance(null,obop.getNeg(),it,"","");
								   disNeg = (Double) obop.getClassifierDistance(null,!obop.getNeg(),it,"","");
								   P1distance.add(disPos);
								   P1distance_neg.add(disNeg);
							   }  
						   }

						   if(it.getAttributeValues().size() > 0){

							   ArrayList<ClassifierAttributeInQueryOperations> aiqc = ctInner.getClassifierAttributeInQueryConstructs();

							   ArrayList<ClassifierValueTuple> targetObjs = new ArrayList<ClassifierValueTuple>();

							   // The first target is the first object of the associated classifier
							   // whose related instances already include rltdCvt.
							   for (ClassifierValueTuple cvtInner : ctInner.getObjectTuples()) {
								   if(cvtInner.getrltdInstances().contains(rltdCvt)){
									   targetObjs.add(cvtInner);
									   chkRltObj = true;
									   break;
								   }
							   }

							   // With no linked object, the classifier's first object is used. If
							   // the classifier has no objects, the classifiers of the same class
							   // name from ClassDiagramTestData are searched, and the first object
							   // of the last one that has objects is taken. The chosen object is
							   // then linked to rltdCvt, so later calls find it through the first
							   // search.
							   if(!chkRltObj){
								   ClassifierValueTuple ctTarget = null;

								   if(ctInner.getObjectTuples().size() == 0){
									   ArrayList<ClassifierTuple> rltdTuples = ClassDiagramTestData.getInstance().getClassifier(ctInner.getClassName());

									   for (ClassifierTuple rct : rltdTuples) {
										   if(rct.getObjectTuples().size() > 0){
											   ctTarget  = rct.getObjectTuples().get(0);
										   }
									   }

								   }else{
									   ctTarget  = ctInner.getObjectTuples().get(0);
								   }

								   targetObjs.add(ctTarget);

								   if(!ctTarget.getrltdInstances().contains(rltdCvt)){
									   ctTarget.addRltObj(rltdCvt);
								   }
							   }

							   // reset the traversal state of the target objects
							   for (ClassifierValueTuple cvTup : targetObjs) {
								   for (ValueTuple vTup : cvTup.getAttributeValues()) {
									   vTup.setTraversedForDistance(false);
									   vTup.setIsSatisfied(false);
								   }
							   }	

							   for (ClassifierAttributeInQueryOperations aiq : aiqc) {

								   if(!tempVt.getTraversedForDistance()){

									   ArrayList<OCLOperation> precedenceArray = aiq.getPrecedenceArray();

									   // The precedence operations are folded: each receives the
									   // previous result, starting with the target-object list.
									   // The final value is read as a Double, or as a list whose
									   // first element is a Double or an Integer.
									   Object precedenceResult = targetObjs;

									   for (OCLOperation oclOp : precedenceArray) {
										   precedenceResult = oclOp.getClassifierDistance(precedenceResult, aiq.getNeg(), rltdCvt,"","");
									   }
									   ArrayList<Object> kList = new ArrayList<Object>();
									   if(precedenceResult instanceof Double){
										   double res1 = (double) precedenceResult;
										   valTupDisPos = res1;
										   distancePos += res1;
										   // A single Double counts as the positive distance and
										   // resets the running negative total to 0.
										   distanceNeg = 0;
										   P1distance.add(distancePos);
										   P1distance_neg.add(distanceNeg);
										   
									   }else if(precedenceResult instanceof ArrayList<?>){
										   kList = (ArrayList<Object>) precedenceResult;

										   if(kList.get(0) instanceof Double){

											   if(kList.get(0) instanceof Double){
												   distancePos += (double) kList.get(0);
												   valTupDisPos = (double) kList.get(0);
												   if(kList.size()>1) {
												   distanceNeg += (double) kList.get(1);
												   valTupDisNeg = (double) kList.get(1);
												   }
												   P1distance.add(distancePos);
												   P1distance_neg.add(distanceNeg);
											   }
										   }

										   // Integer results go into the totals but not into the
										   // per-tuple values, so they do not affect the satisfied
										   // flag.
										   if(kList.get(0) instanceof Integer){
											   distancePos += (int) kList.get(0);

											   if(kList.size()>1) {
											   distanceNeg += (int)kList.get(1);
											   }
											   P1distance.add(distancePos);
											   P1distance_neg.add(distanceNeg);
										   }

									   }

									   // without operations, descend once into the target object's own attributes
									   if((precedenceArray == null || precedenceArray.size() == 0) && !doneObjects.contains(targetObjs.get(0).getObjectName())){
										   // Recursing with a null prop scores all of the target's
										   // attributes, with the target itself as the related
										   // object.
										   doneObjects.add(targetObjs.get(0).getObjectName());
										   ArrayList<Double> distances = this.getValuesDistance(targetObjs.get(0).getAttributeValues(), null, targetObjs.get(0),part);					
										   distancePos += distances.get(0);
										   distanceNeg += distances.get(1);
									   }
									   // Running totals are appended after each construct, so the
									   // predicate lists can hold cumulative values alongside the
									   // single results added above.
									   P1distance.add(distancePos);
									   P1distance_neg.add(distanceNeg);
								   }
							   }
						   }
					   }
				   }

				   if(isTraversedForDistance){
					   tempVt.setTraversedForDistance(true);
				   }

				   // With a size operation, a tuple whose accumulated positive or negative
				   // distance is zero is flagged as satisfied. An association whose result was not
				   // a Double keeps both values at 0, so it is flagged too.
				   if(valTupDisPos == 0 && hasSizeOperation){ 
					   tempVt.setIsSatisfied(true);
				   }
		    	   if(valTupDisNeg == 0 && hasSizeOperation){ 
					   tempVt.setIsSatisfied(true);
				   }
				   
				   valTupDisPos = 0;
				   valTupDisNeg = 0;
			   }
		   }
		   // combine the collected distances according to the logical operators found in the query part
		   boolean useTempDis=false;
		   double distanceTemp=0;
		   double distanceTemp_neg=0;
		   
		   // The logical combination runs only when each side has at least two predicate entries.
		   if(P1distance.size() > 1 && P1distance_neg.size() > 1) {
		   NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();
		   ArrayList<String> separatePredicates  = new ArrayList<String>();
		   // The parser splits part into alternating predicates and operators, with operators at
		   // odd indices. Each operator overwrites the previous result, so the last one found
		   // decides. The tests use contains, so one operator string can match more than one of
		   // them.
		   separatePredicates = n.getOperators(part);
		   LogicalOperatorFitnessFunctions LogicalOpObject=new LogicalOperatorFitnessFunctions();
		   int htemp=0;
		   for (htemp =0 ;htemp<separatePredicates.size() ;htemp++) {
			   // odd positions hold the operators
			   if((htemp&1)!=0) {
					       useTempDis=true;
					    if(separatePredicates.get(htemp).contains("implies"))
	                     {
							
							// A implies B is scored as not A or B, from the first predicate's
							// negative distance and the second's positive distance. Its negation,
							// A and not B, uses the first's positive and the second's negative.
							// Only the first two entries are read.
							distanceTemp= LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
	                    	distanceTemp_neg=LogicalOpObject.NOTimplies(P1distance.get(0), P1distance_neg.get(1));
	                     }
	                     
						if(separatePredicates.get(htemp).contains("and"))
						{
							// and is taken over all positive entries; its negation follows De
							// Morgan as or over the negative entries.
							distanceTemp= LogicalOpObject.andNew(P1distance.size(), P1distance);
							distanceTemp_neg= LogicalOpObject.orNOTand(P1distance.size(), P1distance_neg);
						}
						if(separatePredicates.get(htemp).contains("or"))
						{
							// or is the dual: or over the positive entries, and and over the
							// negative entries for the negation.
							distanceTemp= LogicalOpObject.orNOTand(P1distance.size(), P1distance);
							distanceTemp_neg= LogicalOpObject.andNew(P1distance.size(), P1distance_neg);
							
						}
					
					
				}
		   	          
		   }
		  
		   }
		   // Result priority: the combined value if an operator was seen, otherwise the single
		   // predicate pair, otherwise the running totals. Example: entries [0.0] and [3.0] with
		   // no operator return [0.0, 3.0].
		   if(useTempDis) {
			   result.add(distanceTemp);
			   result.add(distanceTemp_neg);	   
		   }
		   else if(P1distance.size() == 1 &&P1distance_neg.size() == 1)
		   {
			   
			   result.add(P1distance.get(0));
			   result.add(P1distance_neg.get(0));
		   }
		   else {
		   result.add(distancePos);
		   result.add(distanceNeg);
		   }
		   
		   return result;
	    }
	   
	/**
	 * Returns a two-element list: all positive predicate distances, then all negative ones, each
	 * made non-negative. Primitive tuples add the pair that getValuesDistance gives for the whole
	 * tuple list. Association tuples select target objects, may filter them by object-level
	 * boolean operations, and fold each construct's precedence operations.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public ArrayList<Object> getValuesDistanceWithNestdBooleanOps(ArrayList<ValueTuple> vTuples, Property prop, ClassifierValueTuple cvt) {
		ArrayList<Object> result = new ArrayList<Object>();
		ArrayList<Double> P1distance = new ArrayList<Double>();
		ArrayList<Double> P1distance_neg = new ArrayList<Double>();
		ArrayList<String> vtRoleNameArray = new ArrayList<String>();
		int count = 0;
		int classifierTypeCount = 0;
		BooleanOperation bop = new BooleanOperation();
		bop.setObjectName(cvt.getObjectName());
		String tempQuery = this.query;

		NestedBooleanOperatorParser NestedBOpParObj = new NestedBooleanOperatorParser();

		ArrayList<ValueTuple> tempVTuples = new ArrayList<ValueTuple>();
		tempVTuples.addAll(vTuples);
		for (ValueTuple vt : tempVTuples) {

			int index = vTuples.indexOf(vt);

			if(index != -1){
				ValueTuple tempVt = vTuples.get(index);
				if(tempVt instanceof PrimitiveValueTuple) {
					// The whole list is scored, not only this tuple, with the full query as part,
					// so every primitive tuple appends another pair computed over all of vTuples.
					ArrayList<Double> distances = this.getValuesDistance(vTuples, null, cvt, this.query);
					double distancePos = 0;
					double distanceNeg  = 0;
					distancePos = distances.get(0);
					distanceNeg = distances.get(1);
					P1distance.add(distancePos);
					P1distance_neg.add(distanceNeg);

				}else {	
					count = 0;
					// The role names seen so far, together with count, select the slice of the
					// query that belongs to this association; count 0 selects the first slice.
					String vtString = tempVt.getRelatedProperty().getRoleeName();
					vtRoleNameArray.add(vtString);

					NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();
					String part = n.getQueryPart(query,vtString,vtRoleNameArray,count);
					boolean chkRltObj = false;
					ClassifierValueTuple it = (ClassifierValueTuple) tempVt;
					ClassifierTuple ctInner = (ClassifierTuple) it.getRelatedProperty();

					ArrayList<ClassifierAttributeInQueryOperations> aiqc = ctInner.getClassifierAttributeInQueryConstructs();
					ArrayList<ClassifierValueTuple> targetObjs = new ArrayList<ClassifierValueTuple>();
					for (ClassifierValueTuple cvtInner : ctInner.getObjectTuples()) {
						if(cvtInner.getrltdInstances().contains(cvt)){
							targetObjs.add(cvtInner);
							chkRltObj = true;
							break;
						}
					}

					// Target selection and linking work as in getValuesDistance, with cvt as the
					// related object.
					if(!chkRltObj){
						ClassifierValueTuple ctTarget = null;
						if(ctInner.getObjectTuples().size() == 0){
							ArrayList<ClassifierTuple> rltdTuples = ClassDiagramTestData.getInstance().getClassifier(ctInner.getClassName());
							for (ClassifierTuple rct : rltdTuples) {
								if(rct.getObjectTuples().size() > 0){
									ctTarget  = rct.getObjectTuples().get(0);
								}
							}
						}else{
							ctTarget  = ctInner.getObjectTuples().get(0);
						}
						targetObjs.add(ctTarget);
						if(!ctTarget.getrltdInstances().contains(cvt)){
							ctTarget.addRltObj(cvt);
						}
					}


					for (ClassifierAttributeInQueryOperations aiq : aiqc) {
						// count is 1 for the first construct of this association and grows by one
						// with each later construct; it picks the query slice used below.
						count = count+1;
						for (ClassifierValueTuple cvTup : targetObjs) {
							for (ValueTuple vTup : cvTup.getAttributeValues()) {
								vTup.setTraversedForDistance(false);
								vTup.setIsSatisfied(false);
							}
						}	

						ArrayList<ClassifierValueTuple> temp = new ArrayList<>();

						double disPos = 0;
						double disNeg = 0;
						int countObjType = -1;

						// count the target objects that hold at least one classifier-typed attribute
						for(ClassifierValueTuple obj : targetObjs){

							// classifierTypeCount is not reset within the call, so it keeps
							// growing across constructs and associations before being passed to
							// queryWithBracket.
							ArrayList<ValueTuple> objVTuples = obj.getAttributeValues();

							for (ValueTuple objVt :objVTuples ) {
								if(!(objVt instanceof PrimitiveValueTuple)){
									classifierTypeCount = classifierTypeCount + 1;
									break;
								}
							}

						}


						// When the first target has pending object boolean operations, every
						// target appends one entry per operation to the predicate lists.
						if(!targetObjs.isEmpty() && targetObjs.get(0).getObjOps() != null && targetObjs.get(0).getObjOps().getBooleanOpList().size() > 0 && !targetObjs.get(0).getObjOps().getTraversedForDistance()){
							for(ClassifierValueTuple cvtTar : targetObjs){
								disPos=0;
								disNeg=0;
								countObjType = -1;
								for (ObjectBooleanOperation obop : cvtTar.getObjOps().getBooleanOpList()) {

									disPos = (Double) obop.getClassifierDistance(null,obop.getNeg(),cvtTar,"","");
									disNeg = (Double) obop.getClassifierDistance(null,!obop.getNeg(),cvtTar,"","");
									P1distance.add(disPos);
									P1distance_neg.add(disNeg);

								}	

								ArrayList<Double> res = new ArrayList<>();

								// The bracket evaluation runs only while the last tuple is
								// processed, and only when the predicate list holds exactly one
								// entry per tuple. countObjType is then 0.
								if(vt.equals(tempVTuples.get(tempVTuples.size() - 1)) && P1distance.size() == tempVTuples.size()){

								if(P1distance.size() > 1){
									countObjType = countObjType + 1; 
									res = NestedBOpParObj.queryWithBracket(P1distance,P1distance_neg,this.query,classifierTypeCount,countObjType);
								}

								if(res.size() != 0){

									// A target is kept when the bracket result or its first
									// predicate distance is zero. Without a bracket result, it is
									// kept when the first predicate distance is zero. If no target
									// is kept, targetObjs stays unchanged.
									if(res.get(0) != 0 && P1distance.get(0) != 0){
									}else{
										temp.add(cvtTar);			
									}
								}else{
									if(P1distance.get(0) == 0){
										temp.add(cvtTar);
									}
								}
							}	
							}

							if(!temp.isEmpty()){
								targetObjs.clear();
								targetObjs = temp;
							}
						}

						Object ans = targetObjs;
						if(!tempVt.getTraversedForDistance()){

							ArrayList<OCLOperation> precedenceArray = aiq.getPrecedenceArray();
							for (OCLOperation oclOp : precedenceArray) {

								// The first construct uses the slice computed with count 0 and the
								// full query. Later constructs recompute the slice for their
								// count; tempQuery holds the same query text.
								if(count  == 1){
									ans = oclOp.getClassifierDistance(ans, aiq.getNeg(), cvt,part,this.query);
								}else{
									part = n.getQueryPart(this.query,vtString,vtRoleNameArray,count);
									ans = oclOp.getClassifierDistance(ans, aiq.getNeg(), cvt,part,tempQuery);
								}
							}


							// Without operations, the first target's attributes are scored with
							// cvt, not the target, as the related object.
							if(precedenceArray == null || precedenceArray.size() == 0){
								ArrayList<Double> distances = this.getValuesDistance(targetObjs.get(0).getAttributeValues(), null, cvt, part);
								double distancePos = 0;
								double distanceNeg  = 0;
								distancePos = distances.get(0);
								distanceNeg = distances.get(1);
								P1distance.add(distancePos);
								P1distance_neg.add(distanceNeg);
							}
						}

						// A Double result is a positive distance paired with a zero negative one.
						// A list result adds its first element, and also its second when present.
						if(ans instanceof Double){
							P1distance.add((double) ans);
							P1distance_neg.add((double) (0));
						}else if(ans instanceof ArrayList<?>){
							ArrayList<?> resList = (ArrayList<?>) ans; 
							if(resList.get(0) instanceof Double){
								P1distance.add((Double) resList.get(0));
								if(resList.size()>1) {
								P1distance_neg.add((Double) resList.get(1));
								}
								}
						} 
					}
				}
			}
		}

		// Signs are dropped only here, after all entries have been gathered.
		P1distance = transformDistancesSign(P1distance);
		P1distance_neg = transformDistancesSign(P1distance_neg);
		
		result.add(P1distance);
		result.add(P1distance_neg);	
		return result;
	}
}
