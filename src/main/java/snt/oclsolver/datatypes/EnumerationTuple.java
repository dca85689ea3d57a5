package snt.oclsolver.datatypes;

import java.util.ArrayList;

import org.eclipse.uml2.uml.EnumerationLiteral;

import snt.oclsolver.GUI.ODGGUI;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.ClassifierValueTuple;
import snt.oclsolver.tuples.ValueTuple;

/**
 * Describes an enumeration attribute by name, type and its list of allowed literals. It creates
 * EnumerationValueTuple values, which default to the first literal, and prints objects' values
 * either as a string or as table rows at the shared ODGGUI.j counter. Equality is by attribute
 * name ignoring case. Enumerations carry no numeric range, so getMin and getMax return null and
 * setMin and setMax do nothing.
 */
public class EnumerationTuple extends PrimitiveTuple{
	
	private String attributeName;
	private String type;
	private ArrayList<EnumerationLiteral> literals = new ArrayList<EnumerationLiteral>();

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up here.
     * It must not be empty if default values are created.
     */
    public EnumerationTuple(String attributeName, String type, ArrayList<EnumerationLiteral> literal) {
	this.attributeName = attributeName;
	this.type = type;
	this.literals = literal;
    }

    @Override
    public String getRoleeName() {
	return this.attributeName;
    }

    @Override
    public String getType() {
	return this.type;
    }
	
    public ArrayList<EnumerationLiteral> getLiterals(){
    	return this.literals;
    }
    
    public void setLiterals(ArrayList<EnumerationLiteral> literal){
    	this.literals = literal;
    }
	
    @Override
    public boolean equals(Object obj) {
	if (obj instanceof EnumerationTuple){
	    EnumerationTuple tmp = (EnumerationTuple)obj;
	    if (tmp.getRoleeName().equalsIgnoreCase(this.attributeName))
		return true;	
    }
	return false;
    }

    @Override
    public ValueTuple createValueTuple() {
	
	EnumerationValueTuple ivt = new EnumerationValueTuple(this);
	return ivt;
    }

    @Override
    public void initializeValueTuples() {
	//Default初始值
	this.createValueTuple();
    }

    /**
     * Each object opens "[name=" but is closed only where an EnumerationValueTuple for attName is
     * found. For example, objects a and b holding literals RED and BLUE give "ObjectValuesList:
     * [a=<RED>],[b=<BLUE>]," where each literal is shown through its toString.
     */
    public String getObjectValuesToString(ArrayList<ClassifierValueTuple> cvts,String attName){

	String toPrint = "ObjectValuesList: ";
	for (int i = 0; i < cvts.size(); i++){
	    toPrint += "[" + cvts.get(i).getObjectName() + "=";
	    for (ValueTuple vt:cvts.get(i).getAttributeValues()){
		if (vt instanceof EnumerationValueTuple){
		    if (vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(attName)){
			EnumerationValueTuple ivt = (EnumerationValueTuple)vt;
			toPrint += ivt.getValue() + "],";	
		    }
		}
	    }
	}
	return toPrint;

    }

    
    /**
     * Writes one row per object starting at ODGGUI.j: column 0 class, 1 object, 2 type, 3
     * attribute name and 4 the literal. The class, type and name appear only on the first object's
     * row and are set to "" on the rows after it. With two objects starting at j=5, rows 5 and 6
     * are filled and j ends at 7.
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
				// Only a value of this same attribute counts; the last match wins, and with no
				// match column 4 keeps its earlier content.
				if (vt instanceof EnumerationValueTuple &&
						vt.getRelatedProperty().getRoleeName().equalsIgnoreCase(this.getRoleeName())){

					EnumerationValueTuple ivt = (EnumerationValueTuple)vt;
					rows[ODGGUI.j][4] = ivt.getValue();

				}
			}
			if(k!=0) {
				rows[ODGGUI.j][0] = "";
				rows[ODGGUI.j][3] = "";
				rows[ODGGUI.j][2] = "";
			}
			ODGGUI.j++;
			// Returns early once the counter passes size, leaving any remaining objects unwritten.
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
		EnumerationValueTuple ivt = new EnumerationValueTuple(this,value);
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
