/*
 * Declares remote configuration operations: fetching a typed ad configuration and converting
 * between maps, JSON strings and Java objects, where the JSON conversions may throw IOException.
 */
package com.ixtenix.inventory.api.o7;

import java.io.IOException;
import java.util.Map;

public interface RemoteConfigService {
    <T> T getAdConfig(Class<T> adConfigClass);

    <T> T parseMapToClass(Map<String, ?> map, Class<T> clazz);

    <T> T deserializeJsonString(String input, Class<T> clazz) throws IOException;

    String serializeJavaObjectAsString(Object obj) throws IOException;
}
