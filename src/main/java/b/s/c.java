/*
 * Declares a public interface in package b.s with no members.
 */
package b.s;

public interface c {}
