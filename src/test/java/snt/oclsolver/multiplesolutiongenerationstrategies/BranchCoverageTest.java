package snt.oclsolver.multiplesolutiongenerationstrategies;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;

public class BranchCoverageTest extends SolutionChecks {

	@Test
	public void solvesOncePerBranch() throws Exception {
		String query = "context Vehicle inv: if self.speed > 100 then self.wheels = 4"
				+ " else if self.speed > 50 then self.wheels = 3 else self.wheels = 2 endif endif";
		assertOneSolutionPerPart(
				new BranchCoverage(query, diagrams, 1, 500, SearchAlgorithmEnum.AVM, "simple")
						.generateMultipleSolutions(),
				"context Vehicle inv: (self.speed > 100 and self.wheels = 4)",
				"context Vehicle inv: (self.speed > 50 and self.wheels = 3)",
				"context Vehicle inv: (self.speed <= 50 and self.wheels = 2)");
	}
}
