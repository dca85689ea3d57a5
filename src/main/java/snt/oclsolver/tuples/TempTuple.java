/*
 * Pairs a classifier tuple with one of its property tuples and holds the value tuples and object
 * names gathered for that pair. The default constructor leaves the classifier and property null,
 * so they must be set before equals or toString is called.
 */
package snt.oclsolver.tuples;

import java.util.ArrayList;

public class TempTuple 
{
	private ClassifierTuple classifierTuple;
	private IPropertyTuple prop;
	private ArrayList<ValueTuple> values;
	
    private ArrayList<String> objectNames;
    public ArrayList<String> getObjectNames() {
		return objectNames;
	}

	public void setObjectNames(ArrayList<String> objectNames) {
		this.objectNames = objectNames;
	}

	public TempTuple()
	{
		classifierTuple=null;
		prop=null;
		values=new ArrayList<ValueTuple>();
		objectNames=new ArrayList<String>();
	}
	
	/**
	 * The lists are stored as given, not copied, so later changes by the caller show here too.
	 */
	public TempTuple(ClassifierTuple classifier,IPropertyTuple prop,ArrayList<ValueTuple> values, ArrayList<String> objNames)
	{
		classifierTuple=classifier;
		this.prop=prop;
		this.values=values;
		this.objectNames=objNames;
	}

	public ClassifierTuple getClassifier() {
		return classifierTuple;
	}

	public void setClassifier(ClassifierTuple classifier) {
		this.classifierTuple = classifier;
	}

	public ArrayList<ValueTuple> getValues() {
		return values;
	}

	public void setValues(ArrayList<ValueTuple> values) {
		this.values = values;
	}
	
	public void addValue(ValueTuple value)
	{
		this.values.add(value);
	}
	
	public IPropertyTuple getProp() {
		return prop;
	}

	public void setProp(IPropertyTuple props) {
		this.prop = props;		
	}
	
	/**
	 * Only the property and the classifier decide equality; two tuples with different values or
	 * object names are still equal.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		boolean isEqual=false;
		
		if(obj instanceof TempTuple)
		{
			TempTuple newObj=(TempTuple) obj;
			if((this.getProp().equals(newObj.getProp()))&&(this.getClassifier().equals(newObj.getClassifier())))					
			{				
					isEqual=true;
			}		
		}
		
		return isEqual;
	}
	
	@Override
	public String toString()
	{
		// Gives the classifier's text, a colon, then the property's role name.
		return getClassifier().toString()+":"+getProp().getRoleeName();
	}
}
