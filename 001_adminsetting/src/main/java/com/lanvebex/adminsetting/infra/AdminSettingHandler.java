/*
 * Adapts the parameterization framework's handler so that admin-setting parameters are pushed to
 * the integration objects through AdminSettingGCOMgmt.update. read, store, getData and reset pass
 * this handler to the base class, and the overrides only delegate. Both deploy paths call update
 * before the framework-side bookkeeping.
 */
package com.lanvebex.adminsetting.infra;

import com.lanvebex.adminsetting.mgmt.AdminSettingGCOMgmt;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase;

import matrix.db.Context;

public class AdminSettingHandler extends XPHandlerBase {

    public AdminSettingHandler() {
    }

    public AdminSettingHandler(Context context) {
        super(context);
    }

    public IXPParameter[] read() {

        return super.read(this);
    }

    public int store(IXPParameter[] toBeStored) {
        return super.store(this, toBeStored);
    }

    /**
     * Sends the not-yet-deployed parameters to update first. Any exception there is printed and
     * swallowed, so the base deploy still runs and only its result is returned.
     */
    public int deploy() {
        int result = 0;

        // Get the not deployed parameters
        IXPParameter[] notDeployed = getNotDeployedParameters();
        try {
            AdminSettingGCOMgmt.update(getContext(), notDeployed);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        result = super.deploy(this);

        return result;
    }

    /**
     * Returns 0 on success and 1 if deleting the marked parameters or flagging the given ones as
     * deployed returns nonzero. An exception from update propagates before either step runs.
     */
    public int deploy(IXPParameter[] toBeDeployed) throws Exception {
        int result = 0;

        // Update GCO with the parameter changes
        AdminSettingGCOMgmt.update(getContext(), toBeDeployed);

        // delete the parameters marked for deletion
        int resultValue;
        IXPParameter[] toBeDeleted = getToBeDeletedParameters();
        resultValue = deleteParameters(toBeDeleted);
        if (resultValue != 0) {
            result = 1;
        }

        // set deployed to true
        resultValue = setIsDeployed(toBeDeployed, true);
        if (resultValue != 0) {
            result = 1;
        }

        return result;
    }
    
    public int getData() {
        return super.getData(this);
    }
    
    public int reset() {
        return super.reset(this);
    }

    @Override
    public int setIsDeployed(IXPParameter[] parameters, boolean isDeployed) {
        return super.setIsDeployed(parameters, isDeployed);
    }

    @Override
    public IXPParameter[] getNotDeployedParameters() {
        return super.getNotDeployedParameters();
    }

    @Override
    public int deleteParameter(IXPParameter parameterToBeDeleted) {
        return super.deleteParameter(parameterToBeDeleted);
    }

}
