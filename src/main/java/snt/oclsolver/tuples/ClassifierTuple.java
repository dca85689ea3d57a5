/*
 * Models one UML class, either as a root or as reached through a role property, and holds the
 * objects (ClassifierValueTuple) made for it along with child tuples for its attributes. Objects
 * are named and shared through the ObjectFactory registry, and nested class-typed tuples are
 * shared through ObjectFactory links keyed by owner class, role and type name. Attribute tuples
 * come from ClassifierTupleUtility, either all at once in populateAttributes or one name at a
 * time. Each object insertion, deletion or link removal is also sent to the evaluator wrapper held
 * by ClassDiagramTestData, so the two stay in step. printTuple writes table rows at the shared row
 * counter ODGGUI.j.
 */
package snt.oclsolver.tuples;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.datatypes.PrimitiveTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.SimpleClass;

public class ClassifierTuple implements IPropertyTuple, Cloneable {
    /**
     * Names of every ancestor class, filled depth-first by populateSuperClassesNames. A name
     * reachable by two inheritance paths is added once for each path.
     */
    private ArrayList<String> superClasses = new ArrayList<String>();
	private ArrayList<IPropertyTuple> propertyTuples;		// children
	private ArrayList<ClassifierValueTuple> objects;		// actual objects
	private String classifierName;
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private Boolean isAbstract=false;
	public Boolean getIsAbstract() {
		return isAbstract;
	}

