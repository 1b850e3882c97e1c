/*
 * Supplies the prompt config parsed from a JSON default, or else PromptConfigHolder's default.
 */
package app.di

import com.dalriria.rizzai.utils.PromptConfig
import com.dalriria.rizzai.utils.PromptConfigHolder
import app.connect.createGson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ads.ConfigDefaults

val PromptConfigDef = { scope: Scope, parametersHolder: ParametersHolder ->
    try {
        val gson = createGson()
        // The !! turns a null parse result into an exception, so the catch also falls back when
        // nothing parses.
        gson.fromJson(
            ConfigDefaults.promptRequest.second.toString(),
            PromptConfig::class.java
        )!!
    } catch (e: Exception) {
        PromptConfigHolder.defaultPromptConfig
    }
}
