/*
 * Keeps an in-memory object model of UML InstanceSpecifications for the classes of a loaded UML
 * class diagram. It evaluates OCL expressions and invariants against that model through Eclipse
 * OCL, and analyses query text with the shared OCLVisitorforOperators to extract classes,
 * attributes, operators, relational operators and constants. populateClassDiagram fills classList,
 * and every name-based method looks classes up there, so it has to run first. Most lookups create
 * a temporary instance named "dummy" to act as the OCL evaluation context for allInstances(), then
 * destroy it with removeObjectFromSet. Analysis results are cached per exact query string in the
 * hmp maps, and objectByClassNames caches object names per class.
 */
package snt.oclsolver.eocl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.ocl.ParserException;
import org.eclipse.ocl.SemanticException;
import org.eclipse.ocl.expressions.OCLExpression;
import org.eclipse.ocl.helper.ConstraintKind;
import org.eclipse.ocl.helper.OCLHelper;
import org.eclipse.ocl.uml.IteratorExp;
import org.eclipse.ocl.uml.LetExp;
import org.eclipse.ocl.uml.OperationCallExp;
import org.eclipse.ocl.uml.impl.IteratorExpImpl;
import org.eclipse.ocl.uml.impl.LetExpImpl;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.internal.impl.ConstraintImpl;
import org.eclipse.uml2.uml.internal.impl.InstanceValueImpl;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.QueryClass;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ObjectInQueryOperations;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.distance.SimpleClass;
import snt.oclsolver.eocl.visitors.OCLVisitorforOperators;
import snt.oclsolver.tuples.AssociationTuple;
import snt.oclsolver.tuples.ClassifierTuple;

/**
 * This class is the main entry point for the Eclipse OCL Evaluator wrapper. All
 * wrapper methods must be implemented here in order for the evaluator to work.
 *
 */
public class EclipseOCLWrapper implements IEvaluatorWrapper {

  private final boolean ENABLE_TRACING = false;
  
  /**
   * Creates instances, links and slot values, and supplies the OCLHelper and environment used by
   * every query here; each constructor calls setUp on it before any other use.
   */
  InstanceGeneratorUtil instanceGenerator;

  /**
   * Classes are found by building a SimpleClass from just a name and calling indexOf, so every
   * name lookup depends on SimpleClass.equals; populateClassDiagram replaces this list with the
   * caller's list and then appends to it.
   */
  private ArrayList<SimpleClass> classList;

  /**
   * Fallback model path, used by populateClassDiagram when its file name is null or has no ".uml"
   * in it.
   */
  private String umlFileURI;
  
  /**
   * Set by createObjectDiagram from an existing instance; createXmiFile saves objectModel when it
   * is non-null and otherwise saves objectPackage.
   */
  Model objectModel;  // object model
  org.eclipse.uml2.uml.Package objectPackage;  // Package
  
  // Used for naming xmi files
  private int diagramCount = 0;
  
  // Superclasses names for a class
  private ArrayList<String> superClasses = new ArrayList<>();
  
  /**
   * Hashmap to store the object names of all the classes against the
   * name of the class
   */
  private HashMap<String,Vector<String>> objectByClassNames;
  /**
   * Cache from exact query text to the list built by populateConstantsInQuery, so the visitor runs
   * once per query string.
   */
  private HashMap<String,ArrayList<Object>> hmpConstants;
  /**
   * Cache from exact query text to the "Class,attribute" strings built by
   * traverseTreeForCLASSandATTRIBUTEInQuery.
   */
  private HashMap<String,ArrayList<String>> hmpClassAttributeList;
  /**
   * Cache from exact query text to the operator list built by traverseTreeForOPERATORSInQuery,
   * including the leading QueryType.All for context queries.
   */
  private HashMap<String,ArrayList<QueryType>> hmpOperatorList;
  /**
   * Keyed as "Class::object::attribute", for example "Account::a1::balance"; it is written only
   * after a successful insertValue(String, ...) and is the sole source for getValue.
   */
  private HashMap<String,Object> hmpAttributeValues;

  /**
   * Hashmap to prevent a class,attribute query from being processed MULTIPLE times.
   */
  private HashMap<String,ArrayList<QueryClass>> hmpClassAttributeQueryClassList;

  /**
   * Directory that createXmiFile writes into; when it is null or not an existing directory, only a
   * warning is logged.
   */
  private String objDiagramPath;
  /** Logger Instance */
  private static Logger logger = LogManager.getLogger(); 
  
  /**
   * Builds every collection that the name-based methods and caches rely on, and calls setUp on the
   * generator before anything uses it.
   */
  public EclipseOCLWrapper(String umlFileUri) {
    instanceGenerator = new InstanceGeneratorUtil();
    instanceGenerator.setUp();
    classList = new ArrayList<SimpleClass>();
    umlFileURI = umlFileUri;
    objectByClassNames = new HashMap<String,Vector<String>>();
    hmpClassAttributeList = new HashMap<String,ArrayList<String>>();
    hmpClassAttributeQueryClassList = new HashMap<String,ArrayList<QueryClass>>();
    hmpConstants = new HashMap<String,ArrayList<Object>>();
    hmpOperatorList = new HashMap<String,ArrayList<QueryType>>();
    hmpAttributeValues = new HashMap<String,Object>();
  }

  /**
   * Only the instance generator is prepared here; classList gets its value from
   * populateClassDiagram, and this constructor creates neither the cache maps nor
   * objectByClassNames.
   */
  public EclipseOCLWrapper() {
    instanceGenerator = new InstanceGeneratorUtil();
    instanceGenerator.setUp();
  }
  
  /**
   * Used by createXmiFile as the file name suffix, so a count of 3 gives "Object_Diagram_03.uml".
   */
  public void setDiagramCount(int diagramCount) {
    this.diagramCount = diagramCount;
  }
  
  /**
   * For each class in classList, every instance from allInstances() has all of its slots
   * destroyed, which clears attribute values as well as links; hmpAttributeValues is not touched,
   * so getValue still returns previously recorded values.
   */
  @Override
  public void removeLinks() {
    for(SimpleClass sc : classList) {
      org.eclipse.uml2.uml.Class targetClass = sc.getUmlClass();
      org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
      // allInstances() needs a context object to evaluate against, so a temporary "dummy" instance
      // is created; it also appears in the result and is destroyed at the end.
      InstanceSpecification instance = instanceGenerator.instantiate(pkg,
          targetClass, "dummy");
      OCLHelper oclHelper = instanceGenerator.getHelper();
      oclHelper.setContext(targetClass);
      try {
        OCLExpression query = oclHelper
            .createQuery(targetClass.getName() + ".allInstances()");
        // evaluate the query
        HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
            .getOCL().evaluate(instance, query);
        Iterator<InstanceSpecification> instanceIterator = result.iterator();
        InstanceSpecification temp = null;
        while (instanceIterator.hasNext()) {
          temp = instanceIterator.next();
          EList<Slot> slots = temp.getSlots();
          // Slots are copied into a separate list before being destroyed, because destroy()
          // removes each slot from the very EList that would otherwise still be iterated.
          ArrayList<Slot> toBeRemovedSlots = new ArrayList<Slot>();
          for(Slot s : slots){
        	toBeRemovedSlots.add(s);
          }
          for(Slot sR : toBeRemovedSlots){
			sR.destroy();
          }
        }
        // Destroys the temporary "dummy" instance after its slots were cleared along with the
        // rest.
        result = removeObjectFromSet(targetClass, "dummy", result);
      } catch (ParserException e) {
        logger.error(e);
      }
    }
  }
  
  /**
   * The given generator is used as is; setUp is not called on it here.
   */
  public void setInstanceGenerator(InstanceGeneratorUtil obj)
  {
	  instanceGenerator = obj;
  }
  
  public InstanceGeneratorUtil getInstanceGenerator()
  {
	  return instanceGenerator;
  }

  /**
   * Populate a list of object names for a given class
   *
   * @param className
   *            - a class contained in the Class Diagram
   * @throws Exception 
   */
  @Override
  public void loadObjectNamesOfAClass(String className) throws Exception{
	// Throws a checked Exception when the name is not in classList, before any model work is done.
	int index = classList.indexOf(new SimpleClass(className));
	if (index == -1)
	  throw new Exception("Class not found while lookup :: "+className);
    SimpleClass targetSimpleClass = classList.get(index);
    org.eclipse.uml2.uml.Class targetClass = targetSimpleClass.getUmlClass();
    org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
    loadObjectNamesOfAClass(targetClass,pkg);
  }
  
  /**
   * Lazily loads and caches the names on first request; later calls return the cached vector,
   * which insertObject and deleteObject keep up to date instead of re-querying the model.
   */
  @Override
  public Vector<String> getObjectNamesOfAClass(String className) throws Exception{
	Vector<String> temp = objectByClassNames.get(className);
	if (temp == null) {
	  loadObjectNamesOfAClass(className);
	}
    temp = objectByClassNames.get(className);
    return temp;
  }
  
  /**
   * This method is invoked in Wrapper implementation and populates a list of
   * object names for a given class
   *
   * @param targetClass
   *            - an UML Class
   */
  private Vector<String> loadObjectNamesOfAClass(org.eclipse.uml2.uml.Class targetClass,org.eclipse.uml2.uml.Package pkg)
	      throws Exception {
    // Create instance specification

	InstanceSpecification instance = instanceGenerator.instantiate(pkg,
	      targetClass, "dummy");
	// The "dummy" instance created just above is the evaluation context; it is itself an instance
	// of targetClass, so it is destroyed before names are collected and the cache holds only real
	// objects.
	OCLHelper oclHelper = instanceGenerator.getHelper();
	oclHelper.setContext(targetClass);
    String className = targetClass.getName();
    OCLExpression query = oclHelper.createQuery(className + ".allInstances()");

    // evaluate the query
    HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
      .getOCL().evaluate(instance, query);
    //Remove Dummy Object
    result = removeObjectFromSet(targetClass, "dummy", result);
    // Replaces any earlier cached vector for this class; a nameless instance contributes a null
    // entry.
    Vector<String> temp = convertToListNames(result);
    objectByClassNames.put(className, temp);
	return temp;
  }
  
