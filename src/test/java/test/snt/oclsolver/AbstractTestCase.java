package test.snt.oclsolver;

import java.io.File;
import java.util.ArrayList;

import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;

/**
 * Base of the solver tests: solves a query on a class diagram the way a caller of the solver does,
 * and checks the query on the object diagram the solve left in the evaluator.
 */
public abstract class AbstractTestCase {

	protected ExperimentUtil experimentUtil = new ExperimentUtil();

	/**
	 * Loads the model, resets the solver's shared state and solves the query.
	 */
	public ArrayList<ClassifierTuple> test(int noOfRuns, int noOfIterations, String query,
			SearchAlgorithmEnum algorithm, String umlFile, String objDiagramPath) {
		// The directory is created before the solve writes into it; a folder that already exists
		// is left as it is.
		new File(objDiagramPath).mkdirs();
		// Shared static state is cleared before the model loads, so nothing from an earlier test
		// leaks in.
		experimentUtil.resetStaticMembers();
		experimentUtil.loadModel(umlFile);
		SolverRunner runner = new SolverRunner();
		runner.reset(umlFile);
		runner.setNoOfRuns(noOfRuns);
		runner.setObjDiagramPath(objDiagramPath);
		runner.setIndividualType("simple");
		try {
			return runner.getValues(query, noOfIterations, algorithm);
		} catch (Exception e) {
			// Checked exceptions are wrapped, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return "true" when the query holds on the object diagram of the last solve.
	 */
	public String verifyResult(String query, ArrayList<ClassifierTuple> result) {
		return experimentUtil.verifyResult(query);
	}
}
