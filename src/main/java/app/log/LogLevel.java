/*
 * Five logging levels, declared in order from ERROR through TRACE.
 */
package app.log;

public enum LogLevel {
	ERROR, WARN, INFO, DEBUG, TRACE;
}
