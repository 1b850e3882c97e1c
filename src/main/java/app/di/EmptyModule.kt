/*
 * Koin module with no definitions, so loading it registers nothing.
 */
package app.di

import org.koin.dsl.module

val emptyModule = module { }
