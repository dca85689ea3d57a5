/*
 * Scores how far a test instance is from satisfying an OCL comparison, with one enum constant per
 * operator, and for collection sizes and object links it also edits the model toward satisfying
 * it. Primitive values go to a DistanceCalculator, with neg choosing the complementary comparison.
 * A value passed as a list holding a size causes objects to be created or removed, while the
 * distance is computed on the size before that change. getClassifierDistance returns the positive
 * and negated distances together and may re-link cvtParam to another object, both in memory and
 * through the evaluator wrapper from ClassDiagramTestData, using compareValuesOfCvts to test
 * equality.
 */
package snt.oclsolver.enumerations;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.eclipse.uml2.uml.internal.impl.PropertyImpl;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.RealValueTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.distancecalculators.DistanceCalculator;
import snt.oclsolver.strategies.BooleanOnSizeStrategy;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierTupleUtility;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Each constant is one comparison, and the methods switch on this, so the constant a method is
 * called on decides which comparison is scored or enforced.
 */
public enum EnumBooleanOperations implements TypeInterface {

    GreaterThan, GreaterThanEqual, LessThan, LessThanEqual, EqualTo, NotEqualTo;

    /**
     * Maps an operator token to its constant by exact string match. It is an instance method, so
     * it can be called on any constant, and that constant has no effect on the result. Any other
     * token, including one with surrounding spaces or "==", gives null, and a null op throws
     * NullPointerException from op.equals.
     */
    public EnumBooleanOperations resolveOpType(String op) {
        EnumBooleanOperations result = null;

        if (op.equals(">"))
            result = GreaterThan;
        else if (op.equals("<"))
            result = LessThan;
        else if (op.equals(">="))
            result = GreaterThanEqual;
        else if (op.equals("<="))
            result = LessThanEqual;
        else if (op.equals("="))
            result = EqualTo;
        else if (op.equals("<>"))
            result = NotEqualTo;

        return result;
    }

