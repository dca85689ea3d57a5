package snt.oclsolver.util;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

/**
 * Registrations that let .uml files load without a running Eclipse platform.
 */
public class ResourceManager {

	/**
	 * Registers the UML packages, resource factories and the pathmap URIs
	 * of the UML libraries (primitive types, metamodels, profiles) on the given resource set.
	 */
	public static void registerPackages(ResourceSet resourceSet) {
		// Works on the given resource set only; call it before loading any .uml file into that
		// set.
		UMLResourcesUtil.init(resourceSet);
	}

	/**
	 * Registers the UML factory for the .uml extension in the global registry that every resource
	 * set falls back to.
	 */
	public static void registerResourceFactories() {
		// Map.put replaces any factory registered earlier for the "uml" extension.
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION,
				UMLResource.Factory.INSTANCE);
	}
}
