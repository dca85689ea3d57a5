/*
 * Scores how far the current values of the query variables are from satisfying one OCL query;
 * lower is better and 0 means satisfied. The variables are classifier tuples holding objects whose
 * attribute values the search mutates. They sit in a static list, so every instance reads the list
 * set by the latest constructor call, while the query string is the key for the operator and
 * constant lists held in Problem. Each getFitness method either scores queries whose text holds
 * spaced boolean operators locally, gathering per-object predicate distances and combining them
 * through NestedBooleanOperatorParser and LogicalOperatorFitnessFunctions, or hands plain queries
 * to a strategy class; the size-based methods also add or delete objects. Apart from the negation
 * dispatcher, each getFitness method ends by confirming a zero distance with the evaluator through
 * getResultfromValues, which under MC/DC also records other constraints the same values satisfy.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.datatypes.PrimitiveTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;
import snt.oclsolver.enumerations.EnumBooleanOperations;
import snt.oclsolver.experiment.ConstraintInfo;
import snt.oclsolver.ocloperations.OCLOperation;
import snt.oclsolver.ocloperations.ObjectBooleanOperation;
import snt.oclsolver.queryparser.QueryParser;
import snt.oclsolver.strategies.ExistsStrategy;
import snt.oclsolver.strategies.ForAllStrategy;
import snt.oclsolver.strategies.OCLOperationStrategy;
import snt.oclsolver.strategies.ObjectDistanceCalc;
import snt.oclsolver.strategies.OneStrategy;
import snt.oclsolver.strategies.SelectWithSizeStrategy;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * This class is responsible to calculate the fitness value of the problem's
 * individual. The fitness value for the problem is calculated from the query
 * and the values of the variables mentioned in the query.
 */
public class FitnessCalculator {

	/**
	 * Other constraints checked against each new set of values when Problem.isMCDC is set; while
	 * it is null, getSolvedMcDcConstraints reports nothing solved.
	 */
	private ArrayList<String> mcDcConstraints;

	public void setMcDcConstraints(ArrayList<String> mcDcConstraints) {
		this.mcDcConstraints = mcDcConstraints;
	}

	ArrayList<String> queryPartsOriginal = new ArrayList<String>();

	HashMap<ClassifierTuple, ArrayList<ClassifierValueTuple>> mapOfSatisfyingObjs = new HashMap<ClassifierTuple, ArrayList<ClassifierValueTuple>>();
	private static Logger logger = LogManager.getLogger();

	/**
	 * The OCL query text being scored. It is the key for Problem.queryWithOperators and
	 * Problem.queryWithConstants, so it must match those key strings exactly; the no-argument
	 * constructor leaves it null.
	 */
	private String query = null;

	/**
	 * Constant added to the count term of the one and size distances, and the starting distance of
	 * getFitnessNOTEQUALTOquery. Every constructor replaces the default -1.
	 */
	private double k = -1;

	/**
	 * Static switch shared by all instances. When false, the getFitness methods skip their local
	 * scoring, so the distance stays 0 (or k in getFitnessNOTEQUALTOquery) and only the final
	 * evaluator check can change it; object creation in the greater-than-or-equal and equal-to
	 * methods still runs because it comes before this test.
	 */
	public static boolean optimize = true;


	/**
	 * The variables (classifier tuples) mentioned in the OCL query.
	 */
	public static ArrayList<ClassifierTuple> queryVariables = null;
	
	/**
	 * Number of objects to add or remove, as last computed by the greater-than-or-equal,
	 * less-than-or-equal or equal-to method; it stays -1 until one of them sets it.
	 */
	private int objReq =-1;

	public int getobjReq() {
		return objReq;
	}

	/**
	 * Shared parser whose queryWithBracket combines one object's per-operation distances according
	 * to the query's bracket nesting; the methods build separate NestedBooleanOperatorParser
	 * instances when they only need getOperators.
	 */
	public NestedBooleanOperatorParser NestedBOpParObj = new NestedBooleanOperatorParser();
	/**
	 * Count of objects holding at least one non-primitive attribute. Several methods add to it,
	 * but none of them sets it back to zero, so a later call on the same instance starts from the
	 * count left by earlier ones, and the branches that test it against 0 see that running total.
	 */
	int classifierTypeCount=0;

	/**
	 * Handed to SelectWithSizeStrategy; false unless the four-argument constructor sets it.
	 */
	private boolean hasSizeOperation;

	public double getK() {
		return this.k;
	}

	/**
	 * Writes the variables into the static field, so building any FitnessCalculator changes the
	 * list that every other instance reads.
	 */
	public FitnessCalculator(String query, double k, ArrayList<ClassifierTuple> queryVariables) {
		this.query = query;
		this.k = k;
		FitnessCalculator.queryVariables = queryVariables;
	}
	/**
	 * Same as the three-argument constructor, and also records whether the query has a size
	 * operation for the size strategies.
	 */
	public FitnessCalculator(String query, double k, ArrayList<ClassifierTuple> queryVariables,boolean hasSO) {
		this.query = query;
		this.k = k;
		FitnessCalculator.queryVariables = queryVariables;
		this.hasSizeOperation = hasSO;
	}

	/**
	 * Leaves the query null and the static variable list as it was, and sets k to 1.
	 */
	public FitnessCalculator() {
		this.k = 1;
	}

	/**
	 * Returns the static list, which is the one set by the latest constructor call rather than one
	 * owned by this instance.
	 */
	public ArrayList<ClassifierTuple> getQueryVariables() {
		return queryVariables;
	}
	
