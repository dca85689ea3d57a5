/*
 * Reads a UML Model or Package from a file, rebuilds its top-level contents in a new container of
 * the same kind and writes that container to a fixed relative path, which processUMLModel returns.
 * Loading first registers the UML metamodel and the .uml resource factory, both globally and on
 * RESOURCE_SET. A first pass swaps each top-level plain DataType for a new class carrying the same
 * attributes and records it in newClasses; a second pass moves every element, in order, into the
 * new container, rewriting each top-level Class so that its unassociated class- or datatype-typed
 * attributes become 1..1 associations, which are added last. Nested packages are moved untouched.
 */
package snt.oclsolver.reader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.internal.impl.ClassImpl;
import org.eclipse.uml2.uml.resource.UMLResource;

import snt.oclsolver.util.ResourceManager;
import snt.oclsolver.xmlserialization.CreateUMLModel;

/**
 * Converts UML data types to classes and class or datatype typed attributes to associations, and saves the result as a new UML model
 */

public class PreprocessDataModel {
    /**
     * Path of the input file; processUMLModel converts it to a file URI before loading.
     */
    private String umlFilePath;
    /**
     * Set to the fixed output path by processModelDetails and returned even when saving fails,
     * because save only logs errors.
     */
    private String newModelPath;
    /**
     * At most one of resultantPackage and resultantModel is set, following the kind of root that
     * was loaded; later steps test them to choose the container for the elements.
     */
    private org.eclipse.uml2.uml.Package resultantPackage;
    private Model resultantModel;
    /**
     * Public, static directory prefix for library jars; a change affects every later instance.
     */
    public static String transDir = "EMF_Lib/";
    /**
     * Receives the registrations in loadModel and is used only for loading; save makes its own
     * resource set.
     */
    protected final ResourceSet RESOURCE_SET = new ResourceSetImpl();
    private static Logger logger = LogManager.getLogger();
    /**
     * Filled by computeClass and added to the result container only once the second pass is done.
     */
    private ArrayList<Association> newAssiciations;
    /**
     * Classes made from data types in the first pass; computeClass looks them up by name to
     * retarget datatype-typed attributes.
     */
    private ArrayList<Class> newClasses;

    public PreprocessDataModel(String umlFilePath)
    {
        this.umlFilePath = umlFilePath;
        resultantModel = null;
        resultantPackage = null;
        newAssiciations = new ArrayList<>();
        newClasses = new ArrayList<>();
    }

    public String processUMLModel()
    {
        File file = new File(this.umlFilePath);
        String uri = file.toURI().toString();
        Object loadedObject = loadModel(uri);
        processModelDetails(loadedObject);

        return this.newModelPath;
    }

