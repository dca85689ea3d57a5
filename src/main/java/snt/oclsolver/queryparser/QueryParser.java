package snt.oclsolver.queryparser;

import java.util.ArrayList;

import snt.oclsolver.IEvaluatorWrapper;
import snt.oclsolver.QueryClass;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ObjectInQueryOperations;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.QueryType;

/**
 * Query results are kept in static fields, so they are shared across the whole process. Call intit
 * whenever a new OCL query is loaded, or stale results from the previous query are returned.
 */
public class QueryParser {
	
	/**
	 * -1 means the count has not been computed yet.
	 */
	public static int NumberOfAttributesInQuery=-1;//Number of attributes in Query
	private static ArrayList<String> CLASSandATTRIBUTElist = null; // Classes and Attributes used in Query.
	private static ArrayList<QueryType> OPERATORSInQuery = null; // Operators used in Query.
	private static ArrayList<String> RELATIONALOPERATORSInQuery = null; // Relational operators used in Query.
	private static ArrayList<Object> CONSTANTSInQuery = null; // Constants used in Query.
	private static boolean innerRopChk = false;
	/**
	 * getRELATIONALOPERATORSInQuery()
	 * 
	 * Returns : ArrayList<String> of relational operators used in Query.
	 * 
	 */
	public static ArrayList<String> getRELATIONALOPERATORSInQuery(String query) {
		// The result is cached after the first call, and later calls ignore their query argument
		// until intit resets the field.
		if (RELATIONALOPERATORSInQuery == null){
			innerRopChk = false;
			ClassDiagramTestData cdtd = ClassDiagramTestData.getInstance();
			IEvaluatorWrapper ieos = cdtd.getDefaultIEOSObjectUsingFiles();
			
			RELATIONALOPERATORSInQuery = ieos.traverseTreeForRELATIONALOPERATORSInQuery(query, innerRopChk);
		}
		
	
		return RELATIONALOPERATORSInQuery;

	}
	/**
	 * intit()
	 * 
	 * initialise the static variables when a new OCL is loaded
	 */
	public static void intit()
	{
		// Resetting to -1 and null makes the cached getters recompute for the next query.
		NumberOfAttributesInQuery=-1;//Number of attributes in Query
		CLASSandATTRIBUTElist = null; // Classes and Attributes used in Query.
		OPERATORSInQuery = null; // Operators used in Query.
		RELATIONALOPERATORSInQuery = null; // Relational operators used in Query.
		CONSTANTSInQuery = null; // Constants used in Query.
	}

	/**
	 * getNumberOfATTRIBUTESInQuery()
	 * 
	 * Returns : Number of attributes used in Query.
	 * 
	 */
	public static int getNumberOfATTRIBUTESInQuery(String query) {
		// The count is cached. For example, a first list of 3 entries fixes the result at 3 until
		// intit runs.
		if (NumberOfAttributesInQuery==-1)
		{
	    ArrayList<String> list =getCLASSandATTRIBUTElistInQuery(query);
		NumberOfAttributesInQuery = list.size();
		}
		return NumberOfAttributesInQuery;
	}

	/**
	 * getCLASSandATTRIBUTElistInQueryAsQueryClasses()
	 * 
	 * Returns : List of Classes and Attributes used in Query.
	 * 
	 */
   
	public static ArrayList<QueryClass> getCLASSandATTRIBUTElistInQueryAsQueryClasses(String query) {
		IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getDefaultIEOSObjectUsingFiles();
		return ieos.traverseTreeForCLASSandATTRIBUTEInQueryAsQueryClass(query);
	}
	/**
	 * getObjOps()
	 * 
	 * Returns : List of object operations used in Query.
	 * 
	 */
	public static ArrayList<ObjectInQueryOperations> getObjOps(String query)
	{
		IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getDefaultIEOSObjectUsingFiles();
		return ieos.getObjOpsInQuery(query);
	}

   
	public static ArrayList<String> getCLASSandATTRIBUTElistInQuery(String query) {
		
		//use IEvaluatorWrapper.traverseTreeForCLASSandATTRIBUTEInQuery()
		IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getDefaultIEOSObjectUsingFiles();
		// This always re-traverses and overwrites the static list, and it never returns a cached
		// value.
		CLASSandATTRIBUTElist  = ieos.traverseTreeForCLASSandATTRIBUTEInQuery(query);
    	return CLASSandATTRIBUTElist;
	}

	/**
	 * getOPERATORSInQuerypart(String query)
	 * 
	 * Returns : List of Operators used in a Query.
	 * 
	 */
	public static ArrayList<QueryType> getOPERATORSInQuerypart(String query) {
		// The new list is replaced by the traversal result. Unlike getOPERATORSInQuery, nothing is
		// cached here.
		ArrayList<QueryType> array = new ArrayList<QueryType>();
		IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getDefaultIEOSObjectUsingFiles();
		array = ieos.traverseTreeForOPERATORSInQuery(query);
		
		return  array ;
	}

	/**
	 * getOPERATORSInQuery()
	 * 
	 * Returns : List of Operators used in Query.
	 * 
	 */
	public static ArrayList<QueryType> getOPERATORSInQuery(String query)
	{
		// Operators are recomputed on every call while Problem.sameClassChk is set; otherwise they
		// are computed once and cached.
		if (OPERATORSInQuery == null || Problem.sameClassChk)
		{
			IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getDefaultIEOSObjectUsingFiles();
			OPERATORSInQuery = ieos.traverseTreeForOPERATORSInQuery(query);
		}
		return OPERATORSInQuery;
	}

	/**
	 * getCONSTANTSInQuery()
	 * 
	 * Returns : List of Constants used in Query.
	 * 
	 */
	public static ArrayList<Object> getCONSTANTSInQuery(String query)
	{
		IEvaluatorWrapper ieos = ClassDiagramTestData.getInstance().getDefaultIEOSObjectUsingFiles();
		// Constants are recomputed on every call, overwriting the static field.
		CONSTANTSInQuery = ieos.populateConstantsInQuery(query, 0);
		return CONSTANTSInQuery;
	}

	
}
