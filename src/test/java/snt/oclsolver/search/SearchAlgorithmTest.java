package snt.oclsolver.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.exceptions.QuerySyntaxException;
import snt.oclsolver.experiment.ExperimentUtil;

/**
 * Solves a query on the case-study model with each algorithm that SolverRunner offers, and checks
 * it on the objects the solve left and on the saved object diagram.
 */
public class SearchAlgorithmTest {

	private static final String MODEL = "examples/Case Study/testclass.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";
	private static final String QUERY = "ProjectAccount.allInstances()->exists(p|p.balance=200)";

	private final ExperimentUtil experimentUtil = new ExperimentUtil();
	private SolverRunner runner;

	@Before
	public void setUp() {
		// Deleting the file lets the check in assertSolved see only this run's output. mkdirs
		// keeps saving from failing on a missing folder.
		new File(DIAGRAMS, "Object_Diagram_00.uml").delete();
		new File(DIAGRAMS).mkdirs();
		// Static state is reset before loading, and the runner is reset on the freshly loaded
		// model.
		experimentUtil.resetStaticMembers();
		experimentUtil.loadModel(MODEL);
		runner = new SolverRunner();
		runner.reset(MODEL);
		runner.setNoOfRuns(1);
		runner.setObjDiagramPath(DIAGRAMS);
		runner.setIndividualType("simple");
	}

	private void assertSolved(String query, String algorithm) throws Exception {
		runner.getValues(query, 1000, algorithm);
		// verifyResult reports the outcome as the string "true", not a Boolean.
		assertEquals(algorithm, "true", experimentUtil.verifyResult(query));
		// Also confirms that a solved run saves its diagram.
		assertTrue(new File(DIAGRAMS, "Object_Diagram_00.uml").isFile());
	}

	@Test
	public void avm() throws Exception {
		assertSolved(QUERY, "AVM");
	}

	/**
	 * An inequality, since random draws over the default range -1000..1000 hit one value only
	 * rarely.
	 */
	@Test
	public void random() throws Exception {
		assertSolved("ProjectAccount.allInstances()->exists(p|p.balance>200)", "Random");
	}

	@Test
	public void ssga() throws Exception {
		assertSolved(QUERY, "SSGA");
	}

	/**
	 * OpOEA solves on a clone of the problem and must copy the solution back into it.
	 */
	@Test
	public void opOEA() throws Exception {
		assertSolved(QUERY, "OpOEA");
	}

	@Test
	public void unknownAlgorithmName() {
		try {
			// An algorithm name the runner does not know is rejected with this exact message.
			runner.getValues(QUERY, 100, "HillClimbing");
			fail("no exception");
		} catch (Exception e) {
			assertEquals("Invalid Algorithm Selected", e.getMessage());
		}
	}

	@Test
	public void unbalancedQueryIsRejected() throws Exception {
		try {
			// The closing parenthesis is missing. The syntax error arrives wrapped as the cause of
			// an IllegalArgumentException.
			runner.getValues("ProjectAccount.allInstances()->exists(p|p.balance=200", 100, "AVM");
			fail("no exception");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getCause() instanceof QuerySyntaxException);
		}
	}
}
