/*
 * Converts UserViewRequest to and from JSON using its snake_case names. fromJson gathers fields
 * into nullable locals and rejects a JSON null for device_id or timestamp as soon as it is read.
 * After the object closes, it also rejects either one if it never appeared; the other seven fields
 * may be absent or null. toJson writes all nine names in a fixed order.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserViewRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserViewRequest>() {
    /**
     * The index in this list is the value selectName returns and picks the when branch in
     * fromJson, so the order must stay aligned with those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device_id", "area", "lat", "lon",
        "ip", "channel_id", "timestamp", "device_model", "os_version")

    /**
     * Non-null String adapter, used only for deviceId; the nullable adapter below serves the other
     * five string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "deviceId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "area")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "lat")

    /**
     * Primitive long adapter for timestamp; fromJson still puts its result through a null check
     * that throws.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "timestamp")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UserViewRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): UserViewRequest {
        var deviceId: String? = null
        var area: String? = null
        var lat: Double? = null
        var lon: Double? = null
        var ip: String? = null
        var channelId: String? = null
        // Boxed so that null can mean the timestamp name never appeared, which the constructor
        // call below turns into an error.
        var timestamp: Long? = null
        var deviceModel: String? = null
        var osVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null here fails at once through unexpectedNull, naming both the
                // Kotlin property and the JSON key.
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                        "device_id", reader)

                1 -> area = nullableStringAdapter.fromJson(reader)
                2 -> lat = nullableDoubleAdapter.fromJson(reader)
                3 -> lon = nullableDoubleAdapter.fromJson(reader)
                4 -> ip = nullableStringAdapter.fromJson(reader)
                5 -> channelId = nullableStringAdapter.fromJson(reader)
                6 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                        "timestamp", reader)

                7 -> deviceModel = nullableStringAdapter.fromJson(reader)
                8 -> osVersion = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A required name absent from the object fails with missingProperty; e.g. input holding
        // only device_id throws for timestamp. The arguments are named, so their order here need
        // not match the declaration.
        return UserViewRequest(
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
            channelId = channelId,
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            deviceModel = deviceModel,
            osVersion = osVersion,
            area = area,
            lat = lat,
            lon = lon,
            ip = ip,
        )
    }

    /**
     * Rejects a null value_; otherwise every name is written before its value, with the optional
     * properties going through the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: UserViewRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("area")
        nullableStringAdapter.toJson(writer, value_.area)
        writer.name("lat")
        nullableDoubleAdapter.toJson(writer, value_.lat)
        writer.name("lon")
        nullableDoubleAdapter.toJson(writer, value_.lon)
        writer.name("ip")
        nullableStringAdapter.toJson(writer, value_.ip)
        writer.name("channel_id")
        nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("device_model")
        nullableStringAdapter.toJson(writer, value_.deviceModel)
        writer.name("os_version")
        nullableStringAdapter.toJson(writer, value_.osVersion)
        writer.endObject()
    }
}
