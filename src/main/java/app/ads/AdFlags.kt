/*
 * Immutable holder for two flags, reloadBilling and reloadRemoteConfig, with no behavior.
 */
package app.ads

class AdFlags(val reloadBilling: Boolean, val reloadRemoteConfig: Boolean)
