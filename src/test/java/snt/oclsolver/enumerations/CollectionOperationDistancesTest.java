package snt.oclsolver.enumerations;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.ocloperations.OCLOperation;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Distances of the operations on the collection an association end navigates to, on the objects a
 * short solve of the query leaves.
 */
public class CollectionOperationDistancesTest {

	private static final String ORDER = "src/test/resources/models/Order.uml";
	private static final String COMPANY = "src/test/resources/models/Company.uml";
	/** Order.items to Item (qty, price). */
	private static final String PRICED_ORDER = "src/test/resources/models/PricedOrder.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";

	/**
	 * The classifier tuple of the association end with this role, and the only operation of its
	 * constraint.
	 */
	private static ClassifierTuple roleTuple(String className, String role) {
		// Returns null when no end of the class has this role, and the caller's next call on it
		// throws NullPointerException.
		for (ClassifierTuple ct : ClassDiagramTestData.getInstance().getClassifier(className))
			if (role.equals(ct.getRoleeName()))
				return ct;
		return null;
	}

	private static OCLOperation lastOperation(ClassifierTuple ct) {
		// Only the first construct of the constraint is read, and its last precedence entry is
		// taken; an empty array throws IndexOutOfBoundsException.
		ArrayList<OCLOperation> ops = ct.getClassifierAttributeInQueryConstructs().get(0).getPrecedenceArray();
		return ops.get(ops.size() - 1);
	}

	/**
	 * collect takes the collected attribute of objects that have others too.
	 */
	@Test
	public void collectOneOfSeveralAttributes() throws Exception {
		String query = "Order.allInstances()->forAll(o|o.items->collect(i|i.qty)->sum()>5 and o.items->forAll(i|i.price>5))";
		ODGGUI.solve(PRICED_ORDER, query, "AVM", 50, DIAGRAMS);
		assertEquals(query, "true", new ExperimentUtil().verifyResult(query));
	}

	/**
	 * collect gives values, not objects: size() counts them.
	 */
	@Test
	public void sizeOfCollectedValues() throws Exception {
		ODGGUI.solve(ORDER, "Order.allInstances()->forAll(o|o.items->collect(i|i.qty)->size()>1)", "AVM", 5, DIAGRAMS);
	}

	/**
	 * The forAll is the first operand of "or" whether the other operand is short or long.
	 */
	@Test
	public void forAllBeforeAShortOperand() throws Exception {
		String query = "Order.allInstances()->forAll(o|o.items->forAll(i|i.qty>1) or true)";
		// Three iterations only build the tuples; the qty values are overwritten below, so the
		// distances do not depend on where the search stopped.
		ArrayList<ClassifierTuple> tuples = ODGGUI.solve(ORDER, query, "AVM", 3, DIAGRAMS);
		ClassifierTuple items = roleTuple("Item", "items");
		ArrayList<ClassifierValueTuple> objects = items.getObjectTuples();
		// Both values set below, 0 and -3, fail i.qty>1, so the inner forAll is false on these
		// objects.
		assertEquals(2, objects.size());
		((IntegerValueTuple) objects.get(0).getAttributeValues().get(0)).setValue(0);
		((IntegerValueTuple) objects.get(1).getAttributeValues().get(0)).setValue(-3);
		ClassifierValueTuple order = tuples.get(0).getObjectTuples().get(0);
		OCLOperation forAll = lastOperation(items);
		// The short operand is the literal true, while the long one is another forAll, which is
		// false here because 0 is not below 0.
		Object shortOperand = forAll.getClassifierDistance(new ArrayList<ClassifierValueTuple>(objects), false, order,
				"(o|o.items->forAll(i|i.qty>1) or true)", query);
		Object longOperand = forAll.getClassifierDistance(new ArrayList<ClassifierValueTuple>(objects), false, order,
				"(o|o.items->forAll(i|i.qty>1) or o.items->forAll(i|i.qty<0))", query);
		// The forAll's distance must be the same whatever follows "or".
		assertEquals(longOperand, shortOperand);
	}

	/**
	 * includes holds when any collected value equals the constant, not only the last one.
	 */
	@Test
	public void includesMatchesAnyCollectedValue() throws Exception {
		// One iteration is enough to build the includes operation; its distance is then taken on
		// plain values that are not from the solve.
		ODGGUI.solve(COMPANY, "Dept.allInstances()->forAll(d|d.staff->collect(e|e.age)->includes(20))", "AVM", 1, DIAGRAMS);
		OCLOperation includes = lastOperation(roleTuple("Employee", "staff"));
		ArrayList<Object> ages = new ArrayList<Object>(Arrays.asList(5, 20, 7));
		// 20 is the middle of three values, so a result of 0.0 shows that includes looks past the
		// last value.
		assertEquals(Arrays.asList(0.0), includes.getClassifierDistance(ages, false, null, "", ""));
	}
}
