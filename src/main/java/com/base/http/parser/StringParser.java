/*
 * Passes the body text through decodeString, which returns it as is by default, so parse yields a
 * String.
 */
package com.base.http.parser;

import com.base.http.error.AppException;
import com.base.http.handler.ResponseHandler;

public abstract class StringParser extends ResponseHandler<String> {

    protected String decodeString(String content) throws AppException {
        return content;
    }

    @Override
    protected String parse(String content) throws AppException {
        return decodeString(content);
    }
}
