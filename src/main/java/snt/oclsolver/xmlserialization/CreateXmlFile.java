package snt.oclsolver.xmlserialization;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.AttributeInQuery;
import snt.oclsolver.distance.AttributeInQueryConstructs;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.distance.ObjectInQueryOperations;
import snt.oclsolver.enumerations.EnumBooleanOperationsAppliedOnCollections;
import snt.oclsolver.enumerations.EnumCollectionOperations;
import snt.oclsolver.ocloperations.BooleanOperationAppliedOnCollection;
import snt.oclsolver.ocloperations.OCLOperation;
import snt.oclsolver.ocloperations.ObjectBooleanOperation;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.IPropertyTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Builds a DOM tree from the list of classifier tuples and writes it as one XML file. Each tuple
 * becomes a ClassifierTuple element under the CompleteResult root.
 */
public class CreateXmlFile {

	
	@SuppressWarnings("unused")
	private String xmlFilePath; // path of xml file to store the complete result
	@SuppressWarnings("unused")
	private ArrayList<ClassifierTuple> classifierTuples; // list of artifical instances
	
	
	
	/**
	 * Starts with an empty tuple list, so storing before setting a list writes only the root
	 * element.
	 */
	public CreateXmlFile()
	{
		xmlFilePath = null;
		classifierTuples = new ArrayList<>();
	}
	
	
	/**
	 * The list is kept by reference, so changes the caller makes before storing appear in the
	 * output.
	 */
	public CreateXmlFile(ArrayList<ClassifierTuple> classifierTuples, String path)
	{
		this.classifierTuples = classifierTuples;
		xmlFilePath  = path;
	}
	
	public void setClassifierTuples(ArrayList<ClassifierTuple> classifierTuples)
	{
		this.classifierTuples = classifierTuples;
	}
	
	public void setXmlFilePath(String xmlFilePath)
	{
		this.xmlFilePath = xmlFilePath;
	}

	
	
	// function will take the artifical instance list and will save it to the xml file in the given xml file path.
	
	public void storeTuplesInXmlFile()
	{
		try {
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();

			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			// creating new document
			Document document = documentBuilder.newDocument();
			
			// adding outer root element in the xml document.
			Element outerRootElement = document.createElement("CompleteResult");
			document.appendChild(outerRootElement);
			
			
			
			// it is iterating over the artifical instances list.
			for(ClassifierTuple cTuple: classifierTuples) {
				
				// ...adding the artificial instance (ClassifierTuple) element to the xml document.
				Element rootElement = document.createElement("ClassifierTuple");
				// The name attribute comes from toString(), and RefClassifierTuple entries use
				// that same text, so the two serve as the link between a tuple and references to
				// it.
				rootElement.setAttribute("name", cTuple.toString());
				outerRootElement.appendChild(rootElement); // giving the child to the outer root element.
				
				
				// work for creating a new element for ClassifierAttributeInQueryOperaions
				Element caiqosElement = createClassifierAttributeInQueryOperations(document, cTuple);
				
				// work for creating new element for ClassifierName and adding it to the xml tree.
				Element clElement = document.createElement("ClassifierName");
				clElement.appendChild(document.createTextNode(cTuple.getClassName()));
				
				// work for creating new element for "isAbstract" and add it to the xml tree.
				Element iaElement = document.createElement("isAbstract");
				iaElement.appendChild(document.createTextNode(cTuple.getIsAbstract().toString()));
				
				// work for creating new element for corresponding designed property for this tuple and add it to xml tree.
				Element cPropElement = document.createElement("CorrespondingProperty");
				// The CorrespondingProperty element is always present, but it stays empty when the
				// tuple has no designed property.
				if(cTuple.getCorrespondingProperty() != null)
				{
					Element pElement = createUMLPropertyElement(document, cTuple.getCorrespondingProperty());
					cPropElement.appendChild(pElement); // adding the desired designed property tree.
				}
				
				
				// work for creating new element for associated value tuple
				Element cvtsElement = createClassifierValueTuplesElement(document, cTuple);
				
				// work for creating new elements for super classes of an artificial instance then add in xml tree.
				Element superClasElement = document.createElement("SuperClasses");
				// An empty list of superclass names gives an empty SuperClasses element.
				for(String name : cTuple.getSuperClassesNames())
				{
					Element scElement= document.createElement("SuperClass");
					scElement.appendChild(document.createTextNode(name));
					superClasElement.appendChild(scElement);
				}
				

				// it will create property tuples elements for classifier tuple object (cTuple) and returns element.

				Element ptElements = createPropertyTupleElement(document, cTuple);
				
				
				// it will create target simple class element related to cTuple object and append that element to the xml tree.

				Element tscElement = createTargetSimpleClassElement(document, cTuple);
				
				// adding the computed elements to the parent root element.
				rootElement.appendChild(caiqosElement);
				rootElement.appendChild(clElement);
				rootElement.appendChild(iaElement);
				rootElement.appendChild(cPropElement);
				rootElement.appendChild(cvtsElement);
				rootElement.appendChild(superClasElement);
				rootElement.appendChild(ptElements);
				rootElement.appendChild(tscElement);
				
				
			}
			
			
			
			// work for storing document tree to xml file.

			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// A Transformer with no output properties set writes the tree without indentation, so
			// the file comes out as one long line of markup.
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource domSource = new DOMSource(document);
			// The file name is fixed, so xmlFilePath must name a directory, and each call
			// overwrites the previous xmlFile.xml there. For example, a path of "out" writes
			// "out/xmlFile.xml". A path left null by the no-argument constructor becomes the text
			// "null" in the file name.
			StreamResult streamResult = new StreamResult(new File(this.xmlFilePath + "/" + "xmlFile.xml"));
			// Nothing reaches disk before this call, so an exception thrown while building the
			// tree leaves any earlier file untouched.
			transformer.transform(domSource, streamResult);
		    System.out.println("File saved to specified path!");
					
			

			
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		}
	}
	
	
	// it will create ClassifierAttributeInQueryOperations element based on the classifierTuple and document and returns element.

