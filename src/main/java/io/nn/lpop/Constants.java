/*
 * Declares an empty final class with no members, which cannot be subclassed.
 */
package io.nn.lpop;

public final class Constants {
}