  /**
   * To insert value of a certain primitive property
   *
   * @param pkg Package containing the class
   * @param targetClass Target Class
   * @param property Property to be updated
   * @param value value
   */
  public void insertValue(org.eclipse.uml2.uml.Package pkg,org.eclipse.uml2.uml.Class targetClass, Property property, String objectName, Object value)
      throws Exception {

    // Sets the value on every instance whose name equals objectName ignoring case, so several
    // objects can be updated when their names differ only in case; exceptions from parsing or
    // evaluation reach the caller.
    InstanceSpecification instance = instanceGenerator.instantiate(pkg,
        targetClass, "dummy");
    OCLHelper oclHelper = instanceGenerator.getHelper();
    oclHelper.setContext(targetClass);
    String className = targetClass.getName();
    OCLExpression query = oclHelper.createQuery(className + ".allInstances()");
    // evaluate the query
    HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
            .getOCL().evaluate(instance, query);
    Iterator<InstanceSpecification> instanceIterator = result.iterator();
    while (instanceIterator.hasNext()) {
    	InstanceSpecification temp = instanceIterator.next();
        String name = temp.getName();
        if(name != null && name.equalsIgnoreCase(objectName)){
          instanceGenerator.setValue(temp, property, value);
        }
    }
    // Destroys the temporary context instance; the returned set is not needed.
    removeObjectFromSet(targetClass, "dummy", result);
  }
  
  /**
   * Does nothing; the object diagram is written by createObjectDiagram(ArrayList, int, int).
   */
  @Override
  public void createObjectDiagram()
  {
	  
  }
  
  /**
   * Throws RuntimeException when the class is unknown, creates the instance, then appends the name
   * to the cached vector, creating it on first use; a repeated name is appended again.
   */
  @Override
  public void insertObject(String className, String objectName)
  {
	logger.debug("called insertObject :: "+objectName);
	int index = classList.indexOf(new SimpleClass(className));
	if (index == -1)
	  throw new RuntimeException("Class not found while lookup :: "+className);
    SimpleClass targetSimpleClass = classList.get(index);
    org.eclipse.uml2.uml.Class targetClass = targetSimpleClass.getUmlClass();
    org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
    insertObject(pkg,targetClass, objectName);
    Vector<String> tempObjects = objectByClassNames.get(className);
    if(tempObjects == null){
      tempObjects = new Vector<String>();
      tempObjects.add(objectName);
      objectByClassNames.put(className, tempObjects);
    } else {
      tempObjects.add(objectName);
    }
  }
  
  /**
   * Create a new object instance for a class
   * @param pkg Package containing the class
   * @param targetClass A class in Context to be instantiated
   * @param objectName Name of new instance
   */
  public void insertObject(org.eclipse.uml2.uml.Package pkg,org.eclipse.uml2.uml.Class targetClass, String objectName){
	  // Creates the instance only; objectByClassNames is not updated, so callers of this overload
	  // bypass the name cache.
	  instanceGenerator.instantiate(pkg, targetClass, objectName);
  }
  
  /**
   * Resolves both classes, then finds the objects and the two association ends before delegating
   * to the typed insertLink. Note that role2Name comes before role1Name in the parameters:
   * role1Name is searched among the source class attributes and yields sourceProperty, and
   * role2Name among the target class attributes and yields targetProperty. A missing end is then
   * derived from the association.
   */
  @Override
  public void insertLink(String sourceClassName,
        String object1Name, String role2Name, String role1Name,
        String object2Name, String targetClassName)
  {
	  org.eclipse.uml2.uml.Class sourceClass = null;
	  org.eclipse.uml2.uml.Class targetClass = null;
	  InstanceSpecification sourceObject = null;
	  InstanceSpecification targetObject = null;
	  Property sourceProperty = null;
	  Property targetProperty = null;
	  Association association = null;
	  
	  int index = classList.indexOf(new SimpleClass(sourceClassName));
	  if (index == -1)
		  throw new RuntimeException("Class not found while lookup :: "+sourceClassName);
	    SimpleClass sourceSimpleClass = classList.get(index);
	  sourceClass = sourceSimpleClass.getUmlClass();
	  
	  index = classList.indexOf(new SimpleClass(targetClassName));
	  if (index == -1)
		  throw new RuntimeException("Class not found while lookup :: "+targetClassName);
	    SimpleClass targetSimpleClass = classList.get(index);
	  targetClass = targetSimpleClass.getUmlClass();
	  org.eclipse.uml2.uml.Package pkg = sourceClass.getPackage();
	  
	    // A separate temporary instance of each class serves as the allInstances() context, first
	    // for the source class and below for the target class, and each is destroyed after the
	    // search.
	    InstanceSpecification dummyInstance = instanceGenerator.instantiate(pkg,
	        sourceClass, "dummy");
	    OCLHelper oclHelper = instanceGenerator.getHelper();
	    oclHelper.setContext(sourceClass);
		try {
			OCLExpression query = oclHelper.createQuery(sourceClass.getName() + ".allInstances()");
		    // evaluate the query
		    HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
		            .getOCL().evaluate(dummyInstance, query);
		    Iterator<InstanceSpecification> instanceIterator = result.iterator();
		    while (instanceIterator.hasNext()) {
		        InstanceSpecification tempInstance = instanceIterator.next();
		        // Case-sensitive match on the object name; if several instances share it, the last
		        // one iterated wins, and the object stays null when none matches.
		        if(tempInstance.getName().equals(object1Name)){
		        	sourceObject = tempInstance;
		        }
		    }
		  //Remove Dummy Object
		    result = removeObjectFromSet(sourceClass, "dummy", result);
		} catch (ParserException e) {
			logger.error(e);
		}
	    
	    // The helper context is switched to the target class so that its allInstances() query is
	    // parsed against the right type.
	    dummyInstance = instanceGenerator.instantiate(pkg,
	        targetClass, "dummy");
	    oclHelper.setContext(targetClass);
		try {
			OCLExpression query = oclHelper.createQuery(targetClass.getName() + ".allInstances()");
		    // evaluate the query
		    HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
		            .getOCL().evaluate(dummyInstance, query);
		    Iterator<InstanceSpecification> instanceIterator = result.iterator();
		    while (instanceIterator.hasNext()) {
		        InstanceSpecification tempInstance = instanceIterator.next();
		        if(tempInstance.getName().equals(object2Name)){
		        	targetObject = tempInstance;
		        }
		    }
		  //Remove Dummy Object
		    result = removeObjectFromSet(targetClass, "dummy", result);
		} catch (ParserException e) {
			logger.error(e);
		}
	  
	  // relationships collects every member end of every association of the source class; it is
	  // used only if, after the attribute search, targetProperty is still null, and then the last
	  // member end named role1Name, ignoring case, is taken.
	  if(role1Name.length() > 0){
		  ArrayList<Property> relationships = new ArrayList<Property>(1);
		  EList<Property> propList = sourceClass.getAllAttributes();
		  EList<Relationship> rels = sourceClass.getRelationships();
		  for ( Relationship r : rels) {
			  if (r instanceof Association ) {
				  Association rAss = ((Association)r);
				  for ( Property p : rAss.getMemberEnds()) {
					  relationships.add(p);
				  }
			  }
		  }
	      Iterator<Property> propIterator = propList.iterator();
	      while (propIterator.hasNext()) {
	          Property temp = propIterator.next();
	          if(temp.getName().equals(role1Name)){
	            sourceProperty = temp;
	            association = sourceProperty.getAssociation();
	            
	            // With no second role name, the other end is taken from the association's owned
	            // ends: every owned end not named role1Name is assigned in turn, so the last such
	            // end wins.
	            if(role2Name.length() == 0){
	            	EList<Property> ownedEnds = association.getOwnedEnds();
		            for (Property pt : ownedEnds){
		            	if(pt.getName().equalsIgnoreCase(role1Name))
		            		continue;
		            	else
		            		targetProperty = pt;
		            }
	            }
	          }
	      }
	      if ( targetProperty == null ) {
		      for ( Property p : relationships) {
		      	if ( p.getName().equalsIgnoreCase(role1Name)) {
		      		targetProperty = p;
		      	}
		      }
	      }
	  }
	  
	  // Mirrors the role1Name search on the target class; a match here overwrites any
	  // targetProperty chosen above, and with an empty role1Name the source end is taken from the
	  // owned ends.
	  if(role2Name.length() > 0){
	      EList<Property> propList  = targetClass.getAllAttributes();
	      Iterator<Property> propIterator = propList.iterator();
		  ArrayList<Property> relationships = new ArrayList<Property>(1);
		  EList<Relationship> rels = targetClass.getRelationships();
		  for ( Relationship r : rels) {
			  if (r instanceof Association ) {
				  Association rAss = ((Association)r);
				  for ( Property p : rAss.getMemberEnds()) {
					  relationships.add(p);
				  }
			  }
		  }  
	      while (propIterator.hasNext()) {
	          Property temp = propIterator.next();
	          if(temp.getName().equals(role2Name)){
	        	targetProperty = temp;
	            association = targetProperty.getAssociation();
	            if(role1Name.length() == 0){
	            	EList<Property> ownedEnds = association.getOwnedEnds();
		            for (Property pt : ownedEnds){
		            	if(pt.getName().equalsIgnoreCase(role2Name))
		            		continue;
		            	else
		            		sourceProperty = pt;
		            }
	            }
	          }
	      }
	      if ( sourceProperty == null ) {
		      for ( Property p : relationships) {
		      	if ( p.getName().equalsIgnoreCase(role2Name)) {
		      		targetProperty = p;
		      	}
		      }
	      }
	  }
	  
	  // When exactly one end is known, the other is taken from the association's owned ends, or
	  // from its member ends if it owns none, picking the last end that is not the known one. For
	  // member ends a and b with sourceProperty a, targetProperty becomes b.
	  if((sourceProperty != null) & (targetProperty == null)){
		  EList<Property> properties = sourceProperty.getAssociation().getOwnedEnds();
		  if(properties == null || properties.size() == 0){
			  properties = sourceProperty.getAssociation().getMemberEnds();
		  }
		  for(Property prop : properties){
			  if(sourceProperty != prop){
				  targetProperty = prop;
			  } 
		  }
	  } else if((targetProperty != null) & (sourceProperty == null)) {
		  EList<Property> properties = targetProperty.getAssociation().getOwnedEnds();
		  if(properties == null || properties.size() == 0){
			  properties = targetProperty.getAssociation().getMemberEnds();
		  }
		  for(Property prop : properties){
			  if(targetProperty != prop){
				  sourceProperty = prop;
			  } 
		  }
	  } else if((targetProperty == null) & (sourceProperty == null)){
		  ArrayList<AssociationTuple> aArray = ClassDiagramTestData.getInstance().getAssociations();
	      for( AssociationTuple at : aArray){
		        	if(at.getSourceClass().equalsIgnoreCase(sourceClassName) &&
		        			at.getSourceRoleName().equalsIgnoreCase(role2Name) &&
		        			at.getTargetClass().equalsIgnoreCase(targetClassName) && 
		        			at.getTargetRoleName().equalsIgnoreCase(role1Name)){
		        	  sourceProperty = at.getSourceProperty();
		        	  targetProperty = at.getTargetProperty();
			          association = at.getAssociation();
			    }
	      }
	  }
	  
	  // Objects, ends or association may still be null here when a name or role could not be
	  // resolved.
	  this.insertLink(sourceClass,sourceObject, sourceProperty, targetProperty, targetObject, targetClass, association);
  }
  
