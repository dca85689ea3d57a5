/*
 * Describes one real-valued attribute (name, type string, integer bounds) and makes the
 * RealValueTuple objects holding each object's value for it. createValueTuple() starts a value at
 * 0, and createValueTuple(Object) takes a given Double. The string and table methods mirror the
 * integer version: they find the RealValueTuple whose property name matches this one ignoring case
 * and advance the shared row cursor ODGGUI.j.
 */
package snt.oclsolver.datatypes;

import java.util.ArrayList;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * This class defines an RealTuple that is included in 
 * the classTuples of attributeTuple
 *
 */
public class RealTuple extends PrimitiveTuple {

	/**
	 * The bounds are Integer, so getMin and getMax return null for a tuple made with the
	 * no-argument constructor.
	 */
	private Integer min; 
	private Integer max; 
	private String attributeName; 
	private String type; 
	private int increaseCheck = 0; 
	
	/**
	 * The argument order puts max before min.
	 */
	public RealTuple(String attributeName, int max, int min,
			 String type) {
		super();
		this.attributeName = attributeName;
		this.max = max;
		this.min = min;
		this.type = type;
	}

	public RealTuple() {
		super();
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
		// Equality is by name ignoring case only; type and bounds are not compared.
		if(obj instanceof RealTuple)
		{
			RealTuple tmp = (RealTuple)obj; 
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
		RealValueTuple ivt  = new RealValueTuple(this);
		return ivt;
	}

	public void initializeValueTuples(){
		createValueTuple();
	}

	/**
	 * An object with no matching real value leaves its bracket as "[name=" with no closing "],".
	 */
	public String getObjectValuesToString(ArrayList<ClassifierValueTuple> cvts,String attName){
		String toPrint = "ObjectValuesList: ";
		for(int i=0; i < cvts.size(); i++){

			toPrint += "["+ cvts.get(i).getObjectName()+"=";
			for(ValueTuple vt : cvts.get(i).getAttributeValues()){

				if(vt instanceof RealValueTuple){
					if(vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(attName)){
						RealValueTuple ivt = (RealValueTuple) vt;
						toPrint += ivt.getValue() +"],";
					}
				}
			}
		}
		return toPrint;
	}
	
	/**
	 * Same row layout as the integer table: column 0 class, 1 object, 2 type, 3 name, 4 value.
	 * Rows after the first get blanks in columns 0, 2 and 3.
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
				if(vt instanceof RealValueTuple){
					if(vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(this.getRoleeName())){
						RealValueTuple ivt = (RealValueTuple) vt;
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
		RealValueTuple ivt  = new RealValueTuple(this,value);
		return ivt;
	}

	/**
	 * Boxes the int into the Integer field.
	 */
	@Override
	public void setMin(int min) {
		this.min=min;
		
	}

	@Override
	public void setMax(int max) {
		this.max=max;	
	}
	
	

}
