package snt.oclsolver.strategies;

import java.util.ArrayList;

import org.eclipse.uml2.uml.Property;

import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Distance of 'collection->exists(predicate)': one satisfying object is enough, so the distance is
 * that of the object closest to satisfying the predicate. The caller normalizes it.
 */
public class ExistsStrategy implements OCLOperationStrategy {

	/**
	 * Distance given when there is no object at all: one object is missing.
	 */
	private static final double NO_OBJECT = 1d;

	@Override
	public double calculateDistance(ArrayList<ClassifierTuple> queryVariables, String query, FitnessCalculator fc, String op) {
		// Only the positive entry counts here: exists holds as soon as one object satisfies the
		// predicate.
		return getMinObjDistance(query, OCLOperationStrategy.getCollectionObjects(queryVariables), null, null, "exists").get(0);
	}

	/**
	 * Returns [positive, negative] for exists over the objects: the positive entry is the smallest
	 * object distance, the negative one (all objects violate the predicate) is the sum of the
	 * objects' negated distances.
	 */
	public ArrayList<Double> getMinObjDistance(ArrayList<ClassifierValueTuple> cvTuples, ArrayList<Property> propsList,
			ClassifierValueTuple cvtParam, String part) {
		return getMinObjDistance(part, cvTuples, propsList, cvtParam, part);
	}

	/**
	 * Each object is scored by a calculator of its own: a calculator descends into a linked object
	 * only once, so objects sharing a linked object would otherwise score 0 after the first.
	 */
	private ArrayList<Double> getMinObjDistance(String query, ArrayList<ClassifierValueTuple> cvTuples,
			ArrayList<Property> propsList, ClassifierValueTuple cvtParam, String part) {
		// An empty collection keeps this value, so it scores 1: one object has to be created.
		double minPos = NO_OBJECT;
		double sumNeg = 0d;
		boolean first = true;
		for (ClassifierValueTuple cvt : cvTuples) {
			ArrayList<Double> distances = new ObjectDistanceCalc(query).getSingleObjectdistance(cvt, propsList, cvtParam, part);
			// The first object always replaces NO_OBJECT, even when its distance is above 1; only
			// later objects must be closer.
			if (first || distances.get(0) < minPos) {
				minPos = distances.get(0);
				first = false;
			}
			// Negated distances are summed over every object; an empty collection gives 0.
			sumNeg += distances.get(1);
		}
		ArrayList<Double> result = new ArrayList<Double>();
		result.add(minPos);
		result.add(sumNeg);
		return result;
	}
}