  /**
   * Resolves classes, objects and ends like insertLink(String, ...) but without the association
   * member-end fallback, then deletes the link values in both directions between the two objects.
   */
  @Override
  public void removeObjLink(String sourceClassName,
        String object1Name, String role2Name, String role1Name,
        String object2Name, String targetClassName)
  {
	  org.eclipse.uml2.uml.Class sourceClass = null;
	  org.eclipse.uml2.uml.Class targetClass = null;
	  InstanceSpecification sourceObject = null;
	  InstanceSpecification targetObject = null;
	  Property sourceProperty = null;
	  Property targetProperty = null;
	  Association association = null;
	  
	  int index = classList.indexOf(new SimpleClass(sourceClassName));
	  if (index == -1)
		  throw new RuntimeException("Class not found while lookup :: "+sourceClassName);
	    SimpleClass sourceSimpleClass = classList.get(index);
	  sourceClass = sourceSimpleClass.getUmlClass();
	  
	  index = classList.indexOf(new SimpleClass(targetClassName));
	  if (index == -1)
		  throw new RuntimeException("Class not found while lookup :: "+targetClassName);
	    SimpleClass targetSimpleClass = classList.get(index);
	  targetClass = targetSimpleClass.getUmlClass();
	  org.eclipse.uml2.uml.Package pkg = sourceClass.getPackage();
	  
	    InstanceSpecification dummyInstance = instanceGenerator.instantiate(pkg,
	        sourceClass, "dummy");
	    OCLHelper oclHelper = instanceGenerator.getHelper();
	    oclHelper.setContext(sourceClass);
		try {
			OCLExpression query = oclHelper.createQuery(sourceClass.getName() + ".allInstances()");
		    // evaluate the query
		    HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
		            .getOCL().evaluate(dummyInstance, query);
		    Iterator<InstanceSpecification> instanceIterator = result.iterator();
		    while (instanceIterator.hasNext()) {
		        InstanceSpecification tempInstance = instanceIterator.next();
		        if(tempInstance.getName().equals(object1Name)){
		        	sourceObject = tempInstance;
		        }
		    }
		  //Remove Dummy Object
		    result = removeObjectFromSet(sourceClass, "dummy", result);
		} catch (ParserException e) {
			logger.error(e);
		}
	    
	    dummyInstance = instanceGenerator.instantiate(pkg,
	        targetClass, "dummy");
	    oclHelper.setContext(targetClass);
		try {
			OCLExpression query = oclHelper.createQuery(targetClass.getName() + ".allInstances()");
		    // evaluate the query
		    HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
		            .getOCL().evaluate(dummyInstance, query);
		    Iterator<InstanceSpecification> instanceIterator = result.iterator();
		    while (instanceIterator.hasNext()) {
		        InstanceSpecification tempInstance = instanceIterator.next();
		        if(tempInstance.getName().equals(object2Name)){
		        	targetObject = tempInstance;
		        }
		    }
		  //Remove Dummy Object
		    result = removeObjectFromSet(targetClass, "dummy", result);
		} catch (ParserException e) {
			logger.error(e);
		}
	  
	  if(role1Name.length() > 0){
	      EList<Property> propList = sourceClass.getAllAttributes();
	      Iterator<Property> propIterator = propList.iterator();
	      while (propIterator.hasNext()) {
	          Property temp = propIterator.next();
	          if(temp.getName().equals(role1Name)){
	            sourceProperty = temp;
	            association = sourceProperty.getAssociation();
	            
	            if(role2Name.length() == 0){
	            	EList<Property> ownedEnds = association.getOwnedEnds();
		            for (Property pt : ownedEnds){
		            	if(pt.getName().equalsIgnoreCase(role1Name))
		            		continue;
		            	else
		            		targetProperty = pt;
		            }
	            }
	          }
	      }
	  }
	  
	  if(role2Name.length() > 0){
	      EList<Property> propList  = targetClass.getAllAttributes();
	      Iterator<Property> propIterator = propList.iterator();
	      while (propIterator.hasNext()) {
	          Property temp = propIterator.next();
	          if(temp.getName().equals(role2Name)){
	        	targetProperty = temp;
	            association = targetProperty.getAssociation();
	            if(role1Name.length() == 0){
	            	EList<Property> ownedEnds = association.getOwnedEnds();
		            for (Property pt : ownedEnds){
		            	if(pt.getName().equalsIgnoreCase(role2Name))
		            		continue;
		            	else
		            		sourceProperty = pt;
		            }
	            }
	          }
	      }
	  }
	  
	  // Same completion of a single known end as in insertLink: the owned ends are used, or the
	  // member ends when there are none, and the last end differing from the known one is taken.
	  if((sourceProperty != null) & (targetProperty == null)){
		  EList<Property> properties = sourceProperty.getAssociation().getOwnedEnds();
		  if(properties == null || properties.size() == 0){
			  properties = sourceProperty.getAssociation().getMemberEnds();
		  }
		  for(Property prop : properties){
			  if(sourceProperty != prop){
				  targetProperty = prop;
			  } 
		  }
	  } else if((targetProperty != null) & (sourceProperty == null)) {
		  EList<Property> properties = targetProperty.getAssociation().getOwnedEnds();
		  if(properties.size() == 0){
			  properties = targetProperty.getAssociation().getMemberEnds();
		  }
		  for(Property prop : properties){
			  if(targetProperty != prop){
				  sourceProperty = prop;
			  } 
		  }
	  } else if((targetProperty == null) & (sourceProperty == null)){
		  ArrayList<AssociationTuple> aArray = ClassDiagramTestData.getInstance().getAssociations();
	      for( AssociationTuple at : aArray){
		        	if(at.getSourceClass().equalsIgnoreCase(sourceClassName) &&
		        			at.getSourceRoleName().equalsIgnoreCase(role2Name) &&
		        			at.getTargetClass().equalsIgnoreCase(targetClassName) && 
		        			at.getTargetRoleName().equalsIgnoreCase(role1Name)){
		        	  sourceProperty = at.getSourceProperty();
		        	  targetProperty = at.getTargetProperty();
			          association = at.getAssociation();
			    }
	      }
	  }
	  
	  // Nothing is removed when the source object was not found; otherwise only values pointing at
	  // the other object are deleted, and the slots themselves stay in place, possibly empty.
	  if(sourceObject != null){
		  // Collect the link values pointing from the source object to the target object
		  EList<Slot> slots = sourceObject.getSlots();
		  ArrayList<InstanceValueImpl> toBeRemoved = new ArrayList<InstanceValueImpl>();
		  for(Slot s : slots){
			  // A slot qualifies when its defining feature is the resolved source end, and within
			  // it only instance values whose instance equals the target object are collected.
			  if(s.getDefiningFeature() instanceof Property && ((Object) sourceProperty).equals((Property) s.getDefiningFeature())){
				  EList<ValueSpecification> valus = s.getValues();
				  for(ValueSpecification vs : valus){
					  if(vs instanceof InstanceValueImpl){
						  InstanceSpecification ins = ((InstanceValueImpl) vs).getInstance();
						  if(ins != null && ((Object) ins).equals(targetObject)){
							  toBeRemoved.add((InstanceValueImpl) vs);
						  }
					  }
				  }
			  }
		  }
		  // Values are destroyed after collection, because destroy() removes each value from the
		  // slot's value list that was being iterated.
		  for(InstanceValueImpl sR : toBeRemoved){
			  sR.destroy();
		  }
		  // Resetting to an empty list makes the reverse pass below a no-op when the target object
		  // is null.
		  slots = ECollections.emptyEList();
		  toBeRemoved.clear();
		  // Collect the link values pointing from the target object back to the source object
		  if(targetObject != null){
			  slots = targetObject.getSlots();
		  }
		  for(Slot s : slots){
			  if(s.getDefiningFeature() instanceof Property && ((Object) targetProperty).equals((Property) s.getDefiningFeature())){
				  EList<ValueSpecification> valus = s.getValues();
				  for(ValueSpecification vs : valus){
					  if(vs instanceof InstanceValueImpl){
						  InstanceSpecification ins = ((InstanceValueImpl) vs).getInstance();
						  if(ins != null && ((Object) ins).equals(sourceObject)){
							  toBeRemoved.add((InstanceValueImpl) vs);
						  }
					  }
				  }
			  }
		  }
		  // Deletes the reverse values, those in the target object's targetProperty slot that
		  // point back at the source object.
		  for(InstanceValueImpl sR : toBeRemoved){
			  sR.destroy();
		  }
	  }
  }
  
  /**
   * To insert a link between two instances
   * @param sourceClass Source Class
   * @param instance1 Instance of sourceClass
   * @param sourceAssociationRole Property of sourceClass
   * @param targetAssociationRole Property of targetClass
   * @param instance2 Instance of targetClass
   * @param targetClass Target Class
   * @param assoc Association 
   */
  public void insertLink(org.eclipse.uml2.uml.Class sourceClass,InstanceSpecification instance1, Property sourceAssociationRole, Property targetAssociationRole, InstanceSpecification instance2, org.eclipse.uml2.uml.Class targetClass, Association assoc){
	  // Links are created in the source class's package; the roles are passed to link() in the
	  // order source end, target instance, target end.
	  org.eclipse.uml2.uml.Package pkg = sourceClass.getPackage();
	  instanceGenerator.link(pkg, instance1, sourceAssociationRole, instance2, targetAssociationRole, assoc);
  }
  
    /**
     * Vector.remove(Object) drops only the first occurrence of the name, compared
     * case-sensitively.
     */
    private void deleteObjectNameFromMap(String className, String objectName) {
	  Vector<String> temp = objectByClassNames.get(className);
	  temp.remove(objectName);
  }

