/*
 * Lists the quantifiers, comparisons, collection operations and type checks a query can apply.
 */
package snt.oclsolver.distance;

public enum QueryType {
	NULL, All, Exists,IsUnique,One, GreaterThan, 
	GreaterThanEqual, LessThan, LessThanEqual,
	EqualTo, NotEqualTo, Includes, IncludesAll, Excludes,
	ExcludesAll, SelectAll,Negation, collect, sum, size, 
	// oclIsTypeOf and oclIsKindOf in oclAny
	oclIsTypeOf, oclIsKindOf};
