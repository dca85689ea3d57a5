/*
 * Pairs one UML property with an append-only list of construct records gathered for it; both start
 * empty until set or added.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;

import org.eclipse.uml2.uml.Property;

public class AttributeInQuery {
	private Property umlPropertyUsedInQuery;
	private ArrayList<AttributeInQueryConstructs> aiqc = new ArrayList<AttributeInQueryConstructs>();
	public void setUmlProperty(Property prop){
		umlPropertyUsedInQuery = prop;
	}
	
	public Property getUmlProperty(){
		return umlPropertyUsedInQuery;
	}
	
	/**
	 * Returns the stored list itself, so changes made by callers alter this object.
	 */
	public ArrayList<AttributeInQueryConstructs> getAIQC(){
		return aiqc;
	}
	
	public void addAIQC(AttributeInQueryConstructs obj){
		aiqc.add(obj);
	}
	
}
