package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class ClauseCoverageTest extends SolutionChecks {

	/** speed and wheels are inherited by Car and Truck, yet each clause is solved once. */
	@Test
	public void solvesOncePerClauseOfOr() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.speed > 100 or v.wheels = 4)";
		// Each variant makes one clause true and the other false, so each clause alone decides the
		// or.
		assertOneSolutionPerPart(
				new ClauseCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("speed", "wheels")), "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.speed > 100 and v.wheels <> 4)",
				"Vehicle.allInstances()->forAll(v | v.speed <= 100 and v.wheels = 4)");
		// Every solution must still satisfy the original query.
		assertHoldsOnAll(query);
	}

	@Test
	public void solvesOncePerOtherLiteralInAnd() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.color <> Color::RED and v.speed > 10)";
		// color <> RED is replaced by each other literal in turn; the speed clause is kept as it
		// is.
		assertOneSolutionPerPart(
				new ClauseCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.color = Color::GREEN and v.speed > 10)",
				"Vehicle.allInstances()->forAll(v | v.color = Color::BLUE and v.speed > 10)");
	}

	/** Removing the last of several and-clauses leaves a well formed query. */
	@Test
	public void removesLastAndClauseOfRepeatedAttribute() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.color <> Color::RED and v.speed > 10 and v.color <> Color::GREEN)";
		// Only BLUE differs from both RED and GREEN, so there is one variant, and the trailing
		// "and" is dropped with the last clause.
		assertOneSolutionPerPart(
				new ClauseCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.color = Color::BLUE and v.speed > 10)");
	}

	/** A later part joined by or is rewritten as a disjunction although an earlier part used and. */
	@Test
	public void judgesEachPartByItsOwnConnective() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.speed > 5 and v.wheels > 2)"
				+ " and Vehicle.allInstances()->forAll(v | v.speed > 100 or v.wheels = 3)";
		// one variant per clause of the or-part; as a conjunction it gave none
		assertEquals(2, new ClauseCoverage(query, diagrams, 1, 100, SearchAlgorithmEnum.AVM,
				new ArrayList<String>(Arrays.asList("speed", "wheels")), "simple").generateMultipleSolutions().size());
	}

	/** The solver cannot score a select compared with a collection; each variant fails alone. */
	@Test
	public void survivesVariantsTheSolverRejects() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.speed > 100 or v.wheels = 4)"
				+ " and Vehicle.allInstances()->select(v | v.speed > 1) = Vehicle.allInstances()";
		// Each variant fails by itself; the result is empty and no exception reaches the caller.
		assertTrue(new ClauseCoverage(query, diagrams, 1, 100, SearchAlgorithmEnum.AVM,
				new ArrayList<String>(Arrays.asList("speed", "wheels")), "simple").generateMultipleSolutions().isEmpty());
	}
}
