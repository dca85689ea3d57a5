/*
 * Rebuilds OCL expression text from parsed OCL nodes while printing trace lines to standard output
 * as each node is handled. The class overrides four handlers of the inherited ToStringVisitor:
 * operation calls, variables, iterator expressions and property calls. Each handler receives the
 * text already built for its children (source, arguments, variables, body, qualifiers) and joins
 * them into this node's text. The static counter is shared by every instance and tags the trace
 * lines of each operation call.
 */
package snt.oclsolver.eocl.visitors;

import java.util.Iterator;
import java.util.List;

import org.eclipse.ocl.Environment;
import org.eclipse.ocl.expressions.IteratorExp;
import org.eclipse.ocl.expressions.OCLExpression;
import org.eclipse.ocl.expressions.OperationCallExp;
import org.eclipse.ocl.expressions.PropertyCallExp;
import org.eclipse.ocl.expressions.Variable;
import org.eclipse.ocl.types.CollectionType;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

/**
 * String visitor for OCL expressions that also prints trace output for each visited element.
 *
 */

public class OCLVisitor<C, O, P extends Property , EL, PM, S, COA, SSA, CT>
extends ToStringVisitor<C, O, P, EL, PM, S, COA, SSA, CT>
{
	/**
	 * The constructor is package-private, so code outside this package gets instances through
	 * getInstance.
	 */
	OCLVisitor(Environment env)
	{
		super (env);
	} 
	
	/**
	 * Raised by one after each operation call is traced, so lines printed for the same call share
	 * one number.
	 */
	static int counter = 0;
	
	@Override
	protected String handleOperationCallExp(OperationCallExp<C, O> oc,
			String sourceResult, List<String> argumentResults) {
		
		System.out.println("*******handOpCall*******");
		OCLExpression<C> source = oc.getSource();
		C sourceType = source != null ? source.getType() : null;
		Classifier classifier = (Classifier) sourceType;
		System.out.println(counter+" - "+oc);
		System.out.println(counter+" - "+classifier.getName());
		 O oper = oc.getReferredOperation();
		 Operation umlOperation = (Operation)oper;
		 System.out.println(counter+" - "+ umlOperation.getName());
		 if(argumentResults.size()>0){
			 Iterator<String> argumentsIterator = argumentResults.iterator();
			 while(argumentsIterator.hasNext()){
				 System.out.println(counter+" - arguments val:- "+ argumentsIterator.next());
			 }
		 }
		 counter = counter+1;
		 
		StringBuilder result = new StringBuilder();
		result.append(sourceResult);
		// Collection-typed sources use arrow notation and others use a dot; for example, source
		// "self.items" of a collection type with operation size and no arguments gives
		// "self.items->size()".
		result.append(sourceType instanceof CollectionType ? "->" : ".");
		result.append(getName(oper));
		result.append('(');
		// Arguments are joined with ", ", so ["1", "2"] gives "(1, 2)" and an empty list gives
		// "()".
		for (Iterator<String> iter = argumentResults.iterator(); iter.hasNext(); ) {
			result.append(iter.next());
			if (iter.hasNext()) {
				result.append(", ");
			}
		}
		result.append(')');
		System.out.println("*******handOpCall*******");
		return maybeAtPre(oc, result.toString());
	}

	@Override
	protected String handleVariable(Variable<C, PM> variable, String initResult) {
		System.out.println("*******handleVariable*******");
		String varName = variable.getName();
		System.out.println("handling variable "+varName);
		// The trace line above prints the name before this replacement, so a nameless variable is
		// traced as "null".
		if (varName == null) {
			varName = NULL_PLACEHOLDER;
		}
		C type = variable.getType();	
		String result = varName;
		// Each suffix is added only when present: variable x of type Integer with init "0" gives
		// "x : Integer = 0", and with neither it gives just "x".
		if (type != null) {
			result += " : " + getName(type);
		}
		if (initResult != null) {
			result += " = " + initResult;
		}
		System.out.println("*******handleVariable*******");
		return result;
	}
	
	@Override
	protected String handleIteratorExp(IteratorExp<C, PM> callExp,
			String sourceResult, List<String> variableResults, String bodyResult) {
		System.out.println("*******handleIteratorExp*******");
		StringBuilder result = new StringBuilder();
		String name = callExp.getName();
		System.out.println(" - operator name - "+ name);
		// The output has the form source->name(vars | body), where each variable string comes from
		// handleVariable; for example, "self.items->select(i : Item | i.price > 0)".
		result.append(sourceResult).append("->").append(name).append('(');
		for (Iterator<String> iter = variableResults.iterator(); iter.hasNext(); ) {
			String str = iter.next();
			result.append(str);
			System.out.println(" - iter.next - "+str);
			if (iter.hasNext()) {
				result.append(", ");
			}
		}
		System.out.println(" - bodyResult - "+ bodyResult);
		System.out.println(" - sourceResult - "+ sourceResult);
		result.append(" | ").append(bodyResult).append(')');
		System.out.println("*******handleIteratorExp*******");
		return result.toString();
	}
	
	@Override
	protected String handlePropertyCallExp(PropertyCallExp<C, P> pc,
			String sourceResult, List<String> qualifierResults) {
		Property property = pc.getReferredProperty();
		System.out.println("*******handlePropertyCallExp*******");
		System.out.println(property.getNamespace().getQualifiedName());
		System.out.println(property.getName());
		 
		// With no source, only the bare property name is returned, and the closing trace marker is
		// not printed.
		if (sourceResult == null) {
			return getName(property);
		}
		// maybeAtPre is applied to "source.property" before any qualifiers are appended, so the
		// qualifier brackets always come after it.
		StringBuilder result = new StringBuilder(maybeAtPre(pc, sourceResult + "." + getName(property)));
		// Qualifiers go in square brackets, e.g. "self.roles[a, b]"; an empty list adds nothing.
		if (!qualifierResults.isEmpty()) {
			result.append('[');
			for (Iterator<String> iter = qualifierResults.iterator(); iter.hasNext(); ) {
				result.append(iter.next());
				if (iter.hasNext()) {
					result.append(", ");
				}
			}
			result.append(']');
		}
		System.out.println("*******handlePropertyCallExp*******");
		return result.toString();
	}
	
	/**
	 * Fixes the property type parameter to Property so that it matches the environment's type
	 * arguments.
	 */
	public static <C, O, P, EL, PM, S, COA, SSA, CT> OCLVisitor<C, O, Property, EL, PM, S, COA, SSA, CT> getInstance(Environment<?, C, O, Property, EL, PM, S, COA, SSA, CT, ?, ?> env)
	{
		return new OCLVisitor<C, O, Property, EL, PM, S, COA, SSA, CT>(env);
	}
}
