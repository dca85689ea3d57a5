package snt.oclsolver.multiplesolutiongenerationstrategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.ocl.ParserException;
import org.eclipse.ocl.helper.OCLHelper;
import org.eclipse.ocl.uml.OCL;
import org.eclipse.ocl.uml.UMLEnvironmentFactory;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.eocl.OCLEvaluatorUtil;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.tuples.ClassifierTuple;

/**
 * Base of the strategy tests: loads the test model the way a caller does before solving, and checks
 * the object diagrams a strategy saved by evaluating the query parts on them with Eclipse OCL.
 */
public abstract class SolutionChecks {

	/** Vehicle (speed, wheels, color : Color) with subclasses Car and Truck, Garage (capacity). */
	public static final String MODEL = "src/test/resources/models/Multi.uml";

	/**
	 * A fresh folder per test, so diagrams saved by one test never count in another test's
	 * listing.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Folder the strategies save their object diagrams in. */
	protected String diagrams;

	/**
	 * Vehicle (speed, wheels, lifetime, active : Boolean, color : Color, fuel : Fuel) with
	 * subclasses Car and Truck, Garage (capacity, vehicles : Vehicle[*]).
	 */
	public static final String FLEET = "src/test/resources/models/Fleet.uml";

	@Before
	public void loadModel() {
		// Set before the model loads, since the strategies save into this folder.
		diagrams = folder.getRoot().getAbsolutePath();
		useModel(MODEL);
	}

	/** Loads another test model, as a caller does before solving on it. */
	protected void useModel(String model) {
		// The order matters: static state is reset first, then the model is loaded, then the
		// runner is reset on it, so no state of an earlier model remains.
		new ExperimentUtil().resetStaticMembers();
		new ExperimentUtil().loadModel(model);
		new SolverRunner().reset(model);
	}

	/**
	 * One result and one saved diagram per query part, and each part holds on one of the diagrams
	 * while each diagram satisfies one of the parts.
	 */
	protected void assertOneSolutionPerPart(ArrayList<ArrayList<ClassifierTuple>> results, String... parts)
			throws ParserException {
		// The count of results and the count of saved files must both equal the count of parts.
		assertEquals(parts.length, results.size());
		// Only .uml files count, so other files in the folder are ignored.
		File[] saved = folder.getRoot().listFiles((dir, name) -> name.endsWith(".uml"));
		assertEquals(parts.length, saved.length);
		boolean[] covered = new boolean[parts.length];
		for (File diagram : saved) {
			boolean matched = false;
			for (int p = 0; p < parts.length; p++) {
				// There is no break: a diagram that satisfies several parts marks all of them as
				// covered.
				if (holds(diagram, parts[p])) {
					covered[p] = true;
					matched = true;
				}
			}
			assertTrue(diagram.getName() + " satisfies none of " + Arrays.toString(parts), matched);
		}
		// Together with the equal counts, every part must be met by some diagram.
		for (int p = 0; p < parts.length; p++)
			assertTrue("no diagram satisfies " + parts[p], covered[p]);
	}

	/** The query holds on every diagram saved. */
	protected void assertHoldsOnAll(String query) throws ParserException {
		for (File diagram : folder.getRoot().listFiles((dir, name) -> name.endsWith(".uml")))
			assertTrue(query + " on " + diagram.getName(), holds(diagram, query));
	}

	/**
	 * Evaluates a query on the instances of a saved object diagram. "X.allInstances()..." is
	 * evaluated once; "context X inv: body" must hold on every instance of X.
	 */
	static boolean holds(File diagram, String query) throws ParserException {
		// makes sure the OCL environment the tuple types need is registered
		OCLEvaluatorUtil.getResourceSet();
		ResourceSet rs = new ResourceSetImpl();
		UMLResourcesUtil.init(rs);
		org.eclipse.uml2.uml.Package model = (org.eclipse.uml2.uml.Package) rs
				.getResource(URI.createFileURI(diagram.getAbsolutePath()), true).getContents().get(0);
		boolean isContext = query.trim().startsWith("context ");
		// For "context Car inv: ..." this takes the second token, "Car". Otherwise it takes the
		// text before the first dot, e.g. "Vehicle" from "Vehicle.allInstances()...".
		String className = isContext ? query.trim().split("\\s+")[1]
				: query.substring(0, query.indexOf('.')).trim();
		// The body is everything after the first colon, so a "::" in the context part would cut it
		// too early.
		String body = isContext ? query.substring(query.indexOf(':') + 1) : query;
		Classifier context = (Classifier) model.getOwnedType(className);
		OCL ocl = OCL.newInstance(new UMLEnvironmentFactory(rs));
		OCLHelper<Classifier, Operation, Property, Constraint> helper = ocl.createOCLHelper();
		helper.setContext(context);
		org.eclipse.ocl.expressions.OCLExpression<Classifier> expression = helper.createQuery(body);
		int evaluated = 0;
		for (PackageableElement element : model.getPackagedElements()) {
			if (element instanceof InstanceSpecification) {
				InstanceSpecification object = (InstanceSpecification) element;
				// Only the first classifier of an instance is checked against the context.
				if (isContext && !object.getClassifiers().get(0).conformsTo(context))
					continue;
				// A null or non-Boolean result fails, the same as false.
				if (!Boolean.TRUE.equals(ocl.evaluate(object, expression)))
					return false;
				evaluated++;
				// An allInstances query does not depend on self, so one evaluation on the first
				// instance is enough.
				if (!isContext)
					break;
			}
		}
		// A diagram with no instance to evaluate gives false, not a vacuous true.
		return evaluated > 0;
	}
}
