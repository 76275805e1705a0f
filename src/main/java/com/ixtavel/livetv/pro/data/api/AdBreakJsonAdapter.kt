/*
 * Converts AdBreak to and from JSON objects, passing each field to an Int, String or Long adapter
 * taken from Moshi at construction. fromJson matches each key by index, holds values in nullable
 * locals and builds the AdBreak only after the object closes, so keys may come in any order. A
 * JSON null or a missing key for any field raises an error. toJson writes the six keys in a fixed
 * order.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class AdBreakJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdBreak>() {
  /**
   * Key order here fixes the indexes selectName returns, which branches 0 to 5 in fromJson rely
   * on; reordering one without the other puts values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "ad_url",
      "duration", "scheduled_time", "is_triggered")

  /**
   * This single adapter serves id, duration and isTriggered.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "scheduledTime")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("AdBreak").append(')') }


  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): AdBreak {
    reader.beginObject()
    // Locals start null so a key never seen can be told apart from one that was read.
    var id: Int? = null
    var title: String? = null
    var adUrl: String? = null
    var duration: Int? = null
    var scheduledTime: Long? = null
    var isTriggered: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
          // An explicit JSON null throws unexpectedNull, naming both the Kotlin property and the
          // JSON key.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
      }
      1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
      }
      2 -> {
          adUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adUrl", "ad_url",
              reader)
      }
      3 -> {
          duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
              "duration", reader)
      }
      4 -> {
          scheduledTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduledTime",
              "scheduled_time", reader)
      }
      5 -> {
          isTriggered = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTriggered",
              "is_triggered", reader)
      }
      -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both name and value are skipped, so extra fields do not stop parsing.
          reader.skipValue()
      }
      }
    }
    reader.endObject()
    // A key absent from the object throws missingProperty; for example, an object without
    // scheduled_time fails even when the other five are present.
    return AdBreak(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      title = title ?: throw Util.missingProperty("title", "title", reader),
      adUrl = adUrl ?: throw Util.missingProperty("adUrl", "ad_url", reader),
      duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
      scheduledTime = scheduledTime ?: throw Util.missingProperty("scheduledTime",
          "scheduled_time", reader),
      isTriggered = isTriggered ?: throw Util.missingProperty("isTriggered", "is_triggered",
          reader),
    )
  }


  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: AdBreak?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in the same order as the options table, under their JSON names.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("ad_url")
    stringAdapter.toJson(writer, value_.adUrl)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("scheduled_time")
    longAdapter.toJson(writer, value_.scheduledTime)
    writer.name("is_triggered")
    intAdapter.toJson(writer, value_.isTriggered)
    writer.endObject()
  }
}
