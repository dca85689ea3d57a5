package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.enumerations.EnumLiteralsReplacement;
import snt.oclsolver.queryparser.QueryParser;
import snt.oclsolver.queryparser.SinglePart;
import snt.oclsolver.search.Search;
import snt.oclsolver.search.SearchAlgorithmEnum;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.IPropertyTuple;

public class MultipleSolutionGenerator {

	//Hold the ocl expression
	private String query;
	//Hold the complete query
	private String completeQuery;
	//Hold the path of some initial object diagram
	private String objDiagramPath;
	//Hold the number of runs of each algorithm
	private int noOfRuns;
	//Hold the number of iterations of any algo
	private int noOfIterations;
	//Hold the type of individual to be used
	private String indType;
	//Hold the name of the algo
	private SearchAlgorithmEnum searchAlgo;
	//Hold the problem instance
	private Problem problem;
	//Define the list to containing all the generated results
	private ArrayList<ArrayList<ClassifierTuple>> multipleResults;
	//Define a counter
	private int counter;
	//An indicator for a dependent part
	private boolean isDependentPart;
	//A list to contain enum literals that have already been used
	private ArrayList<String> doneEnums;
	//An indicator for negation with equal to
	private boolean negWithEqual;
	
	
	/**
	 * Constructor
	 */
	public MultipleSolutionGenerator(){
		this.completeQuery = null;
		this.noOfRuns = 1;
		this.noOfIterations = 100;
		this.searchAlgo = SearchAlgorithmEnum.RANDOM;
		this.counter = 0;
		this.multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		this.isDependentPart = false;
		this.doneEnums = new ArrayList<String>();
		this.negWithEqual = false;
	}
	
	/**
	 * Constructor taking parameters
	 * @param query
	 * @param objDiagramPath
	 * @param noOfRuns
	 * @param noOfIterations
	 * @param searchAlgo
	 * @param individualType
	 */
	public MultipleSolutionGenerator(String query, String objDiagramPath, int noOfRuns, int noOfIterations, 
			SearchAlgorithmEnum searchAlgo, String individualType){
		this.query = query;
		this.completeQuery = null;
		this.objDiagramPath = objDiagramPath;
		this.noOfRuns = noOfRuns;
		this.noOfIterations = noOfIterations;
		this.searchAlgo = searchAlgo;
		this.counter = 0;
		this.multipleResults = new ArrayList<ArrayList<ClassifierTuple>>();
		this.isDependentPart = false;
		this.doneEnums = new ArrayList<String>();
		this.negWithEqual = false;
		this.indType = individualType;
	}
	
