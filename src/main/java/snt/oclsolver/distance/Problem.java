/*
 * Abstract search problem that turns an OCL-style constraint into classifier tuples (classes,
 * their objects and attribute values) and scores them with a distance where 0 means solved.
 * processProblem must run first. It splits the query at top-level "and"/"or", fills static
 * per-part tables of object operations, operators and constants, builds the query variables from
 * ClassDiagramTestData, and optionally reuses values from earlier tuples or narrows integer
 * ranges. getFitness then scores the whole query, the current part, or each if/else branch with a
 * FitnessCalculator. It combines part distances by their connecting operator and gathers solved
 * tuples into finaltuple. Much of the state is static and is shared by every instance.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Property;

import snt.oclsolver.QueryClass;
import snt.oclsolver.datatypes.BooleanValueTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.IntegerValueTuple;
import snt.oclsolver.datatypes.PrimitiveTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.datatypes.RealValueTuple;
import snt.oclsolver.datatypes.StringValueTuple;
import snt.oclsolver.driver.IntegerRangeReduction;
import snt.oclsolver.enumerations.EnumLiteralsReplacement;
import snt.oclsolver.enumerations.EnumObjectBooleanOperations;
import snt.oclsolver.eocl.visitors.OCLVisitorforOperators;
import snt.oclsolver.experiment.ConstraintInfo;
import snt.oclsolver.multiplesolutiongenerationstrategies.IfElseExpressionHelper;
import snt.oclsolver.ocloperations.ObjectBooleanOperation;
import snt.oclsolver.queryparser.QueryParser;
import snt.oclsolver.queryparser.QueryParts;
import snt.oclsolver.queryparser.SinglePart;
import snt.oclsolver.search.IProblem;
import snt.oclsolver.search.Individual;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.IPropertyTuple;
import snt.oclsolver.tuples.PropertyTupleFactory;
import snt.oclsolver.tuples.TempTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Per-instance state is the current query text, its parts, the query variables and the last
 * fitness calculator. The static tables hold per-part data keyed by the exact part text, so
 * lookups only succeed when the text matches character for character.
 */
public abstract class Problem implements IProblem, Cloneable {

	/**
	 * Handed to the fitness calculator only when isMCDC is set; see calculateDistance.
	 */
	private ArrayList<String> mcDcConstraints;
	public static ArrayList<ConstraintInfo> solvedConstraints;

	/**
	 * Constant k passed to the fitness calculator
	 */
	private double k;

	/**
	 * Returns the live list built by recordDuplicateParts; each inner list groups at least two
	 * parts whose classifier tuples were found to depend on each other.
	 */
	public ArrayList<ArrayList<SinglePart>> getDependentParts() {
		return dependentParts;
	}

	public void setMcDcConstraints(ArrayList<String> mcDcConstraints) {
		this.mcDcConstraints = mcDcConstraints;
	}

	/**
	 * When true, calculateDistance passes mcDcConstraints to every FitnessCalculator before
	 * scoring.
	 */
	public static boolean isMCDC = false;

	/**
	 * When true, processProblem narrows integer ranges for each part that does not contain
	 * "reject", using IntegerRangeReduction.
	 */
	public static boolean useRangeReduction = false;

	/**
	 * Array list of final classifier tuples satisfying the query
	 */
	private ArrayList<ClassifierTuple> finaltuple;

	/**
	 * Tuples are appended whenever a part or the whole query reaches distance 0, and only if the
	 * list does not already contain them; nothing here removes entries.
	 */
	public ArrayList<ClassifierTuple> getFinaltuple() {
		return finaltuple;
	}

	/**
	 * Whether the query may be switched to another unsatisfied part while
	 * calculating the fitness
	 */
	private boolean changeQuery = false;

	/**
	 * Read once by getFitness when it reopens an unsolved part; getFitness resets it to false
	 * after using it.
	 */
	public void setChangeQuery(boolean changeQuery) {
		this.changeQuery = changeQuery;
	}

	/**
	 * Instance of <code>Logger</code> class for logging
	 */
	private static Logger logger = LogManager.getLogger();

	/**
	 * If this value is true then fitness will be calculated for whole query otherwise for
	 * a single query part
	 */
	private boolean checkAllFitness = true;

	/**
	 * Classifier tuples of the classes used in the query, with their objects and
	 * the values of their properties
	 */
	ArrayList<ClassifierTuple> queryVariables = null;

	/**
	 * The query or query part currently being solved
	 */
	protected String query;

	/**
	 * Set from the model URI passed to processProblem.
	 */
	protected String filename;

	/**
	 * Static map from class name to the property names used in the query, merged by
	 * changeCVTValues. initializeQueryVariablesWithDefaults reads it to decide which
	 * classifier-typed properties a tuple keeps.
	 */
	public static HashMap<String, ArrayList<String>> ClassToPropMap = new HashMap<>();

	/**
	 * Static; findReqTempTuple searches it by classifier and role name to reuse an existing
	 * property and its per-object values.
	 */
	public static ArrayList<TempTuple> tempTuples = new ArrayList<>();

	/**
	 * Parts of the query
	 */
	protected ArrayList<String> queryParts;

	/**
	 * Tracks if the query part has changed
	 */
	protected boolean queryPartChanged;

	/**
	 * Each QueryParts holds a SinglePart array and the operator joining its parts (getRop). It
	 * stays null unless setQueryParts creates it, which happens only when queryParts is still null
	 * and the query has relational operators.
	 */
	protected ArrayList<QueryParts> QP;

	/**
	 * Stores all the dependent query parts in the form of a list of lists (dependent query parts
	 * are stored in one array list).
	 */
	protected ArrayList<ArrayList<SinglePart>> dependentParts;

	/**
	 * Stays -1 unless setQueryParts decides the parts are independent, in which case it becomes 1
	 * and QP is left empty.
	 */
	int QueryCase = -1;
	/**
	 * Set by chksizePart when every part's first tuple had property names and no name occurred
	 * twice.
	 */
	boolean SameClassDiffPropChk = false;

	/**
	 * Type of queries, query may consist of many parts
	 */
	protected ArrayList<QueryType> queryType;

	/**
	 * Object of FitnessCalculator funtions
	 */
	protected FitnessCalculator fc = null;

	/**
	 * Number of attributes in a particular query, which is name of properties and
	 * roles being used
	 */
	protected int noOfVariablesInQuery = 0;

	/*
	 * Count of values accumulated from the primitive tuples of the query variables
	 */
	protected int valuesCount = 0;

	/**
	 * Static, so once setQueryType raises it to 100 for an All query, later problems keep 100.
	 */
	public static int ObjectIncreaseCheckFactor = 10;

	/**
	 * Default cardinality of all properties/associations
	 */
	public static final int ObjectDefaulCardinality = 10;

	/**
	 * The factor by which the default cardinality of classes and their
	 * properties/associations is required to be increased
	 */
	public static int ObjectIncreaseFactor = 2;

	public ArrayList<Integer> duplicates;

	public static int MAX_INT_RANGE = 1000;

	public static int MIN_INT_RANGE = -1000;

	/**
	 * Set once the query parts have been compared for their properties
	 */
	public static boolean sameClassChk = false;

	/**
	 * Set when the complete query has been satisfied
	 */
	public static boolean resultChk = false;

	/**
	 * Tuples from a previous query; when non-empty, processProblem copies their values into the
	 * new query variables.
	 */
	protected ArrayList<ClassifierTuple> oldCTuples = new ArrayList<>();

	/**
	 * When non-empty, initializeQueryVariablesWithDefaults rebinds value tuples to their owning
	 * properties, and changeCVTValues trims and synchronises objects against it.
	 */
	protected ArrayList<ClassifierTuple> matchingCTuples = new ArrayList<>();

	/**
	 * Static; populateCriticalClassifiers adds each tuple that occurs in two parts with different
	 * leading class names, without duplicates.
	 */
	public static ArrayList<ClassifierTuple> criticalTuples = new ArrayList<>();

	/**
	 * Relational operators found in the whole query. An empty list keeps the query as a single
	 * part, and getFitness only reports full success when the list is non-empty.
	 */
	private ArrayList<String> rops = new ArrayList<>();

	/**
	 * Three static tables keyed by the exact text of a query part, filled by
	 * populateObjOpsListOperatorsAndConstants and by the if/else path of getFitness.
	 */
	public static Hashtable<String, ArrayList<ObjectInQueryOperations>> queryWithObjOpsList = new Hashtable<>();

	public static Hashtable<String, ArrayList<QueryType>> queryWithOperators = new Hashtable<>();

	public static Hashtable<String, ArrayList<Object>> queryWithConstants = new Hashtable<>();

	/**
	 * Order used to sort each tuple's attributes in initializeQueryVariablesWithDefaults;
	 * attributes it does not list go last.
	 */
	public static ArrayList<QueryClass> orderedQueryClasses = new ArrayList<>();

	/**
	 * Set by getFitness when the part it was working on reached distance 0 while an earlier
	 * traversed part still has a positive distance.
	 */
	private boolean isConflicting = false;

	/**
	 * Chooses the Individual refresh threshold in processProblem: a limit scaled by part count
	 * when true, Integer.MAX_VALUE when false.
	 */
	public static boolean reinitializeEOCL = false;

	public static boolean coverManyObjectives = false;

	/**
	 * Tuples excluded by role or by type filtering; deleteExtraObjects receives this list, and
	 * this class only ever adds to it.
	 */
	private ArrayList<ClassifierTuple> extraTuples = new ArrayList<>();

	/**
	 * Filled by processProblem when the query contains " if ", " then " and " else " with those
	 * spaces. A non-empty list selects the if/else path of getFitness when QP is empty.
	 */
	private ArrayList<String> ifElseParts = new ArrayList<>();

	/**
	 * k defaults to 1, and the static sameClassChk is reset here, unlike in the other constructor.
	 */
	public Problem() {
		finaltuple = new ArrayList<>();
		queryParts = null;
		queryPartChanged = false;
		k = 1;
		sameClassChk = false;
		fc = null;
		dependentParts = new ArrayList<>();
	}

	/**
	 * Same as the no-arg constructor but with a caller-chosen k; it leaves the static sameClassChk
	 * as it was.
	 */
	public Problem(double k) {
		finaltuple = new ArrayList<>();
		queryParts = null;
		queryPartChanged = false;
		this.k = k;
		fc = null;
		dependentParts = new ArrayList<>();
	}

	/**
	 * Must be called before processProblem to have effect, because processProblem only copies old
	 * values when this list is non-empty.
	 */
	public void setOldClassifierTuples(ArrayList<ClassifierTuple> oldCTs) {
		oldCTuples = oldCTs;
	}

	/**
	 * processProblem overwrites this through the private setQueryType, so a value set earlier does
	 * not survive it.
	 */
	public void setQueryType(ArrayList<QueryType> queryType) {
		this.queryType = queryType;
	}

	public ArrayList<QueryType> getQueryType() {
		return queryType;
	}

	public boolean isConflicting() {
		return isConflicting;
	}

	public void setConflicting(boolean conflicting) {
		this.isConflicting = conflicting;
	}

	/**
	 * Copies the elements into a new list, so later changes to the caller's list (for example
	 * clearing it) do not change queryVariables; the tuples themselves are shared.
	 */
	public void setQueryVariables(ArrayList<ClassifierTuple> array) {
		queryVariables = new ArrayList<>();
		queryVariables.addAll(array);
	}

