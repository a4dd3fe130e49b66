/*
 * Wraps Jackson to turn objects into JSON text and back, using a fresh ObjectMapper per call and
 * reporting failures as an empty or null result rather than an exception.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

public final class JsonUtils {
    public static String toJson(Object object) {
        // Null input and serialization failure both yield an empty string, so callers cannot tell
        // them apart by the result.
        if(object == null) return "";

        String json = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Keeps map entries with null values in the output instead of dropping them.
            mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, true);
            json = mapper.writeValueAsString(object);
        } catch (JsonProcessingException ignore) {}

        return json;
    }

    /**
     * Returns an instance of cls, which callers must cast, or null when json is null or cannot be
     * parsed or mapped; JSON fields with no matching property are skipped instead of failing.
     */
    public static Object fromJson(String json, Class<?> cls) {
        Object result = null;
        if (json != null) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // disable fail on unknown property
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, false);

                result = mapper.readValue(json, cls);
            } catch (JsonParseException e) {
                e.getMessage();
            } catch (JsonMappingException e) {
                e.getMessage();
            } catch (IOException e) {
                e.getMessage();
            }
        }
        return result;
    }

}
