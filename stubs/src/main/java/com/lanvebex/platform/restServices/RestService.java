/*
 * Stand-in for the 3DSpace host: the base of its REST services. Sign-in is not rebuilt: every request
 * gets a context on the store (com.lanvebex.host.HostStore).
 */
package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;

import matrix.db.Context;

public class RestService {

	protected Context getAuthenticatedContext(HttpServletRequest request, boolean requireSessionValidation) throws Exception {
		return new Context();
	}
}