    /**
     * Returns the distance of val from satisfying "val op constant", or from its negation when neg
     * is true; for example GreaterThan with neg true is scored by dc.lessThanEqual. For size lists
     * the value handed to dc is the size taken before any objects are created or removed, so the
     * returned distance describes the state before the model change.
     */
    @Override
    public double getPrimitiveDistance(Object constant, Boolean neg, Object val, DistanceCalculator dc) {

        double distance = 0.0;
        ArrayList<?> list = null;
        ArrayList<?> list1 = null;
        // A list val is read in the layout [size, ClassifierTuple, ClassifierValueTuple]; any
        // other val reaches dc unchanged.
        if (val instanceof ArrayList) {
            list = (ArrayList<?>) val;
        }
        // A constant list whose first element is a UML property gives distance 0 at once, before
        // any operator is looked at or any object changes. An empty constant list throws
        // IndexOutOfBoundsException here from get(0).
        if (constant instanceof ArrayList) {
            list1 = (ArrayList<?>) constant;
            if (list1.get(0) instanceof PropertyImpl) {
                return 0;
            }
        }

        switch (this) {
            case GreaterThan:
                if (neg) {
                    // Both the positive and the negated GreaterThan branches grow the collection
                    // whenever size <= constant. The list needs at least three elements of the
                    // listed types, and constant must then be an Integer for the cast below.
                    if (list != null && list.get(0) instanceof Integer && list.get(1) instanceof ClassifierTuple && list.get(2) instanceof ClassifierValueTuple) {
                        int size = (int) list.get(0);
                        int cons = (int) constant;
                        val = size;
                        ClassifierTuple ct = (ClassifierTuple) list.get(1);
                        ClassifierValueTuple cvtParam = (ClassifierValueTuple) list.get(2);
                        if (size <= cons) {
                            // For size 2 and constant 3, objReq is 3 - 2 + 2 = 3 objects
                            // requested.
                            int objReq = Integer.valueOf((int) constant) - (size) + 2;
                            ct.createMoreObjects(objReq, cvtParam);
                        }
                    }
                    // val now holds the size read before createMoreObjects, so the distance is
                    // computed on the old count.
                    distance = dc.lessThanEqual(val, constant);
                } else {
                    if (list != null && list.get(0) instanceof Integer && list.get(1) instanceof ClassifierTuple && list.get(2) instanceof ClassifierValueTuple) {
                        int size = (int) list.get(0);
                        int cons = (int) constant;
                        val = size;
                        ClassifierTuple ct = (ClassifierTuple) list.get(1);
                        ClassifierValueTuple cvtParam = (ClassifierValueTuple) list.get(2);
                        if (size <= cons) {
                            int objReq = Integer.valueOf((int) constant) - (size) + 2;
                            ct.createMoreObjects(objReq, cvtParam);
                        }
                    }
                    distance = dc.greaterThan(val, constant);
                }
                break;
            case GreaterThanEqual:
                // GreaterThanEqual and LessThanEqual never change the model, and a size list
                // reaches dc here as the list itself, not as its size.
                if (neg)
                    distance = dc.lessThan(val, constant);
                else
                    distance = dc.greaterThanEqual(val, constant);
                break;
            case LessThan:
                if (neg)
                    distance = dc.greaterThanEqual(val, constant);
                else {
                    if (list != null && list.get(0) instanceof Integer && list.get(1) instanceof ClassifierTuple && list.get(2) instanceof ClassifierValueTuple) {
                        int size = (int) list.get(0);
                        int cons = (int) constant;
                        val = size;
                        ClassifierTuple ct = (ClassifierTuple) list.get(1);
                        ClassifierValueTuple cvtParam = (ClassifierValueTuple) list.get(2);
                        if (size >= cons) {
                            // As for EqualTo, a negative count is the number of objects to remove:
                            // for size 5 and constant 3, objReq is -3, for size 3 and constant 3,
                            // it is -1.
                            int objReq = Integer.valueOf((int) constant) - (size) - 1;
                            ct.removeObjLinks(objReq, cvtParam);
                        }
                    }
                    // As in GreaterThan, the distance uses the size read before removeObjLinks
                    // ran.
                    distance = dc.lessThan(val, constant);
                }
                break;
            case LessThanEqual:
                if (neg)
                    distance = dc.greaterThan(val, constant);
                else
                    distance = dc.lessThanEqual(val, constant);
                break;
            case EqualTo:
                if (neg) {
                    // A negated equality only needs the size to differ, so one extra object is
                    // created when the size equals the constant, and nothing changes otherwise.
                    if (list != null && list.get(0) instanceof Integer && list.get(1) instanceof ClassifierTuple && list.get(2) instanceof ClassifierValueTuple) {
                        int size = (int) list.get(0);
                        int cons = (int) constant;
                        val = size;
                        ClassifierTuple ct = (ClassifierTuple) list.get(1);
                        ClassifierValueTuple cvtParam = (ClassifierValueTuple) list.get(2);
                        if (size == cons) {
                            int objReq = 1;
                            ct.createMoreObjects(objReq, cvtParam);
                        }
                    }
                    distance = dc.notEqualTo(val, constant);
                } else {
                    if (list != null && list.get(0) instanceof Integer && list.get(1) instanceof ClassifierTuple && list.get(2) instanceof ClassifierValueTuple) {
                        int size = (int) list.get(0);
                        int cons = (int) constant;
                        val = size;
                        ClassifierTuple ct = (ClassifierTuple) list.get(1);
                        ClassifierValueTuple cvtParam = (ClassifierValueTuple) list.get(2);
                        // Positive equality moves the size to exactly the constant: size 1 and
                        // constant 3 asks for 2 new objects, while size 5 and constant 3 passes -2
                        // to removeObjLinks.
                        if (size < cons) {
                            int objReq = Integer.valueOf((int) constant) - (size);
                            ct.createMoreObjects(objReq, cvtParam);
                        } else if (size > cons) {
                            int objReq = Integer.valueOf((int) constant) - (size);
                            ct.removeObjLinks(objReq, cvtParam);
                        }
                    }
                    distance = dc.equalTo(val, constant);
                }
                break;
            case NotEqualTo:
                // The negated NotEqualTo is scored as equality and, unlike the EqualTo branch,
                // leaves the model as it is.
                if (neg)
                    distance = dc.equalTo(val, constant);
                else {
                    if (list != null && list.get(0) instanceof Integer && list.get(1) instanceof ClassifierTuple && list.get(2) instanceof ClassifierValueTuple) {
                        int size = (int) list.get(0);
                        int cons = (int) constant;
                        val = size;
                        ClassifierTuple ct = (ClassifierTuple) list.get(1);
                        ClassifierValueTuple cvtParam = (ClassifierValueTuple) list.get(2);
                        // When the size already equals the constant, one more object makes them
                        // differ: size 3 and constant 3 becomes a request for 1 object.
                        if (size == cons) {
                            ct.createMoreObjects(1, cvtParam);
                        }
                    }
                    distance = dc.notEqualTo(val, constant);
                }
                break;
            // All six constants have cases above, so this branch runs only for a constant without
            // one; it logs and leaves distance at 0.0.
            default:
                LogManager.getLogger().error("Error! No Query Type Selected");
                break;
        }

        return distance;
    }

