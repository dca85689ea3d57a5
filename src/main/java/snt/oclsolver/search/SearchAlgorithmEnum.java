package snt.oclsolver.search;

/**
 * Search algorithms selectable in SolverRunner. SEARCH_VARIANT is OpOEA, named "OpOEA" there.
 */
public enum SearchAlgorithmEnum {
	RANDOM,
	AVM,
	SSGA,
	SEARCH_VARIANT
}
