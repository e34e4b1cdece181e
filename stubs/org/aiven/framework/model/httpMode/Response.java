/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. The answer to an HttpRequest.
 */
package org.aiven.framework.model.httpMode;

public class Response {
    private final int httpCode;
    private final byte[] data;
    private final String meditorName;

    public Response(int httpCode, byte[] data, String meditorName) {
        this.httpCode = httpCode;
        this.data = data;
        this.meditorName = meditorName;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public byte[] getData() {
        return data;
    }

    public String getMeditorName() {
        return meditorName;
    }
}
