package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class PartitionCoverageTest extends SolutionChecks {

	@Test
	public void solvesOncePerClassOfTheHierarchy() throws Exception {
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
		assertOneSolutionPerPart(
				new PartitionCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.color = Color::GREEN and v.speed <= 10)",
				"Vehicle.allInstances()->forAll(v | v.color = Color::BLUE and v.speed <= 10)");
	}
}