  /**
   * Throws RuntimeException for an unknown class; on a ParserException the error is logged and
   * neither the model nor the name cache changes.
   */
  @Override
  public void deleteObject(String className, String objectName)
  {
	logger.debug("called deleteObject :: "+objectName);
	int index = classList.indexOf(new SimpleClass(className));
	if (index == -1)
		throw new RuntimeException("Class not found while lookup :: "+className);
    SimpleClass targetSimpleClass = classList.get(index);
    org.eclipse.uml2.uml.Class targetClass = targetSimpleClass.getUmlClass();
    org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
	InstanceSpecification instance = instanceGenerator.instantiate(pkg,
	      targetClass, "dummy");
	OCLHelper oclHelper = instanceGenerator.getHelper();
	oclHelper.setContext(targetClass);
	try {
	  OCLExpression query = oclHelper
	      .createQuery(className + ".allInstances()");
	  // evaluate the query
	  HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
	      .getOCL().evaluate(instance, query); 
	  //Remove Dummy Object
      result = removeObjectFromSet(targetClass, "dummy", result);
      // Destroys the first instance whose name equals objectName ignoring case; the context
      // instance was destroyed on the line before, so it cannot be the one matched.
      result = removeObjectFromSet(targetClass, objectName, result);
      deleteObjectNameFromMap(className, objectName);
	} catch (ParserException e) {
	  logger.error(e);
	}
  }
  
  /**
   * Splits a query that holds several context sections into parts at top-level " and"/" or".
   * Element 0 is always the whole trimmed query, which the caller removes. Tracing "context A inv:
   * x > 1 and context B inv: y < 2" gives [whole, "context A inv: x > 1", "context B inv: y < 2"].
   */
  private ArrayList<String> getContextQueryParts(String query) {
    ArrayList<String> queryParts = new ArrayList<String>();
    if(!queryParts.contains(query.trim()))
      queryParts.add(query.trim());
    // Holds one '(' per open parenthesis, so an empty stack means the current character is outside
    // all parentheses and a following operator may split the query.
    Stack qpStack = new Stack();
    StringBuilder part = new StringBuilder();
    int contextCount = 0;
    String lastBoolOp = "";
    char[] completeQuery = query.trim().toCharArray();
    for(int c = 0; c < query.trim().length(); c++){
     if(completeQuery[c] == '('){
       qpStack.push(completeQuery[c]);
       part.append(completeQuery[c]);
     } else if(completeQuery[c] == ')'){
       qpStack.pop();
       part.append(completeQuery[c]);
     } else if((completeQuery[c] == 'c') || (completeQuery[c] == 'a')){
       if(query.contains("context") && ((c + 7) < (query.length()-1))){
         if(query.substring(c, c+7).equalsIgnoreCase("context") || query.regionMatches(true, c, "allInstances", 0, 12)){
            contextCount++;
         }
       }
       part.append(completeQuery[c]);  
     } else {
       part.append(completeQuery[c]);
     }
     // The split check runs after every top-level character: if the next four characters are "
     // and" or the next three are " or", the accumulated part is flushed.
     if(qpStack.size() == 0){
       //evaluate if there is next boolean operator
       String[] queryWithOp = new String[2];
       if((c + 4) < (query.length()-1)){
         if(query.substring(c+1, (c+5)).equalsIgnoreCase(" and")){
           queryWithOp[0] = "and";
           queryWithOp[1] = part.toString();
           if(!queryParts.contains(part)){
             if(contextCount > 0){
               // A part starts a new entry when it contains "context" and the number of contexts
               // seen equals the current list size, or when it contains "allInstances()". In the
               // trace above, the first part is added with contextCount 1 and size 1, and the
               // second with 2 and 2.
               if(part.toString().contains("context") && contextCount==queryParts.size() || part.toString().contains("allInstances()")){
                 queryParts.add(part.toString());
                 lastBoolOp = " and ";
               } else {
                 // Otherwise the part belongs to the previous context: the previous part, the last
                 // operator and this part are joined and inserted just before the previous entry,
                 // or the previous entry is dropped if that joined text is already listed.
                 String prePart = queryParts.get(queryParts.size() - 1);
                 prePart = prePart + lastBoolOp + part;
                 if(!queryParts.contains(prePart))
                   queryParts.add(queryParts.size() - 1, prePart);
                 else
                   queryParts.remove(queryParts.size() - 1);
               }
             } else {
               queryParts.add(part.toString());
             }
           }
           part = new StringBuilder();
           // Skipping five characters jumps over " and" plus the following space, so the next part
           // starts at its first real character; the " or" branch skips four.
           c = c + 5;
          } else if(query.substring(c+1, c+4).equalsIgnoreCase(" or")){
           queryWithOp[0] = "or";
           queryWithOp[1] = part.toString();
           if(!queryParts.contains(part)){
             if(contextCount > 0){
               if(part.toString().contains("context") && contextCount==queryParts.size() || part.toString().contains("allInstances()")){
                 queryParts.add(part.toString());
                 lastBoolOp = " or ";
               } else {
                 String prePart = queryParts.get(queryParts.size() - 1);
                 prePart = prePart + lastBoolOp + part; 
                 if(!queryParts.contains(prePart))
                   queryParts.add(queryParts.size() - 1, prePart);
                 else
                   queryParts.remove(queryParts.size() - 1);
               }
             } else {
               queryParts.add(part.toString());
             }
           }
           part = new StringBuilder();
           c = c + 4; 
         }           
       } else if(c == (query.length()-1)){
         queryWithOp[0] = "null";
         queryWithOp[1] = part.toString();
         if(!queryParts.contains(part)){
           if(contextCount > 0){
             if(part.toString().contains("context") && contextCount==queryParts.size() || part.toString().contains("allInstances()")){
               queryParts.add(part.toString());
             } else {
                String prePart = queryParts.get(queryParts.size() - 1);
                prePart = prePart + lastBoolOp + part;
                if(!queryParts.contains(prePart))
                  queryParts.add(queryParts.size() - 1, prePart);
                else
                  queryParts.remove(queryParts.size() - 1);
             }
           } else {
             queryParts.add(part.toString());   
           }
         }
       }

     }
     
    }
    return queryParts;
  }

  /**
   * Evaluates a query and returns the raw OCL result. Context queries are checked as invariants
   * against one existing instance of the context class; plain expressions are evaluated with the
   * first class found by the query analysis as context.
   */
  @Override
  public Object queryWithObjectResult(String queryString) throws Exception {
    ArrayList<QueryClass> simpleClasses = null;

    // Shares its cache with traverseTreeForCLASSandATTRIBUTEInQueryAsQueryClass; the class list is
    // used only in the plain-expression branch.
    simpleClasses = this.hmpClassAttributeQueryClassList.get(queryString);
    if (simpleClasses == null) {
    	simpleClasses = getQueryClassInQuery(queryString);
    	this.hmpClassAttributeQueryClassList.put(queryString, simpleClasses);
    }
    
    Object result = null;
    OCLHelper oclHelper = instanceGenerator.getHelper();
    
    String contextClassName = "";
    
    if(queryString.toLowerCase().contains("context")){
    	ArrayList<String> queryParts = new ArrayList<String>();
    	queryParts.add(queryString);
    	// When "context" occurs more than once, the query is split into per-context parts and the
    	// whole query is removed, leaving only the parts.
    	if(queryString.toLowerCase().indexOf("context") != queryString.toLowerCase().lastIndexOf("context")){
    		queryParts.clear();
    		queryParts = getContextQueryParts(queryString);
    		queryParts.remove(queryString);
    	}
    	
    	for(int i=0;i<queryParts.size();i++)
    	{
    		queryString = queryParts.get(i);
    		// The context class is the second space-separated token when the first is exactly
    		// "context"; a part without "inv" keeps the class name found for the previous part.
    		if(queryString.indexOf("inv") > -1){
		      //Context part
		      StringTokenizer st = new StringTokenizer(queryString," ");
		      String token = st.nextToken();
		      
		      if(token.equals("context")) {
		        contextClassName = st.nextToken();
		      }
		    }
		    
		    // The class is looked up in ClassDiagramTestData's class diagram rather than
		    // classList, and an unknown name fails at get(-1).
		    ArrayList<SimpleClass> simpleclasses  = ClassDiagramTestData.getInstance().getClassDiagram();
		    int index=simpleclasses.indexOf(new SimpleClass(contextClassName));
		    SimpleClass sc=simpleclasses.get(index);
		    
		    InstanceSpecification instance = instanceGenerator.instantiate(sc.getUmlClass().getPackage(),
		            sc.getUmlClass(), "dummy");
		    
		    oclHelper.setContext(sc.getUmlClass());
		    oclHelper.getOCL().setEvaluationTracingEnabled(false);
			OCLExpression allInstanceQuery = oclHelper
					        .createQuery(sc.getUmlClass().getName()+".allInstances()");
			
			// evaluate all Instances query to find the Instance of context
			HashSet<InstanceSpecification> resultAllInstances = (HashSet<InstanceSpecification>) oclHelper
					    .getOCL().evaluate(instance,
					        allInstanceQuery);
			//Remove Dummy Object
			resultAllInstances = removeObjectFromSet(sc.getUmlClass(), "dummy", resultAllInstances);
			// The first remaining instance of the set serves as self; set order is unspecified, so
			// with several objects any one of them may be used, and it is null when none exist.
			Iterator<InstanceSpecification> instanceIterator = resultAllInstances.iterator();
			InstanceSpecification contextInstance = null;
			if (instanceIterator.hasNext()) {
				contextInstance = instanceIterator.next();
			}
			
		    // Only the text after the first ':' is the invariant body, so "context A inv: self.x >
		    // 0" yields "self.x > 0" after trimming.
		    int beginIndex = queryString.indexOf(":");
			String newQuery = queryString.substring(beginIndex+1,queryString.length());
			if(queryString.indexOf("inv") > -1){
			      ConstraintImpl oclConstraint = (ConstraintImpl) oclHelper.createConstraint(
			          ConstraintKind.INVARIANT, newQuery.trim());
			      result = oclHelper.getOCL().check(contextInstance, oclConstraint);
			} 
    	}
      // Each part overwrites result, so the returned value is the check result of the last part
      // processed.
      return result; 
    } else {
    	// The first QueryClass produced by the query analysis supplies the context class, and its
    	// first real instance supplies self.
    	QueryClass tempClass = simpleClasses.get(0);
	    org.eclipse.uml2.uml.Class targetClass = tempClass.getUmlClass();
	    org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
	    InstanceSpecification instance = instanceGenerator.instantiate(pkg,
	        targetClass, "dummy");
	    oclHelper.setContext(targetClass);
		OCLExpression allInstanceQuery = oclHelper
							    .createQuery(targetClass.getName()+".allInstances()");
		// evaluate all Instances query to find the Instance of context
		HashSet<InstanceSpecification> resultAllInstances = null;
		resultAllInstances = (HashSet<InstanceSpecification>) oclHelper
							    .getOCL().evaluate(instance,
							        allInstanceQuery);
		//Remove Dummy Object
		resultAllInstances = removeObjectFromSet(targetClass, "dummy", resultAllInstances);
		Iterator<InstanceSpecification> instanceIterator = resultAllInstances.iterator();
		InstanceSpecification contextInstance = null;
		if (instanceIterator.hasNext()) {
			contextInstance = instanceIterator.next();
		}
		OCLExpression query = oclHelper
				        .createQuery(queryString);
		oclHelper.getOCL().setEvaluationTracingEnabled(false);
		// The value is whatever OCL produces for the expression, such as a Boolean, a number or a
		// collection, not necessarily a boolean.
		result = oclHelper.getOCL().evaluate(contextInstance, query);
	    return result;
    }
  }

