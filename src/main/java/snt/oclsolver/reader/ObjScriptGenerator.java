package snt.oclsolver.reader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.util.ResourceManager;

/**
 * Writes the class-data and object-data files of a .uml class diagram: one object per concrete
 * class, named as the solver names objects (class name in lower case plus a number, e.g.
 * "projectaccount1"), and one link between the objects at the two ends of each binary
 * association. ObjectFactory and ClassDiagramTestData read the object data back.
 */
public class ObjScriptGenerator {

	private static Logger logger = LogManager.getLogger();

	private String umlPath;
	/**
	 * Filled only by loadModel, which appends to these lists without clearing them.
	 */
	private ArrayList<org.eclipse.uml2.uml.Class> classes = new ArrayList<org.eclipse.uml2.uml.Class>();
	private ArrayList<Association> associations = new ArrayList<Association>();

	public ObjScriptGenerator(String umlPath) {
		this.umlPath = umlPath;
	}

	/**
	 * Loads the model and writes both files, creating their folder when missing.
	 */
	public void generateScript() throws IOException {
		loadModel();
		FinalDriver driver = new FinalDriver();
		// The class data goes to the driver's class-diagram file and the object data to its
		// object-diagram file.
		writeFile(driver.getclassDiag(), getClassData());
		writeFile(driver.getObjDiag(), getObjectData());
		logger.info("Object script written for " + umlPath);
	}

	/**
	 * One line per class, "CLASS#Name", followed by "ATTRIBUTE#[Name$attribute$Type]" lines.
	 */
	String getClassData() {
		StringBuilder sb = new StringBuilder();
		for (org.eclipse.uml2.uml.Class c : classes) {
			sb.append("CLASS#").append(c.getName()).append("\n");
			// getAllAttributes includes inherited attributes, so a superclass attribute is listed
			// again under each subclass.
			for (Property p : c.getAllAttributes()) {
				// An untyped attribute leaves the type field empty, e.g.
				// "ATTRIBUTE#[Account$id$]".
				Type t = p.getType();
				sb.append("ATTRIBUTE#[").append(c.getName()).append("$").append(p.getName()).append("$")
						.append(t == null ? "" : t.getName()).append("]\n");
			}
		}
		return sb.toString();
	}

	/**
	 * "OBJECT#[Class$object]" lines for the concrete classes, then one
	 * "LINK#Class1:object1$end1%Class2:object2$end2" line per association whose two ends are typed
	 * by concrete classes, where endN is the name of the end typed by ClassN.
	 */
	String getObjectData() {
		StringBuilder sb = new StringBuilder();
		for (org.eclipse.uml2.uml.Class c : classes) {
			// Abstract classes get a CLASS line but never an object.
			if (!c.isAbstract()) {
				sb.append("OBJECT#[").append(c.getName()).append("$").append(getObjectName(c)).append("]\n");
			}
		}
		for (Association a : associations) {
			// Associations with more or fewer than two ends are skipped.
			if (a.getMemberEnds().size() != 2) {
				continue;
			}
			Property end1 = a.getMemberEnds().get(0);
			Property end2 = a.getMemberEnds().get(1);
			// An end that is untyped, typed by a non-class, abstract or uncollected class would
			// point to a missing object.
			if (!hasObject(end1.getType()) || !hasObject(end2.getType())) {
				continue;
			}
			sb.append("LINK#").append(end1.getType().getName()).append(":").append(getObjectName(end1.getType()))
					.append("$").append(end1.getName()).append("%").append(end2.getType().getName()).append(":")
					.append(getObjectName(end2.getType())).append("$").append(end2.getName()).append("\n");
		}
		return sb.toString();
	}

	private boolean hasObject(Type type) {
		return type instanceof org.eclipse.uml2.uml.Class && classes.contains(type)
				&& !((org.eclipse.uml2.uml.Class) type).isAbstract();
	}

	private String getObjectName(Type type) {
		// Each concrete class has exactly one object, so the suffix is always 1, e.g.
		// "ProjectAccount" gives "projectaccount1".
		return type.getName().toLowerCase() + "1";
	}

	private void loadModel() {
		ResourceSet resourceSet = new ResourceSetImpl();
		// Packages and resource factories must be registered before getResource, or the .uml file
		// cannot be parsed.
		ResourceManager.registerPackages(resourceSet);
		ResourceManager.registerResourceFactories();
		URI uri = URI.createFileURI(new File(umlPath).getAbsolutePath());
		// Loads on demand; a missing or unreadable file ends in a runtime exception.
		Resource resource = resourceSet.getResource(uri, true);
		// Only Package roots are read; other root objects are ignored.
		for (EObject root : resource.getContents()) {
			if (root instanceof org.eclipse.uml2.uml.Package) {
				collect((org.eclipse.uml2.uml.Package) root);
			}
		}
	}

	/**
	 * Classes and associations of the package and its nested packages, in model order.
	 */
	private void collect(org.eclipse.uml2.uml.Package pkg) {
		for (Element e : pkg.getOwnedElements()) {
			// Tested before Class: an AssociationClass is both and is taken only as an
			// association.
			if (e instanceof Association) {
				associations.add((Association) e);
			} else if (e instanceof org.eclipse.uml2.uml.Class) {
				classes.add((org.eclipse.uml2.uml.Class) e);
			} else if (e instanceof org.eclipse.uml2.uml.Package) {
				collect((org.eclipse.uml2.uml.Package) e);
			}
		}
	}

	private void writeFile(String fileName, String content) throws IOException {
		File file = new File(fileName);
		// A bare file name has no parent and is written to the working directory.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// FileWriter replaces any existing file and uses the platform default charset.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write(content);
		writer.close();
	}
}
