/*
 * Carries one nullable success flag through a plain getter and setter.
 */
package com.dalrarix.network.params;

public final class PptGenerateVideoResp {

    /**
     * Boxed, so it stays null until set, and unboxing it then throws.
     */
    private Boolean success;

    public final Boolean getSuccess() {
        return this.success;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }
}
