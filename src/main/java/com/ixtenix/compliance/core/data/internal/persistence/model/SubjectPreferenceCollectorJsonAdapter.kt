/*
 * Converts SubjectPreferenceCollector objects to and from their short-keyed JSON form, reading
 * with fromJson and writing with toJson. One JsonReader.Options table maps each key to an index,
 * and fromJson branches on that index. A small set of delegate adapters, built once from the Moshi
 * instance in the constructor, reads and writes every field value. Reading starts from the same
 * defaults as the data class, so absent keys keep them. toJson writes all eleven keys in one fixed
 * order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubjectPreferenceCollectorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubjectPreferenceCollector>() {
  /**
   * The key order fixes the index that selectName returns, from "id" at 0 to "qP" at 10. The when
   * branches in fromJson rely on this order, so a new key must go at the end or the branches must
   * be renumbered with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "e", "s", "dE", "c",
      "tUC", "m", "sId", "p", "qP")

  /**
   * This one adapter serves all four String properties (id, version, content and screenId); the
   * trailing name only labels it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * This one adapter serves all four Boolean properties: editable, show,
   * triggerUpdateConfiguration and mandatoryToShow.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "editable")

  private val nullableListOfEvaluatorInfoAdapter: JsonAdapter<List<EvaluatorInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EvaluatorInfo::class.java),
      emptySet(), "dependsOnEvaluators")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "payload")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
      emptySet(), "queryParams")

  override fun toString(): String = "GeneratedJsonAdapter(SubjectPreferenceCollector)"

  override fun fromJson(reader: JsonReader): SubjectPreferenceCollector {
    // These starting values repeat the data class defaults, so a key missing from the JSON leaves
    // its property at the default; for example, an object without "m" yields mandatoryToShow =
    // true.
    var id: String = "undefined"
    var version: String = "undefined"
    var editable: Boolean = false
    var show: Boolean = false
    var dependsOnEvaluators: List<EvaluatorInfo>? = null
    var content: String = "undefined"
    var triggerUpdateConfiguration: Boolean = false
    var mandatoryToShow: Boolean = true
    var screenId: String = "undefined"
    var payload: Map<String, Any>? = null
    var queryParams: Map<String, String>? = null

    reader.beginObject()
    // Each branch overwrites its local variable, so if a key appears twice the later value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A non-null property whose key is present with a JSON null throws here instead of falling
        // back to its default; only "dE", "p" and "qP" accept null.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "v",
            reader)
        2 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable", "e",
            reader)
        3 -> show = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show", "s", reader)
        4 -> dependsOnEvaluators = nullableListOfEvaluatorInfoAdapter.fromJson(reader)
        5 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "c",
            reader)
        6 -> triggerUpdateConfiguration = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("triggerUpdateConfiguration", "tUC", reader)
        7 -> mandatoryToShow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mandatoryToShow", "m", reader)
        8 -> screenId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("screenId",
            "sId", reader)
        9 -> payload = nullableMapOfStringAnyAdapter.fromJson(reader)
        10 -> queryParams = nullableMapOfStringStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so that the next hasNext and selectName
          // calls start at the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every argument is passed explicitly, so the data class defaults are never used here; only
    // the local starting values above matter.
    return SubjectPreferenceCollector(
        id = id,
        version = version,
        editable = editable,
        show = show,
        dependsOnEvaluators = dependsOnEvaluators,
        content = content,
        triggerUpdateConfiguration = triggerUpdateConfiguration,
        mandatoryToShow = mandatoryToShow,
        screenId = screenId,
        payload = payload,
        queryParams = queryParams,
    )
  }

  /**
   * Every key name is written before its value, including "dE", "p" and "qP" when they are null;
   * whether such a null then appears in the output is up to the writer's null settings.
   */
  override fun toJson(writer: JsonWriter, value: SubjectPreferenceCollector?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)

    writer.name("v")
    stringAdapter.toJson(writer, value.version)

    writer.name("e")
    booleanAdapter.toJson(writer, value.editable)

    writer.name("s")
    booleanAdapter.toJson(writer, value.show)

    writer.name("dE")
    nullableListOfEvaluatorInfoAdapter.toJson(writer, value.dependsOnEvaluators)

    writer.name("c")
    stringAdapter.toJson(writer, value.content)

    writer.name("tUC")
    booleanAdapter.toJson(writer, value.triggerUpdateConfiguration)

    writer.name("m")
    booleanAdapter.toJson(writer, value.mandatoryToShow)

    writer.name("sId")
    stringAdapter.toJson(writer, value.screenId)

    writer.name("p")
    nullableMapOfStringAnyAdapter.toJson(writer, value.payload)

    writer.name("qP")
    nullableMapOfStringStringAdapter.toJson(writer, value.queryParams)

    writer.endObject()
  }
}
