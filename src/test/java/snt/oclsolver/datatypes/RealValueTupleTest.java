/*
 * Reads an object diagram and checks that its first object prints one real attribute, level, with
 * value 2.5.
 */
package snt.oclsolver.datatypes;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import snt.oclsolver.reader.Reader;
import snt.oclsolver.tuples.ClassifierTuple;

/**
 * Reading an object diagram keeps the value of a real attribute.
 */
public class RealValueTupleTest {

	@Test
	public void readsRealValueOfObjectDiagram() {
		String diagram = "src/test/resources/tuples/TankDiagram.uml";
		// The same path is given as both Reader arguments.
		ArrayList<ClassifierTuple> read = new Reader(diagram, diagram).readObjectDiagram();
		assertEquals("[level - 2.5]", read.get(0).getObjectTuples().get(0).getAttributeValues().toString());
	}
}
