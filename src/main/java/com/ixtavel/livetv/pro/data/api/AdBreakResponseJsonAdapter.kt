/*
 * Reads and writes AdBreakResponse JSON, decoding success with a Boolean adapter and data with a
 * List<AdBreak> adapter that Moshi builds from a parameterized type. fromJson accepts the two keys
 * in either order, skips unknown ones and fails on a null or missing value for either field.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class AdBreakResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdBreakResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  /**
   * Built from the parameterized List<AdBreak> type, so each element goes through the AdBreak
   * adapter and an error in one element fails the whole response.
   */
  private val listOfAdBreakAdapter: JsonAdapter<List<AdBreak>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AdBreak::class.java), emptySet(),
      "data")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AdBreakResponse").append(')') }


  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): AdBreakResponse {
    reader.beginObject()
    var success: Boolean? = null
    var data_: List<AdBreak>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
      }
      1 -> {
          // The local is named data_, and error messages report that name together with the JSON
          // key data.
          data_ = listOfAdBreakAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
              "data", reader)
      }
      -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
      }
      }
    }
    reader.endObject()
    // Both checks run after endObject, so a response lacking either key fails only once the whole
    // object has been read.
    return AdBreakResponse(
      success = success ?: throw Util.missingProperty("success", "success", reader),
      data = data_ ?: throw Util.missingProperty("data_", "data", reader),
    )
  }


  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: AdBreakResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes success before data, both always present since neither property can be null.
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    listOfAdBreakAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
