/*
 * Abstract search individual that holds a problem and the fitness last read from it, ordered by
 * that fitness. Calling evaluate stores the fitness, bumps a counter shared by all individuals,
 * and on every Refresh_Threshold-th call may pass the individual to EOCLReinitializer.
 * copyDataFrom swaps in a clone of another individual's problem, while copyData copies attribute
 * lists position by position.
 */
package snt.oclsolver.search;

import java.util.ArrayList;

import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.EOCLReinitializer;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

public abstract class Individual implements Comparable<Individual> {
	/**
	 * Static, so evaluations of all individuals count together; nothing here resets it.
	 */
	public static int refreshCount=0;
	public static int Refresh_Threshold=5;
	private boolean isObjectInserted;
	public double getFitness_value() {
	
		return fitness_value;
	}
	double fitness_value;
	public IProblem problem;
	
	public Individual(IProblem p) {
		isObjectInserted = false;
		problem=p;
	}
	
	/**
	 * Lower fitness sorts first; equality is an exact double comparison.
	 */
	public int compareTo(Individual other) {
		if (fitness_value==other.fitness_value)
			return 0;
		else if (fitness_value>other.fitness_value)
			return 1;
		else
			return -1;
	}
	
	public void evaluate() {
		fitness_value=problem.getFitness();	
		refreshCount++;
		reinitializeEOCL(this);
		
	}
	
	public void copyDataFrom(Individual other){
		SimpleProblem otherProblem = (SimpleProblem)other.problem;
		// Requires the other problem to be a SimpleProblem, otherwise the cast throws; the clone
		// keeps this individual's later changes apart from other's.
		problem=(IProblem)otherProblem.clone();
		fitness_value=other.fitness_value;
	}
	
	/**
	 * Assumes both problems have the same shape: tuples are paired by index i and j, not by
	 * equality, and each attribute list is handed over as is.
	 */
	public void copyData(Individual other){
		int i,j;
		i=-1;
		for (ClassifierTuple c:other.problem.getQueryVariables()){
			i++;
			j=-1;
			ArrayList<ClassifierValueTuple> cvts = c.getObjectTuples();
			for (ClassifierValueTuple cvt:cvts){
				j++;
				ArrayList<ValueTuple> vts = cvt.getAttributeValues();
				problem.getQueryVariables().get(i).getObjectTuples().get(j).setAttributeValues(vts); 
			}
		}
	}
	
	public abstract void preProcess();
	public abstract void postProces();

	private void reinitializeEOCL(Individual ind) {
		// With the threshold 5, this runs on the 5th, 10th, 15th evaluation overall, and
		// reinitializes only when no object was inserted and fitness is above 0.
		if (refreshCount % Refresh_Threshold == 0) {
			EOCLReinitializer eobj=new EOCLReinitializer();
			
			if (!isObjectInserted && ind.fitness_value>0)
				eobj.reinitialize(ind);
		}
	}

	public void setObjectInserted(boolean isObjectInserted) {
		this.isObjectInserted = isObjectInserted;
	}
}
