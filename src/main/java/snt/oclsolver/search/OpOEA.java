/*
 * Search that keeps a single working individual, repeatedly mutating and evaluating it through the
 * inherited mutateAndEvaluateOffspring until fitness reaches 0 or the stopping criterion holds.
 * The problem-based variant also keeps a best individual, resets the working one from it when the
 * working one is worse, and on success writes the solved values back into the caller's problem.
 */
package snt.oclsolver.search;

import java.util.ArrayList;

import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

public class OpOEA extends SSGA {
	
	@Override
	public void getSolution(Individual prevInd) {
		prevInd.evaluate();
		increaseIteration();
		// A fitness of 0 means every constraint is met, so no search is needed.
		if (prevInd.fitness_value == 0) {
			return;
		}
		// The improvement check compares each round against this starting fitness, not the latest
		// one.
		double prevFitness = prevInd.fitness_value;
		while (!isStoppingCriterionFulfilled()) {
			if (prevFitness > 0){
				mutateAndEvaluateOffspring(prevInd, true);
			}
			if (prevInd.fitness_value == 0) {
				return;
			}
			if (prevFitness <= prevInd.fitness_value){
				reportImprovement();
			}
			increaseIteration();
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
		SimpleProblem simpleProblem = (SimpleProblem)problem;
		// Working on a clone keeps the caller's tuples unchanged until a solution is found.
		Individual tmp = getiFactory().createIndividual((IProblem)simpleProblem.clone());
		tmp.evaluate();
		while (!isStoppingCriterionFulfilled()) {
			if (tmp.fitness_value > 0){
				// A worse working individual first takes a clone of the best one's problem, so
				// mutation restarts from the best point found.
				if (tmp.fitness_value > best.fitness_value)
					tmp.copyDataFrom(best);
				mutateAndEvaluateOffspring(tmp, true);
			}
			
			if (tmp.fitness_value == 0){
				// copy the solved attribute values of the clone into the tuples of the caller's problem
				int i,j;
				i=-1;
				for (ClassifierTuple c:tmp.problem.getQueryVariables()){
					i++;
					j=-1;
					ArrayList<ClassifierValueTuple> cvts = c.getObjectTuples();
					for (ClassifierValueTuple cvt:cvts){
						j++;
						ArrayList<ValueTuple> vts = cvt.getAttributeValues();
						problem.getQueryVariables().get(i).getObjectTuples().get(j).setAttributeValues(vts); 
					}
				}
				return;
			}
			
			if (tmp.fitness_value < best.fitness_value){
				// The best individual takes a clone, so later mutations of tmp leave it unchanged.
				best.copyDataFrom(tmp);
				if (tmp.fitness_value < best.fitness_value){
					reportImprovement();
				}
			}
			increaseIteration();
		}
		
	}


	@Override
	public String getShortName() {
		return "OpOEA";
	}
}
