package snt.oclsolver.distance;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.internal.impl.ClassImpl;
import org.eclipse.uml2.uml.internal.impl.PackageImpl;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.QueryClass;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.queryparser.QueryParts;
import snt.oclsolver.queryparser.SinglePart;
import snt.oclsolver.search.Individual;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.IPropertyTuple;
import snt.oclsolver.tuples.TempTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Stateless helper that reads and rewrites the shared static state held in Problem, so every call
 * depends on what earlier steps left in those lists.
 */
public class ProblemUtility {
	private ProblemUtility(){}
	private static ProblemUtility puInstance = null;

	/**
	 * return instance of ProblemUtility class
	 * 
	 * @return ProblemUtility
	 */
	public static ProblemUtility getInstance() {
		// The instance is created on first request and reused for every later call.
		if (puInstance == null) {

			puInstance = new ProblemUtility();
		}

		return puInstance;
	}

	/**
	 * This method takes ClassifierTuple as a parameter and returns all the
	 * attributes' names associated with ClassifierTuple
	 * 
	 * @param ct
	 *            object of ClassifierTuple
	 * 
	 * @return list of all attributes' names
	 */
	public ArrayList<String> getPropNames(ClassifierTuple ct){
		// Names follow the order of getUmlPropertiesUsedInQuery, and a property listed twice
		// yields its name twice.
		ArrayList<String> propNames = new ArrayList<String>();
		SimpleClass scnew = ct.getTargetClass();
		ArrayList<AttributeInQuery> propUsedInQuery = scnew
				.getUmlPropertiesUsedInQuery();

		for (AttributeInQuery prop : propUsedInQuery) {
			String name = prop.getUmlProperty().getName();
			propNames.add(name);
		}

		return propNames;
	}
	
	/**
	 * This method accepts list of ClassifierTuple as parameter and orders
	 * the list of attributes values of all the objects associated with each of the
	 * ClassifierTuples according to the order of attributes placed in the original query.
	 * 
	 * @param qv
	 *            object of list of ClassifierTuple
	 * 
	 */
	public void arrangeAttributeValues(ArrayList<ClassifierTuple> qv){
		// Each object's values are reordered in place: values whose role name matches an attribute
		// of one of this tuple's query classes come first, and all other values follow. Both
		// groups keep their original relative order.
		for(ClassifierTuple ct : qv){
			ArrayList<ClassifierValueTuple> ctObjects = ct.getObjectTuples();
			
			//Assign only those QueryClass objects which belong to "ct" ClassifierTuple
			ArrayList<QueryClass> ctQueryClasses = new ArrayList<QueryClass>();
			// Query classes are matched by class name only, so several entries for the same class
			// all take part in the matching.
			for(QueryClass queryClass : Problem.orderedQueryClasses){
				if(ct.getClassName().equals(queryClass.getClassName())){
					ctQueryClasses.add(queryClass);
				}
			}

			
			for(ClassifierValueTuple cvt : ctObjects){
				ArrayList<ValueTuple> orderedValues= new ArrayList<ValueTuple>();
				ArrayList<ValueTuple> attributeValues = cvt.getAttributeValues();
				for(ValueTuple vt :  attributeValues){
					for(QueryClass queryClass : ctQueryClasses){
						// A value that matches more than one query class entry is added once for
						// each match.
						if(queryClass.getAttributeName().equals(vt.getRelatedProperty().getRoleeName())){
							orderedValues.add(vt);
						}
					}
				}
				// Values that matched no query attribute are appended here, so no value is lost
				// when the list is replaced below.
				if(orderedValues.size()<attributeValues.size()){
					for(ValueTuple vt :  attributeValues){
						if(!orderedValues.contains(vt)){
							orderedValues.add(vt);
						}
					}
				}
				cvt.setAttributeValues(orderedValues);
			}
		}	
	}
	
