package snt.oclsolver.driver;

/**
 * Names the class-data and object-data files that a problem is built from. ObjScriptGenerator
 * writes them from a .uml model.
 */
public class FinalDriver {

	/**
	 * Both paths are relative to the working folder.
	 */
	private String classDiag = "evaldata/ClassData.txt";
	private String objDiag = "evaldata/ObjectData.txt";

	public FinalDriver() {
	}

	public String getclassDiag() {
		return classDiag;
	}

	public String getObjDiag() {
		return objDiag;
	}
}
