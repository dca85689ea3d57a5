/*
 * Builds a search individual whose attribute values are seeded from an earlier solution. The
 * two-argument constructor pairs each previous classifier tuple with every equal query variable of
 * the problem, then pairs equal object tuples inside them and copies values attribute by
 * attribute. The one-argument constructor takes only the problem of another individual and copies
 * no values. The pre- and post-processing hooks do nothing here.
 */
package snt.oclsolver.search;

import java.util.ArrayList;

import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.RealValueTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

public class ExistingIndividual extends Individual {

	/**
	 * The new individual holds the same problem object as initialInd, not a copy, so any change
	 * made through it also shows in initialInd; fitness is not carried over.
	 */
	public ExistingIndividual(Individual initialInd) {
		super(initialInd.problem);
 
	}
	public ExistingIndividual(IProblem p, ArrayList<ClassifierTuple>  previousSolution ) {
		super(p);
		for (ClassifierTuple previous:previousSolution){
			for (ClassifierTuple current:p.getQueryVariables()){
				// Matching relies on ClassifierTuple.equals, so one previous tuple updates every
				// query variable equal to it.
				if (current.equals(previous)){
					updateInnerDetails(current,previous);
				}
			}
		}
	}

	/**
	 * Values are written in place into the tuples of the current problem; previous tuples are only
	 * read.
	 */
	private void updateInnerDetails(ClassifierTuple current,
			ClassifierTuple previous) {
			for (ClassifierValueTuple currentCvt:current.getObjectTuples()){
				for (ClassifierValueTuple previousCvt:previous.getObjectTuples()){
					if (currentCvt.equals(previousCvt)){
						for (ValueTuple currentVt:currentCvt.getAttributeValues()){
							for (ValueTuple previousVt:previousCvt.getAttributeValues()){
								// Attributes pair by role name, and a value is copied only when
								// both sides are the same kind, so an Integer attribute paired
								// with a Real one stays unchanged.
								if (previousVt.getRelatedProperty().getRoleeName().equals(currentVt.getRelatedProperty().getRoleeName())){
									if (previousVt instanceof IntegerValueTuple && currentVt instanceof IntegerValueTuple){
										IntegerValueTuple prev_ivt=(IntegerValueTuple)previousVt;
										IntegerValueTuple curr_ivt=(IntegerValueTuple)currentVt;
										curr_ivt.setValue(prev_ivt.getValue());
									}else if (previousVt instanceof RealValueTuple && currentVt instanceof RealValueTuple){
										RealValueTuple prev_ivt=(RealValueTuple)previousVt;
										RealValueTuple curr_ivt=(RealValueTuple)currentVt;
										curr_ivt.setValue(prev_ivt.getValue());
									}else if (previousVt instanceof StringValueTuple && currentVt instanceof StringValueTuple){
										StringValueTuple prev_ivt=(StringValueTuple)previousVt;
										StringValueTuple curr_ivt=(StringValueTuple)currentVt;
										curr_ivt.setValue(prev_ivt.getValue());
									}else if (previousVt instanceof BooleanValueTuple && currentVt instanceof BooleanValueTuple){
										BooleanValueTuple prev_ivt=(BooleanValueTuple)previousVt;
										BooleanValueTuple curr_ivt=(BooleanValueTuple)currentVt;
										curr_ivt.setValue(prev_ivt.getValue());
									}else if (previousVt instanceof EnumerationValueTuple && currentVt instanceof EnumerationValueTuple){
										EnumerationValueTuple prev_ivt=(EnumerationValueTuple)previousVt;
										EnumerationValueTuple curr_ivt=(EnumerationValueTuple)currentVt;
										// Enumeration values are copied by literal name, looked up
										// among the current property's literals, so the stored
										// literal belongs to the current model; if no name
										// matches, the current value is left as it was.
										EnumerationLiteral value= prev_ivt.getValue();
										String name = value.getName();
										EnumerationTuple et = (EnumerationTuple)curr_ivt.getRelatedProperty();
										for (EnumerationLiteral el : et.getLiterals()){
											if (el.getName().equals(name)){
												curr_ivt.setValue(el);
												break;
											}
										}
									}
								}
							}
						}
					}	
				}
			}
	}
	@Override
	public void preProcess() {
		
	}

	@Override
	public void postProces() {
		
	}

}
