/* Stand-in for the 3DSpace host: an XP parameter of the parameterization framework. */
package com.matrixone.vplm.ParameterizationInfrastructure;

public interface IXPParameter {

	String[] getArguments();

	int setArguments(String[] arguments);

	/** True when this parameter and the given one set the same thing, so that one replaces the other. */
	boolean isConflictual(IXPParameter parameter);

	boolean isDeployed();

	void setDeployed(boolean deployed);

	/** The arguments joined with '|', as the framework keeps them. */
	String getRawArguments();
}
