/*
 * Keeps the objects of classifier tuples in step with the SOIL object system. createAndCloneCVT
 * and createMoreObjects add ClassifierValueTuple objects and register them by name in
 * ObjectFactory. deleteObject and deleteObjects remove objects and send the matching link and
 * object deletions through ClassDiagramTestData's IEOS wrapper. cloningValueTuples copies
 * attribute values from one object to another, and initializeValueTuples gives objects the
 * properties of a class-diagram class. Shared state lives in the ObjectFactory and
 * ClassDiagramTestData singletons, so every method here changes data that the others read.
 */
package snt.oclsolver.tuples;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

import snt.oclsolver.datatypes.PrimitiveTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.SimpleClass;

public class ClassifierTupleUtility {

	/**
	 * Single shared instance, created on the first getInstance call and reused for every later
	 * call.
	 */
	private static ClassifierTupleUtility ctu = null;

	public static ClassifierTupleUtility getInstance() {
		if (ctu == null)
			ctu = new ClassifierTupleUtility();
		return ctu;
	}

	public ValueTuple createAndCloneCVT(ClassifierValueTuple rObj,
			String classifierName, Property correspondingProperty,
			ClassifierTuple currentCt) {

		ClassifierValueTuple cvtPre = null;
		boolean objAdded = false;
		String objName = null;

		// The name is the related object's name, the classifier's first three letters (or first
		// letter when the name has three letters or fewer) and the property name. For example
		// "o1", "Person" and "owner" give "o1-Per-owner", and "Car" gives "o1-C-owner". An empty
		// classifierName makes substring throw.
		if (classifierName.length() > 3)
			objName = rObj.getObjectName() + "-"
					+ classifierName.substring(0, 3) + "-"
					+ correspondingProperty.getName();
		else
			objName = rObj.getObjectName() + "-"
					+ classifierName.substring(0, 1) + "-"
					+ correspondingProperty.getName();

		// If an object is already registered under this name it is returned unchanged, and no new
		// object or cloning happens.
		ClassifierValueTuple cvt = ObjectFactory.getInstance().getObj(objName);

		if (cvt == null) {
			ArrayList<ClassifierTuple> targetCts = ClassDiagramTestData
					.getInstance().getClassifier(currentCt.getClassName());
			// The target object already exists so that we simply clone it
			if (targetCts != null && targetCts.size() > 0)
				for (ClassifierTuple ct : targetCts) {

					// A tuple is a match only when both role names are non-null and equal,
					// ignoring case.
					if (ct.getRoleeName() != null
							&& currentCt.getRoleeName() != null)
						if (ct.getRoleeName().equalsIgnoreCase(
								currentCt.getRoleeName())) {
							cvt = new ClassifierValueTuple(ct, objName, rObj,
									ct);
							ct.getObjectTuples().add(cvt);
							// The first object of the matched tuple is the template whose
							// attribute values are copied into the new object.
							cvtPre = ct.getObjectTuples().get(0);
							objAdded = true;
							break;
						}
				}
			if (objAdded == false) {
				// NO Existing target object exists so clone in classifier
				cvt = new ClassifierValueTuple(currentCt, objName, rObj,
						currentCt);
				// Creates the object list when the classifier has none yet, so the add below
				// cannot fail on null.
				if (currentCt.getObjectTuples() == null)
					currentCt.setObjects(new ArrayList<ClassifierValueTuple>());
				currentCt.getObjectTuples().add(cvt);
				cvtPre = currentCt.getObjectTuples().get(0);
			}

			// Copying also registers the new object under objName, so a later call with the same
			// name takes the early-return path.
			cloningValueTuples(cvtPre, cvt, objName);

		}
		return cvt;

	}

	/*** Clone value tuples from one CVT to other **/
	public void cloningValueTuples(ClassifierValueTuple cvtPre,
			ClassifierValueTuple cvt, String objName) {
		// index follows the position in the source list. It lines up with the target's list only
		// when the target had no attribute values before this call.
		int index = -1;
		for (ValueTuple vt : cvtPre.getAttributeValues()) {
			index++;
			// Primitive values get a value tuple made by their PrimitiveTuple's createValueTuple.
			// Every other value tuple is added to the clone as the same reference.
			if (vt instanceof PrimitiveValueTuple) {
				PrimitiveValueTuple ivt = (PrimitiveValueTuple) vt;
				Object value = ivt.getValue();
				PrimitiveTuple it = (PrimitiveTuple) ivt.getRelatedProperty();
				ValueTuple vtNew = it.createValueTuple(value);
				cvt.addPropertyValueTuple(vtNew);
				// String values also carry their constant-in-query, which is set on the new tuple
				// at the same index.
				if (ivt instanceof StringValueTuple) {
					StringValueTuple c = (StringValueTuple) ivt;
					String cc = c.getConstantInQuery();
					StringValueTuple svtNew = (StringValueTuple) cvt
							.getAttributeValues().get(index);
					svtNew.setConstantInQuery(cc);
					cvt.getAttributeValues().set(index, svtNew);
				}
			} else
				cvt.addPropertyValueTuple(vt);

		}
		ObjectFactory.getInstance().addObj(objName, cvt);
	}

