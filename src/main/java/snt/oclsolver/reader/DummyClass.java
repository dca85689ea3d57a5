/*
 * Fixed-answer object counter: reports 10 for any UML class and bounds, 0 for any classifier
 * tuple.
 */
package snt.oclsolver.reader;

import snt.oclsolver.IObjectsCount;
import snt.oclsolver.tuples.ClassifierTuple;

public class DummyClass implements IObjectsCount {

	@Override
	public int getObjectsCount(org.eclipse.uml2.uml.Class umlClass, int upperValue, int lowerValue) {
		return 10;
	}
	
	@Override
	public int getObjectsCount(ClassifierTuple cTuple) {
		return 0;
	}

}