	/**
	 * Evaluates the whole query on the current values and returns the evaluator's answer as text,
	 * or "false" when a step throws. The object diagram is rebuilt from queryVariables before the
	 * query runs. Under MC/DC the rebuild comes first, so the other constraints are checked after
	 * it, and isUpdated keeps it from being repeated.
	 */
	public String getResultfromValues() {
		// Set only when the MC/DC branch rebuilt the diagram without an exception.
		boolean isUpdated = false;

		ClassDiagramTestData data = ClassDiagramTestData.getInstance();
		IEvaluatorWrapper ieos = data.getIEOSWrapper();
		
		if (Problem.isMCDC) {
			// update the environment with the provided solution, then check which of the other mc-dc constraints are solved by it
			try {
				ieos = data.updateObjectDiagram(queryVariables, query);
				isUpdated = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ArrayList<String> solvedConstraints = getSolvedMcDcConstraints();
			
			// Nothing is stored when no other constraint turned true, so Problem.solvedConstraints
			// can stay null until something is solved.
			if (!solvedConstraints.isEmpty()) {
				storeSolvedConstraints(solvedConstraints);
			}
			
		}
		
		String result = null;

		try {
			// The diagram is rebuilt here only when the MC/DC step did not already update it,
			// either because that step failed or MC/DC is off. A failure is answered "false", so
			// the query does not count as satisfied and the search goes on.
			if (!isUpdated)
				ieos = data.updateObjectDiagram(queryVariables, query);
			// Callers compare this text with "true"; any other answer, including the "false" set
			// in the catch, counts as unsatisfied.
			result = ieos.query(query);

		} catch (Exception e) {
			logger.error(e);
			result = "false";
		}
		return result;
	}

	/**
	 * If mc-dc criteria is selected then store the information here so that, if
	 * in the later phases this constraint comes up, it can be handled easily
	 * 
	 * @param solvedConstraints
	 */
	private void storeSolvedConstraints(ArrayList<String> solvedConstraints) {
		// The shared list is created on first use with capacity 1; later calls append to it.
		if (Problem.solvedConstraints == null)
			Problem.solvedConstraints = new ArrayList<ConstraintInfo>(1);

		// Each constraint gets its own ConstraintInfo built on a fresh getResultantTuples call, so
		// two constraints solved by the same values do not share one tuple list.
		for (String constraint : solvedConstraints) {
			ArrayList<ClassifierTuple> resultTuples = getResultantTuples();
			ConstraintInfo result = new ConstraintInfo(constraint, resultTuples, 0, true);
			Problem.solvedConstraints.add(result);

			System.err.println("\nSolved:: " + constraint + "\n");
		}
	}

	/**
	 * Clones every query variable in order. A tuple whose clone throws CloneNotSupportedException
	 * is reported and left out, so the result can be shorter than queryVariables.
	 */
	private ArrayList<ClassifierTuple> getResultantTuples() {
		ArrayList<ClassifierTuple> resultTuples = new ArrayList<ClassifierTuple>(queryVariables.size());
		for (ClassifierTuple ct : queryVariables) {
			try {
				ClassifierTuple ctNew = (ClassifierTuple) ct.clone();
				resultTuples.add(ctNew);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}

		return resultTuples;
	}

	/**
	 * Collects the MC/DC constraints, other than the current query, that are not yet recorded as
	 * solved and that the evaluator now reports as true. An empty list comes back when no MC/DC
	 * constraints were set.
	 */
	private ArrayList<String> getSolvedMcDcConstraints() {
		ArrayList<String> solvedConstraints = new ArrayList<String>(1);
		if (mcDcConstraints != null) {
			for (String constraint : mcDcConstraints) {
				// The query under optimisation is skipped by exact string equality, since the
				// fitness methods score it.
				if (!constraint.equals(query)) {
					
					// Constraints already in Problem.solvedConstraints are not evaluated again,
					// which also keeps duplicates out of that list.
					if (!isAlreadySolved(constraint)) {
						boolean isSolved = getResultFromEnvironment(constraint);
						if (isSolved) {
							System.err.println("FC - constraint " + constraint + " - isSolved: " + isSolved);
							solvedConstraints.add(constraint);
						}
					}

				}
			}
		} else
			return solvedConstraints;
		return solvedConstraints;
	}

	/**
	 * Linear search of Problem.solvedConstraints by exact constraint text; false when the list has
	 * not been created yet.
	 */
	private boolean isAlreadySolved(String constraint) {
		if (Problem.solvedConstraints != null) {
			for (ConstraintInfo sc : Problem.solvedConstraints) {
				if (sc.getConstraint().equals(constraint)) {
					return true;
				}
			}
		}else
			return false;
		
		return false;
	}

	/**
	 * Asks the evaluator wrapper held by ClassDiagramTestData about one constraint without
	 * rebuilding the diagram. An exception is logged and leaves strResult null;
	 * Boolean.parseBoolean returns true only for "true" in any letter case, so null, "false" or
	 * any other answer yields false.
	 */
	private boolean getResultFromEnvironment(String constraint) {

		String strResult = null;

		try {
			ClassDiagramTestData data = ClassDiagramTestData.getInstance();
			IEvaluatorWrapper ieos = data.getIEOSWrapper();
			strResult = ieos.query(constraint);

		} catch (Exception e) {
			logger.error(e);
		}

		boolean result = false;
		try {
			result = Boolean.parseBoolean(strResult);
		} catch (NumberFormatException e) {
		}

		return result;
	}

	/**
	 * This method will return the result of the given sub-query (e.g. the part
	 * of a query up to its size() operation) evaluated on the current values.
	 * 
	 * @param newQuery
	 * @return
	 */
	public String getResultfromValues(String newQuery) {
		// Stays null when any step throws, so a caller that parses the answer with
		// Integer.parseInt gets a NumberFormatException.
		String result = null;
		try {

			boolean isUpdated = false;
			ClassDiagramTestData data = ClassDiagramTestData.getInstance();
			IEvaluatorWrapper ieos = data.getIEOSWrapper();

			// Only mutated objects of selected tuples are written into the evaluator, and each
			// such write sets isUpdated; unselected tuples and unmutated objects are left as they
			// are.
			for (ClassifierTuple ct : queryVariables) {
				if (ct.isSelected()) {
					String className = ct.getClassName();
					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					for (ClassifierValueTuple cvt : cvTuples) {
						if (cvt.isMutated()) {
							cvt.updateEOCLObjectValues(ieos, className, ct.getPropertyTuples());
							isUpdated = true;
						}
					}
				}
			}

			// When no object was mutated, the whole diagram is rebuilt for newQuery instead, so
			// the sub-query still runs on values taken from queryVariables.
			if (!isUpdated) {
				ieos = data.updateObjectDiagram(queryVariables, newQuery);
			}

			// newQuery is usually a shortened query, such as the text up to size() from
			// trimQueryToFindSize or the select rewrite from convert_to_select_query, so the
			// answer is often a count held in a string.
			result = ieos.query(newQuery);

		} catch (Exception e) {
			logger.error(e);
		}
		return result;
	}

	/*
	 * Counts the objects having a non-primitive attribute and collects the
	 * attribute names up to that attribute.
	 */
	public ArrayList<Object> countClassifierType(){
		ArrayList<Object> classifierCountAndVariableLoc = new ArrayList<Object>(); 		
		ArrayList<String> attributeName = new ArrayList<String>();
		for (ClassifierTuple ct : queryVariables) {
			ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();

			loop1: for (ClassifierValueTuple cvt : cvTuples) {
				ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();	
				for (ValueTuple vt : vTuples) {	
					if(!attributeName.contains((vt.getRelatedProperty().getRoleeName()))){					
						attributeName.add(vt.getRelatedProperty().getRoleeName());
					}
					if (vt instanceof PrimitiveValueTuple) {
						continue;
					} else {
						this.classifierTypeCount++;
						continue loop1;
					}
					
				}
			}
		}
		
		classifierCountAndVariableLoc.add(classifierTypeCount);
		classifierCountAndVariableLoc.add(attributeName);
		return classifierCountAndVariableLoc;
	}
	
	/**
	 * Decides whether a logical operator appears in the bracketed part of the query that the
	 * object-level scoring targets; callers act only on a false result. The query is split into
	 * consecutive chunks, each ending at a closing bracket that balances the opening brackets seen
	 * in that chunk. The second chunk is taken when there are several, otherwise the first, and
	 * text after the last balancing bracket belongs to no chunk.
	 */
	public Boolean checkAnd(String query) {
		Integer countObjType = 1;
		ArrayList<String> objTypeQueryParts = new ArrayList<String>();

		char[] completeQuery1;
		completeQuery1 = query.trim().toCharArray();
		completeQuery1 = query.trim().toCharArray();

		StringBuilder part1 = new StringBuilder();

		int countClose = 0;
		int countOpen = 0;

		// Tracing "a(b) c(d)": the first ')' balances one '(' and stores "a(b)", the second stores
		// " c(d)", so " c(d)" is checked. An empty pair "()" is cancelled at once by lowering both
		// counters, so a call such as size() never closes a chunk by itself.
		for (int cc1 = 0; cc1 < query.trim().length(); cc1++) {

			if (completeQuery1[cc1] == '(') {

				countOpen++;
				part1.append(completeQuery1[cc1]);

				if (completeQuery1[cc1 + 1] == ')') {
					countOpen--;
					--countClose;
				}
			} else if (completeQuery1[cc1] == ')') {
				countClose++;
				part1.append(completeQuery1[cc1]);
				if (countOpen >= 1 && countOpen == countClose && countClose >= 1) {
					objTypeQueryParts.add(part1.toString());
					part1.setLength(0);
					countOpen = 0;
					countClose = 0;
				}
			} else {
				part1.append(completeQuery1[cc1]);
			}
		}

		// A query without any balancing bracket leaves the list empty, and get(0) then throws
		// IndexOutOfBoundsException, so callers need a bracketed query.
		if (objTypeQueryParts.size() > 1)
			query = objTypeQueryParts.get(countObjType);

		else
			query = objTypeQueryParts.get(0);
		
		// Type-test calls are removed with a non-greedy pattern that stops at the first ')', so a
		// test like oclIsTypeOf(A) disappears and its text cannot match the operator words checked
		// below.
		if (query.contains("oclIsTypeOf") || query.contains("oclIsKindOf")) {
			String result = query.replaceAll("oclIsTypeOf\\(.*?\\)", "");
			result = result.replaceAll("oclIsKindOf\\(.*?\\)", "");
			query=result;
    
		}

		char[] completeQuery = query.trim().toCharArray();

		int gg = 0;
		for (int k = 0; k < query.trim().length(); k++) {
			if (completeQuery[k] == ':') {
				if (completeQuery[k + 1] == ':') {
				} else {
					if (gg < 1) {
						String str = query.toString();

						str = new StringBuilder(str).insert(gg, "()").toString();
						query = str;
						break;
					}
				}
			} else if (completeQuery[k] == '(') {

				gg++;
				if (completeQuery[k + 1] == ')') {
					gg++;
					break;
				}

				continue;

			}
		}
		Boolean check;

		// A plain substring search: "and", "implies" and "xor" also match inside longer
		// identifiers, while "or" needs a leading space. true means none of them was found.
		if (query.contains("and") || query.contains(" or") || query.contains("implies") || query.contains("xor"))
			check = false;
		else
			check = true;
		return check;

	}

	/**
	 * This method will remove the select part from a select query
	 * 
	 * @param query
	 * @return
	 */
	public String refactorToRemoveSelect(String query) {
		// Positions are found on a lower-cased copy, whose indexes match the original for ASCII
		// text, so "select" and "forAll" are found in any case. Everything from "select" up to the
		// last "forall" is cut, and String.replace also removes any other copy of that text. For
		// "c->select(x>0)->forAll(y)" the cut text is "select(x>0)->", giving "c->forAll(y)". Both
		// words must be present with select first, otherwise substring throws
		// StringIndexOutOfBoundsException.
		String newQuery = query.toLowerCase();
		int selectIndex = newQuery.indexOf("select");
		int iteratorIndex = newQuery.lastIndexOf("forall");

		newQuery = query.substring(selectIndex, iteratorIndex);
		query = query.replace(newQuery, "");
		return query;
	}

	/**
	 * Scores a negated query whose operator list holds the operator under the negation at index 2,
	 * so the list needs at least three entries. If the evaluator already answers "true" the
	 * distance is 0. Otherwise the negated operator picks the scorer: All and Exists both use
	 * getFitnessALLquery, One uses getFitnessONEquery, and collect or SelectAll chains use the
	 * opposite of the final operator, so includes is scored as excludes and the reverse. Any other
	 * operator leaves 0.
	 */
	public double getFitnessNegationQuery() {
		double distance = 0;
		String result = getResultfromValues();
		ArrayList<QueryType> operators = Problem.queryWithOperators.get(query);
		QueryType operatorWithNot = operators.get(2);
		if (result.equals("true"))
			distance = 0;
		else {
			if (operatorWithNot == QueryType.All)
				distance = getFitnessALLquery(false);
			else if (operatorWithNot == QueryType.Exists)
				distance = getFitnessALLquery(false);
			else if (operatorWithNot == QueryType.One)
				distance = getFitnessONEquery();
			else if (operatorWithNot == QueryType.collect || operatorWithNot == QueryType.SelectAll) {
				QueryType lastOperator = operators.get(operators.size() - 1);
				if (lastOperator == QueryType.Includes) {
					distance = getFitnessEXCLUDESquery();
				} else if (lastOperator == QueryType.Excludes) {
					distance = getFitnessINCLUDESquery();
				}
			}
		}
		return distance;
	}

	/**
	 * This method will return the fitness value for the "ALL" query. For e.g.
	 * 'column->forall(attribute1=value1)'. Queries without boolean operators
	 * are evaluated by the ForAllStrategy handler.
	 * <p>
	 * Please refer to the ForAllStrategy class.
	 * </p>
	 * 
	 * @return distance value
	 */
	public double getFitnessALLquery(boolean negation) {
		boolean selectchk = false;
		boolean selectAll = false;

		boolean oclIsKindOrTypeOf = false;
		// The operator list must exist for this query; a missing key yields null and the loop
		// throws NullPointerException.
		ArrayList<QueryType> operators = Problem.queryWithOperators.get(this.query);
		for (QueryType qt : operators) {
			if (qt == QueryType.oclIsKindOf || qt == QueryType.oclIsTypeOf)
				oclIsKindOrTypeOf = true;
			if (qt != operators.get(0) && qt == QueryType.SelectAll)
				selectAll = true;
		}

		if (!oclIsKindOrTypeOf && selectAll)
			selectchk = true;

		double distance = 0d;
		double distanceTemp = 0d;

		double disPos = 0d, disNeg = 0d;

		if (optimize) {

			// Only text holding " and ", " or " or " implies " with surrounding spaces takes the
			// local object-by-object scoring; everything else, including a query joined only by
			// xor, goes to ForAllStrategy.
			if (query.contains(" and ") || query.contains(" or ") || query.contains(" implies ")) {
				ArrayList<Double> P1distance = new ArrayList<Double>();
				ArrayList<Double> P1distance_neg = new ArrayList<Double>();
				ArrayList<Object> valueTuplesResult = new ArrayList<Object>();
				NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();
				ArrayList<Object> classifierCountAndVariableLoc = new ArrayList<Object>(); 		
				ArrayList<String> attributeName = new ArrayList<String>();
				
				
				// Refreshes classifierTypeCount, which the combination steps below test, and
				// returns the attribute role names.
				classifierCountAndVariableLoc = countClassifierType(); 	
				attributeName = (ArrayList<String>)classifierCountAndVariableLoc.get(1);
				
				ArrayList<Integer> saveVariableLoc = new ArrayList<Integer>();
				
				for(int i =0;i<attributeName.size();i++){
					if(query.contains(attributeName.get(i)))
						saveVariableLoc.add(i);
				}
				
				boolean validObj = true;
				// forAll needs every object to satisfy the predicate, so the distances of all
				// objects of a tuple are summed and the tuple sums are added together.
				for (ClassifierTuple ct : queryVariables) {
					int countObjType = -1;

					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					double totalObjectsDistance = 0d;
					for (ClassifierValueTuple cvt : cvTuples) {

						countObjType = -1;
						ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

						// The lists are reused across objects and emptied here, so each object
						// starts with none of the previous object's distances.
						P1distance.clear();
						P1distance_neg.clear();
						valueTuplesResult.clear();

						// Objects carrying object-level boolean operations not yet traversed are
						// judged first by those operations. Each operation's positive distance
						// uses its own negation flag and its negative distance the flipped flag,
						// so P1distance_neg holds what it would take to make each operation false.
						if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0 &&  !cvt.getObjOps().getTraversedForDistance()) {
							
							
							for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()) {
								disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
								disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

								P1distance.add(disPos);
								P1distance_neg.add(disNeg);
							}
							ArrayList<Double> res = new ArrayList<Double>();
							// The bracketed combination runs only on the tuple's last object, and
							// only when it carries as many operations as the tuple has objects and
							// more than one; countObjType is 0 for that call. For a tuple of two
							// objects whose last object has two operations, both distances go to
							// queryWithBracket.
							if (cvt.equals(cvTuples.get(cvTuples.size() - 1)) && P1distance.size() == cvTuples.size() && P1distance.size() > 1) {

								countObjType++;
								res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

								
							}
							// An object is rejected when both the combined result and its first
							// operation are non-zero. A rejected object keeps an empty
							// valueTuplesResult, so it adds nothing to the tuple total; an
							// accepted one has its lists cleared and refilled from its attribute
							// values by ObjectDistanceCalc.
							if (res.size() != 0) {
								if (res.get(0) != 0d && P1distance.get(0) != 0) {
									validObj = false;
								} else {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);

								}
							} else {
								// Without a combined result only the first operation decides:
								// distance 0 accepts the object, any other value rejects it.
								if (P1distance.get(0) == 0) {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);

								} else {
									validObj = false;
								}
							}
						} else {

							ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
							valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
							validObj = true;
						}

						// ObjectDistanceCalc returns the positive list at index 0 and the negated
						// list at index 1; any other shape adds no distances but still reaches the
						// checks below.
						if (valueTuplesResult.size() > 0) {
							if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

								P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
								P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
							}

							
							 String part ="";
							 String vtString = "";
							 String queryNew="";
							// With several predicate distances and at least one object holding a
							// classifier attribute, the distances are combined by the logical
							// operators that getOperators lists; a single distance is added as it
							// stands, truncated to an int.
							if (P1distance.size() > 1 && classifierTypeCount>0 ) {
								for (ValueTuple tempVt : vTuples) {
									if (tempVt instanceof ClassifierValueTuple) {
										int count= 0;
										ArrayList<String> vtRoleNameArray = new ArrayList<String>();
										vtString = tempVt.getRelatedProperty().getRoleeName();
										vtRoleNameArray.add(vtString);
										NestedBooleanOperatorParser n1 = new NestedBooleanOperatorParser();
										part = n1.getQueryPart(query,vtString, vtRoleNameArray, count);


										
										}
									}
								Pattern p = Pattern.compile(vtString);
								Matcher m = p.matcher(part);
								int countN = 0;
								while (m.find()) {
								countN++;
								}
								
								if(countN>1){
									queryNew = query;
								}
								else{
									queryNew = query;
								}

								// For three predicates joined by and then or, the list reads
								// predicate, and, predicate, or, predicate, so positions 1 and 3
								// are the ones read below.
								ArrayList<String> separatePredicates = new ArrayList<String>();
								separatePredicates = n.getOperators(queryNew);
								LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();
								int htemp = 0;

								// the boolean operators are at the odd positions
								for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
									if ((htemp & 1) != 0) {
										if (separatePredicates.get(htemp).contains("and")) {
											// and and or are scored over every collected distance,
											// while implies and xor read only the first two
											// entries. implies receives the negated distance of
											// the first predicate and the positive distance of the
											// second, since it holds when the first is false or
											// the second true; xor receives both ways of having
											// exactly one of them true.
											distanceTemp += LogicalOpObject.andNew(P1distance.size(), P1distance);
										}
										if (separatePredicates.get(htemp).contains("or")) {
											distanceTemp += LogicalOpObject.orNOTand(P1distance.size(), P1distance);
										}
										if (separatePredicates.get(htemp).contains("implies")) {
											distanceTemp += LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
										}
										if (separatePredicates.get(htemp).contains("xor")) {
											distanceTemp += LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
										}
									}
								}

								totalObjectsDistance += distanceTemp;

							}

							else if (P1distance.size() == 1) {
								totalObjectsDistance += P1distance.get(0).intValue();
							}
							// When no object held a classifier attribute, an accepted object with
							// several distances is scored through the bracket parser instead, with
							// countObjType 1, but only if checkAnd finds a logical operator in the
							// bracketed part.
							Boolean check = checkAnd(query);
							if ( classifierTypeCount == 0 && validObj && P1distance.size() > 1 && !check) {
								countObjType = 1;
								ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);
								totalObjectsDistance += res.get(0);
							}

						}

					}
					distance += totalObjectsDistance;
				}
				// normalize is applied once, to the summed distance of all tuples.
				distance = IntegerDistanceCalculator.normalize(distance);
			}

			else {
				OCLOperationStrategy strategyObj = new ForAllStrategy();
				distance = strategyObj.calculateDistance(queryVariables, query, this, "");
				distance = IntegerDistanceCalculator.normalize(distance);
			}
		}

		// A local distance of 0 only says the modelled predicates agree; the evaluator's answer
		// decides. If it is not "true", 0.1 is added so the individual is not taken as solved; if
		// it is, Problem.resultChk is set.
		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}
		}

		return distance;
	}

	/**
	 * This method will return the fitness value for the "Exists" query. For
	 * e.g. 'column->exists(attribute1=value1)'. Queries without boolean
	 * operators are evaluated by the ExistsStrategy handler.
	 * <p>
	 * Please refer to the ExistsStrategy class.
	 * </p>
	 * 
	 * @return distance value
	 */
	public double getFitnessEXISTSquery() {
		boolean selectchk = false;
		boolean selectAll = false;

	
		boolean oclIsKindOrTypeOf = false;
		ArrayList<QueryType> operators = Problem.queryWithOperators.get(this.query);
		for (QueryType qt : operators) {
			if (qt == QueryType.oclIsKindOf || qt == QueryType.oclIsTypeOf)
				oclIsKindOrTypeOf = true;
			if (qt != operators.get(0) && qt == QueryType.SelectAll)
				selectAll = true;
		}

		if (!oclIsKindOrTypeOf && selectAll)
			selectchk = true;

		// Starts at Integer.MAX_VALUE so the first scored object lowers it. It is set once per
		// call rather than per tuple, so each tuple adds the smallest object distance seen so far
		// in any tuple of this call.
		double mindistance = Integer.MAX_VALUE;
		double distance = 0d;
		double distanceTemp = 0d;

		double ObjectDistance = 0d;

		double disPos = 0d, disNeg = 0d;

		if (optimize) {
			// Same spaced-operator test as getFitnessALLquery; other queries go to ExistsStrategy.
			if (query.contains(" and ") || query.contains(" or ") || query.contains(" implies ")) {
				ArrayList<Double> P1distance = new ArrayList<Double>();
				ArrayList<Double> P1distance_neg = new ArrayList<Double>();

				ArrayList<Object> valueTuplesResult = new ArrayList<Object>();

				NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();
				ArrayList<String> attributeName = new ArrayList<String>();
				// Inline form of countClassifierType: each new role name is recorded and each
				// object holding a non-primitive attribute adds 1 to classifierTypeCount.
				for (ClassifierTuple ct : queryVariables) {
					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					loop1: for (ClassifierValueTuple cvt : cvTuples) {
						ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
						for (ValueTuple vt : vTuples) {
							if(!attributeName.contains((vt.getRelatedProperty().getRoleeName())))
								attributeName.add(vt.getRelatedProperty().getRoleeName());
							if (vt instanceof PrimitiveValueTuple) {
								continue;
							} else {
								++classifierTypeCount;
								continue loop1;
							}
						}
					}
				}
				ArrayList<Integer> saveVariableLoc = new ArrayList<Integer>();
				for(int i =0;i<attributeName.size();i++){
					if(query.contains(attributeName.get(i)))
						saveVariableLoc.add(i);
				}
				boolean validObj = true;
				for (ClassifierTuple ct : queryVariables) {
					int countObjType = -1;

					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					for (ClassifierValueTuple cvt : cvTuples) {

						countObjType = -1;
						P1distance.clear();
						P1distance_neg.clear();
						valueTuplesResult.clear();
						ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

						if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0  &&  !cvt.getObjOps().getTraversedForDistance() ) {
							
							for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()) {
								disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
								disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

								P1distance.add(disPos);
								P1distance_neg.add(disNeg);
							}
							ArrayList<Double> res = new ArrayList<Double>();

							// Unlike getFitnessALLquery, the bracketed combination runs for any
							// object with more than one pending operation, not only for a tuple's
							// last object.
							if (P1distance.size() > 1) {

								countObjType++;
								res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

							
							}
							if (res.size() != 0) {
								if (res.get(0) != 0d && P1distance.get(0) != 0) {
									validObj = false;
								} else {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
								}
							} else {
								if (P1distance.get(0) == 0) {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
								} else {
									validObj = false;
								}
							}
						} else {
							ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
							valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
							validObj = true;
						}

						// A rejected object leaves valueTuplesResult empty and skips this block,
						// so it cannot lower the minimum.
						if (valueTuplesResult.size() > 0) {
							if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

								P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
								P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
							}

							// Here distanceTemp is replaced at each operator token rather than
							// added to, so with mixed operators the last odd-position token sets
							// the object's distance.
							if (P1distance.size() > 1 && classifierTypeCount>0) {
								LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();

								ArrayList<String> separatePredicates = new ArrayList<String>();
								separatePredicates = n.getOperators(query);

								int htemp = 0;

								for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
									if ((htemp & 1) != 0) {
										if (separatePredicates.get(htemp).contains("and")) {
											distanceTemp = LogicalOpObject.andNew(P1distance.size(), P1distance);
										}
										if (separatePredicates.get(htemp).contains("or")) {
											distanceTemp = LogicalOpObject.orNOTand(P1distance.size(), P1distance);
										}
										if (separatePredicates.get(htemp).contains("implies")) {
											distanceTemp = LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
										}
										if (separatePredicates.get(htemp).contains("xor")) {
											distanceTemp = LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
										}
									}
								}
								ObjectDistance = distanceTemp;
							}

							else if (P1distance.size() == 1) {
								ObjectDistance = P1distance.get(0).intValue();
							}
							
							Boolean check = checkAnd(query);

							if (classifierTypeCount == 0 && validObj && P1distance.size() > 1  &&  !check ) {
								countObjType = 1;

								ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);
								ObjectDistance = res.get(0);
							}
							
							if (!validObj)
								ObjectDistance = Integer.MAX_VALUE;
							
							// exists needs only one satisfying object, so the smallest object
							// distance stands for the tuple.
							if (ObjectDistance < mindistance) {
								mindistance = ObjectDistance;

							}

						}
					}

					// A tuple whose objects gave no attribute result still adds the current
					// minimum, which is Integer.MAX_VALUE if no object has been scored yet in this
					// call.
					distance += mindistance;
				}
				distance = IntegerDistanceCalculator.normalize(distance);

			} else {
				OCLOperationStrategy strategyObj = new ExistsStrategy();
				distance = strategyObj.calculateDistance(queryVariables, query, this, "");

				distance = IntegerDistanceCalculator.normalize(distance);
			}
		}

		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}

	/**
	 * This method will return the fitness value for the "ISUNIQUE" query. For
	 * e.g. 'column->isunique(attribute1)'. Equal values of the same attribute
	 * in different objects increase the distance.
	 * 
	 * @return distance value
	 */
	public double getFitnessISUNIQUEquery() {
		double distance = 0d;

		if (optimize) {

			double distancenew = 0d;

			// Each primitive attribute of object i is compared with every primitive attribute of
			// the later objects whose role name matches ignoring case, so each object pair is
			// visited once; with three objects the pairs are (0,1), (0,2) and (1,2).
			for (ClassifierTuple ct : queryVariables) {
				ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
				for (int i = 0; i < cvTuples.size(); i++) {
					ArrayList<ValueTuple> vTuples = cvTuples.get(i).getAttributeValues();

					for (ValueTuple vt : vTuples) {
						if (vt instanceof PrimitiveValueTuple) {
							PrimitiveValueTuple it1 = (PrimitiveValueTuple) vt;
							Object targetValue1 = it1.getValue();

							for (int j = i + 1; j < cvTuples.size(); j++) {
								ArrayList<ValueTuple> vTuples2 = cvTuples.get(j).getAttributeValues();
								for (ValueTuple vt2 : vTuples2) {
									if (vt2 instanceof PrimitiveValueTuple) {
										PrimitiveValueTuple it2 = (PrimitiveValueTuple) vt2;
										if (it2.getRelatedProperty().getRoleeName().equalsIgnoreCase(it1.getRelatedProperty().getRoleeName())) {

											// Adds the distance for making the later object's
											// value differ from the earlier one's, truncated to an
											// int.
											distancenew += (int) it2.calculatePredicateDistance(EnumBooleanOperations.NotEqualTo, targetValue1, false);

										}
									}
								}
							}
						}
					}
				}
			}

			// Pairwise average for isUnique. The sum of NotEqualTo distances is divided by the
			// number of unordered pairs of query variables, n(n-1)/2, computed in integer
			// arithmetic before the double division. For example, 4 variables give 4*3/2 = 6
			// pairs, so a summed distance of 12 becomes 2.0. The numerator is summed over object
			// pairs inside each classifier tuple, while the divisor counts variable pairs, so the
			// two only line up when each variable stands for one object. A single variable has no
			// pairs, and its sum is kept as it is.
			int pairs = (queryVariables.size() * (queryVariables.size() - 1)) / 2;
			distance = pairs > 0 ? distancenew / pairs : distancenew;
		}

		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}

	/**
	 * This method will return the fitness value for the "ONE" query. For e.g.
	 * 'column->one(attribute1=value1)'. Queries without boolean operators are
	 * evaluated by the OneStrategy handler.
	 * <p>
	 * Please refer to the OneStrategy class.
	 * </p>
	 * 
	 * @return distance value
	 */
	public double getFitnessONEquery() {
		boolean selectAll = false;
		boolean selectchk = false;
		boolean oclIsKindOrTypeOf = false;
		ArrayList<QueryType> operators = Problem.queryWithOperators.get(this.query);
		for (QueryType qt : operators) {
			if (qt == QueryType.oclIsKindOf || qt == QueryType.oclIsTypeOf)
				oclIsKindOrTypeOf = true;
			if (qt != operators.get(0) && qt == QueryType.SelectAll)
				selectAll = true;
		}

		if (!oclIsKindOrTypeOf && selectAll)
			selectchk = true;

		// one holds when exactly one object matches, so the query is rewritten to count the
		// matches with select and size(), and that count drives the scoring below.
		String newQuery = convert_to_select_query(query);
		// The count comes back as text; Integer.parseInt below throws NumberFormatException if it
		// is null or not a number.
		String size = getResultfromValues(newQuery);
		double distanceTemp = 0d;
		double distance = 0d;

		double disPos = 0d, disNeg = 0d;

		if (optimize) {
			// Here xor also selects the local path, unlike the forAll and exists scorers.
			if (query.contains(" and ") || query.contains(" or ") || query.contains(" implies ") || query.contains(" xor ")) {

				ArrayList<Double> P1distance = new ArrayList<Double>();

				ArrayList<Double> P1distance_neg = new ArrayList<Double>();
				ArrayList<Object> valueTuplesResult = new ArrayList<Object>();
				NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();

				// More than one match: the extra matches have to stop matching, so each tuple adds
				// size - 1 + k plus the normalised sum of its negated distances. With size 3 and k
				// 1 the count term is 3 before the negated part.
				if (Integer.parseInt(size) > 1) {

					double distance_neg = 0d;
					// Adds each object holding a non-primitive attribute to classifierTypeCount,
					// without recording role names.
					for (ClassifierTuple ct : queryVariables) {
						ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
						loop1: for (ClassifierValueTuple cvt : cvTuples) {
							ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
							for (ValueTuple vt : vTuples) {
								if (vt instanceof PrimitiveValueTuple) {
									continue;
								} else {
									++classifierTypeCount;
									continue loop1;
								}
							}
						}
					}
					boolean validObj = true;
					for (ClassifierTuple ct : queryVariables) {
						int countObjType = -1;

						ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
						// Reset per tuple, so each tuple's term carries only its own objects'
						// negated distances.
						distance_neg = 0;
						for (ClassifierValueTuple cvt : cvTuples) {
							countObjType = -1;
							P1distance.clear();
							P1distance_neg.clear();
							valueTuplesResult.clear();
							ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

							if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0  &&  !cvt.getObjOps().getTraversedForDistance()) {
								
								for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()) {
									disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
									disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

									P1distance.add(disPos);
									P1distance_neg.add(disNeg);
								}
								ArrayList<Double> res = new ArrayList<Double>();

								if (P1distance.size() > 1) {

									countObjType++;
									res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

									
								}
								if (res.size() != 0) {
									if (res.get(0) != 0d && P1distance.get(0) != 0) {
										validObj = false;
									} else {
										validObj = true;

										P1distance.clear();
										P1distance_neg.clear();
										ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
										valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
									}
								} else {
									if (P1distance.get(0) == 0) {
										validObj = true;

										P1distance.clear();
										P1distance_neg.clear();
										ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
										valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
									} else {
										validObj = false;
									}
								}
							} else {
								ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
								valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
								validObj = true;
							}

							if (valueTuplesResult.size() > 0) {
								if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

									P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
									P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
								}
								if (P1distance.size() > 1 && classifierTypeCount>0) {
									LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();

									ArrayList<String> separatePredicates = new ArrayList<String>();
									separatePredicates = n.getOperators(query);

									int htemp = 0;

									for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
										if ((htemp & 1) != 0) {
											if (separatePredicates.get(htemp).contains("and")) {
												distanceTemp = LogicalOpObject.andNew(P1distance.size(), P1distance);
											}
											if (separatePredicates.get(htemp).contains("or")) {
												distanceTemp = LogicalOpObject.orNOTand(P1distance.size(), P1distance);
											}
											if (separatePredicates.get(htemp).contains("implies")) {
												distanceTemp = LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
											}
											if (separatePredicates.get(htemp).contains("xor")) {
												distanceTemp = LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
											}
										}
									}
								}

								else if (P1distance.size() == 1) {
									// A single predicate contributes its negated distance,
									// truncated to an int, because this branch wants the match
									// undone.
									distance_neg += P1distance_neg.get(0).intValue();
								}
								// Without classifier attributes the bracket parser's second entry
								// is added to the negated total, where the too-few branch below
								// adds its first entry to the positive total.
								if (P1distance.size() > 1 && classifierTypeCount == 0 && validObj) {
									countObjType = 1;
									ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);
									distance_neg += res.get(1);
								}

							}
						}
						distance += Integer.parseInt(size) - 1 + k + IntegerDistanceCalculator.normalize(distance_neg);
					}
				} else if (Integer.parseInt(size) < 1) {
					double distance_not_neg = 0d;
					boolean validObj = true;

					for (ClassifierTuple ct : queryVariables) {
						int countObjType = -1;
						distance_not_neg = 0;
						ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
						for (ClassifierValueTuple cvt : cvTuples) {
							countObjType = -1;
							P1distance.clear();
							P1distance_neg.clear();
							ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
							
							if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0  &&  !cvt.getObjOps().getTraversedForDistance()) {

								for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()) {
									disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
									disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

									P1distance.add(disPos);
									P1distance_neg.add(disNeg);
								}
								ArrayList<Double> res = new ArrayList<Double>();

								if (P1distance.size() > 1) {

									countObjType++;
									res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

									
								}
								if (res.size() != 0) {
									if (res.get(0) != 0d && P1distance.get(0) != 0) {
										validObj = false;
									} else {
										validObj = true;

										P1distance.clear();
										P1distance_neg.clear();
										ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
										valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
									}
								} else {
									if (P1distance.get(0) == 0) {
										validObj = true;

										P1distance.clear();
										P1distance_neg.clear();
										ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
										valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
									} else {
										validObj = false;
									}
								} 
							} else {

								ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
								valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
								validObj = true;
							}

							if (valueTuplesResult.size() > 0) {
								if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

									P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
									P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
								}
								if (P1distance.size() > 1 && classifierTypeCount>0) {
									LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();

									ArrayList<String> separatePredicates = new ArrayList<String>();
									separatePredicates = n.getOperators(query);

									int htemp = 0;

									for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
										if ((htemp & 1) != 0) {
											if (separatePredicates.get(htemp).contains("and")) {
												distanceTemp = LogicalOpObject.andNew(P1distance.size(), P1distance);
											}
											if (separatePredicates.get(htemp).contains("or")) {
												distanceTemp = LogicalOpObject.orNOTand(P1distance.size(), P1distance);
											}
											if (separatePredicates.get(htemp).contains("implies")) {
												distanceTemp = LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
											}
											if (separatePredicates.get(htemp).contains("xor")) {
												distanceTemp = LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
											}
										}
									}
									distance_not_neg += distanceTemp;
								}

								else if (P1distance.size() == 1) {
									// A single predicate replaces the running positive total
									// instead of adding to it.
									distance_not_neg = P1distance.get(0).intValue();
								}
								if (classifierTypeCount == 0 && validObj && P1distance.size() > 1) {
									countObjType = 1;
									ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);
									distance_not_neg += res.get(0);
								}
							}
						}
						distance += Integer.parseInt(size) - 1 + k + IntegerDistanceCalculator.normalize(distance_not_neg);
					}
				}
				// The summed tuple terms are normalised once more here; the OneStrategy result
				// below is not normalised in this method.
				distance = IntegerDistanceCalculator.normalize(distance);
			} else {
				OCLOperationStrategy strategyObj = new OneStrategy();
				distance = strategyObj.calculateDistance(queryVariables, query, this, "=");

			}
		}
		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}
		}
		return distance;
	}

	/**
	 * This method will return the fitness value for the ">=" query, i.e. to
	 * check the number of objects in a list greater than or equal to some
	 * value. For e.g. 'column->size()>=2'.
	 * <p>
	 * If there are fewer objects than the constant, more objects are created
	 * first. Queries without boolean operators are evaluated by the
	 * {@link snt.oclsolver.strategies.SelectWithSizeStrategy}.
	 * </p>
	 * 
	 * @return distance value
	 */
	public double getFitnessGREATERTHANEQUALquery() {
		double distanceTemp = 0d;
		double distance = 0d;

		double disPos = 0d, disNeg = 0d;

		// Cut after the last size(), so the evaluator returns the current count rather than the
		// comparison's truth value.
		String newQuery = trimQueryToFindSize(query);

		// The count is read before objects are created below, so it reflects the earlier number.
		String size = getResultfromValues(newQuery);

		ArrayList<QueryType> operators = Problem.queryWithOperators.get(this.query);

		int o = operators.size() - 1;

		while (o >= 0) {
			if (operators.get(o) == QueryType.LessThan || operators.get(o) == QueryType.LessThanEqual || operators.get(o) == QueryType.GreaterThan || operators.get(o) == QueryType.GreaterThanEqual
					|| operators.get(o) == QueryType.EqualTo || operators.get(o) == QueryType.NotEqualTo)
				break;
			o--;
		}

		// The last constant is the bound on the count and is cast to Integer, so it must be stored
		// as one.
		ArrayList<Object> constants = Problem.queryWithConstants.get(query);
		int length = 0;
		// length counts the objects of every tuple whose class name equals the first tuple's,
		// ignoring case, or that lists it among its superclasses.
		for (int i = 0; i < queryVariables.size(); i++) {
			if (queryVariables.get(i).getClassName().equalsIgnoreCase(queryVariables.get(0).getClassName()) || queryVariables.get(i).getSuperClassesNames().contains(queryVariables.get(0).getClassName()))
				length = length + queryVariables.get(i).getLength();
		}
		// When the objects do not exceed the bound, the first tuple without a role name gets
		// objReq + 2 new objects: a bound of 5 with 3 objects gives objReq 2 and adds 4, 7 in all.
		// Tuples with a role name are skipped, and if every tuple has one nothing is created.
		if (length <= (Integer) constants.get(constants.size() - 1)) {
			objReq = (Integer) constants.get(constants.size() - 1) - length;
			for (ClassifierTuple ct : queryVariables) {
				if (ct.getRoleeName() != null)
					continue;
				ct.createMoreObjects(objReq + 2, null);

				break;
			}

		}

		if (optimize) {

			if (query.contains(" and ") || query.contains(" or ") || query.contains(" implies ")) {

				ArrayList<Double> P1distance = new ArrayList<Double>();
				ArrayList<Double> P1distance_neg = new ArrayList<Double>();
				ArrayList<Object> valueTuplesResult = new ArrayList<Object>();
				NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();
				// Counts accepted objects that carried pending object-level operations; it feeds
				// the extra term added after the tuple loop.
				int typeCount = 0;
				for (ClassifierTuple ct : queryVariables) {
					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					loop2: for (ClassifierValueTuple cvt : cvTuples) {
						ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
						for (ValueTuple vt : vTuples) {
							if (vt instanceof PrimitiveValueTuple) {
								continue;
							} else {
								++classifierTypeCount;
								continue loop2;
							}
						}
					}
				}
				boolean validObj = true;
				int countObjType = -1;
				for (ClassifierTuple ct : queryVariables) {
					double totalObjectsDistance = 0d;

					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					for (ClassifierValueTuple cvt : cvTuples) {
						countObjType = -1;
						P1distance.clear();
						P1distance_neg.clear();
						valueTuplesResult.clear();

						ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

						if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0  &&  !cvt.getObjOps().getTraversedForDistance()) {
							
							for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()) {
								disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
								disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

								P1distance.add(disPos);
								P1distance_neg.add(disNeg);
							}
							ArrayList<Double> res = new ArrayList<Double>();

							if (P1distance.size() > 1) {

								countObjType++;
								res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

								
							}
							if (res.size() != 0) {
								if (res.get(0) != 0d && P1distance.get(0) != 0) {
									validObj = false;
								} else {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
									++typeCount;
								}
							} else {
								if (P1distance.get(0) == 0) {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
									++typeCount;
								} else {
									validObj = false;
								}
							}
						}

						else {
							ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
							valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
							validObj = true;
						}

						if (valueTuplesResult.size() > 0) {
							if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

								P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
								P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
							}

							// Here the operator combination also requires the object to be
							// accepted.
							if (P1distance.size() > 1 && classifierTypeCount>0 && validObj) {
								LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();

								ArrayList<String> separatePredicates = new ArrayList<String>();
								separatePredicates = n.getOperators(query);

								int htemp = 0;

								for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
									if ((htemp & 1) != 0) {
										if (separatePredicates.get(htemp).contains("and")) {
											distanceTemp = LogicalOpObject.andNew(P1distance.size(), P1distance);
										}
										if (separatePredicates.get(htemp).contains("or")) {
											distanceTemp = LogicalOpObject.orNOTand(P1distance.size(), P1distance);
										}
										if (separatePredicates.get(htemp).contains("implies")) {
											distanceTemp = LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
										}
										if (separatePredicates.get(htemp).contains("xor")) {
											distanceTemp = LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
										}
									}
								}
								totalObjectsDistance += distanceTemp;
							}

							else if (P1distance.size() == 1) {
								// A single distance is added without int truncation here.
								totalObjectsDistance += P1distance.get(0);
							}

							if (P1distance.size() > 1 && classifierTypeCount == 0 && validObj) {

								countObjType = 1;

								ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);
								totalObjectsDistance += res.get(0);

							}

						}
					}
					// The tuple term is added only if the last object processed was accepted and
					// the tuple total is non-zero: bound - count + k + normalised total. With
					// bound 3, count 1 and k 1 the fixed part is 3.
					try {
						if (validObj && totalObjectsDistance != 0) {
							distance += (Integer) constants.get(constants.size() - 1) - Integer.parseInt(size) + k + IntegerDistanceCalculator.normalize(totalObjectsDistance);

						}
					} catch (NumberFormatException nfe) // the size result was not a number
					{

						// A count text that is not a number is read as 0 when it is "true" and as
						// 1 otherwise, and the same term is then added.
						if (size.equalsIgnoreCase("true"))
							size = "0";
						else
							size = "1";
						distance += (Integer) constants.get(constants.size() - 1) - Integer.parseInt(size) + k + IntegerDistanceCalculator.normalize(totalObjectsDistance);

					}
				}
				// Accepted objects with pending operations lower this term: with bound 4 and 2
				// such objects, 4 - 2 + 1 = 3 is added.
				if (typeCount > 0) {
					int typeCount1 = (Integer) constants.get(constants.size() - 1) - typeCount;
					distance += typeCount1 + 1;
				}

				distance = IntegerDistanceCalculator.normalize(distance);
			}

			else {
				// The strategy's result is not normalised in this method.
				OCLOperationStrategy strategyObj = new SelectWithSizeStrategy(this.hasSizeOperation);
				distance = strategyObj.calculateDistance(queryVariables, query, this, ">=");
			}
		}
		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;

			} else {
				Problem.resultChk = true;
			}
		}

		return distance;
	}

	/**
	 * Scores a size()<= query. The count is read first; when size() closes the query, surplus
	 * objects are deleted, and boolean-combined queries add per tuple count - bound + k plus a
	 * normalised negated distance. Other queries go to SelectWithSizeStrategy with "<=".
	 */
	public double getFitnessLESSTHANEQUALquery() {
		String newQuery = trimQueryToFindSize(query);
		String size = getResultfromValues(newQuery);

		ArrayList<QueryType> operators = Problem.queryWithOperators.get(this.query);
		ArrayList<Object> constants = Problem.queryWithConstants.get(query);

		double distanceTemp = 0d;
		double distance = 0d;

		double disPos = 0d, disNeg = 0d;
		if (optimize) {

			boolean sizechk = false;
			// sizechk is decided by the first operator that differs from operators.get(0): it is
			// true only when that operator is size and indexOf finds it last in the list; any
			// other operator ends the search with false.
			for (QueryType qt : operators) {
				if (qt == operators.get(0)) {
					continue;
				} else if ((qt == QueryType.size) && ((operators.indexOf(qt) == operators.size() - 1))) {
					sizechk = true;
					break;
				} else
					break;
			}
			// if size is the last operator, delete the surplus objects
			if (sizechk)
			{
				// The count read before any deletion; it must parse as an integer.
				int length = Integer.parseInt(size);
				// At or above the bound, objReq + 1 objects are requested for removal, which takes
				// the count one below the bound: with count 5 and bound 3, objReq is 2 and 3
				// objects are deleted, leaving 2.
				if (length > 0 && length >= (Integer) constants.get(constants.size() - 1)) {
					objReq = length - (Integer) constants.get(constants.size() - 1);
					int reqNum = objReq+1;
					int reqNumorg = reqNum;

					int res = 0;
					if (length >= reqNum) {
						// Deletion walks the tuples of the first tuple's class or its subclasses.
						// deleteObjects returns how many it removed and reqNum shrinks to what is
						// still owed, so a later tuple deletes only the remainder; the walk stops
						// once the total reaches the request.
						loop: for (ClassifierTuple ct : queryVariables) {
							if (ct.getClassName().equalsIgnoreCase(queryVariables.get(0).getClassName()) || ct.getSuperClassesNames().contains(queryVariables.get(0).getClassName())) {
								if (res < reqNumorg) {
									res += ct.deleteObjects(reqNum);
									reqNum = reqNumorg - res;
								} else
									break loop;
							}

						}
					}
				}
			}

			ArrayList<Double> P1distance = new ArrayList<Double>();
			ArrayList<Double> P1distance_neg = new ArrayList<Double>();

			// Local path for spaced and, or and implies; the per-object steps follow
			// getFitnessONEquery's surplus branch and feed the negated total.
			if (query.contains(" and ") || query.contains(" or ") || query.contains(" implies ")) {
				double distance_neg = 0d;

				ArrayList<Object> valueTuplesResult = new ArrayList<Object>();
				NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();
				int countObjType = -1;
				
				for (ClassifierTuple ct : queryVariables) {
					countObjType = -1;
					
					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					loop3: for (ClassifierValueTuple cvt : cvTuples) {
						ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
						for (ValueTuple vt : vTuples) {
							if (vt instanceof PrimitiveValueTuple) {
								continue;
							} else {
								++classifierTypeCount;
								continue loop3;
							}
						}
					}
				}
				boolean validObj = true;
				for (ClassifierTuple ct : queryVariables) {
					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					for (ClassifierValueTuple cvt : cvTuples) {
				
						P1distance.clear();
						P1distance_neg.clear();
						valueTuplesResult.clear();
					
						ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

						if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0  &&  !cvt.getObjOps().getTraversedForDistance()) {
							
							for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()){
								
								disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
								disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

								P1distance.add(disPos);
								P1distance_neg.add(disNeg);
							}
							ArrayList<Double> res = new ArrayList<Double>();

							if (P1distance.size() > 1) {

								countObjType++;
								res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

							}

							if (res.size() != 0) {
								if (res.get(0) != 0d && P1distance.get(0) != 0) {
									validObj = false;
								} else {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);

								}
							} else {
								if (P1distance.get(0) == 0) {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
								} else {
									validObj = false;
								}
							}
						} else {
							ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
							valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
							validObj = true;
						}

					if (valueTuplesResult.size() > 0) {
						if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

							P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
							P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
						}

						if (P1distance.size() > 1 && classifierTypeCount > 0) {
							LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();

							ArrayList<String> separatePredicates = new ArrayList<String>();
							separatePredicates = n.getOperators(query);

							int htemp = 0;

							for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
								if ((htemp & 1) != 0) {
									if (separatePredicates.get(htemp).contains("and")) {
										distanceTemp = LogicalOpObject.andNew(P1distance.size(), P1distance);
									}
									if (separatePredicates.get(htemp).contains("or")) {
										distanceTemp = LogicalOpObject.orNOTand(P1distance.size(), P1distance);
									}
									if (separatePredicates.get(htemp).contains("implies")) {
										distanceTemp = LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
									}
									if (separatePredicates.get(htemp).contains("xor")) {
										distanceTemp = LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
									}
								}
							}

							distance_neg += distanceTemp;
						}

						else if (P1distance.size() == 1) {
						
							distance_neg += P1distance_neg.get(0);
						}
					
						if (P1distance.size() > 1 && classifierTypeCount == 0 && validObj) {
							countObjType = 1;
							ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);
							distance_neg += res.get(1);
						}
					}

					// Added once per tuple: count - bound + k + normalised negated distance, with
					// count 5, bound 3 and k 1 giving a fixed part of 3. distance_neg is declared
					// before the tuple loop and is not reset, so later tuples also carry earlier
					// tuples' negated distances.
					distance += Integer.parseInt(size) - (Integer) constants.get(constants.size() - 1) + k + IntegerDistanceCalculator.normalize(distance_neg);
				}
				}
				distance = IntegerDistanceCalculator.normalize(distance);
			}
			else {
				OCLOperationStrategy strategyObj = new SelectWithSizeStrategy(this.hasSizeOperation);
				distance = strategyObj.calculateDistance(queryVariables, query, this, "<=");
			}

		}

		if (distance == 0d) {

			String result = getResultfromValues();

			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}

	/**
	 * This method will return the fitness value for the "<>" query, i.e. to
	 * check the number of objects in a list NOT equal to some value. For e.g.
	 * 'column->size()<>2'.
	 * <p>
	 * See {@link snt.oclsolver.strategies.SelectWithSizeStrategy}.
	 * </p>
	 * 
	 * @return distance value
	 */
	public double getFitnessNOTEQUALTOquery() {
		// Count read on the query cut after its last size().
		String newQuery = trimQueryToFindSize(query);

		String size = getResultfromValues(newQuery);

		double distanceTemp = 0d;
		double distance = 0d;

		double disPos = 0d, disNeg = 0d;
		// The distance starts from k, so a non-zero k keeps the final evaluator check from running
		// unless the strategy branch replaces the value.
		distance = k;

		if (optimize) {
			
			boolean sizechk = false;
			ArrayList<QueryType> operators = Problem.queryWithOperators.get(this.query);

			for (QueryType qt : operators) {
				if (qt == operators.get(0)) {
					continue;
				} else if ((qt == QueryType.size) && ((operators.indexOf(qt) == operators.size() - 1))) {
					sizechk = true;
					
					
					break;
				} else
					break;
			}

		
			if (sizechk)
			{
				// When size() closes the query, one object is added to the first tuple so the
				// count can move away from its current value; the count in size was read before
				// this addition.
				queryVariables.get(0).createMoreObjects(1, null);
			}

			// distance_neg gathers what would stop predicates holding and distance_not_neg what
			// would make them hold; both run across all tuples and objects of this call.
			double distance_neg = 0d;
			double distance_not_neg = 0d;
			
			// Only spaced and or or select the local path here; implies and xor queries go to the
			// strategy.
			if (query.contains(" and ") || query.contains(" or ")) {
				ArrayList<Double> P1distance = new ArrayList<Double>();
				ArrayList<Double> P1distance_neg = new ArrayList<Double>();

				ArrayList<Object> valueTuplesResult = new ArrayList<Object>();
				NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();

				for (ClassifierTuple ct : queryVariables) {
					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					loop2: for (ClassifierValueTuple cvt : cvTuples) {
						ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
						for (ValueTuple vt : vTuples) {
							if (vt instanceof PrimitiveValueTuple) {
								continue;
							} else {
								++classifierTypeCount;
								continue loop2;
							}
						}
					}
				}

				boolean validObj = true;
				int countObjType = -1;

				for (ClassifierTuple ct : queryVariables) {
					countObjType = -1;

					ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
					for (ClassifierValueTuple cvt : cvTuples) {
						P1distance.clear();
						P1distance_neg.clear();
						valueTuplesResult.clear();
						
							ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

							if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0  &&  !cvt.getObjOps().getTraversedForDistance()) {

								for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()){
									disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
									disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

									P1distance.add(disPos);
									P1distance_neg.add(disNeg);
								}
								ArrayList<Double> res = new ArrayList<Double>();

								if (P1distance.size() > 1) {

									countObjType++;
									res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

								
								}

								// Without a bracketed result (a single operation) only the first
								// operation decides, as in the other methods.
								if ((res.size() == 0 || res.get(0) != 0d) && P1distance.get(0) != 0) {
									validObj = false;
								} else {
									validObj = true;

									P1distance.clear();
									P1distance_neg.clear();
									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);

								}

							} else 

							{

								ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
								valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
								validObj = true;
							}

							if (valueTuplesResult.size() > 0) {
								if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

									P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
									P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
								}

								if (P1distance.size() > 1 && classifierTypeCount > 0) {
									LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();
									

									ArrayList<String> separatePredicates = new ArrayList<String>();
									separatePredicates = n.getOperators(query);

									int htemp = 0;

									for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
										if ((htemp & 1) != 0) {
											if (separatePredicates.get(htemp).contains("and")) {
												distanceTemp = LogicalOpObject.andNew(P1distance.size(), P1distance);
											}
											if (separatePredicates.get(htemp).contains("or")) {
												distanceTemp = LogicalOpObject.orNOTand(P1distance.size(), P1distance);
											}
											if (separatePredicates.get(htemp).contains("implies")) {
												distanceTemp = LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
											}
											if (separatePredicates.get(htemp).contains("xor")) {
												distanceTemp = LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
											}
										}
									}

									distance_not_neg += distanceTemp;
								}

								else if (P1distance.size() == 1) {
									distance_not_neg += P1distance.get(0);
								}
								if (P1distance.size() > 1 && classifierTypeCount == 0 && validObj) {
									countObjType = 1;
									ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

										distance_neg += res.get(1);
										distance_not_neg += res.get(0);
								}

							}

					
					// The count picks the tuple's term: strictly between 0 and the tuple's object
					// count, the smaller total is added; with no match the positive total; with
					// every object matching the negated total. A count above the object count adds
					// nothing. For 4 objects, a count of 2 and totals 1.5 and 3, 1.5 is added.
					if (Integer.parseInt(size) > 0 && Integer.parseInt(size) < cvTuples.size()) {
						if (distance_neg < distance_not_neg)
							distance += distance_neg;
						else
							distance += distance_not_neg;
					} 
					
				
					else if (Integer.parseInt(size) == 0) {
						distance += distance_not_neg;
					} 
					
					
					else if (Integer.parseInt(size) == cvTuples.size()) {
						distance += distance_neg;
					} 
				}	
				}			
				distance = IntegerDistanceCalculator.normalize(distance);
			} else {
				OCLOperationStrategy strategyObj = new SelectWithSizeStrategy(this.hasSizeOperation);
				// The strategy's result replaces the starting k.
				distance = strategyObj.calculateDistance(queryVariables, query, this,"<>");
			}
		}

		if (distance == 0d) {

			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}


	/**
	 * This method will return the fitness value for the "=" query, i.e. to
	 * check the number of objects in a list equals to some value. For e.g.
	 * 'column->size()=2'.
	 * <p>
	 * See {@link snt.oclsolver.strategies.SelectWithSizeStrategy}.
	 * </p>
	 * 
	 * @return distance value
	 */
	public double getFitnessEQUALTOquery() {
		double distanceTemp = 0d;
		double distance = 0d;

		double disPos = 0d, disNeg = 0d;
		String newQuery = trimQueryToFindSize(query);
		String size = getResultfromValues(newQuery);

		logger.debug(" N Q " + query);

		ArrayList<QueryType> operators = Problem.queryWithOperators.get(this.query);
		ArrayList<Object> constants = Problem.queryWithConstants.get(this.query);
		
		// Objects of the first tuple's class or its subclasses are counted as in
		// getFitnessGREATERTHANEQUALquery, but only a strict shortfall creates objects, exactly
		// objReq of them: a bound of 4 with 1 object adds 3.
		int length = 0;
		for(int i =0;i<queryVariables.size();i++)
		{
			if(queryVariables.get(i).getClassName().equalsIgnoreCase(queryVariables.get(0).getClassName())||queryVariables.get(i).getSuperClassesNames().contains(queryVariables.get(0).getClassName()))
			length = length + queryVariables.get(i).getLength();
		}
		if(length<(Integer)constants.get(constants.size()-1))
		{
			objReq = (Integer)constants.get(constants.size()-1) - length;
			for(ClassifierTuple ct : queryVariables)
			{
				if(ct.getRoleeName()!=null)
					continue;
				else
				{
					ct.createMoreObjects(objReq, null);
					break;
				}
			}
		}
		if (optimize) {

			boolean sizechk = false;
			// sizechk needs a size entry that differs from the first operator and whose first
			// occurrence is the last in the list; it is set only when the query has no SelectAll,
			// and the first such entry ends the loop.
			for (QueryType qt : operators) {
				if (qt == operators.get(0) || qt != QueryType.size || operators.indexOf(qt) != operators.size() - 1)
					continue;
				if (!operators.contains(QueryType.SelectAll))
					sizechk = true;
				break;
			}
			// if size is the last operator, delete the surplus objects
			if (sizechk) {
				// Above the bound exactly the surplus is deleted, so a count of 6 with bound 4
				// removes 2 objects. length is reused to hold the count read before any creation
				// or deletion.
				length = Integer.parseInt(size);
				if (length > 0 && length > (Integer) constants.get(constants.size() - 1)) {
					objReq = length - (Integer) constants.get(constants.size() - 1);
					int reqNum = objReq;
					int reqNumorg = reqNum;

					int res = 0;
					if (length >= reqNum) {
						loop: for (ClassifierTuple ct : queryVariables) {
							if (ct.getClassName().equalsIgnoreCase(queryVariables.get(0).getClassName()) || ct.getSuperClassesNames().contains(queryVariables.get(0).getClassName())) {
								if (res < reqNumorg) {
									res += ct.deleteObjects(reqNum);
									reqNum = reqNumorg - res;
								} else
									break loop;
							}
						}
					}
				}
			}

			if (query.contains(" and ") || query.contains(" or ")) {

				ArrayList<Double> P1distance = new ArrayList<Double>();
				ArrayList<Double> P1distance_neg = new ArrayList<Double>();
				ArrayList<Object> valueTuplesResult = new ArrayList<Object>();
				NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();
				int typeCount = 0;
				// Too many matches: the negated distances are used, since the extra matches have
				// to stop holding.
				if (Integer.parseInt(size) > (Integer) constants.get(constants.size() - 1)) {
					double distance_neg = 0d;
					for (ClassifierTuple ct : queryVariables) {
						ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
						loop4: for (ClassifierValueTuple cvt : cvTuples) {
							ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
							for (ValueTuple vt : vTuples) {
								if (vt instanceof PrimitiveValueTuple) {
									continue;
								} else {
									++classifierTypeCount;
									continue loop4;
								}
							}
						}
					}
					boolean validObj = true;
					int countObjType = -1;
					for (ClassifierTuple ct : queryVariables) {
						countObjType = -1;
						ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
						distance_neg = 0;
						for (ClassifierValueTuple cvt : cvTuples) {
							P1distance.clear();
							P1distance_neg.clear();
							valueTuplesResult.clear();
							
								ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

								if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0 &&  !cvt.getObjOps().getTraversedForDistance()) {

									for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()) {
										disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
										disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

										P1distance.add(disPos);
										P1distance_neg.add(disNeg);
									}
									ArrayList<Double> res = new ArrayList<Double>();

									if (P1distance.size() > 1) {

										countObjType++;
										res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

										
									}

									if (res.size() != 0) {
										if (res.get(0) != 0d && P1distance.get(0) != 0) {
											validObj = false;
										} else {
											validObj = true;

											P1distance.clear();
											P1distance_neg.clear();
											ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
											valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
											++typeCount;
										}
									} else {
										if (P1distance.get(0) == 0) {
											validObj = true;

											P1distance.clear();
											P1distance_neg.clear();
											ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
											valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
											++typeCount;
										} else {
											validObj = false;
										}
									}

								} else {

									ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
									valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
									validObj = true;
								}

								if (valueTuplesResult.size() > 0) {
									if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

										P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
										P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
									}

									if (P1distance.size() > 1 && classifierTypeCount > 0) {
										LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();
										

										ArrayList<String> separatePredicates = new ArrayList<String>();
										separatePredicates = n.getOperators(query);

										int htemp = 0;

										for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
											if ((htemp & 1) != 0) {
												if (separatePredicates.get(htemp).contains("and")) {
													distanceTemp = LogicalOpObject.andNew(P1distance.size(), P1distance);
												}
												if (separatePredicates.get(htemp).contains("or")) {
													distanceTemp = LogicalOpObject.orNOTand(P1distance.size(), P1distance);
												}
												if (separatePredicates.get(htemp).contains("implies")) {
													distanceTemp = LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
												}
												if (separatePredicates.get(htemp).contains("xor")) {
													distanceTemp = LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
												}
											}
										}
									}

									else if (P1distance.size() == 1) {
										distance_neg += P1distance_neg.get(0);
									}

									if (P1distance.size() > 1 && classifierTypeCount == 0 && validObj) {
										countObjType = 1;
										ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);
										distance_neg += res.get(1).doubleValue();

									}
								}

								// This sits inside the object loop, so count - bound + k plus the
								// normalised negated total so far is added once per object, not
								// once per tuple.
								distance += Integer.parseInt(size) - (Integer) constants.get(constants.size() - 1) + k + IntegerDistanceCalculator.normalize(distance_neg);

						}
						
					}
					
					// typeCount becomes the bound minus the accepted objects with pending
					// operations and is added when not negative; with bound 3 and one such object,
					// 2 is added.
					typeCount = (Integer) constants.get(constants.size() - 1) - typeCount;
					if (typeCount >= 0) {
						distance += typeCount;
					}

					distance = IntegerDistanceCalculator.normalize(distance);
				} else if (Integer.parseInt(size) < (Integer) constants.get(constants.size() - 1)) {
					double distance_not_neg = 0d;
					boolean validObj = true;
					int countObjType = -1;

					for (ClassifierTuple ct : queryVariables) {
						countObjType = -1;
						distance_not_neg = 0;
						ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
						for (ClassifierValueTuple cvt : cvTuples) {
							P1distance.clear();
							P1distance_neg.clear();
							ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
							if (cvt.getObjOps() != null && cvt.getObjOps().getBooleanOpList().size() > 0 && !cvt.getObjOps().getTraversedForDistance()) {
												
								for (ObjectBooleanOperation obop : cvt.getObjOps().getBooleanOpList()) {
									disPos = (double) obop.getClassifierDistance(null, obop.getNeg(), cvt, "", "");
									disNeg = (double) obop.getClassifierDistance(null, !obop.getNeg(), cvt, "", "");

									P1distance.add(disPos);
									P1distance_neg.add(disNeg);
								}
								ArrayList<Double> res = new ArrayList<Double>();

								if (P1distance.size() > 1) {

									countObjType++;
									res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);

									
								}

								if (res.size() != 0) {
									if (res.get(0) != 0d && P1distance.get(0) != 0) {
										validObj = false;
									} else {
										validObj = true;

										P1distance.clear();
										P1distance_neg.clear();
										ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
										valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
										++typeCount;
									}
								} else {
									if (P1distance.get(0) == 0) {
										validObj = true;

										P1distance.clear();
										P1distance_neg.clear();
										ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
										valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
										++typeCount;
									} else {
										validObj = false;
									}
								}

							} else {

								ObjectDistanceCalc ODCobj = new ObjectDistanceCalc(query);
								valueTuplesResult = ODCobj.getValuesDistanceWithNestdBooleanOps(vTuples, null, cvt);
								validObj = true;
							}

							if (valueTuplesResult.size() > 0) {
								if (valueTuplesResult.get(0) instanceof ArrayList && valueTuplesResult.get(1) instanceof ArrayList) {

									P1distance.addAll((ArrayList<Double>) valueTuplesResult.get(0));
									P1distance_neg.addAll((ArrayList<Double>) valueTuplesResult.get(1));
								}

								if (P1distance.size() > 1 && classifierTypeCount > 0) {
									LogicalOperatorFitnessFunctions LogicalOpObject = new LogicalOperatorFitnessFunctions();

									ArrayList<String> separatePredicates = new ArrayList<String>();
									separatePredicates = n.getOperators(query);

									int htemp = 0;

									for (htemp = 0; htemp < separatePredicates.size(); htemp++) {
										if ((htemp & 1) != 0) {
											if (separatePredicates.get(htemp).contains("and")) {
												distanceTemp = LogicalOpObject.andNew(P1distance.size(), P1distance);
											}
											if (separatePredicates.get(htemp).contains("or")) {
												distanceTemp = LogicalOpObject.orNOTand(P1distance.size(), P1distance);
											}
											if (separatePredicates.get(htemp).contains("implies")) {
												distanceTemp = LogicalOpObject.implies(P1distance_neg.get(0), P1distance.get(1));
											}
											if (separatePredicates.get(htemp).contains("xor")) {
												distanceTemp = LogicalOpObject.xor(P1distance.get(0), P1distance_neg.get(1), P1distance_neg.get(0), P1distance.get(1));
											}
										}
									}

									distance_not_neg += distanceTemp;
								}

								else if (P1distance.size() == 1) {
									distance_not_neg += P1distance.get(0);
								}

								if (classifierTypeCount == 0 && validObj && P1distance.size() > 1) {
									countObjType = 1;
									ArrayList<Double> res = NestedBOpParObj.queryWithBracket(P1distance, P1distance_neg, query, classifierTypeCount, countObjType);
									distance_not_neg += res.get(0).doubleValue();

								}

							}
						}

						distance += Integer.parseInt(size) - (Integer) constants.get(constants.size() - 1) + k + IntegerDistanceCalculator.normalize(distance_not_neg);

					}
					typeCount = (Integer) constants.get(constants.size() - 1) - typeCount;
					if (typeCount >= 0) {
						distance += typeCount + 1;
					}

					distance = IntegerDistanceCalculator.normalize(distance);
				}
				// A count equal to the bound skips both branches, leaving 0 for the final
				// evaluator check; otherwise normalisation runs again over the branch's already
				// normalised result.
				distance = IntegerDistanceCalculator.normalize(distance);
			} else {
				OCLOperationStrategy strategyObj = new SelectWithSizeStrategy(this.hasSizeOperation);
				distance = strategyObj.calculateDistance(queryVariables, query, this, "=");
				
			}
		}

		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;

			}

		}

		return distance;
	}

	/**
	 * This method will return the fitness value for the "includes" query, i.e.
	 * to check whether a list includes an object. For e.g.
	 * 'column->includes(element)'. The minimal distance of the objects to the
	 * element is taken per classifier.
	 * 
	 * @return distance value
	 */
	public double getFitnessINCLUDESquery() {

		// The element to include is the last constant.
		ArrayList<Object> constants = Problem.queryWithConstants.get(this.query);
		double distance = 0d;

		if (optimize) {
			for (ClassifierTuple ct : queryVariables) {
				ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();

				// One slot per object, holding the closest of its primitive attribute values.
				// getMinValue then picks the closest value over all slots.
				int[] distances = new int[cvTuples.size()];
				int i = 0;

				for (ClassifierValueTuple cvt : cvTuples) {

					ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
					boolean first = true;

					for (ValueTuple vt : vTuples) {
						if (vt instanceof PrimitiveValueTuple) {
							PrimitiveValueTuple it = (PrimitiveValueTuple) vt;
							// Each object's slot keeps the smallest EqualTo distance, truncated to
							// an int, between any of its primitive attributes and the element. An
							// object with no primitive attribute keeps the array's default 0.
							int d = (int) it.calculatePredicateDistance(EnumBooleanOperations.EqualTo, constants.get(constants.size() - 1), false);
							distances[i] = first ? d : Math.min(distances[i], d);
							first = false;
						}

					}
					i++;
				}

				// includes needs only one object to hold the element, so each tuple adds its
				// closest object: slots of 4, 0 and 7 add 0.
				distance += IntegerDistanceCalculator.getMinValue(distances);

			}
		}

		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}

	/**
	 * This method will return the fitness value for the "excludes" query, i.e.
	 * to check whether a list excludes an object. For e.g.
	 * 'column->excludes(element)'.
	 * 
	 * @return distance value
	 */
	public double getFitnessEXCLUDESquery() {

		ArrayList<Object> constants = Problem.queryWithConstants.get(this.query);

		double distance = 0d;

		if (optimize) {
			for (ClassifierTuple ct : queryVariables) {
				ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
				for (ClassifierValueTuple cvt : cvTuples) {
					ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

					for (ValueTuple vt : vTuples) {
						if (vt instanceof PrimitiveValueTuple) {
							PrimitiveValueTuple it = (PrimitiveValueTuple) vt;

							// Every primitive attribute of every object in every tuple adds its
							// NotEqualTo distance to the second constant, constants.get(1),
							// truncated to an int; the sum reaches 0 only when no attribute
							// distance remains.
							distance += (int) it.calculatePredicateDistance(EnumBooleanOperations.NotEqualTo, constants.get(1), false);
						}
					}
				}
			}
		}

		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}

	public double getFitnessINCLUDESALLquery() {

		ArrayList<Object> constants = Problem.queryWithConstants.get(this.query);
		double distance = 0d;

		if (optimize) {

			ArrayList<Object> collection = new ArrayList<Object>();
			ArrayList<Integer> temp = new ArrayList<Integer>();

			for (ClassifierTuple ct : queryVariables) {
				// The last constant is left out. The others form the collection that must all be
				// included. The collection is extended again for each classifier tuple, while the
				// matching object indexes are this tuple's own.
				temp.clear();
				for (int s = 0; s < constants.size() - 1; s++) {
					collection.add(constants.get(s));

				}
				ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();

				// temp records the index of each object holding a primitive value identical to a
				// collection element; == compares references, so equal values held as separate
				// objects do not match.
				for (int m = 0; m < collection.size(); m++) {
					for (int n = 0; n < cvTuples.size(); n++) {
						ArrayList<ValueTuple> vTuples = cvTuples.get(n).getAttributeValues();

						for (ValueTuple vt : vTuples) {
							if (vt instanceof PrimitiveValueTuple) {
								PrimitiveValueTuple propTuple = (PrimitiveValueTuple) vt;
								if (collection.get(m) == propTuple.getValue())
									temp.add(n);
							}
						}
					}
				}
				// One slot per object, filled with EqualTo distances truncated to ints; each later
				// element and attribute overwrites the slot.
				int[] distances = new int[cvTuples.size()];

				for (int j = 0; j < collection.size(); j++) {
					for (int n = 0; n < cvTuples.size(); n++) {
						ArrayList<ValueTuple> vTuples = cvTuples.get(n).getAttributeValues();

						for (ValueTuple vt : vTuples) {
							if (vt instanceof PrimitiveValueTuple) {
								PrimitiveValueTuple it = (PrimitiveValueTuple) vt;
								distances[n] = (int) it.calculatePredicateDistance(EnumBooleanOperations.EqualTo, collection.get(j), false);
							}
						}
					}
				}

				// skip the minimal distances of objects already matching an element. Once every
				// object is skipped the minimum is Integer.MAX_VALUE, and no object is left to move.
				while (IntegerDistanceCalculator.getMinValue(distances) != 0 && IntegerDistanceCalculator.getMinValue(distances) != Integer.MAX_VALUE) {
					// The first slot holding the current minimum is found. If that object is
					// already in temp it is set aside with Integer.MAX_VALUE and the search
					// repeats; otherwise the loop stops there. With slots 3 and 5 and object 0 in
					// temp, slot 0 becomes Integer.MAX_VALUE and 5 is added.
					int index = 0;

					for (int p = 0; p < distances.length; p++) {
						if (IntegerDistanceCalculator.getMinValue(distances) == distances[p]) {
							index = p;
							break;
						}

					}
					if (temp.contains(index))
						distances[index] = Integer.MAX_VALUE;
					else
						break;
				}

				// Each tuple adds one minimum; if every slot was set aside, that is
				// Integer.MAX_VALUE.
				distance += IntegerDistanceCalculator.getMinValue(distances);

			}
		}

		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}
	/**
	 * Scores an excludesAll query: every constant except the last must be absent, so the
	 * NotEqualTo distance of each primitive attribute to each such element is summed over all
	 * objects of all tuples. Only a query whose parsed operator list is exactly ExcludesAll is
	 * scored; any other leaves 0 for the final check.
	 */
	public double getFitnessEXCLUDESALLquery() {

		ArrayList<Object> constants = Problem.queryWithConstants.get(this.query);
		// The operators come from QueryParser rather than Problem.queryWithOperators, so the
		// single-operator test below depends on the parser's reading of the raw query.
		ArrayList<QueryType> operators = QueryParser.getOPERATORSInQuery(query);
		double distance = 0d;

		if (optimize) {

			ArrayList<Object> collection = new ArrayList<Object>();

					for (int s = 0; s < constants.size() - 1; s++) {
						collection.add(constants.get(s));

					}
					double distance2 = 0d;
					if ((operators.size() == 1) && (operators.get(0) == QueryType.ExcludesAll)) {
						for (ClassifierTuple ct : queryVariables) {

							ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
							for (int j = 0; j < collection.size(); j++) {
								// distance2 collects one element's distances over the tuple's
								// objects; with 2 elements and 3 objects of one primitive
								// attribute each, 6 terms are summed.
								distance2 = 0d;
								for (ClassifierValueTuple cvt : cvTuples) {
								ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
								
								for (ValueTuple vt : vTuples) {
									if (vt instanceof PrimitiveValueTuple) {
										PrimitiveValueTuple it = (PrimitiveValueTuple) vt;
									distance2 += it.calculatePredicateDistance(EnumBooleanOperations.NotEqualTo, collection.get(j), false);
									}
								}

							}
								distance += distance2;
						}
					}
				}
			
			
		}

		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}
	
	/**
	 * Scores a select over primitive attributes: for each primitive attribute of each object,
	 * every OCL operation in each query construct attached to its property adds its primitive
	 * distance, using that construct's negation flag. The related property is cast to
	 * PrimitiveTuple, so each primitive value tuple must belong to one.
	 */
	public double getFitnessSELECTALLquery() {

		double distance = 0d;

		if (optimize) {
			for (ClassifierTuple ct : queryVariables) {
				ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();

				for (ClassifierValueTuple cvt : cvTuples) {
					ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();

					for (ValueTuple vt : vTuples) {
						if (vt instanceof PrimitiveValueTuple) {
							PrimitiveValueTuple it = (PrimitiveValueTuple) vt;
							PrimitiveTuple pt = (PrimitiveTuple) it.getRelatedProperty();

							ArrayList<PrimitiveAttributeInQueryConstructs> aiqc = pt.getAttributeInQueryConstructs();
							for (PrimitiveAttributeInQueryConstructs aiq : aiqc) {
								ArrayList<OCLOperation> precedenceArray = aiq.getPrecedenceArray();

								for (OCLOperation oclOp : precedenceArray) {
									
										distance+=oclOp.getPrimitiveDistance(it, aiq.getNeg(),null,null);
									
									}
								
							}

						}
					}
				}
			}
		}

		if (distance == 0d) {
			String result = getResultfromValues();
			logger.info("------Result :: " + result + " \t distance = " + distance);
			if (!result.equals("true")) {
				distance = distance + 0.1;
			} else {
				Problem.resultChk = true;
			}

		}

		return distance;
	}
	/**
	 * This method will cut the query after its last "size()" operation. A query
	 * without "size()" is returned unchanged.
	 * 
	 * @param query
	 * @return
	 */
	public String trimQueryToFindSize(String query) {
		// The search runs on a lower-cased copy so SIZE() or Size() also match, and its indexes
		// carry over to the original. For "self.a->size()>=2", size() starts at 8 and the cut at
		// 14 gives "self.a->size()". A query with no size(), or with its last one at index 0 or 1,
		// comes back unchanged.
		String newQuery = query.toLowerCase();
		int sizeIndex = newQuery.lastIndexOf("size()");

		if (sizeIndex > 1) {
			// 6 is the length of "size()", so the cut keeps the brackets.
			sizeIndex = sizeIndex + 6;
			newQuery = query.substring(0, sizeIndex);
		} else
			return query;

		return newQuery;
	}

	/**
	 * This method will convert the query with "->forAll" to simple "->size()"
	 * size query.
	 * 
	 * @param query
	 * @return
	 */
	public String refactorToSizeConstraint(String query) {
		// Cuts before the last "forall" in any letter case and appends "size()>0", so
		// "c->forAll(x>0)" becomes "c->size()>0". Without "forall" the index is -1 and substring
		// throws StringIndexOutOfBoundsException.
		String newQuery = query.toLowerCase();
		int sizeIndex = newQuery.lastIndexOf("forall");
		newQuery = query.substring(0, sizeIndex);
		newQuery += "size()>0";
		return newQuery;
	}

	/**
	 * This method will convert a "one" query to a "select" query followed by
	 * "->size()".
	 * 
	 * @param query
	 * @return
	 */
	public String convert_to_select_query(String query) {
		// Only the first "->one(" call is replaced, so an identifier holding the letters "one" is
		// kept. For example, "s->one(a=1)" becomes "s->select(a=1)->size()".
		String newQuery = query.replaceFirst("->one\\(", "->select(");
		newQuery = newQuery.concat("->size()");
		return newQuery;
	}

}
