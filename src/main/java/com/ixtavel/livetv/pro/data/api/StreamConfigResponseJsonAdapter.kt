/*
 * Converts StreamConfigResponse to and from a JSON object with seventeen optional fields, each
 * read or written through one of five shared Moshi adapters chosen by field type. fromJson
 * collects values into locals and clears one bit of mask0 for each name it sees. After the object
 * closes, the mask decides whether the plain constructor can be called or whether the reflective
 * default-argument constructor must fill in the absent fields. That constructor is looked up once
 * and kept in constructorRef for later calls. toJson writes every field in the same fixed order,
 * whichever fields were present when read.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamConfigResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StreamConfigResponse>() {
    /**
     * The position of each name here is the index selectName returns, so both the when branches in
     * fromJson and the bit each branch clears depend on this order; inserting a name shifts every
     * later index and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appName", "siteTitle", "appLogo", "siteLogo",
        "streamUrl", "activeViewers", "newsText", "newsSpeed", "newsTextColor", "newsShadowColor",
        "isNewsEnabled", "blockedIps", "allowedIps", "adminAccess", "isAdActive", "ad",
        "footerText")

    /**
     * One String? adapter serves all nine string fields, so a JSON null is accepted for each of
     * them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "appName")

    /**
     * Boxed Integer rather than primitive int, so a JSON null can be returned for activeViewers
     * and newsSpeed.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "activeViewers")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isNewsEnabled")

    /**
     * Runtime type List<String>, built with Types and shared by blockedIps and allowedIps.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "blockedIps")

    private val nullableAdDetailsAdapter: JsonAdapter<AdDetails?> =
        moshi.adapter<AdDetails?>(AdDetails::class.java, emptySet(), "ad")

    @Volatile
    private var constructorRef: Constructor<StreamConfigResponse>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("StreamConfigResponse").append(')')
    }

    /**
     * Reads one JSON object; unknown names are skipped, a repeated name overwrites the earlier
     * value, and a JSON null stores null but still counts the field as present.
     */
    override fun fromJson(reader: JsonReader): StreamConfigResponse {
        var appName: String? = null
        var siteTitle: String? = null
        var appLogo: String? = null
        var siteLogo: String? = null
        var streamUrl: String? = null
        var activeViewers: Int? = null
        var newsText: String? = null
        var newsSpeed: Int? = null
        var newsTextColor: String? = null
        var newsShadowColor: String? = null
        var isNewsEnabled: Boolean? = null
        var blockedIps: List<String>? = null
        var allowedIps: List<String>? = null
        var adminAccess: Boolean? = null
        var isAdActive: Boolean? = null
        var ad: AdDetails? = null
        var footerText: String? = null
        // All 32 bits start set; field i clears bit i, so only bits 0 to 16 can change and bits 17
        // to 31 stay set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for a name not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    appName = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0; e.g. reading appName turns -1 into 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    siteTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    appLogo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    siteLogo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    streamUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    activeViewers = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    newsText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    newsSpeed = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    newsTextColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    newsShadowColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    isNewsEnabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    blockedIps = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    allowedIps = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    adminAccess = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    isAdActive = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    ad = nullableAdDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    footerText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
            }
        }
        reader.endObject()
        // Equal only when all 17 bits were cleared, meaning every name appeared, so every
        // constructor argument comes from the JSON and no defaults are needed.
        if (mask0 == 0xfffe0000.toInt()) {
            return StreamConfigResponse(
                appName = appName,
                siteTitle = siteTitle,
                appLogo = appLogo,
                siteLogo = siteLogo,
                streamUrl = streamUrl,
                activeViewers = activeViewers,
                newsText = newsText,
                newsSpeed = newsSpeed,
                newsTextColor = newsTextColor,
                newsShadowColor = newsShadowColor,
                isNewsEnabled = isNewsEnabled,
                blockedIps = blockedIps,
                allowedIps = allowedIps,
                adminAccess = adminAccess,
                isAdActive = isAdActive,
                ad = ad,
                footerText = footerText,
            )
        } else {
            // Some field was absent: for input holding only appName and streamUrl the mask ends as
            // 0xffffffee, leaving bits 1-3 and 5-16 set, and each set bit tells the constructor
            // below to use the declared default for that parameter.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // Parameters are the 17 fields in declaration order, then an int mask and the
                // marker type; they must match StreamConfigResponse's constructor exactly or
                // getDeclaredConstructor throws NoSuchMethodException.
                localConstructor = StreamConfigResponse::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java,
                    String::class.java, Boolean::class.javaObjectType, List::class.java, List::class.java,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, AdDetails::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Passes mask0 as the mask and null for the marker; absent fields arrive as null and
            // are replaced by defaults where their bit is set.
            return localConstructor.newInstance(appName, siteTitle, appLogo, siteLogo, streamUrl,
                activeViewers, newsText, newsSpeed, newsTextColor, newsShadowColor, isNewsEnabled,
                blockedIps, allowedIps, adminAccess, isAdActive, ad, footerText, mask0, null)
        }
    }

    /**
     * Writes all 17 names in options order, with null properties going through the nullable
     * adapters; a null value_ is rejected instead of written.
     */
    override fun toJson(writer: JsonWriter, value_: StreamConfigResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appName")
        nullableStringAdapter.toJson(writer, value_.appName)
        writer.name("siteTitle")
        nullableStringAdapter.toJson(writer, value_.siteTitle)
        writer.name("appLogo")
        nullableStringAdapter.toJson(writer, value_.appLogo)
        writer.name("siteLogo")
        nullableStringAdapter.toJson(writer, value_.siteLogo)
        writer.name("streamUrl")
        nullableStringAdapter.toJson(writer, value_.streamUrl)
        writer.name("activeViewers")
        nullableIntAdapter.toJson(writer, value_.activeViewers)
        writer.name("newsText")
        nullableStringAdapter.toJson(writer, value_.newsText)
        writer.name("newsSpeed")
        nullableIntAdapter.toJson(writer, value_.newsSpeed)
        writer.name("newsTextColor")
        nullableStringAdapter.toJson(writer, value_.newsTextColor)
        writer.name("newsShadowColor")
        nullableStringAdapter.toJson(writer, value_.newsShadowColor)
        writer.name("isNewsEnabled")
        nullableBooleanAdapter.toJson(writer, value_.isNewsEnabled)
        writer.name("blockedIps")
        nullableListOfStringAdapter.toJson(writer, value_.blockedIps)
        writer.name("allowedIps")
        nullableListOfStringAdapter.toJson(writer, value_.allowedIps)
        writer.name("adminAccess")
        nullableBooleanAdapter.toJson(writer, value_.adminAccess)
        writer.name("isAdActive")
        nullableBooleanAdapter.toJson(writer, value_.isAdActive)
        writer.name("ad")
        nullableAdDetailsAdapter.toJson(writer, value_.ad)
        writer.name("footerText")
        nullableStringAdapter.toJson(writer, value_.footerText)
        writer.endObject()
    }
}
