package snt.oclsolver.distance;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * A forAll whose predicate joins comparisons with "and", "or", "implies" or "xor" is scored by
 * folding its brackets one by one (NestedBooleanOperatorParser, LogicalOperatorFitnessFunctions).
 */
public class BooleanOperatorDistanceTest {

	private static final String CASE_STUDY = "examples/Case Study/testclass.uml";
	private static final String MULTI = "src/test/resources/models/Multi.uml";
	private static final String FORM = "src/test/resources/models/Form.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";

	/**
	 * Solves the query a little, then gives every object the same values (booleans true) and
	 * scores the forAll on them.
	 */
	private double score(String model, String query, int number, String colour) throws Exception {
		// One AVM iteration only builds the objects; their values are overwritten below.
		ArrayList<ClassifierTuple> tuples = ODGGUI.solve(model, query, "AVM", 1, DIAGRAMS);
		for (ClassifierTuple ct : tuples)
			for (ClassifierValueTuple cvt : ct.getObjectTuples())
				for (ValueTuple vt : cvt.getAttributeValues())
					if (vt instanceof EnumerationValueTuple) {
						EnumerationValueTuple color = (EnumerationValueTuple) vt;
						color.setValue(color.getValue().getEnumeration().getOwnedLiteral(colour));
					} else if (vt instanceof BooleanValueTuple)
						((BooleanValueTuple) vt).setValue(true);
					else
						((IntegerValueTuple) vt).setValue(number);
		return new FitnessCalculator(query, 1, tuples).getFitnessALLquery(false);
	}

	/**
	 * Objects whose comparisons all hold (values 5, booleans true) score 0.
	 */
	private void assertHolds(String model, String query) throws Exception {
		// A delta of 0: the score must be exactly 0, not just small.
		assertEquals(query, 0, score(model, query, 5, null), 0);
	}

	@Test
	public void impliesChain() throws Exception {
		// With all values 5, every comparison holds (5 > 1, 5 > 2, 5 > 3), so each implies holds.
		assertHolds(CASE_STUDY, "ProjectAccount.allInstances()->forAll(p| p.balance>1 implies p.leavesAvailed>2 implies p.leavesRemaining>3)");
	}

	@Test
	public void xorChain() throws Exception {
		// true xor true xor true is true, and f1 = 5 > 1, so the predicate holds.
		assertHolds(FORM, "Form.allInstances()->forAll(f| (f.b1 xor f.b2 xor f.b3) and f.f1>1)");
	}

	/**
	 * The car stands at speed 0, wheels 0, seats 0 and colour BLUE. Each predicate is scored with
	 * the car's distance to the whole predicate, here the smallest one, 1 (the colour), as "or" is
	 * last. The first bracket costs 1 + 1, the second 1, and the "or" between them takes the
	 * second.
	 */
	@Test
	public void orOfTwoBracketsSeesBoth() throws Exception {
		double distance = score(MULTI, "Car.allInstances()->forAll(c| (c.speed>1 and c.wheels>2) or (c.seats>3 or c.color=Color::RED))", 0, "BLUE");
		assertEquals(IntegerDistanceCalculator.normalize(1), distance, 1e-9);
	}

	@Test
	public void variableHoldingAnd() throws Exception {
		// The variable "hand" contains "and". Splitting on operators must not cut it.
		assertHolds(CASE_STUDY, "ProjectAccount.allInstances()->forAll(hand| (hand.balance>1 and hand.leavesAvailed>2) or hand.leavesRemaining>3)");
	}

	@Test
	public void variableStartingWithOr() throws Exception {
		// The variable "origin" starts with "or". Splitting must not read it as an operator.
		assertHolds(CASE_STUDY, "ProjectAccount.allInstances()->forAll(origin| (origin.balance>1 and origin.leavesAvailed>2) or origin.leavesRemaining>3)");
	}

	@Test
	public void variableHoldingXor() throws Exception {
		// The variable "boxor" ends in "xor". Splitting must not read it as an operator.
		assertHolds(CASE_STUDY, "ProjectAccount.allInstances()->forAll(boxor| (boxor.balance>1 and boxor.leavesAvailed>2) or boxor.leavesRemaining>3)");
	}

	@Test
	public void elevenPredicates() throws Exception {
		// Eleven comparisons joined by "or", all holding with value 5. Bracket folding must handle
		// more than ten parts.
		assertHolds(FORM, "Form.allInstances()->forAll(f| f.f1>1 or f.f2>1 or f.f3>1 or f.f4>1 or f.f5>1 or f.f6>1 or f.f7>1 or f.f8>1 or f.f9>1 or f.f10>1 or f.f11>1)");
	}
}
