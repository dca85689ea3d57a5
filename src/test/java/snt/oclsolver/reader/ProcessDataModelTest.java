/*
 * Runs PreprocessDataModel and PostprocessDataModel on two fixture models and checks the file each
 * one saves with a single shared checker. processUMLModel returns the path of the saved model,
 * which checkSavedModel loads into a fresh EMF ResourceSet. It then asserts that Address has
 * become a class, that the model holds exactly two associations, and that Customer's address and
 * account attributes are ends of associations stored in that model, each with an opposite end
 * named customer.
 */
package snt.oclsolver.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;
import org.junit.Test;

/**
 * Pre- and postprocessing a model whose Customer has a data type attribute (Address) and a class
 * typed attribute (Account): the saved model has Address as a class and both attributes as ends
 * of associations stored in it.
 */
public class ProcessDataModelTest {

	private static final String MODEL = "src/test/resources/reader/CustomerModel.uml";
	/**
	 * Like MODEL, except that Customer's Account-typed attribute has no name.
	 */
	private static final String UNNAMED_MODEL = "src/test/resources/reader/UnnamedAttributeModel.uml";

	@Test
	public void preprocessTurnsDataTypesAndClassAttributesIntoAssociations() {
		checkSavedModel(new PreprocessDataModel(MODEL).processUMLModel());
	}

	@Test
	public void postprocessTurnsDataTypesAndClassAttributesIntoAssociations() {
		checkSavedModel(new PostprocessDataModel(MODEL).processUMLModel());
	}

	/**
	 * Customer's Account typed attribute has no name: it is named "account" after its type.
	 */
	@Test
	public void preprocessNamesUnnamedAttributeAfterItsType() {
		checkSavedModel(new PreprocessDataModel(UNNAMED_MODEL).processUMLModel());
	}

	@Test
	public void postprocessNamesUnnamedAttributeAfterItsType() {
		checkSavedModel(new PostprocessDataModel(UNNAMED_MODEL).processUMLModel());
	}

	private static void checkSavedModel(String path) {
		ResourceSet rs = new ResourceSetImpl();
		UMLResourcesUtil.init(rs);
		// A fresh ResourceSet makes the checks read the file on disk, not a model still held in
		// memory by the processor.
		Model model = (Model) rs.getResource(URI.createFileURI(new File(path).getAbsolutePath()), true).getContents().get(0);
		PackageableElement address = model.getPackagedElement("Address");
		// eClass must be exactly Class, so a DataType left unconverted fails here.
		assertEquals(UMLPackage.Literals.CLASS, address.eClass());
		org.eclipse.uml2.uml.Class customer = (org.eclipse.uml2.uml.Class) model.getPackagedElement("Customer");
		int associations = 0;
		for (PackageableElement element : model.getPackagedElements()) {
			if (element instanceof Association) {
				associations++;
			}
		}
		// Exactly two: one for address and one for account, so a missing or extra association
		// fails.
		assertEquals(2, associations);
		for (String end : new String[] {"address", "account"}) {
			// The attribute is looked up by name with any type, so in the unnamed model this finds
			// it only once it has been named account.
			Property property = customer.getOwnedAttribute(end, null);
			assertNotNull(end, property.getAssociation());
			// Identity with the loaded model shows that the association was saved inside this
			// model, not in some other resource.
			assertTrue(end + " association saved in the model", property.getAssociation().getModel() == model);
			assertEquals("customer", property.getOtherEnd().getName());
		}
		// The end keeps its type named Address, now the class that replaced the data type.
		assertEquals("Address", customer.getOwnedAttribute("address", null).getType().getName());
	}
}
