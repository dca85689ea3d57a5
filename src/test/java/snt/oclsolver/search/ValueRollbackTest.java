/*
 * Checks that AVM and HillClimbing put back a string, enumeration or integer value whose trial
 * does not lower the distance. One test runs AVM end to end through ODGGUI.solve; the other three
 * build an Individual with individual() and call HillClimbing's methods on it directly. Each query
 * also has a conjunct that cannot hold (count > 10 and count < 5, or open and not open), so the
 * search cannot stop by solving it. The value under test is then judged only by its own conjunct.
 */
package snt.oclsolver.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;

import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * A value tried by a search that does not lower the distance is put back, so the objects keep the
 * values that the stored distance belongs to.
 */
public class ValueRollbackTest {

	private static final String MODEL = "src/test/resources/models/Stock.uml";

	/**
	 * Shared by the helper and the tests: individual() sets its factory type to simple, so each
	 * test calls it before using hc.
	 */
	private final HillClimbing hc = new HillClimbing();

	/**
	 * Resets the static state and reloads Stock.uml on every call, so each test starts from a
	 * freshly loaded model and problem.
	 */
	private Individual individual(String query) {
		ExperimentUtil experimentUtil = new ExperimentUtil();
		experimentUtil.resetStaticMembers();
		experimentUtil.loadModel(MODEL);
		ClassDiagramTestData.getInstance().reset(MODEL);
		FinalDriver driver = new FinalDriver();
		Problem p = new SimpleProblem(query, driver.getclassDiag(), driver.getObjDiag(),
				ClassDiagramTestData.umlFileURI, new ArrayList<ClassifierTuple>());
		hc.iFactory.setType("simple");
		return hc.getiFactory().createIndividual(p);
	}

	/**
	 * Collects every attribute value of the given class across all objects of all tuples, in tuple
	 * order; the tests use the first one found.
	 */
	private static ArrayList<ValueTuple> values(ArrayList<ClassifierTuple> tuples, Class<?> type) {
		ArrayList<ValueTuple> found = new ArrayList<ValueTuple>();
		for (ClassifierTuple ct : tuples)
			for (ClassifierValueTuple cvt : ct.getObjectTuples())
				for (ValueTuple vt : cvt.getAttributeValues())
					if (type.isInstance(vt))
						found.add(vt);
		return found;
	}

	@Test
	public void avmKeepsStringWhenConstantIsWorse() throws Exception {
		ArrayList<ClassifierTuple> result = ODGGUI.solve(MODEL,
				"Item.allInstances()->exists(i| i.label <> 'abc' and i.count > 10 and i.count < 5)", "AVM", 100,
				"ObjectDiagramModel");
		// Every string the solve leaves must differ from 'abc'; a tried 'abc' that made label <>
		// 'abc' false must have been undone.
		for (ValueTuple vt : values(result, StringValueTuple.class))
			assertNotEquals("abc", ((StringValueTuple) vt).getValue());
	}

	@Test
	public void hillClimbingKeepsStringWhenConstantIsWorse() {
		Individual ind = individual("Item.allInstances()->forAll(i| i.label <> 'abc' and i.open and not i.open)");
		StringValueTuple label = (StringValueTuple) values(ind.problem.getQueryVariables(), StringValueTuple.class).get(0);
		// Setting xyz and then evaluating makes fitness_value belong to xyz before the string
		// search starts from it.
		label.setValue("xyz");
		ind.evaluate();
		hc.calculateFitnessForString(label, ind);
		// Any string tried that does not lower the distance, such as the constant 'abc', must be
		// replaced by xyz again.
		assertEquals("xyz", label.getValue());
	}

	@Test
	public void hillClimbingKeepsBestLiteral() {
		Individual ind = individual("Item.allInstances()->forAll(i| i.level = Level::MID and i.open and not i.open)");
		EnumerationValueTuple level = (EnumerationValueTuple) values(ind.problem.getQueryVariables(),
				EnumerationValueTuple.class).get(0);
		// Starts from the literal at index 1 and evaluates, so distance is the fitness of that
		// starting literal.
		level.setValue(((EnumerationTuple) level.getRelatedProperty()).getLiterals().get(1));
		ind.evaluate();
		double distance = ind.fitness_value;
		hc.calculateFitnessForEnumeration(level, ind);
		// Afterwards the literal must be MID and the fitness must equal the distance recorded
		// before the call, so the objects hold the value that the stored fitness belongs to.
		assertEquals("MID", level.getValue().getName());
		assertEquals(distance, ind.fitness_value, 0.0);
	}

	/**
	 * At the best value both neighbours are worse: the search ends there, not on a neighbour.
	 */
	@Test
	public void hillClimbingIntegerEndsOnBestValue() {
		Individual ind = individual("Item.allInstances()->forAll(i| i.count = 30 and i.open and not i.open)");
		IntegerValueTuple count = (IntegerValueTuple) values(ind.problem.getQueryVariables(), IntegerValueTuple.class)
				.get(0);
		// Starting at the target 30, the conjunct count = 30 has distance zero, while 29 or 31
		// would give a positive distance and must each be undone.
		count.setValue(30);
		hc.setMaxIterations(20);
		hc.getSolution(ind);
		assertEquals(30, (int) count.getValue());
	}
}
