/*
 * Narrows the min and max of each integer property of the query variables to a window around the
 * integer constants that the query compares it with. For every IntegerTuple, setRangeWrtQueryPart
 * builds index-aligned lists of constants and comparison operators, flipping an operator through
 * changeBooleanOperation when its construct is negated. refineOperators may then drop an = or <>
 * that sits beside a relational bound. The range shape is picked by trying checkDisjointCase,
 * checkDisjointCaseWithEqual and checkSameDirection in that order, with a plain min..max fallback,
 * and a tuple with no usable constant keeps the range it had.
 */
package snt.oclsolver.driver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.uml2.uml.internal.impl.LiteralIntegerImpl;
import org.eclipse.uml2.uml.internal.impl.PropertyImpl;

import snt.oclsolver.datatypes.IntegerTuple;
import snt.oclsolver.distance.PrimitiveAttributeInQueryConstructs;
import snt.oclsolver.enumerations.EnumBooleanOperations;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.IPropertyTuple;

public class IntegerRangeReduction {
	
	/**
	 * Works in place through pt.setMin and pt.setMax and returns nothing; the outer ebo is only
	 * scratch space for the branch being chosen.
	 */
	public void setRangeWrtQueryPart(ArrayList<ClassifierTuple> qv, String queryPart){
		EnumBooleanOperations ebo = null;
		for (ClassifierTuple ct : qv) {
			// Entry i of constants and entry i of operators come from the same construct, and
			// every helper below relies on that pairing.
			ArrayList<Integer> constants = new ArrayList<>();
			ArrayList<EnumBooleanOperations> operators = new ArrayList<>();
			for (IPropertyTuple pt : ct.getPropertyTuples()) {
				// Cleared per property so one property's constraints never leak into the next; a
				// tuple that is not an IntegerTuple ends with both lists empty and its range
				// untouched.
				operators.clear();
				constants.clear();
				if(pt instanceof IntegerTuple){
					IntegerTuple it = (IntegerTuple)pt;
					ArrayList<PrimitiveAttributeInQueryConstructs> aiqc = it.getAttributeInQueryConstructs();
					for (PrimitiveAttributeInQueryConstructs ai : aiqc) {
						if(ai.getBooleanOp() != null){
							Object obj = ai.getBooleanOp().getConstant();
							if (obj instanceof Integer){
								int value = (int)obj;
								constants.add(value);
								EnumBooleanOperations ebo1 = ai.getBooleanOp().getBooleanOpertaion();
								if(ai.getNeg())
									ebo1 = changeBooleanOperation(ebo1);
								operators.add(ebo1);
							}
							else if(obj instanceof ArrayList<?>){
								// A constant given as a model property counts only when the list
								// holds exactly one property whose default value is an integer
								// literal; anything else adds nothing, so the two lists stay
								// aligned.
								ArrayList<PropertyImpl> objList = (ArrayList<PropertyImpl>)obj;
								if(objList.size() == 1){
									PropertyImpl propConst = objList.get(0);
									if(propConst.getDefaultValue() instanceof LiteralIntegerImpl){
										int value = ((LiteralIntegerImpl)propConst.getDefaultValue()).integerValue();
										constants.add(value);
										EnumBooleanOperations ebo1 = ai.getBooleanOp().getBooleanOpertaion();
										if(ai.getNeg())
											ebo1 = changeBooleanOperation(ebo1);
										operators.add(ebo1);
									
									}
								}
							}
						}
					}
				}
				// Runs before the range is chosen; when exactly two constraints were found and one
				// of them is removed, the single-constant branch below handles what is left.
				if(operators.size() >1 && constants.size() > 1){
					refineOperators(constants, operators);
				}
				// Both stay zero if the lone operator matches none of the single-constant cases,
				// which writes the range 0..0.
				int max = 0;
				int min = 0;
				if(constants.size() > 1){
					max = Collections.max(constants);
					min = Collections.min(constants);
					// indexOf returns the first occurrence, so with repeated values the operator
					// checked belongs to the first such constraint; the two indexes are equal only
					// when every constant is the same.
					int maxIdx = constants.indexOf(max);
					int minIdx = constants.indexOf(min);
					// check if constraints are disjoint e.g. x<7 | x>99999
					if(checkDisjointCase(constants, operators, maxIdx, minIdx)){
						// For x<7 | x>99999, max 99999 exceeds 1000 so max becomes 109999, and min
						// 7 is not below -1000 so min becomes -1000, keeping both satisfiable
						// regions inside the range.
						if(max > 1000)
							pt.setMax(max + 10000);
						else
							pt.setMax(1000);
						if(min < -1000)
							pt.setMin(min - 10000);
						else
							pt.setMin(-1000);
					}
					else if(checkDisjointCaseWithEqual(constants, operators, maxIdx, minIdx)){
						// All constants are equal but the operators differ, for example x>5 and
						// x<5, which gives -995..1005.
						pt.setMax(max + 1000);
						pt.setMin(min - 1000);
						
					}
					else if(checkSameDirection(constants, operators, maxIdx, minIdx)){
						// Both ends share an operator family, so the operator at the min index
						// decides: x<5 and x<9 give -991..9, and x>5 and x>9 give 5..1009.
						ebo = operators.get(minIdx);
						if(ebo == EnumBooleanOperations.LessThan || ebo == EnumBooleanOperations.LessThanEqual){
							pt.setMax(max);
							pt.setMin(max - 1000);
						}
						else if(ebo == EnumBooleanOperations.GreaterThan || ebo == EnumBooleanOperations.GreaterThanEqual){
							pt.setMax(max + 1000);
							pt.setMin(min);
						}
						else if(ebo == EnumBooleanOperations.EqualTo){
							pt.setMax(max);
							pt.setMin(min);
						}
						else if (ebo == EnumBooleanOperations.NotEqualTo){
							pt.setMax(max + 1000);
							pt.setMin(min - 1000);
						}
					}
					else{
						// Mixed operators bounding a band, such as x>3 and x<20, land here and get
						// 3..20.
						pt.setMax(max);
						pt.setMin(min);
					}
				}
				else if(constants.size() == 1){
					// With one constant, = pins the range, < or <= opens 1000 below, > or >=
					// 1000 above and <> 1000 on each side, so x>20 gives 20..1020. With no
					// constants the range is left as it was.
					int i = constants.get(0);
					ebo = operators.get(0);
					if(ebo == EnumBooleanOperations.EqualTo){
						max = min = i;
					}
					else if(ebo == EnumBooleanOperations.LessThan || ebo == EnumBooleanOperations.LessThanEqual){
						max = i;
						min = i - 1000;
						
					}
					else if(ebo == EnumBooleanOperations.GreaterThan || ebo == EnumBooleanOperations.GreaterThanEqual){
						max = i + 1000;
						min = i;						
					}
					else if(ebo == EnumBooleanOperations.NotEqualTo){
						max = i + 1000;
						min = i - 1000;
					}
					pt.setMax(max);
					pt.setMin(min);
				}
				
			}
		}
	}
	/**
	 * Negates a comparison so a negated construct can be treated as a plain one: = becomes <>, <
	 * and > swap, <= and >= swap, and <> or any other value is returned as given.
	 */
	private EnumBooleanOperations changeBooleanOperation(EnumBooleanOperations ebo) {
		if(ebo == EnumBooleanOperations.EqualTo){
			ebo = EnumBooleanOperations.NotEqualTo;
		}
		else if(ebo == EnumBooleanOperations.LessThan){
			ebo = EnumBooleanOperations.GreaterThan;
		}
		else if(ebo == EnumBooleanOperations.LessThanEqual){
			ebo = EnumBooleanOperations.GreaterThanEqual;
		}
		else if(ebo == EnumBooleanOperations.GreaterThan){
			ebo = EnumBooleanOperations.LessThan;
		}
		else if(ebo == EnumBooleanOperations.GreaterThanEqual){
			ebo = EnumBooleanOperations.LessThanEqual;
		}
		return ebo;
		
	}
	/**
	 * Removes at most one entry, and only when some relational operator is present: the first = if
	 * there is one, otherwise the first <>, together with the constant at the same index so the
	 * lists stay aligned.
	 */
	private void refineOperators(ArrayList<Integer> constants, ArrayList<EnumBooleanOperations> operators) {
		if(operators.contains(EnumBooleanOperations.EqualTo) && (operators.contains(EnumBooleanOperations.LessThan) || operators.contains(EnumBooleanOperations.LessThanEqual) ||
				operators.contains(EnumBooleanOperations.GreaterThan) || operators.contains(EnumBooleanOperations.GreaterThanEqual))){
			int eIndex = operators.indexOf(EnumBooleanOperations.EqualTo);
			operators.remove(eIndex);
			constants.remove(eIndex);
		}
		else if(operators.contains(EnumBooleanOperations.NotEqualTo) && (operators.contains(EnumBooleanOperations.LessThan) || operators.contains(EnumBooleanOperations.LessThanEqual) ||
				operators.contains(EnumBooleanOperations.GreaterThan) || operators.contains(EnumBooleanOperations.GreaterThanEqual))){
			int eIndex = operators.indexOf(EnumBooleanOperations.NotEqualTo);
			operators.remove(eIndex);
			constants.remove(eIndex);
		}

	}
	/**
	 * True when the operators at the min and max constants are both from the < family, both from
	 * the > family, both = or both <>; constants between the two ends are not inspected.
	 */
	private boolean checkSameDirection(ArrayList<Integer> constants, ArrayList<EnumBooleanOperations> operators,
			int maxIdx, int minIdx) {
		boolean found = false;
		EnumBooleanOperations minEbo = operators.get(minIdx);
		EnumBooleanOperations maxEbo = operators.get(maxIdx);
		if((minEbo == EnumBooleanOperations.LessThan || minEbo == EnumBooleanOperations.LessThanEqual) && 
				(maxEbo == EnumBooleanOperations.LessThan || maxEbo == EnumBooleanOperations.LessThanEqual)){
			found = true;
		}
		else if((minEbo == EnumBooleanOperations.GreaterThan || minEbo == EnumBooleanOperations.GreaterThanEqual) && 
				(maxEbo == EnumBooleanOperations.GreaterThan || maxEbo == EnumBooleanOperations.GreaterThanEqual)){
			found = true;
		}
		else if(minEbo == EnumBooleanOperations.EqualTo && maxEbo == EnumBooleanOperations.EqualTo)
			found = true;
		else if (minEbo == EnumBooleanOperations.NotEqualTo && maxEbo == EnumBooleanOperations.NotEqualTo)
			found = true;
		return found;
	}
	/**
	 * True only when min and max share an index, meaning all constants are equal, and at least one
	 * operator differs from the operator at that index.
	 */
	private boolean checkDisjointCaseWithEqual(ArrayList<Integer> constants, ArrayList<EnumBooleanOperations> operators,
			int maxIdx, int minIdx) {
		boolean found = false;
		EnumBooleanOperations minEbo = operators.get(minIdx);
		if(minIdx == maxIdx){
			for (EnumBooleanOperations ebo : operators) {
				if(ebo != minEbo){
					found = true;
					break;
				}
			}
		}
		return found;
	}
	/**
	 * Recognises an upper bound on the smallest constant paired with a lower bound on the largest,
	 * as in x<7 | x>99999.
	 */
	private boolean checkDisjointCase(ArrayList<Integer> constants, ArrayList<EnumBooleanOperations> operators,
			int maxIdx, int minIdx) {
		boolean found = false;
		int minConst = constants.get(minIdx);
		int maxConst = constants.get(maxIdx);
		EnumBooleanOperations minEbo = operators.get(minIdx);
		EnumBooleanOperations maxEbo = operators.get(maxIdx);
		if((minEbo == EnumBooleanOperations.LessThan || minEbo == EnumBooleanOperations.LessThanEqual) 
				&& (maxEbo == EnumBooleanOperations.GreaterThan || maxEbo == EnumBooleanOperations.GreaterThanEqual)){
			if(minConst < maxConst)
				found = true;
		}
		else if((minEbo == EnumBooleanOperations.GreaterThan || minEbo == EnumBooleanOperations.GreaterThanEqual) 
				&& (maxEbo == EnumBooleanOperations.LessThan || maxEbo == EnumBooleanOperations.LessThanEqual)){
			if(minConst > maxConst)
				found = true;
		}
		return found;
	}

}
