/*
 * Converts AdDetails to and from JSON, where every field is nullable and may be absent. fromJson
 * records in a bit mask which keys it saw; when all three appear it calls the primary constructor
 * directly, and otherwise it calls Kotlin's synthetic defaults constructor by reflection so the
 * declared defaults fill the missing fields. That constructor is looked up once and cached in a
 * volatile field.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class AdDetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdDetails>() {
  /**
   * Filled on first use; concurrent first calls may each look it up, but they store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AdDetails>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "timeRemaining")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "timeRemaining")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AdDetails").append(')') }


  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): AdDetails {
    reader.beginObject()
    var type: String? = null
    var url: String? = null
    var timeRemaining: Int? = null

    // A cleared bit marks a parameter that was read from JSON; set bits fall back to defaults.
    var mask0 = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
          type = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null stays null
          // instead of taking the default.
          mask0 = mask0 and 1.inv()
      }
      1 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
      }
      2 -> {
          timeRemaining = nullableIntAdapter.fromJson(reader)
          // For example, JSON holding only timeRemaining leaves mask0 at -5, binary ...11111011,
          // so type and url take their defaults.
          mask0 = mask0 and 4.inv()
      }
      -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
      }
      }
    }
    reader.endObject()

    // 7.inv() is -8, the value left once bits 0, 1 and 2 are all cleared, meaning every key was
    // present.
    if (mask0 == 7.inv()) {
      return AdDetails(
        type = type,
        url = url,
        timeRemaining = timeRemaining,
      )
    }

    // The parameter types match the defaults constructor: the three properties, an int mask, then
    // the marker type.
    val localConstructor: Constructor<AdDetails> = this.constructorRef
        ?: AdDetails::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        Int::class.javaObjectType,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

    // The trailing null fills the marker slot; a missing timeRemaining thus becomes 0 while a
    // missing type or url becomes null.
    return localConstructor.newInstance(
      type,
      url,
      timeRemaining,
      mask0,
      null)
  }


  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: AdDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes the three keys in the same order as the options table.
    writer.beginObject()
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("timeRemaining")
    nullableIntAdapter.toJson(writer, value_.timeRemaining)
    writer.endObject()
  }
}
