/*
 * Builds the property tuples for one attribute according to its UML type: a string, integer,
 * boolean or enumeration tuple, or for a class type one or more classifier tuples. Integer tuples
 * take the range from Problem plus the attribute's default value and read-only flag. For a class
 * type a link is first looked up in ObjectFactory by owner name, property name and type name. If
 * none is found, a classifier tuple is built for the class (or for each concrete subclass when it
 * is abstract) and registered in ClassDiagramTestData, together with its named object and link in
 * ObjectFactory. The singleton's subclass list is scratch state that each abstract case reuses.
 */
package snt.oclsolver.tuples;

import java.util.ArrayList;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.internal.impl.LiteralIntegerImpl;
import org.eclipse.uml2.uml.internal.impl.LiteralStringImpl;

import snt.oclsolver.datatypes.BooleanTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.IntegerTuple;
import snt.oclsolver.datatypes.StringTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.SimpleClass;

public class PropertyTupleFactory 
{
	
	private static PropertyTupleFactory _instance=null;
	/**
	 * Filled by findSubClasses and read right after it in createProperObjectTuple; it persists
	 * between calls, so it is cleared before each use.
	 */
	private ArrayList<SimpleClass> subClasses;
	private PropertyTupleFactory()
	{
		subClasses=new ArrayList<SimpleClass>();
	}
	
	public static PropertyTupleFactory getInstance() {
		  if (_instance == null) {
			  _instance = new PropertyTupleFactory();
		  }
		  return _instance;
	}
	
	public static void resetInstance() {
		if (_instance != null) {
			_instance = null;
		}
	}
	
