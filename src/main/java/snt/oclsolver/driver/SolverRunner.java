/*
 * Runs a chosen search algorithm to find object values that satisfy an OCL query over a UML class
 * diagram, then logs those values and writes an object diagram. Callers configure the runner
 * through its setters (individual type, number of runs, diagram path and count, earlier classifier
 * tuples) before calling getValues. The string overload of getValues maps an algorithm name onto
 * the enum overload, which repeats the search noOfRuns times. After each search,
 * populateOutputTuples merges the problem's query variables into the shared outputTuple list, and
 * printOutputTuples evaluates the query against that list and logs the values.
 * EnumLiteralsReplacement rewrites enumeration literals before the list is returned.
 */
package snt.oclsolver.driver;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.enumerations.EnumLiteralsReplacement;
import snt.oclsolver.eocl.EclipseOCLWrapper;
import snt.oclsolver.search.AVM;
import snt.oclsolver.search.OpOEA;
import snt.oclsolver.search.RandomSearch;
import snt.oclsolver.search.SSGA;
import snt.oclsolver.search.Search;
import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.IPropertyTuple;
import snt.oclsolver.tuples.ValueTuple;

public class SolverRunner {
	/**
	 * Passed to the search's individual factory at the start of each getValues call, so it must be
	 * set before that call.
	 */
	private String individualType;
	private static Logger logger = LogManager.getLogger();
	/**
	 * Number of times getValues repeats the search; 5 unless setNoOfRuns changes it.
	 */
	private int noOfRuns = 5;
	/**
	 * Accumulates merged query variables across every run and every getValues call on this runner;
	 * nothing in this class empties it, and getValues returns this same list.
	 */
	ArrayList<ClassifierTuple> outputTuple = new ArrayList<ClassifierTuple>();
	private String objDiagramPath;
	/**
	 * Earlier classifier tuples, passed into every SimpleProblem this runner builds.
	 */
	private ArrayList<ClassifierTuple> oldCTuples = new ArrayList<ClassifierTuple>();
	private int diagramCount = 0;
	/**
	 * Applied only to the top-level problem of each run through setCheckAllFitness; the per-part
	 * problems of a split query do not receive it.
	 */
	private boolean evaluatePreviousQueryParts = true;

	public SolverRunner() {
	}
	
	public String getIndividualType() {
		return individualType;
	}


	public void setIndividualType(String individualType) {
		this.individualType = individualType;
	}


	public void setOldClassifierTuples(ArrayList<ClassifierTuple> oldCTs){
		setOldCTuples(oldCTs);
	}
	
	public void setDiagramCount(int diagramCount){
		this.diagramCount = diagramCount;
	}
	
	public void setNoOfRuns(int noOfRuns){
		this.noOfRuns = noOfRuns;
	}
	
	public void setObjDiagramPath(String path){
		this.objDiagramPath = path;
	}
	
	/**
	 * Resets the shared ClassDiagramTestData instance for the given UML file, whose URI every
	 * problem built here reads.
	 */
	public void reset(String umlFile){
		ClassDiagramTestData.getInstance().reset(umlFile);	
	}
	
	/**
	 * Names are matched case-sensitively, and "OpOEA" selects SEARCH_VARIANT; any other name, null
	 * included, throws before a search starts.
	 */
	public ArrayList<ClassifierTuple> getValues(String query, int noOfIterations, String searchAlgorithm) throws Exception{
		ArrayList<ClassifierTuple> result = null;
		if ("Random".equals(searchAlgorithm)){
			result = getValues(query, noOfIterations, SearchAlgorithmEnum.RANDOM);
		}
		else if ("AVM".equals(searchAlgorithm)){
			result = getValues(query, noOfIterations, SearchAlgorithmEnum.AVM);
		}
		else if ("SSGA".equals(searchAlgorithm)){
			result = getValues(query, noOfIterations, SearchAlgorithmEnum.SSGA);
		}
		else if ("OpOEA".equals(searchAlgorithm)){
			result = getValues(query, noOfIterations, SearchAlgorithmEnum.SEARCH_VARIANT);
		}
		else{
			throw (new Exception("Invalid Algorithm Selected"));
		}
		return result;
		
	}

