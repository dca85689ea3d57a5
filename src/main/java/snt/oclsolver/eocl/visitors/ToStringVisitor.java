package snt.oclsolver.eocl.visitors;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.ocl.Environment;
import org.eclipse.ocl.expressions.AssociationClassCallExp;
import org.eclipse.ocl.expressions.BooleanLiteralExp;
import org.eclipse.ocl.expressions.CollectionItem;
import org.eclipse.ocl.expressions.CollectionLiteralExp;
import org.eclipse.ocl.expressions.CollectionRange;
import org.eclipse.ocl.expressions.EnumLiteralExp;
import org.eclipse.ocl.expressions.FeatureCallExp;
import org.eclipse.ocl.expressions.IfExp;
import org.eclipse.ocl.expressions.IntegerLiteralExp;
import org.eclipse.ocl.expressions.InvalidLiteralExp;
import org.eclipse.ocl.expressions.IterateExp;
import org.eclipse.ocl.expressions.IteratorExp;
import org.eclipse.ocl.expressions.LetExp;
import org.eclipse.ocl.expressions.MessageExp;
import org.eclipse.ocl.expressions.NullLiteralExp;
import org.eclipse.ocl.expressions.OCLExpression;
import org.eclipse.ocl.expressions.OperationCallExp;
import org.eclipse.ocl.expressions.PropertyCallExp;
import org.eclipse.ocl.expressions.RealLiteralExp;
import org.eclipse.ocl.expressions.StateExp;
import org.eclipse.ocl.expressions.StringLiteralExp;
import org.eclipse.ocl.expressions.TupleLiteralExp;
import org.eclipse.ocl.expressions.TupleLiteralPart;
import org.eclipse.ocl.expressions.TypeExp;
import org.eclipse.ocl.expressions.UnlimitedNaturalLiteralExp;
import org.eclipse.ocl.expressions.UnspecifiedValueExp;
import org.eclipse.ocl.expressions.Variable;
import org.eclipse.ocl.expressions.VariableExp;
import org.eclipse.ocl.types.CollectionType;
import org.eclipse.ocl.utilities.AbstractVisitor;
import org.eclipse.ocl.utilities.ExpressionInOCL;
import org.eclipse.ocl.utilities.UMLReflection;

/**
 * Renders an OCL expression back to OCL concrete syntax, e.g. "self.a->forAll(e : E | e.b > 0)".
 * Infix operators are written infix with the brackets their precedence needs, all other operations
 * as "source.op(args)" or, on collections, "source->op(args)". Subclasses override the handlers to
 * collect more information while rendering.
 */
