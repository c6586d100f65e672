package com.ixtenix.compliance.core.data.internal.persistence

import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import logging.Logger2
import migration.Transformer
import org.slf4j.MarkerFactory
import storage.ComplianceSharedPreferences
import java.io.IOException

/**
 * Reads and writes the compliance data (configuration, vendor lists, the user's subject
 * preferences). Unreadable stored data counts as none.
 */
class PersistenceDataController(
    private val storage: ComplianceSharedPreferences,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val jsonParser: JsonParser,
    private val transformers: List<Transformer> = emptyList(),
) {
    @Synchronized
    fun getComplianceModuleData(): ComplianceModuleData {
        val json = storage.getComplianceData() ?: return ComplianceModuleData()
        return try {
            jsonParser.fromJson(ComplianceModuleData::class.java, json) ?: ComplianceModuleData()
        } catch (exception: Exception) {
            Logger2.get().warn(MARKER, "Stored compliance data unreadable", exception)
            ComplianceModuleData()
        }
    }

    fun getComplianceModuleConfig(): ComplianceModuleConfig = getComplianceModuleData().config

    fun getComplianceModuleConfigJson(): String =
        jsonParser.toJson(ComplianceModuleConfig::class.java, getComplianceModuleConfig())

    fun toJson(payload: PreferenceCollectorPayload): String =
        jsonParser.toJson(PreferenceCollectorPayload::class.java, payload)

    @Synchronized
    @Throws(IOException::class)
    fun persistComplianceModuleConfig(config: ComplianceModuleConfig) {
        persist(getComplianceModuleData().apply { this.config = config })
    }

    /**
     * Stores what a collector's page returned: its subject preferences are added to (and replace)
     * the stored ones, the other parts replace the stored ones where given, and its local storage
     * goes to the shared preferences.
     */
    @Synchronized
    @Throws(IOException::class)
    fun persistPreferenceCollectorPayload(payload: PreferenceCollectorPayload) {
        val data = getComplianceModuleData()
        val config = data.config
        data.config = config.copy(
            activeRegulation = payload.activeRegulation ?: config.activeRegulation,
            complianceChecks = payload.complianceChecks ?: config.complianceChecks,
            subjectPreferences = config.subjectPreferences.orEmpty() + payload.subjectPreferences.orEmpty(),
        )
        payload.nonIabVendors?.let { data.nonIabVendorList = it }
        payload.globalVendorList?.let { data.globalVendorList = it }
        persist(data)
        payload.localStorage?.let { sharedPreferencesDataProvider.putLocalStorage(it) }
    }

    /**
     * Stores configuration fetched from the backend. The user's subject preferences and vendor
     * consents are kept, and so is a collector's show = false while the fetched collector has the
     * same version. Before the first data is stored, the transformers move old consent data in.
     */
    @Synchronized
    @Throws(IOException::class)
    fun persistComplianceModuleData(fetched: ComplianceModuleData) {
        val firstData = !storage.hasComplianceData()
        val stored = getComplianceModuleData()
        val storedCollectors = stored.config.subjectPreferenceCollectors.orEmpty().associateBy { it.id }
        fetched.config.subjectPreferenceCollectors?.forEach { collector ->
            val storedCollector = storedCollectors[collector.id]
            if (storedCollector != null && storedCollector.version == collector.version && !storedCollector.show) {
                collector.show = false
            }
        }
        fetched.config = fetched.config.copy(
            subjectPreferences = fetched.config.subjectPreferences.orEmpty() + stored.config.subjectPreferences.orEmpty()
        )
        val nonIabVendors: MutableList<NonIabVendor> =
            (fetched.nonIabVendorList.orEmpty().associateBy { it.id } + stored.nonIabVendorList.orEmpty().associateBy { it.id })
                .values.toMutableList()
        if (firstData) {
            transformers.filter { it.shouldTransform() }.forEach { transformer ->
                Logger2.get().debug(MARKER, "Moving old data: {}", transformer.key)
                transformer.transformNonIabVendors(nonIabVendors)
            }
        }
        fetched.nonIabVendorList = nonIabVendors
        persist(fetched)
    }

    private fun persist(data: ComplianceModuleData) {
        storage.setComplianceData(jsonParser.toJson(ComplianceModuleData::class.java, data))
    }

    private companion object {
        val MARKER = MarkerFactory.getMarker("Compliance")
    }
}
