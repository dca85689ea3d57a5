/*
 * Produces several solutions for one OCL query by rewriting parts of it into variant constraints
 * and solving each variant separately. The query is parsed into the shared problem. Each part
 * after the first, or the whole query when there is one part, is classified by identifyQueryType
 * and checkClauseType, rewritten by the oclIsKindOf, enumeration or and/or clause helpers, and
 * each variant goes to its own SolverRunner. initializeProblem rebuilds problem whenever a clause
 * helper needs one for a single constraint. usedAiq carries attributes already rewritten into the
 * clause helpers, and counter numbers every solved variant.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;

import snt.oclsolver.distance.AttributeInQuery;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.enumerations.EnumLiteralsReplacement;
import snt.oclsolver.queryparser.QueryParser;
import snt.oclsolver.search.Search;
import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;

public class CompositeCoverage extends CoverageStrategies {

	/**
	 * Set by checkClauseType for the part or constraint being rewritten; they decide between the
	 * enumeration rewrite and clause coverage.
	 */
	private boolean isConjunction;
	private boolean isDisjunction;
	/**
	 * Attributes whose enumeration comparisons the enumeration helper already rewrote; this same
	 * list is handed to each clause helper, which leaves attributes with these names out of its
	 * predicate map.
	 */
	private ArrayList<AttributeInQuery> usedAiq;

	public ArrayList<AttributeInQuery> getUsedAiq() {
		return usedAiq;
	}


	public void setUsedAiq(ArrayList<AttributeInQuery> usedAiq) {
		this.usedAiq = usedAiq;
	}


	/**
	 * Defaults to one run of 100 iterations with the AVM algorithm and the "simple" individual
	 * type; query and object diagram path stay unset.
	 */
	public CompositeCoverage() {
		super();
		this.completeQuery = null;
		this.noOfRuns = 1;
		this.noOfIterations = 100;
		this.searchAlgo = SearchAlgorithmEnum.AVM;
		this.counter = 0;
		this.multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		this.attributeNames = new ArrayList<String>();
		this.isConjunction = false;
		this.isDisjunction = false;
		this.indType = "simple";
		this.usedAiq = new ArrayList<AttributeInQuery>();
		this.oldClassifierTuples = new ArrayList<ClassifierTuple>();
	}

	

	public CompositeCoverage(String query, String objDiagramPath, int noOfRuns, int noOfIterations,
			SearchAlgorithmEnum searchAlgo, ArrayList<String> attributeNames, String individualType) {
		super();
		this.query = query;
		this.completeQuery = null;
		this.objDiagramPath = objDiagramPath;
		this.noOfRuns = noOfRuns;
		this.noOfIterations = noOfIterations;
		this.searchAlgo = searchAlgo;
		this.multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		this.attributeNames = attributeNames;
		this.isConjunction = false;
		this.isDisjunction = false;
		this.indType = individualType;
		this.counter = 0;
		this.usedAiq = new ArrayList<AttributeInQuery>();
		this.oldClassifierTuples = new ArrayList<ClassifierTuple>();
	}

	/**
	 * Same as the previous constructor, except that the given tuples, instead of an empty list,
	 * are passed to every SolverRunner this instance creates.
	 */
	public CompositeCoverage(String query, String objDiagramPath, int noOfRuns, int noOfIterations,
			SearchAlgorithmEnum searchAlgo, ArrayList<String> attributeNames, String individualType, ArrayList<ClassifierTuple> oldCTuples) {
		super();
		this.query = query;
		this.completeQuery = null;
		this.objDiagramPath = objDiagramPath;
		this.noOfRuns = noOfRuns;
		this.noOfIterations = noOfIterations;
		this.searchAlgo = searchAlgo;
		this.multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		this.attributeNames = attributeNames;
		this.isConjunction = false;
		this.isDisjunction = false;
		this.indType = individualType;
		this.counter = 0;
		this.usedAiq = new ArrayList<AttributeInQuery>();
		this.oldClassifierTuples = oldCTuples;
	}


	/**
	 * Returns one tuple list per variant that solved without an exception, in solving order;
	 * multipleResults is not cleared here, so a second call appends to the first call's results.
	 */
	@Override
	public ArrayList<ArrayList<ClassifierTuple>> generateMultipleSolutions() {
		ArrayList<String> constraintsToEvaluate = new ArrayList<String>();
		initializeProblem(query);
		if (problem.getQueryParts().size() > 1) {
			ArrayList<String> parts = new ArrayList<String>();
			parts.addAll(problem.getQueryParts());
			// The first part is the text in which each later part is swapped for its variants, so
			// the first part itself is never rewritten.
			completeQuery = parts.get(0);
			for (int part = 1; part < parts.size(); part++) {
				ArrayList<String> tempConstraints = new ArrayList<String>();
				QueryType typeOfQuery = null;
				// Null when the part has neither an oclIsKindOf nor an enumeration "<>"
				// comparison; no branch then matches and nothing is solved for this part.
				typeOfQuery = identifyQueryType(parts.get(part));
				// Must run before the branches below, which read the flags it sets for this part.
				checkClauseType(parts.get(part));
				if (typeOfQuery == QueryType.oclIsKindOf) {
					// get all the sub-classes of the queries
					OclIsKindOfConstraintHelper oclIsKindOfConstraint = new OclIsKindOfConstraintHelper(parts.get(part),
							null);
					tempConstraints.addAll(oclIsKindOfConstraint.getRefactoredConstaints());
					// Unlike the single-query branch, the flags are not rechecked per subclass
					// constraint, so the part's own and/or decides the strategy for all of them.
					for (String constraint : tempConstraints) {
						constraintsToEvaluate.addAll(getQueriesAfterClauseCoverage(constraint));
					}
				} else if (typeOfQuery == QueryType.NotEqualTo 
						&& (isConjunction == false && isDisjunction == false)) {
					// check and change the enumeration literal
					EnumerationConstraintHelper enumConstraint = new EnumerationConstraintHelper(parts.get(part),
							problem, attributeNames);
					// The literal found by getUsedEnumName, or its "####" marker when none was
					// found, is given to the helper before it refactors.
					enumConstraint.setUsedEnum(getUsedEnumName(parts.get(part)));
					tempConstraints.addAll(enumConstraint.getRefactoredConstaints());
					usedAiq.addAll(enumConstraint.getUsedAiq());
					for (String constraint : tempConstraints) {
						constraintsToEvaluate.addAll(getQueriesAfterClauseCoverage(constraint));
					}
				} else if (typeOfQuery == QueryType.NotEqualTo
						&& (isConjunction == true || isDisjunction == true)) {
					// With and/or present, the enumeration rewrite is skipped and clause coverage
					// works on the part as written.
					constraintsToEvaluate.addAll(getQueriesAfterClauseCoverage(parts.get(part)));
				}
				// Clause coverage yields nothing without and/or, so the refactored constraints are
				// then solved unchanged.
				if(constraintsToEvaluate.isEmpty()) {
					constraintsToEvaluate.addAll(tempConstraints);
				}
				for (String constraint : constraintsToEvaluate) {
					String completeQueryToEvaluate = completeQuery.replace(parts.get(part), constraint);
					// Numbers grow across parts: two variants from part 1 and three from part 2
					// get diagram numbers 1-2 and 3-5.
					counter++;
					ArrayList<ClassifierTuple> result = generateResult(completeQueryToEvaluate, counter);
					populateResult(result);
				}
				
				// Clause coverage left problem built for a single constraint, so it is rebuilt
				// from the full query before the next part's enumeration helper reads it; this
				// happens only when this part produced variants and not after the last part.
				if (!constraintsToEvaluate.isEmpty()) {
					if (part < parts.size() - 1)
						initializeProblem(query);
				}
				// The list lives outside the loop, so it is emptied to keep one part's variants
				// from being solved again with the next part.
				constraintsToEvaluate.clear();
			}
		} else {
			// when single query is passed.
			QueryType typeOfQuery = null;
			// check the type of operation
			typeOfQuery = identifyQueryType(query);
			checkClauseType(query);
			ArrayList<String> tempConstraints = new ArrayList<String>();
			if (typeOfQuery == QueryType.oclIsKindOf) {
				// get all the sub-classes of the queries
				OclIsKindOfConstraintHelper oclIsKindOfConstraint = new OclIsKindOfConstraintHelper(query, null);
				tempConstraints.addAll(oclIsKindOfConstraint.getRefactoredConstaints());
				for (String constraint : tempConstraints) {
					// Each subclass constraint is checked again, so its own "and" or "or" picks the
					// clause strategy applied to it.
					checkClauseType(constraint);
					constraintsToEvaluate.addAll(getQueriesAfterClauseCoverage(constraint));
				}
			} else if (typeOfQuery == QueryType.NotEqualTo
					&& (isConjunction == false && isDisjunction == false)) {
				// check and change the enumeration literal
				EnumerationConstraintHelper enumConstraint = new EnumerationConstraintHelper(query, problem, attributeNames);
				enumConstraint.setUsedEnum(getUsedEnumName(query));
				tempConstraints.addAll(enumConstraint.getRefactoredConstaints());
				usedAiq.addAll(enumConstraint.getUsedAiq());
				for (String constraint : tempConstraints) {
					constraintsToEvaluate.addAll(getQueriesAfterClauseCoverage(constraint));
				}
			} else if (typeOfQuery == QueryType.NotEqualTo
					&& (isConjunction == true || isDisjunction == true)) {
				constraintsToEvaluate.addAll(getQueriesAfterClauseCoverage(query));
			}
			if(constraintsToEvaluate.isEmpty()) {
				constraintsToEvaluate.addAll(tempConstraints);
			}
			for (String constraint : constraintsToEvaluate) {
				counter++;
				// Here each variant is the whole query, so no substitution into a larger text is
				// needed.
				ArrayList<ClassifierTuple> result = generateResult(constraint, counter);	
				populateResult(result);
			}
			constraintsToEvaluate.clear();
		}
		
		// Runs only after all solving is done, over every stored result.
		EnumLiteralsReplacement elr = new EnumLiteralsReplacement();
		for (ArrayList<ClassifierTuple> result : multipleResults) {
			elr.replaceEnumerationLiterals(result);
		}
		return multipleResults;
	}
	

	/**
	 * Validates the query, then replaces the shared problem with one built from the driver's class
	 * and object diagrams; the parameter shadows the query field.
	 */
	private void initializeProblem(String query) {
		// a driver instance which helps in solving single OCL Query.
		FinalDriver finalDriver = new FinalDriver();
		// Always empty here; the tuples held in oldClassifierTuples reach only the solver runs.
		ArrayList<ClassifierTuple> oldCTuples = new ArrayList<ClassifierTuple>();
		Search.validateConstraints(query);
		problem = new SimpleProblem(query, finalDriver.getclassDiag(), finalDriver.getObjDiag(),
				ClassDiagramTestData.umlFileURI, oldCTuples);
	}

	/**
	 * Reads the literal compared with "<>" inside a select when the next "->" step also compares
	 * with "<>" and "::"; other queries keep the "####" marker. For "s.items->select(i | i.k <>
	 * K::A)->forAll(j | j.k <> K::B)" the split gives three segments, the second matches, the
	 * third also compares, and the text between "<>" and the second segment's first ")" trims to
	 * "K::A".
	 */
	private String getUsedEnumName(String queryPart) {
		String enumName = "####";
		if(queryPart.contains("select") && (queryPart.contains("forAll") || queryPart.contains("exists"))) {
			String[] splitParts = queryPart.split("->");
			for(int i = 0; i < splitParts.length; i++) {
				if(splitParts[i].contains("select") 
						&& splitParts[i].contains("<>") 
						&& splitParts[i].contains("::")) {
					if(i + 1 < splitParts.length && splitParts[i+1].contains("<>") && splitParts[i+1].contains("::")) {
						enumName = splitParts[i].substring(splitParts[i].indexOf("<>")+2, splitParts[i].indexOf(")"));
					}
					// Only the first select segment with a literal comparison is examined, even
					// when the segment after it does not qualify.
					break;
				}
			}
		}
		return enumName.trim();
	}
	
	/**
	 * The problem is rebuilt for the constraint alone, so the helper sees only its variables; with
	 * neither flag set the returned list is empty. The helper receives this instance's usedAiq
	 * list itself.
	 */
	private ArrayList<String> getQueriesAfterClauseCoverage(String constraint) {
		ArrayList<String> constraintsToEvaluate = new ArrayList<String>();
		if (isConjunction == true) {
			initializeProblem(constraint);
			ConjunctionClauseHelper cch = new ConjunctionClauseHelper(problem, attributeNames);
			cch.setUsedAiq(usedAiq);
			constraintsToEvaluate.addAll(cch.applyConjunctionStrategy(constraint));
		} else if (isDisjunction == true) {
			initializeProblem(constraint);
			DisjunctionClauseHelper dch = new DisjunctionClauseHelper(problem, attributeNames);
			dch.setUsedAiq(usedAiq);
			constraintsToEvaluate.addAll(dch.applyDisjunctionStrategy(constraint));
		}
		return constraintsToEvaluate;
	}
	
	
	
	private void checkClauseType(String queryPart) {
		// Only " and "/" or " with spaces are matched, in lower or upper case; "and" wins when
		// both are present. Each part is judged on its own, so earlier flags are cleared first.
		isConjunction = false;
		isDisjunction = false;
		if(queryPart.contains(" and ") || queryPart.contains(" AND ")) {
			isConjunction = true;
		} else if(queryPart.contains(" or ") || queryPart.contains(" OR ")) {
			isDisjunction = true;
		}
	}

	/**
	 * Walks the operators in the order QueryParser returns them and stops at the first
	 * oclIsKindOf, or at the first "<>" when the part contains "::" anywhere; a "<>" in a part
	 * without "::" is passed over.
	 */
	private QueryType identifyQueryType(String queryPart) {
		//a query is a part of the complete constraint.
		QueryType typeOfQuery = null;
		ArrayList<QueryType> queryTypes = new ArrayList<QueryType>();
		queryTypes = QueryParser.getOPERATORSInQuery(queryPart);
		for (QueryType qt : queryTypes) {
			if (qt == QueryType.oclIsKindOf) {
				typeOfQuery = qt;
				break;
			} else if (qt == QueryType.NotEqualTo) {
				if(queryPart.contains("::")) {
					typeOfQuery = qt;
					break;
				}
			}
		}
		return typeOfQuery;
	}

	private void populateResult(ArrayList<ClassifierTuple> result) {
		// A constraint whose solving threw adds no result; the others are still solved.
		if (result == null)
			return;
		// Each tuple is passed to a new ClassifierTuple and collected in a new list, so the stored
		// list is separate from the one the solver returned.
		ArrayList<ClassifierTuple> newResult = new ArrayList<ClassifierTuple>();
		for(ClassifierTuple ct : result) {
			ClassifierTuple newCt = new ClassifierTuple(ct);
			newResult.add(newCt);
		}
		multipleResults.add(newResult);
	}
	
	/**
	 * Any solver exception is printed and null is returned, which populateResult skips.
	 */
	private ArrayList<ClassifierTuple> generateResult(String queryString, int diagramCount) {
		ArrayList<ClassifierTuple> result = null;
		// A fresh runner per variant, configured with this instance's settings and the variant's
		// diagram number.
		SolverRunner exp = new SolverRunner();
		exp.setIndividualType(this.indType);
		exp.setNoOfRuns(noOfRuns);
		exp.setObjDiagramPath(objDiagramPath);
		exp.setOldClassifierTuples(oldClassifierTuples);
		try {
			exp.setDiagramCount(diagramCount);
			result = exp.getValues(queryString.trim(), noOfIterations, searchAlgo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
