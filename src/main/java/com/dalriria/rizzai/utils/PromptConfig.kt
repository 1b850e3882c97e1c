/*
 * Bundles the prompts of the three AI features into PromptConfig and supplies a built-in default
 * set through PromptConfigHolder. The defaults reuse three shared text constants, so the default
 * user prompts end with the same JSON reply instruction, and the spicy system prompts are one
 * identical text. Each user prompt carries one %s placeholder; CalveVoPrompt fills its placeholder
 * with the conversation lines joined by newlines.
 */
package com.dalriria.rizzai.utils

import androidx.annotation.Keep

/** The prompt_request remote config value: the prompts of the three AI features. */
@Keep
class PromptConfig(
    val instantMessagePrompt: InstantMessagePrompt,
    val elneVioPrompt: ElneVioPrompt,
    val calveVoPrompt: CalveVoPrompt,
)

/** The prompts used when prompt_request can't be read. */
object PromptConfigHolder {
    /**
     * GetRepliesAction parses the reply into Rizz and reads its rizz list, so the key named here
     * and that field must keep the same name.
     */
    private const val JSON_REPLY = "Response with following json format: {rizz:[]}"
    /**
     * This is the shared opening of the instant, bio, conversation and other system prompts.
     * CalveVoPrompt's normal system prompt uses its own text instead.
     */
    private const val RIZZ_EXPERT = "You are an expert in 'Rizz', who give the best finest pick up lines and continue with the conversations."
    /**
     * Used unchanged as the spicy system prompt of bio, conversation, other and CalveVoPrompt. The
     * instant prompt has no spicy variant.
     */
    private const val SPICY = "You are a bold flirt who gives daring, hot and passionate pick up lines. Response back in a spicy tone."

    /**
     * Only the image-analysis prompt asks for a different JSON shape, with content, description
     * and a type letter, instead of the rizz list.
     */
    val defaultPromptConfig = PromptConfig(
        instantMessagePrompt = InstantMessagePrompt(
            systemPrompt = "$RIZZ_EXPERT Response back the following in topic of",
            userPrompt = "Give me 3 short sentences in a %s style. $JSON_REPLY",
        ),
        elneVioPrompt = ElneVioPrompt(
            analyticImageSystemPrompt = "Describe this image. If the content is a bio detail (name, age, gender, interests...) " +
                "break down the information and describe it in the 'description' field. If the content is a conversation, " +
                "list each chat segment in the 'content' field. Answer 'type' with 'B' for Bio Detail, 'C' for conversational " +
                "dialogue and 'O' for Others. Response with following json format: {\"content\": [], \"description\": \"\", \"type\": \"\"}.",
            bioPrompt = BioPrompt(
                systemBioPrompt = "$RIZZ_EXPERT Response back in an interesting and social tone",
                userBioPrompt = "Give me 3 short sentences for reply this 'bio' %s. $JSON_REPLY",
                systemBioSpicyPrompt = SPICY,
                userBioSpicyPrompt = "Give me 3 short spicy sentences for reply this 'bio' %s. $JSON_REPLY",
            ),
            conversationPrompt = ConversationPrompt(
                systemConversationPrompt = "$RIZZ_EXPERT Response back in an interesting and social tone",
                userConversationPrompt = "Give me 3 short sentences for reply this 'conversation': %s. $JSON_REPLY",
                systemConversationSpicyPrompt = SPICY,
                userConversationSpicyPrompt = "Give me 3 short spicy sentences for reply this 'conversation': %s. $JSON_REPLY",
            ),
            otherPrompt = OtherPrompt(
                systemOtherPrompt = "$RIZZ_EXPERT Response back in a funny tone",
                userOtherPrompt = "Give me 3 short funny joke sentences with this 'information': %s. $JSON_REPLY",
                systemOtherSpicyPrompt = SPICY,
                userOtherSpicyPrompt = "Give me 3 short spicy joke sentences with this 'information': %s. $JSON_REPLY",
            ),
        ),
        calveVoPrompt = CalveVoPrompt(
            systemPrompt = "I want you to act as a social person who is thoughtful and chat to your interesting partner.",
            systemSpicyPrompt = SPICY,
            userPrompt = "Give me 3 short sentences for reply back to this conversation: %s. $JSON_REPLY",
        ),
    )
}
