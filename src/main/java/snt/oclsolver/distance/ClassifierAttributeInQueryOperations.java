/*
 * Extends the construct record with four optional operation slots and defines equality over them
 * together with the inherited negation flag and boolean operation. Role name and precedence list
 * play no part in equality.
 */
package snt.oclsolver.distance;

import snt.oclsolver.ocloperations.BooleanOperationAppliedOnCollection;
import snt.oclsolver.ocloperations.CollectionOperation;
import snt.oclsolver.ocloperations.NumericOperationAppliedOnCollection;
import snt.oclsolver.ocloperations.ObjectOperation;

public class ClassifierAttributeInQueryOperations extends AttributeInQueryConstructs{
	private NumericOperationAppliedOnCollection noac = null;
	private CollectionOperation collectionOp = null;
	private ObjectOperation objectOp = null;
	private BooleanOperationAppliedOnCollection boac = null;
	
	public CollectionOperation getCollectionOp(){
		return collectionOp;
	}
	
	public void setCollectionOp(CollectionOperation cop){
		collectionOp = cop;
	}
	
	public NumericOperationAppliedOnCollection getNoac(){
		return noac;
	}
	
	public void setNoac(NumericOperationAppliedOnCollection ncop){
		noac = ncop;
	}
	
	public BooleanOperationAppliedOnCollection getBoac(){
		return boac;
	}
	
	public void setBoac(BooleanOperationAppliedOnCollection bcop){
		boac = bcop;
	}
	
	public ObjectOperation getObjectOp(){
		return objectOp;
	}
	
	
	/**
	 * Each slot is compared only when this object's slot is non-null, using that slot's own
	 * equals; a null slot here counts as a match whatever the other object holds. For example, if
	 * this boac is null and the other's is set, chk3 is still true. So a.equals(b) may differ from
	 * b.equals(a).
	 */
	@Override
	public boolean equals(Object obj){
		
		boolean chk1 = false;
		boolean chk2 = false;
		boolean chk3 = false;
		boolean chk4 = false;
		boolean chk5 = false;
		if(obj instanceof ClassifierAttributeInQueryOperations){
			ClassifierAttributeInQueryOperations aiqc = (ClassifierAttributeInQueryOperations)obj;
			// Negation flags must agree before any slot is checked; otherwise the method falls
			// through to false.
			if(this.getNeg() == aiqc.getNeg()){
				if(this.getBooleanOp() != null){
					if((this.getBooleanOp().equals(aiqc.getBooleanOp())))
						chk1 = true;
				}else{
					chk1 = true;
				}
			
				if(this.getNoac() != null){
					if((this.getNoac().equals(aiqc.getNoac())))
						chk2 = true;
				}else{
					chk2 = true;
				}
				
				if(this.getBoac() != null){
					if((this.getBoac().equals(aiqc.getBoac())))
							chk3 = true;
						
				}else{
				chk3 = true;
			}
				if(this.collectionOp != null){
					if((collectionOp.equals(aiqc.collectionOp)))
						chk4 = true;
				}else{
					chk4 = true;
				}
				
				
				if(this.getObjectOp() != null){
					if((this.getObjectOp().equals(aiqc.getObjectOp())))
						chk5 = true;
				}else{
					chk5 = true;
				}
				
				
				// All five flags must hold; one failed comparison leaves its flag false and yields
				// false.
				if(chk1 && chk2 && chk3 && chk4 && chk5)
					return true;
			}
		}
		return false;
		
	}

}
