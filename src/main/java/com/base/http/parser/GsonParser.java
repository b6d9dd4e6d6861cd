/*
 * Converts the response text with Gson into the first type argument of the subclass's declared
 * superclass, which must be GsonParser<Foo> directly.
 */
package com.base.http.parser;

import com.base.http.error.AppException;
import com.base.http.handler.ResponseHandler;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonParser<T> extends ResponseHandler<T> {

    @Override
    protected T parse(String content) throws AppException {
        Gson gson = new Gson();
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        Type type = pt.getActualTypeArguments()[0];
        T t = null;
        try {
            t = gson.fromJson(content, type);
        } catch (Exception e) {
            // A conversion error is printed, and null is returned instead of an AppException.
            e.printStackTrace();
        }
        return t;
    }
}
