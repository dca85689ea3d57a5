/*
 * Loads a UML object diagram through EMF and turns its instance specifications into
 * ClassifierTuples holding the objects and their attribute values. readObjectDiagram resolves the
 * file, loadModel returns the root Model or Package, and processModelDetails first loads the class
 * diagram into simplesClassesList, then calls readModelDetails. That method walks the top-level
 * elements and one level of nested package members three times, in a fixed order: class instances,
 * then association instances, then association objects whose names contain '-'. Each pass depends
 * on tuples the earlier ones put into the shared classifiersList, and tuples left without objects
 * are dropped at the end.
 */
package snt.oclsolver.reader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.internal.impl.EnumerationImpl;
import org.eclipse.uml2.uml.internal.impl.EnumerationLiteralImpl;
import org.eclipse.uml2.uml.internal.impl.InstanceSpecificationImpl;
import org.eclipse.uml2.uml.internal.impl.InstanceValueImpl;

import snt.oclsolver.datatypes.BooleanTuple;
import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.RealTuple;
import snt.oclsolver.datatypes.RealValueTuple;
import snt.oclsolver.datatypes.StringTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.SimpleClass;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;
import snt.oclsolver.util.ResourceManager;

/**
 *The Reader reads a given object diagram and builds an ArrayList of
 *ClassifierTuples holding the objects and their values  
 */
public class Reader {
	/**
	 * Path of the object diagram; readObjectDiagram turns it into an absolute file URI.
	 */
	private String filePath;
	/**
	 * Reset to false at the start of readModelDetails and set to true when any top-level element
	 * is a nested Package.
	 */
	boolean modelHasPackage;
	org.eclipse.uml2.uml.Package pac;
	Model resultantModel;
	String objectFileName;
	/**
	 * Class diagram path; processModelDetails prefixes it with "/" before passing it to
	 * ClassDiagramTestData.
	 */
	String classFileName;
	/**
	 * Result list, accumulated across calls and never cleared. It holds one tuple per class with a
	 * null role name, plus one tuple per class and role-name pair created from association
	 * instances.
	 */
	ArrayList<ClassifierTuple> classifiersList = new ArrayList<ClassifierTuple>();
	/**
	 * One resource set per Reader; loadModel registers packages and factories on it before
	 * loading.
	 */
	protected final ResourceSet RESOURCE_SET = new ResourceSetImpl();
	/**
	 * Replaced in processModelDetails by element 1 of the class diagram result. Lookups use
	 * indexOf with a new SimpleClass built from a class name, so they depend on how SimpleClass
	 * defines equality.
	 */
	private ArrayList<SimpleClass> simplesClassesList = new ArrayList<SimpleClass>();
	/**
	 * Receives every instance whose first classifier is exactly ClassImpl, including instances
	 * without slots.
	 */
	private ArrayList<InstanceSpecification> classObjectsList = new ArrayList<InstanceSpecification>();
	/**
	 * Receives only the class instances with at least one slot, in the order computeClassInstance
	 * sees them.
	 */
	private ArrayList<InstanceSpecification> insertedClassObjects = new ArrayList<InstanceSpecification>();
	/**
	 * Receives each association instance passed to computeAssociation, whether or not a tuple was
	 * created for it.
	 */
	private ArrayList<InstanceSpecification> insertedAssociationObjects = new ArrayList<InstanceSpecification>();

	private static Logger logger = LogManager.getLogger();


	/**
	 * @param diagramPath - UML Object Diagram
	 */
	public Reader(String diagramPath, String classDiagramPath) {
		// Stores the two paths only; no file is read until readObjectDiagram is called.
		this.filePath = diagramPath;
		this.classFileName = classDiagramPath;
	}

	/**
	 * Reads the object diagram and populates all the ArrayList of Tuples
	 * and returns the ArrayList of ClassifierTuples to the caller.
	 */
	public ArrayList<ClassifierTuple> readObjectDiagram(){
		// File.toURI makes a relative path absolute against the working directory, giving EMF a
		// resolvable file URI.
		File f = new File(this.filePath);
		String uri = f.toURI().toString();
		Object loadedModel = loadModel(uri);
		return processModelDetails(loadedModel);
	}
	
