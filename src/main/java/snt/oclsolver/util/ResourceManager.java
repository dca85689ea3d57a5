package snt.oclsolver.util;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

/**
 * Registrations that let .uml files load without a running Eclipse platform.
 */
public class ResourceManager {

	/**
	 * Registers the UML metamodel and the pathmap URIs of the UML libraries (primitive types,
	 * metamodels, profiles) on the given resource set, and the UML package globally.
	 */
	public static void registerPackages(ResourceSet resourceSet) {
		UMLResourcesUtil.init(resourceSet);
		resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
	}

	/**
	 * Registers the UML factory for the .uml extension and XMI for any other extension, in the
	 * global registry that every resource set falls back to.
	 */
	public static void registerResourceFactories() {
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION,
				UMLResource.Factory.INSTANCE);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,
				new XMIResourceFactoryImpl());
	}
}
