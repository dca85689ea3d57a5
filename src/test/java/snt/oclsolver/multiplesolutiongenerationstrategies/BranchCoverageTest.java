package snt.oclsolver.multiplesolutiongenerationstrategies;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;

public class BranchCoverageTest extends SolutionChecks {

	private ArrayList<ArrayList<ClassifierTuple>> solve(String query) {
		return new BranchCoverage(query, diagrams, 1, 300, SearchAlgorithmEnum.AVM, "simple").generateMultipleSolutions();
	}

	@Test
	public void solvesOncePerBranch() throws Exception {
		String query = "context Vehicle inv: if self.speed > 100 then self.wheels = 4"
				+ " else if self.speed > 50 then self.wheels = 3 else self.wheels = 2 endif endif";
		// The last case negates only the nearest condition, speed <= 50, without also adding speed
		// <= 100.
		assertOneSolutionPerPart(
				new BranchCoverage(query, diagrams, 1, 500, SearchAlgorithmEnum.AVM, "simple")
						.generateMultipleSolutions(),
				"context Vehicle inv: (self.speed > 100 and self.wheels = 4)",
				"context Vehicle inv: (self.speed > 50 and self.wheels = 3)",
				"context Vehicle inv: (self.speed <= 50 and self.wheels = 2)");
	}

	/** A plain else holds only where the if condition fails. */
	@Test
	public void elseBranchNegatesTheIfCondition() throws Exception {
		// The negation of < is >=, on the same constant.
		assertOneSolutionPerPart(
				solve("context Vehicle inv: if self.speed < 990 then self.wheels = 4 else self.wheels = 2 endif"),
				"context Vehicle inv: (self.speed < 990 and self.wheels = 4)",
				"context Vehicle inv: (self.speed >= 990 and self.wheels = 2)");
	}

	/** A last else of just null adds no case, so it is not solved. */
	@Test
	public void skipsTrailingNullBranch() throws Exception {
		// Two cases are solved and two .uml files are saved, one per solved case.
		assertEquals(2, solve("context Vehicle inv: if self.speed > 100 then self.wheels = 4"
				+ " else if self.speed > 50 then self.wheels = 3 else null endif endif").size());
		assertEquals(2, folder.getRoot().listFiles((dir, name) -> name.endsWith(".uml")).length);
	}

	/**
	 * A branch whose solving throws (here an "or" of three predicates on two attributes, whose
	 * scoring reads past the predicate distances) leaves the other branch solved.
	 */
	@Test
	public void keepsOtherBranchesWhenOneFails() throws Exception {
		// Only the first branch's solution remains; the failing branch adds nothing and does not
		// stop the run.
		assertOneSolutionPerPart(
				solve("context Vehicle inv: if self.speed > 100 then self.wheels = 4 else (self.wheels = 2 or self.wheels = 3 or self.speed = 1) endif"),
				"context Vehicle inv: (self.speed > 100 and self.wheels = 4)");
	}

	@Test
	public void negatesBooleanCondition() throws Exception {
		// This model gives Vehicle the boolean attribute active, which the else-if tests bare.
		useModel(FLEET);
		assertOneSolutionPerPart(
				solve("context Vehicle inv: if self.speed > 100 then self.wheels = 4"
						+ " else if self.active then self.wheels = 3 else self.wheels = 2 endif endif"),
				"context Vehicle inv: (self.speed > 100 and self.wheels = 4)",
				"context Vehicle inv: (self.active and self.wheels = 3)",
				"context Vehicle inv: (not self.active and self.wheels = 2)");
	}

	/** A last branch that compares with false is a case of its own; only a bare false is left out. */
	@Test
	public void keepsLastBranchComparingWithFalse() {
		// Three parts: comparing with false counts as a case of its own.
		assertEquals(3, new IfElseExpressionHelper().populateIfElseConstraintParts("context Vehicle inv: if self.speed > 100"
				+ " then self.wheels = 4 else if self.speed > 50 then self.wheels = 3 else self.active = false endif endif").size());
	}

	/** A condition on allInstances() without a comparison is negated whole. */
	@Test
	public void negatesConditionOnAllInstances() {
		// Index 1 is the else part, whose condition has no comparison operator to flip.
		assertEquals("context Garage inv: (not Vehicle.allInstances()->notEmpty() and self.capacity = 2)",
				new IfElseExpressionHelper().populateIfElseConstraintParts("context Garage inv: if Vehicle.allInstances()->notEmpty()"
						+ " then self.capacity = 4 else self.capacity = 2 endif").get(1));
	}

	@Test
	public void negatesSizeOfNavigation() throws Exception {
		useModel(FLEET);
		// size() > 1 is negated as size() <= 1 on the same navigation.
		assertOneSolutionPerPart(
				solve("context Garage inv: if self.capacity > 100 then self.capacity = 101"
						+ " else if self.vehicles->size() > 1 then self.capacity = 3 else self.capacity = 2 endif endif"),
				"context Garage inv: (self.capacity > 100 and self.capacity = 101)",
				"context Garage inv: (self.vehicles->size() > 1 and self.capacity = 3)",
				"context Garage inv: (self.vehicles->size() <= 1 and self.capacity = 2)");
	}

	/** The letters "if" inside lifetime are no keyword. */
	@Test
	public void keepsIdentifierHoldingIf() throws Exception {
		useModel(FLEET);
		// Had "if" inside lifetime been taken as a keyword, the condition would be split wrongly.
		assertOneSolutionPerPart(
				solve("context Vehicle inv: if self.speed > 100 then self.wheels = 4"
						+ " else if self.lifetime > 50 then self.wheels = 3 else self.wheels = 2 endif endif"),
				"context Vehicle inv: (self.speed > 100 and self.wheels = 4)",
				"context Vehicle inv: (self.lifetime > 50 and self.wheels = 3)",
				"context Vehicle inv: (self.lifetime <= 50 and self.wheels = 2)");
	}
}
