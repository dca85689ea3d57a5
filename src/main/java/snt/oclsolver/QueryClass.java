package snt.oclsolver;

import java.util.ArrayList;

import org.eclipse.uml2.uml.Property;

import snt.oclsolver.distance.AttributeInQueryConstructs;
import snt.oclsolver.distance.QueryType;

/**
 * Records one class or attribute reference found in a query. It holds the UML class, an optional
 * attribute Property (or a plain attribute name as a fallback), the role Properties used to reach
 * it, and an AttributeInQueryConstructs that carries the negation flag. Name getters read through
 * to the UML objects, and equals compares by class name and, when the other side has an attribute,
 * by attribute name too.
 */
public class QueryClass {
	
	private String className;
	private String attributeName;
	private String roleName;
	private AttributeInQueryConstructs aiqc=null;
	
	public QueryClass(){
		
	}
	private org.eclipse.uml2.uml.Class umlClass;
	private Property attribute;
	private ArrayList<Property> role = new ArrayList<Property>();
	
	/**
	 * The role is added even when it is null, so the role list always holds one entry after this
	 * constructor.
	 */
	public QueryClass(org.eclipse.uml2.uml.Class umlClass,
			Property attribute, Property role) {
		this.umlClass= umlClass;
		this.attribute = attribute;
		this.role.add(role);
		
	}
	
	public void setAiqc(AttributeInQueryConstructs obj){
		this.aiqc = obj;
	}
	
	public AttributeInQueryConstructs getAiqc(){
		return this.aiqc;
	}
	
	/**
	 * Reads the name from umlClass, which only the three-argument constructor sets.
	 */
	public String getClassName(){
		return umlClass.getName();
	}
	
	/**
	 * A Property attribute takes precedence; the string from setAttributeName is used only when no
	 * Property is held.
	 */
	public String getAttributeName(){
		if(attribute!= null)
		return attribute.getName();
		else
			return attributeName;
	}
	
	
	public void setAttributeName(String att){
		 attributeName=att;
	}
	
	/**
	 * Only QueryType.Negation sets the flag, and other values leave it unchanged. aiqc must be set
	 * through setAiqc first.
	 */
	public void setNegation(QueryType neg){
		if(neg == QueryType.Negation){
			aiqc.setNeg(true);
			}
	}
	

	public boolean getNegation(){
		 return aiqc.getNeg();
	}
	
	/**
	 * A null role becomes the text "null", so the result has one name per stored role, in the same
	 * order.
	 */
	public ArrayList<String> getRoleName(){
		
		ArrayList<String> stringRollNames = new ArrayList<String>();
		for(Property prop: this.role){
			if (prop != null)
				stringRollNames.add(prop.getName());
			else stringRollNames.add("null");
		}
		return stringRollNames;
	}
	
	public void addRole(Property roll)
	{
		this.role.add(roll);
	}
	
	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so a role added twice stays once.
	 */
	public void removeRole(Property roll)
	{
		role.remove(roll);
	}

	public org.eclipse.uml2.uml.Class getUmlClass() {
		return umlClass;
	}
	
	public Property getAttribute(){
		return attribute;
	}
	
	@Override
	public String toString() {
		return this.getClassName() + " :: " + this.getAttributeName() + " : " + this.getRoleName();
		
	}
	
	 /**
	  * The test depends on the argument: if obj holds an attribute Property, class and attribute
	  * names must both match; otherwise the class name alone decides. For example, a Person::age
	  * entry equals a Person entry built without an attribute, but not Person::name.
	  * Non-QueryClass and null arguments give false.
	  */
	 @Override
	    public boolean equals(Object obj)
	    {
		 QueryClass qClass = null;
		 if(obj instanceof QueryClass)
		 qClass = (QueryClass) obj;
		 boolean found = false;
		 if(qClass != null && qClass.attribute != null){
			 if(this.getClassName().equals(qClass.getClassName()) && this.getAttributeName().equals(qClass.getAttributeName()))
	        found = true;
		 }
		 else if(qClass != null && qClass.attribute == null){
			 if(this.getClassName().equals(qClass.getClassName()))
			        found = true;
		 }
	        return found;
	    }

}
