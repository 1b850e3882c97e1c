/*
 * Holds default remote-config values, each a MyPair whose first element is the config key string
 * and whose second is the fallback value typed as Any, either an Int or a String of JSON or HTML
 * text. Callers use the first element as the key and cast the second to the type they expect.
 * AdGate and decrementLimit in this package cast the counter defaults with as Int, so changing one
 * of those numbers to another type would throw ClassCastException at that cast. The JSON strings
 * are not parsed here, so whatever reads them must parse them and expect the field names shown.
 */
package ads

import co.solvaza.library.objects.MyPair

// Remote config keys paired with their default values
object ConfigDefaults {

    /**
     * JSON array of three purchasable items, each with an item id, title, format text, type "subs"
     * and an isPromoted flag, and only the yearly entry has isPromoted true. Its format text
     * carries a %d placeholder, which a String.format call would fill with an integer.
     */
    val itemStoreConfig = MyPair<String, Any>(
        "android_itemStoreConfig",
        "[\n  {\n    \"item\": \"uni.remotelabs.rizzaiwing.weeklytrial1\",\n    \"title\": \"Weekly\",\n    \"format\": \"Cancel anytime\",\n    \"type\": \"subs\",\n    \"isPromoted\": false\n  },\n  {\n    \"item\": \"uni.remotelabs.rizzaiwing.weekly1\",\n    \"title\": \"Weekly\",\n    \"format\": \"Start Rizzing Now for only\",\n    \"type\": \"subs\",\n    \"isPromoted\": false\n  },\n  {\n    \"item\": \"uni.remotelabs.rizzaiwing.yearly1\",\n    \"title\": \"Yearly\",\n    \"format\": \"Just %d per year\",\n    \"type\": \"subs\",\n    \"isPromoted\": true\n  }\n]"
    )

    /**
     * JSON array of two store layouts of type "direct" and "store", both enabled, and each lists
     * the same three item ids as itemStoreConfig. An id renamed in one default must also be
     * renamed in the other for the two lists to match.
     */
    val storeConfig = MyPair<String, Any>(
        "android_storeConfig",
        "[\n  {\n    \"name\": \"DirectStore1\",\n    \"trackingName\": \"DirectStoreVC\",\n    \"items\": [\n      \"uni.remotelabs.rizzaiwing.weeklytrial1\",\n      \"uni.remotelabs.rizzaiwing.weekly1\",\n      \"uni.remotelabs.rizzaiwing.yearly1\"\n    ],\n    \"type\": \"direct\",\n    \"enabled\": true\n  },\n  {\n    \"name\": \"Store\",\n    \"trackingName\": \"StoreVC\",\n    \"items\": [\n      \"uni.remotelabs.rizzaiwing.weeklytrial1\",\n      \"uni.remotelabs.rizzaiwing.weekly1\",\n      \"uni.remotelabs.rizzaiwing.yearly1\"\n    ],\n    \"type\": \"store\",\n    \"enabled\": true\n  }\n]"
    )

    /**
     * The four version defaults are Int 0, so they can be cast with as Int like the other numeric
     * entries.
     */
    val dsAtLaunchVersion = MyPair<String, Any>("ds_at_launch_version", 0)

    val dsVersion = MyPair<String, Any>("ds_version", 0)

    val obVersion = MyPair<String, Any>("ob_version", 0)

    val dsObVersion = MyPair<String, Any>("ds_ob_version", 0)

    /**
     * JSON object with a numeric "time" of 30000 and a "triggers" array of seven names, which
     * whoever parses this value must match exactly.
     */
    val timeInterval = MyPair<String, Any>(
        "time_interval",
        "{\n  \"time\": 30000,\n  \"triggers\": [\n    \"CLOSE_DS\",\n    \"CLOSE_SCREEN_SHOT\",\n    \"HOME_TEXT_MANUALLY\",\n    \"TEXT_MANUALLY_NEW_SESSION\",\n    \"TOPIC_INSTANT_MESSAGE\",\n    \"HISTORY_SCREEN\",\n    \"HISTORY_ITEM\"\n  ]\n}"
    )

