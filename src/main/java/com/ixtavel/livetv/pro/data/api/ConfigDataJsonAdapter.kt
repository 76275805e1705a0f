/*
 * Turns a JSON config object into ConfigData and back. fromJson reads each of the seven known keys
 * through a type-specific adapter built once from the Moshi instance and skips unknown keys. It
 * then picks a constructor: if footerPresets appeared, it uses the normal one; otherwise it uses
 * the default-filling one, found by reflection and cached, with a bit mask that marks
 * footerPresets as defaulted. The keys channels, channelGroups, adLinks and activeViewers must be
 * present and non-null, while toJson writes all seven keys.
 */
package com.ixtavel.livetv.pro.data.api

import com.ixtavel.livetv.pro.data.Channel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ConfigDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("channels", "channelGroups",
      "adLinks", "activeViewers", "newsState", "settings", "footerPresets")

  private val listOfChannelAdapter: JsonAdapter<List<Channel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Channel::class.java), emptySet(),
      "channels")

  private val listOfChannelGroupAdapter: JsonAdapter<List<ChannelGroup>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChannelGroup::class.java),
      emptySet(), "channelGroups")

  private val listOfAdLinkAdapter: JsonAdapter<List<AdLink>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AdLink::class.java), emptySet(),
      "adLinks")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "activeViewers")

  /**
   * One map adapter serves both newsState and settings, since both share the nullable Map<String,
   * Any> type.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "newsState")

  private val nullableListOfFooterPresetAdapter: JsonAdapter<List<FooterPreset>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FooterPreset::class.java),
      emptySet(), "footerPresets")

  /**
   * The default-filling constructor is looked up on first need and then reused. Volatile makes the
   * stored reference visible to other threads, and racing first calls at worst look it up more
   * than once.
   */
  @Volatile
  private var constructorRef: Constructor<ConfigData>? = null

  /**
   * 32 is the length of "GeneratedJsonAdapter(ConfigData)": 21 + 10 + 1 characters.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ConfigData").append(')') }

  public override fun fromJson(reader: JsonReader): ConfigData {
    var channels: List<Channel>? = null
    var channelGroups: List<ChannelGroup>? = null
    var adLinks: List<AdLink>? = null
    var activeViewers: Int? = null
    var newsState: Map<String, Any>? = null
    var settings: Map<String, Any>? = null
    var footerPresets: List<FooterPreset>? = null
    // In this bit mask over constructor parameters, a set bit means "use the default". -1 starts
    // with every bit set, and only bit 6 (0x40, footerPresets, the seventh parameter) matters
    // because it is the only parameter with a default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> channels = listOfChannelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channels",
            "channels", reader)
        1 -> channelGroups = listOfChannelGroupAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("channelGroups", "channelGroups", reader)
        2 -> adLinks = listOfAdLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adLinks",
            "adLinks", reader)
        3 -> activeViewers = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeViewers",
            "activeViewers", reader)
        // Unlike the four required keys above, an explicit null is accepted here and stored.
        4 -> newsState = nullableMapOfStringAnyAdapter.fromJson(reader)
        5 -> settings = nullableMapOfStringAnyAdapter.fromJson(reader)
        6 -> {
          footerPresets = nullableListOfFooterPresetAdapter.fromJson(reader)
          // footerPresets was present, so clear its default bit.
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, with footerPresets in the JSON, mask is -1 with 0x40 removed, which equals
    // 0xffffffbf, so this branch runs; without that key, mask stays -1 and the else branch runs.
    if (mask == 0xffffffbf.toInt()) {
      // All parameters with defaults are provided, so we can use the "full" constructor
      return ConfigData(
          channels = channels ?: throw Util.missingProperty("channels", "channels", reader),
          channelGroups = channelGroups ?: throw Util.missingProperty("channelGroups",
              "channelGroups", reader),
          adLinks = adLinks ?: throw Util.missingProperty("adLinks", "adLinks", reader),
          activeViewers = activeViewers ?: throw Util.missingProperty("activeViewers",
              "activeViewers", reader),
          newsState = newsState,
          settings = settings,
          footerPresets = footerPresets
      )
    } else {
      // A defaulted parameter is missing, so use the synthetic constructor that fills in defaults.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<ConfigData> =
          this.constructorRef
          ?: ConfigData::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          List::class.java, Int::class.javaPrimitiveType, Map::class.java, Map::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The arguments are the seven parameters, then the mask, then null in the marker slot. An
      // absent required key still throws missingProperty while these arguments are evaluated,
      // before the constructor runs.
      return localConstructor.newInstance(
          channels ?: throw Util.missingProperty("channels", "channels", reader),
          channelGroups ?: throw Util.missingProperty("channelGroups", "channelGroups", reader),
          adLinks ?: throw Util.missingProperty("adLinks", "adLinks", reader),
          activeViewers ?: throw Util.missingProperty("activeViewers", "activeViewers", reader),
          newsState,
          settings,
          footerPresets,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ConfigData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order, and nullable fields go to their adapters unchanged, so a
    // null newsState, settings or footerPresets appears in the output only if the writer
    // serializes nulls.
    writer.beginObject()
    writer.name("channels")
    listOfChannelAdapter.toJson(writer, value_.channels)
    writer.name("channelGroups")
    listOfChannelGroupAdapter.toJson(writer, value_.channelGroups)
    writer.name("adLinks")
    listOfAdLinkAdapter.toJson(writer, value_.adLinks)
    writer.name("activeViewers")
    intAdapter.toJson(writer, value_.activeViewers)
    writer.name("newsState")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.newsState)
    writer.name("settings")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.settings)
    writer.name("footerPresets")
    nullableListOfFooterPresetAdapter.toJson(writer, value_.footerPresets)
    writer.endObject()
  }
}