	/**
	 * For each attribute value having different class types, the object of TempTuple
	 * is created that stores all the ClassifierTuple objects, their attribute values,
	 * list of names of the objects having those attribute values. This information from
	 * the TempTuple objects is utilised later when ClassifierTuples lose some
	 * attribute values.
	 * 
	 * @param qv
	 *            object of list of ClassifierTuple            
	 */
	public void populateTempTuples(ArrayList<ClassifierTuple> qv){
		// Builds one TempTuple per classifier and property pair. It records the values each object
		// holds for that property so addMissingPropertiesInCT can restore them later.
		for(ClassifierTuple ct : qv){
			
			ArrayList<IPropertyTuple> propTuples = ct.getValueTuples();
			
			TempTuple tmt = null;
			for(IPropertyTuple pt : propTuples){
				tmt = new TempTuple(ct, pt, null, null);
				ArrayList<ValueTuple> values = new ArrayList();
				ArrayList<String> objNamesTemp = new ArrayList();
				boolean valFound =  false;
				for(ClassifierValueTuple cvttemp : ct.getObjectTuples()){
					valFound = false;
					// An object's name is added with each value recorded for it, so name and value
					// positions match. Later lookups use indexOf, which returns only the first
					// position of a name.
					for(ValueTuple vtTemp : cvttemp.getAttributeValues()){
						if(vtTemp.getRelatedProperty().equals(pt)){
							objNamesTemp.add(cvttemp.getObjectName());
							values.add(vtTemp);
							valFound = true;
						}
					}
					
					// When an object holds no value for the property, the value recorded in an
					// earlier TempTuple is reused. Only TempTuples whose classifier lists this
					// tuple's class among its superclasses are searched.
					if(!valFound){
						for(TempTuple tt : Problem.tempTuples){
							if(tt.getClassifier().getSuperClassesNames().contains(ct.getClassName()) &&
							   tt.getProp().equals(pt) && tt.getObjectNames().contains(cvttemp.getObjectName())){
								int indexObj = tt.getObjectNames().indexOf(cvttemp.getObjectName());
								// The name index is used as a value index. It is checked against
								// the value list size so a shorter value list never causes an
								// out-of-range access.
								if(indexObj < tt.getValues().size() && indexObj != -1){
									objNamesTemp.add(cvttemp.getObjectName());
									values.add(tt.getValues().get(indexObj));
								}
							}
						}
					}
				}
				// A new pair is stored as it is. An existing entry is overwritten only when values
				// were found, so values recorded earlier survive a pass where this tuple lost
				// them.
				if(!Problem.tempTuples.contains(tmt)){
					tmt.setValues(values);
					tmt.setObjectNames(objNamesTemp);
					Problem.tempTuples.add(tmt);
				}
				else if(!values.isEmpty()){
					int index = Problem.tempTuples.indexOf(tmt);
					Problem.tempTuples.get(index).setProp(tmt.getProp());
					Problem.tempTuples.get(index).setValues(values);
					Problem.tempTuples.get(index).setObjectNames(objNamesTemp);
				}
			}
			
		}
	}
	
	/**
	 * This method checks if any dependent QueryVariable exist for an OCL query 
	 * and returns "True" in this case.
	 * 
	 * @param cTuples_1
	 * 			  list of ClassifierTuple objects
	 * @param cTuples_2
	 * 			  list of ClassifierTuple objects
	 * @param considerEmpty
	 * 			  "True" if QueryVariables where only one has attributes used in query,
	 * 			  or which only share a super class, are not counted as dependent
	 * 
	 * @return boolean: "True" if there is dependency otherwise "False"            
	 */
	public boolean findDependency(ArrayList<ClassifierTuple> cTuples_1, ArrayList<ClassifierTuple> cTuples_2, boolean considerEmpty){
		// Any pair of tuples, one from each list, can set found. Once it is true, the outer loop
		// stops on its next check.
		boolean found = false;
		for(ClassifierTuple ct_1 : cTuples_1){
			for(ClassifierTuple ct_2 : cTuples_2){
				if(ct_1.getClassName().equals(ct_2.getClassName())){
					ArrayList<AttributeInQuery> auiqCt_1 = ct_1.getTargetClass().getUmlPropertiesUsedInQuery();
					ArrayList<AttributeInQuery> auiqCt_2 = ct_2.getTargetClass().getUmlPropertiesUsedInQuery();
					//if only one of the QueryVariables has no attributes used in query, they are dependent unless "considerEmpty" is true
					if((auiqCt_1.isEmpty() && !auiqCt_2.isEmpty()) || (!auiqCt_1.isEmpty() && auiqCt_2.isEmpty())){
						if(considerEmpty){
							continue;
						}
						else{
							found = true;
							break;
						}
					}
					//both QueryVariables have no attributes used in query
					else if(auiqCt_1.isEmpty()){
						// Neither tuple uses query attributes, so this pair cannot show a
						// dependency and the next pair is checked.
						continue;
					}
					
					for(AttributeInQuery aiq_1 : auiqCt_1){
						for(AttributeInQuery aiq_2 : auiqCt_2){
							Type typeName = aiq_1.getUmlProperty().getType();
							// Attributes typed by a UML class, such as association ends, are never
							// counted as a shared attribute.
							if(typeName instanceof ClassImpl){
								continue;
							}
							if(aiq_1.getUmlProperty().getName().equals(aiq_2.getUmlProperty().getName())){
								found = true;
								break;
							}
						}
						if(found){
							break;
						}
					}
				}
				else{
					
					// Tuples of different classes count as dependent when they share any
					// superclass name, unless considerEmpty is set.
					Iterator iterator = ct_1.getSuperClassesNames().iterator();
					while(iterator.hasNext()){
	                    String superClass = (String) iterator.next();            
	                    if(ct_2.getSuperClassesNames().contains(superClass)){
	                    	if(considerEmpty){
								continue;
							}else{
								found = true;
								// This break leaves only the superclass loop; the set found flag
								// stops the outer loop.
								break;
							}
	                    }
	                }
				}
			}
		if(found){
			break;
		}
		}
		return found;
	}
	
