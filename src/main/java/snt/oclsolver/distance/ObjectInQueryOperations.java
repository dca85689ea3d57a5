/*
 * Records a class name, an optional role name, a growing list of object boolean operations and a
 * public flag that callers read or set. Only class and role name take part in equality.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;

import snt.oclsolver.ocloperations.ObjectBooleanOperation;

public class ObjectInQueryOperations {
	
	private ArrayList<ObjectBooleanOperation> objBooleanOp = new ArrayList<ObjectBooleanOperation>();
	String className = "";
	String roleName = null;
	
	
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public boolean traversedForDistance = false;
	
	public ObjectInQueryOperations (String  cName){
		className = cName;
	}
	
	public ArrayList<ObjectBooleanOperation> getBooleanOpList(){
		return objBooleanOp;
	}
	
	public void addBooleanOp(ObjectBooleanOperation bop){
		objBooleanOp.add(bop);
	}
	
	public String getClassName(){
		return className;
	}
	
	public boolean getTraversedForDistance(){
		return traversedForDistance;
	}
	
	public void setTraversedForDistance(boolean t){
		traversedForDistance = t;
	}
	
	/**
	 * Class names match ignoring case, while role names must both be null or be exactly equal. For
	 * example, "Employee" with null equals "employee" with null, but not "employee" with "boss".
	 * The operation list and the flag are ignored.
	 */
	public boolean equals(Object obj){ 
		if(obj instanceof ObjectInQueryOperations){
			ObjectInQueryOperations oiqo = (ObjectInQueryOperations)obj;
			if(oiqo.getRoleName() != null){
				if(getRoleName() != null && this.getClassName().equalsIgnoreCase(oiqo.getClassName()) 
						&& getRoleName().equals(oiqo.getRoleName())){
					return true;
				}
			}else{
				if(getRoleName() == null && this.getClassName().equalsIgnoreCase(oiqo.getClassName()))
				return true;
			}
		}
		return false;
	}

}
