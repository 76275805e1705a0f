/*
 * Converts StreamConfigResponse to and from JSON with Moshi, mapping JSON keys such as app_name
 * and publicUrl onto the class's properties. fromJson reads each known key into a local by its
 * index in options and skips unknown keys. It then builds the object either directly or, when
 * admin_access was absent, through a cached reflective constructor that applies that parameter's
 * default. toJson writes all seven keys in a fixed order. The delegate adapters are resolved once
 * from Moshi at construction and are shared by both directions.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StreamConfigResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StreamConfigResponse>() {
    /**
     * selectName returns the position in this list, and the branches in fromJson match on those
     * positions, so reordering or inserting keys shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("app_name", "publicUrl",
                "isAdActive", "ad", "allowed_ips", "allowed_areas", "admin_access")

    /**
     * One adapter serves both app_name and publicUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "appName")

    /**
     * The boxed Boolean type keeps null representable; this adapter is shared by isAdActive and
     * admin_access.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isAdActive")

    private val nullableAdDetailsAdapter: JsonAdapter<AdDetails?> = moshi.adapter(AdDetails::class.java,
            emptySet(), "ad")

    /**
     * One list adapter serves both allowed_ips and allowed_areas.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "allowedIps")

    @Volatile
    private var constructorRef: Constructor<StreamConfigResponse>? = null

    public override fun fromJson(reader: JsonReader): StreamConfigResponse {
        var appName: String? = null
        var streamUrl: String? = null
        var isAdActive: Boolean? = null
        var ad: AdDetails? = null
        var allowedIps: List<String>? = null
        var allowedAreas: List<String>? = null
        var adminAccess: Boolean? = null
        // A set bit means "parameter absent, use its default"; only bit 6 (value 64, the seventh
        // parameter, admin_access) is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed too, or the next hasNext would land on it instead
                    // of the next name.
                    reader.skipValue()
                }
                0 -> {
                    appName = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    streamUrl = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    isAdActive = nullableBooleanAdapter.fromJson(reader)
                }
                3 -> {
                    ad = nullableAdDetailsAdapter.fromJson(reader)
                }
                4 -> {
                    allowedIps = nullableListOfStringAdapter.fromJson(reader)
                }
                5 -> {
                    allowedAreas = nullableListOfStringAdapter.fromJson(reader)
                }
                6 -> {
                    adminAccess = nullableBooleanAdapter.fromJson(reader)
                    // Mark adminAccess as present so its default value is not used.
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // -65 means admin_access was read; the other parameters are passed as read, possibly null.
        // A payload without admin_access leaves mask0 at -1 and takes the reflective path.
        if (mask0 == -65) {
            // All parameters with default values are present.
            return StreamConfigResponse(
                appName, streamUrl, isAdActive, ad, allowedIps, allowedAreas, adminAccess
            )
        } else {
            // The lookup signature is the seven parameters plus an Int mask and the marker type;
            // bit 6 still set makes that constructor substitute the default for adminAccess, and
            // the trailing null fills the marker slot.
            val localConstructor: Constructor<StreamConfigResponse> = this.constructorRef ?:
                    StreamConfigResponse::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaObjectType, AdDetails::class.java,
                    List::class.java, List::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(
                appName,
                streamUrl,
                isAdActive,
                ad,
                allowedIps,
                allowedAreas,
                adminAccess,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: StreamConfigResponse?) {
        if (value_ == null) {
            // Null is rejected here; nullSafe() is what handles null values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app_name")
        nullableStringAdapter.toJson(writer, value_.appName)
        writer.name("publicUrl")
        nullableStringAdapter.toJson(writer, value_.streamUrl)
        writer.name("isAdActive")
        nullableBooleanAdapter.toJson(writer, value_.isAdActive)
        writer.name("ad")
        nullableAdDetailsAdapter.toJson(writer, value_.ad)
        writer.name("allowed_ips")
        nullableListOfStringAdapter.toJson(writer, value_.allowedIps)
        writer.name("allowed_areas")
        nullableListOfStringAdapter.toJson(writer, value_.allowedAreas)
        writer.name("admin_access")
        nullableBooleanAdapter.toJson(writer, value_.adminAccess)
        writer.endObject()
    }

    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("StreamConfigResponse").append(')')
        }
}
