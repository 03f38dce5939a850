/*
 * Maps the names that rich-push code looks up to this app's resources: a layout for each template,
 * the view ids in those layouts, button backgrounds, media icons and a default icon. A caller can
 * switch resources in one place without touching the code that uses them.
 */
package app.push

import tw.com.valvilio.point.app.R

/** The rich-template layouts, by template; the API 31 variants share the layout of their template. */
internal object Layouts {
    val banner01Layout = R.layout.template_banner_01
    val banner02Layout = R.layout.template_banner_02
    /**
     * Choosing between Pre31 and Api31 by API level yields the same layout either way.
     */
    val extended01LayoutPre31 = R.layout.template_extended_01
    val extended01LayoutApi31 = R.layout.template_extended_01
    val extended02LayoutPre31 = R.layout.template_extended_02
    val extended02LayoutApi31 = R.layout.template_extended_02
    val extended03Layout = R.layout.template_extended_03
    val extended04LayoutPre31 = R.layout.template_extended_04
    val extended04LayoutApi31 = R.layout.template_extended_04
}

/** The views of the rich-template layouts. */
internal object ResourceIds {
    /**
     * A layout uses only the ids its template needs; a template with no buttons has no use for
     * button01Id to button03Id.
     */
    val image = R.id.mediaImage
    val text01 = R.id.text01
    val text02 = R.id.text02
    val extendedContainer = R.id.container
    val background = R.id.mediaContainer
    /**
     * playPauseButton, positionText, durationText and progressBar are the views of media playback.
     */
    val playPauseButton = R.id.playButton
    val positionText = R.id.positionText
    val durationText = R.id.durationText
    val progressBar = R.id.progressBar
    val button01Id = R.id.button01
    val button02Id = R.id.button02
    val button03Id = R.id.button03
    val button01TextId = R.id.button01Text
    val button02TextId = R.id.button02Text
    val button03TextId = R.id.button03Text
}

/**
 * Dark and light button backgrounds, and the play and pause icons of the media button.
 */
internal object Drawables {
    val darkBackground = R.drawable.rich_push_button_dark
    val lightBackground = R.drawable.rich_push_button_light
    val playIcon = R.drawable.rich_push_play
    val pauseIcon = R.drawable.rich_push_pause
}

internal object StyleValues {
    /**
     * The app logo drawable used as the default icon.
     */
    val defaultIcon = R.drawable.ic_logo_transparent
}

/**
 * Code that names RichPushComponentUtil reaches RichPushHelper.
 */
internal typealias RichPushComponentUtil = RichPushHelper
