/* Stand-in for the 3DSpace host: the kernel's list of strings. */
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;

public class StringList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public StringList() {
	}

	public StringList(String[] values) {
		super(Arrays.asList(values));
	}
}
