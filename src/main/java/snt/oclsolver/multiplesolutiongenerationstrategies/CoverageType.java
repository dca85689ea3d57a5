/*
 * Names four coverage criteria for generating multiple solutions.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

public enum CoverageType {

	Clause_Coverage, Partition_Coverage, Composite_Coverage, Branch_Coverage;
}