	private Element createClassifierAttributeInQueryOperations(Document document,ClassifierTuple cTuple)
	{
		
		// work for creating new element for ClassifierAttributeInQueryOperations, for each caiq element in tuple creating its element then adding it to xml tree. 
		Element caiqosElements = document.createElement("ClassifierAttributeInQueryOperations");
		for(ClassifierAttributeInQueryOperations caiqo : cTuple.getClassifierAttributeInQueryConstructs())
		{
			Element caiqoElements = document.createElement("ClassifierAttributeInQueryOperation");
			// Each of the four operation kinds is optional and written only when set. An operation
			// with none of them still yields an empty ClassifierAttributeInQueryOperation element.
			if(caiqo.getNoac() != null)
			{
				Element noacElements = document.createElement("NumericOperationAppliedOnCollection");
				Element enumNoacElement = document.createElement("EnumNumericOperationsAppliedOnCollections");
				enumNoacElement.appendChild(document.createTextNode(caiqo.getNoac().getnumericCollectionOperation().toString()));
				noacElements.appendChild(enumNoacElement);
				caiqoElements.appendChild(noacElements);
			}
			if(caiqo.getCollectionOp() != null)
			{
				Element copElements = document.createElement("CollectionOperation");
				Element eunmColOpElement = document.createElement("EnumCollectionOperations");
				EnumCollectionOperations eunmColOp = caiqo.getCollectionOp().getCollectionOperation();
				eunmColOpElement.appendChild(document.createTextNode(eunmColOp.toString()));
				
				
				Element colPropElement = document.createElement("CollectionTargetProperty");

				// Only the first target property is written, so the list must hold at least one
				// entry. An empty list throws IndexOutOfBoundsException, and any further entries
				// are dropped from the file.
				ArrayList<Property> copProp = caiqo.getCollectionOp().getCollectionTargetProperty();
				Element pElement = createUMLPropertyElement(document, copProp.get(0));
				colPropElement.appendChild(pElement);
				copElements.appendChild(eunmColOpElement);
				copElements.appendChild(colPropElement);
				caiqoElements.appendChild(copElements);
			}
			if(caiqo.getObjectOp()!= null)
			{
				Element oopElements = document.createElement("ObjectOperation");
				Element objOpElement = document.createElement("EnumObjectOperations");
				objOpElement.appendChild(document.createTextNode(caiqo.getObjectOp().getOperation().toString()));
				
				Element objConstElement = document.createElement("ObjectOpConstant");
				objConstElement.appendChild(document.createTextNode(caiqo.getObjectOp().getConstant().toString()));
				
				oopElements.appendChild(objOpElement);
				oopElements.appendChild(objConstElement);
				caiqoElements.appendChild(oopElements);
			}
			
			if(caiqo.getBoac() != null)
			{
				Element boacElements = document.createElement("BooleanOperationAppliedOnCollection");
				Element enumBoacElements = document.createElement("EnumBooleanOperationsAppliedOnCollections");
				Element ctpElements = document.createElement("TargetProperty");
				
				BooleanOperationAppliedOnCollection boac = caiqo.getBoac();
				EnumBooleanOperationsAppliedOnCollections enumBoac = boac.getBooleanCollectionOperation();
				enumBoacElements.appendChild(document.createTextNode(enumBoac.toString()));
				
				// As for the collection operation, only element 0 is written and the list must not
				// be empty.
				ArrayList<Property> boacProp = boac.getCollectionTargetProperty();
				Element pElement = createUMLPropertyElement(document, boacProp.get(0)); // creating element for property and adding it to the target property element.
				ctpElements.appendChild(pElement);
				
				Element allConstElements =  document.createElement("Constants");
				
				ArrayList<Object> constants = boac.getConstants();
				// A null constant list and an empty one both produce an empty Constants element,
				// so a reader cannot tell them apart.
				if(constants !=null)
				{
					for(Object constant : constants)
					{
						Element constantElement = document.createElement("Constant");
						// Each constant is written through toString(), so a null entry in the list
						// throws a NullPointerException.
						constantElement.appendChild(document.createTextNode(constant.toString()));
						allConstElements.appendChild(constantElement);
					}
				}
				boacElements.appendChild(enumBoacElements);
				boacElements.appendChild(ctpElements);
				boacElements.appendChild(allConstElements);
				caiqoElements.appendChild(boacElements);
				
			}
			
			caiqosElements.appendChild(caiqoElements);
			
		}
		
		return caiqosElements;
	}
	
	
	// it will create property tuple element based on the classifierTuple and document and returns that element.

