/*
 * Checked exception that adds no members beyond those of Exception.
 */
package snt.oclsolver.exceptions;

@SuppressWarnings("serial")
public class QuerySyntaxException extends Exception
{
	
}
