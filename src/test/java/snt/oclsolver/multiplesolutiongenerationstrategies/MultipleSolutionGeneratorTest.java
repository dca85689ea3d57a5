package snt.oclsolver.multiplesolutiongenerationstrategies;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class MultipleSolutionGeneratorTest extends SolutionChecks {

	@Test
	public void solvesOncePerClassOfOclIsKindOf() throws Exception {
		String query = "Vehicle.allInstances()->exists(v | v.oclIsKindOf(Vehicle) and v.speed > 10)";
		assertOneSolutionPerPart(
				new MultipleSolutionGenerator(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM, "simple")
						.generateMultipleSolutions(),
				query,
				"Vehicle.allInstances()->exists(v | v.oclIsKindOf(Car) and v.speed > 10)",
				"Vehicle.allInstances()->exists(v | v.oclIsKindOf(Truck) and v.speed > 10)");
	}

	/** Every vehicle, car and truck takes each other literal, which the AVM must keep once found. */
	@Test
	public void solvesOncePerOtherLiteralOfNotEqual() throws Exception {
		String query = "Vehicle.allInstances()->forAll(v | v.color <> Color::RED)";
		assertOneSolutionPerPart(
				new MultipleSolutionGenerator(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM, "simple")
						.generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.color = Color::GREEN)",
				"Vehicle.allInstances()->forAll(v | v.color = Color::BLUE)");
		assertHoldsOnAll(query);
	}
}