	public ClassifierValueTuple cloneCvt(ClassifierValueTuple toBeCloned) {
		// The clone keeps the original's related property, name, related instances and owning
		// tuple. cloningValueTuples then registers it in ObjectFactory under the original's name.
		ClassifierValueTuple clone = new ClassifierValueTuple(
				(ClassifierTuple) toBeCloned.getRelatedProperty(),
				toBeCloned.getObjectName(), toBeCloned.getrltdInstances(),
				toBeCloned.getOwningTuple());
		cloningValueTuples(toBeCloned, clone, toBeCloned.getObjectName());
		clone.addObjOps(toBeCloned.getObjOps(), true);
		return clone;
	}

	/*** Create More Objects and Values for Classifier Tuple */
	public void createMoreObjects(int size, ClassifierValueTuple rltdObj,
			ClassifierTuple currentCt) {
		String objName = null;
		ClassifierValueTuple cvt = null;

		ArrayList<ClassifierValueTuple> newCvts = new ArrayList<ClassifierValueTuple>();

		// Existing objects not yet linked to rltdObj are reused first, and each one counts toward
		// size. For example, with size 3 and two unlinked objects, both get linked and one new
		// object is created.
		if (rltdObj != null) {

			// Iterate over current object tuple to fill associated objects
			for (ClassifierValueTuple cvtold : currentCt.getObjectTuples()) {

				if (size == 0)
					break;

				if (!cvtold.getrltdInstances().contains(rltdObj)) {
					cvtold.addRltObj(rltdObj);
					newCvts.add(cvtold);
					size--;
				}
			}
		}

		// Whatever remains of size is met by new objects with names generated by the classifier.
		if (size != 0)
			for (int i = 0; i < size; i++) {
				// Create new Object of same type

				objName = currentCt.getNewObjectName();
				cvt = null;
				// With a related object, the new object is built linked to it; otherwise it is
				// built standalone.
				if (rltdObj != null)
					cvt = new ClassifierValueTuple(currentCt, objName, rltdObj,
							currentCt);
				else
					cvt = new ClassifierValueTuple(objName, currentCt);

				// Add into object tuple
				currentCt.addObjectTuple(cvt);
				newCvts.add(cvt);

				ObjectFactory.getInstance().addObj(objName, cvt);

				/* Add essential feature values and initialize them */
				ArrayList<IPropertyTuple> properties = currentCt
						.getPropertyTuples();
				// The new object gets a value for each property tuple of its classifier.
				for (IPropertyTuple propertyTuple : properties) {

					cvt.addCVTAssignRltdInstance(propertyTuple);

				}
			}

		// The classifier-based population runs again only when new objects were created, not when
		// existing ones were only linked.
		if (size != 0) {
			ClassDiagramTestData.getInstance()
					.populateEOCLusingClassifiers();
		}
		/*** INSERT LINK IN SOIL ***/
		if (rltdObj != null){
			// Links are inserted for both the reused and the new objects, using the owning tuple's
			// class and role name and the related object's name and class.
			for (ClassifierValueTuple c : newCvts)
				ClassDiagramTestData
						.getInstance()
						.getIEOSWrapper()
						.insertLink(
								c.getOwningTuple().getClassName(),
								c.getObjectName(),
								c.getOwningTuple().getRoleeName(),
								"XXX",
								rltdObj.getObjectName(),
								rltdObj.getOwningTuple().getClassName());
		}

	}

