package snt.oclsolver.search;

/**
 * Individual whose values are drawn at random over the whole problem; ExistingIndividual is its
 * sibling seeded from a previous solution.
 */
public class SimpleIndividual extends Individual {

	/**
	 * Binds the problem and gives every integer, boolean and enumeration value of its query
	 * variables a random value in its range. The problem is changed in place, not copied.
	 */
	public SimpleIndividual(IProblem p) {
		super(p);
		// Values are drawn through a new IndividualFactory, not the search's own factory.
		new IndividualFactory().changeIndividual(this);
	}

	/**
	 * Only binds the problem of the given individual and copies no values; the caller overwrites
	 * them afterwards, as createOppositePoints does.
	 */
	public SimpleIndividual(Individual initialInd) {
		super(initialInd.problem);
	}

	@Override
	public void preProcess() {

	}

	@Override
	public void postProces() {

	}

}