	/**
	 * The main method to generate multiple solutions
	 * @return
	 */
	public ArrayList<ArrayList<ClassifierTuple>> generateMultipleSolutions(){
		//We need to process the constraints
		initializeProblem(query);
		//Check if there are extra parts in the query
		if(problem.getQueryParts().size() > 1){
			//Record the duplicate parts
			this.problem.recordDuplicateParts(true);
			//Get the dependent parts
			ArrayList<ArrayList<SinglePart>> dependentParts = problem.getDependentParts();
			//Get the query parts
			ArrayList<String> parts = new ArrayList<String>();
			//Add all the parts
			parts.addAll(this.problem.getQueryParts());
			//Remove duplicate parts
			removeExtraParts(parts);
			int partsCount = 0;
			this.completeQuery = "";
			//Populate the complete query
			for(int s=0; s<this.problem.getQP().size(); s++){
				SinglePart[] sParts = problem.getQP().get(s).getQueryParts();
				if(s == 0 && parts.contains(sParts[0].getPart())){
					this.completeQuery += sParts[0].getPart() + " " + problem.getQP().get(s).getRop() + " "; 
					// The leading operand of the first pair is kept only when it survived
					// removeExtraParts; each added operand counts toward partsCount.
					partsCount += 1;
				}
				if(parts.contains(sParts[1].getPart()) && !problem.getQP().get(s).getRop().equals("null")){
					partsCount += 1;
					// The last kept operand gets no trailing operator, so the joined query never
					// ends in a dangling "and"/"or"; parts.size()-1 is the target because the loop
					// below skips index 0.
					if(partsCount == parts.size()-1){
						this.completeQuery += sParts[1].getPart();
					} else {
						this.completeQuery += sParts[1].getPart() + " " + problem.getQP().get(s).getRop() + " ";
					}
				}
				// A pair whose operator is the literal string "null" ends the expression, so its
				// operand is appended bare.
				if(parts.contains(sParts[1].getPart()) && problem.getQP().get(s).getRop().equals("null")){
					this.completeQuery += sParts[1].getPart();
				}
			}
			// Independent parts leave QP empty (they are solved one by one), so nothing was removed
			// and the whole query is the complete query.
			if(this.problem.getQP().isEmpty())
				this.completeQuery = parts.get(0);
			//Now for each of the parts.
			for(int part=1; part<parts.size(); part++){
				QueryType typeOfQuery;
				this.query = parts.get(part);
				//Get the type of query
				typeOfQuery = identifyQueryType();
				//Process the query according to the type of query
				if(typeOfQuery == QueryType.oclIsKindOf){
					//handle oclIsKindOf
					handleOclIsKindOfConstraint();
				} else if(typeOfQuery == QueryType.NotEqualTo){
					ArrayList<SinglePart> sParts = new ArrayList<SinglePart>();
					// Marks the part as dependent so the enum handler stops after producing one
					// alternative for it instead of one per literal.
					for(int ind=0; ind<dependentParts.size(); ind++){
						sParts = dependentParts.get(ind);
						for(int ind2=0; ind2<sParts.size(); ind2++){
							if(sParts.get(ind2).getPart().equals(query)){
								this.isDependentPart = true;
							} 
						}
					}
					handleEnumerationWithNotEqualOperation();
				}
			}
		} else {
			//The query is normal and is without duplicate parts
			processQueryAccordingToType();
		}
		EnumLiteralsReplacement elr = new EnumLiteralsReplacement();
		for(ArrayList<ClassifierTuple> result : this.multipleResults){
			elr.replaceEnumerationLiterals(result);
		}
		return this.multipleResults;
	}

	
	/**
	 * Method to initialize the problem
	 * @param query
	 */
	private void initializeProblem(String query){
		FinalDriver driver = new FinalDriver(); 
		ArrayList<ClassifierTuple> oldCTuples = new ArrayList<ClassifierTuple>();
		// Validate the input constraints
		Search.validateConstraints(query);
		this.problem = new SimpleProblem(query, driver.getclassDiag(), driver.getObjDiag(), ClassDiagramTestData.umlFileURI, oldCTuples);
	}

	
	/**
	 * Method to remove extra parts of the query
	 * @param parts
	 */
	private void removeExtraParts(ArrayList<String> parts){
		QueryType typeOfQuery;
		int index;
		ArrayList<SinglePart> sParts = new ArrayList<SinglePart>();
		ArrayList<ArrayList<SinglePart>> dependentParts = problem.getDependentParts();
		ArrayList<String> partsToRemove = new ArrayList<String>();
		ArrayList<EnumerationLiteral> literals = getEnumLiterals();
		boolean skipPart = false;
		for(int ind=0; ind<dependentParts.size(); ind++){
			sParts = dependentParts.get(ind);
			for(int ind2=0; ind2<sParts.size(); ind2++){
				// A dependent group holding a compound part (and/or/implies) is left untouched;
				// skipPart stays true for every later group as well, since it is never reset.
				if(sParts.get(ind2).getPart().contains(" and ") || sParts.get(ind2).getPart().contains(" or ") || 
						sParts.get(ind2).getPart().contains(" implies ")){
					skipPart = true;
					break;
				} else {
					// Reuses the query field as scratch input for identifyQueryType;
					// generateMultipleSolutions overwrites it again before each later use.
					query = sParts.get(ind2).getPart();
					typeOfQuery = identifyQueryType();
					if(typeOfQuery == QueryType.NotEqualTo){
						for(EnumerationLiteral enumLiteral : literals){
							if(query.contains(enumLiteral.getEnumeration().getName()) && query.contains(enumLiteral.getName())){
								// The literal named in this part is recorded as used, so the enum
								// handler never generates it again as an alternative.
								this.doneEnums.add(enumLiteral.getEnumeration().getName() + "," + enumLiteral.getName());
								partsToRemove.add(query);
								break;
							}
						}
					}
				}
			}
			if(!skipPart){
				//Check the size of partsToRemove
				if(partsToRemove.size() > 1){
					//Loop through partsToRemove and remove the parts
					for(String part : partsToRemove.subList(1, partsToRemove.size())){
						index = parts.indexOf(part);
						if(index != -1)
							parts.remove(index);
					}
				} else if(!partsToRemove.isEmpty()){
					//Get the index of partsToRemove
					index = parts.indexOf(partsToRemove.get(0));
					if(index != -1)
						parts.remove(index);
				}
				//Clear the partsToRemove
				partsToRemove.clear();
			}
		}
	}
	
	
	/**
	 * Method to identify the query search space type
	 * @return
	 */
	private QueryType identifyQueryType() {
		//Define the variable to hold the type of query
		QueryType typeOfQuery = null;
		// Reset on every call so a previous part's "not ... = X" form cannot leak into the
		// handling of the next part.
		this.negWithEqual = false;
		//Get the operators in the input query
		ArrayList<QueryType> queryTypes = QueryParser.getOPERATORSInQuery(this.query);
		//Go through the queryTypes and check if the query deals with negations for enumeration literals or it 
		//deals with search space generation
		for(QueryType qt : queryTypes){
			// We are only concerned with these different constraints
			if (qt == QueryType.oclIsKindOf ) {
				typeOfQuery = qt;
				break;
			} else if(qt == QueryType.NotEqualTo && this.query.contains("::")){
				typeOfQuery = qt;
				break;
			} else if(qt == QueryType.Negation && this.query.contains("::")){
				//A small check to see if we are negating using <> or =
				if(queryTypes.contains(QueryType.EqualTo)){
					typeOfQuery = QueryType.NotEqualTo;
					this.negWithEqual = true;
				}
				// Any Negation over "::" ends the scan, even without "=", leaving the type null so
				// the query is solved as-is.
				break;
			}
		}
		// Null means no special handling; processQueryAccordingToType then solves the query once
		// unchanged.
		return typeOfQuery;
	}
	
	
	/**
	 * Method to process each query according to its type
	 */
	private void processQueryAccordingToType(){
		//Define the variable to hold the type of query
		QueryType typeOfQuery;
		//Identify the query search space type
		typeOfQuery = identifyQueryType();
		//Process the query according to the type of query
		if(typeOfQuery == QueryType.oclIsKindOf){
			//handle oclIsKindOf
			handleOclIsKindOfConstraint();
		} else if(typeOfQuery == QueryType.NotEqualTo){
			handleEnumerationWithNotEqualOperation();
		} else {
			//Call the method to generate the result
			ArrayList<ClassifierTuple> result = generateResult(this.query, 0); 
			if(result != null)
				this.multipleResults.add(result);
		}
	}
	
	
	
