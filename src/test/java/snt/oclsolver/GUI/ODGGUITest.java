/*
 * Solves an exists query with AVM and checks that ODGGUI.getRows turns the resulting tuples into
 * table rows showing the expected attribute or link. The tests match index 3 of a row against a
 * name and index 4 against a value.
 */
package snt.oclsolver.GUI;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import snt.oclsolver.tuples.ClassifierTuple;

public class ODGGUITest {

	@Test
	public void solveFillsTableRows() throws Exception {
		ArrayList<ClassifierTuple> result = ODGGUI.solve("examples/Case Study/testclass.uml",
				"ProjectAccount.allInstances()->exists(p|p.balance=200)", "AVM", 1000, "ObjectDiagramModel");
		boolean found = false;
		// found is or-ed over every row, so one matching row is enough; Integer.equals fails on a
		// Long or Double 200.
		for (Object[] row : ODGGUI.getRows(result))
			found |= "balance".equals(row[3]) && Integer.valueOf(200).equals(row[4]);
		assertTrue("a row shows balance 200", found);
	}

	/**
	 * Items and their order link both ways: the rows follow the link once and end.
	 */
	@Test
	public void rowsOfTwoWayLink() throws Exception {
		// Only 10 iterations: the assertion checks that a row shows the order link, not that the
		// query holds.
		ArrayList<ClassifierTuple> result = ODGGUI.solve("src/test/resources/models/Order.uml",
				"Order.allInstances()->exists(o|o.items->forAll(i|i.order = o))", "AVM", 10, "ObjectDiagramModel");
		boolean found = false;
		for (Object[] row : ODGGUI.getRows(result))
			found |= "order".equals(row[3]);
		assertTrue("a row shows the order link", found);
	}
}