  /**
   * String form of queryWithObjectResult.
   */
  @Override
  public String query(String queryString) throws Exception
  {
	  return queryWithObjectResult(queryString).toString();
  }

  /**
   * Reads only values recorded by insertValue(String, ...), and returns null for anything never
   * set that way, regardless of the model's slots.
   */
  @Override
  public Object getValue(String className, String objectName, String attributeName) throws Exception
  {
    return hmpAttributeValues.get(className + "::" + objectName + "::" + attributeName);
  }
  
  /**
   * Does nothing in this wrapper.
   */
  @Override
  public void changeToParsing()
  {
	  
  }
  
  /**
   * Formats each QueryClass as "ClassName,attributeName", so an entry without an attribute becomes
   * "ClassName,null"; this has its own cache, separate from the QueryClass cache.
   */
  @Override
  public ArrayList<String> traverseTreeForCLASSandATTRIBUTEInQuery(String query)
  {
    //Return existing Class,Attribute list for this query if available to avoid duplicate processing
    ArrayList<String> existingClassList = this.hmpClassAttributeList.get(query);
    if (existingClassList == null) {
      ArrayList<QueryClass> Simpleclasslist = getQueryClassInQuery(query);
      
      ArrayList<String> classAtrributeList = new ArrayList<String>();
      for(int i=0; i<Simpleclasslist.size();i++)
    	  {
    	  	String newobj=Simpleclasslist.get(i).getClassName();
    	  	newobj= newobj+","+Simpleclasslist.get(i).getAttributeName();
    	  	classAtrributeList.add(newobj);
      	  }
      hmpClassAttributeList.put(query, classAtrributeList);
   	  return classAtrributeList;
    }else
    {
    	return existingClassList;
    }
   
  }
  
  /**
   * Analysis runs only when the shared visitor's class list is null or empty; otherwise that list
   * is returned as it stands, whatever query produced it. For a new analysis, the pending classes
   * that the visitor reports are added unless a class of the same name or one of its superclasses
   * is already listed.
   */
  private ArrayList<QueryClass> getQueryClassInQuery(String query) {
      
	  OCLVisitorforOperators visitor = OCLVisitorforOperators.getInstance(instanceGenerator.getEnvironment());
      ArrayList<QueryClass> result = new ArrayList<QueryClass>();
      
      if((visitor.getQueryClasslist() == null) || (visitor.getQueryClasslist().size() <= 0)){   	  					//For New Class Atrribute
	      OCLHelper oclHelper = instanceGenerator.getHelper();
	      
	      OCLExpression oclExpr = null;
	    try {
	      String contextClassName = "";
	      
	      // For context queries every "context X inv:" header is cut out and the invariant bodies
	      // are joined. "context A inv: p and context B inv: q" becomes "p and  q", parsed as one
	      // invariant in the first context class.
	      if(query.toLowerCase().contains("context")){
	        
	    	  if(query.indexOf("inv") > -1){
	    		  //Context part
	    		  StringTokenizer st = new StringTokenizer(query," ");
	    		  String token = st.nextToken();
	    		  if(token.equals("context")) {
	    			  contextClassName = st.nextToken();
	    		  }
	    	  }
		      
		      ArrayList<SimpleClass> simpleclasses  = ClassDiagramTestData.getInstance().getClassDiagram();
		      int index=simpleclasses.indexOf(new SimpleClass(contextClassName));
		      SimpleClass sc=simpleclasses.get(index);
		      oclHelper.setContext(sc.getUmlClass());
		      
		      String newQuery = query+"";
		      String tempQuery = "";
		      boolean cxtFound = true;
		      while(cxtFound){
		    	  int beginIndex = newQuery.indexOf(":");
		    	  newQuery = newQuery.substring(beginIndex+1,newQuery.length());
		    	  if(newQuery.contains("context") && newQuery.contains("inv")){
		    		  String[] tempStr = newQuery.split("context");
		    		  newQuery = tempStr[1];
		    		  tempQuery += tempStr[0];
		    	  } else {
		    		  cxtFound = false;
		    		  tempQuery += newQuery;
		    		  newQuery = tempQuery;
		    	  }
		      }
		      // Without "inv" in the query no constraint is created and the visitor is not called
		      // for a context query.
		      if(query.indexOf("inv") > -1){
		    	  ConstraintImpl oclConstraint = (ConstraintImpl) oclHelper.createConstraint(
		          ConstraintKind.INVARIANT, newQuery.trim());
		          visitor.visitConstraint(oclConstraint);	//Simpleclasslist populated in visitor
		      } 
	      }
	      else			//only atrribute is there, not class
	      {
	    	  try{
	    		  oclExpr = oclHelper.createQuery(query);
	    	  }
	    	  catch (SemanticException oclException){		//Exit solver in case of invalid query
	    		logger.error(oclException);
	    		logger.error("Invalid Query: "+query);
	    		logger.error("-- Exiting Solver with Code 03 --");
	    		// A semantic error in a plain expression stops the whole JVM with exit status 3
	    		// instead of returning.
	    		System.exit(3);
	    	  }
	      }
	      // In the context branch oclExpr stays null, so none of these branches run and only
	      // visitConstraint above has fed the visitor.
	      if (oclExpr instanceof IteratorExp) {  
	        IteratorExpImpl opce = (IteratorExpImpl) oclExpr;
	        visitor.visitIteratorExp(opce);
	      }
	      else if (oclExpr instanceof LetExp){
	    	LetExpImpl opce=(LetExpImpl) oclExpr;
	    	visitor.visitLetExp(opce);
	      }
	      
	      else if (oclExpr instanceof OperationCallExp){			//get to operation exp of the query
	        OperationCallExp opce = (OperationCallExp) oclExpr;
	        visitor.visitOperationCallExp(opce);
	      }
	      
	    } catch (ParserException e) {
	      logger.error(e);
	    } 
	      result = visitor.getQueryClasslist();
	      ArrayList<org.eclipse.uml2.uml.Class> pclasses = visitor.getPendingClasses();
		  // Pending classes are wrapped as QueryClass with no attribute or second argument.
		  for(org.eclipse.uml2.uml.Class cls : pclasses){
		        QueryClass obj = new QueryClass(cls,null,null);
		        //	Check if obj already in list
		        boolean Chk = true;
		        // superClasses is a shared field, so it is cleared before each class and refilled
		        // with every ancestor's name.
		        superClasses.clear(); // Populate with superclasses names of cls
		        populateSuperClassesNames(cls);
		        for(QueryClass qc : result){
		        	// A pending class is skipped when a listed QueryClass has its name or the name
		        	// of any of its ancestors, so a subclass is not added next to its own
		        	// superclass.
		        	if(qc.getClassName().equals(obj.getClassName()) || superClasses.contains(qc.getClassName())){
		        		Chk = false;
		        		break;
		        	}
		        }
		        if(Chk){
		        	result.add(obj);
		        }
		  }
	      return result;
      }
      
      else				//returning existing visitor
      {
    	  result = visitor.getQueryClasslist();
    	  return result;
       }
  }

  /**
   * Depth-first recursion that appends to the superClasses field; the caller must clear it first.
   * For C extends B extends A, calling this on C gives ["B", "A"], and a shared ancestor under
   * multiple inheritance appears more than once.
   */
  private void populateSuperClassesNames(org.eclipse.uml2.uml.Class targetClass){					// Populate with superclasses names
	  List<org.eclipse.uml2.uml.Class> targetSuperClasses = targetClass.getSuperClasses();
	  if(targetSuperClasses == null || (targetSuperClasses.size() <=0))
	    return;
	  else {
	    for(org.eclipse.uml2.uml.Class targetSuperClass : targetSuperClasses){
	      superClasses.add(targetSuperClass.getName());
	      populateSuperClassesNames(targetSuperClass);
	    }	 
	  }
  }