	/**
	 * Registers packages and resource factories on each call, then maps UML2 platform plugin URIs
	 * to a jar under the relative EMF_Lib directory, so references to the UML2 library resolve
	 * outside an Eclipse runtime. Returns either a Model or a Package, which readModelDetails both
	 * accept.
	 */
	public Object loadModel(String uriString) {
		logger.info("Loading model..");
		URI modelUri = URI.createURI(uriString);
		ResourceManager.registerPackages(RESOURCE_SET);
		ResourceManager.registerResourceFactories();

		String transDir = "EMF_Lib" + "/";
		URIConverter.URI_MAP.put(URI.createURI("platform:/plugin/org.eclipse.uml2.uml/"),
				URI.createURI("jar:file:" + transDir + "org.eclipse.uml2.uml_4.1.1.v20130902-0826.jar!/"));

		// Exceptions from loading are only logged here; the lookup below still uses the resource.
		Resource resource = null;
		try {
			resource = RESOURCE_SET.getResource(modelUri, true);
		} catch (Exception e) {
			logger.error(e);
		}

		// Fall back to the root package when no Model is stored
		Model umlModel = (Model) EcoreUtil.getObjectByType(resource.getContents(), UMLPackage.Literals.MODEL);
		Object result = umlModel;
		if (umlModel == null) {
			// The first root object is taken as the model's root Package.
			Object rootObject = resource.getContents().get(0);
			org.eclipse.uml2.uml.Package rootPackage = (org.eclipse.uml2.uml.Package) rootObject;
			result = rootPackage;
		} 
		logger.info("Model loaded");
		return result;
	}
	
	/**
	 * Sets the static umlFileURI on ClassDiagramTestData, which every user of that class then
	 * sees. The class diagram must be loaded before readModelDetails, because every new tuple
	 * takes its SimpleClass from simplesClassesList. The raw array is read without a type check,
	 * so element 1 is assumed to hold SimpleClass objects.
	 */
	public ArrayList<ClassifierTuple> processModelDetails(Object sourceModel){
		ClassDiagramTestData.umlFileURI = "/" + this.classFileName;
		ArrayList[] returnList = ClassDiagramTestData.getInstance().getIEOSWrapper().populateClassDiagram(
				ClassDiagramTestData.umlFileURI, ClassDiagramTestData.getInstance().getClassDiagram(), null);
		this.simplesClassesList = returnList[1];
		readModelDetails(sourceModel);
		return this.classifiersList;
 	}
	
	@SuppressWarnings("rawtypes")
	public void readModelDetails(Object objModel) {
		this.modelHasPackage = false;
		EList<PackageableElement> sourcePackagedElements = null;
		if(objModel instanceof Model) {
			Model sourceModel = (Model) objModel;
			sourcePackagedElements = sourceModel.getPackagedElements();
		} else if(objModel instanceof org.eclipse.uml2.uml.Package) {
			org.eclipse.uml2.uml.Package sourcePackage = (org.eclipse.uml2.uml.Package) objModel;
			sourcePackagedElements = sourcePackage.getPackagedElements();
		}
		for (PackageableElement sourceElement : sourcePackagedElements) {
			if(sourceElement.eClass() == UMLPackage.Literals.PACKAGE) {
				this.modelHasPackage = true;
				org.eclipse.uml2.uml.Package pack = (org.eclipse.uml2.uml.Package) sourceElement;
				EList<PackageableElement> members = pack.getPackagedElements();
				for (PackageableElement element: members) {
					computeElementTypeForClassInstances(element);
				}
			}
			computeElementTypeForClassInstances(sourceElement);
		}
			
		for (PackageableElement sourceElement : sourcePackagedElements) {
			if(sourceElement.eClass() == UMLPackage.Literals.PACKAGE) {
				this.modelHasPackage = true;
				org.eclipse.uml2.uml.Package pack = (org.eclipse.uml2.uml.Package) sourceElement;
				EList<PackageableElement> members = pack.getPackagedElements();
				for (PackageableElement element: members) {
					computeElementTypeForAssociationInstances(element);
				}
			}
			computeElementTypeForAssociationInstances(sourceElement);
		}
		
		for (PackageableElement sourceElement : sourcePackagedElements) {
			if(sourceElement.eClass() == UMLPackage.Literals.PACKAGE) {
				this.modelHasPackage = true;
				org.eclipse.uml2.uml.Package pack = (org.eclipse.uml2.uml.Package) sourceElement;
				EList<PackageableElement> members = pack.getPackagedElements();
				for (PackageableElement element: members) {
					computeElementForAssociationObjectValues(element);
				}
			}
			computeElementForAssociationObjectValues(sourceElement);
		}
		// Must run last, after pass three had its chance to fill the role tuples.
		refineClassifierTuples();
	}
	
