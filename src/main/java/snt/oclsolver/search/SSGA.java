package snt.oclsolver.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.RealTuple;
import snt.oclsolver.datatypes.RealValueTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Steady-state genetic algorithm: each step breeds two offspring from tournament-selected parents
 * by uniform crossover and mutation, and an offspring replaces the worst individual when it is
 * better. Every individual works on its own clone of the problem.
 */
public class SSGA extends Search {
	static final int POPULATION_SIZE = 10;
	static final int TOURNAMENT_SIZE = 2;
	static final double CROSSOVER_RATE = 0.75;
	/**
	 * Real values move in multiples of this step, as in AVM.
	 */
	static final double REAL_STEP = 0.001;

	Individual[] population;

	/**
	 * Evolves a population started from the given individual and mutated copies of it; the best
	 * values found are copied back into it.
	 */
	@Override
	public void getSolution(Individual prevInd) {
		prevInd.evaluate();
		increaseIteration();
		// An individual that already satisfies the query costs only this one evaluation.
		if (prevInd.fitness_value == 0) {
			return;
		}
		Individual[] pop = new Individual[POPULATION_SIZE];
		pop[0] = prevInd;
		int size = 1;
		// Stops early when the budget runs out, so the population can hold fewer than
		// POPULATION_SIZE members, never fewer than prevInd.
		for (; size < POPULATION_SIZE && !isStoppingCriterionFulfilled(); size++) {
			Individual ind = copyOf(prevInd);
			// Only the classifiers that do not match the previous solution are varied.
			getiFactory().changePreviousIndividual(ind);
			ind.evaluate();
			increaseIteration();
			pop[size] = ind;
			if (ind.fitness_value == 0) {
				// break skips the loop's own size++, so this keeps the solved individual counted,
				// e.g. solved in slot 3 gives size 4.
				size++;
				break;
			}
		}
		// Trimming leaves no null slots for sort and select.
		setPopulation(Arrays.copyOf(pop, size));
		Individual best = evolve();
		if (best != prevInd) {
			prevInd.problem.setQueryVariables(best.problem.getQueryVariables());
			prevInd.fitness_value = best.fitness_value;
		}
	}

	/**
	 * The first individual is built on the problem itself, the others on clones of it. The query
	 * variables of the best individual found are set into the problem at the end.
	 */
	@Override
	public void getSolution(IProblem problem) {
		Individual[] pop = new Individual[POPULATION_SIZE];
		int size = 0;
		for (; size < POPULATION_SIZE && !isStoppingCriterionFulfilled(); size++) {
			// When the first individual stays best, the problem already holds its values and
			// nothing is copied back.
			IProblem p = size == 0 ? problem : (IProblem) ((SimpleProblem) problem).clone();
			Individual ind = getiFactory().createIndividual(p);
			ind.evaluate();
			increaseIteration();
			pop[size] = ind;
			if (ind.fitness_value == 0) {
				size++;
				break;
			}
		}
		setPopulation(Arrays.copyOf(pop, size));
		Individual best = evolve();
		if (best != pop[0]) {
			problem.setQueryVariables(best.problem.getQueryVariables());
		}
	}

	/**
	 * Runs the steady-state loop on the population until an individual reaches fitness 0 or the
	 * stopping criterion holds, and returns the best individual.
	 */
	Individual evolve() {
		// Sorted best first, so population[0] is the best and the last slot the worst; insert
		// relies on this.
		Arrays.sort(population);
		Random rnd = RandomGenerator.getGenerator();
		while (population[0].fitness_value > 0 && !isStoppingCriterionFulfilled()) {
			// Kept to report only changes of the top individual.
			double bestFitness = population[0].fitness_value;
			Individual child1 = copyOf(select());
			Individual child2 = copyOf(select());
			if (rnd.nextDouble() < CROSSOVER_RATE) {
				crossover(child1, child2);
			}
			mutateAndEvaluateOffspring(child1, false);
			insert(child1);
			// Every evaluation costs one iteration; the second child is skipped when the first
			// solved the query or the budget ran out.
			if (child1.fitness_value > 0 && !isStoppingCriterionFulfilled()) {
				mutateAndEvaluateOffspring(child2, false);
				insert(child2);
			}
			if (population[0].fitness_value < bestFitness) {
				reportImprovement();
			}
		}
		return population[0];
	}

