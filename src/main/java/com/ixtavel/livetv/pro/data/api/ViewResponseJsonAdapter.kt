/*
 * Converts between a JSON object and ViewResponse with Moshi, using only the "status" key.
 * fromJson walks the object's names, matches each against a prebuilt options table, hands a
 * matched value to a nullable String adapter and skips every other key. toJson writes that one
 * field back.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated Moshi JsonAdapter for ViewResponse
 */
public class ViewResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ViewResponse>() {
    /**
     * Index 0 here is "status", so selectName returns 0 for it and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "status")

    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ViewResponse").append(')')
        }

    public override fun fromJson(reader: JsonReader): ViewResponse {
        // Stays null when the key is absent, so {} gives ViewResponse(status = null).
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both name and value keeps the reader aligned on the next pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ViewResponse(
            status = status,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ViewResponse?): Unit {
        // A null value is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
