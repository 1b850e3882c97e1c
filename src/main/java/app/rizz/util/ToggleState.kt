/*
 * Carries one read-only enabled flag, set at construction.
 */
package app.rizz.util

class ToggleState(val enabled: Boolean)
