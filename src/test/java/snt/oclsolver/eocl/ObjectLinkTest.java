package snt.oclsolver.eocl;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.experiment.ExperimentUtil;

/**
 * Removes the link between the employee and the department that the object script links.
 */
public class ObjectLinkTest {

	private static final String MODEL = "src/test/resources/models/Company.uml";

	private IEvaluatorWrapper ieos;

	@Before
	public void load() {
		ExperimentUtil util = new ExperimentUtil();
		// The statics are reset before the model is loaded, and the evaluator is set up only after
		// the runner reset, so the object script's link is in place.
		util.resetStaticMembers();
		util.loadModel(MODEL);
		new SolverRunner().reset(MODEL);
		ClassDiagramTestData data = ClassDiagramTestData.getInstance();
		data.initClassesAndEOCL();
		ieos = data.getIEOSWrapper();
	}

	/**
	 * Given as the search gives it, with the target's role; the employee keeps its age.
	 */
	@Test
	public void removingLinkKeepsOtherValues() throws Exception {
		ieos.insertValue("Employee", "age", "employee1", 30);
		// The source role is passed as "XXX"; the removal has to work from the target role "staff"
		// alone.
		ieos.removeObjLink("Employee", "employee1", "staff", "XXX", "dept1", "Dept");

		assertUnlinked();
		assertEquals("true", ieos.query("Employee.allInstances()->exists(e|e.age = 30)"));
	}

	/**
	 * Only the source's role, of an association that owns none of its ends.
	 */
	@Test
	public void removingLinkBySourceRole() throws Exception {
		// With no target role, the link is found through the source role "dept" alone.
		ieos.removeObjLink("Employee", "employee1", "", "dept", "dept1", "Dept");

		assertUnlinked();
	}

	private void assertUnlinked() throws Exception {
		// Both ends are checked, so a link left on either side fails the test.
		assertEquals("true", ieos.query("Employee.allInstances()->forAll(e|e.dept.oclIsUndefined()) and Dept.allInstances()->forAll(d|d.staff->isEmpty())"));
	}
}
