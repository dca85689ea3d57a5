package snt.oclsolver.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.tuples.ClassifierTuple;

/**
 * The search stops at its iteration budget, and not before it while the query does not hold.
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
		// balance > 10 and balance < 5 can never both hold, so only the budget can end the search.
		String query = "ProjectAccount.allInstances()->exists(p|p.balance>10 and p.balance<5)";
		FinalDriver driver = new FinalDriver();
		Problem p = new SimpleProblem(query, driver.getclassDiag(), driver.getObjDiag(),
				ClassDiagramTestData.umlFileURI, new ArrayList<ClassifierTuple>());
		Search search = new RandomSearch();
		search.iFactory.setType("simple");
		search.setMaxIterations(40);
		search.search(p);
		// Exactly 40 iterations: no earlier stop and no overrun.
		assertEquals(40, search.iteration);
		// resultChk is static, so a stale true from another run would show here.
		assertFalse(Problem.resultChk);
	}

	/**
	 * Each query part that holds sets Problem.resultChk; that must not stop the search of a query
	 * whose other part can't hold.
	 */
	@Test
	public void satisfiedPartDoesNotStopSearch() {
		// size() = 1 can hold, but durationInHours > 10 and < 5 never can.
		String query = "ProjectAccount.allInstances()->size() = 1 and Meeting.allInstances()->forAll(m|m.durationInHours>10 and m.durationInHours<5)";
		FinalDriver driver = new FinalDriver();
		Problem p = new SimpleProblem(query, driver.getclassDiag(), driver.getObjDiag(),
				ClassDiagramTestData.umlFileURI, new ArrayList<ClassifierTuple>());
		Search search = new AVM();
		search.iFactory.setType("simple");
		search.setMaxIterations(40);
		search.search(p);
		// At least 40: AVM must not stop early when the first part holds.
		assertTrue(search.iteration >= 40);
	}

	/**
	 * The objects searched have no value AVM can change: the sweeps themselves use up the budget.
	 */
	@Test(timeout = 120000)
	public void sweepWithoutSearchableValuesStopsAtBudget() throws Exception {
		// There is no assertion; the test passes if the solve returns within the 120000 ms
		// timeout.
		ODGGUI.solve("src/test/resources/models/Company.uml", "Dept.allInstances()->forAll(d|d.staff->size()>2)",
				"AVM", 20, DIAGRAMS);
	}
}