	/**
	 * Drops tuples without objects, for example a role tuple from computeAssociation that no '-'
	 * named instance matched. Removal happens in a second loop because removing while iterating
	 * classifiersList would throw ConcurrentModificationException.
	 */
	private void refineClassifierTuples() {
		ArrayList<ClassifierTuple> unusedTuples = new ArrayList<ClassifierTuple>();
		for(ClassifierTuple cTuple : this.classifiersList) {
			if (cTuple.getObjectTuples().isEmpty()) {
				unusedTuples.add(cTuple);
			}
		}
		for(ClassifierTuple uct : unusedTuples) {
			this.classifiersList.remove(uct);
		}
	}

	/**
	 * An instance counts as an association object only if it has at least one slot and an
	 * explicitly set name containing '-', such as "c1-owner".
	 */
	public void computeElementForAssociationObjectValues(PackageableElement element) {
		if(element.eClass() == UMLPackage.Literals.INSTANCE_SPECIFICATION) {
			InstanceSpecification instanceSpecification = (InstanceSpecification) element;
			if (instanceSpecification.getSlots().size() > 0) {
				InstanceSpecificationImpl isImpl = (InstanceSpecificationImpl) instanceSpecification;
				if(isImpl.isSetName() && isImpl.getName().contains("-")) {
					addAssociationObjectsAndValues(instanceSpecification);
				}
			}
		}
	}

	/**
	 * This method is called by the algorithm to check the class type
	 * @param element - PackageableElement
	 */
	public void computeElementTypeForAssociationInstances(PackageableElement element) {
		if(element.eClass() == UMLPackage.Literals.INSTANCE_SPECIFICATION) {
			InstanceSpecification instanceSpecification = (InstanceSpecification) element;
			// Only instances with a slot for each end whose first classifier is exactly
			// AssociationImpl are handled. The check compares the class name string, so subclasses
			// do not match.
			if ((instanceSpecification.getSlots().size() > 1) && instanceSpecification.getClassifiers().get(0).getClass().getName()
					.equals("org.eclipse.uml2.uml.internal.impl.AssociationImpl")) {
				computeAssociation(instanceSpecification);
			}		
		}
	}

	/**
	 * This method is called by the algorithm to check the class type
	 * @param element - PackageableElement
	 */
	public void computeElementTypeForClassInstances(PackageableElement element) {
		// Matches the exact runtime class name, so only plain UML classes qualify. Only instances
		// with slots create tuples and values.
		if(element.eClass() == UMLPackage.Literals.INSTANCE_SPECIFICATION) {
			InstanceSpecification instanceSpecification = (InstanceSpecification) element;
			if (instanceSpecification.getClassifiers().get(0).getClass().getName().equals("org.eclipse.uml2.uml.internal.impl.ClassImpl")) {
				this.classObjectsList.add(instanceSpecification);
				if (instanceSpecification.getSlots().size() > 0) {
					computeClassInstance(instanceSpecification);
				}
			}		
		}
	}


