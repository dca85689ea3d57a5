package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class ClauseCoverageTest extends SolutionChecks {

	/** speed and wheels are inherited by Car and Truck, yet each clause is solved once. */
	@Test
	public void solvesOncePerClauseOfOr() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.speed > 100 or v.wheels = 4)";
		assertOneSolutionPerPart(
				new ClauseCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("speed", "wheels")), "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.speed > 100 and v.wheels <> 4)",
				"Vehicle.allInstances()->forAll(v | v.speed <= 100 and v.wheels = 4)");
		assertHoldsOnAll(query);
	}

	@Test
	public void solvesOncePerOtherLiteralInAnd() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.color <> Color::RED and v.speed > 10)";
		assertOneSolutionPerPart(
				new ClauseCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.color = Color::GREEN and v.speed > 10)",
				"Vehicle.allInstances()->forAll(v | v.color = Color::BLUE and v.speed > 10)");
	}
}