	/**
	 * Mutates the offspring in place and evaluates it. Each integer, real, boolean and enumeration
	 * value changes with probability 1/n (at least one changes). With useOpposition the opposite
	 * point of the mutated offspring is evaluated too, and kept when it is better.
	 */
	void mutateAndEvaluateOffspring(Individual offspring, boolean useOpposition) {
		Random rnd = RandomGenerator.getGenerator();
		ArrayList<ValueTuple> genes = getMutableValues(offspring);
		if (!genes.isEmpty()) {
			boolean mutated = false;
			for (ValueTuple vt : genes) {
				// Each gene changes with probability 1/n, e.g. 25% each for four genes.
				if (rnd.nextInt(genes.size()) == 0) {
					mutateValue(vt, rnd);
					mutated = true;
				}
			}
			// Forces one change, so no evaluation is spent on an exact copy of a parent.
			if (!mutated) {
				mutateValue(genes.get(rnd.nextInt(genes.size())), rnd);
			}
		}
		offspring.evaluate();
		increaseIteration();
		if (useOpposition && offspring.fitness_value > 0 && !isStoppingCriterionFulfilled()) {
			double fitness = offspring.fitness_value;
			// The opposite individual shares the offspring's problem and mirrors its values in
			// place; mirroring again restores them.
			Individual opposite = getiFactory().createOppositeIndividual(offspring);
			opposite.evaluate();
			increaseIteration();
			// Kept only when strictly better; otherwise mirroring once more restores the mutated
			// values.
			if (opposite.fitness_value < fitness) {
				offspring.fitness_value = opposite.fitness_value;
			} else {
				getiFactory().createOppositeIndividual(offspring);
			}
		}
	}

	@Override
	public void setPopulation(Individual[] population) {
		this.population = population;
	}

	@Override
	public String getShortName() {
		return "SSGA";
	}

	/**
	 * Tournament selection: the fittest of TOURNAMENT_SIZE random individuals.
	 */
	private Individual select() {
		Random rnd = RandomGenerator.getGenerator();
		// Drawn with replacement, so one individual can meet itself; on a tie the first drawn
		// wins.
		Individual winner = population[rnd.nextInt(population.length)];
		for (int i = 1; i < TOURNAMENT_SIZE; i++) {
			Individual other = population[rnd.nextInt(population.length)];
			if (other.compareTo(winner) < 0)
				winner = other;
		}
		return winner;
	}

	/**
	 * Replaces the worst individual (the population is kept sorted) when the offspring is better.
	 */
	private void insert(Individual offspring) {
		int last = population.length - 1;
		// Strictly better only; an offspring equal to the worst is dropped.
		if (offspring.compareTo(population[last]) < 0) {
			population[last] = offspring;
			Arrays.sort(population);
		}
	}

	/**
	 * Copy with its own clone of the problem.
	 */
	private Individual copyOf(Individual parent) {
		Individual child = new SimpleIndividual(parent);
		child.copyDataFrom(parent);
		return child;
	}

	/**
	 * Uniform crossover: values at the same classifier, object and attribute position are swapped
	 * with probability 1/2.
	 */
	private void crossover(Individual first, Individual second) {
		Random rnd = RandomGenerator.getGenerator();
		ArrayList<ClassifierTuple> cts1 = first.problem.getQueryVariables();
		ArrayList<ClassifierTuple> cts2 = second.problem.getQueryVariables();
		// Positions beyond the shorter list are left alone, so differing shapes never overrun an
		// index.
		for (int i = 0; i < Math.min(cts1.size(), cts2.size()); i++) {
			ArrayList<ClassifierValueTuple> cvts1 = cts1.get(i).getObjectTuples();
			ArrayList<ClassifierValueTuple> cvts2 = cts2.get(i).getObjectTuples();
			for (int j = 0; j < Math.min(cvts1.size(), cvts2.size()); j++) {
				ArrayList<ValueTuple> vts1 = cvts1.get(j).getAttributeValues();
				ArrayList<ValueTuple> vts2 = cvts2.get(j).getAttributeValues();
				for (int k = 0; k < Math.min(vts1.size(), vts2.size()); k++) {
					if (rnd.nextBoolean())
						swapValues(vts1.get(k), vts2.get(k));
				}
			}
		}
	}

