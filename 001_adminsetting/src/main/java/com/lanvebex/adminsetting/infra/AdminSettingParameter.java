/*
 * Wraps one admin-setting argument triple as a framework parameter and converts between the typed
 * argument object and the three-string array the framework exchanges. Labels and values share one
 * order: connector (the integration name), setting id, attribute value. Two parameters conflict
 * when they target the same integration and setting id, whatever their values.
 */
package com.lanvebex.adminsetting.infra;

import com.lanvebex.adminsetting.data.AdminSettingXPParamArgument;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPParameterBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdminSettingParameter extends XPParameterBase {

    /**
     * Null after the no-argument constructor. The getters, getArguments and isConflictual
     * dereference it, so setArguments or the setter must run first.
     */
    private AdminSettingXPParamArgument adminSettingXPParamArgument = null;

    private static final List<String> ARGUMENTS_LABELS = Collections
            .unmodifiableList(Arrays.asList("Connector", "SettingId", "AttributeValue"));

    public AdminSettingParameter() {
    }

    public AdminSettingParameter(AdminSettingXPParamArgument adminSettingXPParamArgument) {
        this.adminSettingXPParamArgument = adminSettingXPParamArgument;
    }

    public AdminSettingXPParamArgument getAdminSettingXPParamArgument() {
        return adminSettingXPParamArgument;
    }

    public String getConnector() {
        return this.adminSettingXPParamArgument.getIntegrationName();
    }

    public String getSettingId() {
        return this.adminSettingXPParamArgument.getSettingId();
    }

    public String getAttributeValue() {
        return this.adminSettingXPParamArgument.getAttributeValue();
    }

    public void setAdminSettingXPParamArgument(AdminSettingXPParamArgument adminSettingXPParamArgument) {
        this.adminSettingXPParamArgument = adminSettingXPParamArgument;
    }

    @Override
    public String toString() {
        return "XCADAdminSettingParameter {\n\t" + "description : " + this.getDescription() + ",\n\t" + "arguments : "
                + this.getRawArguments() + "\n" + "}";
    }

    /**
     * Fills a new array sized to the label list, giving Connector, SettingId, AttributeValue in
     * that order.
     */
    public String[] getArgumentsLabels() {
        String[] argLabels = new String[ARGUMENTS_LABELS.size()];
        return ARGUMENTS_LABELS.toArray(argLabels);
    }

    public String[] getArguments() {
        return new String[] { this.adminSettingXPParamArgument.getIntegrationName(),
                this.adminSettingXPParamArgument.getSettingId(), this.adminSettingXPParamArgument.getAttributeValue() };
    }

    /**
     * Reads the first three entries in label order, so extra entries are ignored and fewer throw
     * ArrayIndexOutOfBoundsException. It always reports 0.
     */
    public int setArguments(String[] iArguments) {
        this.adminSettingXPParamArgument = new AdminSettingXPParamArgument(iArguments[0], iArguments[1], iArguments[2]);
        return 0;
    }

    /**
     * Values are ignored: ("A","s1","true") and ("A","s1","false") conflict, while ("A","s1",…)
     * and ("B","s1",…) do not. A parameter of another class never conflicts, and a null name on
     * this side throws.
     */
    public boolean isConflictual(IXPParameter iParam) {
        boolean isConflictual = false;

        if (iParam instanceof AdminSettingParameter) {
            AdminSettingParameter adminSettingParam = (AdminSettingParameter) iParam;
            AdminSettingXPParamArgument newXPParamArgument = adminSettingParam.getAdminSettingXPParamArgument();

            if (this.adminSettingXPParamArgument.getIntegrationName().equals(newXPParamArgument.getIntegrationName())
                    && this.adminSettingXPParamArgument.getSettingId().equals(newXPParamArgument.getSettingId())) {
                isConflictual = true;
            }
        }

        return isConflictual;
    }

}
