/*
 * Computes results for OCL collection operations over object tuples: select yields distances plus
 * the objects that meet its condition, and collect gathers attribute values, descending into
 * nested objects. resolveOpType turns a lowercase name into a constant. getClassifierDistance
 * keeps the object tuples from its value list and the property names from its constant list, then
 * dispatches on the constant. Nested collects go through each construct's CollectionOperation, and
 * their results are merged into one flat list.
 */
package snt.oclsolver.enumerations;

import java.util.ArrayList;

import org.eclipse.uml2.uml.Property;

import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.distancecalculators.DistanceCalculator;
import snt.oclsolver.ocloperations.CollectionOperation;
import snt.oclsolver.strategies.ObjectDistanceCalc;
import snt.oclsolver.strategies.SelectWithSizeStrategy;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.IPropertyTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Only Select and collect have behaviour here; append, prepend and reject give an empty result.
 */
public enum EnumCollectionOperations implements TypeInterface {
	Select, collect, append, prepend, reject;

	/**
	 * Checks run in order, so a name containing both "select" and "collect" resolves to collect.
	 * No other constant is ever returned, and null comes back when neither matches.
	 */
	public EnumCollectionOperations resolveOpType(String op) {
		EnumCollectionOperations result = null;

		if (op.contains("select")) {
			result = Select;
		}

		if (op.contains("collect")) {
			result = collect;
		}
		return result;
	}


	/**
	 * No primitive distance applies to these operations, so the result is always 0.
	 */
	@Override
	public double getPrimitiveDistance(Object cons, Boolean neg, Object value, DistanceCalculator dc) {

		return 0;
	}

