package snt.oclsolver.driver;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.experiment.ExperimentUtil;

/**
 * With range reduction on, each integer attribute is searched within the range its constants give.
 */
public class IntegerRangeReductionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void rangeReductionOff() {
		// The flag is static, so it is turned off after every test, or later tests in the same JVM
		// would also search with reduced ranges.
		Problem.useRangeReduction = false;
	}

	/**
	 * One not-equal comparison leaves values on both sides of its constant in the range.
	 */
	@Test
	public void notEqualToKeepsValuesBesideTheConstant() throws Exception {
		Problem.useRangeReduction = true;
		// The range must keep values other than 0, or no capacity can make the query true.
		String query = "Garage.allInstances()->exists(g|g.capacity<>0)";
		ODGGUI.solve("src/test/resources/models/Multi.uml", query, "Random", 20, folder.getRoot().getAbsolutePath());
		assertEquals("true", new ExperimentUtil().verifyResult(query));
	}
}