	public void setQuerPartChanged(boolean val) {
		queryPartChanged = val;
	}

	public boolean getQuerPartChanged() {
		return queryPartChanged;
	}

	/**
	 * A non-null list set here before processProblem is appended to by setQueryParts(boolean), and
	 * QP then stays null, so getFitness takes a single-part or if/else path.
	 */
	public void setQueryParts(ArrayList<String> parts) {
		queryParts = parts;
	}

	/**
	 * Parses the operators of the whole query and aligns them with queryParts. Index 0 must
	 * describe the whole query, so the first operator is duplicated when the counts differ.
	 * Example: parts [whole, a, b] with operators [Exists, All] gives [Exists, Exists, All]. A
	 * null result becomes [NULL]; an empty list stays empty.
	 */
	private void setQueryType() {
		queryType = QueryParser.getOPERATORSInQuery(query);
		// queryParts must already be set, which processProblem guarantees by calling setQueryParts
		// first.
		if ((queryType != null && queryType.size() > 0) && queryType.size() != queryParts.size()) {
			queryType.add(0, queryType.get(0));
		} else if (queryType == null) {
			queryType = new ArrayList<>();
			queryType.add(QueryType.NULL);
		}

		if (queryType != null) {
			for (int i = 0; i < queryType.size(); i++) {
				switch (queryType.get(i)) {
				/*
				 * In case of All queries, the object cardinality check factor is increased.
				 */
				case All:
					// Raised for any part of type All; nothing in this class lowers it again.
					ObjectIncreaseCheckFactor = 100;
				break;
				default:
					break;
				}
			}
		}

		if (logger.isDebugEnabled()) {
			for (int j = 0; j < queryType.size(); j++) {
				logger.debug(queryType.get(j));
			}
		}
	}

	public ArrayList<String> getQueryParts() {
		return queryParts;
	}

	public int getNoOfVariablesInQuery() {
		return noOfVariablesInQuery;
	}

	public void setNoOfVariablesInQuery(int noOfVariablesInQuery) {
		this.noOfVariablesInQuery = noOfVariablesInQuery;
	}

