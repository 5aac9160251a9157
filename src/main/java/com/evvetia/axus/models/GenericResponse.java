/*
 * Wraps a response whose message counts as success only when it equals "Success".
 */
package com.evvetia.axus.models;

import text.StringUtils;

@SuppressWarnings("unused")
public class GenericResponse {
    public String message;

    public boolean isSuccessful() {
        return StringUtils.equals(message, "Success");
    }
}
