/*
 * Models one named object in a generated object diagram: its attribute values (primitive values or
 * other object tuples), the objects linked back to it, and bookkeeping flags. Adding an
 * object-valued attribute records this object in the target's related instances. That back-link is
 * what updateEOCLObjectValues and printInnerTuple search for. updateEOCLObjectValues writes the
 * object, its values and its links into an IEvaluatorWrapper, and registers each object it inserts
 * with the ObjectFactory singleton and its middle-object list. Equality compares object names
 * ignoring case, so every contains and remove on lists of these tuples matches by name.
 */
package snt.oclsolver.tuples;

import java.util.ArrayList;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ObjectInQueryOperations;

public class ClassifierValueTuple extends ValueTuple implements Cloneable {
    /**
     * Identity of the object; equals compares only this name, ignoring case, so tuples named "p1"
     * and "P1" count as one.
     */
    private String objectName;
    private ArrayList<ValueTuple> attributeValues;
    /**
     * Objects that hold this one as an attribute value; addPropertyValueTuple fills it on the
     * target, and lookups ask whether a target's list contains a given source object.
     */
    private ArrayList<ClassifierValueTuple> rltdInstances;
    /**
     * Classifier this object is an instance of; its class name is used when checking and inserting
     * the object in the evaluator, and its property list decides which values
     * removeUnusedValueTuples keeps.
     */
    private ClassifierTuple owningTuple;
    /**
     * Set once the object has been inserted into the evaluator, so updateEOCLObjectValues does not
     * insert it again.
     */
    private boolean inserted = false;
    /**
     * Targets this object must no longer be linked to: updateEOCLObjectValues still writes their
     * primitive values but inserts neither the target object nor a link to it.
     */
    private ArrayList<ClassifierValueTuple> deletedLinkObjs;
    private ObjectInQueryOperations objOps = null;
    private boolean isClone;
    /**
     * Set whenever updateEOCLObjectValues inserts this object, together with adding it to
     * ObjectFactory's middle-object list.
     */
    private boolean insertedInTheMiddle = false;
    private boolean isMutated;

    public boolean isInsertedInTheMiddle() {
        return insertedInTheMiddle;
    }

    public void setInsertedInTheMiddle(boolean insertedInTheMiddle) {
        this.insertedInTheMiddle = insertedInTheMiddle;
    }

    public boolean isMutated() {
        return isMutated;
    }

    public void setMutated(boolean isMutated) {
        this.isMutated = isMutated;
    }

    public ClassifierValueTuple(String objectName, ClassifierTuple ct) {
        this.objectName = objectName;
        this.attributeValues = new ArrayList<>();
        this.owningTuple = ct;
        deletedLinkObjs = new ArrayList<>();
        rltdInstances = new ArrayList<>();
        this.isClone = false;
    }

    /**
     * Builds the value tuple that stands for an object-valued property. relatedProperty is the
     * property's classifier, and rObj seeds the related instances as either one tuple or a list of
     * them. Any other rObj, including null, leaves the list empty.
     */
    public ClassifierValueTuple(ClassifierTuple classifierTuple, String objectNameNew, Object rObj, ClassifierTuple ct) {
        isClone = false;
        this.objectName = objectNameNew;
        this.relatedProperty = classifierTuple;
        this.rltdInstances = new ArrayList<>();
        if (rObj instanceof ClassifierValueTuple) {
            ClassifierValueTuple singleObj = (ClassifierValueTuple) rObj;
            this.rltdInstances.add(singleObj);
        } else if (rObj instanceof ArrayList) {
            // A list passed as rObj must hold only ClassifierValueTuple elements; the generic cast
            // is not checked at runtime.
            ArrayList<ClassifierValueTuple> groupObjs = (ArrayList<ClassifierValueTuple>) rObj;
            this.rltdInstances.addAll(groupObjs);
        }
        this.attributeValues = new ArrayList<>();
        this.owningTuple = ct;
        deletedLinkObjs = new ArrayList<>();
    }

    public void setOwningTuple(ClassifierTuple owningTuple) {
        this.owningTuple = owningTuple;
    }

    public void setRltdInstances(ArrayList<ClassifierValueTuple> rltdInstances) {
        this.rltdInstances = rltdInstances;
    }

    public ArrayList<ClassifierValueTuple> getRltdInstances() {
        return rltdInstances;
    }

    public void setAttributeValues(ArrayList<ValueTuple> attributeValues) {
        this.attributeValues = attributeValues;
    }

    public void setObjOps(ObjectInQueryOperations objOps) {
        this.objOps = objOps;
    }

    public void setDeletedLinkObjs(ArrayList<ClassifierValueTuple> deletedLinkObjs) {
        this.deletedLinkObjs = deletedLinkObjs;
    }

