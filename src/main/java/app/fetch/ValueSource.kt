/*
 * A no-argument function type yielding a T, usable wherever () -> T is expected.
 */
package app.fetch

interface ValueSource<T> : () -> T
