package snt.oclsolver.strategies;

import java.util.ArrayList;

import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Scores a query whose collection operation has a simple predicate, i.e. one without "and", "or"
 * or "implies" (those are scored inline by FitnessCalculator).
 */
public interface OCLOperationStrategy {

	/**
	 * @param queryVariables the classifier tuples of the query, with their objects
	 * @param query the query (part) being solved
	 * @param fc the calculator that asks for the distance
	 * @param op the comparison the calculator handles: "" (forAll, exists), "=", ">=", "<=" or "<>"
	 * @return 0 exactly when the query holds on the objects, else a distance growing with how far
	 *         the objects are from making it hold
	 */
	double calculateDistance(ArrayList<ClassifierTuple> queryVariables, String query, FitnessCalculator fc, String op);

	/**
	 * The objects of the collection the operation is applied on, 'X.allInstances()': the objects of
	 * every query variable of the first variable's class or of its subclasses, whether reached
	 * through a role or not, as the evaluator holds them all. Objects of other classes are scored
	 * by descending from these.
	 */
	static ArrayList<ClassifierValueTuple> getCollectionObjects(ArrayList<ClassifierTuple> queryVariables) {
		// queryVariables must not be empty. Its first variable fixes the class of the collection.
		String className = queryVariables.get(0).getClassName();
		ArrayList<ClassifierValueTuple> objects = new ArrayList<ClassifierValueTuple>();
		for (ClassifierTuple ct : queryVariables) {
			// The variable's own class name matches ignoring case. A superclass name must match
			// exactly.
			if (ct.getClassName().equalsIgnoreCase(className) || ct.getSuperClassesNames().contains(className))
				objects.addAll(ct.getObjectTuples());
		}
		// Objects are kept in the order of the variables. An object found under two variables is
		// added twice.
		return objects;
	}
}
