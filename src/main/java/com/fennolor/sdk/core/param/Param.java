/*
 * Holds one config entry as a name, a value and a required flag; only the value has a getter.
 */
package com.fennolor.sdk.core.param;

/**
 * 渠道配置中的一项
 */
public class Param {
    private final String name;
    private final String value;
    private final boolean required;

    public Param(String name, String value, boolean required) {
        this.name = name;
        this.value = value;
        this.required = required;
    }

    public String getStringValue() {
        return value;
    }
}