  /**
   * Uses the same parsing and context stripping as getQueryClassInQuery, with no result cache.
   * Analysis is skipped when the visitor's class list is already non-empty, and the visitor's
   * current object-operation list is returned either way. A ParserException is logged instead of
   * ending the process.
   */
  @Override
  public ArrayList<ObjectInQueryOperations> getObjOpsInQuery(String query) {
	  OCLVisitorforOperators visitor = OCLVisitorforOperators.getInstance(instanceGenerator.getEnvironment());
	  ArrayList<ObjectInQueryOperations> result = new ArrayList<ObjectInQueryOperations>();
	  if((visitor.getQueryClasslist() == null) || (visitor.getQueryClasslist().size() <= 0)){   	  					//For New Class Atrribute
	      OCLHelper oclHelper = instanceGenerator.getHelper();
	      OCLExpression oclExpr = null;
	    try {
	      String contextClassName = "";
	      if(query.toLowerCase().contains("context")){
	    	  if(query.indexOf("inv") > -1){
	    		  //Context part
	    		  StringTokenizer st = new StringTokenizer(query," ");
	    		  String token = st.nextToken();
	    		  if(token.equals("context")) {
	    			  contextClassName = st.nextToken();
	    		  } 
	    	  }
		      
		      ArrayList<SimpleClass> simpleclasses  = ClassDiagramTestData.getInstance().getClassDiagram();
		      int index=simpleclasses.indexOf(new SimpleClass(contextClassName));
		      SimpleClass sc=simpleclasses.get(index);
		      oclHelper.setContext(sc.getUmlClass());
		      
		      String newQuery = query;
		      String tempQuery = "";
		      boolean cxtFound = true;
		      while(cxtFound){
		    	  int beginIndex = newQuery.indexOf(":");
		    	  newQuery = newQuery.substring(beginIndex+1,newQuery.length());
		    	  if(newQuery.contains("context") && newQuery.contains("inv")){
		    		  String[] tempStr = newQuery.split("context");
		    		  newQuery = tempStr[1];
		    		  tempQuery += tempStr[0];
		    	  } else {
		    		  cxtFound = false;
		    		  tempQuery += newQuery;
		    		  newQuery = tempQuery;
		    	  }
		      }
		      
		      if(query.indexOf("inv") > -1){
		    	  ConstraintImpl oclConstraint = (ConstraintImpl) oclHelper.createConstraint(
		          ConstraintKind.INVARIANT, newQuery.trim());
		          visitor.visitConstraint(oclConstraint);	//Simpleclasslist populated in visitor
		      } 	  
	      }
	      else			//only atrribute is there, not class
	      {
	    	  oclExpr = oclHelper.createQuery(query);
	      }
	      
	      if (oclExpr instanceof IteratorExp) {  
	        IteratorExpImpl opce = (IteratorExpImpl) oclExpr;
	        visitor.visitIteratorExp(opce);
	      }
	      
	      else if (oclExpr instanceof LetExp) {
	    	LetExpImpl opce = (LetExpImpl) oclExpr;
	        visitor.visitLetExp(opce);
	      }
	      
	      else if (oclExpr instanceof OperationCallExp){			//get to operation exp of the query
	        OperationCallExp opce = (OperationCallExp) oclExpr;
	        visitor.visitOperationCallExp(opce);
	      }
	    } catch (ParserException e) {
	      logger.error(e);
	    }
	      result = visitor.getObjOpList();
	  }
      else				//returning existing visitor
      {
    	  result = visitor.getObjOpList();
       }
	  return result;
  }
  
  /**
   * Cached per query; on a miss the visitor is always run again regardless of its current state,
   * and the results are reordered as described below.
   */
  @Override
  public ArrayList<QueryType> traverseTreeForOPERATORSInQuery(String query)
  {
	  ArrayList<QueryType> operatorList = this.hmpOperatorList.get(query);
    	if (operatorList == null) {
		    OCLVisitorforOperators visitor = OCLVisitorforOperators.getInstance(instanceGenerator.getEnvironment());
		    OCLHelper oclHelper = instanceGenerator.getHelper();
		    OCLExpression oclExpr = null;
		    boolean contextChk = false;
		      try{
			      String contextClassName = "";
			      
			      // contextChk marks context queries, which get QueryType.All placed first in the
			      // returned list.
			      if(query.toLowerCase().contains("context")){
			    	contextChk = true;
			    	if(query.indexOf("inv") > -1){
			    		  //Context part
			    		  StringTokenizer st = new StringTokenizer(query," ");
			    		  String token = st.nextToken();
			    		  if(token.equals("context")) {
			    			  contextClassName = st.nextToken();
			    		  } 
			    	  }
			      
				      ArrayList<SimpleClass> simpleclasses  = ClassDiagramTestData.getInstance().getClassDiagram();
				      int index=simpleclasses.indexOf(new SimpleClass(contextClassName));
				      SimpleClass sc=simpleclasses.get(index);
				      oclHelper.setContext(sc.getUmlClass());
				      String newQuery = query+"";
				      String tempQuery = "";
				      boolean cxtFound = true;
				      while(cxtFound){
				    	  int beginIndex = newQuery.indexOf(":");
				    	  newQuery = newQuery.substring(beginIndex+1,newQuery.length());
				    	  if(newQuery.contains("context") && newQuery.contains("inv")){
				    		  String[] tempStr = newQuery.split("context");
				    		  newQuery = tempStr[1];
				    		  tempQuery += tempStr[0];
				    	  } else {
				    		  cxtFound = false;
				    		  tempQuery += newQuery;
				    		  newQuery = tempQuery;
				    	  }
				      }
				      
				      if(query.indexOf("inv") > -1){
				    	  ConstraintImpl oclConstraint = (ConstraintImpl) oclHelper.createConstraint(
				          ConstraintKind.INVARIANT, newQuery.trim());
				          visitor.visitConstraint(oclConstraint);	//Simpleclasslist populated in visitor
				      } 			      
			      }
			      else			//only atrribute is there, not class
			      {
			    	  oclExpr = oclHelper.createQuery(query);
			      }
			     
				      if (oclExpr instanceof IteratorExp) {  
				        IteratorExpImpl opce = (IteratorExpImpl) oclExpr;
				        visitor.visitIteratorExp(opce);
				      }
				      
				      else if (oclExpr instanceof LetExpImpl){
				    	LetExpImpl opce = (LetExpImpl) oclExpr;
					    visitor.visitLetExp(opce);  
				      }
				      
				      else if (oclExpr instanceof OperationCallExp){			//get to operation exp of the query
				        OperationCallExp opce = (OperationCallExp) oclExpr;
				        visitor.visitOperationCallExp(opce);
				      }
				      
		      } catch (ParserException e) {
		          logger.error(e);
		    	  e.printStackTrace();
		      } catch (Exception e) {
		          logger.error(e);
		    	  e.printStackTrace();
		      }
		      
		      // When getOperators has extra entries from gettOperators, these are appended and the
		      // final element is moved to the front. Operators [x, y] with extras [t1, t2] become
		      // [x, y, t1, t2] and then [t2, x, y, t1]; with no extras the order is kept.
		      ArrayList<QueryType> temp = new ArrayList<QueryType>();
        		int size = 0;
		      if(!visitor.gettOperators().isEmpty())
		      	{
		    	  for(int s=0;s<visitor.gettOperators().size();s++){
		            visitor.getOperators().add(visitor.gettOperators().get(s));
		    	  }
		    	  size=visitor.getOperators().size()-1;
		    	  temp.add((QueryType) visitor.getOperators().get(size));
		      	}
		      else
		      {
		    	  size=visitor.getOperators().size();
		      }
		      
		      for(int i=0; i<size; i++){
		          temp.add((QueryType) visitor.getOperators().get(i));
		      }
		      // The reordered list is written back into the visitor, so later readers of
		      // getOperators see this order.
		      visitor.setOperators(temp);
		      operatorList = new ArrayList<QueryType>();
		      if(contextChk){
		    	  operatorList.add(QueryType.All);
		      }
		      operatorList.addAll(visitor.getOperators());
		      hmpOperatorList.put(query, operatorList);
		      return operatorList;
		  }
  
	  return operatorList;
  }
	  
  
  /**
   * Not cached. It parses the query, then scans the visitor's relational operator list for the
   * boolean connectives "and", "or" and "implies", ignoring case, that join sub-expressions. A
   * connective is kept when it follows an operator from getiOperators or an includes/excludes, or
   * when it stands at the final position.
   */
  @Override
  public ArrayList<String> traverseTreeForRELATIONALOPERATORSInQuery(String query,boolean innerRopChk)
  {
	  ArrayList<String> rltnOp = new ArrayList<String>();
	  OCLVisitorforOperators visitor = OCLVisitorforOperators.getInstance(instanceGenerator.getEnvironment());
      
      OCLHelper oclHelper = instanceGenerator.getHelper();
      OCLExpression oclExpr = null;
      try{
      String contextClassName = "";
      
      if(query.toLowerCase().contains("context")){
    	  
    	  if(query.indexOf("inv") > -1){
    		  //Context part
    		  StringTokenizer st = new StringTokenizer(query," ");
    		  String token = st.nextToken();
    		  
    		  if(token.equals("context")) {
    			  contextClassName = st.nextToken();
    		  } 
    	  }

	      ArrayList<SimpleClass> simpleclasses  = ClassDiagramTestData.getInstance().getClassDiagram();
	      
	      int index=simpleclasses.indexOf(new SimpleClass(contextClassName));
	      SimpleClass sc=simpleclasses.get(index);
	      
	      oclHelper.setContext(sc.getUmlClass());
	      String newQuery = query+"";
	      String tempQuery = "";
	      boolean cxtFound = true;
	      while(cxtFound){
	    	  int beginIndex = newQuery.indexOf(":");
	    	  newQuery = newQuery.substring(beginIndex+1,newQuery.length());
	    	  if(newQuery.contains("context") && newQuery.contains("inv")){
	    		  String[] tempStr = newQuery.split("context");
	    		  newQuery = tempStr[1];
	    		  tempQuery += tempStr[0];
	    	  } else {
	    		  cxtFound = false;
	    		  tempQuery += newQuery;
	    		  newQuery = tempQuery;
	    	  }
	      }
	      
	      if(query.indexOf("inv") > -1){
	    	  ConstraintImpl oclConstraint = (ConstraintImpl) oclHelper.createConstraint(
	          ConstraintKind.INVARIANT, newQuery.trim());
	          visitor.visitConstraint(oclConstraint);	//Simpleclasslist populated in visitor
	      } 	  
      }
      else			//only atrribute is there, not class
      {
    	  // Plain expressions are evaluated first; if evaluation throws, the catch blocks below
    	  // log it and the parse and visit are skipped.
    	  query(query);
    	  oclExpr = oclHelper.createQuery(query);
      }
      
      if (oclExpr instanceof IteratorExp) {  
        IteratorExpImpl opce = (IteratorExpImpl) oclExpr;
        visitor.visitIteratorExp(opce);
      }
      
      else if (oclExpr instanceof LetExpImpl){
    	  LetExpImpl opce = (LetExpImpl) oclExpr;
	      visitor.visitLetExp(opce);  
      }
      
      else if (oclExpr instanceof OperationCallExp){			//get to operation exp of the query
        OperationCallExp opce = (OperationCallExp) oclExpr;
        visitor.visitOperationCallExp(opce);
      }
      
      } catch (ParserException e) {
    	  e.printStackTrace();
          logger.error(e);
      } catch (Exception e) {
    	  e.printStackTrace();
          logger.error(e);
      }
      	
      String op = null;
      for(int i=0;i<visitor.getrOperators().size();i++){
    	  op = visitor.getrOperators().get(i).toString();
    	  // A connective in the final position is always kept; the other checks apply only while i
    	  // is below size minus 3, so positions from size minus 3 up to size minus 2 are never
    	  // examined.
    	  if(i == (visitor.getrOperators().size()-1)){
    		 if(op.toLowerCase().contentEquals("and") || op.toLowerCase().contentEquals("or") || op.toLowerCase().contentEquals("implies")) 
    			 rltnOp.add(op);
    	  } else if(i < visitor.getrOperators().size()-3){
	    	  if(visitor.getiOperators().contains(op)){
	    		// For a "select" followed by "size", the connective is expected three places after
	    		// select, past the size and comparison. In [select, size, >, and, x, y], i = 0
	    		// looks at index 3 and keeps "and" because it is not the last position.
	    		if(op.contentEquals("select") && visitor.getrOperators().get(i+1).toString().contentEquals("size")){
	    			int index = i + 3;
	    			String next = visitor.getrOperators().get(index).toString();
	    			if((next.toLowerCase().contentEquals("and") || next.toLowerCase().contentEquals("or")  || next.toLowerCase().contentEquals("implies")) && index!=visitor.getrOperators().size()-1){
	    					rltnOp.add(next);
	    			}
	    		} else {
		    		String next = visitor.getrOperators().get(i+1).toString();
		    		if((next.toLowerCase().contentEquals("and") || next.toLowerCase().contentEquals("or") || next.toLowerCase().contentEquals("implies")) && (i+1)!=visitor.getrOperators().size()-1){
		    			rltnOp.add(next);
		    		}
	    		}
	    	  } else if(op.contentEquals("includes") || op.contentEquals("excludes")){
	    		  // After includes or excludes, the next operator is kept when it is a connective
	    		  // and not in the final position.
	    		  String next = visitor.getrOperators().get(i+1).toString();
		    	  if((next.toLowerCase().contentEquals("and") || next.toLowerCase().contentEquals("or") || next.toLowerCase().contentEquals("implies")) && (i+1)!=visitor.getrOperators().size()-1){
		    			rltnOp.add(next);
		    	  }
	    	  }
    	  }
      }
	return rltnOp;
  }

