/*
 * Keeps a shared registry of object tuples by name and classifier tuples by role name, plus the
 * list of objects inserted during evaluation. It also reads object-diagram files into classifiers.
 * getInstance hands out one shared instance and replaces it with a fresh, empty one after init has
 * run, so init followed by getInstance starts a new registry, middle-object list included.
 * fillClassifierValues first seeds one object per interface classifier, then parses '#'-separated
 * lines. For OBJECT entries it creates objects through populateObject, which registers them with
 * the shared instance.
 */
package snt.oclsolver.tuples;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;

import snt.oclsolver.distance.SimpleClass;

public class ObjectFactory {
    private HashMap<String, ClassifierTuple> links;
    private HashMap<String, ClassifierValueTuple> objTuple;

    /**
     * Objects that ClassifierValueTuple.updateEOCLObjectValues inserted into the evaluator, in
     * insertion order.
     */
    private ArrayList<ClassifierValueTuple> middleObjects = new ArrayList<>();

    public ArrayList<ClassifierValueTuple> getMiddleObjects() {
        return middleObjects;
    }

    public void setMiddleObjects(ArrayList<ClassifierValueTuple> middleObjects) {
        this.middleObjects = middleObjects;
    }

    private static ObjectFactory objfact = null;
    /**
     * Static flag: false after init, which makes the next getInstance build a new instance; each
     * constructor call sets it back to true.
     */
    private static boolean insGenerated = false;

    public ObjectFactory() {
        objTuple = new HashMap<>();
        links = new HashMap<>();
        insGenerated = true;
    }

    /**
     * Creates the instance when none exists or after init, so callers still holding the old
     * instance keep using its cleared maps.
     */
    public static ObjectFactory getInstance() {
        if (objfact == null || insGenerated == false)
            objfact = new ObjectFactory();

        return objfact;
    }

    public HashMap<String, ClassifierTuple> getLinks() {
        return links;
    }

    public void addLink(String roleName, ClassifierTuple ct) {
        links.put(roleName, ct);
    }

    public ClassifierTuple getLink(String roleName) {
        return links.get(roleName);
    }

    /**
     * Keys are exact strings, so a second object with the same name replaces the first, even
     * though ClassifierValueTuple equality ignores case.
     */
    public void addObj(String objName, ClassifierValueTuple cvt) {
        objTuple.put(objName, cvt);
    }

    public ClassifierValueTuple getObj(String objName) {
        return objTuple.get(objName);
    }

    /**
     * The given object name, or "-" + className + "-" + propertyName when an object of another
     * class is already registered under it, e.g. "-Per-owner" of Personnel for Person.
     */
    public String getObjNameForClass(String objName, String className, String propertyName) {
        ClassifierValueTuple cvt = objTuple.get(objName);
        // Class names compare case-sensitively here, unlike the case-insensitive match in
        // populateObject.
        if (cvt != null && !cvt.getOwningTuple().getClassName().equals(className))
            return "-" + className + "-" + propertyName;
        return objName;
    }

    public HashMap<String, ClassifierValueTuple> getObjTuples() {
        return objTuple;
    }

    public ArrayList<ClassifierTuple> fillClassifierValues(String fileName_OD, int classCount, ArrayList<ClassifierTuple> classifiers) {
        try {
            FileInputStream fObjectFile = new FileInputStream(fileName_OD);
            DataInputStream in = new DataInputStream(fObjectFile);
            BufferedReader ObjectReader = new BufferedReader(new InputStreamReader(in));
            for (int i = 0; i < classifiers.size(); i++) {
                ClassifierTuple ct = classifiers.get(i);
                SimpleClass sc = ct.getTargetClass();
                // Each interface classifier gets one object named after the lowercased class name
                // plus "1"; for example, "Shape" gives "shape1".
                if (sc.isInterface()) {
                    String temp1 = sc.getClassName().toLowerCase() + "1";
                    ClassifierValueTuple cvt = new ClassifierValueTuple(temp1, ct);
                    ct.addObjectTuple(cvt);
                }
            }
            String strLine = null;
            String currentObject = null;
            while ((strLine = ObjectReader.readLine()) != null) {
                // Each line is split on '#'. An OBJECT or ATTRIBUTE keyword consumes the token
                // after it, and a LINK keyword does nothing.
                StringTokenizer st = new StringTokenizer(strLine, "#");

                while (st.hasMoreElements()) {
                    String temp = st.nextElement().toString();
                    if (temp.equals("OBJECT")) {
                        populateObject(currentObject, classifiers, st);
                    } else if (temp.equals("ATTRIBUTE")) {
                        populateAttribute(st);
                    } else if (temp.equals("LINK")) {
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            // Any read or parse error is logged and ends reading, but the attribute traversal
            // below still runs over every classifier.
            LogManager.getLogger().error(e);
        }
        for (int i = 0; i < classifiers.size(); i++) {
            classifiers.get(i).traverseAttributeTuples();
        }
        return classifiers;
    }

    private void populateObject(String currentObject, ArrayList<ClassifierTuple> classifiers, StringTokenizer st) {
        // StringTokenizer treats each of '[', '$' and ']' as a delimiter, so "[Person$p1]" yields
        // "Person" then "p1". Tokens are read as class/object pairs; an odd count, or a missing
        // token after OBJECT, throws NoSuchElementException, which fillClassifierValues catches.
        StringTokenizer dol = new StringTokenizer(st.nextElement().toString(), "[$]");
        while (dol.hasMoreElements()) {
            String temp0 = dol.nextElement().toString();
            String temp1 = dol.nextElement().toString();
            currentObject = temp1;
            for (ClassifierTuple ct : classifiers) {
                // The object is added to every classifier whose name matches ignoring case, and
                // each copy is registered through the shared instance, the last one replacing
                // earlier ones under the same name.
                if (ct.getClassName().equalsIgnoreCase(temp0)) {
                    ClassifierValueTuple cvt = new ClassifierValueTuple(temp1, ct);
                    ct.addObjectTuple(cvt);
                    ObjectFactory.getInstance().addObj(temp1, cvt);
                }
            }
        }
    }

    /**
     * Consumes the token after ATTRIBUTE and discards its parts; no attribute value is set.
     */
    private void populateAttribute(StringTokenizer st) {
        String t = st.nextElement().toString();
        StringTokenizer dollar = new StringTokenizer(t, "[$]");
        while (dollar.hasMoreElements()) {
            dollar.nextElement().toString();
        }
    }

    /**
     * Clears both maps on this instance and marks the shared instance stale. middleObjects is not
     * cleared here, but it is dropped when getInstance builds the next instance.
     */
    public void init() {
        objTuple.clear();
        links.clear();
        insGenerated = false;
    }
}
