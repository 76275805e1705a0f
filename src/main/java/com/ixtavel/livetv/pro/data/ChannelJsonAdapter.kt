/*
 * Converts a Channel to and from JSON with Moshi. fromJson reads fields by their position in
 * options, throws on a JSON null for the three required strings or for isFavorite, and skips
 * unknown names. When isFavorite was present it builds the Channel directly. When it was absent it
 * goes through Channel's default-argument constructor, which is looked up by reflection and then
 * cached. toJson writes all six fields in a fixed order and refuses a null Channel.
 */
package com.ixtavel.livetv.pro.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ChannelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Channel>() {
  /**
   * Positions must match the when branches below, and bit 5 of the mask is "isFavorite".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "category",
      "streamUrl", "logoUrl", "isFavorite")

  /**
   * One adapter serves id, name and category; the null check after each read is what makes them
   * required.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Serves both streamUrl and logoUrl, which stay null when absent or JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "streamUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isFavorite")

  /**
   * Volatile, so a constructor cached by one thread is seen by the others.
   */
  @Volatile
  private var constructorRef: Constructor<Channel>? = null

  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Channel").append(')') }

  public override fun fromJson(reader: JsonReader): Channel {
    var id: String? = null
    var name: String? = null
    var category: String? = null
    var streamUrl: String? = null
    var logoUrl: String? = null
    // Starts false like Channel's default; on the constructor path this value is ignored while bit
    // 5 is set.
    var isFavorite: Boolean? = false
    // All bits start set; bit 5 still set after the loop means isFavorite takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index into options, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        // A repeated name overwrites the earlier value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        3 -> streamUrl = nullableStringAdapter.fromJson(reader)
        4 -> logoUrl = nullableStringAdapter.fromJson(reader)
        5 -> {
          isFavorite = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFavorite",
              "isFavorite", reader)
          // -33 is ~32: clears bit 5 only.
          mask0 = mask0 and -33
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with isFavorite read, -1 and -33 gives -33 and this branch runs; without it the
    // mask stays -1 and is handed to the constructor below.
    if (mask0 == -33) {
      return Channel(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          category = category ?: throw Util.missingProperty("category", "category", reader),
          streamUrl = streamUrl,
          logoUrl = logoUrl,
          isFavorite = isFavorite!!
      )
    }
    // isFavorite was absent: the synthetic constructor fills in its default.
    val localConstructor: Constructor<Channel> = this.constructorRef
        ?: Channel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Arguments follow the constructor's signature: the six fields, the mask, then null for the
    // marker. Absent required fields still throw missingProperty.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        category ?: throw Util.missingProperty("category", "category", reader),
        streamUrl,
        logoUrl,
        isFavorite,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Channel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("streamUrl")
    nullableStringAdapter.toJson(writer, value_.streamUrl)
    writer.name("logoUrl")
    nullableStringAdapter.toJson(writer, value_.logoUrl)
    writer.name("isFavorite")
    booleanAdapter.toJson(writer, value_.isFavorite)
    writer.endObject()
  }
}
