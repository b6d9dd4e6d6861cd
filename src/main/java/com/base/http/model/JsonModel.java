package com.base.http.model;

import com.google.gson.stream.JsonReader;

/**
 * A model that reads itself from the "data" value of a JSON answer; needs a public no-arg
 * constructor.
 */
public interface JsonModel {
    /**
     * Declared to throw Exception, so callers must catch it broadly.
     */
    void readJson(JsonReader reader) throws Exception;
}
