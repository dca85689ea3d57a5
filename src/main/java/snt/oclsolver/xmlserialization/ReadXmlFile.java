/*
 * Reads an XML file of classifier tuples and rebuilds ClassifierTuple objects from it. Each tuple
 * gets its target UML package, class and properties, its query operations, its property tuples and
 * its object value tuples. retrieveTuplesFromXmlFile handles each ClassifierTuple element in a
 * fixed order and reads the target class first, because populateTargetSimpleClass sets the
 * _package and umlClass fields that populateUmlProperties then uses to create every UML property.
 * References from one object to another are only recorded during parsing, in classifierTypeObjects
 * and objectsWithRelatedCTs, and are resolved by addCvtObjectsAndPropTuples after all elements are
 * read. An exception stops parsing and prints a stack trace, and the tuples built up to that point
 * are still resolved and returned.
 */
package snt.oclsolver.xmlserialization;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.distance.AttributeInQuery;
import snt.oclsolver.distance.AttributeInQueryConstructs;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.distance.ObjectInQueryOperations;
import snt.oclsolver.distance.PrimitiveAttributeInQueryConstructs;
import snt.oclsolver.distance.SimpleClass;
import snt.oclsolver.enumerations.EnumBooleanOperations;
import snt.oclsolver.enumerations.EnumBooleanOperationsAppliedOnCollections;
import snt.oclsolver.enumerations.EnumCollectionOperations;
import snt.oclsolver.enumerations.EnumNumericOperationsAppliedOnCollections;
import snt.oclsolver.enumerations.EnumObjectBooleanOperations;
import snt.oclsolver.ocloperations.BooleanOperation;
import snt.oclsolver.ocloperations.BooleanOperationAppliedOnCollection;
import snt.oclsolver.ocloperations.CollectionOperation;
import snt.oclsolver.ocloperations.NumericOperationAppliedOnCollection;
import snt.oclsolver.ocloperations.OCLOperation;
import snt.oclsolver.ocloperations.ObjectBooleanOperation;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.IPropertyTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Instances keep state: the lists and tables below are filled while parsing and never cleared, so
 * a second call to retrieveTuplesFromXmlFile on the same instance adds to the earlier results.
 */
public class ReadXmlFile {

	/**
	 * Must be set, through the constructor or setXmlFilePath, before retrieveTuplesFromXmlFile; if
	 * it is null, new File throws NullPointerException, which is caught and printed, and no
	 * element is read.
	 */
	private String xmlFilePath;
	/**
	 * Result list shared by every parse on this instance; a tuple equal, by ClassifierTuple's
	 * equals, to one already present is not added again.
	 */
	private ArrayList<ClassifierTuple> classifierTuples;
	
	/**
	 * Package of the ClassifierTuple element being read, set by populateTargetSimpleClass and read
	 * by populateUmlProperties whenever it creates a type.
	 */
	private org.eclipse.uml2.uml.Package _package = null;
	/**
	 * Class of the element being read; populateUmlProperties creates each property on it and
	 * retrieveTuplesFromXmlFile takes superclass names from it, and it keeps the previous
	 * element's class when an element has no UMLClass.
	 */
	private org.eclipse.uml2.uml.Class umlClass = null;
	
