/*
 * Each test solves one query with AVM into a temporary folder, stores the tuples with
 * CreateXmlFile, and reads them back with ReadXmlFile. It then prints the solved and the read
 * tuples as lists of text lines and asserts that the lists are equal. Each test picks one of three
 * describing functions, so it compares only one kind of query data. These are collection
 * operations per tuple, object operations per object, or the constructs of each attribute used in
 * the query.
 */
package snt.oclsolver.xmlserialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Function;

import org.eclipse.uml2.uml.Property;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.distance.AttributeInQuery;
import snt.oclsolver.distance.AttributeInQueryConstructs;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * What a solve keeps on its tuples about the query (collection operations, object operations, the
 * attributes used in it) is read back from the XML file as CreateXmlFile stored it.
 */
public class ReadXmlFileTest {

	private static final String CASE_STUDY = "examples/Case Study/testclass.uml";

	/**
	 * Each test gets a fresh directory. The solve writes its object diagrams there, and the XML
	 * file goes there too.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Item's tuple holds select()->size() and exists() as two operations; their target property
	 * is read with the tuple's own class, and the first tuple has no earlier one.
	 */
	@Test
	public void readsCollectionOperationsOfEachTuple() throws Exception {
		assertReadBack("src/test/resources/models/Order.uml",
				"Order.allInstances()->forAll(o|o.items->select(i|i.qty>5)->size()>2 and o.items->exists(i|i.qty=3))",
				ReadXmlFileTest::collectionOperations);
	}

	@Test
	public void readsObjectOperations() throws Exception {
		// Multi.uml puts Car and Truck objects in their own tuples beside Vehicle, so the lines
		// come from several tuples.
		assertReadBack("src/test/resources/models/Multi.uml",
				"Vehicle.allInstances()->exists(v | v.oclIsTypeOf(Car) and v.speed > 10)",
				ReadXmlFileTest::objectOperations);
	}

	/**
	 * Two bounds on one attribute: each construct keeps its own precedence.
	 */
	@Test
	public void readsPrecedenceOfEachConstruct() throws Exception {
		assertReadBack(CASE_STUDY, "ProjectAccount.allInstances()->exists(p|p.balance>10 and p.balance<500)",
				ReadXmlFileTest::attributesInQuery);
	}

	@Test
	public void readsPropertyOfEachAttributeInQuery() throws Exception {
		assertReadBack(CASE_STUDY, "ProjectAccount.allInstances()->exists(p|p.balance=200 and p.leavesAvailed>3)",
				ReadXmlFileTest::attributesInQuery);
	}

	private void assertReadBack(String model, String query, Function<ArrayList<ClassifierTuple>, ArrayList<String>> describe)
			throws Exception {
		String dir = folder.getRoot().getPath();
		// Only 3 iterations are run. No test here calls verifyResult, so nothing depends on
		// whether the query was satisfied.
		ArrayList<ClassifierTuple> solved = ODGGUI.solve(model, query, "AVM", 3, dir);

		new CreateXmlFile(solved, dir).storeTuplesInXmlFile();
		// The read path must match the file name CreateXmlFile uses inside dir.
		ArrayList<ClassifierTuple> read = new ReadXmlFile(new File(dir, "xmlFile.xml").getPath()).retrieveTuplesFromXmlFile();

		// If both lists were empty, the equality below would pass without checking anything.
		assertFalse(describe.apply(solved).isEmpty());
		// List equality depends on order, so tuples, objects and constructs must come back in the
		// order they were stored.
		assertEquals(describe.apply(solved), describe.apply(read));
	}

	private static ArrayList<String> collectionOperations(ArrayList<ClassifierTuple> tuples) {
		ArrayList<String> lines = new ArrayList<String>();
		for (ClassifierTuple ct : tuples) {
			for (ClassifierAttributeInQueryOperations caiq : ct.getClassifierAttributeInQueryConstructs()) {
				// Every construct adds a line prefixed by its tuple, even when all three parts
				// below are null.
				String line = ct + " /";
				// Each part is null-checked on its own, because a construct may hold only some of
				// these operations.
				if (caiq.getBoac() != null) {
					line += " " + caiq.getBoac().getBooleanCollectionOperation() + names(caiq.getBoac().getCollectionTargetProperty())
							+ caiq.getBoac().getConstants();
				}
				if (caiq.getCollectionOp() != null) {
					line += " " + caiq.getCollectionOp().getCollectionOperation() + names(caiq.getCollectionOp().getCollectionTargetProperty());
				}
				if (caiq.getNoac() != null) {
					line += " " + caiq.getNoac().getnumericCollectionOperation();
				}
				lines.add(line);
			}
		}
		return lines;
	}

	private static ArrayList<String> objectOperations(ArrayList<ClassifierTuple> tuples) {
		ArrayList<String> lines = new ArrayList<String>();
		for (ClassifierTuple ct : tuples) {
			for (ClassifierValueTuple object : ct.getObjectTuples()) {
				// Objects with no object operations, or with an empty list, add no line.
				if (object.getObjOps() != null && !object.getObjOps().getBooleanOpList().isEmpty()) {
					lines.add(ct + " / " + object.getObjectName() + " / " + object.getObjOps().getClassName() + " "
							+ object.getObjOps().getBooleanOpList());
				}
			}
		}
		return lines;
	}

	/**
	 * One line per construct: the reader gives each construct an AttributeInQuery of its own.
	 */
	private static ArrayList<String> attributesInQuery(ArrayList<ClassifierTuple> tuples) {
		ArrayList<String> lines = new ArrayList<String>();
		for (ClassifierTuple ct : tuples) {
			for (AttributeInQuery aiq : ct.getTargetClass().getUmlPropertiesUsedInQuery()) {
				for (AttributeInQueryConstructs aiqc : aiq.getAIQC()) {
					lines.add(ct + " / " + aiq.getUmlProperty().getName() + " / " + aiqc.getBooleanOp() + " neg=" + aiqc.getNeg()
							+ " " + aiqc.getPrecedenceArray());
				}
			}
		}
		return lines;
	}

	/**
	 * Properties are reduced to their names, so lines compare by text and by the order of the
	 * target properties.
	 */
	private static ArrayList<String> names(ArrayList<Property> properties) {
		ArrayList<String> names = new ArrayList<String>();
		for (Property property : properties) {
			names.add(property.getName());
		}
		return names;
	}
}
