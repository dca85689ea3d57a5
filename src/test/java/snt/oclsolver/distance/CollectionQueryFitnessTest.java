package snt.oclsolver.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;

import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Fitness of collection queries (includes, includesAll, exists, one, a size compared with "<>"):
 * each query is solved with AVM for one iteration, then its objects get chosen values and are
 * scored.
 */
public class CollectionQueryFitnessTest {

	private static final String CASE_STUDY = "examples/Case Study/testclass.uml";
	private static final String MULTI = "src/test/resources/models/Multi.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";

	private ArrayList<ClassifierTuple> solve(String model, String query, int iterations) throws Exception {
		return ODGGUI.solve(model, query, "AVM", iterations, DIAGRAMS);
	}

	/**
	 * Sets the attribute of the given name on one object.
	 */
	private void set(ClassifierValueTuple cvt, String attribute, int value) {
		// Every attribute of that role name is set; an object without it is left unchanged. The
		// cast assumes an integer attribute.
		for (ValueTuple vt : cvt.getAttributeValues())
			if (vt.getRelatedProperty().getRoleeName().equals(attribute))
				((IntegerValueTuple) vt).setValue(value);
	}

	/**
	 * The meeting's duration 0 matches, the account's balance 5 is 5 away from it (5 + k = 6). The
	 * account is scored on its own: an index of the meeting's matching object does not skip it.
	 */
	@Test(timeout = 60000)
	public void includesAllOverTwoClasses() throws Exception {
		String query = "Meeting.allInstances().durationInHours->includesAll(ProjectAccount.allInstances().balance)";
		ArrayList<ClassifierTuple> tuples = solve(CASE_STUDY, query, 1);
		// Every object gets both values; only the attributes an object has are changed.
		for (ClassifierTuple ct : tuples)
			for (ClassifierValueTuple cvt : ct.getObjectTuples()) {
				set(cvt, "durationInHours", 0);
				set(cvt, "balance", 5);
			}
		// balance 5 against duration 0 is a gap of 5, plus k = 1, giving 6.
		assertEquals(6, new FitnessCalculator(query, 1, tuples).getFitnessINCLUDESALLquery(), 0);
	}

	/**
	 * The select adds leavesAvailed to the account's attributes next to balance.
	 */
	@Test
	public void includesAfterSelect() throws Exception {
		String query = "ProjectAccount.allInstances()->select(p|p.leavesAvailed>3).balance->includes(200)";
		ArrayList<ClassifierTuple> tuples = solve(CASE_STUDY, query, 1);
		// Assumes the first tuple is ProjectAccount with at least one object.
		ClassifierValueTuple account = tuples.get(0).getObjectTuples().get(0);
		set(account, "leavesAvailed", 5);
		set(account, "balance", 200);
		assertEquals(0, new FitnessCalculator(query, 1, tuples).getFitnessINCLUDESquery(), 0);
	}

	/**
	 * Each vehicle carries one object-level operation (oclIsKindOf), so there is no bracketed
	 * result to read.
	 */
	@Test
	public void sizeNotEqualWithTypeTest() throws Exception {
		// Only checks that solving yields tuples, with no exception.
		assertFalse(solve(MULTI, "Vehicle.allInstances()->select(v| v.oclIsKindOf(Car) and v.speed>3)->size()<>1", 1).isEmpty());
	}

	/**
	 * The first meeting is off, the second satisfies the predicate: exists holds.
	 */
	@Test
	public void existsWithASatisfyingSecondObject() throws Exception {
		String query = "Meeting.allInstances()->exists(m| m.durationInHours>5 and m.durationInHours<10)";
		ArrayList<ClassifierTuple> tuples = solve(CASE_STUDY, query, 1);
		ClassifierTuple meetings = tuples.get(0);
		// Adds a second meeting next to the first.
		meetings.createMoreObjects(1, null);
		set(meetings.getObjectTuples().get(0), "durationInHours", 0);
		set(meetings.getObjectTuples().get(1), "durationInHours", 7);
		assertEquals(0, new FitnessCalculator(query, 1, tuples).getFitnessEXISTSquery(), 0);
	}

	/**
	 * The select's variable "done" holds the letters of "one".
	 */
	@Test
	public void oneAfterSelect() throws Exception {
		// Parsing must not read the variable "done" as the operation one.
		String query = "ProjectAccount.allInstances()->select(done| done.leavesAvailed>0)->one(p|p.balance=95)";
		ArrayList<ClassifierTuple> tuples = solve(CASE_STUDY, query, 1);
		ClassifierValueTuple account = tuples.get(0).getObjectTuples().get(0);
		set(account, "leavesAvailed", 1);
		set(account, "balance", 95);
		assertEquals(0, new FitnessCalculator(query, 1, tuples).getFitnessONEquery(), 0);
	}
}
