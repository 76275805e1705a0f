/*
 * Reads and writes ChannelGroup JSON objects with two string keys, id and name, through one shared
 * string adapter. fromJson gathers both keys in any order and constructs the group after
 * endObject, and toJson emits id first. Both keys are required, and an absent key or an explicit
 * null raises a Moshi data exception.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ChannelGroupJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChannelGroup>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Capacity 34 matches "GeneratedJsonAdapter(ChannelGroup)": 21 + 12 + 1 characters.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ChannelGroup").append(')') }

  public override fun fromJson(reader: JsonReader): ChannelGroup {
    var id: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The values stay null up to this point, so the checks below turn any absent key into a
    // missing-property error that names it.
    reader.endObject()
    return ChannelGroup(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChannelGroup?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
