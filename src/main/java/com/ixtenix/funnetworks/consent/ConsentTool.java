/*
 * Decides whether the consent screens must be shown and keeps the user's decision for each
 * provider. Every call reads both sources fresh: readListed parses the bundled asset, and
 * readStored parses the JSON map kept in preferences. setConsentProviders merges the incoming
 * decisions into that map and writes the whole map back. One instance per application context is
 * shared through getInstance.
 */
package com.ixtenix.funnetworks.consent;

import android.content.Context;
import android.content.SharedPreferences;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's consent to each ad provider. The providers to ask about are listed in the asset
 * consent_providers.json; the decisions are stored in "consent_preferences" under
 * "consent_providers", a JSON object keyed by provider id.
 */
public class ConsentTool {
    static final String PREFS = "consent_preferences";
    static final String KEY_PROVIDERS = "consent_providers";
    static final String PROVIDERS_ASSET = "consent_providers.json";

    private static ConsentTool instance;

    private final Context context;
    /**
     * Fields are read and written directly whatever their visibility, so ConsentProvider's
     * alreadyShown and consentTimestamp round-trip without setters. Unknown properties are
     * skipped, so extra fields in the asset or stored JSON don't fail parsing.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ConsentTool(Context context) {
        // Holding the application context keeps the shared instance from holding on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ConsentTool getInstance(Context context) {
        // The contexts are compared by identity, so a different application context replaces the
        // instance. Synchronizing makes concurrent first calls create only one instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsentTool(context);
        }
        return instance;
    }

    /** Empty when every listed provider has a stored decision. */
    public EnumSet<ConsentToolShow> getShowConsentTool() {
        Map<String, ConsentProvider> stored = readStored();
        // Nothing stored, or stored JSON that failed to parse, counts as the first time, and the
        // asset is not read.
        if (stored.isEmpty()) {
            return EnumSet.of(ConsentToolShow.SHOW, ConsentToolShow.FIRST_TIME);
        }
        // Example: stored {a, b} and listed a, b, c gives SHOW and NEW_PROVIDER because c is
        // missing. Stored ids that the asset no longer lists don't matter, and an unreadable asset
        // lists nothing, which gives the empty set.
        for (ConsentProvider provider : readListed()) {
            if (!stored.containsKey(provider.getId())) {
                return EnumSet.of(ConsentToolShow.SHOW, ConsentToolShow.NEW_PROVIDER);
            }
        }
        return EnumSet.noneOf(ConsentToolShow.class);
    }

    /** The listed providers, each with the user's stored decision (no consent while undecided). */
    public List<ConsentProvider> getProviderListForConsent(ConsentFromSceneType scene) {
        Map<String, ConsentProvider> stored = readStored();
        List<ConsentProvider> providers = new ArrayList<>();
        for (ConsentProvider provider : readListed()) {
            ConsentProvider decided = stored.get(provider.getId());
            // The returned objects are parsed afresh on each call, so callers may change them
            // without touching stored state.
            provider.setConsentProvided(decided != null && decided.getConsentProvided());
            providers.add(provider);
        }
        return providers;
    }

    /** Stores the decisions, stamped now; the stored decisions of other providers stay. */
    public void setConsentProviders(List<ConsentProvider> providers) {
        Map<String, ConsentProvider> stored = readStored();
        long now = System.currentTimeMillis();
        for (ConsentProvider provider : providers) {
            // The caller's objects are changed: each is marked shown and stamped with the same
            // time. When ids repeat, the later entry overwrites the earlier one.
            provider.decided(now);
            stored.put(provider.getId(), provider);
        }
        try {
            // If serialization fails, nothing is written and the failure surfaces as an
            // IllegalStateException.
            prefs().edit().putString(KEY_PROVIDERS, objectMapper.writeValueAsString(stored)).apply();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Map<String, ConsentProvider> readStored() {
        String json = prefs().getString(KEY_PROVIDERS, null);
        if (json == null) {
            return new LinkedHashMap<>();
        }
        try {
            // LinkedHashMap keeps the stored order. If parsing fails, the result is an empty map,
            // so the next save keeps only the new decisions.
            return objectMapper.readValue(json, new TypeReference<LinkedHashMap<String, ConsentProvider>>() { });
        } catch (IOException e) {
            return new LinkedHashMap<>();
        }
    }

    private List<ConsentProvider> readListed() {
        try (InputStream in = context.getAssets().open(PROVIDERS_ASSET)) {
            // try-with-resources closes the asset stream. A missing or malformed asset gives an
            // empty list.
            return objectMapper.readValue(in, new TypeReference<List<ConsentProvider>>() { });
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
