/*
 * Generates several solutions for one OCL query by rewriting the parts that use oclIsKindOf, or a
 * not-equal test against a qualified literal, into variant constraints, solving each variant
 * separately and collecting the results. generateMultipleSolutions drives this: initializeProblem
 * builds the SimpleProblem whose query parts are examined, identifyQueryType picks the rewriting
 * helper, generateResult runs a SolverRunner on each variant and populateResult stores a copy of
 * its tuples in multipleResults. Enumeration literals in all stored results are replaced at the
 * end. The counter field grows with every variant solved by this object and is passed to the
 * solver as the diagram count.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;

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

public class PartitionCoverage extends CoverageStrategies{
	
	
	/**
	 * Defaults are one run, 100 iterations, the AVM search and the "simple" individual type; query
	 * and objDiagramPath are left unset here.
	 */
	public PartitionCoverage(){
		noOfRuns = 1;
		noOfIterations = 100;
		searchAlgo = SearchAlgorithmEnum.AVM;
		counter = 0;
		completeQuery = null;
		multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		attributeNames = new ArrayList<String>();
		indType = "simple";
		oldClassifierTuples = new ArrayList<ClassifierTuple>();
	}
	
	public PartitionCoverage(String query, String objDiagramPath, int noOfRuns,
									int noOfIterations, SearchAlgorithmEnum searchAlgo, 
									 ArrayList<String> attributeNames, String indType){
		
		this.query = query;
		this.objDiagramPath = objDiagramPath;
		this.noOfRuns = noOfRuns;
		this.noOfIterations = noOfIterations;
		this.searchAlgo = searchAlgo;
		completeQuery = null;
		this.attributeNames = attributeNames;
		multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		this.indType = indType;
		this.oldClassifierTuples = new ArrayList<ClassifierTuple>();
	}
	
	/**
	 * Same as the constructor above, except that the given list of previous tuples is stored
	 * itself rather than a new empty list.
	 */
	public PartitionCoverage(String query, String objDiagramPath, int noOfRuns,
			int noOfIterations, SearchAlgorithmEnum searchAlgo, 
			 ArrayList<String> attributeNames, String indType, ArrayList<ClassifierTuple> oldCTuples){

		this.query = query;
		this.objDiagramPath = objDiagramPath;
		this.noOfRuns = noOfRuns;
		this.noOfIterations = noOfIterations;
		this.searchAlgo = searchAlgo;
		completeQuery = null;
		this.attributeNames = attributeNames;
		multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		this.indType = indType;
		oldClassifierTuples = oldCTuples;
	}
		

	@Override
	public ArrayList<ArrayList<ClassifierTuple>> generateMultipleSolutions(){
		ArrayList<String> constraintsToEvaluate = new ArrayList<String>();
		OclIsKindOfConstraintHelper oclIsKindOfConstraint;
		EnumerationConstraintHelper enumConstraint;
		
		// Parses the query up front so that its query parts can be inspected.
		initializeProblem(query);
		
		if(problem.getQueryParts().size() > 1){
			ArrayList<String> parts = new ArrayList<>();
			parts.addAll(problem.getQueryParts());
			// The first part is the text into which each later part's variants are substituted;
			// the loop starts at index 1, so this part is not rewritten itself.
			completeQuery = parts.get(0);
			
			for(int part = 1; part < parts.size(); part++){
				QueryType typeOfQuery = identifyQueryType(parts.get(part));
				
				// In a multi-part query an oclIsKindOf part is expanded only if it mentions one of
				// attributeNames; the helper gets a null complete query because the substitution
				// into completeQuery is done below.
				if(typeOfQuery == QueryType.oclIsKindOf && isAttributeNameExistsInQuery(parts.get(part))){
					oclIsKindOfConstraint = new OclIsKindOfConstraintHelper(parts.get(part),null);
					constraintsToEvaluate.addAll(oclIsKindOfConstraint.getRefactoredConstaints());
				}
				else if(typeOfQuery == QueryType.NotEqualTo){
					enumConstraint = new EnumerationConstraintHelper(parts.get(part), problem, attributeNames);
					enumConstraint.setUsedEnum(getUsedEnumName(parts.get(part)));
					constraintsToEvaluate.addAll(enumConstraint.getRefactoredConstaints());
				}				
				
				
				
				// A part of neither type leaves the list empty, so nothing is solved for it. Each
				// variant replaces only this part's text in completeQuery, so the other parts keep
				// their original form.
				for(String constraint: constraintsToEvaluate){
					String completeQueryToEvaluate = completeQuery.replace(parts.get(part), constraint);
									
					// Incremented before solving, so the first variant gets diagram count 1, the
					// second 2, and so on.
					counter++;
					
					ArrayList<ClassifierTuple>result = generateResult(completeQueryToEvaluate, counter);
					
					populateResult(result);					
				}
								
				if(!constraintsToEvaluate.isEmpty()){
					// The problem is rebuilt from the query after any part that produced variants,
					// before the next part is handled; after the last part no rebuild is done.
					if(part < parts.size() - 1){
						initializeProblem(query);
					}
					
				}
				// Cleared so that the next part solves only its own variants.
				constraintsToEvaluate.clear();
			}
		}//end if
		else{//Only one part in the query		
			
			// In a single-part query the oclIsKindOf case has no attribute-name check, and each
			// variant is solved directly instead of being substituted into a larger query.
			QueryType typeOfQuery = identifyQueryType(query);
			
			if(typeOfQuery == QueryType.oclIsKindOf){
				oclIsKindOfConstraint = new OclIsKindOfConstraintHelper(query,null);
				constraintsToEvaluate.addAll(oclIsKindOfConstraint.getRefactoredConstaints());
			}
			else if(typeOfQuery == QueryType.NotEqualTo){
				enumConstraint = new EnumerationConstraintHelper(query, problem, attributeNames);
				enumConstraint.setUsedEnum(getUsedEnumName(query));
				constraintsToEvaluate.addAll(enumConstraint.getRefactoredConstaints());
			}

			for(String constraint: constraintsToEvaluate){
				counter++;
				ArrayList<ClassifierTuple> result = generateResult(constraint, counter);
				populateResult(result);								
			}	
			
			constraintsToEvaluate.clear();
		}					
		
		EnumLiteralsReplacement elr = new EnumLiteralsReplacement();						
	   	
		// Covers every stored result, including those from earlier calls on this object, because
		// multipleResults is not reset in this method.
		for(ArrayList<ClassifierTuple> result : multipleResults)
	   	{
	   		elr.replaceEnumerationLiterals(result);	
	   	}
	   	
		
		return multipleResults;
	}
	
	

		/**
		 * Validates the query and builds a fresh SimpleProblem from a new FinalDriver's class and
		 * object diagrams with an empty list of previous tuples; the oldClassifierTuples field
		 * reaches only the solver, in generateResult. The parameter shadows the query field.
		 */
		private void initializeProblem(String query){
			FinalDriver finalDriver = new FinalDriver();
			ArrayList<ClassifierTuple> oldCTuples = new ArrayList<ClassifierTuple>();
			
		    Search.validateConstraints(query);
		    problem = new SimpleProblem(query, finalDriver.getclassDiag(), finalDriver.getObjDiag(),ClassDiagramTestData.umlFileURI, oldCTuples);			
		}

		/**
		 * Returns "####" when no literal is read, which is always the case unless the part has a
		 * select together with forAll or exists. For "x->select(i | i.k <> K::A)->forAll(j | j.k
		 * <> K::B)" the select segment yields " K::A", which is returned trimmed as "K::A".
		 */
		private String getUsedEnumName(String queryPart){		
			String enumName = "####";
			String []splitParts;				
			if(queryPart.contains("select")){
				if(queryPart.contains("forAll") || queryPart.contains("exists")){
					splitParts = queryPart.split("->");
					for(int i=0; i< splitParts.length; i++){
						if(splitParts[i].contains("select") && splitParts[i].contains("<>") && splitParts[i].contains("::")){
							// Reads the literal between "<>" and the next ")" in the select
							// segment, only if a following "->" segment exists and also has a
							// qualified <> test.
							if(i + 1 < splitParts.length && splitParts[i + 1].contains("<>") && splitParts[i + 1].contains("::")){
								enumName = splitParts[i].substring(splitParts[i].indexOf("<>") + 2, splitParts[i].indexOf(")"));
							}
							// Only the first select segment with a qualified <> test is examined,
							// whether or not a literal was read from it.
							break;
						}
					}
				}
			}
			return enumName.trim();
		}		
		
		/**
		 * Walks the operators in the order QueryParser reports them and returns the first one that
		 * is oclIsKindOf, or NotEqualTo when the part also contains "::"; returns null if neither
		 * appears.
		 */
		private QueryType identifyQueryType(String queryPart){
			QueryType typeOfQuery = null;
			ArrayList<QueryType> queryTypes = QueryParser.getOPERATORSInQuery(queryPart);			
		
			for(QueryType qt: queryTypes){
				if(qt == QueryType.oclIsKindOf){
					typeOfQuery = qt;
					break;
				}
				else if(qt == QueryType.NotEqualTo && queryPart.contains("::")){
					typeOfQuery = qt;
					break;				
				}
			}
			
			return typeOfQuery;
		}


		private void populateResult(ArrayList<ClassifierTuple> result){
			// A variant whose solving threw adds no result; the others are still solved.
			if(result == null)
				return;
			// Each tuple is rebuilt through the ClassifierTuple copy constructor into a new list,
			// so the stored result is a different list from the one the solver returned.
			ArrayList<ClassifierTuple> newResult = new ArrayList<ClassifierTuple>();
						
			for(ClassifierTuple ct: result){
				ClassifierTuple newCt = new ClassifierTuple(ct);
				newResult.add(newCt);
			}
			multipleResults.add(newResult);
		}
		
		/**
		 * Returns null if the solver throws; the exception is printed and populateResult skips the
		 * null.
		 */
		private ArrayList<ClassifierTuple> generateResult(String queryString, int diagramCount){
			ArrayList<ClassifierTuple> result = null;
			// A new runner is made for each variant and given this object's individual type, run
			// count, object diagram path and previous tuples before solving.
			SolverRunner exp = new SolverRunner();
			exp.setIndividualType(indType);      	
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
		

		/**
		 * Plain substring test: an attribute name "age" also matches "self.average"; with no
		 * attribute names it returns false.
		 */
		private boolean isAttributeNameExistsInQuery(String part) {
			for(String name: attributeNames){
				if(part.contains(name)){
					return true;
				}
			}
			return false;
		}
}
