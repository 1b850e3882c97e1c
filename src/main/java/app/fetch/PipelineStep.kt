/*
 * Function type from P to R; implementing objects can be passed wherever (P) -> R is expected.
 */
package app.fetch

interface PipelineStep<P, R> : (P) -> R