    /**
     * Assigns only when check is true; a null Boolean throws NullPointerException on unboxing.
     */
    public void addObjOps(ObjectInQueryOperations oiqos, Boolean check) {
        if (check)
            this.objOps = oiqos;
    }

    public ObjectInQueryOperations getObjOps() {
        return objOps;
    }

    public ClassifierTuple getOwningTuple() {
        return owningTuple;
    }

    public void setInserted(boolean x) {
        inserted = x;
    }

    public boolean getInserted() {
        return inserted;
    }

    public boolean isClone() {
        return isClone;
    }

    public void setClone(boolean isClone) {
        this.isClone = isClone;
    }

    /**
     * contains uses the name-based equals, so a different tuple with the same name in any case is
     * not added.
     */
    public void addRltObj(ClassifierValueTuple cvt) {
        if (!rltdInstances.contains(cvt))
            this.rltdInstances.add(cvt);
    }

    public ArrayList<ValueTuple> getAttributeValues() {
        return attributeValues;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String name) {
        this.objectName = name;
    }

    public ArrayList<ClassifierValueTuple> getrltdInstances() {
        return rltdInstances;
    }

    public void addDltedLinkObj(ClassifierValueTuple obj) {
        deletedLinkObjs.add(obj);
    }

    public ArrayList<ClassifierValueTuple> getdltdLinkObjs() {
        return deletedLinkObjs;
    }

    /**
     * Creates the list if a setter left it null, then adds a fresh value from the property unless
     * an equal value is already held.
     */
    public void addAndInitializePropertyValueTuple(IPropertyTuple property) {
        if (attributeValues == null) {
            attributeValues = new ArrayList<ValueTuple>();
        }
        ValueTuple valueTuple = property.createValueTuple();
        if (!attributeValues.contains(valueTuple)) {
            attributeValues.add(valueTuple);
        }
    }

    /**
     * Works like addAndInitializePropertyValueTuple, except that an object-valued property builds
     * its value through createAndCloneCVT, with this object passed in.
     */
    public void addCVTAssignRltdInstance(IPropertyTuple property) {
        if (attributeValues == null) {
            attributeValues = new ArrayList<ValueTuple>();
        }
        ValueTuple valueTuple;
        if (property instanceof ClassifierTuple) {
            ClassifierTuple ct = (ClassifierTuple) property;
            valueTuple = ct.createAndCloneCVT(this);
        } else {
            valueTuple = property.createValueTuple();
        }
        if (!attributeValues.contains(valueTuple)) {
            attributeValues.add(valueTuple);
        }
    }

    /**
     * Adding an object value also records this object in the target's related instances, making
     * the link visible from both ends. A value equal to one already held is ignored and gets no
     * back-link.
     */
    public void addPropertyValueTuple(ValueTuple vt) {
        if (attributeValues == null) {
            attributeValues = new ArrayList<ValueTuple>();
        }
        if (!attributeValues.contains(vt)) {
            attributeValues.add(vt);
            if (vt instanceof ClassifierValueTuple) {
                ((ClassifierValueTuple) vt).addRltObj(this);
            }
        }
    }