	/**
	 * Every object that received at least one primitive value, each added once;
	 * addCvtObjectsAndPropTuples searches only this list, so an object with no primitive value is
	 * never attached to an owner.
	 */
	private ArrayList<ClassifierValueTuple> objectsWithValue = new ArrayList<ClassifierValueTuple>();
	/**
	 * Maps an owning object's name to the ClassifierValue texts naming the objects it refers to;
	 * each AttributeValues element read for that name replaces the earlier list rather than
	 * merging with it.
	 */
	private Hashtable<String, ArrayList<String>> classifierTypeObjects;
	/**
	 * Maps an owning object's name to its ClassifierRelatedProperty text, later compared with
	 * ClassifierTuple.toString(); when an object has several classifier values, the last one read
	 * wins.
	 */
	private Hashtable<String, String> objectsWithRelatedCTs = new Hashtable<String, String>();
	
	
	/**
	 * Leaves the path null, so setXmlFilePath must be called before parsing.
	 */
	public ReadXmlFile() {
		this.xmlFilePath = null;
		classifierTuples = new ArrayList<ClassifierTuple>();
		classifierTypeObjects = new Hashtable<String, ArrayList<String>>();
	}
	
	
	public ReadXmlFile(String xmlFilePath) {
		this.xmlFilePath = xmlFilePath;
		classifierTuples = new ArrayList<ClassifierTuple>();
		classifierTypeObjects = new Hashtable<String, ArrayList<String>>();
	}

	
	public void setXmlFilePath(String xmlFilePath) {
		this.xmlFilePath = xmlFilePath;
	} 
	
	
	public ArrayList<ClassifierTuple> retrieveTuplesFromXmlFile() {
		try {
			File xmlFile = new File(this.xmlFilePath);
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			// A missing file or malformed XML throws here, so the catch below prints it and no
			// ClassifierTuple element is read.
			Document doc = documentBuilder.parse(xmlFile);
			doc.getDocumentElement().normalize();
			// getElementsByTagName searches all descendants in document order, so ClassifierTuple
			// elements at any depth are found, and each later lookup inside an element also
			// reaches into its nested children.
			NodeList nodeList = doc.getElementsByTagName("ClassifierTuple");
			
			for (int i=0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getAttributes() != null) {
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element classifierTuple = (Element) node;
						
						
						boolean isAbstract = false;
						// The first isAbstract descendant in document order is used, wherever it
						// sits inside this element; each ClassifierTuple element must contain one,
						// otherwise item(0) is null and the whole parse stops.
						NodeList isAbstractList = classifierTuple.getElementsByTagName("isAbstract");
						if (isAbstractList.item(0).getNodeType() == Node.ELEMENT_NODE) {
							Element cElem = (Element) isAbstractList.item(0);
							isAbstract = Boolean.parseBoolean(cElem.getTextContent());
			
						}
						
						// Must run before the ClassifierAttributeInQueryOperations, CorrespondingProperty
						// and PropertyTuples steps, because it sets _package and umlClass, which those
						// steps use.
						NodeList targetclassList = classifierTuple.getElementsByTagName("TargetSimpleClass");
						SimpleClass targetSimpleClass = populateTargetSimpleClass(targetclassList);
						
						NodeList caiqoList = classifierTuple.getElementsByTagName("ClassifierAttributeInQueryOperation");
						ArrayList<ClassifierAttributeInQueryOperations> caiqs = populateClassifierAttributeInQueryOperations(caiqoList);
						
						
						// Property children of every CorrespondingProperty are collected, but only
						// the first becomes the tuple's property; with none, the one-argument
						// constructor is used.
						ArrayList<Property> correspondingProperties = new ArrayList<Property>();
						NodeList cpropsList = classifierTuple.getElementsByTagName("CorrespondingProperty");
						
						for (int j=0; j < cpropsList.getLength(); j++) {
							if (cpropsList.item(j).getNodeType() == Node.ELEMENT_NODE) {
								Element cElem = (Element) cpropsList.item(j);
								NodeList propertiesList = cElem.getElementsByTagName("Property");
								correspondingProperties.addAll(populateUmlProperties(propertiesList));
							}
						}
						
						
						ClassifierTuple ct = null;
						if (!correspondingProperties.isEmpty()) {
							ct = new ClassifierTuple(targetSimpleClass, correspondingProperties.get(0));	
						}
						else {
							ct = new ClassifierTuple(targetSimpleClass);	
						}
						ct.setIsAbstract(isAbstract);
						
						// Uses umlClass as just set by populateTargetSimpleClass, or an earlier
						// element's class if this element had no UMLClass.
						ct.populateSuperClassesNames(umlClass);
						
						for (ClassifierAttributeInQueryOperations caiq : caiqs) {
							ct.addClassifierAttributeInQueryConstructs(caiq);
						}
						
						// Property tuples must be added before the value tuples are parsed,
						// because populateClassifierValueTuples matches each PrimitiveTuple's
						// RelatedProperty against ct.getPropertyTuples().
						NodeList propTuplesList = classifierTuple.getElementsByTagName("PropertyTuples");
						populatePropertyTuples(propTuplesList, ct);
						
						
						NodeList cvtsList = classifierTuple.getElementsByTagName("ClassifierValueTuples");
						ArrayList<ClassifierValueTuple> objects = populateClassifierValueTuples(cvtsList, ct);
						ct.setObjects(objects);
						
						
						if (!classifierTuples.contains(ct)) {
							classifierTuples.add(ct);
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception, from a missing file to a non-numeric bound, stops reading at the
			// current element; tuples already added stay in the list.
			e.printStackTrace();
		}
		
		// Runs even after an exception, so references are resolved for whatever was read; it needs
		// all tuples and objects in place, hence it runs once after the loop rather than per
		// element.
		addCvtObjectsAndPropTuples();
		
		return classifierTuples;
	}
	
	
	// Attaches objects referenced by classifier-typed attributes to the object tuples that own them
	private void addCvtObjectsAndPropTuples() {
		// Names of referenced objects already handled; a name listed by several owners is attached
		// only for the first owner reached in the Hashtable's iteration order, which has no
		// defined sequence.
		ArrayList<String> doneAttributes = new ArrayList<String>();
		
		if (!classifierTypeObjects.isEmpty()) {
			
			Set<String> keySet = classifierTypeObjects.keySet();
			for (String key : keySet) {
				ArrayList<String> attributes  = classifierTypeObjects.get(key);
				for(String attribute : attributes) {
					if (!doneAttributes.contains(attribute)) {
						// Only objects in objectsWithValue can be attached; several objects with
						// the same name are all processed for the same owner.
						for (ClassifierValueTuple cvt : objectsWithValue) {
							if (cvt.getObjectName().equals(attribute)) {
								doneAttributes.add(attribute);
								
								
								// The owner is found by name among the object tuples of every
								// classifier tuple, so objects with equal names in different
								// classes all receive the referenced object.
								for (ClassifierTuple ct : classifierTuples) {
									for (ClassifierValueTuple objectTuple : ct.getObjectTuples()) {
										if (key.equals(objectTuple.getObjectName())) {
											// The tuple whose toString equals the owner's stored
											// ClassifierRelatedProperty text becomes the related
											// tuple, the last match winning; it stays null when
											// the owner has no such text or nothing matches.
											String ctName = objectsWithRelatedCTs.get(key);
											ClassifierTuple relatedTuple = null;
											
											if (ctName != null) {
												ArrayList<ClassifierTuple> allCts = new ArrayList<ClassifierTuple>();
												allCts.addAll(classifierTuples);
												for (ClassifierTuple ctTemp : allCts) {
													if (ctTemp.toString().equals(ctName)) {
														relatedTuple = classifierTuples.get(classifierTuples.indexOf(ctTemp));	
													}
												}
											}
											
											// An object that already has a related property keeps
											// it; otherwise it takes the owner's related tuple,
											// which may be null.
											if (cvt.getRelatedProperty() == null) {
												cvt.setRelatedProperty(relatedTuple);
											}
											
											objectTuple.addPropertyValueTuple(cvt);
											// relatedTuple depends only on the owner's name, so
											// every object attached to one owner sets the same
											// value here, null included.
											objectTuple.setRelatedProperty(relatedTuple);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Each element may carry a boolean collection operation, a collection operation and a numeric
	 * one. Each operation found is set on the same caiq object, which is added once.
	 */
	private ArrayList<ClassifierAttributeInQueryOperations> populateClassifierAttributeInQueryOperations(NodeList caiqoList) {
		// Only the first operation of each kind per element is used, found at any depth below it;
		// item(0) returns null when none exists, which the casts let through to the null checks.
		ArrayList<ClassifierAttributeInQueryOperations> caiqs = new ArrayList<ClassifierAttributeInQueryOperations>();
		for (int j=0; j < caiqoList.getLength(); j++) {
			if (caiqoList.item(j).getNodeType() == Node.ELEMENT_NODE) {
				ClassifierAttributeInQueryOperations caiq = new ClassifierAttributeInQueryOperations();
				Element cElem = (Element) caiqoList.item(j);
				
				NodeList boacList = cElem.getElementsByTagName("BooleanOperationAppliedOnCollection");
				Element boacElem = (Element) boacList.item(0);
				if (boacElem != null) {
					BooleanOperationAppliedOnCollection boac = createBooleanOperationAppliedOnCollection(boacElem);
					caiq.setBoac(boac);
				}
				
				NodeList copList = cElem.getElementsByTagName("CollectionOperation");
				Element copElem = (Element) copList.item(0);
				if (copElem != null) {
					CollectionOperation cop = createCollectionOperation(copElem);
					caiq.setCollectionOp(cop);
				}
				
				NodeList noacList = cElem.getElementsByTagName("NumericOperationAppliedOnCollection");
				Element noacElem = (Element) noacList.item(0);
				if (noacElem != null) {
					NumericOperationAppliedOnCollection noac = createNumericOperationAppliedOnCollection(noacElem);
					caiq.setNoac(noac);
				}
				
				// An element with none of the three operations yields nothing.
				if (caiq.getBoac() != null || caiq.getCollectionOp() != null || caiq.getNoac() != null) {
					caiqs.add(caiq);
				}
			}
		}
		return caiqs;
	}


	/**
	 * The EnumNumericOperationsAppliedOnCollections child is required; its text is matched
	 * case-sensitively against the six names, and any other text, such as "Sum", leaves the
	 * operation unset on the returned object.
	 */
	private NumericOperationAppliedOnCollection createNumericOperationAppliedOnCollection(Element noacElem) {
		NumericOperationAppliedOnCollection enumNoac = new NumericOperationAppliedOnCollection();
		String enumNoacStr = noacElem.getElementsByTagName("EnumNumericOperationsAppliedOnCollections").item(0).getTextContent();
		if (enumNoacStr.equals("sum")) {
			enumNoac.setNumericCollectionOpertaion(EnumNumericOperationsAppliedOnCollections.sum);
		}
		else if (enumNoacStr.equals("size")) {
			enumNoac.setNumericCollectionOpertaion(EnumNumericOperationsAppliedOnCollections.size);
		}
		else if (enumNoacStr.equals("count")) {
			enumNoac.setNumericCollectionOpertaion(EnumNumericOperationsAppliedOnCollections.count);
		}
		else if (enumNoacStr.equals("min")) {
			enumNoac.setNumericCollectionOpertaion(EnumNumericOperationsAppliedOnCollections.min);
		}
		else if (enumNoacStr.equals("max")) {
			enumNoac.setNumericCollectionOpertaion(EnumNumericOperationsAppliedOnCollections.max);
		}
		else if (enumNoacStr.equals("indexOf")) {
			enumNoac.setNumericCollectionOpertaion(EnumNumericOperationsAppliedOnCollections.indexOf);
		}
		return enumNoac;
	}


	/**
	 * Each CollectionTargetProperty element is read like a Property element, with Name, bounds and
	 * Type, so _package and umlClass must already be set; only the first becomes the target
	 * property.
	 */
	private CollectionOperation createCollectionOperation(Element copElem) {
		CollectionOperation cop = new CollectionOperation();
		String enumCopStr = copElem.getElementsByTagName("EnumCollectionOperations").item(0).getTextContent();
		cop.setCollectionOperation(getEnumCollectionOperations(enumCopStr));
		
		NodeList propertiesList = copElem.getElementsByTagName("CollectionTargetProperty");
		ArrayList<Property> umlProperties = new ArrayList<Property>();
		umlProperties.addAll(populateUmlProperties(propertiesList));
		if (!umlProperties.isEmpty()) {
			Property targerProperty = umlProperties.get(0);	
			cop.addCollectionTargetProperty(targerProperty);
		}
		
		return cop;
	}


	/**
	 * Exact, case-sensitive match against the enum constant names, including the capital S of
	 * Select; any other text returns null, which is then stored on the operation.
	 */
	private EnumCollectionOperations getEnumCollectionOperations(String enumCopStr) {
		if (enumCopStr.equals("Select")) {
			return EnumCollectionOperations.Select;
		}
		else if (enumCopStr.equals("collect")) {
			return EnumCollectionOperations.collect;
		}
		else if (enumCopStr.equals("append")) {
			return EnumCollectionOperations.append;
		}
		else if (enumCopStr.equals("prepend")) {
			return EnumCollectionOperations.prepend;
		}
		else if (enumCopStr.equals("reject")) {
			return EnumCollectionOperations.reject;
		}
		return null;
	}


	/**
	 * Property descendants at any depth are parsed and only the first becomes the target; each
	 * Constants element contributes at most its first Constant, kept as text, and one without a
	 * Constant is skipped.
	 */
	private BooleanOperationAppliedOnCollection createBooleanOperationAppliedOnCollection(Element boacElem) {
		BooleanOperationAppliedOnCollection boac = new BooleanOperationAppliedOnCollection();
		String enumBoacStr = boacElem.getElementsByTagName("EnumBooleanOperationsAppliedOnCollections").item(0).getTextContent();
		boac.setBooleanCollectionOperation(getEnumBOAC(enumBoacStr));
		
		NodeList propertiesList = boacElem.getElementsByTagName("Property");
		ArrayList<Property> umlProperties = new ArrayList<Property>();
		umlProperties.addAll(populateUmlProperties(propertiesList));
		if (!umlProperties.isEmpty()) {
			Property targerProperty = umlProperties.get(0);	
			boac.addCollectionTargetProperty(targerProperty);
		}
		
		NodeList constantsList = boacElem.getElementsByTagName("Constants");
		for (int k=0; k < constantsList.getLength(); k++) {
			if (constantsList.item(k).getNodeType() == Node.ELEMENT_NODE) {
				Element constElem = (Element) constantsList.item(k);
				if (constElem.getElementsByTagName("Constant").item(0) != null) {
					String constStr = constElem.getElementsByTagName("Constant").item(0).getTextContent();
					boac.addConstant(constStr);
				}
			}
		}
		return boac;
	}


	/**
	 * Case-sensitive match; unknown text returns null, leaving the operation null on the returned
	 * object.
	 */
	private EnumBooleanOperationsAppliedOnCollections getEnumBOAC(String enumBoacStr) {
		if (enumBoacStr.equals("All")) {
			return EnumBooleanOperationsAppliedOnCollections.All;
		}
		else if (enumBoacStr.equals("Exists")) {
			return EnumBooleanOperationsAppliedOnCollections.Exists;
		}
		else if (enumBoacStr.equals("ExcludesAll")) {
			return EnumBooleanOperationsAppliedOnCollections.ExcludesAll;
		}
		else if (enumBoacStr.equals("Excludes")) {
			return EnumBooleanOperationsAppliedOnCollections.Excludes;
		}
		else if (enumBoacStr.equals("Includes")) {
			return EnumBooleanOperationsAppliedOnCollections.Includes;
		}
		else if (enumBoacStr.equals("IncludesAll")) {
			return EnumBooleanOperationsAppliedOnCollections.IncludesAll;
		}
		else if (enumBoacStr.equals("IsUnique")) {
			return EnumBooleanOperationsAppliedOnCollections.IsUnique;
		}
		else if (enumBoacStr.equals("One")) {
			return EnumBooleanOperationsAppliedOnCollections.One;
		}
		return null;
	}


	/**
	 * Only the AttributeName text is passed on, and PropertyTuple and EnumerationTuple elements go
	 * through the same addPropertyTuple call; each of them must contain an AttributeName,
	 * otherwise item(0) is null and the parse stops.
	 */
	private void populatePropertyTuples(NodeList propTuplesList, ClassifierTuple ct) {
		for (int j=0; j < propTuplesList.getLength(); j++) {
			if (propTuplesList.item(j).getNodeType() == Node.ELEMENT_NODE) {
				Element cElem = (Element) propTuplesList.item(j);
				NodeList propertiesList = cElem.getElementsByTagName("PropertyTuple");
				
				for(int p=0; p < propertiesList.getLength(); p++) {
					if (propertiesList.item(p).getNodeType() == Node.ELEMENT_NODE) {
						Element propElem = (Element) propertiesList.item(p);
						String propertyName = propElem.getElementsByTagName("AttributeName").item(0).getTextContent();
						ct.addPropertyTuple(propertyName);
					}
				}
				
				NodeList eunmsList = cElem.getElementsByTagName("EnumerationTuple");
				for(int p=0; p < eunmsList.getLength(); p++) {
					if (eunmsList.item(p).getNodeType() == Node.ELEMENT_NODE) {
						Element propElem = (Element) eunmsList.item(p);
						String propertyName = propElem.getElementsByTagName("AttributeName").item(0).getTextContent();
						ct.addPropertyTuple(propertyName);
					}
				}
			}
		}
	}
	
	
	/**
	 * Builds one ClassifierValueTuple per direct ClassifierValueTuple child of each
	 * ClassifierValueTuples element, fills in its primitive values and records its references to
	 * other objects for addCvtObjectsAndPropTuples.
	 */
	private ArrayList<ClassifierValueTuple> populateClassifierValueTuples(NodeList cvtsList, ClassifierTuple ct) {
		ArrayList<ClassifierValueTuple> objects = new ArrayList<ClassifierValueTuple>();
		
		for (int j=0; j < cvtsList.getLength(); j++) {
			if (cvtsList.item(j).getNodeType() == Node.ELEMENT_NODE) {
				Element cElem = (Element) cvtsList.item(j);
				NodeList cvtList = cElem.getElementsByTagName("ClassifierValueTuple");
				
				for(int p=0; p < cvtList.getLength(); p++) {
					// RelatedInstances nest ClassifierValueTuple elements holding only an object name.
					if (cvtList.item(p).getNodeType() == Node.ELEMENT_NODE && cvtList.item(p).getParentNode() == cElem) {
						Element propElem = (Element) cvtList.item(p);
						NodeList objOpsList = propElem.getElementsByTagName("ObjectInQueryOperations");
						ObjectInQueryOperations objOps = createObjectInQueryOperations(objOpsList);
						
						// The first ObjectName in document order is used; it is also the key under
						// which this object's references are stored.
						String objectName = propElem.getElementsByTagName("ObjectName").item(0).getTextContent();
						ClassifierValueTuple cvt = new ClassifierValueTuple(objectName, ct);
						cvt.setObjOps(objOps);
						
						NodeList attrValsList = propElem.getElementsByTagName("AttributeValues");
						for (int k=0; k < attrValsList.getLength(); k++) {
							if (attrValsList.item(k).getNodeType() == Node.ELEMENT_NODE) {
								Element vtElem = (Element) attrValsList.item(k);
								
								NodeList valueTuplesList = vtElem.getElementsByTagName("PrimitiveTuple");
								for (int t=0; t < valueTuplesList.getLength(); t++) {
									if (valueTuplesList.item(t).getNodeType() == Node.ELEMENT_NODE) {
										Element valueElem = (Element) valueTuplesList.item(t);
										String value = valueElem.getElementsByTagName("Value").item(0).getTextContent();
										String relatedProperty = valueElem.getElementsByTagName("RelatedProperty").item(0).getTextContent();
				
										// A value is kept only when some property tuple of ct has
										// a matching role name; with no match it is dropped
										// without error, and with several matches each gets its
										// own value tuple.
										for (IPropertyTuple ipt : ct.getPropertyTuples()) {
											if (relatedProperty.equals(ipt.getRoleeName())) {
												ValueTuple vtNew = ipt.createValueTuple();
												if (vtNew != null) {
													// parseBoolean gives true only for "true" in any
													// letter case and false for anything else, while
													// parseInt throws on non-integer text such as "4.5",
													// which stops the whole parse through the outer
													// catch.
													if (vtNew instanceof BooleanValueTuple) {
														BooleanValueTuple pvt = (BooleanValueTuple) vtNew;
														boolean boolVal = Boolean.parseBoolean(value);
														pvt.setValue(boolVal);
													}
													else if (vtNew instanceof IntegerValueTuple) {
														IntegerValueTuple pvt = (IntegerValueTuple) vtNew;
														pvt.setValue(Integer.parseInt(value));
													}
													else if (vtNew instanceof StringValueTuple) {
														StringValueTuple pvt = (StringValueTuple) vtNew;
														pvt.setValue(value);
													}
													else if (vtNew instanceof EnumerationValueTuple) {
														EnumerationValueTuple pvt = (EnumerationValueTuple) vtNew;
														// The literal is looked up by exact name; with no
														// match the tuple is still added, with no value set.
														EnumerationTuple enumTuple = (EnumerationTuple) pvt.getRelatedProperty();
														for (EnumerationLiteral literal : enumTuple.getLiterals()) {
															if (literal.getName().equals(value)) {
																pvt.setValue(literal);
																break;
															}
														}
													}
													cvt.addPropertyValueTuple(vtNew);
													
													// Depends on ClassifierValueTuple's equals to add
													// each object once; this list is how
													// addCvtObjectsAndPropTuples later finds objects by
													// name.
													if (!objectsWithValue.contains(cvt)) {
														objectsWithValue.add(cvt);
													}
												}
											}
										}
									}
								}
								// Each direct child element of AttributeValues with a
								// ClassifierValue descendant names one referenced object and must
								// also hold a ClassifierRelatedProperty, otherwise item(0) is null
								// and the parse stops; children without a ClassifierValue add
								// nothing.
								ArrayList<String> classifierAttribute = new ArrayList<String>();
								NodeList cvsChildsList = vtElem.getChildNodes();
								for (int c=0; c < cvsChildsList.getLength(); c++) {
									if (cvsChildsList.item(c).getNodeType() != Node.ELEMENT_NODE) {
										continue;
									}
									Element cvsElem = (Element) cvsChildsList.item(c);
									NodeList cTuplesList = cvsElem.getElementsByTagName("ClassifierValue");
									
									if (cTuplesList.item(0) != null) {
										classifierAttribute.add(cTuplesList.item(0).getTextContent());
										NodeList refCtsList = cvsElem.getElementsByTagName("ClassifierRelatedProperty");
										objectsWithRelatedCTs.put(objectName, refCtsList.item(0).getTextContent());
									}
								}
								// Written even when the list is empty, replacing any earlier list
								// stored under the same object name.
								classifierTypeObjects.put(objectName, classifierAttribute);
							}
						}
						// isClone and isInserted are required in every top-level
						// ClassifierValueTuple; parseBoolean turns any text other than "true" into
						// false.
						String cloneStr = propElem.getElementsByTagName("isClone").item(0).getTextContent();
						String insertedStr = propElem.getElementsByTagName("isInserted").item(0).getTextContent();
						
						boolean isClone = Boolean.parseBoolean(cloneStr);
						boolean isInserted = Boolean.parseBoolean(insertedStr);
						
						cvt.setClone(isClone);
						cvt.setInserted(isInserted);
						objects.add(cvt);
					}
				}
			}
		}
		return objects;
	}
	

	/**
	 * Returns null when no ObjectInQueryOperations element has an ObjClassName; when several do,
	 * each creates a new object and only the last one is returned.
	 */
	private ObjectInQueryOperations createObjectInQueryOperations(NodeList objOpsList) {
		ObjectInQueryOperations objOps = null;
		
		for(int i=0; i < objOpsList.getLength(); i++) {
			if (objOpsList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element objElem = (Element) objOpsList.item(i);
				if (objElem.getElementsByTagName("ObjClassName").item(0) != null) {
					String className = objElem.getElementsByTagName("ObjClassName").item(0).getTextContent();
					objOps = new ObjectInQueryOperations(className);
					// traversedForDistance is required once ObjClassName is present.
					String isTraversed = objElem.getElementsByTagName("traversedForDistance").item(0).getTextContent();
					boolean isTraversedForDistance = Boolean.parseBoolean(isTraversed);
					objOps.setTraversedForDistance(isTraversedForDistance);
					
					NodeList objBoolOpsList = objElem.getElementsByTagName("ObjectBooleanOperation");
					for (int k=0; k < objBoolOpsList.getLength(); k++) {
						if (objBoolOpsList.item(k).getNodeType() == Node.ELEMENT_NODE) {
							Element boolElem = (Element) objBoolOpsList.item(k);
							ObjectBooleanOperation boolOp = new ObjectBooleanOperation();
							
							// An ObjectBooleanOperation without objNeg is skipped; with it,
							// objectBoolOpConstant and EnumObjectBooleanOperations are required.
							if (boolElem.getElementsByTagName("objNeg").item(0) != null) {
								String negStr = boolElem.getElementsByTagName("objNeg").item(0).getTextContent();
								boolean neg = Boolean.parseBoolean(negStr);
								
								// The constant stays the raw element text, even though it is typed
								// as Object.
								Object constant = boolElem.getElementsByTagName("objectBoolOpConstant").item(0).getTextContent();
								boolOp.setNeg(neg);
								boolOp.setConstant(constant);
								
								// Any name other than oclIsTypeOf or oclIsKindOf leaves the
								// operation unset, but the operation is still added.
								if (boolElem.getElementsByTagName("EnumObjectBooleanOperations").item(0).getTextContent().equals("oclIsTypeOf")) {
									boolOp.setObjectOperation(EnumObjectBooleanOperations.oclIsTypeOf);
								}
								else if (boolElem.getElementsByTagName("EnumObjectBooleanOperations").item(0).getTextContent().equals("oclIsKindOf")) {
									boolOp.setObjectOperation(EnumObjectBooleanOperations.oclIsKindOf);
								}
								objOps.addBooleanOp(boolOp);
							}
						}
					}
				}
			}
		}
		return objOps;
	}


	/**
	 * Turns Property-shaped elements into UML properties created on umlClass, with types created
	 * in _package, so populateTargetSimpleClass must set both first; Name, LowerBound, UpperBound
	 * and Type are required and both bounds must parse as integers.
	 */
	private ArrayList<Property> populateUmlProperties(NodeList propertiesList) {
		ArrayList<Property> umlProperties = new ArrayList<Property>();
		for(int p=0; p < propertiesList.getLength(); p++) {
			if (propertiesList.item(p).getNodeType() == Node.ELEMENT_NODE) {
				Element propElem = (Element) propertiesList.item(p);
				
				String name = propElem.getElementsByTagName("Name").item(0).getTextContent();
				int lowerBound = Integer.parseInt(propElem.getElementsByTagName("LowerBound").item(0).getTextContent());
				
				int upperBound = Integer.parseInt(propElem.getElementsByTagName("UpperBound").item(0).getTextContent());
				// The Type element's name attribute selects the kind and its text names the type,
				// as in <Type name="PrimitiveType">Integer</Type>; any other kind leaves o null,
				// so the property is created with a null type.
				String typeName = ((Element)propElem.getElementsByTagName("Type").item(0)).getAttribute("name");
				
				CreateUMLModel umlModel = new CreateUMLModel();
				Object o = null;
				
				if (typeName.equals("PrimitiveType")) {
					o = umlModel.createPrimitiveType(this._package, propElem.getElementsByTagName("Type").item(0).getTextContent());
				}
				else if (typeName.equals("ClassType")) {
					o = umlModel.createClass(this._package, propElem.getElementsByTagName("Type").item(0).getTextContent(), false);
				}
				else if (typeName.equals("Enumeration")) {
					o = umlModel.createEnumeration(this._package, propElem.getElementsByTagName("Type").item(0).getTextContent());
				}
				
				Property property = umlModel.createProperty(this.umlClass, name, (Type) o , lowerBound, upperBound);			
				umlProperties.add(property);
				
				// With an eContainer element holding non-empty text, the class that contains the
				// new property is renamed to that text; if that class is umlClass, the shared
				// class is renamed for everything that uses it.
				if (propElem.getElementsByTagName("eContainer").item(0) != null) {
					String container = propElem.getElementsByTagName("eContainer").item(0).getTextContent();
					EObject obj = property.eContainer();
					if (obj instanceof org.eclipse.uml2.uml.Class) {
						org.eclipse.uml2.uml.Class _class = (org.eclipse.uml2.uml.Class) obj;
						if (!container.equals("")) {
							_class.setName(container);
						}
					}
				}
			}
		}
		return umlProperties;
	}


	/**
	 * Besides returning the target class, sets _package and umlClass; with several
	 * TargetSimpleClass elements each one overwrites the previous, and with none it returns null
	 * and leaves both fields unchanged.
	 */
	private SimpleClass populateTargetSimpleClass(NodeList targetclassList) {
		CreateUMLModel umlModel = new CreateUMLModel();
		SimpleClass targetSimpleClass = null;
		for(int j=0; j < targetclassList.getLength(); j++) {
			if (targetclassList.item(j).getNodeType() == Node.ELEMENT_NODE) {
				Element cElem = (Element) targetclassList.item(j);
				String className = cElem.getElementsByTagName("ClassName").item(0).getTextContent();
				
				// Both flags are required; isAbstract is reused below for the UMLClass flag after
				// being stored here.
				boolean isAbstract = Boolean.parseBoolean(cElem.getElementsByTagName("isAbstract").item(0).getTextContent());
				boolean isInterface = Boolean.parseBoolean(cElem.getElementsByTagName("isInterface").item(0).getTextContent());
				
				targetSimpleClass = new SimpleClass(className);
				targetSimpleClass.setAbstract(isAbstract);
				targetSimpleClass.setInterface(isInterface);
				
				ArrayList<String> attributeNames = new ArrayList<String>();
				NodeList propertiesList = cElem.getElementsByTagName("AttributeNames");
				for(int p=0; p < propertiesList.getLength(); p++) {
					if (propertiesList.item(p).getNodeType() == Node.ELEMENT_NODE) {
						Element propElem = (Element) propertiesList.item(p);
						NodeList attrNamesList = propElem.getElementsByTagName("AttributeName");
						for(int a=0; a < attrNamesList.getLength(); a++) {
							if (attrNamesList.item(a).getNodeType() == Node.ELEMENT_NODE) {
								attributeNames.add(attrNamesList.item(a).getTextContent());
							}
						}
					}
				}
				
				targetSimpleClass.setAttributeNames(attributeNames);
				
				// The package must exist before the class, and the class before any property,
				// since populateUmlProperties puts types in _package and properties on umlClass;
				// UMLPackage is required.
				NodeList umlPkgList = cElem.getElementsByTagName("UMLPackage");
				this._package = umlModel.createPackage(umlPkgList.item(0).getTextContent());
				
				// With several UMLClass elements the last one becomes umlClass; with none,
				// umlClass keeps the value from the previous ClassifierTuple element.
				NodeList umlClassList = cElem.getElementsByTagName("UMLClass");
				for(int p=0; p < umlClassList.getLength(); p++) {
					if (umlClassList.item(p).getNodeType() == Node.ELEMENT_NODE) {
						Element propElem = (Element) umlClassList.item(p);
						String name = propElem.getElementsByTagName("Name").item(0).getTextContent();
						isAbstract = Boolean.parseBoolean(propElem.getElementsByTagName("isAbstract").item(0).getTextContent());
						this.umlClass = umlModel.createClass(this._package, name, isAbstract);
					}
				}
				targetSimpleClass.setUmlPackage(this._package);
				targetSimpleClass.setUmlClass(this.umlClass);
				
				ArrayList<Property> umlProperties = new ArrayList<Property>();
				// Tag names match exactly, so UMLProperties elements are not picked up by the
				// later lookup of Properties.
				NodeList umlPropsList = cElem.getElementsByTagName("UMLProperties");
				for(int p=0; p < umlPropsList.getLength(); p++) {
					if (umlPropsList.item(p).getNodeType() == Node.ELEMENT_NODE) {
						Element propElem = (Element) umlPropsList.item(p);
						NodeList propertyList = propElem.getElementsByTagName("Property");
						umlProperties.addAll(populateUmlProperties(propertyList));
					}
				}
				targetSimpleClass.setUmlProperties(umlProperties);
				
				// One Properties element per attribute used in the query, holding its property and
				// its AIQCs.
				NodeList upuiqList = cElem.getElementsByTagName("Properties");
				ArrayList<AttributeInQuery> propsUsedInQuery = populateUMLPropertiesUsedInQuery(upuiqList);
				targetSimpleClass.setUmlPropertiesUsedInQuery(propsUsedInQuery);
			}
		}
		return targetSimpleClass;
	}
	
	
	/**
	 * Properties are collected across all Properties elements, and the AIQCs of the u-th element
	 * take umlProperties.get(u), so each element lines up with its own property only when every
	 * earlier element contributed exactly one; with two elements holding one Property each, the
	 * second reads index 1, its own.
	 */
	private ArrayList<AttributeInQuery> populateUMLPropertiesUsedInQuery(NodeList upuiqList) {
		ArrayList<Property> umlProperties = new ArrayList<Property>();
		ArrayList<AttributeInQuery> propsUsedInQuery = new ArrayList<AttributeInQuery>();
		
		for(int u=0; u < upuiqList.getLength(); u++) {
			if (upuiqList.item(u).getNodeType() == Node.ELEMENT_NODE) {
				Element pElem = (Element) upuiqList.item(u);
				NodeList propertiesList = pElem.getElementsByTagName("Property");
				umlProperties.addAll(populateUmlProperties(propertiesList));
				
				NodeList aiqcsList = pElem.getElementsByTagName("AIQCs");
				for(int j=0; j < aiqcsList.getLength(); j++) {
					if (aiqcsList.item(j).getNodeType() == Node.ELEMENT_NODE) {
						Element cElem = (Element) aiqcsList.item(j);
						NodeList aiqcList = cElem.getElementsByTagName("AIQC");
						
						for (int p=0; p < aiqcList.getLength(); p++) {
							if (aiqcList.item(p).getNodeType() == Node.ELEMENT_NODE) {
								// Each AIQC produces its own AttributeInQuery holding just that
								// construct, so one Properties element with three AIQCs yields
								// three entries sharing one property.
								AttributeInQueryConstructs aiqcObj = new PrimitiveAttributeInQueryConstructs();
								Element aiqElem = (Element) aiqcList.item(p);
								String bopName = aiqElem.getElementsByTagName("BooleanOperation").item(0).getTextContent();
								String negStr = aiqElem.getElementsByTagName("Negation").item(0).getTextContent();
								
								BooleanOperation bop = createBooleanOperation(bopName);
								aiqcObj.setBooleanOp(bop);
								boolean neg = Boolean.parseBoolean(negStr);
								aiqcObj.setNeg(neg);
								
								// The first OCLOperation of each PrecedenceArray is parsed with
								// createBooleanOperation, so it needs the same two-part text as
								// BooleanOperation.
								NodeList precArrList = aiqElem.getElementsByTagName("PrecedenceArray");
								
								for (int o=0; o < precArrList.getLength(); o++) {
									if (precArrList.item(o).getNodeType() == Node.ELEMENT_NODE) {
										Element oclOpElem = (Element) precArrList.item(o);
										String oclOpName = oclOpElem.getElementsByTagName("OCLOperation").item(0).getTextContent();
										
										OCLOperation oclOp = createBooleanOperation(oclOpName);
										aiqcObj.addElementInPrecedence(oclOp);
									}
								}
								
								AttributeInQuery aiq = new AttributeInQuery();
								if (!umlProperties.isEmpty()) {
									// get(u) throws IndexOutOfBoundsException when fewer than u+1
									// properties have been collected, which stops the whole parse.
									aiq.setUmlProperty(umlProperties.get(u));
								}
								aiq.addAIQC(aiqcObj);
								propsUsedInQuery.add(aiq);
							}
						}
					}
				}
			}
		}
		return propsUsedInQuery;
	}


	// Parses text of the form "...::<Operation>, ...::<Constant>"
	private BooleanOperation createBooleanOperation(String bopName) {
		// For "Ops::LessThan, Val::10" the comma split gives "Ops::LessThan" and " Val::10", and
		// the last "::" part of each, trimmed, gives LessThan and the constant "10"; text without
		// a comma has no second part and throws ArrayIndexOutOfBoundsException.
		BooleanOperation bop = new BooleanOperation();
		String[] firstSplit = bopName.split(",");
		
		String[] operationName = firstSplit[0].split("::");
		String[] constantName = firstSplit[1].split("::");
		
		String opName = operationName[operationName.length-1].trim();
		
		// Operation names are matched exactly; any other name leaves the operation unset, but the
		// constant is still stored.
		if (opName.equals("GreaterThan")) {
			bop.setBooleanOpertaion(EnumBooleanOperations.GreaterThan);
		}
		else if (opName.equals("GreaterThanEqual")) {
			bop.setBooleanOpertaion(EnumBooleanOperations.GreaterThanEqual);
		}
		else if (opName.equals("LessThan")) {
			bop.setBooleanOpertaion(EnumBooleanOperations.LessThan);
		}
		else if (opName.equals("LessThanEqual")) {
			bop.setBooleanOpertaion(EnumBooleanOperations.LessThanEqual);
		}
		else if (opName.equals("EqualTo")) {
			bop.setBooleanOpertaion(EnumBooleanOperations.EqualTo);
		}	
		else if (opName.equals("NotEqualTo")) {
			bop.setBooleanOpertaion(EnumBooleanOperations.NotEqualTo);
		}
		// The constant is kept as a string; if the text holds more commas, only the part between
		// the first and second comma is used, so "a::X, b::1, c::2" gives "1".
		bop.setConstant(constantName[constantName.length-1].trim());
		return bop;
	}
}
