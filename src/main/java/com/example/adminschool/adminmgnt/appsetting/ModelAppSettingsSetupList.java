/*
 * Holds one application setting as three strings, id, name and value, set once in the constructor
 * and only read afterwards.
 */
package com.example.adminschool.adminmgnt.appsetting;

public class ModelAppSettingsSetupList {
    private String id, settingName, value;

    public ModelAppSettingsSetupList(String id, String settingName, String value) {
        this.id = id;
        this.settingName = settingName;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getSettingName() {
        return settingName;
    }

    public String getValue() {
        return value;
    }
}