	private Element createPropertyTupleElement(Document document, ClassifierTuple cTuple)
	{
		Element ptElements = document.createElement("PropertyTuples"); // creating new property tuple elements documentl
		for(IPropertyTuple pt : cTuple.getPropertyTuples())
		{
			Element ptElement = null;
			// A ClassifierTuple or EnumerationTuple never reaches this branch. The order of tests
			// matters because an EnumerationTuple needs its own element shape with literals rather
			// than min and max values.
			if(!(pt instanceof ClassifierTuple) && !(pt instanceof EnumerationTuple))
			{
				 ptElement = document.createElement("PropertyTuple");
				Element attrElement = document.createElement("AttributeName");
				attrElement.appendChild(document.createTextNode(pt.getRoleeName()));
				
				Element typeElement = document.createElement("Type");
				ptElement.appendChild(attrElement);
				ptElement.appendChild(typeElement);
				typeElement.appendChild(document.createTextNode(pt.getType()));
		
				
				Element minElement = document.createElement("MinValue");
				// MinValue and MaxValue are always emitted so every PropertyTuple has the same
				// four children, but they carry text only for IntegerTuple. For any other tuple
				// they stay empty.
				if(pt instanceof IntegerTuple)
				{
					minElement.appendChild(document.createTextNode(pt.getMin().toString()));

				}
				Element maxElement = document.createElement("MaxValue");
				if(pt instanceof IntegerTuple)
				{
					maxElement.appendChild(document.createTextNode(pt.getMax().toString()));
				}
				ptElement.appendChild(minElement);
				ptElement.appendChild(maxElement);
				
			}
			else if(pt instanceof EnumerationTuple)
			{
				EnumerationTuple enumPt = (EnumerationTuple)pt;
				 ptElement = document.createElement("EnumerationTuple");
				Element attrElement = document.createElement("AttributeName");
				attrElement.appendChild(document.createTextNode(enumPt.getRoleeName()));
				
				Element typeElement = document.createElement("Type");
				typeElement.appendChild(document.createTextNode(enumPt.getType()));
				
				ptElement.appendChild(attrElement);
				ptElement.appendChild(typeElement);
				
				ArrayList<EnumerationLiteral> literals = enumPt.getLiterals();
				Element enumLiteralsElement = document.createElement("EnumerationLiterals");
				for(EnumerationLiteral literal : literals)
				{
					Element enumLitElement = document.createElement("EnumerationLiteral");
					enumLitElement.appendChild(document.createTextNode(literal.getName()));
					enumLiteralsElement.appendChild(enumLitElement);
				}
				
				ptElement.appendChild(enumLiteralsElement);
				
			}
			else {
				// A nested ClassifierTuple is written only by its toString() name instead of being
				// expanded. This keeps the output finite when tuples refer back to each other.
				ptElement = document.createElement("RefClassifierTuple");
				Element attrElement = document.createElement("Name");
				attrElement.appendChild(document.createTextNode(pt.toString()));
				ptElement.appendChild(attrElement);
	
			}
			ptElements.appendChild(ptElement);
	
		}
		
		return ptElements;
		
	}
	
	
	
