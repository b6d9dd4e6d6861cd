package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A group of the stand-in's API paths: the answer for path, or null when the group does not serve
 * it. user is the caller, or null for a guest. Called with the stand-in's lock held.
 */
interface Endpoints {
    JsonObject answer(String path, Map<String, String> form, Data.User user);
}
