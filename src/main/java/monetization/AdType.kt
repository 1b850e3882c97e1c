/*
 * Lists the ad formats and ad suppliers; ADMOB is the only supplier.
 */
package monetization

enum class AdType { BANNER, INTER, NATIVE, OPEN, REWARD }

enum class AdsSupplier { ADMOB }