	public void setK(double k) {
		this.k = k;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * getFitness reassigns query as it moves between parts, so this value may later be replaced by
	 * a single part's text.
	 */
	public void setQuery(String queryPar) {
		this.query = queryPar;
	}

	/**
	 * Collects the classifier tuples of the classes used in the given query, or in
	 * all its parts if the complete query is given
	 *
	 * @param Query
	 * @return classifier tuples used in the query
	 */
	public ArrayList<ClassifierTuple> initializeQueryVariablesClasses(String Query) {

		// Collects, without duplicates, the classifier tuples touched by the query, recording on
		// each tuple's SimpleClass which attributes the query uses. Classes, role names and object
		// operations are matched against the tuples held by ClassDiagramTestData.
		ArrayList<ClassifierTuple> qv = new ArrayList<>();
		ArrayList<String> desiredQueryParts = new ArrayList<>();

		// The whole query (entry 0) is processed through its sub-parts 1..n, or through itself if
		// it has no sub-parts; any other text is processed as one part. queryParts must be
		// non-empty.
		if (Query.trim().equals(queryParts.get(0).trim())) {
			if (queryParts.size() != 1) {
				for (int i = 1; i < queryParts.size(); i++) {
					desiredQueryParts.add(queryParts.get(i));
				}
			} else {
				desiredQueryParts.add(queryParts.get(0));
			}
		} else {
			desiredQueryParts.add(Query);
		}

		for (String queryPart : desiredQueryParts) {

			QueryParser.getCLASSandATTRIBUTElistInQuery(queryPart);
			ArrayList<QueryClass> queryClasses = QueryParser.getCLASSandATTRIBUTElistInQueryAsQueryClasses(queryPart);

			// Null when no object operations were stored for exactly this part text; the
			// type-filter block below is then skipped.
			ArrayList<ObjectInQueryOperations> objOpList = Problem.queryWithObjOpsList.get(queryPart);

			String lasttravesed = "";
			ArrayList<ClassifierTuple> subClasses = new ArrayList<>();

			// For each attribute typed by a UML class, that attribute becomes a role on every
			// query class whose UML class is that type or has it among its superclasses. It
			// replaces the "null" placeholder role so the navigation is matched by role name
			// below.
			for (int i = 0; i < queryClasses.size(); i++) {
				QueryClass queryC = queryClasses.get(i);
				Property prop = queryC.getAttribute();

				if (prop != null) {

					if (prop.getType() instanceof org.eclipse.uml2.uml.Class) {
						String name = prop.getName();
						String type = prop.getType().getName();
						org.eclipse.uml2.uml.Class typeClass = (org.eclipse.uml2.uml.Class) prop.getType();

						for (int j = 0; j < queryClasses.size(); j++) {
							QueryClass queryC1 = queryClasses.get(j);
							ArrayList<String> rollNames = queryC1.getRoleName();
							String umlClass = queryC1.getUmlClass().getName();
							EList<org.eclipse.uml2.uml.Class> superCC = queryC1.getUmlClass().getSuperClasses();

							if (!umlClass.equals(type)) {
								for (int f = 0; f < superCC.size(); f++) {
									org.eclipse.uml2.uml.Class g = superCC.get(f);
									String namee = g.getName();
									if (namee.equals(type)) {
										if (!rollNames.contains(name)) {
											if (rollNames.contains("null")) {
												queryC1.removeRole(null);
											}
											queryC1.addRole(prop);
										}
									}
								}
							} else {
								if (!rollNames.contains(name)) {
									if (rollNames.contains("null")) {
										queryC1.removeRole(null);
									}
									queryC1.addRole(prop);
								}
							}
						}

						// Tuples for an abstract navigation target are collected here by role name
						// and later appended to the last query class's targets.
						if (typeClass.isAbstract()) {
							subClasses.addAll(selectClassifierTuples(prop.getType().getName(), prop.getName()));
						}
					}
				}
			}

			for (QueryClass queryClass : queryClasses) {
				/*
				 * Finding corresponding tuples as per name/type of class
				 */
				ArrayList<ClassifierTuple> targetClassifierList = new ArrayList<>();
				ArrayList<String> rollNames = queryClass.getRoleName();

				// The role "null" (a string) means no navigation, so all tuples of the class are
				// taken. A real role keeps only tuples with that role, and selectClassifierTuples
				// puts the rest into extraTuples.
				for (String roleName : rollNames) {

					if (roleName.equals("null")) {

						targetClassifierList.addAll(selectClassifierTuples(queryClass.getClassName(), null));
					} else {
						targetClassifierList.addAll(selectClassifierTuples(queryClass.getClassName(), roleName));
					}
				}

				ArrayList<ClassifierTuple> reqTuples = new ArrayList<>();
				String cName = queryClass.getUmlClass().getName();

				// Applies oclIsKindOf/oclIsTypeOf filters. A plain check keeps targets that match
				// the constant; a negated check keeps those that do not. Kind matches the class or
				// its superclasses; type matches the class name only. Example: targets [Car,
				// Truck] with not oclIsKindOf(Truck) keeps [Car].
				if (objOpList != null) {

				for (ObjectInQueryOperations oiqo : objOpList) {

					// The filter applies only when the operation names this class or a superclass
					// of the first target; an empty target list skips it.
					if (!targetClassifierList.isEmpty() && (oiqo.getClassName().equalsIgnoreCase(cName)
							|| targetClassifierList.get(0).getSuperClassesNames().contains(oiqo.getClassName()))) {

						if (oiqo.getBooleanOpList().size() > 0) {

							boolean addTuples = false;

							for (ObjectBooleanOperation obo : oiqo.getBooleanOpList()) {
								EnumObjectBooleanOperations eobjop = obo.getOperation();
								String constant = (String) obo.getConstant();
								Boolean neg = obo.getNeg();

								for (ClassifierTuple targetClassifierTemp : targetClassifierList) {

									if (eobjop == EnumObjectBooleanOperations.oclIsKindOf && neg == false) {

										if (targetClassifierTemp.getClassName().equalsIgnoreCase(constant)
												|| targetClassifierTemp.getSuperClassesNames().contains(constant)) {
											if (!reqTuples.contains(targetClassifierTemp)) {
												reqTuples.add(targetClassifierTemp);
												continue;
											}
										}
									} else if (eobjop == EnumObjectBooleanOperations.oclIsKindOf && neg == true) {
										if (!(targetClassifierTemp.getClassName().equalsIgnoreCase(constant)
												|| targetClassifierTemp.getSuperClassesNames().contains(constant))) {
											if (!reqTuples.contains(targetClassifierTemp)) {
												reqTuples.add(targetClassifierTemp);
												continue;
											}
										}
									} else if (eobjop == EnumObjectBooleanOperations.oclIsTypeOf && neg == false) {
										if (targetClassifierTemp.getClassName().equalsIgnoreCase(constant)) {
											if (!reqTuples.contains(targetClassifierTemp)) {
												reqTuples.add(targetClassifierTemp);
												continue;
											}
										}
									} else if (eobjop == EnumObjectBooleanOperations.oclIsTypeOf && neg == true) {
										if (!targetClassifierTemp.getClassName().equalsIgnoreCase(constant)) {
											if (!reqTuples.contains(targetClassifierTemp)) {
												reqTuples.add(targetClassifierTemp);
												continue;
											}
										}
									}
								}

								// After a negated check matches something, the target list is
								// narrowed to the survivors and reqTuples is emptied, so each
								// later operation filters the narrowed list; addTuples moves the
								// final survivors back into reqTuples.
								if (reqTuples.size() > 0) {
									if (obo.getNeg() == true) {
										targetClassifierList.clear();
										targetClassifierList.addAll(reqTuples);
										reqTuples.clear();
										addTuples = true;
									}
								}
							}

							if (addTuples == true) {
								reqTuples.addAll(targetClassifierList);
							}
						}
					}
				}
				}
				// Targets dropped by the filter go to extraTuples. When a kept tuple is abstract,
				// subclasses of it are spared. Example: kept [Vehicle (abstract)], dropped Car
				// extends Vehicle stays out of extraTuples, while dropped Boat (unrelated) is
				// added.
				if (reqTuples.size() < targetClassifierList.size()) {
					String abstractClass = null;
					for (ClassifierTuple reqCT : reqTuples) {
						if (reqCT.getTargetClass().isAbstract()) {
							abstractClass = reqCT.getTargetClass().getClassName();
						}
					}

					for (ClassifierTuple tCT : targetClassifierList) {
						if (!extraTuples.contains(tCT) && !reqTuples.contains(tCT)) {
							if (abstractClass != null) {
								if (!tCT.getSuperClassesNames().contains(abstractClass)) {
									extraTuples.add(tCT);
								}
							}else {
								extraTuples.add(tCT);
							}
						}
					}
				}

				// If the filter kept nothing, all targets found by class and role remain.
				if (reqTuples.size() > 0) {
					targetClassifierList.clear();
					targetClassifierList.addAll(reqTuples);
				}

				/*
				 * Adding the subclasses of the abstract class in target classifier list
				 */
				if (queryClasses.indexOf(queryClass) == queryClasses.size() - 1) {
					// Subclass tuples of abstract navigation targets are added only while
					// processing the last query class, skipping those already collected or already
					// targeted.
					for (ClassifierTuple subCt : subClasses) {
						if (!qv.contains(subCt) && !targetClassifierList.contains(subCt))
							targetClassifierList.add(subCt);
					}
				}

				/*
				 * Clearing the properties used in query of a tuple when the current attribute
				 * has already been recorded for it
				 */
				for (ClassifierTuple ctt : targetClassifierList) {
					// This runs only for tuples not yet collected and when the query class changed
					// from the previous iteration. A tuple that already records this attribute has
					// its used-attribute list and every property's query constructs cleared, so
					// the records added next start empty.
					if (!lasttravesed.equals(queryClass.getUmlClass().getName()) && !qv.contains(ctt)
							&& ctt.getTargetClass().getUmlPropertiesUsedInQuery() != null) {

						boolean found = false;
						for (AttributeInQuery aiqUP : ctt.getTargetClass().getUmlPropertiesUsedInQuery()) {

							if (aiqUP.getUmlProperty().getName().equals(queryClass.getAttributeName())) {
								found = true;
							}
						}

						if (found) {
							ctt.getTargetClass().getUmlPropertiesUsedInQuery().clear();
						}
						// Clearing the attribute in query constructs of the property tuples
						for (IPropertyTuple pt : ctt.getPropertyTuples()) {

							if (pt instanceof PrimitiveTuple) {
								PrimitiveTuple ppt = (PrimitiveTuple) pt;
								ppt.getAttributeInQueryConstructs().clear();
							} else if (pt instanceof ClassifierTuple) {
								ClassifierTuple cct = (ClassifierTuple) pt;
								cct.getClassifierAttributeInQueryConstructs().clear();
							}
						}
					}
				}
				// Every target records the attribute and its constructs, but indexOf (equality
				// based) keeps each tuple in the result at most once.
				for (ClassifierTuple targetClassifier : targetClassifierList) {
					SimpleClass targetSimpleClass = targetClassifier.getTargetClass();

					if (qv.indexOf(targetClassifier) < 0) {
						targetSimpleClass.addPropertyUsedInQuery(queryClass.getAttributeName(), queryClass.getAiqc());
						qv.add(targetClassifier);
					} else {
						targetSimpleClass.addPropertyUsedInQuery(queryClass.getAttributeName(), queryClass.getAiqc());
					}
				}
				// Remembered so consecutive query classes of the same UML class do not clear each
				// other's records above.
				lasttravesed = queryClass.getUmlClass().getName();
			}
		}

		return qv;
	}

	/**
	 * Post-processes the given classifier tuples
	 *
	 * @param qv
	 */
	public void postProcess(ArrayList<ClassifierTuple> qv) {
		ProblemUtility.getInstance().postProcess(qv);
	}

	/**
	 * Passes extraTuples as accumulated over every initialisation of this instance, not only the
	 * latest one.
	 */
	private void deleteExtraObjects(ArrayList<ClassifierTuple> qv) {

	ProblemUtility.getInstance().deleteExtraObjects(qv, extraTuples);
	}

	private ArrayList<String> getPropNames(ClassifierTuple ct) {
		return ProblemUtility.getInstance().getPropNames(ct);
	}

	/**
	 * Initialize queryVariables with the classes as per the query and add attribute
	 * in query information in all those classes as well
	 *
	 * @param Query
	 */
	public void initializeQueryVariablesWithDefaults(String Query) {
		// Trimming the query
		Query = Query.trim();
		// Counts object operations attached to the current tuple; reset for each tuple below.
		int objOpCounter = 0;
		Boolean objOpCheck = false;

		// Tuples are collected first; every step below mutates these same tuple objects.
		ArrayList<ClassifierTuple> qv = initializeQueryVariablesClasses(Query);

		/*
		 * Adding the properties used in query which are missing in the tuples, along
		 * with values for their objects
		 */
		for(ClassifierTuple qvTuple : qv) {
			// For each tuple, every attribute the query uses but the tuple lacks becomes a new
			// property tuple with a value on each object. Attributes are taken in the order of
			// orderedQueryClasses.
			SimpleClass targetClass = qvTuple.getTargetClass();
			ArrayList<AttributeInQuery> attrUsed = targetClass.getUmlPropertiesUsedInQuery();
			ArrayList<IPropertyTuple> properties = qvTuple.getPropertyTuples();
			ArrayList<String> propNames = new ArrayList<>();
			for(IPropertyTuple ipt : properties) {
				propNames.add(ipt.getRoleeName());
			}

			ArrayList<AttributeInQuery> orderedAttrUsed = new ArrayList<>();

			/*
			 * Ordering the attributes in query as per the ordered query classes
			 */
			for (QueryClass queryClass : orderedQueryClasses) {

				// Matching is by attribute name, so one query class can pull in several entries
				// with the same name.
				for (AttributeInQuery aiq : attrUsed) {

					if (queryClass.getAttributeName().equals(aiq.getUmlProperty().getName())) {
						orderedAttrUsed.add(aiq);
					}
				}
			}

			// Attributes not named by any ordered query class are appended in their original
			// order.
			if (orderedAttrUsed.size() < attrUsed.size()) {
				for (AttributeInQuery aiq : attrUsed) {
					if (!orderedAttrUsed.contains(aiq)) {
						orderedAttrUsed.add(aiq);
					}
				}
			}

			// Stops one temp tuple from being extended twice for the same new object while walking
			// its values.
			ArrayList<TempTuple> traversedTuplesForNewObjects = new ArrayList<>();
			for (AttributeInQuery aiq : orderedAttrUsed) {
				ArrayList<IPropertyTuple> iptNew = null;

				boolean found = false;
				if (!propNames.contains(aiq.getUmlProperty().getName())) {

					// A temp tuple stored for this class and role is reused so objects keep values
					// from earlier runs instead of getting fresh ones.
					TempTuple tTuple = findReqTempTuple(aiq.getUmlProperty().getName(), qvTuple);
					/*
					 * Assigning value to new property from the existing temp object
					 */
					if (tTuple != null) {
						if (!qvTuple.getPropertyTuples().contains(tTuple.getProp())) {
							qvTuple.addPropertyTuple(tTuple.getProp());
						}

						for (int i = 0; i < qvTuple.getObjectTuples().size(); i++) {
							// A temp tuple with no values leaves found false, so a fresh property
							// tuple is created further down instead.
							if (!tTuple.getValues().isEmpty()) {
								// Objects past the temp tuple's stored values extend it. Example:
								// two stored values and three objects: objects 0 and 1 receive
								// stored values 0 and 1, and object 2's own value for the role (or
								// a new one) is appended as value 2.
								if (i >= tTuple.getValues().size()) {
									boolean foundValue = false;
									tTuple.getObjectNames().add(qvTuple.getObjectTuples().get(i).getObjectName());
									ArrayList<ValueTuple> objValues = qvTuple.getObjectTuples().get(i)
											.getAttributeValues();

									for (ValueTuple vt : objValues) {
										if (vt.getRelatedProperty().getRoleeName()
												.equals(tTuple.getProp().getRoleeName())) {
											tTuple.getValues().add(vt);
											traversedTuplesForNewObjects.add(tTuple);
											foundValue = true;
										} else {
											// Values of the object's other attributes are also
											// appended to their own temp tuples, at most once per
											// tuple within this tuple's pass.
											TempTuple foundTuple = findReqTempTuple(
													vt.getRelatedProperty().getRoleeName(), qvTuple);
											if (!traversedTuplesForNewObjects.contains(foundTuple) && foundTuple != null) {
												foundTuple.getObjectNames()
														.add(qvTuple.getObjectTuples().get(i).getObjectName());
												foundTuple.getValues().add(vt);
												traversedTuplesForNewObjects.add(foundTuple);
											}
										}
									}
									// Object lacks a value for the role, so one is created from
									// the reused property and stored both on the object and in the
									// temp tuple.
									if (!foundValue) {
										ValueTuple vtNew = tTuple.getProp().createValueTuple();
										if (vtNew != null) {
											qvTuple.getObjectTuples().get(i).addPropertyValueTuple(vtNew);
										}
										tTuple.getValues().add(vtNew);
										traversedTuplesForNewObjects.add(tTuple);
									}
								} else {
									// Stored value i is attached to object i only when the object
									// does not already hold it.
									if (!qvTuple.getObjectTuples().get(i).getAttributeValues()
											.contains(tTuple.getValues().get(i))) {
										qvTuple.getObjectTuples().get(i).addPropertyValueTuple(tTuple.getValues().get(i));
									}
								}
								found = true;
							}
						}
					}

					// No usable temp tuple: the factory builds the property tuples for the
					// attribute, and every existing object receives a fresh value from each of
					// them.
					if (found == false) {
						iptNew = PropertyTupleFactory.getInstance().createProperObjectTuple(
								aiq.getUmlProperty().getName(), aiq.getUmlProperty().getType(), aiq.getUmlProperty(),
								qvTuple.getClassName());

						for (IPropertyTuple ipt : iptNew) {

							qvTuple.addPropertyTuple(ipt);
							for (ClassifierValueTuple cvtObj : qvTuple.getObjectTuples()) {
								ValueTuple vtNew = ipt.createValueTuple();
								if (vtNew != null) {
									cvtObj.addPropertyValueTuple(vtNew);
								}
							}
						}
					}
				}
			}
			traversedTuplesForNewObjects.clear();
		}

		// Looked up by the trimmed query text; null when none were stored.
		ArrayList<ObjectInQueryOperations> objOpList = queryWithObjOpsList.get(Query);

		for (ClassifierTuple ctnew : qv) {
			objOpCounter = 0;
			ArrayList<IPropertyTuple> propTuples = ctnew.getValueTuples();
			ArrayList<String> propNames = new ArrayList<>();

			// Loads object names only for tuples with no role. A failure is logged and
			// initialisation continues.
			if (ctnew.getRoleeName() == null) {
				try {
					ClassDiagramTestData.getInstance().getIEOSWrapper().loadObjectNamesOfAClass(ctnew.getClassName());
				} catch (Exception e) {
					logger.error(e);
				}

				ArrayList<ClassifierValueTuple> objectsPre = new ArrayList<>();

				for (int i = 0; i < qv.size(); i++) {

					if (qv.get(i).getClassName().equalsIgnoreCase(ctnew.getClassName())
							|| qv.get(i).getSuperClassesNames().contains(ctnew.getClassName())) {
						objectsPre.addAll(qv.get(i).getObjectTuples());
					}
				}
			}

			ArrayList<ClassifierValueTuple> objects = ctnew.getObjectTuples();

			propNames = getPropNames(ctnew);

			// Prunes properties. With no ClassToPropMap entry, properties absent from getPropNames
			// are dropped. With an entry, classifier-typed properties must be listed in the map
			// and the others in getPropNames. If getPropNames is empty but the map entry is not,
			// nothing is dropped.
			ArrayList<IPropertyTuple> nonUsedProperties = new ArrayList<>();
			ArrayList<String> usedPropNames = ClassToPropMap.get(ctnew.getClassName());

			for (IPropertyTuple pt : propTuples) {

				if (usedPropNames == null) {
					if (!propNames.contains(pt.getRoleeName())) {
						nonUsedProperties.add(pt);
					}
				} else {
					if (!propNames.isEmpty() || usedPropNames.isEmpty()) {

						if (pt instanceof ClassifierTuple && usedPropNames != null) {

							if (!usedPropNames.contains(pt.getRoleeName())) {
								nonUsedProperties.add(pt);
							}
						} else if (!propNames.contains(pt.getRoleeName())) {
							nonUsedProperties.add(pt);
						}
					}
				}
			}
			// Object values are removed by role name after the properties, so each object keeps
			// values only for properties that remain.
			for (IPropertyTuple nup : nonUsedProperties) {
				propTuples.remove(nup);
			}

			// Runs after pruning so only the remaining properties are considered.
			setIsSatisfiedForExtraProperties(propTuples, ctnew);

			for (ClassifierValueTuple cvt : objects) {
				for (IPropertyTuple nup : nonUsedProperties) {
					cvt.removeValueTuple(nup.getRoleeName());
				}
			}

			SimpleClass targetSimpleClass = ctnew.getTargetClass();
			/*
			 * Assigning the attribute in query constructs of the class to the primitive and
			 * classifier property tuples
			 */
			for (IPropertyTuple ipTuple : ctnew.getValueTuples()) {

				// A primitive property takes the class's primitive constructs for its name.
				// Constructs with a role name attach only when the role equals the tuple's own
				// role, and constructs without one always attach.
				if (ipTuple instanceof PrimitiveTuple) {
					PrimitiveTuple pt = (PrimitiveTuple) ipTuple;

					ArrayList<AttributeInQueryConstructs> aiqcArray = targetSimpleClass
							.getAttribteConstructs(pt.getRoleeName());

					if (aiqcArray != null) {
						for (AttributeInQueryConstructs aiqc : aiqcArray) {

							if (aiqc.getRoleName() != null) {
								if (aiqc instanceof PrimitiveAttributeInQueryConstructs) {
									if (aiqc.getRoleName().equals(ctnew.getRoleeName())) {
										PrimitiveAttributeInQueryConstructs paiqc = (PrimitiveAttributeInQueryConstructs) aiqc;
										pt.addAttributeInQueryConstructs(paiqc);
									}
								}
							} else {
								if (aiqc instanceof PrimitiveAttributeInQueryConstructs) {
									PrimitiveAttributeInQueryConstructs paiqc = (PrimitiveAttributeInQueryConstructs) aiqc;
									pt.addAttributeInQueryConstructs(paiqc);
								}
							}
						}
					}
				} else if (ipTuple instanceof ClassifierTuple) {
					// Classifier-typed properties take only the operation constructs. The first
					// such construct is also given to the owning tuple if it has none yet.
					ClassifierTuple ct = (ClassifierTuple) ipTuple;

					ArrayList<AttributeInQueryConstructs> aiqcArray = targetSimpleClass
							.getAttribteConstructs(ct.getRoleeName());

					if (aiqcArray != null) {
						for (AttributeInQueryConstructs aiqc : aiqcArray) {

							if (aiqc instanceof ClassifierAttributeInQueryOperations) {
								ClassifierAttributeInQueryOperations caiqo = (ClassifierAttributeInQueryOperations) aiqc;
								ct.addClassifierAttributeInQueryConstructs(caiqo);

								if (ctnew.getClassifierAttributeInQueryConstructs().isEmpty()) {
									ctnew.addClassifierAttributeInQueryConstructs(caiqo);
								}
							}
						}
					}
				}
			}

			// Attaches object operations to every object of the tuple. The first matching
			// operation is always attached; later ones only if they carry boolean operations.
			// Example: ops [A(no checks), A(oclIsKindOf), A(no checks)] attach the first two.
			if (objOpList != null) {

			for (ObjectInQueryOperations oiqo : objOpList) {

				if (oiqo.getClassName().equalsIgnoreCase(ctnew.getClassName())
						|| ctnew.getSuperClassesNames().contains(oiqo.getClassName())) {

					if (objOpCounter >= 1) {

						if (oiqo.getBooleanOpList().size() > 0) {
							objOpCounter++;
							objOpCheck = true;
						} else {
							objOpCheck = false;
						}
					} else {
						objOpCounter++;
						objOpCheck = true;
					}
					// set operations here from the map

					if (oiqo.getRoleName() != null) {

						// Operations tied to a role reach only tuples whose corresponding property
						// has that name; tuples without a corresponding property get none of them.
						if (ctnew.getCorrespondingProperty() != null) {

							if (oiqo.getRoleName().equalsIgnoreCase(ctnew.getCorrespondingProperty().getName())) {
								for (ClassifierValueTuple cvTuple : objects) {

									if(objOpCheck){
										cvTuple.addObjOps(oiqo, objOpCheck);
									}
								}
							}
						}
					} else {
						for (ClassifierValueTuple cvTuple : objects) {

							if(objOpCheck){
								cvTuple.addObjOps(oiqo, objOpCheck);
							}
						}
					}
				}
			}
			}
		}

		// Each tuple's countPrimitiveTuples receives the running total; the field is not reset in
		// this method, so the count carries on from earlier calls.
		for (int a = 0; a < qv.size(); a++) {
			valuesCount = qv.get(a).countPrimitiveTuples(valuesCount);
		}

		// Runs only when earlier tuples matched. Each object value whose property has the same
		// role name and the same string form as a tuple property is rebound to that property.
		if (!matchingCTuples.isEmpty()) {
			ArrayList<ClassifierTuple> tempQv = new ArrayList<>();
			tempQv.addAll(qv);

			for (ClassifierTuple ct : tempQv) {
				ArrayList<IPropertyTuple> ctProps = ct.getPropertyTuples();
				ArrayList<ClassifierValueTuple> ctObjects = ct.getObjectTuples();
				ArrayList<ClassifierValueTuple> tempCtObjects = new ArrayList<>();
				tempCtObjects.addAll(ctObjects);

				if (!tempCtObjects.isEmpty()) {
					for (IPropertyTuple property : ctProps) {
						for (ClassifierValueTuple cvt : ctObjects) {
							ArrayList<ValueTuple> attributeValues = cvt.getAttributeValues();
							for (ValueTuple vt : attributeValues) {
								if (property.getRoleeName().equals(vt.getRelatedProperty().getRoleeName())) {
									if (property.toString().equals(vt.getRelatedProperty().toString())) {
										// For classifier values, objects and property tuples
										// missing from the owning tuple's property are first
										// copied from the value's property, but only when the
										// value's property has more of them.
										if (vt instanceof ClassifierValueTuple) {
											ClassifierTuple vtTuple = (ClassifierTuple) vt.getRelatedProperty();
											ClassifierTuple propTuple = (ClassifierTuple) property;

											if (vtTuple.getObjectTuples().size() > propTuple.getObjectTuples()
													.size()) {
												for (ClassifierValueTuple cTuple : vtTuple.getObjectTuples()) {
													if (!propTuple.getObjectTuples().contains(cTuple)) {
														propTuple.addObjectTuple(cTuple);
													}
												}
											}
											if (vtTuple.getPropertyTuples().size() > propTuple.getPropertyTuples()
													.size()) {
												for (IPropertyTuple ipt : vtTuple.getPropertyTuples()) {
													if (!propTuple.getPropertyTuples().contains(ipt)) {
														propTuple.addPropertyTuple(ipt);
													}
												}
											}
										}
										vt.setRelatedProperty(property);
										if(attributeValues.indexOf(vt) != -1){
											ctObjects.get(ctObjects.indexOf(cvt)).getAttributeValues().get(attributeValues.indexOf(vt)).setRelatedProperty(property);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Temp tuples are refreshed after every property has been added, so the next
		// initialisation can reuse the values built here. arrangeAttributeValues follows.
		// queryVariables is then replaced with a copy, and enum literal replacement is applied to
		// that copy.
		populateTempTuples(qv);

		arrangeAttributeValues(qv);
		setQueryVariables(qv);

		EnumLiteralsReplacement elr = new EnumLiteralsReplacement();
		elr.replaceEnumerationLiterals(queryVariables);
	}

	/**
	 * Linear scan; returns the first temp tuple whose classifier equals the tuple and whose
	 * property has the role name, otherwise null.
	 */
	private TempTuple findReqTempTuple(String roleName, ClassifierTuple qvTuple) {

		for(TempTuple tTuple : tempTuples){

			if(tTuple.getClassifier().equals(qvTuple)){

				if(tTuple.getProp().getRoleeName().equals(roleName)){
					return tTuple;
				}
			}
		}
		return null;
	}

	private void setIsSatisfiedForExtraProperties(ArrayList<IPropertyTuple> propTuples, ClassifierTuple ctnew) {
		ProblemUtility.getInstance().setIsSatisfiedForExtraProperties(propTuples, ctnew);
	}

	private void arrangeAttributeValues(ArrayList<ClassifierTuple> qv) {

			ProblemUtility.getInstance().arrangeAttributeValues(qv);
	}

	private void populateTempTuples(ArrayList<ClassifierTuple> qv) {
		ProblemUtility.getInstance().populateTempTuples(qv);
	}

	/**
	 * Makes objects in qv carry the primitive values of the same objects in the matching old
	 * tuples. A differing value is removed by index and the old one appended, so the replaced
	 * value moves to the end of the object's value list.
	 */
	private void synchronizeObjectValues(ArrayList<ClassifierTuple> qv) {
		ArrayList<ClassifierTuple> tempQv = new ArrayList<>();
		tempQv.addAll(qv);

		for (ClassifierTuple matchingCT : matchingCTuples) {
			if (tempQv.contains(matchingCT)) {
				ArrayList<ClassifierValueTuple> qvObjects = tempQv.get(tempQv.indexOf(matchingCT)).getObjectTuples();
				ArrayList<ClassifierValueTuple> matchingCTObjects = matchingCT.getObjectTuples();
				for (ClassifierValueTuple mCvt : matchingCTObjects) {
					if (qvObjects.contains(mCvt)) {
						ArrayList<ValueTuple> mAttributes = mCvt.getAttributeValues();
						ArrayList<ValueTuple> qvAttributes = qvObjects.get(qvObjects.indexOf(mCvt))
								.getAttributeValues();
						ArrayList<ValueTuple> tempQvAttributes = new ArrayList<>();
						tempQvAttributes.addAll(qvAttributes);
						// Iterates a copy of the object's values because the list is modified
						// inside the loop.
						for (ValueTuple mAttrValue : mAttributes) {
							for (ValueTuple qvValueTuple : tempQvAttributes) {
								if (mAttrValue.getRelatedProperty().getRoleeName()
										.equals(qvValueTuple.getRelatedProperty().getRoleeName())) {
									if (qvValueTuple instanceof PrimitiveValueTuple
											&& mAttrValue instanceof PrimitiveValueTuple) {
										PrimitiveValueTuple iqvt = (PrimitiveValueTuple) qvValueTuple;
										PrimitiveValueTuple imvt = (PrimitiveValueTuple) mAttrValue;
										Object qvValue = iqvt.getValue();
										Object mValue = imvt.getValue();
										if (!qvValue.equals(mValue)) {
											qv.get(qv.indexOf(matchingCT)).getObjectTuples()
													.get(qvObjects.indexOf(mCvt)).getAttributeValues()
													.remove(qvAttributes.indexOf(qvValueTuple));
											qv.get(qv.indexOf(matchingCT)).getObjectTuples()
													.get(qvObjects.indexOf(mCvt)).getAttributeValues().add(mAttrValue);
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

	/*
	 * Return those ClassifierTuple which are of required type
	 */
	private ArrayList<ClassifierTuple> selectClassifierTuples(String className, String roleName) {
		// Deduplicates with contains (equality based), so equal tuples returned by
		// ClassDiagramTestData appear once.
		ArrayList<ClassifierTuple> classifierTupleList = new ArrayList<>();
		ArrayList<ClassifierTuple> tupleList = ClassDiagramTestData.getInstance().getClassifier(className);
		if (roleName == null) {
			for (ClassifierTuple tuple : tupleList) {
				if (!classifierTupleList.contains(tuple)) {
					classifierTupleList.add(tuple);
				}
			}
			return classifierTupleList;
		}
		// With a role name, only tuples whose role equals it ignoring case are returned. Every
		// other tuple of the class, including those without a role, is added once to extraTuples.
		for (ClassifierTuple tuple : tupleList) {
			if (tuple != null && tuple.getRoleeName() != null && tuple.getRoleeName().equalsIgnoreCase(roleName)) {
				if (!classifierTupleList.contains(tuple)) {
					classifierTupleList.add(tuple);
				}
			} else {
				if(!extraTuples.contains(tuple)){
				extraTuples.add(tuple);
				}
			}
		}
		return classifierTupleList;
	}

	/**
	 * Splits the query into parts at "and"/"or" that lie outside parentheses; entry 0 of
	 * queryParts is the whole query. It only splits when relational operators exist; otherwise the
	 * whole query is the only part. With checkSize it also decides whether the parts are scored
	 * separately through QP.
	 */
	private void setQueryParts(boolean checkSize) {
		int sequenceNo = 1;

		// Maps sequence numbers 1, 2, ... to [operator after the part, part text], with "null" as
		// the operator of the last part. Example: "a.x > 1 and b.y < 2" gives {1: [and, a.x > 1],
		// 2: [null, b.y < 2]}.
		Hashtable queryPartsInOrder = new Hashtable();

		// QP is created together with queryParts here. When
		// populateObjOpsListOperatorsAndConstants runs this first with queryParts still null, QP
		// exists for the later call.
		if (rops != null && rops.size() > 0) {

			if (queryParts == null) {
				queryParts = new ArrayList<>();
				QP = new ArrayList<>();
			}
			if (!queryParts.contains(query.trim())) {
				queryParts.add(query.trim());
			}
			Stack qpStack = new Stack();
			StringBuilder part = new StringBuilder();
			int contextCount = 0;
			String lastBoolOp = "";
			char[] completeQuery = query.trim().toCharArray();

			// The stack tracks parenthesis depth; a part may end only at depth 0.
			for (int c = 0; c < query.trim().length(); c++) {

				if (completeQuery[c] == '(') {
					qpStack.push(completeQuery[c]);
					part.append(completeQuery[c]);
				} else if (completeQuery[c] == ')') {
					qpStack.pop();
					part.append(completeQuery[c]);
				} else if ((completeQuery[c] == 'c') || (completeQuery[c] == 'a')) {

					// Counts "context" and "allInstances" starting at this character over the
					// whole scan; the count is never reset. A match needs at least 13 characters
					// left before the end of the query.
					if (query.contains("context")) {
						if (c + 7 < query.length() - 1 && c + 12 < query.length() - 1) {
							if (query.substring(c, c+7).equalsIgnoreCase("context") ||
							query.substring(c, c+12).equalsIgnoreCase("allInstances")){
								contextCount++;
							}
						}
					}
					part.append(completeQuery[c]);
				} else {
					part.append(completeQuery[c]);
				}

				// At depth 0 the text right after this character decides whether the part ends: "
				// and" or " or" closes it, and the last character closes the final part.
				if (qpStack.size() == 0) {
					String[] queryWithOp = new String[2];

					if (c + 4 < query.length() - 1) {

						if(query.substring(c + 1, c + 5).
						equalsIgnoreCase(" and")){
							queryWithOp[0] = "and";
							queryWithOp[1] = part.toString().trim();
							queryPartsInOrder.put(sequenceNo, queryWithOp);
							sequenceNo++;
							if (!queryParts.contains(part.toString().trim())) {

								// With context declarations, a part containing "context" stays
								// separate only when the count equals the number of entries so
								// far. Example: first context part, count 1, entries [whole] gives
								// a separate entry. A part containing "allInstances()" always
								// stays separate.
								if (contextCount > 0) {

									if (part.toString().contains("context") && contextCount == queryParts.size()
									|| part.toString().contains("allInstances()")) {

										if (!queryParts.contains(part.toString().trim())) {
											queryParts.add(part.toString().trim());
										}
										lastBoolOp = " and ";
									} else {
										// Any other part is joined to the text of the last entry
										// with the operator last seen after a separate part, and
										// inserted ahead of that entry. If the joined text already
										// exists, the last entry is removed instead.
										String prePart = queryParts.get(queryParts.size() - 1);

										prePart += lastBoolOp + part;

										if (!queryParts.contains(prePart.trim())) {
											queryParts.add(queryParts.size() - 1, prePart.trim());
										} else {
											queryParts.remove(queryParts.size() - 1);
										}
									}
								} else {
									if (!queryParts.contains(part.toString().trim())) {
										queryParts.add(part.toString().trim());
									}
								}
							}
							part = new StringBuilder();
							// Jumps over " and" so scanning resumes after the space that follows
							// it; the loop's c++ supplies the final step.
							c = c + 5;
						} else if (query.substring(c + 1, c + 4).
						equalsIgnoreCase(" or")){
							queryWithOp[0] = "or";
							queryWithOp[1] = part.toString().trim();
							queryPartsInOrder.put(sequenceNo, queryWithOp);
							sequenceNo++;
							if (!queryParts.contains(part.toString().trim())) {

								if (contextCount > 0) {

									if (part.toString().contains("context") && contextCount == queryParts.size()
									|| part.toString().contains("allInstances()")) {

										if (!queryParts.contains(part.toString().trim())) {
											queryParts.add(part.toString().trim());
										}
										lastBoolOp = " or ";
									} else {
										String prePart = queryParts.get(queryParts.size() - 1);

										prePart += lastBoolOp + part;

										if (!queryParts.contains(prePart.trim())) {
											queryParts.add(queryParts.size() - 1, prePart.trim());
										} else {
											queryParts.remove(queryParts.size() - 1);
										}
									}
								} else
									if (!queryParts.contains(part.toString().trim())) {
										queryParts.add(part.toString().trim());
									}
								}
							part = new StringBuilder();
							// Same jump for " or", which is one character shorter.
							c = c + 4;
						}
					}
					else if (c == query.length() - 1) {
						// Final part of the query, recorded with the operator "null".
						queryWithOp[0] = "null";
						queryWithOp[1] = part.toString().trim();
						queryPartsInOrder.put(sequenceNo, queryWithOp);
						sequenceNo++;
						if (!queryParts.contains(part.toString().trim())) {
							if (contextCount > 0) {

								if (part.toString().contains("context") && contextCount == queryParts.size()
								|| part.toString().contains("allInstances()")) {

									if (!queryParts.contains(part.toString().trim())) {
										queryParts.add(part.toString().trim());
									}
								} else {
									String prePart = queryParts.get(queryParts.size() - 1);

									prePart += lastBoolOp + part;

									if (!queryParts.contains(prePart.trim())) {
										queryParts.add(queryParts.size() - 1, prePart.trim());
									} else {
										queryParts.remove(queryParts.size() - 1);
									}
								}
							} else {
								if (!queryParts.contains(part.toString().trim())) {
									queryParts.add(part.toString().trim());
								}
							}
						}
					}
				}
			}
		} else if (queryParts == null) {
			// No relational operators: the whole query is the only entry.
			queryParts = new ArrayList<>();
			queryParts.add(query.trim());
		}

		// Grouping is decided only with at least two sub-parts besides the whole query.
		if (queryParts.size() > 2 && rops != null) {
			if (checkSize) {

				// QP is filled before chkDependency because recordDuplicateParts reads the parts
				// from QP. QP is then emptied and refilled only if the parts must be scored
				// separately.
				boolean sChk = chksizePart();
				populateQP(queryPartsInOrder, sequenceNo);
				boolean chk = chkDependency();
				QP.clear();
				// Separate scoring happens when parts depend on each other, when property names
				// overlap (or a part has none) without SameClassDiffPropChk, or when any operator
				// is "or". Otherwise QueryCase becomes 1 and QP stays empty, so getFitness scores
				// the whole query at once.
				if (chk || ( sChk && !SameClassDiffPropChk)
						|| rops.contains("or") || rops.contains("OR")) {

					populateQP(queryPartsInOrder, sequenceNo);
				} else {
					QueryCase = 1;
				}
			}
		}

		logger.isDebugEnabled();
	}

	/**
	 * Returns true when a property name occurs twice among the first tuples of all sub-parts, or
	 * when some first tuple has no names. Example: names [x, y] give false and set
	 * SameClassDiffPropChk; [x, x] give true. Duplicates within one tuple also count.
	 */
	private boolean chksizePart() {
		ArrayList<ClassifierTuple> allQueryVariables = new ArrayList<>();
		ArrayList<ClassifierTuple> singleTuples = new ArrayList<>();
		ArrayList<String> allPropNames = new ArrayList<>();

		// Classifiers are recreated from files before each part, so each part starts from freshly
		// loaded tuples. Each part must yield at least one tuple, since its first one is taken.
		for (int p = 1; p < queryParts.size(); p++) {

			ClassDiagramTestData.getInstance().createClassifierUsingFiles();
			ArrayList<ClassifierTuple> cts = initializeQueryVariablesClasses(queryParts.get(p));
			allQueryVariables.addAll(cts);
			singleTuples.add(cts.get(0));
		}
		ArrayList<String> temp = new ArrayList<>();
		ArrayList<String> tempClasses = new ArrayList<>();

		boolean noProp = false;

		for (ClassifierTuple single : singleTuples) {
			temp = getPropNames(single);
			if (temp.size() > 0) {

				allPropNames.addAll(temp);

				if (temp.size() > 1) {
					for (int i = 0; i < temp.size(); i++) {
						tempClasses.add(single.getTargetClass().getClassName());
					}
				} else if (temp.size() == 1) {
					tempClasses.add(single.getTargetClass().getClassName());
				}
			} else {
				noProp = true;
			}
		}
		// Static flag, set whenever this comparison runs, whatever its result.
		sameClassChk = true;
		boolean propChk = false;

		for (int s = 0; s < allPropNames.size(); s++) {

			for (int j = 0; j < allPropNames.size(); j++) {

				if ((allPropNames.get(s).contentEquals(allPropNames.get(j))) && s != j) {
					propChk = true;
					break;
				}
			}
		}
		if (propChk || noProp) {
			return true;
		} else {
			SameClassDiffPropChk = true;
			return false;
		}
	}

	private void populateQP(Hashtable queryPartsInOrder, int sequenceNo) {
		ProblemUtility.getInstance().populateQP(queryPartsInOrder, sequenceNo, QP);
	}

	/**
	 * Regroups the parts in QP into dependentParts. Each part still ungrouped is compared by
	 * findDependency with every later part, using its own tuples only. A part can end up in two
	 * groups: with A~C and B~C, p=A yields [A, C], and B, not yet grouped, yields [B, C].
	 */
	@Override
	public void recordDuplicateParts(boolean considerEmpty) {

		dependentParts.clear();
		ArrayList<SinglePart> allParts = new ArrayList<>();

		ArrayList<ClassifierTuple> tobecompared1 = new ArrayList<>();
		ArrayList<ClassifierTuple> tobecompared2 = new ArrayList<>();
		ArrayList<ClassifierTuple> cTuples = new ArrayList<>();
		ArrayList<SinglePart> dependentones = new ArrayList<>();
		ArrayList<SinglePart> allDependentones = new ArrayList<>();


		Hashtable<String, ArrayList<ClassifierTuple>> ctsAgainstQuery = new Hashtable<>();

		// The first QueryParts contributes both parts; each later one contributes only its second,
		// index 1.
		if (QP != null) {
			for (int s = 0; s < QP.size(); s++) {

				SinglePart[] parts = QP.get(s).getQueryParts();

				if (s == 0) {
					allParts.add(parts[0]);
					allParts.add(parts[1]);
				} else {
					allParts.add(parts[1]);
				}
			}
		}

		// obtain classifier tuples against each query part and store them in local
		// hashtable
		for (int p = 0; p < allParts.size(); p++) {

			// The parser's attribute count is reset to -1 before every count, as at each other
			// call site in this class.
			QueryParser.NumberOfAttributesInQuery = -1;
			setNoOfVariablesInQuery(QueryParser.getNumberOfATTRIBUTESInQuery(allParts.get(p).getPart()));

			// Classifiers are reloaded from files so each part's tuples are built from fresh data;
			// they are stored by part text, so identical texts share one entry.
			ClassDiagramTestData.getInstance().createClassifierUsingFiles();

			ArrayList<ClassifierTuple> cts = initializeQueryVariablesClasses(allParts.get(p).getPart());
			ctsAgainstQuery.put(allParts.get(p).getPart(), cts);
		}

		// go through all parts and check for duplication of class variables
		for (int p = 0; p < allParts.size(); p++) {

			if (!allDependentones.contains(allParts.get(p))) {
				dependentones = new ArrayList<>();

				tobecompared1.clear();
				dependentones.add(allParts.get(p));

				cTuples = ctsAgainstQuery.get(allParts.get(p).getPart());

				tobecompared1.addAll(cTuples);

				/*
				 * Here q = p + 1 because the part which is at position p has locally been
				 * compared with all parts by the end of the loop
				 */
				for (int q = p + 1; q < allParts.size(); q++) {
					tobecompared2.clear();

					cTuples = ctsAgainstQuery.get(allParts.get(q).getPart());

					// Compared against the tuples of part p alone, so grouping is not transitive
					// through other members.
					if (findDependency(tobecompared1, cTuples, considerEmpty)) {
						if (!dependentones.contains(allParts.get(q))) {
							dependentones.add(allParts.get(q));
						}
					}
				}

				if (dependentones.size() > 1) {
					dependentParts.add(dependentones);
					allDependentones.addAll(dependentones);
				}
			}
		}
	}

	private boolean findDependency(ArrayList<ClassifierTuple> cTuples_1, ArrayList<ClassifierTuple> cTuples_2, boolean considerEmpty) {
		return ProblemUtility.getInstance().findDependency(cTuples_1, cTuples_2, considerEmpty);
	}

	/**
	 * Overwrites dependentParts as a side effect.
	 */
	private boolean chkDependency() {
		recordDuplicateParts(false);
		if (dependentParts.size() > 0) {
			return true;
		}
		return false;
	}

	public int getQueryCase() {
		return QueryCase;
	}
	/**
	 * Keeps, for each leading class name, the first sub-part using it. The name is the token after
	 * a leading "context"; otherwise it is the text before the first "." after any "(" in front of
	 * it, so "(Car.speed > 3)" and "Car.allInstances()" both give "Car". Parts without a "." use
	 * "".
	 */
	private void populateCriticalClassifiers() {
		ArrayList<String> orignalQueryParts = queryParts;
		ArrayList<String> criticalQueryParts = new ArrayList<>();
		ArrayList<String> contextClassNames = new ArrayList<>();

		for (int p = 1; p < orignalQueryParts.size(); p++) {
			String part = orignalQueryParts.get(p);
			String className = "";

			if (part.contains("context")) {

				StringTokenizer st = new StringTokenizer(part, " ");
				String token = st.nextToken();

				if (token.equals("context")) {
					className = st.nextToken();
				}
			} else {
				int index = part.indexOf(".");
				int bracketIndex = part.indexOf("(");
				if (index != -1) {
					if(bracketIndex > index){
						className = part.substring(0, index);
					}else if(bracketIndex < index){
						className = part.substring(bracketIndex+1, index);
					}
				} 
			}
			if (!contextClassNames.contains(className)) {
				contextClassNames.add(className);
				criticalQueryParts.add(part);
			}
		}

		// Each pair of kept parts is initialised separately. Tuples found in both are added once
		// to the static criticalTuples.
		for (int i = 0; i < criticalQueryParts.size(); i++) {
			ArrayList<ClassifierTuple> outerQvs = initializeQueryVariablesClasses(criticalQueryParts.get(i));

			for (int j = i + 1; j < criticalQueryParts.size(); j++) {
				ArrayList<ClassifierTuple> innerQvs = initializeQueryVariablesClasses(criticalQueryParts.get(j));

				for (ClassifierTuple innerCt : innerQvs) {

					if (outerQvs.contains(innerCt)) {

						if (!criticalTuples.contains(innerCt)) {
							criticalTuples.add(innerCt);
						}
					}
				}
			}
		}
	}

	/**
	 * Splits the query without grouping, then stores object operations, operators and constants
	 * for every entry, the whole query included, under the exact part text.
	 */
	public void populateObjOpsListOperatorsAndConstants() {

		setQueryParts(false);
		for (int i = 0; i < queryParts.size(); i++) {

			ArrayList<ObjectInQueryOperations> objOpList = QueryParser.getObjOps(queryParts.get(i));
			queryWithObjOpsList.put(queryParts.get(i), objOpList);
			ArrayList<QueryType> arr = QueryParser.getOPERATORSInQuerypart(queryParts.get(i));
			queryWithOperators.put(queryParts.get(i), arr);
			ArrayList<Object> constants = QueryParser.getCONSTANTSInQuery(queryParts.get(i));
			queryWithConstants.put(queryParts.get(i), constants);
		}
	}

	/**
	 * Setup order matters: per-part tables before grouping, grouping before setQueryType (which
	 * needs queryParts), then variable counting, initialisation and removal of extra objects.
	 * Old-tuple values and range reduction are applied last.
	 */
	public void processProblem(String query, String umlFileUri) {
		this.query = query.trim();

		// Detection needs the keywords surrounded by spaces; the branches are computed from the
		// untrimmed query.
		if((this.query.contains(" if ") && this.query.contains(" then ")) && this.query.contains(" else ")){
			IfElseExpressionHelper ifElseHelper = new IfElseExpressionHelper();
			ifElseParts.addAll(ifElseHelper.populateIfElseConstraintParts(query));
		}


		// Static, so the operator visitor sees the query of the problem processed most recently.
		OCLVisitorforOperators.visitorQuery = query;
		filename = umlFileUri;
		rops = QueryParser.getRELATIONALOPERATORSInQuery(query);

		populateObjOpsListOperatorsAndConstants();

		setQueryParts(true);
		setQueryType();
		QueryParser.NumberOfAttributesInQuery = -1;
		setNoOfVariablesInQuery(QueryParser.getNumberOfATTRIBUTESInQuery(query));

		initializeQueryVariablesWithDefaults(this.query);
		deleteExtraObjects(queryVariables);

		// Old values are copied in and ClassDiagramTestData is told it is a reinitialisation; the
		// flag is never cleared here.
		if (oldCTuples != null && !oldCTuples.isEmpty()) {
			updateQueryVariables();
			ClassDiagramTestData.isReinitialization = true;
		}

		/*
		 * Setting the refresh threshold as per the number of query parts; without
		 * reinitialization of EOCL there is no refresh limit
		 */
		if(reinitializeEOCL){

			// Counts include the whole-query entry. Example: a query split into two parts has
			// three entries and gets 300; one entry gets 500, 10 to 29 get 100, 30 or more get 50.
			if(queryParts.size() == 1){
				Individual.Refresh_Threshold = 500;
			}else
				if(queryParts.size() > 1 && queryParts.size() < 10){
				Individual.Refresh_Threshold = 300;
				}else
					if(queryParts.size() >= 10 && queryParts.size() < 30){
						Individual.Refresh_Threshold = 100;
					}else
						if(queryParts.size() >= 30){
							Individual.Refresh_Threshold = 50;
						}
		}else{
			Individual.Refresh_Threshold = Integer.MAX_VALUE;
		}

		if(useRangeReduction){
			boolean queryHasMulParts = false;

			// Each sub-part without "reject" is initialised on its own so the range reduction sees
			// that part's variables.
			if(queryParts.size()>1)
			{
				queryHasMulParts = true;
				for(String part : queryParts.subList(1, queryParts.size())){

					if(!part.contains("reject")){
						IntegerRangeReduction obj = new IntegerRangeReduction();
						initializeQueryVariablesWithDefaults(part);
						obj.setRangeWrtQueryPart(
								queryVariables, part);
					}
				}
			}else{
				IntegerRangeReduction obj = new IntegerRangeReduction();

				if(!queryParts.get(0).contains("reject")){
					obj.setRangeWrtQueryPart(
							queryVariables, queryParts.get(0));
				}
			}
			// After per-part initialisation, queryVariables must describe the whole query again,
			// so it is rebuilt here.
			if(queryHasMulParts){
				initializeQueryVariablesWithDefaults(this.query);
			}
		}

		EnumLiteralsReplacement elr = new EnumLiteralsReplacement();
		elr.replaceEnumerationLiterals(queryVariables);
	}

	/**
	 * Update the classifiers according to previous tuples and update the object
	 * diagram with them
	 */
	private void updateQueryVariables() {
		// Tuples are matched by equals; values are copied before the object diagram is updated,
		// and an update failure is printed rather than thrown.
		for (ClassifierTuple previous : oldCTuples) {
			for (ClassifierTuple current : queryVariables) {

				if (current.equals(previous)) {

					updateInnerDetails(current, previous);
				}
			}
		}

		try {
			ClassDiagramTestData.getInstance().updateObjectDiagram(queryVariables, query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Values of all classifier tuples are replaced with the old ones i.e., the ones
	 * from the tuples being used in previous query
	 *
	 * @param current
	 * @param previous
	 */
	private void updateInnerDetails(ClassifierTuple current, ClassifierTuple previous) {
		for (ClassifierValueTuple currentCvt : current.getObjectTuples()) {

			for (ClassifierValueTuple previousCvt : previous.getObjectTuples()) {

				if (currentCvt.equals(previousCvt)) {

					for (ValueTuple currentVt : currentCvt.getAttributeValues()) {

						for (ValueTuple previousVt : previousCvt.getAttributeValues()) {

							if (previousVt.getRelatedProperty().getRoleeName()
									.equals(currentVt.getRelatedProperty().getRoleeName())) {

								// Values are copied only when both sides have the same value type;
								// mismatched pairs are left alone.
								if (previousVt instanceof IntegerValueTuple && currentVt instanceof IntegerValueTuple) {
									IntegerValueTuple prev_ivt = (IntegerValueTuple) previousVt;
									IntegerValueTuple curr_ivt = (IntegerValueTuple) currentVt;
									curr_ivt.setValue(prev_ivt.getValue());
								} else if (previousVt instanceof RealValueTuple && currentVt instanceof RealValueTuple) {
									RealValueTuple prev_ivt = (RealValueTuple) previousVt;
									RealValueTuple curr_ivt = (RealValueTuple) currentVt;
									curr_ivt.setValue(prev_ivt.getValue());
								} else if (previousVt instanceof StringValueTuple && currentVt instanceof StringValueTuple) {
									StringValueTuple prev_ivt = (StringValueTuple) previousVt;
									StringValueTuple curr_ivt = (StringValueTuple) currentVt;
									curr_ivt.setValue(prev_ivt.getValue());
								} else if (previousVt instanceof BooleanValueTuple
										&& currentVt instanceof BooleanValueTuple) {
									BooleanValueTuple prev_ivt = (BooleanValueTuple) previousVt;
									BooleanValueTuple curr_ivt = (BooleanValueTuple) currentVt;
									curr_ivt.setValue(prev_ivt.getValue());
								} else if (previousVt instanceof EnumerationValueTuple
										&& currentVt instanceof EnumerationValueTuple) {
									EnumerationValueTuple prev_ivt = (EnumerationValueTuple) previousVt;
									EnumerationValueTuple curr_ivt = (EnumerationValueTuple) currentVt;
									EnumerationLiteral value = prev_ivt.getValue();
									String name = value.getName();

									// Enumeration values are matched by literal name against the
									// current tuple's own literals, so the stored literal comes
									// from the current model. An unmatched name leaves the value
									// unchanged.
									EnumerationTuple et = (EnumerationTuple) curr_ivt.getRelatedProperty();

									for (EnumerationLiteral el : et.getLiterals()) {
										if (el.getName().equals(name)) {
											curr_ivt.setValue(el);
											break;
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

	private void handleSelfReferencingObjects() {

	ProblemUtility.getInstance().handleSelfReferencingObjects(queryVariables);

	}

	private void changeSelfRefLinks(ClassifierValueTuple cvt) {
		ProblemUtility.getInstance().changeSelfRefLinks(cvt);
	}

	/**
	 * Delegates; the utility receives matchingCTuples to fill.
	 */
	private void compareOldAndNewClassifierTuples(ArrayList<ClassifierTuple> newCTuples) {

		ProblemUtility.getInstance().compareOldAndNewClassifierTuples(newCTuples, oldCTuples, matchingCTuples);

	}

	private void updateClassifiersUsingPreTuples() {

		// With sub-parts, each sub-part is handled; a single-part query is handled only when old
		// tuples exist.
		if (queryParts.size() != 1) {
			for (int i = 1; i < queryParts.size(); i++) {
				String Query = queryParts.get(i);
				changeCVTValues(Query);
			}
		} else {
			if (oldCTuples != null && !oldCTuples.isEmpty()) {
				changeCVTValues(queryParts.get(0));
			}
		}
	}

	/**
	 * Records the attributes each class uses in ClassToPropMap (as a union with earlier entries).
	 * Objects are then trimmed to those of the matching old tuples, and their values synchronised.
	 */
	private void changeCVTValues(String Query) {
		ArrayList<ClassifierTuple> qv = initializeQueryVariablesClasses(Query);

		for (ClassifierTuple ctfinal : qv) {

			if (ClassToPropMap.get(ctfinal.getClassName()) != null) {
				ArrayList<String> propNames = ClassToPropMap.get(ctfinal.getClassName());
				for (AttributeInQuery ipt : ctfinal.getTargetClass().getUmlPropertiesUsedInQuery()) {
					if (!propNames.contains(ipt.getUmlProperty().getName())) {
						propNames.add(ipt.getUmlProperty().getName());
					}
				}
				ClassToPropMap.put(ctfinal.getClassName(), propNames);
			} else {
				String ClassName = ctfinal.getClassName();
				ArrayList<String> props = new ArrayList<>();
				for (AttributeInQuery ipt : ctfinal.getTargetClass().getUmlPropertiesUsedInQuery()) {
					props.add(ipt.getUmlProperty().getName());
				}
				ClassToPropMap.put(ClassName, props);
			}
		}

		for (ClassifierTuple matchingCT : matchingCTuples) {
			if (qv.contains(matchingCT)) {
				ArrayList<ClassifierValueTuple> qvObjects = qv.get(qv.indexOf(matchingCT)).getObjectTuples();
				ArrayList<ClassifierValueTuple> matchingCTObjects = matchingCT.getObjectTuples();
				// An old tuple with no objects makes every current object of that tuple deleted.
				if (matchingCTObjects.isEmpty()) {
					qv.get(qv.indexOf(matchingCT)).deleteObjects(qvObjects.size());
				} else {
					// With differing counts, current objects absent from the old tuple are deleted
					// by name. Example: current o1, o2, o3 and old o1, o3 delete o2.
					if (qvObjects.size() != matchingCTObjects.size()) {
						ArrayList<String> objectsToDelete = new ArrayList<>();
						for (ClassifierValueTuple qCvt : qvObjects) {
							if (!matchingCTObjects.contains(qCvt) && !objectsToDelete.contains(qCvt.getObjectName())) {
								objectsToDelete.add(qCvt.getObjectName());
							}
						}
						for (String objName : objectsToDelete) {
							qv.get(qv.indexOf(matchingCT)).deleteObject(objName);
						}
					}
				}
			}
		}
		synchronizeObjectValues(qv);
	}

	private boolean compareInnerDetails(ClassifierTuple newTuple, ClassifierTuple oldTuple) {

		return ProblemUtility.getInstance().compareInnerDetails(newTuple, oldTuple);
	}

	private boolean isQueryPartDependent(String queryPart) {

		return ProblemUtility.getInstance().isQueryPartDependent(queryPart, query, dependentParts);
	}
	/**
	 * Scores the current state. With QP filled it walks the parts and combines their distances.
	 * With if/else parts it tries each branch. Otherwise it scores entry 0 as one query. Solved
	 * tuples go to finaltuple, and queryVariables is reinitialised for whichever part becomes
	 * current.
	 */
	@Override
	public double getFitness() {
		// True when the current query is the whole query rather than one part.
		boolean compQuery = false;
		if (query.equals(queryParts.get(0))) {
			compQuery = true;
		}

		double completeDistance = -1;
		double distance = 0;
		// Finds the SinglePart for the current query; it stays a fresh SinglePart when no part
		// matches.
		SinglePart queryPre = new SinglePart();

		if (QP != null) {
			for (int l = 0; l < QP.size(); l++) {
				SinglePart[] query_parts = QP.get(l).getQueryParts();
				boolean found = false;
				for (int q = 0; q < query_parts.length; q++) {

					if (query.equals(query_parts[q].getPart())) {
						queryPre = query_parts[q];
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
		}
		if (QP != null && QP.size() != 0) {
			boolean exeChk = false;
			double distanceCurrent = -1;
			boolean selected = false;
			ArrayList<SinglePart> traversedQueryParts = new ArrayList<>();
			int l;
			// When only one part is wanted, just the last QueryParts entry is scored.
			if (isCheckAllFitness()) {
				l = 0;
			} else {
				l = QP.size() - 1;
			}
			for (; l < QP.size(); l++) {
				SinglePart[] query_parts = QP.get(l).getQueryParts();
				for (int q = 0; q < query_parts.length; q++) {

					// For entries after the first, index 0 is skipped, mirroring
					// recordDuplicateParts, which also takes only index 1 from later entries.
					exeChk = false;
					if (l == 0) {
						exeChk = true;
					} else if (l != 0 && q != 0) {
						exeChk = true;
					}
					if (exeChk) {
						// When a single part is current, only it is always rescored. An
						// independent satisfied part counts 0. An independent unsatisfied part is
						// rescored if its stored distance is positive and otherwise keeps that
						// value. Dependent parts are always rescored.
						if (!compQuery) {
							if (query.equals(query_parts[q].getPart())) {
								distance = calculateDistanceForSinglePart(query_parts[q]);
							} else {
								if (!isQueryPartDependent(query_parts[q].getPart())
										&& query_parts[q].getSatisfied()) {
									distance = 0;
								} else {
									if (!isQueryPartDependent(query_parts[q].getPart())
											&& !query_parts[q].getSatisfied()) {
										if (query_parts[q].getDistance() > 0) {
											distance = calculateDistanceForSinglePart(query_parts[q]);
										} else {
											distance = query_parts[q].getDistance();
										}
									} else {
										distance = calculateDistanceForSinglePart(query_parts[q]);
									}
								}
							}
							logger.info("Query Part: " + query_parts[q].getPart());
							logger.info("distance obtained :: " + distance);
						} else {
							distance = calculateDistanceForSinglePart(query_parts[q]);
							logger.info("Query Part: " + query_parts[q].getPart());
							logger.info("distance obtained :: " + distance);
						}

						// checks if query is not traversed, query is not satisfied and no other query is
						// selected until now
						if (!query_parts[q].getTraversed()) {
							// The first untraversed, unsatisfied part becomes the current query,
							// and its distance becomes the result. If it differs from the previous
							// part, queryPartChanged is set and the previous part is marked
							// traversed.
							if (!query_parts[q].getSatisfied()) {
								if (!selected) {
									distanceCurrent = distance;
									selected = true;

									query = query_parts[q].getPart();

									if (!queryPre.getPart().equals(query)) {
										queryPartChanged = true;
										queryPre.setTraversed(true);
									}
								}
							}
						}

						// The entry's operator folds each part into the total, the first part
						// seeding it. "implies" and "or" keep the minimum; "and" sums. Example:
						// distances 2 and 3 give 5 under "and" and 2 under "or".
						if (QP.get(l).getRop().equalsIgnoreCase("implies")) {
							if (completeDistance == -1) {
								completeDistance = distance;
							} else {
								if (distance < completeDistance) {
									completeDistance = distance;
								}
							}
						} else if (QP.get(l).getRop().equalsIgnoreCase("and")) {
							if (completeDistance == -1) {
								completeDistance = distance;
							} else {
								completeDistance += distance;
							}
						} else if (QP.get(l).getRop().equalsIgnoreCase("or")) {
							if (completeDistance == -1) {
								completeDistance = distance;
							} else {
								if (distance < completeDistance) {
									completeDistance = distance;
								}
							}
						}
					}
				}
			}
			if (!(QP == null && QP.size() == 0)) {

				// Collects every part marked traversed, to be reconsidered below.
				for (l = 0; l < QP.size(); l++) {
					SinglePart[] query_parts = QP.get(l).getQueryParts();

					for (int q = 0; q < query_parts.length; q++) {

						if (query_parts[q].getTraversed()) {
							traversedQueryParts.add(query_parts[q]);
						}
					}
				}
			}

			// A selected part's distance wins. Otherwise the combined distance is used when it is
			// at least the last part's distance.
			if (distanceCurrent != -1) {
				distance = distanceCurrent;
			} else {
				if (completeDistance >= distance) {
					distance = completeDistance;
				}
			}

			boolean found = false;

			// When the previous part now has distance 0, the first traversed part with a positive
			// distance is reopened as the current query and flagged as conflicting.
			if (queryPre.getDistance() == 0) {
				found = true;
			}

			if (found) {
				for (SinglePart singlePart : traversedQueryParts) {
					if (singlePart.getDistance() > 0) {
						selected = true;
						isConflicting = true;
						queryPartChanged = false;
						query = singlePart.getPart();
						singlePart.setTraversed(false);

						// With changeQuery set, queryPartChanged also reflects whether the
						// reopened part differs from the previous one, and the previous part is
						// marked traversed; the flag is then consumed.
						if (changeQuery) {
							query = singlePart.getPart();

							if (queryPre.getPart().equals(query)) {
								queryPartChanged = false;
							} else {
								queryPartChanged = true;
								queryPre.setTraversed(true);
							}
							changeQuery = false;
						}
						break;
					}
				}
			}

			// Rebuilds the variables for whichever part is now current, then stores a copy of
			// them.
			initializeQueryVariablesWithDefaults(query);
			setQueryVariables(queryVariables);
		}else if(!ifElseParts.isEmpty()){
			// queryParts is replaced by the branches, so later lookups by index refer to branches,
			// not to the original parts.
			queryParts.clear();
			queryParts.addAll(ifElseParts);

			String prevQuery = query;
			int index = 0;
			boolean resultFound = false;
			// Holds the distances of failed branches by position; failures are written in order
			// from index 0.
			double [] distances = new double[ifElseParts.size()];

			for(String ifElsePart : ifElseParts){

				// Each branch gets its own table entries before scoring, because scoring looks
				// operators up by part text.
				query = ifElsePart;
				ArrayList<ObjectInQueryOperations> objOpList = QueryParser.getObjOps(ifElsePart);
				queryWithObjOpsList.put(ifElsePart, objOpList);
				ArrayList<QueryType> arr = QueryParser.getOPERATORSInQuerypart(ifElsePart);
				queryWithOperators.put(ifElsePart, arr);
				ArrayList<Object> constants = QueryParser.getCONSTANTSInQuery(ifElsePart);
				queryWithConstants.put(ifElsePart, constants);

				ClassDiagramTestData data = ClassDiagramTestData.getInstance();
				data.initClassAttributeList();
				QueryParser.NumberOfAttributesInQuery =-1;
				setNoOfVariablesInQuery(QueryParser.getNumberOfATTRIBUTESInQuery(ifElsePart));
				initializeQueryVariablesWithDefaults(ifElsePart);

				for (ClassifierTuple ct : queryVariables) {

					// traversal check must be false till this point
					ct.refreshPropertiesTraversalChk();
				}
				// Parts using "size()" get false as the calculator's last argument; all others get
				// true.
				if (query.contains("size()")) {
					fc = new FitnessCalculator(query, k, queryVariables, false);
				} else
					fc = new FitnessCalculator(query, k, queryVariables, true);


				/*
				 * distance = 0 means the particular query is solved
				 */

				distance = calculateDistance(arr.get(0), fc);

				logger.info("Query: " + query + "");
				logger.info("distance obtained :: " + distance);
				// A non-zero distance records the branch and moves on; the first branch reaching 0
				// adds its tuples to finaltuple, restores the original query and stops.
				if (distance != 0) {
					distances[index++] = distance;
					completeDistance = distance;
				} else {
					resultFound = true;
					queryVariables = fc.getQueryVariables();
					for (int i = 0; i < queryVariables.size(); i++)
						if (!finaltuple.contains(queryVariables.get(i)))
							finaltuple.add(queryVariables.get(i));

					query = prevQuery;
					completeDistance = distance;
					break;
				}
			}

			// No branch solved: the branch with the smallest distance becomes the only part and
			// the branches are cleared, so later calls take the single-query path. The search
			// starts from entry 0 with a strict comparison. Example: [3, 1, 4] picks index 1, but
			// [1, 3, 4] leaves minIndex at -1 and changes nothing.
			if (!resultFound) {
				query = prevQuery;
				int minIndex = -1;
				double minValue = distances[0];

				for(int i = 0; i < distances.length; i++){
					if(distances[i] < minValue){
						minValue = distances[i];
						minIndex = i;
					}
				}
				if(minIndex != -1){
					String querypart = queryParts.get(minIndex);
					queryParts.clear();
					queryParts.add(querypart);
					ifElseParts.clear();
					initializeQueryVariablesWithDefaults(querypart);
					setQueryVariables(queryVariables);
				}
			}

		}else {

			// Entry 0 is scored with its first stored operator, whatever the current query text
			// is.
			ArrayList<QueryType> arr = queryWithOperators.get(queryParts.get(0));
			for (ClassifierTuple ct : queryVariables) {

				// traversal check must be false till this point
				ct.refreshPropertiesTraversalChk();
			}
			if (query.contains("size()")) {
				fc = new FitnessCalculator(queryParts.get(0), k, queryVariables, false);
			} else
				fc = new FitnessCalculator(queryParts.get(0), k, queryVariables, true);

			/*
			 * distance = 0 means the particular query is solved
			 */

			distance = calculateDistance(arr.get(0), fc);

			logger.info("Query: " + query + "");
			logger.info("distance obtained :: " + distance);
			if (distance == 0) {
				queryVariables = fc.getQueryVariables();
				for (int i = 0; i < queryVariables.size(); i++)
					if (!finaltuple.contains(queryVariables.get(i)))
						finaltuple.add(queryVariables.get(i));
			}
			completeDistance = distance;
		}

		// Full success needs a combined distance of 0 and a query with relational operators.
		// finaltuple is then completed with missing properties, copied into queryVariables,
		// resultChk is set and 0 is returned.
		if (completeDistance == 0 && rops.size() > 0) {

			addMissingPropertiesInCT(finaltuple);
			setQueryVariables(finaltuple);
			resultChk = true;
			return completeDistance;
		}
		// In the part-walking path this can be a single selected part's distance rather than the
		// combined one.
		return distance;
	}

	/**
	 * Scores one part: reinitialises attributes and variables for its text, clears traversal
	 * flags, and evaluates with its first operator. The distance and satisfied flag are stored on
	 * the SinglePart. The part's text needs an entry in queryWithOperators with at least one
	 * operator.
	 */
	private double calculateDistanceForSinglePart(SinglePart query_part) {
		double distance;

		ClassDiagramTestData data = ClassDiagramTestData.getInstance();
		data.initClassAttributeList();
		ArrayList<QueryType> arr = queryWithOperators.get(query_part.getPart());

		QueryParser.NumberOfAttributesInQuery =-1;
		setNoOfVariablesInQuery(QueryParser.getNumberOfATTRIBUTESInQuery(query_part.getPart()));

		initializeQueryVariablesWithDefaults(query_part.getPart());

		// Properties must start untraversed before each scoring pass.
		for (ClassifierTuple ct : queryVariables) {

			// traversal check must be false till this point
			ct.refreshPropertiesTraversalChk();
		}

		if (query_part.getPart().contains("size()")) {
			fc = new FitnessCalculator(query_part.getPart(), k, queryVariables, false);
		} else
			fc = new FitnessCalculator(query_part.getPart(), k, queryVariables, true);


		/*
		 * distance = 0 means the particular query part is solved
		 */

		distance = calculateDistance(arr.get(0), fc);

		// The stored distance lets getFitness reuse the value for independent parts instead of
		// rescoring them.
		query_part.setDistance(distance);
		if (distance == 0) {
			queryVariables = fc.getQueryVariables();
			for (int i = 0; i < queryVariables.size(); i++)
				if (!finaltuple.contains(queryVariables.get(i)))
					finaltuple.add(queryVariables.get(i));
			query_part.setSatisfied(true);
			return distance;
		}
		query_part.setSatisfied(false);
		return distance;
	}

	/**
	 * Add those properties in classifier tuples in finaltuple list which are not
	 * satisfied but are part of query
	 *
	 * @param finalTuple
	 */
	private void addMissingPropertiesInCT(ArrayList<ClassifierTuple> finalTuple) {
		ProblemUtility.getInstance().addMissingPropertiesInCT(finalTuple);
	}

	/**
	 * Dispatches to the calculator method for the operator type. NULL logs an error and, like any
	 * type without a case, leaves the distance at 0, the same value a solved query gives.
	 */
	private double calculateDistance(QueryType queryType, FitnessCalculator fc) {
		double distance = 0;

		if(isMCDC){
			fc.setMcDcConstraints(this.mcDcConstraints);
		}
		switch (queryType) {
			case NULL:
				logger.error("Error! No Query Type Selected");
			break;
			case All:
				distance = fc.getFitnessALLquery(false);
			break;
			case Exists:
				distance = fc.getFitnessEXISTSquery();
			break;
			case IsUnique:
				distance = fc.getFitnessISUNIQUEquery();
			break;
			case One:
				distance = fc.getFitnessONEquery();
			break;
			// Strict and non-strict comparisons share one calculator method per direction.
			case GreaterThan:
			case GreaterThanEqual:
				distance = fc.getFitnessGREATERTHANEQUALquery();
			break;
			case LessThan:
			case LessThanEqual:
				distance = fc.getFitnessLESSTHANEQUALquery();
			break;
			case EqualTo:
				distance = fc.getFitnessEQUALTOquery();
			break;
			case NotEqualTo:
				distance = fc.getFitnessNOTEQUALTOquery();
			break;
			case Includes:
				distance = fc.getFitnessINCLUDESquery();
			break;
			case IncludesAll:
				distance = fc.getFitnessINCLUDESALLquery();
			break;
			case Excludes:
				distance = fc.getFitnessEXCLUDESquery();
			break;
			case ExcludesAll:
				distance = fc.getFitnessEXCLUDESALLquery();
			break;
			case SelectAll:
				distance = fc.getFitnessSELECTALLquery();
			break;
			case Negation:
				distance = fc.getFitnessNegationQuery();
			break;
			default:
			break;
		}
		return distance;
	}

	@Override
	public ArrayList<ClassifierTuple> getQueryVariables() {
		return queryVariables;
	}

	@Override
	public ArrayList<ClassifierTuple> getMatchingTuples() {
		return matchingCTuples;
	}

	/**
	 * May be null; see the QP field.
	 */
	@Override
	public ArrayList<QueryParts> getQP() {
		return QP;
	}

	public boolean isCheckAllFitness() {
		return checkAllFitness;
	}

	public void setCheckAllFitness(boolean checkAllFitness) {
		this.checkAllFitness = checkAllFitness;
	}

	/**
	 * Looks for a sub-part other than the current query whose tuples include ct. It returns true
	 * when that part's last operator is size, the constant at the same position is the integer 1,
	 * and ct has no corresponding property. Example: operators [select, size] with constants [5,
	 * 1] qualify.
	 */
	@Override
	public boolean checkTupleForSize(ClassifierTuple ct) {

		for (String part : queryParts.subList(1, queryParts.size())) {

			if (!query.equals(part)) {
				ArrayList<ClassifierTuple> cts = initializeQueryVariablesClasses(part);

				for (ClassifierTuple ctInner : cts) {

					if (ctInner.equals(ct)) {

						ArrayList<QueryType> operators = queryWithOperators.get(part);
						ArrayList<Object> constants = queryWithConstants.get(part);
						int indexCount = 0;
						// Constants are consumed in step with operators, one for each operator while
						// constants remain.
						for (QueryType qt : operators) {

							// Constants are paired with operators by position; operators past the
							// last constant get null and are skipped.
							Object constantObj = indexCount < constants.size() ? constants.get(indexCount) : null;
							indexCount++;
							if (constantObj instanceof Integer) {
								int constant = (int) constantObj;

								if (constant == 1) {
									if (qt == QueryType.size && indexCount == operators.size()) {
										if (ct.getCorrespondingProperty() == null) {
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Delegates the reset of static state to ProblemUtility.
	 */
	public static void resetStaticMembers() {
		ProblemUtility.resetStaticMembers();
	}

}// End of class Problem
