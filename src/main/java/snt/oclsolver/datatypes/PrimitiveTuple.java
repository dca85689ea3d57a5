/*
 * Base for primitive attribute tuples, keeping a list of the query constructs that use the
 * attribute.
 */
package snt.oclsolver.datatypes;

import java.util.ArrayList;

import snt.oclsolver.distance.PrimitiveAttributeInQueryConstructs;
import snt.oclsolver.tuples.IPropertyTuple;

public abstract class PrimitiveTuple implements IPropertyTuple{


	private ArrayList<PrimitiveAttributeInQueryConstructs> AIQC; 
	
	public PrimitiveTuple(){
		AIQC = new ArrayList<PrimitiveAttributeInQueryConstructs>();
	}
	
	/**
	 * Adds each construct once; duplicates are detected through that class's equals.
	 */
	public void addAttributeInQueryConstructs(PrimitiveAttributeInQueryConstructs aiqc){
		if(!(AIQC.contains(aiqc))){
			AIQC.add(aiqc);
		}
	}
	
	public ArrayList<PrimitiveAttributeInQueryConstructs> getAttributeInQueryConstructs(){
		return AIQC;
	}
}
