/*
 * Classifies a URL as one of the UrlType values by its host and path, and picks a screen title
 * string for it. A single UriMatcher, filled once when the object is initialised, maps each
 * registered authority and path to the ordinal of its UrlType, and both lookups turn the matched
 * code back into a type by ordinal. resolveUrlType and getTitle each rebuild the URL without its
 * query before matching, so query parameters never change the result. On no match or a malformed
 * link, resolveUrlType falls back to UNKNOWN and getTitle to the caller's default.
 */
package app.util

import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import tw.com.valvilio.point.app.R
import app.util.UrlRouter.UrlType.*
import java.net.URI
import java.net.URISyntaxException

object UrlRouter {
    /**
     * Each constant carries the string resource for its title. Because the registrations below use
     * ordinal, adding or reordering constants keeps the matcher in step. UNKNOWN is never
     * registered and serves only as the fallback.
     */
    enum class UrlType(val titleId: Int) {
        MAIN(R.string.title_home),
        JAPAN_POINT_DETAIL(R.string.title_point_detail_japan),
        JAPAN_PARTNER(R.string.title_point_partner_japan),
        COMMON_QUESTION(R.string.title_about_point),
        MEMBER_RANK(R.string.title_member_system),
        POINT_TERMS_CONDITIONS(R.string.title_point_policy),
        POINT_CARD_TERMS_CONDITIONS(R.string.title_point_card_policy),
        JAPAN_USER_LOGIN(R.string.title_login_japan),
        FORGOT_PASSWORD(R.string.forgot_password),
        PRIVACY(R.string.privacy_policy_label),
        EXCHANGE(R.string.title_exchange),
        POINT_CAMPAIGN(R.string.title_point_campaign),
        LOTTERY(R.string.title_lottery),
        TW_ICHIBA_TERMS_CONDITIONS(R.string.tw_ichiba_terms_and_conditions),
        JP_ICHIBA_PRIVACY(R.string.jp_ichiba_privacy_policy),
        JP_ICHIBA_TERMS_CONDITIONS(R.string.jp_ichiba_terms_and_conditions),
        JP_POINT_TERMS_CONDITIONS(R.string.jp_point_terms_and_conditions),
        TW_PRIVACY(R.string.tw_privacy),
        TW_POINT_POLICY(R.string.tw_point_policy),
        TW_EXCHANGE_TERMS_AND_CONDITIONS(R.string.tw_exchange_terms_and_conditions),
        TW_POINT_INTRODUCTION(R.string.tw_point_introduction),

        RAKUTEN_MAIN(R.string.rakuten_title),
        GPP_OMNI_LOGIN(R.string.rakuten_gpp_omni_login),

        UNKNOWN(R.string.unknown_url_title)
    }

    /**
     * The root code is -1, the same value as UriMatcher.NO_MATCH, so a miss and a URI with neither
     * authority nor path both give -1.
     */
    private val uriMatcher: UriMatcher = UriMatcher(-1)

