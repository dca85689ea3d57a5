/*
 * Mutable record of a negation flag, an optional boolean operation, a role name and an
 * insertion-ordered list of OCL operations. Fields start as null, false and empty, and are filled
 * through the setters and the append method.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;

import snt.oclsolver.ocloperations.BooleanOperation;
import snt.oclsolver.ocloperations.OCLOperation;

public class AttributeInQueryConstructs {
	private BooleanOperation booleanOp = null;
	protected boolean neg = false;
	private ArrayList<OCLOperation> precedenceArray = new ArrayList<OCLOperation>();
	private String roleName;
	
	/**
	 * Package-private, so only code in this package, such as the subclass, can create instances.
	 */
	AttributeInQueryConstructs(){
	}
	
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public boolean getNeg(){
		return neg;
	}
	
	public void setNeg(boolean negValue){
		neg = negValue;
	}
	
	public ArrayList<OCLOperation> getPrecedenceArray(){
		return precedenceArray;
	}
	
	public void addElementInPrecedence(OCLOperation obj){
		precedenceArray.add(obj);
	}
	
	public BooleanOperation getBooleanOp(){
		return booleanOp;
	}
	
	public void setBooleanOp(BooleanOperation bop){
		booleanOp = bop;
	}

}
