/*
 * Abstract base that holds the query, search settings, parsed problem and gathered results for a
 * strategy whose generateMultipleSolutions returns several solutions for one query.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;

import snt.oclsolver.distance.Problem;
import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;

public abstract class CoverageStrategies {

	protected String query;
	protected String completeQuery;
	protected String objDiagramPath;
	protected int noOfRuns;
	protected int noOfIterations;
	protected SearchAlgorithmEnum searchAlgo;
	protected String indType;
	protected ArrayList<ClassifierTuple> oldClassifierTuples;
	protected Problem problem;
	protected ArrayList<ArrayList<ClassifierTuple>> multipleResults;
	/**
	 * Numbers each solved variant; CompositeCoverage passes it to the runner as the diagram count.
	 */
	protected int counter;
	protected ArrayList<String> attributeNames;
	
	public abstract ArrayList<ArrayList<ClassifierTuple>> generateMultipleSolutions();

}