	public ArrayList<ClassifierTuple> getValues(String query, int noOfIterations, SearchAlgorithmEnum searchAlgorithm) throws Exception {
		// Validation comes first, so an invalid query fails before any search object or problem is
		// made.
		Search.validateConstraints(query);
		// Starts at 1 outside the run loop, so for a split query it keeps rising across runs: with
		// three parts and two runs it is 3 after the first run and 5 after the second.
		int count = 1;
		EclipseOCLWrapper eocl = new EclipseOCLWrapper();
		query = preProcessQuery(query);
		FinalDriver obj = new FinalDriver();
		// One search instance serves every run and every query part; only its iteration limit is
		// set again before each search.
		Search sv=null;
		if(searchAlgorithm == SearchAlgorithmEnum.RANDOM)
			sv = new RandomSearch();
		else if(searchAlgorithm == SearchAlgorithmEnum.AVM)
			sv = new AVM();
		else if(searchAlgorithm == SearchAlgorithmEnum.SSGA)
			sv = new SSGA();
		else if(searchAlgorithm == SearchAlgorithmEnum.SEARCH_VARIANT)
			sv = new OpOEA();
		sv.iFactory.setType(individualType);
		// Static switch, so it stays on for every FitnessCalculator created afterwards, including
		// the one printOutputTuples builds.
		FitnessCalculator.optimize=true;
		for (int i = 0; i < noOfRuns; i++) {
			// A fresh problem is built each run from the trimmed query and the diagrams that
			// FinalDriver supplies.
			Problem p = new SimpleProblem(query.trim(),
					obj.getclassDiag(), obj.getObjDiag(),
					ClassDiagramTestData.umlFileURI, getOldCTuples());
			p.setCheckAllFitness(evaluatePreviousQueryParts);
			int queryCase = p.getQueryCase();
			// Case 1 means the query was split into parts: part 0 is not searched but is the
			// expression printOutputTuples evaluates, while parts 1 onward are each searched as
			// their own problem and merged into outputTuple.
			if (queryCase == 1) {
				ArrayList<ClassifierTuple> cTuples = new ArrayList<ClassifierTuple>();
				ArrayList<String> parts = p.getQueryParts();
				for (int s = 1; s < parts.size(); s++) {
					Problem p1 = new SimpleProblem(parts.get(s)
							.trim(), obj.getclassDiag(),
							obj.getObjDiag(),
							ClassDiagramTestData.umlFileURI, getOldCTuples());
					sv.setMaxIterations(noOfIterations);
					sv.search(p1);
					populateOutputTuples(p1);
					// Overwritten by each part, so the object diagram below is built from the last
					// part's query variables only, while the log shows the merged outputTuple.
					cTuples = p1.getQueryVariables();
					count++;
				}
				printOutputTuples(parts.get(0));
				// generating the object Diagram after the search
				eocl.setObjectDiagramPath(objDiagramPath);
				eocl.setDiagramCount(diagramCount);
				eocl.createObjectDiagram(cTuples, queryCase, count);
			} else {
				sv.setMaxIterations(noOfIterations);
				sv.search(p);
				populateOutputTuples(p);
				// Literals are replaced before printing here, whereas the split branch prints
				// first and gets its replacement only after the loop.
				EnumLiteralsReplacement elr = new EnumLiteralsReplacement();
				elr.replaceEnumerationLiterals(outputTuple);
				printOutputTuples(query);
				// generating the object Diagram after the search
				eocl.setObjectDiagramPath(objDiagramPath);
				eocl.setDiagramCount(diagramCount);
				eocl.createObjectDiagram(outputTuple, queryCase, count);
			}
			
		}
		EnumLiteralsReplacement elr = new EnumLiteralsReplacement();
		elr.replaceEnumerationLiterals(outputTuple);
		return outputTuple;
	}	
	public void resetStaticMembers(){
		Problem.resetStaticMembers();
	}
	public void printOutputTuples(String query) {
		// Evaluates the query against the whole accumulated outputTuple, not just the values from
		// the latest search.
		FitnessCalculator object = new FitnessCalculator(query, 1.1,
				outputTuple);
		String str = object.getResultfromValues();
		
		// True when Problem.resultChk is set and the evaluated string is anything other than
		// "false", compared without regard to case; a "true" result is one such string.
		boolean found = (!str.equalsIgnoreCase("false") && Problem.resultChk)
				|| (str.equalsIgnoreCase("true") && Problem.resultChk);

		if (found) {
			logger.info("----------------------RESULT-----------------------");
			// Duplicate objects are removed in place before logging, so the list that getValues
			// later returns is deduplicated as well.
			outputTuple = removedupCvts(outputTuple);
			for (ClassifierTuple ct : outputTuple) {
				ArrayList<ClassifierValueTuple> cvts = ct.getObjectTuples();
				ArrayList<IPropertyTuple> propTup = ct.getValueTuples();
				for (ClassifierValueTuple cvt : cvts) {
					Object obj;
					Object val, Class;
					Object attribute, type;
					ArrayList<ValueTuple> vts = cvt.getAttributeValues();
					if(vts.size() == 0) { // For objects without any attribute.
						Class = ct.getClassName();
						obj = cvt.getObjectName();
						logger.info(Class + " ");
						logger.info(obj + " " + "\n");
					}
					for (ValueTuple vt : vts) {
						if (vt instanceof PrimitiveValueTuple) {
							// Only values of properties listed among the classifier's value tuples
							// are logged; the object's other attribute values are skipped.
							if (propTup.contains(vt.getRelatedProperty())) {
								PrimitiveValueTuple ivt = (PrimitiveValueTuple) vt;
								// To get qualified name in case of Enumeration
								if(ivt instanceof EnumerationValueTuple)
									val = ((EnumerationLiteral)ivt.getValue()).getQualifiedName();
								else
									val = ivt.getValue();
								attribute = ivt.getRelatedProperty().getRoleeName();
								type = ivt.getRelatedProperty().getType();
								obj = cvt.getObjectName();
								Class = ct.getClassName();
								logger.info(Class + " ");
								logger.info(obj + " ");
								logger.info(type + " ");
								logger.info(attribute + " ");
								logger.info(val + " ");
								logger.info("\n");
							}
						} else {
							if (propTup.contains(vt.getRelatedProperty())) {
								// Every non-primitive value tuple is treated as a reference to
								// another object and is logged by that object's name.
								ClassifierValueTuple ivt = (ClassifierValueTuple) vt;
								val = ivt.getObjectName();
								attribute = ivt.getRelatedProperty().getRoleeName();
								type = ivt.getRelatedProperty().getType();
								obj = cvt.getObjectName();
								Class = ct.getClassName();
								logger.info(Class + " ");
								logger.info(obj + " ");
								logger.info(type + " ");
								logger.info(attribute + " ");
								logger.info(val + " ");
								logger.info("\n");
							}
						}
					}
				}
				logger.info("\n");
			}
		} else
			logger.info("---------------NO RESULT FOUND-------------");
	}

