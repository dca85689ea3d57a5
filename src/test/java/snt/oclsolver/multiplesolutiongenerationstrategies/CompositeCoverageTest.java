package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class CompositeCoverageTest extends SolutionChecks {

	/** Each class of the hierarchy is combined with each other literal of the and-clause. */
	@Test
	public void solvesOncePerClassAndLiteral() throws Exception {
		String query = "Vehicle.allInstances()->exists(v | v.oclIsKindOf(Vehicle) and v.color <> Color::RED)";
		String part = "Vehicle.allInstances()->exists(v | v.oclIsTypeOf(%s) and v.color = Color::%s)";
		assertOneSolutionPerPart(
				new CompositeCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM,
						new ArrayList<String>(Arrays.asList("color")), "simple").generateMultipleSolutions(),
				String.format(part, "Vehicle", "GREEN"), String.format(part, "Vehicle", "BLUE"),
				String.format(part, "Car", "GREEN"), String.format(part, "Car", "BLUE"),
				String.format(part, "Truck", "GREEN"), String.format(part, "Truck", "BLUE"));
		assertHoldsOnAll(query);
	}
}
