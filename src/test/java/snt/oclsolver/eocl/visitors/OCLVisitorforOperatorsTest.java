/*
 * Runs the solver with the AVM search on a model and a query, then evaluates the query on the
 * objects the search leaves. The queries mix includes, select, negation, let, boolean attributes
 * and navigations. Some tests assert that the result is "true"; others only require that solving
 * and evaluating finish without throwing. The last test also checks how the evaluator wrapper
 * splits a query into classes and attributes.
 */
package snt.oclsolver.eocl.visitors;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.uml2.uml.Property;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.QueryClass;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.experiment.ExperimentUtil;

/**
 * Solves queries whose operators, constants and navigations the visitor reads from the query.
 */
public class OCLVisitorforOperatorsTest {

	private static final String COMPANY = "src/test/resources/models/Company.uml";
	private static final String ORDERS = "src/test/resources/models/Order.uml";
	private static final String DOMAIN = "examples/iee/icst15/DomainModel.uml";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Output diagrams go into the temporary folder; iterations bounds the search, and the result
	 * is what verifyResult gives for the query on the current objects.
	 */
	private String solve(String model, String query, int iterations) throws Exception {
		ODGGUI.solve(model, query, "AVM", iterations, folder.getRoot().getAbsolutePath());
		return new ExperimentUtil().verifyResult(query);
	}

	@Test
	public void includesOnNavigatedCollection() throws Exception {
		assertEquals("true", solve(COMPANY, "Dept.allInstances()->exists(d|Employee.allInstances()->exists(e|d.staff->includes(e)))", 5));
	}

	/**
	 * The select's body navigates a classifier after the selected collection, and its size is
	 * compared.
	 */
	@Test
	public void comparisonOnSizeOfSelect() throws Exception {
		solve(COMPANY, "Dept.allInstances()->exists(d|d.staff->select(e|e.dept = d)->size() > 1)", 5);
	}

	/**
	 * The collection is a literal and the argument an attribute of the iterator's variable.
	 */
	@Test
	public void includesAttributeInLiteralCollection() throws Exception {
		solve(ORDERS, "Order.allInstances()->exists(o|o.items->exists(i|Set{1,5}->includes(i.qty)))", 5);
	}

	@Test
	public void negatedAttributeArgument() throws Exception {
		// e.age > -e.age holds only for positive ages, since at 0 both sides are equal.
		solve(COMPANY, "Employee.allInstances()->exists(e|e.age > -e.age)", 5);
	}

	@Test
	public void booleanAttributeAtEndOfQuery() throws Exception {
		assertEquals("true", solve(DOMAIN, "context SeatHeaterCircuitIntegrityError inv: not self.isLockingError", 50));
	}

	@Test
	public void booleanAttributeAsInvariant() throws Exception {
		assertEquals("true", solve(DOMAIN, "context SeatHeaterCircuitIntegrityError inv: self.isLockingError", 50));
	}

	@Test
	public void letBooleanVariable() throws Exception {
		String query = "let b : Boolean = false in SeatHeaterCircuitIntegrityError.allInstances()->exists(s|s.isLockingError = b)";
		assertEquals("true", solve(DOMAIN, query, 50));
		// The solve records constants in the static map, keyed by the full query; for this query
		// they are 0 and then the let's false.
		assertEquals(Arrays.asList(0, false), Problem.queryWithConstants.get(query));
	}

	/**
	 * "order" starts like the connective "or".
	 */
	@Test
	public void iteratorBodyNavigatesNameStartingWithOr() throws Exception {
		String query = "Order.allInstances()->exists(o|o.items->forAll(i|i.order = o))";
		// One iteration is enough because only the parse of the query is read afterwards, not the
		// values the search finds.
		ODGGUI.solve(ORDERS, query, "AVM", 1, folder.getRoot().getAbsolutePath());
		ArrayList<QueryClass> queryClasses = ClassDiagramTestData.getInstance().getIEOSWrapper()
				.traverseTreeForCLASSandATTRIBUTEInQueryAsQueryClass(query);
		// The first query class is the navigation to items, and the collection target property
		// read from its body must be order, so the name was kept whole and not cut at its leading
		// "or".
		ArrayList<Property> targets = ((ClassifierAttributeInQueryOperations) queryClasses.get(0).getAiqc()).getBoac()
				.getCollectionTargetProperty();
		assertEquals("items", queryClasses.get(0).getAttributeName());
		assertEquals("order", targets.get(0).getName());
	}
}