    private void processModelDetails(Object objModel)
    {
        CreateUMLModel umlModel = new CreateUMLModel();
        EList<PackageableElement> sourcePackagedElements = null;

        // The kind of the loaded root decides whether a new Model or a new Package is built, named
        // like the source root.
        if(objModel instanceof Model)
        {
            Model sourceModel = (Model)objModel;

            resultantModel = umlModel.createModel(sourceModel.getName());
            sourcePackagedElements = sourceModel.getPackagedElements();
        }
        else if(objModel instanceof org.eclipse.uml2.uml.Package)
        {
            org.eclipse.uml2.uml.Package sourcePackage = (org.eclipse.uml2.uml.Package)objModel;

            resultantPackage = umlModel.createPackage(sourcePackage.getName());
            sourcePackagedElements = sourcePackage.getPackagedElements();
        }

        // The first pass fills dataTypesPackagedElements in source order, putting each new class
        // where its DataType was.
        List<PackageableElement> tempSourcePackagedElements = new ArrayList<PackageableElement>();
        List<PackageableElement> dataTypesPackagedElements = new ArrayList<PackageableElement>();
        tempSourcePackagedElements.addAll(sourcePackagedElements);

        //handling only datatypes of the packages
        for(PackageableElement sourceElement : tempSourcePackagedElements)
        {
            // Nested packages pass through here and are later moved whole, so nothing inside them
            // is converted.
            if(sourceElement.eClass() == UMLPackage.Literals.PACKAGE)
            {
                dataTypesPackagedElements.add(sourceElement);
                continue;
            }

            PackageableElement sourceElementNew = sourcePackagedElements.get(sourcePackagedElements.indexOf(sourceElement));

            // Only elements whose metaclass is exactly DataType match; PrimitiveType and
            // Enumeration have metaclasses of their own, so an Enumeration, for example, stays as
            // it is.
            if(sourceElementNew.eClass() == UMLPackage.Literals.DATA_TYPE)
            {
                // The original DataType is not added to the list and so is dropped from the
                // result; the new class replaces it and is recorded for computeClass.
                Class newClass = handleUmlDataTypes(sourceElementNew);
                dataTypesPackagedElements.add(newClass);
                newClasses.add(newClass);
                continue;
            }

            dataTypesPackagedElements.add(sourceElementNew);
        }

        // Second pass: each element of the first pass's result is moved into the new container in
        // the same order.
        List<PackageableElement> tempDTPackagedElements = new ArrayList<PackageableElement>();
        tempDTPackagedElements.addAll(dataTypesPackagedElements);

        //processing classes now
        for(PackageableElement sourceElement : tempDTPackagedElements)
        {
            // A nested package is moved with everything inside it and is not rewritten.
            if(sourceElement.eClass() == UMLPackage.Literals.PACKAGE)
            {
                if(resultantPackage != null)
                {
                    resultantPackage.getPackagedElements().add(sourceElement);
                }
                else if(resultantModel != null)
                {
                    resultantModel.getPackagedElements().add(sourceElement);
                }

                continue;
            }

            // indexOf locates this very element, so sourceElementNew and sourceElement are the
            // same object.
            PackageableElement sourceElementNew = dataTypesPackagedElements.get(dataTypesPackagedElements.indexOf(sourceElement));

            // Only plain classes pass this exact metaclass test; classes made from data types pass
            // too, so their attributes typed by other data types also become associations.
            if(sourceElement.eClass() == UMLPackage.Literals.CLASS)
            {
                Class sourceClass = (Class)sourceElementNew;
                computeClass(sourceClass);
            }

            // An EMF element has a single container, so adding it here detaches it from the source
            // package.
            if(resultantPackage != null)
            {
                resultantPackage.getPackagedElements().add(sourceElementNew);
            }
            else if(resultantModel != null)
            {
                resultantModel.getPackagedElements().add(sourceElementNew);
            }
        }

        // The new associations were created in the source model, so they are moved along too.
        (resultantModel != null ? resultantModel : resultantPackage).getPackagedElements().addAll(newAssiciations);

        // This path and the save URI below point at the same relative file.
        newModelPath = "examples/ProcessedModel/modifiedModel.uml";

        if( resultantModel != null)
        {
            save(resultantModel, URI.createURI("examples/ProcessedModel").appendSegment("modifiedModel").appendFileExtension("uml"));
        }
        else if( resultantPackage != null)
        {
            save(resultantPackage, URI.createURI("examples/ProcessedModel").appendSegment("modifiedModel").appendFileExtension("uml"));
        }
    }

    /**
     * Creates a class with the data type's name and copies each owned attribute's name, type and
     * lower and upper bounds; e.g. DataType Point with x : Integer [1..1] becomes class Point with
     * x [1..1]. Only owned attributes are copied here.
     */
    private Class handleUmlDataTypes(PackageableElement sourceElementNew)
    {
        CreateUMLModel umlModel = new CreateUMLModel();
        DataType dataType = (DataType)sourceElementNew;
        EList<Property> ownedAttribute = dataType.getOwnedAttributes();

        Class newClass = umlModel.createClass(resultantPackage, dataType.getName(), false);

        for(Property prop : ownedAttribute)
        {
            umlModel.createProperty(newClass, prop.getName(), prop.getType(), prop.getLower(), prop.getUpper());
        }

        return newClass;
    }

