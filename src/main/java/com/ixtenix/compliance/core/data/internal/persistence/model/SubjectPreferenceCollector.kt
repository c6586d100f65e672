package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * [SubjectPreferenceCollector] model class used to map config data and
 * render information about which preference screen should be displayed and
 * under which condition.
 **/
@JsonClass(generateAdapter = true)
data class SubjectPreferenceCollector(
    /**
     * A unique SubjectPreferences identifier.
     */
    @Json(name = "id")
    val id: String = "undefined",

    /**
     * Version of the [SubjectPreferenceCollector] object.
     */
    @Json(name = "v")
    val version: String = "undefined",

    /**
     * Indicates whether the preferences in the UI should be editable.
     */
    @Json(name = "e")
    val editable: Boolean = false,

    /**
     * Indicates whether this scenario should be presented.
     */
    @Json(name = "s")
    var show: Boolean = false,

    /**
     * A list of [EvaluatorInfo] evaluation which decides whether [this]
     * collector will be presented.
     */
    @Json(name = "dE")
    val dependsOnEvaluators: List<EvaluatorInfo>? = null,

    /**
     * Information on which UI screen is presented for this collector.
     */
    @Json(name = "c")
    val content: String = "undefined",

    /**
     * Indicates whether choice in the UI will trigger a configuration data
     * change in the other units.
     */
    @Json(name = "tUC")
    val triggerUpdateConfiguration: Boolean = false,

    /**
     * Defines whether this collector is mandatory to be shown.
     */
    @Json(name = "m")
    val mandatoryToShow: Boolean = true,

    /**
     * Determines what is the ID related to the screen and therefore which
     * dialog should be presented in the app.
     */
    @Json(name = "sId")
    val screenId: String = "undefined",

    /**
     * Defines extra payload information which will be
     * presented in the UI screen once activated. Therefore, the payload
     * can be used to customize the content presented.
     * E.g:
     * payload: {
     *   "someKey" : "SomeValue"
     *  }
     */
    @Json(name = "p")
    val payload: Map<String, Any>? = null,

    /**
     * Defines extra payload information which will be
     * injected in the query parameters once the url is applied.
     * E.g:
     * queryParams: {
     *   "someParamKey" : "SomeParamValue"
     *  }
     */
    @Json(name = "qP")
    val queryParams: Map<String, String>? = null,
)
