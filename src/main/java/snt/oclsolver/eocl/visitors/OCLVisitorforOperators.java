/*
 * Walks a parsed OCL expression with the string-building base visitor and, while rebuilding each
 * node's text, records a search model of the query: a QueryClass per property navigation, an
 * ObjectInQueryOperations per class-typed variable or property, the operators met, and the
 * constants and let values found. Each handler receives the text already built for its source,
 * arguments and body, so property calls append their QueryClass entries before the operation or
 * iterator call that uses them. That call finds its entry by matching the last segment of its
 * source text against attribute names, newest first. Operation calls attach boolean, numeric and
 * collection operations to those entries, fill their constants from argument text and queue their
 * QueryType in tOPERATORS, and the next iterator moves that queue behind its own type in
 * OPERATORSInQuery. lastVisitedOp carries the previous operation's kind, so a later call can pick
 * the entry that operation changed.
 */
package snt.oclsolver.eocl.visitors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.ocl.Environment;
import org.eclipse.ocl.expressions.IfExp;
import org.eclipse.ocl.expressions.IteratorExp;
import org.eclipse.ocl.expressions.LetExp;
import org.eclipse.ocl.expressions.OCLExpression;
import org.eclipse.ocl.expressions.OperationCallExp;
import org.eclipse.ocl.expressions.PropertyCallExp;
import org.eclipse.ocl.expressions.TypeExp;
import org.eclipse.ocl.expressions.Variable;
import org.eclipse.ocl.expressions.VariableExp;
import org.eclipse.ocl.types.CollectionType;
import org.eclipse.ocl.uml.impl.ExpressionInOCLImpl;
import org.eclipse.ocl.uml.impl.LetExpImpl;
import org.eclipse.ocl.utilities.ExpressionInOCL;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.internal.impl.PrimitiveTypeImpl;

import snt.oclsolver.QueryClass;
import snt.oclsolver.distance.ClassDiagramTestData;
import snt.oclsolver.distance.ClassifierAttributeInQueryOperations;
import snt.oclsolver.distance.ObjectInQueryOperations;
import snt.oclsolver.distance.PrimitiveAttributeInQueryConstructs;
import snt.oclsolver.distance.Problem;
import snt.oclsolver.distance.QueryType;
import snt.oclsolver.distance.SimpleClass;
import snt.oclsolver.enumerations.EnumBooleanOperations;
import snt.oclsolver.enumerations.EnumBooleanOperationsAppliedOnCollections;
import snt.oclsolver.enumerations.EnumCollectionOperations;
import snt.oclsolver.enumerations.EnumNumericOperations;
import snt.oclsolver.enumerations.EnumNumericOperationsAppliedOnCollections;
import snt.oclsolver.enumerations.EnumObjectBooleanOperations;
import snt.oclsolver.enumerations.OperationTypeChecker;
import snt.oclsolver.ocloperations.BooleanOperation;
import snt.oclsolver.ocloperations.BooleanOperationAppliedOnCollection;
import snt.oclsolver.ocloperations.CollectionOperation;
import snt.oclsolver.ocloperations.NumericOperation;
import snt.oclsolver.ocloperations.NumericOperationAppliedOnCollection;
import snt.oclsolver.ocloperations.ObjectBooleanOperation;

/**
 * The bound on P lets the handlers assign a referred property straight to a UML Property without a
 * cast.
 */
