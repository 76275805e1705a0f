/*
 * Converts AdDetails to and from JSON for Moshi. Each known key is matched by its index in a fixed
 * option list, and its value goes to a nullable String, Int or Long adapter. Decoding collects
 * fields into locals, skips unknown keys, and builds the object after the closing brace. Encoding
 * writes the six keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AdDetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdDetails>() {
  /**
   * This order defines the indices used in fromJson's branches, so reordering one without the
   * other assigns values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "duration",
      "timestamp", "timeRemaining", "elapsed")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  /**
   * javaObjectType selects the boxed Integer adapter, so a JSON null decodes to null instead of
   * being rejected as a primitive.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "duration")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timestamp")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AdDetails").append(')')
  }

  public override fun fromJson(reader: JsonReader): AdDetails {
    var type: String? = null
    var url: String? = null
    var duration: Int? = null
    var timestamp: Long? = null
    var timeRemaining: Int? = null
    var elapsed: Int? = null

    reader.beginObject()
    // A key absent from the input leaves its local null, and a repeated key keeps the last value
    // read.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = nullableStringAdapter.fromJson(reader)
        1 -> url = nullableStringAdapter.fromJson(reader)
        2 -> duration = nullableIntAdapter.fromJson(reader)
        3 -> timestamp = nullableLongAdapter.fromJson(reader)
        4 -> timeRemaining = nullableIntAdapter.fromJson(reader)
        5 -> elapsed = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdDetails(
        type = type,
        url = url,
        duration = duration,
        timestamp = timestamp,
        timeRemaining = timeRemaining,
        elapsed = elapsed,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AdDetails?) {
    if (value_ == null) {
      // Null objects are rejected here; wrapping the adapter with nullSafe() makes it write JSON
      // null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    // Null field values are passed through, so whether a null name/value pair appears depends on
    // the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value_.duration)
    writer.name("timestamp")
    nullableLongAdapter.toJson(writer, value_.timestamp)
    writer.name("timeRemaining")
    nullableIntAdapter.toJson(writer, value_.timeRemaining)
    writer.name("elapsed")
    nullableIntAdapter.toJson(writer, value_.elapsed)
    writer.endObject()
  }
}
