/*
 * Turns one part of an OCL query into alternative constraints, one per comparison on a chosen
 * attribute. populatePredicateMap first collects the OCL operations of the constructs of each
 * primitive- or enumeration-typed attribute that the Problem finds in the query part.
 * generateRefactorConstraints then passes each boolean operation to RefactorQuery, which either
 * negates it or, for an enumeration <> test, replaces it with an = test on each other literal.
 * applyDisjunctionStrategy runs both steps. When no attribute carried more than one operation, it
 * also rewrites the disjunctions in the results as conjunctions.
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

public class DisjunctionClauseHelper {

	private Problem problem;
	private ArrayList<String> attributeNames;
	/**
	 * Attributes whose names are kept out of the predicate map; it starts empty and is only
	 * replaced through the setter, never added to here.
	 */
	private ArrayList<AttributeInQuery> usedAiq;
	/**
	 * Set once any gathered attribute has more than one operation; nothing sets it back to false,
	 * so it stays true for every later call on the same helper.
	 */
	private boolean dependentClauses;

	public DisjunctionClauseHelper(Problem problem,
			ArrayList<String> attributeNames) {
		this.problem = problem;
		this.attributeNames = attributeNames;
		usedAiq = new ArrayList<AttributeInQuery>();
		dependentClauses = false;
	}

	public ArrayList<AttributeInQuery> getUsedAiq() {
		return usedAiq;
	}

	public void setUsedAiq(ArrayList<AttributeInQuery> usedAiq) {
		this.usedAiq = usedAiq;
	}

	/**
	 * generateRefactorConstraints must run before the check below, because it is what sets
	 * dependentClauses.
	 */
	public ArrayList<String> applyDisjunctionStrategy(String queryPart) {

		HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap = new HashMap<>();
		ArrayList<String> constraints = new ArrayList<String>();
		predicateMap = populatePredicateMap(queryPart);
		constraints.addAll(generateRefactorConstraints(predicateMap, queryPart));
		// Without dependent clauses each " or " becomes " and ", so "x > 1 or y = 2" becomes "x >
		// 1 and y = 2"; a result with neither " or " nor " OR " is dropped rather than kept.
		if (!dependentClauses) {
			ArrayList<String> newconstraints = new ArrayList<>();
			for (String constraint : constraints) {
				if (constraint.contains(" or ")) {
					constraint = constraint.replaceAll(" or ", " and ");
					newconstraints.add(constraint);
				} else if (constraint.contains(" OR ")) {
					constraint = constraint.replaceAll(" OR ", " and ");
					newconstraints.add(constraint);
				}
			}
			constraints.clear();
			constraints.addAll(newconstraints);
			return constraints;
		}
		return constraints;
	}

	/*
	 * Populates Predicate Map
	 */
	private HashMap<AttributeInQuery, ArrayList<OCLOperation>> populatePredicateMap(
			String queryPart) {
		HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap = new HashMap<>();
		ArrayList<ClassifierTuple> queryVariables = problem
				.initializeQueryVariablesClasses(queryPart);
		for (ClassifierTuple cTuple : queryVariables) {
			ArrayList<AttributeInQuery> propsInQuery = cTuple
					.getTargetClass().getUmlPropertiesUsedInQuery();
			for (AttributeInQuery aiq : propsInQuery) {
				if (aiq.getUmlProperty().getType() instanceof PrimitiveType
						|| aiq.getUmlProperty().getType() instanceof Enumeration) {
					// if property has been previously used, skip it
					// and take next one from the list
					boolean found = false;
					// Matching is by property name, not by object identity, so a same-named
					// attribute on another class is skipped too.
					for (AttributeInQuery uaiq : usedAiq) {
						if (uaiq.getUmlProperty().getName()
								.equals(aiq.getUmlProperty().getName()))
							found = true;
					}
					// An attribute inherited by subclasses comes once per class of the query; only the first
					// one is taken, or each alternative would be built once per class.
					found = found || predicateMap.keySet().stream().anyMatch(k -> k.getUmlProperty().getName().equals(aiq.getUmlProperty().getName()));
					if (!found) {
						ArrayList<AttributeInQueryConstructs> aiqcs = aiq
								.getAIQC();
						for (AttributeInQueryConstructs aiqc : aiqcs) {
							// A construct with an empty operation list adds nothing, and an
							// attribute whose constructs are all empty never becomes a key.
							if (aiqc.getPrecedenceArray().size() > 0) {
								ArrayList<OCLOperation> tempPredicates = predicateMap
										.get(aiq);
								// The first non-empty list becomes the map value itself;
								// operations of later constructs are appended to that same list
								// unless an equal one is already in it.
								if (tempPredicates == null) {
									predicateMap.put(aiq,
											aiqc.getPrecedenceArray());
								} else
									for (OCLOperation op : aiqc
											.getPrecedenceArray()) {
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
		return predicateMap;
	}

	/*
	 * Generate Refactored Constraints
	 */
	private ArrayList<String> generateRefactorConstraints(
			HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap,
			String queryPart) {
		ArrayList<String> constraints = new ArrayList<String>();

		Set<AttributeInQuery> keys = predicateMap.keySet();
		for (Iterator<AttributeInQuery> iterator = keys.iterator(); iterator
				.hasNext();) {
			AttributeInQuery aiq = iterator.next();
			ArrayList<OCLOperation> precedenceArray = predicateMap.get(aiq);
			// Attributes outside attributeNames give no constraint, but they still count toward
			// dependentClauses below.
			if (attributeNames.contains(aiq.getUmlProperty().getName())) {
				if (aiq.getUmlProperty().getType() instanceof Enumeration) {
					Enumeration aiqProp = (Enumeration) aiq.getUmlProperty()
							.getType();
					// Literals are looked up by the enumeration's name, and a list must exist for
					// it whenever the attribute has a <> test that loops over it.
					ArrayList<EnumerationLiteral> literals = (ArrayList) ClassDiagramTestData
							.getInstance().getEMap().get(aiqProp.getName());
					constraints.addAll(getModifiedQueryPartForEnumeration(
							predicateMap, queryPart, precedenceArray, literals,
							aiq));
				} else if (aiq.getUmlProperty().getType() instanceof PrimitiveType) {
					constraints.addAll(getModifiedQueryPartForPrimitiveType(
							predicateMap, queryPart, precedenceArray, aiq));
				}
			}
			if (precedenceArray.size() > 1)
				dependentClauses = true;
		}
		return constraints;
	}

	/*
	 * Modified query part for Primitive Type
	 */
	private ArrayList<String> getModifiedQueryPartForPrimitiveType(
			HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap,
			String queryPart, ArrayList<OCLOperation> precedenceArray,
			AttributeInQuery aiq) {

		ArrayList<String> constraints = new ArrayList<String>();
		// Gives one constraint per boolean operation, each built by RefactorQuery negating that
		// operation within the query part; other operation kinds are skipped.
		for (OCLOperation operation : precedenceArray) {
			if (operation instanceof BooleanOperation) {
				BooleanOperation bop = (BooleanOperation) operation;
				RefactorQuery refactor = new RefactorQuery();
				constraints.add(refactor.negatePredicatesInQueryPart(
						predicateMap, queryPart, bop));
			}
		}
		return constraints;
	}

	/*
	 * Modified query part for Enumeration
	 */
	private ArrayList<String> getModifiedQueryPartForEnumeration(
			HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap,
			String queryPart, ArrayList<OCLOperation> precedenceArray,
			ArrayList<EnumerationLiteral> literals, AttributeInQuery aiq) {

		ArrayList<String> constraints = new ArrayList<String>();
		for (OCLOperation operation : precedenceArray) {
			if (operation instanceof BooleanOperation) {
				BooleanOperation bop = (BooleanOperation) operation;
				EnumBooleanOperations enumBop = bop.getBooleanOpertaion();
				Object constant = bop.getConstant();
				String strConst = (String) constant;
				// Example: with literals Red, Green and Blue and the test color <> Color::Red,
				// Red's name occurs in the constant and is skipped, which leaves two constraints,
				// with = Color::Green and = Color::Blue. The match is by substring, so a literal
				// whose name is any part of the constant's text is also skipped.
				if (enumBop == EnumBooleanOperations.NotEqualTo) {
					for (EnumerationLiteral enumLiteral : literals) {
						if (!strConst.contains(enumLiteral.getName())) {
							BooleanOperation bopNew = new BooleanOperation();
							bopNew.setConstant(enumLiteral.getQualifiedName());
							bopNew.setBooleanOpertaion(EnumBooleanOperations.EqualTo);
							RefactorQuery refactor = new RefactorQuery();
							constraints.add(refactor.refactorQuery(predicateMap,
									queryPart, bop, bopNew, aiq));
						}
					}
				}
				// An = test yields a single constraint, the negated operation, just as for
				// primitive types.
				if (enumBop == EnumBooleanOperations.EqualTo) {
					RefactorQuery refactor = new RefactorQuery();
						constraints.add(refactor.negatePredicatesInQueryPart(
								predicateMap, queryPart, bop));
				}
			}
		}
		return constraints;
	}
}
