/*
 * Contract for a classifier property: role name, type, min/max bounds, and factories for the value
 * tuples objects store as attribute values.
 */
package snt.oclsolver.tuples;

public interface IPropertyTuple {
    public String getRoleeName();
    public String getType();
    public Integer getMin();
    public Integer getMax();
    public void setMin(int min);
    public void setMax(int max);
    public boolean equals(Object obj);
    public void initializeValueTuples();
    public ValueTuple createValueTuple();
    public ValueTuple createValueTuple(Object value);
}
