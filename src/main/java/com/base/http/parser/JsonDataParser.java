/*
 * Reads the string as JSON text, takes its "data" member, and converts that member with Gson into
 * the first type argument of the subclass's declared superclass.
 */
package com.base.http.parser;

import com.base.http.error.AppException;
import com.base.http.error.AppException.ErrorType;
import com.base.http.handler.ResponseHandler;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonDataParser<T> extends ResponseHandler<T> {
    @Override
    protected T parse(String filePath) throws AppException {
        try {
            JSONObject json = new JSONObject(filePath);
            // get throws a JSONException when "data" is absent, which is reported
            // below as a JSON error.
            Object newJson = json.get("data");
            Gson gson = new Gson();
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            Type type = pt.getActualTypeArguments()[0];
            // The member is turned back into text for Gson; a JSON null becomes the string null,
            // for which Gson returns null.
            return gson.fromJson(newJson.toString(), type);
        } catch (JSONException e) {
            // Only org.json errors are wrapped as JSON-type AppExceptions; Gson's unchecked
            // exceptions pass through.
            throw new AppException(ErrorType.JSON, e.getMessage());
        }

    }

}
