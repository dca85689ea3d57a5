package snt.oclsolver.eocl;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.ocl.Environment;
import org.eclipse.ocl.uml.OCL;
import org.eclipse.ocl.uml.UMLEnvironmentFactory;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

/**
 * Holds the resource set that class diagrams are loaded into. It is the resource set of the OCL
 * environment that the latest InstanceGeneratorUtil set up, so the classes loaded from it are the
 * ones that get instances and are evaluated on.
 */
public class OCLEvaluatorUtil {

	/**
	 * Shared by all users in the JVM and replaced by each InstanceGeneratorUtil.setUp.
	 */
	private static ResourceSet resourceSet;

	/** True once an environment is registered for the OCL factory's type lookups. */
	private static boolean environmentRegistered = false;

	/**
	 * The current resource set; a new one is created when no evaluator has been set up yet.
	 */
	public static ResourceSet getResourceSet() {
		// Created lazily; only createResourceSet is synchronized, not this check.
		if (resourceSet == null) {
			resourceSet = createResourceSet();
		}
		return resourceSet;
	}

	/**
	 * Package-private so that only classes in this package can swap the resource set.
	 */
	static void setResourceSet(ResourceSet rs) {
		resourceSet = rs;
	}

	/**
	 * A resource set that loads .uml files and the UML and OCL libraries without Eclipse running.
	 * The first call also registers a UML environment globally: OCL's factory looks one up when it
	 * builds tuple types (for iterator expressions), and fails without it.
	 */
	static synchronized ResourceSet createResourceSet() {
		ResourceSet rs = new ResourceSetImpl();
		// Both registrations must run before a .uml file or OCL library is loaded into rs.
		UMLResourcesUtil.init(rs);
		OCL.initialize(rs);
		// Registered only once, on the first resource set; later resource sets use that same
		// environment for the lookups. synchronized keeps two first calls from both registering.
		if (!environmentRegistered) {
			Environment.Registry.INSTANCE.registerEnvironment(new UMLEnvironmentFactory(rs).createEnvironment());
			environmentRegistered = true;
		}
		return rs;
	}
}