	/**
	 * Returns an empty list when the type matches no case, such as a non-classifier with an
	 * unknown name, or a class missing from the class diagram; an abstract class type can give
	 * several tuples. The type's name must not be null, since every case starts by comparing it.
	 */
	public ArrayList<IPropertyTuple> createProperObjectTuple(String attributeName,Type propertyType,Property targetProperty,String classifierName)
	{
		IPropertyTuple newTuple=null;
		ArrayList<IPropertyTuple> newTuples=new ArrayList<IPropertyTuple>();
		// Create the proper object tuple
		if(propertyType.getName().equals("String"))
		{
			newTuple=new StringTuple(attributeName, propertyType.getName());
			newTuples.add(newTuple);
		}
		else
		{
			if(propertyType.getName().equals("Integer"))
			{
				int max=Problem.MAX_INT_RANGE;
				int min=Problem.MIN_INT_RANGE;
				
				String type="Integer";
				// Without a default the integer tuple starts at 0; a default that is neither an
				// integer nor a string literal also leaves 0.
				if(targetProperty.getDefaultValue()!=null)
				{
					ValueSpecification vs=targetProperty.getDefaultValue();
					int dfValue=0;
					
					if(vs instanceof LiteralIntegerImpl)
					{
						LiteralIntegerImpl li = (LiteralIntegerImpl)vs;
						dfValue=li.getValue();
					}
					else if(vs instanceof LiteralStringImpl)
					{
						LiteralStringImpl ls=(LiteralStringImpl)vs;
						String sv=ls.getValue();
						if(sv!=null)
						{
							// A decimal string is truncated toward zero, so "3.7" gives 3 and
							// "-2.9" gives -2; a string that is not a number throws
							// NumberFormatException.
							if(sv.contains("."))
								dfValue=(int)Double.parseDouble(sv);
							else
								dfValue=Integer.parseInt(sv);
						}
						
					}
					
					newTuple=new IntegerTuple(attributeName, max, min, type,dfValue,targetProperty.isReadOnly());
				}
				else
					newTuple=new IntegerTuple(attributeName, max, min, type,0,targetProperty.isReadOnly());
				newTuples.add(newTuple);
			}
			else
			{
				if(propertyType.getName().equals("Boolean"))
				{
					newTuple=new BooleanTuple(attributeName, "Boolean");
					newTuples.add(newTuple);
				}
				else
				{
					if(propertyType instanceof Enumeration)
					{
						// The literals come from the enumeration map in ClassDiagramTestData,
						// keyed by the type name.
						ArrayList<EnumerationLiteral> eList=(ArrayList)ClassDiagramTestData.getInstance().getEMap().get(propertyType.getName());				
						newTuple=new EnumerationTuple(attributeName, propertyType.getName(), eList);
						newTuples.add(newTuple);
					}
					else
					{
						if(propertyType instanceof Classifier) {
							
							
							// reuse an existing link for this owner, property and type
							ClassifierTuple ctExisting= ObjectFactory.getInstance().getLink(classifierName+targetProperty.getName()+propertyType.getName());
							
							// When a link already exists, that same tuple is returned as it is and
							// nothing new is registered.
							if((ctExisting==null)) {								
								
																
								ArrayList<SimpleClass> simpleclasses=ClassDiagramTestData.getInstance().getClassDiagram();
								// A type that is not in the class diagram, such as Real, yields an
								// empty list like any other type.
								int index=simpleclasses.indexOf(new SimpleClass(propertyType.getName()));
								if(index==-1)
									return newTuples;
								
								SimpleClass sc=simpleclasses.get(index);									
								ClassifierTuple newct=new ClassifierTuple(sc, targetProperty);	
								
								
								// an abstract type is replaced by a tuple for each of its concrete subclasses
								if(((Classifier)propertyType).isAbstract()) {
									newct.setIsAbstract(true);
									// The abstract tuple is dropped; only the subclass tuples
									// built below are returned.
									newct=null;
									subClasses.clear();
									findSubClasses(simpleclasses, sc.getClassName());
									
									for(SimpleClass subClass:subClasses) {
										newct=new ClassifierTuple(subClass, targetProperty);
										
										String objName = null;
										// The object name is "-", then the first three characters
										// of the class name (or only the first one if the name has
										// three or fewer characters), then "-", then the property
										// name. For example Vehicle and owner give "-Veh-owner".
										// A name that an object of another class already has takes
										// the full class name instead.
										if(subClass.getClassName().length()>3)
											objName=new StringBuilder("-").append(subClass.getClassName().substring(0, 3)).append("-").append(targetProperty.getName()).toString();
										else
											objName=new StringBuilder("-").append(subClass.getClassName().substring(0, 1)).append("-").append(targetProperty.getName()).toString();
										
										objName=ObjectFactory.getInstance().getObjNameForClass(objName, subClass.getClassName(), targetProperty.getName());
										// An object already registered under the name is reused
										// and attached only if this tuple does not hold it yet;
										// otherwise a new one is made only when checkCreateCvt
										// allows it, so the tuple may be returned with no object
										// and no link.
										ClassifierValueTuple cvt=ObjectFactory.getInstance().getObj(objName);
										
										if(cvt==null) {									
											boolean createCvt=checkCreateCvt(newct);
											if(createCvt) {										
												cvt=new ClassifierValueTuple(newct, objName, null,newct);												
												// The object list can start out null, so it is
												// created before the first add.
												if(newct.getObjects()==null)
													newct.setObjects(new ArrayList<ClassifierValueTuple>());
												newct.addObject(cvt);		
												ClassDiagramTestData.getInstance().addClassifier(newct.getClassName(),newct);
												ObjectFactory.getInstance().addObj(objName, cvt);
												ObjectFactory.getInstance().addLink(classifierName+targetProperty.getName()+targetProperty.getType().getName(), newct);
												// Runs only after the object has been added and the
												// classifier, object and link have been registered.
												newct.initializeValueTuples();
											}
										}
										else {
											if(!newct.getObjectTuples().contains(cvt))  {
												newct.addObject(cvt);
												ClassDiagramTestData.getInstance().addClassifier(newct.getClassName(),newct);
												ObjectFactory.getInstance().addLink(classifierName+targetProperty.getName()+targetProperty.getType().getName(), newct);
											}
										}
										
										newTuples.add(newct);	
									}
									
									return newTuples;
								}
								else {								
									String objName=null;
									if(propertyType.getName().length()>3)
										objName=new StringBuilder("-").append(propertyType.getName().substring(0, 3)).append("-").append(targetProperty.getName()).toString();
									else
										objName=new StringBuilder("-").append(propertyType.getName().substring(0, 1)).append("-").append(targetProperty.getName()).toString();								
																		
									// A name that an object of another class already has takes the
									// full class name instead.
									objName=ObjectFactory.getInstance().getObjNameForClass(objName, propertyType.getName(), targetProperty.getName());
									ClassifierValueTuple cvt=ObjectFactory.getInstance().getObj(objName);
									
									if(cvt==null) {										
										boolean createCvt=checkCreateCvt(newct);
										if(createCvt) {										
											cvt=new ClassifierValueTuple(newct, objName, null,newct);												
											if(newct.getObjects()==null)
												newct.setObjects(new ArrayList<ClassifierValueTuple>());
											newct.addObject(cvt);		
											ClassDiagramTestData.getInstance().addClassifier(newct.getClassName(),newct);
											ObjectFactory.getInstance().addObj(objName, cvt);
											ObjectFactory.getInstance().addLink(classifierName+targetProperty.getName()+targetProperty.getType().getName(), newct);
											newct.initializeValueTuples();
										}
									}
									else {
										if(!newct.getObjectTuples().contains(cvt))  {
											newct.addObject(cvt);		
											ClassDiagramTestData.getInstance().addClassifier(newct.getClassName(),newct);
											ObjectFactory.getInstance().addLink(classifierName+targetProperty.getName()+targetProperty.getType().getName(), newct);
										}
									}
																
									newTuples.add(newct);
								
									return newTuples;
								}							
							}
							else {
								newTuples.add(ctExisting);	
							}					
						}	
					}
				}						
			}
		}
		return newTuples;
	}
	
