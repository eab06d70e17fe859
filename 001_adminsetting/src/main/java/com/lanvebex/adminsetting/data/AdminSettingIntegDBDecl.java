/*
 * Carries five strings that describe one setting: id, mode, attribute, type and class name. All
 * are fixed at construction and only read back through getters. Unlike the JSON input record, it
 * has no ui type and no value.
 */
package com.lanvebex.adminsetting.data;

public class AdminSettingIntegDBDecl {

    private String id;
    private String mode;
    private String attribute;
    private String type;
    private String className;

    public AdminSettingIntegDBDecl(final String id, final String mode, final String attribute, final String type,
            final String className) {

        this.id = id;
        this.mode = mode;
        this.attribute = attribute;
        this.type = type;
        this.className = className;
    }

    public String getId() {
        return this.id;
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

    public String getClassName() {
        return this.className;
    }
}
