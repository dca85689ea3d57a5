package snt.oclsolver.datatypes;

import java.util.ArrayList;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Describes a boolean attribute by name and type. It creates BooleanValueTuple values for objects,
 * prints objects' values as a string or as table rows, and has no numeric range, so min and max
 * are null and the setters do nothing.
 */
public class BooleanTuple extends PrimitiveTuple{

	private String attributeName;
	private String type;
	private int increaseCheck = 0;

    public BooleanTuple(String attributeName, String type) {
	this.attributeName = attributeName;
	this.type = type;
    }

    public BooleanTuple(){

	}

    public String getRoleeName() {
	return this.attributeName;
    }

    public String getType() {
	return this.type;
    }


    /**
     * Matches any BooleanTuple whose attribute name is the same ignoring case; the type is not
     * compared.
     */
    public boolean equals(Object obj) {
	if (obj instanceof BooleanTuple){
	    BooleanTuple tmp = (BooleanTuple)obj;
	    if (tmp.getRoleeName().equalsIgnoreCase(this.attributeName))
		return true;
    }
	return false;
    }

    public ValueTuple createValueTuple() {


	BooleanValueTuple ivt = new BooleanValueTuple(this);
	return ivt;
    }

    public void initializeValueTuples() {
	//Default初始值
	this.createValueTuple();
    }

    /**
     * Adds "[name=" for every object but closes it only where a BooleanValueTuple for attName
     * exists. For example, o1=true and o2=false give "ObjectValuesList: [o1=true],[o2=false],".
     */
    public String getObjectValuesToString(ArrayList<ClassifierValueTuple> cvts,String attName){

	String toPrint = "ObjectValuesList: ";
	for (int i = 0; i < cvts.size(); i++){
	    toPrint += "[" + cvts.get(i).getObjectName() + "=";
	    for (ValueTuple vt:cvts.get(i).getAttributeValues()){
		if (vt instanceof BooleanValueTuple){
		    if (vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(attName)){
			BooleanValueTuple ivt = (BooleanValueTuple)vt;
			toPrint += ivt.getValue() + "],";
		    }
		}
	    }
	}
	return toPrint;

    }


    /**
     * Fills one row per object from the shared counter ODGGUI.j, with columns 0 class, 1 object, 2
     * type, 3 attribute and 4 value. Only the first row carries class, type and attribute, and
     * later rows get "" there. Starting at j=0 with three objects fills rows 0 to 2 and leaves j
     * at 3.
     */
    public Object[][] printTuplt(ClassifierTuple temp,
            Object[][] rows, int size) {

		rows[ODGGUI.j][0] = temp.getClassName();
		rows[ODGGUI.j][2] = this.getType();
		rows[ODGGUI.j][3] = this.getRoleeName();

		String[] objects = temp.getObjectName();
		ArrayList<ClassifierValueTuple> values = temp.getObjectTuples();

		for(int k=0; k < objects.length; k++) {
			rows[ODGGUI.j][1] = objects[k];
			ArrayList<ValueTuple> vts = values.get(k).getAttributeValues();
			for (ValueTuple vt: vts){
				// If several values match, the last match wins; if none match, column 4 keeps
				// whatever it held.
				if (vt instanceof BooleanValueTuple &&
						vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(this.getRoleeName())){

					BooleanValueTuple ivt = (BooleanValueTuple)vt;
					rows[ODGGUI.j][4] = ivt.getValue();

				}
			}
			if(k!=0) {
				rows[ODGGUI.j][0] = "";
				rows[ODGGUI.j][3] = "";
				rows[ODGGUI.j][2] = "";
			}
			ODGGUI.j++;
			// Stops as soon as the counter passes size, which can leave later objects unprinted.
			if (ODGGUI.j > size) {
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
		BooleanValueTuple ivt = new BooleanValueTuple(this,value);
		return ivt;
	}

	@Override
	public Integer getMin() {
		return null;
	}

	@Override
	public Integer getMax() {
		return null;
	}

	@Override
	public void setMin(int min) {

	}

	@Override
	public void setMax(int max) {

	}


}
