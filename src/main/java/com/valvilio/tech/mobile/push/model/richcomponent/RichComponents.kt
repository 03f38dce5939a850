/*
 * Plain data classes that match the template JSON. Every field but the Boolean flags is nullable,
 * so a missing key leaves it null, or false for a flag. Banner and Extended each hold their media
 * and texts; buttons and media carry an optional Action.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

/** The rich template of a message's "_rich_template" data, as Gson reads it. */
data class Template(val banner: Banner?, val extended: Extended?)

data class Banner(val id: String?, val media01: Media?, val text01: Text?, val text02: Text?)

/**
 * Holds up to two media, two texts and three buttons; buttonLayout is kept as the raw string.
 */
data class Extended(
    val id: String?, val media01: Media?, val media02: Media?, val text01: Text?, val text02: Text?,
    val button01: Button?, val button02: Button?, val button03: Button?, val buttonLayout: String?
)

data class Text(val content: String?, val style: String?, val size: String?, val color: String?)

data class Button(val label: String?, val style: String?, val color: String?, val isVisible: Boolean, val action: Action?)

/**
 * A type and a uri, both possibly null.
 */
data class Action(val type: String?, val uri: String?)

data class Media(
    val type: String?, val source: String?, val placeholder: String?, val background: String?,
    val preload: Boolean, val action: Action?
)

/** What the audio service needs to play a rich message's audio and draw its notification. */
data class AudioContentParam(
    val notificationId: Int, val iconId: Int?, val channelId: String?, val url: String?,
    val banner: Banner?, val extended: Extended?, val messageData: Map<String, String>?
)