	public void setIsAbstract(Boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	
	public Property getCorrespondingProperty() {
		return correspondingProperty;
	}

	/**
	 * Null for a root tuple built from a SimpleClass alone. In that case getRoleeName gives null
	 * and toString prints " - null". populateAttributes and createValueTuple read it without a
	 * check, so they need a tuple built with a property.
	 */
	private Property correspondingProperty;
	private SimpleClass targetSimpleClass;	
	/**
	 * Kept free of duplicates by addClassifierAttributeInQueryConstructs, which uses the elements'
	 * equals.
	 */
	private ArrayList<ClassifierAttributeInQueryOperations> caiqo = new ArrayList<ClassifierAttributeInQueryOperations>();
	private boolean isSelected;

	public void addClassifierAttributeInQueryConstructs(ClassifierAttributeInQueryOperations aiqc) {
		if(!this.caiqo.contains(aiqc))
			this.caiqo.add(aiqc);
	}
	
	public ArrayList<ClassifierAttributeInQueryOperations> getClassifierAttributeInQueryConstructs(){
		return this.caiqo;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Root tuple with no role; it starts with no objects and no property tuples.
	 */
	public ClassifierTuple(SimpleClass simpleClass) {
		this.targetSimpleClass = simpleClass;
		this.classifierName = this.targetSimpleClass.getClassName();
		this.objects = new ArrayList<ClassifierValueTuple>();
		this.propertyTuples = new ArrayList<IPropertyTuple>();
		this.correspondingProperty = null;
		populateSuperClassesNames(this.targetSimpleClass.getUmlClass());
	}
	public ClassifierTuple(SimpleClass simpleClass,Property targetProperty) {
		this.targetSimpleClass = simpleClass;
		this.classifierName = simpleClass.getClassName();
		this.correspondingProperty = targetProperty;
		this.objects = new ArrayList<ClassifierValueTuple>();
		this.propertyTuples = new ArrayList<IPropertyTuple>();
		
		populateSuperClassesNames(this.targetSimpleClass.getUmlClass());
	}

	/**
	 * Clone the given Classifier tuple. First objects are cloned then the rest of properties.
	 * The property tuples themselves are shared with the source.
	 */
	public ClassifierTuple(ClassifierTuple source) {
		this.targetSimpleClass = source.getTargetClass();
		this.classifierName = source.getClassName();
		this.correspondingProperty = source.getCorrespondingProperty();
		
		this.objects = new ArrayList<ClassifierValueTuple>();
		for (ClassifierValueTuple cvt: source.getObjectTuples()) {
			// Each object is cloned through ClassifierTupleUtility, so the new tuple's objects are
			// separate from the source's objects.
			objects.add(ClassifierTupleUtility.getInstance().cloneCvt(cvt));
		}
		
		this.propertyTuples = new ArrayList<IPropertyTuple>();
		for (IPropertyTuple prop : source.getPropertyTuples()) {
			this.propertyTuples.add(prop);
		}
		// isAbstract, isSelected and caiqo are not copied. They keep their field defaults.
		this.superClasses = new ArrayList<String>(source.getSuperClassesNames());
	}

	public String getClassName() {
		return classifierName;
	}

	public ArrayList<IPropertyTuple> getPropertyTuples() {
		return propertyTuples;
	}

	public void refreshPropertiesTraversalChk() {
		for (ClassifierValueTuple cvt : objects)
			cvt.refreshValueTuplesTraversalChk();
	}

	/**
	 * Names come back in object order; with no objects the array is empty.
	 */
	public String[] getObjectName() {
		String[] objectName = new String[objects.size()];
		for (int i = 0; i < objects.size(); i++)
			objectName[i] = objects.get(i).getObjectName();
		return objectName;
	}

	public SimpleClass getTargetClass() {
		return targetSimpleClass;
	}

	/**
	 * Role name of the property this tuple was reached through. equals compares it, so two tuples
	 * of one class under different roles are distinct.
	 */
	@Override
	public String getRoleeName() {
		if (correspondingProperty != null)
			return correspondingProperty.getName();
		return null;
	}

	public int getLength() {
		return objects.size();
	}

	@Override
	public String getType() {
		return classifierName;
	}

	/**
	 * The same list as getPropertyTuples.
	 */
	public ArrayList<IPropertyTuple> getValueTuples() {
		return propertyTuples;
	}

	public ArrayList<ClassifierValueTuple> getObjectTuples() {
		return objects;
	}

	/**
	 * Stores the given list itself, so later changes through either reference affect both.
	 */
	public void setPropertyTuples(ArrayList<IPropertyTuple> valueTuples) {
		this.propertyTuples = valueTuples;
	}

	@Override
	public void initializeValueTuples() {
		ClassifierTupleUtility.getInstance().initializeValueTuples(correspondingProperty, objects,
				propertyTuples,classifierName);
	}

	/**
	 * Finds the class named by the property's type through indexOf, with a probe SimpleClass built
	 * from the name alone. It throws if the class diagram has no match.
	 */
	@SuppressWarnings("unused")
	public void populateAttributes() {
		Type propertyType = correspondingProperty.getType();
		String propertyClassName = propertyType.getName();
		ArrayList<SimpleClass> allClasses = ClassDiagramTestData.getInstance().getClassDiagram();
		int index = allClasses.indexOf(new SimpleClass(propertyClassName));
		if (index == -1)
			throw new RuntimeException("Class not found while lookup :: " + propertyClassName);
		SimpleClass propertySimpleClass = allClasses.get(index);
		ArrayList<Property> properties = propertySimpleClass.getUmlProperties();
		Iterator<Property> propertyIterator = properties.iterator();
		while (propertyIterator.hasNext()) {
			Property prop = propertyIterator.next();
			ArrayList<IPropertyTuple> iproperty = new ArrayList<IPropertyTuple>();
			
			// PrimitiveType and Enumeration are themselves Classifiers in UML2, so this test must
			// come before the Classifier branch. Otherwise primitive attributes would be treated
			// as linked classes.
			if(prop.getType() instanceof PrimitiveType || prop.getType() instanceof Enumeration) {
				iproperty = ClassifierTupleUtility.getInstance().initProperObjectTuple(prop.getName(), 
						prop.getType(), prop, classifierName);
				
				// add only tuples not already present
				for(IPropertyTuple ipt : iproperty) {
					// indexOf uses the children's equals. For a ClassifierTuple child this means a
					// case-insensitive class and role match.
					if(propertyTuples.indexOf(ipt)<0)
						propertyTuples.add(ipt);
				}
			
			} else if ((prop.getType() instanceof Classifier)) {
				// class
				ClassifierTuple ct = ObjectFactory.getInstance().getLink(classifierName + prop.getName()
						+ prop.getType().getName());
				// The link key joins this class name, the role and the type name, e.g. "Person" +
				// "car" + "Car" gives "PersoncarCar". A tuple already linked under that key is
				// reused instead of built again.
				if (ct != null) {
					propertyTuples.add(ct);
					continue;
				}
				if (ct == null) {
					iproperty = 
							ClassifierTupleUtility.getInstance().initProperObjectTuple(
									prop.getName(), prop.getType(), prop,classifierName);
					
					propertyTuples.addAll(iproperty);
					
					// Each new tuple is registered under the same key form, so a later
					// populateAttributes on the same class reuses it. The cast needs
					// initProperObjectTuple to return ClassifierTuples for a class-typed property.
					for (int s = 0; s < iproperty.size(); s++)
						ObjectFactory.getInstance().addLink(
								classifierName + iproperty.get(s).getRoleeName()
										+ ((ClassifierTuple) iproperty.get(s)).getClassName(),
								(ClassifierTuple) iproperty.get(s));
					
				}
			}
		}
	}

	/**
	 * Appends without the duplicate check that the name-based overload applies.
	 */
	public void addPropertyTuple(IPropertyTuple tempTuple) {
		propertyTuples.add(tempTuple);
	}

	/**
	 * Class names match case-insensitively, and role names either match case-insensitively or are
	 * both null. For example, Person/owner equals PERSON/Owner, but Person/owner does not equal
	 * Person with no role.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ClassifierTuple) {
			ClassifierTuple temp = (ClassifierTuple) obj;
			if (temp.getClassName().equalsIgnoreCase(this.getClassName())) {
				if (temp.getRoleeName() != null && this.getRoleeName() != null) {
					if (temp.getRoleeName().equalsIgnoreCase(this.getRoleeName()))
						return true;
				} else if (temp.getRoleeName() == null && this.getRoleeName() == null)
					return true;
			}
		}
		return false;
	}

	public void addObjectTuple(ClassifierValueTuple cvt) {
		objects.add(cvt);
	}

	@SuppressWarnings("unused")
	public void addPropertyTuple(String propertyName) {
		// Takes the first attribute whose name matches exactly (case-sensitive) and throws if none
		// does.
		Property targetProperty = null, prop;
		ArrayList<Property> attributes = targetSimpleClass.getUmlProperties();
		for (int j = 0; j < attributes.size(); j++) {
			prop = attributes.get(j);
			if (prop.getName().equals(propertyName)) {
				targetProperty = prop;
				break;
			}
		}
		if (targetProperty == null)
			throw new RuntimeException("Attribute not found while lookup :: " + propertyName);
		Type tp = targetProperty.getType();
		String attributeName = targetProperty.getName();
		ArrayList<IPropertyTuple> objTuples = 
		 ClassifierTupleUtility.getInstance().initProperObjectTuple(attributeName, tp,
					targetProperty,classifierName);
		
		// add only tuples not already present
		for(IPropertyTuple ipt : objTuples) {
			if(propertyTuples.indexOf(ipt)<0)
				propertyTuples.add(ipt);
		}

	}

	/**
	 * The base name is "-" + prefix + "-" + role. The prefix is the first three letters when the
	 * class name is longer than three, else only the first letter. For example, Person/owner gives
	 * "-Per-owner" and Car/owner gives "-C-owner".
	 */
	@Override
	public ValueTuple createValueTuple() {
		String objName = null;
		if (classifierName.length() > 3)
			objName = "-" + classifierName.substring(0, 3) + "-" + correspondingProperty.getName();
		else
			objName = "-" + classifierName.substring(0, 1) + "-" + correspondingProperty.getName();

		// An object already registered under this name is returned unchanged, so repeated calls
		// yield one shared object. A name that an object of another class already has is
		// replaced by one with the full class name.
		objName = ObjectFactory.getInstance().getObjNameForClass(objName, classifierName, correspondingProperty.getName());
		ClassifierValueTuple cvt = ObjectFactory.getInstance().getObj(objName);
		// The new object is added before initializeValueTuples runs, so the list passed to it
		// already holds the object. The object is registered in the factory after that.
		if (cvt == null) {
			// Create a New Object Value Tuple of classifier tuple's type
			cvt = new ClassifierValueTuple(this, objName, null,this);
			if (objects == null)
				objects = new ArrayList<ClassifierValueTuple>();
			objects.add(cvt);
			initializeValueTuples();
			// Add into Object Factory
			ObjectFactory.getInstance().addObj(objName, cvt);
		}
		// The object of this class under the same role made for another owner is listed here too.
		else if (!objects.contains(cvt))
			objects.add(cvt);
		return cvt;
	}
	/**
	 * Uses a fresh ClassifierTupleUtility rather than the shared instance.
	 */
	public ValueTuple createAndCloneCVT(ClassifierValueTuple rObj) {
		ClassifierTupleUtility ctu = new ClassifierTupleUtility();
		return ctu.createAndCloneCVT(rObj, classifierName, correspondingProperty,this);
	}
	
	/**
	 * For each child tuple, every object here first gets its related instances assigned. Only
	 * after that does a nested classifier tuple drop its objects that still have none.
	 */
	public void traverseAttributeTuples() {
		ArrayList<IPropertyTuple> properties = propertyTuples;
		for(IPropertyTuple propertyTuple : properties) {
			for (int o = 0; o < objects.size(); o++) {
				objects.get(o).addCVTAssignRltdInstance(propertyTuple);
			}
			if (propertyTuple instanceof ClassifierTuple) {
				ClassifierTuple ct = (ClassifierTuple) propertyTuple;
				ct.removeNullObj();
			}
		}
	}
	
	/**
	 * Objects to drop are collected first and removed afterwards, so the scan's indices do not
	 * shift while it runs.
	 */
	public void removeNullObj() {
		ArrayList<ClassifierValueTuple> toBeRem = new ArrayList<>();
		ClassifierValueTuple Target;
		for (int j = 0; j < this.objects.size(); j++) {
			Target = this.objects.get(j);
			if (Target.getrltdInstances() == null) {
				toBeRem.add(Target);
			}
		}
		
		for(ClassifierValueTuple rem : toBeRem) {
			this.objects.remove(rem);
		}
	}

	/**
	 * Counts only direct PrimitiveTuple children; nested classifier tuples are not entered. For
	 * example, counter 2 with three primitive children returns 5.
	 */
	public int countPrimitiveTuples(int counter) {
		ArrayList<IPropertyTuple> properties = propertyTuples;
		
		for(IPropertyTuple propertyTuple : properties )
			if (propertyTuple instanceof PrimitiveTuple) 
				counter++;
		
		return counter;
	}

	/**
	 * Sends each object's current values for all child tuples to the evaluator under this class
	 * name.
	 */
	public void updateEOCL(IEvaluatorWrapper ieos) {
		String className = this.getClassName();
		ArrayList<ClassifierValueTuple> objects = this.getObjectTuples();
		
		for (ClassifierValueTuple cObj : objects ) {
			cObj.updateEOCLObjectValues(ieos, className, propertyTuples);
		}
	}
	
	/**
	 * For each object of temp, one header row is written at ODGGUI.j, and the counter advances.
	 * The first object of this tuple whose related instances include it then prints its attribute
	 * values. With no such object, the first object's values are printed instead, so this tuple
	 * needs at least one object. rows must be large enough for every row written.
	 */
	@SuppressWarnings("null")
	public Object[][] printTuple(ClassifierTuple temp, Object[][] rows)
	{
		
		boolean chk = false;
		ArrayList<ValueTuple> vts;
		ArrayList<ClassifierValueTuple> propCvts = this.getObjectTuples();
		// Columns: 0 owner class, 1 owner object, 2 this class, 3 role.
		rows[ODGGUI.j][0] = temp.getClassName();
		rows[ODGGUI.j][2] = this.getClassName();
		rows[ODGGUI.j][3] = this.getRoleeName();

		String[] objects = temp.getObjectName();
		ArrayList<ClassifierValueTuple> values = temp.getObjectTuples();
		
		for(int k = 0; k < objects.length; k++)
		{
			rows[ODGGUI.j][1] = objects[k];
			ODGGUI.j++;
			chk = false;
			
			for (ClassifierValueTuple cvt : propCvts){
				if(cvt.getrltdInstances().contains(values.get(k)))
				{
					rows[ODGGUI.j][0] = getClassName();
					
					vts = cvt.getAttributeValues();
					for (ValueTuple vt2 : vts) {
						vt2.printInnerTuple(rows, cvt);
						// Marks this tuple as printed, once for each value printed.
						ODGGUI.traversed.add(this);
					}
					
					chk=true;
					break;
				}
			}
			if(!chk)
			{
				rows[ODGGUI.j][0] = getClassName();
				vts = propCvts.get(0).getAttributeValues();
				for (ValueTuple vt2 : vts) 
					vt2.printInnerTuple(rows, propCvts.get(0));
			}
		}
		return rows;		
	}

	/**
	 * Removes in the evaluator the links between rltdObj and the objects here whose related
	 * instances contain it. It records each removed link on rltdObj.
	 */
	public void removeObjLinks(int size, ClassifierValueTuple rltdObj) 
	{
		boolean chkRltObj = false;
		ArrayList<ClassifierValueTuple> targetObjs = new ArrayList<ClassifierValueTuple>();
		
		for (ClassifierValueTuple cvtInner : getObjectTuples())
		{
			if(cvtInner.getrltdInstances().contains(rltdObj))
			{
				targetObjs.add(cvtInner);
				chkRltObj = true;
			}
		}
		
		// no object is linked to rltdObj, so fall back to the first one
		if(!chkRltObj)
			targetObjs.add(getObjectTuples().get(0));
		
		for (ClassifierValueTuple cvtold : targetObjs) 
		{
			ClassDiagramTestData.getInstance().getIEOSWrapper().removeObjLink(this.getClassName(), cvtold.getObjectName(), this.getRoleeName(),
					"XXX", rltdObj.getObjectName(), rltdObj.getOwningTuple().getClassName());
			rltdObj.addDltedLinkObj(cvtold);
		}
	}
	
	
	/**
	 * The class name numbered after the object count, skipping numbers whose name an object of
	 * this tuple already has, e.g. one that stayed when an earlier one was deleted.
	 */
	public String getNewObjectName() {
		// For example, with objects Person1 and Person3 the count gives 3, which is taken, so the
		// result is "Person4".
		List<String> names = Arrays.asList(getObjectName());
		int number = getObjectTuples().size() + 1;
		while (names.contains(getClassName() + number))
			number++;
		return getClassName() + number;
	}

	public ClassifierValueTuple createSingleObj(ClassifierValueTuple rltdObj) {
		// Names follow the current count: with two objects the new one is "Person3" for class
		// Person, unless that name is taken (see getNewObjectName).
		String objName = getNewObjectName();
		// Built with rltdObj as its related object and flagged as a clone.
		ClassifierValueTuple cvt = new ClassifierValueTuple(this, objName, rltdObj ,this);
		cvt.setClone(true);
		this.addObjectTuple(cvt);
		ObjectFactory.getInstance().addObj(objName, cvt);

		ArrayList<IPropertyTuple> properties = propertyTuples;
		for(IPropertyTuple propertyTuple : properties) {
			cvt.addCVTAssignRltdInstance(propertyTuple);
		}
		
		// The object was just added, so the list is not empty here. When it is the only object,
		// objects.get(0) is cvt itself.
		if(this.objects.size() > 0 )
			cvt.addObjOps(this.objects.get(0).getObjOps(),true);
		
		// The evaluator gets the object before it is flagged as inserted in the middle and listed
		// among the factory's middle objects.
		ClassDiagramTestData.getInstance().getIEOSWrapper().insertObject(cvt.getOwningTuple().getClassName(), cvt.getObjectName());
		
		cvt.setInserted(true);
		cvt.setInsertedInTheMiddle(true);
		ObjectFactory.getInstance().getMiddleObjects().add(cvt);
		
		return cvt;
	}
	
	public void createMoreObjects(int size, ClassifierValueTuple rltdObj) {
		ClassifierTupleUtility.getInstance().createMoreObjects(size, rltdObj,this);
	}
	

	/**
	 * Clones are deleted first; if they cover size, nothing else is removed. Otherwise the object
	 * referenced most often through this role is kept and the others are deleted in order. Each
	 * deleted object has its links removed before the object itself is deleted, and the count
	 * stops at size.
	 */
	public int deleteObjects(int size) {
		int count = 0;
		int i = 0;
		
		int deletedCount = ClassifierTupleUtility.getInstance().deleteCloneFirst(this.getObjectTuples(), size, this);
		if (deletedCount == size)
			return deletedCount;
		else
			count = deletedCount;
		
		// For a tuple in Problem.criticalTuples, deletion starts at index 1, which keeps the first
		// object.
		if(Problem.criticalTuples.contains(this))
		{
			i = 1;
		}
		
		// Sized after clone deletion, so the indices match the objects that remain.
		Integer objectCounts[] = new Integer[this.getObjectTuples().size()];
		
		for(int k=0; k < objectCounts.length; k++)
			objectCounts[k] = 0;
				
		if(this.getRoleeName() != null){
		
		// count, per object, how often it is referenced through this role
		for (Map.Entry<String, ArrayList<String>> entry : Problem.ClassToPropMap.entrySet()) {
			String key = entry.getKey();
			ArrayList<String> values = entry.getValue();
			for(String propName : values ) {
				if(this.getRoleeName().equalsIgnoreCase(propName)) {
					// Got relationship property
					ArrayList<ClassifierTuple> tupleList = ClassDiagramTestData.getInstance().getClassifier(key);
					// check if they contain this property and in which object
					for(ClassifierTuple cTuple : tupleList ) {
						
						ArrayList<ClassifierValueTuple> objects = cTuple.getObjectTuples();
						
						for (ClassifierValueTuple cvt : objects) {
							ArrayList<ValueTuple> valueTuples = cvt.getAttributeValues();
							for(ValueTuple value : valueTuples ) {
								// The value is cast to ClassifierValueTuple and looked up in this
								// tuple's objects. A value from another list counts only if it is
								// one of them.
								if(value.getRelatedProperty().getRoleeName().equals(propName)) {
									int index = this.getObjectTuples().indexOf((ClassifierValueTuple)value);
									if(index != -1) {
										objectCounts[index] += 1;
									}
								}
							} 
						}
					} // tuplelist
					// After the first matching property name of a class, the rest of that class's
					// names are skipped, so each class adds its references once.
					break;
				} 
			} 
		}
		}
		ArrayList<ClassifierValueTuple> toBeDltdobjs = new ArrayList<ClassifierValueTuple>();
		ArrayList<ClassifierValueTuple> objs = this.getObjectTuples();
		int max = 0, index = -1;
		for(int j= 0; j < objectCounts.length; j++) {
			// A strict comparison keeps the earliest of tied maxima. For example, counts [0,2,2]
			// give index 1, and all zeros leave index -1.
			if(objectCounts[j] > max) {
				max = objectCounts[j];
				index = j;
			}
		}
		// When a most-referenced object exists, it is skipped instead of the first object, even
		// for critical tuples.
		if(index>-1)
			i = 0;
		
		for(; i<objs.size(); i++) {
			if(i == index)
				continue;
			// count already includes clones deleted above. For example, size 3 with one clone
			// removed deletes at most two more objects here.
			if(count==size) {
				break;	// reached target
			}
			
			// get all instances for this property.
			ArrayList<ClassifierValueTuple> rltdInstances = objs.get(i).getrltdInstances();
			
			// Links are removed only when the object's related property is a classifier tuple that
			// has a role.
			if(objs.get(i).getRelatedProperty() instanceof ClassifierTuple)
			{
				ClassifierTuple rltdProp =  ((ClassifierTuple)(objs.get(i).getRelatedProperty()));
				if(rltdProp.getRoleeName()!=null) {
					for(ClassifierValueTuple rltCvt : rltdInstances ) {
						// skip owning tuples that hold no objects
						if(!rltCvt.getOwningTuple().getObjectTuples().isEmpty()
								&& rltCvt.getOwningTuple().getObjectTuples().contains(rltCvt)){
							ClassDiagramTestData.getInstance().getIEOSWrapper().removeObjLink(rltdProp.getClassName(), objs.get(i).getObjectName(), 
									rltdProp.getRoleeName(), "XXX", 
									rltCvt.getObjectName(), rltCvt.getOwningTuple().getClassName());
						}
					}
				}
			}
			ClassDiagramTestData.getInstance().getIEOSWrapper().deleteObject(this.getClassName(), objs.get(i).getObjectName());
			toBeDltdobjs.add(objs.get(i));
			count++;
			}
		// Removal waits until the loop ends so that the indices and the skipped index stay valid
		// while deleting.
		for(ClassifierValueTuple cvt : toBeDltdobjs)
			this.objects.remove(cvt);
		
		return count;
	}

	public int deleteObjects(int size, ArrayList<String> objectNames) {
		return ClassifierTupleUtility.getInstance().deleteObjects(size,objectNames,this);
	}
	
	public void deleteObject(String targetObjName) {
		ClassifierTupleUtility.getInstance().deleteObject(targetObjName, this);
	}
	
	/**
	 * The owner of the property is cast to a UML Class, e.g. "Car :: car : Person".
	 */
	@Override
	public String toString() {
		if (correspondingProperty == null)
			return classifierName + " - null";
		else
			return classifierName + " :: " + correspondingProperty.getName() + " : "
					+ ((org.eclipse.uml2.uml.Class) correspondingProperty.getOwner()).getName();
	}


	/**
	 * The same object list, typed as Object.
	 */
	public Object getObjects() {
		return objects;
	}

	
	public void setObjects(ArrayList<ClassifierValueTuple> arrayList) {
		this.objects = arrayList;
	}
	
	public void addObject(ClassifierValueTuple cvt) {
		this.objects.add(cvt);
	}
	
	/**
	 * An object already present is ignored. A new one triggers a full rebuild of evaluator state
	 * from all classifiers.
	 */
	public void addObjectAgain(ClassifierValueTuple cvt) {
		if(!this.objects.contains(cvt)) {
			this.objects.add(cvt);
			ClassDiagramTestData.getInstance().populateEOCLusingClassifiers();
		}
	}
	
	/**
	 * Recurses into each direct superclass after adding its name. For example, C extends B extends
	 * A gives [B, A].
	 */
	public void populateSuperClassesNames(org.eclipse.uml2.uml.Class targetClass) {
		List<org.eclipse.uml2.uml.Class> targetSuperClasses = targetClass.getSuperClasses();
		if(targetSuperClasses == null || targetSuperClasses.size() <= 0)
			return;
		
		for(org.eclipse.uml2.uml.Class targetSuperClass : targetSuperClasses) {
			this.superClasses.add(targetSuperClass.getName());
			populateSuperClassesNames(targetSuperClass);
		}
	}
	public ArrayList<String> getSuperClassesNames(){
		return this.superClasses;
	}

	/**
	 * Value-based creation is not supported here and returns null. Min and max are not tracked
	 * either: the getters give null and the setters ignore their argument.
	 */
	@Override
	public ValueTuple createValueTuple(Object value) {
		return null;
	}

	@Override
	public Integer getMin() {
		return null;
	}

	@Override
	public Integer getMax() {
		return null;
	}

	@Override
	public void setMin(int min) {
	}

	@Override
	public void setMax(int max) {
	}
	
	@Override
    public Object clone() throws CloneNotSupportedException {
		// super.clone copies references, so propertyTuples, superClasses and caiqo stay shared
		// with the original. Only the object list is replaced by per-object clones.
		ClassifierTuple cloned = (ClassifierTuple) super.clone();
		
		ArrayList<ClassifierValueTuple> newCvts = new ArrayList<ClassifierValueTuple>(1);
        for (ClassifierValueTuple cvt : this.getObjectTuples()) {
        	ClassifierValueTuple newCvt = (ClassifierValueTuple) cvt.clone();
        	newCvts.add(newCvt);
        }
        
        cloned.setObjects(newCvts);
        return cloned;
    }
}
