/*
 * Builds and posts a custom-layout notification from a JSON template carried in push message data.
 * The template has a banner and an extended part, and each becomes its own RemoteViews.
 * `showRichPushNotification` resets the per-post state and builds the banner view, then the
 * extended view. It posts the result through `RichPushNotificationBuilder` unless a preload is
 * waiting on an image download. Image sources resolve either at once or through a background
 * `BitmapDownloader`, whose callback re-posts both stored views under the same notification id. An
 * mp3 audio source hands its parameters to `RichPushAudioService` as JSON.
 */
package com.valvilio.tech.mobile.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.RemoteViews
import app.push.BitmapCache
import app.push.Logger
import app.push.PushTracker
import app.push.RichPushHelper
import app.push.TaskRunner
import com.google.gson.Gson
import com.valvilio.tech.mobile.push.model.richcomponent.AudioContentParam
import com.valvilio.tech.mobile.push.model.richcomponent.Banner
import com.valvilio.tech.mobile.push.model.richcomponent.Extended
import com.valvilio.tech.mobile.push.model.richcomponent.Media
import com.valvilio.tech.mobile.push.model.richcomponent.Template
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings
import java.io.File
import java.util.concurrent.Future
import kotlin.math.abs

@SuppressFBWarnings
internal class RichPushNotification(private val context: Context, private val notificationId: Int) {

    /**
     * Collapsed (banner) view and expanded (extended) view of the current post; they are nulled at
     * the start of each show, and `buildMediaNotification` compares against them to tell a view
     * under construction from a posted one.
     */
    private var contentView: RemoteViews? = null
    private var bigContentView: RemoteViews? = null
    /**
     * Set from an image media's preload flag and cleared again when a local image is applied; when
     * true at the end of `showRichPushNotification`, the first post is skipped and the
     * notification first appears from the download callback.
     */
    private var preloadMedia = false
    private var audioUrl: String? = null
    /**
     * Unlike the views, these are not reset per show: they keep the last available template part
     * and are copied into `AudioContentParam` for the audio service.
     */
    private var banner: Banner? = null
    private var extended: Extended? = null
    private val logger = Logger(RichPushNotification::class.java.simpleName)
    /**
     * Overwritten with the caller's channel id on every `showRichPushNotification` call, before
     * any post reads it.
     */
    private var channelId: String? = "FallbackChannelId"
    /**
     * -1 means no icon was given, and `RichPushNotificationBuilder.Builder.setContent` then uses
     * `StyleValues.defaultIcon`.
     */
    private var smallIconId: Int = -1

    private var messageData: Map<String, String> = HashMap()

    /**
     * The id is the current time in whole seconds truncated to Int, so two instances made within
     * the same second get the same id and would replace each other's notification.
     */
    constructor(context: Context) : this(context, abs(System.currentTimeMillis() / 1000).toInt())

    @SuppressFBWarnings("ANDROID_BROADCAST")
    private fun sendActionBroadcast() {
        // The notification id travels as a String extra keyed by the action name itself.
        val actionIntent = Intent(RICH_PUSH_ACTION)
        actionIntent.putExtra(RICH_PUSH_ACTION, notificationId.toString())
        context.sendBroadcast(actionIntent)
    }

    private fun startAudioService() {
        val intent = Intent(context, RichPushAudioService::class.java)
        intent.action = "AudioCreate"

        // The whole parameter object, including the message data, is serialized with Gson into one
        // String extra so the service can rebuild it.
        val audioParam = AudioContentParam(notificationId, smallIconId, channelId, audioUrl, banner, extended, messageData)
        intent.putExtra("AudioContentParam", Gson().toJson(audioParam))

        // `startService` throws `IllegalStateException` when the app may not start a background
        // service; the foreground retry is attempted only on API 26 to 30, and on any other level
        // the exception is swallowed and no audio service starts.
        try {
            context.startService(intent)
        } catch (e: IllegalStateException) {
            // retry starting the service as a foreground service.
            if (Build.VERSION.SDK_INT in (Build.VERSION_CODES.O..Build.VERSION_CODES.R)) {
                // Tells the service that it was started through `startForegroundService`.
                intent.putExtra("IsForegroundServiceStarted", true)
                context.startForegroundService(intent)
            }
        }
    }

