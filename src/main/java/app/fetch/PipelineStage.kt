/*
 * Function type from P to R, so implementations can be invoked like ordinary lambdas.
 */
package app.fetch

interface PipelineStage<P, R> : (P) -> R