    /**
     * Replaces each unassociated class- or datatype-typed attribute of the class with a new
     * association, removing the attribute; primitive-typed attributes stay, and untyped ones are
     * only logged and kept.
     */
    private void computeClass(Class sourceClass)
    {
        EList<Property> ownedAttribute = sourceClass.getOwnedAttributes();

        //collecting class and datatype typed attributes that have no association
        ArrayList < Property > classTypeAttributes = new ArrayList<Property>();
        for(Property attribute : ownedAttribute)
        {
            // The owner's name is logged to locate the untyped attribute, which stays in the
            // class.
            if(attribute.getType() == null)
            {
                String name = ((NamedElement)attribute.getOwner()).getName();
                logger.error("An attribute must have a type :: Found : " + attribute.getName() + " in class :" + name + " type : null");
            }
            else if(attribute.getType().eClass() == UMLPackage.Literals.PRIMITIVE_TYPE)
            {
                //primitive typed attributes are kept as they are
            }
            else
            {
                // An unnamed attribute takes its type's name in lower case, e.g. type Address
                // gives address; that name later becomes an association end name.
                if(attribute.getName() == null || attribute.getName().length() == 0)
                {
                    attribute.setName(attribute.getType().getName().toLowerCase());
                }

                // instanceof ClassImpl also accepts subclasses of that implementation class, while
                // data types are recognised by the implementation class name in the type's
                // toString text, so an Enumeration-typed attribute is not collected; attributes
                // already ending an association are left alone.
                if((attribute.getType() instanceof ClassImpl) && (attribute.getAssociation() == null))
                {
                    classTypeAttributes.add(attribute);
                }
                else if((attribute.getType().toString().contains("DataTypeImpl")) && (attribute.getAssociation() == null))
                {
                    classTypeAttributes.add(attribute);
                }
            }
        }

        //removing the collected attributes from the class
        CreateUMLModel umlModel = new CreateUMLModel();
        for(Property prop : classTypeAttributes)
        {
            if(ownedAttribute.contains(prop))
            {
                ownedAttribute.remove(prop);
            }
        }

        for(Property prop : classTypeAttributes)
        {
            // The role name lower-cases the first letter of the class name, e.g. Invoice gives
            // invoice; the class name must be non-empty because charAt(0) is read.
            char firstCharacter = sourceClass.getName().charAt(0);
            String firstChar = String.valueOf(firstCharacter);
            firstChar = firstChar.toLowerCase();
            String roleName = firstChar + sourceClass.getName().substring(1);
            Class dtCorrespondingClass = null;

            // A datatype-typed attribute is pointed at the class made from its data type, matched
            // by exact name in newClasses; with no match, as for a data type in a nested package,
            // the association targets the data type itself.
            if(prop.getType().toString().contains("DataTypeImpl"))
            {
                for(Class cls : newClasses)
                {
                    if(cls.getName().equals(prop.getType().getName()))
                    {
                        dtCorrespondingClass = cls;
                        break;
                    }
                }
            }

            Association association = null;

            if(dtCorrespondingClass != null)
            {
                // Both ends are navigable, non-aggregate and 1..1 regardless of the attribute's
                // bounds; e.g. Invoice with lines : Line [0..*] yields ends named lines and
                // invoice, each 1..1.
                association = umlModel.createAssociation(sourceClass, true, AggregationKind.NONE_LITERAL, prop.getName(), 1, 1,
                        dtCorrespondingClass, true, AggregationKind.NONE_LITERAL, roleName, 1, 1);
            }
            else
            {
                association = umlModel.createAssociation(sourceClass, true, AggregationKind.NONE_LITERAL, prop.getName(), 1, 1,
                        prop.getType(), true, AggregationKind.NONE_LITERAL, roleName, 1, 1);
            }
            newAssiciations.add(association);
        }
    }

    /**
     * Writes pkg as the root of a fresh resource at uri; an IOException is logged and swallowed,
     * so the caller is not told of a failed save.
     */
    private void save(org.eclipse.uml2.uml.Package pkg, URI uri)
    {
        ResourceSetImpl resourceSet = new ResourceSetImpl();
        Resource resource = resourceSet.createResource(uri);
        resource.getContents().add(pkg);

        try { resource.save(null); logger.info("Saved .....");} catch (IOException ioe) { logger.error(ioe);}
    }

    /**
     * Loads the file into RESOURCE_SET and returns the first root Model, or otherwise the first
     * root object cast to Package.
     */
    private Object loadModel(String umlPath)
    {
        logger.info("Loading model..");

        URI modelUri = URI.createURI(umlPath);

        ResourceManager.registerPackages(RESOURCE_SET);
        ResourceManager.registerResourceFactories();

        // The UML package is registered under this namespace URI and the UML resource factory for
        // the .uml extension, globally and on RESOURCE_SET, so files declaring that namespace are
        // read as UML.
        EPackage.Registry.INSTANCE.put("http://www.eclipse.org/uml2/5.0.0/UML", UMLPackage.eINSTANCE);
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
        RESOURCE_SET.getPackageRegistry().put("http://www.eclipse.org/uml2/5.0.0/UML", UMLPackage.eINSTANCE);
        RESOURCE_SET.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);

        Resource resource = null;
        // A load failure is logged and not rethrown.
        try { resource = RESOURCE_SET.getResource(modelUri , true);} catch(Exception e) { logger.error(e); }

        // getObjectByType returns the first root object of type Model, or null when there is none.
        Model loadedModel = (Model) EcoreUtil.getObjectByType(resource.getContents(), UMLPackage.Literals.MODEL);
        Object result = null;

        if(loadedModel != null)
        {
            result = loadedModel;

        }
        else
        {
            // Without a Model among the roots, the first root object has to be a Package, or the
            // cast throws.
            Object firstContent = resource.getContents().get(0);
            org.eclipse.uml2.uml.Package loadedPackage = (org.eclipse.uml2.uml.Package)firstContent;

            result = loadedPackage;
        }

        logger.info("Model loaded");

        return result;
    }

}
