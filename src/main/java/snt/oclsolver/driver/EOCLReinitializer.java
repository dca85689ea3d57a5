package snt.oclsolver.driver;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.search.Individual;

/**
 * Rebuilds the evaluator's state from the model and the object-data file, then puts the
 * individual's values back into it. Individual calls this every Refresh_Threshold evaluations.
 */
public class EOCLReinitializer {

	private static Logger logger = LogManager.getLogger();

	public EOCLReinitializer() {
	}

	/**
	 * Same steps as the SimpleProblem constructor: a fresh class diagram test data for the loaded
	 * model, its classes and objects from the data files, and no links. Problem.tempTuples is kept
	 * meanwhile, and the classes the test data was restricted to stay the same.
	 */
	public void reinitialize(Individual ind) {
		// The previous flag is restored in finally, so a failure or a nested call leaves it as it
		// was.
		boolean wasReinitialization = ClassDiagramTestData.isReinitialization;
		ClassDiagramTestData.isReinitialization = true;
		try {
			// Read before reset so the same restriction can be set again on the instance
			// afterwards.
			ArrayList<String> targetClasses = ClassDiagramTestData.getInstance().getTargetQueryClasses();
			ClassDiagramTestData.getInstance().reset(ClassDiagramTestData.umlFileURI);
			// The instance is fetched again after reset instead of reusing a reference taken
			// before it.
			ClassDiagramTestData cdtd = ClassDiagramTestData.getInstance();
			cdtd.setTargetQueryClasses(targetClasses);
			cdtd.initClassesAndEOCL();
			cdtd.removelinks();
			cdtd.updateObjectDiagram(ind.problem.getQueryVariables(), ind.problem.getQuery());
		} catch (Exception e) {
			// Failures are only logged; the individual continues with whatever state was rebuilt.
			logger.error(e);
		} finally {
			ClassDiagramTestData.isReinitialization = wasReinitialization;
		}
	}
}
