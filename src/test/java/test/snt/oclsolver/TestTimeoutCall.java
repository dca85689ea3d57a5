/*
 * Checks TimeoutCall against the solver: each test hands it a search over the same UML model and a
 * 10-second wait, and TimeoutCall's own assertion decides whether the search is still running when
 * the wait ends.
 */
package test.snt.oclsolver;

import java.util.ArrayList;

import junit.framework.Assert;

import org.junit.Test;

import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;

public class TestTimeoutCall extends AbstractTestCase {
	
	String umlFile = "examples/iee/icst15/DomainModel.uml";
	String path = "ObjectDiagramModel";
	
	@Test
	public void testTimeout() {
		// The last two forAll clauses require the single error instance to be both locking and
		// non-locking, so no model satisfies the query and the search is expected to outlast the
		// wait.
		String query0="BodySenseSystem.allInstances()->size() = 1 and RAM.allInstances()->size() = 1 and SFR.allInstances()->size() = 1 and ALU.allInstances()->size() = 1 and SeatHeaterCircuitIntegrityError.allInstances()->size() = 1 and SeatHeaterCircuitIntegrityError.allInstances()->forAll(e|e.isLockingError = true) and SeatHeaterCircuitIntegrityError.allInstances()->forAll(e|e.isLockingError = false) ";

		new TimeoutCall(1000 * 10){
		    @Override
		    public void shouldTimeout() { // should time out
		    	ArrayList<ClassifierTuple> _result=test(1, 1000, query0,  SearchAlgorithmEnum.AVM, umlFile,path);
				String str = verifyResult(query0,_result);
				Assert.assertEquals("true",str);
		    }
		};
	}
	
	/**
	 * Without the contradictory clause the query is satisfiable, so a quick finish makes
	 * TimeoutCall's assertTrue fail with the expected AssertionError.
	 */
	@Test(expected=AssertionError.class)
	public void testNotTimeout() {
		String query0="BodySenseSystem.allInstances()->size() = 1 and RAM.allInstances()->size() = 1 and SFR.allInstances()->size() = 1 and ALU.allInstances()->size() = 1 and SeatHeaterCircuitIntegrityError.allInstances()->size() = 1 and SeatHeaterCircuitIntegrityError.allInstances()->forAll(e|e.isLockingError = true) ";

		new TimeoutCall(1000 * 10){
		    @Override
		    public void shouldTimeout() {
		    	ArrayList<ClassifierTuple> _result=test(1, 1000, query0,  SearchAlgorithmEnum.AVM, umlFile,path);
				String str = verifyResult(query0,_result);
				Assert.assertEquals("true",str);
		    }
		};
	}
	

}
