package snt.oclsolver.eocl;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.ocl.Environment;
import org.eclipse.ocl.helper.OCLHelper;
import org.eclipse.ocl.uml.OCL;
import org.eclipse.ocl.uml.UMLEnvironmentFactory;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.CallOperationAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.LiteralBoolean;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.SendSignalAction;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * Creates instances, slot values and links in a loaded class diagram, and holds the OCL
 * environment that queries on them are parsed and evaluated with.
 */
public class InstanceGeneratorUtil {

	private static Logger logger = LogManager.getLogger();

	private ResourceSet resourceSet;
	private OCL ocl;
	private OCLHelper<Classifier, Operation, Property, Constraint> helper;

	public InstanceGeneratorUtil() {
	}

	/**
	 * Builds a fresh resource set and an OCL environment on it, and makes that resource set the one
	 * OCLEvaluatorUtil hands out, so that the next class diagram is loaded into it.
	 */
	public void setUp() {
		// The OCL environment is built on the same resource set that OCLEvaluatorUtil hands out.
		// Otherwise the next loaded model and the queries would use different copies of the
		// classes.
		resourceSet = OCLEvaluatorUtil.createResourceSet();
		OCLEvaluatorUtil.setResourceSet(resourceSet);
		ocl = OCL.newInstance(new UMLEnvironmentFactory(resourceSet));
		helper = ocl.createOCLHelper();
	}

	/**
	 * Disposes the OCL environment. The loaded model stays as it is, since classifier tuples built
	 * on it may still refer to its classes; the next setUp loads the model again into a new
	 * resource set.
	 */
	public void tearDown() throws Exception {
		if (ocl != null) {
			// Setting these to null makes a second tearDown harmless. getEnvironment then throws
			// NullPointerException until setUp runs again.
			ocl.dispose();
			ocl = null;
		}
		helper = null;
	}

	public OCLHelper<Classifier, Operation, Property, Constraint> getHelper() {
		return helper;
	}

	public Environment<Package, Classifier, Operation, Property, EnumerationLiteral, Parameter, State, CallOperationAction, SendSignalAction, Constraint, org.eclipse.uml2.uml.Class, EObject> getEnvironment() {
		// Throws NullPointerException before setUp or after tearDown.
		return ocl.getEnvironment();
	}

	/**
	 * Creates an instance of the classifier named name, owned by the package.
	 */
	public InstanceSpecification instantiate(Package pkg, Classifier classifier, String name) {
		// The name may be null; link instances are created unnamed.
		InstanceSpecification instance = (InstanceSpecification) pkg.createPackagedElement(name,
				UMLPackage.Literals.INSTANCE_SPECIFICATION);
		// A null classifier gives an untyped instance.
		if (classifier != null) {
			instance.getClassifiers().add(classifier);
		}
		return instance;
	}

	/**
	 * Replaces the values of the instance's slot for the property (creating the slot when missing)
	 * with a value specification for value. Values are converted to the property's type, so "5"
	 * goes into an Integer attribute as 5, and a literal becomes the same-named literal of the
	 * property's enumeration (a value kept from an earlier query part may be a literal of an
	 * earlier load of the model); a null value gives a null literal.
	 */
	public void setValue(InstanceSpecification instance, Property property, Object value) {
		Slot slot = getSlot(instance, property);
		// Cleared first, so the slot ends up holding exactly one value.
		slot.getValues().clear();
		createValue(slot, property.getType(), value);
	}

	/**
	 * Links source and target: the source's slot for sourceEnd gets the target and the target's
	 * slot for targetEnd gets the source; OCL navigates these and removeObjLink removes them. When
	 * both ends are owned by classes, the package also gets the link, an unnamed instance of the
	 * association with a slot per end, which is how the Reader finds links in a saved object
	 * diagram; the same pair reuses it. OCL does not read it for class-owned ends, so one left
	 * after removeObjLink changes no result. A null end is skipped, and nothing is linked when
	 * either object is null (not found by name).
	 *
	 * @return the link instance, or null when none was made
	 */
	public InstanceSpecification link(Package pkg, InstanceSpecification source, Property sourceEnd, InstanceSpecification target,
			Property targetEnd, Association association) {
		// Returns before any slot is changed, so a missing object leaves both sides untouched.
		if (source == null || target == null) {
			logger.warn("Link not created, object not found for association " + (association == null ? null : association.getName()));
			return null;
		}
		if (sourceEnd != null) {
			addInstanceValue(getSlot(source, sourceEnd), target);
		}
		if (targetEnd != null) {
			addInstanceValue(getSlot(target, targetEnd), source);
		}
		// Both ends were null, so nothing was added above.
		if (sourceEnd == null && targetEnd == null) {
			logger.warn("Link not created, no association end between " + source.getName() + " and " + target.getName());
			return null;
		}
		// Association-owned ends, or a missing association or end, get only the slot values and no
		// link instance.
		if (association == null || sourceEnd == null || targetEnd == null || sourceEnd.getOwningAssociation() != null
				|| targetEnd.getOwningAssociation() != null) {
			return null;
		}
		// The arguments pair the sourceEnd slot with target and the targetEnd slot with source,
		// matching how the link's slots are filled below.
		InstanceSpecification linkInstance = findLink(pkg, association, sourceEnd, target, targetEnd, source);
		if (linkInstance == null) {
			linkInstance = instantiate(pkg, association, null);
			addInstanceValue(getSlot(linkInstance, sourceEnd), target);
			addInstanceValue(getSlot(linkInstance, targetEnd), source);
		}
		return linkInstance;
	}

