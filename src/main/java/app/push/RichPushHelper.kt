/*
 * Turns rich push payload values into RemoteViews settings and PendingIntents, and tracks opened
 * messages. Template ids, size names, style names and colour strings map to layouts, sp sizes,
 * typefaces and ARGB ints, with a fixed fallback instead of an exception for unknown or bad input.
 * bindText and bindExtendedButtons fill a RemoteViews, and the button path picks an intent builder
 * for each action type and API level. The broadcast and launch intents carry the message data as
 * JSON in an extra keyed by their own action name, which is where handleAction reads it back.
 */
package app.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.View
import android.widget.RemoteViews
import com.google.gson.Gson
import com.valvilio.tech.mobile.push.RichPushActionsReceiver
import com.valvilio.tech.mobile.push.RichPushAudioService
import com.valvilio.tech.mobile.push.model.richcomponent.Button
import com.valvilio.tech.mobile.push.model.richcomponent.Extended
import com.valvilio.tech.mobile.push.model.richcomponent.Text
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings
import java.io.File
import java.io.IOException

@SuppressFBWarnings
internal object RichPushHelper {
    private val logger = Logger(RichPushHelper::class.java.simpleName)

    /**
     * Unknown or null names fall back to 11.0, the size between "small" and "large", and bindText
     * applies the value in sp.
     */
    fun getTextSizeFor(expectedSize: String?): Double =
        when (expectedSize) {
            "xsmall" -> 7.0
            "small" -> 9.0
            "large" -> 13.0
            "xlarge" -> 15.0
            else -> 11.0
        }

