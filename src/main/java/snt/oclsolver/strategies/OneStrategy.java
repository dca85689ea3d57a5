package snt.oclsolver.strategies;

import java.util.ArrayList;

import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Distance of 'collection->one(predicate)', i.e. of 'collection->select(predicate)->size() = 1':
 * with no satisfying object the closest one has to satisfy the predicate, with several all but one
 * have to stop satisfying it. The result is normalized.
 */
public class OneStrategy implements OCLOperationStrategy {

	@Override
	public double calculateDistance(ArrayList<ClassifierTuple> queryVariables, String query, FitnessCalculator fc, String op) {
		ObjectDistanceCalc odc = new ObjectDistanceCalc(query);
		ArrayList<Double> posDistances = new ArrayList<Double>();
		ArrayList<Double> negDistances = new ArrayList<Double>();
		for (ClassifierValueTuple cvt : OCLOperationStrategy.getCollectionObjects(queryVariables)) {
			// One calculator scores all objects, each with its positive and negative distance.
			ArrayList<Double> distances = odc.getSingleObjectdistance(cvt, null, null, "one");
			posDistances.add(distances.get(0));
			negDistances.add(distances.get(1));
		}
		// 'one' is a size check against 1 with the caller's op. An op outside the six comparisons
		// leaves the distance at 0.
		return new SelectWithSizeStrategy().getSizeDistance(posDistances, negDistances, op, 1);
	}
}
