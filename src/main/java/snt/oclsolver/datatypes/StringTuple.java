/*
 * Describes one string attribute by name and type string and makes the StringValueTuple objects
 * holding each object's text for it; createValueTuple() starts with an empty string and
 * createValueTuple(Object) takes a given String. It has no bounds. The string and table methods
 * find the StringValueTuple whose property name matches this one ignoring case and advance the
 * shared row cursor ODGGUI.j.
 */
package snt.oclsolver.datatypes;

import java.util.ArrayList;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * This class defines an StringTuple that is included in 
 * the classTuples of attributeTuple
 *
 */
public class StringTuple extends PrimitiveTuple {

	private String attributeName; 
	private String type; 
	private int increaseCheck = 0; 

	public StringTuple(String attributeName, String type) {
		super();
		this.attributeName = attributeName;
		this.type = type;
	}

	public StringTuple() {
		super();
	}

	public String getRoleeName() {
		return attributeName;
	}

	public String getType() {
		return type;
	}



	@Override
	public boolean equals(Object obj) {
		// Equality is by name ignoring case only; the argument's name must be set.
		if(obj instanceof StringTuple)
		{
			StringTuple tmp = (StringTuple)obj; 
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
		StringValueTuple ivt  = new StringValueTuple(this);
		return ivt;
	}

	public void initializeValueTuples(){
		createValueTuple();
	}

	/**
	 * An object with no matching string value leaves its bracket as "[name=" with no closing "],".
	 */
	public String getObjectValuesToString(ArrayList<ClassifierValueTuple> cvts,String attName){
		String toPrint = "ObjectValuesList: ";
		for(int i=0; i < cvts.size(); i++){

			toPrint += "["+ cvts.get(i).getObjectName()+"=";
			for(ValueTuple vt : cvts.get(i).getAttributeValues()){

				if(vt instanceof StringValueTuple){
					if(vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(attName)){
						StringValueTuple ivt = (StringValueTuple) vt;
						toPrint += ivt.getValue() +"],";
					}
				}
			}
		}
		return toPrint;
	}
	
	/**
	 * Fills column 4 with the matching text and blanks columns 0, 2 and 3 on every row after the
	 * first object's.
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
				if(vt instanceof StringValueTuple){
					if(vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(this.getRoleeName())){
						StringValueTuple ivt = (StringValueTuple) vt;
						//column 4
						rows[ODGGUI.j][4]=ivt.getValue();
					}
				}
			}
			if(k!=0){
				rows[ODGGUI.j][0]="";
				rows[ODGGUI.j][3]="";
				rows[ODGGUI.j][2]="";
			}
			ODGGUI.j=ODGGUI.j+1;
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
		StringValueTuple ivt  = new StringValueTuple(this,value);
		return ivt;
	}

	/**
	 * Strings have no bounds, so both getters return null and callers must handle that.
	 */
	@Override
	public Integer getMin() {
		return null;
	}

	@Override
	public Integer getMax() {
		return null;
	}

	/**
	 * Bounds are ignored for strings, so both setters do nothing.
	 */
	@Override
	public void setMin(int min) {
		
	}

	@Override
	public void setMax(int max) {
		
	}
	
	

}