    /**
     * Unknown ids give -1, which callers pass straight to the RemoteViews constructor; templates
     * extended 01, 02 and 04 use separate layouts below API 31.
     */
    fun getTemplateLayoutId(templateId: String?): Int =
        when (templateId) {
            "template_banner_01" -> Layouts.banner01Layout
            "template_banner_02" -> Layouts.banner02Layout
            "template_extended_01" ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) Layouts.extended01LayoutPre31 else Layouts.extended01LayoutApi31
            "template_extended_02" ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) Layouts.extended02LayoutPre31 else Layouts.extended02LayoutApi31
            "template_extended_03" -> Layouts.extended03Layout
            "template_extended_04" ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) Layouts.extended04LayoutPre31 else Layouts.extended04LayoutApi31
            else -> -1
        }

    /**
     * The type must match exactly: "bold|italic" is recognised, but "italic|bold" falls back to
     * normal.
     */
    fun buildStyledText(text: String?, type: String?): CharSequence {
        val styles = when (type) {
            "italic" -> Typeface.ITALIC
            "bold" -> Typeface.BOLD
            "bold|italic" -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        }
        return SpannableString(text).apply {
            // The span covers the whole text, and a null text gives a span end of 0.
            setSpan(StyleSpan(styles), 0, text?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Copies the named asset into the cache directory under the same name, replacing any file
     * already there, and returns its path; a null name or an IO failure gives null.
     */
    fun copyAssetToCache(context: Context, fileName: String?): String? {
        return fileName?.let {
            val file = File(context.cacheDir, it)
            try {
                context.assets.open(it).use { input ->
                    file.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                file.path
            } catch (e: IOException) {
                logger.error(e, "Failed to fetch media file from assets folder")
                null
            }
        }
    }

    /**
     * Any parse failure, including a null or malformed string, returns -1, which callers apply as
     * opaque white; for example, "#FF0000" gives 0xFFFF0000.
     */
    fun parseColor(colorString: String?): Int {
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            logger.error(e, "Failed to parse color", e)
            -1
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    fun getRawResId(context: Context, resourceName: String?): Int =
        context.resources.getIdentifier(resourceName, "raw", context.packageName)

    fun getDrawableId(context: Context, resourceName: String?): Int =
        context.resources.getIdentifier(resourceName, "drawable", context.packageName)

    /**
     * Cancels the notification, then sends the audio service an action that carries the id, such
     * as "StopForegroundService7".
     */
    fun cancelNotification(context: Context, notificationId: Int) {
        (context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
        val intent = Intent(context, RichPushAudioService::class.java)
        intent.action = "StopForegroundService$notificationId"
        context.startService(intent)
    }

    /**
     * For example, "42" gives 42, and "abc" gives -1 after logging; callers pass the result on as
     * the Android notification id.
     */
    fun parseNotificationId(notificationId: String): Int {
        return try {
            notificationId.toInt()
        } catch (e: NumberFormatException) {
            logger.error(e, "Failed to parse notification id.", e)
            -1
        }
    }

    /**
     * Each attribute is applied only when it is set, and the text itself is written only in the
     * style branch, so a Text with content but no style keeps the view's existing text.
     */
    fun bindText(views: RemoteViews?, text: Text?, textId: Int) {
        views?.run {
            text?.run {
                style?.let { setTextViewText(textId, buildStyledText(content, it)) }
                // For example, the size "large" sets 13 sp.
                size?.let { setTextViewTextSize(textId, COMPLEX_UNIT_SP, getTextSizeFor(it).toFloat()) }
                if (!color.isNullOrEmpty()) {
                    setTextColor(textId, parseColor(color))
                }
            }
        }
    }

    fun bindExtendedButtons(
        context: Context,
        customBigContentView: RemoteViews,
        extended: Extended,
        messageData: Map<String, String>,
        notificationId: Int
    ) {
        // Each of the three buttons is styled and wired only when it is present and visible;
        // otherwise its view keeps the layout's own visibility.
        extended.button01?.run {
            if (isVisible) {
                customBigContentView.styleButton(this, ResourceIds.button01Id, ResourceIds.button01TextId)
                setButtonClick(
                    context, customBigContentView, ResourceIds.button01Id, extended.button01,
                    "com.valvilio.tech.mobile.push.rich.button_01_action", messageData, notificationId
                )
            }
        }
        extended.button02?.run {
            if (isVisible) {
                customBigContentView.styleButton(this, ResourceIds.button02Id, ResourceIds.button02TextId)
                setButtonClick(
                    context, customBigContentView, ResourceIds.button02Id, extended.button02,
                    "com.valvilio.tech.mobile.push.rich.button_02_action", messageData, notificationId
                )
            }
        }
        extended.button03?.run {
            if (isVisible) {
                customBigContentView.styleButton(this, ResourceIds.button03Id, ResourceIds.button03TextId)
                setButtonClick(
                    context, customBigContentView, ResourceIds.button03Id, extended.button03,
                    "com.valvilio.tech.mobile.push.rich.button_03_action", messageData, notificationId
                )
            }
        }
    }

    /**
     * A null style stops after the label and visibility. "dark" and "light" set a background with
     * white or black text, and any other style draws the button as underlined link text with no
     * background and an optional colour.
     */
    private fun RemoteViews.styleButton(button: Button?, buttonId: Int, buttonTextId: Int) {
        setTextViewText(buttonTextId, button?.label)
        setViewVisibility(buttonId, View.VISIBLE)
        if (button?.style == null) {
            return
        }
        when (button.style) {
            "dark" -> {
                setInt(buttonTextId, "setBackgroundResource", Drawables.darkBackground)
                setTextColor(buttonTextId, Color.WHITE)
                return
            }
            "light" -> {
                setInt(buttonTextId, "setBackgroundResource", Drawables.lightBackground)
                setTextColor(buttonTextId, Color.BLACK)
                return
            }
        }
        if (!button.color.isNullOrEmpty()) {
            setTextColor(buttonTextId, parseColor(button.color))
        }
        // This replaces the paint flags with the underline flag alone rather than adding to them.
        setInt(buttonTextId, "setPaintFlags", Paint.UNDERLINE_TEXT_FLAG)
        setInt(buttonTextId, "setBackgroundResource", 0)
    }

    private fun setButtonClick(
        context: Context,
        extendedViews: RemoteViews,
        buttonId: Int,
        button: Button?,
        key: String,
        messageData: Map<String, String>,
        notificationId: Int
    ) {
        // Action strings join the button key, the chosen kind and the id, such as key + "link" +
        // 7. PendingIntents with equal actions, the same component and request code 0 match, and
        // FLAG_UPDATE_CURRENT would replace their extras, so these strings keep each button of
        // each notification apart.
        val pendingIntent: PendingIntent = if (button?.action?.type != null) {
            when (button.action.type) {
                "link" -> {
                    // Below API 31 links go through the actions receiver with the uri in an extra;
                    // from API 31 the view intent opens the link directly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        createRichActionIntent(context, "${key}link$notificationId", button.action.uri, messageData)
                    } else {
                        createActivityIntent(context, button.action.uri)
                    }
                }
                "callback" -> {
                    createCallbackIntent(context, "${key}callback$notificationId", Gson().toJson(messageData, Map::class.java))
                }
                else -> {
                    // Any other action type launches the app: through the receiver below API 31,
                    // and by a launch-activity intent from API 31.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        createCallbackIntent(context, "${key}launch_app$notificationId", Gson().toJson(messageData, Map::class.java))
                    } else {
                        createLaunchIntent(context, "${key}launch_app$notificationId", messageData, null)
                    }
                }
            }
        } else {
            // A button with no action type is treated like launch_app through the receiver on
            // every API level.
            createCallbackIntent(context, "${key}launch_app$notificationId", Gson().toJson(messageData, Map::class.java))
        }
        extendedViews.setOnClickPendingIntent(buttonId, pendingIntent)
    }

    fun createCallbackIntent(context: Context?, actionName: String?, extraValue: String?): PendingIntent {
        val intent = Intent(context, RichPushActionsReceiver::class.java)
        intent.action = actionName
        // The extra is keyed by the action name itself, which is how handleAction reads it back
        // with getStringExtra(intent.action).
        intent.putExtra(actionName, extraValue)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createRichActionIntent(context: Context, action: String, uri: String?, messageData: Map<String, String>): PendingIntent {
        val intent = Intent(context, RichPushActionsReceiver::class.java)
        intent.action = action
        // The uri travels under the action name plus "uri", beside the message data stored under
        // the action name.
        intent.putExtra("${action}uri", uri)
        intent.putExtra(action, Gson().toJson(messageData, Map::class.java))
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createActivityIntent(context: Context, uri: String?): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun createLaunchIntent(context: Context, actionName: String, messageData: Map<String, String>, notificationId: String?): PendingIntent {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Makes the app's launch activity the root of a cleared task, so the click opens the app
        // anew.
        val intent = Intent.makeRestartActivityTask(Intent(launchIntent).component)
        intent.action = actionName
        intent.putExtra(actionName, Gson().toJson(messageData, Map::class.java))
        // setButtonClick passes null, so this extra is null for button clicks.
        intent.putExtra("${actionName}notification_id", notificationId)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    // Tracks the message data carried by the intent unless the store already holds a value for this notification
    fun handleAction(context: Context?, intent: Intent, notificationId: String?) {
        // Without an action there is no extra key to read the message data from.
        if (intent.action == null) {
            return
        }
        val type = MessageDataTypeToken().type
        val richPushStore = CollapseKeyStore(context!!)
        // True when the store holds a value other than -1 for this id. If the store returns the
        // timestamp written below, later calls for the same id skip tracking, so repeated resumes
        // of the audio player track only once.
        val isNotificationCanceled = notificationId != null && richPushStore[notificationId] != null &&
            richPushStore[notificationId]!!.toLong() != -1L
        // A missing extra gives a null string, and Gson returns null for null input, so nothing is
        // tracked.
        val messageData = Gson().fromJson<Map<String, String>>(
            intent.getStringExtra(intent.action),
            type
        )
        if (messageData != null && !isNotificationCanceled) {
            // Payloads with the "_rich_template" key go to the rich-template tracker, and all
            // others go to the plain one.
            if (messageData.containsKey("_rich_template")) {
                PushTracker.trackRichTemplate(messageData)
            } else {
                PushTracker.track(messageData)
            }
            // Expired entries are removed before hasValue is checked, so the check sees only
            // entries still kept.
            richPushStore.removeExpired()
            if (!richPushStore.hasValue(notificationId)) {
                richPushStore.put(notificationId, System.currentTimeMillis().toString())
            }
        }
    }
}