	/**
	 * True when there is no list of target query classes, or when the class or any of its
	 * superclasses is named in it. For example, with the list ["Vehicle"], a Car whose superclass
	 * names include Vehicle gives true, while a Truck with no such superclass gives false.
	 */
	private boolean checkCreateCvt(ClassifierTuple newct) {
		boolean createCvt=false;
		// this object is an object of a class which appears in the query then we create object tuple for it.											
		ArrayList<String> targetQueryClasses=ClassDiagramTestData.getInstance().getTargetQueryClasses();
		if(targetQueryClasses!=null) {
			if(targetQueryClasses.contains(newct.getClassName()))
					createCvt=true;							
			
			if(createCvt==false) {
				// check to see if the superclass is part of targetQueryClasses then this class should appear in the counter example
				for(String superClass: newct.getSuperClassesNames()) {
					if(targetQueryClasses.contains(superClass))
						createCvt=true;
				}								
			}
		}	
		else 
			createCvt=true;
		return createCvt;
	}
	
		
	/**
	 * Walks the whole diagram for classes whose first direct superclass has the given name; only
	 * that first superclass is checked. A concrete class not yet collected is added, while an
	 * abstract one, or a concrete one already in the list, is searched for its own subclasses. For
	 * example, with A abstract, B abstract extending A and C extending B, a search for A reaches C
	 * through B.
	 */
	private void findSubClasses(ArrayList<SimpleClass> simpleClasses, String superClassName) {
		for(SimpleClass simpleClass: simpleClasses) {
			EList<org.eclipse.uml2.uml.Class> superClasses=simpleClass.getUmlClass().getSuperClasses();
			if(!superClasses.isEmpty() && superClasses.get(0).getName().equals(superClassName)) {
				if(simpleClass.isAbstract()!=true && !subClasses.contains(simpleClass))
					subClasses.add(simpleClass);
				else  
					findSubClasses(simpleClasses, simpleClass.getClassName());
			}
		}
	}
}
