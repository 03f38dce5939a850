/*
 * Severities are declared lowest first, so enum comparison ranks DEBUG below INFO below ERROR.
 */
package logging

enum class LogLevel { DEBUG, INFO, ERROR }
