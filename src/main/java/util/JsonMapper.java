package util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Maps stored and received JSON configurations onto their classes. Properties a class does not
 * declare are skipped, so newer backend configurations still parse.
 */
public final class JsonMapper {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonMapper() {
    }

    /**
     * Returns the parsed object, or null for the JSON literal null.
     *
     * @throws IOException when the text is not JSON of the expected shape
     */
    public static <T> T parse(String json, Class<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }
}
