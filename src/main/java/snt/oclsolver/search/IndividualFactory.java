/*
 * Creates and reshapes individuals according to a type string: "simple" yields SimpleIndividual
 * and "previous" yields ExistingIndividual, with each method returning null for a type it does not
 * handle. Both change methods draw new random values in place for integer, boolean and enumeration
 * attributes, and changePreviousIndividual skips classifier tuples listed as matching. Read-only
 * integers are reset to their default value. createOppositeIndividual mirrors each such value
 * within its range. Real and string attributes are left untouched by all of these.
 */
package snt.oclsolver.search;

import java.util.ArrayList;

import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.IPropertyTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Individual Factory
 *
 */
public class IndividualFactory {
	/**
	 * Must be set before any create call, since a null type makes the equals calls throw.
	 */
	private String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Individual createIndividual(IProblem p){
		Individual ind = null;
		if (type.equals("simple")){
			ind = new SimpleIndividual(p);
		}
		return ind;
	}
	
	/**
	 * Only the "previous" type produces an individual here; "simple" returns null.
	 */
	public Individual createIndividualWithPreviousSolution(IProblem p, ArrayList<ClassifierTuple> previousSolution){
		Individual ind = null;
		if (type.equals("previous")){
			ind = new ExistingIndividual(p,previousSolution);
		}
		return ind;
	}
	
	public void changePreviousIndividual(Individual ind){
		IProblem p = ind.problem;
		ArrayList<ClassifierTuple> classifiers = p.getQueryVariables();
		ArrayList<ClassifierTuple> matchingClassifiers = p.getMatchingTuples();
		
		for (ClassifierTuple ct : classifiers){
			// Tuples the problem reports as matching keep their values; membership uses
			// ClassifierTuple.equals.
			if (!matchingClassifiers.contains(ct)){
				ArrayList<ClassifierValueTuple> objects = ct.getObjectTuples();
				for (ClassifierValueTuple cObj : objects){
					ArrayList<ValueTuple> attVal = cObj.getAttributeValues();
					for (ValueTuple a_val:attVal){
						if (a_val instanceof IntegerValueTuple){
							IntegerValueTuple iVt = (IntegerValueTuple) a_val;
							IPropertyTuple iP = iVt.getRelatedProperty();
							IntegerTuple obj = (IntegerTuple) iP;
							// Read-only integers always get the default value and draw no random
							// number.
							if (iVt.isReadOnly()) {
								iVt.setValue(obj.getDefaultValue());
								continue;
							}
							int min = obj.getMin();
							int max = obj.getMax();
							int dif = max - min;
							// nextInt(dif + 1) gives 0..dif, so the value falls in [min, max]
							// inclusive; for min 3 and max 7 it calls nextInt(5) and yields 3 to
							// 7.
							int k = RandomGenerator.getGenerator().nextInt(dif + 1);
							int val = min + k;
							iVt.setValue(val);
						} else if (a_val instanceof BooleanValueTuple){
							BooleanValueTuple bVt = (BooleanValueTuple) a_val;
							boolean val = RandomGenerator.getGenerator().nextBoolean();
							bVt.setValue(val);
						} else if (a_val instanceof EnumerationValueTuple){
							EnumerationValueTuple eVt = (EnumerationValueTuple) a_val;
							EnumerationTuple et  = (EnumerationTuple) eVt.getRelatedProperty();
							int min = 0;
							// Picks a literal index from 0 to size-1 with equal chance, e.g. one
							// of 0..3 for four literals.
							int max = et.getLiterals().size()-1;
							int dif = max - min;
							int k = RandomGenerator.getGenerator().nextInt(dif + 1);
							int index = min + k;
							eVt.setValue(et.getLiterals().get(index));
						}
						}
				}
			}
		}
	}
	
