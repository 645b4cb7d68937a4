/*
 * Every converter uses one static ObjectMapper, configured once when the class loads. Callers get
 * null both for absent input and for any read or write error, so the two cases cannot be told
 * apart from the result. Reading needs a target class, which decides whether the JSON becomes a
 * model, a Map or a typed list.
 */
package com.telverio.sportelos.gameon.util;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversions with a Jackson ObjectMapper set up like the one in RestApi (nulls left out,
 * unknown properties ignored). Also used to re-type the loosely typed payloads of
 * ResponseData&lt;Object&gt; (object -> JSON -> model class). Failures are logged and give null.
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * NON_NULL leaves null fields out of written JSON; unknown input properties are skipped
     * instead of failing the read; with FAIL_ON_EMPTY_BEANS off, an object with no visible
     * properties is written as {} instead of throwing.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /** Any object (model, Map, List ...) to its JSON text. */
    public static String objectToJson(Object object) {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            Log.e(TAG, "objectToJson failed", e);
            return null;
        }
    }

    /** JSON object text to an instance of cls (a model class, Map or HashMap). Null for null text. */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        // Null text returns before Jackson is called, and unlike a failure it is not logged.
        if (json == null) {
            return null;
        }
        try {
            return objectMapper.readValue(json, cls);
        } catch (Exception e) {
            Log.e(TAG, "jsonToObject failed for " + cls.getName(), e);
            return null;
        }
    }

    /** JSON array text to an ArrayList of cls. Null for null text. */
    public static <T> List<T> jsonArrayToListObject(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            // Erasure leaves List<T> without its element type, so the collection type is built
            // from cls; read with only ArrayList.class, the elements would come back as
            // LinkedHashMaps.
            CollectionType type = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, cls);
            return objectMapper.readValue(json, type);
        } catch (Exception e) {
            Log.e(TAG, "jsonArrayToListObject failed for " + cls.getName(), e);
            return null;
        }
    }

    /** A list to its JSON array text. */
    public static String listObjectToJsonArray(List<?> list) {
        // A list is just another object to Jackson, so this delegates and gives null on failure
        // too.
        return objectToJson(list);
    }
}
