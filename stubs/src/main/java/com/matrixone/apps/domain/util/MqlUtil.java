/* Stand-in for the 3DSpace host: the framework's MQL call, on the store through matrix.db.MQLCommand. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public final class MqlUtil {

	private MqlUtil() {
	}

	/**
	 * The context is ignored here, unlike the framework.
	 */
	public static String mqlCommand(Context context, String command, String... args) throws MatrixException {
		return MQLCommand.run(command, args);
	}
}
