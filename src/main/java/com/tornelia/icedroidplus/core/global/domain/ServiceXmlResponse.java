/*
 * Adds nothing to ServiceResponse; the type only marks that the body is XML.
 */
package com.tornelia.icedroidplus.core.global.domain;

/**
 * The outcome of an XML call to the hotel server; mResponse holds the XML reply.
 */
public class ServiceXmlResponse extends ServiceResponse {

    public ServiceXmlResponse(boolean success, String response) {
        super(success, response);
    }
}