    /**
     * Inserts this object if missing. Then, for each attribute value whose property is in props,
     * it writes either a primitive value or a link. For an object value it finds the linked target
     * in that property's classifier, writes the target's primitive values, inserts the target if
     * needed and links it to this object, which is given as an instance of className.
     */
    public void updateEOCLObjectValues(IEvaluatorWrapper ieos, String className, ArrayList<IPropertyTuple> props) {
        try {
            // Both the flag and the evaluator's object list are checked, so an object the
            // evaluator already holds is not inserted twice. Any exception is printed, and the
            // value writing below still runs.
            if (!inserted && !ieos.getObjectNamesOfAClass(getOwningTuple().getClassName()).contains(getObjectName())) {
                ieos.insertObject(getOwningTuple().getClassName(), getObjectName());
                setInserted(true);
                ObjectFactory.getInstance().addObj(this.getObjectName(), this);
                insertedInTheMiddle = true;
                ObjectFactory.getInstance().getMiddleObjects().add(this);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // chk records whether a target linking back to this object was found for the current
        // value; when it stays false, the fallback below links the first available object instead.
        boolean chk = false;
        ArrayList<ValueTuple> dupVTuple = new ArrayList();
        ArrayList<String> alreadyDone = new ArrayList<String>();
        ArrayList<ValueTuple> vTuple = getAttributeValues();
        ArrayList<ValueTuple> tempVTuples = new ArrayList<ValueTuple>();
        // The loop walks a copy, and duplicates are removed only after it, so attributeValues is
        // not changed while being iterated.
        tempVTuples.addAll(vTuple);
        for (ValueTuple vt : tempVTuples) {
            if ((props.contains(vt.getRelatedProperty()))) {
                // Only the first value per role name is written. Later values with the same role
                // name go to dupVTuple and are removed at the end; for example, two "age" values
                // leave only the first.
                if (!alreadyDone.contains(vt.getRelatedProperty().getRoleeName())) {
                    alreadyDone.add(vt.getRelatedProperty().getRoleeName());
                    if (vt instanceof PrimitiveValueTuple) {
                        PrimitiveValueTuple targetVt = (PrimitiveValueTuple) vt;
                        String attributeName = targetVt.getRelatedProperty().getRoleeName();
                        ieos.insertValue(className, attributeName, getObjectName(), targetVt.getValue());
                    } else {
                        ClassifierValueTuple cvt = (ClassifierValueTuple) vt;
                        chk = false;
                        ClassifierTuple ct = (ClassifierTuple) cvt.getRelatedProperty();
                        ArrayList<ClassifierValueTuple> ctObj = ct.getObjectTuples();
                        for (ClassifierValueTuple targetObj : ctObj) {
                            // A target qualifies when its related instances contain this object,
                            // the back-link set by addPropertyValueTuple; the first such target
                            // wins and the search stops.
                            if (targetObj.getrltdInstances().contains(this)) {
                                ArrayList<ValueTuple> vTuples = targetObj.getAttributeValues();
                                for (ValueTuple vt2 : vTuples) {
                                    if (vt2 instanceof PrimitiveValueTuple) {
                                        PrimitiveValueTuple targetVt = (PrimitiveValueTuple) vt2;
                                        String attributeName = targetVt.getRelatedProperty().getRoleeName();
                                        ieos.insertValue(ct.getClassName(), attributeName, targetObj.getObjectName(), targetVt.getValue());
                                    }
                                }
                                // A deleted target still sets chk below, so no fallback object is
                                // linked in its place, though its primitive values were already
                                // written above.
                                if (!deletedLinkObjs.contains(targetObj)) {
                                    try {
                                        if (!targetObj.inserted
                                                && !ieos.getObjectNamesOfAClass(targetObj.getOwningTuple().getClassName())
                                                .contains(targetObj.getObjectName())) {
                                            ieos.insertObject(ct.getClassName(), targetObj.getObjectName());
                                            targetObj.setInserted(true);
                                            ObjectFactory.getInstance().addObj(targetObj.getObjectName(), targetObj);
                                            targetObj.insertedInTheMiddle = true;
                                            ObjectFactory.getInstance().getMiddleObjects().add(targetObj);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ieos.insertLink(ct.getClassName(), targetObj.getObjectName(), ct.getRoleeName(), "XXX", getObjectName(), className);
                                    cvt = targetObj;
                                }
                                chk = true;
                                break;
                            }
                        }

                        // No target links back to this object, so a fallback object of the class
                        // is linked. This object is then added to the fallback's related
                        // instances, so later calls find it through the branch above.
                        if (!chk) {
                            ClassifierValueTuple ctTarget = null;
                            if (ctObj.size() == 0) {
                                // No objects of this class: take the first object of the last matching classifier that has any
                                ArrayList<ClassifierTuple> rltdTuples = ClassDiagramTestData.getInstance().getClassifier(ct.getClassName());
                                for (ClassifierTuple rct : rltdTuples) {
                                    if (rct.getObjectTuples().size() > 0) {
                                        // The loop keeps overwriting, so the last classifier with
                                        // objects wins, not the first.
                                        ctTarget = rct.getObjectTuples().get(0);
                                    }
                                }
                            } else {
                                ctTarget = ctObj.get(0);
                            }
                            // No object of the class exists at all, so there is nothing to link.
                            if (ctTarget == null)
                                continue;
                            ArrayList<ValueTuple> vTuples = ctTarget.getAttributeValues();
                            for (ValueTuple vt2 : vTuples) {
                                if (vt2 instanceof PrimitiveValueTuple) {
                                    PrimitiveValueTuple targetVt = (PrimitiveValueTuple) vt2;
                                    String attributeName = targetVt.getRelatedProperty().getRoleeName();
                                    // Concatenation turns the value into its string form, with
                                    // null becoming "null".
                                    String sValue = targetVt.getValue() + "";
                                    ieos.insertValue(ct.getClassName(), attributeName, ctTarget.getObjectName(), sValue);
                                }
                            }

                            if (!deletedLinkObjs.contains(ctTarget)) {

                                try {
                                    if (!ctTarget.inserted && !ieos.getObjectNamesOfAClass(ctTarget.getOwningTuple().getClassName()).contains(ctTarget.getObjectName())) {
                                        ieos.insertObject(ct.getClassName(), ctTarget.getObjectName());
                                        ctTarget.setInserted(true);
                                        ObjectFactory.getInstance().addObj(ctTarget.getObjectName(), ctTarget);
                                        ctTarget.insertedInTheMiddle = true;
                                        ObjectFactory.getInstance().getMiddleObjects().add(ctTarget);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ieos.insertLink(ct.getClassName(), ctTarget.getObjectName(), ct.getRoleeName(), "XXX", getObjectName(), className);

                                if (!ctTarget.getrltdInstances().contains(this)) {
                                    ctTarget.addRltObj(this);
                                }
                                cvt = ctTarget;
                            }
                        }

                    }
                } else {
                    dupVTuple.add(vt);
                }
            }
        }

        // Duplicate values are dropped from the object itself, not only skipped for the evaluator.
        for (ValueTuple dup : dupVTuple) {
            attributeValues.remove(dup);
        }

    }

    /**
     * Drops every value whose property role name matches attributeName ignoring case; values
     * without a property are kept. Matches are collected first so the list is not changed while it
     * is iterated.
     */
    public void removeValueTuple(String attributeName) {
        ArrayList<ValueTuple> toBeRemoved = new ArrayList<>();
        for (ValueTuple vt : attributeValues) {
            if (vt.getRelatedProperty() != null && vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(attributeName)) {
                toBeRemoved.add(vt);
            }
        }
        for (ValueTuple rem : toBeRemoved) {
            attributeValues.remove(rem);
        }
    }

    /**
     * Matches by object name ignoring case; any object that is not a ClassifierValueTuple,
     * including null, is unequal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ClassifierValueTuple) {
            ClassifierValueTuple temp = (ClassifierValueTuple) obj;
            if (temp.getObjectName().equalsIgnoreCase(this.getObjectName())) {
                return true;
            } else
                return false;
        }
        return false;
    }

    /**
     * Writes the link from obj into the GUI table at the shared row counter ODGGUI.j: class name
     * in column 2, role name in column 3, obj's name in column 1. It then moves to the next row,
     * starts it with the class name, and prints the linked object's values from there. The
     * classifier is recorded in ODGGUI.traversed so recursion stops at it.
     */
    @Override
    public void printInnerTuple(Object[][] rows, ClassifierValueTuple obj) {
        boolean chk = false;
        ODGGUI.traversed.add((ClassifierTuple) this.getRelatedProperty());
        rows[ODGGUI.j][2] = ((ClassifierTuple) this.getRelatedProperty()).getClassName();
        rows[ODGGUI.j][3] = ((ClassifierTuple) this.getRelatedProperty()).getRoleeName();
        rows[ODGGUI.j][1] = obj.getObjectName();
        ODGGUI.j = ODGGUI.j + 1;
        rows[ODGGUI.j][0] = ((ClassifierTuple) this.getRelatedProperty()).getClassName();
        // The first object of the classifier that links back to obj is printed, recursing into
        // each of its values whose property is not yet traversed.
        for (ClassifierValueTuple cvt : ((ClassifierTuple) this.getRelatedProperty()).getObjectTuples()) {
            if (cvt.getrltdInstances().contains(obj)) {
                for (ValueTuple vt : cvt.getAttributeValues()) {
                    // A link back to a tuple already printed is not followed, so a two-way
                    // association does not print itself without end.
                    if (!ODGGUI.traversed.contains(vt.getRelatedProperty()))
                        vt.printInnerTuple(rows, cvt);
                }
                chk = true;
                break;
            } else
                continue;
        }
        // If no object links back, the classifier's first object is printed instead; the
        // classifier must then hold at least one object, or get(0) throws
        // IndexOutOfBoundsException.
        if (!chk) {
            for (ValueTuple vt : ((ClassifierTuple) this.getRelatedProperty()).getObjectTuples().get(0).getAttributeValues()) {
                vt.printInnerTuple(rows, ((ClassifierTuple) this.getRelatedProperty()).getObjectTuples().get(0));
            }
        }
    }

    /**
     * The object name is the whole string form.
     */
    public String toString() {
        return objectName;
    }

    /**
     * Resets the traversal and satisfied flags on every attribute value so a later pass starts
     * from cleared flags.
     */
    public void refreshValueTuplesTraversalChk() {
        for (ValueTuple vt : attributeValues) {
            vt.setTraversedForDistance(false);
            vt.setIsSatisfied(false);
        }
    }

    /**
     * Drops values whose property is no longer one of the owning classifier's properties;
     * owningTuple must be set or this throws NullPointerException. Matches are collected before
     * removal.
     */
    public void removeUnusedValueTuples() {
        ArrayList<ValueTuple> toBeRemoved = new ArrayList<>();
        for (ValueTuple vt : attributeValues) {
            if (!owningTuple.getPropertyTuples().contains(vt.getRelatedProperty())) {
                toBeRemoved.add(vt);
            }
        }
        for (ValueTuple rem : toBeRemoved) {
            attributeValues.remove(rem);
        }
    }

    /**
     * Delegates to the superclass clone; this class implements Cloneable, which Object.clone
     * requires.
     */
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }
}