	// it will create classifier value tuples element based on cTuple object and document object.

	private Element createClassifierValueTuplesElement(Document document,ClassifierTuple cTuple)
	{
		
		// work for creating classifier value tuples elements then adding it to the xml tree.
		Element cvtsElement = document.createElement("ClassifierValueTuples");
		
		
		//  creating elements for each classifier value tuple one by one and adding it to xml tree.
		for(ClassifierValueTuple object: cTuple.getObjectTuples())
		{
			Element cvtElement = document.createElement("ClassifierValueTuple");	
			Element objElement = document.createElement("ObjectName");
			objElement.appendChild(document.createTextNode(object.getObjectName()));
			
			Element cloneElement = document.createElement("isClone");
			cloneElement.appendChild(document.createTextNode(Boolean.toString(object.isClone())));
			
			Element insertedElement = document.createElement("isInserted");
			insertedElement.appendChild(document.createTextNode(Boolean.toString(object.getInserted())));
			
			
			// it creates element for the object operations if there are any otherwise not.
			Element objOpsElement = document.createElement("ObjectInQueryOperations");
			ObjectInQueryOperations objInQueryOps = object.getObjOps();
			// The ObjectInQueryOperations element is always appended, and it stays empty when the
			// object has no operations.
			if(objInQueryOps != null)
			{
				ArrayList<ObjectBooleanOperation> objBooleanOpsList = objInQueryOps.getBooleanOpList();
				for(ObjectBooleanOperation op: objBooleanOpsList)
				{
					Element boolOpsElement = document.createElement("ObjectBooleanOperation");
					 Element enumoboElement = document.createElement("EnumObjectBooleanOperations");
					
					 enumoboElement.appendChild(document.createTextNode(op.getOperation().toString()));
					 
					 Element constantElement = document.createElement("objectBoolOpConstant");
					 constantElement.appendChild(document.createTextNode(op.getConstant().toString()));
					 
					 Element objNegElement = document.createElement("objNeg");
					 Boolean neg = op.getNeg();
					 objNegElement.appendChild(document.createTextNode(neg.toString()));
					 
					 
					 boolOpsElement.appendChild(enumoboElement);
					 boolOpsElement.appendChild(constantElement);
					 boolOpsElement.appendChild(objNegElement);
					 objOpsElement.appendChild(boolOpsElement);
				}
				
				
				Element classNameElement = document.createElement("ObjClassName");
				classNameElement.appendChild(document.createTextNode(objInQueryOps.getClassName()));
				
				Element traversedElement = document.createElement("traversedForDistance");
				Boolean traversedForDis = objInQueryOps.getTraversedForDistance();
				traversedElement.appendChild(document.createTextNode(traversedForDis.toString()));
				
				objOpsElement.appendChild(classNameElement);
				objOpsElement.appendChild(traversedElement);
			}
			
			
			
			// work for creating elements for attribute values, either it is primitive classifier value tuple or just classifier tuple then creating its element then add it to xml tree respectively.
			Element attrsElement = document.createElement("AttributeValues");
			
			
			for(ValueTuple vt: object.getAttributeValues())
			{
				Element vtElement = document.createElement("ValueTuple");
				Element primitiveElement = document.createElement("PrimitiveTuple");
				// Both wrapper elements are created for every value, but only the one matching the
				// tuple's kind is attached.
				Element classifierElement = document.createElement("ClassifierValue");
				// An EnumerationValueTuple is also a PrimitiveValueTuple, so it is handled inside
				// this branch. The literal name is written instead of toString() of the value.
				if(vt instanceof PrimitiveValueTuple)
				{
					Element rPropElement = document.createElement("RelatedProperty");
					rPropElement.appendChild(document.createTextNode(vt.getRelatedProperty().getRoleeName()));
					PrimitiveValueTuple pvt = (PrimitiveValueTuple)vt;
					Element valElement = document.createElement("Value");
					
					// incase of enumeration value tuple checking the value type and accordingly append it to xml tree.
					if(pvt instanceof EnumerationValueTuple)
					{
						EnumerationValueTuple evt = (EnumerationValueTuple)pvt;
						valElement.appendChild(document.createTextNode(evt.getValue().getName()));
					}
					else {
						valElement.appendChild(document.createTextNode(pvt.getValue().toString()));
						
					}
					primitiveElement.appendChild(rPropElement);
					primitiveElement.appendChild(valElement);
					vtElement.appendChild(primitiveElement);
				}
				else {
					
					// A classifier value is written by toString() rather than expanded, the same
					// way RefClassifierTuple is handled.
					classifierElement.appendChild(document.createTextNode(vt.toString()));
					Element rPropElement = document.createElement("ClassifierRelatedProperty");
					rPropElement.appendChild(document.createTextNode(vt.getRelatedProperty().toString()));
					vtElement.appendChild(classifierElement);
					vtElement.appendChild(rPropElement);
	
				}
				attrsElement.appendChild(vtElement);
			}
			
			
			
			// work for creating elements for related instances by traversing over tuple related instances object.
			Element rltdElement = document.createElement("RelatedInstances");
			// Related instances are written by object name only. This avoids recursing into
			// objects that may point back to this one.
			for(ClassifierValueTuple rObjs: object.getrltdInstances())
			{
				Element rcvtElement = document.createElement("ClassifierValueTuple");
				Element robjElement = document.createElement("ObjectName");
				robjElement.appendChild(document.createTextNode(rObjs.getObjectName()));
				rcvtElement.appendChild(robjElement);
				rltdElement.appendChild(rcvtElement);
				
			}
			
			
			cvtElement.appendChild(objElement);
			cvtElement.appendChild(attrsElement);
			cvtElement.appendChild(rltdElement);
			cvtElement.appendChild(cloneElement);
			cvtElement.appendChild(insertedElement);
			cvtElement.appendChild(objOpsElement);
			cvtsElement.appendChild(cvtElement);	
		}
		return cvtsElement;
	}
	
	
	/**
	 * The target class, its UML class and its package must all be non-null, since their names are
	 * read without checks.
	 */
	private Element createTargetSimpleClassElement(Document document,ClassifierTuple cTuple)
	{
		Element tscElement = document.createElement("TargetSimpleClass");
		
		
		// work for creating element for simple class name, isAbstract, isInterface and adding it to the target simple class element.
		Element cnElement= document.createElement("ClassName");
		cnElement.appendChild(document.createTextNode(cTuple.getTargetClass().getClassName()));
		Element abElement= document.createElement("isAbstract");
		abElement.appendChild(document.createTextNode(Boolean.toString(cTuple.getTargetClass().isAbstract())));
		Element intElement= document.createElement("isInterface");
		intElement.appendChild(document.createTextNode(Boolean.toString(cTuple.getTargetClass().isInterface())));
		
		
		// work for creating elements for property names of the class and adding it to the attribute names element.
		Element attrsElement= document.createElement("AttributeNames");
		for(String aName: cTuple.getTargetClass().getAttributeNames())
		{
			Element anElement= document.createElement("AttributeName");
			anElement.appendChild(document.createTextNode(aName));
			attrsElement.appendChild(anElement);
		}
		
		// work for creating elements for properties of the class and adding it to the uml properties element.
		Element uPropsElement = document.createElement("UMLProperties");
		for(Property prop: cTuple.getTargetClass().getUmlProperties())
		{
			Element pElement = createUMLPropertyElement(document, prop);
			uPropsElement.appendChild(pElement);
		}
		
		
		// work for creating elements for properties involved in query.
		Element upuiqElement = document.createElement("UMLPropertiesUsedInQuery");
		for(AttributeInQuery aiq: cTuple.getTargetClass().getUmlPropertiesUsedInQuery())
		{
			Element allPropsElement = document.createElement("Properties");
			Element pElement = createUMLPropertyElement(document, aiq.getUmlProperty());
			Element aiqcsElement = document.createElement("AIQCs");
			for(AttributeInQueryConstructs aiqc: aiq.getAIQC())
			{
				Element aiqcElement = document.createElement("AIQC");
				// An AIQC is added only when it has a boolean operation. Constructs without one
				// are skipped entirely and never appear in the file.
				if(aiqc.getBooleanOp() != null)
				{
					Element bopElement = document.createElement("BooleanOperation");
					bopElement.appendChild(document.createTextNode(aiqc.getBooleanOp().toString()));
					aiqcElement.appendChild(bopElement);
					
					Element negElement = document.createElement("Negation");
					negElement.appendChild(document.createTextNode(Boolean.toString(aiqc.getNeg())));
					aiqcElement.appendChild(negElement);
					
					Element preArrElement = document.createElement("PrecedenceArray");
					// The precedence array is written in list order, so the sequence of
					// OCLOperation elements keeps the operation precedence.
					for(OCLOperation op: aiqc.getPrecedenceArray())
					{
						Element oclopElement = document.createElement("OCLOperation");
						
						oclopElement.appendChild(document.createTextNode(op.toString()));
						preArrElement.appendChild(oclopElement);
					}
					aiqcElement.appendChild(preArrElement);
					
					aiqcsElement.appendChild(aiqcElement);
				}
			}
			allPropsElement.appendChild(pElement);
			allPropsElement.appendChild(aiqcsElement);
			upuiqElement.appendChild(allPropsElement);
		}
		
		
		// work for creating element for uml class of the simple class and add it to the target simple class element.
		Element ucElement = document.createElement("UMLClass");
		Element ucnameElement = document.createElement("Name");
		ucnameElement.appendChild(document.createTextNode(cTuple.getTargetClass().getUmlClass().getName()));
		Element iaElement = document.createElement("isAbstract");
		iaElement.appendChild(document.createTextNode(Boolean.toString(cTuple.getTargetClass().getUmlClass().isAbstract())));
		ucElement.appendChild(ucnameElement);
		ucElement.appendChild(iaElement);
		
		
		// work for creating uml package element and adding it to the target simple class element.
		Element pkgElement = document.createElement("UMLPackage");
		pkgElement.appendChild(document.createTextNode(cTuple.getTargetClass().getUmlPackage().getName()));
		
		
		// adding all the nested elements related to simple class to the target simple class element.
		tscElement.appendChild(cnElement);
		tscElement.appendChild(abElement);
		tscElement.appendChild(intElement);
		tscElement.appendChild(attrsElement);
		tscElement.appendChild(uPropsElement);
		tscElement.appendChild(upuiqElement);
		tscElement.appendChild(ucElement);
		tscElement.appendChild(pkgElement);
		
		return tscElement;
	}
	
