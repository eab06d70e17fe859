/*
 * Holds one integration name together with a list of setting id and value pairs. The list starts
 * empty, and the getter returns the field itself, so callers fill it in place.
 */
package com.lanvebex.adminsetting.data;

import java.util.ArrayList;
import java.util.List;

public class AdminSettingGCO {

    private String integrationName;
    private List<AdminSettingGCOAttribute> attributeList;

    public AdminSettingGCO(final String integrationName) {
        this.integrationName = integrationName;
        this.attributeList = new ArrayList<>();
    }

    public String getIntegrationName() {
        return this.integrationName;
    }

    public List<AdminSettingGCOAttribute> getAttributeList() {
        return this.attributeList;
    }
}
