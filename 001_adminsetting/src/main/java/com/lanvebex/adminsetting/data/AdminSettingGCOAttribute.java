/*
 * An id and value pair for one setting, set once in the constructor and only read back, since the
 * class has no setters.
 */
package com.lanvebex.adminsetting.data;

public class AdminSettingGCOAttribute {

    private String settingId;
    private String attributeValue;

    public AdminSettingGCOAttribute(final String settingId, final String attributeValue) {
        this.settingId = settingId;
        this.attributeValue = attributeValue;
    }

    public String getSettingId() {
        return this.settingId;
    }

    public String getAttributeValue() {
        return this.attributeValue;
    }

}