	// it will create a property element in the form of tree for the property (i.e Name, Type, Lower bound, Upper bound, eContainer)

	private Element createUMLPropertyElement(Document document, Property prop)
	{
		Element pElement = document.createElement("Property");
		Element nameElement = document.createElement("Name");
		Element typeElement = document.createElement("Type");
		// This element is always appended so every Property has the same five children, even when
		// it holds no text.
		Element containerElement = document.createElement("eContainer"); // class where the property is belonged.
		Element lbElement = document.createElement("LowerBound");
		Element ubElement = document.createElement("UpperBound");
		nameElement.appendChild(document.createTextNode(prop.getName()));
		// The property must have a type, since its name is read directly.
		typeElement.appendChild(document.createTextNode(prop.getType().getName()));
		lbElement.appendChild(document.createTextNode(Integer.toString(prop.getLower())));
		// UML uses -1 for an unbounded upper multiplicity, so "*" is written as -1 here. For
		// example, a 0..* property gives LowerBound 0 and UpperBound -1.
		ubElement.appendChild(document.createTextNode(Integer.toString(prop.getUpper())));

		
		// The name attribute on Type records the kind of type. PrimitiveType and Enumeration are
		// tested first, and everything else is treated as a class type.
		if(prop.getType() instanceof PrimitiveType)
		{
			typeElement.setAttribute("name", "PrimitiveType");
		}
		else if(prop.getType() instanceof Enumeration)
		{
			typeElement.setAttribute("name", "Enumeration");
		}
		else // otherwise it has class type
		{
			typeElement.setAttribute("name", "ClassType");
			// The container name is filled in only for class-typed properties whose owner is a UML
			// Class. In every other case eContainer is present but empty.
			EObject obj = prop.eContainer();
			if(obj instanceof org.eclipse.uml2.uml.Class)
			{
				org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class)obj;
				String className = umlClass.getName();
				containerElement.appendChild(document.createTextNode(className));
			}
		}
		
		
		// adding the computed elements to the main root property element.
		pElement.appendChild(nameElement);
		pElement.appendChild(typeElement);
		pElement.appendChild(lbElement);
		pElement.appendChild(ubElement);
		pElement.appendChild(containerElement);
		
		return pElement;
	}
	
}
