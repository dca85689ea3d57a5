/*
 * Computes distance values for OCL boolean collection operations such as forAll, exists and
 * includes, evaluated over object tuples of a class diagram. resolveOpType maps a lowercase
 * operation name to a constant. getClassifierDistance splits its value list into object tuples and
 * integers and its constant list into properties and integers, then dispatches on the constant.
 * forAll either hands the whole query to ObjectDistanceCalc or, when a boolean operator joins it
 * to other parts, gathers per-attribute distances and combines them with
 * NestedBooleanOperatorParser. exists uses ExistsStrategy, and includes sums equality distances.
 */
package snt.oclsolver.enumerations;

import java.util.ArrayList;

import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.internal.impl.ClassImpl;

import snt.oclsolver.datatypes.PrimitiveTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.distance.NestedBooleanOperatorParser;
import snt.oclsolver.distance.PrimitiveAttributeInQueryConstructs;
import snt.oclsolver.distancecalculators.DistanceCalculator;
import snt.oclsolver.distancecalculators.IntegerDistanceCalculator;
import snt.oclsolver.ocloperations.OCLOperation;
import snt.oclsolver.strategies.ExistsStrategy;
import snt.oclsolver.strategies.ObjectDistanceCalc;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Each constant names one boolean OCL collection operation, and the constant a call runs on
 * decides which branch of getClassifierDistance is taken.
 */
public enum EnumBooleanOperationsAppliedOnCollections implements TypeInterface {
	All, Exists, IsUnique, One, Includes, IncludesAll, Excludes, ExcludesAll;

	/**
	 * Tests lowercase substrings in a fixed order, and a later match overwrites an earlier one:
	 * "includesall" first sets Includes and ends as IncludesAll, and any name containing "one"
	 * ends as One. Matching is case-sensitive, and null comes back when nothing matches. The
	 * receiver constant is not used.
	 */
	public EnumBooleanOperationsAppliedOnCollections resolveOpType(String op) {
		EnumBooleanOperationsAppliedOnCollections result = null;

		if (op.contains("includes") || op.contains("including")) {
			result = Includes;
		}

		if (op.contains("includesall")) {
			result = IncludesAll;
		}

		if (op.contains("excludes") || op.contains("excluding")) {
			result = Excludes;
		}

		if (op.contains("excludesall")) {
			result = ExcludesAll;
		}

		if (op.contains("exists")) {
			result = Exists;
		}

		if (op.contains("forall")) {
			result = All;
		}

		if (op.contains("isunique")) {
			result = IsUnique;
		}
		if (op.contains("one")) {
			result = One;
		}
		return result;
	}

	/**
	 * Collection operations carry no primitive distance, so the result is always 0.
	 */
	@Override
	public double getPrimitiveDistance(Object cons, Boolean neg, Object value, DistanceCalculator dc) {

		return 0;
	}

