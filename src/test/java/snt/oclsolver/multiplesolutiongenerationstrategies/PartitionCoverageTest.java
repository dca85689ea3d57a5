/*
 * Checks PartitionCoverage, which is given the attribute names to vary and saves one object
 * diagram per partition of the query. In the expected parts oclIsKindOf becomes oclIsTypeOf for
 * each class, so a vehicle must be exactly that class and not a subclass. A <> literal becomes an
 * = on each other literal, with the remaining comparison negated. The last two tests check only
 * the number of results, including an empty list when no variant can be solved.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class PartitionCoverageTest extends SolutionChecks {

	@Test
	public void solvesOncePerClassOfTheHierarchy() throws Exception {
		// The expected parts use oclIsTypeOf while the query uses oclIsKindOf: a diagram holding
		// only a Car satisfies the Car part and not the Vehicle part.
		String query = "Vehicle.allInstances()->exists(v | v.oclIsKindOf(Vehicle) and v.speed > 10)";
		assertOneSolutionPerPart(
				new PartitionCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("speed")), "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->exists(v | v.oclIsTypeOf(Vehicle) and v.speed > 10)",
				"Vehicle.allInstances()->exists(v | v.oclIsTypeOf(Car) and v.speed > 10)",
				"Vehicle.allInstances()->exists(v | v.oclIsTypeOf(Truck) and v.speed > 10)");
	}

	/** Each other literal gives one partition, in which the other comparison is negated. */
	@Test
	public void solvesOncePerOtherLiteral() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.color <> Color::RED and v.speed > 10)";
		// speed > 10 appears as speed <= 10 in both expected parts, so a diagram that kept the
		// original comparison would match neither.
		assertOneSolutionPerPart(
				new PartitionCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.color = Color::GREEN and v.speed <= 10)",
				"Vehicle.allInstances()->forAll(v | v.color = Color::BLUE and v.speed <= 10)");
	}

	/** Each slot not varied keeps its own class, so three occurrences give three variants. */
	@Test
	public void keepsOwnClassOfEachOtherOccurrence() throws Exception {
		String part = "Vehicle.allInstances()->exists(v | v.oclIsTypeOf(%s) and v.speed > 1"
				+ " or v.oclIsTypeOf(Car) and v.speed > 2 or v.oclIsTypeOf(Truck) and v.speed > 3)";
		// The query passed in has oclIsKindOf in all three slots while the expected parts have
		// oclIsTypeOf in all three: every occurrence is rewritten, and only the first one takes
		// each class in turn.
		assertOneSolutionPerPart(
				new PartitionCoverage(String.format(part, "Vehicle").replace("oclIsTypeOf", "oclIsKindOf"), diagrams, 1,
						300, SearchAlgorithmEnum.AVM, new ArrayList<String>(Arrays.asList("speed")), "simple")
						.generateMultipleSolutions(),
				String.format(part, "Vehicle"), String.format(part, "Car"), String.format(part, "Truck"));
	}

	/** A select with the <> literal as the last "->" segment. */
	@Test
	public void readsSelectAsLastSegment() throws Exception {
		// The <> literal sits inside a select nested in the exists body, after the last "->" of
		// the query.
		String query = "Vehicle.allInstances()->exists(v | v.speed > 10"
				+ " and Vehicle.allInstances()->select(w | w.color <> Color::RED) = Vehicle.allInstances())";
		// Only the count is checked: two results, as many as the other literals of Color in
		// solvesOncePerOtherLiteral.
		assertEquals(2, new PartitionCoverage(query, diagrams, 1, 100, SearchAlgorithmEnum.AVM,
				new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions().size());
	}

	/** The solver cannot score a select compared with a collection; each variant fails alone. */
	@Test
	public void survivesVariantsTheSolverRejects() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.color <> Color::RED)"
				+ " and Vehicle.allInstances()->select(v | v.speed > 1) = Vehicle.allInstances()";
		// The test passes only if generation returns an empty list instead of throwing, so one
		// failing variant must not end the run of the others.
		assertTrue(new PartitionCoverage(query, diagrams, 1, 100, SearchAlgorithmEnum.AVM,
				new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions().isEmpty());
	}
}
