package snt.oclsolver.multiplesolutiongenerationstrategies;

import java.util.ArrayList;

/**
 * Splits if/then/else OCL constraints into flat "context (... and ...)" queries, one per branch
 * that can be reached.
 */
public class IfElseExpressionHelper {

	private ArrayList<String> ifElseParts;

	public IfElseExpressionHelper() {
		this.ifElseParts = new ArrayList<String>();
	}

	/*
	 * Read a query and populate arrayList with predicate fragments
	 */
	public ArrayList<String> populateIfElseConstraintParts(String query) {
		if (query.contains(" if ") && query.contains(" then ")
				&& query.contains(" endif")) {

			// Whitespace is collapsed first so the single-space keyword splits below match.
			query = query.replaceAll("\\s+", " ").trim();
			// first split complete query using else if, falling back to else
			String contextPart = null;
			// Holds the negated if condition for the branch of a plain " else ".
			String elseCondition = null;
			// Splitting on " else if " is tried first. When it does not split, a plain " else "
			// split is used instead, and its else branch holds where the if condition fails.
			String ifExps[] = query.split(" else if ");
			if (ifExps.length == 1) {
				ifExps = query.split(" else ");
				elseCondition = negatePredicate(query.substring(
						query.indexOf(" if ") + 4, query.indexOf(" then ")).trim());
			}

			// if first if keyword is with context part
			if (ifExps[0].contains("context")) {
				contextPart = ifExps[0].substring(0,
						ifExps[0].indexOf(" if "));
				String remPart = ifExps[0].substring(ifExps[0].indexOf(" if "),
						ifExps[0].length());
				ifExps[0] = remPart;
			}
			for (String ifPart : ifExps) {

				// split ifPart using then keyword
				// and extract final combined expression using else part that
				// contains else keyword
				String[] thenExps = ifPart.split(" then ");
				String finalExp = null;
				for (String thenPart : thenExps) {
					if (thenPart.contains(" else ")) {
						finalExp = thenPart;
						break;
					}
				}

				if (finalExp != null) {
					// remove endif keyword from final expression
					finalExp = finalExp.replace("endif", "").trim();

					String[] elseParts = finalExp.split(" else ");
					if(elseParts.length<2){
						elseParts = finalExp.split(" else");
					}
					// counter is the number of branches that produce a query. A trailing null or
					// false else branch is not counted.
					int counter = elseParts.length;

					for (int counterLoop = 0; counterLoop < elseParts.length; counterLoop++) {

						String part = elseParts[counterLoop];
						if ((part.trim().equals("null") || part.trim().equals("false"))
								&& counterLoop == elseParts.length - 1)
							counter--;
					}

					for (String elsePart : elseParts) {
						String ifCompletePart = "";
						if (counter != 1) {

							// The conditions on the path are joined with " and ". Only the keyword
							// "if" is stripped, not those letters inside identifiers.
							for (int conditionIndex = 0; conditionIndex < counter; conditionIndex++) {
								if (!thenExps[conditionIndex].contains(" else ")) {
									ifCompletePart += thenExps[conditionIndex]
											.replaceAll("\\bif\\b", "") + " and ";
								}
							}

							if (counter < elseParts.length) {
								// reverse predicate
								String tempPart = thenExps[counter].replaceAll(
										"\\bif\\b", "");
								String newPredicate = negatePredicate(tempPart);
								ifCompletePart += newPredicate + " and ";
							}

						} else {
							String tempPart = null;
							// With counter at 1, thenExps[1] must exist. A lone condition gives an
							// out-of-bounds index.
							if (!thenExps[counter].contains(" else ")) {
								ifCompletePart += thenExps[0].replaceAll("\\bif\\b", "")
										+ " and ";
								tempPart = thenExps[counter].replaceAll("\\bif\\b", "");
								String newPredicate = negatePredicate(tempPart);
								tempPart = newPredicate;
							} else {
								String newPredicate = negatePredicate(thenExps[0]
										.trim());
								tempPart = newPredicate;
							}
							ifCompletePart += tempPart + " and ";
						}

						// Branches containing " null " or " false " with spaces around them, or
						// being just that word, are left out, since they add no satisfiable case.
						if (!elsePart.contains(" null ") && !elsePart.contains(" false ")
								&& !elsePart.trim().equals("null") && !elsePart.trim().equals("false")) {
							ifCompletePart += elsePart.replace("endif", "");

							String newQuery = contextPart + " ("
									+ ifCompletePart + ")";
							newQuery = newQuery.replaceAll("\\s+", " ").trim();
							ifElseParts.add(newQuery);
						}
						// counter goes down once per else part, so later branches negate earlier
						// conditions.
						counter--;
					}

				}

				else {
					// if final expression is null
					String newQuery = null;
					if (ifPart.contains(" then ")) {
						ifPart = ifPart.replaceAll(" if ", " ");
						newQuery = contextPart + " ("
								+ ifPart.replaceAll(" then ", " and ").trim()
								+ ")";
					} else if (ifPart.contains(" endif")) {
						ifPart = ifPart.replaceAll(" endif", "");
						if (!ifPart.trim().equals("null")
								&& !ifPart.trim().equals("false")) {
							newQuery = contextPart
									+ " ("
									+ (elseCondition != null ? elseCondition + " and " : "")
									+ ifPart.replaceAll(" endif", "").trim()
									+ ")";
						}
					}
					if (newQuery != null) {
						newQuery = newQuery.replaceAll("\\s+", " ").trim();
						ifElseParts.add(newQuery);
					}
				}

			}
		}
		return ifElseParts;
	}

