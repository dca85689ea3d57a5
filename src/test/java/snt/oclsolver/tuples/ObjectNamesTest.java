package snt.oclsolver.tuples;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;

/**
 * Objects the search adds after it deleted one get names that no object of the tuple has yet.
 */
public class ObjectNamesTest {

	private ClassifierTuple accounts;

	/** Three accounts, of which the search deleted the second. */
	@Before
	public void solveAndDeleteOne() throws Exception {
		ArrayList<ClassifierTuple> result = ODGGUI.solve("examples/Case Study/testclass.uml",
				"ProjectAccount.allInstances()->exists(p|p.balance=200)", "AVM", 100, "ObjectDiagramModel");
		accounts = result.get(0);
		// The solve may leave fewer than three accounts, so the tuple is topped up to three.
		accounts.createMoreObjects(3 - accounts.getObjectTuples().size(), null);
		// Removing the middle object, not the last, leaves the remaining names non-consecutive.
		accounts.deleteObject(accounts.getObjectName()[1]);
	}

	@Test
	public void singleObjectAfterDeletion() {
		accounts.createSingleObj(null);
		assertDistinctNames();
	}

	@Test
	public void moreObjectsAfterDeletion() {
		accounts.createMoreObjects(1, null);
		assertDistinctNames();
	}

	private void assertDistinctNames() {
		String[] names = accounts.getObjectName();
		// The set is as large as the array only when no name repeats, and the message lists the
		// names.
		assertEquals(Arrays.toString(names), names.length, new HashSet<String>(Arrays.asList(names)).size());
	}
}
