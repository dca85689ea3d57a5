/*
 * Debug and check helpers for the OCL solver's test data. One method logs every classifier tuple
 * held by the shared ClassDiagramTestData singleton, with its object tuples and their attribute
 * values. Others make a "dummy" instance of a UML class so that an OCL helper can evaluate
 * "<Class>.allInstances()" from it, then destroy that instance, drop it from the result and print
 * each remaining instance with its slot values. The last group runs a query on the current object
 * diagram through the singleton's evaluator wrapper and sorts the result into a single instance, a
 * non-empty collection or a collection of an exact size.
 */
package snt.oclsolver.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.ocl.ParserException;
import org.eclipse.ocl.expressions.OCLExpression;
import org.eclipse.ocl.helper.OCLHelper;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Slot;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.SimpleClass;
import snt.oclsolver.eocl.InstanceGeneratorUtil;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

public class TestUtil {
	
	private static Logger logger =  LogManager.getLogger();
	
	/**
	 * Walks classifiers, then their object tuples, then each tuple's attribute values, all at
	 * debug level, so nothing appears unless the logger has debug enabled.
	 */
	public static void printAllClassifierValueTuples()
	{
		ArrayList<ClassifierTuple>  classifiers =  ClassDiagramTestData.getInstance().getClassifiers();
		logger.debug("------ DEBUG DETAILS -------");
		logger.debug("------ Printing values for Classifier Tuples and CVTs-------");
		for (ClassifierTuple classifier: classifiers)
		{
			logger.debug("Classsifier Name :: "+classifier.getClassName());
			ArrayList<ClassifierValueTuple> valueTuples =  classifier.getObjectTuples();
			for (ClassifierValueTuple valueTuple: valueTuples)
			{
				logger.debug("Object Name :: "+valueTuple.getObjectName());
				logger.debug("Attributes ");
				ArrayList<ValueTuple> attributeValues =  valueTuple.getAttributeValues();
				for ( ValueTuple attributeVal: attributeValues)
				{
					logger.debug(attributeVal);
				}
			}
			
			logger.debug("- - -- - - --- -- --");
		}
	}

	public static void printAllInstanceSpecifications() {
	}
	
