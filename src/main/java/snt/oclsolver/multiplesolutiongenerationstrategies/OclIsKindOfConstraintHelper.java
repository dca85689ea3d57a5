/*
 * Expands an OCL query that contains oclIsKindOf(C) tests into a list of queries that use
 * oclIsTypeOf with C or with one of C's subclasses, so the solver can be asked for an instance of
 * each exact type. getRefactoredConstaints splits the query text and joins it back together, and
 * getSubClasses looks up subclasses through the ClassDiagramTestData singleton. When a complete
 * query is given, each variant is put back into it in place of the original query text. The result
 * list is a field that is never cleared, so each call appends to the list it returned before.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.HashSet;

import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.tuples.ClassifierTuple;

public class OclIsKindOfConstraintHelper {
	
	/**
	 * The query text that holds the oclIsKindOf tests; every variant is built from it.
	 */
	private String query;
	/**
	 * Optional enclosing query; when non-null, each variant replaces the text of query inside it,
	 * otherwise the variants are returned on their own.
	 */
	private String completeQuery;
	private ArrayList<String> refactoredConstaints;
	
	
	//EmptyConstructor
	public OclIsKindOfConstraintHelper(){
		this.query = null;
		this.completeQuery = null;
		refactoredConstaints = new ArrayList<String>();			
	}
	public OclIsKindOfConstraintHelper(String query, String completeQuery){
		this.query = query;
		this.completeQuery = completeQuery;
		refactoredConstaints = new ArrayList<String>();			
	}
	
	public ArrayList<String> getRefactoredConstaints(){
		// Equal first and last positions mean the keyword occurs once, which the first branch
		// handles; otherwise the loop below handles several occurrences.
		int index = query.indexOf("oclIsKindOf");
		int lastIndex = query.lastIndexOf("oclIsKindOf");
		ArrayList<String> subClasses = new ArrayList<String>();
		String targetClass = "";
		
		if(index == lastIndex){
			
			// Skips the 11 letters of oclIsKindOf and the opening bracket, so the class name
			// starts here; for "self.oclIsKindOf(Car)" the name read is "Car", the first part is
			// "self.oclIsKindOf(" and the second part is ")".
			int startBracketIndex = index + 12;
			int lastBracketIndex = 0;
			
			for(int i=startBracketIndex; i < query.length(); i++){
				if(query.charAt(i) == ')'){
					lastBracketIndex = i;
					break;
				}
				targetClass += query.charAt(i);
			}
			
			String queryFirstPart = query.substring(0, startBracketIndex);
			String querySecondPart = query.substring(lastBracketIndex, query.length());
			
			
			
			// The class itself comes first, so the exact-type variant for C is produced along with
			// one variant per subclass.
			subClasses.add(targetClass);	
			ArrayList<String> tempSubClasses = getSubClasses(targetClass);
			subClasses.addAll(tempSubClasses);			
			
			for(String subClass: subClasses){
				String newQuery = queryFirstPart + subClass + querySecondPart;
				newQuery = newQuery.replace("oclIsKindOf", "oclIsTypeOf");
				
				if(completeQuery != null){
					newQuery = completeQuery.replace(query, newQuery);
				}
				refactoredConstaints.add(newQuery);		
			}
		}
		else{
			// queryParts ends up with one more entry than classNames: the text before each class
			// name, then the tail after the last one, so parts and names alternate when joined.
			ArrayList<String> classNames = new ArrayList<String>();
			ArrayList<String> queryParts = new ArrayList<String>();
			
						
			int startBracketIndex = 0;
			int lastBracketIndex = 0;
			
			String tempQuery = query;
			while(tempQuery.contains("oclIsKindOf")){	
				targetClass = "";
				startBracketIndex = tempQuery.indexOf("oclIsKindOf") + 12;
				lastBracketIndex = 0;
				for(int i=startBracketIndex; i < tempQuery.length(); i++){
					if(tempQuery.charAt(i) == ')'){
						lastBracketIndex = i;
						break;
					}
					targetClass += tempQuery.charAt(i);
				}	
				
				classNames.add(targetClass);				
				
				String queryFirstPart = tempQuery.substring(0, startBracketIndex);
				String querySecondPart = tempQuery.substring(lastBracketIndex, tempQuery.length());
				
				queryParts.add(queryFirstPart);
				// The tail is added only after the last occurrence; earlier tails are split again
				// in the next pass.
				if(!querySecondPart.contains("oclIsKindOf")){
					queryParts.add(querySecondPart);
				}
				
				// The next search starts at the closing bracket, so the following first part
				// begins with ")".
				tempQuery = querySecondPart;
			}
			
			ArrayList<String> newQueries = new ArrayList<String>();

			// Each non-varied classifier keeps its own class from classNames.
			for(int i=0; i< classNames.size(); i++){				
				
				// For "a.oclIsKindOf(A) and b.oclIsKindOf(B)" where only A has a subclass A1, pass
				// 0 builds the query with A and the query with A1, and pass 1 builds the query
				// with A and B again, so three strings are built.
				subClasses.add(classNames.get(i));
				
				subClasses.addAll(getSubClasses(classNames.get(i)));
				
				for(int sIndex=0; sIndex < subClasses.size(); sIndex++){ 
					String newQuery = ""; 
					
					for(int part = 0; part < queryParts.size(); part++){
						newQuery += queryParts.get(part);
						if(part < queryParts.size()-1){
							if(i==part){ //Classifier on which this class hierarchy is identified and used to create query parts above
								newQuery += getSubClassName(sIndex, subClasses);
							}
							if(i != part){ //Other Classifiers
								newQuery += getClassName(part, classNames);
							}							
						}
					}	
					newQueries.add(newQuery);
				}
				subClasses.clear();
			}
			
			// A variant in which every slot holds the original class is built once per occurrence;
			// the set removes those repeats but leaves the order of the list unspecified.
			HashSet<String> hashSet = new HashSet<String>(newQueries);
			ArrayList<String> queriesToEvaluate = new ArrayList<>(hashSet);
			
			for(String queryToEvaluate: queriesToEvaluate){
				// As with a single occurrence, each variant fixes the exact type.
				queryToEvaluate = queryToEvaluate.replaceAll("oclIsKindOf", "oclIsTypeOf");
				if(completeQuery != null){
					queryToEvaluate = completeQuery.replace(query, queryToEvaluate);
				}	
				refactoredConstaints.add(queryToEvaluate);	
			}
		}
		
		return refactoredConstaints;
	}
	
	/**
	 * Returns the names of classifiers whose superclass names include targetClass, each at most
	 * once, in the order the singleton lists them; an empty list means no subclass was found.
	 */
	private ArrayList<String> getSubClasses(String targetClass){
		ArrayList<String> subClasses = new ArrayList<String>();
		
		ArrayList<ClassifierTuple> queryVariables = ClassDiagramTestData.getInstance().getClassifier(targetClass);		
		
		for(ClassifierTuple qVar: queryVariables){						
			if(!qVar.getSuperClassesNames().isEmpty()){
				ArrayList<String> superClassesNames = qVar.getSuperClassesNames();
				 
				if(superClassesNames.contains(targetClass) && !subClasses.contains(qVar.getClassName())){   //If this class has the currently evaluating class as one of its ancestors then take its name as a subclass
					subClasses.add(qVar.getClassName());               
				}
			}				
		}
		return subClasses;
	}
	
	
	
	/**
	 * Both lookups return an empty string for an index past the end of the list instead of
	 * throwing.
	 */
	private String getClassName(int classIndex, ArrayList<String> classNames){
		String name = "";
		if(classIndex < classNames.size()){
			name = classNames.get(classIndex);
		}
		return name;
	}
	
	private String getSubClassName(int subClassIndex, ArrayList<String> subClasses){
		String name = "";
		if(subClassIndex < subClasses.size()){
			name = subClasses.get(subClassIndex);
		}
		return name;
	}
	
	
	
		
}
