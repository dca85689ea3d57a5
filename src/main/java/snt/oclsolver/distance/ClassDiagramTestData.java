package snt.oclsolver.distance;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.LiteralUnlimitedNatural;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.ValueSpecification;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.eocl.EclipseOCLWrapper;
import snt.oclsolver.queryparser.QueryParser;
import snt.oclsolver.tuples.AssociationTuple;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ObjectFactory;
import snt.oclsolver.util.TestUtil;

/**
 * This class creates an object that is single instance for all the other nodes
 * of the tree This will hold the UML model and the EOCL model and also the
 * methods for creating those models
 */
public class ClassDiagramTestData {

	/**
	 * Null means no filtering, so every class in the diagram becomes a classifier and every link
	 * is inserted.
	 */
	private ArrayList<String> targetQueryClasses;

	/**
	 * @return the targetQueryClasses
	 */
	public ArrayList<String> getTargetQueryClasses() {
		return targetQueryClasses;
	}

	/**
	 * @param targetQueryClasses
	 *            the targetQueryClasses to set
	 */
	public void setTargetQueryClasses(ArrayList<String> targetQueryClasses) {
		this.targetQueryClasses = targetQueryClasses;
	}

	private static Logger logger = LogManager.getLogger();
	// these two files hold the class and object data
	public static String fileName_ClassDiagram = "evaldata/ClassData.txt";
	public static String fileName_ObjDiagram = "evaldata/ObjectData.txt";
	public static String umlFileURI;
	public static boolean isModelLoaded = false;
	public static boolean isReinitialization = false;
	
	ArrayList<ClassifierTuple> classifiers = new ArrayList<ClassifierTuple>();
    private HashMap<String,ArrayList<ClassifierTuple>> classifierMap = new HashMap<String,ArrayList<ClassifierTuple>>();

    public HashMap<String,ArrayList<ClassifierTuple>> getClassifierMap (){
    return classifierMap;
    }

    /**
     * Groups tuples by class name and creates the list on first use; a tuple already in the list
     * is not added again.
     */
    public void addClassifier(String classifierName , ClassifierTuple ct){
        ArrayList<ClassifierTuple> cTuples = classifierMap.get(classifierName);
        if(cTuples == null){
        cTuples = new  ArrayList<ClassifierTuple>();
        cTuples.add(ct);
        classifierMap.put(classifierName , cTuples);
    }else{
        if(!cTuples.contains(ct)){
        cTuples.add(ct);
        classifierMap.put(classifierName , cTuples);
            }
        }
    }

    /**
     * Returns a copy of the list held in the map for classifierName, with the tuples of every
     * stored class that has classifierName as a superclass (ignoring case) appended to it; the
     * stored list is left as it is. Every map key must name a class in getClassDiagram(), or the
     * lookup below fails.
     */
    public ArrayList<ClassifierTuple> getClassifier(String classifierName){
    ArrayList<ClassifierTuple> cTuples = classifierMap.get(classifierName) == null ? null : new ArrayList<ClassifierTuple>(classifierMap.get(classifierName));
    Iterator it = classifierMap.entrySet().iterator();
    while(it.hasNext()){
    Map.Entry<String,ArrayList<ClassifierTuple>> pairs = (Map.Entry)it.next();
    String cName = pairs.getKey(); 
    ArrayList<ClassifierTuple> cts = pairs.getValue();
    ArrayList<SimpleClass> allClasses = getInstance().getClassDiagram();
    // if any subclass is included then cname should equal to superclass
    int index2 = allClasses.indexOf(new SimpleClass(cName));
    SimpleClass targetSimpleClass = allClasses.get(index2);
    org.eclipse.uml2.uml.Class tc = targetSimpleClass.getUmlClass();
    EList<org.eclipse.uml2.uml.Class> SuperClasses = tc.getSuperClasses();

        if (SuperClasses != null || SuperClasses.size() > 0) {
            for (org.eclipse.uml2.uml.Class SuperClass : SuperClasses) {
                // add to list
                if (SuperClass.getName().equalsIgnoreCase(classifierName)) {
                    cTuples.addAll(cts);
                } else {
                    boolean chk = chkSuperClass(SuperClass, classifierName);
                    // add to list if cond is true
                    if (chk) {
                        cTuples.addAll(cts);                    
                    }
                }
            }
        }        	   
    }
    return cTuples;
    }
    
