/* Stand-in for the 3DSpace host: the base of XP parameters, with their deployed flag and raw arguments. */
package com.matrixone.vplm.ParameterizationInfrastructure;

public abstract class XPParameterBase implements IXPParameter {

	private boolean deployed;

	public boolean isDeployed() {
		return deployed;
	}

	public void setDeployed(boolean deployed) {
		this.deployed = deployed;
	}

	public String getDescription() {
		return getClass().getSimpleName();
	}

	public String getRawArguments() {
		return String.join("|", getArguments());
	}
}
