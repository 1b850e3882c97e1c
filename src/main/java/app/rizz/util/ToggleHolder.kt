/*
 * Carries one read-only enabled flag, set at construction.
 */
package app.rizz.util

class ToggleHolder(val enabled: Boolean)
