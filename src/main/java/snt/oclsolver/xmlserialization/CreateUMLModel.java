package snt.oclsolver.xmlserialization;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Builds UML model elements: models, packages, classes, types, attributes and associations.
 * An element created without a package stays unowned until the caller adds it to one.
 */
public class CreateUMLModel {

	private static Logger logger = LogManager.getLogger();

	/**
	 * A new root model with the given name.
	 */
	public Model createModel(String name) {
		// The model is in no resource. It is saved only after the caller adds it to one.
		Model model = UMLFactory.eINSTANCE.createModel();
		model.setName(name);
		logger.debug("Model '" + name + "' created.");
		return model;
	}

	/**
	 * A new root package with the given name.
	 */
	public org.eclipse.uml2.uml.Package createPackage(String name) {
		org.eclipse.uml2.uml.Package pkg = UMLFactory.eINSTANCE.createPackage();
		pkg.setName(name);
		logger.debug("Package '" + name + "' created.");
		return pkg;
	}

	/**
	 * A class owned by the package, or an unowned class when the package is null.
	 */
	public org.eclipse.uml2.uml.Class createClass(org.eclipse.uml2.uml.Package pkg, String name, boolean isAbstract) {
		org.eclipse.uml2.uml.Class cls;
		if (pkg != null) {
			// The package owns the new class, which appears among the package's elements.
			cls = pkg.createOwnedClass(name, isAbstract);
		} else {
			// An unowned class has no namespace until the caller puts it into a package.
			cls = UMLFactory.eINSTANCE.createClass();
			cls.setName(name);
			cls.setIsAbstract(isAbstract);
		}
		logger.debug("Class '" + name + "' created.");
		return cls;
	}

	/**
	 * A primitive type owned by the package, or an unowned one when the package is null.
	 */
	public PrimitiveType createPrimitiveType(org.eclipse.uml2.uml.Package pkg, String name) {
		PrimitiveType primitiveType;
		if (pkg != null) {
			primitiveType = pkg.createOwnedPrimitiveType(name);
		} else {
			primitiveType = UMLFactory.eINSTANCE.createPrimitiveType();
			primitiveType.setName(name);
		}
		logger.debug("Primitive type '" + name + "' created.");
		return primitiveType;
	}

	/**
	 * An enumeration owned by the package, or an unowned one when the package is null.
	 */
	public Enumeration createEnumeration(org.eclipse.uml2.uml.Package pkg, String name) {
		Enumeration enumeration;
		if (pkg != null) {
			enumeration = pkg.createOwnedEnumeration(name);
		} else {
			enumeration = UMLFactory.eINSTANCE.createEnumeration();
			enumeration.setName(name);
		}
		logger.debug("Enumeration '" + name + "' created.");
		return enumeration;
	}

	/**
	 * An attribute of the class with the given type and bounds; an upper bound of -1 is unlimited.
	 */
	public Property createProperty(org.eclipse.uml2.uml.Class owner, String name, Type type, int lower, int upper) {
		// owner must not be null. Bounds go to the attribute as given: lower 0 with upper -1 is
		// 0..*.
		Property property = owner.createOwnedAttribute(name, type, lower, upper);
		logger.debug("Property '" + owner.getName() + "::" + name + "' created.");
		return property;
	}

	/**
	 * A binary association in type1's package. End 1 is named end1Name, is owned by type1 when
	 * navigable, and points to type2; end 2 is named end2Name and points back to type1.
	 */
	public Association createAssociation(Type type1, boolean end1Navigable, AggregationKind end1Aggregation,
			String end1Name, int end1Lower, int end1Upper, Type type2, boolean end2Navigable,
			AggregationKind end2Aggregation, String end2Name, int end2Lower, int end2Upper) {
		// Argument order matters: each end's navigability, aggregation, name and bounds follow its
		// own type argument.
		Association association = type1.createAssociation(end1Navigable, end1Aggregation, end1Name, end1Lower,
				end1Upper, type2, end2Navigable, end2Aggregation, end2Name, end2Lower, end2Upper);
		// Logged only at debug level; the association is returned either way.
		logger.debug("Association " + type1.getName() + "." + end1Name + " - " + type2.getName() + "." + end2Name
				+ " created.");
		return association;
	}
}