  /**
   * Does nothing for an empty tuple list. Otherwise it takes the target class of the last tuple,
   * reads the model, or the owning package when there is no model, from any one of its instances,
   * and saves it through createXmiFile.
   */
  public void createObjectDiagram(ArrayList<ClassifierTuple> classifierTuple,int queryCase,int Count)
  {
	  if(!classifierTuple.isEmpty()){
		  SimpleClass simpleClass = classifierTuple.get(classifierTuple.size()-1).getTargetClass();
		  org.eclipse.uml2.uml.Class targetClass = simpleClass.getUmlClass();
		  
	      org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
	      
		    InstanceSpecification dummyInstance = instanceGenerator.instantiate(pkg,
		        targetClass, "dummy");
		    OCLHelper oclHelper = instanceGenerator.getHelper();
		    oclHelper.setContext(targetClass);
		    OCLExpression query;
			try {
				query = oclHelper.createQuery(targetClass.getName() + ".allInstances()");
			    // evaluate the query
			    HashSet<InstanceSpecification> result = (HashSet<InstanceSpecification>) oclHelper
			            .getOCL().evaluate(dummyInstance, query);
			    Iterator<InstanceSpecification> instanceIterator = result.iterator();
			    // The first iterated instance may be the temporary one; only its model or owner is
			    // kept, and if the set yields nothing, the previous objectModel and objectPackage
			    // stay as they were.
			    if (instanceIterator.hasNext()) {
			        InstanceSpecification tempInstance = instanceIterator.next();
			        objectModel = tempInstance.getModel();
			        if(objectModel == null)
			        	objectPackage = (org.eclipse.uml2.uml.Package) tempInstance.getOwner();
			    }
			  //Remove Dummy Object
			    result = removeObjectFromSet(targetClass, "dummy", result);
			} catch (ParserException e) {
				logger.error(e);
			}
		    
		    // queryCase and Count are passed on, but the file name comes from the diagramCount
		    // field.
		    this.createXmiFile(queryCase,Count);
	  }
	  
  }
  
  /**
   * Writes objectModel when it is set, otherwise objectPackage, to
   * <dir>/Object_Diagram_0<diagramCount>.uml. For example, a diagramCount of 12 gives
   * "Object_Diagram_012.uml".
   */
  public void createXmiFile(int queryCase, int count) {
	if(objectModel != null)
	{
		  if(objDiagramPath != null)
		  {
			  File fileDirectory = new File(objDiagramPath);
			  
			  if(fileDirectory.isDirectory() && fileDirectory.exists())
			  {
				  // The directory path becomes a file URI, to which the segment and the "uml"
				  // extension are appended.
				  this.saveObjectDiagram(objectModel, URI.createURI(fileDirectory.toURI().toString()).appendSegment("Object_Diagram_0"+Integer.toString(diagramCount)).appendFileExtension("uml"));
			  }
			  else
			  {
				  logger.warn("Either directory does not exists or invalid.");
			  }
		  }
		  else
		  {
			  logger.warn("Please provide directory path for object diagram.");
		  }
	  }
	else //only object with package owner	
	{
		  if(objDiagramPath != null)
		  {
			  File fileDirectory = new File(objDiagramPath);
			  
			  if(fileDirectory.isDirectory() && fileDirectory.exists())
			  {
				  this.saveObjectDiagram(objectPackage, URI.createURI(fileDirectory.toURI().toString()).appendSegment("Object_Diagram_0"+Integer.toString(diagramCount)).appendFileExtension("uml"));
			  }
			  else
			  {
				  logger.warn("Either directory does not exists or invalid.");
			  }
		  }
		  else
		  {
			  logger.warn("Please provide directory path for object diagram.");
		  }
	}
	  
  }
  
  /**
   * A new ResourceSet and resource are created for each save, and the package is added to that
   * resource's contents before saving.
   */
  public void saveObjectDiagram(org.eclipse.uml2.uml.Package package_, URI uri) {
	    Resource resource = new ResourceSetImpl().createResource(uri);
	    resource.getContents().add(package_);
	    try {
	      // Saves with default options; an IOException is only logged and not passed on.
	      resource.save(null);
	      logger.info("Object Diagram Successfully saved in xmi file .....");
	    } catch (IOException ioe) {
	      logger.error(ioe.getMessage());
	    }
  }

  /**
   * FileWriter without append mode, so the file's previous content is replaced by the single
   * string.
   */
  public void WriteUmlFile(String fileName, String line) {
	    try {
	      FileWriter fileWriter = new FileWriter(fileName);
	      BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
	      bufferedWriter.write(line);
	      bufferedWriter.close();
	      logger.info("File update successfuly");
	    } catch (IOException ex) {
	      logger.error("Error writing to file '" + fileName + "'");
	    }
  }

  /**
   * Does nothing in this wrapper.
   */
  @Override
  public void closeObjectDiagram() throws Exception
  {
	  
  }
  
  /**
   * Does nothing; classes and attributes come from the UML file read by populateClassDiagram.
   */
  @Override
  public void insertAttribute(String className, String attributeName, String typeName)
  {
	  
  }
  
  /**
   * Does nothing; the class diagram is loaded by populateClassDiagram.
   */
  @Override
  public void createClassDiagram()
  {
	  
  }
  
  /**
   * Does nothing; classes are added by populateClassesOfPackage.
   */
  @Override
  public void insertClass(String className)
  {
	  
  }
  
  /**
   * Does nothing; associations are read from the UML model.
   */
  @Override
  public void insertAssociation(String class1Name, String role1Name,
        String multiplicity1, String multiplicity2, String role2Name,
        String class2Name)
  {
	  
  }
  
  /**
   * Tears down the instance generator; any failure is logged and printed, and not rethrown.
   */
  @Override
  public void closeClassDiagram()
  {
	  try {
		instanceGenerator.tearDown();
	} catch (Exception e) {
		logger.error(e);
		e.printStackTrace();
	}
  }
  
  /**
   * Does nothing in this wrapper.
   */
  @Override
  public void changeToEvaluating()
  {
	  
  }

  /**
   * Helper method to remove an instance from a given set of objects
   */
  private HashSet<InstanceSpecification> removeObjectFromSet(
      org.eclipse.uml2.uml.Class targetClass, String objectName,
      HashSet<InstanceSpecification> instanceSet) {
    // Destroys only the first instance whose name equals objectName ignoring case and stops there;
    // nameless instances are skipped, and the same set object is returned.
    Iterator<InstanceSpecification> instanceIterator = instanceSet.iterator();
    InstanceSpecification temp = null;
    while (instanceIterator.hasNext()) {
      temp = instanceIterator.next();
      String name = temp.getName();
      if(name != null && name.equalsIgnoreCase(objectName)){
        temp.destroy();
       break;
      }
    }
    if(temp != null)
      instanceSet.remove(temp);
    return instanceSet;
  }
  
  /**
   * Stores a primitive or enumeration value on a named object and records it for getValue.
   * Attributes typed by other classifiers are logged and ignored, because such relations go
   * through insertLink; an unknown class throws RuntimeException.
   */
  @Override
  public void insertValue(String className, String attributeName, String objectName, Object value)
  {
	    Object existingVal = null;
	    if ((existingVal == null || existingVal == "" || !existingVal.toString().equals(value))) {
	      int index = classList.indexOf(new SimpleClass(className));
	      if (index == -1)
		        throw new RuntimeException("Class not found while lookup :: "+className);
	      SimpleClass targetSimpleClass = classList.get(index);
	      org.eclipse.uml2.uml.Class targetClass = targetSimpleClass.getUmlClass();
	      org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
	      // getAllAttributes includes inherited attributes; an exact name match is required, and
	      // the last match wins.
	      EList<Property> propertyList = targetClass.getAllAttributes();
	      Iterator<Property> propertyIterator = propertyList.iterator();
	      Property property = null;
	      while (propertyIterator.hasNext()) {
	          Property temp = propertyIterator.next();
	          if(temp.getName().equals(attributeName)){
	            property = temp;
	          }
	      }
	      
	      boolean propChk = false;
	      // Types are accepted by name, exactly "Integer", "Boolean" or "String", or by being an
	      // Enumeration; any other classifier, such as a Real-typed attribute, falls into the
	      // ignore branch below.
	      if(property.getType().getName().equals("Integer")){
	    	  propChk = true;
	      } else if(property.getType().getName().equals("Boolean")){
	    	  propChk = true;
	      } else if(property.getType().getName().equals("String")){
	    	  propChk = true;
	      } else if (property.getType() instanceof Enumeration) {
	    	  propChk = true;
	      }
	      
	      //Only adding Primitive data types. Relationship will be added through insertLink method
	      if(property.getType() instanceof Classifier && !propChk){
	    	  // The value is neither set nor recorded, so getValue returns null for it.
	    	  logger.warn("ignoring value - should add a link "+property.getName());
	    	  return;
	      }
	      try {
	  		insertValue(pkg, targetClass, property, objectName, value);
	  		// Recorded only after the model update succeeded; a failure is logged and leaves the
	  		// map unchanged.
	  		hmpAttributeValues.put(className + "::" + objectName + "::" + attributeName , value);
	  	  } catch (Exception e) {
	  		logger.error(e);
	  		e.printStackTrace();
	  	  }
	    }
  }
  
