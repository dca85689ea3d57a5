/*
 * Records one attribute name that several query parts share, with the OCL operations and predicate
 * constructs gathered for it from those parts. Entries compare equal by name alone, so a list
 * lookup with indexOf on a freshly built probe object finds the stored entry for that name.
 */
package snt.oclsolver.expressionparser;

import java.util.ArrayList;

import snt.oclsolver.distance.AttributeInQueryConstructs;
import snt.oclsolver.distance.QueryType;

public class CommonAttribute {
	String attributeName;
	ArrayList<QueryType> oclOperations;
	ArrayList<AttributeInQueryConstructs> predicateOperations;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public ArrayList<QueryType> getOclOperations() {
		return oclOperations;
	}

	public void setOclOperations(ArrayList<QueryType> oclOperations) {
		this.oclOperations = oclOperations;
	}

	public ArrayList<AttributeInQueryConstructs> getPredicateOperations() {
		return predicateOperations;
	}

	public void setPredicateOperations(ArrayList<AttributeInQueryConstructs> predicateOperations) {
		this.predicateOperations = predicateOperations;
	}
	
	/**
	 * Both lists start empty, so callers can append through the add methods or the getters without
	 * null checks.
	 */
	public CommonAttribute(String attName) {
		this.attributeName=attName;
		this.oclOperations=new ArrayList<QueryType>();
		this.predicateOperations=new ArrayList<AttributeInQueryConstructs>();
	}
	
	public void addOclOperation(QueryType obj) {
		oclOperations.add(obj);
	}
	
	public void addPredicateOperation(AttributeInQueryConstructs obj) {
		predicateOperations.add(obj);
	}
	   /**
	    * Only the attribute name is compared; two entries with different operation lists still
	    * count as equal, which the by-name lookups in DependentExpressionIdentifier rely on.
	    */
	   @Override
		public boolean equals(Object obj) {
			if(obj instanceof CommonAttribute)
			{
				CommonAttribute ca= (CommonAttribute)obj;
				if(ca.getAttributeName().equals(getAttributeName()))					
					return true;
				
			}			
			return false;
		}
}
