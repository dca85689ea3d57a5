/*
 * Rewrites comparison predicates inside an OCL query part as text. refactorQuery replaces one
 * comparison on a property with a new operator and constant, and can then negate every other
 * boolean comparison listed in a predicate map. Both paths locate the existing text with
 * getStringToSearch, which accepts four spacings around the operator, and both write constants
 * with any qualifier before "::" removed. convertBooleanOperationToString and
 * reverseBooleanOperation turn the operator enumeration into OCL symbols, the second giving the
 * logical opposite.
 */
package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import snt.oclsolver.distance.AttributeInQuery;
import snt.oclsolver.enumerations.EnumBooleanOperations;
import snt.oclsolver.ocloperations.BooleanOperation;
import snt.oclsolver.ocloperations.OCLOperation;

public class RefactorQuery {


		/**
		 * The comparison "name op constant" for aiq's property must appear in queryPart; otherwise
		 * the search string is null and String.replace throws NullPointerException. For bop "> 18"
		 * and bopNew "<= 18" on property age, "age > 18" becomes "age <= 18".
		 */
		public String refactorQuery(HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap, String queryPart, BooleanOperation bop, BooleanOperation bopNew, AttributeInQuery aiq) {

			String newQuery = "", op = null, opNew = null, bopConst = bop.getConstant().toString(), bopConstNew = bopNew.getConstant().toString();


			op = convertBooleanOperationToString(bop.getBooleanOpertaion());
			opNew = convertBooleanOperationToString(bopNew.getBooleanOpertaion());


			String stringToSearch = getStringToSearch(queryPart, aiq.getUmlProperty().getName(), op, bopConst);
			String stringToReplace = aiq.getUmlProperty().getName() + " " + opNew + " " + removeModelName(bopConstNew);

			newQuery = queryPart.replace(stringToSearch, stringToReplace);

			// Negation runs on the already rewritten text, and bop itself is skipped there, so the
			// new comparison is not negated back.
			if(predicateMap != null)
				newQuery = negatePredicatesInQueryPart(predicateMap, newQuery, bop);


			return newQuery;
		}



		/**
		 * Every BooleanOperation in the map other than bop is replaced by its opposite, for
		 * example "x = 5" becomes "x <> 5"; other OCLOperation kinds are ignored. Search strings
		 * are looked up in the original queryPart but replaced in the accumulated text.
		 */
		public String negatePredicatesInQueryPart(HashMap<AttributeInQuery, ArrayList<OCLOperation>> predicateMap,
				String queryPart, BooleanOperation bop) {
			String newQuery = null, op = null, opNew = null, bopConst = null, stringToSearch = null, stringToReplace = null;
			newQuery = queryPart;

			Set<AttributeInQuery> keys = predicateMap.keySet();
			Iterator<AttributeInQuery> iterator = keys.iterator();
			while(iterator.hasNext()){					
				AttributeInQuery aiqNew = iterator.next();
				ArrayList<OCLOperation> precedenceArray = predicateMap.get(aiqNew);

				for(OCLOperation operation: precedenceArray){
					if(operation instanceof BooleanOperation) {
						BooleanOperation bopOther = (BooleanOperation) operation;
						if(!bopOther.equals(bop)){

							op = convertBooleanOperationToString(bopOther.getBooleanOpertaion());
							opNew = reverseBooleanOperation(bopOther.getBooleanOpertaion());

							bopConst = bopOther.getConstant().toString();

							stringToSearch = getStringToSearch(queryPart, aiqNew.getUmlProperty().getName(), op, bopConst);
							stringToReplace = aiqNew.getUmlProperty().getName() + " " + opNew + " " + removeModelName(bopConst);

							newQuery = newQuery.replace(stringToSearch, stringToReplace);
						}
					}
				}

			}
			return newQuery;
		}
		
		
		/**
		 * Gives the negation rather than the mirror image: > becomes <= and >= becomes <, so
		 * exactly the values the original rejects satisfy the result; any other operator yields
		 * null.
		 */
		public String reverseBooleanOperation(EnumBooleanOperations bop){
			String opNew = null;
			
			if (bop == EnumBooleanOperations.NotEqualTo) {
				opNew = "=";
			}
			else if (bop == EnumBooleanOperations.EqualTo) {
				opNew = "<>";
			}
			else if (bop == EnumBooleanOperations.GreaterThan) {
				opNew = "<=";
			}
			else if (bop == EnumBooleanOperations.GreaterThanEqual) {
				opNew = "<";
			}
			else if (bop == EnumBooleanOperations.LessThan) {
				opNew = ">=";
			}
			else if (bop == EnumBooleanOperations.LessThanEqual) {
				opNew = ">";
			}
				
			
			return opNew;
		}

		/**
		 * Returns null for operators other than the six comparisons.
		 */
		public String convertBooleanOperationToString(EnumBooleanOperations bop) {
			String opNew = null;
			
			if (bop == EnumBooleanOperations.NotEqualTo) {
				opNew = "<>";
			}
			else if (bop == EnumBooleanOperations.EqualTo) {
				opNew = "=";
			}
			else if (bop == EnumBooleanOperations.GreaterThan) {
				opNew = ">";
			}
			else if (bop == EnumBooleanOperations.GreaterThanEqual) {
				opNew = ">=";
			}
			else if (bop == EnumBooleanOperations.LessThan) {
				opNew = "<";
			}
			else if (bop == EnumBooleanOperations.LessThanEqual) {
				opNew = "<=";
			}
			
			return opNew;
		}

		/**
		 * Tries the spellings from most compact to fully spaced and returns the first one found:
		 * for age, ">" and 18 these are "age>18", "age> 18", "age >18" and "age > 18".
		 */
		public String getStringToSearch(String queryPart, String propName, String op, String bopConst) {
			String stringToSearch_1 = propName + op + removeModelName(bopConst);
			String stringToSearch_2 = propName + op + " " + removeModelName(bopConst);
			String stringToSearch_3 = propName + " " + op + removeModelName(bopConst);
			String stringToSearch_4 = propName + " " + op + " " + removeModelName(bopConst);



			if(queryPart.indexOf(stringToSearch_1) > -1)
				return stringToSearch_1;
			else if(queryPart.indexOf(stringToSearch_2) > -1)
				return stringToSearch_2;
			else if(queryPart.indexOf(stringToSearch_3) > -1)
				return stringToSearch_3;
			else if(queryPart.indexOf(stringToSearch_4) > -1)
				return stringToSearch_4;
			else 
				return null;			
		}


		/**
		 * Drops the text up to and including the first "::": "Gender::male" becomes "male",
		 * "A::B::c" becomes "B::c", and a constant without "::" is returned unchanged.
		 */
		public String removeModelName(String bopConst) {
			String constant = null;
			int index = 0;

			if(bopConst.contains("::")){
				 index = bopConst.indexOf("::");
				 constant = bopConst.substring(index+2, bopConst.length());
			}
			
			if(constant == null)
				return bopConst;
			else return constant;
		}
		
		

	
}
