/*
 * Holds one query split around a relational operator into two SinglePart halves, plus that
 * operator and a recorded size.
 */
package snt.oclsolver.queryparser;

public class QueryParts {
	
	
	//this object will contain a query which is of the form 
	//<expression><Rop><expression>
	private SinglePart[] query_parts = new SinglePart[2];
	private String Rop;
	int query1_size=0;
	
	public  SinglePart[] getQueryParts()
	{
		return this.query_parts;
	}
	
	public void setQueryParts(String[] parts)
	{
		// Takes at most two strings; a third exceeds the two-slot array, and fewer leave the later
		// slots null.
		for (int i = 0; i < parts.length; i++)
		{
			SinglePart sp = new SinglePart(parts[i]);
			query_parts[i] = sp;
		}
	}	
	public String getRop()
	{
		return Rop;
	}
	public void setRop(String rop)
	{
		this.Rop = rop;
	}
	
	public void setquery1_size(int size)
	{
		this.query1_size= size;
	}
	
	
}
