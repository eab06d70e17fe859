/* Stand-in for the 3DSpace host: the kernel's exception. */
package matrix.util;

public class MatrixException extends Exception {

	private static final long serialVersionUID = 1L;

	public MatrixException(String message) {
		super(message);
	}
}
