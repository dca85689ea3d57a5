package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;

import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.enumerations.EnumLiteralsReplacement;
import snt.oclsolver.search.Search;
import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;

/**
 * Builds variants of the query by rewriting its and/or clauses, and solves each variant
 * separately.
 */
public class ClauseCoverage extends CoverageStrategies{

	/**
	 * Set by checkClauseType for the part being rewritten. Conjunction is checked first, so a part
	 * holding both "and" and "or" counts as a conjunction.
	 */
	private boolean isConjunction;
	private boolean isDisjunction;
		
	public ClauseCoverage() {
		completeQuery = null;
		noOfRuns = 1;
		noOfIterations = 100;
		searchAlgo = SearchAlgorithmEnum.AVM;
		counter = 0;
		multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		attributeNames = new ArrayList<String>();
		isConjunction = false;
		isDisjunction = false;
		indType = "simple";
		this.oldClassifierTuples = new ArrayList<ClassifierTuple>();
	}
	
	public ClauseCoverage(String query,String objDiagramPath,int noOfRuns,int noOfIterations,SearchAlgorithmEnum searchAlgo,ArrayList<String> attributeNames,String individualType) {
		this.query=query;
		this.completeQuery=null;
		this.objDiagramPath=objDiagramPath;
		this.noOfRuns=noOfRuns;
		this.noOfIterations=noOfIterations;
		this.searchAlgo=searchAlgo;
		this.multipleResults=new ArrayList<ArrayList<ClassifierTuple>>();
		this.attributeNames=attributeNames;
		this.isConjunction = false;
		this.isDisjunction = false;
		this.indType=individualType;
		this.counter=0;
		this.oldClassifierTuples = new ArrayList<ClassifierTuple>();
	}
	
	/**
	 * Solutions are generated against the given old tuples, but the problem itself is still built
	 * with an empty list.
	 */
	public ClauseCoverage(String query,String objDiagramPath,int noOfRuns,int noOfIterations,SearchAlgorithmEnum searchAlgo,ArrayList<String> attributeNames,String individualType,ArrayList <ClassifierTuple> oldCTuples) {
		this.query=query;
		this.completeQuery=null;
		this.objDiagramPath=objDiagramPath;
		this.noOfRuns=noOfRuns;
		this.noOfIterations=noOfIterations;
		this.searchAlgo=searchAlgo;
		this.multipleResults=new ArrayList<ArrayList<ClassifierTuple>>();
		this.attributeNames=attributeNames;
		this.isConjunction = false;
		this.isDisjunction = false;
		this.indType=individualType;
		this.counter=0;
		this.oldClassifierTuples = oldCTuples;
	}
	
	@Override
	public ArrayList<ArrayList<ClassifierTuple>> generateMultipleSolutions(){		
		ArrayList<String> constraintsToEvaluate=new ArrayList<String>();	
		
		//init problem
		initializeProblem(query);
		// With several parts, each part after the first is rewritten in turn within the first
		// part's text. A single-part query is rewritten as a whole.
		if(problem.getQueryParts().size()>1)
		{
			ArrayList<String> parts= new ArrayList<String>();
			parts.addAll(problem.getQueryParts());
			//add first part of query to complete query
			completeQuery=parts.get(0);
			for (int part=1;part<parts.size();part++){
				checkClauseType(parts.get(part));
				if (this.isConjunction){
					ConjunctionClauseHelper cch= new ConjunctionClauseHelper(problem,attributeNames);
					constraintsToEvaluate.addAll(cch.applyConjunctionStrategy(parts.get(part)));				
				}
				else if (this.isDisjunction){
					DisjunctionClauseHelper dch= new DisjunctionClauseHelper(problem,attributeNames);
					constraintsToEvaluate.addAll(dch.applyDisjunctionStrategy(parts.get(part)));
				}			
				//generate result for modified queries
				for (String constraint : constraintsToEvaluate) {
					//replace current part with constraint
					String completeQueryToEvaluate = this.completeQuery.replace(parts.get(part), constraint);
					counter++;
					ArrayList<ClassifierTuple> result=generateResult(completeQueryToEvaluate,counter);
					populateResult(result);	
				}
				//re-init problem	
				if (!constraintsToEvaluate.isEmpty() && part<parts.size()-1){					
					initializeProblem(query);
				}
				constraintsToEvaluate.clear();		
			}
		}		
		else{
			checkClauseType(query);
			if (this.isConjunction){
				ConjunctionClauseHelper cch= new ConjunctionClauseHelper(problem,attributeNames);
				constraintsToEvaluate.addAll(cch.applyConjunctionStrategy(query));
			}
			else if (this.isDisjunction){
				DisjunctionClauseHelper dch= new DisjunctionClauseHelper(problem,attributeNames);
				constraintsToEvaluate.addAll(dch.applyDisjunctionStrategy(query));
			}			
			//generate result for modified queries
			for (String constraint : constraintsToEvaluate){
				counter++;
				ArrayList<ClassifierTuple> result=generateResult(constraint,counter);
				populateResult(result);	
			}
			constraintsToEvaluate.clear();		
		}
		EnumLiteralsReplacement elr=new EnumLiteralsReplacement();
		for(ArrayList<ClassifierTuple> result:multipleResults)
			elr.replaceEnumerationLiterals(result);
		return multipleResults;
	}

	private void initializeProblem(String query){
		FinalDriver obj = new FinalDriver();
		ArrayList<ClassifierTuple> oldCTuples = new ArrayList<ClassifierTuple>();
		Search.validateConstraints(query);
		problem = new SimpleProblem(query,obj.getclassDiag(),obj.getObjDiag(),ClassDiagramTestData.umlFileURI,oldCTuples);
	}
	
	private void checkClauseType(String queryPart)
	{
		// A match needs surrounding spaces and all-lower or all-upper case, so "And" or "and(" is
		// not detected. A part containing both "and" and "or" counts as a conjunction. Each part is
		// judged on its own, so the flags of an earlier part are cleared first.
		isConjunction = false;
		isDisjunction = false;
		if(queryPart.contains(" and ")|| queryPart.contains(" AND "))
			isConjunction = true;
		else if(queryPart.contains(" or ")|| queryPart.contains(" OR "))
			isDisjunction= true;
	}
	
	private void populateResult(ArrayList<ClassifierTuple> result){
		// A variant whose solving threw adds no result; the others are still solved.
		if(result == null)
			return;
		ArrayList<ClassifierTuple> newResult= new ArrayList<ClassifierTuple>();				
		for(ClassifierTuple ct:result)
		{
			ClassifierTuple newCt=new ClassifierTuple(ct);
			newResult.add(newCt);					
		}
		multipleResults.add(newResult);
	}
	
	/**
	 * Returns null if the solver throws; the exception is printed and populateResult skips the null.
	 */
	private ArrayList<ClassifierTuple> generateResult(String queryString,int diagramCount){
		ArrayList<ClassifierTuple> result = null;
		SolverRunner exp= new SolverRunner ();
		exp.setIndividualType(indType);
		exp.setNoOfRuns(noOfRuns);
		exp.setObjDiagramPath(objDiagramPath);
		exp.setOldClassifierTuples(this.oldClassifierTuples);
		try {
			exp.setDiagramCount(diagramCount);
			result = exp.getValues(queryString.trim(), noOfIterations,searchAlgo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