	/**
	 * Same randomization as changePreviousIndividual, but over every classifier tuple with no
	 * matching check.
	 */
	public void changeIndividual(Individual prevInd){
		IProblem p = prevInd.problem;
		ArrayList<ClassifierTuple> classifiers = p.getQueryVariables();
		for (ClassifierTuple ct : classifiers){
			ArrayList<ClassifierValueTuple> objects = ct.getObjectTuples();
			for (ClassifierValueTuple cObj : objects){
				ArrayList<ValueTuple> attVal = cObj.getAttributeValues();
				for (ValueTuple a_val:attVal){
					if (a_val instanceof IntegerValueTuple){
						IntegerValueTuple iVt = (IntegerValueTuple) a_val;
						IPropertyTuple iP = iVt.getRelatedProperty();
						IntegerTuple obj = (IntegerTuple) iP;
						if (iVt.isReadOnly()) {
							iVt.setValue(obj.getDefaultValue());
							continue;
						}
						int min = obj.getMin();
						int max = obj.getMax();
						int dif = max - min;
						int k = RandomGenerator.getGenerator().nextInt(dif + 1);
						int val = min + k;
						iVt.setValue(val);
					} else if (a_val instanceof BooleanValueTuple){
						BooleanValueTuple bVt = (BooleanValueTuple) a_val;
						boolean val = RandomGenerator.getGenerator().nextBoolean();
						bVt.setValue(val);
					} else if (a_val instanceof EnumerationValueTuple){
						EnumerationValueTuple eVt = (EnumerationValueTuple) a_val;
						EnumerationTuple et  = (EnumerationTuple) eVt.getRelatedProperty();
						int min = 0;
						int max = et.getLiterals().size()-1;
						int dif = max - min;
						int k = RandomGenerator.getGenerator().nextInt(dif + 1);
						int index = min + k;
						eVt.setValue(et.getLiterals().get(index));
					}
					}
			}
		}
	}
	
	/**
	 * Values are mirrored on the new individual's problem; for "previous" that problem is the one
	 * held by initialInd, so initialInd's values change too.
	 */
	public Individual createOppositeIndividual(Individual initialInd) {
		Individual oppositeInd = null;
		if (type.equals("simple")){
			oppositeInd = new SimpleIndividual(initialInd);
		}else if (type.equals("previous")){
			oppositeInd = new ExistingIndividual(initialInd);
		}
		if (oppositeInd !=null)
			createOppositePoints(oppositeInd.problem.getQueryVariables());
		return oppositeInd;
	}

	private void createOppositePoints(ArrayList<ClassifierTuple> queryVariables) {
		for (ClassifierTuple ct : queryVariables){
			ArrayList<ClassifierValueTuple> objects = ct.getObjectTuples();
			for (ClassifierValueTuple cObj : objects){
				ArrayList<ValueTuple> attVal = cObj.getAttributeValues();
				for (ValueTuple a_val:attVal){
					if (a_val instanceof IntegerValueTuple){
						IntegerValueTuple iVt = (IntegerValueTuple) a_val;
						IPropertyTuple iP = iVt.getRelatedProperty();
						IntegerTuple obj = (IntegerTuple) iP;
						if (iVt.isReadOnly()) {
							iVt.setValue(obj.getDefaultValue());
							continue;
						}
						int min = obj.getMin();
						int max = obj.getMax();
						int current = iVt.getValue();
						// Reflects the value across the range: for min 0, max 10 and current 3 it
						// sets 7, so a value inside the range stays inside it.
						int val = min + max - current;
						iVt.setValue(val);
					} else if (a_val instanceof BooleanValueTuple){
						BooleanValueTuple bVt = (BooleanValueTuple) a_val;
						// The opposite of a boolean is its negation.
						boolean val = !bVt.getValue();
						bVt.setValue(val);
					} else if (a_val instanceof EnumerationValueTuple){
						EnumerationValueTuple eVt = (EnumerationValueTuple) a_val;
						EnumerationTuple et  = (EnumerationTuple) eVt.getRelatedProperty();
						int min = 0;
						int max = et.getLiterals().size()-1;
						int current = et.getLiterals().indexOf(eVt.getValue());
						// Mirrors the literal position: with four literals, index 1 becomes 2 and
						// index 0 becomes 3.
						int index = min + max - current;
						eVt.setValue(et.getLiterals().get(index));
					}
					}
			}
		}
		
	}
}
