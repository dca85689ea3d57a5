/*
 * Contract for the evaluator backend that the solver drives. It builds a class diagram (classes,
 * attributes, associations) and an object diagram (objects, values, links). It answers query
 * strings either as text or as an object. It also pulls pieces out of a query: class and attribute
 * references, operators, relational operators, constants and object operations. Implementations
 * are not shown, so any required call order is fixed by them, not here.
 */
package snt.oclsolver;

import java.util.ArrayList;
import java.util.Vector;

import snt.oclsolver.distance.ObjectInQueryOperations;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.distance.SimpleClass;

public interface IEvaluatorWrapper {

    void changeToParsing();

    void closeObjectDiagram() throws Exception;

    Vector<String> getObjectNamesOfAClass(String className) throws Exception;

    void insertAttribute(String className, String attributeName, String type);

    void insertValue(String className, String objectName, String attributeName, Object value);

    void createClassDiagram();

    void insertClass(String className);

    void insertAssociation(String name, String class1, String role1, String class2, String role2, String multiplicity);

    void closeClassDiagram();

    void createObjectDiagram();

    void insertObject(String className, String objectName);

    void insertLink(String name, String object1, String role1, String object2, String role2, String associationName);

    void deleteObject(String className, String objectName);

    void changeToEvaluating();

    /**
     * Returns the query result as a String, while queryWithObjectResult returns the same kind of
     * evaluation as an Object.
     */
    String query(String query) throws Exception;

    Object getValue(String className, String objectName, String attributeName) throws Exception;

    ArrayList<String> traverseTreeForCLASSandATTRIBUTEInQuery(String query);

    ArrayList<QueryType> traverseTreeForOPERATORSInQuery(String query);

    /**
     * The negation flag is passed in by the caller alongside the query, so the same query can be
     * read in its negated form.
     */
    ArrayList<String> traverseTreeForRELATIONALOPERATORSInQuery(String query, boolean negation);

    /**
     * predicateNumber picks which predicate of the query the constants are read from.
     */
    ArrayList<Object> populateConstantsInQuery(String query, int predicateNumber);

    void loadObjectNamesOfAClass(String className) throws Exception;

    /**
     * Returns an array of raw, untyped lists; what each slot holds is fixed by the implementation.
     */
    ArrayList[] populateClassDiagram(String query, ArrayList<SimpleClass> classInformation, ArrayList<String> attributeToPreserve);

    ArrayList<QueryClass> traverseTreeForCLASSandATTRIBUTEInQueryAsQueryClass(String query);

    ArrayList<ObjectInQueryOperations> getObjOpsInQuery(String query);

    void removeLinks();

    void removeObjLink(String name, String object1, String role1, String object2, String role2, String associationName);

    Object queryWithObjectResult(String query) throws Exception;

}