    /**
     * Returns a two-element list with the distance for the comparison as written at index 0 and
     * for its negation at index 1. Both stay 0.0 unless the size branch scores them. value must be
     * a list for anything to happen, and newQuery and query are not read here. A one-element list
     * is an object comparison that may re-link cvtParam. A list [distances, length,
     * ClassifierTuple] is a size comparison scored through BooleanOnSizeStrategy.
     */
    @Override
    public Object getClassifierDistance(Object cons, Boolean neg, Object value, ClassifierValueTuple cvtParam, String newQuery, String query) {
        BooleanOnSizeStrategy bosObj = new BooleanOnSizeStrategy();
        double distancePos = 0.0, distanceNeg = 0.0;
        ArrayList<Object> distanceQuery = new ArrayList<>();
        if (value instanceof ArrayList) {
            ArrayList<?> target = (ArrayList<?>) value;
            String constantVal = null;
            if (cons instanceof String) {
                constantVal = (String) cons;
                // Only the literal string "null" keeps constantVal set, when there is an object.
                // That unlinks target.get(0) from cvtParam in memory and in the evaluator, and
                // skips the single-object branch. Any other string is cleared to null and handled
                // like no constant.
                if (constantVal.equals("null") && !target.isEmpty()) {
                    ClassifierValueTuple cvt = (ClassifierValueTuple) target.get(0);
                    cvt.getrltdInstances().remove(cvtParam);
                    cvtParam.getAttributeValues().remove(cvt);
                    IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getIEOSWrapper();
                    ieos.removeObjLink(cvt.getOwningTuple().getClassName(), cvt.getObjectName(), cvt.getRelatedProperty().getRoleeName(), "XXX", cvtParam.getObjectName(), cvtParam.getOwningTuple().getClassName());
                } else {
                    constantVal = null;
                }
            }
            // Object comparison runs when target has one object and cons was not the literal
            // "null". The loop below only runs if cvtParam holds more than one attribute value;
            // otherwise nothing is changed and both distances stay 0.0.
            if (target.size() == 1 && constantVal == null) {
                ClassifierValueTuple cloneCvt = null, cvtToAdd = null;
                ClassifierValueTuple cvt = (ClassifierValueTuple) target.get(0);
                String cvtNamePart = null, cvtName = cvt.toString(),
                        splitValues[] = null;
                // cvtNamePart is the text after the last hyphen of cvt's name, or null when the
                // name has none; for a name a-b-c it is c.
                if (cvtName.contains("-"))
                    splitValues = cvtName.split("-");
                if (splitValues != null)
                    cvtNamePart = splitValues[splitValues.length - 1];
                ArrayList<ValueTuple> cvtParamValues = cvtParam.getAttributeValues();
                if (cvtParamValues.size() > 1) {
                    for (ValueTuple paramValue : cvtParamValues) {
                        if (paramValue instanceof ClassifierValueTuple) {
                            ClassifierValueTuple cvtNew = (ClassifierValueTuple) paramValue;
                            String cvtNewName = cvtNew.toString();
                            // A value whose name lacks that part is replaced by its own first
                            // attribute when that attribute is an object, so the comparison looks
                            // one link deeper.
                            if (!cvtNewName.contains(cvtNamePart)) {
                                if (cvtNew.getAttributeValues().get(0) instanceof ClassifierValueTuple)
                                    cvtNew = (ClassifierValueTuple) cvtNew.getAttributeValues().get(0);
                            }
                            boolean isEqual = false;
                            switch (this) {

                                case EqualTo:
                                    // Two objects count as equal only when equals,
                                    // compareValuesOfCvts and the inserted, traversed-for-distance
                                    // and satisfied flags all agree.
                                    if (cvt.equals(cvtNew) && compareValuesOfCvts(cvt, cvtNew)
                                            && cvt.getInserted() == cvtNew.getInserted()
                                            && cvt.getTraversedForDistance() == cvtNew.getTraversedForDistance()
                                            && cvt.getIsSatisfied() == cvtNew.getIsSatisfied())
                                        isEqual = true;
                                    // For an unequal value, a copy of it takes cvt's role and
                                    // owner, is added to the classifier tuple stored as cvt's
                                    // related property, and is related to cvtParam only. The loop
                                    // does not stop here, so every unequal value gets a copy
                                    // added, and cloneCvt ends as the copy of the last one.
                                    if (!isEqual) {
                                        cloneCvt = ClassifierTupleUtility.getInstance().cloneCvt(cvtNew);
                                        cloneCvt.setRelatedProperty(cvt.getRelatedProperty());
                                        cloneCvt.setOwningTuple(cvt.getOwningTuple());
                                        ClassifierTuple targetClassfier = (ClassifierTuple) cvt.getRelatedProperty();
                                        targetClassfier.addObject(cloneCvt);
                                        cvt.getrltdInstances().remove(cvtParam);
                                        cloneCvt.getrltdInstances().clear();
                                        cloneCvt.getrltdInstances().add(cvtParam);
                                    }
                                    break;
                                case NotEqualTo:
                                    if (cvt.equals(cvtNew) && compareValuesOfCvts(cvt, cvtNew)
                                            && cvt.getInserted() == cvtNew.getInserted()
                                            && cvt.getTraversedForDistance() == cvtNew.getTraversedForDistance()
                                            && cvt.getIsSatisfied() == cvtNew.getIsSatisfied())
                                        isEqual = true;
                                    if (isEqual) {
                                        ClassifierValueTuple randomCvt = null;
                                        ArrayList<ClassifierValueTuple> cvtNewOwningTuples = cvtNew.getOwningTuple().getObjectTuples();
                                        // Index 1 is looked into only when it holds a
                                        // ClassifierValueTuple. The size check above guarantees
                                        // that the index exists.
                                        ClassifierValueTuple innerCvtToCompare = null;
                                        if (cvtParamValues.get(1) instanceof ClassifierValueTuple) {
                                            ArrayList<ValueTuple> innerCvtAttributes = ((ClassifierValueTuple) cvtParamValues.get(1)).getAttributeValues();
                                            if (innerCvtAttributes.size() > 0 && innerCvtAttributes.get(0) instanceof ClassifierValueTuple)
                                                innerCvtToCompare = (ClassifierValueTuple) innerCvtAttributes.get(0);
                                        }
                                        // The innerCvtToCompare test does not depend on owningCvt.
                                        // When it is set and differs from cvt, no candidate is
                                        // taken; otherwise the first object of cvtNew's owning
                                        // tuple other than cvt is chosen.
                                        for (ClassifierValueTuple owningCvt : cvtNewOwningTuples) {
                                            if (innerCvtToCompare != null) {
                                                if (!owningCvt.equals(cvt) && innerCvtToCompare.equals(cvt)) {
                                                    randomCvt = owningCvt;
                                                    break;
                                                }
                                            } else {
                                                if (!owningCvt.equals(cvt)) {
                                                    randomCvt = owningCvt;
                                                    break;
                                                }
                                            }
                                        }
                                        // The chosen object itself, not a copy, is moved to cvt's
                                        // role and owner, added to the classifier tuple, and
                                        // related only to cvtParam.
                                        if (randomCvt != null) {
                                            cvtToAdd = randomCvt;
                                            cvtToAdd.setRelatedProperty(cvt.getRelatedProperty());
                                            cvtToAdd.setOwningTuple(cvt.getOwningTuple());
                                            ClassifierTuple targetClassfier = (ClassifierTuple) cvt.getRelatedProperty();
                                            targetClassfier.addObject(cvtToAdd);
                                            cvt.getrltdInstances().remove(cvtParam);
                                            cvtToAdd.getrltdInstances().clear();
                                            cvtToAdd.getrltdInstances().add(cvtParam);
                                        }
                                    }
                                    break;

                                // The ordering operators have no object comparison and leave the
                                // model unchanged.
                                case GreaterThan:
                                    break;
                                case GreaterThanEqual:
                                    break;
                                case LessThan:
                                    break;
                                case LessThanEqual:
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // After the loop, cvt is swapped for the copy in cvtParam's values, and the old
                // link is removed in the evaluator.
                if (cloneCvt != null) {
                    cvtParam.getAttributeValues().remove(cvt);
                    ClassDiagramTestData.getInstance().getIEOSWrapper().removeObjLink(cvt.getOwningTuple().getClassName(), cvt.getObjectName(), cvt.getRelatedProperty().getRoleeName(), "XXX", cvtParam.getObjectName(), cvtParam.getOwningTuple().getClassName());
                    cvtParam.addPropertyValueTuple(cloneCvt);
                }
                // For NotEqualTo, the new link is inserted in the evaluator before the old one is
                // removed, and cvtToAdd replaces cvt in cvtParam's values.
                if (cvtToAdd != null) {
                    cvtParam.getAttributeValues().remove(cvt);
                    ClassDiagramTestData.getInstance().getIEOSWrapper().insertLink(cvtToAdd.getOwningTuple().getClassName(), cvtToAdd.getObjectName(), cvtToAdd.getRelatedProperty().getRoleeName(), "XXX", cvtParam.getObjectName(), cvtParam.getOwningTuple().getClassName());
                    cvtParam.addPropertyValueTuple(cvtToAdd);
                    ClassDiagramTestData.getInstance().getIEOSWrapper().removeObjLink(cvt.getOwningTuple().getClassName(), cvt.getObjectName(), cvt.getRelatedProperty().getRoleeName(), "XXX", cvtParam.getObjectName(), cvtParam.getOwningTuple().getClassName());
                }
            } else if (!target.isEmpty() && target.get(0) instanceof ArrayList && target.get(1) instanceof Integer && target.get(2) instanceof ClassifierTuple) {
                // In the size comparison, distances holds precomputed values: index 0 is used for
                // GreaterThan, index 1 for LessThan, and both for EqualTo and NotEqualTo. length
                // is the current size.
                ArrayList<Double> distances = (ArrayList<Double>) target.get(0);
                int length = (int) target.get(1);
                ClassifierTuple ct = (ClassifierTuple) target.get(2);

                switch (this) {
                    case GreaterThan:
                        // As in getPrimitiveDistance, size <= cons asks for cons - length + 2
                        // objects, for example 3 for length 2 and cons 3. cons must be an Integer
                        // for these casts.
                        if (length <= (int) cons) {
                            int objReq = ((int) cons) - (length);
                            ct.createMoreObjects(objReq + 2, cvtParam);
                        }
                        // fc and size are declared in this case and stay in scope in the later
                        // cases of the same switch block, which is why those cases assign them
                        // without a declaration.
                        FitnessCalculator fc = new FitnessCalculator();
                        String size = length + "";
                        // Both scores use the length read before createMoreObjects, and the
                        // negated GreaterThan is scored with getDistanceLessThan.
                        distancePos = bosObj.getDistanceGreaterThan(cons, size, (double) distances.get(0), fc);
                        distanceNeg = bosObj.getDistanceLessThan(cons, size, (double) distances.get(0), fc);
                        break;

                    // Unlike GreaterThan, LessThan here only scores and neither creates nor
                    // removes objects.
                    case LessThan:
                        fc = new FitnessCalculator();
                        size = target.get(1) + "";
                        distancePos = bosObj.getDistanceLessThan(cons, size, (double) distances.get(1), fc);
                        distanceNeg = bosObj.getDistanceGreaterThan(cons, size, (double) distances.get(1), fc);
                        break;

                    case EqualTo:
                        fc = new FitnessCalculator();
                        size = target.get(1) + "";
                        distancePos = bosObj.getDistanceEqual(cons, size, (double) distances.get(0), (double) distances.get(1), fc);
                        distanceNeg = bosObj.getDistanceNotEqual(cons, size, (double) distances.get(0), (double) distances.get(1), fc);
                        break;

                    case NotEqualTo:
                        fc = new FitnessCalculator();
                        size = target.get(1) + "";
                        distancePos = bosObj.getDistanceNotEqual(cons, size, (double) distances.get(0), (double) distances.get(1), fc);
                        distanceNeg = bosObj.getDistanceEqual(cons, size, (double) distances.get(0), (double) distances.get(1), fc);
                        break;
                    // GreaterThanEqual and LessThanEqual land here, so both returned distances
                    // stay 0.0.
                    default:
                        LogManager.getLogger().error("Error! No Query Type Selected");
                        break;
                }
            }
        }
        // Index 0 is always the distance for the comparison as written and index 1 the distance
        // for its negation, in every branch.
        distanceQuery.add(distancePos);
        distanceQuery.add(distanceNeg);
        return distanceQuery;
    }

    /**
     * Decides whether two objects hold the same attribute values. It returns false when the counts
     * differ. Otherwise it compares every attribute of cvt with every attribute of the second
     * tuple and counts pairs with the same value type, role name and value, with nested objects
     * compared by equals. The result is true when that count equals cvt's number of attributes:
     * age 3 and flag true against age 3 and flag false gives 1 of 2, so false. The second
     * parameter receives cvtNew from getClassifierDistance, not that method's cvtParam.
     */
    private boolean compareValuesOfCvts(ClassifierValueTuple cvt, ClassifierValueTuple cvtParam) {
        boolean equal = false;
        int eqCount = 0;
        ArrayList<ValueTuple> attributeValues = cvt.getAttributeValues();
        ArrayList<ValueTuple> cvtParamValues = cvtParam.getAttributeValues();
        // Differing sizes return false before any element is read. Two empty lists give a count of
        // 0 against a size of 0, so true.
        if (attributeValues.size() != cvtParamValues.size())
            return equal;
        // Every pair is tried, so one attribute matching two values adds 2 to the count and can
        // make up for another attribute that matches none.
        for (ValueTuple attrValue : attributeValues) {
            for (ValueTuple paramValue : cvtParamValues) {
                if (attrValue instanceof IntegerValueTuple && paramValue instanceof IntegerValueTuple) {
                    IntegerValueTuple attrValueTuple = (IntegerValueTuple) attrValue;
                    IntegerValueTuple paramValueTuple = (IntegerValueTuple) paramValue;
                    String attrRelProp = attrValueTuple.getRelatedProperty().getRoleeName();
                    String paramRelProp = paramValueTuple.getRelatedProperty().getRoleeName();
                    if (attrRelProp.equals(paramRelProp) && attrValueTuple.getValue() == paramValueTuple.getValue())
                        eqCount++;
                } else if (attrValue instanceof BooleanValueTuple && paramValue instanceof BooleanValueTuple) {
                    BooleanValueTuple attrValueTuple = (BooleanValueTuple) attrValue;
                    BooleanValueTuple paramValueTuple = (BooleanValueTuple) paramValue;
                    String attrRelProp = attrValueTuple.getRelatedProperty().getRoleeName();
                    String paramRelProp = paramValueTuple.getRelatedProperty().getRoleeName();
                    if (attrRelProp.equals(paramRelProp) && attrValueTuple.getValue() == paramValueTuple.getValue())
                        eqCount++;
                } else if (attrValue instanceof RealValueTuple && paramValue instanceof RealValueTuple) {
                    RealValueTuple attrValueTuple = (RealValueTuple) attrValue;
                    RealValueTuple paramValueTuple = (RealValueTuple) paramValue;
                    String attrRelProp = attrValueTuple.getRelatedProperty().getRoleeName();
                    String paramRelProp = paramValueTuple.getRelatedProperty().getRoleeName();
                    if (attrRelProp.equals(paramRelProp) && attrValueTuple.getValue() == paramValueTuple.getValue())
                        eqCount++;
                } else if (attrValue instanceof EnumerationValueTuple && paramValue instanceof EnumerationValueTuple) {
                    EnumerationValueTuple attrValueTuple = (EnumerationValueTuple) attrValue;
                    EnumerationValueTuple paramValueTuple = (EnumerationValueTuple) paramValue;
                    String attrRelProp = attrValueTuple.getRelatedProperty().getRoleeName();
                    String paramRelProp = paramValueTuple.getRelatedProperty().getRoleeName();
                    // Enumeration values are compared by the name of their literal.
                    if (attrRelProp.equals(paramRelProp) && attrValueTuple.getValue().getName().equals(paramValueTuple.getValue().getName()))
                        eqCount++;
                } else if (attrValue instanceof StringValueTuple && paramValue instanceof StringValueTuple) {
                    StringValueTuple attrValueTuple = (StringValueTuple) attrValue;
                    StringValueTuple paramValueTuple = (StringValueTuple) paramValue;
                    String attrRelProp = attrValueTuple.getRelatedProperty().getRoleeName();
                    String paramRelProp = paramValueTuple.getRelatedProperty().getRoleeName();
                    if (attrRelProp.equals(paramRelProp) && attrValueTuple.getValue().equals(paramValueTuple.getValue()))
                        eqCount++;
                } else if (attrValue instanceof ClassifierValueTuple && paramValue instanceof ClassifierValueTuple) {
                    ClassifierValueTuple attrCvt = (ClassifierValueTuple) attrValue;
                    ClassifierValueTuple paramCvt = (ClassifierValueTuple) paramValue;

                    // Nested objects are compared by equals only, without recursing into their own
                    // attributes.
                    if (attrCvt.equals(paramCvt))
                        eqCount++;
                }
            }
        }
        if (eqCount == attributeValues.size())
            equal = true;
        return equal;
    }

}
