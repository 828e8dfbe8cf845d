package app.ui

import org.json.JSONArray
import org.json.JSONObject

// AssistantUtils' helpers in the receiver form the Kotlin files call them in
// (`item.optStringOrEmpty("id")`, `array.toJsonObjectList()`, `title.audioTitle()`).

fun JSONObject.optStringOrEmpty(key: String): String = AssistantUtils.optStringOrEmpty(key, this)

@Suppress("UNCHECKED_CAST")
fun JSONArray.toJsonObjectList(): MutableList<JSONObject> =
    AssistantUtils.toJsonObjectList(this) as MutableList<JSONObject>

fun String.audioTitle(): String = AssistantUtils.audioTitle(this)