	/** DELETE ONE OBJECT FROM CLASSIFIER TUPLE ***/
	public void deleteObject(String targetObjName, ClassifierTuple currentCt) {

		ArrayList<ClassifierValueTuple> objs = currentCt.getObjectTuples();
		ClassifierValueTuple cvtTarget = null;
		// Names are compared ignoring case. The loop visits every object, so with several matches
		// each one is deleted in SOIL and cvtTarget holds the last.
		for (int i = 0; i < objs.size(); i++) {
			if (objs.get(i).getObjectName().equalsIgnoreCase(targetObjName)) {
				ArrayList<ClassifierValueTuple> rltdInstances = objs.get(i)
						.getrltdInstances();

				// Links are removed only when the related property is a ClassifierTuple with a
				// role name. Each related instance must also still be present in its owning
				// tuple's objects.
				if (objs.get(i).getRelatedProperty() instanceof ClassifierTuple) {
					ClassifierTuple rltdProp = (ClassifierTuple) objs.get(i)
							.getRelatedProperty();
					if (rltdProp.getRoleeName() != null) {
						for (ClassifierValueTuple rltCvt : rltdInstances) {
							if (!rltCvt.getOwningTuple().getObjectTuples()
									.isEmpty()
									&& rltCvt.getOwningTuple()
											.getObjectTuples()
											.contains(rltCvt))

								ClassDiagramTestData
										.getInstance()
										.getIEOSWrapper()
										.removeObjLink(
												rltdProp.getClassName(),
												objs.get(i).getObjectName(),
												rltdProp.getRoleeName(),
												"XXX",
												rltCvt.getObjectName(),
												rltCvt.getOwningTuple()
														.getClassName());
						}
					}
				}

				cvtTarget = objs.get(i);
				// SOIL call to delete one object
				ClassDiagramTestData
						.getInstance()
						.getIEOSWrapper()
						.deleteObject(currentCt.getClassName(),
								objs.get(i).getObjectName());

			}
		}
		if (cvtTarget != null) {
			// The object leaves the classifier's list and the middle-object list and is no longer
			// flagged as inserted in the middle.
			currentCt.getObjectTuples().remove(cvtTarget);

			cvtTarget.setInsertedInTheMiddle(false);
			ObjectFactory.getInstance().getMiddleObjects().remove(cvtTarget);
			ArrayList<ClassifierValueTuple> cvtsTobeDeleted = new ArrayList<ClassifierValueTuple>();
			// Middle objects that are related to the target and whose name contains the target's
			// name are gathered first. For example, target "o1" catches "o1-Per-owner". They are
			// removed in a second loop so the list is not changed while it is being iterated.
			for (ClassifierValueTuple cvtmid : ObjectFactory.getInstance()
					.getMiddleObjects()) {
				if (cvtmid.getrltdInstances().contains(cvtTarget)
						&& cvtmid.getObjectName().contains(
								cvtTarget.getObjectName()))
					cvtsTobeDeleted.add(cvtmid);
			}

			for (ClassifierValueTuple cvtmid : cvtsTobeDeleted) {
				if (ObjectFactory.getInstance().getMiddleObjects()
						.contains(cvtmid))
					ObjectFactory.getInstance().getMiddleObjects()
							.remove(cvtmid);
				// Each gathered object is also removed from its own classifier's objects.
				cvtmid.getOwningTuple().getObjectTuples().remove(cvtmid);
			}

		}
	}

	public int deleteCloneFirst(ArrayList<ClassifierValueTuple> objects,
			int size, ClassifierTuple currentCt) {
		int count = 0;
		// The loop walks a copy because deleteObject removes entries from the classifier's list,
		// which deleteObjects passes in as objects.
		ArrayList<ClassifierValueTuple> tempObjects = new ArrayList<ClassifierValueTuple>();
		tempObjects.addAll(objects);
		for (ClassifierValueTuple tempCvt : tempObjects) {
			// Only clones are deleted, and no more than size of them.
			if (tempCvt.isClone() && count != size) {
				// The indexOf check skips entries that are no longer in objects.
				if (objects.indexOf(tempCvt) != -1) {
					ClassifierValueTuple cvt = objects.get(objects
							.indexOf(tempCvt));
					deleteObject(cvt.getObjectName(), currentCt);
					count++;
				}
			}
		}
		return count;
	}

	/** DELETE MORE OBJECTS FROM CLASSIFIER TUPLE ***/
	public int deleteObjects(int size, ArrayList<String> objectNames,
			ClassifierTuple currentCt) {
		int count = 0;
		int i = 0;

		// Clones are deleted before any other object. If they alone meet size, no other object is
		// touched.
		int deletedCount = deleteCloneFirst(currentCt.getObjectTuples(), size,
				currentCt);
		if (deletedCount == size)
			return deletedCount;
		count = deletedCount;

		// A critical classifier keeps its first object: it is never picked for deletion in the
		// loop below.
		if (Problem.criticalTuples.contains(currentCt))
			i = 1;

		ArrayList<ClassifierValueTuple> toBeDltdobjs = new ArrayList<ClassifierValueTuple>();
		ArrayList<ClassifierValueTuple> objs = currentCt.getObjectTuples();
		for (; i < objs.size(); i++) {
			if (count != size) {
				// Objects whose names are in objectNames are never deleted here.
				if (objectNames.contains(objs.get(i).getObjectName()))
					continue;
				ArrayList<ClassifierValueTuple> rltdInstances = objs.get(i)
						.getrltdInstances();

				if (objs.get(i).getRelatedProperty() instanceof ClassifierTuple) {
					ClassifierTuple rltdProp = (ClassifierTuple) objs.get(i)
							.getRelatedProperty();
					if (rltdProp.getRoleeName() != null) {
						for (ClassifierValueTuple rltCvt : rltdInstances) {
							if (!rltCvt.getOwningTuple().getObjectTuples()
									.isEmpty()
									&& rltCvt.getOwningTuple()
											.getObjectTuples()
											.contains(rltCvt))
								ClassDiagramTestData
										.getInstance()
										.getIEOSWrapper()
										.removeObjLink(
												rltdProp.getClassName(),
												objs.get(i).getObjectName(),
												rltdProp.getRoleeName(),
												"XXX",
												rltCvt.getObjectName(),
												rltCvt.getOwningTuple()
														.getClassName());
						}
					}
				}

				// SOIL call to delete one object
				ClassDiagramTestData
						.getInstance()
						.getIEOSWrapper()
						.deleteObject(currentCt.getClassName(),
								objs.get(i).getObjectName());

				// Deleted objects are collected and removed after the loop, because removing them
				// inside the index loop would shift the objects that are still to be visited.
				toBeDltdobjs.add(objs.get(i));
				count++;
			} else
				break;
		}

		for (ClassifierValueTuple cvt : toBeDltdobjs)
			currentCt.getObjectTuples().remove(cvt);

		// The count can be below size when there are too few objects that may be deleted.
		return count;
	}

