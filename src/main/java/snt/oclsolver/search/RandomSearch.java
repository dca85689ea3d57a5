/*
 * Random search with two entry points. Given an individual, it re-draws in place the attributes of
 * non-matching classifier tuples each round via the factory until fitness is 0 or the stopping
 * criterion holds. Given a problem, it asks the factory for new individuals until one has fitness
 * 0. Setting a population has no effect.
 */
package snt.oclsolver.search;

import java.util.ArrayList;

import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Random Search Implementation
 *
 */
public class RandomSearch extends Search {

		
	@Override
	public void getSolution(Individual prevInd) {
		prevInd.evaluate();
		increaseIteration();
		if (prevInd.fitness_value == 0) {
			return;
		}
		double prevFitness = prevInd.fitness_value;
		// mark all object tuples of the initial structure as mutated
		makeMutatedForAllCvts(prevInd.problem.getQueryVariables());
		while (!isStoppingCriterionFulfilled()) {
			// Values are overwritten in place and earlier ones are not kept, so a better earlier
			// draw is lost.
			getiFactory().changePreviousIndividual(prevInd);
			prevInd.evaluate();
			increaseIteration();
			if (prevInd.fitness_value == 0) {
				return;
			}
			// Improvement is measured against the starting fitness, not the previous round.
			if (prevInd.fitness_value < prevFitness)
				reportImprovement();
		}
	}

	private void makeMutatedForAllCvts(
			ArrayList<ClassifierTuple> queryVariables) {
		for (ClassifierTuple ct:queryVariables){
			for (ClassifierValueTuple cvt:ct.getObjectTuples()){
				cvt.setMutated(true);
			}
		}
		
	}

	@Override
	public void getSolution(IProblem problem) {
		Individual best = getiFactory().createIndividual(problem);
		best.evaluate();
		increaseIteration();
		if (best.fitness_value == 0) {
			return;
		}
		Individual current = null;
		do {
			// The stopping criterion is checked before each new candidate, so the search may end
			// without a solution.
			if (isStoppingCriterionFulfilled()) {
				return;
			}
			// Every candidate is built on the same problem object passed in.
			current = getiFactory().createIndividual(problem);
			current.evaluate();
			increaseIteration();
		} while (current.fitness_value != 0);
	}

	@Override
	public void setPopulation(Individual[] population) {
				
	}
	@Override
	public String getShortName() {
		return "RS";
	}
}
