/*
 * Stand-in for the 3DSpace host: the framework's context and transaction calls. There are no users
 * here, so pushing to the super-user and popping back change nothing.
 */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class ContextUtil {

	private ContextUtil() {
	}

	public static void pushContext(Context context) throws MatrixException {
	}

	public static void popContext(Context context) throws MatrixException {
	}

	public static void startTransaction(Context context, boolean update) throws MatrixException {
		context.start(update);
	}

	public static void commitTransaction(Context context) throws MatrixException {
		context.commit();
	}

	public static void abortTransaction(Context context) throws MatrixException {
		context.abort();
	}
}