	/**
	 * This method is called by the algorithm to add ClassElementTuple to a
	 * ClassifierTuple if ClassElementTuple is owned by the ClassifierTuple
	 * @param instanceSpecification - InstanceSpecification
	 */
	public void addAssociationObjectsAndValues(InstanceSpecification instanceSpecification) {
		// The key is the part of the instance name after its last '-' ("c1-owner" gives "owner").
		// It must equal the segment before the last ':' in a tuple's string form. Every matching
		// tuple gets its own value tuple for this instance. indexOf returns the first equal tuple,
		// never -1, because cTuple comes from the same list.
		String[] isSplitValues = instanceSpecification.getName().split("-");
		for (ClassifierTuple cTuple : this.classifiersList) {
			String ctName = cTuple.toString();
			String[] ctSplitValues = ctName.split(":");
			if(ctSplitValues.length > 1 && ctSplitValues[ctSplitValues.length - 2].trim().equals(isSplitValues[isSplitValues.length - 1].trim())) {
				int ctIndex = this.classifiersList.indexOf(cTuple);
				if (ctIndex != -1) {
					ClassifierTuple ct = this.classifiersList.get(ctIndex);
					ClassifierValueTuple cvt = new ClassifierValueTuple(ct, instanceSpecification.getName(), null, ct);
					cvt.setInserted(true);
					EList<Slot> slots = instanceSpecification.getSlots();
					// firstTime true lets objects referenced from these slots be expanded one
					// level deep.
					addValueTupleToCVT(slots, cvt, true);
					this.classifiersList.get(ctIndex).addObject(cvt);
				}
			}
		}
	}

	/**
	 * Method used to compute associated slots between objects
	 * @param instanceSpecification - InstanceSpecification - a tuple in the attribute list of an InstanceSpecification   
	 */
	public void computeAssociation(InstanceSpecification instanceSpecification) {
		// Slot 0 and slot 1 are treated as the two association ends. Each end's class gets a tuple
		// whose role is the opposite end's property name. For example, slots defined by property p
		// on class A and property q on class B lead to tuples (A, q) and (B, p). A tuple is added
		// only if its class already has some tuple in classifiersList and no tuple with the same
		// class and role exists yet.
		boolean firstExists, secondExists;
		EList<Slot> slots = instanceSpecification.getSlots();  //All slots of an InstanceSpecification are returned.

		// The owning classifier of each end's property is cast to Class; other classifier kinds
		// are not expected here.
		org.eclipse.uml2.uml.Class firstClass = (org.eclipse.uml2.uml.Class) slots.get(0).getDefiningFeature().getFeaturingClassifiers().get(0);
		firstExists = checkClassName(firstClass.getName());
		this.insertedAssociationObjects.add(instanceSpecification);
		Property firstProperty = (Property) slots.get(0).getDefiningFeature();

		org.eclipse.uml2.uml.Class secondClass = (org.eclipse.uml2.uml.Class) slots.get(1).getDefiningFeature().getFeaturingClassifiers().get(0);
		secondExists = checkClassName(secondClass.getName());
		Property secondProperty = (Property) slots.get(1).getDefiningFeature();

		if (firstExists) {
			int positionForFirstClassifierTuple = -1;
			for (int i = 0; i < this.classifiersList.size(); i++) {
				if ((this.classifiersList.get(i).getClassName().equals(firstClass.getName())) && (this.classifiersList.get(i).getRoleeName() != null) && (this.classifiersList.get(i).getRoleeName().equals(secondProperty.getName()))) {
					positionForFirstClassifierTuple = i;
					break;
				}
			}
			if (positionForFirstClassifierTuple == -1) {
				// Attribute tuples are copied from the class diagram's SimpleClass, not from the
				// association slots.
				int index = this.simplesClassesList.indexOf(new SimpleClass(firstClass.getName()));
				SimpleClass firstSimpleClass = this.simplesClassesList.get(index);
				ClassifierTuple classifierTupleForFirstClass = new ClassifierTuple(firstSimpleClass, secondProperty);
				classifierTupleForFirstClass.populateSuperClassesNames(firstSimpleClass.getUmlClass());
				ArrayList<String> Attributes = firstSimpleClass.getAttributeNames();
				for(int j = 0; j < Attributes.size(); j++) {
					classifierTupleForFirstClass.addPropertyTuple(Attributes.get(j));
				}
				this.classifiersList.add(classifierTupleForFirstClass);
			}
		}

		if (secondExists) {
			int positionForSecondClassifierTuple = -1;
			for (int i = 0; i < this.classifiersList.size(); i++) {
				if ((this.classifiersList.get(i).getClassName().equals(secondClass.getName())) && (this.classifiersList.get(i).getRoleeName() != null) && (this.classifiersList.get(i).getRoleeName().equals(firstProperty.getName()))) {
					positionForSecondClassifierTuple = i;
					break;
				}
			}
			if (positionForSecondClassifierTuple == -1) {
				int index = this.simplesClassesList.indexOf(new SimpleClass(secondClass.getName()));
				SimpleClass secondSimpleClass = this.simplesClassesList.get(index);
				ClassifierTuple classifierTupleForSecondClass = new ClassifierTuple(secondSimpleClass, firstProperty);
				classifierTupleForSecondClass.populateSuperClassesNames(secondSimpleClass.getUmlClass());
				ArrayList<String> Attributes = secondSimpleClass.getAttributeNames();
				for(int j = 0; j < Attributes.size(); j++) {
					classifierTupleForSecondClass.addPropertyTuple(Attributes.get(j));
				}
				this.classifiersList.add(classifierTupleForSecondClass);
			}
		}
	}


