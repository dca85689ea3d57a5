/*
 * Describes one UML class by name, with its UML class and package, its properties, plain attribute
 * names and interface and abstract flags. addProperty fills the property list.
 * addPropertyUsedInQuery then looks names up in that list, records each matched property once as
 * an AttributeInQuery, and gathers the query constructs attached to it. getAttribteConstructs
 * returns those constructs by property name. Every constructor calls init, so the three lists
 * start empty rather than null.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.uml2.uml.Property;

public class SimpleClass {

	private String className;

	private ArrayList<String> attributeNames = null;

	private boolean isInterface = false;

	// abstract class cannot be instantiated
	private boolean isAbstract = false;

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	private org.eclipse.uml2.uml.Class umlClass;
	private ArrayList<Property> umlProperties = null;
	private ArrayList<AttributeInQuery> umlPropertiesUsedInQuery = null;
	private org.eclipse.uml2.uml.Package umlPackage;

	public void setUmlPropertiesUsedInQuery(
			ArrayList<AttributeInQuery> umlPropertiesUsedInQuery) {
		this.umlPropertiesUsedInQuery = umlPropertiesUsedInQuery;
	}

	public ArrayList<AttributeInQuery> getUmlPropertiesUsedInQuery() {
		return umlPropertiesUsedInQuery;
	}

	public SimpleClass() {
		init();
	}

	/**
	 * Replaces all three lists with new empty ones, so calling it again drops any properties,
	 * attribute names and query entries gathered so far.
	 */
	public void init() {

		umlProperties = new ArrayList<Property>();
		umlPropertiesUsedInQuery = new ArrayList<AttributeInQuery>();
		attributeNames = new ArrayList<String>();
	}

	public SimpleClass(String className) {
		this.className = className;
		init();
	}

	public SimpleClass(String className, org.eclipse.uml2.uml.Class umlClass,
			org.eclipse.uml2.uml.Package umlPackage) {
		this.className = className;
		this.umlClass = umlClass;
		this.umlPackage = umlPackage;
		init();
	}

	/**
	 * For attributes age and name this builds "ClassName: X - Attributes: age, name," with the
	 * trailing comma kept. With no attributes only the class name part is returned.
	 */
	public String toString() {
		String toString = "ClassName: " + this.className;
		if (this.attributeNames != null && this.attributeNames.size() > 0) {
			toString += " - Attributes:";
			for (int i = 0; i < this.attributeNames.size(); i++) {
				toString += " " + this.attributeNames.get(i) + ",";
			}
			return toString;
		}
		return toString;
	}

	/**
	 * Equality rests only on the class name, compared case-sensitively, so two instances holding
	 * different UML classes with the same name are equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SimpleClass) {
			SimpleClass other = (SimpleClass) obj;
			if (other.getClassName().equals(this.getClassName()))
				return true;
		}
		return false;
	}

	public org.eclipse.uml2.uml.Class getUmlClass() {
		return umlClass;
	}

	public void setUmlClass(org.eclipse.uml2.uml.Class umlClass) {
		this.umlClass = umlClass;
	}

	public org.eclipse.uml2.uml.Package getUmlPackage() {
		return umlPackage;
	}

	public void setUmlPackage(org.eclipse.uml2.uml.Package umlPackage) {
		this.umlPackage = umlPackage;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public ArrayList<String> getAttributeNames() {
		return attributeNames;
	}

	public void addAttribute(String attributeName) {
		this.attributeNames.add(attributeName);
	}

	public void addProperty(Property attribute) {
		this.umlProperties.add(attribute);
	}

	public void setAttributeNames(ArrayList<String> attributeNames) {
		this.attributeNames = attributeNames;
	}

	public boolean isInterface() {
		return isInterface;
	}

	public void setInterface(boolean isInterface) {
		this.isInterface = isInterface;
	}

	public ArrayList<Property> getUmlProperties() {
		return umlProperties;
	}

	public void setUmlProperties(ArrayList<Property> umlProperties) {
		this.umlProperties = umlProperties;
	}

	// called to add useful attributes
	public void addPropertyUsedInQuery(String attributeName,
			AttributeInQueryConstructs aiqc) {
		// Only properties already added through addProperty can be matched, and the name test
		// ignores case, so "Age" finds a property named age.
		boolean chk = false;
		for (Property prop : umlProperties) {
			if (prop.getName().equalsIgnoreCase(attributeName)) {
				Iterator iterator = umlPropertiesUsedInQuery.iterator();

				while (iterator.hasNext()) {
					AttributeInQuery addedAiq = (AttributeInQuery) iterator
							.next();
					if (addedAiq.getUmlProperty().equals(prop)) {
						chk = true;
						// A null construct still marks the property as used but adds nothing.
						// contains relies on the construct's equals, so an equal construct is
						// stored only once per property.
						if (aiqc != null) {
							if (!addedAiq.getAIQC().contains(aiqc))
								addedAiq.addAIQC(aiqc);
						}
					}
				}
				// No entry holds this property yet, so a new one is created, carrying the
				// construct if one was given.
				if (chk == false) {
					AttributeInQuery aiq = new AttributeInQuery();
					aiq.setUmlProperty(prop);
					if (aiqc != null)
						aiq.addAIQC(aiqc);
					umlPropertiesUsedInQuery.add(aiq);
				}
			}
		}
	}

	public ArrayList<AttributeInQueryConstructs> getAttribteConstructs(
			String roleeName) {
		// Returns null when no recorded property has this name. The match here is case-sensitive,
		// unlike addPropertyUsedInQuery, and when several entries match, the last one's list is
		// returned.
		ArrayList<AttributeInQueryConstructs> result = null;
		Iterator iterator = umlPropertiesUsedInQuery.iterator();

		while (iterator.hasNext()) {
			AttributeInQuery addedAiq = (AttributeInQuery) iterator.next();
			if (addedAiq.getUmlProperty().getName().equals(roleeName)) {
				result = addedAiq.getAIQC();
			}
		}
		return result;
	}
}