	public void initializeValueTuples(Property correspondingProperty,
			ArrayList<ClassifierValueTuple> objects,
			ArrayList<IPropertyTuple> propertyTuples, String classifierName) {

		// A null property leaves objects and propertyTuples unchanged.
		if (correspondingProperty != null) {

			// Initialize all other properties

			Type propertyType = correspondingProperty.getType();
			String propertyClassName = propertyType.getName();
			ArrayList<SimpleClass> allClasses = ClassDiagramTestData
					.getInstance().getClassDiagram();
			// The class is found by indexOf on a SimpleClass built from the type name, so the
			// match depends on SimpleClass equality.
			int index = allClasses.indexOf(new SimpleClass(propertyClassName));
			if (index == -1)
				throw new RuntimeException(
						"Class not found while lookup :: "
								+ propertyClassName);
			SimpleClass propertySimpleClass = allClasses.get(index);
			ArrayList<Property> properties = propertySimpleClass
					.getUmlProperties();
			for (Iterator<Property> propertyIterator = properties.iterator(); propertyIterator
					.hasNext();) {
				Property prop = propertyIterator.next();

				ArrayList<IPropertyTuple> iproperty = new ArrayList<IPropertyTuple>();

				/* Reuse links already created in ObjectFactory */
				if (prop.getType() instanceof Classifier) {
					// The link key joins the classifier name, property name and type name. For
					// example "Person", "car" and "Car" give "PersoncarCar".
					ClassifierTuple ct = ObjectFactory
							.getInstance()
							.getLink(
									classifierName + prop.getName()
											+ prop.getType().getName());
					if (ct != null) {
						iproperty.add(ct);
						for (IPropertyTuple ipt : iproperty) {
							// A property tuple is added to propertyTuples only if it is not
							// already there.
							if (propertyTuples.indexOf(ipt) < 0) {
								propertyTuples.add(ipt);
							}
						}
						// Each object gets every existing object of the reused link as a value
						// tuple.
						for (int ind = 0; ind < objects.size(); ind++) {
							ClassifierValueTuple cvt = objects.get(ind);
							for (ClassifierValueTuple cvt2 : ct
									.getObjectTuples())
								cvt.addPropertyValueTuple(cvt2);
						}

					}
				}

				// Properties with no link to reuse get new property tuples and initialized values.
				if (iproperty.isEmpty()) {

					/*** Create Appropriate Proper Tuple for each Value Tuple */
					iproperty = initProperObjectTuple(prop.getName(),
							prop.getType(), prop, classifierName);

					// Duplicates are skipped here too, so repeated initialization does not list a
					// property tuple twice.
					for (IPropertyTuple ipt : iproperty) {
						if (propertyTuples.indexOf(ipt) < 0) {
							propertyTuples.add(ipt);
						}
					}

					for (int ind = 0; ind < objects.size(); ind++) {
						ClassifierValueTuple cvt = objects.get(ind);
						/*** Iterate over all proper tuples and add a new value tuple */
						for (IPropertyTuple ipt : iproperty) {
							// Each object gets a new, initialized value tuple for each property
							// tuple created for this property.
							cvt.addAndInitializePropertyValueTuple(ipt);
						}
					}
				}
			}
		}

	}

	/** Create New Instances of Proper Object Tuple for given Value Tuple */
	public ArrayList<IPropertyTuple> initProperObjectTuple(String attributeName,
			Type propertyType, Property targetProperty, String classifierName) {
		// Creation is left to PropertyTupleFactory, which returns the property tuples for this
		// attribute.
		return PropertyTupleFactory.getInstance().createProperObjectTuple(attributeName,
				propertyType, targetProperty, classifierName);
	}

}