	/**
	 * Merges p's query variables into outputTuple by equals: a classifier already present gets any
	 * missing property tuples added to its value-tuple list, and each of its objects gains the
	 * missing attribute values of the object at the same position in p. Classifiers not yet
	 * present are appended as they are.
	 */
	public void populateOutputTuples(Problem p) {
		ArrayList<ClassifierTuple> temp = new ArrayList<ClassifierTuple>();
		ArrayList<ClassifierValueTuple> objs1 = new ArrayList<ClassifierValueTuple>();
		ArrayList<ClassifierValueTuple> objs2 = new ArrayList<ClassifierValueTuple>();
		ArrayList<ValueTuple> propsValues1 = new ArrayList<ValueTuple>();
		ArrayList<ValueTuple> propsValues2 = new ArrayList<ValueTuple>();
		ArrayList<IPropertyTuple> props1 = new ArrayList<IPropertyTuple>();
		ArrayList<IPropertyTuple> props2 = new ArrayList<IPropertyTuple>();
		for (ClassifierTuple ct1 : outputTuple) {
			for (ClassifierTuple ct2 : p.getQueryVariables()) {
				if (ct1.equals(ct2)) {
					props1 = ct1.getValueTuples();
					props2 = ct2.getValueTuples();
					for (IPropertyTuple ipt : props2) // To avoid the creation
														// of two tuples
														// against one property
														// in output tuple.
					{
						if (!props1.contains(ipt)) {
							props1.add(ipt);
						}
					}
					objs1 = ct1.getObjectTuples();
					objs2 = ct2.getObjectTuples();
					// Pairs objects by position and expects p's classifier to have at least as
					// many objects as the stored one; a shorter list throws
					// IndexOutOfBoundsException.
					for (int i = 0; i < objs1.size(); i++) {
						propsValues1 = objs1.get(i).getAttributeValues();
						propsValues2 = objs2.get(i).getAttributeValues();
						for (ValueTuple vt : propsValues2) {
							if (!propsValues1.contains(vt))
								propsValues1.add(vt);
						}
					}
					temp.add(ct2);
				}
			}
		}
		// temp holds the classifiers of p that matched, so only those with no counterpart already
		// in outputTuple are appended.
		for (ClassifierTuple ct : p.getQueryVariables()) {
			if (!temp.contains(ct))
				outputTuple.add(ct);
		}
	}

	private String preProcessQuery(String query) {
		if (query.indexOf("context") == -1)
			return query;
		else {
			return query;
		}

	}

	public ArrayList<ClassifierTuple> getOldCTuples() {
		return oldCTuples;
	}

	public void setOldCTuples(ArrayList<ClassifierTuple> oldCTuples) {
		this.oldCTuples = oldCTuples;
	}

	public void evaluatePreviousQueryParts(boolean evaluatePreviousQueryParts){
		this.evaluatePreviousQueryParts = evaluatePreviousQueryParts;
	}
	
	/**
	 * Keeps the first of each group of equal object tuples, in their original order. The survivors
	 * are collected in a separate list first because the object list is cleared before they are
	 * written back. Returns the argument itself.
	 */
	public ArrayList<ClassifierTuple> removedupCvts(ArrayList<ClassifierTuple> qvs){
		for(ClassifierTuple ct: qvs){
			ArrayList<ClassifierValueTuple> cvts = ct.getObjectTuples();
			ArrayList<ClassifierValueTuple> cvtstemp = new ArrayList<ClassifierValueTuple>();
			for(ClassifierValueTuple cvt: cvts){
				if(!cvtstemp.contains(cvt))
					cvtstemp.add(cvt);
			}
			ct.getObjectTuples().clear();
			ct.getObjectTuples().addAll(cvtstemp);
		}
		return qvs;
	}
}