    private fun createMediaPendingIntent(media01: Media): PendingIntent {
        // Default click target: a callback intent whose action is the media action, then
        // "open_count", then the id, e.g.
        // "com.valvilio.tech.mobile.push.rich.media_actionopen_count42".
        val pendingIntent = RichPushHelper.createCallbackIntent(
            context,
            "${MEDIA_ACTION}$ACTION_TYPE_OPEN_COUNT$notificationId",
            Gson().toJson(messageData, Map::class.java)
        )

        // A "launch_app" action type, compared ignoring case, replaces the default. Below API 31
        // it is still a callback intent with "launch_app" in the action, and from API 31 it is a
        // launch intent. Any other type, or no action, keeps the default.
        media01.action?.type?.let { actionType ->
            if (actionType.equals(ACTION_TYPE_LAUNCH_APP, true)) {
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    RichPushHelper.createCallbackIntent(
                        context,
                        "${MEDIA_ACTION}${ACTION_TYPE_LAUNCH_APP}$notificationId",
                        Gson().toJson(messageData, Map::class.java)
                    )
                } else {
                    RichPushHelper.createLaunchIntent(context, "${MEDIA_ACTION}${ACTION_TYPE_LAUNCH_APP}$notificationId", messageData, notificationId.toString())
                }
            }
        }