  /**
   * Names follow the set's iteration order, which is unspecified, and null names are kept as null
   * entries.
   */
  private Vector<String> convertToListNames(HashSet instanceSet) {
	    Vector<String> instanceNames = new Vector<String>(instanceSet.size());
		Iterator<InstanceSpecification> instanceIterator = instanceSet.iterator();
		while (instanceIterator.hasNext()) {
			InstanceSpecification temp = instanceIterator
					.next();
			String name = temp.getName();
			instanceNames.add(name);
		}
	    return instanceNames;
  }
  
  //returns ArrayList[]={ToBeIgnoredAttributeList,ClassList} 
  @Override
  public ArrayList[] populateClassDiagram(String fileName_CD, ArrayList<SimpleClass> classDiagram,ArrayList<String> ignoreAttributes) {
	 // A null name, or one without ".uml" in it, falls back to the path given to the constructor.
	 if(fileName_CD == null || fileName_CD.indexOf(".uml") < 0){
		 fileName_CD = umlFileURI;
	 }
	 // The caller's list itself is assigned, not a copy, so every class appended below also
	 // appears in the caller's classDiagram.
	 classList = classDiagram;
	 URI uri = instanceGenerator.getTestModelURI(fileName_CD);
	 // 1- Get Uml class diagram
	 ResourceSet resourceSet = OCLEvaluatorUtil.getResourceSet();
	 // Loads the resource on demand, through the shared resource set from OCLEvaluatorUtil.
	 Resource res = resourceSet.getResource(uri, true);
	 EList<EObject> rootContents = res.getContents();

	 // 2- Filter uml classes from the input
	 Iterator<EObject> rootIterator = rootContents.iterator();
	 while (rootIterator.hasNext()) {
		 EObject myObj = rootIterator.next();
		 // Only packages at the resource's top level are walked; their nested packages are handled
		 // by the recursion below.
		 if (myObj instanceof org.eclipse.uml2.uml.Package) {
			 org.eclipse.uml2.uml.Package umlPackage = (org.eclipse.uml2.uml.Package) myObj;
			 populateClassesOfPackage(umlPackage);
		  }
	 }
	 
	 // Slot 0 is the ignoreAttributes list unchanged, and slot 1 is the class list now filled with
	 // the model's classes.
	 ArrayList[] returnList = new ArrayList[2];
	 returnList[0] = ignoreAttributes;
	 returnList[1] = classDiagram;
	 return returnList;
	 
  }
  
	/**
	 * Classes become SimpleClass entries in classList, enumerations register their literals in
	 * ClassDiagramTestData, and nested packages are walked recursively.
	 */
	private void populateClassesOfPackage(org.eclipse.uml2.uml.Package modelPackage) {
		EList<Element> packageElements = modelPackage.getOwnedElements();
		Iterator<Element> pkgIterator = packageElements.iterator();
		while (pkgIterator.hasNext()) {
			Element pkgElement = pkgIterator.next();
			if(pkgElement instanceof org.eclipse.uml2.uml.Class ) {
				classList.add(PackageElementInstanceOfClass(pkgElement,modelPackage));
			} else if (pkgElement instanceof Enumeration) {
				PackageElementInstanceOfEnumeration(pkgElement);
			}else if(pkgElement instanceof org.eclipse.uml2.uml.Package) {
				PackageElementInstanceOfPackage(pkgElement,modelPackage);
			}
		}
	}

	/**
	 * Recursion for nested packages; each class found at any depth is given the outer
	 * ModelPackage, not the nested package that owns it.
	 */
	public void PackageElementInstanceOfPackage(Element PackageElement, org.eclipse.uml2.uml.Package ModelPackage)
	{
		EList<Element> packageElementss = PackageElement.getOwnedElements();
		Iterator<Element> pkgIterators = packageElementss.iterator();
		while (pkgIterators.hasNext()) {
			
			Element pkgElements = pkgIterators.next();
			if(pkgElements instanceof org.eclipse.uml2.uml.Class ) {
				classList.add(PackageElementInstanceOfClass(pkgElements,ModelPackage));
			} else if (pkgElements instanceof Enumeration) {
				PackageElementInstanceOfEnumeration(pkgElements);
			}else if(pkgElements instanceof org.eclipse.uml2.uml.Package){
				PackageElementInstanceOfPackage(pkgElements, ModelPackage);
			}
		}
	}
	
	/**
	 * Builds a SimpleClass from the UML class together with the package it is given; adding each
	 * attribute's name next to the Property itself keeps the two lists in step.
	 */
	public SimpleClass PackageElementInstanceOfClass(Element PackageElement,org.eclipse.uml2.uml.Package ModelPackage){
	        org.eclipse.uml2.uml.Class myClass = (org.eclipse.uml2.uml.Class) PackageElement;
	        // 3.1-If package element is class, create new Class object
	        SimpleClass newClass = new SimpleClass(myClass.getName(),myClass,ModelPackage);
	        newClass.setAbstract(myClass.isAbstract());
	        // 3.1.2-Add valid properties into the class
	        EList<Property> properties = myClass.getAllAttributes();
	        // getAllAttributes, called above, includes inherited attributes, so a subclass's
	        // SimpleClass also lists its superclasses' properties.
	        Iterator<Property> propertyIterator = properties.iterator();
	        while (propertyIterator.hasNext()) {
	          Property newProperty = propertyIterator.next();
	          newClass.addProperty(newProperty);
	          // 3.1.3-Add the attribute of the class into attribute list
	          newClass.addAttribute(newProperty.getName());
	        }
	        
	      return newClass; 
	}
	
	/**
	 * Copies the enumeration's owned literals into a new list and files them under the
	 * enumeration's name in ClassDiagramTestData's map.
	 */
	public void PackageElementInstanceOfEnumeration(Element PackageElement){
	        Enumeration enumeration = (Enumeration) PackageElement;
	        ArrayList<EnumerationLiteral> literalList = new ArrayList<EnumerationLiteral>();
	        literalList.addAll(enumeration.getOwnedLiterals());
	        ClassDiagramTestData.getInstance().getEMap().put(enumeration.getName(), literalList);	        
	}

	/**
	 * Shares hmpClassAttributeQueryClassList with queryWithObjectResult, so whichever runs first
	 * fills the entry for that query text.
	 */
	@Override
	public ArrayList<QueryClass> traverseTreeForCLASSandATTRIBUTEInQueryAsQueryClass(String query) {
		ArrayList<QueryClass> existingQueryClasses = this.hmpClassAttributeQueryClassList.get(query);
	    if (existingQueryClasses == null) {
	    	ArrayList<QueryClass> queryClassList = getQueryClassInQuery(query);
	    	this.hmpClassAttributeQueryClassList.put(query, queryClassList);
	    	return queryClassList;
	    }else {
	    	return existingQueryClasses;
	    }
	}

	/**
	 * Cached per query. For context queries only the text after the first ':' is parsed, and a
	 * constraint is created even without "inv", unlike the other analysers, which strip every
	 * context header.
	 */
	@Override
	public ArrayList<Object> populateConstantsInQuery(String query, int level) {
		
		ArrayList<Object> myList = this.hmpConstants.get(query);
		if ( myList == null) {
		
			OCLVisitorforOperators visitor = OCLVisitorforOperators.getInstance(instanceGenerator.getEnvironment());
		    OCLHelper oclHelper = instanceGenerator.getHelper();
		    OCLExpression oclExpr=null;
		    
		    try {
		       String contextClassName = "";
			      
			      if(query.toLowerCase().contains("context")){
			    	if(query.indexOf("inv") > -1){
			    		//Context part
			    		StringTokenizer st = new StringTokenizer(query," ");
			    		String token = st.nextToken();
			    		if(token.equals("context")) {
			    			contextClassName = st.nextToken();
			    		} 
			    	}

				    ArrayList<SimpleClass> simpleclasses  = ClassDiagramTestData.getInstance().getClassDiagram();
				    int index=simpleclasses.indexOf(new SimpleClass(contextClassName));
				    SimpleClass sc=simpleclasses.get(index);
				    oclHelper.setContext(sc.getUmlClass());
				    // With several contexts the remaining text still holds the later "context ...
				    // inv:" headers, which go into the constraint as they stand.
				    int beginIndex = query.indexOf(":");
					String newQuery = query.substring(beginIndex+1,query.length());
				    
				      ConstraintImpl oclConstraint = (ConstraintImpl) oclHelper.createConstraint(
				          ConstraintKind.INVARIANT, newQuery.trim());
				      visitor.visitConstraint(oclConstraint);	 //Simpleclasslist populated in visitor
				      
			      } else	{			//only atrribute is there, not class
			    	  
			    	  oclExpr = oclHelper.createQuery(query);
			      }
			    
		      if (oclExpr instanceof OperationCallExp){
		    	OperationCallExp opce=(OperationCallExp) oclExpr;
		        visitor.visitOperationCallExp(opce);
		        
		      } 
		      else if (oclExpr instanceof LetExpImpl) {
		        LetExpImpl opce = (LetExpImpl) oclExpr;
		        visitor.visitLetExp(opce);
		      }
		      else if (oclExpr instanceof IteratorExp) {
			     IteratorExp opce = (IteratorExp) oclExpr;
			     visitor.visitIteratorExp(opce);
			  }
		    } catch (ParserException e) {
		      logger.error(e);
		    }
		    // The list always starts with Integer 0, followed by the visitor's constants, so
		    // constants [5, "abc"] give [0, 5, "abc"].
		    ArrayList<Object> constants = new ArrayList<Object>();
		    constants.add(Integer.valueOf(0));
		    for(int i =0; i<visitor.getconstants().size(); i++){
		    	constants.add(visitor.getconstants().get(i));
		    }
		    
		    myList = constants;
			hmpConstants.put(query, constants);
			return myList;
			
		} else {
			return myList;
		}
	}
	
	/**
	 * Directory used by createXmiFile; it must exist and be a directory when the file is written.
	 */
	public void setObjectDiagramPath(String path)
	{
		this.objDiagramPath = path;
	}

  }
