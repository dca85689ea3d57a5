package snt.oclsolver.strategies;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.uml2.uml.Property;

import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;

/**
 * Distance of 'collection->select(predicate)->size() op n' and of 'collection->size() op n'. The
 * size is the number of objects that satisfy the predicate (all objects when there is none).
 * The distance counts the objects that still have to start or stop satisfying the predicate, plus
 * the normalized distance of the closest such objects, and is normalized.
 */
public class SelectWithSizeStrategy implements OCLOperationStrategy {

	/**
	 * False unless set through the constructor. Only then are satisfied value tuples marked for
	 * the search to skip.
	 */
	private boolean hasSizeOperation;

	public SelectWithSizeStrategy() {
		this.hasSizeOperation = false;
	}

	/**
	 * @param hasSizeOperation passed on to ObjectDistanceCalc, which then marks the value tuples it
	 *            finds satisfied so that the search leaves them alone
	 */
	public SelectWithSizeStrategy(boolean hasSizeOperation) {
		this.hasSizeOperation = hasSizeOperation;
	}

	@Override
	public double calculateDistance(ArrayList<ClassifierTuple> queryVariables, String query, FitnessCalculator fc, String op) {
		// ">=" and "<=" also stand for ">" and "<": the query's own comparison is its first operator
		String comparison = op;
		// Without operators, or with a first operator that has no symbol, op is used as given.
		ArrayList<QueryType> operators = Problem.queryWithOperators.get(query);
		if (operators != null && !operators.isEmpty()) {
			String first = toSymbol(operators.get(0));
			if (first != null)
				comparison = first;
		}
		// The count is the query's last constant. In "...->size() = 1" that is the 1. It must be
		// an Integer or the cast throws.
		ArrayList<Object> constants = Problem.queryWithConstants.get(query);
		int cons = (Integer) constants.get(constants.size() - 1);

		ObjectDistanceCalc odc = new ObjectDistanceCalc(query);
		odc.setHasSizeOperation(hasSizeOperation);
		ArrayList<Double> posDistances = new ArrayList<Double>();
		ArrayList<Double> negDistances = new ArrayList<Double>();
		for (ClassifierValueTuple cvt : OCLOperationStrategy.getCollectionObjects(queryVariables)) {
			ArrayList<Double> distances = odc.getSingleObjectdistance(cvt, null, null, "select");
			posDistances.add(distances.get(0));
			negDistances.add(distances.get(1));
		}
		return getSizeDistance(posDistances, negDistances, comparison, cons);
	}

	/**
	 * Returns the objects whose distance to the predicate is 0.
	 */
	public ArrayList<ClassifierValueTuple> getStaisfyingObjs(ArrayList<ClassifierValueTuple> cvTuples, ArrayList<Property> propsList,
			ClassifierValueTuple cvtParam, String opName) {
		ArrayList<ClassifierValueTuple> satisfyingObjs = new ArrayList<ClassifierValueTuple>();
		ObjectDistanceCalc odc = new ObjectDistanceCalc(opName);
		odc.setHasSizeOperation(hasSizeOperation);
		for (ClassifierValueTuple cvt : cvTuples) {
			// Only an exact 0 counts as satisfying; any positive distance, however small, does
			// not.
			if (odc.getSingleObjectdistance(cvt, propsList, cvtParam, opName).get(0) == 0)
				satisfyingObjs.add(cvt);
		}
		return satisfyingObjs;
	}

	/**
	 * Distance for "number of satisfying objects comparison cons". An object satisfies the
	 * predicate when its positive distance is 0; its negative distance is how far it is from no
	 * longer satisfying it.
	 * 
	 * @param comparison one of "=", "<>", "<", "<=", ">", ">="
	 */
	double getSizeDistance(ArrayList<Double> posDistances, ArrayList<Double> negDistances, String comparison, int cons) {
		ArrayList<Double> toSatisfy = new ArrayList<Double>();
		ArrayList<Double> toViolate = new ArrayList<Double>();
		for (int i = 0; i < posDistances.size(); i++) {
			// Satisfying objects are candidates to violate and contribute their negative distance.
			// All others are candidates to satisfy.
			if (posDistances.get(i) == 0)
				toViolate.add(negDistances.get(i));
			else
				toSatisfy.add(posDistances.get(i));
		}
		// The size compared is the number of satisfying objects, not the number of objects.
		int size = toViolate.size();

		double distance = 0d;
		if (comparison.equals(">")) {
			// "> 2" needs at least 3. With size 1 two more objects must satisfy. With toSatisfy
			// [3, 1, 7] that gives 2 + normalize(1 + 3).
			distance = more(cons + 1 - size, toSatisfy);
		} else if (comparison.equals(">=")) {
			distance = more(cons - size, toSatisfy);
		} else if (comparison.equals("<")) {
			// "< cons" allows at most cons - 1. With size 3 and cons 2, two objects must stop
			// satisfying.
			distance = fewer(size - cons + 1, toViolate);
		} else if (comparison.equals("<=")) {
			distance = fewer(size - cons, toViolate);
		} else if (comparison.equals("=")) {
			// Below the count objects are added; otherwise they are removed. When size equals
			// cons, fewer(0) gives 0.
			if (size < cons)
				distance = more(cons - size, toSatisfy);
			else
				distance = fewer(size - cons, toViolate);
		} else if (comparison.equals("<>")) {
			// one object has to change, in whichever direction some object can take
			if (size == cons) {
				// With no objects at all both lists are empty. Then size 0 equals cons 0, and this
				// scores 1 + normalize(0).
				if (toSatisfy.isEmpty())
					distance = fewer(1, toViolate);
				else if (toViolate.isEmpty())
					distance = more(1, toSatisfy);
				else
					distance = Math.min(more(1, toSatisfy), fewer(1, toViolate));
			}
		}
		// A comparison not handled above leaves the distance at 0, i.e. "holds".
		return IntegerDistanceCalculator.normalize(distance);
	}

	/**
	 * n objects have to start satisfying the predicate: n plus the normalized distance of the n
	 * closest ones (fewer when there are not enough objects). 0 when n <= 0.
	 */
	private double more(int n, ArrayList<Double> toSatisfy) {
		if (n <= 0)
			return 0d;
		// When fewer than n objects can change, n is still added in full. Only the sum covers just
		// the objects there are.
		return n + IntegerDistanceCalculator.normalize(sumOfSmallest(n, toSatisfy));
	}

	/**
	 * n objects have to stop satisfying the predicate. 0 when n <= 0.
	 */
	private double fewer(int n, ArrayList<Double> toViolate) {
		if (n <= 0)
			return 0d;
		return n + IntegerDistanceCalculator.normalize(sumOfSmallest(n, toViolate));
	}

	private double sumOfSmallest(int n, ArrayList<Double> distances) {
		// A copy is sorted so the caller's list keeps its order.
		ArrayList<Double> sorted = new ArrayList<Double>(distances);
		Collections.sort(sorted);
		double sum = 0d;
		for (int i = 0; i < n && i < sorted.size(); i++)
			sum += sorted.get(i);
		return sum;
	}

	private String toSymbol(QueryType qt) {
		switch (qt) {
		case GreaterThan:
			return ">";
		case GreaterThanEqual:
			return ">=";
		case LessThan:
			return "<";
		case LessThanEqual:
			return "<=";
		case EqualTo:
			return "=";
		case NotEqualTo:
			return "<>";
		default:
			// Other query types yield null, so the comparison from op is kept.
			return null;
		}
	}
}