	@Override
	public Object getClassifierDistance(Object cons, Boolean neg, Object value, ClassifierValueTuple cvtParam,
			String newQuery, String query) {

		ArrayList<Object> result = new ArrayList<>();
		if (value instanceof ArrayList<?>) {

			@SuppressWarnings("unchecked")
			ArrayList<Object> objValues = (ArrayList<Object>) value;
			ArrayList<ClassifierValueTuple> cvts = new ArrayList<>();
			for (Object objVal : objValues) {
				if (objVal instanceof ClassifierValueTuple) {
					ClassifierValueTuple cvtObj = (ClassifierValueTuple) objVal;
					cvts.add(cvtObj);
				}

			}
			// Every element of cons must be a Property, since each one is read as a Property to
			// collect its name.
			if (cons instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<Property> propsList = (ArrayList<Property>) cons;
				ArrayList<String> propNames = new ArrayList<>();
				for (Property prop : propsList) {
					propNames.add(prop.getName());
				}

				switch (this) {
				case Select:
					// The satisfying objects are found with an empty query string, while the
					// distance computation gets the full query.
					SelectWithSizeStrategy swsObj = new SelectWithSizeStrategy();
					
					ObjectDistanceCalc odc = new ObjectDistanceCalc(query);
					ArrayList<Double> distance2 = odc.getObjectsdistance(cvts, propsList, cvtParam,"select");
					// The Select result has three parts: the distance list from the object
					// distance calculation, the objects that satisfy the condition, and the owning
					// tuple of the first object, null when cvts is empty.
					result.add(distance2);
					ArrayList<ClassifierValueTuple> satisfyingObjs = new ArrayList<>();
					satisfyingObjs = swsObj.getStaisfyingObjs(cvts, propsList, cvtParam,"");
					result.add(satisfyingObjs);
					result.add(cvts.isEmpty() ? null : cvts.get(0).getOwningTuple());

					return result;
					
				case collect:
					// With no objects but a context tuple, values are collected from the context
					// tuple's own attributes and returned. With neither, the loop below does
					// nothing and the list stays empty.
					if (cvts.isEmpty() && cvtParam!=null) 
					{
						ArrayList<ValueTuple> vts = cvtParam.getAttributeValues();
						for(ValueTuple vt:vts) {
							
							if (vt instanceof PrimitiveValueTuple) {
								PrimitiveValueTuple pvt = (PrimitiveValueTuple) vt;
								// A primitive value is collected when it is the collected
								// property.
								if (propNames.contains(pvt.getRelatedProperty().getRoleeName())) {
									result.add(pvt.getValue());
								}
							}
							else if(vt instanceof ClassifierValueTuple) {
								
								IPropertyTuple iPt = vt.getRelatedProperty();
								ClassifierTuple iCT = (ClassifierTuple) iPt;
								ArrayList<ClassifierAttributeInQueryOperations> caiqos = iCT.getClassifierAttributeInQueryConstructs();
								// When the attribute's tuple has no constructs, those of its first
								// property tuple are used instead. That tuple must exist and be a
								// ClassifierTuple.
								if (caiqos.isEmpty()) {
									ClassifierTuple newICT = (ClassifierTuple) iCT.getPropertyTuples().get(0);
									caiqos = newICT.getClassifierAttributeInQueryConstructs();
								}
								for(ClassifierAttributeInQueryOperations caiqo:caiqos)
								{
									CollectionOperation cop = caiqo.getCollectionOp();
									if (cop.getCollectionOperation() == collect) {
										// A nested object is kept when its role name equals the
										// collect's first target property, and the kept objects
										// are passed on with vt as the new context.
										ArrayList<ClassifierValueTuple> newTargetObjects = new ArrayList<>();
										Object arg = null;
										ArrayList<ValueTuple> attributeValues = ((ClassifierValueTuple) vt).getAttributeValues();
										for(ValueTuple vtNew: attributeValues) {
											if(vtNew.getRelatedProperty().getRoleeName().equals(cop.getCollectionTargetProperty().get(0).getName()) && vtNew instanceof ClassifierValueTuple) {
												newTargetObjects.add((ClassifierValueTuple) vtNew);
											}
										}
										arg = newTargetObjects;
										// Each nested collect adds its output to the result.
										result.addAll((ArrayList<Object>) cop.getClassifierDistance(arg, neg,((ClassifierValueTuple) vt), null, query));
										
									}
								}
								
							}
						}
						return result;
					}

					// Values follow object and attribute order: two objects whose collected
					// attribute holds 4 and 9 give the list [4, 9].
					for (ClassifierValueTuple cvt : cvts) {
						ArrayList<ValueTuple> vts = cvt.getAttributeValues();
						for (ValueTuple vt : vts) {
							if (vt instanceof PrimitiveValueTuple) {
								PrimitiveValueTuple pvt = (PrimitiveValueTuple) vt;
								if (propNames.contains(pvt.getRelatedProperty().getRoleeName())) {
									result.add(pvt.getValue());
								}
							}
							
							else if(vt instanceof ClassifierValueTuple) {
								
								IPropertyTuple iPt = vt.getRelatedProperty();
								ClassifierTuple iCT = (ClassifierTuple) iPt;
								ArrayList<ClassifierAttributeInQueryOperations> caiqos = iCT.getClassifierAttributeInQueryConstructs();
								if (caiqos.isEmpty()) {
									ClassifierTuple newICT = (ClassifierTuple) iCT.getPropertyTuples().get(0);
									caiqos = newICT.getClassifierAttributeInQueryConstructs();
								}
								for(ClassifierAttributeInQueryOperations caiqo:caiqos)
								{
									CollectionOperation cop = caiqo.getCollectionOp();
									if (cop.getCollectionOperation() == collect) {
										ArrayList<ClassifierValueTuple> newTargetObjects = new ArrayList<>();
										Object arg = null;
										ArrayList<ValueTuple> attributeValues = ((ClassifierValueTuple) vt).getAttributeValues();
										for(ValueTuple vtNew: attributeValues) {
											if(vtNew.getRelatedProperty().getRoleeName().equals(cop.getCollectionTargetProperty().get(0).getName()) && vtNew instanceof ClassifierValueTuple) {
												newTargetObjects.add((ClassifierValueTuple) vtNew);
											}
										}
										arg = newTargetObjects;
										// Added to the values gathered from earlier objects.
										result.addAll((ArrayList<Object>) cop.getClassifierDistance(arg, neg,((ClassifierValueTuple) vt), null, query));
										
									}
								}
								
							}
						}
					}

					return result;
				// append, prepend and reject return the empty list.
				default:
					return result;
				}

			}

		}

		// Reached when value or cons is not a list.
		return result;

	}

}
