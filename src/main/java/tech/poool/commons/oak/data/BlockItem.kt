package tech.poool.commons.oak.data

import org.json.JSONArray
import org.json.JSONObject

/** One block of an advanced paywall: its type, text, settings, styles and child blocks. */
open class BlockItem(json: JSONObject) {
    /**
     * A missing type or text gives an empty string, not null.
     */
    val type: String = json.optString("type")
    val text: String = json.optString("text")
    val settings: BlockSettings? = json.optJSONObject("settings")?.let(::BlockSettings)
    val styles: Map<String, Any?> = json.optJSONObject("styles").toMap()
    /**
     * Child blocks go through the same type dispatch, at any depth.
     */
    val content: List<BlockItem> = list(json.optJSONArray("content"))

    companion object {
        // A null array gives an empty list. Any other type, including none, stays a plain
        // BlockItem.
        fun list(array: JSONArray?): List<BlockItem> =
            array.objects().map { json ->
                when (json.optString("type")) {
                    "list" -> BlockListItem(json)
                    "field" -> BlockFieldItem(json)
                    else -> BlockItem(json)
                }
            }
    }
}

class BlockSettings(json: JSONObject) {
    /**
     * This is null, not false, when the key is absent, so unset and false stay apart.
     */
    val showAfterRelease: Boolean? = if (json.has("showAfterRelease")) json.getBoolean("showAfterRelease") else null
    val bulletImage: BlockImage? = json.optJSONObject("bulletImage")?.let { BlockImage(it.optString("url", null)) }
}

class BlockImage(val url: String?)

/** A bulleted list: one row for each option. */
class BlockListItem(json: JSONObject) : BlockItem(json) {
    /**
     * Each option needs a value. getString throws when one is missing, which fails the whole list.
     */
    val fieldOptions: List<FieldOption> = json.optJSONArray("fieldOptions").objects().map { FieldOption(it.getString("value")) }

    class FieldOption(val value: String)
}

/** A form field: a text input, or a checkbox when [fieldType] is "checkbox". */
class BlockFieldItem(json: JSONObject) : BlockItem(json) {
    /**
     * A field without fieldKey throws while it is parsed.
     */
    val fieldKey: String = json.getString("fieldKey")
    val fieldType: String = json.optString("fieldType", "text")
    val fieldRequired: Boolean = json.optBoolean("fieldRequired")
}

/** Named colours that block styles may use in place of a colour value. */
class ColorPalette(val colors: Map<String, String>)

/**
 * A null object gives an empty map. Values keep their JSON types, so a number stays a Number.
 */
internal fun JSONObject?.toMap(): Map<String, Any?> = this?.let { o -> o.keys().asSequence().associateWith { o.get(it) } }.orEmpty()

/**
 * Every element must be an object, since getJSONObject throws otherwise. The !! is reached only
 * when the length is above zero.
 */
private fun JSONArray?.objects(): List<JSONObject> = (0 until (this?.length() ?: 0)).map { this!!.getJSONObject(it) }