public abstract class ToStringVisitor<C, O, P, EL, PM, S, COA, SSA, CT>
extends AbstractVisitor<String, C, O, P, EL, PM, S, COA, SSA, CT> {

	/**
	 * Text used for an element without a name.
	 */
	protected static String NULL_PLACEHOLDER = "\"<null>\"";

	/** Precedence of expressions that never need brackets: literals, navigations, calls, if. */
	private static final int PRIMARY = 9;
	/** Precedence of a let expression, which extends as far right as possible. */
	private static final int LET = 0;

	/**
	 * All element names and constraint parts are read through this reflection, which keeps the
	 * visitor independent of the metamodel.
	 */
	private final UMLReflection<?, C, O, P, EL, PM, S, COA, SSA, CT> uml;

	protected ToStringVisitor(Environment<?, C, O, P, EL, PM, S, COA, SSA, CT, ?, ?> env) {
		this.uml = env.getUMLReflection();
	}

	/**
	 * Simple name of a model element, or NULL_PLACEHOLDER for null.
	 */
	protected String getName(Object element) {
		// Null is checked here so that uml.getName is never called with null.
		return element == null ? NULL_PLACEHOLDER : uml.getName(element);
	}

	/**
	 * Qualified name ("Pkg::Class") of a model element, or NULL_PLACEHOLDER for null.
	 */
	protected String getQualifiedName(Object element) {
		return element == null ? NULL_PLACEHOLDER : uml.getQualifiedName(element);
	}

	/**
	 * Appends "@pre" when the call is marked pre.
	 */
	protected String maybeAtPre(FeatureCallExp<C> mpc, String base) {
		// "@pre" goes after the whole rendered text, e.g. "self.age@pre".
		return mpc.isMarkedPre() ? base + "@pre" : base;
	}

	/**
	 * The specification of a constraint, so that visitConstraint reaches its body.
	 */
	@Override
	protected ExpressionInOCL<C, PM> getSpecification(CT constraint) {
		return uml.getSpecification(constraint);
	}

	/**
	 * Binding strength of an infix (2 arguments) or prefix (1 argument) operator, -1 when the
	 * operation is written as a call. Logical connectives share one level, as in the OCL grammar.
	 */
	private static int operatorPrecedence(String name, int arity) {
		// Arity 1 means a source with no arguments. "not" and unary "-" bind tighter than every
		// infix operator.
		if (arity == 1) {
			return "not".equals(name) || "-".equals(name) ? 8 : -1;
		}
		// A higher number binds tighter: in "a + b * c", * (7) beats + (6), so no brackets are
		// needed.
		if (arity != 2 || name == null) {
			return -1;
		}
		switch (name) {
		case "*":
		case "/":
			return 7;
		case "+":
		case "-":
			return 6;
		case "<":
		case ">":
		case "<=":
		case ">=":
			return 5;
		case "=":
		case "<>":
			return 4;
		case "and":
		case "or":
		case "xor":
			return 3;
		case "implies":
			return 2;
		default:
			return -1;
		}
	}

	/**
	 * Number of operands of an operation call, counting the source.
	 */
	private static int arity(OperationCallExp<?, ?> oc) {
		// The source counts as one operand: "a - b" has arity 2 and "-a" has arity 1.
		return (oc.getSource() == null ? 0 : 1) + oc.getArgument().size();
	}

	/**
	 * Binding strength of an expression as an operand.
	 */
	private int precedence(OCLExpression<C> exp) {
		if (exp instanceof LetExp) {
			return LET;
		}
		// A call marked pre is treated as primary.
		if (exp instanceof OperationCallExp && !((OperationCallExp<?, ?>) exp).isMarkedPre()) {
			OperationCallExp<C, O> oc = (OperationCallExp<C, O>) exp;
			int prec = operatorPrecedence(getName(oc.getReferredOperation()), arity(oc));
			if (prec >= 0) {
				return prec;
			}
		}
		return PRIMARY;
	}

	/**
	 * Puts brackets around an operand that binds less strongly than its operator. On the right of
	 * a binary operator, and between different logical connectives, an equal strength also needs
	 * them.
	 */
	private String operand(OCLExpression<C> exp, String text, int prec, String opName, boolean right) {
		if (text == null) {
			return NULL_PLACEHOLDER;
		}
		// A missing expression counts as primary and is never bracketed.
		int expPrec = exp == null ? PRIMARY : precedence(exp);
		boolean brackets = expPrec < prec;
		// Equal strength on the right: "a - (b - c)" keeps its brackets, while "(a - b) - c"
		// becomes "a - b - c". Mixed connectives: "a and (b or c)". The cast runs only when exp
		// has precedence 3, which only operation calls get.
		if (!brackets && expPrec == prec && prec < PRIMARY) {
			brackets = right || (prec == 3 && !opName.equals(getName(((OperationCallExp<C, O>) exp).getReferredOperation())));
		}
		return brackets ? "(" + text + ")" : text;
	}

	/**
	 * A navigation source: anything other than a primary expression is bracketed.
	 */
	private String source(OCLExpression<C> exp, String text) {
		if (text == null) {
			return NULL_PLACEHOLDER;
		}
		// A negative literal such as "-5" is primary. Still, "-5.abs()" would apply the minus
		// after the call, so it is bracketed as well.
		if (precedence(exp) < PRIMARY || text.startsWith("-")) {
			return "(" + text + ")";
		}
		return text;
	}

	private static void appendList(StringBuilder result, List<String> items) {
		for (Iterator<String> iter = items.iterator(); iter.hasNext();) {
			result.append(iter.next());
			if (iter.hasNext()) {
				result.append(", ");
			}
		}
	}

	/**
	 * "a + b", "not a", "-a", "s->size()", "X.allInstances()" or "a.oclIsKindOf(T)".
	 */
	@Override
	protected String handleOperationCallExp(OperationCallExp<C, O> oc, String sourceResult,
			List<String> argumentResults) {
		OCLExpression<C> source = oc.getSource();
		String name = getName(oc.getReferredOperation());
		int prec = operatorPrecedence(name, arity(oc));
		String text;
		// A source plus one argument means a binary infix operator.
		if (prec >= 0 && source != null && argumentResults.size() == 1) {
			text = operand(source, sourceResult, prec, name, false) + " " + name + " "
					+ operand(oc.getArgument().get(0), argumentResults.get(0), prec, name, true);
		} else if (prec >= 0 && source != null) {
			String operandText = operand(source, sourceResult, prec, name, false);
			if ("not".equals(name)) {
				text = "not " + operandText;
			} else {
				// "--" would start a comment, so a negative operand of "-" is bracketed.
				text = operandText.startsWith("-") ? "-(" + operandText + ")" : "-" + operandText;
			}
		} else {
			StringBuilder result = new StringBuilder();
			// Without a source, the call is written as a bare "name(args)".
			if (source != null) {
				result.append(source(source, sourceResult));
				// "->" is used on collection sources, e.g. "s->size()"; "." is used on others,
				// e.g. "x.oclIsKindOf(T)".
				result.append(source.getType() instanceof CollectionType ? "->" : ".");
			}
			result.append(name).append('(');
			appendList(result, argumentResults);
			result.append(')');
			text = result.toString();
		}
		return maybeAtPre(oc, text);
	}

	/**
	 * The variable's name, or NULL_PLACEHOLDER when it has none.
	 */
	@Override
	public String visitVariableExp(VariableExp<C, PM> v) {
		Variable<C, PM> variable = v.getReferredVariable();
		String result = variable == null ? null : variable.getName();
		return result == null ? NULL_PLACEHOLDER : result;
	}

	/**
	 * "source.property" with "[qualifiers]", or the bare name when there is no source.
	 */
	@Override
	protected String handlePropertyCallExp(PropertyCallExp<C, P> pc, String sourceResult,
			List<String> qualifierResults) {
		String name = getName(pc.getReferredProperty());
		// With no source, the property is written alone, as an implicit self navigation.
		if (sourceResult == null) {
			return maybeAtPre(pc, name);
		}
		StringBuilder result = new StringBuilder(maybeAtPre(pc, source(pc.getSource(), sourceResult) + "." + name));
		if (!qualifierResults.isEmpty()) {
			result.append('[');
			appendList(result, qualifierResults);
			result.append(']');
		}
		return result.toString();
	}

	/**
	 * "source.associationClass", the class name with a lower-case initial as OCL navigates it.
	 */
	@Override
	protected String handleAssociationClassCallExp(AssociationClassCallExp<C, P> ac, String sourceResult,
			List<String> qualifierResults) {
		String name = getName(ac.getReferredAssociationClass());
		// Guards the charAt call against an empty name.
		if (name.length() > 0) {
			name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		}
		StringBuilder result = new StringBuilder();
		if (sourceResult != null) {
			result.append(source(ac.getSource(), sourceResult)).append('.');
		}
		result.append(name);
		if (!qualifierResults.isEmpty()) {
			result.append('[');
			appendList(result, qualifierResults);
			result.append(']');
		}
		return maybeAtPre(ac, result.toString());
	}

	/**
	 * "name : Type = init"; the spaces around ':' and '=' are relied on by subclasses.
	 */
	@Override
	protected String handleVariable(Variable<C, PM> variable, String initResult) {
		String result = variable.getName();
		if (result == null) {
			result = NULL_PLACEHOLDER;
		}
		C type = variable.getType();
		if (type != null) {
			result += " : " + getName(type);
		}
		if (initResult != null) {
			result += " = " + initResult;
		}
		return result;
	}

	/**
	 * "if c then t else e endif".
	 */
	@Override
	protected String handleIfExp(IfExp<C> ifExp, String conditionResult, String thenResult, String elseResult) {
		// Needs no brackets as an operand, since "endif" closes it.
		return "if " + conditionResult + " then " + thenResult + " else " + elseResult + " endif";
	}

	/**
	 * The qualified type name, e.g. "Model::Person" in "Model::Person.allInstances()".
	 */
	@Override
	public String visitTypeExp(TypeExp<C> t) {
		return getQualifiedName(t.getReferredType());
	}

	/**
	 * "target^op(args)" for a sent check, "target^^op(args)" for the messages themselves.
	 */
	@Override
	protected String handleMessageExp(MessageExp<C, COA, SSA> messageExp, String targetResult,
			List<String> argumentResults) {
		StringBuilder result = new StringBuilder(source(messageExp.getTarget(), targetResult));
		// A collection-typed message expression is written with "^^", any other with "^".
		result.append(messageExp.getType() instanceof CollectionType ? "^^" : "^");
		if (messageExp.getCalledOperation() != null) {
			result.append(getName(uml.getOperation(messageExp.getCalledOperation())));
		} else {
			result.append(getName(uml.getSignal(messageExp.getSentSignal())));
		}
		result.append('(');
		appendList(result, argumentResults);
		result.append(')');
		return result.toString();
	}

	@Override
	public String visitUnspecifiedValueExp(UnspecifiedValueExp<C> unspecExp) {
		return "?";
	}

	@Override
	public String visitStateExp(StateExp<C, S> stateExp) {
		return getName(stateExp.getReferredState());
	}

	@Override
	public String visitIntegerLiteralExp(IntegerLiteralExp<C> literalExp) {
		// A missing symbol is written as NULL_PLACEHOLDER rather than "null", which would read as
		// the null literal.
		Long symbol = literalExp.getLongSymbol();
		return symbol == null ? NULL_PLACEHOLDER : symbol.toString();
	}

	@Override
	public String visitUnlimitedNaturalLiteralExp(UnlimitedNaturalLiteralExp<C> literalExp) {
		if (literalExp.isUnlimited()) {
			// "*" is the unlimited natural, as in multiplicities.
			return "*";
		}
		Long symbol = literalExp.getLongSymbol();
		return symbol == null ? NULL_PLACEHOLDER : symbol.toString();
	}

	@Override
	public String visitRealLiteralExp(RealLiteralExp<C> literalExp) {
		Double symbol = literalExp.getRealSymbol();
		return symbol == null ? NULL_PLACEHOLDER : symbol.toString();
	}

	/**
	 * The string in single quotes, with quotes and backslashes escaped.
	 */
	@Override
	public String visitStringLiteralExp(StringLiteralExp<C> literalExp) {
		String symbol = literalExp.getStringSymbol();
		if (symbol == null) {
			return NULL_PLACEHOLDER;
		}
		// Backslashes are escaped first, so the backslashes added for quotes are not doubled. For
		// example, it's becomes 'it\'s'.
		return "'" + symbol.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	@Override
	public String visitBooleanLiteralExp(BooleanLiteralExp<C> literalExp) {
		Boolean symbol = literalExp.getBooleanSymbol();
		return symbol == null ? NULL_PLACEHOLDER : symbol.toString();
	}

	@Override
	public String visitNullLiteralExp(NullLiteralExp<C> literalExp) {
		return "null";
	}

	@Override
	public String visitInvalidLiteralExp(InvalidLiteralExp<C> literalExp) {
		return "invalid";
	}

	/**
	 * "Tuple{a : Integer = 1, b : String = 'x'}".
	 */
	@Override
	protected String handleTupleLiteralExp(TupleLiteralExp<C, P> literalExp, List<String> partResults) {
		StringBuilder result = new StringBuilder("Tuple{");
		appendList(result, partResults);
		result.append('}');
		return result.toString();
	}

	@Override
	protected String handleTupleLiteralPart(TupleLiteralPart<C, P> part, String valueResult) {
		// An unnamed part is written as NULL_PLACEHOLDER.
		StringBuilder result = new StringBuilder(part.getName() == null ? NULL_PLACEHOLDER : part.getName());
		if (part.getType() != null) {
			result.append(" : ").append(getName(part.getType()));
		}
		if (valueResult != null) {
			result.append(" = ").append(valueResult);
		}
		return result.toString();
	}

	/**
	 * "let v : T = init in body".
	 */
	@Override
	protected String handleLetExp(LetExp<C, PM> letExp, String variableResult, String inResult) {
		// The body extends as far right as possible, which is why a let gets precedence LET and is
		// bracketed as an operand.
		return "let " + variableResult + " in " + inResult;
	}

	/**
	 * The qualified name of the enumeration literal, e.g. "Model::Color::red".
	 */
	@Override
	public String visitEnumLiteralExp(EnumLiteralExp<C, EL> literalExp) {
		return getQualifiedName(literalExp.getReferredEnumLiteral());
	}

	/**
	 * "Set{1, 2}", "Sequence{1..5}" and the like.
	 */
	@Override
	protected String handleCollectionLiteralExp(CollectionLiteralExp<C> literalExp, List<String> partResults) {
		// The kind name supplies the keyword, e.g. "Set", "Bag", "Sequence" or "OrderedSet".
		StringBuilder result = new StringBuilder(literalExp.getKind().getName()).append('{');
		appendList(result, partResults);
		result.append('}');
		return result.toString();
	}

	@Override
	protected String handleCollectionItem(CollectionItem<C> item, String itemResult) {
		return itemResult;
	}

	@Override
	protected String handleCollectionRange(CollectionRange<C> range, String firstResult, String lastResult) {
		// A range inside a literal, e.g. the "1..5" in "Sequence{1..5}".
		return firstResult + ".." + lastResult;
	}

	/**
	 * "source->name(v1 : T, v2 : T | body)".
	 */
	@Override
	protected String handleIteratorExp(IteratorExp<C, PM> callExp, String sourceResult,
			List<String> variableResults, String bodyResult) {
		StringBuilder result = new StringBuilder(source(callExp.getSource(), sourceResult));
		result.append("->").append(callExp.getName()).append('(');
		appendList(result, variableResults);
		// Several iterator variables are separated by ", " before the " | ".
		result.append(" | ").append(bodyResult).append(')');
		return result.toString();
	}

	/**
	 * "source->iterate(v : T; acc : T = init | body)".
	 */
	@Override
	protected String handleIterateExp(IterateExp<C, PM> callExp, String sourceResult,
			List<String> variableResults, String resultResult, String bodyResult) {
		StringBuilder result = new StringBuilder(source(callExp.getSource(), sourceResult));
		result.append("->iterate(");
		appendList(result, variableResults);
		// "; " separates the iterator variables from the accumulator declaration.
		result.append("; ").append(resultResult).append(" | ").append(bodyResult).append(')');
		return result.toString();
	}

	/**
	 * Only the body: context, result and parameter variables are implicit in the text.
	 */
	@Override
	protected String handleExpressionInOCL(ExpressionInOCL<C, PM> expression, String contextResult,
			String resultResult, List<String> parameterResults, String bodyResult) {
		return bodyResult;
	}

	/**
	 * "context Model::Person inv name: body"; the keyword follows the constraint's stereotype.
	 */
	@Override
	protected String handleConstraint(CT constraint, String specificationResult) {
		StringBuilder result = new StringBuilder();
		List<? extends EObject> constrained = uml.getConstrainedElements(constraint);
		if (!constrained.isEmpty()) {
			// Only the first constrained element is written as the context; without one, no
			// context is written.
			result.append("context ").append(getQualifiedName(constrained.get(0))).append(' ');
		}
		String stereotype = uml.getStereotype(constraint);
		if (UMLReflection.PRECONDITION.equals(stereotype)) {
			result.append("pre");
		} else if (UMLReflection.POSTCONDITION.equals(stereotype)) {
			result.append("post");
		} else if (UMLReflection.BODY.equals(stereotype)) {
			result.append("body");
		} else if (UMLReflection.DEFINITION.equals(stereotype)) {
			result.append("def");
		} else if (UMLReflection.INITIAL.equals(stereotype)) {
			result.append("init");
		} else if (UMLReflection.DERIVATION.equals(stereotype)) {
			result.append("derive");
		} else {
			// A missing or unrecognised stereotype is written as "inv".
			result.append("inv");
		}
		String name = uml.getConstraintName(constraint);
		// An unnamed constraint is written as, e.g., "inv: body".
		if (name != null) {
			result.append(' ').append(name);
		}
		result.append(": ").append(specificationResult);
		return result.toString();
	}
}