    /**
     * Recursively compares classifierName, ignoring case, against the superclasses of targetClass
     * and their ancestors.
     */
    public boolean chkSuperClass(org.eclipse.uml2.uml.Class targetClass, String classifierName) {
    	boolean res = false;
    	EList<org.eclipse.uml2.uml.Class> SuperClasses = targetClass.getSuperClasses();

        if (SuperClasses != null || SuperClasses.size() > 0) {
            for (org.eclipse.uml2.uml.Class SuperClass : SuperClasses) {
                // add to list
                if (SuperClass.getName().equalsIgnoreCase(classifierName)) {
                    res = true;
                } else {
                	res = res || chkSuperClass(SuperClass, classifierName);
                }
            }
            return res;
        } 
        return res;
    }
    
      /**
       * Clearing isModelLoaded makes the next getInstance() build a fresh instance; the old
       * instance's class diagram is closed in the evaluator.
       */
      private void reInit() {
        isModelLoaded = false;

        if (classifierMap == null) {
            classifierMap = new HashMap<String, ArrayList<ClassifierTuple>>();
        } else {
            classifierMap.clear();
        }

        if (data != null) {
            data.getIEOSWrapper().closeClassDiagram();
        }
    }

    /**
     * An empty filePath throws, because the first character is read.
     */
    public void reset(String filePath) {
    	File f = new File(filePath);
    	char[] fpath = filePath.toCharArray();
    	//This condition is true for linux only if the file path does not start with forward slash
    	// TODO: check for windows
    	if(fpath[0] != '/' && f.isAbsolute()==false)
    		umlFileURI = "/" + filePath;
    	else
    		umlFileURI = filePath;
    	//Initiate the static classes which holds some of the important elements of the model
    	QueryParser.intit();
    	ObjectFactory.getInstance().init();
    	reInit();
    }
    
    public void setFileNames(String fileName_CD, String fileName_OD) {
    	fileName_ClassDiagram = fileName_CD;
    	fileName_ObjDiagram = fileName_OD;
    }
    
	private ArrayList<SimpleClass> classDiagram = null;
	private ArrayList<String> links = new ArrayList<String>();
	private ArrayList<String> objAttributes = new ArrayList<String>();
	private ArrayList<String> classAttributeList = null;
	private ArrayList<AssociationTuple> associations = null;
	private HashMap<String, ArrayList<EnumerationLiteral>> EnumeratonMap;

	/**
	 * The evaluator is built from whatever the static umlFileURI holds at this moment, so reset()
	 * must run before the instance is created.
	 */
	ClassDiagramTestData()
	{
		classDiagram = new ArrayList<SimpleClass>();
		ieos = new EclipseOCLWrapper(umlFileURI);
		associations = new ArrayList<AssociationTuple>();
		EnumeratonMap = new HashMap<>();
		isModelLoaded = true;
	}

	public ArrayList<AssociationTuple> getAssociations(){
		return associations;
	}
	
	public HashMap<String, ArrayList<EnumerationLiteral>> getEMap(){
		return EnumeratonMap;
	}

	/**
	 * Order matters: classifiers and object values are read from the files, then the objects are
	 * inserted into the evaluator, and only then the links between them.
	 */
	public void initClassesAndEOCL() {
		createClassifierUsingFiles();
		populateEOCLusingClassifiers();
		insertLinks();
	}


