/*
 * Builds a one-class UML model in memory, parses an OCL query over a self-association whose
 * "owner" end the association owns, and checks the text the visitor returns for that query. No
 * model file is read: the resource set is set up first, the primitive types come from its library,
 * and the class, attribute and association are made through the UML2 factory.
 */
package snt.oclsolver.eocl.visitors;

import static org.junit.Assert.assertEquals;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.ocl.expressions.OCLExpression;
import org.eclipse.ocl.uml.OCL;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;
import org.junit.Test;

/**
 * The tracing visitor writes a query that navigates an association end the association owns.
 */
public class OCLVisitorTest {

	@Test
	public void navigatesEndOwnedByAssociation() throws Exception {
		ResourceSet rs = new ResourceSetImpl();
		// Both setup calls must run before the primitive types library is fetched from rs, because
		// that library's URI is resolved through the registrations they add.
		UMLResourcesUtil.init(rs);
		OCL.initialize(rs);
		org.eclipse.uml2.uml.Package types = (org.eclipse.uml2.uml.Package) rs
				.getResource(URI.createURI(UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI), true).getContents().get(0);
		Model model = UMLFactory.eINSTANCE.createModel();
		model.setName("M");
		rs.createResource(URI.createURI("mem:/m.uml")).getContents().add(model);
		Class person = model.createOwnedClass("Person", false);
		person.createOwnedAttribute("age", (PrimitiveType) types.getOwnedType("Integer"));
		// An upper bound of -1 means unlimited, so friends is a collection while owner holds at
		// most one Person.
		Association friendship = person.createAssociation(true, AggregationKind.NONE_LITERAL, "friends", 0, -1,
				person, true, AggregationKind.NONE_LITERAL, "owner", 0, 1);
		Property owner = friendship.getMemberEnd("owner", null);
		// Adding owner to the association's owned ends moves it out of Person's attributes, which
		// is the case this test is about.
		friendship.getOwnedEnds().add(owner);

		OCL ocl = OCL.newInstance(rs);
		OCL.Helper helper = ocl.createOCLHelper();
		helper.setContext(person);
		OCLExpression<Classifier> query = helper.createQuery("self.owner.age > 0");
		// The visitor writes ">" as a call on its left operand, so the expected text differs from
		// the infix query that was parsed.
		assertEquals("self.owner.age.>(0)", query.accept(OCLVisitor.getInstance(ocl.getEnvironment())));
	}
}
