/*
 * Builds a Problem from an OCL query and a UML file. Each constructor stores its own inputs on the
 * Problem before handing the query to processProblem. The first constructor also resets or creates
 * the shared ClassDiagramTestData instance, loads classes, sets diagram file names and removes
 * links, all before processing. The clone methods copy each query variable into a new
 * ClassifierTuple, so the resulting problem gets its own list of tuples.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;

import snt.oclsolver.tuples.ClassifierTuple;

public class SimpleProblem extends Problem implements Cloneable{
	
	 public SimpleProblem(String query, String classDiag,String objDiag,String umlFileUri, ArrayList<ClassifierTuple> oldCTuples )
	    {
	    	// An existing instance is reset for the new file before getInstance is used below.
	    	if (ClassDiagramTestData.instanceExists())
	        {
	            ClassDiagramTestData.getInstance().reset(umlFileUri);
	        }
	    	ClassDiagramTestData cdtd = ClassDiagramTestData.getInstance();
	    	cdtd.initClassesAndEOCL();
	        cdtd.setFileNames(classDiag,objDiag);
	    	this.setOldClassifierTuples(oldCTuples);

	        ClassDiagramTestData.getInstance().removelinks();
	        
	    	super.processProblem(query, umlFileUri);
	    }
	
    public SimpleProblem(String query,String umlFileUri,ArrayList<ClassifierTuple> oldCTuples){
    	this.setOldClassifierTuples(oldCTuples);    
    	super.processProblem(query, umlFileUri);
    }
    
    public SimpleProblem(ArrayList <String> mcDcConstraints,String query ,String umlFileUri){
    	// The flag is static on Problem, so it stays set for every Problem created afterwards, not
    	// only this one.
    	Problem.isMCDC = true;
    	
    	
    	this.setMcDcConstraints(mcDcConstraints);
    	super.processProblem(query, umlFileUri);
    }

    public SimpleProblem(ArrayList <String> mcDcConstraints,String umlFileUri){
    	this.setMcDcConstraints(mcDcConstraints);
    	// The first constraint doubles as the query, so an empty list makes get(0) throw
    	// IndexOutOfBoundsException.
    	super.processProblem(mcDcConstraints.get(0), umlFileUri);
    }
    
    public void processSolution(String query,String umlFileUri,ArrayList<ClassifierTuple> oldCTuples){
    	this.setOldClassifierTuples(oldCTuples);    
    	super.processProblem(query, umlFileUri);
    }
    
    public SimpleProblem()
    {

    }
    
    public Object clone() {
		try {
			// step 1 : shallow copy.
			Problem result = (Problem) super.clone();
			// step 2 : deep copy of the query variables
			
			ArrayList<ClassifierTuple> targetTuples = new ArrayList<ClassifierTuple>();
			for( ClassifierTuple source : this.queryVariables ){
				ClassifierTuple target = new ClassifierTuple(source);
				targetTuples.add(target);
			}
			result.setQueryVariables(targetTuples);

			return result;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Unlike clone(), this changes and returns the given problem itself, replacing its query
	 * variables with fresh copies.
	 */
	public Object clone(Problem o) {
			// deep copy of the query variables of the given problem
			
			ArrayList<ClassifierTuple> targetTuples = new ArrayList<ClassifierTuple>();
			for( ClassifierTuple source : o.queryVariables ){
				ClassifierTuple target = new ClassifierTuple(source);
				targetTuples.add(target);
			}
			o.setQueryVariables(targetTuples);

			return o;
		
	}
}
