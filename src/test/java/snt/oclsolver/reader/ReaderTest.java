package snt.oclsolver.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Reading back the object diagram that the solver saved gives the classes, objects and values of
 * the solver's result.
 */
public class ReaderTest {

	private static final String MODEL = "examples/Case Study/testclass.uml";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsSavedObjectDiagramAsSolverResult() throws Exception {
		String dir = folder.getRoot().getPath();
		// 500 iterations are enough for the equality on balance in this model.
		ArrayList<ClassifierTuple> solved = ODGGUI.solve(MODEL, "ProjectAccount.allInstances()->exists(p|p.balance=200)", "AVM", 500, dir);

		ArrayList<ClassifierTuple> read = new Reader(new File(dir, "Object_Diagram_00.uml").getPath(), MODEL).readObjectDiagram();

		// Guards against both lists being empty, which would make the equality below pass
		// vacuously.
		assertFalse(describe(solved).isEmpty());
		// The lists are not sorted here, so the reader must also keep the solver's order.
		assertEquals(describe(solved), describe(read));
	}

	/**
	 * A link of the Customer-Account association with a slot for its account end only: the
	 * customer and the account are still read.
	 */
	@Test
	public void readsDiagramWithLinkOfOneSlot() {
		ArrayList<ClassifierTuple> read = new Reader("src/test/resources/reader/OneSlotLinkDiagram.uml",
				"src/test/resources/xmlserialization/ShopModel.uml").readObjectDiagram();

		// The exact text fixes the order as well: the customer before the account.
		assertEquals("[Customer - null / customer1 [age - 30], Account - null / account1 [balance - 100]]",
				describe(read).toString());
	}

	private static ArrayList<String> describe(ArrayList<ClassifierTuple> tuples) {
		ArrayList<String> lines = new ArrayList<String>();
		for (ClassifierTuple ct : tuples) {
			for (ClassifierValueTuple object : ct.getObjectTuples()) {
				lines.add(ct + " / " + object.getObjectName() + " " + object.getAttributeValues());
			}
		}
		// Unlike the linked-diagram test, there is no sort, so order is part of the comparison.
		return lines;
	}
}
