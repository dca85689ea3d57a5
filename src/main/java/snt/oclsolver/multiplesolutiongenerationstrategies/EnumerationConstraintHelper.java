/*
 * Builds alternative constraints for a whole OCL query from its enumeration <> tests: a test attr
 * <> L is replaced, one constraint at a time, by attr = L2 for each other literal L2 of that
 * enumeration. getRefactoredConstaints drives the work. populatePredicateMap gathers the
 * operations of the constructs of each attribute that the Problem finds in the stored query.
 * generateRefactorConstraints turns those of enumeration-typed attributes named in attributeNames
 * into constraints through RefactorQuery, and records each such attribute in usedAiq.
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

public class EnumerationConstraintHelper {
	private String query;
	/**
	 * Accumulates across calls to getRefactoredConstaints and is never cleared.
	 */
	private ArrayList<String> refactoredConstaints;
	private Problem problem;
	private ArrayList<String> attributeNames;
	/**
	 * Filled by generateRefactorConstraints with each enumeration attribute it handled, even one
	 * that gave no constraint; this class never reads it back.
	 */
	private ArrayList<AttributeInQuery> usedAiq;
	/**
	 * Text matched against an attribute's first boolean operation to leave that attribute out of
	 * the predicate map; it keeps its constructor default until setUsedEnum changes it.
	 */
	private String usedEnum;

	public void setUsedEnum(String usedEnum) {
		this.usedEnum = usedEnum;
	}

	public EnumerationConstraintHelper() {
		this.query = null;
		this.refactoredConstaints = new ArrayList<String>();
		this.attributeNames = new ArrayList<>();
		this.usedAiq = new ArrayList<AttributeInQuery>();
		this.usedEnum = "####";
	}

	public ArrayList<AttributeInQuery> getUsedAiq() {
		return usedAiq;
	}

	public void setUsedAiq(ArrayList<AttributeInQuery> usedAiq) {
		this.usedAiq = usedAiq;
	}

	/*
	 * Generate Constraints using Enumeration Strategy
	 */
	public EnumerationConstraintHelper(String query, Problem problem,
			ArrayList<String> names) {
		this.query = query;
		this.refactoredConstaints = new ArrayList<String>();
		this.attributeNames = names;
		this.problem = problem;
		this.usedAiq = new ArrayList<AttributeInQuery>();
		this.usedEnum = "####";
	}

	/*
	 * Get Refactored Constraints
	 */
	public ArrayList<String> getRefactoredConstaints() {
		// Each call rebuilds the map from query and appends to the field, so a second call returns
		// the first call's results plus a repeated set.
		HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap = new HashMap<>();
		predicateMap = populatePredicateMap(query);
		refactoredConstaints.addAll(generateRefactorConstraints(predicateMap,
				query));
		return refactoredConstaints;
	}

	/*
	 * Populate Predicate Map
	 */
	public HashMap<AttributeInQuery, ArrayList<OCLOperation>> populatePredicateMap(
			String queryPart) {
		HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap = new HashMap<>();
		ArrayList<ClassifierTuple> queryVariables = problem
				.initializeQueryVariablesClasses(queryPart);
		for (ClassifierTuple cTuple : queryVariables) {
			ArrayList<AttributeInQuery> propsInQuery = cTuple
					.getTargetClass().getUmlPropertiesUsedInQuery();
			for (AttributeInQuery aiq : propsInQuery) {
				// The get(0) requires every primitive or enumeration attribute to have at least
				// one construct, and the usedEnum test looks only at that first construct.
				if ((aiq.getUmlProperty().getType() instanceof PrimitiveType
						|| aiq.getUmlProperty().getType() instanceof Enumeration)
						&& !aiq.getAIQC().get(0).getBooleanOp().toString()
								.contains(usedEnum)
						// an attribute inherited by subclasses is taken once, not once per class
						&& predicateMap.keySet().stream().noneMatch(k -> k.getUmlProperty().getName().equals(aiq.getUmlProperty().getName()))) {
					{
						ArrayList<AttributeInQueryConstructs> aiqcs = aiq
								.getAIQC();
						for (AttributeInQueryConstructs aiqc : aiqcs) {
							if (aiqc.getPrecedenceArray().size() > 0) {
								ArrayList<OCLOperation> tempPredicates = predicateMap
										.get(aiq);
								if (tempPredicates == null) {
									// The first non-empty list becomes the map value itself;
									// operations of later constructs are appended to it unless an
									// equal one is already there.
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
	public ArrayList<String> generateRefactorConstraints(
			HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap,
			String queryPart) {
		ArrayList<String> constraints = new ArrayList<String>();

		Set<AttributeInQuery> keys = predicateMap.keySet();
		for (Iterator<AttributeInQuery> iterator = keys.iterator(); iterator
				.hasNext();) {
			AttributeInQuery aiq = iterator.next();
			ArrayList<OCLOperation> precedenceArray = predicateMap.get(aiq);
			// Primitive attributes are collected into the map but produce no constraint here; only
			// enumeration attributes named in attributeNames do.
			if (attributeNames.contains(aiq.getUmlProperty().getName())) {
				if (aiq.getUmlProperty().getType() instanceof Enumeration) {
					Enumeration aiqProp = (Enumeration) aiq.getUmlProperty()
							.getType();
					ArrayList<EnumerationLiteral> literals = (ArrayList) ClassDiagramTestData
							.getInstance().getEMap().get(aiqProp.getName());
					constraints.addAll(getModifiedQueryPartForEnumeration(
							predicateMap, queryPart, precedenceArray, literals,
							aiq));
					// Recorded even when no constraint resulted, such as when the attribute has
					// only = tests.
					usedAiq.add(aiq);
				}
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

		ArrayList<OCLOperation> newOclOperations = new ArrayList<OCLOperation>();
		ArrayList<String> constraints = new ArrayList<String>();
		for (OCLOperation operation : precedenceArray) {
			if (operation instanceof BooleanOperation) {
				BooleanOperation bop = (BooleanOperation) operation;
				EnumBooleanOperations enumBop = bop.getBooleanOpertaion();
				Object constant = bop.getConstant();
				String strConst = (String) constant;
				// Only <> tests are expanded; = and other operations yield nothing. Example: with
				// literals Low, Mid and High and the test level <> Level::High, High is skipped
				// because its name occurs in the constant, which leaves two constraints, with =
				// Level::Low and = Level::Mid.
				if (enumBop == EnumBooleanOperations.NotEqualTo) {
					for (EnumerationLiteral enumLiteral : literals) {
						// A literal is skipped when its name is any substring of the constant's
						// text, not only when it matches exactly.
						if (!strConst.contains(enumLiteral.getName())) {
							BooleanOperation bopNew = new BooleanOperation();
							bopNew.setConstant(enumLiteral.getQualifiedName());
							bopNew.setBooleanOpertaion(EnumBooleanOperations.EqualTo);
							newOclOperations.add(bopNew);
							RefactorQuery refactor = new RefactorQuery();
							constraints.add(refactor.refactorQuery(predicateMap,
									queryPart, bop, bopNew, aiq));
						}
					}
				}
			}
		}
		return constraints;
	}
}