    init {
        uriMatcher.apply {
            addURI("point.shop-tw.example", null, MAIN.ordinal)
            addURI("staging.point.shop-tw.example", null, MAIN.ordinal)

            // This host is also registered with paths below. Each path must match segment by
            // segment, so /superpoint gives TW_POINT_INTRODUCTION while /superpoint/other gives no
            // match.
            addURI("www.shop-tw.example", null, RAKUTEN_MAIN.ordinal)
            addURI("qa-www.shop-tw.example", null, RAKUTEN_MAIN.ordinal)

            addURI("point.shop-jp.example", "history", JAPAN_POINT_DETAIL.ordinal)
            addURI("pointcard.shop-jp.example", "rpointcard/partner", JAPAN_PARTNER.ordinal)
            addURI("support.shop-tw.example", "hc/zh-tw/categories/200104235", COMMON_QUESTION.ordinal)
            addURI("www.shop-tw.example", "help/guide/rankup", MEMBER_RANK.ordinal)
            addURI("www.shop-tw.example", "policy/qa_result_30200", POINT_TERMS_CONDITIONS.ordinal)
            addURI("point.shop-tw.example", "tw/ppserviceterms.html", POINT_CARD_TERMS_CONDITIONS.ordinal)
            // The bare host maps to JAPAN_USER_LOGIN, while its history path maps to
            // JAPAN_POINT_DETAIL.
            addURI("point.shop-jp.example", null, JAPAN_USER_LOGIN.ordinal)
            addURI("secure.shop-tw.example", "member/password/inquiry", FORGOT_PASSWORD.ordinal)
            addURI("www.shop-tw.example", "policy/privacy", PRIVACY.ordinal)
            addURI("www.shop-tw.example", "superpoint/exchange", EXCHANGE.ordinal)
            addURI("secure.shop-tw.example", "pointcampaign/invest/input", POINT_CAMPAIGN.ordinal)
            addURI("www.shop-tw.example", "lottery", LOTTERY.ordinal)
            addURI("point.shop-tw.example", "twtermcondition", TW_ICHIBA_TERMS_CONDITIONS.ordinal)
            addURI("point.shop-tw.example", "jpprivacy", JP_ICHIBA_PRIVACY.ordinal)
            addURI("point.shop-tw.example", "jpmemberterm", JP_ICHIBA_TERMS_CONDITIONS.ordinal)
            addURI("point.shop-tw.example", "jppolicy", JP_POINT_TERMS_CONDITIONS.ordinal)
            addURI("point.shop-tw.example", "twprivacy", TW_PRIVACY.ordinal)
            addURI("point.shop-tw.example", "twpolicy", TW_POINT_POLICY.ordinal)
            addURI("point.shop-tw.example", "exchangeterm", TW_EXCHANGE_TERMS_AND_CONDITIONS.ordinal)
            addURI("www.shop-tw.example", "superpoint", TW_POINT_INTRODUCTION.ordinal)

            // Both hosts map to GPP_OMNI_LOGIN; that type and RAKUTEN_MAIN resolve through
            // resolveUrlType but have no branch in getTitle.
            addURI("stg.login.account.shop.example", "sso/authorize", GPP_OMNI_LOGIN.ordinal)
            addURI("login.account.shop.example", "sso/authorize", GPP_OMNI_LOGIN.ordinal)
        }
    }

    fun resolveUrlType(url: String): UrlType {
        val uri = Uri.parse(url)

        // The java.net.URI constructor throws URISyntaxException when a scheme is present but the
        // path is relative, as in "mailto:x"; such a link is UNKNOWN.
        val filteredUri = try { Uri.parse(URI(
                uri.scheme,
                uri.authority,
                uri.path,
                null, // Ignore the query part of the input url
                uri.fragment
        ).toString()) } catch (e: URISyntaxException) { return UNKNOWN }

        // The matcher compares the authority and then each path segment and ignores scheme and
        // fragment, so the http and https forms of a registered URL give the same code.
        val index = uriMatcher.match(filteredUri)

        val urlTypes = UrlType.values()
        return if (index in 0..urlTypes.lastIndex) {
            urlTypes[index]
        } else {
            UNKNOWN
        }
    }

