package snt.oclsolver.experiment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.datatypes.EnumerationValueTuple;
import snt.oclsolver.datatypes.PrimitiveValueTuple;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.FitnessCalculator;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.reader.ObjScriptGenerator;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.IPropertyTuple;
import snt.oclsolver.tuples.ValueTuple;

public class ExperimentUtil 
{
	private static Logger logger = LogManager.getLogger();
	
	/**This method clears the static collections of the Problem and FitnessCalculator classes.
	 *  
	 */
	public void resetStaticMembers()
	{
		if(Problem.tempTuples != null)
			Problem.tempTuples.clear();
		
		if(Problem.ClassToPropMap != null)
			Problem.ClassToPropMap.clear();
		
		if(Problem.criticalTuples != null)
			Problem.criticalTuples.clear();
		
		if(Problem.orderedQueryClasses != null)
			Problem.orderedQueryClasses.clear();
		
		if(Problem.queryWithConstants != null)
			Problem.queryWithConstants.clear();
		
		if(Problem.queryWithOperators != null)
			Problem.queryWithOperators.clear();
		
		if(Problem.queryWithObjOpsList != null)
			Problem.queryWithObjOpsList.clear();
		
		if(FitnessCalculator.queryVariables != null)
			FitnessCalculator.queryVariables.clear();		
	}
	
	/**This method clears the static collections of the Problem class.
	 *  
	 */
	public void resetProblemStaticMembers()
	{
		if(Problem.tempTuples != null)
			Problem.tempTuples.clear();
		
		if(Problem.ClassToPropMap != null)
			Problem.ClassToPropMap.clear();
		
		if(Problem.criticalTuples != null)
			Problem.criticalTuples.clear();
		
		if(Problem.orderedQueryClasses != null)
			Problem.orderedQueryClasses.clear();
		
		if(Problem.queryWithConstants != null)
			Problem.queryWithConstants.clear();
		
		if(Problem.queryWithOperators != null)
			Problem.queryWithOperators.clear();
		
		if(Problem.queryWithObjOpsList != null)
			Problem.queryWithObjOpsList.clear();
	}
	
