package snt.oclsolver.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.distance.ClassDiagramTestData;

public class ExperimentUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The evaluator set up for a query of several context clauses holds the class of each clause.
	 */
	@Test
	public void initializeEOCLKeepsTheClassOfEachContext() {
		ExperimentUtil util = new ExperimentUtil();
		String model = "src/test/resources/models/Multi.uml";
		util.resetStaticMembers();
		util.loadModel(model);
		// The test data is reset for this model before the evaluator is set up from it.
		ClassDiagramTestData.getInstance().reset(model);
		util.initializeEOCL(model, "context Vehicle inv: self.speed > 1 and context Garage inv: self.capacity > 2", true);
		// Compared as sets, so order does not matter, but no class besides the two contexts may be
		// present.
		assertEquals(new HashSet<String>(Arrays.asList("Vehicle", "Garage")),
				new HashSet<String>(ClassDiagramTestData.getInstance().getClassifierMap().keySet()));
	}

	/**
	 * The numbered directories are made inside the given path.
	 */
	@Test
	public void makeDirectoriesInsideThePath() {
		// Numbering starts at 1 and ends at the count: here run1 and run2, inside the given path.
		new ExperimentUtil().makeDirectories(2, folder.getRoot().getPath(), "run");
		assertTrue(new File(folder.getRoot(), "run1").isDirectory());
		assertTrue(new File(folder.getRoot(), "run2").isDirectory());
	}
}
