/*
 * Holds, for a primitive attribute used in a query, a negation flag plus optional boolean and
 * numeric operations, and defines equality over them. equals first needs matching negation flags.
 * Then each operation set on this object must equal the other's. An operation left null here
 * matches whatever the other object holds.
 */
package snt.oclsolver.distance;

import snt.oclsolver.ocloperations.NumericOperation;

public class PrimitiveAttributeInQueryConstructs extends AttributeInQueryConstructs{

	private NumericOperation numericOp = null;
	

	public PrimitiveAttributeInQueryConstructs(){
		
	}
	
	public PrimitiveAttributeInQueryConstructs (Object cons, QueryType op, boolean negation){
		neg = negation;
	}
	public NumericOperation getNumericOp() {
		return numericOp;
	}

	public void setNumericOp(NumericOperation nop) {
		this.numericOp = nop;
	}
	@Override
	public boolean equals(Object obj) {
		boolean chk1 = false;
		boolean chk2 = false;
		if(obj instanceof PrimitiveAttributeInQueryConstructs){
			PrimitiveAttributeInQueryConstructs aiqc = (PrimitiveAttributeInQueryConstructs)obj;
			if(this.getNeg() == aiqc.getNeg()){
			if(this.getBooleanOp()!= null){
				if(this.getBooleanOp().equals(aiqc.getBooleanOp()))
					chk1 = true;
			}else{
				chk1 = true;
			}
			if(this.getNumericOp()!= null){
				if(this.getNumericOp().equals(aiqc.getNumericOp()))
					chk2 = true;
			}else{
				chk2 = true;
			}
			if(chk1 && chk2){
				return true;
			}
			}
		}
		return false;
	}
}