public class OCLVisitorforOperators<C, O, P extends Property, EL, PM, S, COA, SSA, CT>
extends ToStringVisitor<C, O, P, EL, PM, S, COA, SSA, CT> {
	
	/**
	 * Query types in the order iterator handling leaves them: each iterator puts its own type
	 * first, then the earlier contents, then the queued tOPERATORS.
	 */
	private ArrayList<QueryType> OPERATORSInQuery = null;
	/**
	 * One entry per class-typed variable and per class-typed property call, each added only when
	 * contains finds no equal entry already present.
	 */
	private ArrayList<ObjectInQueryOperations> objList = null;
	
	/**
	 * Types from operation calls and bare Boolean attributes, queued until the next iterator
	 * handler moves them into OPERATORSInQuery; if no iterator follows, they stay here.
	 */
	private ArrayList<QueryType> tOPERATORS = null;
	/**
	 * Properties navigated directly inside a let initializer; a let value or variable text that
	 * contains one of their names is bound to that Property instead of a literal.
	 */
	private ArrayList<Property> letProps = null;
	/**
	 * Values taken from let initializers, call arguments and bare Boolean attributes; handleLetExp
	 * skips duplicates, but argumentsResNotNull appends every argument.
	 */
	private ArrayList<Object> constants = null;
	
	/**
	 * Raw names of every operation call and iterator, in handling order, including and, or,
	 * implies and allInstances.
	 */
	private ArrayList<String> rOPERATORSInQuery = null;
	/**
	 * Classes named by type expressions that no later property call has used as its target class.
	 */
	private ArrayList<org.eclipse.uml2.uml.Class> pendingClasses = null;
	private ArrayList<String> IteratorOPERATORS = null;
	/**
	 * One entry per property call, in handling order; a property navigated twice gets two entries,
	 * which is why every lookup scans from the end.
	 */
	private ArrayList<QueryClass> queryClasslist;
	/**
	 * Variable name mapped to the type text that follows ':' in the variable's rendering.
	 */
	private HashMap<String,String> variableToClassMap = null;
	/**
	 * Let variable name mapped to its parsed value: an Integer, a Boolean, a Property or the raw
	 * text.
	 */
	private HashMap<String,Object> letVariableToValueMap = null;
	/**
	 * Operation kind of the last handled call that had one; and, or, implies and allInstances
	 * never change it.
	 */
	private Object lastVisitedOp = null;
	/**
	 * Shared by separateAttributes and its two callers, which clear it before use so no names from
	 * a previous path remain.
	 */
	private Stack<String> attributesInOrder;
	
	/**
	 * Full query text scanned by booleanPredicateWithoutConstant; nothing in this class assigns
	 * it, and being static it is shared by all instances.
	 */
	public static String visitorQuery;
	
	private ArrayList<String> ifElseParts = new ArrayList<String>();
	
	/**
	 * Every collection starts empty, but the static visitorQuery and Problem.orderedQueryClasses
	 * are not reset, so they carry over between instances.
	 */
	protected OCLVisitorforOperators(Environment<?, C, O, P, EL, PM, S, COA, SSA, CT, ?, ?> env) {
		super(env);
		OPERATORSInQuery = new ArrayList<QueryType>();
		tOPERATORS = new ArrayList<QueryType>();
		constants = new ArrayList<Object>();
		rOPERATORSInQuery = new ArrayList<String>();
		IteratorOPERATORS = new ArrayList<String>();
		letProps = new ArrayList<Property>();
		variableToClassMap = new HashMap<String,String>();
		letVariableToValueMap = new HashMap<String,Object>();
		pendingClasses = new ArrayList<org.eclipse.uml2.uml.Class>();
		setQueryClasslist(new ArrayList<QueryClass>());
		objList = new ArrayList<ObjectInQueryOperations>();
		attributesInOrder = new Stack<String>();
	}

	/**
	 * Returns the live list; handleIteratorExp clears and refills this same object, so a caller's
	 * reference sees later changes.
	 */
	public ArrayList<QueryType> getOperators() {
		return OPERATORSInQuery;
	}
	
	/**
	 * Operation types queued since the last iterator was handled.
	 */
	public ArrayList<QueryType> gettOperators() {
		return tOPERATORS;
	}
	
	/**
	 * Replaces the list that handleIteratorExp rebuilds in place; later iterators write into the
	 * list passed here.
	 */
	public void setOperators(ArrayList<QueryType> array) {
		OPERATORSInQuery = array;
	}
	
	public ArrayList<String> getrOperators() {
		return rOPERATORSInQuery;
	}
	
	public ArrayList<String> getiOperators() {
		return IteratorOPERATORS;
	}
	
	/**
	 * Values in the order they were found, as a live list.
	 */
	public ArrayList<Object> getconstants() {
		return constants;
	}
	
	
	/**
	 * Live list; handlePropertyCallExp removes a class once a property call targets it.
	 */
	public ArrayList<org.eclipse.uml2.uml.Class> getPendingClasses() {
		return pendingClasses;
	}
	
	/**
	 * Each test is a separate if, so the last match wins and unknown names give QueryType.NULL.
	 * "including" and "excluding" are matched with contains, which is case-sensitive; callers pass
	 * lowercased names, and any name containing "including" maps to Includes.
	 */
	private QueryType getQueryType(String op) {
		QueryType qt = QueryType.NULL;
		if(op.equalsIgnoreCase(">"))
			qt = QueryType.GreaterThan;
		if(op.equalsIgnoreCase("<"))
			qt = QueryType.LessThan;
		if(op.equalsIgnoreCase(">="))
			qt = QueryType.GreaterThanEqual;
		if(op.equalsIgnoreCase("<="))
			qt = QueryType.LessThanEqual;
		if(op.equalsIgnoreCase("="))
			qt = QueryType.EqualTo;
		if(op.equalsIgnoreCase("<>"))
			qt = QueryType.NotEqualTo;
		if(op.equalsIgnoreCase("select"))
			qt = QueryType.SelectAll;
		if(op.equalsIgnoreCase("size"))
			qt = QueryType.size;
		if(op.equalsIgnoreCase("includes") || op.contains("including"))
			qt = QueryType.Includes;
		if(op.equalsIgnoreCase("includesall"))
			qt = QueryType.IncludesAll;
		if(op.equalsIgnoreCase("excludes") || op.contains("excluding"))
			qt = QueryType.Excludes;
		if(op.equalsIgnoreCase("excludesall"))
			qt = QueryType.ExcludesAll;
		if(op.equalsIgnoreCase("exists"))
			qt = QueryType.Exists;
		if(op.equalsIgnoreCase("forall"))
			qt = QueryType.All;
		if(op.equalsIgnoreCase("isunique"))
			qt = QueryType.IsUnique;
		if(op.equalsIgnoreCase("one"))
			qt = QueryType.One;
		if(op.equalsIgnoreCase("not"))
			qt = QueryType.Negation;
		if(op.equalsIgnoreCase("collect"))
			qt = QueryType.collect;
		if(op.equalsIgnoreCase("sum"))
			qt = QueryType.sum;
		if(op.equalsIgnoreCase("oclistypeof"))
			qt = QueryType.oclIsTypeOf;
		if(op.equalsIgnoreCase("ocliskindof"))
			qt = QueryType.oclIsKindOf;
		return qt;
	}
	
	/**
	 * Only acts when TargetQc holds a classifier entry whose attribute name occurs in
	 * sourceResult. The first call creates the CollectionOperation and records it once in the
	 * precedence list; later calls only add targetProp, so every body attribute joins the same
	 * operation. op must be an EnumCollectionOperations or the cast fails.
	 */
	private void setCollectionOpInaiqc(QueryClass TargetQc,String sourceResult, Object op, Property targetProp) {
		if(TargetQc !=null) {
			if(TargetQc.getAiqc() instanceof ClassifierAttributeInQueryOperations) {
				ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) TargetQc.getAiqc();
				if(sourceResult.contains(TargetQc.getAttributeName())){
					if(caiqc.getCollectionOp()==null) {
						CollectionOperation co = new CollectionOperation();
						EnumCollectionOperations cop = (EnumCollectionOperations) op;
						co.setCollectionOperation(cop);
						co.addCollectionTargetProperty(targetProp);
						caiqc.setCollectionOp(co);
						caiqc.addElementInPrecedence(caiqc.getCollectionOp());
					}
					else {
						caiqc.getCollectionOp().addCollectionTargetProperty(targetProp);
					}
				}
			}
		}
		
	}
	
	/**
	 * Same steps as setCollectionOpInaiqc but for the boolean operation applied on a collection
	 * (boac); op must be an EnumBooleanOperationsAppliedOnCollections.
	 */
	private void setBooleanCollectionOperationInaiqc(QueryClass TargetQc,String sourceResult, Object op, Property targetProp) {
		if(TargetQc !=null) {
			if(TargetQc.getAiqc() instanceof ClassifierAttributeInQueryOperations) {
				ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) TargetQc.getAiqc();
				if(sourceResult.contains(TargetQc.getAttributeName())){
					if(caiqc.getBoac()==null) {
						BooleanOperationAppliedOnCollection boc = new BooleanOperationAppliedOnCollection();
						EnumBooleanOperationsAppliedOnCollections bocOp = (EnumBooleanOperationsAppliedOnCollections) op;
						boc.setBooleanCollectionOperation(bocOp);
						boc.addCollectionTargetProperty(targetProp);
						caiqc.setBoac(boc);
						caiqc.addElementInPrecedence(caiqc.getBoac());
					}
					else {
						caiqc.getBoac().addCollectionTargetProperty(targetProp);
					}
				}
			}
		}
		
	}
	
	/**
	 * Called with the source, iterator variables and body already rendered, so their QueryClass
	 * entries exist. It reorders the operator lists, links the entries along the source path,
	 * attaches the iterator's operation to the iterated collection with the body attributes as
	 * targets, and returns "source->name(vars | body)".
	 */
	@Override
	protected String handleIteratorExp(IteratorExp<C, PM> callExp, String sourceResult,
			List<String> variableResults, String bodyResult) {
		
		StringBuffer result = new StringBuffer();
		String name = callExp.getName();
		
		// Both name lists record every iterator, even one whose QueryType is NULL.
		IteratorOPERATORS.add(name);
		rOPERATORSInQuery.add(name);
		QueryType qt = getQueryType(name.toLowerCase());
		ArrayList<QueryType> temp = null;
		if(qt!=QueryType.NULL) {
			// Rebuilds the list in place as [qt, old entries, queued entries]. Example:
			// OPERATORSInQuery [EqualTo], tOPERATORS [GreaterThan], name "select" gives
			// [SelectAll, EqualTo, GreaterThan] and an empty queue.
			if(OPERATORSInQuery!=null || OPERATORSInQuery.size()>0) {
				temp = new ArrayList<QueryType>();
				temp.addAll(OPERATORSInQuery);
				OPERATORSInQuery.clear();
			}
			OPERATORSInQuery.add(qt);
			if(temp!=null)
				OPERATORSInQuery.addAll(temp);
			for(int j=0;j<tOPERATORS.size();j++) {
				OPERATORSInQuery.add(tOPERATORS.get(j));
			}
			tOPERATORS.clear();
			
			// A source built on allInstances() adds no entry links; only the operator lists and
			// the text are updated.
			if (!sourceResult.contains( "allInstances()")) {
				
				// t1 is the source text after its first dot, e.g. "self.emps->select(e | e.age >
				// 3)" gives "emps->select(e | e.age > 3)".
				int dotIndex = sourceResult.indexOf(".");
				String t1 = sourceResult.substring(dotIndex+1,sourceResult.length());
				
				// The lazy ".*?" matches zero dots, so this removes each "->select"; the example
				// becomes "emps(e | e.age > 3)".
				t1 = t1.replaceAll("->select\\.*?", "");
				
				// part collects everything from the first '(' to the end; it is removed only when
				// the brackets balance. The example leaves "emps"; with unbalanced brackets t1
				// keeps them.
				if(t1.contains("(")){
					Stack qpStack = new Stack<>();
					boolean bracStrtd = false;
					StringBuilder part = new StringBuilder();
					char[] completeQuery = t1.toString().trim().toCharArray();
					for(int c=0; c<completeQuery.length; c++){
						
						if(completeQuery[c]=='('){
							bracStrtd=true;
							qpStack.push(completeQuery[c]);
							part.append(completeQuery[c]);
						}
						else if(completeQuery[c]==')'){
							if(!qpStack.isEmpty())
								qpStack.pop();
							part.append(completeQuery[c]);
						}
						else{
							if(bracStrtd){
								part.append(completeQuery[c]);
							}
						}
					}
					
					if(qpStack.size()==0){
						t1 = t1.replace(part,"");
					}
				}
				String targetQCPropName = "";
				
				attributesInOrder.clear();
				separateAttributes(t1);
				
				// For a plain dotted path such as "dept.emps", each element in order gets the
				// iterator's operation once, and the previous element's operation gains this
				// element's attribute as a target, chaining dept to emps.
				if(attributesInOrder.size()>1 && t1.indexOf("->")<0) {
					QueryClass qcObjTemp = null;
					QueryClass qcObjTempPre = null;
					while(!attributesInOrder.isEmpty()) {
						String str = attributesInOrder.pop();
						// Newest entry with this name; if none matches, qcObjTemp keeps the entry
						// found for the previous name.
						for(int i=queryClasslist.size()-1;i>=0;i--) {
							if (queryClasslist.get(i).getAttributeName().equalsIgnoreCase(str)) {
								qcObjTemp = queryClasslist.get(i);
								break;
							}
						}
						if(qcObjTemp.getAiqc() instanceof ClassifierAttributeInQueryOperations) {
							ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) qcObjTemp.getAiqc();
							BooleanOperationAppliedOnCollection boc = new BooleanOperationAppliedOnCollection();
							OperationTypeChecker tpObj = new OperationTypeChecker();
							Object op = tpObj.getOpType(name.toLowerCase());
							if(op instanceof EnumBooleanOperationsAppliedOnCollections) {
								if(caiqc.getBoac()==null) {
									EnumBooleanOperationsAppliedOnCollections bocOp = (EnumBooleanOperationsAppliedOnCollections) op;
									boc.setBooleanCollectionOperation(bocOp);
									caiqc.setBoac(boc);
									caiqc.addElementInPrecedence(caiqc.getBoac());
									if(qcObjTempPre != null) {
										if(qcObjTempPre.getAiqc() instanceof ClassifierAttributeInQueryOperations) {
											ClassifierAttributeInQueryOperations caiqcPre= (ClassifierAttributeInQueryOperations) qcObjTempPre.getAiqc();
											caiqcPre.getBoac().addCollectionTargetProperty(qcObjTemp.getAttribute());
										}										
									}
								}	
							}
							else if(op instanceof EnumCollectionOperations) {
								if(caiqc.getCollectionOp()==null) {
									EnumCollectionOperations bocOp = (EnumCollectionOperations) op;
									CollectionOperation cop = new CollectionOperation();
									cop.setCollectionOperation(bocOp);
									caiqc.setCollectionOp(cop);
									caiqc.addElementInPrecedence(caiqc.getCollectionOp());
									if(qcObjTempPre != null) {
										if(qcObjTempPre.getAiqc() instanceof ClassifierAttributeInQueryOperations) {
											ClassifierAttributeInQueryOperations caiqcPre= (ClassifierAttributeInQueryOperations) qcObjTempPre.getAiqc();
											caiqcPre.getCollectionOp().addCollectionTargetProperty(qcObjTemp.getAttribute());
										}										
									}
								}
							}
							// Only classifier entries become the previous link, so a primitive
							// element in the path is skipped in the chain.
							qcObjTempPre = qcObjTemp;
						}						
					}
				}
				
				// The target is the text after the later of the last '.' and last '->', with its
				// first character dropped, e.g. "dept.emps" gives ".emps", then "emps".
				int dotIndexNxt = t1.lastIndexOf(".");
				int dotArrow = t1.lastIndexOf("->");
				int targetIndex = 0;
				if (dotIndexNxt > 0 && dotArrow > 0) {
					targetIndex = Math.max(dotIndexNxt, dotArrow);
				} else if (dotIndexNxt > 0) {
					targetIndex = dotIndexNxt;
				} else if (dotArrow > 0) {
					targetIndex = dotArrow;
				} else {
					targetIndex = 0;
				}
				targetQCPropName = t1.substring(targetIndex, t1.length());			
				
				if (targetQCPropName.contains(".") || targetQCPropName.contains("->")) {
					targetQCPropName = targetQCPropName.substring(1, targetQCPropName.length());
				}
				
				ArrayList<QueryClass> qcObjects = new ArrayList<QueryClass>();
				QueryClass TargetQc = null;
				boolean chkSelected = false;
				// When no entry carries the target name, the newest entry of all is used.
				if(queryClasslist!=null && queryClasslist.size()>0) {
					for (int i = queryClasslist.size() - 1; i >= 0; i--) {
						if (queryClasslist.get(i).getAttributeName().equalsIgnoreCase(targetQCPropName)) {
							TargetQc = queryClasslist.get(i);
							chkSelected = true;
							break;
						}				
					}
					if(!chkSelected)
						TargetQc = queryClasslist.get(queryClasslist.size()-1);					
				}
				
				// Each body part names an attribute of the iterator variable, which becomes a
				// target property of the iterated collection.
				if(bodyResult!=null) {
					String[] newBodyResults = null;
					// Splits the body into conjuncts or, failing that, disjuncts, never both. A
					// connective renders as ".and(" or ".or(", so a name such as "order" is not split.
					if(bodyResult.contains(".and(")){
						newBodyResults = bodyResult.split("\\.and(?=\\()");
					}
					else if(bodyResult.contains(".or(")){
						newBodyResults = bodyResult.split("\\.or(?=\\()");
					}
					if(newBodyResults == null){
						newBodyResults = new String[1];
						newBodyResults[0] = bodyResult;
					}
					for (String newBodyResult : newBodyResults) {
						// The name runs from after the first dot to the first following '.' or
						// '->', e.g. "e.age.>(3)" gives "age.>(3)", then "age"; a part with
						// neither keeps the whole rest.
						int dotIndex1 = newBodyResult.indexOf(".");
						String t2 = newBodyResult.substring(dotIndex1+1, newBodyResult.length());
						
						int dotIndexNxt2 = t2.indexOf(".");
						int dotArrow2 = t2.indexOf("->");
						int targetIndex2 = 0;
						if (dotIndexNxt2 > 0 && dotArrow2 > 0) {
							targetIndex2 = Math.min(dotIndexNxt2, dotArrow2);
						} else if (dotIndexNxt2 > 0) {
							targetIndex2 = dotIndexNxt2;
						} else if (dotArrow2 > 0) {
							targetIndex2 = dotArrow2;
						} else {
							targetIndex2 = t2.length();
						}
						String targetQCPropName2 = t2.substring(0, targetIndex2);
						
						if(queryClasslist!=null && queryClasslist.size()>0) {
							for (int i = queryClasslist.size() - 1; i >= 0; i--) {
								if (queryClasslist.get(i).getAttributeName().equalsIgnoreCase(targetQCPropName2)) {
									qcObjects.add(queryClasslist.get(i));
									break;
								}				
							}
						}
						
					}
					
					// One entry per matched part, so a name used in two conjuncts adds its
					// property twice.
					if(!qcObjects.isEmpty()) {
						for(QueryClass qcObject:qcObjects) {
							Property targetProp = qcObject.getAttribute();
							OperationTypeChecker tpObj = new OperationTypeChecker();
							Object op = tpObj.getOpType(name.toLowerCase());
							if(op instanceof EnumCollectionOperations) {
								setCollectionOpInaiqc(TargetQc,sourceResult, op,targetProp);
							}					
							if (op instanceof EnumBooleanOperationsAppliedOnCollections) {
								setBooleanCollectionOperationInaiqc(TargetQc,sourceResult, op,targetProp);				
							}
						}
					}
				}
			
			}
		}		
		
		// The returned text is what enclosing handlers parse, so its "->name(" shape matters to
		// them.
		result.append(sourceResult).append("->").append(name).append('(');
		Iterator<String> iter = variableResults.iterator();
		while (iter.hasNext()) {
			result.append(iter.next());
			if (iter.hasNext()) {
				result.append(", ");
			}
		}
		result.append(" | ").append(bodyResult).append(')');
		return result.toString();
	}
	
	/**
	 * Only the body is visited, so context and parameter declarations add neither text nor
	 * entries.
	 */
	@Override
	public String visitExpressionInOCL(ExpressionInOCL<C, PM> expression) {
		
		return expression.getBodyExpression().accept(this);
	}
	
	
	
	/**
	 * The class is looked up in the shared class diagram through indexOf with a SimpleClass built
	 * from the name, so the match rests on SimpleClass equality; an unknown name adds nothing.
	 */
	public String visitTypeExp(TypeExp<C> t) {
		String clsName = getName(t.getReferredType());
		ArrayList<SimpleClass> allClasses = ClassDiagramTestData.getInstance().getClassDiagram();
		int index2 = allClasses.indexOf(new SimpleClass(clsName));
		if (index2>=0) {
			SimpleClass targetSimpleClass = allClasses.get(index2); 
			// Each class is listed once however often it is named.
			if(!pendingClasses.contains(targetSimpleClass.getUmlClass()))
				pendingClasses.add(targetSimpleClass.getUmlClass());
		}
		return getQualifiedName(t.getReferredType());		
	}
	
	/**
	 * The condition and both branches were visited before this call, so their entries already
	 * exist; the if itself adds only text.
	 */
	@Override
	protected String handleIfExp(IfExp<C> ifExp, String conditionResult, String thenResult, String elseResult) {
		return super.handleIfExp(ifExp, conditionResult, thenResult, elseResult);
	}
	
	/**
	 * Binds the let variable to a value and records it as a constant; the body was handled before
	 * this call, so visitVariableExp must register the values the body needs.
	 */
	@Override
	protected String handleLetExp(LetExp<C, PM> letExp, String variableResult, String inResult) {
		Object value = null;
		StringBuffer result = new StringBuffer();
		result.append("let ").append(variableResult);
		result.append(" in ").append(inResult);
		// Expects the form "name : Type = value" with single spaces: "x : Integer = 5" gives name
		// "x", type "Integer", value "5", and binds x to 5.
		int indexEquality = variableResult.indexOf('=');
		int indexColon = variableResult.indexOf(':');
		String localVarName = variableResult.substring(0, indexColon-1);
		String type = variableResult.substring(indexColon+1,indexEquality-1).trim();
		String val = variableResult.substring(indexEquality+1,variableResult.length()).trim();
		boolean propchk = false;
		// the last matching let property wins
		for(Property prop:letProps) {
			if(val.contains(prop.getName())) {
				value = prop;
				propchk = true;
			}
		}
		// Without a matching let property, numeric types are parsed, "true" and "false" become
		// Booleans and anything else stays text.
		if(!propchk) {
			if(type.equalsIgnoreCase("Integer") || type.equalsIgnoreCase("int") || type.equalsIgnoreCase("Numeric")) {
				// A non-literal initializer of a numeric type, such as "a + 1", makes parseInt
				// throw NumberFormatException.
				value = Integer.parseInt(val.trim());
			}
			else if(val.equalsIgnoreCase("true")) {
				value = true;
			}
			else if(val.equalsIgnoreCase("false")) {
				value = false;
			}
			else {
				value = val;
			}
		}
		// Equal values are stored once, so two lets bound to 5 leave one 5 here.
		if(!constants.contains(value))
			constants.add(value);
		
		letVariableToValueMap.put(localVarName, value);
		return result.toString();
	}
	
	/**
	 * Adds an object boolean operation to the entry whose class matches the source type and whose
	 * role equals propName, or else to the first entry of that class. Returns the entry given in
	 * when none matches, which is null from handleOperationCallExp. A source type that is not a
	 * UML class leaves cName empty.
	 */
	private ObjectInQueryOperations OPinstanceofEnumObjectBooleanOperations(C sourceType,ObjectInQueryOperations oiqoObj,Object op,String propName) {
		String cName = "";
		boolean check = false;
		if(sourceType instanceof org.eclipse.uml2.uml.Class) {
			cName = ((org.eclipse.uml2.uml.Class)sourceType).getName();
		}
		for(ObjectInQueryOperations oiqo:objList) {
			if(oiqo.getRoleName()!=null && oiqo.getClassName().equalsIgnoreCase(cName)) {
				if(oiqo.getRoleName().equalsIgnoreCase(propName)) {
					oiqoObj = oiqo;
					check = true;
					EnumObjectBooleanOperations enumObBoolOp = (EnumObjectBooleanOperations) op;
					ObjectBooleanOperation obBoolOp = new ObjectBooleanOperation();
					obBoolOp.setObjectOperation(enumObBoolOp);
					
					oiqoObj.addBooleanOp(obBoolOp);
					break;
				}
			}			
		}
		if(!check) {
			for(ObjectInQueryOperations oiqo:objList) {
				if(oiqo.getClassName().equalsIgnoreCase(cName)) {
					oiqoObj = oiqo;
					check = true;
					EnumObjectBooleanOperations enumObBoolOp = (EnumObjectBooleanOperations) op;
					ObjectBooleanOperation obBoolOp = new ObjectBooleanOperation();
					obBoolOp.setObjectOperation(enumObBoolOp);
					
					oiqoObj.addBooleanOp(obBoolOp);
					break;
				}			
			}
		}
		
		return oiqoObj;
	}
	
	/**
	 * Applies a "not". When the previous call was an object boolean operation and the source
	 * renders oclIsKindOf or oclIsTypeOf after its start, the last boolean operation of the first
	 * object entry for the source variable's class is negated. Otherwise qt is stored on qcObj.
	 * Returns [object entry, query class], in that order.
	 */
	private ArrayList<Object> queryTypeNegation(String sourceResult,ObjectInQueryOperations oiqoObj,QueryClass qcObj,QueryType qt){
		ArrayList<Object> result = new ArrayList<Object>();
		int dotIndex1 = sourceResult.indexOf("oclIsKindOf");
		int dotIndex2 = sourceResult.indexOf("oclIsTypeOf");
		if(lastVisitedOp instanceof EnumObjectBooleanOperations && (dotIndex1>0 || dotIndex2>0)) {
			int index = sourceResult.indexOf(".");
			// The variable is the text before the first dot, e.g. "x.oclIsKindOf(B)" gives "x",
			// then its class from variableToClassMap; an unmapped variable changes nothing.
			String varname = sourceResult.substring(0,index);
			String className = variableToClassMap.get(varname);
			for(ObjectInQueryOperations oiqo:objList) {
				if(oiqo.getClassName().equalsIgnoreCase(className)) {
					oiqoObj = oiqo;
					oiqoObj.getBooleanOpList().get(oiqoObj.getBooleanOpList().size()-1).setNeg(true);
					
					break;
				}
			}
			
		}
		else {
			if(qcObj!=null)
				qcObj.setNegation(qt);	
		}
		
		result.add(oiqoObj);
		result.add(qcObj);
		return result;
	}
	
	/**
	 * Attaches op to an entry according to its kind, skipping sources built on allInstances. qcObj
	 * is a parameter, so picking another entry here does not change the entry the caller then
	 * passes to argumentsResNotNull.
	 */
	private void opType(String targetQCPropName,Object op,String sourceResult,QueryClass qcObj,List<String> argumentResults){
		if (!targetQCPropName.contentEquals("allInstances()")) {
			if (!sourceResult.contains("allInstances")) {
				// The newest classifier entry without a numeric collection operation takes it when
				// it already has a collection operation; an entry without one qualifies only when
				// the previous operation was not a collection operation.
				if(op instanceof EnumNumericOperationsAppliedOnCollections) {
					EnumNumericOperationsAppliedOnCollections ncop = (EnumNumericOperationsAppliedOnCollections) op;
					for(int i=queryClasslist.size()-1;i>=0;i--) {
						if(queryClasslist.get(i).getAiqc() instanceof ClassifierAttributeInQueryOperations) {
							ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) queryClasslist.get(i).getAiqc();
							if(caiqc.getNoac()==null && caiqc.getCollectionOp()!=null) {
								NumericOperationAppliedOnCollection noac = new NumericOperationAppliedOnCollection();
								noac.setNumericCollectionOpertaion(ncop);
								caiqc.setNoac(noac);
								caiqc.addElementInPrecedence(caiqc.getNoac());
								break;
							}
							else if(caiqc.getNoac()==null && !(lastVisitedOp instanceof EnumCollectionOperations)) {
								NumericOperationAppliedOnCollection noac = new NumericOperationAppliedOnCollection();
								noac.setNumericCollectionOpertaion(ncop);
								caiqc.setNoac(noac);
								caiqc.addElementInPrecedence(caiqc.getNoac());
								break;
							}
						}
					}				
				}
				else if(op instanceof EnumBooleanOperationsAppliedOnCollections) {
					// The newest classifier entry whose name occurs in the source and which has no
					// boac yet takes the operation.
					EnumBooleanOperationsAppliedOnCollections bcop = (EnumBooleanOperationsAppliedOnCollections) op;
					
					for(int i=queryClasslist.size()-1;i>=0;i--) {
						if(queryClasslist.get(i).getAiqc() instanceof ClassifierAttributeInQueryOperations) {
							qcObj = queryClasslist.get(i);
							ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) qcObj.getAiqc();
							if(sourceResult.contains(qcObj.getAttributeName()) && caiqc.getBoac()==null) {
								BooleanOperationAppliedOnCollection boac = new BooleanOperationAppliedOnCollection();
								boac.setBooleanCollectionOperation(bcop); 
								caiqc.setBoac(boac);
								// With arguments, precedence is recorded after the collect target
								// is set in handleOperationCallExp, so only a source with collect
								// gets it.
								if(argumentResults.size()==0) {
									caiqc.addElementInPrecedence(caiqc.getBoac());
								}
								break;
							}
						}
					}
				}
				else if(op instanceof EnumNumericOperations) {
					// Only a primitive entry with no numeric operation and with at least one
					// argument gets one; its constant is left null for argumentsResNotNull to
					// fill.
					EnumNumericOperations nop = (EnumNumericOperations) op;
					if(qcObj.getAiqc() instanceof PrimitiveAttributeInQueryConstructs) {
						PrimitiveAttributeInQueryConstructs paiqc = (PrimitiveAttributeInQueryConstructs) qcObj.getAiqc();
						NumericOperation no = null;
						if(paiqc.getNumericOp()==null && !argumentResults.isEmpty()) {
							no = new NumericOperation(nop, null, null, null);
							paiqc.setNumericOp(no);
						}					
					}
				}
				else if(op instanceof EnumBooleanOperations) {
					// When the text after the source's first dot is exactly qcObj's name, e.g.
					// "self.age" against "age", qcObj takes the comparison.
					boolean isSetBO = false;
					EnumBooleanOperations bop = (EnumBooleanOperations) op;
					if(sourceResult.contains(".")) {
						int index =  sourceResult.indexOf(".");
						String sResult = sourceResult.substring(index+1, sourceResult.length());
						if(qcObj.getAttributeName().equals(sResult)) {
							BooleanOperation bo = new BooleanOperation();
							bo.setBooleanOpertaion(bop);
							qcObj.getAiqc().setBooleanOp(bo);
							isSetBO = true;
						}						
					}					
					if(!isSetBO) {						
						// After a numeric collection operation, the comparison goes to the newest
						// classifier entry carrying that same operation and no boolean operation
						// yet.
						if(lastVisitedOp instanceof EnumNumericOperationsAppliedOnCollections) {
							EnumNumericOperationsAppliedOnCollections nocObj = (EnumNumericOperationsAppliedOnCollections) lastVisitedOp;
							for(int i=queryClasslist.size()-1;i>=0;i--) {
								if(queryClasslist.get(i).getAiqc() instanceof ClassifierAttributeInQueryOperations) {
									ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) queryClasslist.get(i).getAiqc();
									qcObj = queryClasslist.get(i);
									if(caiqc.getBooleanOp()==null && caiqc.getNoac()!=null && caiqc.getNoac().getnumericCollectionOperation()==nocObj) {
										BooleanOperation bo = new BooleanOperation();
										bo.setBooleanOpertaion(bop);
										caiqc.setBooleanOp(bo);
										break;
									}
								}
							}
						}
						else if(qcObj.getAiqc() instanceof ClassifierAttributeInQueryOperations) {
							// Newest first, the first primitive entry without a boolean operation,
							// or the first classifier entry with neither a boolean nor a numeric
							// collection operation, takes the comparison.
							for(int i=queryClasslist.size()-1;i>=0;i--) {
								if(queryClasslist.get(i).getAiqc() instanceof PrimitiveAttributeInQueryConstructs) {
									qcObj = queryClasslist.get(i);
									if(qcObj.getAiqc().getBooleanOp()==null) {
										BooleanOperation bo = new BooleanOperation();
										bo.setBooleanOpertaion(bop);
										qcObj.getAiqc().setBooleanOp(bo);
										break;
									}
								}
								else if(queryClasslist.get(i).getAiqc() instanceof ClassifierAttributeInQueryOperations) {
									ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) queryClasslist.get(i).getAiqc();
									qcObj = queryClasslist.get(i);
									if(caiqc.getBooleanOp()==null && caiqc.getNoac()==null) {
										BooleanOperation bo = new BooleanOperation();
										bo.setBooleanOpertaion(bop);
										caiqc.setBooleanOp(bo);
										break;
									}
								}
							}
						}
						else {
							// A primitive qcObj keeps any boolean operation it already has.
							if(qcObj.getAiqc().getBooleanOp()==null) {
								BooleanOperation bo = new BooleanOperation();
								bo.setBooleanOpertaion(bop);
								qcObj.getAiqc().setBooleanOp(bo);
							}							
						}						
					}					
				}
			}
		}
	}
	
	/**
	 * Turns each argument text into a value, appends it to constants and stores it as the constant
	 * of the operation just attached. Results: a let value, an Integer, a Boolean, a list of
	 * properties for a navigation path, or the text itself.
	 */
	private void argumentsResNotNull(String targetQCPropName,String sourceResult,ObjectInQueryOperations oiqoObj,Object op,QueryClass qcObj,List<String> argumentResults) {
		
		attributesInOrder.clear();
		
		Iterator<String> argumentsIterator = argumentResults.iterator();
		while (argumentsIterator.hasNext()) {
			String temp = argumentsIterator.next();
			boolean isNegValue = false;
			// A unary minus renders as "x.-()", so "5.-()" becomes "-5" and parses to -5, while
			// "p.a.-()" becomes "-p.a" and stays text.
			int ind = temp.indexOf(".-()");
			if(ind > 0){
				temp = temp.substring(0, ind);
				temp = new StringBuilder().append("-").append(temp).toString();
				isNegValue = true;				
			}
			Object argument = null;
			argument = letVariableToValueMap.get(temp);
			// Text with no arithmetic sign, a let variable or a negated value is resolved; other
			// arithmetic such as "a+1" stays as plain text.
			if(!temp.contains("+") && !temp.contains("-") && !temp.contains("*") && !temp.contains("/")
					|| argument!=null || isNegValue) {
				if(temp.contains("-") && isNegValue) {
					// A negated variable or attribute, "-x.a", stays text.
					try {
						argument = Integer.parseInt(temp);
					}catch(NumberFormatException nfe) {
						argument = temp;
					}
				}
				else if(temp.contains(".") && argument == null){
					// A path on a known variable resolves class by class. Example: p mapped to
					// Person and "p.address.city" find Person's address, switch to address's type,
					// find city, and yield [address, city].
					Iterator it = variableToClassMap.entrySet().iterator();
				    while (it.hasNext()) {
				        Map.Entry<String,String> pairs = (Map.Entry<String,String>)it.next();
				        String var = pairs.getKey();
				        String className = pairs.getValue();
				        String tExpr = new StringBuilder().append(var).append(".").toString();
				        if(temp.contains(tExpr)){
				        	ArrayList<SimpleClass> allClasses = ClassDiagramTestData.getInstance().getClassDiagram();
				        	int index2 = allClasses.indexOf(new SimpleClass(className));
				        	SimpleClass targetSimpleClass = allClasses.get(index2);
				        	ArrayList<Property> props = targetSimpleClass.getUmlProperties();
				        	ArrayList<Property> resultProperties = new ArrayList<Property>();
				        	temp = temp.substring(temp.indexOf(".") + 1, temp.length());
				        	
				        	separateAttributes(temp);
				        	
				        	while (!attributesInOrder.isEmpty()) {
								String attributeName = attributesInOrder.pop();
								String attrClassName = null;
								boolean other 		 = false;
								for (Property prop: props) {
									if(prop.getName().equalsIgnoreCase(attributeName)){
										attrClassName = prop.getType().getName();
										resultProperties.add(prop);
										break;
									}
								}
								if(other) break;
								// The class switch needs a matched name and more names left;
								// otherwise the properties collected so far become the argument.
								if(attrClassName != null && !attributesInOrder.isEmpty()){
									int classIndex = allClasses.indexOf(new SimpleClass(attrClassName));
									SimpleClass simpleClass = allClasses.get(classIndex);
									props = simpleClass.getUmlProperties();
								}
								else{
									argument = resultProperties;
								}
							}
				        }
				    }
				}
				else if(argument == null) {
					// A let variable already has its value, so only remaining literals are parsed
					// here.
					if(temp.equalsIgnoreCase("true"))
						argument = true;
					else if(temp.equalsIgnoreCase("false"))
						argument = false;
					else {
						try {
							argument = Integer.parseInt(temp);
						}catch(NumberFormatException nfe) {
						
						argument = temp;
					}
					}
				}				
			}
			else {
				argument = temp;
			}
			
			// Appended even when equal to an existing constant, unlike handleLetExp.
			constants.add(argument);
			if (!targetQCPropName.contentEquals("allInstances()")) {
				if(op != null) {
					if (!sourceResult.contains("allInstances")) {
						if(op instanceof EnumObjectBooleanOperations) {
							if(oiqoObj!=null) {
								// A qualified type name keeps only the part after "::", so
								// "pkg::B" gives "B".
								if(temp.contains("::")) {
									int index = temp.indexOf("::");
									String typeName = temp.substring(index+2, temp.length());
									argument = typeName;
								}
								
								oiqoObj.getBooleanOpList().get(oiqoObj.getBooleanOpList().size()-1).setConstant(argument);
							}
							
						}
						else if(op instanceof EnumNumericOperations) {
							// Needs opType to have created the numeric operation; only the first
							// argument fills its constant and its precedence entry.
							PrimitiveAttributeInQueryConstructs paiqc = (PrimitiveAttributeInQueryConstructs) qcObj.getAiqc();
							if(paiqc.getNumericOp().getNumericOpConstant()==null) { 
								paiqc.getNumericOp().setNumericOpConstant(argument);
								qcObj.getAiqc().addElementInPrecedence(paiqc.getNumericOp());
							}
							
						}
						else if(op instanceof EnumBooleanOperations) {
							// opType leaves the boolean operation unset when no entry takes the comparison
							if(qcObj.getAiqc().getBooleanOp()!=null && qcObj.getAiqc().getBooleanOp().getConstant()==null) {
								qcObj.getAiqc().getBooleanOp().setConstant(argument);
								
								qcObj.getAiqc().addElementInPrecedence(qcObj.getAiqc().getBooleanOp());
							}
						}
						else if(op instanceof EnumBooleanOperationsAppliedOnCollections && qcObj.getAiqc() instanceof ClassifierAttributeInQueryOperations) {
							ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) qcObj.getAiqc();
							// A navigation path replaces the constant list; any other value is
							// added to it.
							if(argument instanceof ArrayList) {
								caiqc.getBoac().setConstants((ArrayList<Object>)argument);
							}
							else
								caiqc.getBoac().addConstant(argument);
						}						
					}
					
					
				}
			}
		}		
	}
	
	/**
	 * Called with source and argument text already built. It picks the QueryClass named by the
	 * source's last segment, attaches the operation's kind to it or to an object entry, fills
	 * constants from the arguments, queues the QueryType and returns "source.name(args)" or
	 * "source->name(args)".
	 */
	protected String handleOperationCallExp(OperationCallExp<C, O> oc, String sourceResult, List<String> argumentResults) {
		OCLExpression<C> source = oc.getSource();
		C sourceType = source != null ? source.getType() : null;
		
		String t1 = null;
		int dotIndex = sourceResult.indexOf(".");		
		// The split pattern starts with a regex '.', so the character before the first '<' is
		// dropped: "self.a.<(5)" gives "self.a". Text containing "<" always takes this first
		// branch.
		if(sourceResult.contains("<")){
			String[] splitResults = sourceResult.split(".<");
			t1 = splitResults[0].trim();
		}
		else if(sourceResult.contains("<=")){
			String[] splitResults = sourceResult.split(".<=");
			t1 = splitResults[0].trim();
		}
		else if(sourceResult.contains(">")){
			String[] splitResults = sourceResult.split(".>");
			t1 = splitResults[0].trim();
		}
		else if(sourceResult.contains(">=")){
			String[] splitResults = sourceResult.split(".>=");
			t1 = splitResults[0].trim();
		}
		else if(sourceResult.contains("<>")) {
			String[] splitResults = sourceResult.split(".<>");
			t1 = splitResults[0].trim();	
		}
		else if(sourceResult.contains("=")){
			String[] splitResults = sourceResult.split(".=");
			t1 = splitResults[0].trim();
		}
		else{	
			// Without a comparison sign, t1 is the text after the first dot, e.g.
			// "self.dept.budget" gives "dept.budget".
			t1 = sourceResult.substring(dotIndex+1,sourceResult.length()).trim();
		}
		
		String targetCollectProp = null;
		
		// Takes the text from the first '(' after "collect" up to the next ')', keeping the '(',
		// e.g. "self.emps->collect(e | e.dept)" gives "(e | e.dept".
		if(sourceResult.contains("collect")) {
			int collectIndex = sourceResult.indexOf("collect");
			String t2 = sourceResult.substring(collectIndex+1,sourceResult.length());
			int braceIndex1 = t2.indexOf("(");
			String t3 = t2.substring(braceIndex1,t2.length());
			int braceIndex2 = t3.indexOf(")");
			targetCollectProp = t3.substring(0,braceIndex2);
		}
		
		// The earlier of the last '.' and last '->' is chosen when both occur; "dept.budget" gives
		// ".budget", then "budget", and a name with neither is kept whole.
		int dotIndexNxt = t1.lastIndexOf(".");
		int dotArrow = t1.lastIndexOf("->");
		int targetIndex = 0;
		if(dotIndexNxt > 0 && dotArrow > 0) {
			targetIndex = Math.min(dotIndexNxt, dotArrow);
		}else if(dotIndexNxt > 0){
			targetIndex = dotIndexNxt;
		}else if(dotArrow > 0){
			targetIndex = dotArrow;
		}
		
		String targetQCPropName = "";
		if(targetIndex != -1){
			targetQCPropName = t1.substring(targetIndex, t1.length());
			if(targetQCPropName.contains(".")){
				targetQCPropName = targetQCPropName.substring(1,targetQCPropName.length());
			}
		}
		QueryClass qcObj = null;
		ObjectInQueryOperations oiqoObj = null;
		boolean chkSelected = false;
		// A matched entry is also recorded once in the shared Problem.orderedQueryClasses; the
		// fallback newest entry is not recorded there.
		if(queryClasslist!=null && queryClasslist.size()>0) {
			for (int i = queryClasslist.size() - 1; i >= 0; i--) {
				if (queryClasslist.get(i).getAttributeName().equalsIgnoreCase(targetQCPropName)) {
					qcObj = queryClasslist.get(i);
					if(!Problem.orderedQueryClasses.contains(qcObj)){
						Problem.orderedQueryClasses.add(qcObj);
					}
					chkSelected  = true;
					break;
				}
			}
			if(!chkSelected)
				qcObj = queryClasslist.get(queryClasslist.size()-1);			
		}
		
		O oper = oc.getReferredOperation();
		Operation umlOperation = (Operation) oper;
		
		rOPERATORSInQuery.add(umlOperation.getName());
		// Connectives and allInstances only render text and leave lastVisitedOp unchanged.
		if (umlOperation.getName().toLowerCase().contentEquals("and")
			|| umlOperation.getName().toLowerCase().contentEquals("or")
			|| umlOperation.getName().toLowerCase().contentEquals("implies")
			|| umlOperation.getName().contentEquals("allInstances")) {
			
		}
		else {
			Object op = null;
			QueryType qt =getQueryType(umlOperation.getName().toLowerCase());
			
			OperationTypeChecker tpObj = new OperationTypeChecker();
			op = tpObj.getOpType(umlOperation.getName().toLowerCase());
			
			// Queued in tOPERATORS until an enclosing iterator moves it into OPERATORSInQuery.
			if(qt!=QueryType.NULL)
				tOPERATORS.add(qt);
			if(op instanceof EnumObjectBooleanOperations) {
				oiqoObj = OPinstanceofEnumObjectBooleanOperations(sourceType, oiqoObj, op, targetQCPropName);
			}
			if(qt == QueryType.Negation) {
				ArrayList<Object> res = new ArrayList<Object>();
				res = queryTypeNegation(sourceResult, oiqoObj, qcObj, qt);
				oiqoObj = (ObjectInQueryOperations)res.get(0);
				qcObj = (QueryClass)res.get(1);
			}
			// Runs before argumentsResNotNull, which fills constants of the operations created
			// here.
			if(qcObj!=null)
				opType(targetQCPropName, op, sourceResult, qcObj, argumentResults);
			if(argumentResults.size()>0) {
				argumentsResNotNull(targetQCPropName, sourceResult, oiqoObj, op, qcObj, argumentResults);
			}
			
			// This branch reads targetCollectProp, so it runs only when the source text contains
			// "collect". The precedence entry is recorded here rather than in opType because the
			// call had arguments.
			if(op instanceof EnumBooleanOperationsAppliedOnCollections && targetCollectProp != null && qcObj.getAiqc() instanceof ClassifierAttributeInQueryOperations) {
				ClassifierAttributeInQueryOperations caiqc = (ClassifierAttributeInQueryOperations) qcObj.getAiqc();
				// The target from the collect body is found the same way, e.g. "(e | e.dept" gives
				// ".dept", then "dept", and becomes the boac's target.
				dotIndexNxt = targetCollectProp.lastIndexOf(".");
				dotArrow = targetCollectProp.lastIndexOf("->");
				targetIndex = 0;
				if(dotIndexNxt > 0 && dotArrow > 0) {
					targetIndex = Math.min(dotIndexNxt, dotArrow);
				}else if(dotIndexNxt > 0){
					targetIndex = dotIndexNxt;
				}else if(dotArrow > 0){
					targetIndex = dotArrow;
				}
				
				String targetQCPropName_1 = "";
				if(targetIndex != -1){
					targetQCPropName_1 = targetCollectProp.substring(targetIndex, targetCollectProp.length());
					if(targetQCPropName_1.contains(".")){
						targetQCPropName_1 = targetQCPropName_1.substring(1,targetQCPropName_1.length());
					}
				}
				QueryClass qcObj_1 = null;
				boolean chkSelected_1 = false;
				if(queryClasslist!=null && queryClasslist.size()>0) {
					for (int i = queryClasslist.size() - 1; i >= 0; i--) {
						if (queryClasslist.get(i).getAttributeName().equalsIgnoreCase(targetQCPropName_1)) {
							qcObj_1 = queryClasslist.get(i);
							if(!Problem.orderedQueryClasses.contains(qcObj_1)){
								Problem.orderedQueryClasses.add(qcObj_1);
							}
							chkSelected_1  = true;
							break;
						}
					}
					if(!chkSelected_1)
						qcObj_1 = queryClasslist.get(queryClasslist.size()-1);			
				}
				caiqc.getBoac().addCollectionTargetProperty(qcObj_1.getAttribute());
				caiqc.addElementInPrecedence(caiqc.getBoac());				
			}
			
			// Calls with no recognised kind leave the previous value in place for later calls.
			if(op!=null)
				lastVisitedOp = op;
		}
		
		StringBuilder result = new StringBuilder();
		// A collection-typed source renders with "->", any other with ".", then the base visitor's
		// maybeAtPre handles the result.
		result.append(sourceResult).append(sourceType instanceof CollectionType ? "->" : ".").append(getName(oper)).append('(');
		Iterator<String> iter = argumentResults.iterator();
		while (iter.hasNext()) {
			result.append(iter.next());
			if (iter.hasNext()) {
				result.append(", ");
			}
		}
		result.append(')');
		return maybeAtPre(oc, result.toString());
	}
	
	// Pushes the names of a dotted path so that the first name is popped first.
	private void separateAttributes(String value){
		String temp 		= null;
		if(!value.contains(".")){
			attributesInOrder.push(value);
			return;
		}
		else {
			// Example: "a.b.c" pushes "c", recurses on "a.b" to push "b", then "a", leaving "a" on
			// top.
			int dotIndex = value.lastIndexOf(".");
			temp = value.substring(dotIndex+1, value.length());
			value = value.substring(0,dotIndex);
			attributesInOrder.push(temp);
			separateAttributes(value);
		}
	}
	
	/**
	 * Classifies a variable reference by its rendered declaration: a variable tied to a let
	 * property maps to that Property, one whose text carries "=" maps to its parsed value, and any
	 * other is recorded as an object of its type. Returns the variable's name.
	 */
	public String visitVariableExp(VariableExp<C, PM> v) {
		boolean propchk = false;
		Variable<C, PM> vd = v.getReferredVariable();
		// A null variable appends "null", so clsName becomes "null" and the result is
		// NULL_PLACEHOLDER.
		String var = new StringBuilder().append(vd).toString();
		int index = var.indexOf(":");
		String clsName = var.substring(index+1, var.length()).trim();
		
		String result = vd == null ? null : vd.getName();
		if (result == null) {
			result = NULL_PLACEHOLDER;
		}
		
		for(Property prop:letProps) {
			if(clsName.contains(prop.getName())) {
				letVariableToValueMap.put(result, prop);
				propchk = true;
				break;
			}
		}
		if(!propchk) {
			// A let variable renders with its initializer, e.g. "Integer = 5" gives type "Integer"
			// and value 5; registering it here makes it available while the let body is handled.
			if(clsName.contains("=")) {
				Object value = null;
				int indexEquality = clsName.indexOf('=');
				
				String type = clsName.substring(0,indexEquality-1).trim();
				String val = clsName.substring(indexEquality+1,clsName.length()).trim();
				if(type.equalsIgnoreCase("Integer") || type.equalsIgnoreCase("int") || type.equalsIgnoreCase("Numeric")) {
					value = Integer.parseInt(val.trim());
				}
				else if(val.equalsIgnoreCase("true")) {
					value = true;
				}
				else if(val.equalsIgnoreCase("false")) {
					value = false;
				}
				else {
					value = val;
				}
				letVariableToValueMap.put(result, value);
			}
			else {
				// For text like "e : Employee", clsName is "Employee", recorded as e's class and
				// as an object entry.
				variableToClassMap.put(result, clsName);
				ObjectInQueryOperations objInQuery = new ObjectInQueryOperations(clsName);
				if(!objList.contains(objInQuery)) {
					objList.add(objInQuery);
				}				
			}			
		}
		
		return result;
	}
	
	/**
	 * Gives a Boolean attribute used without comparison an implied "= true". Only the first place
	 * its name appears in visitorQuery decides; matching is plain substring, so "active" also
	 * matches inside "inactive".
	 */
	private void booleanPredicateWithoutConstant(Property property,PrimitiveAttributeInQueryConstructs paiqc,QueryClass obj) {
		Object propertyType = property.getType();
		String pName = property.getName();
		QueryType qType = QueryType.EqualTo;
		if (propertyType instanceof PrimitiveTypeImpl) {
			PrimitiveTypeImpl propertyType1 = (PrimitiveTypeImpl) propertyType;
			String type = propertyType1.getName();
			int j =0;
			if(type.equals("Boolean")) {
				// The bound stops before a window would pass the end of the query.
				for(int i=0; i<visitorQuery.length() && i != (visitorQuery.length() - pName.length() + 1) ; i++){
					if(visitorQuery.substring(i, i+pName.length()).equals(pName)){
						j=i+pName.length();
						// a comparison after the attribute means it already has a constant; the end of
						// the query means none follows
						while(j == visitorQuery.length() || (visitorQuery.charAt(j)!='=' && visitorQuery.charAt(j)!='<') ){
							// Spaces and other non-letter characters are skipped; a letter,
							// bracket, dot or the query's end marks a bare predicate, while '=' or
							// '<' (which also covers "<>") ends the loop, so the attribute already
							// has a constant.
							if(j < visitorQuery.length() && visitorQuery.charAt(j)!='(' && visitorQuery.charAt(j)!=')' 
									&& visitorQuery.charAt(j)!='.' 
									&& (visitorQuery.charAt(j) < 'A' || visitorQuery.charAt(j) > 'Z')
									&& (visitorQuery.charAt(j) < 'a' || visitorQuery.charAt(j) > 'z')){
								j++;
								continue;
							}
							// Queues EqualTo and, if absent, a boolean operation EqualTo with
							// constant true recorded in precedence.
							tOPERATORS.add(qType);
							if(property.getType().getName().equals("Boolean") && paiqc.getBooleanOp()== null){
								BooleanOperation b = new BooleanOperation();
								Object BOp = true;
								EnumBooleanOperations Boper1 = null;
								
								Boper1 = EnumBooleanOperations.EqualTo;
								b.BooleanOpConstant(BOp);
								b.setConstant(BOp);
								b.setBooleanOpertaion(Boper1);
								paiqc.setBooleanOp(b);
								paiqc.addElementInPrecedence(b);
							}
							obj.setAiqc(paiqc);
							// true is added only when no constant was recorded yet.
							if(constants.size()==0) {
								constants.add(true);
							}	
							return;
						}
						// Reached when '=' or '<' follows, leaving the entry without a boolean
						// operation.
						return;
					}
				}
			}
			
		}
	}
	
	/**
	 * Builds one QueryClass per property call: target class, property and role, plus a primitive
	 * or classifier construct by property type. Inside an iterator body the role is the iterated
	 * collection's property; on a let variable it is the variable's name.
	 */
	protected String handlePropertyCallExp(PropertyCallExp<C, P> pc, String sourceResult, List<String> qualifierResults) {
		Property property = pc.getReferredProperty();
		org.eclipse.uml2.uml.Class targetClass;
		// A dotted source uses the property's owning class; a bare source is a variable looked up
		// by name in the class diagram.
		if (sourceResult.contains(".")) {
			targetClass = property.getClass_();
		}
		else {
			String className = variableToClassMap.get(sourceResult);
			ArrayList<SimpleClass> simpleclasses = ClassDiagramTestData.getInstance().getClassDiagram();
			int index = simpleclasses.indexOf(new SimpleClass(className));
			SimpleClass sc = simpleclasses.get(index);
			targetClass = sc.getUmlClass();
		}
		OCLExpression<C> temp = pc.getSource();		
		Property roleName = null;
		QueryClass letQcObj = null;
		// In a chain such as self.dept.budget, budget's role is dept.
		if(temp != null && temp instanceof PropertyCallExp) {
			PropertyCallExp<C, P> pe = (PropertyCallExp<C, P>) temp;
			roleName = pe.getReferredProperty();
		}
		else if(temp instanceof VariableExp) {
			Object containerExpr1 = null;
			
			// When the call sits directly in a let initializer, the search starts at the let and
			// the property joins letProps.
			if (pc.eContainer().eContainer() instanceof LetExpImpl) {
				EObject eobj = pc.eContainer().eContainer();
				containerExpr1 = (OCLExpression<C>) eobj;
				letProps.add(property);
			}
			else
				containerExpr1 = pc.eContainer();
			
			boolean invalid = true;
			// Climbs the containers until one has '->' before the call and an unclosed bracket
			// before it, i.e. the call lies in that iterator's body, or until the containers run
			// out.
			while(containerExpr1!=null) {
				if(containerExpr1.toString().indexOf("->") < containerExpr1.toString().indexOf(pc.toString()) && containerExpr1.toString().indexOf("->")>0) {
					invalid = chkContainerExpr(containerExpr1,pc);
					if(invalid) {
						if(containerExpr1 instanceof ExpressionInOCLImpl) {
							ExpressionInOCLImpl target1 = (ExpressionInOCLImpl)containerExpr1;
							if(target1.eContainer() instanceof ExpressionInOCLImpl)
								containerExpr1 = (ExpressionInOCLImpl)target1.eContainer();						
							else
								containerExpr1 = (OCLExpression<C>)target1.eContainer();
						}
						else if(containerExpr1 instanceof OCLExpression) {
							OCLExpression<C> target2 = (OCLExpression<C>)containerExpr1;
							if(target2.eContainer() instanceof ExpressionInOCLImpl)
								containerExpr1 = (ExpressionInOCLImpl)target2.eContainer();						
							else
								containerExpr1 = (OCLExpression<C>)target2.eContainer();
						}
					}
					else {
						break;
					}
				}
				else if(containerExpr1 instanceof ExpressionInOCLImpl) {
					ExpressionInOCLImpl target1 = (ExpressionInOCLImpl)containerExpr1;
					if(target1.eContainer() instanceof ExpressionInOCLImpl)
						containerExpr1 = (ExpressionInOCLImpl)target1.eContainer();						
					else if(target1.eContainer() instanceof OCLExpression)
						containerExpr1 = (OCLExpression<C>)target1.eContainer();
					else
						break;
				}
				else if(containerExpr1 instanceof OCLExpression) {
					OCLExpression<C> target2 = (OCLExpression<C>)containerExpr1;
					if(target2.eContainer() instanceof ExpressionInOCLImpl)
						containerExpr1 = (ExpressionInOCLImpl)target2.eContainer();						
					else if(target2.eContainer() instanceof OCLExpression)
						containerExpr1 = (OCLExpression<C>)target2.eContainer();
					else
						break;
				}
				else {
					break;
				}
			}
			// Container text "self.emps->forAll(e | e.age > 18)" puts the arrow after the first
			// dot, so "emps" names the role, taken from the newest entry of that name.
			if(containerExpr1!=null) {
				String querySubPortion = containerExpr1.toString();
				int arrowIndex = querySubPortion.indexOf("->");
				int exprIndex = querySubPortion.indexOf(pc.toString());
				
				if(arrowIndex < exprIndex) {
					int dotIndex = querySubPortion.indexOf(".");
					String roleNameStr 	 = null;
					if(arrowIndex > dotIndex){
						roleNameStr = querySubPortion.substring(dotIndex + 1, arrowIndex);
						for(int i=queryClasslist.size()-1;i>=0;i--) {
							QueryClass element = queryClasslist.get(i);
							if(element.getAttributeName().equalsIgnoreCase(roleNameStr)) {
								roleName=element.getAttribute();
								break;
							}
						}
					}
					else{
						// With the arrow before any dot, e.g. "emps->forAll(...)" on a let
						// variable, the text before the arrow becomes the attribute name of a
						// role-less entry.
						roleNameStr = querySubPortion.substring(0, arrowIndex);
						letQcObj = new QueryClass();
						letQcObj.setAttributeName(roleNameStr);
					}
					
				}				
			}
		}
		
		QueryClass obj = null;
		if(roleName==null && letQcObj!=null) {
			obj = new QueryClass(targetClass, property,null);
			obj.setAttributeName(letQcObj.getAttributeName());
		}	
		else {
			obj = new QueryClass(targetClass, property,roleName);
		}
		
		// A class navigated from is no longer pending.
		if(pendingClasses.contains(targetClass))
			pendingClasses.remove(targetClass);
		// String, Boolean, Integer and enumeration properties get a primitive construct; every
		// other type gets a classifier construct and an object entry named after its type.
		if(property.getType().getName().equals("String") || property.getType().getName().equals("Boolean") 
				|| property.getType().getName().equals("Integer") || property.getType() instanceof Enumeration) {
			PrimitiveAttributeInQueryConstructs paiqc = new PrimitiveAttributeInQueryConstructs();
			obj.setAiqc(paiqc);
			if(roleName!=null) {
				paiqc.setRoleName(roleName.getName());
				
			}
			
			booleanPredicateWithoutConstant(property, paiqc, obj);		
		}
		else {
			ClassifierAttributeInQueryOperations caiqc = new ClassifierAttributeInQueryOperations();
			obj.setAiqc(caiqc);
			ObjectInQueryOperations objInQuery = new ObjectInQueryOperations(obj.getAttribute().getType().getName());
			objInQuery.setRoleName(obj.getAttributeName());
			if(!objList.contains(objInQuery))
				objList.add(objInQuery);		
			if(!objList.contains(objInQuery))
				objList.add(objInQuery);							
		}		
		// Appended after the construct is set, so later lookups see a complete entry.
		queryClasslist.add(obj);
		// Entries are recorded even for a null source, which returns only the property name.
		if (sourceResult == null) {
			return getName(property);
		}
		StringBuilder result = new StringBuilder(maybeAtPre(pc,sourceResult + "." + getName(property)));
		if (!qualifierResults.isEmpty()) {
			result.append('[');
			Iterator<String> iter = qualifierResults.iterator();
			while (iter.hasNext()) {
				result.append(iter.next());
				if (iter.hasNext()) {
					result.append(", ");
				}
			}
			result.append(']');
		}
		return result.toString();
		
	}
	
	/**
	 * Builds the visitor with P fixed to UML Property, which handlePropertyCallExp relies on.
	 */
	public static <C, O, P, EL, PM, S, COA, SSA, CT> OCLVisitorforOperators<C, O, org.eclipse.uml2.uml.Property, EL, PM, S, COA, SSA, CT> getInstance(Environment<?, C, O, org.eclipse.uml2.uml.Property, EL, PM, S, COA, SSA, CT, ?, ?> env) {
		return new OCLVisitorforOperators<C, O, org.eclipse.uml2.uml.Property, EL, PM, S, COA, SSA, CT>(env);
	}

	/**
	 * Live list of entries in handling order.
	 */
	public ArrayList<QueryClass> getQueryClasslist() {
		return queryClasslist;
	}

	private void setQueryClasslist(ArrayList<QueryClass> queryClasslist) {
		this.queryClasslist = queryClasslist;
	}
	
	public ArrayList<ObjectInQueryOperations> getObjOpList(){
		return objList;
	}
	

	// True when the brackets before the property call in the container expression are balanced.
	private boolean chkContainerExpr(Object containerExpr1,PropertyCallExp<C, P> pc) {
		// Counts brackets in the container text only up to two characters before the property
		// call, and returns false when no '->' precedes the call. Example: "self.emps->forAll(e |
		// e.age > 1)" with call "e.age" leaves "(" open and returns false.
		if(containerExpr1.toString().indexOf("->") < containerExpr1.toString().indexOf(pc.toString()) && containerExpr1.toString().indexOf("->")>0) {
			Stack qpStack = new Stack<>();
			StringBuilder part = new StringBuilder();
			int indexPc = containerExpr1.toString().indexOf(pc.toString());
			char[] completeQuery = containerExpr1.toString().trim().toCharArray();
			for(int c=0; c<containerExpr1.toString().length(); c++){
				if(indexPc==0){
					if(c==indexPc)
						break;
				}
				else if(indexPc>0) {
					if(c==indexPc-1)
						break;
				}
				if(completeQuery[c]=='('){
					qpStack.push(completeQuery[c]);
					part.append(completeQuery[c]);
				}
				else if(completeQuery[c]==')'){
					qpStack.pop();
					part.append(completeQuery[c]);
				}
				else{
					part.append(completeQuery[c]);
					
				}
			}
			
			if(qpStack.size()==0){
				return true;
			}
			return false;			
		}
		return false;
	}
	
}