    /**
     * Returns the title string of the matched type. It returns defaultTitle when nothing matches
     * or when the matched type has no branch below, which holds for RAKUTEN_MAIN and
     * GPP_OMNI_LOGIN.
     */
    fun getTitle(context: Context, url: String, defaultTitle: String = ""): String {
        var title = defaultTitle

        val uri = Uri.parse(url)
        // A link such as "mailto:x" makes the URI constructor throw URISyntaxException; it keeps defaultTitle.
        val filteredUri = try { Uri.parse(URI(
                uri.scheme,
                uri.authority,
                uri.path,
                null, // Ignore the query part of the input url
                uri.fragment
        ).toString()) } catch (e: URISyntaxException) { return defaultTitle }

        // Uses the same query-free matching as resolveUrlType, but compares the raw code against
        // ordinals directly, so -1 falls through every branch.
        val index = uriMatcher.match(filteredUri)

        // Each branch pairs an ordinal with the same constant's titleId; an index equal to
        // PRIVACY.ordinal, for instance, loads R.string.privacy_policy_label.
        if (index == UrlType.MAIN.ordinal) {
            title = context.getString(UrlType.MAIN.titleId)
        } else if (index == UrlType.JAPAN_POINT_DETAIL.ordinal) {
            title = context.getString(UrlType.JAPAN_POINT_DETAIL.titleId)
        } else if (index == UrlType.JAPAN_PARTNER.ordinal) {
            title = context.getString(UrlType.JAPAN_PARTNER.titleId)
        } else if (index == UrlType.COMMON_QUESTION.ordinal) {
            title = context.getString(UrlType.COMMON_QUESTION.titleId)
        } else if (index == UrlType.MEMBER_RANK.ordinal) {
            title = context.getString(UrlType.MEMBER_RANK.titleId)
        } else if (index == UrlType.POINT_TERMS_CONDITIONS.ordinal) {
            title = context.getString(UrlType.POINT_TERMS_CONDITIONS.titleId)
        } else if (index == UrlType.POINT_CARD_TERMS_CONDITIONS.ordinal) {
            title = context.getString(UrlType.POINT_CARD_TERMS_CONDITIONS.titleId)
        } else if (index == UrlType.JAPAN_USER_LOGIN.ordinal) {
            title = context.getString(UrlType.JAPAN_USER_LOGIN.titleId)
        } else if (index == UrlType.FORGOT_PASSWORD.ordinal) {
            title = context.getString(UrlType.FORGOT_PASSWORD.titleId)
        } else if (index == UrlType.PRIVACY.ordinal) {
            title = context.getString(UrlType.PRIVACY.titleId)
        } else if (index == UrlType.EXCHANGE.ordinal) {
            title = context.getString(UrlType.EXCHANGE.titleId)
        } else if (index == UrlType.POINT_CAMPAIGN.ordinal) {
            title = context.getString(UrlType.POINT_CAMPAIGN.titleId)
        } else if (index == UrlType.LOTTERY.ordinal) {
            title = context.getString(UrlType.LOTTERY.titleId)
        } else if (index == UrlType.TW_ICHIBA_TERMS_CONDITIONS.ordinal) {
            title = context.getString(UrlType.TW_ICHIBA_TERMS_CONDITIONS.titleId)
        } else if (index == UrlType.JP_ICHIBA_PRIVACY.ordinal) {
            title = context.getString(UrlType.JP_ICHIBA_PRIVACY.titleId)
        } else if (index == UrlType.JP_ICHIBA_TERMS_CONDITIONS.ordinal) {
            title = context.getString(UrlType.JP_ICHIBA_TERMS_CONDITIONS.titleId)
        } else if (index == UrlType.JP_POINT_TERMS_CONDITIONS.ordinal) {
            title = context.getString(UrlType.JP_POINT_TERMS_CONDITIONS.titleId)
        } else if (index == UrlType.TW_PRIVACY.ordinal) {
            title = context.getString(UrlType.TW_PRIVACY.titleId)
        } else if (index == UrlType.TW_POINT_POLICY.ordinal) {
            title = context.getString(UrlType.TW_POINT_POLICY.titleId)
        } else if (index == UrlType.TW_EXCHANGE_TERMS_AND_CONDITIONS.ordinal) {
            title = context.getString(UrlType.TW_EXCHANGE_TERMS_AND_CONDITIONS.titleId)
        } else if (index == UrlType.TW_POINT_INTRODUCTION.ordinal) {
            title = context.getString(UrlType.TW_POINT_INTRODUCTION.titleId)
        }

        // title still holds defaultTitle unless one of the branches above ran.
        return title
    }
}