	/**
	 * Method to handle oclIsKindOf expressions
	 */
	private void handleOclIsKindOfConstraint(){
		//Holds the index of the first occurrence of oclIsKindOf
		int index = this.query.indexOf("oclIsKindOf");
		//Holds the index of the last occurrence of oclIsKindOf
		int lastIndex = this.query.lastIndexOf("oclIsKindOf");
		//Define the list holding subclasses
		ArrayList<String> subClasses = new ArrayList<String>();
		//Define the variable to hold the target class
		String targetClass = "";
		//Define some variables to hold indices
		int startBracketIndex = index+12;
		// startBracketIndex = index + 12 skips "oclIsKindOf(" (11 letters plus the bracket), so
		// scanning starts at the class name.
		int lastBracketIndex = 0;
		if(index == lastIndex){
			//There's one occurrence of oclIsKindOf
			for(int i=startBracketIndex; i<this.query.length(); i++){
				if(this.query.charAt(i) == ')'){
					lastBracketIndex = i;
					break;
				} else {
					//Get the className
					targetClass += this.query.charAt(i);
				}
			}
			String queryFirstPart = this.query.substring(0, startBracketIndex);
			// querySecondPart begins at the closing ')', so substituting a name between the two
			// halves keeps the bracket pair intact.
			String querySecondPart = this.query.substring(lastBracketIndex, this.query.length());
			// The target class itself is one alternative alongside each direct subclass, giving
			// one solver run per class.
			subClasses.add(targetClass);
			ArrayList<String> tempSubClasses = getSubClasses(targetClass);
			subClasses.addAll(tempSubClasses);
			//Create multiple complete queries based on subClasses size
			for(String subClass : subClasses){
				//Define new complete query
				String newQuery = queryFirstPart + subClass + querySecondPart;
				if(this.completeQuery != null){
					//Update the newQuery so that queries like C1.allInstances()->exists(C2).Y = 1 and C1.allInstances()->
					//exists(C3)->Y = 2
					newQuery = completeQuery.replace(this.query, newQuery);
				}
				//Call the method to generate the result
				ArrayList<ClassifierTuple> result = generateResult(newQuery, this.counter); 
				//Populate the multipleResults
				populateResult(result);
				// counter is passed as diagramCount, so every generated solution gets a distinct
				// diagram index.
				this.counter += 1;
			}
		} else { //There are more than one occurrences of oclIsKindOf
			ArrayList<String> classNames = new ArrayList<String>();
			ArrayList<String> queryParts = new ArrayList<String>();
			String tempQuery = this.query;
			//Get the class names
			while(tempQuery.contains("oclIsKindOf")){
				targetClass = "";
				//Update some indices
				startBracketIndex = tempQuery.indexOf("oclIsKindOf")+12;
				lastBracketIndex = 0;
				for(int i=startBracketIndex; i<tempQuery.length(); i++){
					if(tempQuery.charAt(i) == ')'){
						lastBracketIndex = i;
						break;
					} else {
						//Get the className
						targetClass += tempQuery.charAt(i);
					}
				}
				//Add targetClass to classNames
				classNames.add(targetClass);
				//Define queryFirstPart and querySecondPart
				String queryFirstPart = tempQuery.substring(0, startBracketIndex);
				String querySecondPart = tempQuery.substring(lastBracketIndex, tempQuery.length());
				//Add queryFirstPart to queryParts
				queryParts.add(queryFirstPart);
				// Only the text after the last oclIsKindOf is kept as a trailing piece; inner
				// pieces are the next iteration's queryFirstPart.
				if(!querySecondPart.contains("oclIsKindOf"))
					queryParts.add(querySecondPart);
				tempQuery = querySecondPart;
			}
			//Now we have class names in classNames and some parts of query in queryParts
			ArrayList<String> newQueries = new ArrayList<String>();
			String newQuery = "";
			// Each occurrence i is varied over its class and subclasses while every other slot
			// keeps its own class from classNames.
			// Example with two occurrences A,B: i=0 varies slot 0 with B in slot 1; i=1 varies
			// slot 1 with A in slot 0.
			for(int i=0; i<classNames.size(); i++){
				subClasses.add(classNames.get(i));
				subClasses.addAll(getSubClasses(classNames.get(i)));
				for(int sIndex=0; sIndex<subClasses.size(); sIndex++){
					newQuery = "";
					for(int part=0; part<queryParts.size(); part++){
						newQuery += queryParts.get(part);
						if(part < queryParts.size()-1){
							// part indexes the gaps between pieces, so gap i holds the varied
							// class and the others the fixed name.
							if(i == part)
								newQuery += getSubClassName(sIndex, subClasses);
							if(i != part)
								newQuery += getClassName(part, classNames);
						}
					}
					newQueries.add(newQuery);
				}
				subClasses.clear();
			}
			//Now we have all the complete queries in newQueries and we need to make sure there are no repetitions
			HashSet<String> hashSet = new HashSet<String>(newQueries);
			ArrayList<String> queriesToEvaluate = new ArrayList<String>(hashSet);
			for(String queryToEvaluate : queriesToEvaluate){
				//Update the queriesToEvaluate so that queries like C1.allInstances()->exists(C2).Y = 1 and C1.allInstances()->
				//exists(C3)->Y = 2
				if(this.completeQuery != null){
					queryToEvaluate = completeQuery.replace(this.query, queryToEvaluate);
				}
				//Call the method to generate the result
				ArrayList<ClassifierTuple> result = generateResult(queryToEvaluate, this.counter); 
				//Populate the multipleResults
				populateResult(result);
				this.counter += 1;
			}
		}
	}

	
	/**
	 * Method to handle enumerations
	 */
	private void handleEnumerationWithNotEqualOperation(){
		//Holds the index of first occurrence of "::" in enumerations
		int index = this.query.indexOf("::");
		//Holds the index of last occurrence of "::" in enumerations
		int lastIndex = this.query.lastIndexOf("::");
		//Define the list holding enumeration literals
		ArrayList<EnumerationLiteral> literals = new ArrayList<EnumerationLiteral>();
		//Define the variable to hold the target enumeration
		String targetEnum = "";
		//Define some variables to hold indices
		int startIndex = index+2;
		int endIndex = 0;
		if(index == lastIndex){
			//There's one occurrence of "::"
			for(int i=startIndex; i<this.query.length(); i++){
				if(this.query.charAt(i) == ')'){
					endIndex = i;
					break;
				} else {
					targetEnum += this.query.charAt(i);
				}
			}
			//In this case, we need to replace the enum literal after "::"
			String queryFirstPart = this.query.substring(0, startIndex);
			String querySecondPart = this.query.substring(endIndex, this.query.length());
			//Get the class name
			String clasName = "";
			if(this.negWithEqual)
				clasName = this.query.substring(this.query.indexOf("=")+2, this.query.indexOf("::")).trim();
			else
				clasName = this.query.substring(this.query.indexOf("<>")+2, this.query.indexOf("::")).trim();
			//Get the enumLiterals
			literals = getEnumLiterals();
			String compLitName = "";
			//Loop through literals and replace it with a new enumLiteral if the enumLiteral is different
			for(EnumerationLiteral enumLiteral : literals){
				compLitName = enumLiteral.getEnumeration().getName() + "," + enumLiteral.getName();
				// Each other literal of the same enumeration not yet used becomes one alternative,
				// making the negation an equality with that literal.
				if(clasName.equals(enumLiteral.getEnumeration().getName()) && !enumLiteral.getName().equals(targetEnum)
						&& !this.doneEnums.contains(compLitName)){
					String newQuery = queryFirstPart + enumLiteral.getName() + querySecondPart;
					if(this.negWithEqual)
						newQuery = newQuery.replace("=", "<>");
					else
						newQuery = newQuery.replace("<>", "=");
					if(this.completeQuery != null){
						//Update the newQuery so that queries like C1.allInstances()->exists(C2).Y = 1 and C1.allInstances()->
						//exists(C3)->Y = 2
						newQuery = completeQuery.replace(this.query, newQuery);
					}
					//Call the method to generate the result
					ArrayList<ClassifierTuple> result = generateResult(newQuery, this.counter); 
					//Populate the multipleResults
					populateResult(result);
					this.counter += 1;
					if(this.isDependentPart)
						this.isDependentPart = false;
					// Recording the literal keeps later parts from generating the same enum value
					// again.
					this.doneEnums.add(enumLiteral.getEnumeration().getName() + "," + enumLiteral.getName());
				}
			}
		} else { //There occur two or more occurrences of "::"
			ArrayList<String> enumNames = new ArrayList<String>();
			ArrayList<String> queryParts = new ArrayList<String>();
			String tempQuery = this.query;
			//Get the long enum names
			while(tempQuery.contains("::") && tempQuery.contains("<>")){
				targetEnum = "";
				//Update some indices
				startIndex = tempQuery.indexOf("::")+2;
				endIndex = 0;
				for(int i=startIndex; i<tempQuery.length(); i++){
					if(tempQuery.charAt(i) == ' ' || tempQuery.charAt(i) == ')'){
						endIndex = i;
						break;
					} else {
						//Get the literal name
						targetEnum += tempQuery.charAt(i);
					}
				}
				//Get the class name
				String clasName = tempQuery.substring(tempQuery.indexOf("<>")+2, tempQuery.indexOf("::")).trim();
				//Add the enum name to enumNames
				enumNames.add(clasName + "," + targetEnum);
				//Define queryFirstPart and querySecondPart
				String queryFirstPart = tempQuery.substring(0, startIndex);
				String querySecondPart = tempQuery.substring(endIndex, tempQuery.length());
				//Add queryFirstPart to queryParts
				queryParts.add(queryFirstPart);
				// A trailing piece is kept when it has no more "::", or has "::" but no "<>" left
				// to rewrite.
				if(!querySecondPart.contains("::")){
					queryParts.add(querySecondPart);
				} else if(querySecondPart.contains("::") && !querySecondPart.contains("<>")){
					queryParts.add(querySecondPart);
				}
				tempQuery = querySecondPart;
			}
			// The negated literals themselves count as used, so they never appear as equality
			// alternatives.
			this.doneEnums.addAll(enumNames);
			//Now we have enum names in enumNames and some parts of query in queryParts
			//Get the enumLiterals and filter out the ones that are already in enumNames
			literals = getEnumLiterals();
			ArrayList<String> literalNames = new ArrayList<String>();
			String name;
			for(EnumerationLiteral enumLiteral : literals){
				name = enumLiteral.getEnumeration().getName() + "," + enumLiteral.getName();
				// Only a literal that some "<>" piece can take is a candidate; one of an enumeration
				// not compared with "<>" would never be used and the loop below would not end.
				if(!enumNames.contains(name) && !this.doneEnums.contains(name)
						&& queryParts.stream().anyMatch(p -> p.contains("<>") && p.contains(enumLiteral.getEnumeration().getName())))
					literalNames.add(name);
			}
			//Now its time to construct new queries
			ArrayList<String> usedLiterals = new ArrayList<String>();
			// Each pass builds one query, assigning every "<>" piece a not-yet-used literal of its
			// enumeration; the loop ends once all candidates are used. A "<>" piece with no
			// remaining literal of its enumeration contributes nothing to that pass.
			while(usedLiterals.size() < literalNames.size()){
				String newQuery = "";
				String doneName = "";
				for(String part : queryParts){
					if(part.contains("<>")){
						for(String lName : literalNames){
							if(!usedLiterals.contains(lName)){
								String[] splitName = lName.split(",");
								if(part.contains(splitName[0])){
									newQuery += part;
									// Every "<>" accumulated so far turns to "=", so each
									// rewritten comparison becomes an equality with the chosen
									// literal.
									newQuery = newQuery.replace("<>", "=");
									newQuery += splitName[1];
									usedLiterals.add(lName);
									doneName = lName;
									doneEnums.add(doneName);
									break;
								}
							}
						}
					} else {
						newQuery += part;
					}
				}
				//Now we have the new query
				if(this.completeQuery != null){
					newQuery = completeQuery.replace(this.query, newQuery);
				}
				//Call the method to generate the result
				ArrayList<ClassifierTuple> result = generateResult(newQuery, this.counter); 
				//Populate the multipleResults
				populateResult(result);
				this.counter += 1;
				// A dependent part yields only one alternative here, then the loop stops.
				if(this.isDependentPart){
					this.isDependentPart = false;
					break;
				}
			}
		}
	}
	
	
	/**
	 * Method to populate the multipleResults
	 * @param result
	 */
	private void populateResult(ArrayList<ClassifierTuple> result){
		// generateResult gives null when solving threw; that query then adds no result.
		if(result == null)
			return;
		ClassifierTuple newCt;
		ArrayList<ClassifierTuple> newResult = new ArrayList<ClassifierTuple>();
		//Now we create a new list to avoid any changes being made to result
		for(ClassifierTuple ct : result){
			// Copies each tuple so results stored here stay apart from the list returned by the
			// solver.
			newCt = new ClassifierTuple(ct);
			newResult.add(newCt);
		}
		//Now add the entire result to the multipleResults
		this.multipleResults.add(newResult);
	}
	

