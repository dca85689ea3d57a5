package snt.oclsolver.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.tuples.ClassifierTuple;

/**
 * The search stops at its iteration budget, and a solution found by an earlier search does not
 * stop a later one.
 */
public class SearchStoppingTest {

	private static final String MODEL = "examples/Case Study/testclass.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";

	private final ExperimentUtil experimentUtil = new ExperimentUtil();

	@Before
	public void setUp() {
		new File(DIAGRAMS).mkdirs();
		experimentUtil.resetStaticMembers();
		experimentUtil.loadModel(MODEL);
		ClassDiagramTestData.getInstance().reset(MODEL);
	}

	@Test
	public void unsatisfiableQueryStopsAtBudget() {
		String query = "ProjectAccount.allInstances()->exists(p|p.balance>10 and p.balance<5)";
		FinalDriver driver = new FinalDriver();
		Problem p = new SimpleProblem(query, driver.getclassDiag(), driver.getObjDiag(),
				ClassDiagramTestData.umlFileURI, new ArrayList<ClassifierTuple>());
		Search search = new RandomSearch();
		search.iFactory.setType("simple");
		search.setMaxIterations(40);
		search.search(p);
		assertEquals(40, search.iteration);
		assertFalse(Problem.resultChk);
	}

	/**
	 * Problem.resultChk is static and stays true after a solve; the next search must not take it
	 * as its own solution.
	 */
	@Test
	public void secondSearchIsNotStoppedByFirstSolution() throws Exception {
		solve("ProjectAccount.allInstances()->exists(p|p.balance=200)");
		String second = "ProjectAccount.allInstances()->exists(p|p.balance=-300)";
		solve(second);
		assertEquals("true", experimentUtil.verifyResult(second));
	}

	private void solve(String query) throws Exception {
		experimentUtil.resetStaticMembers();
		SolverRunner runner = new SolverRunner();
		runner.reset(MODEL);
		runner.setNoOfRuns(1);
		runner.setObjDiagramPath(DIAGRAMS);
		runner.setIndividualType("simple");
		runner.getValues(query, 1000, "AVM");
	}
}
