package snt.oclsolver.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * The object diagram of a solution with linked objects holds the links, so reading it back gives
 * the objects reached through an association too.
 */
public class LinkedDiagramReaderTest {

	private static final String MODEL = "src/test/resources/xmlserialization/ShopModel.uml";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsLinkedObjectsOfSavedDiagramBack() throws Exception {
		String dir = folder.getRoot().getPath();
		// The query navigates c.account, so the solution needs linked Account objects.
		ArrayList<ClassifierTuple> solved = ODGGUI.solve(MODEL, "Customer.allInstances()->forAll(c | c.account.balance > 50)", "AVM", 300, dir);

		// Object_Diagram_00.uml is the name of the first diagram the solve saves.
		ArrayList<ClassifierTuple> read = new Reader(new File(dir, "Object_Diagram_00.uml").getPath(), MODEL).readObjectDiagram();

		ArrayList<String> expected = describe(solved);
		// Checked on the solver's own result, so the comparison below cannot pass while the linked
		// objects are missing from both lists.
		assertTrue(expected.toString(), expected.stream().anyMatch(line -> line.startsWith("Account :: account : Customer / ")));
		assertEquals(expected, describe(read));
	}

	/**
	 * One line per object, with its tuple and values, sorted: the reader lists the tuples in
	 * another order.
	 */
	private static ArrayList<String> describe(ArrayList<ClassifierTuple> tuples) {
		ArrayList<String> lines = new ArrayList<String>();
		for (ClassifierTuple ct : tuples) {
			for (ClassifierValueTuple object : ct.getObjectTuples()) {
				lines.add(ct + " / " + object.getObjectName() + " " + object.getAttributeValues());
			}
		}
		Collections.sort(lines);
		return lines;
	}
}
