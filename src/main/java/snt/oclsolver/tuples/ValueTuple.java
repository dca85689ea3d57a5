/*
 * Base for value tuples: each refers to its property tuple and carries two flags,
 * traversed-for-distance and satisfied, both false at first. Subclasses must provide equals and
 * write themselves into a table for a given classifier value.
 */
package snt.oclsolver.tuples;

public abstract class ValueTuple 
{
	protected IPropertyTuple relatedProperty;
	protected boolean traversedForDistance=false;	
	protected boolean isSatisfied=false;
	
	public boolean getTraversedForDistance()
	{
		return traversedForDistance;
	}
	
	public void setTraversedForDistance(boolean t)
	{
		traversedForDistance=t;
	}
	
	public boolean getIsSatisfied()
	{
		return isSatisfied;
	}
	
	public void setIsSatisfied(boolean t)
	{
		isSatisfied=t;
	}
		
	public IPropertyTuple getRelatedProperty() {
		return relatedProperty;
	}
	
	public void setRelatedProperty(IPropertyTuple relatedProperty) {
		this.relatedProperty = relatedProperty;
	}

	public abstract void printInnerTuple(Object[][] table,ClassifierValueTuple classifierValue);	
	
	@Override
	public abstract boolean equals(Object obj);
}
