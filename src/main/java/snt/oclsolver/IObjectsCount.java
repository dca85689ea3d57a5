package snt.oclsolver;

import snt.oclsolver.tuples.ClassifierTuple;

/**
 * Gives an object count for a UML class within min and max, or for a classifier tuple.
 */
public interface IObjectsCount {
	
	int getObjectsCount(org.eclipse.uml2.uml.Class class1, int min, int max);
	int getObjectsCount(ClassifierTuple classifier);
}