	/**
	 * Each line is split on '#', and the token after each LINK token describes a link. Any read or
	 * parse error is logged and ends reading, so later lines are skipped.
	 */
	public void insertLinks(){
		try {
			// Open the object diagram file
			FileInputStream f_object = new FileInputStream(fileName_ObjDiagram);

			// Get the object of DataInputStream
			DataInputStream in1 = new DataInputStream(f_object);
			BufferedReader o_br = new BufferedReader(new InputStreamReader(in1));
			String strLine = null, tmp;


			while ((strLine = o_br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(strLine, "#");
				while (st.hasMoreElements()) {
					tmp = st.nextElement().toString();
					if (tmp.equals("LINK")) {
						populateLink(st);
					}
				}
			}

			in1.close();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	private static ClassDiagramTestData data = null;

	/**
	 * Lazy singleton without synchronization. It is replaced whenever isModelLoaded has been
	 * cleared.
	 */
	public static ClassDiagramTestData getInstance(){
		if (data == null || !isModelLoaded) {
			data = new ClassDiagramTestData();
		}
		return data;
	}
	
	public void initClassAttributeList() {
		classAttributeList = null;
	}
	public ArrayList<String> getClassAttributeList(String query) {
		classAttributeList =  QueryParser.getCLASSandATTRIBUTElistInQuery(query);
		return classAttributeList;
	}



	public IEvaluatorWrapper getDefaultIEOSObjectUsingFiles() {

		// Uses the static instance, so getInstance() must have run first.
		IEvaluatorWrapper ieos = data.getIEOSWrapper();
		ieos.changeToParsing();
		try {
			ieos.closeObjectDiagram();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
		return ieos;
	}
	
	public ClassDiagramTestData getDefaultObject() {

		IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getIEOSWrapper();
		ieos.changeToParsing();
		
		if(!isModelLoaded)
		{
			createClassifierUsingFiles();
		}
		
		try {
			ieos.closeObjectDiagram();

		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
		return ClassDiagramTestData.getInstance();
	}
	
	public void createClassifierUsingFiles()
	{
		//Don't put this at last moment as EOCL has to be called after this has been initialized
		classifierMap.clear();
		links.clear();
		classDiagram = new ArrayList<SimpleClass>();
		classifiers = new ArrayList<ClassifierTuple>();
		// Problem.tempTuples is kept only while isReinitialization is set.
		if(!isReinitialization)
		{
			Problem.tempTuples.clear();
		}
		ObjectFactory.getInstance().getLinks().clear();
		ObjectFactory.getInstance().getObjTuples().clear();
		
		fillClassifier(fileName_ClassDiagram);
		int classCount = classDiagram.size();
		ObjectFactory ins = new ObjectFactory();
		// Object values from the object diagram file are filled into the classifiers just built
		// from the class diagram.
		classifiers = ins.fillClassifierValues(fileName_ObjDiagram, classCount, classifiers);
	}

	/**
	 * Parses one link token of the form class:instance$role%class:instance$role. For example,
	 * "Employee:e1$boss%Dept:d1$staff" gives insertLink("Employee", "e1", "boss", "staff", "d1",
	 * "Dept"). Index 0 of each colon split is the class, and the odd indices 1, 3, ... are
	 * instances. Every end-1 instance is linked to every end-2 instance, so 2 by 3 instances give
	 * 6 links. A missing '%' or '$' throws.
	 */
	private void populateLink(StringTokenizer st) {
		String t = st.nextElement().toString();
		
		String[] percentageSplit = t.split("%");

		// 0th index as there should only be single dollar sign
		String[] dollorSplitEnd1 = percentageSplit[0].split("[$]");
		// first index
		String[] dollorSplitEnd2 = percentageSplit[1].split("[$]");

		// Temp End Points
		String[] colonSplitEnd1 = dollorSplitEnd1[0].split(":");
		String[] colonSplitEnd2 = dollorSplitEnd2[0].split(":");

		for (int i = 1; i < colonSplitEnd1.length; i = i + 2) {
			for (int j = 1; j < colonSplitEnd2.length; j = j + 2) {
				if(targetQueryClasses == null || //This means there is no optimization and complete class diagram is mapped to object data
						(targetQueryClasses.contains(colonSplitEnd1[0]) && targetQueryClasses.contains(colonSplitEnd2[0]))) 
				{
					// Every instance should have an class, eg: e3:Employee
					ieos.insertLink(colonSplitEnd1[0],// className1
							colonSplitEnd1[i],// insanceName1
							dollorSplitEnd1[1],// className1 dependant Role
							dollorSplitEnd2[1],// className2 dependant Role
							colonSplitEnd2[j],// insanceName2
							colonSplitEnd2[0]);// className2
				}

			}

		}
	}
	
		/**
		 * For an association end, no upper value gives "1" and an unlimited-natural value gives
		 * "*" when unlimited and its number otherwise. Any other value is logged and the link
		 * scan below is used instead.
		 */
		public String getMultiplicityConstraintOnClass(
			SimpleClass targetClass, Property prop) {
				
		if(prop!= null){
			if(prop.getAssociation()!=null)
			{
				ValueSpecification upper = prop.getUpperValue();
				if(upper == null)
					return "1";
				else if(upper instanceof LiteralUnlimitedNatural)
					return upper.unlimitedValue() == LiteralUnlimitedNatural.UNLIMITED ? "*" : String.valueOf(upper.unlimitedValue());
				else
					logger.error(" Error in getMultiplicityConstraint :: -- up " + upper);
			}
		}
		

		String className = targetClass.getClassName();
		String constraint = null, c_temp;
		// Link entries are comma-separated, with the end class names in fields 0 and 3. Field 4 is
		// used when the class is end 0, and field 5 when it is end 3. The largest bound wins and
		// the scan stops at the first "*". The result is null if the class is in no link.
		for (int i = 0; i < links.size(); i++) {
			String[] l_temps = links.get(i).split(",");
			c_temp = null;
			if (l_temps[0].equals(className))
				c_temp = l_temps[4];
			else if (l_temps[3].equals(className))
				c_temp = l_temps[5];

			if (c_temp != null) {
				if (constraint == null)
					constraint = c_temp;
				else if (c_temp.contains("*"))
					constraint = c_temp;
				else if (getCardinality(constraint) < getCardinality(c_temp))
					constraint = c_temp;
			}

			if (constraint != null && constraint.contains("*"))
				break;
		}

		return constraint;

	}
	
	/**
	 * This is only reached with strings that contain no "*". A single character is parsed
	 * directly, so "3" gives 3. For length 4 or more, the text two characters past the first '.'
	 * is used, so "0..5" gives 5 and "1..10" gives 10. Lengths 2 and 3 give -1.
	 */
	private int getCardinality(String multiplicityConstraint) {
		String c_temp = multiplicityConstraint;
		if (c_temp.length() == 1)
			return Integer.parseInt(c_temp);
		else if (c_temp.length() >= 4) {
			int firstDotIndex = c_temp.indexOf(".");
			firstDotIndex += 2;
			String sub2 = c_temp.substring(firstDotIndex, c_temp.length());
			return Integer.parseInt(sub2);
		} else
			return -1;
	}

	/**
	 * The query is parsed only when classAttributeList is unset; initClassAttributeList() forces a
	 * fresh parse. A null qv skips the updates.
	 */
	public IEvaluatorWrapper updateObjectDiagram(ArrayList<ClassifierTuple> qv, String query) throws Exception {
		if(classAttributeList==null)
			classAttributeList =  QueryParser.getCLASSandATTRIBUTElistInQuery(query);
		//this is just for empty obj or empty collection operation
		//all the variable inserted in this list
		if(qv != null){
			for(int j = 0; j < qv.size(); j++){
				ClassifierTuple cv = qv.get(j);
				cv.updateEOCL(ieos);
			}
		}
		
		return ieos;
	}
	
	public void fillClassifier(String fileName_CD) {

		//Returns the class diagram from the UML model
				//Puts all the links of the class diagram in an UML associations object which is used in the chromosome
				//The figure out all the associations involved in the the query and give a high weight to them

		ArrayList[] returnList = ieos.populateClassDiagram(
				fileName_CD, classDiagram, links);

				// populateClassDiagram returns the links at index 0 and the classes at index 1;
				// both replace the current fields.
				links = returnList[0];
		classDiagram = returnList[1];
		
		for (int i = 0; i < classDiagram.size(); i++) {
			SimpleClass targetSimpleClass = classDiagram.get(i);
				if(targetQueryClasses == null || targetQueryClasses.contains(targetSimpleClass.getClassName()))
				{
					ClassifierTuple classifierTuple = new ClassifierTuple(targetSimpleClass);
					classifierTuple.setIsAbstract(targetSimpleClass.isAbstract());
					ArrayList<String> Attributes = targetSimpleClass.getAttributeNames();
					for (int j = 0; j < Attributes.size(); j++) {
						classifierTuple.addPropertyTuple(Attributes.get(j));
					}
					getInstance().addClassifier(classifierTuple.getClassName(), classifierTuple);
					classifiers.add(classifierTuple);
				}
		}
	  
		
	}
	
	/**
	 * Inserts each object not yet marked inserted, unless the evaluator already holds that name
	 * for the class. Only inserted objects are marked, so repeated calls add no duplicates. If the
	 * name lookup throws, the list stays empty and the object is inserted.
	 */
	public void populateEOCLusingClassifiers(){	
                Iterator it = classifierMap.entrySet().iterator();
                while(it.hasNext()){
                Map.Entry<String,ArrayList<ClassifierTuple>> pairs = (Map.Entry)it.next();
                ArrayList<ClassifierTuple> cts = pairs.getValue();
                for(ClassifierTuple ct : cts){
                ArrayList<ClassifierValueTuple> ctTuples = ct.getObjectTuples();
                for (ClassifierValueTuple cvt : ctTuples) {
                        if (!cvt.getInserted()) {
                                Vector<String> objectsOfClass = new Vector<String>();
                                try {
                                        objectsOfClass = ieos.getObjectNamesOfAClass(ct.getClassName());
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                                if (!objectsOfClass.contains(cvt.getObjectName())) {
                                        ieos.insertObject(ct.getClassName(), cvt.getObjectName());
                                        cvt.setInserted(true);
                                }

                        }
                }
                }
                }
                if(logger.isDebugEnabled())
                {
                        logger.debug("Status after CDT::populateEOCLUsingClassifiers");
                        TestUtil.printAllClassifierValueTuples();
                }
    }
	
	/**
	 * With add, creates noOfInstances objects numbered from instanceNumber+1; for example
	 * Employee, 3, 2 gives employee4 and employee5. Each new object is linked to every existing
	 * object at the other end of each link entry naming the class, and each attribute listed for
	 * the class in objAttributes is set to "0". Without add, deletes |noOfInstances| objects
	 * counting down from instanceNumber, so 5, -2 deletes employee5 and employee4.
	 */
	public void createMoreObjects(String className, int instanceNumber, int noOfInstances, boolean add){
		if(add){
			instanceNumber++;
			for(int i = 0; i< noOfInstances; i++,instanceNumber++){
				String instanceName = String.valueOf(className.toLowerCase()) + instanceNumber;
				ieos.insertObject(className, instanceName);
				
				for(int j=0;j<links.size();j++)
				{
					String temp = links.get(j);
					String[] tempSplit = temp.split(",");
					if(tempSplit[0].equals(className))
					{
						try {
							Vector<String> linkInstances = ieos.getObjectNamesOfAClass(tempSplit[3]);
							for(int k=0;k<linkInstances.size();k++)
							{
								ieos.insertLink(tempSplit[0], 
										instanceName, tempSplit[1], tempSplit[2], linkInstances.get(k), tempSplit[3]);					
							}
						} catch (Exception e) {
							
							logger.error(e);
							e.printStackTrace();
						}
					}
					else if(tempSplit[3].equals(className))
					{
						
						try {
							Vector<String> linkInstances = ieos.getObjectNamesOfAClass(tempSplit[0]);
							for(int k=0;k<linkInstances.size();k++)
							{
								ieos.insertLink(tempSplit[0], linkInstances.get(k), tempSplit[1], tempSplit[2], instanceName, tempSplit[3]);					
							}
						} catch (Exception e) {
							
							logger.error(e);
							e.printStackTrace();
						}
					}
				}
				
				for(int j=0;j<objAttributes.size();j++)
				{
					String temp = objAttributes.get(j);
					String[] tempSplit = temp.split(",");
					if(tempSplit[0].equals(className))
					{
						try {
							ieos.insertValue(tempSplit[0], tempSplit[1], instanceName, "0");
						} catch (Exception e) {
							
							logger.error(e);
							e.printStackTrace();
						}
					}
				}
				
				
			}
		}
		else
		{
			if(noOfInstances<0)
				noOfInstances*=-1;
			
			for(int i = 0; i< noOfInstances; i++,instanceNumber--){
				String instanceName = String.valueOf(className.toLowerCase()) + instanceNumber;
				//TODO: the deleted object might be connected to even not affected objects
				//So, they should also get updated
				ieos.deleteObject(className, instanceName);
			}
		}
	}
	
	public IEvaluatorWrapper getIEOSWrapper() {
		return ieos;
	
	}
	
	public ArrayList<SimpleClass> getClassDiagram() {
		return classDiagram;
	}
	
	public ArrayList<ClassifierTuple> getClassifiers() { 
		return classifiers; 
	}

	private IEvaluatorWrapper ieos;



	/**
	 * True whenever an instance was ever created, even after isModelLoaded has been cleared.
	 */
	public static boolean instanceExists() {
		if(data == null)
		{
			return false;
		}
			return true;
	}

	public void removelinks() {
		ieos.removeLinks();
		
	}
}
