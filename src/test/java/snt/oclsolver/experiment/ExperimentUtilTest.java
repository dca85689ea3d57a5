package snt.oclsolver.experiment;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import snt.oclsolver.distance.ClassDiagramTestData;

public class ExperimentUtilTest {

	/**
	 * The evaluator set up for a query of several context clauses holds the class of each clause.
	 */
	@Test
	public void initializeEOCLKeepsTheClassOfEachContext() {
		ExperimentUtil util = new ExperimentUtil();
		String model = "src/test/resources/models/Multi.uml";
		util.resetStaticMembers();
		util.loadModel(model);
		ClassDiagramTestData.getInstance().reset(model);
		util.initializeEOCL(model, "context Vehicle inv: self.speed > 1 and context Garage inv: self.capacity > 2", true);
		assertEquals(new HashSet<String>(Arrays.asList("Vehicle", "Garage")),
				new HashSet<String>(ClassDiagramTestData.getInstance().getClassifierMap().keySet()));
	}
}
