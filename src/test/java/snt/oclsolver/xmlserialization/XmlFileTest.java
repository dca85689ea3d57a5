package snt.oclsolver.xmlserialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * A solver result stored with CreateXmlFile and read with ReadXmlFile gives the same classes,
 * objects and values.
 */
public class XmlFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void storesAndReadsBackSolverResult() throws Exception {
		roundTrip("examples/Case Study/testclass.uml", "ProjectAccount.allInstances()->exists(p|p.balance=200)");
	}

	/**
	 * Linked objects are also listed by name under RelatedInstances, which must not be read as
	 * objects of their own.
	 */
	@Test
	public void storesAndReadsBackLinkedObjects() throws Exception {
		roundTrip("src/test/resources/xmlserialization/ShopModel.uml",
				"Customer.allInstances()->exists(c | c.account.balance = 100)");
	}

	private void roundTrip(String model, String query) throws Exception {
		String dir = folder.getRoot().getPath();
		// The temporary folder is used as the object diagram path and as the XML output folder.
		ArrayList<ClassifierTuple> solved = ODGGUI.solve(model, query, "AVM", 500, dir);

		new CreateXmlFile(solved, dir).storeTuplesInXmlFile();
		// The file name must match what CreateXmlFile writes into the folder.
		ArrayList<ClassifierTuple> read = new ReadXmlFile(new File(dir, "xmlFile.xml").getPath()).retrieveTuplesFromXmlFile();

		// This guards against two empty descriptions comparing equal.
		assertFalse(describe(solved).isEmpty());
		assertEquals(describe(solved), describe(read));
	}

	/**
	 * Classes, objects with their flags and primitive values. References between objects are left out: ReadXmlFile
	 * links a referenced object to one owner only.
	 */
	private static ArrayList<String> describe(ArrayList<ClassifierTuple> tuples) {
		ArrayList<String> lines = new ArrayList<String>();
		for (ClassifierTuple ct : tuples) {
			lines.add(ct.toString());
			for (ClassifierValueTuple object : ct.getObjectTuples()) {
				// The clone and inserted flags must survive the write and the read.
				lines.add(ct + " / " + object.getObjectName() + " clone=" + object.isClone() + " inserted=" + object.getInserted());
				for (ValueTuple value : object.getAttributeValues()) {
					if (value instanceof PrimitiveValueTuple) {
						lines.add(ct + " / " + object.getObjectName() + " / " + value);
					}
				}
			}
		}
		return lines;
	}
}
