/*
 * Checks that MultipleSolutionGenerator, run with AVM on the model that SolutionChecks loads,
 * saves one object diagram per query variant. A variant either swaps the class in oclIsKindOf for
 * each class of the hierarchy, or turns a <> comparison into an = on each other literal. Each test
 * hands the generator's results and the expected variant strings to assertOneSolutionPerPart,
 * which matches saved diagrams and variants both ways.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class MultipleSolutionGeneratorTest extends SolutionChecks {

	@Test
	public void solvesOncePerClassOfOclIsKindOf() throws Exception {
		// The query itself is one of the three expected parts: its Vehicle variant is the query
		// unchanged, next to the Car and Truck variants.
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
		// Besides matching a variant, every diagram must keep the original <> RED constraint,
		// which both GREEN and BLUE satisfy.
		assertHoldsOnAll(query);
	}

	/** Each slot not varied keeps its own class, so three occurrences give three variants. */
	@Test
	public void keepsOwnClassOfEachOtherOccurrence() throws Exception {
		// Only the %s slot varies; formatting it with Vehicle gives back exactly the query passed
		// to the generator.
		String part = "Vehicle.allInstances()->exists(v | v.oclIsKindOf(%s) and v.speed > 1"
				+ " or v.oclIsKindOf(Car) and v.speed > 2 or v.oclIsKindOf(Truck) and v.speed > 3)";
		assertOneSolutionPerPart(
				new MultipleSolutionGenerator(String.format(part, "Vehicle"), diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						"simple").generateMultipleSolutions(),
				String.format(part, "Vehicle"), String.format(part, "Car"), String.format(part, "Truck"));
	}

	/** Fuel is not compared with <>, so its literals are no candidates and generation ends. */
	@Test(timeout = 300000)
	public void endsWithAnotherEnumerationInTheQuery() throws Exception {
		// Fuel exists only in FLEET; useModel resets the static state before loading it.
		useModel(FLEET);
		// RED and GREEN are both excluded, so BLUE is the single variant left, and fuel = PETROL
		// is kept as written.
		assertOneSolutionPerPart(
				new MultipleSolutionGenerator("Vehicle.allInstances()->forAll(v | v.color <> Color::RED"
						+ " and v.color <> Color::GREEN and v.fuel = Fuel::PETROL)", diagrams, 1, 300,
						SearchAlgorithmEnum.AVM, "simple").generateMultipleSolutions(),
				"Vehicle.allInstances()->forAll(v | v.color = Color::BLUE and v.fuel = Fuel::PETROL)");
	}
}
