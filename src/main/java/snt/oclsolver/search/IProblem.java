/*
 * Declares what the search needs from a constraint problem: a fitness, the query text and its
 * parsed parts, the classifier tuples that serve as search variables, and flags for query changes,
 * conflicts and duplicate parts.
 */
package snt.oclsolver.search;

import java.util.ArrayList;

import snt.oclsolver.queryparser.QueryParts;
import snt.oclsolver.tuples.ClassifierTuple;

public interface IProblem extends Cloneable{
	public static final int  NUMERICAL_TYPE=0;
	public static final int  CATEGORICAL_TYPE=1;
	
	/**
	 * Callers in this package treat 0 as solved and lower values as better.
	 */
	public double getFitness();
	
	public String getQuery();
	
	public void setQuery(String queryStr); 
	
	public ArrayList<ClassifierTuple> getQueryVariables();

	ArrayList<ClassifierTuple> getFinaltuple();

	ArrayList<ClassifierTuple> getMatchingTuples();

	public ArrayList<QueryParts> getQP();

	public void setQuerPartChanged(boolean querPartChanged);

	public boolean getQuerPartChanged();

	public void setQueryVariables(ArrayList<ClassifierTuple> queryVariables);

	ArrayList<String> getQueryParts();

	public boolean isConflicting();

	public void setConflicting(boolean conflicting);

	public void setChangeQuery(boolean changeQuery);

	public void recordDuplicateParts(boolean flag);

	boolean checkTupleForSize(ClassifierTuple tuple); 

}