	/**
	 * Method used to compute properties of an object which are their attributes 
	 * @param instanceSpecification - InstanceSpecification - a tuple in the attribute list of an InstanceSpecification
	 */
	public void computeClassInstance(InstanceSpecification instanceSpecification) {
		// Finds the class's null-role tuple or creates it, then builds one value tuple for this
		// instance and adds it to that tuple. Only the first instance of a class registers its
		// slot feature names as properties used in the query on the SimpleClass; later instances
		// reuse the existing tuple.
		this.insertedClassObjects.add(instanceSpecification);
		org.eclipse.uml2.uml.Class classOfInstantSpec = (org.eclipse.uml2.uml.Class) instanceSpecification.getClassifiers().get(0);
		int position = -1;
		for (int i=0; i<this.classifiersList.size(); i++) {
			if (this.classifiersList.get(i).getClassName().equals(classOfInstantSpec.getName()) && (this.classifiersList.get(i).getRoleeName() == null)){
				position = i;
				break;
			}
		}
		if (position == -1) {
			int index = this.simplesClassesList.indexOf(new SimpleClass(classOfInstantSpec.getName()));
			SimpleClass simpleClass = this.simplesClassesList.get(index);
			EList<Slot> slots = instanceSpecification.getSlots();
			for(Slot s : slots) {
				simpleClass.addPropertyUsedInQuery(s.getDefiningFeature().getName(), null);
			}
			ClassifierTuple ct = new ClassifierTuple(simpleClass);
			ct.populateSuperClassesNames(simpleClass.getUmlClass());
			ArrayList<String> Attributes = simpleClass.getAttributeNames();
			for(int j = 0; j < Attributes.size(); j++) {
				ct.addPropertyTuple(Attributes.get(j));
			}
			this.classifiersList.add(ct);
		}
		
		// Searched again so that position also covers a tuple just appended above.
		position = -1;
		for (int i=0; i<this.classifiersList.size(); i++) {
			if (this.classifiersList.get(i).getClassName().equals(classOfInstantSpec.getName()) && (this.classifiersList.get(i).getRoleeName() == null)){
				position = i;
				break;
			}
		}
		
		ClassifierTuple ct = this.classifiersList.get(position);
		String ctName = ct.toString();
		// '-' named instances are skipped when the tuple's string form contains "null"; pass three
		// handles them as association objects instead.
		if(ctName.contains("null") && instanceSpecification.getName().contains("-")) {
			return;
		}
		// When both names contain '-', the instance is kept only if the parts after their last '-'
		// are equal.
		if(ctName.contains("-") && instanceSpecification.getName().contains("-")) {
			String[] ctSplitValues = ctName.split("-");
			String[] isSplitValues = instanceSpecification.getName().split("-");
			if(!ctSplitValues[ctSplitValues.length - 1].trim().equals(isSplitValues[isSplitValues.length - 1].trim())) {
				return;
			}
		}
		
		ClassifierValueTuple cvt = new ClassifierValueTuple(ct, instanceSpecification.getName(), null, ct);
		cvt.setInserted(true);
		EList<Slot> slots = instanceSpecification.getSlots();

		for(Slot s : slots) {
			EList<ValueSpecification> list = s.getValues();
			for(ValueSpecification vs : list) {
				// Placeholder that each branch overwrites. Value specifications of any other kind
				// add nothing.
				Object value = new Object();
				if(vs.eClass().getName().equals(UMLPackage.Literals.LITERAL_INTEGER.getName())){
					value = vs.integerValue();
					// These integer and real tuples use the same fixed arguments as in
					// addValueTupleToCVT, so a change must be made in both places.
					IntegerTuple integerTuple = new IntegerTuple(s.getDefiningFeature().getName(), 1000, -1, UMLPackage.Literals.LITERAL_INTEGER.getName(), 0, false);
					IntegerValueTuple integerValueTuple = new IntegerValueTuple(integerTuple, value);					
					cvt.addPropertyValueTuple(integerValueTuple);
				} else if(vs.eClass().getName().equals(UMLPackage.Literals.LITERAL_BOOLEAN.getName())) {
					value = vs.booleanValue();
					BooleanTuple booleanTuple = new BooleanTuple(s.getDefiningFeature().getName(), UMLPackage.Literals.LITERAL_BOOLEAN.getName());
					BooleanValueTuple booleanValueTuple = new BooleanValueTuple(booleanTuple, value);
					cvt.addPropertyValueTuple(booleanValueTuple);
				} else if(vs.eClass().getName().equals(UMLPackage.Literals.LITERAL_REAL.getName())) {
					value = vs.realValue();
					RealTuple realTuple = new RealTuple(s.getDefiningFeature().getName(), 1000, -1000, UMLPackage.Literals.LITERAL_REAL.getName());
					RealValueTuple realValueTuple = new RealValueTuple(realTuple, value);
					cvt.addPropertyValueTuple(realValueTuple);
				} else if(vs.eClass().getName().equals(UMLPackage.Literals.LITERAL_STRING.getName())) {
					value = vs.stringValue();
					StringTuple stringTuple = new StringTuple(s.getDefiningFeature().getName(), UMLPackage.Literals.LITERAL_STRING.getName());
					StringValueTuple stringValueTuple = new StringValueTuple(stringTuple, value);
					cvt.addPropertyValueTuple(stringValueTuple);
				} else if(vs.eClass().getName().equals(UMLPackage.Literals.INSTANCE_VALUE.getName())) {
					InstanceValueImpl instanceVal = (InstanceValueImpl) vs;
					InstanceSpecification enumInstance = instanceVal.getInstance();
					// An enumeration literal value records the feature name and the full literal
					// list of the owning enumeration.
					if(enumInstance instanceof EnumerationLiteralImpl) {
						EnumerationLiteral enumInstanceImpl = (EnumerationLiteral) enumInstance;
						EnumerationImpl eContainer = (EnumerationImpl) enumInstanceImpl.eContainer();
						EList<EnumerationLiteral> literals = eContainer.getOwnedLiterals();
						ArrayList<EnumerationLiteral> literalsList = new ArrayList<EnumerationLiteral>();
						for(EnumerationLiteral enumLiteral : literals) {
							literalsList.add(enumLiteral);
						}
						EnumerationTuple enumTuple = new EnumerationTuple(s.getDefiningFeature().getName(), "EnumerationLiteral", literalsList);
						EnumerationValueTuple enumValueTuple = new EnumerationValueTuple(enumTuple);
						cvt.addPropertyValueTuple(enumValueTuple);
					} else {
						// Any other referenced instance becomes a nested value tuple under the
						// same owning tuple, unless checkOwningTuplesInCvt picks another tuple.
						// Its own slots are added without further nesting. It is linked only while
						// cvt.getAttributeValues() is still empty and no value with the same
						// string form is present.
						ClassifierTuple ctNew = cvt.getOwningTuple();
						ClassifierValueTuple tempCvt = new ClassifierValueTuple(ctNew, instanceVal.getInstance().getName(), null, ctNew);
						ClassifierValueTuple newCvt = checkOwningTuplesInCvt(tempCvt, ctNew, instanceVal.getInstance().getName());
						if(newCvt != null) {
							tempCvt = newCvt;
						}
						tempCvt.setInserted(true);
						addValueTupleToCVT(instanceVal.getInstance().getSlots(), tempCvt, false);
						if(!checkValueTupleExists(tempCvt, cvt) && cvt.getAttributeValues().isEmpty()) {
							cvt.addPropertyValueTuple(tempCvt);
						}
					}
				}

			}
		}
		// position is valid here because a matching tuple was found or created above.
		this.classifiersList.get(position).addObject(cvt);
	}
	
