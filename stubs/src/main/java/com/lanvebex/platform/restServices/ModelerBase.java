/*
 * Stand-in for the 3DSpace host: the base of its REST modelers, a JAX-RS application whose classes
 * are the modeler's services.
 */
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.core.Application;

import java.util.Set;

public abstract class ModelerBase extends Application {

	public abstract Class<?>[] getServices();

	@Override
	public Set<Class<?>> getClasses() {
		return Set.of(getServices());
	}
}
