/*
 * Produces one solution per constraint taken from the if-else expressions of an OCL query.
 * generateMultipleSolutions passes the query to Search.validateConstraints, builds a
 * SimpleProblem, asks IfElseExpressionHelper for the constraint parts and solves each with a fresh
 * SolverRunner, numbering runs through counter. The tuples of each successful run are copied into
 * multipleResults, and enumeration literals in every stored result are replaced before the list is
 * returned.
 */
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

public class BranchCoverage extends CoverageStrategies {

	/**
	 * Defaults are one run, 100 iterations, AVM search and the "simple" individual type; this
	 * constructor sets neither query nor objDiagramPath.
	 */
	public BranchCoverage() {
		completeQuery = null;
		noOfRuns = 1;
		noOfIterations = 100;
		searchAlgo = SearchAlgorithmEnum.AVM;
		counter = 0;
		multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		indType = "simple";
		this.oldClassifierTuples = new ArrayList<>();
	}
	
	public BranchCoverage(String query,String objDiagramPath,int noOfRuns,int noOfIterations,SearchAlgorithmEnum searchAlgo,String individualType) {
		this.query=query;
		this.completeQuery=null;
		this.objDiagramPath=objDiagramPath;
		this.noOfRuns=noOfRuns;
		this.noOfIterations=noOfIterations;
		this.searchAlgo=searchAlgo;
		this.multipleResults=new ArrayList<ArrayList<ClassifierTuple>>();
		this.indType=individualType;
		this.counter=0;
		this.oldClassifierTuples = new ArrayList<>();
	}
	
	@Override
	public ArrayList<ArrayList<ClassifierTuple>> generateMultipleSolutions()
	{		
		ArrayList<String> constraintsToEvaluate=new ArrayList<String>();
		//init problem
		initializeProblem(query);
		
		IfElseExpressionHelper ifElseHelper= new IfElseExpressionHelper();		
		
		//collect constraint parts from if-else expressions in the query
		constraintsToEvaluate.addAll(ifElseHelper.populateIfElseConstraintParts(query));
		for (String constraint : constraintsToEvaluate) {
			// counter and multipleResults are not reset in this method, so a second call continues
			// the numbering and keeps the earlier results; on a first call the third constraint is
			// solved as diagram 3.
			counter++;
			ArrayList<ClassifierTuple> result=generateResult(constraint,counter);
			populateResult(result);	
		}
		constraintsToEvaluate.clear();		
		EnumLiteralsReplacement elr=new EnumLiteralsReplacement();
		for(ArrayList<ClassifierTuple> result:multipleResults)
			elr.replaceEnumerationLiterals(result);
		return multipleResults;
	}

	private void initializeProblem(String query){
		FinalDriver obj = new FinalDriver();
		// The problem gets a new empty list of old tuples, while this.oldClassifierTuples goes
		// only to the solver runner.
		ArrayList<ClassifierTuple> oldCTuples = new ArrayList<ClassifierTuple>();
		Search.validateConstraints(query);
		problem = new SimpleProblem(query,obj.getclassDiag(),obj.getObjDiag(),ClassDiagramTestData.umlFileURI,oldCTuples);
	}
	
	private void populateResult(ArrayList<ClassifierTuple> result){
		// generateResult returns null when solving throws; that constraint then adds no result, and
		// the others are still solved.
		if(result == null)
			return;
		ArrayList<ClassifierTuple> newResult= new ArrayList<ClassifierTuple>();				
		for(ClassifierTuple ct:result)
		{
			// The copy constructor builds a new tuple for each entry, and the copies go into a new
			// list that multipleResults owns.
			ClassifierTuple newCt=new ClassifierTuple(ct);
			newResult.add(newCt);					
		}
		multipleResults.add(newResult);
	}
	
	/**
	 * Returns null when the solver throws. The exception is printed, and populateResult skips the
	 * null.
	 */
	private ArrayList<ClassifierTuple> generateResult(String queryString,int diagramCount){
		ArrayList<ClassifierTuple> result = null;
		SolverRunner exp= new SolverRunner ();
		// The runner is fully configured before getValues runs, and the query string is trimmed
		// before solving.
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
