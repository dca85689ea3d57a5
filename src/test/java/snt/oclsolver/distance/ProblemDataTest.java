package snt.oclsolver.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.TempTuple;

/**
 * The problem and class-diagram data a solve builds: the model it loads, the classes counted as
 * subclasses, the query parts and the values kept for later query parts. Only the first case uses
 * the case study model, so a model URI left from another case can't pass for it.
 */
public class ProblemDataTest {

	private static final String MULTI = "src/test/resources/models/Multi.uml";
	// Phone extends Gadget, which extends Product (a subclass of Item) and Tagged.
	private static final String HIERARCHY = "src/test/resources/models/Hierarchy.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";

	private static ArrayList<String> classNames(ArrayList<ClassifierTuple> tuples) {
		ArrayList<String> names = new ArrayList<String>();
		for (ClassifierTuple ct : tuples)
			names.add(ct.getClassName());
		return names;
	}

	@Test
	public void absoluteModelPathIsLoaded() throws Exception {
		// An absolute path must load like a relative one.
		String model = new File("examples/Case Study/testclass.uml").getAbsolutePath();
		ArrayList<ClassifierTuple> result = ODGGUI.solve(model, "ProjectAccount.allInstances()->exists(p|p.balance=200)",
				"AVM", 20, DIAGRAMS);
		assertTrue(classNames(result).contains("ProjectAccount"));
	}

	@Test
	public void subclassThroughSecondOfTwoSuperclassesTakesPart() throws Exception {
		// Phone is an Item only transitively, through Gadget and then Product. It must still take
		// part in Item.allInstances().
		ArrayList<ClassifierTuple> result = ODGGUI.solve(HIERARCHY, "Item.allInstances()->exists(i|i.price > 5)", "AVM", 20,
				DIAGRAMS);
		assertTrue(classNames(result).contains("Phone"));
	}

	@Test
	public void classLookupAfterSolveListsEachTupleOnce() throws Exception {
		ODGGUI.solve(MULTI, "Vehicle.allInstances()->exists(v|v.speed > 5)", "AVM", 20, DIAGRAMS);
		// Vehicle tuples appear once each. Listing them again after the solve would raise the
		// count above 3.
		assertEquals(3, ClassDiagramTestData.getInstance().getClassifier("Vehicle").size());
	}

	@Test
	public void tempTuplesPairEachValueWithItsObject() throws Exception {
		ODGGUI.solve(MULTI, "Vehicle.allInstances()->size() = 2 and Vehicle.allInstances()->forAll(v|v.speed > 5)", "AVM",
				20, DIAGRAMS);
		// The size part keeps values for the later forAll part. Each value must pair with one
		// object name.
		assertTrue(!Problem.tempTuples.isEmpty());
		for (TempTuple tt : Problem.tempTuples)
			assertEquals(tt.toString(), tt.getValues().size(), tt.getObjectNames().size());
	}

	/**
	 * processProblem splits the query into parts twice; the second time must keep the parts of
	 * the first.
	 */
	@Test
	public void contextQueryWithOrKeepsItsParts() {
		String query = "context Vehicle inv: self.speed > 100 or Vehicle.allInstances()->exists(v|v.wheels = 4)";
		ExperimentUtil experimentUtil = new ExperimentUtil();
		// Statics left from earlier solves are cleared before the model loads, so this problem
		// starts empty.
		experimentUtil.resetStaticMembers();
		experimentUtil.loadModel(MULTI);
		ClassDiagramTestData.getInstance().reset(MULTI);
		FinalDriver driver = new FinalDriver();
		Problem p = new SimpleProblem(query, driver.getclassDiag(), driver.getObjDiag(), ClassDiagramTestData.umlFileURI,
				new ArrayList<ClassifierTuple>());
		// The whole query comes first, then each side of the "or", in order.
		assertEquals(Arrays.asList(query, "context Vehicle inv: self.speed > 100",
				"Vehicle.allInstances()->exists(v|v.wheels = 4)"), p.getQueryParts());
	}

	/**
	 * The select part has more operators than constants when AVM checks whether the Car tuple may
	 * grow.
	 */
	@Test
	public void sizeCheckOnPartWithMoreOperatorsThanConstants() throws Exception {
		// Passes when the solve does not throw; the result itself is not inspected.
		assertNotNull(ODGGUI.solve(MULTI,
				"Vehicle.allInstances()->exists(v|v.oclIsTypeOf(Car)) and Vehicle.allInstances()->select(v|v.speed > 5)->size() = 1",
				"AVM", 20, DIAGRAMS));
	}
}
