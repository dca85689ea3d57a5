package snt.oclsolver.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Each query is solved with AVM on the case-study model, whose fitness goes through one strategy,
 * and then checked by evaluating it on the objects the solve left.
 */
public class StrategySolveTest {

	private static final String MODEL = "examples/Case Study/testclass.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";

	private final ExperimentUtil experimentUtil = new ExperimentUtil();

	private ArrayList<ClassifierTuple> solve(String query) throws Exception {
		return solve(MODEL, query);
	}

	private ArrayList<ClassifierTuple> solve(String model, String query) throws Exception {
		return ODGGUI.solve(model, query, "AVM", 300, DIAGRAMS);
	}

	private void assertSolved(String query) throws Exception {
		solve(query);
		// The query doubles as the failure message; the check runs on the object diagram this
		// solve left.
		assertEquals(query, "true", experimentUtil.verifyResult(query));
	}

	@Test
	public void forAll() throws Exception {
		assertSolved("Meeting.allInstances()->forAll(m|m.durationInHours=170)");
	}

	@Test
	public void exists() throws Exception {
		assertSolved("ProjectAccount.allInstances()->exists(p|p.balance=200)");
	}

	@Test
	public void one() throws Exception {
		assertSolved("ProjectAccount.allInstances()->one(a|a.balance=95)");
	}

	/**
	 * One variable has no pairs of variables to average over.
	 */
	@Test
	public void isUnique() throws Exception {
		assertSolved("ProjectAccount.allInstances()->isUnique(p|p.leavesAvailed>100)");
	}

	@Test
	public void selectWithSize() throws Exception {
		assertSolved("Meeting.allInstances()->select(m|m.durationInHours>5)->size()=2");
	}

	/**
	 * size() without select: every object counts.
	 */
	@Test
	public void sizeNotEqual() throws Exception {
		assertSolved("Meeting.allInstances()->size()<>1");
	}

	/**
	 * On the solved objects: forAll adds up the objects' distances, exists takes the closest
	 * object, select-size counts the objects still to change. The ">" query is scored by the ">="
	 * fitness, which hands over ">=": the strategy must use the query's own comparison.
	 */
	@Test
	public void distancesOfTheSolvedObjects() throws Exception {
		String query = "Meeting.allInstances()->select(m|m.durationInHours>5)->size()>1";
		ArrayList<ClassifierTuple> tuples = solve(query);
		ArrayList<ClassifierValueTuple> objects = tuples.get(0).getObjectTuples();
		// At least two objects are needed, so one can satisfy the predicate while the rest do not.
		assertTrue(objects.size() >= 2);
		ArrayList<IntegerValueTuple> durations = new ArrayList<IntegerValueTuple>();
		for (ClassifierValueTuple cvt : objects)
			durations.add((IntegerValueTuple) cvt.getAttributeValues().get(0));
		FitnessCalculator fc = new FitnessCalculator();
		ForAllStrategy forAll = new ForAllStrategy();
		ExistsStrategy exists = new ExistsStrategy();
		SelectWithSizeStrategy selectSize = new SelectWithSizeStrategy(false);

		// one object satisfies "durationInHours > 5", the others are 3 away from it
		for (IntegerValueTuple duration : durations)
			duration.setValue(3);
		// Duration 3 is 3 short of "> 5" (6 - 3), so forAll sums 3 for each of the other objects.
		durations.get(0).setValue(10);
		assertEquals(3 * (durations.size() - 1), forAll.calculateDistance(tuples, query, fc, ""), 0);
		assertEquals(0, exists.calculateDistance(tuples, query, fc, ""), 0);
		// The count is 1, so "> 1" needs one more satisfying object.
		double oneMissing = selectSize.calculateDistance(tuples, query, fc, ">=");
		assertTrue(oneMissing > 0);

		// none satisfies: exists takes the closest object, select-size misses two
		durations.get(0).setValue(2);
		assertEquals(3 * (durations.size() - 1) + 4, forAll.calculateDistance(tuples, query, fc, ""), 0);
		assertEquals(3, exists.calculateDistance(tuples, query, fc, ""), 0);
		assertTrue(selectSize.calculateDistance(tuples, query, fc, ">=") > oneMissing);

		// At 6 every object satisfies the predicate, and with at least two of them, "> 1" holds.
		for (IntegerValueTuple duration : durations)
			duration.setValue(6);
		assertEquals(0, forAll.calculateDistance(tuples, query, fc, ""), 0);
		assertEquals(0, selectSize.calculateDistance(tuples, query, fc, ">="), 0);
	}

	/**
	 * Several customers are linked to one account: each of them gets the account's distance, so
	 * exists over the navigation is solved.
	 */
	@Test
	public void existsOverLinkedObjects() throws Exception {
		String query = "Customer.allInstances()->exists(c | c.account.balance = 100)";
		solve("src/test/resources/xmlserialization/ShopModel.uml", query);
		assertEquals(query, "true", experimentUtil.verifyResult(query));
	}

	/**
	 * Vehicle.allInstances() holds the Car and Truck objects too, which are in variables of their
	 * own: one satisfying object of any of them is enough for exists, and all count for forAll.
	 */
	@Test
	public void collectionSpansTheSubclassVariables() throws Exception {
		String query = "Vehicle.allInstances()->exists(v|v.speed=3)";
		ArrayList<ClassifierTuple> tuples = solve("src/test/resources/models/Multi.uml", query);
		assertEquals(3, tuples.size());
		for (ClassifierTuple ct : tuples)
			for (ClassifierValueTuple cvt : ct.getObjectTuples())
				for (ValueTuple vt : cvt.getAttributeValues())
					if (vt.getRelatedProperty().getRoleeName().equals("speed"))
						((IntegerValueTuple) vt).setValue(ct.getClassName().equals("Car") ? 3 : 10);
		FitnessCalculator fc = new FitnessCalculator();
		assertEquals(0, new ExistsStrategy().calculateDistance(tuples, query, fc, ""), 0);
		assertEquals(16, new ForAllStrategy().calculateDistance(tuples, query, fc, ""), 0);
	}
}