    /**
     * Position defaults are 2 for instant message and screenshot upload and 1 for the
     * text-manually key.
     */
    val interAdsInstantMessagePosition =
        MyPair<String, Any>("inter_ads_instant_message_position", 2)

    val interAdsUploadScreenShotPosition =
        MyPair<String, Any>("inter_ads_upload_a_screen_shot_position", 2)


    /**
     * The property name and the key string differ here, so trace remote values by the key string
     * "inter_ads_text_manually_position".
     */
    val interAdsCalveVoPosition =
        MyPair<String, Any>("inter_ads_text_manually_position", 1)

    /**
     * Limit defaults are counters of remaining uses. checkLimitAndRun runs its action only while
     * the stored value is above 0, and decrementLimit lowers it by one. With 4, and a decrement
     * after each run, the counter goes 4, 3, 2, 1, 0, and the fifth call is blocked.
     */
    val limitDsInstantMessage =
        MyPair<String, Any>("limit_ds_instant_message", 4)

    val limitDsUploadScreenshot =
        MyPair<String, Any>("limit_ds_upload_a_screenshot", 4)

    /**
     * The spicy variants default to 2 and use their own keys, so their counters are tracked
     * separately from the plain ones.
     */
    val limitDsUploadScreenshotSpicy =
        MyPair<String, Any>("limit_ds_upload_a_screenshot_spicy", 2)

    val limitDsCalveVo =
        MyPair<String, Any>("limit_ds_text_manually", 4)

    val limitDsCalveVoSpicy =
        MyPair<String, Any>("limit_ds_text_manually_spicy", 2)

    /**
     * String default for the model_claude key, which model_gpt below mirrors with its own string.
     */
    val modelClaude =
        MyPair<String, Any>("model_claude", "claude-3-haiku-20240307")

    val modelGpt =
        MyPair<String, Any>("model_gpt", "gpt-3.5-turbo")

    /**
     * JSON object with interstitialAdsId and bannerAdsId fields, and a reader must parse it and
     * pick the field for the ad format it loads.
     */
    val adUnitId =
        MyPair<String, Any>(
            "ad_unit_id",
            "{\n  \"interstitialAdsId\": \"ca-app-pub-0000000000000000/0000000000\",\n  \"bannerAdsId\": \"ca-app-pub-0000000000000000/0000000000\"\n}"
        )

    /**
     * JSON object with three prompt groups, instantMessagePrompt, elneVioPrompt and calveVoPrompt,
     * each holding system and user prompt strings. Several user prompts contain a %s placeholder
     * for the user's text, and they ask for replies in the {rizz:[]} shape. The image-analysis
     * prompt asks for a type letter, B, C or O, and for content and description fields, so the
     * code reading the reply must handle those three letters.
     */
    val promptRequest: MyPair<String, Any> =
        MyPair(
            "prompt_request",
            "{\n  \"instantMessagePrompt\": {\n    \"systemPrompt\": \"You are an expert in \\u0027%s\\u0027, who give the best finest pick up lines and continue with the conversations. Response back the following in topic of \",\n    \"userPrompt\": \"Give me 3 short sentences. Response with following json format: {rizz:[]}\"\n  },\n  \"elneVioPrompt\": {\n    \"analyticImageSystemPrompt\": \"Describe this image. If the content is a bio detail (It has to have the following information including name, age, gender, interests...) break down the information, analyze and describe it in the \\u0027description\\u0027 field. If the content is a conversation, list each chat segment and put it in the \\u0027content\\u0027 field. You will response back \\u0027type\\u0027 based on the following defined alphabet letters: \\u0027B\\u0027 is for Bio Detail, \\u0027C\\u0027 is conversational dialogue, and \\u0027O\\u0027 is for Others that is not listed above. Response with following json format: {\\\\\\\"content\\\\\\\": [\\u0027\\u0027, \\u0027\\u0027], \\\\\\\"description\\\\\\\": \\u0027\\u0027, \\\\\\\"type\\\\\\\": \\u0027\\u0027}.\",\n    \"systemElneVioPrompt\": \"You are an expert in \\u0027Rizz\\u0027, who give the best finest pick up lines and continue with the conversations. Response back the following in interesting and social tone\",\n    \"systemElneVioSpicyPrompt\": \"You are a sex addicts, who\\u0027s ready to give the best sexual arousal pick up lines expressing nudity, hard-passionate sex, deep-penetration, squirting. Response back the following in \\u0027topic of Sex Rizzing\\u0027, hot, passionate\\u0027\",\n    \"userElneVioUserBioPrompt\": \"Give me 3 short sentences for reply this \\u0027bio\\u0027 %s. Response with following json format: {rizz:[]}\",\n    \"userElneVioUserConverPrompt\": \"Give me 3 short sentences for reply this \\u0027conversation\\u0027: %s. Response with following json format: {rizz:[]}\",\n    \"userElneVioUserOtherPrompt\": \"Give me 3 short funny joke sentences with this \\information\\u0027: %s. Response with following json format: {rizz:[]}\"\n  },\n  \"calveVoPrompt\": {\n    \"systemPrompt\": \"I want you to act as a social person who is lustful, thoughtful and chat to your interesting partner.\",\n    \"systemSpicyPrompt\": \"You are a sex addicts, who\\u0027s ready to give the best sexual arousal pick up lines expressing nudity, hard-passionate sex, deep-penetration, squirting.\",\n    \"userPrompt\": \"Give me 3 short sentences for reply back to this conversation: %s. Response with following json format: {rizz:[]}\"\n  }\n}"
        )