	/**
	 * This method adds all the missing values for any attributes of QueryVariables, which may be
	 * deleted at some step of the execution and provides them with same values 
	 * those were assigned before their deletion.
	 * Note: the process of adding the missing values with their old values is
	 * performed only when the same QueryVariables are present in the earlier population.
	 * 
	 * @param finalTuple
	 * 			  list of ClassifierTuple objects
	 *            
	 */
	public void addMissingPropertiesInCT(ArrayList<ClassifierTuple> finalTuple){
		// For each final tuple, values are restored only from TempTuples whose classifier equals
		// that tuple, and only for objects whose names were recorded.
		for(ClassifierTuple finalCT : finalTuple){
			for(TempTuple tempTuple : Problem.tempTuples){
				ClassifierTuple tTuple = tempTuple.getClassifier();
				if(finalCT.equals(tTuple)){
					IPropertyTuple tempProperty = tempTuple.getProp();
					ArrayList<ValueTuple> tempValues = tempTuple.getValues();
					ArrayList<String> objectNames = tempTuple.getObjectNames();
					for(ClassifierValueTuple cvtFinal : finalCT.getObjectTuples()){
						if(objectNames.contains(cvtFinal.getObjectName())){
							int index = objectNames.indexOf(cvtFinal.getObjectName());
							// The name position is used as a value position, so the lists can
							// differ in length and the check avoids going past the end.
							if(index < tempValues.size()){
								ValueTuple value = tempValues.get(index);
								if(!cvtFinal.getAttributeValues().contains(value)){
									if(value instanceof ClassifierValueTuple ){
										// Link values that point to an object in this object's
										// deleted links are not restored, so a link removed on
										// purpose stays removed.
										if(!cvtFinal.getdltdLinkObjs().contains((ClassifierValueTuple)value)){
											cvtFinal.addPropertyValueTuple(value);
											finalCT.addPropertyTuple(tempProperty);
										}
									}
									else{
										cvtFinal.addPropertyValueTuple(value);
										finalCT.addPropertyTuple(tempProperty);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * This method compares two ClassifierTuple with each other.  
	 * 
	 * @param newTuple
	 * 			  object of ClassifierTuple class
	 * @param oldTuple
	 * 			  object of ClassifierTuple class
	 *            
	 */
	public boolean compareInnerDetails(ClassifierTuple newTuple, ClassifierTuple oldTuple){
		// Returns true only for tuples of the same class that either share an attribute name used
		// in the query, or where the old tuple has no objects, or has one object with no values.
		// It also returns true when one tuple's query attribute names the role of a value on the
		// other tuple's first object.
		boolean found = false;
		SimpleClass oldSimpleClass = oldTuple.getTargetClass();
		SimpleClass newSimpleClass = newTuple.getTargetClass();
		ArrayList<AttributeInQuery> attrInQueryOld = oldSimpleClass
				.getUmlPropertiesUsedInQuery();
		ArrayList<AttributeInQuery> attrInQueryNew = newSimpleClass
				.getUmlPropertiesUsedInQuery();
		if (oldSimpleClass.getClassName().equals(newSimpleClass.getClassName())) {
			int count = 0;
			for (AttributeInQuery newAiq : attrInQueryNew) {
				for (AttributeInQuery oldAiq : attrInQueryOld) {
					if (newAiq.getUmlProperty().getName()
							.equals(oldAiq.getUmlProperty().getName())) {
						count++;
					}
				}
			}
			if (count > 0) {
				found = true;
			}
			// No attribute names are shared, so the next checks look at objects and values
			// instead.
			if (count == 0) {
				ArrayList<ClassifierValueTuple> oldTupleObjects = oldTuple
						.getObjectTuples();
				if (oldTupleObjects.size() == 0) {
					found = true;
				} else if (oldTupleObjects.size() == 1) {
					ArrayList<ValueTuple> attrValues = oldTupleObjects.get(0)
							.getAttributeValues();
					if (attrValues.isEmpty()) {
						found = true;
					}
				}
				if (!found) {
					// Only the first object's values are compared, which assumes all objects of a
					// tuple carry the same properties.
					if (newTuple.getObjectTuples().size() > 0
							&& !attrInQueryOld.isEmpty()) {
						ArrayList<ValueTuple> newAttrValues = newTuple
								.getObjectTuples().get(0).getAttributeValues();
						for (AttributeInQuery oldAiq : attrInQueryOld) {
							for (ValueTuple vt : newAttrValues) {
								if (oldAiq
										.getUmlProperty()
										.getName()
										.equals(vt.getRelatedProperty()
												.getRoleeName())) {
									found = true;
									break;
								}
							}
							if (found) {
								break;
							}
						}
					} else if (oldTuple.getObjectTuples().size() > 0
							&& !attrInQueryNew.isEmpty()) {
						ArrayList<ValueTuple> oldAttrValues = oldTuple
								.getObjectTuples().get(0).getAttributeValues();
						for (AttributeInQuery newAiq : attrInQueryNew) {
							for (ValueTuple vt : oldAttrValues) {
								if (newAiq
										.getUmlProperty()
										.getName()
										.equals(vt.getRelatedProperty()
												.getRoleeName())) {
									found = true;
									break;
								}
							}
							if (found) {
								break;
							}
						}
					}
				}
			}
		}
		return found;
		
	}
	
	/**
	 * This method replaces each link of the given object to another object, whose
	 * ClassifierTuple has more than one object, by a link to the second object of that
	 * ClassifierTuple and then repeats this for the newly linked object.
	 * 
	 * @param cvt
	 * 			  object of ClassifierValueTuple class
	 *            
	 */
	public void changeSelfRefLinks(ClassifierValueTuple cvt){
		// The loop runs over a copy because the method adds to and removes from the live attribute
		// list.
		ArrayList<ValueTuple> attributes = cvt.getAttributeValues();
		ArrayList<ValueTuple> tempAttributes = new ArrayList<ValueTuple>();
		tempAttributes.addAll(attributes);
		for (ValueTuple vt : tempAttributes) {
			if (vt instanceof ClassifierValueTuple) {
				ClassifierValueTuple aCvt = (ClassifierValueTuple) vt;
				// A link from the object to itself is left alone here;
				// handleSelfReferencingObjects deals with those.
				if (!aCvt.equals(cvt)) {
					ArrayList<ClassifierValueTuple> objects = aCvt
							.getOwningTuple().getObjectTuples();
					// Relinking needs a second object. Tuples with a single object keep their
					// links, and so does a link that already leads to the second object.
					if (objects.size() > 1 && !aCvt.equals(objects.get(1))) {
						IEvaluatorWrapper ieos = ClassDiagramTestData
								.getInstance().getIEOSWrapper();
						// The evaluator's link is removed first, and then the model's
						// back-references are undone, so both views stay the same.
						ieos.removeObjLink(aCvt.getOwningTuple()
								.getClassName(), aCvt.getObjectName(), vt
								.getRelatedProperty().getRoleeName(), "XXX",
								cvt.getObjectName(), cvt.getOwningTuple()
										.getClassName());
						// removing the link attribute values and its related
						// instances
						attributes.remove(vt);
						aCvt.getrltdInstances().remove(cvt);
						cvt.getOwningTuple().getPropertyTuples()
								.remove(aCvt.getRelatedProperty());
						if (objects.get(1) instanceof ClassifierValueTuple) {
							ClassifierValueTuple newCvt = objects.get(1);
							ieos.insertLink(newCvt.getOwningTuple()
									.getClassName(), newCvt.getObjectName(),
									newCvt.getRelatedProperty()
											.getRoleeName(), "XXX",
									cvt.getObjectName(), cvt.getOwningTuple()
											.getClassName());
							attributes.add(newCvt);
							cvt.getOwningTuple().getPropertyTuples()
									.add(newCvt.getRelatedProperty());
							newCvt.getrltdInstances().add(cvt);
							// The newly linked object is processed the same way, so the relinking
							// passes along a chain of links. Each call follows only links that
							// lead to objects other than the one itself and other than a second
							// object, so the chain ends.
							this.changeSelfRefLinks(newCvt);

						}
					}
				}
			}
		}

	}
	/**
	 * This method modifies the "Linked Instances" of the ClassifierValueTuple objects
	 * having deleted links along with their values.
	 * 
	 * 
	 * @param qv
	 *            object of list of ClassifierTuple            
	 */
	public void postProcess(ArrayList<ClassifierTuple> qv){
		// Collects every linked object once. Each one first records the objects that point to it
		// as related objects.
		ArrayList<ClassifierValueTuple> TempObjects = new ArrayList<ClassifierValueTuple>();
		for(ClassifierTuple ct : qv){
			ArrayList<ClassifierValueTuple> objects = ct.getObjectTuples();
			for(ClassifierValueTuple cvt : objects){
				ArrayList<ValueTuple> vts = cvt.getAttributeValues();
				for(ValueTuple vt : vts){
					if(vt instanceof ClassifierValueTuple ){
						((ClassifierValueTuple)vt).addRltObj(cvt);
						if(!TempObjects.contains((ClassifierValueTuple)vt)){
							TempObjects.add((ClassifierValueTuple)vt);
						}
					}
				}
			}
			
		}
		
		for(ClassifierValueTuple cvt : TempObjects){
			// The related-object list of the copy held in qv is replaced with the one gathered
			// above, so the owning tuple's object list shows the same back-links.
			if(qv.contains(cvt.getOwningTuple())){
				int ctIndex = qv.indexOf(cvt.getOwningTuple());
				ArrayList<ClassifierValueTuple> objects = qv.get(ctIndex).getObjectTuples();
				int index = objects.indexOf(cvt);
				if(index != -1){
					// Taken first, since the object in qv may be cvt itself or share its list.
					ArrayList<ClassifierValueTuple> rltdInstances = new ArrayList<ClassifierValueTuple>(cvt.getrltdInstances());
					if(objects.get(index).getrltdInstances() != null){
						objects.get(index).getrltdInstances().clear();
					}
					objects.get(index).getrltdInstances().addAll(rltdInstances);
				}
			}
		}
		
	}
	
	/**
	 * This method compares two population and adds the ClassifierTuples which exist in both 
	 * populations in a list and then updates the enumeration literals of these older ClassifierTuples 
	 * to the literals of the same ClassifierTuples present in the newer population.
	 * 
	 * @param newCTuples
	 *            contains the final list of ClassifierTuple of newly generated population
	 * @param oldCTuples
	 * 			  contains the list of ClassifierTuple of older population           
	 * @param matchingCTuples
	 * 			  all the matching ClassifierTuples of both the population present in this list
	 *            
	 */
	public void compareOldAndNewClassifierTuples(ArrayList<ClassifierTuple> newCTuples,
												 ArrayList<ClassifierTuple> oldCTuples, 
												 ArrayList<ClassifierTuple> matchingCTuples){
		// found is reset after each new tuple, so a match never carries over to the next new
		// tuple.
		boolean found = false;
		for (ClassifierTuple newTuple : newCTuples) {
			for (ClassifierTuple oldTuple : oldCTuples) {
				if (newTuple.equals(oldTuple)) {
					found = this.compareInnerDetails(newTuple, oldTuple);
				}
				if (found) {
					// Each old tuple is added to matchingCTuples at most once, even when several
					// new tuples match it.
					if (!matchingCTuples.contains(oldTuple)) {
						ArrayList<IPropertyTuple> oldProps = oldTuple.getPropertyTuples();
						ArrayList<IPropertyTuple> newProps = newTuple.getPropertyTuples();
						ArrayList<EnumerationLiteral> literals = new ArrayList<EnumerationLiteral>();
						ArrayList<ClassifierValueTuple> oldTupleObjects = oldTuple.getObjectTuples();
						for (IPropertyTuple oP : oldProps) {
							if(oP instanceof EnumerationTuple){
								EnumerationTuple eOP = (EnumerationTuple)oP;
								for(IPropertyTuple nP : newProps){
									if(nP instanceof EnumerationTuple ){
										EnumerationTuple eNP = (EnumerationTuple)nP;
										if(eNP.equals(eOP)){
											// The old enumeration property takes over the new
											// literal objects. The literals are then matched by
											// name below, so old values point to the new literal
											// instances rather than the old ones.
											literals = eNP.getLiterals();
											eOP.setLiterals(literals);

											//Updating the order of old enumeration value of all objects and assign values
											//according to new ordering
											for(ClassifierValueTuple oldCvt : oldTupleObjects){
												ArrayList<ValueTuple> otAttributeValues = oldCvt.getAttributeValues();
												for(ValueTuple oldVt : otAttributeValues){
													if(oldVt instanceof EnumerationValueTuple){
														EnumerationValueTuple oldEvt = (EnumerationValueTuple)oldVt;
														EnumerationLiteral oldEvtValue = oldEvt.getValue();
														for(EnumerationLiteral elm : literals){
															// A literal is taken only when its name matches and
															// the value's property type equals the new
															// enumeration's type. This keeps literals with the
															// same name from different enumerations apart.
															if(elm.getName().equals(oldEvtValue.getName()) && oldEvt.getRelatedProperty().getType().equals(eNP.getType())){
																oldEvt.setValue(elm);
															}
														}
													}
												}
											}
											
											break;
										}
									}
								}
							}
						}
						matchingCTuples.add(oldTuple);
						
					}				
					// After the first matching old tuple the search moves on to the next new
					// tuple.
					break;
				}
			}
			found = false;
		}
	}
	
	/**
	 * This method deals with self loop of self referencing objects and breaks the link chains as well.
	 * 
	 * @param queryVariables
	 *            object of list of ClassifierTuples which are all query variables present in final population            
	 */
	public void handleSelfReferencingObjects(ArrayList<ClassifierTuple> queryVariables) {
		for (ClassifierTuple ct : queryVariables) {
			ArrayList<ClassifierValueTuple> objects = ct.getObjectTuples();
			for (ClassifierValueTuple cvt : objects) {
				ArrayList<ValueTuple> attrToRemove = new ArrayList<ValueTuple>();
				ArrayList<ValueTuple> attributes = cvt.getAttributeValues();
				// A value equal to its own object is a self link. Such values are collected and
				// removed after the loop; the loop runs over a copy, because relinking the
				// second object's links changes this list when cvt is that object.
				for (ValueTuple vt : new ArrayList<ValueTuple>(attributes)) {
					if (vt instanceof ClassifierValueTuple) {
						ClassifierValueTuple aCvt = (ClassifierValueTuple) vt;
						// Only a tuple with a second object can take the self link over.
						if (aCvt.equals(cvt) && objects.size() > 1) {
							attrToRemove.add(aCvt);
							// The second object's links are relinked before the self link is
							// cut.
							this.changeSelfRefLinks(objects.get(1));
						}
					}
				}
				for (ValueTuple vt : attrToRemove) {
					if (attributes.contains(vt)) {
						ClassifierValueTuple aCvt = (ClassifierValueTuple) vt;
						IEvaluatorWrapper ieos = ClassDiagramTestData
								.getInstance().getIEOSWrapper();
						ieos.removeObjLink(aCvt.getOwningTuple()
								.getClassName(), aCvt.getObjectName(), vt
								.getRelatedProperty().getRoleeName(), "XXX",
								cvt.getObjectName(), cvt.getOwningTuple()
										.getClassName());
						// removing the link attribute values and its related
						// instances
						attributes.remove(vt);
						aCvt.getrltdInstances().remove(cvt);
						cvt.getOwningTuple().getPropertyTuples()
								.remove(aCvt.getRelatedProperty());
						// The replacement target is the second object of the tuple that holds the
						// self link.
						ClassifierValueTuple newCvt = objects.get(1);
						attributes.add(newCvt);
						newCvt.getrltdInstances().add(cvt);
						newCvt.getOwningTuple().getPropertyTuples()
								.add(cvt.getRelatedProperty());
						ieos.insertLink(cvt.getOwningTuple()
								.getClassName(), cvt.getObjectName(), cvt
								.getRelatedProperty().getRoleeName(), "XXX",
								newCvt.getObjectName(), newCvt.getOwningTuple()
										.getClassName());

					}
				}
				// Only the first object with a self link in each tuple is handled; later objects
				// in that tuple are skipped.
				if (attrToRemove.isEmpty()) {
					continue;
				} else {
					break;
				}
			}

		}

	}
	
	/**
	 * This method deletes all objects of the extra ClassifierTuples that are neither
	 * query variables nor related to objects of state machine query variables.
	 * 
	 * @param qv
	 *          object of <code>list<></code> of ClassifierTuple 
	 * @param extraTuples
	 * 			object of <code>list<></code> of extra ClassifierTuples           
	 */
	public void deleteExtraObjects(ArrayList<ClassifierTuple> qv, ArrayList<ClassifierTuple> extraTuples){
		// Query variables are never deleted, so they are first taken out of the extra list.
		for(ClassifierTuple ct : qv){
			if(extraTuples.contains(ct)){
				extraTuples.remove(ct);
			}
			boolean smFound = false;
			if (ct.getCorrespondingProperty() != null){
				Property cProp = ct.getCorrespondingProperty();
				// A tuple belongs to a state machine when its property's class sits in a package
				// named StateMachineMetaModel or any package name containing "StateMachine".
				if( cProp.eContainer() instanceof org.eclipse.uml2.uml.Class){
					org.eclipse.uml2.uml.Class clasContainer = (org.eclipse.uml2.uml.Class)cProp.eContainer();
					if(clasContainer.eContainer() instanceof PackageImpl){
					PackageImpl pakgName = (PackageImpl)clasContainer.eContainer();
					if(pakgName.getName().equals("StateMachineMetaModel")||pakgName.getName().contains("StateMachine")){
						smFound = true;
					}
				}
				}
			}
			if(smFound){
				ArrayList<ClassifierValueTuple> objects = ct.getObjectTuples();
				for(ClassifierValueTuple cvt  : objects){
					
					ArrayList<ClassifierValueTuple> rldInstances =  cvt.getrltdInstances();
					// Extra tuples that own objects related to state machine objects are kept.
					for(ClassifierValueTuple rltdCvt : rldInstances){
						if(extraTuples.contains(rltdCvt.getOwningTuple())){
							extraTuples.remove(rltdCvt.getOwningTuple());
						}
					}
				}
			}
		}
		for(ClassifierTuple ct : extraTuples){
			// Every remaining extra tuple loses all of its objects.
			ct.deleteObjects(ct.getObjectTuples().size());
		}
	}
	/**
	 * This method sets the value of <code>isSatisfied</code> flag to true 
	 * for the extra attribute values associated with any of the ClassifierValueTuples
	 * of newly generated ClassifierTuples.
	 * 
	 * @param propTuples
	 *            list of all deleted properties of corresponding UML class            
	 * @param ctnew
	 *            newly generated ClassifierTuple
	 */
	public void setIsSatisfiedForExtraProperties(ArrayList<IPropertyTuple> propTuples, ClassifierTuple ctnew){
		// Only properties not used in the query are marked satisfied, so values the query
		// constrains are still judged by the fitness.
		ArrayList<String> puiq = this.getPropNames(ctnew);

		for (IPropertyTuple prop : propTuples) {
			if (!puiq.contains(prop.getRoleeName())) {
				ArrayList<ClassifierValueTuple> cvts = ctnew.getObjectTuples();
				for (ClassifierValueTuple cvt : cvts) {
					ArrayList<ValueTuple> vts = cvt.getAttributeValues();
					for (ValueTuple vt : vts) {
						if (vt.getRelatedProperty().getRoleeName()
								.equals(prop.getRoleeName())) {
							vt.setIsSatisfied(true);

						}
					}
				}
			}
		}

	}
	/**
     *  Checks whether the given query part belongs to the same group of
     *  dependent parts as the given query
     * 
     * @param queryPart
     * 			  a query string of an OCL constraint
     * @param query
     * 			  a query string of an OCL constraint
     * @param dependentParts
     * 			  All parts of OCL constraints
     * 
     * @return boolean - "true" or "false" based on either there is dependency or not
     */
	public boolean isQueryPartDependent(String queryPart, String query, ArrayList<ArrayList<SinglePart>> dependentParts){
		// The groups are scanned in order. dependent becomes true only when the group that holds
		// query also holds queryPart, and reqArray is reset before the next group is checked.
		boolean dependent = false, reqArray = false;
		for(ArrayList<SinglePart> spArray : dependentParts){
			for(SinglePart sp : spArray){
				if(sp.getPart().equals(query)){
					reqArray = true;
					break;
				}	
			}
			if(reqArray){
				for(SinglePart sp : spArray){
					if(sp.getPart().equals(queryPart)){
						dependent = true;
						break;
					}	
				}
			}
			if(dependent){
				break;
			}			
			reqArray = false;
		}
		return dependent;
	}
	
	/**
	 * This method groups the given OCL query into parts which are "AND" and "OR" separated
	 * 
	 * @param queryPartsInOrder
	 * 			  contains all OCL query parts
	 * @param sequenceNo
	 * 			  depicts total parts of a single OCL constraint
	 * @param QP
	 * 			  list of all oclQueryParts
	 *            
	 */
	 public void populateQP(Hashtable queryPartsInOrder, int sequenceNo, ArrayList<QueryParts> QP) {
		// Entry i of queryPartsInOrder holds {operator joining part i to part i+1, text of part
		// i}, for keys 1 up to sequenceNo-1. Keys in andParts are "i,i+1".
		Hashtable andParts = new Hashtable();
		Hashtable orParts = new Hashtable();
		boolean firstTime = true;
		int partsCount = 1;
		String combParts = "";
		for (int i = 1; i < sequenceNo; i++) {
			String[] onePart = (String[]) queryPartsInOrder.get(i);
			// Example: parts "a" and, "b" and, "c". At i=1 the result is {a, b} and combParts
			// becomes "a and b". At i=2 the key "1,2" ends in 2, so the result is {a and b, c} and
			// combParts becomes "a and b and c".
			if (onePart[0].equals("and")) {
				String[] secondPart = (String[]) queryPartsInOrder.get(i + 1);
				if (firstTime) {
					firstTime = false;
					QueryParts obj = new QueryParts();
					String[] qp = new String[2];
					qp[0] = onePart[1].trim();
					qp[1] = secondPart[1].trim();
					obj.setQueryParts(qp);
					obj.setRop("and");
					QP.add(obj);
					combParts += onePart[1].trim() + " and "
							+ secondPart[1].trim();
					partsCount++;
				} else {
					boolean overlap = false;
					QueryParts obj = new QueryParts();
					String[] qp = new String[2];
					Enumeration andKeys = andParts.keys();
					while (andKeys.hasMoreElements()) {
						String andKey = (String) andKeys.nextElement();
						// A key is checked by substring match, and only an earlier pair ending at
						// i or i+1 counts as a chain continuing from it.
						if (andKey.contains(java.lang.Integer.toString(i))) {
							String[] keyParts = andKey.split(",");
							String i1 = java.lang.Integer.toString(i);
							String i2 = java.lang.Integer.toString(i + 1);
							if (keyParts[1].equals(i1)) {
								qp[0] = combParts.trim();
								qp[1] = secondPart[1].trim();
								combParts += " and " + secondPart[1].trim();
								partsCount++;
								overlap = true;
							} else if (keyParts[1].equals(i2)) {
								qp[0] = combParts.trim();
								qp[1] = secondPart[1].trim();
								combParts += " and " + secondPart[1].trim();
								partsCount++;
								overlap = true;
							}
						}
					}
					if (!overlap) {
						qp[0] = onePart[1].trim();
						qp[1] = secondPart[1].trim();
						obj.setQueryParts(qp);
						obj.setRop("and");
						QP.add(obj);
					} else {

						obj.setQueryParts(qp);
						obj.setRop("and");
						QP.add(obj);
					}
				}
				// Once three or more parts are chained, the whole chain is stored and the count
				// restarts from 0. Otherwise the single pair is stored with "&&" between the
				// parts.
				if (partsCount > 2) {
					andParts.put(i + "," + (i + 1), combParts);
					partsCount = 0;
				} else {
					andParts.put(i + "," + (i + 1), onePart[1] + " && "
							+ secondPart[1]);
				}
			} else if (onePart[0].equals("or")) {
				String[] secondPart = (String[]) queryPartsInOrder.get(i + 1);
				// The operator after part i+1 decides how part i joins the running chain. "null"
				// means part i+1 is the last part.
				if (secondPart[0].equals("null")) {
					combParts += onePart[1];
				} else if (secondPart[0].equals("and")) {
					combParts = combParts + " and " + onePart[1];
				}
				QueryParts obj = new QueryParts();
				String[] qp = new String[2];
				qp[0] = combParts.trim();
				qp[1] = secondPart[1].trim();
				obj.setQueryParts(qp);
				obj.setRop("or");
				QP.add(obj);
				// The right side of an "or" starts a new chain, so following "and" parts build on
				// it.
				combParts = secondPart[1].trim();
				andParts.put(i + "," + (i + 1), combParts);

			}
		}
		firstTime = true;
		boolean combine = false;
		boolean find = false;
		combParts = "";
		String firstValue, secondValue;
		ArrayList<String> saveKeys = new ArrayList<String>();
		
 
		String tempValue;
		Enumeration orKeys = orParts.keys();
		String[] queryParts;
		boolean isPair = false;
		String orKey = null;
		String[] keyParts = null;
		while (orKeys.hasMoreElements()) {
			orKey = (String) orKeys.nextElement();
			keyParts = orKey.split(",");
			firstValue = null;
			secondValue = null;
			find = false;
			Enumeration andKeys = andParts.keys();
			while (andKeys.hasMoreElements()) {
				String andKey = (String) andKeys.nextElement();
				if (andKey.contains(keyParts[0])) {
					firstValue = (String) andParts.get(andKey);
					find = true;
					firstTime = false;
				} else if (andKey.contains(keyParts[1])) {
					secondValue = (String) andParts.get(andKey);
					find = true;
					firstTime = false;
				}
			}
			if (!find) {
				saveKeys.add(orKey);
			} else {
				combine = true;
				QueryParts obj = new QueryParts();
				String[] qp = new String[2];
				tempValue = (String) orParts.get(orKey);
				// Stored "or" values hold both sides separated by "##".
				String[] orValues = tempValue.split("##");
				if (firstValue != null && secondValue != null) {
					qp[0] = firstValue.replace("&&", " and ").trim();
					qp[1] = secondValue.replace("&&", " and ").trim();
					combParts += firstValue.replace("&&", " and ").trim()
							+ " or " + secondValue.replace("&&", " and ").trim();

					isPair = true;

				} else if (firstValue != null) {
					if (isPair) {
						qp[0] = combParts.trim();
						combParts += " or " + orValues[1].trim();
						qp[1] = orValues[1].trim();
					} else {
						qp[0] = firstValue.replace("&&", " and ").trim();
						combParts += firstValue.replace("&&", " and ").trim()
								+ " or " + orValues[1].trim();
						qp[1] = orValues[1].trim();
					}
				} else if (secondValue != null) {
					if (isPair) {
						qp[0] = combParts.trim();
						qp[1] = orValues[0].trim();
					} else {
						qp[0] = orValues[0].trim();
						qp[1] = secondValue.replace("&&", " and ").trim();
						combParts += orValues[0] + " or "
								+ secondValue.replace("&&", " and ").trim();

					}
				}
				obj.setQueryParts(qp);
				obj.setRop("or");
				QP.add(obj);
			}
		}

		if (!saveKeys.isEmpty()) {
			for (String key : saveKeys) {
				QueryParts obj = new QueryParts();
				String[] qp = new String[2];
				tempValue = (String) orParts.get(key);
				queryParts = tempValue.split("##");

				if (firstTime) {
					firstTime = false;
					qp[0] = queryParts[0].trim();
					qp[1] = queryParts[1].trim();
					combParts += queryParts[0].trim() + " or "
							+ queryParts[1].trim();
					obj.setQueryParts(qp);
					obj.setRop("or");
					QP.add(obj);
				} else {
					boolean overlap = false;
					String[] keyVals = key.split(",");
					Enumeration keys = orParts.keys();

					while (keys.hasMoreElements()) {
						orKey = (String) keys.nextElement();
						if (orKey.contains(keyVals[0])) {
							keyParts = orKey.split(",");
							if (keyParts[1].equals(keyVals[0])) {
								qp[0] = combParts.trim();
								qp[1] = queryParts[1].trim();
								combParts += " or " + queryParts[1].trim();
								overlap = true;
							} else if (keyParts[1].equals(keyVals[1])) {
								qp[0] = combParts.trim();
								qp[1] = queryParts[0].trim();
								if (combine) {
									combParts += " or " + queryParts[1].trim();
								} else {
									combParts += " or " + queryParts[0].trim();
								}
								overlap = true;
							}
						}
					}
					if (!overlap) {
						qp[0] = queryParts[0].trim();
						qp[1] = queryParts[1].trim();
						obj.setQueryParts(qp);
						obj.setRop("or");
						QP.add(obj);
					} else {
						if (combine) {
							qp[0] = combParts.trim();
							qp[1] = queryParts[0].trim();
							obj.setQueryParts(qp);
							obj.setRop("or");
							QP.add(obj);
							combine = false;
						} else {
							obj.setQueryParts(qp);
							obj.setRop("or");
							QP.add(obj);
						}
					}
				}
			}
		}
	}

	/**
	 * Clears the static lists shared across runs and resets Individual's refresh count, so a new
	 * problem does not inherit tuples or queries from the previous one.
	 */
	public static void resetStaticMembers() {
		Problem.tempTuples.clear();
		Problem.ClassToPropMap.clear();
		Problem.criticalTuples.clear();
		Problem.orderedQueryClasses.clear();
		Problem.queryWithConstants.clear();
		Problem.queryWithOperators.clear();
		Problem.queryWithObjOpsList.clear();
		if (FitnessCalculator.queryVariables != null) {
			FitnessCalculator.queryVariables.clear();

		}
		Individual.refreshCount = 0;

	}


 
}
