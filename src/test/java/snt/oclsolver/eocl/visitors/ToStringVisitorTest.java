/*
 * Builds, once for the whole class, an in-memory UML model with a Color enumeration and a Person
 * class that has attributes and a self-association, then parses OCL in the Person context and
 * prints it with ToStringVisitor. Most checks require the printed text to equal the input exactly,
 * so each input is already spelled the way the visitor writes: qualified type names, typed
 * iterator variables and spaced operators. The other checks cover the text of an invariant and of
 * an implicit collect.
 */
package snt.oclsolver.eocl.visitors;

import static org.junit.Assert.assertEquals;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.ocl.Environment;
import org.eclipse.ocl.expressions.OCLExpression;
import org.eclipse.ocl.uml.OCL;
import org.eclipse.ocl.uml.UMLEnvironmentFactory;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.CallOperationAction;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.SendSignalAction;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Parses OCL on a small class diagram and checks that the visitor writes the same OCL back.
 */
public class ToStringVisitorTest {

	private static OCL ocl;
	private static Class person;
	private static ToStringVisitor<Classifier, Operation, Property, EnumerationLiteral, Parameter, State,
			CallOperationAction, SendSignalAction, Constraint> visitor;

	@BeforeClass
	public static void setUp() {
		ResourceSet rs = new ResourceSetImpl();
		UMLResourcesUtil.init(rs);
		OCL.initialize(rs);
		Environment.Registry.INSTANCE.registerEnvironment(new UMLEnvironmentFactory(rs).createEnvironment());
		Package types = (Package) rs.getResource(URI.createURI(UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI), true)
				.getContents().get(0);
		Model model = UMLFactory.eINSTANCE.createModel();
		model.setName("M");
		Resource resource = rs.createResource(URI.createURI("mem:/m.uml"));
		resource.getContents().add(model);
		Enumeration color = model.createOwnedEnumeration("Color");
		color.createOwnedLiteral("red");
		person = model.createOwnedClass("Person", false);
		person.createOwnedAttribute("age", (PrimitiveType) types.getOwnedType("Integer"));
		person.createOwnedAttribute("name", (PrimitiveType) types.getOwnedType("String"));
		person.createOwnedAttribute("color", color);
		// friends is unbounded and owner holds at most one Person; only friends is navigated in
		// the queries below.
		person.createAssociation(true, AggregationKind.NONE_LITERAL, "friends", 0, -1, person,
				false, AggregationKind.NONE_LITERAL, "owner", 0, 1);
		ocl = OCL.newInstance(rs);
		visitor = new ToStringVisitor<Classifier, Operation, Property, EnumerationLiteral, Parameter, State,
				CallOperationAction, SendSignalAction, Constraint>(ocl.getEnvironment()) { };
	}

	/**
	 * Each call uses a fresh helper with Person as its context, so self in every query is a
	 * Person.
	 */
	private static String roundTrip(String query) throws Exception {
		OCL.Helper helper = ocl.createOCLHelper();
		helper.setContext(person);
		OCLExpression<Classifier> expression = helper.createQuery(query);
		return expression.accept(visitor);
	}

	private static void assertRoundTrip(String query) throws Exception {
		assertEquals(query, roundTrip(query));
	}

	@Test
	public void writesQueriesBackAsParsed() throws Exception {
		assertRoundTrip("self.age > 5 and self.name <> 'x'");
		// The visitor writes allInstances on the model-qualified type and gives each iterator
		// variable its type, so the input has to be written the same way.
		assertRoundTrip("M::Person.allInstances()->forAll(p : Person | p.age >= 0)");
		assertRoundTrip("self.friends->exists(f : Person | f.oclIsKindOf(M::Person))");
		assertRoundTrip("not self.friends->isEmpty() implies self.friends->size() = 2");
		assertRoundTrip("let x : Integer = 5 in self.age < x");
		assertRoundTrip("if self.age > 3 then 'a' else 'b' endif = 'a'");
		// The enumeration literal is written qualified with the model and enumeration names.
		assertRoundTrip("Set{1, 2..4}->includes(self.age) or self.color = M::Color::red");
		assertRoundTrip("self.friends->iterate(f : Person; acc : Integer = 0 | acc + f.age) > -1");
		assertRoundTrip("Tuple{a : Integer = 1}.a = 1");
	}

	@Test
	public void bracketsOperandsByPrecedence() throws Exception {
		// Brackets are kept only where precedence needs them: without them (self.age + 1) * 2
		// would read as self.age + 2, and 10 - (3 - self.age) as 7 - self.age.
		assertRoundTrip("(self.age + 1) * 2 = 10 - (3 - self.age)");
		assertRoundTrip("(self.age > 1 or self.age < 0) and not (self.age = 5)");
		// -(-2) has to keep its brackets, since "--" starts a comment in OCL.
		assertRoundTrip("(-self.age).abs() = -(-2)");
	}

	@Test
	public void writesInvariantWithContext() throws Exception {
		OCL.Helper helper = ocl.createOCLHelper();
		helper.setContext(person);
		Constraint invariant = helper.createInvariant("self.age > 0");
		// visitConstraint puts "context", the qualified context class and "inv:" in front of the
		// body.
		assertEquals("context M::Person inv: self.age > 0", visitor.visitConstraint(invariant));
	}

	@Test
	public void writesImplicitPartsExplicitly() throws Exception {
		// The shorthand friends.age is parsed as an implicit collect; the visitor writes it out
		// with its generated iterator temp1, so this case is not a round trip.
		assertEquals("self.friends->collect(temp1 : Person | temp1.age)->sum() > 3", roundTrip("self.friends.age->sum() > 3"));
	}
}