	/**
	 * Does the same value conversion as computeClassInstance, but skips any value whose string
	 * form already exists on cvt. With firstTime false, referenced objects are ignored, which
	 * limits nesting to one level and stops recursion on cyclic links.
	 */
	private void addValueTupleToCVT(EList<Slot> slots, ClassifierValueTuple cvt, boolean firstTime) {
		for(Slot s : slots) {
			EList<ValueSpecification> list = s.getValues();
			for(ValueSpecification vs : list) {
				Object value = new Object();
				if(vs.eClass().getName().equals(UMLPackage.Literals.LITERAL_INTEGER.getName())){
					value = vs.integerValue();
					IntegerTuple integerTuple = new IntegerTuple(s.getDefiningFeature().getName(), 1000, -1, UMLPackage.Literals.LITERAL_INTEGER.getName(), 0, false);
					IntegerValueTuple integerValueTuple = new IntegerValueTuple(integerTuple, value);	
					if(!checkValueTupleExists(integerValueTuple, cvt)) {
						cvt.addPropertyValueTuple(integerValueTuple);
					}
				} else if(vs.eClass().getName().equals(UMLPackage.Literals.LITERAL_BOOLEAN.getName())) {
					value = vs.booleanValue();
					BooleanTuple booleanTuple = new BooleanTuple(s.getDefiningFeature().getName(), UMLPackage.Literals.LITERAL_BOOLEAN.getName());
					BooleanValueTuple booleanValueTuple = new BooleanValueTuple(booleanTuple, value);
					if(!checkValueTupleExists(booleanValueTuple, cvt)) {
						cvt.addPropertyValueTuple(booleanValueTuple);
					}
				} else if(vs.eClass().getName().equals(UMLPackage.Literals.LITERAL_REAL.getName())) {
					value = vs.realValue();
					RealTuple realTuple = new RealTuple(s.getDefiningFeature().getName(), 1000, -1000, UMLPackage.Literals.LITERAL_REAL.getName());
					RealValueTuple realValueTuple = new RealValueTuple(realTuple, value);
					if(!checkValueTupleExists(realValueTuple, cvt)) {
						cvt.addPropertyValueTuple(realValueTuple);
					}
				} else if(vs.eClass().getName().equals(UMLPackage.Literals.LITERAL_STRING.getName())) {
					value = vs.stringValue();
					StringTuple stringTuple = new StringTuple(s.getDefiningFeature().getName(), UMLPackage.Literals.LITERAL_STRING.getName());
					StringValueTuple stringValueTuple = new StringValueTuple(stringTuple, value);
					if(!checkValueTupleExists(stringValueTuple, cvt)) {
						cvt.addPropertyValueTuple(stringValueTuple);
					}
				} else if(vs.eClass().getName().equals(UMLPackage.Literals.INSTANCE_VALUE.getName())) {
					InstanceValueImpl instanceVal = (InstanceValueImpl) vs;
					InstanceSpecification enumInstance = instanceVal.getInstance();
					if(enumInstance instanceof EnumerationLiteralImpl) {
						EnumerationLiteral enumInstanceImpl = (EnumerationLiteral) enumInstance;
						EnumerationImpl eContainer = (EnumerationImpl) enumInstanceImpl.eContainer();
						EList<EnumerationLiteral> literals = eContainer.getOwnedLiterals();
						ArrayList<EnumerationLiteral> literalsList = new ArrayList<EnumerationLiteral>();
						for(EnumerationLiteral enumLiteral : literals) {
							literalsList.add(enumLiteral);
						}
						EnumerationTuple enumTuple = new EnumerationTuple(s.getDefiningFeature().getName(), "EnumerationLiteral", literalsList);
						EnumerationValueTuple enumValueTuple = new EnumerationValueTuple(enumTuple);
						if(!checkValueTupleExists(enumValueTuple, cvt)) {
							cvt.addPropertyValueTuple(enumValueTuple);
						}
					} else {
						if(firstTime) {
							ClassifierTuple ct = cvt.getOwningTuple();
							ClassifierValueTuple tempCvt = new ClassifierValueTuple(ct, instanceVal.getInstance().getName(), null, ct);
							ClassifierValueTuple newCvt = checkOwningTuplesInCvt(tempCvt, ct, instanceVal.getInstance().getName());
							if(newCvt != null) {
								tempCvt = newCvt;
							}
							tempCvt.setInserted(true);
							addValueTupleToCVT(instanceVal.getInstance().getSlots(), tempCvt, false);
							if(!checkValueTupleExists(tempCvt, cvt) && cvt.getAttributeValues().isEmpty()) {
								cvt.addPropertyValueTuple(tempCvt);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns null unless the object name contains '-' and the tuple's string form contains ':'.
	 * Even then, it returns null when the part after the last '-' equals the segment before the
	 * last ':'. When they differ, the key is matched by substring against each tuple's string
	 * form. For example, object "x-owner" under a tuple keyed "buyer" moves to the first tuple
	 * whose string contains "owner", and the new value tuple takes the given name.
	 */
	public ClassifierValueTuple checkOwningTuplesInCvt(ClassifierValueTuple tempCvt, ClassifierTuple tempCT, String name) {
		ClassifierValueTuple newCVT = null;
		String objectName = tempCvt.getObjectName();
		String tupleName = tempCT.toString();
		String[] splitObjName = null;
		String[] splitTupleName = null;
		if(objectName.contains("-")) {
			splitObjName = objectName.split("-");
		}
		if(tupleName.contains(":")) {
			splitTupleName = tupleName.split(":");
		}
		if(splitObjName != null && splitTupleName != null) {
			if(!splitObjName[splitObjName.length -1].trim().equals(splitTupleName[splitTupleName.length - 2].trim())) {
				for(ClassifierTuple ct : this.classifiersList) {
					if(ct.toString().contains(splitObjName[splitObjName.length - 1].trim())) {
						newCVT = new ClassifierValueTuple(ct, name, null, ct);
						break;
					}
				}
			}
		}
		return newCVT;
	}
	
	/**
	 * Values are compared by toString only. Two values with the same string form count as
	 * duplicates, even if they differ in type or owner.
	 */
	private boolean checkValueTupleExists(ValueTuple vTuple, ClassifierValueTuple cvt) {
		boolean found = false;
		ArrayList<ValueTuple> valueTuples = cvt.getAttributeValues();
		for(ValueTuple vt : valueTuples) {
			String value1 = vt.toString();
			String value2 = vTuple.toString();
			if(value1.equals(value2)) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Method used to check if the associated class name exists in classifiersList
	 * @param className - String variable to hold classname found in InstanceSpecification slot 
	 * @return found is returned by the method to indicate if the class is found in ArrayList or not.
	 */
	private boolean checkClassName(String className) {
		// Matches on class name alone, so a tuple of either kind, with or without a role, makes an
		// association end eligible.
		boolean found = false;
		for(ClassifierTuple cTuple : this.classifiersList) {
			if(cTuple.getClassName().equals(className)) {
				found=true;
				break;
			}
		}	
		return found;
	}

}