	/**This method takes as parameter the path for a model file and generates
	 * the object script for it.
	 * 
	 * @param filePath - the complete path of the model file.
	 */
	public void loadModel(String filePath)
	{
		try
		{
			// Failures are only printed as a stack trace, so the caller gets no signal.
			ObjScriptGenerator driver = new ObjScriptGenerator(filePath);
			driver.generateScript();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**This method takes the result of the query from 
	 * the IEOS. 
	 * @param query - query to be verified.
	 * @return result of the verification.
	 */
	public String verifyResult(String query)
	{
		String result = "";
		ClassDiagramTestData data = ClassDiagramTestData.getInstance();
		IEvaluatorWrapper ieos = data.getIEOSWrapper();
		try 
		{
			result = ieos.query(query);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any other answer is reported as "false", including the empty string left when the query
		// throws.
		if(!result.equals("true") && !result.equals("false"))
			result = "false";
		return result;
	}
	
	public void initializeEOCL(String filePath, String query, boolean useInstanceOptimization) 
	{
		ArrayList<String> targetClasses = null;
		// Without the optimization, targetClasses stays null and is passed on as null.
		if(useInstanceOptimization)
			targetClasses = getTargetClasses(query);
		// An existing singleton is reset with the new file before being reused.
		if(ClassDiagramTestData.instanceExists())
			ClassDiagramTestData.getInstance().reset(filePath);
		
		ClassDiagramTestData cdtd= ClassDiagramTestData.getInstance();
		// These relative paths resolve against the working directory.
		cdtd.setFileNames("evaldata/ClassData.txt", "evaldata/ObjectData.txt");
		cdtd.setTargetQueryClasses(targetClasses);
		cdtd.initClassesAndEOCL();
		cdtd.removelinks();
	}
	
	private ArrayList<String> getTargetClasses(String query) 
	{
		ArrayList<String> targetClasses = new ArrayList<String>(1);
		if(query.contains("context "))
		{
			targetClasses.addAll(handleContextQuery(query));
		}
		else
		{
			targetClasses.addAll(handleSimpleQuery(query));
		}
		return targetClasses;
	}

	private ArrayList<String> handleSimpleQuery(String query) 
	{
		ArrayList<String> targetClasses = new ArrayList<String>(1);
		// The "()" is an empty regex group, so this counts occurrences of "allInstances".
		int occurance = query.split("allInstances()").length -1; //how many sub-queries (using allInstances()) are there?
		if(occurance == 1)
		{
			// Takes the text before the first '.', e.g. "Person.allInstances()->..." gives
			// "Person".
			String className = query.substring(0, query.indexOf("."));
			targetClasses.add(className);
		}
		else if(occurance > 1)
		{
			// As a regex this splits on "->".
			String[] splitQuery = query.split("()->");
			for(String q : splitQuery)
			{
				if(q.contains("allInstances"))
				{
					int index = q.indexOf(".allInstances");
					char[] chars = q.toCharArray();
					int beginIndex = 0;
					// walk back to the space preceding the class name
					for(int j=index; j>=0; j--)
					{
						if(chars[j] == ' ')
						{
							beginIndex = j;
							break;
						}
					}
					String className = q.substring(beginIndex, index).trim();
					// Each class is listed once, in order of first appearance.
					if(!targetClasses.contains(className))
						targetClasses.add(className);
				}
			}
		}
		return targetClasses;
	}

	private ArrayList<String> handleContextQuery(String query) 
	{
		ArrayList<String> targetClasses = new ArrayList<String>(1);
		// Counts "context" wherever it appears in the text, not only as a keyword.
		int occurance = query.split("context").length -1 ;
		if(occurance == 1)
		{
			// Takes the second space-separated token, e.g. "context Person inv: ..." gives
			// "Person".
			String[] splitQuery = query.split(" ");
			String className = splitQuery[1].trim();
			targetClasses.add(className);
		}
		else if(occurance > 1)
		{
			String[] splitQuery = query.split(" and context ");
			for(int i=0; i<splitQuery.length; i++)
			{
				String p = splitQuery[i];
				String[] splitPart = p.split(" ");
				// The split takes "context" off every part but the first, so those begin with the
				// class name.
				String className = splitPart[i == 0 ? 1 : 0].trim();
				targetClasses.add(className);
			}
		}
		return targetClasses;
	}

	/**This method writes a list of MC/DC constraints to a file,
	 * along with the original ocl query.
	 * 
	 * @param fileName The name of the file to which MC/DC constraints have to be written.
	 * @param mcDcConstraints the list of constraints to be written to the file.
	 * @param query the original ocl query.
	 * 
	 */
	public void writeConstraintsToFile(String fileName, ArrayList<String> mcDcConstraints, String query) 
	{		
		try 
		{
			// Overwrites any existing file, whereas writeConflictingConstraints appends.
			BufferedWriter constraintsFile = new BufferedWriter(new FileWriter(fileName));
			constraintsFile.write("Original:\n" + query+"\n");
			constraintsFile.write("Modified:\n");
			for(String constraint : mcDcConstraints)
			{
				constraintsFile.write(constraint+"\n");
			}
			constraintsFile.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void writeConflictingConstraints(String fileName, String constraint, int constraintNumber)
	{
		try 
		{
			BufferedWriter constraintsFile = new BufferedWriter(new FileWriter(fileName, true));
			constraintsFile.write(constraintNumber + ": " + constraint+"\n");
			constraintsFile.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**This method creates numbered directories dirName1..dirNameCount under the given path.
	 *
	 * @param count number of directories to be created.
	 * @param path the path at which to create the directories.
	 * @param dirName name of the directory to create.
	 */
	public void makeDirectories(int count, String path, String dirName)
	{
		for(int i=1; i<=count; i++)
		{
			// The separator is added at most once because path keeps it after the first pass.
			if(!path.endsWith(File.separator))
				path += File.separator;
			String dirPath = path+dirName+i;
			File file = new File(dirPath);
			// Existing directories are skipped silently; mkdir creates only the last level.
			if (!file.exists()) 
			{
				if (file.mkdir()) 
				{
					System.out.println("Directory "+dirName+i+" is created!");
				}
				else 
				{
					System.err.println("Failed to create directory!");
				}
			}
		}
	}
	
	/**
	 * Logs attribute values only for properties listed in the tuple's value tuples. Objects with
	 * no attribute values log just their class and object name.
	 */
	public void printOutputTuples(Problem p) 
	{
		ArrayList<ClassifierTuple> queryVariables = p.getQueryVariables();
		for(ClassifierTuple ct : queryVariables)
		{
			ArrayList<ClassifierValueTuple> cvts = ct.getObjectTuples();
			ArrayList<IPropertyTuple> propTup = ct.getValueTuples();
			for(ClassifierValueTuple cvt : cvts)
			{
				ArrayList<ValueTuple> vts = cvt.getAttributeValues();
				if(vts.size() == 0)
				{
					Object Class = ct.getClassName();
					Object obj = cvt.getObjectName();
					logger.info(Class + " ");
					logger.info(obj + " " + "\n");
				}
				for(ValueTuple vt : vts)
				{
					if(vt instanceof PrimitiveValueTuple)					
					{
						if(propTup.contains(vt.getRelatedProperty()))
						{
							Object val;
							PrimitiveValueTuple ivt = (PrimitiveValueTuple) vt;
							// The enum case is checked inside the primitive branch and logs the
							// literal's qualified name.
							if(ivt instanceof EnumerationValueTuple)
								val = ((EnumerationLiteral)ivt.getValue()).getQualifiedName();
							else
								val = ivt.getValue();
							Object attribute = ivt.getRelatedProperty().getRoleeName();
							Object type = ivt.getRelatedProperty().getType();
							Object obj = cvt.getObjectName();
							Object Class = ct.getClassName();
							logger.info(Class + " ");
							logger.info(obj + " "  );
							logger.info(type + " "  );
							logger.info(attribute + " "  );
							logger.info(val  + " "  );
							logger.info("\n");
						}
					}
					else
					{
						if(propTup.contains(vt.getRelatedProperty()))
						{
							// Every value that is not primitive is treated as an object reference
							// and logged by object name.
							ClassifierValueTuple ivt = (ClassifierValueTuple) vt;
							Object val = ivt.getObjectName();
							Object attribute = ivt.getRelatedProperty().getRoleeName();
							Object type = ivt.getRelatedProperty().getType();
							Object obj = cvt.getObjectName();
							Object Class = ct.getClassName();
							logger.info(Class + " ");
							logger.info(obj + " "); 
							logger.info(type + " "  );
							logger.info(attribute + " "  );
							logger.info(val  + " "  );
							logger.info("\n");
						}
					}
				}
			}
			logger.info("\n");
		}
	}
	
	
}
