package snt.oclsolver.search;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;

/**
 * A size bound on a select over a multi-valued association end makes the fitness add objects to
 * the classifier tuple whose objects AVM is going through.
 */
public class ObjectsAddedWhileScoringTest {

	private static final String MODEL = "src/test/resources/models/Order.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";

	/**
	 * Only that the search gets through the tuple and writes its diagram: the query is seldom
	 * solved within this small budget.
	 */
	@Test
	public void selectSizeOnAssociationEnd() throws Exception {
		// The folder is shared and relative, so an earlier run's file must go before the isFile
		// check.
		new File(DIAGRAMS, "Object_Diagram_00.uml").delete();
		// 15 iterations keep the test short. Only the file written afterwards is checked.
		ODGGUI.solve(MODEL, "Order.allInstances()->forAll(o|o.items->select(i|i.qty>5)->size()>2)", "AVM", 15, DIAGRAMS);
		assertTrue(new File(DIAGRAMS, "Object_Diagram_00.uml").isFile());
	}
}
