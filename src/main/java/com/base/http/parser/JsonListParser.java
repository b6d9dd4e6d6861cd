/*
 * Streams a JSON file, whose path is passed to parse, into a list of JsonModel objects. The top
 * level must be an object. The array under a member named data, matched without case, yields one
 * new T per element, built with T's no-argument constructor and filled by its readJson; every
 * other member is skipped. Any failure from reflection, reading or syntax becomes a JSON-type
 * AppException, and the file reader is closed in every case.
 */
package com.base.http.parser;

import com.base.http.error.AppException;
import com.base.http.error.AppException.ErrorType;
import com.base.http.handler.ResponseHandler;
import com.base.http.model.JsonModel;
import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class JsonListParser<T extends JsonModel> extends ResponseHandler {

    protected ArrayList<T> parseList(String filePath) throws AppException {
        FileReader fReader = null;
        try {
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            Type type = pt.getActualTypeArguments()[0];
            ArrayList<T> list = new ArrayList<T>();
            fReader = new FileReader(filePath);
            JsonReader reader = new JsonReader(fReader);
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("data".equalsIgnoreCase(name)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        @SuppressWarnings("unchecked")
                        T t = (T) ((Class) type).newInstance();
                        t.readJson(reader);
                        list.add(t);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return list;
        } catch (Exception e) {
            throw new AppException(ErrorType.JSON, e.getMessage());
        } finally {
            if (fReader != null) {
                try {
                    fReader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected Object parse(String filePath) throws AppException {
        return parseList(filePath);
    }
}
