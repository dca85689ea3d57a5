package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class CompositeCoverageTest extends SolutionChecks {

	/** Each class of the hierarchy is combined with each other literal of the and-clause. */
	@Test
	public void solvesOncePerClassAndLiteral() throws Exception {
		String query = "Vehicle.allInstances()->exists(v | v.oclIsKindOf(Vehicle) and v.color <> Color::RED)";
		String part = "Vehicle.allInstances()->exists(v | v.oclIsTypeOf(%s) and v.color = Color::%s)";
		// Three classes times the two literals other than RED gives six parts. Each part swaps
		// oclIsKindOf for oclIsTypeOf and <> for =.
		assertOneSolutionPerPart(
				new CompositeCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions(),
				String.format(part, "Vehicle", "GREEN"), String.format(part, "Vehicle", "BLUE"),
				String.format(part, "Car", "GREEN"), String.format(part, "Car", "BLUE"),
				String.format(part, "Truck", "GREEN"), String.format(part, "Truck", "BLUE"));
		// Every variant only narrows the query, so each saved diagram must still satisfy the
		// original <> RED.
		assertHoldsOnAll(query);
	}

	/**
	 * The and-part between the two enumeration parts leaves the last one to the enumeration
	 * rewrite, which gives the other two literals.
	 */
	@Test
	public void rewritesLaterEnumPartAfterAndPart() throws Exception {
		String query = "Vehicle.allInstances()->exists(v | v.color <> Color::RED)"
				+ " and Vehicle.allInstances()->exists(v | v.speed > 5 and v.wheels = 4)"
				+ " and Vehicle.allInstances()->exists(v | v.color <> Color::GREEN)";
		// Only the count is checked here; the saved diagrams are not evaluated.
		assertEquals(4, new CompositeCoverage(query, diagrams, 1, 100, SearchAlgorithmEnum.AVM,
				new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions().size());
	}

	/** The solver cannot score a select compared with a collection; each variant fails alone. */
	@Test
	public void survivesVariantsTheSolverRejects() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.color <> Color::RED)"
				+ " and Vehicle.allInstances()->select(v | v.speed > 1) = Vehicle.allInstances()";
		// A variant the solver rejects is dropped instead of aborting the run, so the result is an
		// empty list, not an exception.
		assertTrue(new CompositeCoverage(query, diagrams, 1, 100, SearchAlgorithmEnum.AVM,
				new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions().isEmpty());
	}
}
