/*
 * JUnit tests that each hand one OCL query to the inherited test helper with the same arguments 1
 * and 1000, the AVM search, a UML model and the output path. Each then checks that verifyResult on
 * the returned classifier tuples yields "true". Four queries use the testclass model, and one uses
 * the UAV model.
 */
import java.util.ArrayList;

import junit.framework.Assert;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;

import test.snt.oclsolver.AbstractTestCase;

public class TestExample02  extends AbstractTestCase{
	
	public String umlFile = "examples/Case Study/testclass.uml";
	String path="ObjectDiagramModel";
	
	/**
	 * Needs an ArduCopter whose airspeed lies strictly between 0 and 100. Reassigning umlFile
	 * affects only this test, since JUnit creates a new instance for every test method.
	 */
	@Test
	public void testQuery01uav(){
		umlFile="examples/UAVModel.uml";
		ArrayList<ClassifierTuple> result=null;
		String query="ArduCopter.allInstances()->exists(a| a.airspeed>0 and a.airspeed<100)";
		result = test(1, 1000, query, SearchAlgorithmEnum.AVM, umlFile, path);
		String str= verifyResult(query, result);
		Assert.assertEquals("true",str);
	}
	
	
	
	@Test
	public void testQuery01(){
		ArrayList<ClassifierTuple> result=null;
		String query="ProjectAccount.allInstances()->exists(p|p.balance=200 and p.leavesRemaining=p.leavesAvailed)";
		result = test(1, 1000, query, SearchAlgorithmEnum.AVM, umlFile, path);
		String str= verifyResult(query, result);
		Assert.assertEquals("true",str);	}
	

	@Test
	public void testQuery02(){
		ArrayList<ClassifierTuple> result=null;
		String query="Meeting.allInstances()->forAll(m|m.durationInHours<=200)";
		result = test(1, 1000, query, SearchAlgorithmEnum.AVM, umlFile, path);
		String str= verifyResult(query, result);
		Assert.assertEquals("true",str);		
	}
	
	
	@Test
	public void testQuery03(){
		ArrayList<ClassifierTuple> result=null;
		String query="ProjectAccount.allInstances()->one(a|a.balance=95 )";
		result = test(1, 1000, query, SearchAlgorithmEnum.AVM, umlFile, path);
		String str= verifyResult(query, result);
		Assert.assertEquals("true",str);		
	}
	@Test
	public void testQuery04(){
		ArrayList<ClassifierTuple> result=null;
		String query="ProjectAccount.allInstances()->isUnique(p|p.leavesAvailed>100)";
		result = test(1, 1000, query, SearchAlgorithmEnum.AVM, umlFile, path);
		String str= verifyResult(query, result);
		Assert.assertEquals("true",str);		
	}
	
	
	

}
