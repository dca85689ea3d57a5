package snt.oclsolver.enumerations;

import java.util.ArrayList;

import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Rebinds each enumeration-valued attribute to the literal objects held in the shared test data
 * map, so values compare by the model's own literals.
 */
public class EnumLiteralsReplacement {
	
	public void replaceEnumerationLiterals(ArrayList<ClassifierTuple> oldCTuples){
		for(ClassifierTuple oldT :oldCTuples){
			ArrayList<ClassifierValueTuple> tuples = oldT.getObjectTuples(); 
			for(ClassifierValueTuple tuple:tuples){
				ArrayList<ValueTuple> attributes = tuple.getAttributeValues();
				for(ValueTuple attribute:attributes){
					if (attribute instanceof EnumerationValueTuple){
						EnumerationValueTuple evt = (EnumerationValueTuple)attribute;
						EnumerationTuple enumTuple = (EnumerationTuple) evt.getRelatedProperty();
						String type = enumTuple.getType();
						// The map is keyed by the enumeration type name; each
						// stored value is an ArrayList of literals.
						ArrayList<EnumerationLiteral> literals = ClassDiagramTestData.getInstance().getEMap().get(type);
						enumTuple.setLiterals(literals);
						// Swap the stored value for the model literal with the same name
						for (EnumerationLiteral literal:literals){
							// Matching is by exact, case-sensitive name; if no literal matches,
							// the old value is kept.
							if(literal.getName().equals(evt.getValue().getName())){
								evt.setValue(literal);
								break;
							}
						}
					}	
				}
			}
		}
	}
	
}