	/**
	 * The dummy instance exists only as the context object for evaluate. Once it is destroyed and
	 * removed, the set holds the class's other instances. On a ParserException the trace is
	 * printed and null is returned.
	 */
	public static HashSet<InstanceSpecification> testEnviornment(SimpleClass simpleClass) {
		InstanceGeneratorUtil instanceGenerator = new InstanceGeneratorUtil();
		// setUp runs on the fresh generator before instantiate and getHelper use it.
		instanceGenerator.setUp();
		org.eclipse.uml2.uml.Class targetClass = simpleClass.getUmlClass();
		org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
		InstanceSpecification dummyInstance = instanceGenerator.instantiate(pkg, targetClass, "dummy");
		
		OCLHelper oclHelper = instanceGenerator.getHelper();
		// The context is set to the target class before createQuery, so the query text is parsed
		// against that class.
		oclHelper.setContext(targetClass);
		
		HashSet<InstanceSpecification> result = null;
		try {
			
			OCLExpression oclQuery = oclHelper.createQuery(targetClass.getName() + ".allInstances()");
			// The cast expects evaluate to hand back a HashSet of instances for an allInstances
			// query.
			result = (HashSet<InstanceSpecification>) oclHelper.getOCL().evaluate(dummyInstance, oclQuery);
			result = removeObjectFromSet(targetClass, "dummy", result);
			
		} catch (ParserException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	

	/*
	 * destroys the first instance whose name matches objectName (ignoring case)
	 * and removes it from the set.
	 */
	private static HashSet<InstanceSpecification> removeObjectFromSet(org.eclipse.uml2.uml.Class targetClass, String objectName, HashSet<InstanceSpecification> instanceSet) 
	{
		
		// Names are compared ignoring case, null names are skipped, and the loop stops at the
		// first match after destroying it.
		Iterator<InstanceSpecification> instanceIterator =  instanceSet.iterator();
		InstanceSpecification temp  =  null;
		while(instanceIterator.hasNext()){
				temp =  instanceIterator.next();
				String name =  temp.getName();
				if (name != null && name.equalsIgnoreCase(objectName))
				{
					temp.destroy();
					break;
				}
				
		}
		// An empty set leaves temp null, so remove is skipped.
		if(temp!=null) instanceSet.remove(temp);
		return instanceSet;
	}
	
	/**
	 * These statics keep the last BodySenseSystem and TemperatureSensor classes seen by
	 * testEnviornment01 across calls, and they are never reset here.
	 */
	static org.eclipse.uml2.uml.Class bodySenseSystem =  null;
	static org.eclipse.uml2.uml.Class temperatureSensor =  null;
	/**
	 * Same query steps as testEnviornment, with a "dummy1" instance, plus an extra navigation
	 * query and printing to standard output and error instead of returning the set.
	 */
	public static void testEnviornment01(SimpleClass simpleClass) {
		InstanceGeneratorUtil instanceGenerator = new InstanceGeneratorUtil();
		instanceGenerator.setUp();
		org.eclipse.uml2.uml.Class targetClass = simpleClass.getUmlClass();
		org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
		InstanceSpecification dummyInstance = instanceGenerator.instantiate(pkg, targetClass, "dummy1");
		
		OCLHelper oclHelper = instanceGenerator.getHelper();
		oclHelper.setContext(targetClass);
		
		Object result1  =  null;
		HashSet<InstanceSpecification> result  = new HashSet<InstanceSpecification>();
		// Exact, case-sensitive match on the class name decides which static is filled.
		if(targetClass.getName().equals("BodySenseSystem"))
			bodySenseSystem  =  targetClass;
		if(targetClass.getName().equals("TemperatureSensor"))
			temperatureSensor  =  targetClass;
		try {
			
			OCLExpression oclQuery = oclHelper.createQuery(targetClass.getName() + ".allInstances()");
			result = (HashSet<InstanceSpecification>) oclHelper.getOCL().evaluate(dummyInstance, oclQuery);
			
			// Collects itsBodySenseSystem from every TemperatureSensor. "FOUND" is printed only
			// when this evaluates to a single InstanceSpecification rather than a collection.
			oclQuery = oclHelper.createQuery("TemperatureSensor.allInstances()->collect(t | t.itsBodySenseSystem)");
			result1 =  oclHelper.getOCL().evaluate(dummyInstance, oclQuery);
			
			result = removeObjectFromSet(targetClass, "dummy1", result);
			
			System.out.println(result1.toString());
			if(result1 instanceof InstanceSpecification)
				System.err.println("FOUND");
			
			Iterator<InstanceSpecification> instanceIterator =  result.iterator();
			while(instanceIterator.hasNext()){
				
				InstanceSpecification tempInstance =  instanceIterator.next();
				System.err.println("Instance Name: "+tempInstance.getName());
				System.err.println("slot size: "+tempInstance.getSlots().size());

				Iterator<Slot> slotsIterator =  tempInstance.getSlots().iterator();
				while(slotsIterator.hasNext()){

					Slot slot =  slotsIterator.next();
					System.err.println("slot name : "+slot.getValues());

				}
				
			}
			
			
			// TemperatureSensor wins. BodySenseSystem details print only if no TemperatureSensor
			// class has been seen on this or any earlier call.
			if(temperatureSensor!=null)
			{
				printObjectDetails(instanceGenerator, temperatureSensor);
			}
			else
			{
				if(bodySenseSystem!=null)
				{
					printObjectDetails(instanceGenerator, bodySenseSystem);
				}
			}
			
		} catch (ParserException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Makes its own "dummy1" instance of the given class, so the allInstances query runs in that
	 * class's context. It removes that instance and prints each remaining instance and its slot
	 * values.
	 */
	private static void printObjectDetails(
			InstanceGeneratorUtil instanceGenerator,
			org.eclipse.uml2.uml.Class targetClass) {
		org.eclipse.uml2.uml.Package pkg = targetClass.getPackage();
		InstanceSpecification dummyInstance = instanceGenerator.instantiate(pkg, targetClass, "dummy1");
		
		OCLHelper oclHelper = instanceGenerator.getHelper();
		oclHelper.setContext(targetClass);
		
		HashSet<InstanceSpecification> result  = new HashSet<InstanceSpecification>();
		try {
			
			OCLExpression oclQuery = oclHelper.createQuery(targetClass.getName() + ".allInstances()");
			result = (HashSet<InstanceSpecification>) oclHelper.getOCL().evaluate(dummyInstance, oclQuery);
			
			result = removeObjectFromSet(targetClass, "dummy1", result);
			
			Iterator<InstanceSpecification> instanceIterator =  result.iterator();
			System.out.println(" -   ----      --- --- Printing instances for Class "+targetClass.getName());
			while(instanceIterator.hasNext()){
				
				InstanceSpecification tempInstance =  instanceIterator.next();
				System.err.println("Instance Name: "+tempInstance.getName());
				System.err.println("slot size: "+tempInstance.getSlots().size());

				Iterator<Slot> slotsIterator =  tempInstance.getSlots().iterator();
				while(slotsIterator.hasNext()){

					Slot slot =  slotsIterator.next();
					System.err.println("slot name : "+slot.getValues());

				}
				
			}
			
		} catch (ParserException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns whatever the wrapper's queryWithObjectResult yields; any exception is printed and
	 * turned into null.
	 */
	public static Object executeQueryOnCurrentObjectDiagram(String query)
	{
		ClassDiagramTestData data =  ClassDiagramTestData.getInstance();
		IEvaluatorWrapper ieos =  data.getIEOSWrapper();
		try {
			return ieos.queryWithObjectResult(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*		
	 * returns true if the tracer could find exactly one object 
	 * that satisfies the query.
	 * false, otherwise.
	 */
	public static boolean queryReturnedExactlyOneInstance(Object queryResult)
	{
		// Only a lone InstanceSpecification counts. A collection gives false even if it holds
		// exactly one element.
		if(queryResult!=null)
		{
			if(queryResult instanceof InstanceSpecification)
				return true;
			else
				return false;
		}
		else return false;
	}
	
	/*		
	 * returns true if the tracer could find even one object 
	 * that satisfies the query.
	 * false, otherwise.
	 */
	public static boolean queryReturnedOneOrMoreMatchingInstances(Object queryResult)
	{
		if(queryResult!=null)
		{
			// For example, a single instance gives true, a list of three gives true, and an empty
			// list, null or any other type gives false.
			if(queryResult instanceof InstanceSpecification)
				return true;
			else if (queryResult instanceof Collection)
			{
				if( ((Collection)queryResult).size()>0 )
					return true;
				else return false;
			}
			else return false;
		}
		else return false;
	}
	
	/*		
	 * returns true if the tracer could find exactly N objects
	 * false, otherwise.
	 */
	public static boolean queryReturnedNMoreMatchingInstances(int N, Object queryResult)
	{
		// Only collections are sized. With N = 2 a two-element set gives true, and with N = 0 an
		// empty collection gives true. A single InstanceSpecification gives false even when N is
		// 1.
		if(queryResult!=null)
		{
			if (queryResult instanceof Collection)
			{
				if( ((Collection)queryResult).size()==N )
					return true;
				else return false;
			}
			else return false;
		}
		else return false;
	}
	


}