    /**
     * Int default of 20 for limit_chat_log_size, read with the same as Int cast as the other
     * counters.
     */
    val limitChatLogSize =
        MyPair<String, Any>("limit_chat_log_size", 20)


    /**
     * HTML text wrapped in a CDATA marker, with bullets as entities and line breaks as br tags.
     * Its placeholders %{subList} and %{lifetimePrice} are not %s or %d style, so the code that
     * fills them must replace those exact tokens.
     */
    val subscriptionTerm =
        MyPair<String, Any>(
            "subscription_term",
            "<![CDATA[\n        Premium Subscriptions: <br />\n        &#8226;&nbsp;&nbsp; Subscribed users have unlimited use of the app and access to all of its Premium features, without any ads. <br />\n        &#8226;&nbsp;&nbsp; Non-subscribed users can continuously use the app with advertisements, and have a limited daily quota for use of Premium features. <br />\n        &#8226;&nbsp;&nbsp; Users can subscribe to different plans: %{subList}. <br />\n        &#8226;&nbsp;&nbsp; Alternatively, users can purchase the full app (Lifetime) for a one-time payment of %{lifetimePrice}. All updates and new features are received. <br />\n        &#8226;&nbsp;&nbsp; Payment will be charged to your Google Account at confirmation of purchase.<br />\n        &#8226;&nbsp;&nbsp; Subscriptions automatically renew unless auto-renew is disabled at least 24 hours before the end of the current period.<br />\n        &#8226;&nbsp;&nbsp; Account will be charged for renewal within 24-hour prior to the end of the current period, and identify the cost of renewal.<br />\n        &#8226;&nbsp;&nbsp; Any unused portion of a free trial period, if offered, will be forfeited when the user purchases a subscription to that publication, where applicable.<br />\n        &#8226;&nbsp;&nbsp; Subscriptions may be managed by the user and auto-renewal may be turned off by going to the user's Account Settings after purchase. Note that uninstalling the app will not cancel your subscription.<br />\n        1. On your Android phone or tablet, open the Google Play Store .<br />\n        2. Check if you're signed in to the correct Google Account.<br />\n        3. Tap Menu Subscriptions.<br />\n        4. Select the subscription you want to cancel.<br />\n        5. Tap Cancel subscription.<br />\n        6. Follow the instructions.<br />\n        ]]>"
        )

    /**
     * JSON object mapping the keys "stg" and "pord" to base URLs, and readers must use those key
     * spellings as they stand.
     */
    val apiLink = MyPair<String, Any>(
        "api_link",
        "{\n  \"stg\": \"https://stg-api.backend.example\",\n  \"pord\": \"https://api.backend.example\"\n}"
    )

    val keywordList = MyPair<String, Any>(
        "keyword_list",
        ""
    )


}
