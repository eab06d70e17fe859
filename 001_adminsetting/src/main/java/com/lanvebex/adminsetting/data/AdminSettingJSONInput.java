/*
 * Builds a setting record from a loosely typed argument map by reading seven fixed keys, then
 * exposes each through a getter. It is Serializable with a fixed serialVersionUID, and every field
 * is a String.
 */
package com.lanvebex.adminsetting.data;

import java.io.Serializable;
import java.util.Map;

public class AdminSettingJSONInput implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String uitype;
    private String mode;
    private String attribute;
    private String type;
    private String value;
    private String className;

    /**
     * Each entry is cast to String. An absent key leaves its field null, while a present value of
     * another type throws ClassCastException here in the constructor.
     */
    public AdminSettingJSONInput(final Map<Object, Object> argumentsMap) {
        this.id = (String) argumentsMap.get("id");
        this.uitype = (String) argumentsMap.get("uitype");
        this.mode = (String) argumentsMap.get("mode");
        this.attribute = (String) argumentsMap.get("attribute");
        this.type = (String) argumentsMap.get("type");
        this.value = (String) argumentsMap.get("value");
        this.className = (String) argumentsMap.get("className");
    }

    public String getId() {
        return this.id;
    }

    public String getUitype() {
        return this.uitype;
    }

    public String getMode() {
        return this.mode;
    }

    public String getAttribute() {
        return this.attribute;
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    public String getClassName() {
        return this.className;
    }

}
