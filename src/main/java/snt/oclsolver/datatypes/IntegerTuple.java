/*
 * Describes one integer attribute of a class (name, type string, bounds, default value and
 * read-only flag) and makes the IntegerValueTuple objects that hold each object's value for it.
 * createValueTuple() starts a value at defaultValue with this tuple's read-only flag, while
 * createValueTuple(Object) takes a given Integer and is never read-only. The string and table
 * methods walk a ClassifierTuple's objects, find the IntegerValueTuple whose property name matches
 * this one ignoring case, and write it out, moving the static row cursor ODGGUI.j that the other
 * tuple types share.
 */
package snt.oclsolver.datatypes;

import java.util.ArrayList;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * This class defines an IntegerTuple that is included in 
 * the classTuples of attributeTuple
 *
 */
public class IntegerTuple extends PrimitiveTuple {

	private int min; 
	private int max; 
	private String attributeName; 
	private String type; 
	private int increaseCheck = 0; 
	private int defaultValue;
	private boolean isReadOnly;
	
	/**
	 * The argument order puts max before min.
	 */
	public IntegerTuple(String attributeName, int max, int min,
			String type, int dfVal, boolean readOnly) {
		super();
		this.attributeName = attributeName;
		this.max = max;
		this.min = min;
		this.isReadOnly = readOnly;
		this.defaultValue=dfVal;
		this.type = type;
	}

	public IntegerTuple() {
		super();
	}

	/**
	 * Return if this attribute is readOnly
	 * 
	 * @return
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * Set this attribute to be readOnly or not 
	 * 
	 * @param isReadOnly
	 */
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	/**
	 * Get the value that should be given by 
	 * default to the attribute
	 * 
	 * @return
	 */
	public int getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Set the default value
	 * 
	 * @param defaultValue
	 */
	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setMin(int min){
		this.min = min;
	}

	public void setMax(int max){
		this.max = max;
	}

	public String getRoleeName() {
		return attributeName;
	}

	public String getType() {
		return type;
	}

	public Integer getMin(){
		return min;
	}

	public Integer getMax(){
		return max;
	}

	@Override
	public boolean equals(Object obj) {
		// Two IntegerTuples are equal when their names match ignoring case; bounds, type, default
		// and read-only flag are not compared. The argument's name is dereferenced, so it must be
		// set.
		if(obj instanceof IntegerTuple)
		{
			IntegerTuple tmp = (IntegerTuple)obj; 
			if(tmp.getRoleeName().equalsIgnoreCase(attributeName))
			{
				return true; 
			}
			else
			{
				return false; 
			}
		}
		else
			return false;
	}


	public ValueTuple createValueTuple(){
		IntegerValueTuple ivt  = new IntegerValueTuple(this);
		return ivt;
	}

	public void initializeValueTuples(){
		createValueTuple();
	}

	/**
	 * Gives one bracket per object: objects o1=3 and o2=7 give "ObjectValuesList: [o1=3],[o2=7],".
	 * An object with no matching value leaves its bracket as "[o1=" with no closing "],".
	 */
	public String getObjectValuesToString(ArrayList<ClassifierValueTuple> cvts,String attName){
		String toPrint = "ObjectValuesList: ";
		for(int i=0; i < cvts.size(); i++){

			toPrint += "["+ cvts.get(i).getObjectName()+"=";
			for(ValueTuple vt : cvts.get(i).getAttributeValues()){

				if(vt instanceof IntegerValueTuple){
					if(vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(attName)){
						IntegerValueTuple ivt = (IntegerValueTuple) vt;
						toPrint += ivt.getValue() +"],";
					}
				}
			}
		}
		return toPrint;
	}

	/**
	 * Writes one row per object, starting at row ODGGUI.j: column 0 class, 1 object, 2 type, 3
	 * attribute name, 4 value. values.get(k) must belong to objects[k]. With objects a and b
	 * starting at row 5, rows 5 and 6 are filled and j ends at 7.
	 */
	public Object[][] printTuplt(ClassifierTuple temp, Object[][] rows, int size){
		//column 0
		rows[ODGGUI.j][0]=temp.getClassName();
		//column 2
		rows[ODGGUI.j][2]=this.getType();
		//column 3
		rows[ODGGUI.j][3]=this.getRoleeName();

		String objects[] = temp.getObjectName();
		ArrayList<ClassifierValueTuple> values = temp.getObjectTuples();

		for(int k=0; k<objects.length; k++)
		{
			//column 1
			rows[ODGGUI.j][1]=objects[k];

			ArrayList<ValueTuple> vts = values.get(k).getAttributeValues();
			for(ValueTuple vt : vts){
				if(vt instanceof IntegerValueTuple){
					if(vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(this.getRoleeName())){
						IntegerValueTuple ivt = (IntegerValueTuple) vt;
						//column 4
						rows[ODGGUI.j][4]=ivt.getValue();
					}
				}
			}
			// Only the first object's row shows class, type and name; later rows get empty strings
			// so the group reads as one block.
			if(k!=0){
				rows[ODGGUI.j][0]="";
				rows[ODGGUI.j][3]="";
				rows[ODGGUI.j][2]="";
			}
			ODGGUI.j=ODGGUI.j+1;

			// Stops early once the cursor passes size and leaves j at that point for the caller.
			if(ODGGUI.j>size)
			{
				return rows;
			}

		}

		return rows;
	}

	@Override
	public String toString() {

		return "" + attributeName;

	}


	@Override
	public ValueTuple createValueTuple(Object value) {
		IntegerValueTuple ivt  = new IntegerValueTuple(this,value);
		return ivt;
	}
	
}