	/**
	 * Method to generate result for each query instance
	 * @param queryString
	 * @param diagramCount
	 * @return
	 */
	private ArrayList<ClassifierTuple> generateResult(String queryString, int diagramCount){
		//Variable to hold the results
		ArrayList<ClassifierTuple> result = null;
		// Run the solver
		final SolverRunner runner = new SolverRunner();
		// A fresh runner per query keeps runs independent; it is configured from this generator's
		// settings.
		runner.setIndividualType(indType);
		//Set the no of runs
		runner.setNoOfRuns(noOfRuns);
		//Set the path
		runner.setObjDiagramPath(objDiagramPath);
		try{
			runner.setDiagramCount(diagramCount);
			// Run the solver and get the results
			result = runner.getValues(queryString.trim(), noOfIterations, searchAlgo);
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Method to get subclasses of a class
	 * @param targetClass
	 * @return
	 */
	private ArrayList<String> getSubClasses(String targetClass){
		//Define the list to hold the names of subClasses
		ArrayList<String> subClasses = new ArrayList<String>();
		//Get the query variables
		ArrayList<ClassifierTuple> queryVariables = ClassDiagramTestData.getInstance().getClassifier(targetClass);
		// Collects only classes that list targetClass as a direct superclass; duplicates are
		// skipped.
		for(ClassifierTuple qVar : queryVariables){
			//Check whether the class has any superclasses
			if(!qVar.getSuperClassesNames().isEmpty()){
				//Get the superClasses
				ArrayList<String> superClassesNames = qVar.getSuperClassesNames();
				//Check whether the superClassesNames contains the name of your target class
				if(superClassesNames.contains(targetClass)){
					//If this is true, then populate the list subClasses with the name of this subClass
					if(!subClasses.contains(qVar.getClassName()))
						subClasses.add(qVar.getClassName());
				}
			}
		}
		//Return the list of subClasses names
		return subClasses;
	}
	
	
	
	/**
	 * Method to obtain the enum literals
	 * @return
	 */
	private ArrayList<EnumerationLiteral> getEnumLiterals(){
		//Define the list of literals to be populated
		ArrayList<EnumerationLiteral> literals = new ArrayList<EnumerationLiteral>();
		//Now query through the model to get all the enumerations
		ArrayList<ClassifierTuple> queryVariables = new ArrayList<ClassifierTuple>();
		queryVariables.addAll(this.problem.getQueryVariables());
		for(ClassifierTuple qVar : queryVariables){
			ArrayList<IPropertyTuple> properties = qVar.getPropertyTuples();
			for(IPropertyTuple property : properties){
				if(property instanceof EnumerationTuple){
					EnumerationTuple enumProperty = (EnumerationTuple) property;
					for(EnumerationLiteral enumLiteral : enumProperty.getLiterals()){
						// A literal shared by several properties is listed once, so no alternative
						// is generated twice.
						if(!literals.contains(enumLiteral))
							literals.add(enumLiteral);
					}
				}
			} 
		}
		return literals;
	}
	
	
	/**
	 * helper method
	 * @param classIndex
	 * @param classNames
	 * @return
	 */
	private String getClassName(int classIndex, ArrayList<String> classNames){
		String name = "";
		// An out-of-range index yields an empty name instead of throwing, leaving that slot blank
		// in the built query.
		if(classIndex < classNames.size())
			name = classNames.get(classIndex);
		return name;
	}
	
	
	
	/**
	 * helper method
	 * @param subClassIndex
	 * @param subClasses
	 * @return
	 */
	private String getSubClassName(int subClassIndex, ArrayList<String> subClasses){
		String name = "";
		if(subClassIndex < subClasses.size())
			name = subClasses.get(subClassIndex);
		return name;
	}
	
}
