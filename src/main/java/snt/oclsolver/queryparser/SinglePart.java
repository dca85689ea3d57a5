package snt.oclsolver.queryparser;

//This class will contain one single part
//when the query is split into two parts (expression <Rop> expression)

public class SinglePart {
	
	private String part;
	private boolean traversed = false;
	private boolean satisfied = false;
	/**
	 * The distance stays at -1 until setDistance is called.
	 */
	private double distance = -1;
	
	public SinglePart()
	{
		part="";
		traversed = false;
		satisfied = false;
		distance = -1;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	/**
	 * This package-private constructor relies on the field initializers for traversed, satisfied
	 * and distance.
	 */
	SinglePart(String query)
	{
		part = query;
	}
	public String getPart()
	{
		return part;
	}
	public void setTraversed(boolean val)
	{
		traversed  =val;
	}
	public boolean getTraversed()
	{
		return traversed;
	}
	public void setSatisfied(boolean val)
	{
		satisfied  =val;
	}
	public boolean getSatisfied()
	{
		return satisfied;
	}
	
	
	 /** Two parts are equal when their query text is equal. **/
    @Override
    public boolean equals(Object obj) {

    	SinglePart part = null;
        if (obj instanceof SinglePart) {
        	part = (SinglePart) obj;
        	// Only the text is compared; traversed, satisfied and distance play no part in
        	// equality.
        	if (this.getPart().equals(part.getPart())) {
        		return true;
            }
        }
        
        return false;
    }

}
