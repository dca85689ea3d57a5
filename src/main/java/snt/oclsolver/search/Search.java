package snt.oclsolver.search;

import snt.oclsolver.distance.Problem;
import snt.oclsolver.exceptions.QuerySyntaxException;
import snt.oclsolver.util.Logger;
import snt.oclsolver.util.SystemTimer;

/**
 * Base of the search algorithms. An iteration is one fitness evaluation; a search stops when the
 * iteration budget is used up or the problem reports that the whole query is satisfied.
 */
public abstract class Search {
	/**
	 * Builds the individuals; its type must be set before a search starts.
	 */
	public IndividualFactory iFactory;
	/**
	 * Iterations used by the current search.
	 */
	protected int iteration;
	/**
	 * Iteration budget of a search.
	 */
	protected int maxIterations;

	public Search() {
		iFactory = new IndividualFactory();
	}

	public IndividualFactory getiFactory() {
		return iFactory;
	}

	/**
	 * Checks that the query is not empty and that its brackets and string quotes are balanced.
	 * A malformed query is rejected with an IllegalArgumentException caused by a
	 * QuerySyntaxException, before any search object is built.
	 */
	public static void validateConstraints(String query) {
		// Called before any search object is built, so a malformed query never starts a search.
		try {
			checkSyntax(query);
		} catch (QuerySyntaxException e) {
			Logger.getLogger().error("Query syntax error: " + query);
			throw new IllegalArgumentException("Query syntax error: " + query, e);
		}
	}

	private static void checkSyntax(String query) throws QuerySyntaxException {
		if (query == null || query.trim().isEmpty())
			throw new QuerySyntaxException();
		int round = 0, curly = 0;
		boolean inString = false;
		for (char c : query.toCharArray()) {
			// Brackets inside quotes are not counted, e.g. "name = '('" is balanced.
			if (c == '\'') {
				inString = !inString;
			} else if (!inString) {
				if (c == '(')
					round++;
				else if (c == ')')
					round--;
				else if (c == '{')
					curly++;
				else if (c == '}')
					curly--;
				// A closing bracket before its opening one can never be balanced later.
				if (round < 0 || curly < 0)
					throw new QuerySyntaxException();
			}
		}
		// An unclosed string quote fails as well.
		if (round != 0 || curly != 0 || inString)
			throw new QuerySyntaxException();
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	/**
	 * Runs one search on the problem with a fresh iteration count. Problem.resultChk is cleared
	 * first, since it is static and still holds the outcome of an earlier search.
	 */
	public void search(IProblem problem) {
		// Reset here, so a reused search object starts each run with its full budget.
		iteration = 0;
		Problem.resultChk = false;
		SystemTimer.getGlobalTimer().start();
		getSolution(problem);
		Logger.getLogger().println(getShortName() + " stopped after " + iteration + " of "
				+ maxIterations + " iterations");
	}

	void increaseIteration() {
		iteration++;
	}

	/**
	 * True once the budget is used up; the algorithms stop on a zero fitness themselves.
	 * Problem.resultChk can't be used here: the fitness of each query part sets it.
	 */
	boolean isStoppingCriterionFulfilled() {
		// Until setMaxIterations is called the budget is 0, so every search stops at once.
		return iteration >= maxIterations;
	}

	void reportImprovement() {
		Logger.getLogger().println(getShortName() + ": improvement at iteration " + iteration,
				Logger.DETAILED_PRIORITY);
	}

	/**
	 * Searches from the given individual, changing it in place.
	 */
	public abstract void getSolution(Individual ind);

	/**
	 * Searches the problem; the values found are left in its query variables.
	 */
	public abstract void getSolution(IProblem problem);

	public abstract void setPopulation(Individual[] population);

	public abstract String getShortName();
}
