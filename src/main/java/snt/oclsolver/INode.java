package snt.oclsolver;

/**
 * A node of an operation tree: a mutable operation name, a printable form and an info array.
 */
public interface INode {
	 public String getNameOperation();
	 public void setNameOperation(String operation);
	 public String print();
	 public Object[] getInfoOperation();
}
