/*
 * Builds alternative constraints for an "and" constraint by turning an enumeration attribute's
 * "<>" comparisons into "=" comparisons with the enumeration's other literals.
 * populatePredicateMap gathers the precedence-array operations for each attribute read in the
 * constraint, skipping attributes named in usedAiq. applyConjunctionStrategy handles each
 * enumeration attribute listed in attributeNames: it may first drop one "and" clause with
 * removePredicateAndOperation, collects EqualTo alternatives, and has RefactorQuery rewrite the
 * text. The first attribute with alternatives yields one constraint per alternative; the next
 * attribute with alternatives is combined with those and ends the loop.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.PrimitiveType;

import snt.oclsolver.distance.AttributeInQuery;
import snt.oclsolver.distance.AttributeInQueryConstructs;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.enumerations.EnumBooleanOperations;
import snt.oclsolver.ocloperations.BooleanOperation;
import snt.oclsolver.ocloperations.OCLOperation;
import snt.oclsolver.tuples.ClassifierTuple;

public class ConjunctionClauseHelper {

	private Problem problem;
	private ArrayList<String> attributeNames;
	/**
	 * Replaced by setUsedAiq with the caller's list; attributes with these names are left out of
	 * the predicate map.
	 */
	private ArrayList<AttributeInQuery> usedAiq;

	public ConjunctionClauseHelper(Problem problem, ArrayList<String> attributeNames) {
		super();
		this.problem = problem;
		this.attributeNames = attributeNames;
		this.usedAiq = new ArrayList<AttributeInQuery>();
	}

	public ArrayList<AttributeInQuery> getUsedAiq() {
		return usedAiq;
	}

	public void setUsedAiq(ArrayList<AttributeInQuery> usedAiq) {
		this.usedAiq = usedAiq;
	}

	public ArrayList<String> applyConjunctionStrategy(String queryPart) {
		HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap = new HashMap<AttributeInQuery, ArrayList<OCLOperation>>();
		ArrayList<String> constraints = new ArrayList<String>();
		HashMap<BooleanOperation, ArrayList<BooleanOperation>> predicateToBopMap = new HashMap<BooleanOperation, ArrayList<BooleanOperation>>();
		ArrayList<String> tempQueries_1 = new ArrayList<String>();
		// Holds the last BooleanOperation met while scanning an attribute's array and keeps it
		// into the next attribute; alternatives are always looked up under it.
		BooleanOperation bopKey = new BooleanOperation();
		predicateMap = populatePredicateMap(queryPart);
		Set<AttributeInQuery> keys = predicateMap.keySet();
		Iterator<AttributeInQuery> iterator = keys.iterator();
		// Attributes come in HashMap order, so which one counts as first is not fixed by the order
		// of the query text.
		while(iterator.hasNext()) {
			AttributeInQuery aiq = iterator.next();
			ArrayList<OCLOperation> precedenceArray = predicateMap.get(aiq);
			// Only enumeration-typed attributes that the caller listed by name are rewritten; the
			// others are read but ignored.
			if (attributeNames.contains(aiq.getUmlProperty().getName())
					&& aiq.getUmlProperty().getType() instanceof org.eclipse.uml2.uml.Enumeration) {
				Enumeration aiqProp = (Enumeration) aiq.getUmlProperty().getType();
				// Literals come from the class diagram's enumeration map, looked up by enumeration
				// name.
				ArrayList<EnumerationLiteral> literals = ClassDiagramTestData
						.getInstance().getEMap().get(aiqProp.getName());
				boolean isPartRemoved = false;
				ArrayList<String> usedEnums = new ArrayList<String>();
				// With several comparisons on one attribute, literals already compared are kept
				// out of the alternatives and the part may lose an "and" clause; queryPart is then
				// reassigned, so later rewrites start from the shortened text.
				if (precedenceArray.size() > 1) {
					//to avoid creating duplicates
					 usedEnums.addAll(getUsedEnumsList(precedenceArray));
					StringBuilder newQueryPart = new StringBuilder();
					newQueryPart.append(queryPart);
					//set new query part
					if (removePredicateAndOperation(newQueryPart, precedenceArray)) {
						isPartRemoved = true;
						queryPart = newQueryPart.toString();
					}
				}
				for (OCLOperation operation : precedenceArray) {
					if (operation instanceof BooleanOperation) {
						BooleanOperation bop = (BooleanOperation) operation;
						bopKey = (BooleanOperation) operation;
						EnumBooleanOperations enumBop = bop.getBooleanOpertaion();
						Object constant = bop.getConstant();
						String strConst = (String) constant;
						// For Color {Red, Green, Blue} and a single "c <> Color::Red", Red is
						// skipped because its name is in the constant, leaving EqualTo operations
						// for Color::Green and Color::Blue.
						if (enumBop == EnumBooleanOperations.NotEqualTo) {
							for (EnumerationLiteral enumLiteral : literals) {
								if (!strConst.contains(enumLiteral.getName())
										&& !usedEnums.contains(enumLiteral.getQualifiedName())) {
									BooleanOperation bopNew = new BooleanOperation();
									bopNew.setConstant(enumLiteral.getQualifiedName());
									bopNew.setBooleanOpertaion(EnumBooleanOperations.EqualTo);
									ArrayList<BooleanOperation> allBops = new ArrayList<BooleanOperation>();
									allBops.add(bopNew);
									ArrayList<BooleanOperation> tempBops = null;
									// Alternatives are grouped under the "<>" operation they
									// replace.
									tempBops = predicateToBopMap.get(bop);
									if(tempBops == null) {
										predicateToBopMap.put(bop, allBops);
									} else {
										tempBops.add(bopNew);
									}
								}
							}
						}
							
					}
				}
				
				//so now predicateToBopMap has the required boolean operations for the existing query
				//refactor the query here using the new boolean operations
				ArrayList<String> tempQueries_2 = new ArrayList<String>();
				ArrayList<BooleanOperation> newBops = predicateToBopMap.get(bopKey);
				if(newBops != null) {
					RefactorQuery refactor = new RefactorQuery();
					// The first attribute with alternatives rewrites the part once per
					// alternative.
					if(tempQueries_1.isEmpty()) {
						//first time populating the mutated queries
						for(BooleanOperation newBop : newBops) {
							tempQueries_1.add(refactor.refactorQuery(null, queryPart, bopKey, newBop, aiq));
						}
					} else {
						// A later attribute multiplies: each alternative is applied to each
						// earlier rewrite, so 2 and then 3 alternatives give 6 constraints; if
						// this attribute had a clause removed, nothing is combined.
						if (!isPartRemoved) {
							for(BooleanOperation newBop : newBops) {
								for(String constraintPart : tempQueries_1) {
									tempQueries_2.add(refactor.refactorQuery(null, constraintPart, bopKey, newBop, aiq));
								}
							}
						}
					}
				}
				constraints.addAll(tempQueries_2);
				// Combining happens at most once; the loop ends at the first non-empty
				// combination.
				if(!tempQueries_2.isEmpty()) {
					break;
				}
					
			}
		}
		// Without any combination the first-stage rewrites are returned; with neither, the list is
		// empty.
		if(!tempQueries_1.isEmpty() && constraints.isEmpty()) {
			constraints.addAll(tempQueries_1);
		}
		return constraints;
	}

	private HashMap<AttributeInQuery, ArrayList<OCLOperation>> populatePredicateMap(String queryPart) {
		HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap = new HashMap<AttributeInQuery, ArrayList<OCLOperation>>();
		// The problem resolves the classes of the part's variables, and each class brings the
		// attributes the query reads from it.
		ArrayList<ClassifierTuple> queryVariables = problem.initializeQueryVariablesClasses(queryPart);
		for (ClassifierTuple cTuple : queryVariables) {
			ArrayList<AttributeInQuery> propsInQuery = cTuple.getTargetClass().getUmlPropertiesUsedInQuery();
			for (AttributeInQuery aiq : propsInQuery) {
				// Only primitive- and enumeration-typed attributes are kept as candidates.
				if (aiq.getUmlProperty().getType() instanceof PrimitiveType
						|| aiq.getUmlProperty().getType() instanceof org.eclipse.uml2.uml.Enumeration) {
					boolean found = false;
					Iterator iterator = usedAiq.iterator();
					while (iterator.hasNext()) {
						AttributeInQuery uaiq = (AttributeInQuery) iterator.next();
						if (uaiq.getUmlProperty().getName().equals(aiq.getUmlProperty().getName())) {
							found = true;
							break;
						}
					}
					// An attribute inherited by subclasses comes once per class of the query; only the first
					// one is taken, or each alternative would be built once per class.
					found = found || predicateMap.keySet().stream().anyMatch(k -> k.getUmlProperty().getName().equals(aiq.getUmlProperty().getName()));
					if (!found) {
						ArrayList<AttributeInQueryConstructs> aiqcs = aiq.getAIQC();
						for (AttributeInQueryConstructs aiqc : aiqcs) {
							// The first non-empty precedence array is stored as returned, and
							// later ones add only the operations it lacks, so each attribute ends
							// with one merged array.
							if (aiqc.getPrecedenceArray().size() > 0) {
								ArrayList<OCLOperation> tempPredicates = predicateMap.get(aiq);
								if (tempPredicates == null) {
									predicateMap.put(aiq, aiqc.getPrecedenceArray());
								} else {
									for (OCLOperation op : aiqc.getPrecedenceArray()) {
										if (!tempPredicates.contains(op)) {
											tempPredicates.add(op);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return predicateMap;
	}

	/**
	 * Returns false, changing nothing, when the part has no " and "; otherwise true. With a single
	 * " and ", everything from it onward is cut and ")" is appended; otherwise the first later
	 * clause that holds a literal's value is removed. Only the last matching operation is removed
	 * from precedenceArray.
	 */
	private boolean removePredicateAndOperation(StringBuilder newQueryPart, ArrayList<OCLOperation> precedenceArray) {
		String queryPart = newQueryPart.toString();
		int andIndex = queryPart.indexOf(" and ");
		int andLastIndex = queryPart.lastIndexOf(" and ");
		boolean isPartRemoved = false;
		OCLOperation opToDelete = null;
		// predicates joined otherwise (e.g. by or) leave no "and" clause to remove
		if (andIndex == -1) {
			return false;
		}
		if (andIndex == andLastIndex) {
			isPartRemoved = true;
			// For "(c <> Color::Red and c <> Color::Green)" this keeps "(c <> Color::Red" and adds
			// ")"; the Green operation's value no longer appears, so that operation is the one
			// deleted.
			queryPart = queryPart.substring(0, andIndex) + ")";
			//set new query part
			newQueryPart.delete(0, newQueryPart.length()).append(queryPart);
			for (OCLOperation operation : precedenceArray) {
				if (operation instanceof BooleanOperation) {
					BooleanOperation bop = (BooleanOperation) operation;
					Object constant = bop.getConstant();
					String strConst = (String) constant;
					if (strConst.contains("::")) {
						// The value is the text after the first "::", such as "Green" from
						// "Color::Green", and it is matched as a plain substring.
						String value = strConst.substring(strConst.indexOf("::") + 2, strConst.length());
						if (!queryPart.contains(value)) {
							opToDelete = operation;
						}
					}
				}
			}
		} else {
			isPartRemoved = true;
			String[] splitQueryParts = queryPart.split(" and ");
			for (OCLOperation operation : precedenceArray) {
				if (operation instanceof BooleanOperation) {
					BooleanOperation bop = (BooleanOperation) operation;
					Object constant = bop.getConstant();
					String strConst = (String) constant;
					if (strConst.contains("::")) {
						String value = strConst.substring(strConst.indexOf("::") + 2, strConst.length());
						String partToRemove = null;
						// The search starts at the second clause, so the first clause is never
						// removed.
						for (int i = 1; i < splitQueryParts.length; i++) {
							if (splitQueryParts[i].contains(value)) {
								partToRemove = splitQueryParts[i];
								break;
							}
						}
						if (partToRemove != null) {
							String newQuery = "";
							for (int i = 0; i < splitQueryParts.length; i++) { // start from 0 so that last part is not
																				// ignored
								if (!splitQueryParts[i].equals(partToRemove)) {
									// the connector goes before each kept clause, as the first one
									// is never removed, so none is left dangling at the end
									if (i > 0) {
										newQuery += " and ";
									}
									newQuery += splitQueryParts[i];
								} else if (i == splitQueryParts.length - 1) {
									// the last clause also closed the expression, as in the single
									// " and " case above
									newQuery += ")";
								}
							}
							// Every removal rebuilds from the original split, so only the last
							// removal survives in the text. With Red, Green and Blue clauses,
							// Green's removal is undone when Blue's clause is dropped.
							queryPart = newQuery;
							//set new query part
							newQueryPart.delete(0, newQueryPart.length()).append(queryPart);
							if (!queryPart.contains(value)) {
								opToDelete = operation;
							}
						}
					}
				}
			}
		}
		if(opToDelete != null) {
			precedenceArray.remove(opToDelete);
		}
		return isPartRemoved;
	}
	
	/**
	 * Collects the constant of every boolean operation as a String, so qualified literal names can
	 * be checked against the list.
	 */
	private ArrayList<String> getUsedEnumsList(ArrayList<OCLOperation> precedenceArray) {
		ArrayList<String> usedEnums = new ArrayList<String>();
		for(OCLOperation operation : precedenceArray) {
			if(operation instanceof BooleanOperation) {
				BooleanOperation bop = (BooleanOperation) operation;
				Object constant = bop.getConstant();
				String constStr = (String) constant;
				usedEnums.add(constStr);
			}
		}
		return usedEnums;
	}

}
