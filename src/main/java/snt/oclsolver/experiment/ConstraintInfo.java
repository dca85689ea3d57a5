/*
 * Mutable record that pairs a constraint string with its fitness value, a result-found flag and,
 * optionally, a list of classifier tuples. Every field has a plain getter and setter with no
 * checks.
 */
package snt.oclsolver.experiment;

import java.util.ArrayList;

import snt.oclsolver.tuples.ClassifierTuple;

public class ConstraintInfo 
{
	private String constraint;
	private ArrayList<ClassifierTuple> resultTuples;
	private double fitness;
	private boolean resultFound;
	
	public ConstraintInfo(String constraint, ArrayList<ClassifierTuple> resultTuples,
			double fitness, boolean resultFound) 
	{
		this.constraint = constraint;
		// The list is stored as passed, so changes the caller makes to it later show through
		// getResultTuples.
		this.resultTuples = resultTuples;
		this.fitness = fitness;
		this.resultFound = resultFound;
	}
	
	/**
	 * This constructor leaves resultTuples null until setResultTuples is called.
	 */
	public ConstraintInfo(String constraint, double fitness,	boolean resultFound) 
	{
		this.constraint = constraint;
		this.fitness = fitness;
		this.resultFound = resultFound;
	}
	
	public String getConstraint() 
	{
		return constraint;
	}
	
	public void setConstraint(String constraint) 
	{
		this.constraint = constraint;
	}
	
	public ArrayList<ClassifierTuple> getResultTuples() 
	{
		return resultTuples;
	}
	
	public void setResultTuples(ArrayList<ClassifierTuple> resultTuples) 
	{
		this.resultTuples = resultTuples;
	}
	
	public double getFitness() 
	{
		return fitness;
	}
	
	public void setFitness(double fitness) 
	{
		this.fitness = fitness;
	}
	
	public boolean isResultFound() 
	{
		return resultFound;
	}
	
	public void setResultFound(boolean resultFound) 
	{
		this.resultFound = resultFound;
	}
		
}
