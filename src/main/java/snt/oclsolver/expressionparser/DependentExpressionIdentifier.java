/*
 * Finds groups of dependent parts in a query over a UML model and the attributes those parts
 * share. getSubExpressions generates an object script for the model, resets the
 * ClassDiagramTestData singleton and builds a SimpleProblem, whose dependent-part groups drive the
 * rest. For each group, findCommonAttribute resolves every part's classifier tuples, then compares
 * each pair of parts through extractCommonAttribute and compareProperties, merging matches by
 * attribute name. Along the way it resets and reads static state in QueryParser and
 * ClassDiagramTestData.
 */
package snt.oclsolver.expressionparser;

import java.util.ArrayList;
import java.util.Hashtable;

import snt.oclsolver.distance.AttributeInQuery;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.distance.SimpleProblem;
import snt.oclsolver.driver.FinalDriver;
import snt.oclsolver.queryparser.QueryParser;
import snt.oclsolver.queryparser.SinglePart;
import snt.oclsolver.reader.ObjScriptGenerator;
import snt.oclsolver.tuples.ClassifierTuple;

public class DependentExpressionIdentifier {
	
	public ArrayList<CommonSubExpression> getSubExpressions(String query,String umlFile)
	{
		// A failure while generating the script is printed and otherwise ignored, and the method
		// still goes on to reset the test data and build the problem.
		try {
			ObjScriptGenerator driver= new ObjScriptGenerator(umlFile);
			driver.generateScript();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ArrayList<CommonSubExpression> result= new ArrayList<CommonSubExpression>();
		
		// The singleton is reset for this model file before the problem is built, and the problem
		// then takes its static umlFileURI.
		ClassDiagramTestData.getInstance().reset(umlFile);
		
		FinalDriver obj = new FinalDriver();
		Problem p = new SimpleProblem(query, obj.getclassDiag(), obj.getObjDiag(), ClassDiagramTestData.umlFileURI,null);
        ArrayList<ArrayList<SinglePart>> dependentParts=p.getDependentParts();
		for(int i=0;i<dependentParts.size();i++)
		{
			ArrayList<SinglePart> singleParts= dependentParts.get(i);
			
			 // The group's class name comes from its first part only: the query variables are set
			 // to defaults from that part and the first variable's class is taken, so each group
			 // needs at least one part.
			 p.initializeQueryVariablesWithDefaults(singleParts.get(0).getPart());
			 ArrayList<ClassifierTuple> queryVarialbles=p.getQueryVariables();
	         String ClassName = queryVarialbles.get(0).getClassName();
	         ArrayList<CommonAttribute> cas=findCommonAttribute(singleParts,p);
	         CommonSubExpression cse= new CommonSubExpression(ClassName);
	         for(CommonAttribute ca : cas)
	          cse.addAttrribute(ca);
	         for(SinglePart sp : singleParts)
	          cse.addDependentPart(sp.getPart());
	         result.add(cse);

		}
		
		return result;
	}

	private ArrayList<CommonAttribute> findCommonAttribute(ArrayList<SinglePart> singleParts,Problem pObj) {
		ArrayList<CommonAttribute> cas = new ArrayList<CommonAttribute>();
		ArrayList<AttributeInQuery> aiqs= new ArrayList<AttributeInQuery>();
				      ArrayList<String> parts=new ArrayList<String>();
		      ArrayList<ClassifierTuple> qv1=new ArrayList<ClassifierTuple>();
		      ArrayList<ClassifierTuple> qv2=new ArrayList<ClassifierTuple>();
		      Hashtable<String, ArrayList<ClassifierTuple>> ctsAgainstQuery = new Hashtable<String, ArrayList<ClassifierTuple>>();
		      ArrayList<String> commonInner=new ArrayList<String>();
		      ArrayList<String> commonOuter=new ArrayList<String>();
		      ArrayList<QueryType> operators1=new ArrayList<QueryType>();
		      ArrayList<QueryType> operators2=new ArrayList<QueryType>();
		      int index=0;
		      for(int o=0;o<singleParts.size();o++)
		    	  parts.add(singleParts.get(o).getPart());
		      ArrayList<ClassifierTuple> cts;
		      // For each part, the static attribute counter is reset to -1 before counting, the
		      // test-data classifiers are rebuilt from files, and the tuples are stored under the
		      // part text; two identical part texts share one entry, and the later one overwrites
		      // it.
		      for(int p=0;p<parts.size();p++) {
		    	  QueryParser.NumberOfAttributesInQuery=-1;
		    	  pObj.setNoOfVariablesInQuery(QueryParser.getNumberOfATTRIBUTESInQuery(parts.get(p)));
		    	  ClassDiagramTestData.getInstance().createClassifierUsingFiles();
		    	   cts = pObj.initializeQueryVariablesClasses(parts.get(p));
		    	  ctsAgainstQuery.put(parts.get(p), cts);
		      }
		  	
		      // Each unordered pair (m, n) with m < n is compared once; three parts give (0,1),
		      // (0,2) and (1,2).
		      for (int m=0;m<parts.size();m++) {
		    	  qv1=ctsAgainstQuery.get(parts.get(m));
		    	  operators1=QueryParser.getOPERATORSInQuery(parts.get(m));
		    	  commonOuter.clear();
		     for (int n=m+1;n<parts.size();n++) {
		    	 operators2=QueryParser.getOPERATORSInQuery(parts.get(n));
		    	  commonInner.clear();
		    	   qv2=ctsAgainstQuery.get(parts.get(n));
		    	  aiqs = extractCommonAttribute(qv1,qv2);
		    	  for(AttributeInQuery aiq:aiqs) {
		    		  // indexOf finds an existing entry because CommonAttribute.equals compares
		    		  // names only.
		    		  index=cas.indexOf(new CommonAttribute(aiq.getUmlProperty().getName()));
		    		  if(index!=-1)
		    			  {
		    			  CommonAttribute ca=cas.get(index);
		    			  // Constructs from every match are appended, so one recurring in later
		    			  // pairs is added again.
		    			  ca.getPredicateOperations().addAll(aiq.getAIQC());
		    			  }
			    		  else {
			    			  CommonAttribute ca=new CommonAttribute(aiq.getUmlProperty().getName());
			    			  ca.getPredicateOperations().addAll(aiq.getAIQC());
			    			  cas.add(ca);
			    		  }
			    		   if(!commonInner.contains(aiq.getUmlProperty().getName()))
			    			   commonInner.add(aiq.getUmlProperty().getName());
			    		   if(!commonOuter.contains(aiq.getUmlProperty().getName()))
			    			   commonOuter.add(aiq.getUmlProperty().getName());
		    	  }
		    	  // Names shared with part n get that part's first operator; commonInner was
		    	  // cleared for this n, so only this pair counts. If an attribute is shared by
		    	  // parts 0, 1 and 2, it ends up with op1, op2, op0, op2, op1: op1 and op2 from
		    	  // pairs (0,1) and (0,2), op0 below, op2 from (1,2), then op1 below for m=1.
		    	  for(String s:commonInner) {
		    		  index = cas.indexOf(new CommonAttribute(s));
		    		  CommonAttribute ca=cas.get(index);
		    		  ca.getOclOperations().add(operators2.get(0));	    		  
		    	  }
		      }
		      // After all later parts, each name that part m shares with any of them gets part m's
		      // first operator once.
		      for(String s:commonOuter) {
	    		  index = cas.indexOf(new CommonAttribute(s));
	    		   CommonAttribute ca=cas.get(index);
	    		   ca.getOclOperations().add(operators1.get(0));
	    	  }
		      }
		return cas;
	}

	/*
	 * Function to extract common attributes between two query parts
	 */
	private ArrayList<AttributeInQuery> extractCommonAttribute(ArrayList<ClassifierTuple> cTuples_1,
			ArrayList<ClassifierTuple> cTuples_2) {
		ArrayList<AttributeInQuery> temp = new ArrayList<AttributeInQuery>();
		ArrayList<AttributeInQuery> result = new ArrayList<AttributeInQuery>();
		// Tuples are compared when their class names match or, failing that, once for each
		// superclass name they both list; the contains check keeps repeats out as judged by
		// AttributeInQuery.equals.
		for(ClassifierTuple ct_1:cTuples_1 ){
			for(ClassifierTuple ct_2:cTuples_2){
				if(ct_1.getClassName().equals(ct_2.getClassName())){
					temp=compareProperties(ct_1,ct_2);
					for(AttributeInQuery aiq:temp)
						if(!result.contains(aiq))
							{result.add(aiq);
							}
					
				}
				else{
					for (String superClass:ct_1.getSuperClassesNames()){
						if(ct_2.getSuperClassesNames().contains(superClass)){
							temp = compareProperties(ct_1,ct_2);
							for(AttributeInQuery aiq:temp)
								if(!result.contains(aiq))
									{result.add(aiq);
									}
						
						}
					}
					
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Function to compare properties used in query in two classes.
	 * It collects the properties used in query that have the same name in both classes,
	 * adding the entry from each class.
	 * @param ct_1
	 * @param ct_2
	 */
	public ArrayList<AttributeInQuery> compareProperties(ClassifierTuple ct_1,ClassifierTuple ct_2)
	{
		ArrayList<AttributeInQuery> result = new ArrayList<AttributeInQuery>();
		
		ArrayList<AttributeInQuery> auiqCt_1 = ct_1.getTargetClass().getUmlPropertiesUsedInQuery();
		ArrayList<AttributeInQuery> auiqCt_2 = ct_2.getTargetClass().getUmlPropertiesUsedInQuery();
		// If either class uses no properties in the query, an empty list comes back. A name found
		// k times on one side and j times on the other adds 2·k·j entries.
		if(auiqCt_1.isEmpty() || auiqCt_2.isEmpty())
			return result;
		for(AttributeInQuery aiq_1:auiqCt_1){
			for(AttributeInQuery aiq_2:auiqCt_2){
				if(aiq_1.getUmlProperty().getName().equals(aiq_2.getUmlProperty().getName())){
					result.add(aiq_1);
					result.add(aiq_2);
				}
			}
		}
		return result;
	}

}
