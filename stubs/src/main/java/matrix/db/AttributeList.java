/* Stand-in for the 3DSpace host: the kernel's list of attributes. */
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {

	private static final long serialVersionUID = 1L;
}
