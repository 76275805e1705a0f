/*
 * Converts FooterPreset to and from a JSON object with "id", "content" and "is_active". fromJson
 * collects the fields in any order and records in mask0 whether "is_active" appeared. If it did,
 * the data class constructor is called directly. Otherwise a default-argument constructor, found
 * by reflection, supplies the default. toJson always writes all three keys, including a null
 * is_active.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FooterPresetJsonAdapter(moshi: Moshi) : JsonAdapter<FooterPreset>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "is_active")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "isActive")

  @Volatile
  private var constructorRef: Constructor<FooterPreset>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("FooterPreset").append(')') }

  override fun fromJson(reader: JsonReader): FooterPreset {
    var id: Int? = null
    var content: String? = null
    var isActive: Any? = null
    // Every bit starts set; bit 2 stands for the third parameter, isActive, and means it still
    // needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content",
              reader)
        }
        2 -> {
          // A JSON null is kept here, unlike for id and content, because isActive is nullable.
          isActive = nullableAnyAdapter.fromJson(reader)
          // Clears bit 2: -1 and -5 gives -5, which is 0xFFFFFFFB.
          mask0 = mask0 and -5
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":1,"content":"x"} leaves mask0 at -1 and takes the reflective path below, so
    // isActive becomes 0. Adding "is_active":null makes mask0 -5, and this branch returns isActive
    // = null.
    if (mask0 == 0xFFFFFFFB.toInt()) {
      return FooterPreset(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          content = content ?: throw Util.missingProperty("content", "content", reader),
          isActive = isActive
      )
    }
    val localConstructor: Constructor<FooterPreset>? = constructorRef
    val constructorToUse: Constructor<FooterPreset> =
        localConstructor ?: FooterPreset::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // mask0 tells the constructor which parameters to default, and the trailing null fills the
    // marker parameter.
    return constructorToUse.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        content ?: throw Util.missingProperty("content", "content", reader),
        isActive,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: FooterPreset?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("is_active")
    nullableAnyAdapter.toJson(writer, value_.isActive)
    writer.endObject()
  }
}
