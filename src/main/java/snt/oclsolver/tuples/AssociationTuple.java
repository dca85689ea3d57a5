/*
 * Holds one association between two classes of a class diagram: the class and role name and
 * integer multiplicity of each end, the UML Property of each end, and the Association itself.
 * Equality compares only multiplicities, role names and class names, so the UML references play no
 * part when tuples are deduplicated in lists. removeAssociatedClassObjects reads the shared
 * ClassDiagramTestData singleton, finds one-to-one associations touching a classifier's class, and
 * deletes objects of the class at the other end until that class is down to a requested count.
 */
package snt.oclsolver.tuples;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

import snt.oclsolver.distance.ClassDiagramTestData;

public class AssociationTuple {
    private String sourceClass, sourceRoleName;
    private int cardinalitySource;
    private Property sourceProperty;
    private String targetClass;
    private String targetRoleName;
    private int cardinalityTarget;
    private Property targetProperty;
    private Association association;

    public AssociationTuple(String sourceClass, String sourceRoleName, int cardinalitySource, Property sourceProperty, String targetClass,
                            String targetRoleName, int cardinalityTarget, Property targetProperty, Association association) {
        this.sourceClass = sourceClass;
        this.sourceRoleName = sourceRoleName;
        this.cardinalitySource = cardinalitySource;
        this.sourceProperty = sourceProperty;
        this.targetClass = targetClass;
        this.targetRoleName = targetRoleName;
        this.cardinalityTarget = cardinalityTarget;
        this.targetProperty = targetProperty;
        this.association = association;
    }

    /**
     * Leaves every name and Property null and both multiplicities 0, so equals on such a tuple
     * throws NullPointerException until the role and class names are set.
     */
    public AssociationTuple() {
    }

    public String getSourceClass() {
        return sourceClass;
    }

    public void setSourceClass(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    public String getSourceRoleName() {
        return sourceRoleName;
    }

    public void setSourceRoleName(String sourceRoleName) {
        this.sourceRoleName = sourceRoleName;
    }

    public int getCardinalitySource() {
        return cardinalitySource;
    }

    public void setCardinalitySource(int cardinalitySource) {
        this.cardinalitySource = cardinalitySource;
    }


    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public int getCardinalityTarget() {
        return cardinalityTarget;
    }

    public void setCardinalityTarget(int cardinalityTarget) {
        this.cardinalityTarget = cardinalityTarget;
    }

    public String getTargetRoleName() {
        return targetRoleName;
    }

    public void setTargetRoleName(String targetRoleName) {
        this.targetRoleName = targetRoleName;
    }

    public Property getSourceProperty() {
        return sourceProperty;
    }

    public Property getTargetProperty() {
        return targetProperty;
    }

    public Association getAssociation() {
        return association;
    }

    @Override
    public boolean equals(Object aObj) {
        // Stays false for a null or non-AssociationTuple argument, because instanceof is false for
        // null.
        boolean found = false;

        if (aObj instanceof AssociationTuple) {
            AssociationTuple aTuple = (AssociationTuple) aObj;

            // Requires this tuple's role and class names to be non-null, while the argument's
            // names may be null and simply compare unequal.
            if (this.getCardinalitySource() == aTuple.getCardinalitySource()
                    && this.getCardinalityTarget() == aTuple.getCardinalityTarget()
                    && this.getSourceRoleName().equals(aTuple.getSourceRoleName())
                    && this.getTargetRoleName().equals(aTuple.getTargetRoleName())
                    && this.getSourceClass().equals(aTuple.getSourceClass())
                    && this.getTargetClass().equals(aTuple.getTargetClass())) {
                found = true;
            }
        }

        return found;
    }

    /**
     * size is the object count the linked class should be trimmed down to; any exception is
     * printed and the next association is still processed.
     */
    public void removeAssociatedClassObjects(ClassifierTuple srcTuple, int size) {
        ArrayList<AssociationTuple> associations = ClassDiagramTestData.getInstance().getAssociations();
        ArrayList<AssociationTuple> desiredAssociations = new ArrayList<AssociationTuple>();
        // collect the distinct one-to-one associations that involve the source tuple's class
        for (AssociationTuple aTuple : associations) {
            // Matches on either end, so an association is picked up whether the classifier's
            // target class is its source or its target.
            if (aTuple.getSourceClass().equals(srcTuple.getTargetClass().getClassName()) || aTuple.getTargetClass().equals(srcTuple.getTargetClass().getClassName())) {
                // contains relies on equals, so two tuples with the same names and multiplicities
                // count once even if they wrap different Association objects.
                if (aTuple.getCardinalitySource() == 1 && aTuple.getCardinalityTarget() == 1 && !desiredAssociations.contains(aTuple))
                    desiredAssociations.add(aTuple);
            }
        }

        for (AssociationTuple aTuple : desiredAssociations) {
            ArrayList<ClassifierTuple> linkedTuples = new ArrayList<ClassifierTuple>();
            try {
                // Chooses the end whose class differs from srcTuple's own class name; when the
                // source end is that class, the target class is used.
                if (!aTuple.getSourceClass().equals(srcTuple.getClassName()))
                    linkedTuples = ClassDiagramTestData.getInstance().getClassifier(aTuple.getSourceClass());
                else
                    linkedTuples = ClassDiagramTestData.getInstance().getClassifier(aTuple.getTargetClass());

                if (linkedTuples.size() > 0) {
                    ClassifierTuple oneTuple = linkedTuples.get(0);
                    // The names must be loaded before getObjectNamesOfAClass reads them for the
                    // same class.
                    ClassDiagramTestData.getInstance().getIEOSWrapper().loadObjectNamesOfAClass(oneTuple.getClassName());
                    Vector<String> objNames = ClassDiagramTestData.getInstance().getIEOSWrapper().getObjectNamesOfAClass(oneTuple.getClassName());
                    // For example, 7 existing objects and size 5 give 2 objects to delete, while 5
                    // or fewer existing objects delete nothing.
                    int desiredsize = objNames.size() - size;
                    if (desiredsize > 0) {
                        int reqNum = desiredsize;
                        int reqNumorg = reqNum;
                        int res = 0;
                        // Each tuple deletes up to the remaining amount and reports how many it
                        // removed. With 2 needed, if the first tuple removes 1, reqNum drops to 1,
                        // the second removes 1, res reaches 2, and later tuples are skipped.
                        for (ClassifierTuple ct : linkedTuples) {
                            if (res < reqNumorg) {
                                res += ct.deleteObjects(reqNum);
                                reqNum = reqNumorg - res;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
