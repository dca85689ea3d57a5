package snt.oclsolver.eocl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.eclipse.uml2.uml.InstanceSpecification;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Loads a class diagram into the OCL evaluator, with the objects the object script gives it, and
 * evaluates queries on them.
 */
public class EvaluatorTest {

	private ExperimentUtil util = new ExperimentUtil();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void resetStatics() {
		// Each test loads its own model into shared static state, so that state is reset before
		// every test.
		util.resetStaticMembers();
	}

	/**
	 * The problem's fitness reaches 0 only once the evaluator, holding the values of the problem's
	 * objects, finds the query true.
	 */
	@Test
	public void evaluatesQueryOnModelObjects() throws Exception {
		String model = "examples/Case Study/testclass.uml";
		String query = "ProjectAccount.allInstances()->exists(p|p.balance=200)";
		// The model is loaded before the runner is reset on it, and the driver's diagrams come
		// from that reset.
		util.loadModel(model);
		new SolverRunner().reset(model);
		FinalDriver driver = new FinalDriver();
		SimpleProblem problem = new SimpleProblem(query, driver.getclassDiag(), driver.getObjDiag(),
				ClassDiagramTestData.umlFileURI, new ArrayList<ClassifierTuple>());

		// Before any value is set, the fitness is above 0 and the evaluator finds the query false;
		// the two must agree.
		assertTrue(problem.getFitness() > 0);
		assertEquals("false", util.verifyResult(query));

		// The first query variable is ProjectAccount, and its first object is the one the object
		// script names.
		ClassifierValueTuple account = problem.getQueryVariables().get(0).getObjectTuples().get(0);
		assertEquals("projectaccount1", account.getObjectName());
		// Every attribute is set to 200, so balance gets 200 wherever it sits; a non-integer
		// attribute would throw ClassCastException.
		for (ValueTuple vt : account.getAttributeValues()) {
			((IntegerValueTuple) vt).setValue(200);
		}
		// The delta of 0.0 requires a fitness of exactly zero, not merely close to it.
		assertEquals(0.0, problem.getFitness(), 0.0);
		assertEquals("true", util.verifyResult(query));

		// A fresh evaluator with only the class the query names, and the account without a balance
		util.initializeEOCL(model, query, true);
		// The key set is compared as a list, so exactly one class may be present.
		assertEquals(Arrays.asList("ProjectAccount"),
				new ArrayList<String>(ClassDiagramTestData.getInstance().getClassifierMap().keySet()));
		// The fresh load gives the account no balance, so the query is false again.
		assertEquals("false", util.verifyResult(query));
	}

	/**
	 * The object script links the objects at the two ends of an association, each end navigable
	 * from the object at the other end.
	 */
	@Test
	public void linksObjectsOfAssociationEnds() throws Exception {
		String model = "src/test/resources/models/Company.uml";
		util.loadModel(model);
		new SolverRunner().reset(model);
		ClassDiagramTestData data = ClassDiagramTestData.getInstance();
		data.initClassesAndEOCL();
		IEvaluatorWrapper ieos = data.getIEOSWrapper();

		// The link must be navigable both ways: e.dept gives dept1 and d.staff gives employee1.
		assertEquals(Arrays.asList("dept1"), names(ieos.queryWithObjectResult("Employee.allInstances()->collect(e|e.dept)")));
		assertEquals(Arrays.asList("employee1"), names(ieos.queryWithObjectResult("Dept.allInstances()->collect(d|d.staff)")));
	}

	/**
	 * Each independent part of the query is solved on a load of the model of its own, and the
	 * color kept from an earlier load is written into the last load, and saved, as that load's
	 * literal.
	 */
	@Test
	public void enumerationValueOfEarlierQueryPart() throws Exception {
		String model = "src/test/resources/models/Multi.uml";
		String query = "Vehicle.allInstances()->exists(v|v.color=Color::GREEN) and Garage.allInstances()->exists(g|g.capacity=5)";
		ODGGUI.solve(model, query, "AVM", 500, folder.getRoot().getAbsolutePath());

		assertEquals("true", util.verifyResult(query));
		// This is the file saved from the last load, and it must hold that load's own literal, not
		// a reference into Multi.uml's Color.
		String saved = new String(Files.readAllBytes(new File(folder.getRoot(), "Object_Diagram_00.uml").toPath()), "UTF-8");
		assertFalse(saved, saved.contains("Multi.uml#_Color"));
	}

	private ArrayList<String> names(Object collection) {
		ArrayList<String> names = new ArrayList<String>();
		// The result must be a Collection, or the cast throws; elements that are not instance
		// specifications are skipped.
		for (Object o : (Collection<?>) collection) {
			if (o instanceof InstanceSpecification) {
				names.add(((InstanceSpecification) o).getName());
			}
		}
		return names;
	}
}
