/*
 * Streams a JSON file, whose path is passed to parse, into a single JsonModel. One T is built up
 * front with its no-argument constructor. The value of each top-level member named data, matched
 * without case, is then handed to its readJson, while other members are skipped; with no such
 * member the untouched new instance is returned. Failures of any kind become JSON-type
 * AppExceptions, and try-with-resources closes both readers.
 */
package com.base.http.parser;

import com.base.http.error.AppException;
import com.base.http.error.AppException.ErrorType;
import com.base.http.handler.ResponseHandler;
import com.base.http.model.JsonModel;
import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.lang.reflect.ParameterizedType;

@SuppressWarnings("unchecked")
public abstract class JsonObjectParser<T extends JsonModel> extends ResponseHandler {

    protected T parseObject(String filePath) throws AppException {
        try {
            Class<T> cls;
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            cls = (Class<T>) pt.getActualTypeArguments()[0];
            T t = (T) cls.newInstance();
            try (FileReader fReader = new FileReader(filePath);
                 JsonReader reader = new JsonReader(fReader)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("data".equalsIgnoreCase(name)) {
                        t.readJson(reader);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                return t;
            }
        } catch (Exception e) {
            throw new AppException(ErrorType.JSON, e.getMessage());
        }
    }

    @Override
    protected Object parse(String filePath) throws AppException {
        return parseObject(filePath);
    }

}