	/**
	 * The package's instance of the association whose slot for end1 holds object1 and whose slot
	 * for end2 holds object2, or null.
	 */
	private InstanceSpecification findLink(Package pkg, Association association, Property end1, InstanceSpecification object1,
			Property end2, InstanceSpecification object2) {
		// Scans every packaged element, so each link costs time linear in the package size.
		for (PackageableElement element : pkg.getPackagedElements()) {
			if (element instanceof InstanceSpecification && ((InstanceSpecification) element).getClassifiers().contains(association)) {
				InstanceSpecification linkInstance = (InstanceSpecification) element;
				if (holds(linkInstance, end1, object1) && holds(linkInstance, end2, object2)) {
					return linkInstance;
				}
			}
		}
		return null;
	}

	private boolean holds(InstanceSpecification instance, Property property, InstanceSpecification value) {
		for (Slot slot : instance.getSlots()) {
			// Features and instances are compared by identity, not by name.
			if (slot.getDefiningFeature() == property) {
				for (ValueSpecification vs : slot.getValues()) {
					if (vs instanceof InstanceValue && ((InstanceValue) vs).getInstance() == value) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The URI of a model file. A name with a leading "/" (as ClassDiagramTestData.reset makes from
	 * a relative path) that is no existing absolute file is taken relative to the working folder.
	 */
	public URI getTestModelURI(String fileName) {
		File file = new File(fileName);
		// An existing path is used as is. The relative form is tried only when it exists;
		// otherwise the original name is kept.
		if (!file.exists() && fileName.startsWith("/")) {
			File relative = new File(fileName.substring(1));
			if (relative.exists()) {
				file = relative;
			}
		}
		return URI.createFileURI(file.getAbsolutePath());
	}

	private Slot getSlot(InstanceSpecification instance, Property property) {
		for (Slot slot : instance.getSlots()) {
			if (slot.getDefiningFeature() == property) {
				return slot;
			}
		}
		// A missing slot is created, so this never returns null and may add a slot as a side
		// effect.
		Slot slot = instance.createSlot();
		slot.setDefiningFeature(property);
		return slot;
	}

	private void addInstanceValue(Slot slot, InstanceSpecification instance) {
		// Skips a value already present, so linking the same pair twice adds no second reference.
		for (ValueSpecification vs : slot.getValues()) {
			if (vs instanceof InstanceValue && ((InstanceValue) vs).getInstance() == instance) {
				return;
			}
		}
		InstanceValue iv = (InstanceValue) slot.createValue(null, null, UMLPackage.Literals.INSTANCE_VALUE);
		iv.setInstance(instance);
	}

	private void createValue(Slot slot, Type type, Object value) {
		String typeName = type == null ? null : type.getName();
		if (value == null) {
			slot.createValue(null, type, UMLPackage.Literals.LITERAL_NULL);
		} else if (value instanceof InstanceSpecification && !(value instanceof EnumerationLiteral)) {
			InstanceValue iv = (InstanceValue) slot.createValue(null, type, UMLPackage.Literals.INSTANCE_VALUE);
			iv.setInstance((InstanceSpecification) value);
		} else if (type instanceof Enumeration || value instanceof EnumerationLiteral) {
			EnumerationLiteral literal = null;
			if (type instanceof Enumeration) {
				// Looked up by name, so a literal from an earlier load of the model maps to the
				// current enumeration.
				literal = ((Enumeration) type).getOwnedLiteral(value instanceof EnumerationLiteral
						? ((EnumerationLiteral) value).getName() : value.toString());
			} else {
				// A literal set on a property without an enumeration type is used as it is.
				literal = (EnumerationLiteral) value;
			}
			// An unknown literal name stores a null literal instead of failing.
			if (literal == null) {
				logger.warn("No literal " + value + " in " + typeName);
				slot.createValue(null, type, UMLPackage.Literals.LITERAL_NULL);
				return;
			}
			InstanceValue iv = (InstanceValue) slot.createValue(null, type, UMLPackage.Literals.INSTANCE_VALUE);
			iv.setInstance(literal);
		} else if ("Integer".equals(typeName)) {
			LiteralInteger li = (LiteralInteger) slot.createValue(null, type, UMLPackage.Literals.LITERAL_INTEGER);
			// Numbers are truncated, e.g. 2.7 becomes 2. Non-numeric text throws
			// NumberFormatException.
			li.setValue(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim()));
		} else if ("Boolean".equals(typeName)) {
			LiteralBoolean lb = (LiteralBoolean) slot.createValue(null, type, UMLPackage.Literals.LITERAL_BOOLEAN);
			// Any text other than "true" in any case gives false.
			lb.setValue(value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString().trim()));
		} else {
			// Every other type, including Real and an untyped property, is stored as the value's
			// text.
			LiteralString ls = (LiteralString) slot.createValue(null, type, UMLPackage.Literals.LITERAL_STRING);
			ls.setValue(value.toString());
		}
	}
}