	private void swapValues(ValueTuple a, ValueTuple b) {
		// Only values of the same type are swapped; a mixed pair stays unchanged.
		if (a instanceof IntegerValueTuple && b instanceof IntegerValueTuple) {
			IntegerValueTuple x = (IntegerValueTuple) a, y = (IntegerValueTuple) b;
			int tmp = x.getValue();
			x.setValue(y.getValue());
			y.setValue(tmp);
		} else if (a instanceof RealValueTuple && b instanceof RealValueTuple) {
			RealValueTuple x = (RealValueTuple) a, y = (RealValueTuple) b;
			double tmp = x.getValue();
			x.setValue(y.getValue());
			y.setValue(tmp);
		} else if (a instanceof BooleanValueTuple && b instanceof BooleanValueTuple) {
			BooleanValueTuple x = (BooleanValueTuple) a, y = (BooleanValueTuple) b;
			boolean tmp = x.getValue();
			x.setValue(y.getValue());
			y.setValue(tmp);
		} else if (a instanceof EnumerationValueTuple && b instanceof EnumerationValueTuple) {
			EnumerationValueTuple x = (EnumerationValueTuple) a, y = (EnumerationValueTuple) b;
			EnumerationLiteral tmp = x.getValue();
			x.setValue(y.getValue());
			y.setValue(tmp);
		} else if (a instanceof StringValueTuple && b instanceof StringValueTuple) {
			StringValueTuple x = (StringValueTuple) a, y = (StringValueTuple) b;
			String tmp = x.getValue();
			x.setValue(y.getValue());
			y.setValue(tmp);
		}
	}

	/**
	 * Integer (not read-only), real, boolean and enumeration values of all objects of the query
	 * variables.
	 */
	private ArrayList<ValueTuple> getMutableValues(Individual ind) {
		ArrayList<ValueTuple> genes = new ArrayList<ValueTuple>();
		for (ClassifierTuple ct : ind.problem.getQueryVariables()) {
			for (ClassifierValueTuple cvt : ct.getObjectTuples()) {
				for (ValueTuple vt : cvt.getAttributeValues()) {
					// String values are never mutated; they change only through crossover.
					if ((vt instanceof IntegerValueTuple && !((IntegerValueTuple) vt).isReadOnly())
							|| vt instanceof RealValueTuple || vt instanceof BooleanValueTuple
							|| vt instanceof EnumerationValueTuple)
						genes.add(vt);
				}
			}
		}
		return genes;
	}

	/**
	 * Numbers move up or down by a power of two times the unit step, so both large jumps and fine
	 * steps occur, and stay within the attribute's range. Booleans flip, and enumerations take
	 * another random literal.
	 */
	private void mutateValue(ValueTuple vt, Random rnd) {
		if (vt instanceof IntegerValueTuple) {
			IntegerValueTuple ivt = (IntegerValueTuple) vt;
			IntegerTuple it = (IntegerTuple) ivt.getRelatedProperty();
			int min = it.getMin(), max = it.getMax();
			// Bit length of the range; steps run from 1 to 2^(bits-1), e.g. range 0..100 gives 7
			// bits and steps 1..64. A range of 0 still gives step 1.
			int bits = 32 - Integer.numberOfLeadingZeros(Math.max(1, max - min));
			long step = 1L << rnd.nextInt(bits);
			// Computed in long so the sum cannot overflow int before clamping.
			long val = ivt.getValue() + (rnd.nextBoolean() ? step : -step);
			ivt.setValue((int) Math.max(min, Math.min(max, val)));
		} else if (vt instanceof RealValueTuple) {
			RealValueTuple rvt = (RealValueTuple) vt;
			RealTuple rt = (RealTuple) rvt.getRelatedProperty();
			// The real range bounds are ints. E.g. 0..10 is 10000 steps, 14 bits, steps from 0.001
			// to 8.192.
			int min = rt.getMin(), max = rt.getMax();
			int bits = 32 - Integer.numberOfLeadingZeros((int) Math.max(1, (max - min) / REAL_STEP));
			double step = REAL_STEP * (1L << rnd.nextInt(bits));
			double val = rvt.getValue() + (rnd.nextBoolean() ? step : -step);
			rvt.setValue(Math.max(min, Math.min(max, val)));
		} else if (vt instanceof BooleanValueTuple) {
			BooleanValueTuple bvt = (BooleanValueTuple) vt;
			bvt.setValue(!bvt.getValue());
		} else if (vt instanceof EnumerationValueTuple) {
			EnumerationValueTuple evt = (EnumerationValueTuple) vt;
			EnumerationTuple et = (EnumerationTuple) evt.getRelatedProperty();
			int n = et.getLiterals().size();
			if (n > 1) {
				int current = et.getLiterals().indexOf(evt.getValue());
				// Draws among n-1 indices; a value not among the literals (current -1) takes the
				// drawn index as is.
				int index = rnd.nextInt(n - 1);
				// Skips the current literal, so the value always changes.
				if (current >= 0 && index >= current)
					index++;
				evt.setValue(et.getLiterals().get(index));
			}
		}
	}
}
