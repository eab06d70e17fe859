/*
 * Bundles the three arguments of one parameter: integration name, setting id and attribute value.
 * They are fixed at construction, in the order AdminSettingParameter uses for its argument array.
 */
package com.lanvebex.adminsetting.data;

public class AdminSettingXPParamArgument {

    private String integrationName;
    private String settingId;
    private String attributeValue;

    public AdminSettingXPParamArgument(final String integrationName, final String settingId, final String attributeValue) {

        this.integrationName = integrationName;
        this.settingId = settingId;
        this.attributeValue = attributeValue;
    }

    public String getIntegrationName() {
        return this.integrationName;
    }

    public String getSettingId() {
        return this.settingId;
    }

    public String getAttributeValue() {
        return this.attributeValue;
    }

}
