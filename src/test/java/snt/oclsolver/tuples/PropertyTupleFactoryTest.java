package snt.oclsolver.tuples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import snt.oclsolver.GUI.ODGGUI;

/**
 * Property tuples are made for the attributes of the classes of a query: attributes of a type
 * that is not a class of the diagram, and association ends whose type is an abstract class.
 */
public class PropertyTupleFactoryTest {

	/** Vehicle is abstract; its subclasses Cargo and Carrier share their first three letters. */
	private static final String FLEET = "src/test/resources/tuples/Fleet.uml";
	private static final String DIAGRAMS = "ObjectDiagramModel";

	/** Customer has an attribute whose type, Address, is a data type. */
	@Test
	public void attributeOfTypeOutsideClassDiagram() throws Exception {
		ArrayList<ClassifierTuple> result = ODGGUI.solve("src/test/resources/reader/CustomerModel.uml",
				"Customer.allInstances()->exists(c|c.age=3)", "AVM", 200, DIAGRAMS);
		// A row reads class, object, attribute type, attribute name, value. The full row text is
		// the message.
		assertTrue(rows(result), rows(result).contains("[Customer, customer1, Integer, age, 3]"));
	}

	/** Each subclass of the abstract end type gets an object of its own class. */
	@Test
	public void subclassesSharingFirstLetters() throws Exception {
		// Five iterations are enough, since only the shape of the tuples is checked, not whether
		// the query was solved.
		ArrayList<ClassifierTuple> result = ODGGUI.solve(FLEET, "Garage.allInstances()->exists(g|g.vehicle.speed=5)", "AVM", 5, DIAGRAMS);
		ArrayList<String> classes = new ArrayList<String>();
		for (ClassifierTuple ct : result) {
			for (ClassifierValueTuple object : ct.getObjectTuples()) {
				// An object filed under another class's tuple fails here, with the object's name
				// as the message.
				assertEquals(object.getObjectName(), ct.getClassName(), object.getOwningTuple().getClassName());
			}
			// Only tuples that received objects count as present.
			if (!ct.getObjectTuples().isEmpty())
				classes.add(ct.getClassName());
		}
		assertTrue(classes.toString(), classes.containsAll(Arrays.asList("Cargo", "Carrier")));
		assertFalse(rows(result).isEmpty());
	}

	/** Depot has an end of the same name and abstract type as Garage. */
	@Test
	public void secondOwnerOfAbstractEnd() throws Exception {
		ArrayList<ClassifierTuple> result = ODGGUI.solve(FLEET, "Depot.allInstances()->exists(d|d.vehicle.speed=7)", "AVM", 5, DIAGRAMS);
		// Depot's end gets an object of the subclass Cargo, with no value set.
		assertTrue(rows(result), rows(result).contains("[Depot, depot1, Cargo, vehicle, null]"));
	}

	private static String rows(ArrayList<ClassifierTuple> result) {
		StringBuilder text = new StringBuilder();
		for (Object[] row : ODGGUI.getRows(result))
			text.append(Arrays.toString(row)).append('\n');
		return text.toString();
	}
}