        return pendingIntent
    }

    /**
     * Returns null for a null map, a missing "_rich_template" entry or the literal "{}" in any
     * case; any other text goes to Gson, so malformed JSON throws out of this call to its caller.
     */
    private fun parsedRichTemplate(pMessageData: Map<String, String>?): Template? {
        if (pMessageData == null) return null
        val richTemplate = pMessageData[RICH_TEMPLATE_KEY]
        if (richTemplate == null || richTemplate.equals("{}", true)) return null
        return Gson().fromJson(richTemplate, Template::class.java)
    }

    private fun isBannerAvailable(pTemplate: Template?): Boolean {
        // Available only when the banner is present and its id maps to a known layout;
        // `isRichPushNotification` requires this and `isExtendedAvailable` to both hold.
        return pTemplate?.banner != null && RichPushHelper.getTemplateLayoutId(pTemplate.banner!!.id) != -1
    }

    private fun isExtendedAvailable(pTemplate: Template?): Boolean {
        return pTemplate?.extended != null && RichPushHelper.getTemplateLayoutId(pTemplate.extended!!.id) != -1
    }

    // returns extended view.
    private fun setupExtendedContent(extended: Extended): RemoteViews {
        // The layout comes from the template id; the caller has already checked that it is not -1.
        val contentView = RemoteViews(context.packageName, RichPushHelper.getTemplateLayoutId(extended.id))

        // set the texts.
        extended.text01?.let { RichPushHelper.bindText(contentView, it, R.id.text01) }
        extended.text02?.let { RichPushHelper.bindText(contentView, it, R.id.text02) }

        // set the images.
        setupExtendedMedia(contentView)

        // set the buttons.
        extended.buttonLayout?.let {
            // A "static" layout hides the three buttons as INVISIBLE, so they still take their
            // space; RemoteViews actions apply in order, so anything `bindExtendedButtons` sets on
            // the same views later takes effect after this.
            if (it == "static") {
                contentView.setViewVisibility(R.id.button01, View.INVISIBLE)
                contentView.setViewVisibility(R.id.button02, View.INVISIBLE)
                contentView.setViewVisibility(R.id.button03, View.INVISIBLE)
            }
        }

        // Broadcast once per extended build, after texts and media are set and before the buttons
        // are bound.
        sendActionBroadcast()

        RichPushHelper.bindExtendedButtons(context, contentView, extended, messageData, notificationId)

        return contentView
    }

    private fun setupBannerContent(banner: Banner): RemoteViews {
        val contentView = RemoteViews(context.packageName, RichPushHelper.getTemplateLayoutId(banner.id))

        banner.media01?.let {
            // Only an "image" media is handled here; the placeholder is applied before the source,
            // so a local source replaces a local placeholder on the same image view, while a
            // remote source leaves the placeholder showing until its download returns.
            if (it.type == "image") {
                // The last image media to run wins: the extended media setup runs after this and
                // may overwrite the flag.
                preloadMedia = it.preload
                if (!it.background.isNullOrEmpty())
                    contentView.setInt(
                        R.id.mediaContainer,
                        "setBackgroundColor",
                        RichPushHelper.parseColor(it.background)
                    )
                if (!it.placeholder.isNullOrEmpty())
                    setupImage(contentView, it.placeholder!!, "banner")
                if (!it.source.isNullOrEmpty())
                    setupImage(contentView, it.source!!, "banner")
            }
        }

        // set the texts.
        banner.text01?.let { RichPushHelper.bindText(contentView, it, R.id.text01) }
        banner.text02?.let { RichPushHelper.bindText(contentView, it, R.id.text02) }

        return contentView
    }

    // sets up the audio of the extended template's second media.
    private fun setupAudioFromExtended(contentView: RemoteViews) {
        // Relies on the `extended` field having been assigned before the extended view is built;
        // the non-null assertion throws otherwise.
        extended!!.media02?.let {
            if (it.type == "audio") {
                if (!it.source.isNullOrEmpty() &&
                    MimeTypeMap.getFileExtensionFromUrl(it.source) == "mp3"
                ) {
                    audioUrl = it.source
                    // If media01 was also an mp3, this is a second start and the later `audioUrl`
                    // from media02 is the one sent.
                    startAudioService()
                    contentView.setViewVisibility(R.id.audioControls, View.VISIBLE)
                } else {
                    logger.debug("Invalid audio url for rich push notification")
                }
            }
        }
    }

    private fun setupExtendedMedia(contentView: RemoteViews) {
        val media01 = extended?.media01

        // set the placeholder image.
        if (!media01?.placeholder.isNullOrEmpty()) {
            // The placeholder is set for any media01 type, audio included, and always before the
            // source.
            setupImage(contentView, media01!!.placeholder!!, "extended")
        }

        when (media01?.type) {
            "image" -> {
                preloadMedia = media01.preload
                if (!media01.background.isNullOrEmpty()) {
                    contentView.setInt(
                        R.id.mediaContainer,
                        "setBackgroundColor",
                        RichPushHelper.parseColor(media01.background)
                    )
                }
                if (!media01.source.isNullOrEmpty()) {
                    setupImage(contentView, media01.source!!, "extended")
                }
                // always add onclick of media container.
                contentView.setOnClickPendingIntent(R.id.mediaContainer, createMediaPendingIntent(media01))
            }
            "audio" -> {
                // set background of parent.
                if (!media01.background.isNullOrEmpty()) {
                    contentView.setInt(
                        R.id.mediaContainer,
                        "setBackgroundColor",
                        RichPushHelper.parseColor(media01.background)
                    )
                }

                // start the audio if the source is an mp3 url.
                if (!media01.source.isNullOrEmpty() &&
                    MimeTypeMap.getFileExtensionFromUrl(media01.source) == "mp3"
                ) {
                    audioUrl = media01.source
                    // The service receives the current `banner` and `extended` fields along with
                    // this URL.
                    startAudioService()
                    contentView.setViewVisibility(R.id.audioControls, View.VISIBLE)
                } else {
                    logger.debug("Invalid audio url for rich push notification")
                }
            }
        }

        // Runs whatever media01's type was, so a template can start audio from media01 and again
        // from media02.
        setupAudioFromExtended(contentView)
    }

    /**
     * Sources are tried in this order: drawable, raw resource, asset copied to cache (only if the
     * text has no "http"), then a remote jpg/jpeg/png. Only the remote path is asynchronous; the
     * others set the image at once.
     */
    private fun setupImage(contentView: RemoteViews, source: String, parentName: String) {
        if (RichPushHelper.getDrawableId(context, source) != 0) {
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                RichPushHelper.getDrawableId(context, source)
            )
            buildMediaNotification(contentView, bitmap, R.id.mediaImage, parentName)
        } else if (RichPushHelper.getRawResId(context, source) != 0) {
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                RichPushHelper.getRawResId(context, source)
            )
            buildMediaNotification(contentView, bitmap, R.id.mediaImage, parentName)
        } else if (!source.contains("http") && RichPushHelper.copyAssetToCache(context, source) != null) {
            val path = RichPushHelper.copyAssetToCache(context, source)
            if (path != null) {
                val bitmap = BitmapFactory.decodeFile(File(path).absolutePath)
                buildMediaNotification(contentView, bitmap, R.id.mediaImage, parentName)
            }
        } else {
            val fileExt = MimeTypeMap.getFileExtensionFromUrl(source)
            // A substring test on the extension, so "jpg", "jpeg" and "png" pass and "gif" or an
            // empty extension is only logged.
            if (fileExt.contains("jpg") || fileExt.contains("jpeg") || fileExt.contains("png")) {
                // The returned Future is not kept; the result arrives only through the callbacks
                // in `loadImageAsync`.
                loadImageAsync(contentView, source, R.id.mediaImage, parentName)
            } else {
                logger.debug("Invalid image url for rich push notification")
            }
        }
    }

    private fun setClickIntent(
        pContentView: RemoteViews,
        pActionsString: String,
        objectLayoutId: Int,
        pMessageData: Map<String, String>
    ) {
        // The banner passes "banner_containerlaunch_app", which contains "launch_app" and gets a
        // launch intent from API 31; the extended part passes "extended_containeropen_count",
        // which always goes to `PushTracker`.
        val pendingIntent = if (pActionsString.contains(ACTION_TYPE_LAUNCH_APP) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RichPushHelper.createLaunchIntent(
                context,
                "$pActionsString$notificationId",
                pMessageData,
                notificationId.toString()
            )
        } else {
            // The notification id is appended to the action string, e.g.
            // "extended_containeropen_count42", so each notification's intent carries its own
            // action.
            PushTracker.createPendingIntent(context, "$pActionsString$notificationId", notificationId.toString(), pMessageData)
        }
        pContentView.setOnClickPendingIntent(objectLayoutId, pendingIntent)
    }

    fun isRichPushNotification(messageData: Map<String, String>): Boolean {
        // Parsing happens again in `showRichPushNotification`; nothing is cached between the two
        // calls.
        val richPayload = parsedRichTemplate(messageData)

        // check if necessary contents are available.
        return isBannerAvailable(richPayload) && isExtendedAvailable(richPayload)
    }

    fun setSmallIconId(smallIconId: Int) {
        this.smallIconId = smallIconId
    }

    /**
     * A null pMessageData keeps the previous messageData. Banner setup runs before extended setup,
     * and a local image is only set on its view while the views are being built.
     */
    fun showRichPushNotification(pMessageData: Map<String, String>?, pChannelId: String?) {
        // reset
        contentView = null
        // The views must be null before the builds start so that local images applied during the
        // builds take the early-return path in `buildMediaNotification`.
        bigContentView = null
        preloadMedia = false
        channelId = pChannelId

        // get the data.
        pMessageData?.let {
            messageData = it
        }

        // Message data is stored before this check, so on versions below API 26 a call only
        // updates state and posts nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        pMessageData?.let {
            parsedRichTemplate(it)?.let { template ->
                if (isBannerAvailable(template)) {
                    // The field must be assigned before the view is built, because the extended
                    // media setup reads the `extended` field rather than its parameter; the same
                    // order holds for the extended part.
                    banner = template.banner
                    contentView = setupBannerContent(template.banner!!)
                    // The click is set on the returned view, and the view is stored in the field
                    // first, so later downloads recognise it as the posted view.
                    setClickIntent(contentView!!, "${BANNER_CONTAINER_ACTION}$ACTION_TYPE_LAUNCH_APP", R.id.container, it)
                }

                if (isExtendedAvailable(template)) {
                    extended = template.extended
                    bigContentView = setupExtendedContent(template.extended!!)
                    setClickIntent(bigContentView!!, "extended_container$ACTION_TYPE_OPEN_COUNT", R.id.container, it)
                }

                // With preload held back, only the download's success or error callback posts;
                // without it the notification appears now and a download re-posts it with the
                // image.
                if (!preloadMedia) {
                    RichPushNotificationBuilder.createBuilder(context)
                        .setActionIntent(null, "AudioPlay$notificationId", PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        .setClickIntent(bigContentView, R.id.playButton)
                        .setContent(contentView, bigContentView, channelId!!, smallIconId)
                        .setNotificationId(notificationId)
                        .build()
                        .buildNotificationWithDeleteIntent()
                }
            }
        }
    }

    /**
     * Sets the bitmap on the given view, then re-posts both stored views under the same id. The
     * bitmap is cached under the parent name plus id, e.g. "banner42". A null bitmap (a source that
     * does not decode) leaves the image empty.
     */
    private fun buildMediaNotification(
        contentView: RemoteViews,
        result: Bitmap?,
        imageViewId: Int,
        parentName: String
    ) {
        // A local image comes while its view is still being built: the view keeps the bitmap for
        // the post that ends showRichPushNotification, which preload then need not hold back.
        if (contentView !== this.contentView && contentView !== bigContentView) {
            RichPushNotificationBuilder.createBuilder(context).setImageBitmap(contentView, imageViewId, result, 0)
            preloadMedia = false
            BitmapCache.put("$parentName$notificationId", result)
            return
        }
        // Re-post path: the bitmap lands on one of the two stored views, and both are passed to a
        // fresh NotificationCompat builder under the same id, so the system replaces the visible
        // notification.
        RichPushNotificationBuilder.createBuilder(context)
            .setActionIntent(null, "AudioPlay$notificationId", PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            .setClickIntent(bigContentView, R.id.playButton)
            .setImageBitmap(contentView, imageViewId, result, 0)
            .setContent(this.contentView, bigContentView, channelId!!, smallIconId)
            .setNotificationId(notificationId)
            .build()
            .buildNotificationWithDeleteIntent()

        // The cache is filled on both paths, with null when the source did not decode.
        BitmapCache.put("$parentName$notificationId", result)
    }

    private fun loadImageAsync(
        contentView: RemoteViews,
        source: String,
        imageViewId: Int,
        parentName: String
    ): Future<Bitmap> {
        // Success routes the bitmap through `buildMediaNotification` with the view captured at the
        // call.
        return TaskRunner.executeInBackground(BitmapDownloader(source), { result ->
            buildMediaNotification(contentView, result, imageViewId, parentName)
        }, { error ->
            logger.error(error, "Failed to load media image for push notifications.")

            // On failure the current views are still posted without the image, so a notification
            // held back by preload still appears.
            RichPushNotificationBuilder.createBuilder(context)
                .setActionIntent(null, "AudioPlay$notificationId", PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                .setClickIntent(bigContentView, R.id.playButton)
                .setContent(this.contentView, bigContentView, channelId!!, smallIconId)
                .setNotificationId(notificationId)
                .build()
                .buildNotificationWithDeleteIntent()
        })
    }

    /**
     * Action strings are built by appending a type and the notification id to these values, e.g.
     * `MEDIA_ACTION` + `ACTION_TYPE_LAUNCH_APP` + "42".
     */
    internal companion object {
        const val RICH_TEMPLATE_KEY: String = "_rich_template"

        const val RICH_PUSH_ACTION: String = "com.valvilio.tech.mobile.push.rich.action"

        const val BUTTON_01_ACTION: String = "com.valvilio.tech.mobile.push.rich.button_01_action"
        const val BUTTON_02_ACTION: String = "com.valvilio.tech.mobile.push.rich.button_02_action"
        const val BUTTON_03_ACTION: String = "com.valvilio.tech.mobile.push.rich.button_03_action"
        const val MEDIA_ACTION: String = "com.valvilio.tech.mobile.push.rich.media_action"

        const val BANNER_CONTAINER_ACTION: String = "banner_container"

        const val ACTION_TYPE_LAUNCH_APP: String = "launch_app"
        const val ACTION_TYPE_LINK: String = "link"
        const val ACTION_TYPE_OPEN_COUNT: String = "open_count"
        const val ACTION_TYPE_CALLBACK: String = "callback"
    }
}
