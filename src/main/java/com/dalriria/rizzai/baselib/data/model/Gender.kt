/*
 * Declares a fixed set of three gender values with no data attached.
 */
package com.dalriria.rizzai.baselib.data.model

enum class Gender { MALE, FEMALE, OTHER }
