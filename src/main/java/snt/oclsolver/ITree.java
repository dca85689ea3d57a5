package snt.oclsolver;

/**
 * A printable tree that exposes its root INode.
 */
public interface ITree {
	INode getRootElement();
	public String print();
}
