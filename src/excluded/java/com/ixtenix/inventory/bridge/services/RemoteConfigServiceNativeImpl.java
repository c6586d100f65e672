/*
 * Converts JSON to and from typed objects for the inventory layer, using the shared object mapper
 * and JSON helpers from Util. getAdConfig reads the raw configuration data and binds it to the
 * requested class.
 */
package com.ixtenix.inventory.bridge.services;

import com.ixtenix.funnetworks.felis.ConfigCompat;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.api.o7.RemoteConfigService;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class RemoteConfigServiceNativeImpl implements RemoteConfigService {

    public static final String TAG = RemoteConfigServiceNativeImpl.class.getSimpleName();

    @Override
    public <T> T getAdConfig(Class<T> gridImpl) {
        // Stays null when parsing throws an IOException, so callers get null instead of an
        // exception and must check for it.
        T config = null;
        try {
            String data = ConfigCompat.getRawData();
            config = Util.JSONStringToObj(data, gridImpl);
        } catch (IOException e) {
            Logger.warning(TAG, "Could not parse grid to object %s", gridImpl.getCanonicalName(), e);
        }
        return config;
    }

    @Override
    public <T> T parseMapToClass(Map<String, ?> map, Class<T> classImpl) {
        // A null map returns null, but an empty map is still handed to the mapper.
        if (map == null) {
            return null;
        }

        return Util.getObjectMapper().convertValue(map, classImpl);
    }

    @Override
    public <T> T deserializeJsonString(String json, Class<T> classImpl) throws IOException {
        // Null or empty input returns null without parsing. Other input that is not valid JSON
        // surfaces as an IOException from readTree.
        if (json == null || json.isEmpty()) {
            return null;
        }
        JsonNode jsonNode = Util.getObjectMapper().readTree(json);
        return Util.getObjectMapper().convertValue(jsonNode, classImpl);
    }

    @Override
    public String serializeJavaObjectAsString(Object object) throws IOException {
        return Util.ObjToJSONString(object);
    }
}