	/**
	 * Returns a list of distances. value holds the candidate objects and integer values, and cons
	 * holds the navigated properties and integer constants; elements of any other type are dropped
	 * when the lists are split.
	 */
	@Override
	public Object getClassifierDistance(Object cons, Boolean neg, Object value, ClassifierValueTuple cvtParam,
			String newQuery, String query) {

		// Stays -1 unless a forAll combines several distances; once set to 1 it stays 1 for the
		// following objects.
		int countObjType = -1;
		ArrayList<Object> distanceQuery = new ArrayList<>();

		if (value instanceof ArrayList<?>) {

			ArrayList<ClassifierValueTuple> cvts = new ArrayList<>();
			ArrayList<Integer> intValues = new ArrayList<>();
			@SuppressWarnings("unchecked")
			ArrayList<Object> tempValues = (ArrayList<Object>) value;
			for (Object obj : tempValues) {
				if (obj instanceof ClassifierValueTuple) {
					cvts.add((ClassifierValueTuple) obj);
				} else if (obj instanceof Integer) {
					intValues.add((Integer) obj);
				}
			}

			if (cons instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> tempCons = (ArrayList<Object>) cons;

				ArrayList<Integer> intConsts = new ArrayList<>();
				ArrayList<Property> propsList = new ArrayList<>();
				for (Object obj : tempCons) {
					if (obj instanceof Property) {
						propsList.add((Property) obj);
					} else if (obj instanceof Integer) {
						intConsts.add((Integer) obj);
					}
				}

				switch (this) {
				// Distance for All Operation
				case All:
					ArrayList<String> vtRoleNameArray = new ArrayList<String>();
					char[] completeQuery = newQuery.trim().toCharArray();
					// Set to 1 when a boolean operator follows the closing bracket after a forAll.
					// Every nested step tests it, so it never exceeds 1 and the scan effectively
					// ends once it is set.
					int checkOperator = 0;
					int checkOperator2 = 0;
					if (newQuery.contains("forAll")) {

						// Walks the query to each "forAll", then to the first '(' after it, then
						// to the first ')' after that, and looks past the ')' for an operator.
						// Example: in "s->forAll(x | x.a > 0) and t.b = 1" the text after ')'
						// starts with " and", so checkOperator becomes 1.
						a: for (int cc0 = 0; cc0 < newQuery.trim().length(); cc0++) {
							if (checkOperator <= 0
									&& cc0 == newQuery.length() - new String("forAll").trim().length() - 1) {
								break a;
							} else {
								// Keeps substring(cc0, cc0 + 6) inside the string.
								if (cc0 <= newQuery.length() - new String("forAll").trim().length() - 1) {
									if (newQuery.substring(cc0, cc0 + "forAll".length()).equals("forAll")) {
										// bracket
										for (int c = cc0; c < newQuery.trim().length(); c++) {
											if (checkOperator <= 0) {
												if (completeQuery[c] == '(') {
													// closing Bracket
													for (int cc = c; cc < newQuery.trim().length(); cc++) {
														if (checkOperator <= 0) {
															if (completeQuery[cc] == ')') {
																// look for a boolean operator after the closing bracket
																d: for (int part = cc; part < newQuery.trim()
																		.length(); part++) {
																	// The bounds check keeps the scan where the shortest
																	// operator, " or" with an operand after it, still fits;
																	// beyond that the scan simply jumps ahead and stops.
																	if (part != newQuery.length() - " or ".length()
																			- 1
																			&& part <= newQuery.length()
																					- " or ".length() - 1) {
																		if (newQuery.startsWith(" implies", part + 1)
																				|| newQuery.startsWith(" xor", part + 1)
																				|| newQuery.startsWith(" and", part + 1)
																				|| newQuery.startsWith(" or", part + 1)) {
																			checkOperator = checkOperator + 1;
																			// Moving all three indices to the operator position
																			// resumes the outer scans from there.
																			cc = part;
																			c = part;
																			cc0 = part;
																			break d;
																		}
																	} else {
																		cc = part;
																		c = part;
																		cc0 = part;
																		break d;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}

					else {
						// Without forAll, any spaced and, or or implies marks the query as
						// compound.
						if (newQuery.contains(" and ") || newQuery.contains(" or ") || newQuery.contains(" implies ")) {
							// boolean operator
							checkOperator2 = checkOperator2 + 1;
						}
					}

					// A query with no operator split is measured as a whole, and a negated one
					// leaves the list empty. The first two entries of the calculator's list are
					// copied, so it must hold at least two.
					if (checkOperator2 <= 0 && checkOperator <= 0) {

						if (!neg) {
							ObjectDistanceCalc odc = new ObjectDistanceCalc(query);
							ArrayList<Double> distances = new ArrayList<Double>();
							distances = odc.getObjectsdistance(cvts, propsList, cvtParam, "forall");
							distanceQuery.add(distances.get(0));
							distanceQuery.add(distances.get(1));
						}

					} else {

						// In the compound case each object gets its own distance pair. P1distance
						// holds each constraint's distance and P1distance_neg holds the distance
						// for the opposite truth value; both are cleared for every object.
						ArrayList<Double> P1distance = new ArrayList<Double>();
						ArrayList<Double> P1distance_neg = new ArrayList<Double>();
						int count = 0;
						// Iterate over each value tuple and get custom distance
						for (ClassifierValueTuple cvt : cvts) {
							ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
							P1distance.clear();
							P1distance_neg.clear();
							ArrayList<Double> res1D = new ArrayList<Double>();

							for (ValueTuple vt : vTuples) {
								String part = "";
								// Only a forAll query is cut into a part for this attribute;
								// otherwise part stays empty. count and vtRoleNameArray keep
								// growing across all objects, so the parser sees the attribute's
								// position over the whole run.
								if (newQuery.contains("forAll")) {

									String vtString = vt.getRelatedProperty().getRoleeName();
									vtRoleNameArray.add(vtString);
									NestedBooleanOperatorParser n = new NestedBooleanOperatorParser();

									part = n.getQueryPart(newQuery, vtString, vtRoleNameArray, count);

								}

								count++;

								// For a primitive attribute, every operation of every construct is
								// evaluated twice, once with the construct's negation flag and
								// once with its inverse, which keeps the two lists aligned.
								if (vt instanceof PrimitiveValueTuple) {
									PrimitiveValueTuple it = (PrimitiveValueTuple) vt;
									PrimitiveTuple pt = (PrimitiveTuple) it.getRelatedProperty();
									ArrayList<PrimitiveAttributeInQueryConstructs> aiqc = pt
											.getAttributeInQueryConstructs();
									for (int z = 0; z < aiqc.size(); z++) {
										// Collection of Constraints on Property
										ArrayList<OCLOperation> precedenceArray = aiqc.get(z).getPrecedenceArray();
										for (OCLOperation oclOp : precedenceArray) {
											// execute one by one the Constraints
											P1distance.add(
													oclOp.getPrimitiveDistance(it, aiqc.get(z).getNeg(), null, null));
											P1distance_neg.add(
													oclOp.getPrimitiveDistance(it, !aiqc.get(z).getNeg(), null, null));

										}
										vt.setTraversedForDistance(true);
									}
								}

								else {
									// For an object-valued attribute, the target objects are those
									// of its classifier tuple that are already linked to the
									// current object.
									boolean chkRltObj = false;

									ClassifierValueTuple it = (ClassifierValueTuple) vt;
									ClassifierTuple ctInner = (ClassifierTuple) it.getRelatedProperty();
									ArrayList<ClassifierAttributeInQueryOperations> aiqc = ctInner
											.getClassifierAttributeInQueryConstructs();

									ArrayList<ClassifierValueTuple> targetObjs = new ArrayList<ClassifierValueTuple>();

									for (ClassifierValueTuple cvtInner : ctInner.getObjectTuples()) {
										if (cvtInner.getrltdInstances().contains(cvt)) {
											targetObjs.add(cvtInner);
											chkRltObj = true;
										}

									}

									// With no linked object, the first object tuple is linked to
									// the current object, so later calls reuse that link. An empty
									// object tuple list throws here.
									if (chkRltObj == false) {
										targetObjs.add(ctInner.getObjectTuples().get(0));
										ctInner.getObjectTuples().get(0).addRltObj(cvt);
									}

									for (ClassifierAttributeInQueryOperations aiq : aiqc) {
										// Collection of Constraints on classifer
										ArrayList<OCLOperation> precedenceArray = aiq.getPrecedenceArray();
										// Operations run in precedence order, starting from the
										// target objects, and each one takes the previous result.
										Object ans = targetObjs;
										for (OCLOperation oclOp : precedenceArray) {

											// Every attribute evaluates against the full query.
											if (count == 1) {
												ans = (ArrayList<Object>) oclOp.getClassifierDistance(ans, aiq.getNeg(),
														cvt, part, query);
											}

											else {

												ans = oclOp.getClassifierDistance(ans, aiq.getNeg(), cvt, part, query);

											}
										}

										vt.setTraversedForDistance(true);
										if (ans instanceof ArrayList<?>) {
											@SuppressWarnings("unchecked")
											ArrayList<Double> temp2 = (ArrayList<Double>) ans;

											res1D = temp2;

										}
										// A constraint whose operations gave no distance list is
										// skipped.
										if (!res1D.isEmpty() && res1D.get(0) instanceof Double) {
											// A one-entry result gives only a positive distance,
											// so P1distance_neg can end up shorter than
											// P1distance.
											if (res1D.size() == 1) {
												P1distance.add(res1D.get(0));
											} else if (res1D.size() > 1) {
												P1distance.add(res1D.get(0));
												P1distance_neg.add(res1D.get(1));
											}
										}
									}

								}

							}

							NestedBooleanOperatorParser nbop = new NestedBooleanOperatorParser();

							ArrayList<Double> res = new ArrayList<Double>();

							// With several constraint distances, they are combined according to
							// the bracket and operator structure of the query. A single distance
							// is used as it is; a missing distance counts as 0.
							if (P1distance.size() > 1) {

								countObjType = 1;

								// queryWithBracket combines the aligned distances along the
								// query's brackets and operators into one pair.
								res = nbop.queryWithBracket(P1distance, P1distance_neg, newQuery, 0, countObjType);

							}

							else {
								res.add(P1distance.isEmpty() ? 0.0 : P1distance.get(0));
								res.add(P1distance_neg.isEmpty() ? 0.0 : P1distance_neg.get(0));

							}
							// Two entries are added per object, positive then negated: for three
							// objects the list reads d1, n1, d2, n2, d3, n3.
							distanceQuery.add(res.get(0));
							distanceQuery.add(res.get(1));
						}

					}
					return distanceQuery;
				case Exists:
					// Exists is scored by ExistsStrategy over all objects and only its first two
					// values are kept. A negated exists leaves the list empty.
					if (!neg) {
						ExistsStrategy strategyObj = new ExistsStrategy();
						ArrayList<Double> distances = strategyObj.getMinObjDistance(cvts, propsList, cvtParam, newQuery);
						distanceQuery.add(distances.get(0));
						distanceQuery.add(distances.get(1));

					}

					return distanceQuery;
				case Includes:
					String roleName = null;
					ClassImpl type = null;
					String classifierName = null;
					// With no properties, the distance is the sum, over the integer constants, of
					// the equality distance to the closest integer value; an empty intValues throws
					// here.
					if (propsList.isEmpty()) {
						IntegerDistanceCalculator dc = new IntegerDistanceCalculator();
						double distance = 0.0;

						for (Integer intC : intConsts) {
							// Seeding closest with the last value and then scanning every value
							// gives the minimum equality distance over intValues.
							double closest = dc.equalTo(intC, intValues.get(intValues.size() - 1));
							for (Integer intV : intValues)
								closest = Math.min(closest, dc.equalTo(intC, intV));
							distance = distance + closest;

						}
						distanceQuery.add(distance);
					} else {

						// The first property typed by a UML class supplies the role name and class
						// to look up. If no property is, classifierName stays null.
						for (Property prop : propsList) {
							if (prop.getType() instanceof ClassImpl) {
								roleName = prop.getName();
								type = (ClassImpl) prop.getType();
								classifierName = type.getName();
								break;
							}
						}

						// Classifier tuples of that class come from the shared
						// ClassDiagramTestData instance. Only tuples whose corresponding property
						// has the role name contribute, and each adds one sum.
						ArrayList<ClassifierTuple> queryVariables = ClassDiagramTestData.getInstance()
								.getClassifier(classifierName);
						for (ClassifierTuple ct : queryVariables) {
							if (ct.getCorrespondingProperty() != null) {
								if (ct.getCorrespondingProperty().getName().equals(roleName)) {
									ArrayList<ClassifierValueTuple> cvTuples = ct.getObjectTuples();
									// One entry for each primitive attribute of each object; all
									// of them are added up.
									ArrayList<Integer> distances = new ArrayList<>();
									for (ClassifierValueTuple cvt : cvTuples) {
										ArrayList<ValueTuple> vTuples = cvt.getAttributeValues();
										for (ValueTuple vt : vTuples) {
											if (vt instanceof PrimitiveValueTuple) {
												PrimitiveValueTuple it = (PrimitiveValueTuple) vt;
												// FIXME:We dont know the case
												// of sub-collections. This
												// should also be especially
												// handled.

												distances.add((int) it.calculatePredicateDistance(
														EnumBooleanOperations.EqualTo,
														intValues.get(intValues.size() - 1), false));
											}
										}
									}

									// Each attribute is compared with the last integer value,
									// which must exist. The sum of the truncated per-attribute
									// distances is added as an Integer, unlike the Double of the
									// branch above.
									int distance = 0;
									for (int d : distances)
										distance += d;
									distanceQuery.add(distance);
								}
							}
						}
					}
					return distanceQuery;
				// IncludesAll falls through to default, and One, IsUnique, Excludes and
				// ExcludesAll also reach it, so all of them return the list empty.
				case IncludesAll:

				default:
					return distanceQuery;
				}
			}

		}
		// Reached when value or cons is not a list, and the list is then empty.
		return distanceQuery;

	}

}
