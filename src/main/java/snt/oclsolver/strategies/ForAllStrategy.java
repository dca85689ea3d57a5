package snt.oclsolver.strategies;

import java.util.ArrayList;

import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.tuples.ClassifierTuple;

/**
 * Distance of 'collection->forAll(predicate)': every object has to satisfy the predicate, so the
 * distances of all objects are summed. The caller normalizes the sum.
 */
public class ForAllStrategy implements OCLOperationStrategy {

	@Override
	public double calculateDistance(ArrayList<ClassifierTuple> queryVariables, String query, FitnessCalculator fc, String op) {
		ObjectDistanceCalc odc = new ObjectDistanceCalc(query);
		// A single calculator scores every object here. Only the positive entry is returned; the
		// negative entry is unused.
		ArrayList<Double> distances = odc.getObjectsdistance(OCLOperationStrategy.getCollectionObjects(queryVariables), null, null, "forall");
		return distances.get(0);
	}
}