	/**
	 * Flips each comparison in the and/or/implies-joined conditions. For example, "x >= 5" becomes
	 * "x < 5". Two-character operators are tested before single ones so that ">=" is not read as
	 * ">", and the ">" of a "->" navigation is no operator. A condition without a comparison, such
	 * as a boolean attribute, is prefixed with "not". Between negated conditions "and" and "or"
	 * swap, and several conditions are bracketed so they stay together.
	 */
	private String negatePredicate(String predicate) {
		String newPredicate = predicate;
		ArrayList<String> allConditions = separateConditions(predicate);
		for (String condition : allConditions) {
			String wholeCondition = condition;
			String newCondition = "not " + wholeCondition;
			if (condition.contains("allInstances()->")) {
				// The 16 skips the length of "allInstances()->" so only the text after it is
				// compared.
				condition = condition.substring(
						condition.indexOf("allInstances()->") + 16,
						condition.length());
			}
			if (condition.contains("<>")) // replace with =
				newCondition = condition.replace("<>", "=");
			else if (condition.contains(">=")) // replace with <
				newCondition = condition.replace(">=", "<");
			else if (condition.replace("->", "").contains(">")) // replace with <=
				newCondition = condition.replaceAll("(?<!-)>", "<=");
			else if (condition.contains("<=")) // replace with >
				newCondition = condition.replace("<=", ">");
			else if (condition.contains("<")) // replace with >=
				newCondition = condition.replace("<", ">=");
			else if (condition.contains("=")) // replace with <>
				newCondition = condition.replace("=", "<>");
			else // no comparison: the whole condition, allInstances() included, takes the "not"
				condition = wholeCondition;

			newPredicate = newPredicate.replace(condition, newCondition);
		}
		if (allConditions.size() > 1) {
			// not (a and b) is (not a or not b), and not (a or b) is (not a and not b)
			newPredicate = "(" + newPredicate.replace(" and ", " # ").replace(" or ", " and ")
					.replace(" # ", " or ") + ")";
		}
		return newPredicate;
	}

	private ArrayList<String> separateConditions(String predicate) {

		ArrayList<String> allConditions = new ArrayList<String>();
		predicate = predicate.replaceAll(" and ", " # ");
		predicate = predicate.replaceAll(" or ", " # ");
		predicate = predicate.replaceAll(" implies ", " # ");
		String[] conditions = predicate.split(" # ");
		for (String condition : conditions)
			allConditions.add(condition.trim());

		return allConditions;
	}

	/**
	 * Wraps each unparenthesised if-condition in parentheses, for example " if a > 1 then" becomes
	 * " if (a > 1) then". Segments that start with "(" are passed on as they are.
	 */
	public String refactorConstraintForIfElseExp(String query) {

		if (query.contains(" if ") && query.contains(" then ")
				&& query.contains(" endif")) {
			String newQuery = "";
			String[] ifExps = query.split(" if ");
			for (String ifPart : ifExps) {
				// The keyword is found as " then", so letters "then" inside an identifier are
				// not taken for it.
				if (ifPart.contains(" then") && !ifPart.startsWith("(")) {
					String thenPart = ifPart.substring(ifPart.indexOf(" then") + 1);
					String ifPartPredicate = ifPart.substring(0,
							ifPart.indexOf(" then") + 1);
					String newPredicate = "(" + ifPartPredicate.trim() + ")";
					String newIfPart = " if " + newPredicate + " " + thenPart;
					newQuery += newIfPart;
				} else if (ifPart.contains(" then") && ifPart.contains("(")
						&& ifPart.contains(")")) {
					newQuery += " if " + ifPart + " ";
				} else {
					newQuery = newQuery + ifPart + " ";
				}
			}
			query = newQuery.trim();
		}

		return query;
	}
}
