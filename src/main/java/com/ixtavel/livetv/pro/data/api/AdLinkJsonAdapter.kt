/*
 * Converts between JSON objects and AdLink values with Moshi. fromJson reads the keys id, name and
 * url in any order into local slots and builds the AdLink once the object closes; toJson writes
 * the same three keys back in a fixed order. All three fields are required and non-null, so a
 * missing key or an explicit null fails with a Moshi data exception rather than producing a
 * partial object.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AdLinkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdLink>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Capacity 28 is the exact length of "GeneratedJsonAdapter(AdLink)": 21 + 6 + 1 characters.
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("AdLink").append(')') }

  public override fun fromJson(reader: JsonReader): AdLink {
    var id: Int? = null
    var name: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 id, 1 name, 2 url) or -1 for any other
      // key; a repeated key overwrites the value read earlier.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdLink(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AdLink?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
