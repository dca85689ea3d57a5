/*
 * Groups dependent query parts that share one class under that class name, with the common
 * attributes found across them. Both lists start empty and grow through the add methods, while
 * setCommonAttributes replaces the attribute list outright.
 */
package snt.oclsolver.expressionparser;

import java.util.ArrayList;

public class CommonSubExpression {
	String className;
	ArrayList<String> dependentParts=new ArrayList<String>();

	public ArrayList<String> getDependentParts() {
		return dependentParts;
	}

	public void addDependentPart(String s) {
		this.dependentParts.add(s);
	}

	ArrayList<CommonAttribute> commonAttributes;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public ArrayList<CommonAttribute> getCommonAttributes() {
		return commonAttributes;
	}

	public void setCommonAttributes(ArrayList<CommonAttribute> commonAttributes) {
		this.commonAttributes = commonAttributes;
	}

	public CommonSubExpression(String name) {
		this.className=name;
		this.commonAttributes= new ArrayList<CommonAttribute>();
	}
	
	public void addAttrribute(CommonAttribute ca) {
		commonAttributes.add(ca);
	}
}
